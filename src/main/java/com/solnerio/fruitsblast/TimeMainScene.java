/*
 * Runs one timed round of a chain-matching fruit game on the WiYun engine scene graph. The
 * constructor reads the stage tables to size the grid, tiles and fruit set, drops every fruit in,
 * and starts a one-second timer that counts down nTimeMode minutes. Touches build a chain of cells
 * in four parallel lists. On release, runs of three or more equal fruit are thrown off and scored,
 * XiaoHang shifts columns down and refills them, and CheckNo rebuilds the whole board when no easy
 * match is left. Action completions arrive in onStop, whose counters decide when input opens
 * again, and the timer ends the round by saving best scores and showing the win layer.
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
 * The scene is its own action callback, so drop-in and throw actions report back to onStop, which
 * dispatches on the action name.
 */
public class TimeMainScene extends Scene implements Action.Callback
{
	/**
	 * Read once in the constructor: nGuan = nCurrentGuanKa / 4 + 1 picks the row of the per-stage
	 * tables, so values 1..3 use row 0, 44..47 use row 11 and 48 uses row 12, the last one. The
	 * fruit table itself is indexed by nCurrentGuanKa - 1 directly, so nCurrentGuanKa must also
	 * stay within 1..48.
	 */
	public static int nCurrentGuanKa = 1;
    /**
     * Round length in minutes. The constructor sets nMiao to nTimeMode * 60, the best-score key
     * ends with it, and the corner digit label shows it.
     */
    public static int nTimeMode = 1;
    
    //背景地图1
    ArrayTileMapAtlas     mTileMap;
    
    /**
     * Frame number of the fruit in each cell, indexed [column][row]. A cleared cell holds -1 until
     * XiaoHang fills it, and the matching in the touch handlers and in CheckNo compares these
     * values.
     */
    int [][] tiles1 = null;//存放水果帧数
    /**
     * Holds the native pointer of the sprite in each cell. Sprite.from turns it back into a
     * sprite, so it must be updated whenever a sprite moves to another cell.
     */
    int [][] tilesSp = null;//存放水果动画图 

    
    //水果格子的数量 水果个数的决定因素
    int nHeng = 6;
    /**
     * nHeng counts columns (the x index) and nShu counts rows (the y index); the constructor
     * replaces both from GeZiInfoArray.
     */
    int nShu = 4;
    
    /**
     * One row per stage, giving {columns, rows}. It is indexed by nGuan - 1, in step with
     * ShuiGuoInfoArray, ShuiGuoArray, bkArray and TempPosArray, which must all keep the same 13
     * entries.
     */
    int[][] GeZiInfoArray = new int[][]
    {
    		//行列
    		{6,4},{7,4},{8,4},
    		{6,5},{7,5},{8,5},{9,5},{10,5},
    		{10,6},{11,6},{12,6},{13,6},{13,6},
    };
    
    
    //每个水果的大小
    //格子的大小
    int[] ShuiGuoInfoArray = new int[]
    {
    		80,80,80,
    		64,64,64,64,64,
    		50,50,50,50,50,
    };
    
    
    
    /**
     * Fruit strip texture per stage. Frame k is the Width-by-Width square starting at x = Width *
     * k, so a frame number from ShuiGuoImgArray maps straight to a texture rect.
     */
    int[] ShuiGuoArray = new int[]
  {
  		R.drawable.shuiguo1, R.drawable.shuiguo1, R.drawable.shuiguo1,
  		R.drawable.shuiguo2, R.drawable.shuiguo2, R.drawable.shuiguo2,R.drawable.shuiguo2,R.drawable.shuiguo2,
  		R.drawable.shuiguo, R.drawable.shuiguo, R.drawable.shuiguo, R.drawable.shuiguo, R.drawable.shuiguo,
  };

    /**
     * Highlight sprite drawn under each chained fruit, chosen with the same stage index as the
     * other tables.
     */
    int[] bkArray = new int[]
{
		R.drawable.gebackground1, R.drawable.gebackground1, R.drawable.gebackground1,
		R.drawable.gebackground2, R.drawable.gebackground2, R.drawable.gebackground2,R.drawable.gebackground2,R.drawable.gebackground2,
		R.drawable.gebackground, R.drawable.gebackground, R.drawable.gebackground, R.drawable.gebackground, R.drawable.gebackground,
};

    

    //水果摆放的位置
    int[][] TempPosArray = new int[][]
    	    {
    	    		{210,120},{175,120},{130,120},
    	    		{240,121},{200,121},{180,121},{150,121},{105,121},
    	    		{180,120},{160,120},{140,120},{95,120},{95,120},
    	    		
    	    };
   
    //水果小动画帧
    int[][] ShuiGuoImgArray = new int[][]
                                   {
                                   		{4,1,2,3},{3,4,5,6},{6,7,8,9},
                                   		{9,10,11,8},{1,3,5,7},{2,4,6,8},{7,9,11,5},
                                   		{6,8,10,12},{1,3,5,7,9},{2,4,6,8,10},{7,9,11,5,3},
                                   		{6,8,10,12,6},{4,1,2,3},{3,4,5,6},{6,7,8,9},
                                   		{9,10,11,8},{1,3,5,7,2},{2,4,6,8,5},{7,9,11,5,10},{6,8,10,12,4},
                                   		{1,3,5,7,9},{2,4,6,8,10},{7,9,11,5,3},{6,8,10,12,6},
                                   		{1,3,5,7,10},{2,4,6,8,12},{7,9,11,5,12},{6,8,10,12,11},
                                   		{1,3,5,7,9,2},{2,4,6,8,10,3},{7,9,11,5,3,4},{6,8,10,12,6,8},
                                   		{1,3,5,7,2},{2,4,6,8,5},{7,9,11,5,10},{6,8,10,12,4},
                                   		{1,3,5,7,9,4},{2,4,6,8,10,5},{7,9,11,5,3,6},{6,8,10,12,6,7},
                                   		{1,3,5,7,10,4},{2,4,6,8,12,5},{7,9,11,5,12,6},{6,8,10,12,11,7},
                                   		{1,3,5,7,9,2,6},{2,4,6,8,10,3,7},{7,9,11,5,3,4,8},{6,8,10,12,6,8,11},
                                   		
                                   };
   
    
    /**
     * One-based row into the per-stage tables, derived from nCurrentGuanKa in the constructor.
     */
    int nGuan = 1;
    
