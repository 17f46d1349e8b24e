/*
 * Base for textual responses sent as UTF-8 plain text.
 */
package com.github.zalmefen.filter.mime;

import com.github.zalmefen.filter.Textual;

public abstract class TextPlain extends Textual {
  public TextPlain() {
    super("text/plain;charset=utf-8");
  }
}
