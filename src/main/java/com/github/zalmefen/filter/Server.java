/*
 * Configures and runs an embedded Jetty server that maps URL paths to filter classes. Callers
 * chain map(path).to(filter) for each route, which stores Map entries in maps. start reads those
 * entries when it builds the handlers, so routes added after start are not served. A static-file
 * handler over the web directory sees each request first. Requests it leaves unhandled go to one
 * servlet per mapping, which runs the filter chain through Engine for both GET and POST.
 */
package com.github.zalmefen.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class Server {

    private final int port;

    /**
     * A pending route. It is stored only once to() supplies its filter, so a Map whose to() is
     * never called is dropped.
     */
    public class Map {

        final String path;
        Class<? extends Filter> filter;

        public Map(String path) {
            this.path = path;
        }

        public Server to(Class<? extends Filter> filter) {
            this.filter = filter;
            // Each call adds another entry, so calling to twice on one Map registers that path
            // twice.
            maps.add(this);
            return Server.this;
        }
    }

    private final List<Map> maps = new ArrayList<>();

    public Server(int port) {
        this.port = port;
    }

    public Map map(String path) {
        return new Map(path);
    }

    public void start() {
        try {
            org.eclipse.jetty.server.Server server = new org.eclipse.jetty.server.Server(port);
            HandlerList handlers = new HandlerList();
            handlers.addHandler(resourceHandler());
            handlers.addHandler(addServlets());
            server.setHandler(handlers);
            server.start();
            // join blocks the calling thread until the Jetty server stops, so start does not
            // return while the server is running.
            server.join();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private ServletHandler addServlets() {

        ServletHandler servletHandler = new ServletHandler();

        for (final Map map : maps) {
            ServletHolder servletHolder = new ServletHolder(new HttpServlet() {

                @Override
                protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
                    try {
                        // A RedirectException thrown while the chain runs is caught and ignored,
                        // so it never reaches the container as an error.
                        new Engine(req, resp).invoke(map.filter);
                    } catch (Filter.RedirectException e) {
                        //nothing
                    }
                }

                @Override
                protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
                    doGet(req, res);
                }
            });

            servletHandler.addServletWithMapping(servletHolder, map.path);
        }

        return servletHandler;
    }

    private ResourceHandler resourceHandler() {
        ResourceHandler resourceHandler = new ResourceHandler() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
                // Handles only an existing file, or a directory that has a welcome file. Otherwise
                // it returns without marking the request handled, so the HandlerList passes it on
                // to the servlet handler.
                org.eclipse.jetty.util.resource.Resource r = getResource(request);
                if (r != null && r.exists()) {
                    if (r.isDirectory() && getWelcome(r) == null) {
                        return;
                    }
                    super.handle(target, baseRequest, request, response);
                }
            }
        };
        resourceHandler.setResourceBase("web");
        resourceHandler.setWelcomeFiles(new String[]{"index.html", "index.xml"});

        return resourceHandler;
    }
}
