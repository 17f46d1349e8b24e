/*
 * Callback with a single no-argument start action returning nothing.
 */
package com.github.zalmefen.filter;

public interface Starter {
  void start();
}
