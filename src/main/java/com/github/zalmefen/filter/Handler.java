/*
 * Base for request handlers, holding the public req and res fields, which must be set before any
 * helper runs. Cookies are written as signed JSON, and redirects end the handler by throwing
 * RedirectException after the redirect is sent.
 */
package com.github.zalmefen.filter;

import com.github.zalmefen.Auth;
import com.github.zalmefen.util.Names;
import com.google.gson.Gson;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Handler {

	public static class SignedValue {
		private final String sign;
		private final String val;

		SignedValue(String val, String sign) {
			this.val = val;
			this.sign = sign;
		}

		public boolean isValid() {
			return Auth.verify(val, sign);
		}

		public String val() {
			return val;
		}
	}
	protected final static Gson gson;
	static {
		gson = new Gson();
	}

	public static class RedirectException extends RuntimeException {

	}

	/**
	 * The value is serialized to JSON and signed, then the JSON and its signature are wrapped in a
	 * SignedValue and serialized again. The cookie holds this outer JSON, with fields named sign
	 * and val.
	 */
	static String signedValue(Object val) {
		String json = gson.toJson(val);
		return gson.toJson(new SignedValue(json, Auth.sign(json)));
	}

	/**
	 * A max age of zero tells the browser to drop the cookie.
	 */
	protected void del(String key) {
		set(key, null, 0);
	}

	protected <T> void set(String key, T val) {
		set(key, val, Integer.MAX_VALUE);
	}

	protected <T> void set(String key, T val, int maxAgeInSec) {
		Cookie cookie = new Cookie(key, signedValue(val));
		cookie.setMaxAge(maxAgeInSec);
		// A root path makes the cookie visible to every path on the host.
		cookie.setPath("/");
		res.addCookie(cookie);
	}

	protected String url() {
		StringBuffer requestURL = req.getRequestURL();
		String queryString = req.getQueryString();

		if (queryString != null) {
			requestURL.append("?").append(queryString);
		}

		return requestURL.toString();
	}

	public HttpServletRequest req;

	public HttpServletResponse res;

	public <T> T redirect(Class<? extends Filter> c) {
		return redirect(Names.classNameToPath(c));
	}

	/**
	 * This never returns normally, so the generic return type only lets call sites use it as an
	 * expression.
	 */
	public <T> T redirect(String path) {
		try {
			res.sendRedirect(path);
			throw new RedirectException();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
