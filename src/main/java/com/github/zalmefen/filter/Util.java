/*
 * Static helpers on an instance-less enum: reading a cookie value by name and loading a classpath
 * resource as a string.
 */
package com.github.zalmefen.filter;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;

enum Util {
  ;

  static String getCookie(final HttpServletRequest req, final String key) {
    final Cookie[] cookies = req.getCookies();
    if (cookies == null) {
      return null;
    }

    // The first cookie whose name matches wins; the result is null when the request has no cookies
    // or none match.
    for (final Cookie cookie : cookies) {
      if (cookie.getName().equals(key)) {
        return cookie.getValue();
      }
    }

    return null;
  }

  static String load(final String fileName) {
    try (final InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(fileName)) {
      return IOUtils.toString(in);
    } catch (final IOException e) {
      throw new RuntimeException(e);
    }
  }
}
