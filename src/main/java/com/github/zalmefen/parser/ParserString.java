/*
 * Parser for string-valued parameters that passes each string to parseString. A part value throws
 * IllegalStateException.
 */
package com.github.zalmefen.parser;

import com.github.zalmefen.val.ParamVal;
import com.github.zalmefen.val.ParamValStringVisitor;

public abstract class ParserString<T> extends ParamValStringVisitor<T> implements Parser<T> {
	@Override
	final public T parse(ParamVal val) {
		return val.accept(this);
	}

	@Override
	final public T visit(String str) {
		return parseString(str);
	}

	protected abstract T parseString(String str);
}
