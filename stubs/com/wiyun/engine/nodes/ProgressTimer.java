/* Stand-in for WiEngine's ProgressTimer: shows the part of a sprite that its percentage gives. */
package com.wiyun.engine.nodes;

public class ProgressTimer extends Node {
	protected ProgressTimer(Sprite sprite) {
		drawable = sprite.drawable;
		setContentSize(sprite.getWidth(), sprite.getHeight());
		setPercentage(0);
	}

	public static ProgressTimer make(Sprite sprite) {
		return new ProgressTimer(sprite);
	}

	/**
	 * Ignored here; WiEngine's sets the timer's style.
	 */
	public void setStyle(int style) {
	}

	public void setPercentage(float percentage) {
		text = Math.round(percentage) + "%";
	}
}
