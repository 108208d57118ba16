/*
 * Shows the duration menu: a background that fills the window and a column of five image buttons.
 * Each button calls the method of the same name on this scene when tapped. The four timed choices
 * set static mode fields, build a TimeMainScene and replace this menu with it, while endless mode
 * is pushed on top.
 */
package com.solnerio.fruitsblast;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYSize;

public class TimeGuan extends Scene {
	
	Sprite background = null;
	
	public TimeGuan() {
		WYSize s = Director.getInstance().getWindowSize();
		
		background = Sprite.make(R.drawable.background);
		background.setPosition(s.width/2, s.height/2);
		background.autoRelease();
		// Sizing the sprite to the window with auto-fit stretches the image over the whole screen,
		// whatever its pixel size.
		background.setContentSize(s.width, s.height);
		background.setAutoFit(true);
		background.setBlend(false);
		// Z order -10 keeps the background behind the buttons, which are added at the default
		// order.
		addChild(background, -10);
		
		// The same image serves both states, so press feedback comes only from the 1.2 click
		// scale; the selector string must match a public method name here.
		Button btTime1 = Button.make(R.drawable.min1, R.drawable.min1, this, "onMin1");
		btTime1.setClickScale(1.2f);
		// Buttons step down by 80 from 100 below the top; on a 480-high window their centres sit
		// at 380, 300, 220, 140 and 60.
		btTime1.setPosition(s.width/2, s.height - 100);
		addChild(btTime1);
		
		Button btTime2 = Button.make(R.drawable.min2, R.drawable.min2, this, "onMin2");
		btTime2.setClickScale(1.2f);
		btTime2.setPosition(s.width/2, s.height - 180);
		addChild(btTime2);
		
		Button btTime5 = Button.make(R.drawable.min5, R.drawable.min5, this, "onMin5");
		btTime5.setClickScale(1.2f);
		btTime5.setPosition(s.width/2, s.height - 260);
		addChild(btTime5);
		
		Button btTime10 = Button.make(R.drawable.min10, R.drawable.min10, this, "onMin10");
		btTime10.setClickScale(1.2f);
		btTime10.setPosition(s.width/2, s.height - 340);
		addChild(btTime10);
		
		Button btWuJin = Button.make(R.drawable.wujin, R.drawable.wujin, this, "onWuJin");
		btWuJin.setClickScale(1.2f);
		btWuJin.setPosition(s.width/2, s.height - 420);
		addChild(btWuJin);
		
		
	}
	
	
	
	/**
	 * The endless mode is pushed, as its back key pops it to return here.
	 */
	public void onWuJin()
	{
		Scene scene = Scene.make();
		scene.addChild(new MainSceneNoTime());
		Director.getInstance().pushScene(scene);
	}
	
	public void onMin1()
	{
		Scene scene = Scene.make();	
		// The mode fields are assigned before the scene is constructed, and the pause flag is
		// cleared afterwards; the other timed buttons repeat this with 2, 5 and 10.
		TimeMainScene.nCurrentGuanKa = 24;
		TimeMainScene.nTimeMode = 1;
		TimeMainScene ms =  new TimeMainScene();
		scene.addChild(ms, 0);        	
		TimeMainScene.blPause = false;
			
		// Replacing rather than pushing removes this menu from the scene stack, so the timed game
		// has no menu beneath it to pop back to.
		Director.getInstance().replaceScene(scene);			
	}
	
	public void onMin2()
	{
		Scene scene = Scene.make();	
		TimeMainScene.nCurrentGuanKa = 24;
		TimeMainScene.nTimeMode = 2;
		TimeMainScene ms =  new TimeMainScene();
		scene.addChild(ms, 0);        	
		TimeMainScene.blPause = false;
			
		Director.getInstance().replaceScene(scene);				
	}
	
	public void onMin5()
	{
		Scene scene = Scene.make();	
		TimeMainScene.nCurrentGuanKa = 24;
		TimeMainScene.nTimeMode = 5;
		TimeMainScene ms =  new TimeMainScene();
		scene.addChild(ms, 0);        	
		TimeMainScene.blPause = false;
			
		Director.getInstance().replaceScene(scene);				
		
	}
	
	public void onMin10()
	{
		Scene scene = Scene.make();	
		TimeMainScene.nCurrentGuanKa = 24;
		TimeMainScene.nTimeMode = 10;
		TimeMainScene ms =  new TimeMainScene();
		scene.addChild(ms, 0);        	
		TimeMainScene.blPause = false;
			
		Director.getInstance().replaceScene(scene);
	}
	
}
