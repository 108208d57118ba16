/*
 * Builds the end-of-round overlay for the timed mode and handles its buttons. The constructor lays
 * out, over a centred background, two digit labels (current score and best), a hidden spWin and
 * spFailed, a hidden continue button, restart and menu buttons, and three hidden sXing sprites.
 * SetFen writes the two numbers. Each button handler resumes the Director's UI, clears a static
 * pause flag, hides this layer and swaps in a fresh scene. DongHua and onStop form a chain: each
 * finished drop animation calls onStop, which may reveal the next sXing sprite and start its drop.
 */
package com.solnerio.fruitsblast;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

public class TimeWin extends Layer implements Action.Callback
{
	Sprite spWin = null;
	Sprite spFailed = null;
	Sprite sXing1 = null;
	Sprite sXing2 = null;
	Sprite sXing3 = null;
	Button btContinue = null;
	/**
	 * Countdown used only by onStop; it starts at 3 and drops by one on every finished drop,
	 * whatever the outcome.
	 */
	int nXing = 3;
	/**
	 * Only indices 0 and 1 are filled in the constructor, so label[2] stays null.
	 */
	AtlasLabel label[];
	
	public TimeWin() {
		WYSize s = Director.getInstance().getWindowSize();
		Sprite sBk = Sprite.make(R.drawable.gameover1);
		sBk.setPosition(s.width/2, s.height/2);
		this.addChild(sBk);

		label = new AtlasLabel[3];
        // Each mapChar binds one digit to a rectangle in the number texture, sized in dp and
        // resolved to pixels, so the glyphs line up at any screen density.
        CharMap map = CharMap.make();
        map.autoRelease();
        map.mapChar(WYRect.make(0, 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(25)), '0');
        // Glyphs sit side by side in one 25 dp row: '0' spans 0 to 20, '1' spans 20 to 30, '2'
        // starts at 30 and is 21 wide, so '3' starts at 51, and so on up to '9' at 177.
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(20), 0, ResolutionIndependent.resolveDp(10), ResolutionIndependent.resolveDp(25)), '1');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(30), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '2');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(51), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '3');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '4');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(93), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '5');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(114), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '6');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(135), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '7');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(156), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '8');
        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(177), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(25)), '9');
        Texture2D texture = Texture2D.make(R.drawable.number);
        // The text is only a placeholder until SetFen replaces it; every character drawn must be
        // one mapped above.
        label[0] = AtlasLabel.make("1234567890", texture, map);
        // With anchor (0, 0), the label's lower-left corner sits at the given point, so longer
        // numbers grow to the right.
        label[0].setAnchor(0, 0);
        label[0].setPosition(s.width/2 + 30, s.height/2 + 40);
        addChild(label[0]);    
        
		CharMap best = CharMap.make();
        best.autoRelease();
        // The gamelevel texture has taller 30 dp glyphs with uneven gaps between them, such as '1'
        // at 29 and '2' at 52, so each start is listed rather than computed.
        best.mapChar(WYRect.make(1, 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(30)), '0');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(29), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(30)), '1');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(52), 0, ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(30)), '2');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0, ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(30)), '3');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(99), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '4');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '5');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '6');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(172), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '7');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(195), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '8');
        best.mapChar(WYRect.make(ResolutionIndependent.resolveDp(219), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '9');
        Texture2D modeTexture = Texture2D.make(R.drawable.gamelevel);
        label[1] = AtlasLabel.make("1234567890", modeTexture, best);
        label[1].setAnchor(0, 0);
        label[1].setPosition(s.width/2 + 30, s.height/2 - 25);
        addChild(label[1]);   

        spWin = Sprite.make(R.drawable.win);
		spWin.setPosition(s.width/2, s.height/2+90);
		addChild(spWin);
		spWin.setVisible(false);
        
		spFailed = Sprite.make(R.drawable.failed);
		spFailed.setPosition(s.width/2, s.height/2+130);
		addChild(spFailed);
		spFailed.setVisible(false);
		
		// The button calls the public method named by the string on this layer, so renaming a
		// handler breaks the click.
		Button btRestart = Button.make(R.drawable.restart,R.drawable.restart, this, "onRestart");
		btRestart.setClickScale(1.2f);
		btRestart.setPosition(s.width/2 + 180, s.height/2-115);
		addChild(btRestart);
		
		btContinue = Button.make(R.drawable.jixu, R.drawable.jixu, this, "onContinue");
		btContinue.setClickScale(1.2f);
		btContinue.setPosition(s.width/2, s.height/2 - 115);
		addChild(btContinue);
		btContinue.setVisible(false);
		
		
		Button btMenu = Button.make(R.drawable.menu, R.drawable.menu, this, "onMenu");
		btMenu.setClickScale(1.2f);
		btMenu.setPosition(s.width/2 - 180, s.height/2 - 115);
		addChild(btMenu);
		
		// The three sXing sprites start hidden; only sXing2 and sXing3 are ever shown, from
		// onStop.
		sXing1 = Sprite.make(R.drawable.xing);
		sXing1.setPosition(s.width/2 - 123, s.height/2 - 32);
		addChild(sXing1);
		sXing1.setVisible(false);
		sXing2 = Sprite.make(R.drawable.xing);
		sXing2.setPosition(s.width/2 - 2, s.height/2 - 32);
		addChild(sXing2);
		sXing2.setVisible(false);
		sXing3 = Sprite.make(R.drawable.xing);
		sXing3.setPosition(s.width/2 + 107, s.height/2 - 32);
		addChild(sXing3);
		sXing3.setVisible(false);
	}
	
	/**
	 * Clears TimeMainScene.blPause before building the new TimeMainScene, because the flag is
	 * static and would otherwise carry over into the fresh game.
	 */
	public void onRestart() {
		Director.getInstance().resumeUI();
		TimeMainScene.blPause = false;
		this.setVisible(false);
		Scene next = Scene.make();
		TimeMainScene mscene = new TimeMainScene();
		next.addChild(mscene, 0);	
		Director.getInstance().replaceScene(next);
	}

	/**
	 * Increments the static MainScene.nCurrentGuanKa before the new MainScene is constructed, so
	 * any read of it during construction sees the raised value.
	 */
	public void onContinue() {
		Director.getInstance().resumeUI();
		MainScene.blPause = false;
		this.setVisible(false);
		Scene next = Scene.make();
		MainScene.nCurrentGuanKa++;
		MainScene mscene = new MainScene();
		next.addChild(mscene, 0);	
		Director.getInstance().replaceScene(next);
	}
	
	
	/**
	 * Leaves for MainMenu after resuming the UI and clearing MainScene.blPause.
	 */
	public void onMenu() {
		Director.getInstance().resumeUI();
		MainScene.blPause = false;
		this.setVisible(false);
        Scene next = Scene.make();
        MainMenu mmenu = new MainMenu();
		next.addChild(mmenu, 0);	
		Director.getInstance().replaceScene(next);
	}

	/**
	 * Values are written as decimal strings. Only the characters 0 to 9 are mapped, so a negative
	 * value's '-' has no glyph.
	 */
	public void SetFen(int nFen, int nBest) {
        label[0].setText(String.valueOf(nFen));
        label[1].setText(String.valueOf(nBest));
     }
	
	public void RunDongHua() {	
	}
	/**
	 * Drops the sprite from 200 units above its current spot back down to it over one second, then
	 * holds for one second, with both steps wrapped in EaseBounceIn. The start point is read from
	 * the sprite now, so it must already be at its resting place. The callback is set on the drop
	 * step, so onStop fires when the drop lands, not after the hold.
	 */
	private void DongHua(Sprite sp) {
		IntervalAction move1 = (MoveTo)MoveTo.make(1.0f, sp.getPositionX(), sp.getPositionY() + 200, sp.getPositionX(), sp.getPositionY()).autoRelease();
		IntervalAction hold = (MoveTo)MoveTo.make(1.0f, sp.getPositionX(), sp.getPositionY(), sp.getPositionX(), sp.getPositionY()).autoRelease();
		IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();	
		move1.setCallback(this);
		sp.runAction(seq);
	}
	
	/**
	 * Action.Callback requires this method; starts need no handling.
	 */
	@Override
	public void onStart(int tag) {
	}

	@Override
	public void onStop(int tag) {
		// With nXing starting at 3, the first finished drop reveals sXing2 at 2. The next finished
		// drop reaches 1 and reveals sXing3 if it was earned, or sXing2 when two were. Later calls
		// go to 0 and below and reveal nothing.
		nXing--;
		if(nXing == 1) {
			if(!sXing3.isVisible()) {
				sXing2.setVisible(true);
				// Calling DongHua again registers this layer as the callback for the new drop,
				// which is what moves the chain on to the next onStop.
				DongHua(sXing2);
			}
			else {
				sXing3.setVisible(true);
				DongHua(sXing3);
			}
		}
		if(nXing == 2) {
			sXing2.setVisible(true);
			DongHua(sXing2);
		}
		
	}

	/**
	 * Per-frame progress is not used.
	 */
	@Override
	public void onUpdate(int tag, float elapsed) {
	}

	

}
