/*
 * Parameter value dispatched to a visitor by its kind.
 */
package com.github.zalmefen.val;

public abstract class ParamVal {
	public abstract <T> T accept(ParamValVisitor<T> valVistor);
}
