package com.github.zalmefen.filter;

import java.io.IOException;

/**
 * Base class for providing generic resource(file)
 * 
 */
public abstract class Resource extends Filter {

	private final String mimeType;

	public Resource(String mimeType) {
		this.mimeType = mimeType;
	}

	public abstract byte[] bytes();

	@Override
	public final void apply() {
		try {
			// Content type is set before writing, since headers cannot change once the body is
			// committed.
			res.setContentType(mimeType);
			res.getOutputStream().write(bytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
