/*
 * Returns the user cookie as JSON, which reads null when missing or tampered with.
 */
package __.me;

import com.github.zalmefen.mime.Json;

public class _ extends Json<String> {
	@Cookie
	String user;

	@Override
	protected String json() {
		return user;
	}
}
