/*
 * Echoes four typed params, boolean, UUID, int array and Integer, as one JSON array in that order.
 */
package __.types;

import com.github.zalmefen.mime.Json;

import java.util.UUID;

public class _ extends Json<Object[]> {
	@Param
	boolean flag;

	@Param
	UUID id;

	@Param
	int[] nums;

	@Param
	Integer hex;

	@Override
	protected Object[] json() {
		return new Object[] { flag, id, nums, hex };
	}
}
