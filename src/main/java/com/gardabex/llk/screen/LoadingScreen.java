/*
 * Shows a loading picture, three dots and a randomly chosen tip while it builds the screen picked
 * by MainScreen.jixu: below 2 a GameScreen, 2 a HelpScreen, 3 a ShopScreen, 4 a MainScreen. Each
 * tick runs one loadFile step of that screen; once its load step reaches 100 the step is cleared,
 * the screen is passed to setScreen and every reference held here is dropped. The shop and main
 * paths also reset jixu to 0, and the main path settles the MainScreen sound flags before
 * switching.
 */
package com.gardabex.llk.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.llk.Llk;

import java.util.Random;

public class LoadingScreen extends Screen {

	boolean finish=false;
	GUIAnimation anima;
	GameScreen gameScreen;
	ShopScreen shopscreen;
	HelpScreen helpscreen;
	MainScreen mainscreen;
	GUILabel tishiimg;
	int kongzhi=0;
	/**
	 * Width and height of each tip image, indexed by the tip number suiji; its length of 8 limits
	 * the tips to tishi0 through tishi7.
	 */
	int[][] tishikuangao={{390,70},{446,70},{390,70},{400,128},{395,128},{363,70},{443,70},{300,70}};
	private Random ran=new Random();
	int suiji=-1;
	public LoadingScreen(int ax, int ay, int aw, int ah) {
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
			MainScreen.kaiguanyinyue(false);
		}
		Texture tLoadingRes=TextureCache.loadTexture("res/loading0.png");
		TextureRegion tLoading=new TextureRegion(tLoadingRes,0,0,122,56);
		// With the 122×56 region: x = (480-122)/2-45 = 134 and y = (800-56)/2+100 = 472.
		GUILabel loading=new GUILabel((480-tLoading.getRegionWidth())/2-45,(800-tLoading.getRegionHeight())/2+100,tLoading.getRegionWidth(),tLoading.getRegionHeight());
		loading.setBackground(tLoading);
		addObject(loading);
		
	    Texture tLoadingRes1=TextureCache.loadTexture("res/loading1.png");
		TextureRegion tLoading1=new TextureRegion(tLoadingRes1,7,8,14,14);
		// The dots sit at x 254, 284 and 314 and y 442, 30 below the loading picture; all three
		// get the same cached loading1 Texture, since TextureCache returns one object per path.
		GUILabel loading1=new GUILabel((480-tLoading.getRegionWidth())/2+75 ,(800-tLoading.getRegionHeight())/2-30+100,tLoading.getRegionWidth(),tLoading.getRegionHeight());
		loading1.setBackground(tLoading1);
		addObject(loading1);
		
		Texture tLoadingRes2=TextureCache.loadTexture("res/loading1.png");
		TextureRegion tLoading2=new TextureRegion(tLoadingRes2,7,8,14,14);
		GUILabel loading2=new GUILabel((480-tLoading.getRegionWidth())/2+105 ,(800-tLoading.getRegionHeight())/2-30+100,tLoading.getRegionWidth(),tLoading.getRegionHeight());
		loading2.setBackground(tLoading2);
		addObject(loading2);
		
		Texture tLoadingRes3=TextureCache.loadTexture("res/loading1.png");
		TextureRegion tLoading3=new TextureRegion(tLoadingRes3,7,8,14,14);
		GUILabel loading3=new GUILabel((480-tLoading.getRegionWidth())/2+135 ,(800-tLoading.getRegionHeight())/2-30+100,tLoading.getRegionWidth(),tLoading.getRegionHeight());
		loading3.setBackground(tLoading3);
		addObject(loading3);
	    
