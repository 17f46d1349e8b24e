/*
 * Serves static files from the `web` directory, with `index.html` or `index.xml` as welcome files,
 * plus `filter.js` held in memory from the classpath. Missing resources and directories without a
 * welcome file return without marking the request handled.
 */
package com.github.zalmefen.filter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

class ResourceHandler extends org.eclipse.jetty.server.handler.ResourceHandler {

  private static final String FILTER_JS_FILE = "filter.js";
  /**
   * Loaded once at class initialization; a load failure surfaces as a RuntimeException from
   * `Util.load`.
   */
  private static final String FILTER_JS = Util.load(FILTER_JS_FILE);

  ResourceHandler() {
    setResourceBase("web");
    setWelcomeFiles(new String[] { "index.html", "index.xml" });
  }

  @Override
  public void handle(
      final String target,
      final Request baseRequest,
      final HttpServletRequest request,
      final HttpServletResponse response) throws IOException, ServletException {
    if (target.equals("/" + FILTER_JS_FILE)) {
      response.getOutputStream().print(FILTER_JS);
      baseRequest.setHandled(true);
    } else {
      try (org.eclipse.jetty.util.resource.Resource f = getResource(request);) {
        if (f == null || !f.exists()) {
          return;
        }

        if (!f.isDirectory() || getWelcome(f) != null) {
          super.handle(target, baseRequest, request, response);
        }
      }
    }
  }
}
