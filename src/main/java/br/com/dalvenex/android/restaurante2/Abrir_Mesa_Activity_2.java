package br.com.dalvenex.android.restaurante2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.controle.Controle_Universal;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

/**
 * Screen that opens the table whose number comes from Controle_Universal.getNumeroMesa(), for a
 * waiter code and a head count. On success it starts Comanda_Mesa_Activity and closes itself.
 */
public class Abrir_Mesa_Activity_2 extends Activity {
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread. The worker
	 * thread posts every view and dialog change through it, because views may only be touched on
	 * the main thread.
	 */
	Handler thread_principal = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abrir__mesa_2);
		//Instanciação da action bar (barra:código referênte ao icone do app
		//seta para navegar pelas activity's)
		final ActionBar barra_de_Acao = getActionBar();
		//seta do cabeçalho
		barra_de_Acao.setDisplayHomeAsUpEnabled(true);
		//esconde o teclado virtual do celular nessa activity
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		final EditText etCodigoGarcom = (EditText) findViewById(R.id.etCodigoGarcom);
		final EditText etQtd_PessoasNaMesa = (EditText) findViewById(R.id.etQtd_PessoasNaMesa);
		final TextView tvNumeroDaMesa = (TextView) findViewById(R.id.tvNumeroDaMesa);
		// The table number is not typed on this screen. The value shown here is the same one sent
		// to abrirMesa.
		tvNumeroDaMesa.setText("Mesa "+Controle_Universal.getNumeroMesa());
		//coloca o cursor digitar na pesquisa no inicio da activity
		etCodigoGarcom.requestFocus();
		
		final Button btAbrirMesa = (Button) findViewById(R.id.btAbrirMesa);
		
		//alerta padrão CAMPO VAZIO
		final AlertDialog.Builder alerta_CampoVazio = new AlertDialog.Builder(this);
		alerta_CampoVazio.setTitle("CAMPO VAZIO!");
		alerta_CampoVazio.setMessage("Imforme um valor");
		alerta_CampoVazio.setNeutralButton("Ok", null);
				
		//alerta padrão de mesa aberta com sucesso
		final AlertDialog.Builder alerta_MesaAberta1 = new AlertDialog.Builder(this);
		alerta_MesaAberta1.setTitle("Atenção!");
		alerta_MesaAberta1.setMessage("Mesa aberta com sucesso!");
		alerta_MesaAberta1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//encerra a activity
				finish();
			}
		});
		
		//alerta do campo numero da mesa
		AlertDialog.Builder alerta_Insira_Numero_Mesa = new Builder(this);
		alerta_Insira_Numero_Mesa.setTitle("Ops!");
		alerta_Insira_Numero_Mesa.setMessage("Imforme o numero da mesa...");
		alerta_Insira_Numero_Mesa.setNeutralButton("Ok", null);
		
		//alerta do campo numero do Garçom
		AlertDialog.Builder alerta_Insira_Codigo_Garcom = new Builder(this);
		alerta_Insira_Codigo_Garcom.setTitle("Ops!");
		alerta_Insira_Codigo_Garcom.setMessage("Imforme o codigo do Garçom...");
		alerta_Insira_Codigo_Garcom.setNeutralButton("Ok", null);
		
		//alerta do campo quantas pessoas há na mesa
		AlertDialog.Builder alerta_Insira_Quantidade_de_Pessoas = new Builder(this);
		alerta_Insira_Quantidade_de_Pessoas.setTitle("Ops!");
		alerta_Insira_Quantidade_de_Pessoas.setMessage("Imforme quantas pessoas há na mesa...");
		alerta_Insira_Quantidade_de_Pessoas.setNeutralButton("Ok", null);
		
		//alerta de sem conecção
		AlertDialog.Builder alerta_sem_coneccao = new Builder(this);
		alerta_sem_coneccao.setIcon(R.drawable.sem_conetion);
		alerta_sem_coneccao.setMessage("Sem conecção no momoneto.");
		alerta_sem_coneccao.setNeutralButton("Ok", null);
		
		//PROGRESS DIALOG DE LOADING
		final ProgressDialog dialog_verificando_mesa = new ProgressDialog(this);
		// Setting Title
		dialog_verificando_mesa.setTitle("Abrindo a mesa");
		// Setting Message
		dialog_verificando_mesa.setMessage("Por favor, aguarde...");
		// permite cancelar o dialog
		dialog_verificando_mesa.setCancelable(true);
		// progresso indeterminado
		dialog_verificando_mesa.setIndeterminate(true);


		
		btAbrirMesa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new DAO and local database helper are created on each click, so nothing is
				// shared between two attempts.
				final ComandaDAO_2 dao = new ComandaDAO_2();
				final BD bd = new BD(Abrir_Mesa_Activity_2.this);
				
				// The waiter code is checked before the head count, and only for emptiness.
				// Converting both to numbers happens later, on the worker thread.
				if(etCodigoGarcom.getText().toString().length() <1){
					alerta_Insira_Codigo_Garcom.show();
				}else if(etQtd_PessoasNaMesa.getText().toString().length() <1){
					alerta_Insira_Quantidade_de_Pessoas.show();
				}else{
					dialog_verificando_mesa.show();
						Thread t = new Thread() {
							@Override
							public void run() {
							// Covers the whole worker: a waiter code too large for an int or a
							// missing server login ends in the catch below, which closes the dialog.
							try{
								// Server port, user and password are read from the local database
								// on each attempt, off the main thread. They are passed to every
								// server call below.
								final AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
									
								// The waiter is validated first. abrirMesa is reached only when
								// this returns true, so an invalid code never opens a table.
								final boolean verifica_Garcom = dao.validaGarcom(Integer.valueOf(etCodigoGarcom.getText().toString()), 
										Abrir_Mesa_Activity_2.this,acessoAoBancoServidor.getPortaBD(),acessoAoBancoServidor.getUsuarioBD(),
										acessoAoBancoServidor.getSenhaBD());
									
									Log.i("TESTE etCodigoMesa", "Codigo mesa = "+Controle_Universal.getNumeroMesa());
									//se o Garçom for válido...
									if(verifica_Garcom){
										final boolean verificacao = dao.abrirMesa(Controle_Universal.getNumeroMesa(), Integer.valueOf(etQtd_PessoasNaMesa.getText().toString()),
												Integer.valueOf(etCodigoGarcom.getText().toString()), Abrir_Mesa_Activity_2.this,
												acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(), acessoAoBancoServidor.getSenhaBD());
										// check_in reaches the server, so it runs here on the worker
										// and only when the table did not open.
										final boolean resposta_check_in = !verificacao && dao.check_in(Abrir_Mesa_Activity_2.this);
										
											// The result of abrirMesa is handed to the main
											// thread. Any UI reaction to it must happen inside
											// this Runnable.
											thread_principal.post(new Runnable() {
												@Override
												public void run() {
													//se a mesa abriu corretamente abre a activiti comanda e encerra essa activity
													if(verificacao) {
														//limpa os campos
														etCodigoGarcom.setText("");
														etQtd_PessoasNaMesa.setText("");
														//transfere para a outra activity
														Intent itComandaMesa = new Intent(Abrir_Mesa_Activity_2.this,Comanda_Mesa_Activity.class);
														// The comanda screen is started before this one
														// finishes, so pressing back there does not return
														// here. The dialog is dismissed before finish() so
														// it is not left attached to a closing activity.
														startActivity(itComandaMesa);
														dialog_verificando_mesa.dismiss();
														//avisa que a mesa abriu
														Toast.makeText(getApplicationContext(), "Mesa Aberta...",Toast.LENGTH_SHORT).show();
														finish();
														//se ocorrer erro ao abrir a mesa verifica a conecção
													}else {
														// A false from abrirMesa is split by check_in. If
														// check_in is true, an error toast is shown and the
														// waiter code is cleared; otherwise the
														// no-connection alert is shown.
														if(resposta_check_in) {
															thread_principal.post(new Runnable() {
																@Override
																public void run() {
																	dialog_verificando_mesa.dismiss();
																	//avisa ao usuario que houve erro ao abrir a mesa
																	Toast.makeText(Abrir_Mesa_Activity_2.this,"Erro ao abrir mesa", Toast.LENGTH_LONG).show();
																	//limpa o valor do campo do código do Garçom
																	etCodigoGarcom.setText("");
																}
															});
														// se não houver conecção
														}else{
															thread_principal.post(new Runnable() {
																@Override
																public void run() {
																		dialog_verificando_mesa.dismiss();
																		//avisa ao usuario que não há conecção
															            alerta_sem_coneccao.show();
																	}
															        });
														}
													}
												}
											});
										// se o Garçom não for válido
									}else{
										// The same split applies to a false from validaGarcom. It
										// counts as an invalid waiter code only when check_in
										// reports true.
										final boolean resposta_check_in = dao.check_in(Abrir_Mesa_Activity_2.this);
										if(resposta_check_in) {
											thread_principal.post(new Runnable() {
												@Override
												public void run() {
													dialog_verificando_mesa.dismiss();
													//avisa ao usuario que o código referente ao Garçom é invalido
													Toast.makeText(Abrir_Mesa_Activity_2.this,
															"Código de garçom invalido", Toast.LENGTH_SHORT).show();
													//limpa o valor do campo do código do Garçom
													etCodigoGarcom.setText("");
												}
																		
											});
											// se não houver conecção
										}else{
											thread_principal.post(new Runnable() {
												@Override
												public void run() {
													dialog_verificando_mesa.dismiss();
													//avisa ao usuario que não há conecção
													alerta_sem_coneccao.show();																
												}
											});
											
										}
									}
					}catch (Exception e) {
						e.printStackTrace();
						
						final boolean resposta_check_in = dao.check_in(Abrir_Mesa_Activity_2.this);
						if(resposta_check_in) {
							thread_principal.post(new Runnable() {
								@Override
								public void run() {
									dialog_verificando_mesa.dismiss();
									//avisa ao usuario que o código esta errado
									Toast.makeText(Abrir_Mesa_Activity_2.this,"Código de garçom invalido",
											Toast.LENGTH_SHORT).show();
								}															
							});
							// se não houver conecção
						}else{
							thread_principal.post(new Runnable() {
								@Override
								public void run() {
									dialog_verificando_mesa.dismiss();
									//avisa ao usuario que não há conecção
									alerta_sem_coneccao.show();																
								}
							});
						}
					}	
							}

						}; t.start();
				}		
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.abrir__mesa_, menu);
		return true;
	}
	
	//metodo que captura o item selecionado na action bar
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// seta para navegar pelas activity's 
			switch(item.getItemId()){
			// The action-bar arrow just finishes this activity, returning to whatever screen is
			// below it in the back stack.
			case android.R.id.home:
					finish();
					break;
		}
			return super.onOptionsItemSelected(item);
		}

	

}
