/*
 * Runs the start menu inside an engine activity and forwards the create, start, resume, pause,
 * stop and destroy callbacks to SDK after each matching super call, logging each under the tag
 * Touch1. createLayer returns a new MyLayer, which lays out the background, the mode, sound and
 * help buttons, and pushes a new Scene for each mode or for help. The mute choice is kept in the
 * integer preference ShuiGuoYiDaoQieSound, so it survives restarts and is shared with MainMenu,
 * which uses the same key.
 */
package com.solnerio.fruitsblast;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wyh.framework.CoreService;
import com.wyh.framework.SDK;

public class DrawPrimitivesTest extends WiEngineTestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK receives this activity before the ad request for the CENTER_BOTTOM position is
        // made.
        SDK.onCreate(this);
        SDK.adRequest(this, CoreService.CENTER_BOTTOM);
        // mGLSurfaceView belongs to the base activity, so super.onCreate must already have set it,
        // or this call throws.
        mGLSurfaceView.disableSystemHandleMenuKey();
        Log.e("Touch1", "2-OnCreate");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        SDK.onPause(this);
        Log.e("Touch1", "2-OnPause");
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        SDK.onResume(this);
        Log.e("Touch1", "2-OnResume");
    }

    @Override
    protected void onStart(){
        super.onStart();
        SDK.onStart(this);
        Log.e("Touch1", "2-OnStart");
    }
    
    @Override
    protected void onStop(){
        super.onStop();
        SDK.onStop(this);
        Log.e("Touch1", "2-OnStop");
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        SDK.onDestroy(this);
        Log.e("Touch1", "2-OnDestroy");
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("Touch1", "onConfigurationChanged");
    }
	
	@Override
	protected void createScene() {
		super.createScene();
	}

	@Override
	protected Layer createLayer() {
		return new MyLayer();
	}
	
	/**
	 * SDK.exit and then SDK.init run on the UI thread inside one Runnable, whatever thread the
	 * back handler was called on.
	 */
	void showExitConfirm() {
		runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SDK.exit(DrawPrimitivesTest.this);
					SDK.init(DrawPrimitivesTest.this);
				}
			});
	}

	/**
	 * btSound and btNoSound share one spot, and both the constructor and onSound always leave
	 * exactly one of them visible, matching the saved mute flag.
	 */
	public class MyLayer extends Layer implements INodeVirtualMethods {

		Button btNoSound = null;
		Button btSound = null;
		
		MyLayer() {
			setKeyEnabled(true);
			
			// All positions come from the window size. On an 800x480 window the two mode buttons
			// land at (300,150) and (500,150), the sound buttons at (660,445) and help at
			// (750,445).
			WYSize s = Director.getInstance().getWindowSize();
			
			Sprite bk = Sprite.make(R.drawable.welcome);
			bk.setPosition(s.width / 2, s.height / 2);
			bk.setAutoFit(true);
			bk.setBlend(false);
			bk.autoRelease();
			addChild(bk);
			
			// The string names the MyLayer method that a click calls, so renaming a handler means
			// changing its string as well.
			Button btTime = Button.make(R.drawable.xianshi, R.drawable.xianshi, this, "onXianShi");
			btTime.setClickScale(1.2f);
			btTime.setPosition(s.width/2 - 100, s.height / 2 - 90);
			addChild(btTime);
			
			Button btWuJin = Button.make(R.drawable.wujin, R.drawable.wujin, this, "onWuJin");
			btWuJin.setClickScale(1.2f);
			btWuJin.setPosition(s.width/2 + 100, s.height / 2 - 90);
			addChild(btWuJin);
			
			btSound = Button.make(R.drawable.yinyhue, R.drawable.yinyhue, this,
					"onSound");
            btSound.setClickScale(1.2f);
            btSound.setPosition(s.width - 140, s.height - 35);
            addChild(btSound);
            btNoSound = Button.make(R.drawable.yinxiao, R.drawable.yinxiao, this,
					"onSound");
			btNoSound.setClickScale(1.2f);
			btNoSound.setPosition(s.width - 140, s.height - 35);
			addChild(btNoSound);
			
			// A missing preference reads as 0, which means sound on, and any stored value of 1 or
			// more means muted. Both volumes are set here, before the music below starts.
			int nSound = PrefUtil.getIntPref("ShuiGuoYiDaoQieSound",0);
			if(nSound<1){
				btSound.setVisible(true);
				btNoSound.setVisible(false);
				AudioManager.setBackgroundVolume(1F);
				AudioManager.setEffectVolume(1F);
			}else{
				btSound.setVisible(false);
                btNoSound.setVisible(true);
				AudioManager.setBackgroundVolume(0F);
                AudioManager.setEffectVolume(0F);
			}
			
			Button btHelp = Button.make(R.drawable.help, R.drawable.help, this, "onHelp");
			btHelp.setClickScale(1.2f);
			btHelp.setPosition(s.width - 50, s.height - 35);
			addChild(btHelp);
			
			// 为本次程序运行预加载需要的音频
			AudioManager.preloadEffect(R.raw.music, 3);
			AudioManager.preloadEffect(R.raw.down, 3);
			AudioManager.preloadEffect(R.raw.selected, 3);
			// 背景音乐在这里开始播放
			AudioManager.playBackgroundMusic(R.raw.music, 3, -1);
		}

        /**
         * Pushes rather than replaces the scene, so this menu stays on the director's stack under
         * the new TimeGuan scene. The Director's context must be an Activity, or the cast throws.
         */
        public void onWuJin() {
            Activity act = (Activity) Director.getInstance().getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    
                }
            });
            
            Scene scene = Scene.make();
            scene.addChild(new TimeGuan());
            Director.getInstance().pushScene(scene);
        }
        
        /**
         * Same push pattern as onWuJin, with XuanGuan as the new scene's child.
         */
        public void onXianShi() {
            Activity act = (Activity) Director.getInstance().getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    
                }
            });
            
            Scene scene = Scene.make();
            scene.addChild(new XuanGuan());
            Director.getInstance().pushScene(scene);
        }
        
        public void onHelp() {
            Scene scene = Scene.make();
            scene.addChild(new HelpScene());
            Director.getInstance().pushScene(scene);
        }
        
        /**
         * Toggles from the stored value, not from which button is showing. A stored 0 becomes 1
         * and mutes both channels, and any other value becomes 0 and restores full volume. Both
         * buttons call here, so one tap swaps the icon.
         */
        public void onSound() {
            
            int nSound = PrefUtil.getIntPref("ShuiGuoYiDaoQieSound",0);
            
            if(nSound<1)
            {
                //关闭声音
                PrefUtil.setIntPref("ShuiGuoYiDaoQieSound", 1);
                btSound.setVisible(false);
                btNoSound.setVisible(true);
                AudioManager.setBackgroundVolume(0F);
                AudioManager.setEffectVolume(0F);
        }
            else
            {
                //打开声音
                PrefUtil.setIntPref("ShuiGuoYiDaoQieSound", 0);
                btSound.setVisible(true);
                btNoSound.setVisible(false);
                AudioManager.setBackgroundVolume(1F);
                AudioManager.setEffectVolume(1F);
            }
        }

        
		@Override
		public void jOnEnter() {
		}

		@Override
		public void jOnExit() {
		}

		@Override
		public void jOnEnterTransitionDidFinish() {
		}

		@Override
		protected boolean onBackButton() {
			// Returns true right after posting the exit work, without waiting for SDK.exit to
			// finish.
			showExitConfirm();
			return true;
		}

		@Override
		public void jDraw() {
		}

	}
}
