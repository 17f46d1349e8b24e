package __.bases.xjson;

import com.github.zalmefen.filter.x.Json;

public class _ extends Json<int[]> {
	@Override
	protected int[] get() {
		return new int[] { 1, 2 };
	}
}
