/*
 * Robolectric tests that play the level mode through AppScreen's helpers. Each test opens the
 * level select from the main menu, enters a level, and checks the board, how drags score, the
 * clock bar, the pause panel, the win or fail panel, and the stars stored in preferences. Some
 * tests write MainScene fields directly (nFen, mSelector1, tiles1, pt4) to set a score, end the
 * clock or deal a chosen board instead of playing it out. Preferences carry over between steps
 * within a test, so the test that loops over cases clears them each time.
 */
package com.solnerio.fruitsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The level select, a level played, paused and finished: jobs 5 to 8 and the rules they rest on. */
public class LevelTest extends AppScreen {
	/** Opens a level on the first page of the level select, as a user does. */
	MainScene openLevel(int level) {
		launch(ShuiguoyidaoqieActivity.class);
		tap(300, 150);
		// Maps a level to its cell on a five-wide grid; level 7 gives column 6 % 5 + 1 = 2, so x =
		// 245, and row 6 / 5 + 1 = 2, so y = 475 - 200 = 275.
		tap(((level - 1) % 5 + 1) * 100 + 45, 475 - ((level - 1) / 5 + 1) * 100);
		return shown(MainScene.class);
	}

	/** Ends the level's clock on its next tick with the given score. */
	static void endWith(MainScene level, int score) {
		// The score is written before the tick, so the result is computed from it.
		level.nFen = score;
		level.mSelector1.setArgument(1, 121);
		waitFor(1.1);
	}

	static String bar() {
		// The first visible ProgressTimer's text, a percentage such as "100%".
		return shown(ProgressTimer.class).getText();
	}

	static List<Sprite> ofKind(int kind) {
		List<Sprite> out = new ArrayList<Sprite>();
		for (Sprite t : tiles()) {
			if (kind(t) == kind)
				out.add(t);
		}
		return out;
	}

	static Sprite otherThan(Integer... kinds) {
		// Returns the first fruit whose kind is not listed; it throws if the board holds only the
		// listed kinds.
		for (Sprite t : tiles()) {
			if (!Arrays.asList(kinds).contains(kind(t)))
				return t;
		}
		throw new AssertionError("no other fruit");
	}

	@Test
	public void levelSelectShowsStarsAndLocksAndPagesAndALockedLevelOpensNothing() {
		// Levels 1 to 4 are stored with 3, 2, 1 and 0 stars. The page should show guan3, guan2,
		// guan and guan0, then the lock suo, and no further guan0 since later levels have no
		// stored value.
		setPref("ShuiGuoXing1", 3);
		setPref("ShuiGuoXing2", 2);
		setPref("ShuiGuoXing3", 1);
		setPref("ShuiGuoXing4", 0);
		launch(ShuiguoyidaoqieActivity.class);
		tap(300, 150);
		List<Integer> page1 = buttons();
		assertEquals(20, page1.size());
		assertEquals(Arrays.asList(R.drawable.guan3, R.drawable.guan2, R.drawable.guan, R.drawable.guan0, R.drawable.suo), page1.subList(0, 5));
		assertFalse(page1.subList(4, 20).contains(R.drawable.guan0));
		// (545, 375) is column 5 of the first row, the locked level 5; the level select stays
		// shown.
		tap(545, 375);
		assertNotNull(shown(XuanGuan.class));

		// Each right-to-left drag turns one page forward. The third page has 7 buttons and a
		// further drag stays there; two left-to-right drags return to the first page.
		drag(600, 200, 200, 200);
		assertEquals(20, buttons().size());
		assertFalse(buttons().contains(R.drawable.guan0));
		drag(600, 200, 200, 200);
		assertEquals(7, buttons().size());
		drag(600, 200, 200, 200);
		assertEquals(7, buttons().size());
		drag(200, 200, 600, 200);
		drag(200, 200, 600, 200);
		assertEquals(page1, buttons());

		// (345, 375) is level 3, which opens and shows its number.
		tap(345, 375);
		assertNotNull(shown(MainScene.class));
		assertEquals("3", shown(AtlasLabel.class).getText());
	}

