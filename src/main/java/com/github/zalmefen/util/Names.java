/*
 * Maps a filter class to a URL path, and a source file to a class name.
 */
package com.github.zalmefen.util;

import com.github.zalmefen.filter.Filter;

import java.io.File;

public enum Names {
	;
	public static String classNameToPath(Class<? extends Filter> c) {
		// For example, "a.b_c.D" becomes "a/bc/D".
		return c.getName().replaceAll("\\.", "/").replaceAll("_", "");
	}

	public static String fileToClassName(final File file) {		
		final String path = file.getAbsolutePath();
		// The path must contain "__", because indexOf returns -1 otherwise and substring throws.
		return path.substring(path.indexOf("__")).replaceAll("/", ".").replace(".java", "");
	}
}
