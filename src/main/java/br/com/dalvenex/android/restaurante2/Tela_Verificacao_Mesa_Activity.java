/*
 * Checks a typed table number against the server and sends the waiter to the next screen. onCreate
 * builds the dialogs once. The button listener validates the text locally, stores the number in
 * Controle_Universal and starts a worker thread. That thread reads the server credentials from the
 * local BD and calls ComandaDAO_2.validaMesa. The result comes back through thread_principal: code
 * 1 opens Comanda_Mesa_Activity, codes 0 and 2 offer to open the table, and code 3 shows a
 * connection toast.
 */
package br.com.dalvenex.android.restaurante2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.controle.Controle_Universal;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

public class Tela_Verificacao_Mesa_Activity extends Activity {

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * worker threads run on the UI thread, where views and dialogs may be touched.
	 */
	Handler thread_principal = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tela__verificacao__mesa);

		ActionBar barra_de_Acão = getActionBar();
		barra_de_Acão.setDisplayHomeAsUpEnabled(true);

		final EditText etNumeroMesa = (EditText) findViewById(R.id.etNumeroMesa);
		etNumeroMesa.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		final Button btValidaMesa = (Button) findViewById(R.id.btValidaMesa);

		final AlertDialog.Builder	alerta_Mesa_Invalida = new AlertDialog.Builder(this);
		alerta_Mesa_Invalida.setTitle("Atenção!");
		alerta_Mesa_Invalida.setMessage("Por favor, insira numero de mesa valido");

		alerta_Mesa_Invalida.setNeutralButton("Ok", null);
		
		final AlertDialog.Builder alerta_Conexão_mau_Sucedida = new AlertDialog.Builder(
				this);
		alerta_Conexão_mau_Sucedida.setTitle("SEM ACESSO AO SERVIDOR!");
		alerta_Conexão_mau_Sucedida
				.setMessage("Por favor verifique se o aplicativo foi configurado corretamente");

		alerta_Conexão_mau_Sucedida.setNeutralButton("Ok", null);

		// Pergunta se deseja abrir a mesa quando ela não está aberta
		final AlertDialog.Builder alerta_Deseja_Abrir_Mesa = new AlertDialog.Builder(
				this);
		alerta_Deseja_Abrir_Mesa.setTitle("A mesa não está aberta");
		alerta_Deseja_Abrir_Mesa.setMessage("Deseja abrir mesa?");

		alerta_Deseja_Abrir_Mesa.setNeutralButton("Não", null);

		alerta_Deseja_Abrir_Mesa.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent itAbrirMesa = new Intent(
								Tela_Verificacao_Mesa_Activity.this,
								Abrir_Mesa_Activity_2.class);
						startActivity(itAbrirMesa);
						finish();

					}
				});

		// One progress dialog serves every click, and each branch below dismisses it before
		// showing its outcome.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("Verificando mesa");
		dialog.setMessage("Por favor, aguarde...");
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);

		btValidaMesa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final ComandaDAO_2 dao = new ComandaDAO_2();
				
				try{
					dialog.show();
	
					// Accepts 1 to 3 digits; anything else, "1a" too, is an invalid table number.
					if (etNumeroMesa.getText().toString().matches("[0-9]{1,3}")) {
	
						// The pattern above caps the input at three digits, so Integer.valueOf
						// cannot overflow, and "042" is stored as 42. The worker thread reads the
						// number back from Controle_Universal.
						Controle_Universal.setNumeroMesa(Integer
								.valueOf(etNumeroMesa.getText().toString()));
	
						// The database and network work runs off the UI thread, so the listener
						// returns at once while the dialog stays up.
						new Thread() {
	
							@Override
							public void run() {
								
								// The port, user and password for the server are read from the
								// local SQLite store on every click.
								BD bd = new BD(Tela_Verificacao_Mesa_Activity.this);
								AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
								
								final int validacao = dao.validaMesa(
										Controle_Universal.getNumeroMesa(),
										Tela_Verificacao_Mesa_Activity.this,acessoAoBancoServidor.getPortaBD(),
										acessoAoBancoServidor.getUsuarioBD(), 
										acessoAoBancoServidor.getSenhaBD());
	
								thread_principal.post(new Runnable() {
	
									@Override
									public void run() {
	
										// Codes 0 and 2 are handled the same way: the field is
										// cleared and the user is asked whether to open the table.
										if (validacao == 0) {
	
											dialog.dismiss();
											alerta_Deseja_Abrir_Mesa.show();
											etNumeroMesa.setText("");
	
										} else if (validacao == 2) {
	
											dialog.dismiss();
											alerta_Deseja_Abrir_Mesa.show();
											etNumeroMesa.setText("");
	
										} else if (validacao == 3) {
											// Code 3 only shows a toast and clears the field,
											// which leaves the user on this screen to try again.
											dialog.dismiss();
											Toast.makeText(
													Tela_Verificacao_Mesa_Activity.this,
													"Não foi possivel conectar com o servidor",
													Toast.LENGTH_SHORT).show();
											etNumeroMesa.setText("");
	
										} else if (validacao == 1) {
	
											// Code 1 moves on to the order screen, and finish()
											// removes this screen so Back does not return to it.
											dialog.dismiss();
	
											Intent itComandaMesa = new Intent(
													Tela_Verificacao_Mesa_Activity.this,
													Comanda_Mesa_Activity.class);
											startActivity(itComandaMesa);
											finish();
										}
									}
								});
	
							}
						}.start();
	
					} else {
						// Input that fails the pattern never reaches the server: the dialog shown
						// above closes at once and the field is cleared.
						dialog.dismiss();
						Toast.makeText(Tela_Verificacao_Mesa_Activity.this, "Numero de mesa invalido!",
								Toast.LENGTH_SHORT).show();
						etNumeroMesa.setText("");
					}
				}catch (Exception e) {
					// Any exception thrown in this listener closes the dialog and shows the
					// server-access alert.
					dialog.dismiss();
					alerta_Conexão_mau_Sucedida.show();
				}

			}		
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tela__verificacao__mesa_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP closes the activities above an existing MainActivity in the task rather
			// than adding another one on top.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);

			break;
		default:
			break;
		}

		return true;
	}
}
