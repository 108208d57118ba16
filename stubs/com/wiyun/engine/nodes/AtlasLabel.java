/* Stand-in for WiEngine's AtlasLabel: text drawn from a sheet, through a CharMap; characters that
 * the map lacks are not shown. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class AtlasLabel extends Node {
	private final CharMap map;

	protected AtlasLabel(String text, Texture2D texture, CharMap map) {
		this.map = map;
		drawable = texture.getResId();
		setAnchor(0.5f, 0.5f);
		setText(text);
	}

	public static AtlasLabel make(String text, Texture2D texture, CharMap map) {
		return new AtlasLabel(text, texture, map);
	}

	public void setText(String text) {
		StringBuilder shown = new StringBuilder();
		float w = 0, h = 0;
		for (char c : text.toCharArray()) {
			if (map.rects.containsKey((int) c)) {
				shown.append(c);
				w += map.rects.get((int) c).width;
				h = Math.max(h, map.rects.get((int) c).height);
			}
		}
		this.text = shown.toString();
		setContentSize(w, h);
	}
}
