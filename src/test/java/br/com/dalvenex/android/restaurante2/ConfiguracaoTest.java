/*
 * Each test opens the settings screen, enters the in-process server's address, and waits until the
 * printer spinners are filled. It then checks what BD stored and how the screen reacts. conectar
 * holds the shared steps and keeps the started screen in tela.
 */
package br.com.dalvenex.android.restaurante2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.classes.Impressao;
import br.com.dalvenex.android.restaurante2.sqLite.BD;

/** Jobs 5 and 6: the settings screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoTest extends ComServidor {

	private Configuracao_Activity tela;

	/** Types the server's address and presses Enter in the port field, as the user does. */
	private void conectar() {
		tela = Robolectric.setupActivity(Configuracao_Activity.class);
		digitar(tela, R.id.etIp, "127.0.0.1");
		EditText etPorta = tela.findViewById(R.id.etPorta);
		etPorta.setText("" + porta);
		// Pressing Enter in the port field starts the server call; no button is involved.
		etPorta.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Spinner spinner2 = tela.findViewById(R.id.spinner2);
		// spinner2 only gets an adapter once the printer list has arrived, so its presence marks
		// the end of the call.
		esperar(() -> spinner2.getAdapter() != null);
	}

	@Test
	public void enterNaPortaGuardaURLEPreencheAsImpressoras() {
		conectar();
		for (int id : new int[] { R.id.spinner1, R.id.spinner2 }) {
			Spinner spinner = tela.findViewById(id);
			assertEquals(2, spinner.getCount());
			assertEquals("Balcao", spinner.getItemAtPosition(0));
			assertEquals("Cozinha", spinner.getItemAtPosition(1));
		}
		assertEquals("http://127.0.0.1:" + porta + "/Restaurante/services/ComandaDAO_2?wsdl", new BD(tela).buscar().getIp());
	}

	@Test
	public void salvarGuardaImpressorasNomeELoginEFecha() {
		conectar();
		((Spinner) tela.findViewById(R.id.spinner2)).setSelection(1);
		digitar(tela, R.id.etNomeRestaurante, "Cantina");
		digitar(tela, R.id.etPortaBanco, PORTA_BD);
		digitar(tela, R.id.etUsuarioBanco, USUARIO_BD);
		digitar(tela, R.id.etSenhaBanco, SENHA_BD);
		tela.findViewById(R.id.btSalvar).performClick();
		// The screen finishes after saving, which marks the end of the save.
		esperar(() -> tela.isFinishing());

		BD bd = new BD(tela);
		Impressao impressao = bd.buscar_impressao();
		assertEquals("Balcao", impressao.getImpressora_balcao());
		assertEquals("Cozinha", impressao.getImpressora_cosinha());
		assertEquals("Cantina", impressao.getNome_restaurante());
		AcessoAoBancoServidor login = bd.buscar_LoginSenhaBandoDadosDoServidor();
		assertEquals(PORTA_BD, login.getPortaBD());
		assertEquals(USUARIO_BD, login.getUsuarioBD());
		assertEquals(SENHA_BD, login.getSenhaBD());
		esperar(() -> ShadowToast.showedToast("Nome no restalrante: Cantina"));
	}

	@Test
	public void salvarSemUsuarioDoBancoPerguntaPorEle() {
		conectar();
		digitar(tela, R.id.etPortaBanco, PORTA_BD);
		digitar(tela, R.id.etSenhaBanco, SENHA_BD);
		tela.findViewById(R.id.btSalvar).performClick();
		// The missing user is reported and nothing is stored.
		esperar(() -> ShadowToast.showedToast("Qual o usuario do banco?"));
		assertTrue(new BD(tela).buscar_LoginSenhaBandoDadosDoServidor().getUsuarioBD() == null);
		assertFalse(tela.findViewById(R.id.etNomeRestaurante).isShown());
		long limite = System.currentTimeMillis() + 1000;
		// This waits at most 1 s to show that the screen does not close on its own after the
		// refusal.
		esperar(() -> tela.isFinishing() || System.currentTimeMillis() > limite);
		assertFalse(tela.isFinishing());
	}
}
