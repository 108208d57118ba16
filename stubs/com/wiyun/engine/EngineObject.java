/* Stand-in for WiEngine's base object: every engine object has an int pointer that the engine's
 * from calls turn back into the same object, and autoRelease hands it to the engine. */
package com.wiyun.engine;

import java.util.HashMap;

public class EngineObject {
	private static final HashMap<Integer, EngineObject> objects = new HashMap<Integer, EngineObject>();
	private static int last;
	private final int pointer;

	protected EngineObject() {
		pointer = ++last;
		objects.put(pointer, this);
	}

	public int getPointer() {
		return pointer;
	}

	public EngineObject autoRelease() {
		return this;
	}

	protected static EngineObject from(int pointer) {
		return objects.get(pointer);
	}
}
