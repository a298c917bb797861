/*
 * Groups attribute id constants into three arrays of thirteen, one and three entries.
 */
package com.example.animated.text;

// Attribute resource ids for styled custom views.
public final class AttributeIds {
	/**
	 * Holds consecutive ids in ascending order.
	 */
	public static final int[] rangeAttrIds = {
		2130968985,
		2130968986,
		2130968987,
		2130968988,
		2130968989,
		2130968990,
		2130968991,
		2130968992,
		2130968993,
		2130968994,
		2130968995,
		2130968996,
		2130968997
	};
	
	public static final int[] singleAttrIds = {
		2130968705
	};
	
	public static final int[] tripleAttrIds = {
		2130968982,
		2130968983,
		2130968984
	};
}
