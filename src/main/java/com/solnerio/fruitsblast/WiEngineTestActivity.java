/*
 * Wires the engine into the activity in onCreate but leaves scene creation to the surface
 * callbacks, so createLayer() runs only once the GL surface has a size. Every lifecycle callback
 * other than onSurfaceChanged is empty.
 */
package com.solnerio.fruitsblast;

import android.app.Activity;
import android.os.Bundle;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

/**
 * An activity that shows the engine view and runs one scene holding the layer of createLayer(),
 * once the engine's surface first appears.
 */
public abstract class WiEngineTestActivity extends Activity implements Director.IDirectorLifecycleListener {
	protected WYGLSurfaceView mGLSurfaceView;
	/**
	 * Set by the first onSurfaceChanged, so that a later resize or rotation does not run a second
	 * scene over the first.
	 */
	private boolean mStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new WYGLSurfaceView(this);
		setContentView(mGLSurfaceView);
		// Registered in onCreate, since the scene is only built from the onSurfaceChanged callback
		// this listener receives.
		Director.getInstance().addLifecycleListener(this);
		Director.getInstance().setBaseSize(800, 480);
	}

	protected void createScene() {
		Scene scene = Scene.make();
		scene.addChild(createLayer());
		Director.getInstance().runWithScene(scene);
	}

	/**
	 * Supplies the only child of the scene that createScene builds.
	 */
	protected abstract Layer createLayer();

	public void onSurfaceCreated() {
	}

	public void onSurfaceChanged(int width, int height) {
		if (!mStarted) {
			mStarted = true;
			createScene();
		}
	}

	public void onSurfaceDestroyed() {
	}

	public void onDirectorPaused() {
	}

	public void onDirectorResumed() {
	}

	public void onDirectorEnded() {
	}

	public void onDirectorScreenCaptured(String path) {
	}
}
