/*
 * Wraps a possibly null string for the visitor's String overload.
 */
package com.github.zalmefen.val;

public class ParamValString extends ParamVal {
	private final String str;

	public ParamValString(String str) {
		this.str = str;
	}

	@Override
	public <T> T accept(ParamValVisitor<T> valVistor) {
		return valVistor.visit(str);
	}
}