	@Test
	public void aLevelDropsInClearsAMatchAndStoresTheResultWhenTheClockRunsOut() {
		openLevel(1);
		assertEquals("100%", bar());
		settle(24);
		List<Sprite> same = mostCommon();
		List<Sprite> run = same.subList(0, 3);
		dragThrough(run);
		assertEquals(60, score());
		List<Sprite> board = settle(24);
		for (Sprite cleared : run)
			assertFalse(board.contains(cleared));
		assertNotEquals("100%", bar());

		// After 122 s the clock has run out with 60 points, a failing result: the failed image and
		// restart appear but not jixu, the best score becomes 60, level 1 gets 0 stars and level 2
		// stays locked.
		waitFor(122);
		assertTrue(shown(Win.class).isVisible());
		assertNotNull(button(R.drawable.restart));
		assertNull(button(R.drawable.jixu));
		List<Integer> images = new ArrayList<Integer>();
		for (Node n : nodes())
			images.add(n.getDrawable());
		assertTrue(images.contains(R.drawable.failed));
		assertEquals(60, prefs().getInt("ShuiGuoYiDaoQie", 0));
		assertEquals(0, prefs().getInt("ShuiGuoXing1", 11));
		assertFalse(prefs().contains("ShuiGuoXing2"));

		back();
		assertNotNull(shown(XuanGuan.class));
	}

	@Test
	public void aChainScoresByHowManyOfItsFruitAreOutsideTheRun() {
		openLevel(1);
		settle(24);
		// Each row is {fruit of the common kind, whether one other-kind fruit follows, whether a
		// third kind follows, expected gain}: three alike alone give 60, with one stray 30, with
		// two strays 15, and two alike give nothing.
		int[][] chains = { { 3, 0, 0, 60 }, { 3, 1, 0, 30 }, { 3, 1, 1, 15 }, { 2, 0, 0, 0 }, { 2, 1, 0, 0 } };
		for (int[] c : chains) {
			List<Sprite> a = mostCommon();
			List<Sprite> chain = new ArrayList<Sprite>(a.subList(0, c[0]));
			Sprite b = otherThan(kind(a.get(0)));
			if (c[1] > 0)
				chain.add(b);
			if (c[2] > 0)
				chain.add(otherThan(kind(a.get(0)), kind(b)));
			int before = score();
			dragThrough(chain);
			assertEquals(Arrays.toString(c), c[3], score() - before);
			settle(24);
		}
		// only fruit next to each other in the drag order make a run
		List<Sprite> a = mostCommon();
		dragThrough(Arrays.asList(a.get(0), a.get(1), otherThan(kind(a.get(0))), a.get(2)));
		// The loop left 60 + 30 + 15 = 105, so this drag must add nothing.
		assertEquals(105, score());
	}

	@Test
	public void draggingBackUndoesTheLastFruitAndLeavingEveryFruitDropsTheChain() {
		openLevel(1);
		settle(24);
		List<Sprite> a = mostCommon();
		Sprite b = otherThan(kind(a.get(0)));
		// The return to a.get(0) undoes b, leaving a clean run of three worth 60.
		dragThrough(Arrays.asList(a.get(0), b, a.get(0), a.get(1), a.get(2)));
		assertEquals(60, score());
		settle(24);

		a = mostCommon();
		// The point (100, 40) lies off the board, so the chain of four is dropped and the score
		// stays 60.
		drag(a.get(0).getPositionX(), a.get(0).getPositionY(), a.get(1).getPositionX(), a.get(1).getPositionY(), 100, 40,
				a.get(2).getPositionX(), a.get(2).getPositionY(), a.get(3).getPositionX(), a.get(3).getPositionY());
		assertEquals(60, score());

		settle(24);
		dragOverAFallingFruitAndBack(440);
		// The 60 gained comes from the run the helper clears; the drag over the falling fruit and
		// back adds nothing.
		assertEquals(120, score());
		settle(24);
	}

