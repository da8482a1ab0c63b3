package com.welravia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the resident web service that MobileLinkResident calls, for runs and tests here
 * (the real one can't be had). It serves every endpoint on 127.0.0.1 from stubs/seed.json and what
 * was posted since (see Store), the uploaded photos under /files/ and a small resident website page
 * under /website/. Run from the project folder:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.welravia.stub.ResidentWebService -Dexec.args=PORT
 */
public class ResidentWebService implements HttpHandler {
	private final HttpServer server;
	private final String root;
	private final Store store;

	private ResidentWebService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		root = "http://127.0.0.1:" + server.getAddress().getPort();
		store = new Store(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), UTF_8), root);
		server.createContext("/", this);
		server.start();
	}

	/** Starts a fresh instance (seed data only) on the port, or on a free one for 0. */
	public static ResidentWebService start(int port) throws IOException {
		return new ResidentWebService(port);
	}

	/** The URL to give MobileLinkResident.setWebServiceTo. */
	public String getBaseUrl() {
		return root + "/services/MobileLinkResident1_7.svc/rest/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Resident web service stand-in: " + start(Integer.parseInt(args[0])).getBaseUrl());
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> q = new HashMap<String, String>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (kv.indexOf('=') > 0)
					q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), UTF_8));
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] out;
		try {
			if (path.startsWith("/files/")) {
				out = store.file(path.substring(7));
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (path.startsWith("/website/")) {
				out = store.website(path.substring(9), q.get("token")).getBytes(UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.contains("/rest/")) {
				String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
				out = store.call(x.getRequestMethod(), path.substring(path.indexOf("/rest/") + 6), q, body).getBytes(UTF_8);
			} else
				throw Store.notFound();
		} catch (Store.Fault f) {
			status = f.status;
			out = f.body().getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		} catch (RuntimeException e) {
			status = 500;
			out = new Store.Fault(500, "ServerError", "Error", "The server could not handle the request: " + e).body().getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}
}
