package com.github.zalmefen.filter.x;

import com.github.zalmefen.filter.Resource;

@Resource.MimeType("application/json")
public abstract class Json<T> extends Resource {

    @Override
    public byte[] bytes() {
        // getBytes() uses the platform default charset, which is not necessarily UTF-8.
        return gson.toJson(get()).getBytes();
    }

    protected abstract T get();
}
