/*
 * Shows the end-of-level panel over the game: a score label, a win or failed banner, up to three
 * stars, and menu, restart and continue buttons. The caller fills it with SetFen and then may call
 * RunDongHua, which drops the first star in. Each star's drop action reports back through onStop,
 * which starts the next star until the stored star count runs out. Every button handler clears the
 * director's UI pause and MainScene.blPause, then replaces the scene with a new MainScene or
 * MainMenu; continue first advances MainScene.nCurrentGuanKa.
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

public class Win extends Layer implements Action.Callback{

	Sprite spWin = null;
	Sprite spFailed = null;
	Sprite sXing1 = null;
	Sprite sXing2 = null;
	Sprite sXing3 = null;
	
	Button btContinue = null;
	Button btMenu = null;
	Button btRestart = null;
	/**
	 * Star count from the last SetFen; onStop counts it down by one per landed star, and that
	 * decides how many more stars animate.
	 */
	int nXing = 3;
	
	AtlasLabel label[];	
	public Win(){
		WYSize s = Director.getInstance().getWindowSize();
		
		Sprite sBk = Sprite.make(R.drawable.kuang);
		sBk.setPosition(s.width / 2, s.height / 2);
		addChild(sBk);

		label = new AtlasLabel[3];
		CharMap map = CharMap.make();
		map.autoRelease();
		// Glyph rectangles in the number texture, all 25 dp high in one row: '0' is 20 dp wide at
		// x 0, '1' is 10 dp wide at x 20, and '2' to '9' are each 21 dp wide, starting at x 30 and
		// stepping by 21.
		map.mapChar(WYRect.make(0, 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(25)), '0');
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

		// Placeholder text until SetFen writes the score; anchor (0, 0) makes the text grow right
		// and up from its position.
		label[0] = AtlasLabel.make("1234567890", texture, map);
		label[0].setAnchor(0, 0);
		label[0].setPosition(s.width/2+30, s.height/2+40);
		addChild(label[0]);

		spWin = Sprite.make(R.drawable.win);
		spWin.setPosition(s.width / 2, s.height / 2+130);	
		addChild(spWin);

		spFailed = Sprite.make(R.drawable.failed);
		spFailed.setPosition(s.width / 2, s.height / 2+130);	
		addChild(spFailed);
		spFailed.setVisible(false);
		
		btRestart = Button.make(R.drawable.restart, R.drawable.restart, this, "onRestart");
		btRestart.setClickScale(1.2f);
		btRestart.setPosition(s.width / 2, s.height / 2-115);
		addChild(btRestart);				
		
		
		btContinue = Button.make(R.drawable.jixu, R.drawable.jixu, this, "onContinue");
		btContinue.setClickScale(1.2f);
		btContinue.setPosition(s.width / 2 + 180, s.height / 2-115);
		addChild(btContinue);				
		
		btMenu = Button.make(R.drawable.menu, R.drawable.menu, this, "onMenu");
		btMenu.setClickScale(1.2f);
		btMenu.setPosition(s.width / 2 - 180, s.height / 2-115);
		addChild(btMenu);			
		
		sXing1 = Sprite.make(R.drawable.xing);
		sXing1.setPosition(s.width / 2-123, s.height / 2-32);
		addChild(sXing1);		
		sXing1.setVisible(false);
		
		sXing2 = Sprite.make(R.drawable.xing);
		sXing2.setPosition(s.width / 2-2, s.height / 2-32);
		addChild(sXing2);		
		sXing2.setVisible(false);
		
		sXing3 = Sprite.make(R.drawable.xing);
		sXing3.setPosition(s.width / 2+107, s.height / 2-32);
		addChild(sXing3);		
		sXing3.setVisible(false);					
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
	public void onContinue(){
		Director.getInstance().resumeUI();
		MainScene.blPause =false;
		setVisible(false);
		Scene scene = Scene.make();
		// Advanced before the new MainScene is constructed, so the scene built next already sees
		// the next level number.
		MainScene.nCurrentGuanKa++;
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
	/**
	 * Fills the panel for one result. On a win, menu, restart and continue sit at -180, 0 and
	 * +180. On a loss, continue is hidden and restart moves to +180.
	 */
	public void SetFen(int nFen, int nXing1,Boolean blWin){
		WYSize s = Director.getInstance().getWindowSize(); 
		label[0].setText(String.valueOf(nFen));		
		nXing = nXing1;
		if (blWin){
			spWin.setVisible(true);
			spFailed.setVisible(false);
			// Level 48 is the last one that MainScene has fruit for, so it has no next level.
			btContinue.setVisible(MainScene.nCurrentGuanKa < 48);
			btContinue.setPosition(s.width / 2 + 180, s.height / 2-115);
			btRestart.setPosition(s.width / 2, s.height / 2-115);
		}
		else{
			spWin.setVisible(false);
			spFailed.setVisible(true);
			btContinue.setVisible(false);
			btContinue.setPosition(s.width / 2, s.height / 2-115);
			btRestart.setPosition(s.width / 2+180, s.height / 2-115);
		}
		// Reveals the first nXing stars; a value outside 0 to 3 leaves the stars as they were.
		switch (nXing){
		case 0: sXing1.setVisible(false);
				sXing2.setVisible(false);
				sXing3.setVisible(false);
				break;
		case 1: sXing1.setVisible(true);
				sXing2.setVisible(false);
				sXing3.setVisible(false);
				break;
		case 2: sXing1.setVisible(true);
				sXing2.setVisible(true);
				sXing3.setVisible(false);
				break;
		case 3: sXing1.setVisible(true);
				sXing2.setVisible(true);
				sXing3.setVisible(true);
				break;		
		}
	}
	/**
	 * Call after SetFen, since the chain in onStop relies on the nXing value and star visibility
	 * that SetFen set.
	 */
	public void RunDongHua(){
		DongHua(sXing1);
	}
	/**
	 * Drops a star from 200 above its spot onto it with a bounce ease, then holds it there for
	 * another second. Only action1 has this layer as callback, so onStop fires once per star, when
	 * it lands.
	 */
	private void DongHua(Sprite sp){
		MoveTo action1;
		action1 = (MoveTo) MoveTo.make(1.0f, sp.getPositionX(), sp.getPositionY()+200,sp.getPositionX(), sp.getPositionY()).autoRelease();
		MoveTo action2;
		action2 = (MoveTo) MoveTo.make(1.0f, sp.getPositionX(), sp.getPositionY(),sp.getPositionX(), sp.getPositionY()).autoRelease();
		IntervalAction dsequence = (IntervalAction) Sequence.make( EaseBounceIn.make(action1),EaseBounceIn.make(action2)).autoRelease(); 		
		action1.setCallback(this);
		sp.runAction(dsequence);
	}

	@Override
	public void onStart(int pointer) {
		
	}

	@Override
	public void onStop(int pointer) {
		// Each landing uses up one star. Trace with 3 stars: the first landing makes nXing 2 and
		// star 2 drops; its landing makes 1 and, since star 3 is visible, star 3 drops; the last
		// landing makes 0 and the chain stops.
		nXing--;
		if (nXing == 1){
			// With 2 stars, star 3 is hidden, so the first landing (nXing now 1) drops star 2
			// here, and the next landing reaches 0. With 1 star, the first landing reaches 0 and
			// nothing follows.
			if (!sXing3.isVisible()){
				sXing2.setVisible(true);
				DongHua(sXing2);
			}
			else{
				sXing3.setVisible(true);
				DongHua(sXing3);
			}
		}
		if (nXing == 2){
			sXing2.setVisible(true);
			DongHua(sXing2);
		}		
	}

	@Override
	public void onUpdate(int pointer, float delta) {
		
	}	
}
