/*
 * Greets param name, ending with ! when loud is set and a period otherwise.
 */
package __.hello;

import com.github.zalmefen.mime.TextPlain;

public class _ extends TextPlain {
	@Param
	String name;

	@Param
	boolean loud;

	@Override
	protected String getText() {
		return "Hello, " + name + (loud ? "!" : ".");
	}
}
