/*
 * Reads parameters from a multipart request as parts and wraps each one for the parsers.
 */
package com.github.zalmefen.extractor;

import com.github.zalmefen.val.ParamVal;
import com.github.zalmefen.val.ParamValNull;
import com.github.zalmefen.val.ParamValPart;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

public class ExtractorMultipart extends ExtractorAbstract {

	public ExtractorMultipart(HttpServletRequest req) {
		super(req);
	}

	@Override
	public ParamVal getParamVal(String name) {
		try {
			Part part = req.getPart(name);
			// An absent part becomes ParamValNull, so any parser applied to it returns null
			// without being called.
			if (part == null)
				return new ParamValNull();

			return new ParamValPart(part);
		} catch (IOException | ServletException e) {
			throw new RuntimeException(e);
		}
	}
}
