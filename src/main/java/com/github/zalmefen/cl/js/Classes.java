/*
 * Finds filter classes by scanning for source files named _.java, turning each path into a class
 * name and loading it. Loaded classes that do not implement Filter are skipped, so the compiled
 * classes must already be on the classpath.
 */
package com.github.zalmefen.cl.js;

import com.github.zalmefen.cl.Scanner;
import com.github.zalmefen.filter.Filter;
import com.github.zalmefen.util.Names;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Classes {
	static final Scanner.FileFilter _s = new Scanner.FileFilter() {

		@Override
		public boolean accept(File file) {
			return file.getName().equals("_.java");
		}
	};

	/**
	 * A file whose class cannot be found stops the whole load with a RuntimeException.
	 */
	private static Class<?> loadClass(File filter) {
		try {
			return Class.forName(Names.fileToClassName(filter));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private final Scanner scanner;

	public Classes(Scanner scanner) {
		this.scanner = scanner;
	}

	/**
	 * Order follows the scan order of the _.java files.
	 */
	List<Class<? extends Filter>> loadFilters() {
		List<Class<? extends Filter>> filters = new ArrayList<>();
		for (File file : scanner.collect(_s)) {
			Class<?> c = loadClass(file);
			if (!Filter.class.isAssignableFrom(c)) {
				continue;
			}
			filters.add(c.asSubclass(Filter.class));
		}
		return filters;
	}
}
