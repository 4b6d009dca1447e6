/*
 * Shows five 480-pixel help pages laid side by side and slides them one page left or right on
 * button presses. A LoadingScreen calls loadFile once per tick until getLoadStep reaches 100, then
 * clears the step and shows this screen. tick then moves all pages 96 pixels per tick while
 * kongzhi names a direction, with yidong counting the distance. Back, by button or key, sets
 * MainScreen.jixu to 4 and passes a new LoadingScreen to setScreen, after which qingkong drops the
 * pages and buttons.
 */
package com.gardabex.llk.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUIButton;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.llk.Llk;
import com.gardabex.llk.Util;

public class HelpScreen extends Screen implements IGUIEventListener {

	static final int	BTN_BACK=0;
	static final int	BTN_NEXT=1;
	static final int	BTN_PREV=2;
	/**
	 * yidong: pixels moved in the current page turn, 0 to 480 in steps of 96; 0 means no turn is
	 * under way, which Event checks before starting one.
	 */
	int yidong=0;
	/**
	 * kongzhi: 0 idle, 1 slide the pages right toward the first page, 2 slide them left toward the
	 * last.
	 */
	int kongzhi=0;
	GUILabel bg1;
	GUILabel bg2;
	GUILabel bg3;
	GUILabel bg4;
	GUILabel bg5;
	GUIButton btnPrev;	//上一页
	GUIButton btnnext;	//下一页
	GUIButton btn_back;
	private int iLoadStep=0;
	
	public HelpScreen(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
	}

	@Override
	public void removed() {
		super.removed();
		clear();
	}

	@Override
	public void init(Llk core) {
		super.init(core);	
		if(MainScreen.yinyue){
			MainScreen.kaiguanyinyue(true);
		}
	}
	
	/**
	 * Builds one part per call: step 0 the five pages at x 0, 480, 960, 1440 and 1920, step 1 the
	 * back button, step 2 next, step 3 previous, step 4 nothing. The counter runs 0 to 5 and the
	 * sixth call jumps it from 5 to 100, the value the caller waits for.
	 */
	public void loadFile() {
		if(iLoadStep==0)
		{
			Texture tRes1=TextureCache.loadTexture("res/help/help1.png");
			TextureRegion tBg1=new TextureRegion(tRes1,0,0,480,800);
			bg1=new GUILabel(0,tBg1.getRegionHeight(),tBg1.getRegionWidth(),tBg1.getRegionHeight());
			bg1.setBackground(tBg1);
			bg1.setVisable(true);
			this.addObject(bg1);
			
			Texture tRes2=TextureCache.loadTexture("res/help/help2.png");
			TextureRegion tBg2=new TextureRegion(tRes2,0,0,480,800);
			bg2=new GUILabel(480,tBg2.getRegionHeight(),tBg2.getRegionWidth(),tBg2.getRegionHeight());
			bg2.setBackground(tBg2);
			bg2.setVisable(true);
			this.addObject(bg2);
			
			Texture tRes3=TextureCache.loadTexture("res/help/help3.png");
			TextureRegion tBg3=new TextureRegion(tRes3,0,0,480,800);
			bg3=new GUILabel(960,tBg3.getRegionHeight(),tBg3.getRegionWidth(),tBg3.getRegionHeight());
			bg3.setBackground(tBg3);
			bg3.setVisable(true);
			this.addObject(bg3);
			
			Texture tRes4=TextureCache.loadTexture("res/help/help4.png");
			TextureRegion tBg4=new TextureRegion(tRes4,0,0,480,800);
			bg4=new GUILabel(1440,tBg4.getRegionHeight(),tBg4.getRegionWidth(),tBg4.getRegionHeight());
			bg4.setBackground(tBg4);
			bg4.setVisable(true);
			this.addObject(bg4);
			
			Texture tRes5=TextureCache.loadTexture("res/help/help5.png");
			TextureRegion tBg5=new TextureRegion(tRes5,0,0,480,800);
			bg5=new GUILabel(1920,tBg5.getRegionHeight(),tBg5.getRegionWidth(),tBg5.getRegionHeight());
			bg5.setBackground(tBg5);
			bg5.setVisable(true);
			this.addObject(bg5);
	    }else
	    	if(iLoadStep==1){
	    	// Cuts the image into 64×32 cells; cells [0][0] and [1][0] become the button's two
	    	// images.
	    	TextureRegion[][] tBack=Util.split("res/btn_back.png", 64, 32);
			btn_back=new GUIButton(365,50,tBack[0][0].getRegionWidth(),tBack[0][0].getRegionHeight());
			btn_back.setImage(tBack[0][0], tBack[1][0], null);
			btn_back.SetEvent(BTN_BACK);
			btn_back.SetEventListener(this);
			addObject(btn_back);
		}else
			if(iLoadStep==2){
			//下一張
			btnnext=new GUIButton(370,800,110,80);
			btnnext.SetEvent(BTN_NEXT);
			btnnext.SetEventListener(this);
			addObject(btnnext);
		}else
			if(iLoadStep==3){
			//上一张
			btnPrev=new GUIButton(0,800,110,80);
			btnPrev.SetEvent(BTN_PREV);
			btnPrev.SetEventListener(this);
			addObject(btnPrev);
		}
		
		// Once at 100 the counter stays there until clearLoadStep sets it back to 0.
		if(iLoadStep<100)
		{
			if(iLoadStep>=5)
			{
				iLoadStep=100;
			}
			else
			{
				iLoadStep++;
			}
		}
	}

