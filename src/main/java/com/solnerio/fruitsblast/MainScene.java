/*
 * Plays one level of a timed tile-matching game, with the level taken from the static
 * nCurrentGuanKa. The constructor builds the HUD and deals a random board whose tiles drop in.
 * onStop counts finished actions by name and opens input through blEndAction only once they land.
 * A drag collects tiles into four parallel selection lists; on release, runs of three or more
 * equal kinds fly off and score, and XiaoHang shifts columns down and refills them. CheckNo then
 * re-deals any board with no three-of-a-kind. A one-second timer drives updateLabel, which ends
 * the level, stores best score, stars and the next level's key in preferences, and shows the Win
 * overlay.
 */
package com.solnerio.fruitsblast;

import android.app.Activity;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpTo;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.ArrayTileMapAtlas;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;
import com.wyh.framework.SDK;

import java.util.ArrayList;
import java.util.Random;

/**
 * The scene is its own action callback, so every drop, clear and re-deal animation reports to
 * onStop.
 */
public class MainScene  extends Scene implements Action.Callback
{	
	ArrayTileMapAtlas mTileMap;	
	/**
	 * Kind of tile in each cell, indexed [column][row] with row 0 at the bottom; a cleared cell
	 * holds -1 until XiaoHang fills it.
	 */
	int [][] tiles1 =null; 
	/**
	 * Native pointer of the sprite in each cell, turned back into a sprite with Sprite.from; it
	 * moves together with tiles1 whenever tiles shift.
	 */
	int [][] tilesSp =null;  
	
	/**
	 * Column and row counts; the constructor replaces these defaults from GeZiInfoArray.
	 */
	int nHeng = 6;
	int nShu =4;
	
	/**
	 * Static, so the level set before the scene is created decides every table lookup in the
	 * constructor; it counts from 1 and must stay within the 48 rows of ShuiGuoImgArray.
	 */
	public static int nCurrentGuanKa =1;//当前关卡
	/**
	 * Static, so its value outlives one scene; while true, the timer and all touch handlers do
	 * nothing.
	 */
	public static Boolean blPause= false;
	
	/**
	 * Board size per stage as {columns, rows}, indexed by nGuan-1.
	 */
	int[][] GeZiInfoArray =
	{
		    {6,4},{7,4},{8,4},
		    {6,5},{7,5},{8,5},{9,5},{10,5},
		    {10,6},{11,6},{12,6},{13,6},{13,6},{13,6}
	};
	/**
	 * Tile edge in pixels per stage; it is both the spacing between cells and the width of each
	 * kind's slice in the tile texture.
	 */
	int[] ShuiGuoInfoArray = {80,80,80,64,64,64,64,64,50,50,50,50,50};
	/**
	 * Tile texture per stage; each texture holds every kind side by side.
	 */
	int[] ShuiGuoArray = {R.drawable.shuiguo1,R.drawable.shuiguo1,R.drawable.shuiguo1,R.drawable.shuiguo2,R.drawable.shuiguo2,R.drawable.shuiguo2,R.drawable.shuiguo2,R.drawable.shuiguo2,R.drawable.shuiguo,R.drawable.shuiguo,R.drawable.shuiguo,R.drawable.shuiguo,R.drawable.shuiguo};	
	/**
	 * Highlight image per stage, placed under each selected tile.
	 */
	int[] bkArray = {R.drawable.gebackground1,R.drawable.gebackground1,R.drawable.gebackground1,R.drawable.gebackground2,R.drawable.gebackground2,R.drawable.gebackground2,R.drawable.gebackground2,R.drawable.gebackground2,R.drawable.gebackground,R.drawable.gebackground,R.drawable.gebackground,R.drawable.gebackground,R.drawable.gebackground};	
	/**
	 * Screen position of cell (0,0) per stage as {x, y}; cell (x, y) sits at nTempX+Width*x,
	 * nTempY+Width*y.
	 */
	int[][] TempPosArray = 
	{
		{210,120},
        {175,120},{130,120},
        {240,121},{200,121},{180,121},{150,121},{105,121},
        {180,120},{160,120},{140,120},{95,120},
		{95,120}
	};
	/**
	 * Kinds that may be dealt in each level, one row per level. A kind value k picks the texture
	 * slice starting at Width*k. A repeated entry, such as 6 in the row {6,8,10,12,6}, makes that
	 * kind twice as likely.
	 */
	int[][] ShuiGuoImgArray= 
	{
	    {4,1,2,3},
	    {3,4,5,6},
	    {6,7,8,9},
	    {9,10,11,8},
	    {1,3,5,7},
	    {2,4,6,8},
	    {7,9,11,5},
	    {6,8,10,12},
	    {1,3,5,7,9},
	    {2,4,6,8,10},
	    {7,9,11,5,3},
	    {6,8,10,12,6},
	    {4,1,2,3},
	    {3,4,5,6},
	    {6,7,8,9},
	    {9,10,11,8},
	    {1,3,5,7,2},
	    {2,4,6,8,5},
	    {7,9,11,5,10},
	    {6,8,10,12,4},
	    {1,3,5,7,9},
	    {2,4,6,8,10},
	    {7,9,11,5,3},
	    {6,8,10,12,6},
	    {1,3,5,7,10},
	    {2,4,6,8,12},
	    {7,9,11,5,12},
	    {6,8,10,12,11},
	    {1,3,5,7,9,2},
	    {2,4,6,8,10,3},
	    {7,9,11,5,3,4},
	    {6,8,10,12,6,8},
	    {1,3,5,7,2},
	    {2,4,6,8,5},
	    {7,9,11,5,10},
	    {6,8,10,12,4},
	    {1,3,5,7,9,4},
	    {2,4,6,8,10,5},
	    {7,9,11,5,3,6},
	    {6,8,10,12,6,7},
	    {1,3,5,7,10,4},
	    {2,4,6,8,12,5},
	    {7,9,11,5,12,6},
	    {6,8,10,12,11,7},
	    {1,3,5,7,9,2,6},
	    {2,4,6,8,10,3,7},
	    {7,9,11,5,3,4,8},
	    {6,8,10,12,6,8,11}
	};
	
	
	/**
	 * Stage index from 1: levels 1 to 3 use stage 1, 4 to 7 stage 2, and level 48 stage 13, the
	 * last of ShuiGuoInfoArray's 13 entries.
	 */
	int nGuan =1;
	/**
	 * Every tile sprite on the board, searched by the touch handlers; a sprite leaves it only when
	 * its fly-off action stops in onStop.
	 */
	ArrayList<Sprite> spList = new ArrayList<Sprite>();
	/**
	 * spBkList, spSelectList, nList and ptList hold the current drag: one highlight, tile sprite,
	 * kind and cell per selected tile. They are appended and trimmed together, so an index means
	 * the same tile in all four.
	 */
	ArrayList<Sprite> spBkList = new ArrayList<Sprite>();
	ArrayList<Sprite> spSelectList = new ArrayList<Sprite>();
	ArrayList<Integer> nList = new ArrayList<Integer>();
	ArrayList<Point> ptList = new ArrayList<Point>();
	
