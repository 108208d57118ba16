/* Stand-in for WiEngine's Scheduler: the timers that run with the engine's frames. */
package com.wiyun.engine.nodes;

import java.util.ArrayList;

public class Scheduler {
	private static final Scheduler instance = new Scheduler();
	private final ArrayList<Timer> timers = new ArrayList<Timer>();

	public static Scheduler getInstance() {
		return instance;
	}

	public void schedule(Timer timer) {
		if (!timers.contains(timer))
			timers.add(timer);
	}

	public void unschedule(Timer timer) {
		timers.remove(timer);
	}

	void unscheduleTarget(Object target) {
		timers.removeIf(t -> t.selector.getTarget() == target);
	}

	void clear() {
		timers.clear();
	}

	void tick(float dt) {
		for (Timer t : new ArrayList<Timer>(timers)) {
			if (timers.contains(t))
				t.tick(dt);
		}
	}
}
