/*
 * Stores param user under the name user, then redirects to the me route.
 */
package __.login;

import com.github.zalmefen.filter.Filter;

public class _ extends Filter {
	@Param
	String user;

	@Override
	public void apply() {
		set("user", user);
		redirect(__.me._.class);
	}
}
