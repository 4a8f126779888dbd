/*
 * Builds the order screen for one table. The user types a product code, a quantity and a note,
 * each entry is checked against the server through ComandaDAO_2, and once confirmed in a dialog it
 * is appended to the field lista that backs the ListView. Every server call runs on a new Thread,
 * reads port, user and password from buscar_LoginSenhaBandoDadosDoServidor, and hands results back
 * to the UI through the Handler thread_principal. The comandar button sends each listed item with
 * dao.comandar, asks for the table's order to be printed, and then returns to MainActivity.
 * onCreate restores a list from the "lista" extra, the same key the search menu item uses when it
 * sends the list out.
 */
package br.com.dalvenex.android.restaurante2;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.classes.Impressao;
import br.com.dalvenex.android.restaurante2.classes.ItemPedido;
import br.com.dalvenex.android.restaurante2.classes.Produtos;
import br.com.dalvenex.android.restaurante2.controle.Controle_Universal;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

import java.util.ArrayList;

public class Comanda_Mesa_Activity extends Activity {
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted to it run
	 * on the UI thread. The worker threads below use it for every toast and dialog.
	 */
	Handler thread_principal = new Handler();
	/**
	 * Items waiting to be sent for this table. The ArrayAdapter wraps this same list object, and
	 * items are added and removed only in dialog clicks on the UI thread. Calling setAdapter again
	 * is how a change reaches the ListView.
	 */
	ArrayList <ItemPedido> lista = new ArrayList <ItemPedido> ();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_comanda__mesa);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// A later call in this method sets the keyboard mode to visible, and the last call is the
		// one that applies.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		final Button btComandar;
		final Button btAddLista;
		final ListView lvListaPedidos;
		final EditText et_cod_produto;
		final EditText etQuantidadeDeProduto;
		final EditText et_Obs;
		// Refers to the same view id as et_cod_produto below, so focus calls on either one act on
		// the product code field.
		EditText etCodigoProduto = (EditText)findViewById(R.id.etCodigoProduto);
		etCodigoProduto.requestFocus();

		btComandar = (Button)findViewById(R.id.btComandar);
		btAddLista = (Button)findViewById(R.id.btAddLista);
		lvListaPedidos = (ListView)findViewById(R.id.lvListaPedidos);
		
		et_cod_produto =(EditText)findViewById(R.id.etCodigoProduto);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		etQuantidadeDeProduto= (EditText)findViewById(R.id.etQuantidadeDeProduto);
		et_Obs = (EditText)findViewById(R.id.etObservacao);
		TextView tvNumeroDaMesa = (TextView)findViewById(R.id.tvNumeroDaMesa);
		
		et_cod_produto.requestFocus();
		// The table number shown here is the same one stored on every ItemPedido and passed to
		// imprimirComanda.
		tvNumeroDaMesa.setText("Mesa "+ Controle_Universal.getNumeroMesa());
		
	//*************************************************************************************	
		//Criação de objetos para mensagens de aviso
		final AlertDialog.Builder alerta_Impressora_null = new AlertDialog.Builder(this);
		final AlertDialog.Builder alerta_Deseja_Abrir_Mesa =new AlertDialog.Builder(this);
		final AlertDialog.Builder alerta_Deseja_Comandar =new AlertDialog.Builder(this);;
		final AlertDialog.Builder alerta_Deseja_Incluir_na_Lista =new AlertDialog.Builder(this);
		final AlertDialog.Builder alerta_sem_coneccao =new AlertDialog.Builder(this);
		final ProgressDialog dialog_add_lista = new ProgressDialog(this);
		
		alerta_Impressora_null.setTitle("Opa!");
		alerta_Impressora_null.setMessage("Erro de impressão!");
		alerta_Impressora_null.setNeutralButton("Ok", null);
		
		alerta_Deseja_Abrir_Mesa.setTitle("A mesa não está aberta");
		alerta_Deseja_Abrir_Mesa.setMessage("Deseja abrir mesa?");
		alerta_Deseja_Abrir_Mesa.setNeutralButton("Não", null);
		alerta_Deseja_Abrir_Mesa.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent itAbrirMesa = new Intent(Comanda_Mesa_Activity.this,Abrir_Mesa_Activity_2.class);
				startActivity(itAbrirMesa);
				
			}
		});
		
		alerta_Deseja_Comandar.setTitle("Atenção!");
		alerta_Deseja_Comandar.setMessage("Deseja comandar?");
		// Only the "Não" button is fixed here. The "Sim" action is attached when comandar is
		// pressed, so it always sees the current list.
		alerta_Deseja_Comandar.setNeutralButton("Não", null);
				
		// The message and buttons are set each time a product is found, because the text depends
		// on the quantity and description entered at that moment.
		alerta_Deseja_Incluir_na_Lista.setTitle("Deseja incluir na lista?");
		
		alerta_sem_coneccao.setMessage("Sem conecção no momoneto.");
		alerta_sem_coneccao.setNeutralButton("Ok", null);
		
		
		dialog_add_lista.setTitle("Adicionando a lista de pedidos");
		dialog_add_lista.setMessage("Por favor, aguarde...");
		dialog_add_lista.setCancelable(true);
		dialog_add_lista.setIndeterminate(true);
		
		
	// Ao sair do campo de codigo de produto, o produto é buscado e sua descrição é mostrada;
	// se não for encontrado, o campo é limpo e o foco volta para ele
		
		etCodigoProduto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The lookup runs only when focus leaves the field, not when it enters. Any
				// exception on the worker thread clears the code and puts focus back, so the user
				// stays on this field until a code resolves.
				if(!hasFocus){
					final ComandaDAO_2 dao = new ComandaDAO_2();
							new Thread(){
								public void run(){
									try {
										BD bd = new BD(Comanda_Mesa_Activity.this);
										AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
										
											final Produtos produto = dao.buscarProdutosPorCodigo(et_cod_produto.getText().toString(),Comanda_Mesa_Activity.this,
													acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(), acessoAoBancoServidor.getSenhaBD());
									
											thread_principal.post(new Runnable() {
												
												@Override
												public void run() {
													Toast.makeText(getApplicationContext(), produto.getDescricao(), Toast.LENGTH_LONG).show();
												}
											});
									} catch (Exception e) {
										thread_principal.post(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(Comanda_Mesa_Activity.this, "Não foi possivel encontrar o produto.", Toast.LENGTH_LONG).show();
												et_cod_produto.setText("");
												et_cod_produto.requestFocus();
											}
										});
									}
								}
							}.start();
						 }
			}
		});//-> Fim do campo
	
		
		/********************************************************************************************
		 * 							     Codigo para botão Add Lista	Inicio		            		*
         ********************************************************************************************/
		final Intent intent = getIntent();
		// A product code handed over by the launching screen pre-fills the code field. A null
		// extra simply leaves the field empty.
		final String transf_cod = intent.getStringExtra("transf. codproduto");
		final ArrayList<ItemPedido> retorno_lista = (ArrayList<ItemPedido>) intent.getSerializableExtra("lista");
		
		et_cod_produto.setText(transf_cod);
		
		final ArrayAdapter<ItemPedido> adaptacaoListaPedidos;
		
		//Verifica se a lista encaminhada esta nula ou não
		if( retorno_lista != null){
			Log.i("Retorno de lista", "veio");
			for (ItemPedido i: retorno_lista) {
				Log.i("Lista retornada:", i.getDescricao());
			}
			
			etQuantidadeDeProduto.requestFocus();
			
			// The items are copied into the field list so that the adapter and every later add or
			// remove work on lista itself.
			lista.addAll(retorno_lista);
			adaptacaoListaPedidos = new ArrayAdapter<ItemPedido>(this, android.R.layout.simple_expandable_list_item_1, lista);
			lvListaPedidos.setAdapter(adaptacaoListaPedidos);
		} else {
			Log.i("Retorno de lista","não veio");
		adaptacaoListaPedidos = new ArrayAdapter<ItemPedido>(this, android.R.layout.simple_expandable_list_item_1, lista);
		}
		
		btAddLista.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ComandaDAO_2 dao = new ComandaDAO_2();
				
				//Verifica campo de codigo do produto
				if(et_cod_produto.getText().toString().length()<1){
					Toast.makeText(Comanda_Mesa_Activity.this, "Incira o codigo do produto.", Toast.LENGTH_SHORT).show();
				} else
				
				//Verifica campo de quantidade de produto
				if (etQuantidadeDeProduto.getText().toString().length()>=1 &&
						etQuantidadeDeProduto.getText().toString().length()<=3 ){
					
					//Verifica campo de observação
					if(et_Obs.getText().toString().length() > 50 ){
						Toast.makeText(Comanda_Mesa_Activity.this, "A observação deve ter no máximo 50 caracteres.", Toast.LENGTH_SHORT).show();
						et_Obs.setText("");
					} else {
					
						dialog_add_lista.show();
						new Thread(){
							public void run(){
								try {
									BD bd = new BD(Comanda_Mesa_Activity.this);
									AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
									
									// Two server calls are made: localizarProdutosPorCodigo
									// answers whether the code exists, and only then is
									// buscarProdutosPorCodigo used to fetch the product itself.
									boolean validacao = dao.localizarProdutosPorCodigo(et_cod_produto.getText().toString(),
											Comanda_Mesa_Activity.this, acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(),
											acessoAoBancoServidor.getSenhaBD());
									Log.i("Botão add", "etCodigoProduto: "+et_cod_produto.getText().toString());
									Log.i("Botão add", "Validação: "+validacao);
									
									if(validacao){
										
										final Produtos produto = dao.buscarProdutosPorCodigo(
												et_cod_produto.getText().toString(),
												Comanda_Mesa_Activity.this, acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(),
												acessoAoBancoServidor.getSenhaBD());
										
										// The product's own code from the server is kept apart
										// from the typed code. The item later stores both, the
										// typed one as referencia.
										final int codigoProduto = produto.getCodproduto(); //salva o codigo do produto em uma variavel inteira
										// The description goes through Controle_Universal and is
										// read back when "Sim" is pressed, rather than taken from
										// produto.
										Controle_Universal.setDescricao(produto.getDescricao());
										
										thread_principal.post(new Runnable() {
											public void run()
											{
												// Shows quantity and description, e.g. "2X  "
												// followed by the product description, so the user
												// confirms exactly what will be added.
												alerta_Deseja_Incluir_na_Lista.setMessage(etQuantidadeDeProduto.getText()+"X  "+produto.getDescricao());
												alerta_Deseja_Incluir_na_Lista.setNeutralButton("Não", null);
												alerta_Deseja_Incluir_na_Lista.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														ItemPedido itemPedidos = new ItemPedido();
														itemPedidos.setDescricao(Controle_Universal.getDescricao());
														itemPedidos.setReferencia(Integer.valueOf(et_cod_produto.getText().toString()));
														itemPedidos.setCodigoProduto(codigoProduto);
														itemPedidos.setQuantidade(etQuantidadeDeProduto.getText().toString());
														itemPedidos.setObservacao(et_Obs.getText().toString());
														itemPedidos.setnMesa(Controle_Universal.getNumeroMesa());
														// Appending to lista and then calling setAdapter
														// both refreshes the ListView and attaches the
														// adapter the first time, when no list was restored.
														lista.add(itemPedidos);
														lvListaPedidos.setAdapter(adaptacaoListaPedidos);
														
														// Clearing the three fields readies the form for the
														// next item. The note is cleared too, so it never
														// carries over to another product.
														et_cod_produto.setText("");
														et_Obs.setText("");
														etQuantidadeDeProduto.setText("");
													}
												});
												// The progress dialog is closed before the
												// confirmation opens, so the two never stack.
												dialog_add_lista.dismiss();
												alerta_Deseja_Incluir_na_Lista.show();
												et_cod_produto.requestFocus();
											}
										});
									} else {
										// Reached when the code was not found. If check_in returns
										// true the product is reported as not registered;
										// otherwise the no-connection alert is shown. Either way
										// the code and quantity are cleared.
										if(dao.check_in(Comanda_Mesa_Activity.this)){
											thread_principal.post(new Runnable() {
												
												@Override
												public void run() {
													dialog_add_lista.dismiss();
													Toast.makeText(Comanda_Mesa_Activity.this, "Produto não cadastrado.", Toast.LENGTH_SHORT).show();
													et_cod_produto.setText("");
													etQuantidadeDeProduto.setText("");
													et_cod_produto.requestFocus();
												}
											});
										} else {
											thread_principal.post(new Runnable() {
												
												@Override
												public void run() {
													dialog_add_lista.dismiss();
													alerta_sem_coneccao.show();
													et_cod_produto.setText("");
													etQuantidadeDeProduto.setText("");
													et_cod_produto.requestFocus();
												}
											});
										}
									}
									/******************************************************************************************
						             * 							     onClick da lista de envio INICIO	            		  *
						             ******************************************************************************************/
									lvListaPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										
										@Override
										public void onItemClick(AdapterView<?> parent,
												View minhaView, final int posicao, long id) {
											thread_principal.post(new Runnable() {
												
												@Override
												public void run() {
													AlertDialog.Builder alerta_Deseja_Excluir_da_Lista =new AlertDialog.Builder(Comanda_Mesa_Activity.this);
													alerta_Deseja_Excluir_da_Lista.setTitle("Atenção!");
													alerta_Deseja_Excluir_da_Lista.setMessage("Deseja Excluir este item?");
													alerta_Deseja_Excluir_da_Lista.setNeutralButton("Não", null);
													alerta_Deseja_Excluir_da_Lista.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
														
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// posicao indexes directly into lista because the
															// adapter wraps that list. After removal, setAdapter
															// redraws the remaining rows.
															lista.remove(posicao);
															lvListaPedidos.setAdapter(adaptacaoListaPedidos);
															
														}
													});
													alerta_Deseja_Excluir_da_Lista.show();
												}
											});
											
										}
									});
									/******************************************************************************************
						             * 							     onClick da lista de envio FIM	     
						             *****************************************************************************************/
								} catch (Exception e) {
									// Any exception during the lookups, including a failed read of
									// server credentials, closes the progress dialog and shows the
									// no-connection alert.
									dialog_add_lista.dismiss();
									e.printStackTrace();
									thread_principal.post(new Runnable() {
										
										@Override
										public void run() {
											alerta_sem_coneccao.show();
										}
									});
								}
							}

						}.start();//-> Fim do Thread
					}//-> Fim else do campo de observação
				} else {
					Toast.makeText(Comanda_Mesa_Activity.this, "Incira uma quantidade valida.", Toast.LENGTH_SHORT).show();
					etQuantidadeDeProduto.setText("");				
				}//->Fim do else campo quantidade de produto
			}
		});// -> Fim botão Add envio
		/********************************************************************************************
		 * 							     Codigo para botão Add Lista FIM	                   		*
         ********************************************************************************************/
		
		
		/*****************************************************************************************
		 * 							      Botão comandar		   			  					 *
		 * ***************************************************************************************/
		btComandar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // cont ends up equal to lista.size(), and sending is offered only when at least
				 // one item is listed.
				 int cont =0;
				 for (ItemPedido linha : lista) {
						cont +=1;
					}
				if(cont > 0){
					// With three items this reads "3item na lista".
					Toast.makeText(Comanda_Mesa_Activity.this, cont+"item na lista", Toast.LENGTH_SHORT).show();
					alerta_Deseja_Comandar.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							final ComandaDAO_2 dao = new ComandaDAO_2();
							final BD bd = new BD(Comanda_Mesa_Activity.this);
							// A copy taken here on the UI thread is what gets sent, so adding or
							// removing rows meanwhile can't break the loop below.
							final ArrayList<ItemPedido> itens = new ArrayList<ItemPedido>(lista);
							new Thread(){
										public void run(){
											// The printer record serves two purposes: it is passed
											// to imprimirComanda, and its kitchen printer name is
											// shown in the success toast.
											final Impressao impressora = bd.buscar_impressao();
											AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
											
											// Each item is sent in its own call, and the loop goes
											// on after a failure. With three items, up to three
											// messages can appear, mixing "Lista Enviada" toasts
											// and the error alert.
											for( ItemPedido item : itens  ){
												Log.i("BT Comandar", "Item da Lista: "+item);
												boolean verificacao1 = dao.comandar(item.getnMesa(), 
														item.getReferencia(), 
														item.getCodigoProduto(),
														item.getQuantidade(), 
														item.getObservacao(),
														 Comanda_Mesa_Activity.this, 
														 acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(),
															acessoAoBancoServidor.getSenhaBD());
												
												if(verificacao1){
													thread_principal.post(new Runnable() {

														@Override
														public void run() {
															Toast.makeText(getApplicationContext(), "Lista Enviada", Toast.LENGTH_SHORT).show();
														}
													});
												} else {
													thread_principal.post(new Runnable() {
														
														@Override
														public void run() {
															Log.i("verificacao", "não foi");
															alerta_Impressora_null.show();
														}
													});
												}
											}
											
											// Printing is requested once for the whole table after
											// the loop, whatever the per-item results were.
											boolean verificacao = dao.imprimirComanda(Controle_Universal.getNumeroMesa(),impressora,
													Comanda_Mesa_Activity.this, acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(),
													acessoAoBancoServidor.getSenhaBD());
											
											if(verificacao){
												thread_principal.post(new Runnable() {
													
													@Override
													public void run() {
														Toast.makeText(Comanda_Mesa_Activity.this, "Enviou a Comandar para: "+ impressora.getImpressora_cosinha(), Toast.LENGTH_SHORT).show();
													}
												});
											} else {
												thread_principal.post(new Runnable() {
													
													@Override
													public void run() {
														Toast.makeText(Comanda_Mesa_Activity.this, "Não enviou Comandar", Toast.LENGTH_SHORT).show();
													}
												});
											}
											//********************* Esse Bloco fecha Activity
											Intent itClear_TOP =  new Intent (Comanda_Mesa_Activity.this, MainActivity.class);
											itClear_TOP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(itClear_TOP);
											//********************* Esse Bloco fecha Activity
										}
									}.start();
						}
					});
					alerta_Deseja_Comandar.show();
					etCodigoProduto.requestFocus();
				} else {
					AlertDialog.Builder alerta_lista_de_envio_vazia = new AlertDialog.Builder(Comanda_Mesa_Activity.this);
					alerta_lista_de_envio_vazia.setMessage("Lista de envio vazia!");
					alerta_lista_de_envio_vazia.setNeutralButton("Ok", null);
					alerta_lista_de_envio_vazia.show();
				}
			}
		});
		
	}//-> Fim Oncreate
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comanda__mesa_, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		switch (item.getItemId()) {
		// The up arrow enabled in onCreate leads here and returns to MainActivity the same way as
		// after sending.
		case android.R.id.home:
			
			Intent itClear_TOP =  new Intent (Comanda_Mesa_Activity.this, MainActivity.class);
			itClear_TOP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(itClear_TOP);
			break;
			
		case R.id.pesquisa:
			// The current list goes out as the "lista" extra, the key onCreate reads back. Because
			// finish() closes this screen, the list is carried only by that extra.
			Intent itPesquisa =  new Intent (Comanda_Mesa_Activity.this, Buscar_Produtos_Activity.class);
			for( ItemPedido l : lista ){
				Log.i("lista enviada",l.getDescricao());
			}
			itPesquisa.putExtra("lista",lista);
			startActivity(itPesquisa);
			finish();
			break;
			
		}

		// true is returned for every item id, including ones neither case handles.
		return true;
		
	}
}
