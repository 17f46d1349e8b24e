/*
 * Holds the template files under the scanned root, namely those whose names start with an
 * underscore and end in .html, and resolves a call name to one of those files.
 */
package com.github.zalmefen.cl.hml;

import com.github.zalmefen.cl.Scanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class Templates {
	static final Scanner.FileFilter template = new Scanner.FileFilter() {

		@Override
		public boolean accept(File file) {
			String name = file.getName();
			if (!name.startsWith("_")) {
				return false;
			}
			if (!name.endsWith(".html")) {
				return false;
			}
			return true;
		}
	};
	private final List<File> templates;

	public Templates(Scanner scanner) {
		this.templates = scanner.collect(template);
	}

	/**
	 * The name header maps to _header.html. The first match in scan order wins when several
	 * directories hold that name. No match ends in a RuntimeException wrapping a
	 * FileNotFoundException.
	 */
	public File getTemplate(String name) {
		try {
			for (File t : templates) {
				if (t.getName().equals("_" + name + ".html")) {
					return t;
				}
			}
			throw new FileNotFoundException("for name: " + name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
