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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.IP_Servico;
import br.com.dalvenex.android.restaurante2.classes.Impressao;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

import java.util.ArrayList;

/**
 * Screen that saves the server address and database login in the local SQLite store. It also lets
 * the user pick the counter and kitchen printers from the list the server returns.
 */
public class Configuracao_Activity extends Activity
{

	/**
	 * Holds the two printer choices from the spinners. The save button writes this object to the
	 * local store.
	 */
	private Impressao impressao = new Impressao();
	/**
	 * The field is initialised while the activity is built on the main thread, so runnables posted
	 * to this handler run on the UI thread.
	 */
	Handler thread_Principal = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracao);
		
		// Mostrar o botão 'Up' na barra de ação.
		ActionBar barra_de_Acão = getActionBar();
		barra_de_Acão.setDisplayHomeAsUpEnabled(true);
		
		// Inicialização dos componentes da tela.
		Button btSalvar = (Button) findViewById(R.id.btSalvar);
		final EditText etIp = (EditText) findViewById(R.id.etIp);
		final EditText etPorta = (EditText) findViewById(R.id.etPorta);
		final EditText etUsuarioBanco = (EditText) findViewById(R.id.etUsuarioBanco);
		final EditText etSenhaBanco = (EditText) findViewById(R.id.etSenhaBanco);
		final EditText etPortaBanco = (EditText) findViewById(R.id.etPortaBanco);
		final EditText etNomeRestaurante = (EditText) findViewById(R.id.etNomeRestaurante);
		etIp.requestFocus();
		
		// Os 2 spinner para as duas impressoras a serem escolhidas.
		final Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		final Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);

		// Builder.
		AlertDialog.Builder alerta_SQLite_vazio = new AlertDialog.Builder(this);
		alerta_SQLite_vazio.setTitle("Atenção!");
		alerta_SQLite_vazio.setMessage("Configure IP e Porta do servidor!");
		alerta_SQLite_vazio.setNeutralButton("Ok", null);

		// Builder.
		AlertDialog.Builder alerta_Conexão_mau_Sucedida = new AlertDialog.Builder(this);
		alerta_Conexão_mau_Sucedida.setTitle("SEM ACESSO AO SERVIDOR!");
		alerta_Conexão_mau_Sucedida.setMessage("Por favor incira IP e Porta corretamente!");

		// Alerta de informação sobre espaços.
		AlertDialog.Builder alerta_botão_de_espaco = new AlertDialog.Builder(this);
		alerta_botão_de_espaco.setTitle("ATENÇÃO!");
		alerta_botão_de_espaco.setMessage("Não coloque espaços nesse campo");
		alerta_botão_de_espaco.setPositiveButton("OK!", new DialogInterface.OnClickListener()
		{			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				etIp.setText("");
			}
		});
		
		// Progress Dial.
		final ProgressDialog dialog_carregando_impressoras = new ProgressDialog(this);
		dialog_carregando_impressoras.setIcon(R.drawable.printer_icon);
		dialog_carregando_impressoras.setTitle("Carregando impressoras");
		dialog_carregando_impressoras.setMessage("Por favor, aguarde...");
		dialog_carregando_impressoras.setIndeterminate(true);
		dialog_carregando_impressoras.setCancelable(true);
		
		// Quando o usuario apertar em 'done' o app vai tentar fazer o check-in
		// e trazer do servidor a lista de impressoras.
		etPorta.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// ENTER is matched only on ACTION_DOWN, so the key-up of the same press does not
				// start a second lookup. The field sets no imeOptions, so the keyboard's done or
				// search action reaches this listener as that ENTER too.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					
					// Both outcomes of the worker thread dismiss this dialog through the handler.
					dialog_carregando_impressoras.show();
					
					// This try covers only creating and starting the thread. Exceptions thrown
					// inside run() never reach the catch below.
					try
					{
						
						// Thread para ficar rodando a conexão sem travar a UI.
						new Thread()
						{	
							public void run()
							{	
								IP_Servico ip_servico = new IP_Servico();
								ComandaDAO_2 dao = new ComandaDAO_2();
								boolean checagem = false;
								
								ip_servico.setIp(etIp.getText().toString());
								ip_servico.setPorta(etPorta.getText().toString());
								
								// Classe de manipulação do banco SQlite
								// Verifica se existe algo dentro da tabela.
								BD bd = new BD(Configuracao_Activity.this);
								// An empty table gets a new row with IP and port. Otherwise only
								// the stored URL is rewritten.
								if (bd.buscar() == null)
								{
									Log.v("Configuracao_Activity", "bd.buscar() == null");
									
									// Insere a url para requisições no banco
									// afim de recuperar depois em outras activities.
									bd.inserir(ip_servico);
								}
								
								// Se existir, apenas substitui a url informada em caso de alteração.
								else
								{
									Log.v("Configuracao_Activity", "Deleta e cria");
									
									// Adiciona a url no banco, afim de poder ser recuperada depois.
									bd.atualizar_URL("http://" + ip_servico.getIp() + ":" + ip_servico.getPorta() + "/Restaurante/services/ComandaDAO_2?wsdl");
								}
								
								// Tenta fazer a confirmação "check-in" com o servidor.
								for (int cont = 0; cont < 1; cont++)
								{
									// The loop runs once, so checagem is the result of a single
									// check-in attempt.
									checagem = dao.check_in(Configuracao_Activity.this);
									Log.i("Verificação", "" + checagem);
								}	
								
								if (checagem)
								{		
									// The printer list is a network call, so it is fetched here on
									// the worker thread. The adapter is built later on the UI
									// thread.
									ArrayList<String> listaImpressoras = dao.impressoras(Configuracao_Activity.this);
									
									// Com o handler é possivel ter acesso a UI;
									thread_Principal.post(new Runnable()
									{
										
										@Override
										public void run()
										{
											Toast.makeText(getApplicationContext(), "Conectado ao Servidor", Toast.LENGTH_SHORT).show();

											// Cria um adaptados para o spinner, ndapta o conteúdo de um ArrayList<String>.
											final ArrayAdapter<String> opcoesImpressoras = new ArrayAdapter<String>(Configuracao_Activity.this, android.R.layout.simple_spinner_dropdown_item, listaImpressoras);

											// Estilo visual que cada item do spinner vai assumir quando aberto.
											opcoesImpressoras.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

											// Inicializa o spinner.
											spinner1.setAdapter(opcoesImpressoras);
											// Both spinners share one adapter, so both offer the
											// same printer list.
											spinner2.setAdapter(opcoesImpressoras);

											// Listener para recuperar a impressora selecionada no spinner.
											spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
											{
												@Override
												public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
												{
													Toast.makeText(Configuracao_Activity.this, ">>>>>>>>" + opcoesImpressoras.getItem(position), Toast.LENGTH_SHORT).show();
													// spinner1 sets the counter printer (balcao).
													impressao.setImpressora_balcao(opcoesImpressoras.getItem(position));
												}

												@Override
												public void onNothingSelected(AdapterView<?> arg0)
												{

												}
											});

											// Listener para recuperar a impressora selecionada no spinner.
											spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
											{
												@Override
												public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
												{
													Toast.makeText(Configuracao_Activity.this, ">>>>>>>" + opcoesImpressoras.getItem(position).toString(), Toast.LENGTH_SHORT).show();
													// spinner2 sets the kitchen printer (cosinha).
													impressao.setImpressora_cosinha(opcoesImpressoras.getItem(position));
												}

												@Override
												public void onNothingSelected(AdapterView<?> arg0)
												{

												}
											});
											
											dialog_carregando_impressoras.dismiss();
										}
									});
								} 
								
								else
								{
									thread_Principal.post(new Runnable()
									{										
										@Override
										public void run()
										{
											dialog_carregando_impressoras.dismiss();
											Toast.makeText(Configuracao_Activity.this,"Conexão mal sucedida!", Toast.LENGTH_SHORT).show();
											// Deleting the stored row makes the next attempt find
											// an empty table and insert again.
											bd.deletar();
											etIp.setText("");
											etPorta.setText("");
										}
									});
								}
								
							};
						}.start();
						
					} // Fim try.
					
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(Configuracao_Activity.this, "Impressoras não reconhecidas", Toast.LENGTH_SHORT).show();
						etIp.requestFocus();
					}
				} // Fim do onKey().
				
				// Returning false lets the EditText still handle the key itself.
				return false;
			} 
		});// Fim do setOnKeyListener.

		
		// Listener do botão salvar.
		btSalvar.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try
				{
					// Thread para ficar rodando a conexão sem travar a UI.
					Thread thread_Conexao = new Thread()
					{
						
						public void run()
						{
							ComandaDAO_2 dao = new ComandaDAO_2();
							boolean checagem = false;
							BD bd = new BD(Configuracao_Activity.this);
							
							thread_Principal.post(new Runnable() { public void run() { etNomeRestaurante.setVisibility(View.GONE); } });
							impressao.setNome_restaurante(etNomeRestaurante.getText().toString());
							
							// The printer choices are written before any field check, so they are
							// saved even when a database field is empty.
							bd.atualizar_Impressao(impressao);
							
							
							// Os avisos são exibidos pela UI, pois esta thread não tem Looper.
							if(etPortaBanco.getText().length() < 1)
							{
								thread_Principal.post(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(Configuracao_Activity.this, "Qual a porta do banco?", Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}
							else if(etSenhaBanco.getText().length() < 1)
							{
								thread_Principal.post(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(Configuracao_Activity.this, "Qual a senha do banco?", Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}
							
							else if(etUsuarioBanco.getText().length() < 1)
							{
								thread_Principal.post(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(Configuracao_Activity.this, "Qual o usuario do banco?", Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}
							else
							{
								// Reached only when port, password and user are all filled. The
								// checks run in that order, so only the first empty field is
								// reported, and the screen then stays open without a check-in.
								bd.atualizar_LoginSenhaBancoServidor(etPortaBanco.getText().toString(), etUsuarioBanco.getText().toString(), etSenhaBanco.getText().toString());
								bd.buscar_LoginSenhaBandoDadosDoServidor();
							}
							
							// Tenta fazer a confirmação "check-in" com o servidor.
							for (int cont = 0; cont < 2 && !checagem; cont++)
							{
								// Up to two attempts: the second runs only when the first fails,
								// so one successful check-in counts as connected.
								checagem = dao.check_in(Configuracao_Activity.this);
								Log.i("Verificação", "" + checagem);
							}
							
							if (checagem)
							{						
								// Com o handler é possivel ter acesso a UI;
								thread_Principal.post(new Runnable()
								{
									
									@Override
									public void run()
									{										
										Toast.makeText(getApplicationContext(), "Conectado ao Servidor", Toast.LENGTH_SHORT).show();
										
										Impressao imp = bd.buscar_impressao();
										
										Toast.makeText(getApplicationContext(), "Nome no restalrante: " + imp.getNome_restaurante(), Toast.LENGTH_SHORT).show();										
									}
								});
								
								// finish() is called right after posting. The toast uses the
								// application context, which outlives this activity.
								finish();
							}
								
								else
								{
									thread_Principal.post(new Runnable()
									{
										
										@Override
										public void run()
										{
											Toast.makeText(Configuracao_Activity.this, "Conexão mal sucedida!", Toast.LENGTH_SHORT).show();
											// Same reset as the lookup failure: the stored row is
											// deleted and the address fields are cleared.
											bd.deletar();
											etIp.setText("");
											etPorta.setText("");
										}
									});
								}
							};
					};
					thread_Conexao.start();
				}// Fim try.
				
				catch (Exception e)
				{
					e.printStackTrace();
					// Reached only if creating or starting the thread throws, not on errors inside
					// run().
					alerta_Conexão_mau_Sucedida.show();
					etIp.setText("");
					etPorta.setText("");
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflar o menu; this adiciona itens para a barra de ação, se ela estiver presente.
		getMenuInflater().inflate(R.menu.configuracao_, menu);
		return true;
	}

	// Menu para barra de ação.
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home: // Up button
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP closes the activities above MainActivity in the back stack instead of
				// stacking another copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
		}

		// Every menu item is reported as handled, including ones not listed in the switch.
		return true;
	}

}
