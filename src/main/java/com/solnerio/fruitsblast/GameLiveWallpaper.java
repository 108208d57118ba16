/*
 * Provides a live wallpaper whose engine paints a black fill, then draws the wallpaper drawable
 * stretched to the surface size. While the engine is visible, it repeats this every 40 ms (about
 * 25 times a second) through a Handler bound to the thread that created the service.
 * onSurfaceChanged records the size and draws once, onVisibilityChanged starts or stops the redraw
 * chain, and onSurfaceDestroyed stops it.
 */
package com.solnerio.fruitsblast;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class GameLiveWallpaper extends WallpaperService {
	/**
	 * Static, so every engine of this service shares the size last reported by any
	 * onSurfaceChanged.
	 */
	private static int WIDTH;
	private static int HEIGHT;
	private final Handler handler = new Handler();

	public GameLiveWallpaper() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveEngine();
	}

	public class LiveEngine extends Engine {

		public LiveEngine() {
			super();
		}

		/**
		 * Calls drawWallpaper on whichever thread invokes run; the repeats come from drawWallpaper
		 * posting this same Runnable again.
		 */
		private final Runnable drawThread = new Runnable() {
			public void run() {
				drawWallpaper();
			}
		};
		private boolean visible;

		private void drawWallpaper() {

			Canvas c = null;
			SurfaceHolder sh = null;
			try {
				sh = getSurfaceHolder();
				c = sh.lockCanvas();
				c.drawColor(0xff000000);
				c.save();
				Drawable background = getResources().getDrawable(
						R.drawable.wallpaper);
				
				background.setBounds(0, 0, WIDTH, HEIGHT);
				background.draw(c);
				c.restore();
				c.save();
				// Removing first keeps at most one redraw pending, even when a direct run overlaps
				// a posted one.
				handler.removeCallbacks(drawThread);
				if (visible) {
					handler.postDelayed(drawThread, 40);
				}
			} catch (Exception e) {
			} finally {
				// If lockCanvas returned null, drawColor throws and the exception is swallowed, so
				// nothing is unlocked and no further redraw is posted.
				if (c != null) {
					sh.unlockCanvasAndPost(c);
				}
			}
		}

		@Override
		public final void onCreate(SurfaceHolder surfaceholder) {
			setTouchEventsEnabled(false);
			super.onCreate(surfaceholder);

		}

		@Override
		public final void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// The new size is stored before the redraw, so it draws at that size.
			WIDTH=width;
			HEIGHT=height;
			drawThread.run();
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public final void onSurfaceDestroyed(SurfaceHolder surfaceholder) {
			visible = false;
			handler.removeCallbacks(drawThread);
			super.onSurfaceDestroyed(surfaceholder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				drawThread.run();
			} else {
				handler.removeCallbacks(drawThread);
			}
			super.onVisibilityChanged(visible);
		}

	}
}
