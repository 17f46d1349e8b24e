/*
 * Class initialisation picks a free port, starts the server there on a daemon thread and blocks
 * until the port accepts connections, so any test touching PORT or the helpers meets a running
 * server. Server log records collect in LOGGED. Request helpers never follow redirects and read
 * the error stream for statuses of 400 and above.
 */
package com.github.zalmefen;

import com.github.zalmefen.parser.ParserString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * Starts one FilterServer for the suite, in the working directory example/, and sends it requests.
 * Integer params are read as hex by a parser of the test's own.
 */
public class Http {
	/**
	 * Copy-on-write, since records may be added from server threads while a test streams over the
	 * list.
	 */
	static final List<LogRecord> LOGGED = new CopyOnWriteArrayList<>();

	static final int PORT = start();

	private static int start() {
		final int port = freePort();
		final Logger log = Logger.getAnonymousLogger();
		log.addHandler(new Handler() {
			@Override
			public void publish(final LogRecord record) {
				LOGGED.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		final ParserString<Integer> hex = new ParserString<Integer>() {
			@Override
			protected Integer parseString(final String str) {
				// Null passes through so an absent param stays null; ff gives 255.
				return str == null ? null : Integer.valueOf(str, 16);
			}
		};
		// A method reference, not a lambda: a lambda's body would wait for this class's initialisation.
		runInBackground(new FilterServer(port).parse(Integer.class, hex).logWith(log)::start);
		awaitPort(port);
		return port;
	}

	static int freePort() {
		// Port 0 asks the OS for a free port, released when the socket closes so the server can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void runInBackground(final Runnable server) {
		final Thread thread = new Thread(server);
		// Daemon, so the blocking server thread does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
	}

	static void awaitPort(final int port) {
		// Up to 200 tries 50 ms apart, about ten seconds, before giving up.
		for (int i = 0; i < 200; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (final IOException e) {
				try {
					Thread.sleep(50);
				} catch (final InterruptedException ie) {
					throw new RuntimeException(ie);
				}
			}
		}
		throw new IllegalStateException("nothing answers on port " + port);
	}

	static HttpURLConnection open(final String path) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + PORT + path)
				.openConnection();
		// Tests inspect 302 statuses and Location themselves, so redirects must not be followed.
		connection.setInstanceFollowRedirects(false);
		return connection;
	}

	static HttpURLConnection post(final String path, final String contentType, final String body) throws IOException {
		final HttpURLConnection connection = open(path);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return connection;
	}

	static String body(final HttpURLConnection connection) throws IOException {
		// getInputStream throws for codes of 400 and above, so the error stream is read instead;
		// when it is null the body is empty.
		final InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream();
		return in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
	}

	static String get(final String path) throws IOException {
		return body(open(path));
	}
}
