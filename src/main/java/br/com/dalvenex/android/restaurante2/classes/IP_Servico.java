package br.com.dalvenex.android.restaurante2.classes;

/**
 * Server address typed in the settings screen (ip and porta). BD.buscar() returns one whose ip
 * holds the whole stored URL.
 */
public class IP_Servico extends AcessoAoBancoServidor {
	private String porta;

	public String getPorta() {
		return porta;
	}
	public void setPorta(String porta) {
		this.porta = porta;
	}
}
