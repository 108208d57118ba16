/*
 * Runs an untimed match-the-fruit board of 13 columns by 7 rows. The player drags across three or
 * more fruits of one kind, which are thrown off screen and scored, and the cells above drop down
 * while new fruit spawns at the top. tiles1 holds the kind in each cell and tilesSp holds the
 * native sprite pointer in each cell, and the two always move together, while spList holds every
 * live fruit sprite for hit-testing. The three touch handlers build and resolve a selection path,
 * and onStop counts finished animations so it can remove sprites and rebuild the board after a
 * reshuffle. A one-second timer shows elapsed time, and the back key saves the best score and
 * offers an online submission.
 */
package com.solnerio.fruitsblast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpTo;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.ArrayTileMapAtlas;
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
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Random;

public class MainSceneNoTime extends Scene implements Action.Callback{
	
	
	/**
	 * Fruit kind per cell, indexed [column][row]: 1 to 6, or -1 once a cell is cleared and until
	 * XiaoHang refills it.
	 */
	int tiles1[][]=new int[13][7];
	/**
	 * Native pointer of the sprite shown in each cell, turned back into a Sprite with Sprite.from;
	 * must be shifted together with tiles1.
	 */
	int tilesSp[][]=new int[13][7];
	/**
	 * Every fruit sprite on screen; touch hit-tests walk this list, and a sprite leaves it only
	 * when its throw-off animation ends in onStop.
	 */
	ArrayList<Sprite> spList =new ArrayList<Sprite>();
	/**
	 * This list and the next three describe the current drag path in parallel (highlight, fruit
	 * sprite, kind, cell) at matching indexes, so a removal must hit the same index in each.
	 */
	ArrayList<Sprite> spBkList =new ArrayList<Sprite>();
	ArrayList<Sprite> spSelectList =new ArrayList<Sprite>(); 
	ArrayList<Integer> nList=new ArrayList<Integer>();
	ArrayList<Point> ptList=new ArrayList<Point>();
	Random random=new Random();
	ArrayTileMapAtlas mTileMap;
	/**
	 * Cell size in pixels, and also the width of each fruit frame in the fruit texture.
	 */
	private int Width=50;
	Texture2D tex2d=null;
	/**
	 * Screen position of cell (0,0): cell (x,y) sits at (80+50x, 55+50y), so cell (2,3) is at
	 * (180,205).
	 */
	int nTempX=80;
	int nTempY=55;
	/**
	 * Counts finished drop-in moves; 91 is 13 times 7, the whole board.
	 */
	int nBeginCount=0;
	/**
	 * Counts fruits removed by a reshuffle; at 91 a fresh board is built.
	 */
	int nChongQi=0;
	Boolean blEndAction=false;
	Boolean blOver=false;
	/**
	 * Score, then elapsed seconds, then the minutes and seconds shown from those seconds.
	 */
	int nFen=0;
	int nMiao=0;
	int nF=0;
	int nM=0;
	Label lFen=null;
	Label lTime=null;
	ProgressTimer pt4=null;
	TargetSelector mSelector1;
	Timer t;
	
