/*
 * Collects the names of fields marked with Filter.Param on a filter class, which become its
 * request parameters. Fields come from the class and its superclasses through Fields, and
 * recursively from any nested classes that are also Filters.
 */
package com.github.zalmefen.cl.js;

import com.github.zalmefen.filter.Filter;
import com.github.zalmefen.util.Fields;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class Params {
	static final Function<Field, String> fieldToName = new Function<Field, String>() {
		@Override
		public String apply(Field field) {
			return field.getName();
		}
	};

	static final Predicate<Field> isParam = new Predicate<Field>() {
		@Override
		public boolean apply(Field field) {
			return field.isAnnotationPresent(Filter.Param.class);
		}
	};

	/**
	 * Nested Filter classes are walked recursively, each with its superclasses, and their fields
	 * are appended after the outer class's fields. A name declared in both the outer and a nested
	 * class therefore appears twice.
	 */
	static List<Field> getFieldsIncludeInnerClass(Class<? extends Filter> c) {
		List<Field> fields = Fields.getFieldsIcludeSuperClass(c);
		for (Class<?> sc : Arrays.asList(c.getDeclaredClasses())) {
			if (Filter.class.isAssignableFrom(sc)) {
				fields.addAll(getFieldsIncludeInnerClass(sc.asSubclass(Filter.class)));
			}
		}
		return fields;
	}

	/**
	 * Fields without Filter.Param are dropped before mapping to names. The result is a
	 * Lists.transform view, which does not support adding elements.
	 */
	public static List<String> getNames(Class<? extends Filter> filter) {
		return Lists.transform(
				Lists.newArrayList(Iterables.filter(
						getFieldsIncludeInnerClass(filter), isParam)),
				fieldToName);
	}
}
