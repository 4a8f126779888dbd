/*
 * Each test stores the configuration and sets up tables on the in-process server through the DAO
 * or the helpers. It then drives one table screen, or calls the DAO directly, and checks table
 * states with validaMesa: 0 never opened, 1 open, 2 closed, 3 no server. Several tests stop the
 * server partway through to check the failure messages.
 */
package br.com.dalvenex.android.restaurante2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.dalvenex.android.restaurante2.controle.Controle_Universal;

/** Jobs 7, 8 and 13 to 16: checking, opening and closing tables, the partial bill, the ordered items. */
@RunWith(RobolectricTestRunner.class)
public class MesaTest extends ComServidor {

	private void pedir(int mesa, int referencia, int codproduto, String quantidade) {
		// pedir asserts each order succeeds, and it always sends an empty note.
		assertTrue(dao.comandar(mesa, referencia, codproduto, quantidade, "", contexto, PORTA_BD, USUARIO_BD, SENHA_BD));
	}

	@Test
	public void verificacaoLevaMesaAbertaAComandaEOfereceAbrirAsOutras() {
		configurar();
		abrirMesa(5);
		Tela_Verificacao_Mesa_Activity tela = Robolectric.setupActivity(Tela_Verificacao_Mesa_Activity.class);

		digitar(tela, R.id.etNumeroMesa, "1234");
		tela.findViewById(R.id.btValidaMesa).performClick();
		// The invalid-number toast is shown at once, so no wait is needed.
		assertEquals("Numero de mesa invalido!", ShadowToast.getTextOfLatestToast());

		digitar(tela, R.id.etNumeroMesa, "6");
		tela.findViewById(R.id.btValidaMesa).performClick();
		// Table 6 was never opened, so the screen offers to open it, and the table number is set
		// to 6 for the next screen.
		confirmar("Deseja abrir mesa?");
		proxima(tela, Abrir_Mesa_Activity_2.class);
		assertEquals(6, Controle_Universal.getNumeroMesa());

		digitar(tela, R.id.etNumeroMesa, "5");
		tela.findViewById(R.id.btValidaMesa).performClick();
		// Table 5 is open, so the screen goes straight to the order screen.
		proxima(tela, Comanda_Mesa_Activity.class);
		assertEquals(5, Controle_Universal.getNumeroMesa());
	}

