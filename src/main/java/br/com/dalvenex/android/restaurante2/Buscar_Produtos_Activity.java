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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.classes.ItemPedido;
import br.com.dalvenex.android.restaurante2.classes.Produtos;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

import java.util.ArrayList;

/**
 * Searches products on the server by name or code and lists them. Tapping a row, after
 * confirmation, sends the product reference to Comanda_Mesa_Activity. The order list received in
 * extra "lista" goes back along with it.
 */
public class Buscar_Produtos_Activity extends Activity {
	
	/**
	 * Static, so these fields are shared by every instance and overwritten by each onCreate.
	 */
	static ListView lvExibirPesquisa; //List view onde os itens serão listados
	static EditText etPesquisaPorNome;
	/**
	 * Replaced on the worker thread by each search and read on the main thread to build the
	 * adapter. The row click reads the adapter shown, not this list.
	 */
	ArrayList <Produtos> lista = new ArrayList<Produtos>();
	Handler thread_principal = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscar_produtos);
		
		
		//Recebe a lista
		@SuppressWarnings("unchecked")
		final ArrayList<ItemPedido> listapararetorno = (ArrayList<ItemPedido>) getIntent().getSerializableExtra("lista");
		
		//Instanciação da action bar (barra:código referênte ao icone do app
		//seta para navegar pelas activity's)
		final ActionBar barra_de_Ação = getActionBar();
		//seta do cabeçalho
		barra_de_Ação.setDisplayHomeAsUpEnabled(true);

		//esconde o teclado virtual do celular nessa activity
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//instanciação dos componentes
		Button btBuscar_por_nome = (Button) findViewById(R.id.btBuscarPorNome);
		lvExibirPesquisa = (ListView) findViewById(R.id.lvExibirPesquisa);
		etPesquisaPorNome = (EditText) findViewById(R.id.etPesquisaPorNome);
		
		/*---------------------- alerta AO CLICAR EM ADICIONAR ITEM NA LISTA ---------------------------*/
		AlertDialog.Builder alerta_Adicionar_Item = new Builder(this);
		alerta_Adicionar_Item.setMessage("Adicionar item ao pedido?");
		alerta_Adicionar_Item.setNeutralButton("Não", null);
		
