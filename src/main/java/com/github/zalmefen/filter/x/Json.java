/*
 * Resource that serves the value from get() as JSON, serialized by the inherited gson and encoded
 * as UTF-8.
 */
package com.github.zalmefen.filter.x;

import com.github.zalmefen.filter.Resource;

import java.nio.charset.StandardCharsets;

@Resource.MimeType("application/json")
public abstract class Json<T> extends Resource {

    @Override
    public byte[] bytes() {
        return gson.toJson(get()).getBytes(StandardCharsets.UTF_8);
    }

    protected abstract T get();
}
