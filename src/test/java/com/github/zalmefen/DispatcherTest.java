/*
 * Sends requests to the shared server from Http to check dispatching: GET and url-encoded POST
 * give the same answer, unknown paths give 404, a throwing route gives 500 plus a SEVERE record
 * with its exception, static files carry caching headers, redirects answer 302 with an absolute
 * Location and an empty body, and a nested filter sees its parent's state.
 */
package com.github.zalmefen;

import static com.github.zalmefen.Http.body;
import static com.github.zalmefen.Http.get;
import static com.github.zalmefen.Http.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.util.logging.Level;

import org.junit.Test;

public class DispatcherTest {
	@Test
	public void routeAnswersGetAndUrlEncodedPostAlike() throws Exception {
		assertEquals("Hello, Ann!", get("/hello/?name=Ann&loud=on"));
		assertEquals("Hello, Ann!",
				body(Http.post("/hello/", "application/x-www-form-urlencoded", "name=Ann&loud=on")));
	}

	@Test
	public void unknownRouteIs404AndThrowingRouteIs500AndLogged() throws Exception {
		assertEquals(404, open("/no/such/").getResponseCode());
		// Parsing x as the UUID param id fails, and the server turns that into 500.
		assertEquals(500, open("/types/?id=x").getResponseCode());
		assertTrue(Http.LOGGED.stream().anyMatch(r -> r.getLevel() == Level.SEVERE
				&& r.getMessage().contains("/types/") && r.getThrown() != null));
	}

	@Test
	public void staticFilesComeFromHtmlAndWww() throws Exception {
		final HttpURLConnection index = open("/");
		assertTrue(body(index).contains("<form action=\"/hello/\">"));
		assertEquals("public,max-age=300", index.getHeaderField("Cache-Control"));
		assertNotNull(index.getHeaderField("ETag"));
		assertTrue(get("/style.css").startsWith("body {"));
	}

	@Test
	public void redirectAnswers302AndEndsTheChain() throws Exception {
		final HttpURLConnection toPath = open("/chain/?to=/hello/");
		assertEquals(302, toPath.getResponseCode());
		assertEquals("http://localhost:" + Http.PORT + "/hello/", toPath.getHeaderField("Location"));
		// The redirect ends the chain, so the nested Next writes no body.
		assertEquals("", body(toPath));

		final HttpURLConnection toClass = open("/login/?user=ann");
		assertEquals(302, toClass.getResponseCode());
		assertEquals("http://localhost:" + Http.PORT + "/me/", toClass.getHeaderField("Location"));
	}

	@Test
	public void nestedFilterRunsAfterItsParentAndSeesIt() throws Exception {
		// ran reads outer, so Next ran after the parent's apply; url() keeps the query string.
		assertEquals("outer http://localhost:" + Http.PORT + "/chain/?q=1", get("/chain/?q=1"));
	}
}