	public MainSceneNoTime() {
		super();
		WYSize s = Director.getInstance().getWindowSize();
		setTouchEnabled(true);
		setKeyEnabled(true);
		// One texture holds all the fruit frames side by side, and each fruit uses the 50x50 slice
		// that starts at x = 50 times its kind.
		tex2d = Texture2D.make(R.drawable.shuiguo);
		Sprite background=Sprite.make(R.drawable.background);
		background.setPosition(s.width/2, s.height/2);
		background.setAutoFit(true);
		background.setBlend(false);
		background.autoRelease();
		addChild(background);
		
		Sprite spScore=Sprite.make(R.drawable.scoreing);
		spScore.setPosition(spScore.getWidth()/2, s.height-40);
		addChild(spScore);
		
		lFen=Label.make("0", 25);
		lFen.setPosition(spScore.getWidth()/2-2, s.height-50);
		addChild(lFen,2);
		
		Sprite spTimeBk=Sprite.make(R.drawable.timebk);
		spTimeBk.setPosition(s.width-spTimeBk.getWidth()/2, 32);
		addChild(spTimeBk);
		
		lTime=Label.make(String.valueOf(nF)+":"+String.valueOf(nM), 25);
		lTime.setPosition(s.width-spTimeBk.getWidth()/2+5, 26);
		addChild(lTime,2);
		
		AudioManager.preloadEffect(R.raw.music,3);
		AudioManager.preloadEffect(R.raw.down,3);
		AudioManager.preloadEffect(R.raw.selected,3);
		
		// Each fruit starts above the window, one cell height higher per row, and falls into its
		// cell over one second; a one-second hold move then keeps it still.
		for(int x=0;x<13;x++)
		{
			for(int y=0;y<7;y++)
			{
				// nextInt()%6 lies in -5..5, so abs plus one gives kinds 1 to 6.
				int rValue=Math.abs(random.nextInt()%6)+1;
				tiles1[x][y]=rValue;
				Sprite sp=Sprite.make(tex2d, WYRect.make(Width*rValue, 0, Width, Width));
				sp.setPosition(nTempX+Width*x, s.height+Width*y);
				addChild(sp,10);
				spList.add(sp);
				tilesSp[x][y]=sp.getPointer();
				IntervalAction move1 = (IntervalAction) MoveTo.make(1, sp.getPositionX(), sp.getPositionY(), sp.getPositionX(), nTempY+Width*y).autoRelease();
				IntervalAction hold= (IntervalAction) MoveTo.make(1, sp.getPositionX(), nTempY+Width*y, sp.getPositionX(), nTempY+Width*y).autoRelease();
				IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();
				// Only the falling move is named and given a callback, so onStop sees one Begin
				// stop per fruit and can tell when all 91 have landed.
				move1.setName("Begin");
				sp.runAction(seq);
				move1.setCallback(this);
			}
		}
		// The timer passes these arguments to updateLabel every second, and each tick bumps the
		// second argument through setArgument.
		mSelector1= new TargetSelector(this,"updateLabel(float,int)",new Object[]{0.0f,1});//回调函数

		t = new  Timer(mSelector1, 1);//定时器的回调时间为1.0
		Scheduler.getInstance().schedule(t);//把定时器放到调度器里面
	}
	
