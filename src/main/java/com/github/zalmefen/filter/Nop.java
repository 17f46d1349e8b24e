package com.github.zalmefen.filter;

/**
 * The default filter ignores the incoming request and does nothing.
 * 
 */
public class Nop extends Filter {

	/**
	 * Writes nothing; the request is ignored.
	 */
	@Override
	public void apply() {

	}
}
