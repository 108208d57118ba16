/* Stand-in for WiEngine's Button: shows its normal image and, when a touch that began on it ends
 * on it, calls its target's method by name or its TargetSelector. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	private final TargetSelector selector;

	protected Button(Node normal, TargetSelector selector) {
		this.selector = selector;
		drawable = normal.drawable;
		frame = normal.frame;
		setContentSize(normal.getWidth(), normal.getHeight());
		setAnchor(0.5f, 0.5f);
	}

	public static Button make(int normal, int selected, Object target, String method) {
		return new Button(Sprite.make(Texture2D.make(normal), null), new TargetSelector(target, method + "()", new Object[0]));
	}

	/**
	 * The selected, disabled and focused images are ignored here, unlike WiEngine, which shows
	 * them in those states.
	 */
	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selector);
	}

	/**
	 * Does nothing in this stub, unlike WiEngine, which scales the button while it is pressed.
	 */
	public void setClickScale(float scale) {
	}

	void click() {
		selector.invoke();
	}
}
