/*
 * Parses a string parameter as JSON into the type given at construction. A part is rejected by the
 * base visitor, and a null value gives null.
 */
package com.github.zalmefen.parser;

import com.github.zalmefen.val.ParamVal;
import com.github.zalmefen.val.ParamValStringVisitor;
import com.google.gson.Gson;

public class ParserGson extends ParamValStringVisitor<Object> implements Parser<Object> {
	private final static Gson gson;
	static {
		gson = new Gson();
	}
	private final Class<?> type;

	public ParserGson(Class<?> type) {
		this.type = type;
	}

	@Override
	public Object parse(ParamVal val) {
		return val.accept(this);
	}

	@Override
	public Object visit(String str) {
		return gson.fromJson(str, type);
	}

}
