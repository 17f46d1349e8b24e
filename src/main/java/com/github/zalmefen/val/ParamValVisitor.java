/*
 * Visitor with one case for each value kind, String or Part.
 */
package com.github.zalmefen.val;

import javax.servlet.http.Part;

public  interface ParamValVisitor<T> {	
	public T visit(String str);

	public T visit(Part part);
}
