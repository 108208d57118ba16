/* Stand-in for WiEngine's Action: runs on a node over its duration, frame by frame, and tells its
 * callback when it starts and when it ends. The running actions are kept here. */
package com.wiyun.engine.actions;

import com.wiyun.engine.EngineObject;
import com.wiyun.engine.nodes.Node;

import java.util.ArrayList;

public abstract class Action extends EngineObject {
	public interface Callback {
		void onStart(int actionPointer);

		void onStop(int actionPointer);

		void onUpdate(int actionPointer, float t);
	}

	private static final ArrayList<Action> running = new ArrayList<Action>();

	protected Node target;
	protected float duration;
	private float elapsed;
	private boolean active;
	private Callback callback;
	private String name = "";
	private int tag;
	/** the action whose name and tag this one reads: itself, or the one behind a MoveTo.from */
	Action peer = this;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setName(String name) {
		peer.name = name;
	}

	public String getName() {
		return peer.name;
	}

	public void setTag(int tag) {
		peer.tag = tag;
	}

	public int getTag() {
		return peer.tag;
	}

	public float getDuration() {
		return duration;
	}

	/** Node.runAction: the action starts with the next frame. */
	public void runOn(Node node) {
		target = node;
		elapsed = -1;
		active = true;
		running.add(this);
	}

	/** One frame of dt seconds for every running action. */
	public static void tick(float dt) {
		for (Action a : new ArrayList<Action>(running)) {
			if (a.active && a.step(dt))
				a.active = false;
		}
		running.removeIf(a -> !a.active);
	}

	/** Stops the actions of a node, or all of them for null. */
	public static void stopAll(Node node) {
		for (Action a : running) {
			if (node == null || a.target == node)
				a.active = false;
		}
		running.removeIf(a -> !a.active);
	}

	private boolean step(float dt) {
		if (elapsed < 0) {
			elapsed = 0;
			start(target);
		}
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
		if (elapsed < duration)
			return false;
		stop();
		return true;
	}

	public void start(Node node) {
		target = node;
		if (callback != null)
			callback.onStart(getPointer());
	}

	/** Sets the target as it is at t, from 0 (start) to 1 (end). */
	public abstract void update(float t);

	public void stop() {
		if (callback != null)
			callback.onStop(getPointer());
	}
}
