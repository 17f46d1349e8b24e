/*
 * Servlet that turns the request path into a class name, loads that class as a Filter and runs it
 * along with its nested Filter classes. For each filter it builds an instance, sets its public req
 * and res fields, fills @Param and @Cookie fields through Injector and calls apply. It then
 * recurses into nested Filter classes, passing the parent to their constructors. POST sets Jetty's
 * multipart attribute and then follows the GET path. A missing class gives a 404, a
 * Handler.RedirectException ends the request quietly, and any other failure is logged and gives a
 * 500.
 */
package com.github.zalmefen;

import com.github.zalmefen.extractor.Extractor;
import com.github.zalmefen.extractor.ExtractorMultipart;
import com.github.zalmefen.extractor.ExtractorUrlEncoded;
import com.github.zalmefen.filter.Filter;
import com.github.zalmefen.filter.Handler;
import com.github.zalmefen.parser.Parser;
import com.google.common.base.Strings;

import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@MultipartConfig
public class Dispatcher extends HttpServlet {

	private static final MultipartConfigElement MCE = new MultipartConfigElement("/tmp");

	private static Logger anonymousLoggerIfNull(final Logger log) {
		if (log == null) {
			return Logger.getAnonymousLogger();
		}
		return log;
	}

	private static String getClassName(final HttpServletRequest req) {
		// For example, path info /user/login becomes __.user.login, then __.user.login., then
		// __.user.login._, so a class named _ in package __.user.login handles it. A path of /
		// maps to __._.
		String className = "__" + req.getPathInfo().replaceAll("/", ".");
		if (!className.endsWith(".")) {
			className += ".";
		}
		className += "_";
		return className;
	}

	private static Extractor getExtractor(final HttpServletRequest req) {
		final String contentType = req.getContentType();
		if ((contentType != null) && contentType.startsWith("multipart/form-data;")) {
			return new ExtractorMultipart(req);
		}
		return new ExtractorUrlEncoded(req);
	}

	private static String getUrl(final HttpServletRequest req) {
		return req.getRequestURL() + Strings.nullToEmpty(req.getQueryString());
	}

	private static Filter newFilter(final Filter parent, final Class<? extends Filter> filterClass) {
		try {
			if (parent == null) {
				return setAccessible(filterClass.getDeclaredConstructor()).newInstance();
			}
			// A nested class is built through a constructor whose single parameter is the parent's
			// exact runtime class, because an inner class's constructor takes its enclosing
			// instance.
			return setAccessible(filterClass.getDeclaredConstructor(parent.getClass()))
					.newInstance(parent);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Filter newFilter(final Filter parent,
			final Class<? extends Filter> filterClass,
			final HttpServletRequest req,
			final HttpServletResponse res) {
		try {
			final Filter filter = newFilter(parent, filterClass);
			// getField finds only public fields, declared or inherited. If either field is
			// missing, the RuntimeException ends the request as a 500.
			filterClass.getField("req").set(filter, req);
			filterClass.getField("res").set(filter, res);
			return filter;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static <T extends AccessibleObject> T setAccessible(final T obj) {
		AccessibleObject.setAccessible(new AccessibleObject[] { obj }, true);
		return obj;
	}

	private final Logger log;

	private final Map<Class<?>, Parser<?>> parsers;

	public Dispatcher(final Map<Class<?>, Parser<?>> parsers, final Logger log) {
		this.log = Dispatcher.anonymousLoggerIfNull(log);
		this.parsers = parsers;
	}

	private void invoke(final Filter parent,
			final Class<? extends Filter> filterClass,
			final HttpServletRequest req,
			final HttpServletResponse res) {

		final Filter filter = Dispatcher.newFilter(parent, filterClass, req, res);
		new Injector<Filter>(parsers, Dispatcher.getExtractor(req), filter)
				.inject()
				.apply();

		// Children run after the parent's apply, in whatever order getDeclaredClasses returns,
		// which reflection does not fix.
		for (final Class<?> child : Arrays.asList(filterClass.getDeclaredClasses())) {
			if (Filter.class.isAssignableFrom(child)) {
				invoke(filter, child.asSubclass(Filter.class), req, res);
			}
		}

	}

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse res) throws ServletException,
			IOException {
		try {
			final Class<? extends Filter> filterClass = Class.forName(Dispatcher.getClassName(req)).asSubclass(Filter.class);
			// A Handler.RedirectException from any apply unwinds the whole chain, so no later
			// filters run and nothing more is sent from here.
			invoke(null, filterClass, req, res);
		} catch (final Handler.RedirectException e) {
		} catch (final ClassNotFoundException e) {
			log.log(Level.WARNING, Dispatcher.getUrl(req), e);
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (final Exception e) {
			log.log(Level.SEVERE, Dispatcher.getUrl(req), e);
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse res) throws ServletException,
			IOException {
		// Jetty reads this request attribute to parse multipart bodies, so it must be set before
		// doGet does any multipart reading.
		req.setAttribute("org.eclipse.jetty.multipartConfig", MCE);
		doGet(req, res);
	}
}
