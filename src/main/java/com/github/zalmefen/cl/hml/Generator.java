/*
 * Builds static HTML pages by expanding template calls. The constructor scans the source root once
 * for pages and for templates. generateAll parses each page, replaces every call element with its
 * expanded template, and writes the result under the target directory at the same relative path.
 * Templates are run through evalFile as well, so a template may contain further calls.
 */
package com.github.zalmefen.cl.hml;

import com.github.zalmefen.cl.Scanner;

import java.io.File;
import java.util.Date;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Nodes;

public class Generator {
	public static void main(String[] args) {
		if (args.length != 2) {
			System.out
					.println("usage: java -cp \\*.jar com.github.zalmefen.Html <source dir> <target dir>");
			return;
		}
		new Generator(new File(args[0]), new File(args[1])).generateAll();
	}

	private final File destDir;
	private final Htmls htmls;
	private final File rootDir;
	private final Templates templates;

	public Generator(File rootDir, File destDir) {
		this.rootDir = rootDir;
		this.destDir = destDir;
		Scanner scanner = new Scanner(rootDir);
		this.templates = new Templates(scanner);
		this.htmls = new Htmls(scanner);
	}

	/**
	 * relativize gives the path below rootDir, e.g. root src/ with page src/a/b.html gives
	 * a/b.html, which is written to destDir/a/b.html.
	 */
	private File destFile(File html) {
		return new File(destDir, rootDir.toURI().relativize(html.toURI())
				.getPath());
	}

	/**
	 * The call's name attribute selects the file _name.html, and the call's child elements are the
	 * parameters applied to that template's root.
	 */
	private Element evalCall(Element call) {
		Element tRoot = evalFile(
				templates.getTemplate(call.getAttributeValue("name")))
				.getRootElement();
		return new Template(tRoot).eval(call.getChildElements());
	}

	/**
	 * Only the first call is replaced before querying again, because the replacement can bring in
	 * new call elements; recursion ends when none remain.
	 */
	private Document evalDoc(Document doc) {
		Nodes calls = doc.query("//call");
		if (calls.size() == 0) {
			return doc;
		}
		Element call = (Element) calls.get(0);
		call.getParent().replaceChild(call, evalCall(call));
		return evalDoc(doc);
	}

	private void generateAll() {
		for (File html : htmls.getHtmls()) {
			Util.write(evalFile(html), destFile(html));
		}
	}

	public Document evalFile(File html) {
		try {
			System.out.println(new Date() + ": eval: " + html);
			return evalDoc(new Builder().build(html));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
