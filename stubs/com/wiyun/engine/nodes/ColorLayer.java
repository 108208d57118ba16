/* Stand-in for WiEngine's ColorLayer: a layer filled with one colour. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

public class ColorLayer extends Layer {
	private final WYColor4B color;

	public ColorLayer(WYColor4B color) {
		this.color = color;
	}

	public static ColorLayer make(WYColor4B color) {
		return new ColorLayer(color);
	}
}
