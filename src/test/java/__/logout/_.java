/*
 * Deletes user; the response then sets that cookie with Max-Age=0.
 */
package __.logout;

import com.github.zalmefen.filter.Filter;

public class _ extends Filter {
	@Override
	public void apply() {
		del("user");
	}
}
