package br.com.dalvenex.android.restaurante2.classes;

/**
 * An item already ordered for a table, as ComandaDAO_2.pedidos_feitos returns it.
 */
public class Pedido_Produto {
	private String descricao;
	private double quantidade;

	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public double getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	@Override
	public String toString() {
		// The row of Pedidos_Feitos_Activity, e.g. "2 x Suco de laranja".
		return (int) quantidade + " x " + descricao;
	}
}