		//开个随机提示
		suiji=Math.abs(ran.nextInt()%tishikuangao.length);
		// suiji comes from nextInt()%8, which lies in -7..7, so Math.abs gives 0..7; for example
		// -13 % 8 = -5, giving tip 5.
		Texture ttishiRes=TextureCache.loadTexture("res/shuzi/tishi"+suiji+".png");
		// Example: suiji 3 cuts a 400×128 region, which is then centred at x = (480-400)/2 = 40.
		TextureRegion ttishiing=new TextureRegion(ttishiRes,0,0,tishikuangao[suiji][0],tishikuangao[suiji][1]);
		tishiimg=new GUILabel((480-ttishiing.getRegionWidth())/2,130,ttishiing.getRegionWidth(),ttishiing.getRegionHeight());
		tishiimg.setBackground(ttishiing);
		addObject(tishiimg);
		// A jixu above 4 builds no target here, and tick's switch then has no matching case.
		if(MainScreen.jixu<2){
			gameScreen=new GameScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight);
		}else if(MainScreen.jixu==2)
		{
			helpscreen=new HelpScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight);
		}else if(MainScreen.jixu==3)
		{
			shopscreen=new ShopScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight);
		}else if(MainScreen.jixu==4)
		{
			mainscreen=new MainScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight);
		}
		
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
			// Reads MainScreen.jixu again on every tick, so it must still hold the value init
			// used; cases 0 and 1 both load the GameScreen.
			switch(MainScreen.jixu)
		    {
			   case 0:
			   	gameScreen.loadFile();
			    if(gameScreen.getLoadStep()>=100)
			    {
			    	// Clearing the step lets that screen be loaded from step 0 again later; the
			    	// references are then set to null so this LoadingScreen holds none of the
			    	// screens.
			    	gameScreen.clearLoadStep();
			    	setScreen(gameScreen);
			    	tishiimg=null;
					suiji=-1;
					gameScreen=null;
					shopscreen=null;
					helpscreen=null;
					mainscreen=null;
			    }
			    	break;
			    case 1:
			    	gameScreen.loadFile();
				    if(gameScreen.getLoadStep()>=100)
				    {
				    	gameScreen.clearLoadStep();
				    	setScreen(gameScreen);
				    	tishiimg=null;
						suiji=-1;
						gameScreen=null;
						shopscreen=null;
						helpscreen=null;
						mainscreen=null;
				    }
			    	break;
			       case 2:
			    	 helpscreen.loadFile();
					 if(helpscreen.getLoadStep()>=100)
					 {
						 helpscreen.clearLoadStep();
						 setScreen(helpscreen);
						 tishiimg=null;
						 suiji=-1;
						 gameScreen=null;
						 shopscreen=null;
						 helpscreen=null;
						 mainscreen=null;
					 }
				   break; 
				   
			       case 3:
			    	 shopscreen.loadFile();
					 if(shopscreen.getLoadStep()>=100)
					 {
						shopscreen.clearLoadStep();
						setScreen(shopscreen);
						// Only the shop and main paths reset jixu to 0; the game and help paths
						// leave it unchanged.
						MainScreen.jixu=0;
						tishiimg=null;
						suiji=-1;
						gameScreen=null;
						shopscreen=null;
						helpscreen=null;
						mainscreen=null;
					 }
				   break;
			        case 4:
			          mainscreen.loadFile();
			          if(mainscreen.getLoadStep()>=100)
			          {
			        	  // Readyinyue runs before the check, so the check sees shifoukaiyinyue as
			        	  // it stands after that call; when it is still false, yinxiao, yinyue and
			        	  // shifoukaiyinyue are all set true and GameScreen.Seveyinyue and
			        	  // Seveyinyuekongzhi are called.
			        	  GameScreen.Readyinyue(); 
			        	  System.out.println("MainScreen.shifoukaiyinyue ========= "+MainScreen.shifoukaiyinyue);
			        	  if(MainScreen.shifoukaiyinyue==false)
							{
			        		    System.out.println("还进来了？");
			        		    MainScreen.yinxiao=true;
								MainScreen.yinyue=true;
								MainScreen.shifoukaiyinyue=true;
								GameScreen.Seveyinyue();
								GameScreen.Seveyinyuekongzhi();
							}
			         	  mainscreen.clearLoadStep();
			        	  setScreen(mainscreen);
			        	  MainScreen.jixu=0;
			        	  tishiimg=null;
			        	  suiji=-1;
			        	  gameScreen=null;
			        	  shopscreen=null;
			        	  helpscreen=null;
			        	  mainscreen=null;
			          }
			          
			        break;
		    }
	}

	/**
	 * Every input handler here returns false, so no key or touch is taken while loading.
	 */
	@Override
	public boolean keyDown(int keycode) {
		
		return false;
	}


	@Override
	public boolean keyTyped(char character) {
		
		return false;
	}


	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
