/*
 * Replays a script of user input against the app under Robolectric and prints what the screen
 * shows after each step. The test launches the start activity, then reads the file line by line,
 * turning each word into a gesture, a key, a wait or an action on the latest alert dialog. After
 * each line, print reports the running scene's node chain and every node that shows an image or
 * text. It also reports a showing dialog, any newly started activity, and whether the activity is
 * finishing.
 */
package com.solnerio.fruitsblast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.types.WYPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs the app under Robolectric, its host here, and replays the user's input from the
 * file that -Dplay names (mvn test -Dtest=Play -Dplay=FILE), printing the screen after each line.
 */
public class Play extends AppScreen {
	@Test
	public void play() throws Exception {
		// play.start is a simple class name in this package; an unknown name throws
		// ClassNotFoundException, and a non-Activity class throws ClassCastException from
		// asSubclass.
		String start = System.getProperty("play.start", "ShuiguoyidaoqieActivity");
		launch(Class.forName(getClass().getPackage().getName() + "." + start).asSubclass(Activity.class));
		print("start " + start);
		// -Dplay must be set, since Paths.get(null) throws NullPointerException.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			// Only a # in the first column marks a comment; an indented "  # x" trims to the word
			// "#" and fails as unknown input.
			if (line.isBlank() || line.startsWith("#"))
				continue;
			List<String> w = Arrays.asList(line.trim().split("\\s+"));
			// tap and drag both pass every number after the word, in order, to drag; a non-number
			// throws NumberFormatException. For type, the text is the trimmed line from index 5,
			// so "type hi there" enters "hi there".
			if (w.get(0).equals("tap") || w.get(0).equals("drag"))
				drag(w.subList(1, w.size()).stream().mapToDouble(Double::parseDouble).toArray());
			else if (w.get(0).equals("back"))
				back();
			else if (w.get(0).equals("wait"))
				waitFor(Double.parseDouble(w.get(1)));
			else if (w.get(0).equals("type"))
				find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText(line.trim().substring(5));
			else if (w.get(0).equals("ok") || w.get(0).equals("cancel"))
				ShadowAlertDialog.getLatestAlertDialog().getButton(w.get(0).equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			else
				throw new IllegalArgumentException("unknown input: " + line);
			waitFor(0);
			// The input line is the heading of its printout, so the output follows the script.
			print(line);
		}
	}

	private void print(String line) {
		System.out.println("== " + line);
		Scene scene = Director.getInstance().getRunningScene();
		if (scene != null) {
			List<Node> nodes = nodes();
			StringBuilder name = new StringBuilder("scene: " + scene.getClass().getSimpleName());
			for (Node n : nodes) {
				// Builds a chain such as "scene: X > Y" from the app's own Scene and Layer nodes,
				// in the order nodes() returns them, leaving out the running scene itself.
				if (n != scene && (n instanceof Scene || n instanceof Layer) && n.getClass().getName().startsWith("com.solnerio"))
					name.append(" > ").append(n.getClass().getSimpleName());
			}
			System.out.println(name);
			for (Node n : nodes) {
				// A drawable of 0 means no image, so nodes with neither an image nor text are
				// skipped.
				if (n.getDrawable() == 0 && n.getText() == null)
					continue;
				WYPoint p = n.getWorldPosition();
				// Prints the resource name of the image, the sheet frame and the text if present,
				// then the anchor point's scene position, rounded.
				System.out.println("  " + n.getClass().getSimpleName()
						+ (n.getDrawable() != 0 ? " " + activity.getResources().getResourceEntryName(n.getDrawable()) : "")
						+ (n.getFrame() != null ? " " + n.getFrame() : "")
						+ (n.getText() != null ? " \"" + n.getText() + "\"" : "")
						+ " at " + Math.round(p.x) + "," + Math.round(p.y));
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so only a showing one is reported.
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
		// Robolectric removes the intent from its queue here, so each start is reported once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent != null) {
			try {
				// The intent needs an explicit component; an implicit one makes getComponent()
				// null and throws NullPointerException.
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
}
