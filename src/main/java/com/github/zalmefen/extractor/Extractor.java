/*
 * Contract for reading a named request parameter or a cookie value.
 */
package com.github.zalmefen.extractor;

import com.github.zalmefen.val.ParamVal;

public interface Extractor {
	public ParamVal getParamVal(String name);

	public String getCookie(String name);
}
