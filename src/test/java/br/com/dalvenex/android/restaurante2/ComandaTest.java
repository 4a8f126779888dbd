/*
 * Each test starts from an open table 5 with the order screen already running against the
 * in-process server. It drives the screen the way a user does: type, press, then confirm the
 * dialog. Results are checked in the screen's list and in what the server recorded. The helpers
 * adicionar and comanda hold the shared steps; comanda also re-points the view fields whenever a
 * new order screen is built.
 */
package br.com.dalvenex.android.restaurante2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.dalvenex.android.restaurante2.classes.Pedido_Produto;
import br.com.dalvenex.android.restaurante2.controle.Controle_Universal;

/** Jobs 9 to 12: the order screen of an open table and the product search. */
@RunWith(RobolectricTestRunner.class)
public class ComandaTest extends ComServidor {

	private Comanda_Mesa_Activity tela;
	private EditText etCodigo;
	private ListView lista;

	@Before
	public void abrirComanda() {
		// The order matters: the configuration must exist before the server call, and the table
		// must be open and chosen before the screen is created.
		configurar();
		abrirMesa(5);
		Controle_Universal.setNumeroMesa(5);
		comanda(Robolectric.setupActivity(Comanda_Mesa_Activity.class));
	}

	private void comanda(Comanda_Mesa_Activity activity) {
		tela = activity;
		etCodigo = tela.findViewById(R.id.etCodigoProduto);
		lista = tela.findViewById(R.id.lvListaPedidos);
	}

	private void adicionar(String codigo, String quantidade, String descricao) {
		etCodigo.setText(codigo);
		digitar(tela, R.id.etQuantidadeDeProduto, quantidade);
		tela.findViewById(R.id.btAddLista).performClick();
		// The confirmation dialog shows the row text, e.g. "2X  Suco de laranja" for code 101 with
		// quantity 2.
		confirmar(quantidade + "X  " + descricao);
	}

	@Test
	public void sairDoCodigoMostraODescricaoOuLimpaOCodigo() {
		EditText etQuantidade = tela.findViewById(R.id.etQuantidadeDeProduto);
		etCodigo.setText("201");
		// Moving focus away from the code field is what triggers the lookup; the toast shows the
		// product description.
		etQuantidade.requestFocus();
		esperar(() -> ShadowToast.showedToast("Prato feito"));

		etCodigo.requestFocus();
		etCodigo.setText("999");
		etQuantidade.requestFocus();
		esperar(() -> ShadowToast.showedToast("Não foi possivel encontrar o produto."));
		// An unknown code clears the field.
		assertEquals("", etCodigo.getText().toString());
	}

	@Test
	public void adicionaDoisItensERemoveUmTocandoNaLinha() {
		adicionar("101", "2", "Suco de laranja");
		adicionar("201", "1", "Prato feito");
		assertEquals(2, lista.getAdapter().getCount());

		// Tapping row 0 and confirming removes the first item, so only the second one remains.
		lista.performItemClick(null, 0, 0);
		confirmar("Deseja Excluir este item?");
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("1X  Prato feito", lista.getAdapter().getItem(0).toString());

		etCodigo.setText("999");
		digitar(tela, R.id.etQuantidadeDeProduto, "1");
		tela.findViewById(R.id.btAddLista).performClick();
		// An unknown code is refused with a toast and nothing is added.
		esperar(() -> ShadowToast.showedToast("Produto não cadastrado."));
		assertEquals(1, lista.getAdapter().getCount());
	}

	@Test
	public void comandarEnviaOsItensEImprimeNaCozinha() {
		tela.findViewById(R.id.btComandar).performClick();
		// Pressing Comandar with an empty list only shows an alert.
		alerta("Lista de envio vazia!");

		adicionar("101", "2", "Suco de laranja");
		// The note typed here belongs to the item added next, which is why the kitchen print shows
		// "(sem gelo)" on the pudding.
		digitar(tela, R.id.etObservacao, "sem gelo");
		adicionar("301", "1", "Pudim de leite");
		tela.findViewById(R.id.btComandar).performClick();
		confirmar("Deseja comandar?");
		proxima(tela, MainActivity.class);

		List<Pedido_Produto> pedidos = dao.pedidos_feitos(5, contexto, PORTA_BD, USUARIO_BD, SENHA_BD);
		// Quantities come back as doubles and are shown as whole numbers by Pedido_Produto.
		assertEquals("[2 x Suco de laranja, 1 x Pudim de leite]", pedidos.toString());
		assertEquals("[Cozinha]\nCOMANDA - Mesa 5\n2 x Suco de laranja\n1 x Pudim de leite (sem gelo)\n",
				servidor.impressoes.get(0));
	}

	@Test
	public void pesquisaDevolveOCodigoEscolhidoEMantemALista() {
		adicionar("101", "2", "Suco de laranja");
		tela.onOptionsItemSelected(new RoboMenuItem(R.id.pesquisa));
		Buscar_Produtos_Activity busca = Robolectric.buildActivity(Buscar_Produtos_Activity.class, proxima(tela, Buscar_Produtos_Activity.class)).setup().get();
		EditText etPesquisa = busca.findViewById(R.id.etPesquisaPorNome);
		ListView achados = busca.findViewById(R.id.lvExibirPesquisa);

		etPesquisa.setText("DE");
		busca.findViewById(R.id.btBuscarPorNome).performClick();
		// "DE" matches two products; the wait ends once both rows are listed.
		esperar(() -> achados.getAdapter() != null && achados.getAdapter().getCount() == 2);

		etPesquisa.setText("xyz");
		busca.findViewById(R.id.btBuscarPorNome).performClick();
		alerta("Não foi possivel encontrar o item.");
		// This click relies on the two earlier results still being listed after the failed search;
		// the second row carries code 301.
		achados.performItemClick(null, 1, 1);
		confirmar("Adicionar item ao pedido?");

		// The search screen hands back an intent for a new order screen, which must carry both the
		// chosen code and the existing list.
		comanda(Robolectric.buildActivity(Comanda_Mesa_Activity.class, proxima(busca, Comanda_Mesa_Activity.class)).setup().get());
		assertEquals("301", etCodigo.getText().toString());
		assertEquals(1, lista.getAdapter().getCount());
		assertTrue(lista.getAdapter().getItem(0).toString().startsWith("2X  Suco de laranja"));
	}
}
