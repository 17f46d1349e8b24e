package com.github.zalmefen.filter.mime;

import com.github.zalmefen.filter.Textual;

public abstract class Json<T> extends Textual {
  public Json() {
    super("application/json");
  }

  protected abstract T json();

  @Override
  protected final String get() {
    // Subclasses supply only the value, which is serialized with the shared GSON instance on every
    // get.
    return GSON.toJson(json());
  }
}
