/*
 * Turns calls on a remote interface into JSON messages over a Jetty WebSocket session, using a
 * dynamic proxy. Calls to methods declared directly on the interface are sent as a method name
 * plus arguments, `close` ends the session, and any other method runs reflectively on the session
 * itself.
 */
package com.github.zalmefen.filter;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;

class RemoteProxy {

  /**
   * Gson writes both fields, so `foo(1)` is sent as `{"name":"foo","args":[1]}`; a no-argument
   * call has null args, which default Gson omits.
   */
  static class FunctionCall {
    final String name;
    final Object[] args;

    FunctionCall(final String name, final Object[] args) {
      this.name = name;
      this.args = args;
    }
  }

  static final Gson GSON = new Gson();

  @SuppressWarnings("unchecked")
  static <T> T newRemote(final Session session, final Class<T> remoteInterface) {
    return (T) Proxy.newProxyInstance(
        ClassLoader.getSystemClassLoader(),
        new Class[] { remoteInterface },
        new InvocationHandler() {
          private final RemoteEndpoint remoteEndpoint;
          {
            remoteEndpoint = session.getRemote();
          }

          @Override
          public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            try {
              if (remoteInterface.equals(method.getDeclaringClass())) {
                if (method.getName().equals("close")) {
                  session.close();
                  return null;
                }
                remoteEndpoint.sendStringByFuture(GSON.toJson(
                    new FunctionCall(method.getName(), args)));
                return null;
              } else {
                return method.invoke(session, args);
              }
            } catch (final Exception e) {
              // Failures are printed and the call returns null instead of propagating.
              e.printStackTrace();
              return null;
            }
          }
        });
  }
}
