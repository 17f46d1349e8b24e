/*
 * Route returning the mixed array 1 and ë, served as JSON.
 */
package __.bases.xjson;

import com.github.zalmefen.filter.x.Json;

public class _ extends Json<Object[]> {
	@Override
	protected Object[] get() {
		return new Object[] { 1, "ë" };
	}
}
