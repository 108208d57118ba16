/*
 * Scene-based start menu with the same layout, sound toggle and navigation as the layer in
 * DrawPrimitivesTest, and it shares the ShuiGuoYiDaoQieSound preference with it. The constructor
 * builds the buttons, applies the saved mute state to both volumes, preloads effects and starts
 * the background music. onWuJin, onXianShi and onHelp push new scenes over this one, and onSound
 * flips the preference. wyKeyDown handles the back key by posting SDK.exit and SDK.init to the UI
 * thread.
 */
package com.solnerio.fruitsblast;

import android.app.Activity;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wyh.framework.SDK;

class MainMenu extends Scene{
    
    /**
     * Both toggle buttons share one position, and the constructor and onSound always leave exactly
     * one of them visible.
     */
    Button btNoSound = null;
    Button btSound = null;
    
    public MainMenu(){
        
        setKeyEnabled(true);
        
        //得到窗口的大小。
        WYSize s=Director.getInstance().getWindowSize();
        
        //设置背景图片
        Sprite bk=Sprite.make(R.drawable.welcome);
        bk.setPosition(s.width/2, s.height / 2);
        bk.setAutoFit(true);
        bk.setBlend(false);
		bk.autoRelease();
		addChild(bk);
        
        // The last argument names the method on this scene that a click calls, so it must match
        // one of the handlers below.
        Button btTime = Button.make(R.drawable.xianshi, R.drawable.xianshi, this, "onXianShi");

        btTime.setClickScale(1.2f);
        btTime.setPosition(s.width/2 - 100, s.height / 2 - 90);
        addChild(btTime);
        
        Button btWuJin = Button.make(R.drawable.wujin, R.drawable.wujin, this, "onWuJin");
        btWuJin.setClickScale(1.2f);
        btWuJin.setPosition(s.width/2 + 100, s.height / 2 - 90);
        addChild(btWuJin);
        
        btSound = Button.make(R.drawable.yinyhue, R.drawable.yinyhue, this, "onSound");
        btSound.setClickScale(1.2f);
        btSound.setPosition(s.width - 140, s.height - 35);
        addChild(btSound);
        // Both buttons go to onSound, so whichever one is showing does the toggle.
        btNoSound = Button.make(R.drawable.yinxiao, R.drawable.yinxiao, this, "onSound");
        btNoSound.setClickScale(1.2f);
        btNoSound.setPosition(s.width - 140, s.height - 35);
        addChild(btNoSound);
        
        // On first launch no preference exists, so this reads 0, shows btSound and sets both
        // volumes to 1; a stored 1 shows btNoSound and sets both volumes to 0.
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
        
        //为本次程序运行预加载需要的音频
        AudioManager.preloadEffect(R.raw.music, 3);
        AudioManager.preloadEffect(R.raw.down, 3);
        AudioManager.preloadEffect(R.raw.selected, 3);
        //背景音乐在这里开始播放
        AudioManager.playBackgroundMusic(R.raw.music, 3, -1);
    }
    
    /**
     * Pushes rather than replaces the scene, so this menu stays under the TimeGuan scene. The
     * Director's context must be an Activity for the cast to work.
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
     * The next state comes from the preference: a stored 0 becomes 1 with both volumes at 0, and
     * any other value becomes 0 with both volumes at 1.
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
    public boolean wyKeyDown(KeyEvent event) {
        // Only the back key posts the SDK calls, and it returns false; every other key returns
        // true with no other work. The context is fetched again inside the Runnable, so it is
        // whatever the Director holds when the UI thread runs it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            
            Activity act = (Activity) Director.getInstance().getContext();
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SDK.exit((Activity) Director.getInstance().getContext());
                    SDK.init((Activity) Director.getInstance().getContext());
                }
            });
            return false;
        }
        return true;
    }
}
