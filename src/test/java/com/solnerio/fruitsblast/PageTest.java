/*
 * Robolectric tests of the parts outside the game scenes. MyWebView1 loads the address passed in
 * its "Http" extra and shows loading progress in its title. Each Widget's icon launches
 * ShuiguoyidaoqieActivity. GameLiveWallpaper's engine draws at the surface's size and redraws on a
 * timer while visible; that test reaches private state through ReflectionHelpers.
 */
package com.solnerio.fruitsblast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The app's parts outside the game: jobs 11, 13 and 14. */
public class PageTest extends AppScreen {
	@Test
	public void theWebPageLoadsItsAddressAndShowsProgressInItsTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView1.class).putExtra("Http", "https://scores.example/top");
		Activity page = Robolectric.buildActivity(MyWebView1.class, intent).setup().get();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals("https://scores.example/top", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals("Please Wait!! Loading...40%", page.getTitle().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// At 100% the title returns to the app name.
		assertEquals("Fruits Blast", page.getTitle().toString());
	}

	@Test
	public void everyWidgetsIconOpensTheGame() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// Two widgets are created, and each icon's click must start the game.
		for (int id : shadowOf(manager).createWidgets(Widget.class, R.layout.layout_widget, 2)) {
			shadowOf(manager).getViewFor(id).findViewById(R.id.app_icon).performClick();
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ShuiguoyidaoqieActivity.class.getName(), opened.getComponent().getClassName());
		}
	}

	/** A surface's canvas that notes the size the wallpaper is drawn at, each time it is drawn. */
	static class Frames extends Canvas {
		final List<String> sizes = new ArrayList<String>();

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// WIDTH and HEIGHT are read at draw time, so each entry records the size in force for
			// that frame.
			sizes.add(ReflectionHelpers.getStaticField(GameLiveWallpaper.class, "WIDTH") + "x"
					+ ReflectionHelpers.getStaticField(GameLiveWallpaper.class, "HEIGHT"));
		}
	}

	@Test
	public void theWallpaperCoversTheSurfaceAndRedrawsOnlyWhileVisible() {
		WallpaperService.Engine engine = Robolectric.setupService(GameLiveWallpaper.class).onCreateEngine();
		// Set through reflection so that the engine draws during the calls below.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		Frames frames = new Frames();
		// Puts Frames in place of the shadow surface's canvas, so each drawBitmap is recorded.
		ReflectionHelpers.setField(Shadow.extract(ReflectionHelpers.getField(engine.getSurfaceHolder(), "mSurface")), "canvas", frames);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 800, 480);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		// Each surface change draws one frame at the new size.
		assertEquals(List.of("800x480", "480x800"), frames.sizes);

		engine.onVisibilityChanged(true);
		waitFor(0.41);
		// 2 + 1 + 10: the two earlier frames, one drawn on becoming visible, and ten timed redraws
		// in 0.41 s.
		assertEquals(2 + 1 + 10, frames.sizes.size());
		engine.onVisibilityChanged(false);
		waitFor(1);
		// Once hidden, no further frames are drawn.
		assertEquals(13, frames.sizes.size());
	}
}
