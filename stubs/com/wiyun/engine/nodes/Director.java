/* Stand-in for WiEngine's Director: keeps the scene stack, advances the engine in frames on the
 * main thread's Looper (about 60 a second), and passes the view's touches and keys to the running
 * scene. Nothing is rendered. */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Director {
	public interface IDirectorLifecycleListener {
		void onSurfaceCreated();

		void onSurfaceChanged(int width, int height);

		void onSurfaceDestroyed();

		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorEnded();

		void onDirectorScreenCaptured(String path);
	}

	private static final Director instance = new Director();
	private final ArrayList<IDirectorLifecycleListener> listeners = new ArrayList<IDirectorLifecycleListener>();
	private final ArrayList<Scene> scenes = new ArrayList<Scene>();
	private final Runnable frame = this::frame;
	private Context context;
	private Handler handler;
	private WYSize baseSize;
	private int viewWidth, viewHeight;
	private boolean surface, paused, ended;
	private long last;
	// the touch in progress
	private Button pressed;
	private Node touched;
	private PageControl pages;
	private WYPoint down;

	public static Director getInstance() {
		return instance;
	}

	/** A new engine view: the engine starts again for its activity. */
	public void attach(Context context) {
		if (handler != null)
			handler.removeCallbacks(frame);
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
		listeners.clear();
		scenes.clear();
		Scheduler.getInstance().clear();
		Action.stopAll(null);
		baseSize = null;
		surface = paused = ended = false;
	}

	public Context getContext() {
		return context;
	}

	public void addLifecycleListener(IDirectorLifecycleListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored in this stub, unlike WiEngine, which can draw a frame-rate counter.
	 */
	public void setDisplayFPS(boolean show) {
	}

	public void setScaleMode(int mode) {
	}

	public void setBaseSize(int width, int height) {
		baseSize = new WYSize(width, height);
	}

	public WYSize getWindowSize() {
		return baseSize != null ? new WYSize(baseSize.width, baseSize.height) : new WYSize(viewWidth, viewHeight);
	}

	/** A view pixel (origin top left) in the window's coordinates (origin bottom left). */
	public WYPoint convertToGL(float x, float y) {
		WYSize s = getWindowSize();
		return new WYPoint(x * s.width / viewWidth, s.height - y * s.height / viewHeight);
	}

	/** The view's size, from WYGLSurfaceView. */
	public void surfaceChanged(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		if (!surface) {
			surface = true;
			tell(IDirectorLifecycleListener::onSurfaceCreated);
		}
		tell(l -> l.onSurfaceChanged(width, height));
		startFrames();
	}

	public Scene getRunningScene() {
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}

	public void runWithScene(Scene scene) {
		scenes.add(scene);
		scene.enter();
	}

	public void pushScene(Scene scene) {
		getRunningScene().exit();
		scenes.add(scene);
		scene.enter();
	}

	public void popScene() {
		leave();
		if (scenes.isEmpty())
			end();
		else
			getRunningScene().enter();
	}

	public void replaceScene(Scene scene) {
		leave();
		scenes.add(scene);
		scene.enter();
	}

	public void pause() {
		if (paused || ended)
			return;
		paused = true;
		handler.removeCallbacks(frame);
		tell(IDirectorLifecycleListener::onDirectorPaused);
	}

	public void resume() {
		if (!paused || ended)
			return;
		paused = false;
		startFrames();
		tell(IDirectorLifecycleListener::onDirectorResumed);
	}

	public void resumeUI() {
		resume();
	}

	public void end() {
		if (ended)
			return;
		ended = true;
		handler.removeCallbacks(frame);
		while (!scenes.isEmpty())
			leave();
		tell(IDirectorLifecycleListener::onDirectorEnded);
	}

	/** The running scene leaves the stack and is cleaned up. */
	private void leave() {
		Scene top = scenes.remove(scenes.size() - 1);
		top.exit();
		top.cleanup();
	}

	private void tell(Consumer<IDirectorLifecycleListener> call) {
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(listeners))
			call.accept(l);
	}

	private void startFrames() {
		if (paused || ended)
			return;
		handler.removeCallbacks(frame);
		last = SystemClock.uptimeMillis();
		handler.postDelayed(frame, 16);
	}

	private void frame() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - last) / 1000f;
		last = now;
		Action.tick(dt);
		Scheduler.getInstance().tick(dt);
		if (!paused && !ended)
			handler.postDelayed(frame, 16);
	}

	/** The running scene's nodes, front-most first, that show on screen or that take keys. */
	private List<Node> frontToBack(boolean keys) {
		ArrayList<Node> all = new ArrayList<Node>(), out = new ArrayList<Node>();
		getRunningScene().collect(all);
		for (int i = all.size() - 1; i >= 0; i--) {
			if (keys ? all.get(i).keyEnabled : all.get(i).isShown())
				out.add(all.get(i));
		}
		return out;
	}

	/** A touch on the view: a button under the finger takes it, else the touch-enabled nodes. */
	public boolean touch(MotionEvent event) {
		if (getRunningScene() == null || paused || ended)
			return true;
		WYPoint p = convertToGL(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = null;
			touched = null;
			pages = null;
			down = p;
			List<Node> nodes = frontToBack(false);
			for (Node n : nodes) {
				if (n instanceof PageControl && pages == null)
					pages = (PageControl) n;
				if (n instanceof Button && pressed == null && n.contains(p))
					pressed = (Button) n;
			}
			if (pressed != null)
				return true;
			for (Node n : nodes) {
				if (n.touchEnabled && n.wyTouchesBegan(event)) {
					touched = n;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched != null)
				touched.wyTouchesMoved(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = p.x - down.x;
			if (pages != null && Math.abs(dx) > 50 && Math.abs(dx) > Math.abs(p.y - down.y))
				pages.scroll(dx < 0 ? 1 : -1);
			else if (pressed != null && pressed.isShown() && pressed.contains(p))
				pressed.click();
			else if (touched != null)
				touched.wyTouchesEnded(event);
			pressed = null;
			touched = null;
			pages = null;
			break;
		}
		return true;
	}

	/**
	 * A key on the view goes to the running scene's key-enabled nodes. The engine takes keys on its
	 * own thread, so the view keeps the key whenever there is such a node.
	 */
	public boolean key(KeyEvent event) {
		if (getRunningScene() == null || ended)
			return false;
		List<Node> keyed = frontToBack(true);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			for (Node n : keyed) {
				if (n.wyKeyDown(event))
					break;
			}
		}
		return !keyed.isEmpty();
	}
}
