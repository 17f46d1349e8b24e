/*
 * Resource that serves the string from get() as UTF-8 plain text, matching the charset its MIME
 * type declares. A null string gives an empty body.
 */
package com.github.zalmefen.filter.x;

import com.github.zalmefen.filter.Resource;

import java.nio.charset.StandardCharsets;

@Resource.MimeType("text/plain;charset=utf-8")
public abstract class Text extends Resource {

    private static final byte[] NULL = new byte[0];

    @Override
    public byte[] bytes() {
        String txt = get();
        return txt == null ? NULL : txt.getBytes(StandardCharsets.UTF_8);
    }

    protected abstract String get();
}
