/*
 * Staged builder interfaces that fix the order of server configuration: request logging, then
 * parsers, filter mappings, WebSocket bindings, and finally the exception handler. Each method
 * returns a wider stage with fewer options left, and start from Starter is reachable at every
 * stage.
 */
package com.github.zalmefen.filter;

public interface ErrorHandler extends Starter {

  public interface Binder extends ErrorHandler {

    public interface Mapper extends Binder {

      public interface Parser extends Mapper {

        public interface RequestLogger extends Parser {
          Parser logRequestsTo(String filename);
        }

        <T> Parser parse(Class<T> c, ParamParser<T> parser);
      }

      Mapper map(String path, Class<? extends Filter> filter);
    }

    <T extends Api> Binder bind(String path, Class<? extends Remote<T>> ws, Class<T> api);
  }

  Binder handleExceptionWith(Class<? extends ExceptionHandler> eh);
}
