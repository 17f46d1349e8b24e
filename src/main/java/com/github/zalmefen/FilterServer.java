package com.github.zalmefen;

import com.github.zalmefen.parser.DefaultParsers;
import com.github.zalmefen.parser.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import javax.servlet.http.Part;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.RequestLogHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class FilterServer implements Starter.LogWith.ParseWith {

	private final HandlerList handlerList = new HandlerList();
	private int httpsPort;
	private Logger log;

	/**
	 * Shared by reference with the Dispatcher and every Injector it creates, so user parsers and
	 * defaults both end up here.
	 */
	private final Map<Class<?>, Parser<?>> parsers = new HashMap<>();

	private final int port;
	private final RequestLogHandler requestLogHandler = new RequestLogHandler();
	private final Server server;

	private final ServletHandler servletHandler = new ServletHandler();
	private SslContextFactory sslContextFactory;

	public FilterServer(final int port) {
		this.port = port;
		server = new Server();
	}

	/**
	 * Runs inside start, after any parse calls, so a user parser registered for one of these types
	 * is kept.
	 */
	private void addParsers() {
		parsers.putIfAbsent(String.class, DefaultParsers.stringParser);
		parsers.putIfAbsent(boolean.class, DefaultParsers.boolParser);
		parsers.putIfAbsent(Boolean.class, DefaultParsers.boolParser);
		parsers.putIfAbsent(UUID.class, DefaultParsers.uuidParser);
		parsers.putIfAbsent(Part.class, DefaultParsers.PartParser);
	}

	private Connector[] createConnectors() {
		final List<Connector> connectors = new ArrayList<>();

		final HttpConfiguration httpConfig = new HttpConfiguration();
		if (sslContextFactory != null) {
			httpConfig.setSecureScheme("https");
			// The secure scheme and port tell Jetty where to send requests that need a
			// confidential connection.
			httpConfig.setSecurePort(httpsPort);
			httpConfig.setOutputBufferSize(32768);
		}

		final ServerConnector httpConnector = new ServerConnector(
				server,
				new ConnectionFactory[] { new HttpConnectionFactory(httpConfig) });
		httpConnector.setPort(port);
		// Idle timeouts are in milliseconds: 30 seconds here and 500 seconds on the HTTPS
		// connector.
		httpConnector.setIdleTimeout(30000);
		connectors.add(httpConnector);

		if (sslContextFactory != null) {
			final HttpConfiguration httpsConfig = new HttpConfiguration(httpConfig);
			// Marks requests arriving over TLS as secure, so servlets see the https scheme.
			httpsConfig.addCustomizer(new SecureRequestCustomizer());
			final ServerConnector httpsConnector = new ServerConnector(
					server,
					new SslConnectionFactory(sslContextFactory, "http/1.1"),
					new HttpConnectionFactory(httpsConfig));
			httpsConnector.setPort(httpsPort);
			httpsConnector.setIdleTimeout(500000);

			connectors.add(httpsConnector);
		}
		return connectors.toArray(new Connector[connectors.size()]);
	}

	private void setHandler() {
		// Dispatcher keeps this same map, so the defaults that addParsers puts in after this call
		// are still seen. A null log becomes an anonymous logger there.
		final ServletHolder servletHolder = new ServletHolder(new Dispatcher(parsers, log));
		servletHandler.addServletWithMapping(servletHolder, "/*");
		// HandlerList stops at the first handler that marks the request handled. The resource
		// handlers leave missing files unhandled, so unmatched paths reach the servlet.
		handlerList.addHandler(new ResourceHandler("html", "index.html"));
		handlerList.addHandler(new ResourceHandler("www"));
		handlerList.addHandler(servletHandler);
		final HandlerCollection handlerCollection = new HandlerCollection();
		handlerCollection.addHandler(handlerList);
		handlerCollection.addHandler(requestLogHandler);
		server.setHandler(handlerCollection);
	}

	/**
	 * Returns a plain Starter, so all parse calls must come before this one.
	 */
	@Override
	public Starter logWith(final Logger _log) {
		log = _log;
		return this;
	}

	@Override
	public <T> Starter.LogWith.ParseWith parse(final Class<T> c, final Parser<T> with) {
		parsers.put(c, with);
		return this;
	}

	@Override
	public void start() {
		try {
			setHandler();
			addParsers();
			server.setConnectors(createConnectors());
			server.start();
			// join blocks until the server stops, so start does not return while the server is
			// running.
			server.join();
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Not part of Starter, and its return type drops it, so it has to be the first call in a
	 * chain.
	 */
	public Starter.LogWith.ParseWith withHttps(final SslContextFactory sslContextFactory, final int httpsPort) {
		this.sslContextFactory = sslContextFactory;
		this.httpsPort = httpsPort;
		return this;
	}
}