//--------------------ALERTA QUE NÃO DEIXA USAR O ENTER --------------------------------------------
		AlertDialog.Builder alerta_botão_enter = new Builder(this);
		alerta_botão_enter.setTitle("ATENÇÃO!");
		alerta_botão_enter.setMessage("Não use ENTER neste campo");
		// Confirming the alert clears the search field.
		alerta_botão_enter.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				etPesquisaPorNome.setText("");
			}
		});
		
		//AlertDialog SEM CONECÇÃO
		AlertDialog.Builder alerta_sem_coneccao = new Builder(this);
		alerta_sem_coneccao.setIcon(R.drawable.sem_conetion);
		alerta_sem_coneccao.setMessage("Sem conecção no momoneto.");
		alerta_sem_coneccao.setNeutralButton("Ok", null);
		
		//PROGRESS DIALOG DE LOADING
		final ProgressDialog dialog = new ProgressDialog(this);
		// Setting Title
		dialog.setTitle("Carregando lista");
		// Setting Message
		dialog.setMessage("Por favor, aguarde...");        		             
		// permite cancelar o dialog
		dialog.setCancelable(true);
		// progresso indeterminado
		dialog.setIndeterminate(true);
		
		//exibe o alerta quando o ENTER for pressionado no campo de pesquisa
		etPesquisaPorNome.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// For the Enter branch, only ACTION_DOWN triggers the alert, so one press shows it
				// once rather than for both down and up. Returning false leaves the key to the
				// field's default handling. The field sets no imeOptions, so the keyboard's search or
				// done action arrives here as that ENTER too.
				if((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					alerta_botão_enter.show();
				}return false;
			}
		});
		
		//onClick do botão
		btBuscar_por_nome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ComandaDAO_2 dao = new ComandaDAO_2();
				
				// The dialog is shown before the thread starts. Every result path posted back
				// dismisses it.
				dialog.show();
				try{
					Thread t = new Thread() {
						@Override
						public void run() {
							if(etPesquisaPorNome.getText().toString() != null){
								final BD bd = new BD(Buscar_Produtos_Activity.this);		
								final AcessoAoBancoServidor acessoAoBancoServidor = bd.buscar_LoginSenhaBandoDadosDoServidor();
								
								//cria uma array list e passa a lista de produtos para ela
								lista = dao.buscarPorNome_Codigo(etPesquisaPorNome.getText().toString(), Buscar_Produtos_Activity.this,
										acessoAoBancoServidor.getPortaBD(), acessoAoBancoServidor.getUsuarioBD(),
										acessoAoBancoServidor.getSenhaBD());
								//cria um adapter para exibir a lista no ListView
								thread_principal.post(new Runnable() {
									public void run() {
										try {
											
											ArrayAdapter<Produtos> adaptacaoProdutos = new ArrayAdapter<Produtos>(Buscar_Produtos_Activity.this,
													android.R.layout.simple_expandable_list_item_1, lista);
											
												// Logs each description. If the search returned
												// null, getCount() throws here, and the catch below
												// shows the not-found alert instead of a list.
												for(int i=0; i<adaptacaoProdutos.getCount() ; i++){
													Log.v(">>> TESTE", adaptacaoProdutos.getItem(i).getDescricao());
												}
											lvExibirPesquisa.setAdapter(adaptacaoProdutos);
											dialog.dismiss();
											
										} catch (NullPointerException e) {
											AlertDialog.Builder alerta = new AlertDialog.Builder(Buscar_Produtos_Activity.this);
											alerta.setMessage("Não foi possivel encontrar o item.");
											alerta.setNeutralButton("OK", null);
											dialog.dismiss();
											alerta.show();
										}
											}
										});
									}
								}
					}; t.start();
				
				}catch (Exception e) {
					e.printStackTrace();
					
					final boolean resposta_check_in = dao.check_in(Buscar_Produtos_Activity.this);
					if(resposta_check_in) {
						thread_principal.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								//avisa ao usuario que o código esta errado
								Toast.makeText(Buscar_Produtos_Activity.this,"Produto não cadastrado", Toast.LENGTH_SHORT).show();
								//cria uma array list e passa a lista de produtos para ela
								lista = new ArrayList<Produtos>();
								//cria um adapter para exibir a lista no ListView
								ArrayAdapter<Produtos> adaptacaoProdutos = new ArrayAdapter<Produtos>(Buscar_Produtos_Activity.this,
										android.R.layout.simple_expandable_list_item_1, lista);
								lvExibirPesquisa.setAdapter(adaptacaoProdutos);
													
								}															
							});
						// se não houver conecção
					}else{
						thread_principal.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								//avisa ao usuario que não há conecção
								alerta_sem_coneccao.show();
								//cria uma array list e passa a lista de produtos para ela
								lista = new ArrayList<Produtos>();
								//cria um adapter para exibir a lista no ListView
								ArrayAdapter<Produtos> adaptacaoProdutos = new ArrayAdapter<Produtos>(Buscar_Produtos_Activity.this,
										android.R.layout.simple_expandable_list_item_1, lista);
								lvExibirPesquisa.setAdapter(adaptacaoProdutos);
							}
						});
					}
				}
				
				/**
				 * Caso uma das linhas da lista seja acionada, o item passará para a tela de comanda da mesa
				 */
				lvExibirPesquisa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View minhaView,
							final int posicao, long id) {
						
						// The shared builder gets a new positive button on every tap. "Sim"
						// therefore always acts on the row tapped last.
						alerta_Adicionar_Item.setPositiveButton("Sim", new AlertDialog.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// The row comes from the adapter shown: a later search that finds
								// nothing leaves it in place while lista becomes null.
								Produtos objeto = (Produtos) adapter.getItemAtPosition(posicao);
								
								
								Intent intent1=new Intent(Buscar_Produtos_Activity.this,Comanda_Mesa_Activity.class);
								// The receiving activity looks these values up by these key
								// strings, so a key changed here alone breaks the hand-off.
								intent1.putExtra("transf. codproduto",objeto.getReferencia());
                                intent1.putExtra("lista",listapararetorno);
								startActivity(intent1);
								// Finishing means back from the comanda screen skips this search
								// screen.
								finish();
							}
						});
						
						alerta_Adicionar_Item.show();
						
					}
				});
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.buscar_por_nome, menu);
		return true;
	}
	/**
	 * metodo que captura o item selecionado na action bar
	 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// seta para navegar pelas activity's 
			switch(item.getItemId()){
			case android.R.id.home:
					finish();
					break;
		}
			// Returns true for every item, so all menu selections count as handled without
			// reaching super.
			return true;
	}

	

}