	@Test
	public void abrirMesaComGarcomValidoAbreAMesaEVaiParaAComanda() {
		configurar();
		Controle_Universal.setNumeroMesa(9);
		Abrir_Mesa_Activity_2 tela = Robolectric.setupActivity(Abrir_Mesa_Activity_2.class);
		// Controle_Universal must be set before the screen is built, because the label is filled
		// from it.
		assertEquals("Mesa 9", ((TextView) tela.findViewById(R.id.tvNumeroDaMesa)).getText().toString());

		tela.findViewById(R.id.btAbrirMesa).performClick();
		alerta("Imforme o codigo do Garçom...");

		digitar(tela, R.id.etCodigoGarcom, "77");
		digitar(tela, R.id.etQtd_PessoasNaMesa, "3");
		tela.findViewById(R.id.btAbrirMesa).performClick();
		esperar(() -> ShadowToast.showedToast("Código de garçom invalido"));
		// A refused waiter code leaves the table never opened.
		assertEquals(0, validaMesa(9));

		// The same toast text was already shown, so the test waits on the toast count instead.
		// 99999999999 is above the int maximum of 2147483647 and must be refused the same way,
		// without leaving the progress dialog open.
		int toasts = ShadowToast.shownToastCount();
		digitar(tela, R.id.etCodigoGarcom, "99999999999");
		tela.findViewById(R.id.btAbrirMesa).performClick();
		esperar(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Código de garçom invalido", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		digitar(tela, R.id.etCodigoGarcom, "1");
		tela.findViewById(R.id.btAbrirMesa).performClick();
		proxima(tela, Comanda_Mesa_Activity.class);
		assertEquals(1, validaMesa(9));
	}

	@Test
	public void imprimirParcialNoBalcaoOuAvisaMesaNaoAberta() {
		configurar();
		abrirMesa(7);
		pedir(7, 101, 1, "2");
		Imprimir_Parcial_Activity tela = Robolectric.setupActivity(Imprimir_Parcial_Activity.class);

		digitar(tela, R.id.etNumeroMesa, "7");
		tela.findViewById(R.id.btImprimirParcial).performClick();
		esperar(() -> ShadowToast.showedToast("Enviou a parcial para: Balcao"));
		String impressao = servidor.impressoes.get(servidor.impressoes.size() - 1);
		// Two units of product 101 at 5.00 each give TOTAL: 10.00, printed on the counter printer.
		assertTrue(impressao, impressao.startsWith("[Balcao]") && impressao.contains("TOTAL: 10.00"));

		digitar(tela, R.id.etNumeroMesa, "8");
		tela.findViewById(R.id.btImprimirParcial).performClick();
		esperar(() -> ShadowToast.showedToast("A mesa informada não está aberta..."));
		// Table 8 is not open, so no second print is recorded.
		assertEquals(1, servidor.impressoes.size());
	}

	@Test
	public void exibirMostraAParcialNaTela() {
		configurar();
		abrirMesa(7);
		pedir(7, 101, 1, "2");
		pedir(7, 301, 5, "1");
		Imprimir_Parcial_Activity tela = Robolectric.setupActivity(Imprimir_Parcial_Activity.class);
		digitar(tela, R.id.etNumeroMesa, "7");
		tela.findViewById(R.id.btExibir).performClick();

		Intent intent = proxima(tela, Visao_da_Parcial_Activity.class);
		Visao_da_Parcial_Activity visao = Robolectric.buildActivity(Visao_da_Parcial_Activity.class, intent).setup().get();
		TextView tvComandaTela = visao.findViewById(R.id.tvComandaTela);
		esperar(() -> tvComandaTela.getText().length() > 0);
		String texto = tvComandaTela.getText().toString();
		// 2 × 5.00 = 10.00 plus 1 × 7.00 = 7.00 gives TOTAL: 17.00, with the restaurant name saved
		// by configurar.
		assertTrue(texto, texto.contains("Cantina") && texto.contains("2 x Suco de laranja  5.00  10.00")
				&& texto.contains("1 x Pudim de leite  7.00  7.00") && texto.contains("TOTAL: 17.00"));

		servidor.parar();
		// The same intent builds a fresh screen after the server stops; it must report the failure
		// and close its dialog.
		Robolectric.buildActivity(Visao_da_Parcial_Activity.class, intent).setup();
		esperar(() -> ShadowToast.showedToast("Não foi possivel conectar com o servidor"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fecharMesaFechaUmaVezSo() {
		configurar();
		abrirMesa(3);
		Fechar_Mesa_Activity tela = Robolectric.setupActivity(Fechar_Mesa_Activity.class);
		tela.findViewById(R.id.btFecharMesa).performClick();
		alerta("Imforme o numero da mesa...");

		digitar(tela, R.id.etNumeroDaMesa, "3");
		tela.findViewById(R.id.btFecharMesa).performClick();
		alerta("Mesa Fechada com sucesso!");
		// A closed table reports 2.
		assertEquals(2, validaMesa(3));

		digitar(tela, R.id.etNumeroDaMesa, "3");
		tela.findViewById(R.id.btFecharMesa).performClick();
		// A second close of the same table fails.
		alerta("Deu errado!");
	}

	@Test
	public void pedidosFeitosListaOsItensDaMesa() {
		configurar();
		abrirMesa(4);
		pedir(4, 101, 1, "2");
		pedir(4, 202, 4, "1");
		// The table number reaches the screen as the int extra "numero_da_mesa".
		Intent intent = new Intent(contexto, Pedidos_Feitos_Activity.class).putExtra("numero_da_mesa", 4);
		Pedidos_Feitos_Activity tela = Robolectric.buildActivity(Pedidos_Feitos_Activity.class, intent).setup().get();
		ListView lista = tela.findViewById(R.id.lvPedidosFeitos);
		esperar(() -> lista.getAdapter() != null);
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("2 x Suco de laranja", lista.getAdapter().getItem(0).toString());
		assertEquals("1 x Picanha na chapa", lista.getAdapter().getItem(1).toString());

		// After the server stops, a new screen must show the connection failure toast.
		servidor.parar();
		Robolectric.buildActivity(Pedidos_Feitos_Activity.class, intent).setup();
		esperar(() -> ShadowToast.showedToast("Não foi possivel conectar com o servidor"));
	}

	@Test
	public void validaMesaDizNuncaAbertaAbertaFechadaESemServidor() {
		configurar();
		assertEquals(0, validaMesa(2));
		abrirMesa(2);
		assertEquals(1, validaMesa(2));
		// Reopening an open table is refused.
		assertFalse(dao.abrirMesa(2, 2, 1, contexto, PORTA_BD, USUARIO_BD, SENHA_BD));
		assertTrue(dao.fecharMesa(2, contexto, PORTA_BD, USUARIO_BD, SENHA_BD));
		assertEquals(2, validaMesa(2));
		// An order on a closed table is refused.
		assertFalse(dao.comandar(2, 101, 1, "1", "", contexto, PORTA_BD, USUARIO_BD, SENHA_BD));
		servidor.parar();
		// With the server stopped, validaMesa returns 3 and check_in returns false.
		assertEquals(3, validaMesa(2));
		assertFalse(dao.check_in(contexto));
	}
}
