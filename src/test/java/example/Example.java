package example;

import com.github.zalmefen.FilterServer;

import java.util.logging.Logger;

import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Starts the routes under package __, serving ./html and ./www.
 * Arguments: [http port [keystore path, keystore password, https port]].
 */
public class Example {
	public static void main(final String[] args) {
		final FilterServer server = new FilterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length > 3) {
			final SslContextFactory sslContextFactory = new SslContextFactory();
			sslContextFactory.setKeyStorePath(args[1]);
			sslContextFactory.setKeyStorePassword(args[2]);
			server.withHttps(sslContextFactory, Integer.parseInt(args[3]));
		}
		server.logWith(Logger.getLogger(Example.class.getName())).start();
	}
}
