/*
 * Checks Auth's MD5 hex digest against a known value, that a signature verifies for its own data
 * but not for altered data or non-hex text, and that the filter package's Auth gives the same MD5
 * and verifies its own signatures.
 */
package com.github.zalmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthTest {
	@Test
	public void md5SignAndVerify() {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Auth.md5("abc"));
		final String sign = Auth.sign("data");
		assertTrue(Auth.verify("data", sign));
		assertFalse(Auth.verify("date", sign));
		assertFalse(Auth.verify("data", "not hex"));
	}

	@Test
	public void filterCopyAgreesOnMd5AndVerifiesItsOwnSignatures() {
		assertEquals(Auth.md5("abc"), com.github.zalmefen.filter.Auth.md5("abc"));
		final String sign = com.github.zalmefen.filter.Auth.sign("data");
		assertTrue(com.github.zalmefen.filter.Auth.verify("data", sign));
		assertFalse(com.github.zalmefen.filter.Auth.verify("date", sign));
	}
}
