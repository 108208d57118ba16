/* Stand-in for WiEngine's JumpTo: moves its node to a point along jumps of a given height. */
package com.wiyun.engine.actions;

public class JumpTo extends IntervalAction {
	private final float startX, startY, endX, endY, height;
	private final int jumps;

	protected JumpTo(float duration, float startX, float startY, float endX, float endY, float height, int jumps) {
		super(duration);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.height = height;
		this.jumps = jumps;
	}

	public static JumpTo make(float duration, float startX, float startY, float endX, float endY, float height, int jumps) {
		return new JumpTo(duration, startX, startY, endX, endY, height, jumps);
	}

	@Override
	public void update(float t) {
		float f = (t * jumps) % 1;
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t + height * 4 * f * (1 - f));
	}
}
