package com.solnerio.fruitsblast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs the app under Robolectric, its host here, and replays the user's input from the
 * file that -Dplay names (mvn test -Dtest=Play -Dplay=FILE), printing the screen after each line.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private Activity activity;

	@Test
	public void play() throws Exception {
		String start = System.getProperty("play.start", "ShuiguoyidaoqieActivity");
		activity = Robolectric.buildActivity(Class.forName(getClass().getPackage().getName() + "." + start).asSubclass(Activity.class)).setup().get();
		print("start " + start);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			List<String> w = Arrays.asList(line.trim().split("\\s+"));
			if (w.get(0).equals("tap") || w.get(0).equals("drag"))
				drag(activity, w.subList(1, w.size()).stream().mapToDouble(Double::parseDouble).toArray());
			else if (w.get(0).equals("back"))
				back(activity);
			else if (w.get(0).equals("wait"))
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(w.get(1)) * 1000)));
			else if (w.get(0).equals("type"))
				find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText(line.trim().substring(5));
			else if (w.get(0).equals("ok") || w.get(0).equals("cancel"))
				ShadowAlertDialog.getLatestAlertDialog().getButton(w.get(0).equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			else
				throw new IllegalArgumentException("unknown input: " + line);
			shadowOf(getMainLooper()).idle();
			print(line);
		}
	}

	/** Touches the engine view: down at the first point, moving through each, up at the last. */
	static void drag(Activity activity, double... points) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WYSize s = Director.getInstance().getWindowSize();
		long downTime = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			float x = (float) (points[i] * view.getWidth() / s.width), y = (float) ((s.height - points[i + 1]) * view.getHeight() / s.height);
			view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
			if (i + 2 >= points.length)
				view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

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

	private void print(String line) {
		System.out.println("== " + line);
		Scene scene = Director.getInstance().getRunningScene();
		if (scene != null) {
			List<Node> nodes = new ArrayList<Node>();
			collect(scene, nodes);
			StringBuilder name = new StringBuilder("scene: " + scene.getClass().getSimpleName());
			for (Node n : nodes) {
				if (n != scene && (n instanceof Scene || n instanceof Layer) && n.getClass().getName().startsWith("com.solnerio"))
					name.append(" > ").append(n.getClass().getSimpleName());
			}
			System.out.println(name);
			for (Node n : nodes) {
				if (n.getDrawable() == 0 && n.getText() == null)
					continue;
				WYPoint p = n.getWorldPosition();
				System.out.println("  " + n.getClass().getSimpleName()
						+ (n.getDrawable() != 0 ? " " + activity.getResources().getResourceEntryName(n.getDrawable()) : "")
						+ (n.getFrame() != null ? " " + n.getFrame() : "")
						+ (n.getText() != null ? " \"" + n.getText() + "\"" : "")
						+ " at " + Math.round(p.x) + "," + Math.round(p.y));
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent != null) {
			try {
				Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				WebView web = find(started.getWindow().getDecorView(), WebView.class);
				System.out.println("started: " + started.getClass().getSimpleName() + " title \"" + started.getTitle() + "\""
						+ (web != null ? " loaded " + shadowOf(web).getLastLoadedUrl() : ""));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		if (activity.isFinishing())
			System.out.println("the activity finished");
	}

	/** The nodes that show, in drawing order. */
	private static void collect(Node node, List<Node> out) {
		if (!node.isVisible())
			return;
		out.add(node);
		for (Node child : node.getChildren())
			collect(child, out);
	}
}
