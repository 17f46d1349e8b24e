/*
 * Serves the result of json() as a JSON body, using the shared Gson.
 */
package com.github.zalmefen.mime;

import com.github.zalmefen.filter.Textual;

public abstract class Json<T> extends Textual {

	public Json() {
		super("application/json");
	}

	@Override
	protected final String getText() {
		return gson.toJson(json());
	}

	protected abstract T json();
}
