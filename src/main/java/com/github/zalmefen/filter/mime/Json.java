package com.github.zalmefen.filter.mime;

import com.github.zalmefen.filter.Textual;

public abstract class Json<T> extends Textual {
  public Json() {
    super("application/json");
  }

  protected abstract T json();

  @Override
  protected final String getText() {
    // Subclasses supply only the value, which is serialized with the shared gson instance on every
    // getText.
    return gson.toJson(json());
  }
}
