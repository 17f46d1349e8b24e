/*
 * Visitor base that accepts only parts and rejects strings.
 */
package com.github.zalmefen.val;

public abstract class ParamValPartVisitor<T> implements ParamValVisitor<T> {

	@Override
	final public T visit(String str) {
		throw new IllegalStateException("Expecting Part, found " + str);
	}
}
