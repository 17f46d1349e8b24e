/*
 * Configures and runs an embedded Jetty server that maps URL paths to filter classes and WebSocket
 * endpoints. Builder calls only record settings; start assembles handlers, fills in default
 * parsers, creates an HTTP connector and an optional HTTPS one, then blocks. For each request,
 * FilterHandler picks an injector by content type, builds the filter chain, and passes failures to
 * a new instance of the configured exception handler. A Handler.RedirectException ends a request
 * quietly, whether a filter or the exception handler throws it. The parsers map is shared with
 * every injector and read per request.
 */
package com.github.zalmefen.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.NCSARequestLog;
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

public class FilterServer implements ErrorHandler.Binder.Mapper.Parser.RequestLogger {
    /**
     * Used until handleExceptionWith is called; it only prints the stack trace.
     */
    static class DefaultExceptionHandler extends ExceptionHandler {
        @Override
        public void handle(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One servlet per mapped path; as an inner class it reads the server's exceptionHandlerClass
     * at failure time.
     */
    class FilterHandler extends HttpServlet {
        private final Class<? extends Filter> filter;

        public FilterHandler(Class<? extends Filter> filter) {
            this.filter = filter;
        }

        private void handleException(HttpServletRequest req, HttpServletResponse res, Exception e) {
            try {
                // A new instance per failure gives each error its own handler bound to this
                // request's req and res.
                ExceptionHandler exceptionHandler = exceptionHandlerClass.newInstance();
                exceptionHandler.req = req;
                exceptionHandler.res = res;
                exceptionHandler.handle(e);
            } catch (Handler.RedirectException e1) {
            } catch (InstantiationException | IllegalAccessException e1) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
            try {
                // A new injector and chain are built per request, so filter instances and parsed
                // parameters never cross requests.
                new FilterChainBuilder(injectorBuilder.build(req, res)).invoke(filter);
            } catch (Handler.RedirectException e) {
            } catch (Exception e) {
                handleException(req, res, e);
            }
        }

        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
            // POST runs the same chain as GET; the injector reads parameters from either form.
            doGet(req, res);
        }

    }

    class InjectorBuilder {
        Injector build(HttpServletRequest req, HttpServletResponse res) {
            String contentType = req.getContentType();
            // The prefix includes the semicolon, so a bare "multipart/form-data" without
            // parameters goes to UrlEncodedInjector.
            if (contentType != null && contentType.startsWith("multipart/form-data;")) {
                return new MultipartInjector(parsers, req, res);
            } else {
                return new UrlEncodedInjector(parsers, req, res);
            }
        }
    }

    private Class<? extends ExceptionHandler> exceptionHandlerClass = DefaultExceptionHandler.class;
    private final HandlerList handlerList = new HandlerList();
    /**
     * Stays 0 until withHttps; read only when sslContextFactory is set.
     */
    private int httpsPort;
    private final InjectorBuilder injectorBuilder = new InjectorBuilder();
    /**
     * Filled by parse during configuration and completed by addParsers in start; read by every
     * injector afterwards.
     */
    private final Map<Class<?>, ParamParser<?>> parsers = new HashMap<>();
    private final int port;
    private final RequestLogHandler requestLogHandler = new RequestLogHandler();
    private final Server server;
    private final ServletHandler servletHandler = new ServletHandler();
    private SslContextFactory sslContextFactory;

    public FilterServer(int port) {
        this.port = port;
        server = new Server();
    }

    private void addParsers() {
        // putIfAbsent keeps a parser given to parse, so a custom UUID parser wins over the
        // default.
        parsers.putIfAbsent(String.class, DefaultParsers.stringParser);
        // Both boolean and Boolean are mapped because a primitive field reports boolean.class as
        // its type.
        parsers.putIfAbsent(boolean.class, DefaultParsers.boolParser);
        parsers.putIfAbsent(Boolean.class, DefaultParsers.boolParser);
        parsers.putIfAbsent(UUID.class, DefaultParsers.uuidParser);
    }