    /**
     * Counts pauses between interstitials in onPause; it is read and written inside the UI-thread
     * runnable.
     */
    int nPauseCount = 0;
    
    /**
     * Every fruit sprite on the board, scanned by the touch handlers for hit tests. ChongQi1 and
     * XiaoHang add the fruit they create, and onStop removes the ones thrown off.
     */
    ArrayList<Sprite>    spList = new ArrayList<Sprite>();
    /**
     * spBkList holds the highlights of the current chain, spSelectList the chained fruit, nList
     * their frame numbers and ptList their cells; entry i of each list describes the same chained
     * cell.
     */
    ArrayList<Sprite>    spBkList = new ArrayList<Sprite>();
    ArrayList<Sprite>    spSelectList = new ArrayList<Sprite>();
    ArrayList<Integer>     nList = new ArrayList<Integer>(); 
    ArrayList<Point>   ptList = new ArrayList<Point>();    
    
    Random random = new Random();
    
    /**
     * Number of fruit kinds this round, taken from the length of the stage's row in
     * ShuiGuoImgArray; random indices are drawn in 0..nShuiGuoCount-1.
     */
    int nShuiGuoCount = 4;//水果种类的数量
    
    private int Width = 50;//格子的大小
    
    Texture2D  tex2d = null;
    /**
     * Board origin. Cell (x, y) is centred at (nTempX + Width * x, nTempY + Width * y), and the
     * touch handlers invert this to find a sprite's cell.
     */
    int nTempX = 95;
    int nTempY = 90;
    
    /**
     * nBeginCount counts finished drop-in moves and nChongQi finished shuffle throws; each goes
     * back to 0 when it reaches nShu * nHeng.
     */
    int   nBeginCount = 0;
    int   nChongQi = 0;
    
    /**
     * Gate for all touch handling: false while a board drops in or is shuffled, set true by onStop
     * after the last fruit has landed.
     */
    Boolean blEndAction = false;
    
    /**
     * Set when the countdown passes zero, so the end-of-round branch in updateLabel runs once.
     */
    Boolean blOver =false;
    

     
    //分数  
    int nFen = 0;
    
    /**
     * Round length in seconds; nF and nM hold the minutes and seconds last written to lTime.
     */
    int nMiao = 120; 
    int nF = 3;
    int  nM = 0;
    Label lFen=null;
    Label lTime=null;
   
    /**
     * Time bar whose percentage tracks remaining seconds over the full round.
     */
    ProgressTimer pt4 = null;
    
   /**
    * Static, so its value outlives this scene instance. While true, the timer does not advance and
    * the touch handlers ignore input; onPause and the end of the round set it.
    */
   public static Boolean blPause = false;
   
   	//暂停界面
   	TimeZhanTing  zt = null;
   	//游戏赢
    TimeWin  win = null;
    
