/*
 * Holds one product's code, reference, description and cash price, with the price kept as text.
 * toString joins three of them for display: reference A1, description Suco and price 5,00 give "A1
 * _ Suco Preço : 5,00", and the code is left out.
 */
package br.com.dalvenex.android.restaurante2.classes;

public class Produtos {

	private int codproduto;
	private String referencia;
	private String descricao;
	private String pAvista;

	public int getCodproduto() {
		return codproduto;
	}

	public void setCodproduto(int codproduto) {
		this.codproduto = codproduto;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getpAvista() {
		return pAvista;
	}

	public void setpAvista(String pAvista) {
		this.pAvista = pAvista;
	}

	@Override
	public String toString() {
		return referencia +" _ "+ descricao + " Preço : " + pAvista;
	}

}