	Random random = new Random();
	int nShuiGuoCount = 4;
	
	private int Width=50;
	Texture2D tex2d=null;
	int nTempX = 95;
	int nTempY = 90;
	
	
	/**
	 * Count of finished "Begin" drops; when it reaches nHeng*nShu the board is ready and the count
	 * resets to 0.
	 */
	int nBeginCount =0;
	/**
	 * The same kind of count for "Chong" fly-offs during a re-deal.
	 */
	int nChongQi = 0;
	/**
	 * False while a deal or re-deal is animating; touches are ignored until onStop sets it.
	 */
	Boolean blEndAction = false;
	/**
	 * Set once the time runs out; updateLabel checks it before the end-of-level work, so that work
	 * runs once.
	 */
	Boolean blOver= false;
	int nFen =0;
	/**
	 * Level length in seconds; it also feeds the target score and the star thresholds.
	 */
	int nMiao = 120;
	int nF=3;
	int nM=0;
	/**
	 * Pause presses since the last interstitial, updated on the UI thread.
	 */
	int nPauseCount = 0;
	Label lFen= null;
	Label lTime = null;
	ProgressTimer pt4 = null;
	ZhanTing zt = null;
	Win win = null;
	
	
	public MainScene()
	{
		WYSize s = Director.getInstance().getWindowSize();
		setTouchEnabled(true);
		setKeyEnabled(true);
		
		
		String strLev = "ShuiGuoXing" + String.valueOf(nCurrentGuanKa);
		
		// A return of 11 means the key has no stored value, so it is created with 0; an existing
		// value, such as stars from an earlier play, is kept.
		int nEnabled = PrefUtil.getIntPref(strLev,11);
		if(nEnabled == 11)
		{
			PrefUtil.setIntPref(strLev,0);	
		}
		
		 
		// Integer division groups the levels, offset by one: level 1 gives 0+1 = 1, level 4 gives
		// 2, level 9 gives 3.
		nGuan =  nCurrentGuanKa/4;
		nGuan = nGuan + 1;
	
		// The number of tile kinds on this board is the length of the level's row, which the kinds
		// are drawn from.
		nShuiGuoCount = ShuiGuoImgArray[nCurrentGuanKa-1].length;
	
		// Level 1 example: stage 1 gives a 6 by 4 board of 80-pixel tiles drawn from kinds
		// {4,1,2,3}, with cell (0,0) at (210,120).
		nHeng = GeZiInfoArray[nGuan-1][0];
		nShu = GeZiInfoArray[nGuan-1][1];	
		
		tex2d = Texture2D.make(ShuiGuoArray[nGuan-1]);				
		Width = ShuiGuoInfoArray[nGuan-1];
		nTempX = TempPosArray[nGuan-1][0];
		nTempY = TempPosArray[nGuan-1][1];
		tiles1 = new int[nHeng][nShu];		
		tilesSp = new int[nHeng][nShu];		
		
	
				
		Sprite spBk =Sprite.make(R.drawable.background);
		spBk.setPosition(s.width/2,s.height/2);
		spBk.setAutoFit(true);
		spBk.setBlend(false);
		spBk.autoRelease();
		addChild(spBk);

		
        Sprite spDing =Sprite.make(R.drawable.ding);

        spDing.setPosition(spDing.getWidth()/2, s.height- spDing.getHeight()/2);

        addChild(spDing,1);
        
        
		  lFen= Label.make("0", 25);
		  lFen.setPosition(200, s.height-32);
		  addChild(lFen,2);
		  
		  // Target score shown in the HUD and used as the win line in updateLabel; level 1 gives
		  // (6+4)*120*2+1*10 = 2410.
		  Label lGuanFen= Label.make(String.valueOf((nHeng+nShu)*nMiao*2+nCurrentGuanKa*10), 25);
		  lGuanFen.setPosition(s.width-110, s.height-32);
		  addChild(lGuanFen,2);	

		  
		  
		  // Starts as 3:0 and stays hidden; updateLabel keeps its text current while the progress
		  // bar shows the time.
		  lTime= Label.make(String.valueOf(nF)+":"+String.valueOf(nM), 25);
		  lTime.setPosition(s.width-90, s.height-25);
		  addChild(lTime,2);
		  lTime.setVisible(false);

  
		  Sprite JinDu2 =Sprite.make(R.drawable.jindu4);
		  JinDu2.autoRelease();		
		  // Remaining-time bar, starting full at 100 and lowered each second by updateLabel.
		  pt4 = ProgressTimer.make(JinDu2);
		  pt4.setStyle(3);
		  pt4.setPercentage(100);
		  pt4.setAnchor(0, 0);
		  pt4.setPosition(s.width/2-105, s.height-47);	
		  addChild(pt4,3);
		
		  
		  // The button reaches onPause on this scene by method name, so that name must match.
		  Button btPause = Button.make(R.drawable.zhanting,R.drawable.zhanting,this,"onPause");
		  btPause.setClickScale(1.2f);
		  btPause.setPosition(s.width-25, s.height-25);
		  addChild(btPause,3);
		  		  
         // Maps the digits 0 to 9 to their rectangles in the level number image.
         CharMap map = CharMap.make();
         map.autoRelease();
         map.mapChar(WYRect.make(1f, 0f, ResolutionIndependent.resolveDp(22f), ResolutionIndependent.resolveDp(30f)),
                 '0');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(29f), 0f, ResolutionIndependent.resolveDp(14f), ResolutionIndependent.resolveDp(30f)),
                 '1');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(52f), 0f, ResolutionIndependent.resolveDp(17f), ResolutionIndependent.resolveDp(30f)),
                 '2');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76f), 0f, ResolutionIndependent.resolveDp(17f), ResolutionIndependent.resolveDp(30f)),
                         '3');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(99f), 0f, ResolutionIndependent.resolveDp(18f), ResolutionIndependent.resolveDp(30f)),
                         '4');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123f), 0f, ResolutionIndependent.resolveDp(18f), ResolutionIndependent.resolveDp(30f)),
                         '5');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147f), 0f, ResolutionIndependent.resolveDp(18f), ResolutionIndependent.resolveDp(30f)),
                         '6');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(172f), 0f, ResolutionIndependent.resolveDp(18f), ResolutionIndependent.resolveDp(30f)),
                 '7');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(195f), 0f, ResolutionIndependent.resolveDp(18f), ResolutionIndependent.resolveDp(30f)),
                 '8');
         map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(219f), 0f, ResolutionIndependent.resolveDp(18f), ResolutionIndependent.resolveDp(30f)),
                 '9');


     
         Texture2D texNumber = Texture2D.make(R.drawable.gamelevel);
         AtlasLabel label = AtlasLabel.make(String.valueOf(nCurrentGuanKa), texNumber, map);
         label.setAnchor(0, 0);
         if(nCurrentGuanKa < 10)
         {
             label.setPosition(36, s.height-70);  
         }
         else
         {
        	 	 label.setPosition(28, s.height-70);         	 
         }

         addChild(label,2);
 
		  // The pause and result overlays are built hidden and shown by onPause and updateLabel; z
		  // orders 11 and 12 put them above the tiles at 10.
		  zt = new ZhanTing();
		  addChild(zt,11);
		  zt.setVisible(false);		
		  
		  win = new Win();
		  addChild(win,12);
		  win.setVisible(false);
		  
		  
		AudioManager.preloadEffect(R.raw.music,3);
		AudioManager.preloadEffect(R.raw.down,3);
		AudioManager.preloadEffect(R.raw.selected,3);  
	  
		// Deals the board column by column. Each tile starts above the top of the window and falls
		// to its cell over one second. A second move with the same start and end then holds it
		// there for another second.
		for (int x = 0; x < nHeng; x++) 
		{
			for (int y = 0; y < nShu; y++) 
			{

				// Math.abs keeps the remainder non-negative, so it is a valid index into the
				// level's row: if nextInt returns -7 with 4 kinds, -7 % 4 = -3 and abs gives 3.
				int rValue=Math.abs(random.nextInt() % nShuiGuoCount);
				rValue=ShuiGuoImgArray[nCurrentGuanKa-1][rValue];
				tiles1[x][y]=rValue;
				// The kind value selects a Width-wide square of the texture: kind 3 at Width 80
				// takes x 240 to 320.
				Sprite sp = Sprite.make(tex2d, WYRect.make(Width*rValue,0,Width,Width));
				sp.setPosition(nTempX + Width*x,s.height+Width*y);
				addChild(sp,10);		
				spList.add(sp);

				tilesSp[x][y]=sp.getPointer();
				
				IntervalAction a = (IntervalAction) MoveTo.make(1,sp.getPositionX(), sp.getPositionY(), sp.getPositionX(), nTempY+Width*y).autoRelease();
				IntervalAction b = (IntervalAction) MoveTo.make(1,sp.getPositionX(), nTempY+Width*y, sp.getPositionX(), nTempY+Width*y).autoRelease();				
				
				IntervalAction iAction = (IntervalAction) Sequence.make(EaseBounceIn.make(a), EaseBounceIn.make(b)).autoRelease();
				// Only the falling move carries the name and callback, so onStop sees one "Begin"
				// per tile and waits for nHeng*nShu of them.
				a.setName("Begin");
				sp.runAction(iAction);

				a.setCallback(this);
			}
		}
		
       // Calls updateLabel every second with argument 1 as v, the tick count. updateLabel advances
       // that argument itself, so the clock stands still whenever it skips the update. The timer
       // must be unscheduled before the scene is left, as wyKeyDown does.
       mSelector1 = new TargetSelector(this, "updateLabel(float,int)", new Object[]{ 0f,1 });
       t = new Timer(mSelector1, 1f);
       t.autoRelease();
       Scheduler.getInstance().schedule(t);
       
		
	}
	
    TargetSelector mSelector1;
    Timer t;

    /**
     * One tick: the remaining seconds are nMiao-v, so time runs out on the tick where v reaches
     * 121. While paused or over, nothing changes, v included.
     */
    public void updateLabel(float delta,int v) {
    	 
    		if(!blPause)
    		{
    			int nTemp = nMiao-v;
    			if(!blOver)
    			{
    				if(nTemp < 0)
    				{
    					blOver = true;
    					
    					// Keeps the best score across all levels under a single key.
    					int nMaxFen = PrefUtil.getIntPref("ShuiGuoYiDaoQie", 0);
    					if(nFen > nMaxFen)
    					{
    						PrefUtil.setIntPref("ShuiGuoYiDaoQie", nFen);
    					}
    					
    					
    					int  nCha0 = ((nHeng+nShu)*nMiao*2+nCurrentGuanKa*10);
    					// For level 1 the star bands start above 2410, 3610 and 4805. A score
    					// exactly on a band edge counts in the band below.
    					int  nCha1 = ((nHeng+nShu)*nMiao*3+nCurrentGuanKa*10);
    					int  nCha2 = ((nHeng+nShu)*nMiao*4+nCurrentGuanKa*5);
    					Boolean blWin  = false;
    					int nXing = 0;
    					// Stars are 0 at or below the target, then 1, 2 or 3 by the bands above;
    					// only a score above the target counts as a win.
    					if(nFen > nCha0)
    					{
    						blWin =true;
    					}
    					if(nFen > nCha0 && nFen <= nCha1)
    					{
    						nXing =1 ;
    					}
    					if(nFen > nCha1 && nFen <= nCha2)
    					{
    						nXing =2 ;
    					}
    					if(nFen > nCha2)
    					{
    						nXing =3 ;
    					}
    					
    					String strXing = "ShuiGuoXing" + String.valueOf(nCurrentGuanKa);
    					// Stores this play's stars for the level, replacing the stored value.
    					PrefUtil.setIntPref(strXing, nXing);
    					
    					if(blWin)
    					{
    						// A win creates the next level's key with 0 when it reads back the
    						// default 12; a stored value is kept.
    						String strLev = "ShuiGuoXing" + String.valueOf(nCurrentGuanKa+1);	
    	    				int nEnabled = PrefUtil.getIntPref(strLev,12);
    	    				if(nEnabled == 12)
    	    				{
    	    					PrefUtil.setIntPref(strLev,0);	
    	    				}
    					}
    					
    				      // The interstitial is posted to the Android UI thread and appears only
    				      // after even-numbered levels.
    				      Activity act1 = (Activity) Director.getInstance().getContext();   				     
    				      act1.runOnUiThread(new Runnable()
    				      {
    				        @Override
    				        public void run() 
    				        {
    				        	Activity  act = (Activity) Director.getInstance().getContext();
    				        	if(nCurrentGuanKa%2 ==0)
    				        	{
    				        		SDK.popInterstitial(act);	
    				        	}				        	
    				        }
    				      });    					
    					
    					
    					// Shows the result; the star animation plays only when at least one star
    					// was earned, and setting blPause freezes the board and the timer.
    					win.SetFen(nFen, nXing,blWin);
    					win.setVisible(true);
    					if(nXing>0)
    						win.RunDongHua();
    					blPause =true;
    				}
    				else
    				{
    				
    					// Splits the remaining seconds into minutes and seconds without zero
    					// padding: 65 shows as 1:5.
    					nF = nTemp/60;
    					nM = nTemp%60;
    					
    					lTime.setText(String.valueOf(nF)+":"+String.valueOf(nM));
    					
    					// Time left as a percentage: at v = 30, 90/120 gives 75.
    					float nPer = Float.valueOf(nTemp)/(nMiao);
    					float nPer2 = 	nPer*100;
    			
    					pt4.setPercentage(nPer2);    					
    					
    					mSelector1.setArgument(1, v+1);     		
    				}		       		    		
    			}

    		}
    }  
    
  
	@Override
	public boolean wyTouchesBegan(MotionEvent event) 
	{

		
		// Starts a new drag; the previous drag's lists are cleared here because wyTouchesEnded
		// removes only the highlights.
		if(blEndAction && !blPause)
		{
			nList.clear();
			spSelectList.clear();
			spBkList.clear();
			ptList.clear();
			
			// Converts the touch to GL coordinates, where y grows upward like the board's rows.
			WYPoint loc = Director.getInstance().convertToGL(event.getX(), event.getY());	
			for(Sprite s : spList)
			{
				if(s.getBoundingBoxRelativeToParent().containsPoint(loc))
				{	
					Sprite spBk =Sprite.make(bkArray[nGuan-1]);
					spBk.setPosition(s.getPositionX(),s.getPositionY());		
					// Turns a position back into a grid cell. A tile at nTempX+Width*x gives x
					// again; a sprite still moving can give a cell outside the grid, which the
					// range test drops, highlight and all, so the four lists stay in step.
					int nPosX = (int)((s.getPositionX()-nTempX)/Width);
					int nPosY = (int)((s.getPositionY()-nTempY)/Width);
					if(nPosX< nHeng && nPosY <nShu && nPosX > -1 && nPosY > -1)
					{
						addChild(spBk,5);
						spBkList.add(spBk);	
						spSelectList.add(s);
						int nValue = tiles1[nPosX][nPosY];
						nList.add(nValue);
						Point pt =new Point(nPosX,nPosY);
						ptList.add(pt);	
						AudioManager.playEffect(R.raw.selected);
					}

				}	
			}

		}
		return true;	
		
	}
	@Override
	public boolean wyTouchesMoved(MotionEvent event) 
	{



		// Extends or trims the drag. Each cell is added only once, and moving back onto the cell
		// before the last drops the last one. A move over no tile cancels the whole drag.
		if(blEndAction && !blPause)
		{
			WYPoint loc = Director.getInstance().convertToGL(event.getX(), event.getY());	

			Boolean blMove = true;
			for(Sprite s : spList)
			{
		
				if(s.getBoundingBoxRelativeToParent().containsPoint(loc))
				{
					blMove=false;
					Sprite spBk =Sprite.make(bkArray[nGuan-1]);
					spBk.setPosition(s.getPositionX(),s.getPositionY());
					
					int nPosX = (int) ((s.getPositionX()-nTempX)/Width);	
					int nPosY = (int)((s.getPositionY()-nTempY)/Width);
					Point pt = new Point(nPosX,nPosY);

					// android.graphics.Point compares by x and y, so contains finds a cell already
					// in the drag.
					if(ptList.contains(pt))
					{

					}	
					else
					{
						if(nPosX< nHeng && nPosY <nShu && nPosX > -1 && nPosY > -1)
						{	
							addChild(spBk,5);		
							spBkList.add(spBk);		
							spSelectList.add(s);
							int nValue = tiles1[nPosX][nPosY];
							nList.add(nValue);
							ptList.add(pt);

							AudioManager.playEffect(R.raw.selected);
						}
						

					}


					// Example: drag over A, then B, then back to A. A is not added again, and
					// since ptList[size-2] is A, B's entries leave all four lists.
					if(ptList.size()>1)
					{
						
						Point pt1 = ptList.get(ptList.size()-2);
					
						// moving back onto the previous cell undoes the last selection
						if(pt.x == pt1.x && pt.y == pt1.y )
						{
							int nSize = spBkList.size()-1;	
							
							removeChild(spBkList.get(nSize),true);
							
							spBkList.remove(nSize);
							spSelectList.remove(nSize);
							nList.remove(nList.size()-1);
							ptList.remove(nSize);
						}
					}
				}
			}
			
			if(blMove)
			{
				for(Sprite sp : spBkList)
				{
					removeChild(sp,true);							
				}
				nList.clear();
				spSelectList.clear();
				spBkList.clear();
				ptList.clear();		
			}


		}

		return true;
	}
	@Override
	public boolean wyTouchesEnded(MotionEvent event) 
	{
		if(blEndAction && !blPause)
		{		
			
			// Highlights are removed on every release; the lists stay until the next touch begins.
			for(Sprite sp : spBkList)
			{
				removeChild(sp,true);							
			}
			

			
			// Fewer than three tiles cannot form a run, so nothing is cleared.
			if(nList.size()>2)
			{	
				
				int n =0;
				// Walks nList in runs of consecutive equal kinds and clears each run of three or
				// more. Each cleared tile scores 20 when the run is the whole drag, 10 with one
				// extra tile, 5 with two, and nothing with more. Example: kinds 3,3,3,3,7 form one
				// run of four with one extra tile, so 4*10 = 40; n then moves to 4, the lone 7.
				while(n< nList.size()) 
				{
					// count the run of equal values starting at n
					int nCountSame = 0;
					for(int nn1=n;nn1 < nList.size();nn1++)
					{		
						if(nList.get(n) == nList.get(nn1))
						{
							nCountSame++;			
						}
						else
						{
							nn1 = nList.size();
						}
					}
					if(nCountSame>2)
					{
			
						for(int nn2 = nCountSame-1;nn2 >-1 ;nn2--)
						{

							Point pt1 = ptList.get(n+nn2);
							int n1;
							int n2;
	
							Sprite sp = Sprite.from(tilesSp[pt1.x][pt1.y]);
							sp.setZOrder(50);
					
							// Marks the cell empty before the fly-off ends, so XiaoHang can refill
							// it straight away.
							tiles1[pt1.x][pt1.y] = -1;
							
							n1= random.nextInt(2);
							n2= random.nextInt(150);
							
							if(n1 ==1)
								n2= -n2;
							
							// Jumps the tile sideways by up to 149 pixels either way and down to y
							// -80. onStop removes it when the "XIAO" action stops, finding it
							// through the sprite pointer stored as the tag.
							IntervalAction a = (IntervalAction) JumpTo.make(0.4f,sp.getPositionX(), sp.getPositionY(), sp.getPositionX()+n2, -80,sp.getPositionY(),1).autoRelease();
				             																												
							a.setName("XIAO");
							a.setTag(sp.getPointer());
							a.setCallback(this);
							sp.runAction(a);
							
							if(nList.size()-nCountSame ==0)
							{
								nFen = nFen +20;
							}	
							if(nList.size()-nCountSame ==1)
							{
								nFen = nFen +10;
							}						
							if(nList.size()-nCountSame ==2)
							{
								nFen = nFen +5;
							}	
							
							lFen.setText(String.valueOf(nFen));													
						}
					}
					// Skips past the whole run, so the next pass starts at the first different
					// kind.
					n = n + nCountSame-1;
					n++;		
				}

				// Runs even when no run was cleared; with no -1 cells it only repeats the CheckNo
				// test.
				XiaoHang();
			}
		}

		return true;
	}
	
	/**
	 * Sends every tile off the board. onStop counts the "Chong" stops and calls ChongQi1 after the
	 * last one, and input stays off until the new board lands.
	 */
	private void ChongStart()
	{
		blEndAction=false;
		
		for (int x = nHeng-1; x >-1; x--) 
		{
			for (int y = nShu-1; y >-1; y--) 
			{

				Sprite sp = Sprite.from(tilesSp[x][y]);
				sp.setZOrder(50);

				
				int n1;
				int n2;
				
				n1= random.nextInt(2);
				n2= random.nextInt(150);
				
				if(n1 ==1)
					n2= -n2;
				
				IntervalAction a = (IntervalAction) JumpTo.make(0.4f,sp.getPositionX(), sp.getPositionY(), sp.getPositionX()+n2, -80,sp.getPositionY(),1).autoRelease();
				a.setName("Chong");
				a.setTag(sp.getPointer());
				a.setCallback(this);
				sp.runAction(a);

				
			}
		}		
	}	
	/**
	 * Deals a fresh board the same way as the constructor, replacing every cell's kind and sprite;
	 * onStop again waits for nHeng*nShu "Begin" drops.
	 */
	private void ChongQi1()
	{
		blEndAction=false;
		WYSize s = Director.getInstance().getWindowSize();	
		for (int x = 0; x < nHeng; x++) 
		{
			for (int y = 0; y < nShu; y++) 
			{

				int rValue=Math.abs(random.nextInt() % nShuiGuoCount);
				rValue=ShuiGuoImgArray[nCurrentGuanKa-1][rValue];
				tiles1[x][y]=rValue;
				Sprite sp = Sprite.make(tex2d, WYRect.make(Width*rValue,0,Width,Width));
				sp.setPosition(nTempX + Width*x,s.height+Width*y);
				addChild(sp,10);		
				spList.add(sp);
				
				
				tilesSp[x][y]=sp.getPointer();
				
				IntervalAction a = (IntervalAction) MoveTo.make(1,sp.getPositionX(), sp.getPositionY(), sp.getPositionX(), nTempY+Width*y).autoRelease();
				IntervalAction b = (IntervalAction) MoveTo.make(1,sp.getPositionX(), nTempY+Width*y, sp.getPositionX(), nTempY+Width*y).autoRelease();
				
				IntervalAction iAction = (IntervalAction) Sequence.make(EaseBounceIn.make(a), EaseBounceIn.make(b)).autoRelease();
				
				a.setName("Begin");
				sp.runAction(iAction);

				a.setCallback(this);
			}
		}
		
	}
			
	
	/**
	 * Closes gaps column by column, scanning rows from the top. Each empty cell pulls every tile
	 * above it down one row, and a new random tile falls into the top row from y 550. Example with
	 * 4 rows and rows 1 and 2 cleared: row 2 moves row 3 down and adds a tile, then row 1 moves
	 * rows 2 and 3 down and adds another, so the old top tile ends in row 1.
	 */
	private void XiaoHang()
	{
		for (int x = nHeng-1; x >-1; x--) 
		{
			for (int y = nShu-1; y >-1; y--) 
			{
				if(tiles1[x][y] < 0)
				{			
					for (int y1 = y+1; y1 < nShu+1; y1++) 
					{
						int nYuanX = nTempX + Width*x;
						int nYuanY = nTempY + Width*(y1-1);
						if(y1> nShu-1)
						{
							int rValue=Math.abs(random.nextInt() % nShuiGuoCount);
							rValue=ShuiGuoImgArray[nCurrentGuanKa-1][rValue];
							tiles1[x][y1-1]=rValue;
							
						    Sprite sp = Sprite.make(tex2d, WYRect.make(Width*rValue,0,Width,Width));
						    sp.setPosition(nYuanX,550);
							addChild(sp,10);							
							

							
							IntervalAction a = (IntervalAction) MoveTo.make(1,sp.getPositionX(), sp.getPositionY(), nYuanX, nYuanY).autoRelease();
							IntervalAction b = (IntervalAction) MoveTo.make(1,nYuanX, nYuanY, nYuanX, nYuanY).autoRelease();
							IntervalAction iAction = (IntervalAction) Sequence.make(EaseBounceIn.make(a), EaseBounceIn.make(b)).autoRelease();
							
							a.setName("DanB");
							sp.runAction(iAction);							
							a.setCallback(this);	
							
							spList.add(sp);
							

							tilesSp[x][y1-1]=sp.getPointer();
						}
						else
						{
							Sprite sp = Sprite.from(tilesSp[x][y1]);							
							

							IntervalAction a = (IntervalAction) MoveTo.make(1,sp.getPositionX(), sp.getPositionY(), nYuanX, nYuanY).autoRelease();
							IntervalAction b = (IntervalAction) MoveTo.make(1,nYuanX, nYuanY, nYuanX, nYuanY).autoRelease();
							
							IntervalAction iAction =  (IntervalAction) Sequence.make(EaseBounceIn.make(a), EaseBounceIn.make(b)).autoRelease();
							a.setName("DanB");
							sp.runAction(iAction);							
							a.setCallback(this);
							
							// Rows above were already refilled, since the scan runs from the top,
							// so no -1 is copied down.
							tiles1[x][y1-1] = tiles1[x][y1];

							tilesSp[x][y1-1] = tilesSp[x][y1];
						}

					}

				}
			}
		}	

		
		CheckNo();
	}

	// restarts the board when no three matching tiles remain reachable
	private void CheckNo()
	{
		// Looks for three equal kinds in a line across, in a line up, or on three corners of any
		// 2x2 square, and returns at the first one found; if none exists, the board is re-dealt.
		for(int x=1;x<nHeng-1;x++)
		{
			for(int y=0;y<nShu;y++)
			{
				int n1 = tiles1[x][y];
				int n2 = tiles1[x+1][y];
				int n3 = tiles1[x-1][y];
				if(n1 == n2 && n2 == n3 )
				{
					return;
				}
			
			}
		}
		for(int x=0;x<nHeng;x++)
		{
			for(int y=1;y<nShu-1;y++)
			{
				int n1 = tiles1[x][y];
				int n2 = tiles1[x][y+1];
				int n3 = tiles1[x][y-1];

				if(n1 == n2 && n2 == n3 )
				{
					return;
				}
			}
		}	
		
		for(int x=0;x<nHeng-1;x++)
		{
			for(int y=0;y<nShu-1;y++)
			{
				int n1 = tiles1[x][y];
				int n2 = tiles1[x+1][y];
				int n3 = tiles1[x+1][y+1];
				int n4 = tiles1[x][y+1];
				// The four tests are the four ways to pick three of the square's corners; for
				// example, 5,5,2,5 for n1 to n4 passes on n1, n2 and n4.
				if((n1 == n2 && n2 == n3 )||(n1 == n2 && n2 == n4 )||(n2 == n3 && n2 == n4 )||(n1 == n3 && n3 == n4 ))
				{
					return;
				}
			}
		}	
		
		
		ChongStart();
	}
	@Override
	public void onStart(int pointer) {

	}
	
	@Override
	public void onStop(int pointer) {
		// Wraps the finished action's pointer to read the name and tag set when it started; the
		// name tells the three kinds of animation apart.
		MoveTo iAction = MoveTo.from(pointer);	     
	    String  strName = iAction.getName();
	    if(strName.contains("Begin"))
	    {
	    	nBeginCount ++;
	    	// The last tile has landed: input opens, and a board dealt with no three-of-a-kind is
	    	// re-dealt at once.
	    	if(nBeginCount ==nShu*nHeng)
	    	{
	    		
	    		blEndAction =true;	
	    		AudioManager.playEffect(R.raw.down);
	    		nBeginCount = 0;
	    		CheckNo();
	    	}
	    }
	    if(strName.contains("XIAO"))
	    {
	    	// The tag holds the cleared sprite's pointer; removing it from spList keeps touches
	    	// from finding it.
	    	Sprite sp =Sprite.from( iAction.getTag());
	    	removeChild(sp,true);
	    	spList.remove(sp);
	    	AudioManager.playEffect(R.raw.down);	    	

	    }   
	    if(strName.contains("Chong"))
	    {
	    	nChongQi ++;
	    	Sprite sp =Sprite.from( iAction.getTag());
	    	removeChild(sp,true);
	    	spList.remove(sp);

	    	// After every tile has left, a fresh board is dealt; ChongQi1 clears blEndAction again
	    	// until that board lands.
	    	if(nChongQi ==nShu*nHeng)
	    	{
	    		

	    		blEndAction =true;	
	    		nChongQi = 0;
	    		AudioManager.playEffect(R.raw.down);
	    		ChongQi1();	    		
	    	}
	    }

	}
	@Override
	public void onUpdate(int pointer, float delta) {

	}
	/**
	 * Does nothing while already paused. Otherwise it shows the ZhanTing overlay, and on the UI
	 * thread every third pause shows an interstitial: the count goes 0, 1, 2, and the third press
	 * resets it to 0.
	 */
	public void onPause()
	{
		if(!blPause)
		{
			zt.setVisible(true);
			blPause=true;	
		     Activity act = (Activity) Director.getInstance().getContext();
		      act.runOnUiThread(new Runnable()
		      {
		        @Override
		        public void run() 
		        {
		        	Activity  act1 = (Activity) Director.getInstance().getContext();
		        	if(nPauseCount>=2)
		        	{
		        		SDK.popInterstitial(act1);
		        		nPauseCount =0;
		        	}
		        	else
		        	{
		        		nPauseCount++;
		        	}
		        }
		      });

			
		}
	}
	@Override
	public boolean wyKeyDown(KeyEvent event) {

		
		boolean keyHandled = false;
		// Back unschedules the timer, replaces the scene with one holding XuanGuan and returns
		// false; any other key returns true.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
		{
			Scheduler.getInstance().unschedule(t);
			Scene scene = Scene.make();
			XuanGuan  xg = new XuanGuan();
			scene.addChild(xg,0);
			Director.getInstance().replaceScene(scene);       								
		}
		else
		{
			keyHandled = true;
		}
	
		return keyHandled;
	} 	

}
