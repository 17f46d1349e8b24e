/*
 * Produces a JavaScript client function for one filter class. The URL path comes from the filter's
 * package with its first segment dropped, and the parameter names come from Params. The generated
 * function sends those parameters with $.getJSON to that path and passes its trailing cb argument
 * as the callback. The function name is the same path in camel case.
 */
package com.github.zalmefen.cl.js;

import com.github.zalmefen.filter.Filter;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionGenerator {
	static class JsFunction {
		final List<String> params;

		public JsFunction(List<String> params) {
			// The names are copied into a new list so that cb can be appended as the last
			// parameter.
			this.params = new ArrayList<>(params);
			this.params.add("cb");
		}

		public String toJs(String body) {
			StringBuilder js = new StringBuilder("function(");
			js.append(Joiner.on(",").join(params));
			js.append("){");
			js.append(body);
			js.append("}");
			return js.toString();
		}
	}

	final Class<? extends Filter> filter;

	public FunctionGenerator(Class<? extends Filter> filter) {
		this.filter = filter;
	}

	/**
	 * Package a.b.c becomes a/b/c, and the leading a/ is removed, giving /b/c. A one-segment
	 * package gives just /.
	 */
	private String getFilterPath() {
		return "/"
				+ filter.getPackage().getName().replaceAll("\\.", "/")
						.replaceAll("^[^/]+/?", "");
	}

	/**
	 * For params x and y and path /b/c this yields $.getJSON("/b/c",{x:x,y:y}, cb), with each
	 * object key equal to the argument name.
	 */
	String genJsFunctionBody(List<String> params) {
		return new StringBuilder("$.getJSON(\"").append(getFilterPath())
				.append("\",{")
				.append(Joiner.on(",").join(Lists.transform(params, new Function<String, String>() {

					@Override
					public String apply(String param) {
						return param + ":" + param;
					}
				}))).append("}, cb)").toString();
	}

	public String genJsFunction() {
		List<String> params = Params.getNames(filter);
		String body = genJsFunctionBody(params);
		return new JsFunction(params).toJs(body);
	}

	/**
	 * The leading slash is removed first. Then each slash plus the word character after it becomes
	 * that character upper-cased, e.g. /b/foo/bar gives bFooBar.
	 */
	public String getJsFunctionName() {
		Matcher m = Pattern.compile("(/\\w)").matcher(
				getFilterPath().substring(1));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, m.group().substring(1).toUpperCase());
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
