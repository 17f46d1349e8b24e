/*
 * Parser for part-valued parameters that passes each part to parsePart. A string value throws
 * IllegalStateException.
 */
package com.github.zalmefen.parser;

import com.github.zalmefen.val.ParamVal;
import com.github.zalmefen.val.ParamValPartVisitor;

import javax.servlet.http.Part;

public abstract class ParserPart<T> extends ParamValPartVisitor<T> implements Parser<T> {
	@Override
	final public T parse(ParamVal val) {
		return val.accept(this);
	}

	@Override
	final public T visit(Part part) {
		return parsePart(part);
	}

	protected abstract T parsePart(Part part);
}