    private Connector[] createConnectors() {
        List<Connector> connectors = new ArrayList<Connector>();

        HttpConfiguration httpConfig = new HttpConfiguration();
        // When HTTPS is on, the plain connector's config names the secure scheme and port so Jetty
        // can build https URLs pointing at httpsPort.
        if (sslContextFactory != null) {
            httpConfig.setSecureScheme("https");
            httpConfig.setSecurePort(httpsPort);
            httpConfig.setOutputBufferSize(32768);
        }

        ServerConnector httpConnector = new ServerConnector(server, new ConnectionFactory[] { new HttpConnectionFactory(httpConfig) });
        {
            httpConnector.setPort(port);
            // Idle timeout of 30 seconds for HTTP; the HTTPS connector below uses 500 seconds.
            httpConnector.setIdleTimeout(30000);
            connectors.add(httpConnector);
        }

        if (sslContextFactory != null) {
            // Copying httpConfig carries over the secure scheme, port and buffer size.
            HttpConfiguration httpsConfig = new HttpConfiguration(httpConfig);
            // Marks requests arriving over TLS as secure and exposes their TLS details to the
            // request.
            httpsConfig.addCustomizer(new SecureRequestCustomizer());

            // TLS is decrypted first and the plain bytes are handed to the "http/1.1" connection
            // factory.
            ServerConnector httpsConnector = new ServerConnector(server, new ConnectionFactory[] { new SslConnectionFactory(sslContextFactory,
                    "http/1.1"), new HttpConnectionFactory(httpsConfig) });

            httpsConnector.setPort(httpsPort);
            httpsConnector.setIdleTimeout(500000);

            connectors.add(httpsConnector);
        }

        return connectors.toArray(new Connector[connectors.size()]);
    }

    private void setHandler() {
        {
            // HandlerList offers a request to each handler in order until one handles it, so
            // ResourceHandler gets first chance before the servlets.
            handlerList.addHandler(new ResourceHandler());
            handlerList.addHandler(servletHandler);
        }

        // HandlerCollection calls every handler, so the request log still sees requests that the
        // list handled.
        HandlerCollection handlerCollection = new HandlerCollection();
        {
            handlerCollection.addHandler(handlerList);
            handlerCollection.addHandler(requestLogHandler);
        }

        server.setHandler(handlerCollection);
    }

    @Override
    public <T extends Api> ErrorHandler.Binder bind(String path, Class<? extends Remote<T>> ws, Class<T> api) {
        // Each WebSocket path gets its own servlet sharing this server's injectorBuilder.
        servletHandler.addServletWithMapping(new ServletHolder(new WebSocketHandler<T>(ws, api, injectorBuilder)), path);
        return this;
    }

    @Override
    public Binder handleExceptionWith(Class<? extends ExceptionHandler> exceptionHandlerClass) {
        // Applies to later failures, since FilterHandler reads this field each time an error
        // occurs.
        this.exceptionHandlerClass = exceptionHandlerClass;
        return this;
    }

    @Override
    public Parser logRequestsTo(String filename) {
        NCSARequestLog requestLog = new NCSARequestLog(filename);
        {
            // Keeps a week of logs, appends across restarts, uses the extended format with
            // referrer and user agent, and stamps times in GMT.
            requestLog.setRetainDays(7);
            requestLog.setAppend(true);
            requestLog.setExtended(true);
            requestLog.setLogTimeZone("GMT");
        }
        requestLogHandler.setRequestLog(requestLog);
        return this;
    }

    @Override
    public Mapper map(String path, Class<? extends Filter> filter) {
        servletHandler.addServletWithMapping(new ServletHolder(new FilterHandler(filter)), path);
        return this;
    }

    @Override
    public <T> ErrorHandler.Binder.Mapper.Parser parse(Class<T> c, ParamParser<T> parser) {
        // A later call for the same class replaces the earlier parser.
        parsers.put(c, parser);
        return this;
    }

    @Override
    public void start() {
        try {
            setHandler();
            addParsers();
            server.setConnectors(createConnectors());
            server.start();
            // join blocks the calling thread until the server stops, so start does not return
            // while it runs.
            server.join();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first builder stage, so HTTPS must be set before any other configuration call.
     */
    public ErrorHandler.Binder.Mapper.Parser.RequestLogger withHttps(SslContextFactory sslContextFactory, int port) {
        this.sslContextFactory = sslContextFactory;
        this.httpsPort = port;
        return this;
    }
}
