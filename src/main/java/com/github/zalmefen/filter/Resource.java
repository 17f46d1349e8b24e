/*
 * Writes a fixed body with a content type, taken either from a constructor argument or from the
 * subclass's MimeType annotation.
 */
package com.github.zalmefen.filter;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base class for providing generic resource(file)
 * 
 */
public abstract class Resource extends Filter {

	private final String mimeType;

	public Resource(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Takes the mime type from the subclass's MimeType annotation.
	 */
	public Resource() {
		// A subclass without the annotation, direct or inherited, makes getAnnotation return null
		// and this line throw.
		this.mimeType = getClass().getAnnotation(MimeType.class).value();
	}

	@Inherited
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface MimeType {

		String value();
	}

	public abstract byte[] bytes();

	@Override
	public final void apply() {
		try {
			// The content type is set before the body is written, because headers cannot change
			// once output is committed.
			res.setContentType(mimeType);
			res.getOutputStream().write(bytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
