/* Stand-in for WiEngine's Texture2D: keeps the image's resource id and reads its pixel size. */
package com.wiyun.engine.opengl;

import android.graphics.BitmapFactory;

import com.wiyun.engine.EngineObject;
import com.wiyun.engine.nodes.Director;

/**
 * Decodes only the image's bounds and no pixels, unlike WiEngine's Texture2D, which loads the
 * image as an OpenGL texture.
 */
public class Texture2D extends EngineObject {
	private final int resId;
	private final int width;
	private final int height;

	private Texture2D(int resId, int width, int height) {
		this.resId = resId;
		this.width = width;
		this.height = height;
	}

	public static Texture2D make(int resId) {
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(Director.getInstance().getContext().getResources(), resId, size);
		return new Texture2D(resId, size.outWidth, size.outHeight);
	}

	public int getResId() {
		return resId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
