/*
 * Absent value: it skips the visitor and yields null.
 */
package com.github.zalmefen.val;

public class ParamValNull extends ParamVal {
	@Override
	public <T> T accept(ParamValVisitor<T> valVistor) {
		return null;
	}
}
