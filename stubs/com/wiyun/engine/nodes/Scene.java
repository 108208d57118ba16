/* Stand-in for WiEngine's Scene: the root of what the Director runs, as large as the window. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

public class Scene extends Node {
	public Scene() {
		WYSize s = Director.getInstance().getWindowSize();
		setContentSize(s.width, s.height);
	}

	public static Scene make() {
		return new Scene();
	}
}
