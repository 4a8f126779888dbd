/*
 * Builds the login form and one reusable empty-field alert in onCreate, then leaves all the work
 * to the Entrar click listener. Each click reads the stored database login afresh from BD and
 * picks the first matching case in a fixed order: nothing stored, an empty field, a matching pair,
 * or a mismatch. Both cases that let the user through go via abrirConfiguracao, which also closes
 * this screen. The Up button just closes it.
 */
package br.com.dalvenex.android.restaurante2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.sqLite.BD;

/**
 * Guards Configuracao_Activity: the typed login and password must match the database login that
 * the settings screen stored. While none is stored yet (first setup) the user goes through.
 */
public class Login_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ActionBar barra_de_Acão = getActionBar();
		barra_de_Acão.setDisplayHomeAsUpEnabled(true);

		final EditText etLogin = (EditText) findViewById(R.id.etLogin);
		final EditText etSenha = (EditText) findViewById(R.id.etSenha);
		Button btEntrar = (Button) findViewById(R.id.btEntrar);
		// The cursor starts in the login field, so the user can type straight away.
		etLogin.requestFocus();

		//alerta padrão CAMPO VAZIO
		final AlertDialog.Builder alerta_CampoVazio = new AlertDialog.Builder(this);
		alerta_CampoVazio.setTitle("CAMPO VAZIO!");
		alerta_CampoVazio.setMessage("Informe login e senha");
		alerta_CampoVazio.setNeutralButton("Ok", null);

		btEntrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored login is read on every click rather than once in onCreate, so the
				// check always uses whatever the settings screen saved last.
				AcessoAoBancoServidor acesso = new BD(Login_Activity.this).buscar_LoginSenhaBandoDadosDoServidor();
				String login = etLogin.getText().toString();
				String senha = etSenha.getText().toString();

				// This case is tested before the empty-field case, so during first setup even an
				// empty form opens the settings.
				if (acesso == null || acesso.getUsuarioBD() == null) {
					// Primeira configuração: ainda não há login guardado.
					abrirConfiguracao();
				} else if (login.length() < 1 || senha.length() < 1) {
					alerta_CampoVazio.show();
				} else if (login.equals(acesso.getUsuarioBD()) && senha.equals(acesso.getSenhaBD())) {
					abrirConfiguracao();
				} else {
					Toast.makeText(Login_Activity.this, "Login ou senha incorretos", Toast.LENGTH_SHORT).show();
					// Only the password is cleared; the login stays so the user can retry.
					etSenha.setText("");
				}
			}
		});
	}

	private void abrirConfiguracao() {
		startActivity(new Intent(this, Configuracao_Activity.class));
		// Finishing here means Back from the settings screen does not return to this login form.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
