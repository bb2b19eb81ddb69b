/*
 * Holds an attribute array and the position of each named entry within it, so readers can look up
 * values by index.
 */
package com.sothree.slidinguppanel.a;

public final class b {
	public static final int[] SlidingUpPanelLayout = {
		2130771968, 2130771969, 2130771970, 2130771971, 2130771972
	};
	/**
	 * Indices follow array order; fadeColor's 2 selects the third entry.
	 */
	public static final int SlidingUpPanelLayout_collapsedHeight = 0;
	public static final int SlidingUpPanelLayout_shadowHeight = 1;
	public static final int SlidingUpPanelLayout_fadeColor = 2;
	public static final int SlidingUpPanelLayout_flingVelocity = 3;
	public static final int SlidingUpPanelLayout_dragView = 4;
}
