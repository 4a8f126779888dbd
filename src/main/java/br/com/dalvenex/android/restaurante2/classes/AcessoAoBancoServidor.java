package br.com.dalvenex.android.restaurante2.classes;

/**
 * What BD keeps to reach the server: the stored URL (ip) and the login of the server's database
 * (portaBD, usuarioBD, senhaBD), which every ComandaDAO_2 call sends on.
 */
public class AcessoAoBancoServidor {
	private String ip;
	private String portaBD;
	private String usuarioBD;
	private String senhaBD;

	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPortaBD() {
		return portaBD;
	}
	public void setPortaBD(String portaBD) {
		this.portaBD = portaBD;
	}
	public String getUsuarioBD() {
		return usuarioBD;
	}
	public void setUsuarioBD(String usuarioBD) {
		this.usuarioBD = usuarioBD;
	}
	public String getSenhaBD() {
		return senhaBD;
	}
	public void setSenhaBD(String senhaBD) {
		this.senhaBD = senhaBD;
	}
}
