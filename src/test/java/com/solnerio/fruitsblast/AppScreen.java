/*
 * Test base class that drives the app through Robolectric. launch builds and sets up an activity
 * and keeps its controller, the touch and key helpers send real input events to it, and waitFor
 * advances the main looper's clock. The query helpers walk the visible node tree of the Director's
 * running Scene, so a test finds buttons by drawable, fruit by atlas frame, and the score from the
 * first Label. Each input helper idles the main looper afterwards, so work the event posted there
 * has run before the test reads the nodes.
 */
package com.solnerio.fruitsblast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYSize;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's screen as a user meets it: the activity, touches and keys on it, and the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreen {
	/**
	 * Set by launch; the instance helpers below act on activity, so a test must call launch first.
	 */
	ActivityController<? extends Activity> controller;
	Activity activity;

	Activity launch(Class<? extends Activity> type) {
		controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
		return activity;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void setPref(String key, int value) {
		// commit writes synchronously, so the value is stored before the next launch reads it.
		prefs().edit().putInt(key, value).commit();
	}

	/** Touches the engine view: down at the first point, moving through each, up at the last. */
	static void drag(Activity activity, double... points) {
		// The engine view is the first child of the content frame, where setContentView placed it.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WYSize s = Director.getInstance().getWindowSize();
		long downTime = SystemClock.uptimeMillis();
		// points holds x,y pairs in engine coordinates; an odd count would throw when points[i +
		// 1] is read.
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Scales from the window size to view pixels and flips y, since engine y grows upward
			// and view y grows downward; with an 800x480 window on a 1600x960 view, (100, 40)
			// lands at (200, 880).
			float x = (float) (points[i] * view.getWidth() / s.width), y = (float) ((s.height - points[i + 1]) * view.getHeight() / s.height);
			view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
			// The last pair also gets ACTION_UP, so a single pair becomes a tap: down and up at
			// the same spot.
			if (i + 2 >= points.length)
				view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		}
		shadowOf(getMainLooper()).idle();
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Depth-first and parent before children, so the first match in that order is returned; null
	 * if there is none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	void tap(double x, double y) {
		drag(activity, x, y);
	}

	void drag(double... points) {
		drag(activity, points);
	}

	void back() {
		back(activity);
	}

	static void waitFor(double seconds) {
		// Runs each main-looper task due within the span; the cast cuts fractions of a
		// millisecond, so 0.016 s becomes 16 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The shown nodes of the running scene, back to front. */
	static List<Node> nodes() {
		List<Node> out = new ArrayList<Node>();
		collect(Director.getInstance().getRunningScene(), out);
		return out;
	}

	private static void collect(Node node, List<Node> out) {
		// An invisible node hides its whole subtree, because its children are never visited.
		if (!node.isVisible())
			return;
		out.add(node);
		for (Node child : node.getChildren())
			collect(child, out);
	}

	/** The game's own scene or layer that is running, inside the engine's Scene. */
	static <T> T shown(Class<T> type) {
		// Returns the first visible match in tree order, or null.
		for (Node n : nodes()) {
			if (type.isInstance(n))
				return type.cast(n);
		}
		return null;
	}

	static Button button(int drawable) {
		for (Node n : nodes()) {
			if (n instanceof Button && n.getDrawable() == drawable)
				return (Button) n;
		}
		return null;
	}

	static List<Integer> buttons() {
		List<Integer> out = new ArrayList<Integer>();
		for (Node n : nodes()) {
			if (n instanceof Button)
				out.add(n.getDrawable());
		}
		return out;
	}

	void tap(Node node) {
		tap(node.getWorldPosition().x, node.getWorldPosition().y);
	}

	/** The fruit on the board: sprites cut from a fruit sheet that are on screen. */
	static List<Sprite> tiles() {
		List<Sprite> out = new ArrayList<Sprite>();
		for (Node n : nodes()) {
			// A sprite counts as a fruit only if it has an atlas frame and its y lies strictly
			// between 0 and 480, so fruit off the top or bottom of the screen are left out.
			if (n instanceof Sprite && n.getFrame() != null && n.getPositionY() > 0 && n.getPositionY() < 480)
				out.add((Sprite) n);
		}
		return out;
	}

	static int kind(Node tile) {
		// The frame's x offset divided by its width gives its column in the sheet; a frame at x
		// 192 and 64 wide is kind 3.
		return (int) (tile.getFrame().x / tile.getFrame().width);
	}

	/** Tiles of the kind that the board has most of. */
	static List<Sprite> mostCommon() {
		List<Sprite> best = new ArrayList<Sprite>();
		for (Sprite t : tiles()) {
			List<Sprite> same = new ArrayList<Sprite>();
			for (Sprite u : tiles()) {
				if (kind(u) == kind(t))
					same.add(u);
			}
			// The comparison is strict, so on a tie the kind met first in tree order wins; with no
			// fruit the result is empty.
			if (same.size() > best.size())
				best = same;
		}
		return best;
	}

	void dragThrough(List<? extends Node> path) {
		double[] points = new double[path.size() * 2];
		for (int i = 0; i < path.size(); i++) {
			points[2 * i] = path.get(i).getPositionX();
			points[2 * i + 1] = path.get(i).getPositionY();
		}
		drag(points);
	}

	/**
	 * Clears a run, then drags through two resting fruit, over a new fruit still falling in above
	 * the board's top edge, and back onto the first.
	 */
	void dragOverAFallingFruitAndBack(float top) {
		// Needs at least three fruit of one kind, otherwise subList throws.
		List<Sprite> run = mostCommon().subList(0, 3);
		List<Float> cleared = new ArrayList<Float>();
		for (Sprite t : run)
			cleared.add(t.getPositionX());
		dragThrough(run);
		// Lets the cleared run leave before the search for a new fruit starts.
		waitFor(0.45);
		Sprite falling = null;
		// Polls up to 60 steps of 16 ms for a fruit above top. The last such fruit in tree order
		// wins, and falling stays null if none appears.
		for (int i = 0; i < 60 && falling == null; i++) {
			waitFor(0.016);
			for (Sprite t : tiles()) {
				if (t.getPositionY() > top)
					falling = t;
			}
		}
		List<Sprite> resting = new ArrayList<Sprite>();
		for (Sprite t : tiles()) {
			// Fruit sharing an x with a cleared fruit are skipped, so the two resting fruit come
			// from columns that are not refilling.
			if (!cleared.contains(t.getPositionX()) && t.getPositionY() < top)
				resting.add(t);
		}
		// Ends on the first fruit again, so the drag returns over the falling fruit to where it
		// began.
		dragThrough(Arrays.asList(resting.get(0), resting.get(1), falling, resting.get(0)));
	}

	static Scene running() {
		return Director.getInstance().getRunningScene();
	}

	/** Waits until the board holds count fruit, none of them moving, and gives them. */
	static List<Sprite> settle(int count) {
		String before = "";
		// Takes a snapshot of all positions every 0.25 s and returns once the count is right and a
		// snapshot equals the one before; 40 polls allow 10 seconds.
		for (int i = 0; i < 40; i++) {
			waitFor(0.25);
			StringBuilder now = new StringBuilder();
			for (Sprite t : tiles())
				now.append(t.getPositionX()).append(',').append(t.getPositionY()).append(' ');
			if (tiles().size() == count && now.toString().equals(before))
				return tiles();
			before = now.toString();
		}
		throw new AssertionError("the board did not settle");
	}

	/** The score: the game's first label. */
	static int score() {
		for (Node n : nodes()) {
			if (n instanceof Label)
				return Integer.parseInt(n.getText());
		}
		throw new AssertionError("no score");
	}
}
