/*
 * Base for WebSocket endpoints registered through bind; apply is a final no-op, so the filter
 * chain step does nothing here.
 */
package com.github.zalmefen.filter;

public abstract class Remote<T extends Api> extends Filter {
  protected abstract void bye();

  protected abstract void hi(T api);

  @Override
  public final void apply() {}
}