	/**
	 * Timer callback: advances the elapsed seconds and redraws the clock as minutes:seconds
	 * without zero padding, so 125 seconds shows 2:5.
	 */
	public void updateLabel(float delta,int v) { 
		
		nMiao++;
	    int nTemp=nMiao;
		if(blOver==false){
					
		// End-of-game path: keeps the higher of the stored best and the current score, posts the
		// name dialog to the Android UI thread (dialogs must be built there), and leaves the
		// scene.
		if(nTemp<0)
		{	
			blOver=true;
		     int nMaxFen=PrefUtil.getIntPref("ShuiGuoYiDaoQie", 0);
		    if(nFen>nMaxFen)
		    {
		    	PrefUtil.setIntPref("ShuiGuoYiDaoQie", nFen);
		    }
		    ((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
				public void run() {
					final EditText et = new EditText(((Activity) Director.getInstance().getContext()));
					new AlertDialog.Builder(((Activity) Director.getInstance().getContext()))
					.setTitle(String.valueOf(nFen)+"分，保存到世界排行榜！")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// An empty name skips submission; otherwise the encoded name, score
							// and mode go into the query string that MyWebView1 opens.
							if(et.getText().length()>0){
								String strUrl="http://scores.example/setchengji.aspx?User="+Uri.encode(et.getText().toString())+"&Fen="+nFen+"&Mode=shuiguoyidaoqieNoTime";
                                Intent intent=new Intent();    
								intent.setClass(((Activity) Director.getInstance().getContext()), MyWebView1.class);    
								intent.putExtra("Http", strUrl);
								((Activity) Director.getInstance().getContext()).startActivity(intent); 
							}								
						}
					})
					.setNegativeButton("取消", null)
					.show();
				}
			});
		    // Popped at once, without waiting for the posted dialog.
		    Director.getInstance().popScene();
		}
		else
		{
			nF=nTemp/60;
			nM=nTemp%60;
			lTime.setText(String.valueOf(nF)+":"+String.valueOf(nM));
			// Elapsed share of 180 seconds, e.g. 90 seconds gives 0.5; it feeds the log line
			// below.
			float nPer=Float.valueOf(nTemp)/180;
			Log.e("Touch", "Time0:"+nTemp);
			Log.e("Touch", "Time:"+100*nPer);
			mSelector1.setArgument(1, v+1);
		}
		}
	}
	
	
	/**
	 * Starts a new drag path: clears the previous path, then highlights and records every on-board
	 * fruit under the finger.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event){
		nList.clear();
		spSelectList.clear();
		spBkList.clear();
		ptList.clear();
		WYPoint loc=Director.getInstance().convertToGL(event.getX(), event.getY());
		for(Sprite s:spList)
		{
			if(s.getBoundingBoxRelativeToParent().containsPoint(loc))
			{
				Log.e("Touch", "Click");
			    Sprite spBk=Sprite.make(R.drawable.gebackground);
			    spBk.setPosition(s.getPositionX(), s.getPositionY());
			    // Turns the sprite centre back into a cell by inverting the layout formula:
			    // (180-80)/50 gives column 2.
			    int nPosX=(int) ((s.getPositionX()-nTempX)/Width);
			    int nPosY=(int) ((s.getPositionY()-nTempY)/Width);
			    // a fruit still falling in or thrown off can lie outside the board
			    if(nPosX<13&&nPosY<7&&nPosX>-1&&nPosY>-1)
			    {
				    addChild(spBk,5);
				    spBkList.add(spBk);
				    spSelectList.add(s);
					int nValue=tiles1[nPosX][nPosY];	
					nList.add(nValue);
					Point pt=new Point(nPosX, nPosY);
					ptList.add(pt);
					AudioManager.playEffect(R.raw.selected);
			    }
		    }
		}
		return true;
	}
	
	/**
	 * Extends the path with each new cell the finger enters; going back into the cell before the
	 * last one undoes the last step.
	 */
	public boolean wyTouchesMoved(MotionEvent event){
		WYPoint loc=Director.getInstance().convertToGL(event.getX(), event.getY());
		for(Sprite s:spList)
		{
			if(s.getBoundingBoxRelativeToParent().containsPoint(loc))
			{
                Sprite spBk=Sprite.make(R.drawable.gebackground);
			    spBk.setPosition(s.getPositionX(), s.getPositionY());
			    int nPosX=(int) ((s.getPositionX()-nTempX)/Width);
			    int nPosY=(int) ((s.getPositionY()-nTempY)/Width);
			    Point pt=new Point(nPosX, nPosY);
			    // Point equality compares coordinates, so each cell joins the path once.
			    if(!ptList.contains(pt)&&nPosX<13&&nPosY<7&&nPosX>-1&&nPosY>-1){
				    addChild(spBk,5);
				    spBkList.add(spBk);
				    spSelectList.add(s);	    
					int nValue=tiles1[nPosX][nPosY];
					Log.e("Touch", "Value:"+nValue);				
					nList.add(nValue);					
					ptList.add(pt);
					AudioManager.playEffect(R.raw.selected);
			    }
			    if(ptList.size()>1)
			    {
			    	Log.e("Touch", "mySize:"+ptList.size());
				    Point pt1=ptList.get(ptList.size()-2);
				    Log.e("Touch", "X:"+pt.x+"  Y:"+pt.y);
				    Log.e("Touch", "X1:"+pt1.x+"  Y1:"+pt1.y);
				    // Backtracking example: the path is (1,1),(2,1) and the finger returns to
				    // (1,1). It is not re-added, pt1 is (1,1), so the (2,1) entry is dropped from
				    // all four lists and its highlight removed.
				    if(pt.x==pt1.x&&pt.y==pt1.y)
				    {
				    	int nSize=spBkList.size()-1;
				    	Log.e("Touch", "mySize1:"+spBkList.size());
				    	removeChild(spBkList.get(nSize), true);
				    	spBkList.remove(nSize);
				    	spSelectList.remove(nSize);
				    	nList.remove(nSize);
				    	ptList.remove(nSize);				    
				    }
			    }
			}
	    }
	    return true;
	}
	
	/**
	 * Resolves the path. Highlights go away, and a path of three or more fruits of one kind is
	 * cleared, scored and refilled before the board is checked for remaining moves.
	 */
	public boolean wyTouchesEnded(MotionEvent event){
		for(Sprite sp:spBkList)
		{
			removeChild(sp, true);
		}
		if(nList.size()>2){
		for(int n=0;n<nList.size()-1;n++)
		{
			// Boxed kinds are compared by reference, which matches equal values because 1 to 6
			// fall inside the Integer cache. A mixed path returns here without calling CheckNo.
			if(nList.get(n)!=nList.get(n+1))
			{
				return true;
			}
		}		
		for(Point pt : ptList)
		{
			// Each fruit is marked -1 and thrown in a 0.4 s jump to below the screen, drifting up
			// to 149 px left or right. It is removed when the XIAO action stops, with the tag
			// carrying its sprite pointer.
			Sprite sp=Sprite.from(tilesSp[pt.x][pt.y]);
			sp.setZOrder(50);
			tiles1[pt.x][pt.y]=-1;
			int n1=random.nextInt(2);
			int n2=random.nextInt(150);
			if(n1==1)
			{
				n2=-n2;
			}
			IntervalAction jump=(IntervalAction) JumpTo.make(0.4f, sp.getPositionX(), sp.getPositionY(), sp.getPositionX()+n2, -80, sp.getPositionY(), 1).autoRelease();
			jump.setName("XIAO");
			jump.setTag(sp.getPointer());
			jump.setCallback(this);
			sp.runAction(jump);
			// Ten points per fruit.
			nFen+=10;
			lFen.setText(String.valueOf(nFen));
			
		}
			// Bonuses: 7 or 8 fruits add 10, and 9 to 11 add 10 through the second test instead,
			// so 7 fruits score 70+10=80 while 12 or more get no bonus.
			if(ptList.size()-3>3&&ptList.size()-3<6)
			{
				nFen+=10;
			}
			if(ptList.size()-3>5&&ptList.size()-3<9)
			{
				nFen+=10;
			}
			lFen.setText(String.valueOf(nFen));
			// Must run after every cleared cell is marked -1, because XiaoHang finds holes by that
			// mark.
			XiaoHang();
		
		}		
		CheckNo();
		return true;
	}
	/**
	 * Reshuffle: throws all 91 fruits off with Chong actions, and tiles1 stays unchanged. onStop
	 * removes each fruit and, after the 91st, builds a new board with ChongQi1.
	 */
	private void ChongStart(){
		
		for(int x=12;x>-1;x--)
		{	
		     for(int y=6;y>-1;y--)
		    {
			    Sprite sp=Sprite.from(tilesSp[x][y]);
			    sp.setZOrder(50);
			    int n1=random.nextInt(2);
			    int n2=random.nextInt(150);
			    if(n1==1)
			    {
				     n2=-n2;
			    }
			    IntervalAction jump=(IntervalAction) JumpTo.make(0.4f, sp.getPositionX(), sp.getPositionY(), sp.getPositionX()+n2, -80, sp.getPositionY(), 1).autoRelease();
			    jump.setName("Chong");
			    jump.setTag(sp.getPointer());
			    jump.setCallback(this);
			    sp.runAction(jump);
		    
		    }	
        }	
		
	}
	
    /**
     * Same board build as in the constructor, used after a reshuffle; the Begin names let onStop
     * count the landings again.
     */
    private void ChongQi1(){
		
		WYSize s = Director.getInstance().getWindowSize();
		
		for(int x=0;x<13;x++)
		{
			for(int y=0;y<7;y++)
			{
				int rValue=Math.abs(random.nextInt()%6)+1;
				tiles1[x][y]=rValue;
				Sprite sp=Sprite.make(tex2d, WYRect.make(Width*rValue, 0, Width, Width));
				sp.setPosition(nTempX+Width*x, s.height+Width*y);
				addChild(sp,10);
				spList.add(sp);
				tilesSp[x][y]=sp.getPointer();
				IntervalAction move1 = (IntervalAction) MoveTo.make(1, sp.getPositionX(), sp.getPositionY(), sp.getPositionX(), nTempY+Width*y).autoRelease();
				IntervalAction hold= (IntervalAction) MoveTo.make(1, sp.getPositionX(), nTempY+Width*y, sp.getPositionX(), nTempY+Width*y).autoRelease();
				IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();
				move1.setName("Begin");
				sp.runAction(seq);
				move1.setCallback(this);
			}
		}
		
	}
	
	
	/**
	 * Collapses each column: rows are scanned top-down, and for each hole every fruit above it
	 * moves down one row in both arrays while a new fruit drops from y=550 into row 6. With rows 2
	 * and 4 empty, row 4 goes first (rows 5 and 6 shift, one fruit spawns), then row 2 (rows 3 to
	 * 6 shift, another spawns).
	 */
	private void XiaoHang(){
		
		for(int x=12;x>-1;x--)
		{	
		     for(int y=6;y>-1;y--)
		    {
		    	if(tiles1[x][y]<0)
		    	{
		    		// y1 runs up to 7 so that the last step fills row 6 with a new fruit.
		    		for(int y1=y+1;y1<8;y1++)
		    		{
		    			Log.e("Touch", "xxxx");
		    			int nYuanX=nTempX+Width*x;
		    			int nYuanY=nTempY+Width*(y1-1);
		    			if(y1>6){	    			
		    				int rValue=Math.abs(random.nextInt()%6)+1;
		    				tiles1[x][y1-1]=rValue;
		    				Sprite sp=Sprite.make(tex2d, WYRect.make(Width*rValue, 0, Width, Width));
		    				sp.setPosition(nYuanX, 550);
		    				addChild(sp,10);
		    				IntervalAction move1 = (IntervalAction) MoveTo.make(1, sp.getPositionX(), sp.getPositionY(), nYuanX, nYuanY).autoRelease();			
		    				IntervalAction hold= (IntervalAction) MoveTo.make(1, nYuanX, nYuanY, nYuanX, nYuanY).autoRelease();
							IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();				    				
							move1.setName("DanB");
		    				sp.runAction(seq);
		    				move1.setCallback(this);
		    				
		    				spList.add(sp);
		    				tilesSp[x][y1-1]=sp.getPointer();				    		    					    				
		    			}
		    			else
		    			{			    				
		    				 Sprite sp=Sprite.from(tilesSp[x][y1]);   			    				
						     IntervalAction move1 = (IntervalAction) MoveTo.make(1, sp.getPositionX(), sp.getPositionY(), nYuanX, nYuanY).autoRelease();
							 IntervalAction hold= (IntervalAction) MoveTo.make(1, nYuanX, nYuanY, nYuanX, nYuanY).autoRelease();
						     IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(move1),EaseBounceIn.make(hold)).autoRelease();			    				
							 move1.setName("DanB");							
		    				 sp.runAction(seq);
		    				 move1.setCallback(this);
		    				 
		    				 // After this copy the cell below owns the fruit from above; the
		    				 // cleared fruit's pointer is overwritten here, but that sprite stays
		    				 // in spList until its XIAO stop.
		    				 tiles1[x][y1-1]=tiles1[x][y1];
		    				 tilesSp[x][y1-1]=tilesSp[x][y1];			    				
		    			}
		    		}

		    	}    	    	
		    }
		}
	}
	
	// 检查是否还有可消除的组合，没有则全部打散重新开局
	private void CheckNo(){
		 
		// Horizontal run: the same kind at columns x-1, x and x+1 in one row.
		for(int x=1;x<12;x++)
		{	
		     for(int y=0;y<7;y++)
		    {
		    	 int n1=tiles1[x][y];
		    	 int n2=tiles1[x+1][y];
		    	 int n3=tiles1[x-1][y];
		    	 if((n1==n2)&&(n2==n3))
		    	 {
		    		 return;
		    	 }
		    }
		}
		
		// Vertical run: the same kind at rows y-1, y and y+1 in one column.
		for(int x=0;x<13;x++)
		{	
		     for(int y=1;y<6;y++)
		    {
		    	 int n1=tiles1[x][y];
		    	 int n2=tiles1[x][y+1];
		    	 int n3=tiles1[x][y-1];
		    	 if((n1==n2)&&(n2==n3))
		    	 {
		    		 return;
		    	 }
		    }
		}
		
		// Any three of the four cells in a 2x2 square that share a kind also count as a move.
		for(int x=0;x<12;x++)
		{	
		     for(int y=0;y<6;y++)
		    {
		    	 int n1=tiles1[x][y];
		    	 int n2=tiles1[x+1][y];
		    	 int n3=tiles1[x+1][y+1];
		    	 int n4=tiles1[x][y+1];
		    	 if(((n1==n2)&&(n2==n3))||((n1==n2)&&(n2==n4))||((n2==n3)&&(n2==n4))||((n1==n3)&&(n3==n4)))
		    	 {
		    		 return;
		    	 }
		    }
		}
		// No pattern was found anywhere, so the board is reshuffled.
		ChongStart();
		Log.e("Touch", "No:");
		
	}
	

	@Override
	public void onStart(int pointer) {
		
	}

	/**
	 * Shared action-finished callback: the pointer is wrapped as MoveTo only to read its name and
	 * tag, and the name picks the branch. DanB stops match no branch.
	 */
	@Override
	public void onStop(int pointer) {
		MoveTo iAction=MoveTo.from(pointer);
		String strName=iAction.getName();
		if(strName.contains("Begin"))
		{
		    nBeginCount++;
		    // 91 landings mean the whole board is down.
		    if(nBeginCount==91)
		    {
		    	blEndAction=true;
		    	AudioManager.playEffect(R.raw.down);
		    	Log.e("Touch", "BeginCount:"+nBeginCount);
		    	nBeginCount=0;
		    }
		}
		
		// A thrown fruit leaves both the scene and spList, so touches no longer hit it.
		if(strName.contains("XIAO"))
		{
			Sprite sp=Sprite.from(iAction.getTag());
			removeChild(sp, true);
			spList.remove(sp);
			AudioManager.playEffect(R.raw.down);
			Log.e("Touch", "Sprite:"+strName);
			
		}
		if(strName.contains("Chong"))
		{
		    nChongQi++;
		    Sprite sp=Sprite.from(iAction.getTag());
		    removeChild(sp, true);
		    spList.remove(sp);
		    // After the 91st removal the board is rebuilt, and the counter resets for the next
		    // reshuffle.
		    if(nChongQi==91)
		    {
		    	blEndAction=true;
		    	ChongQi1();
		    	nChongQi=0;
		    	AudioManager.playEffect(R.raw.down);
		    	Log.e("Touch", "BeginCount:"+nBeginCount);
		    }
		}
       
	}

	@Override
	public void onUpdate(int pointer, float delta) {
		
	}  

    /**
     * Back key: leaves the scene. With a nonzero score it first keeps the best score and offers
     * the same name dialog as the end-of-game path. Every key event returns true.
     */
    public boolean wyKeyDown(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    	// The timer stops before the scene is popped, so no tick reaches it afterwards.
    	Scheduler.getInstance().unschedule(t);
    	if(nFen==0)
    	{
    		Director.getInstance().popScene();
    	}
    	else
    	{
		     int nMaxFen=PrefUtil.getIntPref("ShuiGuoYiDaoQie", 0);
		     if(nFen>nMaxFen)
		     {
		    	PrefUtil.setIntPref("ShuiGuoYiDaoQie", nFen);
		     }
			((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
				public void run() {
					final EditText et = new EditText(((Activity) Director.getInstance().getContext()));
					new AlertDialog.Builder(((Activity) Director.getInstance().getContext()))
					.setTitle(String.valueOf(nFen)+"分，保存到世界排行榜！")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							if(et.getText().length()>0){
								String strUrl="http://scores.example/setchengji.aspx?User="+Uri.encode(et.getText().toString())+"&Fen="+nFen+"&Mode=shuiguoyidaoqieNoTime";
                                Intent intent=new Intent();    
								intent.setClass(((Activity) Director.getInstance().getContext()), MyWebView1.class);    
								intent.putExtra("Http", strUrl);
								((Activity) Director.getInstance().getContext()).startActivity(intent);
							}					
						}
					})
					.setNegativeButton("取消", null)
					.show();
				}
			});
			// Popped without waiting for the posted dialog.
			Director.getInstance().popScene();
    	}
    }
    return true;
}
}