    /**
     * Reads the static stage and mode, builds the HUD and the hidden overlay layers, creates the
     * grid and schedules the countdown. The board is not touchable until every drop-in move has
     * reported back through onStop.
     */
    public TimeMainScene()
    {
    	WYSize s = Director.getInstance().getWindowSize();
    	
    	//设置 当前层可以点击
    	setTouchEnabled(true);
    	setKeyEnabled(true);
    	
    	nMiao = nTimeMode * 60;
    	
    	// Example: nCurrentGuanKa 5 gives 5 / 4 + 1 = 2, so row 1 of each stage table is used, a 7
    	// by 4 grid of 80-pixel cells starting at x 175.
    	nGuan = nCurrentGuanKa / 4;
    	nGuan += 1;
    	
    	nShuiGuoCount = ShuiGuoImgArray[nCurrentGuanKa-1].length;//水果种类的数量
    	
    	nHeng = GeZiInfoArray[nGuan-1][0];//格子数
    	nShu = GeZiInfoArray[nGuan-1][1];//格子数
    	
    	tex2d = Texture2D.make(ShuiGuoArray[nGuan-1]);
    	
    	Width = ShuiGuoInfoArray[nGuan-1];//格子的大小
    	
    	nTempX = TempPosArray[nGuan-1][0];//所有水果的动画开始位置
    	nTempY = TempPosArray[nGuan-1][1];//所有水果的动画开始位置
    	
    	//初始化水果 位置
        tiles1 = new int [nHeng][nShu];
       
        //存放水果动画
        tilesSp = new int [nHeng][nShu];
        
        
    	
    	//添加游戏背景
        final Sprite background = Sprite.make(R.drawable.background);
        background.setPosition(s.width / 2, s.height / 2);
        background.setAutoFit(true);
        background.setBlend(false);
        background.autoRelease();
        this.addChild(background);
        
        //挑战数
        Sprite spDing = Sprite.make(R.drawable.tiaozhan);
        spDing.setPosition(spDing.getWidth() / 2, s.height - spDing.getHeight() / 2);
		this.addChild(spDing,1);
        
         //分数
		lFen = Label.make(String.valueOf(0),25);
	     lFen.setPosition(200, s.height - 32);
		this.addChild(lFen, 2);
        
		//得到最高分
		String strLev1 = "ShuiGuoXingLevTime" + String.valueOf(nTimeMode);
		// Best score stored per round length under a key ending in nTimeMode, read as 0 when none
		// has been saved.
		int nBestFen = PrefUtil.getIntPref(strLev1, 0);
		final Label lGuanFen = Label.make(String.valueOf(nBestFen), 25);
		lGuanFen.setPosition(s.width - 113, s.height - 32);
		this.addChild(lGuanFen, 2);
		
		//倒计时
         lTime = Label.make(String.valueOf(nF) + ":" + String.valueOf(nM),25);
         // Starts as 3:0 from the field defaults and is overwritten on the first tick; the label
         // is created hidden.
         lTime.setPosition(s.width - 90,s.height - 25);
        this.addChild(lTime, 2);
        //第一次开关隐藏
    	lTime.setVisible(false);
		
	    //时间进度条
	    Sprite JinDu2 = Sprite.make(R.drawable.jindu4);
		JinDu2.autoRelease();
		// Wraps the bar sprite so that only a percentage of it is drawn; it starts full at 100.
		pt4 = ProgressTimer.make(JinDu2);
		pt4.setStyle(3);
		pt4.setPercentage(100);
		pt4.setAnchor(0.0f, 0.0f);
		pt4.setPosition(s.width / 2 - 96, s.height - 47);
		this.addChild(pt4, 3);
        
        //暂停按钮
		Button btPause = Button.make(R.drawable.zhanting, R.drawable.zhanting,  this, "onPause");
		// The button invokes the public method named in its make call, so renaming onPause would
		// cut the button off from it.
		btPause.setClickScale(1.2f);
		btPause.setPosition(s.width - 25, s.height - 25);
		addChild(btPause,3);
		

	    
		 // Maps each digit character to its rectangle in the gamelevel image, scaled from dp, so
		 // an AtlasLabel can draw numbers from that image.
		 CharMap map = CharMap.make();
	        map.autoRelease();
	        map.mapChar(WYRect.make(1, 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(30)), '0');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(29), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(30)), '1');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(52), 0, ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(30)), '2');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0, ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(30)), '3');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(99), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '4');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '5');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '6');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(172), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '7');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(195), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '8');
	        map.mapChar(WYRect.make(ResolutionIndependent.resolveDp(219), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), '9');
			//时间模式数字
	        final Texture2D texNumber = Texture2D.make(R.drawable.gamelevel);
	        AtlasLabel label = AtlasLabel.make(String.valueOf(nTimeMode), texNumber, map);
	        label.setAnchor(0.0f, 0.0f);
	        
	        // A two-digit mode number starts five units further left.
	        if(nTimeMode <10)
	        {
	        	label.setPosition(33, s.height - 48);
	        }
	        else
	        {
	        	label.setPosition(28, s.height - 48);
	        }
	        
	        
	        addChild(label, 2);

	        
	        //暂停界面
	        zt = new TimeZhanTing();
	        // The pause and win layers sit above the fruit (z 10) and stay hidden until onPause or
	        // the end of the round shows them.
	        addChild(zt,11);
	        zt.setVisible(false);
	        
	        //游戏赢
	        win = new TimeWin();
	        addChild(win,12);
	        win.setVisible(false);
        
	        
	        // Loads the landing and selection effects ahead of their first playEffect calls.
	        AudioManager.preloadEffect(R.raw.music,3);
	        AudioManager.preloadEffect(R.raw.down,3);
	        AudioManager.preloadEffect(R.raw.selected,3);
        
             //地上所有的水果    
	        for(int x=0;x<nHeng;x++)
	    	{
	    		for(int y=0;y<nShu;y++)
	    		{
	    			    // Picks an index into this stage's fruit list, then swaps it for the frame
	    			    // number. Example: with the list {4,1,2,3}, index 2 gives frame 2, and
	    			    // with Width 80 the sprite shows the texture square at x 160.
	    			    int rValue = Math.abs(random.nextInt() % nShuiGuoCount);
	    			
	    			    rValue = ShuiGuoImgArray[nCurrentGuanKa-1][rValue]; 
	    	    		
	    			    //记录 水果帧数
	    			    tiles1[x][y] = rValue;
	    			    
	    			    // The sprite starts Width * y above the window top, so each column falls
	    			    // in with its rows in order.
	    			    Sprite sp = Sprite.make(tex2d,WYRect.make(Width * rValue, 0, Width,Width));
	    			    
	    			    //水果Y位置需要重新寄算
	    			    sp.setPosition(nTempX + Width * x, s.height + Width * y);
	     		        this.addChild(sp,10);
	     		        
	     		       //记录 所有的水果 图片
	     		       spList.add(sp);
	     		        
		     		   //记录 水果
		     		   tilesSp[x][y] = sp.getPointer(); 
	     		        
		     		    //加入动画
					    IntervalAction move1 = (IntervalAction)MoveTo.make(1.0f,sp.getPositionX(),sp.getPositionY(),sp.getPositionX(), nTempY + Width * y).autoRelease();
					    // move1 drops the fruit to its cell centre in one second and hold keeps it
					    // there for one more. Only move1 carries the "Begin" name and callback, so
					    // onStop counts landings, not the end of the sequence.
					    IntervalAction hold = (IntervalAction)MoveTo.make(1.0f,sp.getPositionX(), nTempY + Width * y,sp.getPositionX(), nTempY + Width * y).autoRelease();					  	 
					    IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();
					    move1.setName("Begin");
					    sp.runAction(seq);
					    
					    //设置回调对像
					    move1.setCallback(this);
	     		       
	    		}
	    	}
    	
	    //update数值
	    mSelector1 = new TargetSelector(this, "updateLabel(float,int)", new Object[] { 0.0f, 1 });
	    
	    // Schedule a selector. The selector will be called every second
		t = new Timer(mSelector1, 1.0f);
		t.autoRelease();
		// The first call passes 1 as the argument, and updateLabel raises it after each tick that
		// updates the display, so it counts elapsed seconds.
		Scheduler.getInstance().schedule(t);
    }
    
    /**
     * Kept as fields so updateLabel can change the elapsed-seconds argument and wyKeyDown can
     * unschedule the timer.
     */
    TargetSelector mSelector1;
    Timer t;
    /**
     * Timer tick. v is the number of seconds elapsed, counting this tick, so nMiao - v remain.
     * Example with nTimeMode 1: the first tick has v 1, leaving 59, which shows as 0:59 and a bar
     * at about 98.3 percent. While blPause is true nothing changes, not even v, so paused time is
     * not lost.
     */
    public void updateLabel(float delta,int v)
    {
		 if (!blPause)
		 {		
			 //总时间 - v
			  
			  int nTemp= nMiao - v;
			  
			  if(blOver == false)
			  {
					  // The round ends on the tick where v passes nMiao, one tick after the
					  // display has shown 0:0.
					  if(nTemp < 0)
					  {
						 blOver = true;
						  
						  // Overall maximum score under a separate key, not split by round length.
						  int nMaxFen = PrefUtil.getIntPref("ShuiGuoYiDaoQie", 0);
						  
						  if(nFen > nMaxFen)
						  {
							  PrefUtil.setIntPref("ShuiGuoYiDaoQie", nFen);
						  }
						  
							  ///得到所有关卡的分数粗略
						  //(横+竖)*当前时间*粗略系数 + 当前关卡容疏系数（不是线性 当前关卡*粗略系数2）
						   int nCha0 = (nHeng + nShu) * nMiao * 2 + nCurrentGuanKa * 10;
						   int nCha1 = (nHeng + nShu) * nMiao * 3 + nCurrentGuanKa * 10;
						   int nCha2 = (nHeng + nShu) * nMiao * 4 + nCurrentGuanKa * 5;
						  
						   Boolean blWin = false;
						   
						   if(nFen > nCha0)
						   {
							   //闯关
							   blWin = true; 	   
						   }
						   
						   if(nFen > nCha0 && nFen < nCha1)
						   {
							   //中
						   }
						   if(nFen > nCha1 && nFen < nCha2)
						   {
							   //优
						   }
						   
						   if(nFen > nCha2)
						   {
							   //完美
						   }
					  	  
					  	  	// The old best is read before the save, so win.SetFen gets this
					  	  	// round's score and the best from before it.
					  	  	String strLev1 = "ShuiGuoXingLevTime" + String.valueOf(nTimeMode);
							//得到最高分
							int nBestFen = PrefUtil.getIntPref(strLev1, 0);
							if(nBestFen < nFen)
							{
								//将最好的分数保存
								PrefUtil.setIntPref(strLev1,nFen);
							}
						  
							
							 //游戏赢
					        win.SetFen(nFen,nBestFen);
					        win.setVisible(true);
					        
					     // The interstitial is posted to the Android UI thread and not run inside
					     // the timer callback.
					     Activity act = ((Activity)Director.getInstance().getContext());
				    	 act.runOnUiThread(new Runnable() {
						 @Override
						 public void run() 
						 {
							   Activity act = ((Activity)Director.getInstance().getContext());
							   //插屏广告
				        	  SDK.popInterstitial(act);
						 }
				       });

						  
						  // Sets the pause flag, so the timer and the touch handlers stop once the
						  // win layer is up.
						  blPause = true;
					  }
					  else
					  {
						 //修改时间
						  nF = nTemp / 60;
						  // Minutes and seconds are not zero-padded, so 65 seconds left shows as
						  // 1:5.
						  nM = nTemp % 60;
						  lTime.setText(String.valueOf(nF) + ":" + String.valueOf(nM));
						  //设置进度条
						  float nPer = Float.valueOf(nTemp) /  (nTimeMode * 60);
						  // Share of the full round left; for example 30 of 60 seconds gives 50.
						  pt4.setPercentage(100.0f *nPer);
						  
					      // Advances the elapsed count only on ticks that updated the display.
					      mSelector1.setArgument(1, v + 1);
					  }
			  }
			 
		 }
    }    
    
    /**
     * Starts a chain with the fruit under the finger, if there is one, after converting the touch
     * point to GL coordinates.
     */
    @Override
    public boolean wyTouchesBegan(final MotionEvent event) 
    {
        // Each press starts a fresh chain. The lists stay parallel: spBkList, spSelectList, nList
        // and ptList get an entry only when the cell is in range, so they share indices.
        if(blEndAction && !blPause)
        {
        	nList.clear();
        	spSelectList.clear();
        	spBkList.clear();
        	ptList.clear();
        	
	  		final WYPoint loc = Director.getInstance().convertToGL(event.getX(), event.getY());
	  	   
	  		//查找点中的水果 图片
	  		for(Sprite s: spList)
	  		{
	  			// Overlapping sprites can all contain the point, and each one that does adds its
	  			// own entry.
	  			if (s.getBoundingBoxRelativeToParent().containsPoint(loc))
	  			{
	  				Sprite spBk = Sprite.make(bkArray[nGuan-1]);
			  		spBk.setPosition(s.getPositionX(), s.getPositionY());
			  		
		  				//得到点中的水果在那个位置
		        	  	int nPosX = (int)((s.getPositionX() - nTempX) / Width);
		      		    // Inverts the cell-centre formula. Once a fruit has landed the division is
		      		    // exact; for example x 290 with nTempX 210 and Width 80 gives column 1.
		      		    int nPosY = (int)((s.getPositionY() - nTempY) / Width);
		      		    
		      		    // A fruit still falling or flying off can lie outside the grid. Only
		      		    // in-range cells are chained and highlighted.
		      		    if(nPosX < nHeng && nPosY < nShu && nPosX > -1 && nPosY > -1)
		      		    {
		      		    	this.addChild(spBk,5);
		      		    	spBkList.add(spBk);
		      		    	spSelectList.add(s);
			      		    //查看水果的水果帧数
			  	            int nValue = tiles1[nPosX][nPosY];
			  	            //水果帧数 加入到list
			  	            nList.add(nValue);
			  	            //加入水果位置
			  	            Point pt = new Point(nPosX,nPosY);
			  	            ptList.add(pt);
			  	            
			  	            AudioManager.playEffect(R.raw.selected);
		      		    }
	  			}
	  		} 
        }
        return true;
    }
    
    /**
     * Extends or shortens the chain as the finger drags. Moving over no fruit drops the whole
     * chain and its highlights. Entering a cell not yet in ptList appends it, and coming back to
     * the second-to-last cell removes the last entry, so a drag can be undone one step at a time.
     */
    @Override
    public boolean wyTouchesMoved(final MotionEvent event) 
    {
         if(blEndAction && !blPause)
         {
        	 final WYPoint loc = Director.getInstance().convertToGL(event.getX(), event.getY());
	  	   
	  		//查找点中的水果 图片
	  		Boolean blMove = true;
	  		for(Sprite s: spList)
	  		{
	  			if (s.getBoundingBoxRelativeToParent().containsPoint(loc))
	  			{
	  				
	  				// Cleared as soon as the finger is over any fruit; if it stays true, the chain
	  				// is discarded below.
	  				blMove = false;
	  				
	  				Sprite spBk = Sprite.make(bkArray[nGuan-1]);
			  		spBk.setPosition(s.getPositionX(), s.getPositionY());
			  		
			  		int nPosX = (int)((s.getPositionX() - nTempX) / Width);
		  		    int nPosY = (int)((s.getPositionY() - nTempY) / Width);
		  		    
		  		    // Point equality compares x and y, so contains finds a cell already in the
		  		    // chain.
		  		    Point pt = new Point(nPosX,nPosY);
		  		    
		  		    //查看点对了吗
		  		    if(!ptList.contains(pt))
		  		    {
		  		    		if(nPosX < nHeng && nPosY < nShu && nPosX > -1 && nPosY > -1)
		  					{
		  						this.addChild(spBk,5);
		  						spBkList.add(spBk);
		  						spSelectList.add(s);
			  					//查看水果的水果帧数
					  	        int nValue = tiles1[nPosX][nPosY];
					  	        //水果帧数 加入到list
					  	        nList.add(nValue);
					  	        //加入水果位置
					  	        ptList.add(pt);
					  	        
					  	        AudioManager.playEffect(R.raw.selected);
		  					}
		  		    }
	  			 
		  		    //查看好友水果List 是不是大于1
		  		    if(ptList.size() > 1)
		  		    {
		  		    	// Example: with chain cells A, B, C, moving back over B is not appended,
		  		    	// since B is already listed, and pt then equals the second-to-last entry,
		  		    	// so C and its highlight are removed, leaving A, B.
		  		    	Point pt1 = ptList.get(ptList.size() - 2);
		  		    	//判断当前和上一个水果一样吗
		  		    	if(pt.x == pt1.x && pt.y == pt1.y)
		  		    	{
		  		    		//从后向前删除
		  		    		//删除最后添加的
		  		    		int nSize = spBkList.size() - 1;
		  		    		
		  		    		// The highlight leaves the scene before its list entry is dropped, so
		  		    		// no orphan sprite stays on screen.
		  		    		removeChild(spBkList.get(nSize),true);
		  		    		 
		  		    		spBkList.remove(nSize);
		  		    		spSelectList.remove(nSize);
		  		    		
		  		    		nList.remove(nList.size() - 1);
		  		    		
		  		    		ptList.remove(nSize);
		  		    		
		  		    		
		  		    	}
		  		    }
	  			}
	  		} 
	  		
	  		if(blMove == true)
	  		{
	  			for(Sprite sp : spBkList)
	  			{
	  				removeChild(sp,true);
	  			}
	  			
	  			nList.clear();
	        	spSelectList.clear();
	        	spBkList.clear();
	        	ptList.clear();	        	
	        	return true;
	  		}
        }
   		return true;
    }
     
    /**
     * On release, clears the highlights. For a chain of at least three cells, it removes each run
     * of three or more consecutive equal frames, in chain order, and then refills the board.
     */
    @Override
    public boolean wyTouchesEnded(final MotionEvent event)
    {
    	if(blEndAction && !blPause)
    	{
		  		//删除 所有背景小方块
		  		for(Sprite sp : spBkList)
		  		{
		  			removeChild(sp,true);
		  		}
		  		
		  		//查看水果动画列表
		  		
		  		if(nList.size() > 2)
		  		{
		  			
		  			//取得列表的大小
			  		for(int n=0;n<nList.size();n++)
			  		{
			  			// Counts how many entries from n onward share nList[n] before the first
			  			// different value; setting nn to the size ends that scan.
			  			int nCountSame = 0;
			  			//查看相同水果的个数
			  			for(int nn = n;nn<nList.size();nn++)
			  			{
			  				if(nList.get(n) == nList.get(nn))
			  				{
			  					nCountSame++;
			  				}
			  				else
			  				{
			  					nn = nList.size();
			  				}
			  			}
			  			//如果有3个及以上 删除当前水果 小于 三个不删除
			  			if(nCountSame > 2)
			  			{
			  				// Throws off each fruit of the run, from its last entry back to n, and
			  				// marks its cell -1 for XiaoHang.
			  				for(int nn = nCountSame - 1;nn >-1 ;nn--)
			  				{
			  					//根据nList中的位置 去对应点中的水果
				  				Point pt = ptList.get(n+nn);
				  				
				  				//查找对应位置的水果
				  				Sprite  sp = Sprite.from(tilesSp[pt.x][pt.y]);
				  				
				  				// Raised above the other fruit so it is drawn on top while it
				  				// flies off.
				  				sp.setZOrder(50);
				  				
				  				 tiles1[pt.x][pt.y] = -1;
				  		
				  				//随机水果向哪个方向跳
			        			int n1 = random.nextInt(2);
			        			//随机跳到哪个位置
			        			int n2 = random.nextInt(150);
			        			// Horizontal offset between -149 and 149: nextInt(150) gives
			        			// 0..149, negated when the coin flip is 1.
			        			if(n1 == 1)
			        			{
			        				n2 = 0 - n2;
			        			}
			        			//跳到 -80
			        			IntervalAction  a = (IntervalAction)JumpTo.make(0.4f,sp.getPositionX(),sp.getPositionY(),sp.getPositionX() + n2, -80.0f,sp.getPositionY(), 1).autoRelease();
			        			
			        			// The "XIAO" name sends completion to the onStop branch that
			        			// removes this sprite, and the tag holds the sprite pointer so it
			        			// can be found again.
			        			a.setName("XIAO");
			        			a.setTag(sp.getPointer());
			        			
						           //需设置回调对像
			        			a.setCallback(this);
						        sp.runAction(a);
						        
						          //设置分数  
							    //分数  
								if((nList.size() -nCountSame) == 0)
								{
									// Each fruit scores by how many chain entries lie outside its
									// run: none gives 20, one gives 10, two gives 5, more gives
									// nothing. Example: nList {4,4,4,2} removes the three 4s with
									// one entry left over, adding 3 × 10 = 30.
									nFen += 20;
								}
								
								if((nList.size() -nCountSame) == 1)
								{
									nFen += 10;
								}
								if((nList.size() -nCountSame) == 2)
								{
									nFen += 5;
								}
						       lFen.setText(String.valueOf(nFen));
							}
			  				 
			  			}
			  			// Skips past the run just handled. With {4,4,4,2}, n goes from 0 to 2 here
			  			// and the loop increment moves it to 3.
			  			n = n + nCountSame - 1;
			  		}
			  		
			  		//填补空位，所有的空位都用下面的补齐
					XiaoHang();
		  			
		  		}

		  		return true;
    	}
    	
    	return true;
    }
    
    /**
     * Clears a board that has no easy match. Every fruit jumps off as "Chong", and onStop calls
     * ChongQi1 for a fresh board once all nShu * nHeng throws have finished.
     */
    private void ChongStart()
    {
    	// Input stays off while the fruit are thrown, until the new board has landed.
    	blEndAction = false;
    	
   	  for(int x=nHeng -1;x >-1;x--)
      {
     	 for(int y=nShu -1;y >-1;y--)
   		{
   			    Sprite  sp = Sprite.from(tilesSp[x][y]);
				
   			     // Drawn above the rest while it leaves; the tag set below lets onStop find and
   			     // remove it.
   			     sp.setZOrder(50);
			    
   			    //向上跳
   			    
   			    //随机水果向哪个方向跳
       			int n1 = random.nextInt(2);
       			//随机跳到哪个位置
       			int n2 = random.nextInt(150);
       			if(n1 == 1)
       			{
       				n2 = 0 - n2;
       			}
   			    
   			    IntervalAction  a = (IntervalAction)JumpTo.make(0.4f,sp.getPositionX(),sp.getPositionY(),sp.getPositionX() + n2, -80.0f,sp.getPositionY(), 1).autoRelease();
   			    a.setName("Chong");
   			    a.setTag(sp.getPointer());
   			    
   			      //需设置回调对像
   			     a.setCallback(this);
   			    
			     sp.runAction(a);
   		}
      }
    }
    
   /**
    * Builds a new random board the same way the constructor does, dropping each fruit in from
    * above the window with a "Begin" move, so onStop opens input and reruns CheckNo after the last
    * landing.
    */
   private void ChongQi1()
    {
	   
	   	blEndAction = false;
	   
    	WYSize s = Director.getInstance().getWindowSize();
    	
    	//重新生成水果
   	  for(int x=0;x<nHeng;x++)
      {
     	 for(int y=0;y<nShu;y++)
   		{
     		int rValue = Math.abs(random.nextInt() % nShuiGuoCount);
		    
		    rValue = ShuiGuoImgArray[nCurrentGuanKa-1][rValue]; 
    		
		    //记录 水果帧数
		    tiles1[x][y] = rValue;
		    
		    Sprite sp = Sprite.make(tex2d,WYRect.make(Width * rValue, 0, Width,Width));
		    
		    //水果Y位置需要重新寄算
		    sp.setPosition(nTempX + Width * x, s.height + Width * y);
 		        this.addChild(sp,10);
 		       
 		       //记录 所有的水果 图片
 		       spList.add(sp);
 		        
     		   //记录 水果
     		   tilesSp[x][y] = sp.getPointer(); 
 		        
     		    //加入动画
			    IntervalAction move1 = (IntervalAction)MoveTo.make(1.0f,sp.getPositionX(),sp.getPositionY(),sp.getPositionX(), nTempY + Width * y).autoRelease();
			    IntervalAction hold = (IntervalAction)MoveTo.make(1.0f,sp.getPositionX(), nTempY + Width * y,sp.getPositionX(), nTempY + Width * y).autoRelease();					  	 
			    IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();
			    move1.setName("Begin");
			    sp.runAction(seq);
			    
			    //设置回调对像
			    move1.setCallback(this);
 		       
   		}
      }
    }
   
   /**
    * Closes the gaps left by cleared fruit. For each cell at -1, every fruit above it in that
    * column moves down one row, in tiles1, in tilesSp and on screen, and a new fruit falls into
    * the top row. Rows are visited from the top down, so a column with two gaps is closed in two
    * passes and gets two new fruit.
    */
   private void XiaoHang()
   {
	   for(int x=nHeng -1;x >-1;x--)
	      {
	     	 for(int y=nShu -1;y >-1;y--)
	   		{
	     		if(tiles1[x][y] < 0)
	   			 {
	     			 // Example with nShu 4 and a gap in row 1: y1 = 2 moves row 2 into row 1, y1 =
	     			 // 3 moves row 3 into row 2, and y1 = 4 lies past the top, so a new fruit is
	     			 // made for row 3.
	     			 for(int y1=y+1;y1<nShu + 1;y1++) {
	     				 
	     				 // nYuanX, nYuanY is the centre of row y1 - 1, the cell being filled at
	     				 // this step.
	     				 int nYuanX = nTempX + Width * x;
	     				 int nYuanY = nTempY + (y1 - 1) * Width;
	     				 
	      			 if(y1 > nShu - 1)
	      			 {
						
					  
					    int rValue = Math.abs(random.nextInt() % nShuiGuoCount);
					    
					    rValue = ShuiGuoImgArray[nCurrentGuanKa-1][rValue]; 
			    		
					    //记录 水果帧数
					    tiles1[x][y1-1] = rValue;
					    
					    // The new fruit uses the texture square of its frame and starts at y 550,
					    // a fixed height not tied to the window size.
					    Sprite sp = Sprite.make(tex2d,WYRect.make(Width * rValue, 0, Width,Width));
					    
					    //水果Y位置需要重新寄算
					    sp.setPosition(nYuanX, 550);
		 		        this.addChild(sp,10);
	     				 
		 		        IntervalAction move1 = (IntervalAction)MoveTo.make(1.0f,sp.getPositionX(),sp.getPositionY(),nYuanX,nYuanY).autoRelease();
					    IntervalAction hold = (IntervalAction)MoveTo.make(1.0f, nYuanX,nYuanY, nYuanX,nYuanY).autoRelease();					  	 
					    IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();
					    // onStop has no branch for "DanB", so refills leave the landing counters
					    // and blEndAction unchanged.
					    move1.setName("DanB");
					    sp.runAction(seq);
					    
					    //设置回调对像
					    move1.setCallback(this);
		 		        
		 		        //记录 所有的水果 图片
		 		        spList.add(sp);
		 		        
		 		        //记录 水果
		 		        tilesSp[x][y1-1] = sp.getPointer();
	      			 }
	      			 else
	      			 {
	     				 Sprite  sp = Sprite.from(tilesSp[x][y1]);
		                 IntervalAction move1 = (IntervalAction)MoveTo.make(1.0f,sp.getPositionX(),sp.getPositionY(),nYuanX,nYuanY).autoRelease();
					     IntervalAction hold = (IntervalAction)MoveTo.make(1.0f, nYuanX,nYuanY, nYuanX,nYuanY).autoRelease();					  	 
					     IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();
					     move1.setName("DanB");
					     sp.runAction(seq);
						    
						    //设置回调对像
						    move1.setCallback(this);
					    
					      // Copies the frame and the sprite pointer down one row. The upper cell
					      // keeps its old values until the next y1 step or the new top fruit
					      // overwrites them.
					      tiles1[x][y1-1] = tiles1[x][y1];
					      tilesSp[x][y1-1] = tilesSp[x][y1];
	      			 }
	      			 }
	     		 }
	   		}
	      }
	   
	   // Checks the grid as it now stands, without waiting for the moves to finish.
	   CheckNo();
   }
   
   /**
    * Looks for an easy set of three: three equal frames side by side in a row, three in a column,
    * or three of the four cells of any 2 by 2 block. When none exists, ChongStart clears and
    * rebuilds the board. Setting x and y to 100 ends both loops at the first hit.
    */
   private void CheckNo()
   {
	   boolean blCheck = false;
	   
	   //检查横向三个相同
	   for(int x=1;x<nHeng-1;x++)
	   {
		   for(int y=0;y<nShu;y++)
		   {
			   int n1 = tiles1[x][y];
			   int n2 = tiles1[x+1][y];
			   int n3 = tiles1[x-1][y];
			   
			   if(n1 == n2 && n2 == n3)
			   {
				   blCheck = true;
				   x = 100;
				   y = 100;
			   }
		   }
	   }
	   
	   if(blCheck == false)
	   {
		   //检查纵向三个相同
		   for(int x=0;x<nHeng;x++)
		   {
			   for(int y=1;y<nShu-1;y++)
			   {
				   int n1 = tiles1[x][y];
				   int n2 = tiles1[x][y+1];
				   int n3 = tiles1[x][y-1];
				   
				   if(n1 == n2 && n2 == n3)
				   {
					   blCheck = true;
					   
					   x = 100;
					   y = 100;
				   }
			   }
		   }
	   }
	   
	   if(blCheck == false)
	   {
		   // Example: n1 is (x, y), n2 is (x+1, y), n3 is (x+1, y+1) and n4 is (x, y+1); frames 5,
		   // 5, 7, 5 match through n1, n2 and n4.
		   for(int x=0;x<nHeng-1;x++)
		   {
			   for(int y=0;y<nShu-1;y++)
			   {
				   int n1 = tiles1[x][y];
				   int n2 = tiles1[x+1][y];
				   int n3 = tiles1[x+1][y + 1];
				   int n4 = tiles1[x][y + 1];
				   
				   if(n1 == n2 && n2 == n3)
				   {
					   blCheck = true;
				   }
				   else
				   {
					   if(n1 == n2 && n2 == n4)
					   {
						   blCheck = true;
					   }
					   else
					   {
						   if(n2 == n3 && n2 == n4)
						   {
							   blCheck = true;
						   }
						   else
						   {
							   if(n1 == n3 && n3 == n4)
							   {
								   blCheck = true;
							   }
						   }
					   }
				   }
				   
				   if(blCheck == true)
				   {
					   x = 100;
					   y = 100;
				   }
			   }
		   }
	   }
	   
	   if(blCheck == false)
	   {
		   ChongStart();
	   }
   }
    
   /**
    * Start and progress notifications go unused; all the work is in onStop.
    */
   @Override
   public void onStart(int pointer)
   {
	 
   }
   
   /**
    * Completion callback for each action that has this scene as its callback; the action name
    * picks the branch. "Begin" counts landings, "XIAO" removes a thrown fruit, "Chong" counts
    * shuffle throws, and other names do nothing here.
    */
   @Override
	public void onStop(int pointer)
	{
	   	  
	        MoveTo iAction=MoveTo.from(pointer);
		    String strName = iAction.getName();
	        
	        if (strName.contains("Begin"))
	        {
	        	nBeginCount++;
	        	// Input opens only when all nShu * nHeng drop-in moves of the board have finished.
	        	// The counter resets so the next board counts from zero.
	        	if(nBeginCount == nShu * nHeng)
	        	{
	        		 blEndAction = true;
	        		 
	        		 //播放声音
	     	        AudioManager.playEffect(R.raw.down);
	     	        
	     	        nBeginCount = 0;
	     	        
	     	        //检查是否还有某一样水果 凑套了
	     	        CheckNo();
	        	}
	   	    }
	        
	        if (strName.contains("XIAO"))
	        {
	        	
	        	// The tag was set to the sprite's pointer when the throw began, and from turns it
	        	// back into that sprite.
	        	Sprite sp = Sprite.from(iAction.getTag());
	        	removeChild(sp,true);
	        	spList.remove(sp);
			    
			    //播放声音
	 	        AudioManager.playEffect(R.raw.down);

	   	    }
	        
	        if (strName.contains("Chong"))
	        {
	        	nChongQi++;
	        	
	        	Sprite sp = Sprite.from(iAction.getTag());
	        	removeChild(sp,true);
	        	spList.remove(sp);
	        	 
	        	 // When the last fruit of the old board is gone, a new board is built; ChongQi1
	        	 // closes input again until it lands.
	        	 if(nChongQi == nShu * nHeng)
	        	 {
	        		     nChongQi = 0;
	        		     
	        		     //播放声音
			 	         AudioManager.playEffect(R.raw.down);
			 	         
			 	        blEndAction = true;
			 	         
			 	         ChongQi1();
	        	 }
				    
	   	    }
			
	}
   
   
	@Override
	public void onUpdate(int i,float v)
	{
		
	}
	
	
	/**
	 * Public so the pause button can call it by name. Shows the pause layer and sets blPause,
	 * which halts the timer and touch input. A press while already paused does nothing here.
	 */
	public void onPause()
	{
  	  if(blPause == false)
  	  {
		 //顯示戰斗暫停畫面
		 zt.setVisible(true);
		 blPause = true;
		 
		 Activity act = ((Activity)Director.getInstance().getContext());
    	act.runOnUiThread(new Runnable() {
		 @Override
		 public void run() 
		 {
			   Activity act = ((Activity)Director.getInstance().getContext());
			   //插屏广告
			   if(nPauseCount >=  2)
			   {
				   // An interstitial opens on every third pause: the count goes 0, 1, 2, and the
				   // third call shows the ad and resets it to 0.
				   SDK.popInterstitial(act);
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

    
    /**
     * Back stops the countdown timer and replaces this scene with one holding a TimeGuan layer.
     * The method returns false for Back and true for any other key.
     */
    @Override
    public boolean wyKeyDown(KeyEvent event) {
    	boolean ret = true;
        switch(event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:

    		//停止计时器
    		Scheduler.getInstance().unschedule(t);
    		
	  	    Scene scene = Scene.make();
	  		TimeGuan xg = new TimeGuan();
	  		scene.addChild(xg, 0);
			Director.getInstance().replaceScene(scene);

           ret = false;
            break;
        }
        return ret;
    }
    
    
   
    

}
