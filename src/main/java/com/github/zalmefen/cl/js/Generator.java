/*
 * Writes a JavaScript file declaring one object, filter, with one entry for each Filter class
 * found under the root. Each key is the camel-case function name, and each value is the generated
 * $.getJSON wrapper. The output's parent directory is created first if the path has one.
 */
package com.github.zalmefen.cl.js;

import com.github.zalmefen.cl.Scanner;
import com.github.zalmefen.filter.Filter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class Generator {
	public static void main(String[] args) {
		if (args.length != 2) {
			System.out
					.println("Usage: java -cp <path to filter jars>\\* com.github.zalmefen.js.Gen <root dir> <output file>");
			return;
		}
		// The first argument is the root directory to scan, and the second is the output file.
		new Generator(new File(args[0])).gen(new File(args[1]));
	}

	private final Classes classes;

	public Generator(File rootDir) {
		this.classes = new Classes(new Scanner(rootDir));
	}

	public void gen(File output) {
		File parent = output.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (PrintWriter out = new PrintWriter(output)) {
			out.println("var filter = {");
			// Each entry is printed with a trailing comma, including the last.
			for (Class<? extends Filter> filter : classes.loadFilters()) {
				out.println(new FunctionGenerator(filter)
						.getJsFunctionName()
						+ ": "
						+ new FunctionGenerator(filter).genJsFunction()
						+ ",");
			}
			out.println("}");
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
