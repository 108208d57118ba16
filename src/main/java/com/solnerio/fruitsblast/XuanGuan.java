/*
 * Builds the level-select screen: a full-window background and a paged grid of level buttons, with
 * 20 levels on each of the first two pages and 7 on the third, covering levels 1 to 47. Each
 * button's look comes from a stored star count per level, read with PrefUtil under the key
 * "ShuiGuoXing" plus the level number. Open levels call onXuanGuan with their level number, which
 * sets MainScene.nCurrentGuanKa and swaps in a new MainScene. Locked levels call onXuanGuanSuo,
 * which does nothing.
 */
package com.solnerio.fruitsblast;

import android.util.Log;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.DotPageIndicator;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public class XuanGuan extends Scene implements PageControl.IPageControlCallback{
	Sprite background = null;        
    PageControl pageControl;
    public XuanGuan(){
		WYSize s = Director.getInstance().getWindowSize();
		background = Sprite.make(R.drawable.background);
        background.setPosition(s.width/2, s.height/2);
        background.autoRelease();
        // Stretched to the window with auto-fit, with blending off; z -10 keeps it behind the
        // pages.
        background.setContentSize(s.width, s.height);
        background.setAutoFit(true);
        background.setBlend(false);
        addChild(background, -10);	
        
		//队列
	    pageControl = PageControl.make();
	    pageControl.setCallback(this);
	    // Pages are spaced one dp-converted window width apart.
	    pageControl.setPageSpacing(DP(s.width));
	    pageControl.setInitialPage (0); // start on the first page

	    pageControl.setPosition (0, -70);
	    addChild(pageControl);		
	    // The arguments are the first level on the page and the level count, giving 1–20, 21–40
	    // and 41–47.
	    ColorLayer lay = CreateGuanKa(1,20);
	    pageControl.addPage(lay);
	    lay = CreateGuanKa(21,20);
	    pageControl.addPage (lay);	    
	    lay = CreateGuanKa(41,7);
	    pageControl.addPage (lay);	
	    
	    DotPageIndicator indicator = DotPageIndicator.make(Texture2D.make(R.drawable.thumb), Texture2D.make(R.drawable.joystick_rocker));
	    indicator.setPosition(s.width/2,DP(s.height+50));
	    pageControl.setPageIndicator (indicator);		
	}
    private float DP(float v){
    	return ResolutionIndependent.resolveDp(v);
    }	
	@Override
	public void onPageChanged(int page, int index) {
        
	}
	@Override
	public void onPageClicked(int page, int index) {
        
	}	
	@Override
	public void onPagePositionChanged(int page, int index, float offset) {
        
	}	
	/**
	 * Builds one page for levels nJie to nJie+nMax-1 on a fully transparent layer (alpha 0), five
	 * buttons per row with the top row first.
	 */
	private ColorLayer CreateGuanKa(int nJie,int nMax){		
	    WYSize s = Director.getInstance().getWindowSize();
	    
		ColorLayer l = ColorLayer.make(new WYColor4B(255,0,0,0));
		l.setContentSize(s.width-100,s.height-60);
		int nRow,nCol;
		for (int n = 1; n < nMax+1; n++){
			// Turns the 1-based index into a 1-based row and a column from 1 to 5. For n = 7: nRow
			// = 6/5 = 1 and nCol = 7 - 5 = 2, then nRow becomes 2, so the button lands at x = 245,
			// y = height - 135.
			nRow = (n-1)/5;
			nCol = n - nRow*5;
			nRow++;
			Button bt = null;			
			// Preference key for this level's star count; the level is nJie + n - 1, for example
			// 27 for n = 7 on the page starting at 21.
			String strLev = "ShuiGuoXing"+String.valueOf(nJie+n-1);	
			int nXing;		
			// The test n < 2 && nJie < 3 holds only for the first button of the first page. Level
			// 1 therefore defaults to 0, which is open with no stars. Every other level with no
			// stored value defaults to 11, the locked state.
			if (n < 2 && nJie <3){
				nXing = PrefUtil.getIntPref(strLev,0);
			}
			else{
				nXing = PrefUtil.getIntPref(strLev,11);		
			}

			Log.e("Touch","XX:"+nXing);
			NinePatchSprite normal1,pressed1;
			// Stored values 0 to 3 pick the texture guan0, guan, guan2 or guan3. Each of these
			// buttons passes its level number to onXuanGuan through the TargetSelector.
			if (nXing == 0){
	    		normal1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan0), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		pressed1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan0), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		normal1.setContentSize(DP(81.0f),DP(81.0f));
				pressed1.setContentSize(DP(81.0f),DP(81.0f));				
	    		bt = Button.make(normal1,pressed1,null,null,new TargetSelector(this, "onXuanGuan(int)", new Object[]{nJie+n-1}));					
				
			}
			if (nXing  == 1){
	    		normal1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		pressed1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		normal1.setContentSize(DP(81.0f),DP(81.0f));
				pressed1.setContentSize(DP(81.0f),DP(81.0f));				
	    		bt = Button.make(normal1,pressed1,null,null,new TargetSelector(this, "onXuanGuan(int)", new Object[]{nJie+n-1}));				
			}	
			if (nXing  == 2){
	    		normal1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan2), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		pressed1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan2), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		normal1.setContentSize(DP(81.0f),DP(81.0f));
				pressed1.setContentSize(DP(81.0f),DP(81.0f));				
	    		bt = Button.make(normal1,pressed1,null,null,new TargetSelector(this, "onXuanGuan(int)", new Object[]{nJie+n-1}));				
			}	
			if (nXing  == 3){
	    		normal1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan3), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		pressed1 = NinePatchSprite.make(Texture2D.make(R.drawable.guan3), WYRect.make(DP(0.0f),DP(0.0f), DP(81.0f),DP(81.0f)));
	    		normal1.setContentSize(DP(81.0f),DP(81.0f));
				pressed1.setContentSize(DP(81.0f),DP(81.0f));				
	    		bt = Button.make(normal1,pressed1,null,null,new TargetSelector(this, "onXuanGuan(int)", new Object[]{nJie+n-1}));				
			}				
			// A locked level gets the lock image, wired to the handler that does nothing.
			if (nXing == 11){
	    		bt = Button.make(R.drawable.suo, R.drawable.suo, this, "onXuanGuanSuo");				
			}
			Log.e("Touch","XX:"+nXing);
			
			bt.setPosition(nCol*100+45,s.height-nRow*100+65);
			l.addChild(bt);
			
			// Only open levels show their number, drawn from the levelnumber texture, whose glyphs
			// sit in one 36 dp tall row.
			if (nXing != 11){
			CharMap map = CharMap.make();
			map.autoRelease();
			map.mapChar(WYRect.make(1, 0, ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(36)), '0');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(35), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(36)), '1');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0, ResolutionIndependent.resolveDp(32), ResolutionIndependent.resolveDp(36)), '2');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(107), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(36)), '3');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(143), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(36)), '4');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(179), 0, ResolutionIndependent.resolveDp(29), ResolutionIndependent.resolveDp(36)), '5');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(213), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(36)), '6');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(247), 0, ResolutionIndependent.resolveDp(29), ResolutionIndependent.resolveDp(36)), '7');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(284), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(36)), '8');
			map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(321), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(36)), '9');
							
			AtlasLabel label;
			Texture2D texNumber = Texture2D.make(R.drawable.levelnumber);
			label = AtlasLabel.make(String.valueOf(nJie+n-1), texNumber, map);
			label.setAnchor(0, 0);
			// Two-digit numbers start 27 left of the button's position instead of 16, to leave
			// room for the second digit.
			if (nJie+n-1 <10){
				label.setPosition(bt.getPositionX()-16, bt.getPositionY()-2);
			}
			else{
				label.setPosition(bt.getPositionX()-27, bt.getPositionY()-2);		
			}			
			l.addChild(label);
			}
		}
		return l;
	}	
	
	/**
	 * A locked level's button: it opens nothing, and the level select stays as it is.
	 */
	public void onXuanGuanSuo(){
	}

	/**
	 * Receives the level number bound in CreateGuanKa. The level is stored before MainScene is
	 * constructed, so the new scene is built for it, and blPause is cleared before the scene
	 * becomes current.
	 */
	public void onXuanGuan(int n){
		Log.e("Touch","Guan:"+n);
		Scene scene = Scene.make();
        MainScene.nCurrentGuanKa=n;
        MainScene  ms= new MainScene() ;
		scene.addChild(ms, 0);
		MainScene.blPause=false;
		Director.getInstance().replaceScene(scene);
		
	}

}
