/*
 * Help screen with a full-window background and one button that pops the director's scene stack,
 * returning to whichever scene pushed it.
 */
package com.solnerio.fruitsblast;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYSize;

public class HelpScene extends Scene {
	
	public HelpScene() {

		WYSize s = Director.getInstance().getWindowSize();

		Sprite bk = Sprite.make(R.drawable.helpbk);
		bk.setPosition(s.width / 2, s.height / 2);
		bk.setAutoFit(true);
		bk.setBlend(false);
		bk.autoRelease();
		addChild(bk);

		Button btFanHui = Button.make(R.drawable.helpbt, R.drawable.helpbt, this, "onHelpbt");
		btFanHui.setClickScale(1.2f);
		// On an 800x480 window the button sits at (600,170).
		btFanHui.setPosition(s.width / 2 + 200, s.height / 2 - 70);
		addChild(btFanHui);
	}
	
	public void onHelpbt() {
		Director.getInstance().popScene();
	}
}
