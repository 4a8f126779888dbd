/*
 * Plain holder for a table's number, an order number kept as a double, and a status code. For
 * table 5, order 12 and status 1, toString gives "Mesa [numeroMesa=5, numeroPedido=12.0,
 * situacao=1]".
 */
package br.com.dalvenex.android.restaurante2.classes;

public class Mesa {
	int numeroMesa;
	double numeroPedido;
	int situacao;

	public int getNumeroMesa() {
		return numeroMesa;
	}

	public void setNumeroMesa(int numeroMesa) {
		this.numeroMesa = numeroMesa;
	}

	public double getNumeroPedido() {
		return numeroPedido;
	}

	public void setNumeroPedido(double numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	@Override
	public String toString() {
		return "Mesa [numeroMesa=" + numeroMesa + ", numeroPedido="
				+ numeroPedido + ", situacao=" + situacao + "]";
	}

}
