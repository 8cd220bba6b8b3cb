/*
 * Stand-in for the remote VIN lookup service that VinActivity asks, which can't be had here.
 * A small HTTP server on the loopback address that decodes a VIN for real: 17 characters without
 * I, O and Q, a right check digit (position 9), the model year from position 10, the maker from
 * the WMI (positions 1-3), and the model, transmission, fuel, cylinders and engine size from the
 * small table below, keyed by the WMI and the descriptor section (positions 4-8). A VIN it can't
 * decode gets 404.
 *
 * Start it with: java -cp target/classes vindecoder.VinDecoderServer [port]   (default 8089)
 */
package vindecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class VinDecoderServer {

	/** Makers by WMI. */
	private static final String[][] MAKERS = {
			{ "1N4", "Nissan" }, { "2HG", "Honda" }, { "JTD", "Toyota" } };

	/** WMI and descriptor section: model, transmission, fuel, cylinders, engine size (L). */
	private static final String[][] MODELS = {
			{ "1N4AL3AP", "Altima", "AUTOMATIC", "gas", "4", "2.5" },
			{ "2HGFB2F5", "Civic", "AUTOMATIC", "gas", "4", "1.8" },
			{ "JTDKB20U", "Prius", "AUTOMATIC", "hybrid", "4", "1.5" } };

	private static final String LETTERS = "ABCDEFGHJKLMNPRSTUVWXYZ";
	private static final int[] LETTER_VALUES = { 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3, 4,
			5, 6, 7, 8, 9 };
	private static final int[] WEIGHTS = { 8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2 };
	/** Model-year codes from 1980 on; they repeat every 30 years. */
	private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/v1/api/toolsrepository/vindecoder", VinDecoderServer::answer);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("VIN decoder at http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String vin = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("vin=")) {
				vin = URLDecoder.decode(pair.substring(4), "UTF-8");
			}
		}
		String json = decode(vin);
		byte[] body = (json == null ? "{\"error\":\"VIN can't be decoded\"}" : json)
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The lookup's JSON answer for the VIN, or null when it can't be decoded. */
	static String decode(String vin) {
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}") || checkDigit(vin) != vin.charAt(8)) {
			return null;
		}
		String maker = find(MAKERS, vin.substring(0, 3));
		String[] model = null;
		for (String[] row : MODELS) {
			if (row[0].equals(vin.substring(0, 8))) {
				model = row;
			}
		}
		int yearCode = YEAR_CODES.indexOf(vin.charAt(9));
		if (maker == null || model == null || yearCode < 0) {
			return null;
		}
		// A letter in position 7 marks the 2010-2039 cycle of the year codes.
		int year = 1980 + yearCode + (Character.isLetter(vin.charAt(6)) ? 30 : 0);
		return "{\"styleHolder\":[{\"year\":" + year + ",\"makeName\":\"" + maker
				+ "\",\"modelName\":\"" + model[1] + "\",\"transmissionType\":\"" + model[2]
				+ "\",\"engineFuelType\":\"" + model[3] + "\",\"engineCylinder\":" + model[4]
				+ ",\"engineSize\":" + model[5] + "}]}";
	}

	private static String find(String[][] table, String key) {
		for (String[] row : table) {
			if (row[0].equals(key)) {
				return row[1];
			}
		}
		return null;
	}

	private static char checkDigit(String vin) {
		int sum = 0;
		for (int i = 0; i < vin.length(); i++) {
			char c = vin.charAt(i);
			int value = Character.isDigit(c) ? c - '0' : LETTER_VALUES[LETTERS.indexOf(c)];
			sum += value * WEIGHTS[i];
		}
		int check = sum % 11;
		return check == 10 ? 'X' : (char) ('0' + check);
	}
}
