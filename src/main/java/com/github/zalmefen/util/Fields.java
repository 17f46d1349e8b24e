/*
 * Collects the declared fields of a class and all its superclasses.
 */
package com.github.zalmefen.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum Fields {
	;
	public static List<Field> getFieldsIcludeSuperClass(Class<?> c) {
		if (c == null)
			return new ArrayList<>();

		// The recursion ends at null above Object, so superclass fields come first in the list and
		// the subclass's own fields last.
		List<Field> fields = getFieldsIcludeSuperClass(c.getSuperclass());
		fields.addAll(Arrays.asList(c.getDeclaredFields()));

		return fields;
	}
}
