/*
 * Shows a table's partial bill as text. onCreate shows a progress dialog and reads the table
 * number from the launching intent. For a nonzero number, a worker thread fetches the text, using
 * the server credentials and printer settings loaded from the local BD. The text, or a failure
 * toast, is posted back to the UI thread through thread_principal, and the dialog is dismissed
 * there as well.
 */
package br.com.dalvenex.android.restaurante2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.classes.Impressao;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

public class Visao_da_Parcial_Activity extends Activity {
	Handler thread_principal = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visao_da__parcial);
		
		final Intent 	RecMesa 			= this.getIntent(); 
		// Yields 0 when the extra is missing, and the fetch below runs only for a nonzero table
		// number, so 0 never reaches the server.
		final int 		transf_numero_da_mesa	= RecMesa.getIntExtra("numero_da_mesa", 0);
		final TextView 	tvComandaTela		= (TextView) findViewById(R.id.tvComandaTela);
		
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("Comanda");
		dialog.setMessage("Aguarde, buscanco comanda...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	
		
		
		ActionBar barra_de_Acão = this.getActionBar();
		barra_de_Acão.setDisplayHomeAsUpEnabled(true);
		
		if(transf_numero_da_mesa != 0){
			new Thread(){
		
				@Override
				public void run() {
					
					try {
						final ComandaDAO_2 dao 	= new ComandaDAO_2();
						BD bd = new BD(Visao_da_Parcial_Activity.this);
						AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
						Log.v("Numero da mesa salva", "Numero da mesa " + transf_numero_da_mesa);
						
						// The Impressao record from the local store is passed to parcial_na_tela
						// along with the table number and the server credentials.
						Impressao impressao = bd.buscar_impressao();
						final String textoimp =  dao.parcial_na_tela(transf_numero_da_mesa,impressao,Visao_da_Parcial_Activity.this,acessoAoBancoServidor.getPortaBD(),acessoAoBancoServidor.getUsuarioBD(), acessoAoBancoServidor.getSenhaBD());				
						Log.v("Texto recebido",textoimp);
						
						// Views may only change on the UI thread, so closing the dialog and
						// setting the text are posted back to it.
						thread_principal.post(new Runnable(){
							
							@Override
							public void run() {
								dialog.dismiss();
								tvComandaTela.setText(textoimp);
							
							}
							
						});						
					} catch (Exception e) {
						e.printStackTrace();
						// Without the bill the dialog is closed and the user is told why.
						thread_principal.post(new Runnable(){
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(Visao_da_Parcial_Activity.this, "Não foi possivel conectar com o servidor", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}.start();
			
		}
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.visao_da__parcial_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes this screen and returns to whichever activity opened it.
			this.finish();

			break;

		default:
			break;
		}

		return true;
	}

}
