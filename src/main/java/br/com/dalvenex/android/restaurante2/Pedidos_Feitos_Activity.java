package br.com.dalvenex.android.restaurante2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.classes.Pedido_Produto;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;

import java.util.ArrayList;

/**
 * Lists the orders already placed for the table number passed in the intent, loaded on a worker
 * thread.
 */
public class Pedidos_Feitos_Activity extends Activity {
	Handler thread_principal =new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedidos__feitos);
		
		final Intent itpedidos_feitos_2 = getIntent();
		// A missing extra yields 0, which the check below treats as no table, so nothing is
		// loaded.
		final int transf_numero_da_mesa=itpedidos_feitos_2.getIntExtra("numero_da_mesa",0);
		final ListView lvPedidosFeitos=(ListView) findViewById(R.id.lvPedidosFeitos);
		
		ActionBar barra_de_Ação=getActionBar();
		barra_de_Ação.setDisplayHomeAsUpEnabled(true);//exibe o icone na toolbar
		
			
		if(transf_numero_da_mesa != 0){//verifica se o conteudo é diferente de zero
			
			new Thread(){
				@Override
				public void run(){
					try{
						ComandaDAO_2 dao=new ComandaDAO_2();
						ArrayList<Pedido_Produto> lista_de_pedidos;
						BD bd=new BD(Pedidos_Feitos_Activity.this);
						// Port, user and password of the server database come from BD and are sent
						// with the request.
						AcessoAoBancoServidor acessoAoBancoServidor=bd.buscar_LoginSenhaBandoDadosDoServidor();
						Log.v("Numero da mesa salva","Numero da mesa "+ transf_numero_da_mesa);
						
						lista_de_pedidos=dao.pedidos_feitos(transf_numero_da_mesa, Pedidos_Feitos_Activity.this,acessoAoBancoServidor.getPortaBD(),acessoAoBancoServidor.getUsuarioBD(),acessoAoBancoServidor.getSenhaBD());
						
						for(Pedido_Produto pedido_Produto:lista_de_pedidos){
							Log.v("Pedidos_Feitos_Activity","veio:  "+ (int)pedido_Produto.getQuantidade());
						}
							 
				/* adapter utilisado para fazer os vinculos dos dados contidos em 
				 * *ArrayList: lista_de_pedidos 
				 *
				 * para cada *View posso associar um conteudo.
				*/
						final ArrayAdapter<Pedido_Produto> adapter=new ArrayAdapter<Pedido_Produto>(Pedidos_Feitos_Activity.this, android.R.layout.simple_list_item_1,lista_de_pedidos);
						
						 // The adapter is built on the worker, but setAdapter must run on the UI
						 // thread, so it is posted through the handler.
						 thread_principal.post(new Runnable() {
							 @Override
		                        public void run() {
									
	    							 lvPedidosFeitos.setAdapter(adapter);
		                        }
							});
						
					}catch(Exception e){
						// A failed request or lookup is told to the user, so it is not taken for a
						// table with no orders.
						e.printStackTrace();
						thread_principal.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Pedidos_Feitos_Activity.this, "Não foi possivel conectar com o servidor", Toast.LENGTH_LONG).show();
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
		getMenuInflater().inflate(R.menu.pedidos__feitos_, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			//BOTÂO VOLTAR
			case android.R.id.home:
				// Closes this screen and returns to the previous one instead of starting a new
				// instance.
				finish();
	    		break;
		}
		
		return true;
		
	}
	
	
	
	
}
