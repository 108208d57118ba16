/* Stand-in for the wyh ad SDK's CoreService: where an ad banner would go. */
package com.wyh.framework;

public class CoreService {
	public static final int CENTER_BOTTOM = 8;
}
