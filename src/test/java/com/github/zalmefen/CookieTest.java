/*
 * Logs in, replays the cookie to the me route, and expects altered values or signatures to read as
 * null and logout to expire it.
 */
package com.github.zalmefen;

import static com.github.zalmefen.Http.body;
import static com.github.zalmefen.Http.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

public class CookieTest {
	private static String me(final String cookie) throws Exception {
		final HttpURLConnection connection = open("/me/");
		connection.setRequestProperty("Cookie", cookie);
		return body(connection);
	}

	@Test
	public void signedCookieMakesTheRoundTripAndTamperingIsRefused() throws Exception {
		final String setCookie = open("/login/?user=bob").getHeaderField("Set-Cookie");
		// A Cookie header carries only name=value, so the attributes after the first semicolon are
		// dropped.
		final String cookie = setCookie.substring(0, setCookie.indexOf(';'));
		assertEquals("\"bob\"", me(cookie));
		assertEquals("null", me(cookie.replace("bob", "eve")));
		// $14 is group 1 followed by a literal 4, since there is no group 14; the first 3 after
		// sign becomes 4, altering only the signature.
		assertEquals("null", me(cookie.replaceFirst("(sign\\W+)3", "$14")));
	}

	@Test
	public void delClearsTheCookie() throws Exception {
		final String setCookie = open("/logout/").getHeaderField("Set-Cookie");
		assertTrue(setCookie, setCookie.startsWith("user=") && setCookie.contains("Max-Age=0"));
	}
}