	@Test
	public void clearedFruitAreFilledFromAbove() {
		openLevel(1);
		List<Sprite> board, after;
		List<List<Sprite>> kept = new ArrayList<List<Sprite>>();
		do { // a board left without a move is dealt again: clear once more
			board = settle(24);
			List<Sprite> cleared = mostCommon().subList(0, 3);
			kept.clear();
			for (int x = 0; x < 6; x++) {
				List<Sprite> column = new ArrayList<Sprite>();
				for (int y = 0; y < 4; y++) {
					for (Sprite t : board) {
						// Cells sit at x = 210 + 80 * column and y = 120 + 80 * row, so column 2,
						// row 1 is (370, 200). Since y grows upward, each kept list holds a
						// column's survivors from bottom to top.
						if (t.getPositionX() == 210 + 80 * x && t.getPositionY() == 120 + 80 * y && !cleared.contains(t))
							column.add(t);
					}
				}
				kept.add(column);
			}
			dragThrough(cleared);
			after = settle(24);
		} while (Collections.disjoint(board, after));
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 4; y++) {
				Sprite at = null;
				for (Sprite t : after) {
					if (t.getPositionX() == 210 + 80 * x && t.getPositionY() == 120 + 80 * y)
						at = t;
				}
				assertNotNull(at);
				// Survivors drop to the lowest cells in their old order, and the cells above hold
				// fruit that are new.
				if (y < kept.get(x).size())
					assertSame(kept.get(x).get(y), at);
				else
					assertFalse(board.contains(at));
			}
		}
	}

	@Test
	public void clearedFruitAreThrownToBothSides() {
		openLevel(1);
		settle(24);
		boolean left = false, right = false;
		// Allows up to five clears, since one run may throw all its fruit the same way.
		for (int clear = 0; clear < 5 && !(left && right); clear++) {
			List<Sprite> cleared = mostCommon();
			float[] x = new float[cleared.size()];
			for (int i = 0; i < x.length; i++)
				x[i] = cleared.get(i).getPositionX();
			dragThrough(cleared);
			waitFor(0.2);
			for (int i = 0; i < x.length; i++) {
				left |= cleared.get(i).getPositionX() < x[i];
				right |= cleared.get(i).getPositionX() > x[i];
			}
			settle(24);
		}
		assertTrue(left && right);
	}

	@Test
	public void aBoardWithoutAMoveIsThrownOffAndDealtAgain() {
		for (boolean move : new boolean[] { false, true }) {
			MainScene level = openLevel(1);
			waitFor(0.5);
			List<Sprite> dealt = tiles();
			// The 2x2 pattern 4,1 over 2,3 gives every fruit eight neighbours of other kinds,
			// diagonals included. With move set, the bottom row becomes all kind 4 instead.
			int[] kinds = { 4, 1, 2, 3 };
			for (int x = 0; x < 6; x++) {
				for (int y = 0; y < 4; y++)
					level.tiles1[x][y] = move && y == 0 ? 4 : kinds[x % 2 + 2 * (y % 2)];
			}
			List<Sprite> board = settle(24);
			// With a move the dealt sprites all stay; without one, every sprite is replaced.
			assertEquals(move, board.containsAll(dealt));
			assertEquals(!move, Collections.disjoint(board, dealt));
		}
	}

	@Test
	public void theResultSetsStarsByBandAndUnlocksTheNextLevelKeepingItsStars() {
		// Each pair is {score, stars}, set either side of each band edge: 2410 gives 0 stars and
		// 2415 gives 1. Only a score above 2410 unlocks level 2, stored as 0; 11 is the default
		// that marks it absent.
		int[][] cases = { { 2410, 0 }, { 2415, 1 }, { 3610, 1 }, { 3615, 2 }, { 4805, 2 }, { 4810, 3 } };
		for (int[] c : cases) {
			prefs().edit().clear().commit();
			endWith(openLevel(1), c[0]);
			assertEquals(c[0] + " stars", c[1], prefs().getInt("ShuiGuoXing1", 11));
			assertEquals(c[0] + " unlocks", c[0] > 2410 ? 0 : 11, prefs().getInt("ShuiGuoXing2", 11));
			int shown = 0;
			for (Node n : nodes())
				shown += n.getDrawable() == R.drawable.xing ? 1 : 0;
			assertEquals(c[1], shown);
		}
		// Level 2 already has 3 stars; a one-star result on level 1 must not lower them, so back
		// shows guan3 as the second button.
		setPref("ShuiGuoXing2", 3);
		endWith(openLevel(1), 3000);
		assertEquals(3, prefs().getInt("ShuiGuoXing2", 11));
		back();
		assertEquals(R.drawable.guan3, (int) buttons().get(1));
	}

	@Test
	public void pauseStopsTheClockAndItsPanelResumesRestartsAndLeaves() {
		MainScene level = openLevel(1);
		waitFor(2);
		// (775, 455) is the pause button; on its panel (400, 355) resumes, (400, 265) restarts and
		// (400, 175) goes to the menu.
		tap(775, 455);
		assertTrue(shown(ZhanTing.class).isVisible());
		String paused = bar();
		waitFor(5);
		assertEquals(paused, bar());
		tap(400, 355);
		assertNull(shown(ZhanTing.class));
		waitFor(2);
		assertNotEquals(paused, bar());

		tap(775, 455);
		tap(400, 265);
		MainScene restarted = shown(MainScene.class);
		assertNotSame(level, restarted);
		assertEquals("100%", bar());
		// The replaced scene's pt4 stays frozen, so its clock no longer ticks after the restart.
		String old = level.pt4.getText();
		waitFor(3);
		assertEquals(old, level.pt4.getText());

		tap(775, 455);
		tap(400, 175);
		assertNotNull(shown(MainMenu.class));
	}

	@Test
	public void aWonLevelDropsItsStarsInTurnAndContinuesToTheNext() {
		openLevel(1);
		settle(24);
		// Keeps clearing the largest group until the score passes 4805, the 3-star band.
		while (score() <= 4805) {
			dragThrough(mostCommon());
			settle(24);
		}
		while (shown(Win.class) == null)
			waitFor(0.1);
		assertEquals(3, prefs().getInt("ShuiGuoXing1", 11));
		List<Node> stars = new ArrayList<Node>();
		for (Node n : nodes()) {
			if (n.getDrawable() == R.drawable.xing)
				stars.add(n);
		}
		// Stars come to rest at y 240 - 32 = 208.
		float rest = 240 - 32;
		boolean[][] moving = new boolean[3][3];
		for (int step = 0; step < 3; step++) {
			waitFor(step == 0 ? 0.1 : 1);
			for (int s = 0; s < 3; s++)
				moving[step][s] = stars.get(s).getPositionY() != rest;
		}
		// In each step exactly one star is moving, the first, then the second, then the third.
		assertTrue(Arrays.deepToString(moving), Arrays.deepEquals(new boolean[][] { { true, false, false }, { false, true, false }, { false, false, true } }, moving));

		tap(button(R.drawable.jixu));
		assertEquals("2", shown(AtlasLabel.class).getText());
		assertEquals(0, score());
	}

	@Test
	public void theLevelAfter47IsPlayedAndOffersNoLevelAfterIt() {
		// Level 47 is the only stored guan0, found on the third page; jixu goes to level 48, after
		// which no jixu is offered.
		setPref("ShuiGuoXing47", 0);
		launch(ShuiguoyidaoqieActivity.class);
		tap(300, 150);
		drag(600, 200, 200, 200);
		drag(600, 200, 200, 200);
		tap(button(R.drawable.guan0));
		endWith(shown(MainScene.class), 100000);
		tap(button(R.drawable.jixu));
		assertEquals("48", shown(AtlasLabel.class).getText());
		endWith(shown(MainScene.class), 100000);
		assertTrue(shown(Win.class).isVisible());
		assertNull(button(R.drawable.jixu));
	}

	@Test
	public void aFailedLevelRestartsOrGoesToTheMenu() {
		openLevel(1);
		// 122 s without a clear ends the level failed.
		waitFor(122);
		assertNull(button(R.drawable.jixu));
		tap(button(R.drawable.restart));
		MainScene again = shown(MainScene.class);
		assertNotNull(again);
		assertEquals("1", shown(AtlasLabel.class).getText());
		waitFor(122);
		assertTrue(shown(Win.class).isVisible());
		tap(button(R.drawable.menu));
		assertNotNull(shown(MainMenu.class));
	}
}
