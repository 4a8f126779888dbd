package br.com.dalvenex.android.restaurante2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import br.com.dalvenex.android.restaurante2.classes.IP_Servico;
import br.com.dalvenex.android.restaurante2.classes.Impressao;
import br.com.dalvenex.android.restaurante2.sqLite.BD;
import br.com.dalvenex.android.restaurante2.webService.ComandaDAO_2;
import restaurante.ServidorRestaurante;

/** Starts the stand-in server in-process on a free loopback port for each test. */
public abstract class ComServidor {
	static final String PORTA_BD = "5432", USUARIO_BD = "garcom", SENHA_BD = "restaurante";

	protected ServidorRestaurante servidor;
	protected int porta;
	protected final Context contexto = RuntimeEnvironment.getApplication();
	protected final ComandaDAO_2 dao = new ComandaDAO_2();

	@Before
	public void iniciarServidor() throws Exception {
		servidor = new ServidorRestaurante("stubs/dados.properties");
		porta = servidor.iniciar(0);
	}

	@After
	public void pararServidor() {
		servidor.parar();
	}

	/** Stores what the settings screen stores: URL, printers, restaurant name and database login. */
	protected void configurar() {
		BD bd = new BD(contexto);
		IP_Servico ip = new IP_Servico();
		ip.setIp("127.0.0.1");
		ip.setPorta("" + porta);
		bd.inserir(ip);
		Impressao impressao = new Impressao();
		impressao.setImpressora_balcao("Balcao");
		impressao.setImpressora_cosinha("Cozinha");
		impressao.setNome_restaurante("Cantina");
		bd.atualizar_Impressao(impressao);
		bd.atualizar_LoginSenhaBancoServidor(PORTA_BD, USUARIO_BD, SENHA_BD);
	}

	protected void abrirMesa(int mesa) {
		if (!dao.abrirMesa(mesa, 2, 1, contexto, PORTA_BD, USUARIO_BD, SENHA_BD)) {
			fail("mesa " + mesa + " não abriu");
		}
	}

	protected int validaMesa(int mesa) {
		return dao.validaMesa(mesa, contexto, PORTA_BD, USUARIO_BD, SENHA_BD);
	}

	/** Idles the main looper until the condition holds, while worker threads run. */
	static void esperar(BooleanSupplier condicao) {
		long limite = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				fail("a condição não foi atingida a tempo");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a showing alert with that message (or title) and returns it. */
	static AlertDialog alerta(String texto) {
		esperar(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing()
					&& (texto.equals("" + shadowOf(d).getMessage()) || texto.equals("" + shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the positive button of that alert; its listener runs once the main looper idles. */
	static void confirmar(String texto) {
		alerta(texto).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void digitar(Activity tela, int id, String valor) {
		((EditText) tela.findViewById(id)).setText(valor);
	}

	/** Waits for the next activity the screen starts, checks which one it is and returns its intent. */
	static Intent proxima(Activity tela, Class<?> esperada) {
		esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
		Intent intent = shadowOf(tela).getNextStartedActivity();
		assertEquals(esperada.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
