/* Stand-in for WiEngine's CharMap: which rectangle of a sheet shows each character. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.EngineObject;
import com.wiyun.engine.types.WYRect;

import java.util.HashMap;

public class CharMap extends EngineObject {
	final HashMap<Integer, WYRect> rects = new HashMap<Integer, WYRect>();

	public static CharMap make() {
		return new CharMap();
	}

	public void mapChar(WYRect rect, int c) {
		rects.put(c, rect);
	}
}
