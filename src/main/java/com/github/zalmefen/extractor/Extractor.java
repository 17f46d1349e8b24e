package com.github.zalmefen.extractor;

import com.github.zalmefen.val.ParamVal;

/**
 * Reads request parameters and cookies by name for one request.
 */
public interface Extractor {
	public ParamVal getParamVal(String path);

	public String getCookie(String path);
}
