/*
 * Turns a subclass's text into a UTF-8 body.
 */
package com.github.zalmefen.filter;

import java.io.UnsupportedEncodingException;

public abstract class Textual extends Resource {

	private final static byte[] EMPTY = {};

	public Textual(String mimeType) {
		super(mimeType);
	}

	protected abstract String getText();

	@Override
	public final byte[] bytes() {
		try {
			String txt = getText();
			// Null text yields an empty body instead of an exception.
			return txt == null ? EMPTY : txt.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
