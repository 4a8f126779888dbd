/*
 * Stores the app's settings in the local SQLite table "restaurante", using a database handle
 * opened once through BDcore. inserir adds a row holding a web service URL built from an IP and
 * port. The atualizar methods write printer names, restaurant name, server database login or URL
 * into the row with _id 1. The buscar methods scan every row and return an object built from the
 * last row read, or null when the table is empty. Updates change nothing until a row with _id 1
 * exists, and deletar removes every row with a higher _id.
 */
package br.com.dalvenex.android.restaurante2.sqLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.dalvenex.android.restaurante2.classes.AcessoAoBancoServidor;
import br.com.dalvenex.android.restaurante2.classes.IP_Servico;
import br.com.dalvenex.android.restaurante2.classes.Impressao;

public class BD {

    private SQLiteDatabase bancoLite;

    public BD (Context context){
        BDcore auxBD = new BDcore(context);
        // Opening the database runs BDcore.onCreate or onUpgrade when needed, so the table exists
        // before any method here uses it.
        bancoLite = auxBD.getWritableDatabase();
    }

    public void inserir(IP_Servico url){
        ContentValues valores = new ContentValues();//Classe utilizada para colocar os valores de cada atributo do objeto
        valores.put("URL", "http://" +url.getIp()+":"+url.getPorta()+"/Restaurante/services/ComandaDAO_2?wsdl");
        // Each call adds a new row instead of replacing one; the returned row id is ignored.
        bancoLite.insert("restaurante", null, valores);
    }

    public void atualizar_Impressao(Impressao impressora){
        ContentValues valores = new ContentValues();
        Log.v("BD - 42","balcao: "+impressora.getImpressora_balcao()+"  cosinha: "+impressora.getImpressora_cosinha());
        valores.put("Impressora_balcao", impressora.getImpressora_balcao());
        valores.put("Impressora_cosinha", impressora.getImpressora_cosinha());

        valores.put("Nome_Restaurante", impressora.getNome_restaurante());

        // Only the row with _id 1 is updated; if it does not exist, no row changes and no error is
        // raised.
        bancoLite.update("restaurante", valores, "_id =1", null);
    }

    public void atualizar_LoginSenhaBancoServidor(String portaBD,String usuarioBD,String senhaBD){
        ContentValues valores = new ContentValues();
        // The password is masked here so it does not reach the log.
        Log.v("BD - 42","Porta do banco de dados: "+portaBD+"  Usuario do banco: "+usuarioBD+"  Senha do banco: ****");

        valores.put("UsuarioBD", usuarioBD);
        valores.put("SenhaBD", senhaBD);
        valores.put("PortaBD", portaBD);

        bancoLite.update("restaurante", valores, "_id =1", null);
    }



    public AcessoAoBancoServidor buscar_LoginSenhaBandoDadosDoServidor()
    {
        // URL and printer columns are read only for logging; the object gets just port, password
        // and user.
        String[] colunas = new String[]{"_id","URL","Impressora_balcao","Impressora_cosinha","UsuarioBD","SenhaBD","PortaBD"};
        Cursor cursor = bancoLite.query("restaurante", colunas, null, null, null, null, null);
        AcessoAoBancoServidor acessoAoBancoServidor = null;
        // With an empty table the loop is skipped and null is returned.
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                Log.v("buscar_LoginSenhaBandoDadosDoServidor()","_id               :  "+cursor.getString(0));
                Log.v("buscar_LoginSenhaBandoDadosDoServidor()","URL               :  "+cursor.getString(1));
                Log.v("buscar_LoginSenhaBandoDadosDoServidor()","Impressora Balcão :  "+cursor.getString(2));
                Log.v("buscar_LoginSenhaBandoDadosDoServidor()","Impressora Cosinha:  "+cursor.getString(3));

                Log.v("buscar_LoginSenhaBandoDadosDoServidor()","UsuarioBD         :  "+cursor.getString(4));
                Log.v("buscar_LoginSenhaBandoDadosDoServidor()","SenhaBD           :  ****");
                Log.v("buscar_LoginSenhaBandoDadosDoServidor()","PortaBD           :  "+cursor.getString(6));

                // A new object is built for each row, so with several rows the last one read wins.
                acessoAoBancoServidor = new AcessoAoBancoServidor();
                acessoAoBancoServidor.setPortaBD(cursor.getString(6));
                acessoAoBancoServidor.setSenhaBD(cursor.getString(5));
                acessoAoBancoServidor.setUsuarioBD(cursor.getString(4));
                Log.i("buscar_LoginSenhaBandoDadosDoServidor()","UsuarioBD         :  "+acessoAoBancoServidor.getUsuarioBD());
                Log.i("buscar_LoginSenhaBandoDadosDoServidor()","SenhaBD           :  ****");
                Log.i("buscar_LoginSenhaBandoDadosDoServidor()","PortaBD           :  "+acessoAoBancoServidor.getPortaBD());

            }while(cursor.moveToNext());


        }
        cursor.close();

        return acessoAoBancoServidor;
    }

    public void atualizar_URL(String url){
        ContentValues valores = new ContentValues();
        // Stores the string as given, unlike inserir, which builds the URL from IP and port.
        valores.put("URL", url);
        bancoLite.update("restaurante", valores, "_id =1", null);
    }



    public void deletar(){
        // Keeps the row with _id 1 that the update methods use and drops rows added by later
        // inserir calls.
        bancoLite.delete("restaurante", "_id >1",null);
    }

    public IP_Servico buscar(){
        String[] colunas = new String[]{"URL"};
        // Colunas a serem lidas da tabela restaurante
        Cursor cursor = bancoLite.query("restaurante", colunas, null, null, null, null, null);

        IP_Servico restaurante = null;

        if(cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                restaurante = new IP_Servico();

                // The full stored URL string goes into setIp, not only the IP; the last row read
                // wins.
                restaurante.setIp(cursor.getString(0));

            }while(cursor.moveToNext());


        }
        cursor.close();

        return restaurante;
    }

    public Impressao buscar_impressao(){
        // Nome_Restaurante is at index 4; the first two columns only feed the log lines.
        String[] colunas = new String[]{"_id","URL","Impressora_balcao","Impressora_cosinha","Nome_Restaurante"};
        Cursor cursor = bancoLite.query("restaurante", colunas, null, null, null, null, null);
        Impressao impressao = null;
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                Log.v("buscar_impressoras()","_id               :  "+cursor.getString(0));
                Log.v("buscar_impressoras()","URL               :  "+cursor.getString(1));
                Log.v("buscar_impressoras()","Impressora Balcão :  "+cursor.getString(2));
                Log.v("buscar_impressoras()","Impressora Cosinha:  "+cursor.getString(3));


                impressao = new Impressao();
                impressao.setImpressora_balcao(cursor.getString(2));
                impressao.setImpressora_cosinha(cursor.getString(3));
                impressao.setNome_restaurante(cursor.getString(4));
            }while(cursor.moveToNext());


        }
        cursor.close();

        return impressao;
    }
}
