/* Stand-in for WiEngine's Sequence: runs its actions one after another. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private final IntervalAction[] actions;
	private int current;

	protected Sequence(IntervalAction... actions) {
		super(0);
		for (IntervalAction a : actions)
			duration += a.duration;
		this.actions = actions;
	}

	public static Sequence make(IntervalAction... actions) {
		return new Sequence(actions);
	}

	@Override
	public void start(Node node) {
		super.start(node);
		current = 0;
		actions[0].start(node);
	}

	@Override
	public void update(float t) {
		float time = t * duration, begin = 0;
		for (int i = 0; i < current; i++)
			begin += actions[i].duration;
		while (current < actions.length - 1 && time >= begin + actions[current].duration) {
			actions[current].update(1);
			actions[current].stop();
			begin += actions[current++].duration;
			actions[current].start(target);
		}
		float d = actions[current].duration;
		actions[current].update(d > 0 ? Math.min(1, (time - begin) / d) : 1);
	}

	@Override
	public void stop() {
		actions[current].stop();
		super.stop();
	}
}
