/* Stand-in for WiEngine's EaseBounceIn: runs its inner action on bounce-in eased time. */
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

public class EaseBounceIn extends IntervalAction {
	private final IntervalAction inner;

	protected EaseBounceIn(IntervalAction inner) {
		super(inner.getDuration());
		this.inner = inner;
	}

	public static EaseBounceIn make(IntervalAction inner) {
		return new EaseBounceIn(inner);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		inner.start(node);
	}

	@Override
	public void update(float t) {
		inner.update(1 - bounceOut(1 - t));
	}

	@Override
	public void stop() {
		inner.stop();
		super.stop();
	}

	private static float bounceOut(float t) {
		if (t < 1 / 2.75f)
			return 7.5625f * t * t;
		if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		}
		if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}
}
