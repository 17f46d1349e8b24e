/*
 * Servlet that upgrades requests to WebSockets and ties each connection to a freshly built Remote
 * object. For every upgrade it builds an Injector from the wrapped request and response, and has
 * FilterChainBuilder produce the `wsClass` instance. It then returns an adapter that passes a
 * proxy of `remoteInterface` to `hi` on connect and calls `bye` on close.
 */
package com.github.zalmefen.filter;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.UpgradeRequest;
import org.eclipse.jetty.websocket.api.UpgradeResponse;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

class WebSocketHandler<T extends Api> extends WebSocketServlet {
  private final FilterServer.InjectorBuilder injectorBuilder;
  private final Class<? extends Remote<T>> wsClass;
  private final Class<T> remoteInterface;

  WebSocketHandler(
      final Class<? extends Remote<T>> wsClass,
      final Class<T> remoteInterface,
      final FilterServer.InjectorBuilder injectorBuilder) {
    this.wsClass = wsClass;
    this.remoteInterface = remoteInterface;
    this.injectorBuilder = injectorBuilder;
  }

  @Override
  public void configure(final WebSocketServletFactory factory) {
    factory.setCreator(new WebSocketCreator() {
      @Override
      public Object createWebSocket(final UpgradeRequest req, final UpgradeResponse res) {
        try {
          final Injector injector = injectorBuilder.build(
              new UpgradeRequestWrapper(req),
              new UpgradeResponseWrapper(res));
          // Built per upgrade request, so each connection gets its own instance and state.
          final Remote<T> ws = new FilterChainBuilder(injector).invoke(wsClass);

          return new WebSocketAdapter() {
            @Override
            public void onWebSocketConnect(final Session session) {
              ws.hi(RemoteProxy.newRemote(session, remoteInterface));
            }

            @Override
            public void onWebSocketClose(final int statusCode, final String reason) {
              ws.bye();
            }
          };
        } catch (final Handler.RedirectException e) {
          // A redirect raised while building refuses the upgrade: returning null from the creator
          // means no socket is created.
          return null;
        }
      }
    });
  }
}
