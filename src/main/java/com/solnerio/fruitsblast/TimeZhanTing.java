/*
 * Builds the pause overlay for the timed mode: a translucent black layer with resume, restart,
 * menu, help and sound buttons. Resume only hides the layer and clears TimeMainScene.blPause.
 * Restart and menu resume the Director's UI and replace the scene, and help pushes a help scene on
 * top. Sound state lives in one integer preference that the constructor reads and onSound flips,
 * muting or restoring both volumes.
 */
package com.solnerio.fruitsblast;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;

public class TimeZhanTing extends ColorLayer
{
	Button btNoSound = null;
	Button btSound = null;
	
	public TimeZhanTing() {
		// Alpha 200 of 255 darkens the game underneath while it stays partly visible.
		super(new WYColor4B(0, 0, 0, 200));
		WYSize s = Director.getInstance().getWindowSize();
		
		Button btResume = Button.make(R.drawable.resume, R.drawable.resume, this, "onResume");
		btResume.setClickScale(1.2f);
		btResume.setPosition(s.width/2, 355);
		addChild(btResume);
		
		Button btRestart = Button.make(R.drawable.restart,R.drawable.restart, this, "onRestart");
		btRestart.setClickScale(1.2f);
		btRestart.setPosition(s.width/2, 265);
		addChild(btRestart);
		
		Button btMenu = Button.make(R.drawable.menu, R.drawable.menu, this, "onMenu");
		btMenu.setClickScale(1.2f);
		btMenu.setPosition(s.width/2, 175);
		addChild(btMenu);
		
		Button bthelp = Button.make(R.drawable.help, R.drawable.help, this, "onHelp");
		bthelp.setClickScale(1.2f);
		bthelp.setPosition(s.width - 50, s.height-35);
		addChild(bthelp);
		
		btSound = Button.make(R.drawable.yinyhue, R.drawable.yinyhue, this, "onSound");
		btSound.setClickScale(1.2f);
		btSound.setPosition(s.width - 140, s.height-35);
		addChild(btSound);
		
		// Sits at the same position as btSound and calls the same handler, so the two act as one
		// toggle with only one visible at a time.
		btNoSound = Button.make(R.drawable.yinxiao, R.drawable.yinxiao, this, "onSound");
		btNoSound.setClickScale(1.2f);
		btNoSound.setPosition(s.width - 140, s.height-35);
		addChild(btNoSound);
		
		// A missing preference reads as 0, so sound starts on until the player mutes it.
		int nSound = PrefUtil.getIntPref("ShuiGuoYiDaoQieSound",0);
    	if(nSound < 1) {
    		btSound.setVisible(true);
    		btNoSound.setVisible(false);
    		AudioManager.setBackgroundVolume(1.0f);
            AudioManager.setEffectVolume(1.0f);
    	}
    	else {
    		btSound.setVisible(false);
    		btNoSound.setVisible(true);
    		AudioManager.setBackgroundVolume(0.0f);
            AudioManager.setEffectVolume(0.0f);
    	}
	}
	
	
	public void onRestart() {
		Director.getInstance().resumeUI();
		TimeMainScene.blPause = false;
		this.setVisible(false);
        Scene next = Scene.make();
        TimeMainScene mscene = new TimeMainScene();
		next.addChild(mscene, 0);	
		Director.getInstance().replaceScene(next);
	}
	
	public void onMenu() {
		Director.getInstance().resumeUI();
		TimeMainScene.blPause = false;
		this.setVisible(false);
        Scene next = Scene.make();
        MainMenu mmenu = new MainMenu();
		next.addChild(mmenu, 0);	
		Director.getInstance().replaceScene(next);
	}
	
	
	public void onResume() {
		this.setVisible(false);
		TimeMainScene.blPause = false;
	}
	
	/**
	 * pushScene keeps this scene on the stack, so leaving help returns to the pause overlay.
	 */
	public void onHelp() {
		Scene next = Scene.make();	
        HelpScene ms = new HelpScene();
        next.addChild(ms);	
        Director.getInstance().pushScene(next);
	}

	/**
	 * A stored value of 1 or more counts as muted. Each click writes the opposite state, swaps the
	 * visible button and sets both volumes to 0 or 1 to match.
	 */
	public void onSound() {
		int nSound = PrefUtil.getIntPref("ShuiGuoYiDaoQieSound",0);
    	if(nSound < 1) {
    		PrefUtil.setIntPref("ShuiGuoYiDaoQieSound", 1);		//=1 静音
    		btSound.setVisible(false);
    		btNoSound.setVisible(true);
    		AudioManager.setBackgroundVolume(0.0f);
            AudioManager.setEffectVolume(0.0f);
    	}
    	else {
    		PrefUtil.setIntPref("ShuiGuoYiDaoQieSound", 0);		//=0 非静音
    		btSound.setVisible(true);
    		btNoSound.setVisible(false);
    		AudioManager.setBackgroundVolume(1.0f);
            AudioManager.setEffectVolume(1.0f);
    	}
	}
	
}
