/*
 * Route whose json() returns the fixed array 1, 2, read back as [1,2].
 */
package __.bases.json;

import com.github.zalmefen.filter.mime.Json;

public class _ extends Json<int[]> {
	@Override
	protected int[] json() {
		return new int[] { 1, 2 };
	}
}
