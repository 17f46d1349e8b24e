/*
 * Supplies injected values from request parameters, looked up by name and wrapped as string
 * values; an absent parameter wraps null.
 */
package com.github.zalmefen.filter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class UrlEncodedInjector extends Injector {
  UrlEncodedInjector(final Map<Class<?>, ParamParser<?>> parsers, final HttpServletRequest req,
      final HttpServletResponse res) {
    super(parsers, req, res);
  }

  @Override
  protected Val getVal(final String name) {
    return new Val.StringVal(req.getParameter(name));
  }
}
