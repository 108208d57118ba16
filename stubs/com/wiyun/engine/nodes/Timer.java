/* Stand-in for WiEngine's Timer: calls its TargetSelector every interval while scheduled, with the
 * time passed in argument 0. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.EngineObject;
import com.wiyun.engine.utils.TargetSelector;

public class Timer extends EngineObject {
	final TargetSelector selector;
	private final float interval;
	private float elapsed;

	public Timer(TargetSelector selector, float interval) {
		this.selector = selector;
		this.interval = interval;
	}

	void tick(float dt) {
		elapsed += dt;
		if (elapsed < interval)
			return;
		selector.setArgument(0, elapsed);
		elapsed -= interval;
		selector.invoke();
	}
}
