/*
 * Exercises two command-line generators in temporary folders. The hml generator replaces each call
 * element with the underscore-prefixed template of that name, merging attributes and content,
 * leaves templates out of the output, fails on an unknown name and prints usage on wrong
 * arguments. The js generator writes one function per route under the test routes' sources.
 */
package com.github.zalmefen.cl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(final String path, final String text) throws Exception {
		final File file = new File(folder.getRoot(), path);
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
		return file;
	}

	private static String read(final File file) throws Exception {
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	@Test
	public void hmlReplacesEachCallWithItsTemplate() throws Exception {
		write("src/_box.html", "<div class=\"box\"><h1 id=\"t\">T:</h1><p/></div>");
		write("src/sub/page.html", "<html><body><call name=\"box\"><div class=\"big\"/>"
				+ "<h1 id=\"t\"><b>Hi</b></h1></call></body></html>");
		final File target = new File(folder.getRoot(), "out");
		com.github.zalmefen.cl.hml.Generator.main(new String[] { folder.getRoot() + "/src", target.getPath() });

		final String page = read(new File(target, "sub/page.html"));
		// Classes of the template root and the call's first child are joined, box then big.
		assertTrue(page, page.contains("<div class=\"box big\">"));
		// The call's h1 with id t supplies content appended after the template's own T:.
		assertTrue(page, page.contains("T:<b>Hi</b></h1>"));
		assertFalse(page, page.contains("call"));
		assertFalse(new File(target, "_box.html").exists());
	}

	@Test(expected = RuntimeException.class)
	public void hmlFailsOnAnUnknownTemplate() throws Exception {
		write("src/page.html", "<html><call name=\"nope\"/></html>");
		new com.github.zalmefen.cl.hml.Generator(new File(folder.getRoot(), "src"), folder.getRoot())
				.evalFile(new File(folder.getRoot(), "src/page.html"));
	}

	@Test
	public void hmlPrintsUsageOnWrongArguments() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture the usage text and restored in finally even if main
		// throws.
		System.setOut(new PrintStream(printed));
		try {
			com.github.zalmefen.cl.hml.Generator.main(new String[] { "one" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("usage:"));
	}

	@Test
	public void jsWritesOneFunctionPerRoute() throws Exception {
		final File output = new File(folder.getRoot(), "filter.js");
		// Resolved from the working directory, so src must sit one level up.
		com.github.zalmefen.cl.js.Generator.main(new String[] { "../src/test/java/__", output.getPath() });
		final String js = read(output);
		assertTrue(js, js.startsWith("var filter = {"));
		// A route without params takes only the callback, and its path loses the trailing slash.
		assertTrue(js, js.contains("me: function(cb){$.getJSON(\"/me\",{}, cb)},"));
		assertTrue(js, js.contains("upload: function(file,cb){$.getJSON(\"/upload\",{file:file}, cb)},"));
		// Nested package bases/page becomes the camel-case name basesPage.
		assertTrue(js, js.contains("basesPage: function(cb){"));
		// Splitting yields one piece more than the matches, so this asserts exactly one hello
		// function.
		assertEquals(1, js.split("hello: function\\(").length - 1);
	}
}
