/*
 * Shows the pause overlay: a translucent black layer (alpha 200) with resume, restart and menu
 * buttons, a help button and a sound toggle. The sound setting lives in the preference
 * "ShuiGuoYiDaoQieSound": below 1 means sound on with both volumes at 1, and otherwise sound off
 * with both at 0. Restart and menu clear both pause flags and replace the scene, while resume only
 * hides the overlay and clears MainScene.blPause.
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

public class ZhanTing extends ColorLayer {

	Button btNoSound = null;
	Button btSound = null;
	public ZhanTing(){
		super(new WYColor4B(0,0,0,200));
		WYSize s = Director.getInstance().getWindowSize();   
		Button btResume = Button.make(R.drawable.resume, R.drawable.resume, this, "onResume");
		btResume.setClickScale(1.2f);
		btResume.setPosition(s.width/2, 355);
		this.addChild(btResume);				
		
		Button btRestart = Button.make(R.drawable.restart, R.drawable.restart, this, "onRestart");
		btRestart.setClickScale(1.2f);
		btRestart.setPosition(s.width/2, 265);
		addChild(btRestart);				
		
		Button btMenu = Button.make(R.drawable.menu, R.drawable.menu, this, "onMenu");
		btMenu.setClickScale(1.2f);
		btMenu.setPosition(s.width/2, 175);
		addChild(btMenu);			
		
		Button bthelp = Button.make(R.drawable.help, R.drawable.help, this, "onHelp");
		bthelp.setClickScale(1.2f);
		bthelp.setPosition(s.width-50, s.height-35);
		this.addChild(bthelp);

		// btSound and btNoSound share one position and both call onSound; only the one matching
		// the stored setting is shown.
		btSound = Button.make(R.drawable.yinyhue, R.drawable.yinyhue, this, "onSound");
		btSound.setClickScale(1.2f);
		btSound.setPosition(s.width-140, s.height-35);
		this.addChild(btSound);	
		
		btNoSound = Button.make(R.drawable.yinxiao, R.drawable.yinxiao, this, "onSound");
		btNoSound.setClickScale(1.2f);
		btNoSound.setPosition(s.width-140, s.height-35);
		this.addChild(btNoSound);			
		
		// Applies the stored setting at construction, so the volumes match it whenever this
		// overlay is built.
		int nSound = PrefUtil.getIntPref("ShuiGuoYiDaoQieSound", 0);
		if (nSound < 1){
			btSound.setVisible(true);
			btNoSound.setVisible(false);
			AudioManager.setBackgroundVolume(1);
			AudioManager.setEffectVolume(1);			
		}
		else{
			btSound.setVisible(false);
			btNoSound.setVisible(true);			
			AudioManager.setBackgroundVolume(0);
			AudioManager.setEffectVolume(0);	
		}		
		
	}
	public void onRestart(){
		Director.getInstance().resumeUI();
		MainScene.blPause =false;
		setVisible(false);
		Scene scene = Scene.make();
        MainScene  ms= new MainScene() ;
		scene.addChild(ms, 0);
		Director.getInstance().replaceScene(scene);
	}
	public void onMenu(){
		Director.getInstance().resumeUI();
		MainScene.blPause =false;
		setVisible(false);
		Scene scene = Scene.make();
		MainMenu mmenu = new MainMenu();
		scene.addChild(mmenu, 0);
		Director.getInstance().replaceScene(scene);
	}		
	public void onResume(){
		setVisible(false);
		MainScene.blPause =false;
	}
	/**
	 * Pushes the help scene instead of replacing, so the current scene stays on the director's
	 * stack beneath it.
	 */
	public void onHelp(){
		Scene scene=Scene.make();	
		HelpScene hs=new HelpScene();
		scene.addChild(hs);	
		Director.getInstance().pushScene(scene);		
	}	
	public void onSound(){
		// Flips the stored value between 0 and 1 and swaps the visible button and the volumes to
		// match; for example, 0 becomes 1 and both volumes drop to 0.
		int nSound = PrefUtil.getIntPref("ShuiGuoYiDaoQieSound", 0);
		if (nSound < 1){
			PrefUtil.setIntPref("ShuiGuoYiDaoQieSound", 1);
			btSound.setVisible(false);
			btNoSound.setVisible(true);			
			AudioManager.setBackgroundVolume(0);
			AudioManager.setEffectVolume(0);			
		}
		else{
			PrefUtil.setIntPref("ShuiGuoYiDaoQieSound", 0);
			btSound.setVisible(true);
			btNoSound.setVisible(false);			
			AudioManager.setBackgroundVolume(1);
			AudioManager.setEffectVolume(1);	
		}		
		
	}	
}
