/* Stand-in for WiEngine's NinePatchSprite: an image stretched to its content size. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Sprite {
	protected NinePatchSprite(Texture2D texture, WYRect rect) {
		super(texture, rect);
	}

	public static NinePatchSprite make(Texture2D texture, WYRect rect) {
		return new NinePatchSprite(texture, rect);
	}
}
