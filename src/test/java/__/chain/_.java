/*
 * Redirects when param to is present, then sets ran; the inner Next, run after apply, answers with
 * ran and the request URL.
 */
package __.chain;

import com.github.zalmefen.filter.Filter;
import com.github.zalmefen.mime.TextPlain;

public class _ extends Filter {
	@Param
	String to;

	String ran;

	@Override
	public void apply() {
		if (to != null) {
			redirect(to);
		}
		ran = "outer";
	}

	public class Next extends TextPlain {
		@Override
		protected String getText() {
			return ran + " " + url();
		}
	}
}
