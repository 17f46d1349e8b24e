/*
 * Applies call parameters to a template root and returns the filled-in result. Each parameter
 * selects the template elements with its name, and with its id if it has one, and EvalElement
 * merges the parameter into each of them.
 */
package com.github.zalmefen.cl.hml;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;

public class Template {
	private final Element root;

	Template(Element root) {
		this.root = root;
	}

	private Nodes getMatchingElements(Element param) {
		StringBuilder query = new StringBuilder("//").append(
				param.getLocalName());
		Attribute id = param.getAttribute("id");
		if (id == null) {
			return root.query(query.toString());
		} else {
			query.append("[").append("@id='").append(id.getValue())
					.append("']");
			return root.query(query.toString());
		}
	}

	Element eval(Elements params) {
		for (int i = 0; i < params.size(); i++) {
			Element param = params.get(i);
			Nodes elems = getMatchingElements(param);
			for (int j = 0; j < elems.size(); j++) {
				Element elem = (Element) elems.get(j);
				new EvalElement(elem, param).eval();
			}
		}
		// Matches were changed in place on root. A copy is returned because root still belongs to
		// the template's document, and a node that has a parent cannot be inserted elsewhere.
		return root.copy();
	}
}
