/* Stand-in for WiEngine's DotPageIndicator: shows which page of a PageControl is in view. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class DotPageIndicator extends Node {
	protected DotPageIndicator(Texture2D selected) {
		drawable = selected.getResId();
	}

	/**
	 * The normal texture is ignored here, unlike WiEngine, which draws the other pages' dots with
	 * it.
	 */
	public static DotPageIndicator make(Texture2D selected, Texture2D normal) {
		return new DotPageIndicator(selected);
	}

	void show(int page, int pages) {
		text = "page " + (page + 1) + "/" + pages;
	}
}
