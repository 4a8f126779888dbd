package br.com.dalvenex.android.restaurante2.classes;

import java.io.Serializable;

/**
 * One line of the order list built in Comanda_Mesa_Activity. Serializable because the list
 * travels as the intent extra "lista".
 */
public class ItemPedido implements Serializable {
	private static final long serialVersionUID = 1L;

	private String descricao;
	private int referencia;
	private int codigoProduto;
	private String quantidade;
	private String observacao;
	private int nMesa;

	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public int getReferencia() {
		return referencia;
	}
	public void setReferencia(int referencia) {
		this.referencia = referencia;
	}
	public int getCodigoProduto() {
		return codigoProduto;
	}
	public void setCodigoProduto(int codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	public String getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public int getnMesa() {
		return nMesa;
	}
	public void setnMesa(int nMesa) {
		this.nMesa = nMesa;
	}

	@Override
	public String toString() {
		// The row of the order list, e.g. "2X  Suco de laranja (sem gelo)".
		String linha = quantidade + "X  " + descricao;
		if (observacao != null && observacao.length() > 0) {
			linha += " (" + observacao + ")";
		}
		return linha;
	}
}
