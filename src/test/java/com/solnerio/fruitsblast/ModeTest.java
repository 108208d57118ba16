/*
 * Robolectric tests of the timed modes and the endless mode, both reached through TimeGuan from
 * the menu's (500, 150). Timed modes deal a 9 by 5 board of 45 fruit and end in TimeWin. The
 * endless mode deals 13 by 7, 91 fruit, and on back asks for a name in a dialog before opening
 * MyWebView1 with the score. Best scores are stored per mode under ShuiGuoXingLevTime keys and
 * overall under ShuiGuoYiDaoQie.
 */
package com.solnerio.fruitsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The timed and the endless modes: jobs 9 and 10 and the rules they rest on. */
public class ModeTest extends AppScreen {
	static List<String> atlasTexts() {
		List<String> out = new ArrayList<String>();
		for (Node n : nodes()) {
			if (n instanceof AtlasLabel)
				out.add(n.getText());
		}
		return out;
	}

	/** Plays a timed mode from TimeGuan: clears one group of fruit and waits for the end. */
	int playTimed(int buttonY, int minutes) {
		// buttonY picks the mode; (400, 380) is the one-minute mode.
		tap(400, buttonY);
		settle(45);
		dragThrough(mostCommon().subList(0, 3));
		int score = score();
		// Waits the whole mode plus 2 s, so the TimeWin panel has appeared.
		waitFor(minutes * 60 + 2);
		assertNotNull(shown(TimeWin.class));
		return score;
	}

	@Test
	public void aTimedModePlaysStage24ForItsMinutesAndStoresItsBest() {
		setPref("ShuiGuoXingLevTime2", 5);
		launch(ShuiguoyidaoqieActivity.class);
		tap(500, 150);
		tap(400, 300);
		// At the start the mode number is the only AtlasLabel.
		assertEquals(Arrays.asList("2"), atlasTexts());
		settle(45);
		tap(775, 455);
		assertNotNull(shown(TimeZhanTing.class));
		String bar = shown(ProgressTimer.class).getText();
		waitFor(5);
		assertEquals(bar, shown(ProgressTimer.class).getText());
		tap(400, 355);
		dragThrough(mostCommon().subList(0, 3));
		assertEquals(60, score());
		waitFor(122);
		assertNotNull(shown(TimeWin.class));
		// The panel reads the mode 2, the score 60 and the previous best 5, while the stored best
		// becomes 60.
		assertEquals(Arrays.asList("2", "60", "5"), atlasTexts());
		assertEquals(60, prefs().getInt("ShuiGuoXingLevTime2", 0));

		tap(button(R.drawable.restart));
		assertNull(shown(TimeWin.class));
		assertEquals(0, score());
		back();
		assertNotNull(shown(TimeGuan.class));
		playTimed(380, 1);
		tap(button(R.drawable.menu));
		assertNotNull(shown(MainMenu.class));
	}

	@Test
	public void theBestScoreIsKeptForEachModeAndOverall() {
		// Stored bests of 100000 must not be lowered by a one-minute score.
		setPref("ShuiGuoYiDaoQie", 100000);
		setPref("ShuiGuoXingLevTime1", 100000);
		launch(ShuiguoyidaoqieActivity.class);
		tap(500, 150);
		playTimed(380, 1);
		assertEquals(100000, prefs().getInt("ShuiGuoYiDaoQie", 0));
		assertEquals(100000, prefs().getInt("ShuiGuoXingLevTime1", 0));
		assertTrue(atlasTexts().contains("100000"));

		// With preferences cleared, the new score becomes both bests, while LevTime2's 7 stays as
		// it was.
		prefs().edit().clear().commit();
		setPref("ShuiGuoXingLevTime2", 7);
		tap(button(R.drawable.menu));
		tap(500, 150);
		int score = playTimed(380, 1);
		assertEquals(score, prefs().getInt("ShuiGuoYiDaoQie", 0));
		assertEquals(score, prefs().getInt("ShuiGuoXingLevTime1", 0));
		assertEquals(7, prefs().getInt("ShuiGuoXingLevTime2", 0));
	}

