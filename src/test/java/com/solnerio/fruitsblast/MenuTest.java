/*
 * Robolectric tests of the main menu from launch: the engine view and fullscreen window, the SDK
 * calls logged under tag "SDK", the background music and the sound toggle stored as
 * ShuiGuoYiDaoQieSound, the help scene, and the dialog that confirms before leaving on back.
 * DrawPrimitivesTest is expected to show the same menu buttons as ShuiguoyidaoqieActivity.
 */
package com.solnerio.fruitsblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main menu and what it leads to: jobs 1 to 4 and 12. */
public class MenuTest extends AppScreen {
	@Test
	public void launchShowsTheEngineViewAndTheMenuWithMusicAtTheStoredSetting() {
		// A stored 1 means muted: both volumes are 0 and yinxiao is shown in place of yinyhue.
		setPref("ShuiGuoYiDaoQieSound", 1);
		launch(ShuiguoyidaoqieActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof WYGLSurfaceView);
		assertTrue(content.getChildAt(0).getWidth() > 0);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		List<String> sdk = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK"))
			sdk.add(item.msg.split(" ")[0]);
		assertTrue(sdk.containsAll(Arrays.asList("onCreate", "adRequest", "showFullScreen", "onStart", "onResume")));
		assertNotNull(shown(MainMenu.class));
		assertEquals(R.raw.music, AudioManager.getBackgroundMusic());
		assertEquals(0, AudioManager.getBackgroundVolume(), 0);
		assertEquals(0, AudioManager.getEffectVolume(), 0);
		assertNotNull(button(R.drawable.yinxiao));
		assertNull(button(R.drawable.yinyhue));
	}

	@Test
	public void soundButtonFlipsTheStoredSettingOnEveryPanelAndResumeAppliesIt() {
		launch(ShuiguoyidaoqieActivity.class);
		// With nothing stored, pause drops the music volume to 0 and resume brings it back to 1.
		controller.pause();
		assertEquals(0, AudioManager.getBackgroundVolume(), 0);
		controller.resume();
		assertEquals(1, AudioManager.getBackgroundVolume(), 0);
		tap(button(R.drawable.yinyhue));
		assertEquals(1, prefs().getInt("ShuiGuoYiDaoQieSound", 0));
		assertNotNull(button(R.drawable.yinxiao));
		assertNull(button(R.drawable.yinyhue));
		assertEquals(0, AudioManager.getBackgroundVolume(), 0);
		// After the toggle stores 1, a pause and resume keep the effects at 0.
		controller.pause().resume();
		assertEquals(0, AudioManager.getEffectVolume(), 0);

		// Opens level 1 and its pause panel, where the same toggle flips the stored value back to
		// 0.
		tap(300, 150);
		tap(145, 375);
		tap(775, 455);
		assertTrue(shown(ZhanTing.class).isVisible());
		tap(button(R.drawable.yinxiao));
		assertEquals(0, prefs().getInt("ShuiGuoYiDaoQieSound", 1));
		assertNotNull(button(R.drawable.yinyhue));
		assertEquals(1, AudioManager.getBackgroundVolume(), 0);
		assertEquals(1, AudioManager.getEffectVolume(), 0);

		back();
		back();
		// Second launch: (500, 150) opens the timed modes and (400, 380) starts one, to check the
		// toggle on that mode's pause panel.
		launch(ShuiguoyidaoqieActivity.class);
		tap(500, 150);
		tap(400, 380);
		tap(775, 455);
		tap(button(R.drawable.yinyhue));
		assertEquals(1, prefs().getInt("ShuiGuoYiDaoQieSound", 0));
		assertNotNull(button(R.drawable.yinxiao));
		assertEquals(0, AudioManager.getBackgroundVolume(), 0);
	}

	@Test
	public void helpIsPushedAndItsButtonReturnsWhereItCameFrom() {
		launch(ShuiguoyidaoqieActivity.class);
		tap(750, 445);
		assertNotNull(shown(HelpScene.class));
		tap(button(R.drawable.helpbt));
		assertNotNull(shown(MainMenu.class));

		tap(300, 150);
		tap(145, 375);
		// Help opened from the pause panel returns to the pause panel, not the menu.
		tap(775, 455);
		tap(750, 445);
		assertNotNull(shown(HelpScene.class));
		tap(button(R.drawable.helpbt));
		assertTrue(shown(ZhanTing.class).isVisible());
	}

	@Test
	public void backOnTheMenusAsksBeforeLeaving() {
		for (Class<? extends android.app.Activity> menu : Arrays.asList(ShuiguoyidaoqieActivity.class, DrawPrimitivesTest.class)) {
			launch(menu);
			back();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// The negative button only closes the dialog; the positive one finishes the activity.
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Zero-length idling still runs tasks posted by the click.
			waitFor(0);
			assertFalse(dialog.isShowing());
			assertFalse(activity.isFinishing());
			back();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(0);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void drawPrimitivesTestShowsTheSameMenu() {
		launch(ShuiguoyidaoqieActivity.class);
		List<Integer> main = buttons();
		launch(DrawPrimitivesTest.class);
		assertNotNull(shown(DrawPrimitivesTest.MyLayer.class));
		assertEquals(main, buttons());
		tap(300, 150);
		assertNotNull(shown(XuanGuan.class));
	}
}
