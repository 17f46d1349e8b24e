/*
 * Route returning the string hë, served as XML linked to page.xsl.
 */
package __.bases.page;

import com.github.zalmefen.filter.x.Page;

@Page.Xsl("page.xsl")
public class _ extends Page<String> {
	@Override
	protected String get() {
		return "hë";
	}
}
