package br.com.dalvenex.android.restaurante2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import br.com.dalvenex.android.restaurante2.classes.Buscar_URL;

/** Jobs 1 to 4 and 17: the home screen, its buttons, the login gate and Buscar_URL. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends ComServidor {

	private static Class<?> proxima(Activity activity) {
		esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return classe(shadowOf(activity).getNextStartedActivity());
	}

	private static Class<?> classe(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void inicioMostraBotoesEMenuConfiguracaoAbreLogin() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(main.findViewById(R.id.btComandaMesa).isShown());
		assertTrue(main.findViewById(R.id.btImprimirParcial).isShown());

		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.ajuda));
		assertEquals("Ajuda", ShadowToast.getTextOfLatestToast());
		main.onOptionsItemSelected(menu.findItem(R.id.configuracao));
		assertEquals(Login_Activity.class, proxima(main));
	}

	@Test
	public void botoesDoInicioAbremSuasTelasComServidor() {
		configurar();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btComandaMesa).performClick();
		assertEquals(Tela_Verificacao_Mesa_Activity.class, proxima(main));
		main.findViewById(R.id.btImprimirParcial).performClick();
		assertEquals(Imprimir_Parcial_Activity.class, proxima(main));
	}

	@Test
	public void semServidorAlertaEOkAbreLogin() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btComandaMesa).performClick();
		confirmar("SEM ACESSO AO SERVIDOR!");
		assertEquals(Login_Activity.class, proxima(main));
	}

	@Test
	public void loginSemNadaGuardadoAbreConfiguracao() {
		Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
		login.findViewById(R.id.btEntrar).performClick();
		assertEquals(Configuracao_Activity.class, proxima(login));
	}

	@Test
	public void loginGuardadoRecusaSenhaErradaEAceitaACerta() {
		configurar();
		Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
		EditText etLogin = login.findViewById(R.id.etLogin);
		EditText etSenha = login.findViewById(R.id.etSenha);

		login.findViewById(R.id.btEntrar).performClick();
		alerta("CAMPO VAZIO!");

		etLogin.setText(USUARIO_BD);
		etSenha.setText("errada");
		login.findViewById(R.id.btEntrar).performClick();
		assertEquals("Login ou senha incorretos", ShadowToast.getTextOfLatestToast());
		assertEquals("", etSenha.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());

		etSenha.setText(SENHA_BD);
		login.findViewById(R.id.btEntrar).performClick();
		assertEquals(Configuracao_Activity.class, proxima(login));
	}

	@Test
	public void buscarURLLePrimeiraLinhaDeExURL() throws Exception {
		File arquivo = new File(Environment.getExternalStorageDirectory(), "exURL");
		assertNull(new Buscar_URL().buscar_URL());
		arquivo.getParentFile().mkdirs();
		try (FileWriter escritor = new FileWriter(arquivo)) {
			escritor.write("http://127.0.0.1:8080/Restaurante\nsegunda linha\n");
		}
		assertEquals("http://127.0.0.1:8080/Restaurante", new Buscar_URL().buscar_URL());
	}
}
