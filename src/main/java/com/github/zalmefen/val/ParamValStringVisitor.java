/*
 * Visitor base that accepts only strings and rejects parts.
 */
package com.github.zalmefen.val;

import javax.servlet.http.Part;

public abstract class ParamValStringVisitor<T> implements ParamValVisitor<T> {
	@Override
	final public T visit(Part part) {
		throw new IllegalStateException("Expecting String, found " + part);
	}
}
