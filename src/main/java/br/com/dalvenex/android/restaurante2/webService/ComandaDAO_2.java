/*
 * Each public method differs only in its operation name, its parameters and how it reads the
 * answer, and all of them go through chamar. chamar builds the envelope with elemento, posts it
 * and parses the reply with ler into one map per return element. sim, valor and produto turn those
 * maps into booleans, strings and Produtos. sim, validaMesa, impressoras and buscarPorNome_Codigo
 * catch failures and return a fallback, while buscarProdutosPorCodigo, parcial_na_tela and
 * pedidos_feitos let the RuntimeException reach the caller. The URL is read from BD again on every
 * call.
 */
package br.com.dalvenex.android.restaurante2.webService;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.dalvenex.android.restaurante2.classes.Impressao;
import br.com.dalvenex.android.restaurante2.classes.Pedido_Produto;
import br.com.dalvenex.android.restaurante2.classes.Produtos;
import br.com.dalvenex.android.restaurante2.sqLite.BD;

/**
 * SOAP 1.1 client of the restaurant's server. Each method posts the operation of the same name to
 * the URL stored by the settings screen (BD.buscar().getIp()), with the server database's port,
 * user and password, and reads the answer's "return" elements.
 */
public class ComandaDAO_2 {

	/**
	 * Bound to the "ws" prefix in the envelope, so every operation element is qualified with this
	 * namespace.
	 */
	private static final String NAMESPACE = "http://webService";

	public boolean check_in(Context context) {
		// With no login given, the body is empty. The result is true only when the server answers
		// exactly "true".
		return sim(context, "check_in", null, null, null);
	}

	public ArrayList<String> impressoras(Context context) {
		ArrayList<String> nomes = new ArrayList<String>();
		// chamar either returns every element or throws, so a failure leaves the list empty rather
		// than partly filled.
		try {
			for (Map<String, String> retorno : chamar(context, "impressoras", null, null, null)) {
				// A return element that has child elements gets no "return" key, so null would be
				// added for it.
				nomes.add(retorno.get("return"));
			}
		} catch (RuntimeException e) {
			Log.i("ComandaDAO_2", "impressoras: " + e);
		}
		return nomes;
	}

	public boolean validaGarcom(int codigo, Context context, String portaBD, String usuarioBD, String senhaBD) {
		return sim(context, "validaGarcom", portaBD, usuarioBD, senhaBD, "codigo", codigo);
	}

	public boolean abrirMesa(int mesa, int pessoas, int garcom, Context context, String portaBD, String usuarioBD, String senhaBD) {
		return sim(context, "abrirMesa", portaBD, usuarioBD, senhaBD, "mesa", mesa, "pessoas", pessoas, "garcom", garcom);
	}

	/** 1 open, 0 never opened, 2 closed, 3 when the server can't be reached. */
	public int validaMesa(int mesa, Context context, String portaBD, String usuarioBD, String senhaBD) {
		try {
			// Any result with no return element or with non-numeric text also lands in the catch
			// below and gives 3, the same as an unreachable server.
			return Integer.parseInt(valor(chamar(context, "validaMesa", portaBD, usuarioBD, senhaBD, "mesa", mesa)));
		} catch (RuntimeException e) {
			Log.i("ComandaDAO_2", "validaMesa: " + e);
			return 3;
		}
	}

	public boolean localizarProdutosPorCodigo(String codigo, Context context, String portaBD, String usuarioBD, String senhaBD) {
		return sim(context, "localizarProdutosPorCodigo", portaBD, usuarioBD, senhaBD, "codigo", codigo);
	}

	/** Throws when no product has that code. */
	public Produtos buscarProdutosPorCodigo(String codigo, Context context, String portaBD, String usuarioBD, String senhaBD) {
		// With no return element, get(0) throws IndexOutOfBoundsException; this is how "no
		// product" reaches the caller.
		return produto(chamar(context, "buscarProdutosPorCodigo", portaBD, usuarioBD, senhaBD, "codigo", codigo).get(0));
	}

	/** Products whose description or code matches; null when none does or the call fails. */
	public ArrayList<Produtos> buscarPorNome_Codigo(String texto, Context context, String portaBD, String usuarioBD, String senhaBD) {
		try {
			ArrayList<Produtos> produtos = new ArrayList<Produtos>();
			for (Map<String, String> retorno : chamar(context, "buscarPorNome_Codigo", portaBD, usuarioBD, senhaBD, "texto", texto)) {
				produtos.add(produto(retorno));
			}
			// Callers get null both when nothing matches and when the call fails, so they cannot
			// tell the two apart.
			return produtos.isEmpty() ? null : produtos;
		} catch (RuntimeException e) {
			Log.i("ComandaDAO_2", "buscarPorNome_Codigo: " + e);
			return null;
		}
	}

