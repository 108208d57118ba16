/* Stand-in for WiEngine's MoveTo: moves its node in a straight line. */
package com.wiyun.engine.actions;

import com.wiyun.engine.EngineObject;

public class MoveTo extends IntervalAction {
	private final float startX, startY, endX, endY;

	protected MoveTo(float duration, float startX, float startY, float endX, float endY) {
		super(duration);
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
		return new MoveTo(duration, startX, startY, endX, endY);
	}

	/** The action behind a pointer, read as a MoveTo: its name and tag, whatever its kind. */
	public static MoveTo from(int pointer) {
		Action action = (Action) EngineObject.from(pointer);
		if (action instanceof MoveTo)
			return (MoveTo) action;
		MoveTo view = new MoveTo(0, 0, 0, 0, 0);
		view.peer = action;
		return view;
	}

	@Override
	public void update(float t) {
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
