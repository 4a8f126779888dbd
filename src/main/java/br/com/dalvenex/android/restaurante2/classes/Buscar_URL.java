/*
 * Reads the first line of a file named exURL at the root of external storage and returns it. It
 * returns null when the file is empty, missing or unreadable. The loop logs that line at most
 * once, since it breaks on its first pass.
 */
package br.com.dalvenex.android.restaurante2.classes;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Buscar_URL {

	public String  buscar_URL() {

		try {
			
			String lstrlinha;
			String lstrNomeArq = "exURL";
			
			File arquivo = new File(Environment.getExternalStorageDirectory(), lstrNomeArq);
	
			BufferedReader br1 = new BufferedReader(new FileReader(arquivo));
			lstrlinha = br1.readLine();
	
			while (lstrlinha != null) {		
				Log.i("Verificando o retorno de: lstrlinha", "Retorno:  " + lstrlinha);
				break;
			}
			br1.close();
			return lstrlinha;
		} catch (Exception e) {
			return null;
		}

	}
}
