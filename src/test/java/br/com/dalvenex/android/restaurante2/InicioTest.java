/*
 * Covers the home screen, the login gate in front of the settings, and reading the URL file. Tests
 * that press home buttons without calling configurar exercise the case where nothing is stored.
 * The login tests run against the credentials configurar saves, and the last test writes the file
 * that Buscar_URL reads.
 */
package br.com.dalvenex.android.restaurante2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	@Test
	public void inicioMostraBotoesEMenuConfiguracaoAbreLogin() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(main.findViewById(R.id.btComandaMesa).isShown());
		assertTrue(main.findViewById(R.id.btImprimirParcial).isShown());

		RoboMenu menu = new RoboMenu(main);
		// The menu must be filled before findItem can return its items.
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.ajuda));
		assertEquals("Ajuda", ShadowToast.getTextOfLatestToast());
		main.onOptionsItemSelected(menu.findItem(R.id.configuracao));
		proxima(main, Login_Activity.class);
	}

	@Test
	public void botoesDoInicioAbremSuasTelasComServidor() {
		configurar();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btComandaMesa).performClick();
		proxima(main, Tela_Verificacao_Mesa_Activity.class);
		main.findViewById(R.id.btImprimirParcial).performClick();
		proxima(main, Imprimir_Parcial_Activity.class);
	}

	@Test
	public void semServidorAlertaEOkAbreLogin() {
		// Without configurar nothing is stored, so the home button cannot reach the server.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btComandaMesa).performClick();
		confirmar("SEM ACESSO AO SERVIDOR!");
		proxima(main, Login_Activity.class);
	}

	@Test
	public void loginSemNadaGuardadoAbreConfiguracao() {
		// With no stored login, pressing Entrar with empty fields goes straight to the settings.
		Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
		login.findViewById(R.id.btEntrar).performClick();
		proxima(login, Configuracao_Activity.class);
	}

	@Test
	public void loginGuardadoRecusaSenhaErradaEAceitaACerta() {
		configurar();
		Login_Activity login = Robolectric.setupActivity(Login_Activity.class);
		EditText etLogin = login.findViewById(R.id.etLogin);
		EditText etSenha = login.findViewById(R.id.etSenha);

		login.findViewById(R.id.btEntrar).performClick();
		// With a login stored, empty fields now raise the alert instead.
		alerta("CAMPO VAZIO!");

		etLogin.setText(USUARIO_BD);
		etSenha.setText("errada");
		login.findViewById(R.id.btEntrar).performClick();
		// The toast appears at once, with no wait; the password is cleared and no screen starts.
		assertEquals("Login ou senha incorretos", ShadowToast.getTextOfLatestToast());
		assertEquals("", etSenha.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());

		etSenha.setText(SENHA_BD);
		login.findViewById(R.id.btEntrar).performClick();
		proxima(login, Configuracao_Activity.class);
	}

	@Test
	public void buscarURLLePrimeiraLinhaDeExURL() throws Exception {
		File arquivo = new File(Environment.getExternalStorageDirectory(), "exURL");
		// Before the file exists, buscar_URL returns null.
		assertNull(new Buscar_URL().buscar_URL());
		arquivo.getParentFile().mkdirs();
		try (FileWriter escritor = new FileWriter(arquivo)) {
			escritor.write("http://127.0.0.1:8080/Restaurante\nsegunda linha\n");
		}
		// Only the first line of the file is returned; the second line is ignored.
		assertEquals("http://127.0.0.1:8080/Restaurante", new Buscar_URL().buscar_URL());
	}
}