	@Test
	public void aTimedBoardTakesNoDragWhileThrownOffAndKeepsItsChainOverAFallingFruit() {
		launch(ShuiguoyidaoqieActivity.class);
		tap(500, 150);
		tap(400, 380);
		TimeMainScene board = shown(TimeMainScene.class);
		int[] kinds = { 4, 1, 2, 3 };
		// Same pattern as the level test: no fruit touches another of its kind, so the board has
		// no move.
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 5; y++)
				board.tiles1[x][y] = kinds[x % 2 + 2 * (y % 2)];
		}
		boolean landed = false;
		for (int i = 0; i < 100 && !landed; i++) { // to the frame in which the board lands without a move
			waitFor(0.016);
			landed = tiles().size() == 45;
			for (Sprite t : tiles())
				landed &= (t.getPositionX() - 150) % 64 == 0 && (t.getPositionY() - 121) % 64 == 0;
		}
		// Drags along three bottom cells in the frame the board lands; it must score nothing while
		// the board is thrown off.
		drag(150, 121, 278, 121, 406, 121);
		assertEquals(0, score());

		settle(45);
		dragOverAFallingFruitAndBack(441);
		assertEquals(60, score());
	}

	@Test
	public void eachTimedModeRunsForItsMinutes() {
		launch(ShuiguoyidaoqieActivity.class);
		tap(500, 150);
		// Each row is {buttonY, minutes, percent left after 6.1 s}: 6 s of 1 minute leaves 90%, of
		// 2 minutes 95%, of 5 minutes 98% and of 10 minutes 99%; the extra 0.1 s is slack.
		int[][] modes = { { 380, 1, 90 }, { 300, 2, 95 }, { 220, 5, 98 }, { 140, 10, 99 } };
		for (int[] m : modes) {
			tap(400, m[0]);
			assertEquals(Arrays.asList(String.valueOf(m[1])), atlasTexts());
			waitFor(6.1);
			assertEquals(m[2] + "%", shown(ProgressTimer.class).getText());
			back();
		}
	}

	@Test
	public void theEndlessModeClearsRunsCountsUpAndOffersTheLeaderboard() {
		launch(ShuiguoyidaoqieActivity.class);
		tap(500, 150);
		tap(400, 60);
		List<Sprite> board = settle(91);
		HashSet<Float> columns = new HashSet<Float>(), rows = new HashSet<Float>();
		for (Sprite t : board) {
			columns.add(t.getPositionX());
			rows.add(t.getPositionY());
		}
		assertEquals(13, columns.size());
		assertEquals(7, rows.size());
		String clock = "";
		for (Node n : nodes()) {
			// The last Label is the clock, which counts up from zero, so a few seconds in it reads
			// 0: followed by one digit from 1 to 9.
			if (n instanceof Label)
				clock = n.getText();
		}
		assertTrue(clock, clock.matches("0:[1-9]"));

		back();
		assertNotNull(shown(TimeGuan.class));
		// Leaving with no score asks for no name.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An empty name opens no page; a name with a space opens MyWebView1 with the name
		// URL-encoded.
		for (String name : new String[] { "", "Ann Lee" }) {
			tap(400, 60);
			settle(91);
			dragThrough(mostCommon().subList(0, 3));
			// A run of three scores 30 in this mode.
			assertEquals(30, score());
			back();
			assertNotNull(shown(TimeGuan.class));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getTitle().toString().startsWith("30"));
			find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(0);
			if (name.isEmpty())
				assertNull(shadowOf(activity).getNextStartedActivity());
		}
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyWebView1.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("Http"), page.getStringExtra("Http").contains("User=Ann%20Lee&Fen=30&"));
		assertEquals(30, prefs().getInt("ShuiGuoYiDaoQie", 0));
	}

	@Test
	public void theEndlessModeClearsOnlyChainsOfOneKind() {
		launch(ShuiguoyidaoqieActivity.class);
		tap(500, 150);
		tap(400, 60);
		// fruit still falling in, above the board
		drag(780, 20, 80, 470);
		tap(80, 470);
		settle(91);
		List<Sprite> a = mostCommon();
		Sprite b = null;
		for (Sprite t : tiles()) {
			if (kind(t) != kind(a.get(0)))
				b = t;
		}
		dragThrough(Arrays.asList(a.get(0), a.get(1), b));
		dragThrough(Arrays.asList(a.get(0), a.get(1), a.get(2), b));
		// Chains that include a fruit of another kind clear nothing and score nothing.
		assertEquals(0, score());
		assertFalse(tiles().isEmpty());
		// Seven fruit of one kind give the 80 that the dialog's title shows.
		dragThrough(a.subList(0, 7));
		back();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("80"));
	}
}
