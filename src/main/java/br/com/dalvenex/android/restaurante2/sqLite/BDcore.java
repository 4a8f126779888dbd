/*
 * Creates and versions the local SQLite database "restaurante", which holds one settings table of
 * the same name.
 */
package br.com.dalvenex.android.restaurante2.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDcore extends SQLiteOpenHelper{

    private static final String NOME_BD= "restaurante";
    /**
     * Opening a database stored with an older version number calls onUpgrade.
     */
    private static final int VERSAO_BD=5;

    public BDcore(Context context){
        super(context,NOME_BD,null,VERSAO_BD);
    }


    @Override
    public void onCreate(SQLiteDatabase bd) {
        //criar a tabela que vai guardar a URL do servidor
        String cmdSQL = "CREATE TABLE "+NOME_BD+"(_id integer primary key autoincrement, URL char(50) not null,"+
        "Impressora_balcao varchar(40),"+"Impressora_cosinha varchar(40), "+"UsuarioBD varchar(40), "+"SenhaBD varchar(40), "+"PortaBD varchar(40),"+
                "Nome_Restaurante varchar(40));";
        bd.execSQL(cmdSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase bd, int old, int novo) {
        // Upgrading drops the table and recreates it empty, so saved URL, printers and login are
        // lost.
        String cmdSQL = "drop table "+NOME_BD+";";
        bd.execSQL(cmdSQL);
        onCreate(bd);
    }
}
