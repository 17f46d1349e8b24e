/*
 * Ready-made parsers for parts, strings, booleans and UUIDs.
 */
package com.github.zalmefen.parser;

import java.util.UUID;

import javax.servlet.http.Part;

public class DefaultParsers {
	public final static Parser<Part> PartParser = new ParserPart<Part>() {

		@Override
		protected Part parsePart(Part part) {
			return part;
		}
	};

	public final static Parser<String> stringParser = new ParserString<String>() {

		@Override
		protected String parseString(String str) {
			return str;
		}
	};

	public final static Parser<Boolean> boolParser = new ParserString<Boolean>() {

		@Override
		protected Boolean parseString(String str) {
			// Null, an empty string and "false" in any case give false; anything else, such as "0"
			// or "no", gives true.
			return !(str == null || str.isEmpty() || "false".equals(str.toLowerCase()));
		}
	};

	public final static Parser<UUID> uuidParser = new ParserString<UUID>() {

		@Override
		protected UUID parseString(String str) {
			// A null string stays null, while a malformed one makes UUID.fromString throw
			// IllegalArgumentException.
			return str == null ? null : UUID.fromString(str);
		}
	};
}
