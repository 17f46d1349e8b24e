/*
 * Serves a subclass's text as plain UTF-8 text.
 */
package com.github.zalmefen.mime;

import com.github.zalmefen.filter.Textual;

public abstract class TextPlain extends Textual {

	public TextPlain() {
		super("text/plain;charset=utf-8");
	}
}
