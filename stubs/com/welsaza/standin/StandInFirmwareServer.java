/*
 * A stand-in for the firmware server (a remote host, not rebuilt): an HTTP server on 127.0.0.1
 * that serves the files of a folder by name, the firmware list (list.txt) among them. In the list,
 * ${base} stands for this server's address. start() points the app's "firmware.list" setting at it.
 */
package com.welsaza.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StandInFirmwareServer {

	private final HttpServer server;

	public StandInFirmwareServer(final File folder) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		server.createContext("/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			if (body != null && file.getName().equals("list.txt"))
				body = new String(body, "US-ASCII").replace("${base}", base()).getBytes("US-ASCII");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			if (body != null)
				out.write(body);
			out.close();
		});
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public StandInFirmwareServer start() {
		server.start();
		System.setProperty("firmware.list", base() + "/list.txt");
		return this;
	}

	public void stop() {
		server.stop(0);
	}
}
