/* Stand-in for WiEngine's IntervalAction: an action that lasts a given time. */
package com.wiyun.engine.actions;

public abstract class IntervalAction extends Action {
	protected IntervalAction(float duration) {
		this.duration = duration;
	}
}
