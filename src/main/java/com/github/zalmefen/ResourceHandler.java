/*
 * Jetty resource handler that serves static files from one root directory, with ETags and a
 * five-minute public cache header. It leaves the request unhandled when nothing exists at the
 * path, or when the path is a directory without a welcome file, so later handlers get it.
 */
package com.github.zalmefen;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.util.resource.Resource;

class ResourceHandler extends org.eclipse.jetty.server.handler.ResourceHandler {
	ResourceHandler(final String rootDir, final String... welcomeFiles) {
		setResourceBase(rootDir);
		setWelcomeFiles(welcomeFiles);
		setEtags(true);
	}

	@Override
	public void handle(final String target, final Request baseRequest, final HttpServletRequest request, final HttpServletResponse response) throws IOException,
			ServletException {
		// The looked-up resource is closed once handling ends.
		try (final Resource resource = getResource(request);) {
			if ((resource == null) || !resource.exists()) {
				return;
			}
			if (resource.isDirectory() && (getWelcome(resource) == null)) {
				return;
			}
			response.setHeader(HttpHeader.CACHE_CONTROL.asString(),
					"public,max-age=300");
			super.handle(target, baseRequest, request, response);
		}
	}
}
