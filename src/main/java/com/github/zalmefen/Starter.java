/*
 * Staged builder: parse calls come first, then logWith, then start, and each stage allows only the
 * calls that may follow it.
 */
package com.github.zalmefen;

import com.github.zalmefen.parser.Parser;

import java.util.logging.Logger;

public interface Starter {

	public interface LogWith extends Starter {

		public interface ParseWith extends LogWith {
			<T> ParseWith parse(Class<T> c, Parser<T> with);
		}

		Starter logWith(Logger log);
	}

	void start();
}
