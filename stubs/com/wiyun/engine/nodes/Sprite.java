/* Stand-in for WiEngine's Sprite: shows an image, or the rectangle of a sheet it was cut with, at
 * that size. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.EngineObject;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	protected Sprite(Texture2D texture, WYRect rect) {
		drawable = texture.getResId();
		frame = rect;
		if (rect == null)
			setContentSize(texture.getWidth(), texture.getHeight());
		else
			setContentSize(rect.width, rect.height);
		setAnchor(0.5f, 0.5f);
	}

	public static Sprite make(int resId) {
		return new Sprite(Texture2D.make(resId), null);
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		return new Sprite(texture, rect);
	}

	public static Sprite from(int pointer) {
		return (Sprite) EngineObject.from(pointer);
	}

	/** The image is drawn at the content size. */
	public void setAutoFit(boolean autoFit) {
	}

	public void setBlend(boolean blend) {
	}
}
