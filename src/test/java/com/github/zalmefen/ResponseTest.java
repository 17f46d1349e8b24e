/*
 * Checks the Content-Type and body each route base produces, including UTF-8 characters and the
 * stylesheet instruction a page puts before its XML root.
 */
package com.github.zalmefen;

import static com.github.zalmefen.Http.body;
import static com.github.zalmefen.Http.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

public class ResponseTest {
	private static void assertResponse(final String path, final String type, final String body) throws Exception {
		final HttpURLConnection connection = open(path);
		assertEquals(path, body, body(connection));
		// The path is the assertion message, so a failure names the route.
		assertEquals(path, type, connection.getContentType());
	}

	@Test
	public void eachBaseSetsItsTypeAndBody() throws Exception {
		assertResponse("/hello/?name=Al", "text/plain;charset=utf-8", "Hello, Al.");
		// No cookie is sent, so me answers null.
		assertResponse("/me/", "application/json", "null");
		assertResponse("/bases/json/", "application/json", "[1,2]");
		assertResponse("/bases/xjson/", "application/json", "[1,\"ë\"]");
		assertResponse("/bases/xtext/", "text/plain;charset=utf-8", "tëxt");
	}

	@Test
	public void pageLinksItsStylesheetBeforeTheRoot() throws Exception {
		final HttpURLConnection connection = open("/bases/page/");
		final String xml = body(connection);
		assertEquals("application/xml", connection.getContentType());
		// Only the end is checked, so any XML declaration before the instruction is allowed.
		assertTrue(xml, xml.endsWith("<?xml-stylesheet type='text/xsl' href='page.xsl'?><string>hë</string>"));
	}
}
