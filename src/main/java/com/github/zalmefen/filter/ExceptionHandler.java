/*
 * FilterServer creates a new instance per failed request with newInstance, so subclasses need an
 * accessible no-argument constructor.
 */
package com.github.zalmefen.filter;

public abstract class ExceptionHandler extends Handler {
    public abstract void handle(Exception e);
}
