/*
 * STAND-IN of the restaurant's SOAP server (the one the app's ComandaDAO_2 talks to), which can't
 * be had here. It serves SOAP 1.1 over HTTP at /Restaurante/services/ComandaDAO_2 on 127.0.0.1,
 * one operation per ComandaDAO_2 method, working on its own state: waiters, products, printers and
 * the database login come from stubs/dados.properties; tables and orders live in memory. It accepts
 * only that database login. Printers are devices: a print is written to standard output as text
 * under the printer's name (and kept in `impressoes`).
 *
 * Start (JDK only, no build): java stubs/restaurante/ServidorRestaurante.java PORT [DATA_FILE]
 */
package restaurante;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServidorRestaurante {

	public static final String CAMINHO = "/Restaurante/services/ComandaDAO_2";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	static class Produto {
		int codproduto;
		String referencia;
		String descricao;
		BigDecimal preco;
	}

	static class Item {
		Produto produto;
		int quantidade;
		String observacao;
		boolean naCozinha;
	}

	static class Mesa {
		boolean aberta = true;
		List<Item> itens = new ArrayList<>();
	}

	private final String portaBD, usuarioBD, senhaBD;
	private final List<String> impressoras;
	private final Map<Integer, String> garcons = new TreeMap<>();
	private final Map<Integer, Produto> produtos = new TreeMap<>();
	private final Map<Integer, Mesa> mesas = new HashMap<>();
	/** Every print, as "[printer]\ntext". */
	public final List<String> impressoes = Collections.synchronizedList(new ArrayList<>());
	private HttpServer http;

	public ServidorRestaurante(String arquivoDeDados) throws IOException {
		Properties dados = new Properties();
		try (Reader leitor = new FileReader(arquivoDeDados, StandardCharsets.UTF_8)) {
			dados.load(leitor);
		}
		portaBD = dados.getProperty("banco.porta");
		usuarioBD = dados.getProperty("banco.usuario");
		senhaBD = dados.getProperty("banco.senha");
		impressoras = Arrays.asList(dados.getProperty("impressoras").split(","));
		for (String chave : dados.stringPropertyNames()) {
			if (chave.startsWith("garcom.")) {
				garcons.put(Integer.parseInt(chave.substring(7)), dados.getProperty(chave));
			} else if (chave.startsWith("produto.")) {
				String[] campos = dados.getProperty(chave).split(";");
				Produto p = new Produto();
				p.codproduto = Integer.parseInt(chave.substring(8));
				p.referencia = campos[0];
				p.descricao = campos[1];
				p.preco = new BigDecimal(campos[2]);
				produtos.put(p.codproduto, p);
			}
		}
	}

	/** Starts serving on 127.0.0.1 (port 0 takes a free one) and returns the port. */
	public int iniciar(int porta) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		http.createContext(CAMINHO, this::atender);
		http.start();
		return http.getAddress().getPort();
	}

	public void parar() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ServidorRestaurante servidor = new ServidorRestaurante(args.length > 1 ? args[1] : "stubs/dados.properties");
		int porta = servidor.iniciar(Integer.parseInt(args[0]));
		System.out.println("Servidor do restaurante em http://127.0.0.1:" + porta + CAMINHO + "?wsdl");
	}

	private void atender(HttpExchange troca) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		String corpo;
		try {
			Element operacao = primeiroFilho((Element) DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
					.parse(troca.getRequestBody()).getElementsByTagNameNS(SOAP, "Body").item(0));
			Map<String, String> p = new HashMap<>();
			NodeList folhas = operacao.getElementsByTagName("*");
			for (int i = 0; i < folhas.getLength(); i++) {
				Element e = (Element) folhas.item(i);
				if (primeiroFilho(e) == null) {
					p.put(e.getLocalName(), e.getTextContent());
				}
			}
			String nome = operacao.getLocalName();
			StringBuilder retornos = new StringBuilder();
			for (Object r : responder(nome, p)) {
				retornos.append("<ns:return>");
				if (r instanceof Map) {
					for (Map.Entry<?, ?> campo : ((Map<?, ?>) r).entrySet()) {
						retornos.append("<ns:").append(campo.getKey()).append('>').append(escapar(campo.getValue()))
								.append("</ns:").append(campo.getKey()).append('>');
					}
				} else {
					retornos.append(escapar(r));
				}
				retornos.append("</ns:return>");
			}
			corpo = "<ns:" + nome + "Response>" + retornos + "</ns:" + nome + "Response>";
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			corpo = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escapar(e.getMessage())
					+ "</faultstring></soapenv:Fault>";
		}
		byte[] resposta = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP
				+ "\" xmlns:ns=\"http://webService\"><soapenv:Body>" + corpo + "</soapenv:Body></soapenv:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		troca.sendResponseHeaders(status, resposta.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(resposta);
		}
	}

	/** Does the operation's work; each returned element becomes one "return". */
	private synchronized List<?> responder(String operacao, Map<String, String> p) {
		if (operacao.equals("check_in")) {
			return List.of(true);
		}
		if (operacao.equals("impressoras")) {
			return impressoras;
		}
		if (!usuarioBD.equals(p.get("usuarioBD")) || !senhaBD.equals(p.get("senhaBD")) || !portaBD.equals(p.get("portaBD"))) {
			throw new IllegalArgumentException("Login do banco de dados recusado");
		}
		Mesa mesa = p.containsKey("mesa") ? mesas.get(Integer.valueOf(p.get("mesa"))) : null;
		boolean aberta = mesa != null && mesa.aberta;
		switch (operacao) {
			case "validaGarcom":
				return List.of(garcons.containsKey(Integer.valueOf(p.get("codigo"))));
			case "abrirMesa":
				if (aberta) {
					return List.of(false);
				}
				mesas.put(Integer.valueOf(p.get("mesa")), new Mesa());
				return List.of(true);
			case "validaMesa":
				return List.of(mesa == null ? 0 : aberta ? 1 : 2);
			case "localizarProdutosPorCodigo":
				return List.of(porReferencia(p.get("codigo")) != null);
			case "buscarProdutosPorCodigo": {
				Produto produto = porReferencia(p.get("codigo"));
				if (produto == null) {
					throw new IllegalArgumentException("Produto não encontrado: " + p.get("codigo"));
				}
				return List.of(campos(produto));
			}
			case "buscarPorNome_Codigo": {
				String texto = p.getOrDefault("texto", "").toLowerCase();
				List<Object> achados = new ArrayList<>();
				for (Produto produto : produtos.values()) {
					if (produto.descricao.toLowerCase().contains(texto) || produto.referencia.equals(texto)) {
						achados.add(campos(produto));
					}
				}
				return achados;
			}
			case "comandar": {
				Produto produto = produtos.get(Integer.valueOf(p.get("codproduto")));
				int quantidade = Integer.parseInt(p.get("quantidade"));
				if (!aberta || produto == null || quantidade < 1) {
					return List.of(false);
				}
				Item item = new Item();
				item.produto = produto;
				item.quantidade = quantidade;
				item.observacao = p.getOrDefault("observacao", "");
				mesa.itens.add(item);
				return List.of(true);
			}
			case "imprimirComanda": {
				String impressora = p.get("impressora_cosinha");
				StringBuilder texto = new StringBuilder("COMANDA - Mesa " + p.get("mesa") + "\n");
				int novos = 0;
				for (Item item : aberta ? mesa.itens : List.<Item>of()) {
					if (!item.naCozinha) {
						texto.append(item.quantidade).append(" x ").append(item.produto.descricao)
								.append(item.observacao.isEmpty() ? "" : " (" + item.observacao + ")").append('\n');
						novos++;
					}
				}
				if (novos == 0 || !impressoras.contains(impressora)) {
					return List.of(false);
				}
				mesa.itens.forEach(item -> item.naCozinha = true);
				imprimir(impressora, texto.toString());
				return List.of(true);
			}
			case "imprimirParcial": {
				String impressora = p.get("impressora_balcao");
				if (!aberta || !impressoras.contains(impressora)) {
					return List.of(false);
				}
				imprimir(impressora, parcial(p, mesa));
				return List.of(true);
			}
			case "parcial_na_tela":
				if (mesa == null) {
					throw new IllegalArgumentException("Mesa " + p.get("mesa") + " nunca foi aberta");
				}
				return List.of(parcial(p, mesa));
			case "fecharMesa":
				if (aberta) {
					mesa.aberta = false;
				}
				return List.of(aberta);
			case "pedidos_feitos": {
				List<Object> pedidos = new ArrayList<>();
				for (Item item : mesa == null ? List.<Item>of() : mesa.itens) {
					pedidos.add(Map.of("descricao", item.produto.descricao, "quantidade", item.quantidade));
				}
				return pedidos;
			}
			default:
				throw new IllegalArgumentException("Operação desconhecida: " + operacao);
		}
	}

	private Produto porReferencia(String referencia) {
		for (Produto produto : produtos.values()) {
			if (produto.referencia.equals(referencia)) {
				return produto;
			}
		}
		return null;
	}

	private static Map<String, Object> campos(Produto produto) {
		Map<String, Object> campos = new TreeMap<>();
		campos.put("codproduto", produto.codproduto);
		campos.put("referencia", produto.referencia);
		campos.put("descricao", produto.descricao);
		campos.put("pAvista", produto.preco);
		return campos;
	}

	/** The partial bill: restaurant name, the table's items with quantity, price and subtotal, total. */
	private static String parcial(Map<String, String> p, Mesa mesa) {
		StringBuilder texto = new StringBuilder();
		if (p.get("nome_restaurante") != null) {
			texto.append(p.get("nome_restaurante")).append('\n');
		}
		texto.append("PARCIAL - Mesa ").append(p.get("mesa")).append('\n');
		BigDecimal total = BigDecimal.ZERO;
		for (Item item : mesa.itens) {
			BigDecimal subtotal = item.produto.preco.multiply(BigDecimal.valueOf(item.quantidade));
			total = total.add(subtotal);
			texto.append(item.quantidade).append(" x ").append(item.produto.descricao).append("  ")
					.append(item.produto.preco).append("  ").append(subtotal).append('\n');
		}
		return texto.append("TOTAL: ").append(total).append('\n').toString();
	}

	private void imprimir(String impressora, String texto) {
		impressoes.add("[" + impressora + "]\n" + texto);
		System.out.println("=== Impressora " + impressora + " ===\n" + texto);
	}

	private static Element primeiroFilho(Element pai) {
		for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escapar(Object valor) {
		return String.valueOf(valor).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