	public boolean comandar(int mesa, int referencia, int codproduto, String quantidade, String observacao, Context context,
			String portaBD, String usuarioBD, String senhaBD) {
		// A null observacao drops its element, while "" sends an empty <observacao></observacao>.
		return sim(context, "comandar", portaBD, usuarioBD, senhaBD, "mesa", mesa, "referencia", referencia,
				"codproduto", codproduto, "quantidade", quantidade, "observacao", observacao);
	}

	public boolean imprimirComanda(int mesa, Impressao impressao, Context context, String portaBD, String usuarioBD, String senhaBD) {
		return sim(context, "imprimirComanda", portaBD, usuarioBD, senhaBD, "mesa", mesa, "impressao", impressao);
	}

	public boolean imprimirParcial(int mesa, Impressao impressao, Context context, String portaBD, String usuarioBD, String senhaBD) {
		return sim(context, "imprimirParcial", portaBD, usuarioBD, senhaBD, "mesa", mesa, "impressao", impressao);
	}

	/** The partial bill as text; throws when the call fails. */
	public String parcial_na_tela(int mesa, Impressao impressao, Context context, String portaBD, String usuarioBD, String senhaBD) {
		// Unlike the boolean operations, a failure here propagates as a RuntimeException.
		return valor(chamar(context, "parcial_na_tela", portaBD, usuarioBD, senhaBD, "mesa", mesa, "impressao", impressao));
	}

	public boolean fecharMesa(int mesa, Context context, String portaBD, String usuarioBD, String senhaBD) {
		return sim(context, "fecharMesa", portaBD, usuarioBD, senhaBD, "mesa", mesa);
	}

	/** The table's ordered items; throws when the call fails. */
	public ArrayList<Pedido_Produto> pedidos_feitos(int mesa, Context context, String portaBD, String usuarioBD, String senhaBD) {
		ArrayList<Pedido_Produto> pedidos = new ArrayList<Pedido_Produto>();
		for (Map<String, String> retorno : chamar(context, "pedidos_feitos", portaBD, usuarioBD, senhaBD, "mesa", mesa)) {
			Pedido_Produto pedido = new Pedido_Produto();
			pedido.setDescricao(retorno.get("descricao"));
			// A missing quantidade makes parseDouble throw NullPointerException; text that is not
			// a number throws NumberFormatException. Neither is caught.
			pedido.setQuantidade(Double.parseDouble(retorno.get("quantidade")));
			pedidos.add(pedido);
		}
		return pedidos;
	}

	/** A boolean operation: false when the server says so or can't be reached. */
	private boolean sim(Context context, String operacao, String portaBD, String usuarioBD, String senhaBD, Object... parametros) {
		try {
			// The comparison is exact: "TRUE", "1" or a missing value all give false.
			return "true".equals(valor(chamar(context, operacao, portaBD, usuarioBD, senhaBD, parametros)));
		} catch (RuntimeException e) {
			Log.i("ComandaDAO_2", operacao + ": " + e);
			return false;
		}
	}

	private static String valor(List<Map<String, String>> retornos) {
		// Only the first return element counts; any later ones are ignored.
		return retornos.get(0).get("return");
	}

	private static Produtos produto(Map<String, String> retorno) {
		Produtos produto = new Produtos();
		produto.setCodproduto(Integer.parseInt(retorno.get("codproduto")));
		produto.setReferencia(retorno.get("referencia"));
		produto.setDescricao(retorno.get("descricao"));
		produto.setpAvista(retorno.get("pAvista"));
		return produto;
	}

