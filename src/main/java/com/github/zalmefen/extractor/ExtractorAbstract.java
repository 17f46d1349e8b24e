/*
 * Keeps the request and supplies the cookie lookup; subclasses decide how parameters are read.
 */
package com.github.zalmefen.extractor;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public abstract class ExtractorAbstract implements Extractor {

	final HttpServletRequest req;

	public ExtractorAbstract(HttpServletRequest req) {
		this.req = req;
	}

	@Override
	final public String getCookie(String name) {
		// The request gives null when it has no cookies; otherwise the first cookie whose name
		// matches wins, and no match gives null.
		Cookie[] cookies = req.getCookies();
		if (cookies == null)
			return null;

		for (Cookie cookie : cookies)
			if (cookie.getName().equals(name))
				return cookie.getValue();

		return null;
	}
}
