/*
 * Stand-in for the game's server (not the server): HTTP on localhost:18360, the port in the
 * string resource user_info_url. /user gives the 360 user behind access_token, /order a fresh
 * order (state 0), /icon.png a small image; any other request gets "ok". What it received is kept.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class GameServer {

	public static final int PORT = 18360;
	/** Each request as "METHOD uri", with " N bytes" when it had a body. */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer sServer;
	private static int sOrders;

	public static synchronized void start() throws IOException {
		if (sServer != null) {
			return;
		}
		sServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		sServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		sServer.start();
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		int length = exchange.getRequestBody().readAllBytes().length;
		received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (length > 0 ? " " + length + " bytes" : ""));
		byte[] body;
		if (path.equals("/user")) {
			String token = query.substring(query.indexOf("access_token=") + 13);
			body = ("{\"id\":\"" + Integer.toHexString(token.hashCode()) + "\",\"name\":\"玩家" + token + "\"}")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/order")) {
			body = ("{\"state\":0,\"msg\":\"\",\"orderid\":\"order" + nextOrder() + "\",\"notify_url\":\"http://localhost:"
					+ PORT + "/notify\"}").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/icon.png")) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
			body = png.toByteArray();
		} else {
			body = "ok".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static synchronized int nextOrder() {
		return ++sOrders;
	}
}
