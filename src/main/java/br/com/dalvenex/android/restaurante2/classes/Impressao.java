/*
 * Plain holder for the restaurant name and two printer names, counter and kitchen;
 * Visao_da_Parcial_Activity loads one from BD.buscar_impressao and passes it to
 * ComandaDAO_2.parcial_na_tela.
 */
package br.com.dalvenex.android.restaurante2.classes;

public class Impressao {
	private String nome_restaurante;
	private String impressora_balcao;
	private String impressora_cosinha;
	
	public String getNome_restaurante() {
		return nome_restaurante;
	}
	public void setNome_restaurante(String nome_restaurante) {
		this.nome_restaurante = nome_restaurante;
	}
	public String getImpressora_balcao() {
		return impressora_balcao;
	}
	public void setImpressora_balcao(String impressora_balcao) {
		this.impressora_balcao = impressora_balcao;
	}
	public String getImpressora_cosinha() {
		return impressora_cosinha;
	}
	public void setImpressora_cosinha(String impressora_cosinha) {
		this.impressora_cosinha = impressora_cosinha;
	}
	
	
	
}
