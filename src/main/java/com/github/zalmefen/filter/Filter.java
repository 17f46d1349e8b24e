package com.github.zalmefen.filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base for request handlers. Cookie and Param have runtime retention so marked fields can be found
 * by reflection.
 */
public abstract class Filter extends Handler {

	abstract public void apply();

	/**
	 * The annotated field will be filled from http Cookie
	 * 
	 */
	@Inherited
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface Cookie {
	}

	/**
	 * The annotated field will be filled from http Param
	 * 
	 */
	@Inherited
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface Param {
	}
}
