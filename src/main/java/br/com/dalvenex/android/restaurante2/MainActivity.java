/*
 * Home screen of the app, with two buttons that check the server before opening the table screen
 * or the partial print screen. Each button shows a progress dialog and starts a worker thread.
 * That thread calls check_in on the DAO, then reads the stored server address from the local
 * database and checks its length. Any dialog work from the thread is posted through the shared
 * Handler so it runs on the UI thread. The options menu restarts this screen, opens the
 * configuration screen (Login_Activity) or shows a help toast.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

public class MainActivity extends Activity {
	/**
	 * Created while the activity is being built, which happens on the main thread, so every
	 * Runnable posted to it runs on the UI thread; the worker threads use it to dismiss or show
	 * dialogs.
	 */
	Handler thread_principal =new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		final ActionBar barra_de_Ação=getActionBar();
		barra_de_Ação.setDisplayHomeAsUpEnabled(true);//exibe o icone na toolbar
		
		final Button btComandaMesa=(Button) findViewById(R.id.btComandaMesa);
		final Button btImprimirParcial=(Button) findViewById(R.id.btImprimirParcial);
		
		//Dialog excecutado quando não teve comunicação com o servidor 
		final AlertDialog.Builder alerta_Conexão_mau_Sucedida=new AlertDialog.Builder(MainActivity.this);
		alerta_Conexão_mau_Sucedida.setTitle("SEM ACESSO AO SERVIDOR!");
		alerta_Conexão_mau_Sucedida.setMessage("Por favor verifique se o aplicativo foi configurado corretamente.");
		// Confirming the alert sends the user to Login_Activity, the same configuration screen the
		// menu opens, so the server settings can be corrected.
		alerta_Conexão_mau_Sucedida.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Intent itCofiguracao=new Intent(MainActivity.this,Login_Activity.class);
				startActivity(itCofiguracao);
				
			}
		});
		//cria Dialog personalizado como Carregando.
		final ProgressDialog dialog_verificando_coneccao=new ProgressDialog(this);
		dialog_verificando_coneccao.setTitle("Verificando conexão com Servidor");
		dialog_verificando_coneccao.setMessage("Por favor, aguarde...");
		// Cancelling with the back button only closes the dialog; the worker thread keeps running,
		// and its later dismiss call on a closed dialog does nothing.
		dialog_verificando_coneccao.setCancelable(true);
		dialog_verificando_coneccao.setIndeterminate(true);
		
		
		// Botão da tela inicial que redireciona para a Tela de verificação do numero da mesa.
				btComandaMesa.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View bt_verifica_numero_da_mesa) {
							try {
								// For this button the BD and DAO are built on the UI thread, so an
								// error here reaches the outer catch below and not the worker's
								// catch.
								final BD bd=new BD(MainActivity.this);
								final ComandaDAO_2 dao=new ComandaDAO_2();
								dialog_verificando_coneccao.show();
									new Thread(){
										public void run(){
											try{
												Boolean verificacao=false;
												// The loop body runs exactly once; if check_in
												// throws, control jumps straight to the worker's
												// catch and the alert is shown.
												for(int contagem=0;contagem<1;contagem++){
													/* chama o metodo que verifica a comunicação com o servidor;
													 se der exception são excecutadas as acções do CATCH abaixo
													 */
													verificacao=dao.check_in(MainActivity.this);
													Log.i("Verificação", verificacao+"");
												}
												if(verificacao==true){
													int tamanho_String;
													AcessoAoBancoServidor acesso_BD;
													String url;
													// Reads the stored server access record; getIp gives
													// the address string whose length decides which
													// screen opens.
													acesso_BD=bd.buscar();
													url=acesso_BD.getIp();
													Log.i("Botão Comanda", "Passou pela ferificação");
													//testa se o tamanho da url está dentro do esperado
													tamanho_String=url.length();
													// Only lengths from 47 to 79 pass: a 47-character
													// address opens the table screen, while 46 or 80
													// characters send the user to configuration.
													if(tamanho_String>46 && tamanho_String<80){
														Log.i("Botão Comanda", "Tamanho da URL procede");
														// The dismissal is queued on the UI thread, but
														// startActivity runs right away on the worker
														// thread, so the new screen may start before the
														// dialog closes.
														thread_principal.post(new Runnable() {
															@Override
									                        public void run() {
																dialog_verificando_coneccao.dismiss();
																
															}
														});
														
														final Intent itComandaMesa=new Intent(MainActivity.this,Tela_Verificacao_Mesa_Activity.class);
														startActivity(itComandaMesa);
														
													}else {
														Log.i("Botão Comanda", "Tamanho da URL insuficiente");
														thread_principal.post(new Runnable() {
															@Override
									                        public void run() {
																dialog_verificando_coneccao.dismiss();
															}
														});
														
														final Intent itCofiguracao=new Intent(MainActivity.this,Login_Activity.class);
														startActivity(itCofiguracao);
													}
												
												}else{
													// Dismissing and then showing the alert inside one
													// Runnable keeps that order on the UI thread, so the
													// progress dialog never stays on top of the alert.
													thread_principal.post(new Runnable() {
														@Override
								                        public void run() {
															Log.i("Botão Comanda", "Não passou pela ferificação");
															dialog_verificando_coneccao.dismiss();
															alerta_Conexão_mau_Sucedida.show();
														}
													});
												}
											}catch(Exception e){
												// Reached for any exception from check_in, buscar,
												// getIp or length, including a null address, whose
												// length call throws; all of these show the same
												// no-server alert.
												e.printStackTrace();
												thread_principal.post(new Runnable() {
													@Override
							                        public void run() {
														dialog_verificando_coneccao.dismiss();
														alerta_Conexão_mau_Sucedida.show();
													}
												});
												
											}
										};
									}.start();
								
								}catch (Exception exc) {
									// This catch only sees exceptions thrown on the UI thread
									// before the thread starts; failures inside the worker are
									// handled by its own catch.
									dialog_verificando_coneccao.dismiss();
									Log.i("Botão Comanda", "Deu erro!");
									alerta_Conexão_mau_Sucedida.show();
								}
						}
				});
					
		// Botão da tela inicial que redireciona para a Tela de impressão da parcial.
		btImprimirParcial.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View btImprimirParcial) {
						try {
							dialog_verificando_coneccao.show();
							new Thread(){
								
								public void run(){
									
									try{
										// Unlike the table button, BD and DAO are built inside the
										// worker, so an error creating them is handled by the
										// worker's catch.
										final BD bd=new BD(MainActivity.this);
										final ComandaDAO_2 dao=new ComandaDAO_2();
										Boolean verificacao=false;
										// check_in is called twice and only the second result is
										// kept; an exception on either call skips to the catch.
										for(int contagem=0;contagem<2;contagem++){
											/* chama o metodo que verifica a comunicação com o servidor;
											 se der exception são excecutadas as acções do CATCH abaixo
											 */
											verificacao=dao.check_in(MainActivity.this);
										}
										if(verificacao==true){
											int tamanho_String;
											AcessoAoBancoServidor acesso_BD;
											String url;
											
											Log.i("Botão Imprimir", "Passou pela ferificação");
											acesso_BD=bd.buscar();
											url=acesso_BD.getIp();
											
											tamanho_String=url.length();
											
											// Same 47 to 79 character rule as the table button;
											// the partial print screen opens only inside that
											// range.
											if(tamanho_String>46 && tamanho_String<80){// verifica o tamanho da url de acesso ao servidor e exibe o Log correspondente
												Log.i("Botão Imprimir", "Tamanho da URL procede");
												
												thread_principal.post(new Runnable() {
													@Override
							                        public void run() {
														dialog_verificando_coneccao.dismiss();
														
													}
												});
												
												
												final Intent itImprimirParcial=new Intent(MainActivity.this,Imprimir_Parcial_Activity.class);
												startActivity(itImprimirParcial);
												
											}else {
												
												thread_principal.post(new Runnable() {
													@Override
							                        public void run() {
														dialog_verificando_coneccao.dismiss();
														
													}
												});
												Log.i("Botão Imprimir", "Tamanho da URL insuficiente");
												//Chama a tela de configuração pois a Url não tem a quantidade de caracteres necessaria
												final Intent itCofiguracao=new Intent(MainActivity.this,Login_Activity.class);
												startActivity(itCofiguracao);
											}
										}else{
										
												thread_principal.post(new Runnable() {
													@Override
							                        public void run() {
														
														dialog_verificando_coneccao.dismiss();
														Log.i("Botão Imprimir", "Não passou pela ferificação");
														alerta_Conexão_mau_Sucedida.show();
													}
												});
												
										}
										
									}catch (Exception exc) {
										// Any failure in the worker, from the check to the address
										// lookup, ends with the dialog closed and the no-server
										// alert shown.
										thread_principal.post(new Runnable() {
											@Override
					                        public void run() {
												dialog_verificando_coneccao.dismiss();
												Log.i("Botão Imprimir", "Não passou pela ferificação");
												alerta_Conexão_mau_Sucedida.show();
												
											}
										});
										
									}
								
								}
							}.start();
								
						}catch (Exception e) {
							// Runs only if showing the dialog or starting the thread throws on the
							// UI thread.
							dialog_verificando_coneccao.dismiss();
							Log.i("Botão Imprimir", "Deu erro!");
							alerta_Conexão_mau_Sucedida.show();
							
						}
						
					}
				});

		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			case android.R.id.home:
				Toast.makeText(this,"Icon Botão!",Toast.LENGTH_SHORT).show();
				// With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, every
				// screen above it is finished; without SINGLE_TOP that instance is also recreated,
				// which brings the app back to a fresh home screen.
				Intent intent=new Intent(this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
				break;
			
		
			case R.id.configuracao: //inicia a tela de configuração
				Toast.makeText(this,"Configuração",Toast.LENGTH_SHORT).show();
				final Intent itCofiguracao=new Intent(this,Login_Activity.class);
				startActivity(itCofiguracao);
				break;
				
				
			case R.id.ajuda: //exibe o aviso de ajuda
				Toast.makeText(this,"Ajuda",Toast.LENGTH_SHORT).show();
				break;
		
		}
		
		// True is returned for every item, including ids not handled above, so the selection is
		// always marked as consumed and never passed to the superclass.
		return true;
		
	}

	
}
