package br.com.dalvenex.android.restaurante2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

/**
 * Closes a table on the server by its number. It uses the database login that the configuration
 * screen stored in SQLite.
 */
public class Fechar_Mesa_Activity extends Activity
{	
	/** Created on the main thread, so the worker posts the result to the UI through it. */
	Handler thread_principal = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fechar__mesa);
		
		// Inicialização dos componentes da tela.
		final EditText etNumeroDaMesa = (EditText) findViewById(R.id.etNumeroDaMesa);
		Button btFecharMesa = (Button) findViewById(R.id.btFecharMesa);
		
		// Builder.
		AlertDialog.Builder alerta_MesaFechada = new AlertDialog.Builder(this);
		alerta_MesaFechada.setMessage("Mesa Fechada com sucesso!");
		alerta_MesaFechada.setNeutralButton("Ok", null);
		
		// Builder.
		AlertDialog.Builder alerta_DeuErrado = new AlertDialog.Builder(this);
		alerta_DeuErrado.setMessage("Deu errado!");
		alerta_DeuErrado.setNeutralButton("Ok", null);
		
		// Builder.
		AlertDialog.Builder alerta_Insira_Numero_Mesa = new AlertDialog.Builder(this);
		alerta_Insira_Numero_Mesa.setTitle("Ops!");
		alerta_Insira_Numero_Mesa.setMessage("Imforme o numero da mesa...");
		alerta_Insira_Numero_Mesa.setNeutralButton("Ok", null);
		
		// Listener do botão 'fechar mesa'.
		btFecharMesa.setOnClickListener(new View.OnClickListener()
		{
			
			// An empty field, or one that Integer.valueOf can't parse, only asks for the table
			// number. The port, user and password come from the local store.
			@Override
			public void onClick(View v)
			{
				final int numeroDaMesa;
				try
				{
					numeroDaMesa = Integer.valueOf(etNumeroDaMesa.getText().toString());
				}
				catch (NumberFormatException e)
				{
					alerta_Insira_Numero_Mesa.show();
					return;
				}
				
				// Instancia a classe de acesso aos métodos do servidor.
				final ComandaDAO_2 dao = new ComandaDAO_2();
				
				// DB.
				final BD bd = new BD(Fechar_Mesa_Activity.this);
				
				// The server call runs off the UI thread; the result comes back through the handler.
				new Thread()
				{
					public void run()
					{
						// Login e senha para acesso ao banco.
						AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
				
						// Tal do método no servidor que recebe o numero da comanda a ser fechada e devolve true or false.
						final boolean verificacao = dao.fecharMesa(numeroDaMesa, Fechar_Mesa_Activity.this,acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(), acessoAoBancoServidor.getSenhaBD());
				
						thread_principal.post(new Runnable()
						{
							@Override
							public void run()
							{
								// The field is cleared only when the server returns true, so a failed number stays
								// on screen for another try.
								if(verificacao)
								{
									// Campo texto do número da mesa é limpo.
									etNumeroDaMesa.setText("");
									//Exibe caixa mensagem informando que deu certo.
									alerta_MesaFechada.show();
								}
				
								else// verificacao=false;
								{
									alerta_DeuErrado.show();
								}
							}
						});
					}
				}.start();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.fechar__mesa_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Tratar cliques de item da action bar aqui.
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			// The settings item is consumed with no action. Other items go to the default
			// handling.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