	/**
	 * Posts the operation with its parameters (name, value pairs; the login goes along when given)
	 * and returns one map per "return" element: its child elements by name, or its text under
	 * "return". A SOAP fault or any failure throws a RuntimeException.
	 */
	private List<Map<String, String>> chamar(Context context, String operacao, String portaBD, String usuarioBD, String senhaBD,
			Object... parametros) {
		StringBuilder corpo = new StringBuilder();
		// Parameters must come as name, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException, which sim treats as a failure.
		for (int i = 0; i < parametros.length; i += 2) {
			elemento(corpo, (String) parametros[i], parametros[i + 1]);
		}
		// The login goes after the operation's own parameters and only when usuarioBD is non-null;
		// a null portaBD or senhaBD is then skipped by elemento.
		if (usuarioBD != null) {
			elemento(corpo, "portaBD", portaBD);
			elemento(corpo, "usuarioBD", usuarioBD);
			elemento(corpo, "senhaBD", senhaBD);
		}
		// For check_in the body is just <ws:check_in></ws:check_in>.
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"" + NAMESPACE + "\">"
				+ "<soapenv:Body><ws:" + operacao + ">" + corpo + "</ws:" + operacao + "></soapenv:Body></soapenv:Envelope>";

		HttpURLConnection conexao = null;
		try {
			// A malformed stored URL throws MalformedURLException, an IOException that gets
			// wrapped below.
			conexao = (HttpURLConnection) new URL(new BD(context).buscar().getIp()).openConnection();
			// The connection times out after 10 s and a read after 30 s; both timeouts are
			// IOExceptions and end up as the RuntimeException.
			conexao.setConnectTimeout(10000);
			conexao.setReadTimeout(30000);
			conexao.setDoOutput(true);
			conexao.setRequestMethod("POST");
			conexao.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The action is quoted, e.g. "urn:fecharMesa" inside double quotes.
			conexao.setRequestProperty("SOAPAction", "\"urn:" + operacao + "\"");
			OutputStream saida = conexao.getOutputStream();
			saida.write(envelope.getBytes("UTF-8"));
			saida.close();

			int status = conexao.getResponseCode();
			// For status 400 and above the error stream is read, so that a SOAP fault body can
			// still be parsed.
			InputStream entrada = status < HttpURLConnection.HTTP_BAD_REQUEST ? conexao.getInputStream() : conexao.getErrorStream();
			// getErrorStream gives null when the error carries no body.
			if (entrada == null) {
				throw new IOException("HTTP " + status);
			}
			// Parsing comes before the status check so that a fault's text wins. A 500 carrying a
			// fault gives "operation: fault text"; a 500 without one gives "operation: HTTP 500".
			List<Map<String, String>> retornos = ler(entrada);
			if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new IOException("HTTP " + status);
			}
			return retornos;
		} catch (IOException | XmlPullParserException e) {
			// Checked exceptions are wrapped with the operation name in front, so callers only
			// have to catch RuntimeException.
			throw new RuntimeException(operacao + ": " + e.getMessage(), e);
		} finally {
			if (conexao != null) {
				// Runs on success and on failure alike.
				conexao.disconnect();
			}
		}
	}

	private static void elemento(StringBuilder xml, String nome, Object valor) {
		// A null value drops the whole element rather than writing an empty one.
		if (valor == null) {
			return;
		}
		xml.append('<').append(nome).append('>');
		// An Impressao becomes three child elements, each skipped on its own when null.
		if (valor instanceof Impressao) {
			Impressao impressao = (Impressao) valor;
			elemento(xml, "nome_restaurante", impressao.getNome_restaurante());
			elemento(xml, "impressora_balcao", impressao.getImpressora_balcao());
			elemento(xml, "impressora_cosinha", impressao.getImpressora_cosinha());
		} else {
			// "&" must be replaced first, or the "&" of "&lt;" would become "&amp;lt;". For
			// example, "a<b&c" becomes "a&lt;b&amp;c".
			xml.append(valor.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(nome).append('>');
	}

	private static List<Map<String, String>> ler(InputStream entrada) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces processed, getName returns local names, so a prefixed "ns:return" still
		// matches "return".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(entrada, "UTF-8");
		List<Map<String, String>> retornos = new ArrayList<Map<String, String>>();
		for (int evento = parser.next(); evento != XmlPullParser.END_DOCUMENT; evento = parser.next()) {
			if (evento != XmlPullParser.START_TAG) {
				continue;
			}
			// A faultstring anywhere in the reply aborts parsing with its text as the message.
			if ("faultstring".equals(parser.getName())) {
				throw new IOException(parser.nextText());
			}
			if ("return".equals(parser.getName())) {
				Map<String, String> campos = new HashMap<String, String>();
				StringBuilder texto = new StringBuilder();
				// The loop stops at the return element's own end tag, because nextText consumes
				// each child's end tag. A child that has elements of its own makes nextText throw.
				for (int e = parser.next(); e != XmlPullParser.END_TAG; e = parser.next()) {
					if (e == XmlPullParser.TEXT) {
						texto.append(parser.getText());
					} else if (e == XmlPullParser.START_TAG) {
						campos.put(parser.getName(), parser.nextText());
					}
				}
				// <return>true</return> gives {return=true};
				// <return><codproduto>1</codproduto></return> gives {codproduto=1}.
				if (campos.isEmpty()) {
					campos.put("return", texto.toString());
				}
				retornos.add(campos);
			}
		}
		return retornos;
	}
}
