/*
 * Fills the annotated fields of one object from the current request. Every field from
 * Fields.getFieldsIcludeSuperClass is made accessible. @Param fields get the request parameter
 * with the same name, parsed by the parser registered for the field's type or else by a ParserGson
 * for that type. @Cookie fields get a same-named cookie that holds a Handler.SignedValue in JSON,
 * and its inner value is decoded with Gson only when isValid is true. Any failure is rethrown
 * unchecked.
 */
package com.github.zalmefen;

import com.github.zalmefen.extractor.Extractor;
import com.github.zalmefen.filter.Filter;
import com.github.zalmefen.filter.Handler;
import com.github.zalmefen.parser.Parser;
import com.github.zalmefen.parser.ParserGson;
import com.github.zalmefen.util.Fields;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class Injector<T> {
	private static final Gson gson = new Gson();

	private final Extractor extractor;
	private final T obj;

	private final Map<Class<?>, Parser<?>> parsers;

	protected Injector(
			final Map<Class<?>, Parser<?>> parsers,
			final Extractor extractor,
			final T obj) {
		this.parsers = parsers;
		this.extractor = extractor;
		this.obj = obj;
	}

	private Parser<?> getParser(final Class<?> type) {
		if (parsers.containsKey(type)) {
			return parsers.get(type);
		}
		return new ParserGson(type);
	}

	private void inject(final Field field) throws IllegalAccessException {
		// A field that carries both annotations is treated only as a parameter.
		if (field.isAnnotationPresent(Filter.Param.class)) {
			injectParam(field);
		} else if (field.isAnnotationPresent(Filter.Cookie.class)) {
			injectCookie(field);
		}
	}

	private void injectCookie(final Field field) throws JsonSyntaxException,
			IllegalArgumentException,
			IllegalAccessException {
		final String val = extractor.getCookie(field.getName());
		if (val == null) {
			return;
		}
		final Handler.SignedValue signedValue = gson.fromJson(val, Handler.SignedValue.class);
		if (!signedValue.isValid()) {
			return;
		}
		field.set(obj, gson.fromJson(signedValue.val(), field.getType()));
	}

	private void injectParam(final Field field) throws JsonSyntaxException,
			IllegalArgumentException,
			IllegalAccessException {
		final Object val = getParser(field.getType()).parse(
				extractor.getParamVal(field.getName()));
		// A null parse result leaves the field as it is, so initializer defaults survive when the
		// value is absent.
		if (val != null) {
			field.set(obj, val);
		}
	}

	T inject() {
		try {
			final List<Field> fields = Fields.getFieldsIcludeSuperClass(obj
					.getClass());
			AccessibleObject.setAccessible(
					fields.toArray(new Field[fields.size()]), true);
			for (final Field field : fields) {
				inject(field);
			}
			return obj;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}
}
