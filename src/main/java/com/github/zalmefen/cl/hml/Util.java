/*
 * Turns an evaluated XML document into an HTML5 file.
 */
package com.github.zalmefen.cl.hml;

import java.io.File;
import java.io.PrintWriter;

import nu.xom.Document;

import org.jsoup.Jsoup;

public enum Util {
	;

	/**
	 * XML output writes empty elements as self-closing, e.g. <iframe src="x"/>. This turns that
	 * into <iframe src="x"></iframe>, because HTML does not treat iframe as a void element.
	 */
	static String fixIframe(String html) {
		return html.replaceAll("(<iframe[^>]*)/>", "$1></iframe>");
	}

	static void write(Document doc, File destFile) {
		destFile.getParentFile().mkdirs();
		// The exact XML declaration is replaced by an HTML5 doctype, then Jsoup reparses and
		// reformats the markup before it is written as UTF-8.
		try (PrintWriter pw = new PrintWriter(destFile, "utf-8")) {
			final String html = Jsoup
					.parse(fixIframe(doc.toXML().replace(
							"<?xml version=\"1.0\"?>", "<!DOCTYPE html>")))
					.toString();
			pw.write(html);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
