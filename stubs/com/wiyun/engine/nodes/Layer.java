/* Stand-in for WiEngine's Layer: a window-sized node whose back key goes to onBackButton. */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;

import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
	public Layer() {
		WYSize s = Director.getInstance().getWindowSize();
		setContentSize(s.width, s.height);
	}

	protected boolean onBackButton() {
		return false;
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK && onBackButton();
	}
}