	public int getLoadStep() {
		return iLoadStep;
	}

	public void clearLoadStep() {
		iLoadStep=0;
	}
	
	@Override
	public void render() {
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		
		spriteBatch.enableBlending();
		
		super.paint(spriteBatch);
		
	}

	@Override
	public void tick() {
		super.update(66);
		if(kongzhi==1){
			// The first page at x=0 means this is already the first page, so a previous request
			// does nothing and stays set; a turn that has just reached it still ends.
			if(bg1.getX()!=0||yidong==480){
				// The sound plays once per turn, on its first tick while yidong is still 0.
				if(yidong==0){
					if(MainScreen.yinxiao==true)
					{
						MainScreen.kaiguanyinxiao(true,8);
					}
				}
				// Five moves of 96 make one page of 480; the sixth tick sees 480 and ends the
				// turn, so a turn spans six ticks.
				if(yidong==480)
				{
					yidong=0;
					kongzhi=0;
				}else{
				yidong+=96;
				bg1.setPos(bg1.getX()+96, bg1.getY());	
				bg2.setPos(bg2.getX()+96, bg2.getY());
				bg3.setPos(bg3.getX()+96, bg3.getY());
				bg4.setPos(bg4.getX()+96, bg4.getY());
				bg5.setPos(bg5.getX()+96, bg5.getY());
				}
		  
		  }
	   }else
			 if(kongzhi==2){
		      // At -1920 the fifth page sits at x 0, so a next request on the last page moves
		      // nothing and kongzhi stays 2 until a previous press replaces it.
		      if(bg1.getX()!=-1920||yidong==480){
		    
		    	if(yidong==0){
		    	if(MainScreen.yinxiao==true)
		    	{
		    		MainScreen.kaiguanyinxiao(true,8);
		    	}
		    }
			if(yidong==480)
			  {
				yidong=0;
				kongzhi=0;
			  }else{
			yidong+=96;
		    bg1.setPos(bg1.getX()-96, bg1.getY());	
			bg2.setPos(bg2.getX()-96, bg2.getY());
			bg3.setPos(bg3.getX()-96, bg3.getY());
			bg4.setPos(bg4.getX()-96, bg4.getY());
			bg5.setPos(bg5.getX()-96, bg5.getY());
			  }
		 }
	}
	}
	

	@Override
	public boolean keyDown(int keycode) {
		boolean result=false;
		// Back is consumed on the way down; the switch away happens in keyUp.
		if(keycode==Keys.BACK)
		{
			result=true;
		}
		return result;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean result=false;
		if(keycode==Keys.BACK)
		{
			MainScreen.jixu=4;
			setScreen(new LoadingScreen(0,0,Llk.ScreenWidth,Llk.ScreenHeight));
			qingkong();
			result=true;
		}
		return result;
	}

	@Override
	public boolean scrolled(int amount) {
		
		return false;
	}

	@Override
	public boolean touchDown(int ax, int ay, int pointer, int button) {
		// Unprojects the touch through guiCam into GUI coordinates and makes it relative to this
		// screen's x and y before touchPressed; returning true consumes every touch.
		Vector3 touchPoint=new Vector3();
		touchPoint.set(ax, ay, 0);
		guiCam.unproject(touchPoint);
		if(touchPressed((int)touchPoint.x-x, (int)touchPoint.y-y))
		{
		}
		return true;
	}

	@Override
	public boolean touchDragged(int ax, int ay, int pointer) {
		// The unprojected point is not used; drags are consumed and otherwise ignored.
		Vector3 touchPoint=new Vector3();
		touchPoint.set(ax, ay, 0);
		guiCam.unproject(touchPoint);
		
		return true;
	}

	@Override
	public boolean touchUp(int ax, int ay, int pointer, int button) {
		Vector3 touchPoint=new Vector3();
		touchPoint.set(ax, ay, 0);
		guiCam.unproject(touchPoint);
		if(touchReleased((int)touchPoint.x-x, (int)touchPoint.y-y))
		{
			
		}
		return true;
	}

	@Override
	public void Event(AGUIEventObject object, int eventID, String data) {
		if(eventID==BTN_BACK)
		{
			MainScreen.kaiguanyinyue(false);
			MainScreen.jixu=4;
			setScreen(new LoadingScreen(0,0,Llk.ScreenWidth,Llk.ScreenHeight));
			qingkong();
		}else if(eventID==BTN_PREV&&yidong==0)
		{
			// The BTN_PREV button sits at the left edge and slides the pages right. A press
			// during a turn is ignored, so the turn under way ends on a whole page.
			kongzhi=1;
		}else if(eventID==BTN_NEXT&&yidong==0)
		{
			kongzhi=2;
		}
	}
	/**
	 * Stops any turn in progress and drops the page and button references; called right after the
	 * switch to the LoadingScreen.
	 */
	public void qingkong(){
		yidong=0;
		kongzhi=0;
		bg1=null;
		bg2=null;
		bg3=null;
		bg4=null;
		bg5=null;
		btnnext=null;
		btnPrev=null;
		btn_back=null;
	}
}
