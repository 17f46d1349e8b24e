/*
 * Populates a new filter's fields from the current request. inject collects the fields of the
 * class and all its superclasses, makes them accessible, and fills each by rule: the request or
 * response by exact type, a parameter for fields marked Filter.Param, or a signed cookie for
 * Filter.Cookie. Subclasses supply getVal, which returns the raw value named after the field. A
 * parser registered for the field's type converts that value, and other types are read as JSON
 * with Gson.
 */
package com.github.zalmefen.filter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Injector {

  /**
   * Fallback for field types with no registered parser: the string value is read as JSON.
   */
  private static class GsonParser implements ParamParser<Object> {
    public GsonParser(Class<?> type) {
      this.type = type;
    }

    final Class<?> type;

    @Override
    public Object parse(Val val) {
      return val.accept(new Val.StringVisitor<Object>() {
        @Override
        public Object visit(String str) {
          // An int field, which has no default parser, given "42" becomes 42; a custom class needs
          // JSON text such as {"a":1}.
          return GSON.fromJson(str, type);
        }
      });
    }
  }

  protected static final Gson GSON = new Gson();

  private static List<Field> fields(Class<?> c) {
    if (c == null) {
      return new ArrayList<>();
    } else {
      // Superclass fields come first; recursion ends when getSuperclass returns null above Object.
      List<Field> fields = fields(c.getSuperclass());
      fields.addAll(Arrays.asList(c.getDeclaredFields()));
      return fields;
    }
  }

  private final Map<Class<?>, ParamParser<?>> parsers;
  protected final HttpServletRequest req;
  protected final HttpServletResponse res;

  protected Injector(Map<Class<?>, ParamParser<?>> parsers, HttpServletRequest req, HttpServletResponse res) {
    this.parsers = parsers;
    this.req = req;
    this.res = res;
  }

  private void inject(Filter filter, Field field) throws IllegalAccessException {
    // Uses exact equality, so a field declared as ServletRequest is not filled.
    if (field.getType().equals(HttpServletRequest.class)) {
      field.set(filter, req);
    } else if (field.getType().equals(HttpServletResponse.class)) {
      field.set(filter, res);
    } else if (field.isAnnotationPresent(Filter.Param.class)) {
      injectVal(filter, field);
    } else if (field.isAnnotationPresent(Filter.Cookie.class)) {
      injectCookie(filter, field);
    }
  }

  private <T> void injectCookie(T obj, Field field)
      throws JsonSyntaxException, IllegalArgumentException, IllegalAccessException {
    // The cookie is looked up by the field's name; an absent cookie leaves the field unchanged.
    String val = Util.getCookie(req, field.getName());
    if (val == null)
      return;

    // The cookie holds a JSON SignedValue; when isValid is false the field keeps its value.
    Handler.SignedValue signedValue = GSON.fromJson(val, Handler.SignedValue.class);
    if (!signedValue.isValid())
      return;

    // The signed payload is itself JSON and is parsed into the field's declared type.
    field.set(obj, GSON.fromJson(signedValue.val(), field.getType()));
  }

  private void injectVal(Handler filter, Field field)
      throws JsonSyntaxException, IllegalArgumentException, IllegalAccessException {
    String name = field.getName();
    Class<?> type = field.getType();

    Val val = getVal(name);
    // Looked up by exact field type, so primitive and wrapper types need separate entries.
    ParamParser<?> parser = parsers.get(type);
    Object obj;
    if (parser != null) {
      obj = parser.parse(val);
    } else {
      obj = new GsonParser(type).parse(val);
    }

    // A null result leaves the field at its initialized value, so defaults set in the filter class
    // survive.
    if (obj != null) {
      field.set(filter, obj);
    }
  }

  protected abstract Val getVal(String name);

  Filter inject(Filter filter) {
    try {
      List<Field> fields = fields(filter.getClass());
      // A single bulk call makes every collected field accessible, including private ones declared
      // in superclasses.
      AccessibleObject.setAccessible(fields.toArray(new Field[fields.size()]), true);
      for (Field field : fields) {
        inject(filter, field);
      }
      return filter;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
