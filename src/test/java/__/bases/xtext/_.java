/*
 * Route returning the fixed text tëxt, served as UTF-8 plain text.
 */
package __.bases.xtext;

import com.github.zalmefen.filter.x.Text;

public class _ extends Text {
	@Override
	protected String get() {
		return "tëxt";
	}
}
