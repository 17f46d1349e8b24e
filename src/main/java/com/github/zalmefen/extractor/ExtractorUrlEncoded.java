/*
 * Reads form or query parameters as strings.
 */
package com.github.zalmefen.extractor;

import com.github.zalmefen.val.ParamVal;
import com.github.zalmefen.val.ParamValString;

import javax.servlet.http.HttpServletRequest;

public class ExtractorUrlEncoded extends ExtractorAbstract {

	public ExtractorUrlEncoded(HttpServletRequest req) {
		super(req);
	}

	@Override
	public ParamVal getParamVal(String name) {
		// A missing parameter is still wrapped, as a null string, so string parsers do see it.
		return new ParamValString(req.getParameter(name));
	}
}
