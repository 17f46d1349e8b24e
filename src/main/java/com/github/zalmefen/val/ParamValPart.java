/*
 * Wraps a multipart Part and hands it to the visitor's Part overload.
 */
package com.github.zalmefen.val;

import javax.servlet.http.Part;

public class ParamValPart extends ParamVal {
	private final Part part;

	public ParamValPart(Part part) {
		this.part = part;
	}

	@Override
	public <T> T accept(ParamValVisitor<T> valVistor) {
		return valVistor.visit(part);
	}
}
