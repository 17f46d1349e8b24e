/*
 * Lists the pages to generate: files under the scanned root whose names end in .html and do not
 * start with an underscore, a prefix that Templates uses for templates. The list is collected
 * once, at construction.
 */
package com.github.zalmefen.cl.hml;

import com.github.zalmefen.cl.Scanner;

import java.io.File;
import java.util.List;

public class Htmls {

	static final Scanner.FileFilter html = new Scanner.FileFilter() {

		@Override
		public boolean accept(File file) {
			String name = file.getName();
			if (name.startsWith("_")) {
				return false;
			}
			if (!name.endsWith(".html")) {
				return false;
			}
			return true;
		}
	};
	private final List<File> htmls;

	public Htmls(Scanner scanner) {
		this.htmls = scanner.collect(html);
	}

	public List<File> getHtmls() {
		return htmls;
	}
}
