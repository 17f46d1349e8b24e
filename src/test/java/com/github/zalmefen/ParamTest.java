/*
 * Checks how request params become field values: boolean parsing, absent UUIDs, an own parser
 * replacing the one for String, arrays read as JSON, the shared hex Integer parser, and a
 * multipart upload reaching a Part field.
 */
package com.github.zalmefen;

import static com.github.zalmefen.Http.get;
import static org.junit.Assert.assertEquals;

import com.github.zalmefen.parser.ParserString;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class ParamTest {
	private static final String ID = "0f8fad5b-d9cb-469f-a165-70867728950e";

	@Test
	public void booleanIsFalseOnlyWhenAbsentEmptyOrFalse() throws Exception {
		final String rest = ",\"" + ID + "\",null,null]";
		assertEquals("[false" + rest, get("/types/?id=" + ID));
		assertEquals("[false" + rest, get("/types/?id=" + ID + "&flag="));
		assertEquals("[false" + rest, get("/types/?id=" + ID + "&flag=FALSE"));
		// FALSE still gives false, so the check ignores case, while 0 reads as true.
		assertEquals("[true" + rest, get("/types/?id=" + ID + "&flag=0"));
	}

	@Test
	public void absentUuidIsNull() throws Exception {
		assertEquals("[false,null,null,null]", get("/types/"));
	}

	@Test
	public void ownParserForADefaultTypeIsKeptAtStart() throws Exception {
		final ParserString<String> upper = new ParserString<String>() {
			@Override
			protected String parseString(final String str) {
				return str == null ? null : str.toUpperCase();
			}
		};
		final int port = Http.freePort();
		// A second server on its own port, so the upper-casing String parser leaves the shared
		// server's params unchanged.
		Http.runInBackground(new FilterServer(port).parse(String.class, upper).logWith(Logger.getAnonymousLogger())::start);
		Http.awaitPort(port);
		assertEquals("Hello, AL.", IOUtils.toString(new URL("http://localhost:" + port + "/hello/?name=Al"), StandardCharsets.UTF_8));
	}

	@Test
	public void objectTypeIsReadAsJsonAndOwnParserIsUsed() throws Exception {
		// %5B1,2%5D is [1,2] URL-encoded and is read as JSON into int[]; hex=ff passes through
		// Http's hex parser to 255.
		assertEquals("[false,\"" + ID + "\",[1,2],255]", get("/types/?id=" + ID + "&nums=%5B1,2%5D&hex=ff"));
	}

	@Test
	public void multipartUploadReachesPartField() throws Exception {
		// One part named file holding the five bytes hello, between the boundary line --XyZ and
		// the closing --XyZ--.
		final String body = "--XyZ\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n"
				+ "hello\r\n"
				+ "--XyZ--\r\n";
		assertEquals("a.txt 5", Http.body(Http.post("/upload/", "multipart/form-data; boundary=XyZ", body)));
	}
}
