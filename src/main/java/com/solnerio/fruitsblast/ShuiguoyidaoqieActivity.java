/*
 * Hosts the game's full-screen engine surface and forwards each lifecycle step to the ad SDK,
 * analytics and the engine director. The director is set up in onCreate, and the first scene
 * starts only from the surface callback, once the GL view exists. Pausing mutes both audio
 * channels, and resuming sets them again from the stored sound preference.
 */
package com.solnerio.fruitsblast;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.utils.PrefUtil;
import com.wyh.framework.CoreService;
import com.wyh.framework.SDK;

public class ShuiguoyidaoqieActivity extends Activity implements Director.IDirectorLifecycleListener  {
	private static int nIndex = 0;
	private static int nIndex1 = 0;
	private static Boolean blRun = true;
	protected WYGLSurfaceView mGLView;
	private boolean mStarted;
	
	static {
		// Native libraries load once, when the class is initialized, so they are present before
		// onCreate builds the engine view.
		System.loadLibrary("wiskia");
		System.loadLibrary("xml2");
		System.loadLibrary("wiengine");
		System.loadLibrary("wiengine_binding");
		System.loadLibrary("chipmunk");
		System.loadLibrary("wisound");
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Window features must be requested before setContentView, so this comes before the view
		// is created.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        Log.e("Touch1", "onCreate");
    
        mGLView = new WYGLSurfaceView(this);
        setContentView(mGLView);
                
        SDK.onCreate(this);
        SDK.adRequest(this, CoreService.CENTER_BOTTOM);
        
        SDK.showFullScreen(this);//全屏广告
        
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
               
        // Ask me callbacks
        Director.getInstance().addLifecycleListener(this);
        // Set director attributes
        Director.getInstance().setDisplayFPS(false);
        Director.getInstance().setScaleMode(1);
        // Game coordinates are laid out for an 800 by 480 base size, which the director maps to
        // the real screen.
        Director.getInstance().setBaseSize(800, 480);
    }
    
   
	@Override 
    public void onPause()
    {    	
        SDK.onPause(this);
        
		super.onPause();
		
        MobclickAgent.onPause(this);
		// Muting while paused keeps engine audio silent in the background; onResume sets the
		// volumes again.
		AudioManager.setBackgroundVolume(0);
		AudioManager.setEffectVolume(0);
		
		Director.getInstance().pause();
		
    }
	
    @Override 
    protected void onStart() {
        super.onStart();
        SDK.onStart(this);
    }
    
    @Override 
    protected void onStop() {
        SDK.onStop(this);
        super.onStop();
    }

    
	@Override 
	public void onResume() {
        super.onResume();
        
        SDK.onResume(this);
       
        MobclickAgent.onResume(this);
		
		nIndex++;
		// A stored value below 1, including the default 0 when unset, turns sound on; 1 or more
		// keeps both volumes at 0.
		if (PrefUtil.getIntPref("ShuiGuoYiDaoQieSound", 0) < 1) {
			AudioManager.setBackgroundVolume(1);
			AudioManager.setEffectVolume(1);
		}
		else
		{
			AudioManager.setBackgroundVolume(0);
			AudioManager.setEffectVolume(0);
		}	
		
		Director.getInstance().resume();
	}

    @Override 
    public void onDestroy() {
    	SDK.onDestroy(this);
    	
        super.onDestroy();
        
        Director.getInstance().end();
    }
    
    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width, int height) {
		// The surface can report a size more than once, so this flag starts the main menu only on
		// the first call.
		if (!mStarted) {
			mStarted = true;

			MainMenu mm = new MainMenu();
			Director.getInstance().runWithScene(mm);
		}
    }

    public void onSurfaceDestroyed() {
    }

	@Override
	public void onDirectorEnded() {

		
	}

	@Override
	public void onDirectorPaused() {
	
		
	}

	@Override
	public void onDirectorResumed() {
	  
		
	}

	@Override
	public void onDirectorScreenCaptured(String path) {
		
	}
  
    
}
