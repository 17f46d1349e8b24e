/*
 * Converts a wrapped parameter value into a typed result.
 */
package com.github.zalmefen.parser;

import com.github.zalmefen.val.ParamVal;

public interface Parser<T> {
	public T parse(ParamVal val);
}
