/*
 * Keeps a description and a table number in static fields, so all code in the process shares one
 * value through these accessors.
 */
package br.com.dalvenex.android.restaurante2.controle;

public class Controle_Universal {

    public static String descricao;
    /**
     * Stays zero until setNumeroMesa is called.
     */
    public static int numeroMesa=0;


    public static String getDescricao() {
        return descricao;
    }

    public static void setDescricao(String descricao) {
        Controle_Universal.descricao = descricao;
    }

    public static int getNumeroMesa() {
        return numeroMesa;
    }

    public static void setNumeroMesa(int numeroMesa) {
        Controle_Universal.numeroMesa = numeroMesa;
    }
}
