/*
 * Merges a parameter element into a matched template element. Each attribute of the parameter
 * except id is copied onto the target, and all of the parameter's children are copied and appended
 * after the target's existing children. eval applies the attributes before the children and
 * returns the target, which is modified in place.
 */
package com.github.zalmefen.cl.hml;

import nu.xom.Attribute;
import nu.xom.Element;

public class EvalElement {
	private final Element elem;
	private final Element param;

	public EvalElement(Element elem, Element param) {
		this.elem = elem;
		this.param = param;
	}

	private void addAttributes() {
		for (int i = 0; i < param.getAttributeCount(); i++) {
			Attribute attr = param.getAttribute(i);
			if (attr.getLocalName().equals("id")) {
				continue;
			}
			appendAttribute(attr);
		}
	}

	private void addChilds() {
		for (int i = 0; i < param.getChildCount(); i++) {
			elem.appendChild(param.getChild(i).copy());
		}
	}

	private void addNewAttribute(Attribute attr) {
		elem.addAttribute(attr.copy());
	}

	private void appendAttribute(Attribute attr) {
		Attribute existingAttr = elem.getAttribute(attr.getLocalName());
		if (existingAttr == null) {
			addNewAttribute(attr);
		} else {
			appendToExistingAttribute(existingAttr, attr);
		}
	}

	/**
	 * A name clash does not overwrite: the two values are joined with a space, so class="a" plus
	 * class="b" gives class="a b". The rebuilt attribute is made from the local name only.
	 */
	private void appendToExistingAttribute(Attribute existingAttr,
			Attribute attr) {
		elem.removeAttribute(existingAttr);
		elem.addAttribute(new Attribute(existingAttr.getLocalName(),
				existingAttr.getValue() + " " + attr.getValue()));
	}

	public Element eval() {
		addAttributes();
		addChilds();
		return elem;
	}
}
