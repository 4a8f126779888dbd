/*
 * Sends a table's partial bill to the configured printer, or opens a view of it, for the table
 * number typed in one field. Both buttons read the server database's port, user and password from
 * the local BD store and call ComandaDAO_2 on a new thread. Results come back to the UI through
 * the handler field, for toasts, dialogs and clearing the field. The print path also loads the
 * chosen printers from BD first and, when printing fails, runs a check-in to tell a closed table
 * apart from a lost connection.
 */
package br.com.dalvenex.android.restaurante2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.classes.Impressao;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

public class Imprimir_Parcial_Activity extends Activity {
	
	/**
	 * Built while the activity is created on the main thread, so runnables posted from the worker
	 * threads run on the UI thread.
	 */
	Handler thread_principal = new Handler();
	/**
	 * The worker thread replaces this with the printers read from BD before each print, and the
	 * success runnable reads it for the printer name in its toast.
	 */
	Impressao impressora = new Impressao();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impimir__parcial);
		
		// Mostrar o botão 'Up' na barra de ação.
		ActionBar barra_de_Acão = getActionBar();
		barra_de_Acão.setDisplayHomeAsUpEnabled(true);
		
		// Inicialização dos componentes da tela.
		Button btImprimirParcial = (Button) findViewById(R.id.btImprimirParcial);
		Button btExibir = (Button) findViewById(R.id.btExibir);
		final EditText etNumeroMesa = (EditText) findViewById(R.id.etNumeroMesa);
		etNumeroMesa.requestFocus();
		// Shows the soft keyboard at once, since the table number field already has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		
		// Builder.
		AlertDialog.Builder alerta_sem_coneccao = new AlertDialog.Builder(Imprimir_Parcial_Activity.this);
		alerta_sem_coneccao.setMessage("Sem conecção no momoneto.");
		alerta_sem_coneccao.setNeutralButton("Ok", null);

		
		// Progress Dial.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle("Enviando para impressora");
		dialog.setMessage("Por favor, aguarde...");
		// Cancelling only hides the dialog; the worker thread keeps running and still posts its
		// result.
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		
		
		// Método chamado no onClick do btImprimirParcial.
		btImprimirParcial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Instancia da classe de acesso remoto ao servidor.
				final ComandaDAO_2 dao = new ComandaDAO_2();
				
				// Classe que cra banco para guardar URL.
				final BD bd = new BD(Imprimir_Parcial_Activity.this);

				// Abre o ojb progress "progress dial" com o titulo e descrição informada acima.
				dialog.show();
				
				// Thread para ficar rodando a conexão sem travar a UI.
				new Thread()
				{
					public void run() {
				
						// Atribui a impressoa escolhida as impressoas do aplicativo.
						impressora = bd.buscar_impressao();
						
						Log.i("Busca do banco lite:", impressora.getImpressora_balcao() + "  " + impressora.getImpressora_cosinha());

						// Se for omitido o numero da mesa.
						if(etNumeroMesa.getText().toString().length()< 1)
						{
							thread_principal.
							post(new Runnable() {			
								@Override
								public void run() {
									dialog.dismiss();
									Toast.makeText(Imprimir_Parcial_Activity.this, "Informe o numero da mesa", Toast.LENGTH_LONG).show();
								}
							});
						}
						
						// Se for informado o número.
						else 
						{
							AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
							// Integer.valueOf parses the field, and a true result means the
							// partial was sent.
							boolean verificando = dao.imprimirParcial(Integer.valueOf(etNumeroMesa.getText().toString()), impressora, Imprimir_Parcial_Activity.this,acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(), acessoAoBancoServidor.getSenhaBD());
							
							if (verificando)
							{
								thread_principal.post(new Runnable() {
									
									@Override
									public void run() {
										
										dialog.dismiss();
										
										Toast.makeText(Imprimir_Parcial_Activity.this, "Enviou a parcial para: " + impressora.getImpressora_balcao(), Toast.LENGTH_SHORT).show();
										etNumeroMesa.setText("");
										etNumeroMesa.requestFocus();
									}
								});							
							}
	
							else
							{	
								// faz a verificação do check-in.
								boolean resposta_check_in = dao.check_in(Imprimir_Parcial_Activity.this);

								if (resposta_check_in)
								{
									thread_principal.post(new Runnable()
									{	
										@Override
										public void run()
										{
											dialog.dismiss();
											/*
											 *  Pode ser mesa não aberta ou uma mesa que não exista.
											 */
											Toast.makeText(Imprimir_Parcial_Activity.this, "A mesa informada não está aberta...", Toast.LENGTH_LONG).show();
										}
									});
								}
								
								else
								{
									thread_principal.post(new Runnable(){

										@Override
										public void run()
										{
											dialog.dismiss();
											alerta_sem_coneccao.show();									
										}
										});
								}

								// Posted after either failure branch, so a failed print shows its
								// specific notice followed by this general one, each dismissing
								// the dialog.
								thread_principal.post(new Runnable() {	
									@Override
									public void run() {
																	
										dialog.dismiss();
										Toast.makeText(Imprimir_Parcial_Activity.this, "Não foi possivel efetuar a impressão", Toast.LENGTH_LONG).show();								
									}
								});
							}		
						}				
					}
				}.start();
			}
		});
	

		btExibir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final ComandaDAO_2 dao = new ComandaDAO_2();
				
				
				// Número da mesa não informado ! Deixou em branco.
				if(etNumeroMesa.getText().toString().length() < 1)
				{
					// The click already runs on the UI thread, so this post only delays the toast
					// until the listener returns.
					thread_principal.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(Imprimir_Parcial_Activity.this, "Informe o numero da mesa", Toast.LENGTH_LONG).show();
						}
					});
									
				}
				
				
				else if(etNumeroMesa.getText().toString().length() <= 0 || etNumeroMesa.getText().toString().length() > 3)
				{
					// Reached only for four or more characters, because an empty field was caught
					// above; for example "1234" is rejected and cleared, while "123" goes on to
					// the server.
					Toast.makeText(Imprimir_Parcial_Activity.this, "Numero de mesa invalido!", Toast.LENGTH_SHORT).show();
					etNumeroMesa.setText("");
				}
				else
				{
						new Thread(){
							
								public void run() {
									
									
									Log.v("", "numero valido");
									
									BD bd = new BD(Imprimir_Parcial_Activity.this);
									AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
									// validaMesa returns a code; only 1 opens the view, and any
									// other value is reported as a table that is not open.
									int validacao = dao.validaMesa(Integer.valueOf(etNumeroMesa.getText().toString()), Imprimir_Parcial_Activity.this, acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(), acessoAoBancoServidor.getSenhaBD());
									if(etNumeroMesa.getText().length() > 0 && validacao == 1)
									{
										Intent visaoDaParcial = new Intent(Imprimir_Parcial_Activity.this, Visao_da_Parcial_Activity.class);
										visaoDaParcial.putExtra("numero_da_mesa", Integer.valueOf(etNumeroMesa.getText().toString()));
										// Started from the worker thread; the table number goes to
										// the view as the int extra numero_da_mesa.
										startActivity(visaoDaParcial);									
									}
									else
									{
										thread_principal.post(new Runnable() {										
											@Override
											public void run() {
												Toast.makeText(Imprimir_Parcial_Activity.this, "A mesa informada não está aberta...", Toast.LENGTH_SHORT).show();
												etNumeroMesa.setText("");			
											}
										});
									}
							};
						}.start();
				}	
			}
		});
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.impimir__parcial_, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up returns to MainActivity with CLEAR_TOP, closing the activities above it instead of
		// stacking a new copy; every other item is reported as handled too.
		switch (item.getItemId()){
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return true;
	}
}// Fim da classe.
