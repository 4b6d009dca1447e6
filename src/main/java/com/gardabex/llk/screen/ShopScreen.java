/*
 * Runs the in-game shop. Its widgets are built across several calls to loadFile, tracked by
 * iLoadStep, and this must finish before tick runs, because tick dereferences the labels and
 * buttons made there. Each frame, tick sets widget visibility from the static State: the main
 * menu, the item panel or the material panel. Event handles every button id. It switches panels,
 * counts pending item picks, and buys by deducting GameScreen.jinqian and raising GameScreen
 * counts or yimaiwupin entries. It also opens and closes the dialog labels, and leaves through a
 * LoadingScreen. Numbers are drawn as rows of digit labels kept in shu, one slot per value.
 */
package com.gardabex.llk.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUIButton;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.llk.Llk;
import com.gardabex.llk.Util;

public class ShopScreen extends Screen implements IGUIEventListener { 
	 /**
	  * Event ids handed to buttons through SetEvent and matched in Event. The State values
	  * GAME_MAIN, GAME_DAOJU and GAME_CAILIAO share this numbering, and BTN_CL fills the gap at 13
	  * to 17.
	  */
	 static final int  BTN_BACK=3,GAME_MAIN=0, GAME_DAOJU=1,GAME_CAILIAO=2,GAME_DJ=4,GAME_CL=5,GAME_SS=6,BTN_QX=7,
	BTN_GM=8,GAME_DJJS=9,GAME_DJXC=10,GAME_DJCP=11,BTN_QIANBACK=12,BTN_QIANOK=18;
	/**
	 * Event ids for the five material buttons. Index i here matches index i in btnCl, FmLabel,
	 * YmLabel and GameScreen.yimaiwupin.
	 */
	static final int[] BTN_CL={13,14,15,16,17};
   /**
    * Static, so the selected panel outlives this instance. tick reads it every frame, and only the
    * Event handlers change it.
    */
   public static int State = GAME_MAIN;  	
   /**
    * The last panel opened: 1 for items, 2 for materials, 0 after cancelling. BTN_QIANBACK uses it
    * to decide which buttons come back when a dialog closes.
    */
   byte pdfh=0;		
   GUILabel ClLabel,djLabel,tmbgLabel,bgd,bgzi;
   GUIButton btn_qd,btn_OK,btn_Qx,btn_back,btnJiashi,btnChongpai,btnXiaochu,
   btn_qianback,btnDaoju,btnCailiao,btnShousi;
   TextureRegion[] jq;
   /**
    * Seven digit slots for drawsimnumberImg. Slots 0 to 2 hold the pending counts, 3 the money,
    * and 4 to 6 the owned item counts. Each starts as an empty array, so the first removal loop
    * has nothing to remove.
    */
   GUILabel[][] shu=new GUILabel[7][0];
   /**
    * Pending purchase counts. Each press of its item button adds one, and they reset to 0 after a
    * purchase attempt or a cancel.
    */
   int jiashi=0,xiaochu=0,chongpai=0;
   GUILabel[]FmLabel=new GUILabel[5],YmLabel=new GUILabel[5];
   GUIButton[]btnCl=new GUIButton[5];
   GUILabel clhyx,clgmcg,clxzwp;
   /**
    * Progress of loadFile: steps 1 to 6 build widgets, and 100 means loading is finished.
    */
   private int iLoadStep = 0;
	public ShopScreen(int x, int y, int width, int height) {	
		super(x, y, width, height);
	}	
	@Override
	public void removed() {
		super.removed();
		clear();
	}
	
	
	@Override
	public void init(Llk core) {
		
		super.init(core);
		// Music is loaded and switched on only when MainScreen.yinyue is set. Both ways out of
		// this screen load sound/music.mp3 instead.
		if(MainScreen.yinyue){
			GAudio.getAudio().loadMusic("sound/music1.mp3");
			MainScreen.kaiguanyinyue(true);
		}
	}

	@Override
	public void render() {
		// The camera is updated before its combined matrix goes to the batch, so the frame is
		// drawn with the current view.
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		spriteBatch.enableBlending();
		super.paint(spriteBatch);
	}

	@Override
	public void tick() {		
		update(66);
		// Visibility is re-applied every frame from State, so whatever an Event handler shows or
		// hides can be overridden on the next tick. For example, btn_OK and btn_Qx are forced
		// hidden again while State is GAME_MAIN.
		switch(State){
		case GAME_MAIN:
			tmbgLabel.setVisable(false);
			djLabel.setVisable(false);
			ClLabel.setVisable(false);
			btn_OK.setVisable(false);
			btn_Qx.setVisable(false);
			btnJiashi.setVisable(false);
			btnChongpai.setVisable(false);
			btnXiaochu.setVisable(false);
			for(int i=0;i<FmLabel.length;i++){
				FmLabel[i].setVisable(false);
				YmLabel[i].setVisable(false);
				btnCl[i].setVisable(false);
			}
			btn_back.setVisable(true);
			btnDaoju.setVisable(true);	
			btnCailiao.setVisable(true);
			btnShousi.setVisable(true);
			break;
		case GAME_DAOJU:
			ClLabel.setVisable(false);
			btnDaoju.setVisable(false);
			btnCailiao.setVisable(false);
			btnShousi.setVisable(false);
			for(int i=0;i<FmLabel.length;i++){
				FmLabel[i].setVisable(false);
				YmLabel[i].setVisable(false);
				btnCl[i].setVisable(false);
			}
			// The six slots are removed and re-added on every tick, so they follow counts changed
			// elsewhere. Columns are at x 107, 245 and 383, with pending counts on row 287 and
			// owned counts on row 237.
			daojushuzi(jiashi,107,287,0,0);
			daojushuzi(xiaochu,245,287,1,0);
			daojushuzi(chongpai,383,287,2,0);
			daojushuzi(GameScreen.dj_jiashi,107,237,4,0);
			daojushuzi(GameScreen.dj_xiaochu,245,237,5,0);
			daojushuzi(GameScreen.dj_chongpai,383,237,6,0);
			// Hidden while the not-enough-money message shows, so they can't be pressed behind it.
			btnJiashi.setVisable(!bgzi.isVisable());
			btnChongpai.setVisable(!bgzi.isVisable());
			btnXiaochu.setVisable(!bgzi.isVisable());
			btn_back.setVisable(false);
			break;
		case GAME_CAILIAO:	
			djLabel.setVisable(false);	
			btnJiashi.setVisable(false);
			btnChongpai.setVisable(false);
			btnXiaochu.setVisable(false);
			btnDaoju.setVisable(false);
			btnCailiao.setVisable(false);
			btnShousi.setVisable(false);
			tmbgLabel.setVisable(true);
			ClLabel.setVisable(true);
			for(int i=0;i<FmLabel.length;i++){
				btnCl[i].setVisable(true);
				// For each material, yimaiwupin 0 shows the FmLabel cover and 2 shows YmLabel. 1
				// shows neither, and it is the only value the BTN_CL handlers will sell. Labels
				// shown here stay visible until State returns to GAME_MAIN.
				if(GameScreen.yimaiwupin[i]==0){
					FmLabel[i].setVisable(true);
				}else if(GameScreen.yimaiwupin[i]==2){
					YmLabel[i].setVisable(true);
				}
			}
			btn_Qx.setVisable(true);
			btn_back.setVisable(false);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds one group of widgets per call, chosen by iLoadStep. The counter starts at 0, which
	 * matches no branch, so the first call only advances it. Calls 2 to 7 run steps 1 to 6, and
	 * the eighth call moves the counter from 7 to 100.
	 */
	public void loadFile() {
		if(iLoadStep==1) {
			jq=loadTiles("res/shuzi/jq.png", 130, 13, 19);
			Texture tBgRes = TextureCache.loadTexture("res/shop/zhenzi.png");
			TextureRegion tBG = new TextureRegion(tBgRes, 0, 0, 480, 800);
			GUILabel bgLabel = new GUILabel(0, tBG.getRegionHeight(),
					tBG.getRegionWidth(), tBG.getRegionHeight());
			bgLabel.setBackground(tBG);
			addObject(bgLabel);
			Texture ttmBgRes = TextureCache.loadTexture("res/bj.png");
			TextureRegion ttmBG = new TextureRegion(ttmBgRes, 0, 0, 480, 800);
			tmbgLabel = new GUILabel(0, ttmBG.getRegionHeight(),
					ttmBG.getRegionWidth(), ttmBG.getRegionHeight());
			tmbgLabel.setBackground(ttmBG);
			tmbgLabel.setVisable(false);
			addObject(tmbgLabel);		
		}else if(iLoadStep==2) {		
			Texture tdjRes = TextureCache.loadTexture("res/shop/daoju.png");
			TextureRegion tdj= new TextureRegion(tdjRes, 0, 0, 405, 381);
			djLabel = new GUILabel(43, 570, tdj.getRegionWidth(),
					tdj.getRegionHeight());
			djLabel.setBackground(tdj);
			djLabel.setVisable(false);
			addObject(djLabel);
			Texture tClRes = TextureCache.loadTexture("res/shop/cailiao.png");
			TextureRegion tCl= new TextureRegion(tClRes, 0, 0, 408, 500);
			ClLabel = new GUILabel(43, 683, tCl.getRegionWidth(),
					tCl.getRegionHeight());
			ClLabel.setBackground(tCl);
			ClLabel.setVisable(false);
			addObject(ClLabel);	
		}else if(iLoadStep==3) {		
			Texture tFmRes = TextureCache.loadTexture("res/shop/feimai.png");
			TextureRegion tFm= new TextureRegion(tFmRes, 0, 0, 140, 153);
			// The first three covers sit on row 507 at x 42, 177 and 312. The last two sit on row
			// 337 at x 110 and 246.
			for(int i=0;i<5;i++){
				if(i<3){
					FmLabel[i] = new GUILabel(i*135+42, 507, tFm.getRegionWidth(),
							tFm.getRegionHeight());
					FmLabel[i].setBackground(tFm);
					FmLabel[i].setVisable(false);
					addObject(FmLabel[i]);
				}else{
					FmLabel[i] = new GUILabel((i-3)*136+110, 337, tFm.getRegionWidth(),
							tFm.getRegionHeight());
					FmLabel[i].setBackground(tFm);
					FmLabel[i].setVisable(false);
					addObject(FmLabel[i]);
				}	
			}
			Texture tYmRes = TextureCache.loadTexture("res/shop/yimai.png");
			TextureRegion tYm= new TextureRegion(tYmRes, 0, 0, 140, 153);
			for(int i=0;i<5;i++){
				if(i<3){
					YmLabel[i] = new GUILabel(i*135+42, 507, tYm.getRegionWidth(),
							tYm.getRegionHeight());
					YmLabel[i].setBackground(tYm);
					YmLabel[i].setVisable(false);
					addObject(YmLabel[i]);
				}else{
					YmLabel[i] = new GUILabel((i-3)*136+110, 337, tYm.getRegionWidth(),
							tYm.getRegionHeight());
					YmLabel[i].setBackground(tYm);
					YmLabel[i].setVisable(false);
					addObject(YmLabel[i]);
				}	
			}
			// The material buttons have no image. They are hit areas laid over the same rectangles
			// as the Fm and Ym labels, sized from the yimai region at 140 by 153.
			for(int i=0;i<btnCl.length;i++){
				if(i<3){
					btnCl[i] = new GUIButton(i*135+42, 507, tYm.getRegionWidth(),
							tYm.getRegionHeight());
					btnCl[i].SetEvent(BTN_CL[i]);
					btnCl[i].SetEventListener(this);
					btnCl[i].setVisable(false);
					addObject(btnCl[i]);
				}else{
					btnCl[i] = new GUIButton((i-3)*136+110, 337, tYm.getRegionWidth(),
							tYm.getRegionHeight());
					btnCl[i].SetEvent(BTN_CL[i]);
					btnCl[i].SetEventListener(this);
					btnCl[i].setVisable(false);
					addObject(btnCl[i]);
				}	
			}
		}else if(iLoadStep==4) {		
			// Each button's rectangle is 50 pixels wider and taller than the first region split
			// from its image, so 70 by 38 gives 120 by 88. The first two split regions go to
			// setImage.
			TextureRegion[][] tOK = Util.split("res/shop/goumai.png", 70, 38);
			btn_OK = new GUIButton(15,77,tOK[0][0].getRegionWidth()+50,
					tOK[0][0].getRegionHeight()+50);
			btn_OK.setImage(tOK[0][0], tOK[1][0], null);
			btn_OK.SetEvent(BTN_GM);
			btn_OK.SetEventListener(this);
			btn_OK.setVisable(false);
			addObject(btn_OK);
			TextureRegion[][] tQx = Util.split("res/shop/quxiao.png", 72, 37);
			btn_Qx = new GUIButton(337,77,tQx[0][0].getRegionWidth()+50,
					tQx[0][0].getRegionHeight()+50);
			btn_Qx.setImage(tQx[0][0], tQx[1][0], null);
			btn_Qx.SetEvent(BTN_QX);
			btn_Qx.SetEventListener(this);
			btn_Qx.setVisable(false);
			addObject(btn_Qx);
			TextureRegion[][] tBack = Util.split("res/btn_back.png", 64, 32);
			btn_back = new GUIButton(355,95,tBack[0][0].getRegionWidth()+50,
					tBack[0][0].getRegionHeight()+50);
			btn_back.setImage(tBack[0][0], tBack[1][0], null);
			btn_back.SetEvent(BTN_BACK);
			btn_back.SetEventListener(this);
			btn_back.setVisable(false);
			addObject(btn_back);		
		}else if(iLoadStep==5) {	
			// These six buttons get no setImage call, so they are hit areas with no image of their
			// own.
			btnDaoju= new GUIButton(255,724,122,122);
			btnDaoju.SetEvent(GAME_DJ);
			btnDaoju.SetEventListener(this);
			btnDaoju.setVisable(false);
			addObject(btnDaoju);
			btnCailiao= new GUIButton(65,594,120,135);
			btnCailiao.SetEvent(GAME_CL);
			btnCailiao.SetEventListener(this);
			btnCailiao.setVisable(false);
			addObject(btnCailiao);
			btnShousi= new GUIButton(120,382,120,140);
			btnShousi.SetEvent(GAME_SS);
			btnShousi.SetEventListener(this);
			btnShousi.setVisable(false);
			addObject(btnShousi);
			
			btnJiashi= new GUIButton(44,392,133,151);
			btnJiashi.SetEvent(GAME_DJJS);
			btnJiashi.SetEventListener(this);
			btnJiashi.setVisable(false);
			addObject(btnJiashi);
			btnXiaochu= new GUIButton(180,392,133,151);
			btnXiaochu.SetEvent(GAME_DJXC);
			btnXiaochu.SetEventListener(this);
			btnXiaochu.setVisable(false);
			addObject(btnXiaochu);
			btnChongpai= new GUIButton(317,392,133,151);
			btnChongpai.SetEvent(GAME_DJCP);
			btnChongpai.SetEventListener(this);
			btnChongpai.setVisable(false);
			addObject(btnChongpai);
			
		}else if(iLoadStep==6) {	
			//对话框背景
			Texture szRes = TextureCache.loadTexture("res/pop_teach.png");
		    TextureRegion szRw = new TextureRegion(szRes, 0, 0, 428, 248); 	
		    // The dialog is centred horizontally at x = (480-428)/2 = 26. Its y works out to
		    // (800-248)/2+248+15 = 539.
		    bgd = new GUILabel((480-szRw.getRegionWidth())/2,
		    		(800-szRw.getRegionHeight())/2+szRw.getRegionHeight()+15,szRw.getRegionWidth(), 
		    		szRw.getRegionHeight());
			 bgd.setBackground(szRw);
			 bgd.setVisable(false);
			 addObject(bgd);
			 //字
			 Texture ziRes = TextureCache.loadTexture("res/jinqianbuzu.png");
			 TextureRegion ziRw = new TextureRegion(ziRes, 0, 0, 162, 40); 	
			 bgzi = new GUILabel((480-ziRw.getRegionWidth())/2,
			    		(800-ziRw.getRegionHeight())/2+ziRw.getRegionHeight()+80+15,ziRw.getRegionWidth(), 
			    		ziRw.getRegionHeight());
			 bgzi.setBackground(ziRw);
			 bgzi.setVisable(false);
			 addObject(bgzi);			 
			 //购买提示框完成按钮
		    	TextureRegion[][] qianBack= Util.split("res/btn_back.png", 64, 32);
		    	btn_qianback= new GUIButton(325,360,qianBack[0][0].getRegionWidth()+50,
		    			qianBack[0][0].getRegionHeight()+50);
				btn_qianback.setImage(qianBack[0][0], qianBack[1][0], null);
				btn_qianback.SetEvent(BTN_QIANBACK);
				btn_qianback.SetEventListener(this);
				btn_qianback.setVisable(false);
				addObject(btn_qianback);
				//现有金钱
				Texture zixianyoujinqian = TextureCache.loadTexture("res/xianyoujinqian.png");
				TextureRegion xianyoujinqianRw = new TextureRegion(zixianyoujinqian, 0, 0, 116, 27);
				GUILabel xianyoujinqianzi = new GUILabel((480-xianyoujinqianRw.getRegionWidth())/2-60, 763,
						xianyoujinqianRw.getRegionWidth(), xianyoujinqianRw.getRegionHeight());
				xianyoujinqianzi.setBackground(xianyoujinqianRw);
				addObject(xianyoujinqianzi);	
				// The money is first drawn here, in slot 3 at (244,759). It sits beside the
				// caption, whose x is (480-116)/2-60 = 122.
				daojushuzi(GameScreen.jinqian,244,759,3,0);		
				//回游戏提示框
		    	Texture thyx = TextureCache.loadTexture("res/shop/huiyouxi.png");
		    	TextureRegion tClhyx= new TextureRegion(thyx, 0, 0, 349, 33);
		    	clhyx = new GUILabel((480-tClhyx.getRegionWidth())/2,
		    			(800-tClhyx.getRegionHeight())/2+tClhyx.getRegionHeight()+90, tClhyx.getRegionWidth(),
		    			tClhyx.getRegionHeight());
		    	clhyx.setBackground(tClhyx);
		    	clhyx.setVisable(false);
		    	addObject(clhyx);
		    	TextureRegion[][] tok = Util.split("res/btn_ok.png", 64, 32);
		    	btn_qd= new GUIButton(85,360,tok[0][0].getRegionWidth()+50,
		    			tok[0][0].getRegionHeight()+50);
		    	btn_qd.setImage(tok[0][0], tok[1][0], null);
		    	btn_qd.SetEvent(BTN_QIANOK);
		    	btn_qd.SetEventListener(this);
		    	btn_qd.setVisable(false);
		    	addObject(btn_qd);
		    	//购买成功提示			
				Texture tgmcg = TextureCache.loadTexture("res/shop/goumaichenggong.png");
				TextureRegion tClgmcg = new TextureRegion(tgmcg, 0, 0, 193, 54);
				clgmcg = new GUILabel((480-tClgmcg.getRegionWidth())/2,
						((800-tClgmcg.getRegionHeight())/2+tClgmcg.getRegionHeight()+90), tClgmcg.getRegionWidth(),
						tClgmcg.getRegionHeight());
				clgmcg.setBackground(tClgmcg);
				clgmcg.setVisable(false);
				addObject(clgmcg);
				//请选择物品
				Texture txzwp = TextureCache.loadTexture("res/shop/xuanzewupin.png");
				TextureRegion tClxzwp = new TextureRegion(txzwp, 0, 0, 315, 48);
				clxzwp = new GUILabel((480-tClxzwp.getRegionWidth())/2,
						((800-tClxzwp.getRegionHeight())/2+tClxzwp.getRegionHeight()+90), tClxzwp.getRegionWidth(),
						tClxzwp.getRegionHeight());
				clxzwp.setBackground(tClxzwp);
				clxzwp.setVisable(false);
				addObject(clxzwp);
		}
		// After step 6 the counter reads 7. The next call matches no branch and sets 100, and
		// calls after that do nothing.
		if(iLoadStep < 100) {
			if(iLoadStep >6) {
				iLoadStep = 100;
			} else{
				iLoadStep++;
			}
		}		
	} 
	public int getLoadStep() {
		return iLoadStep;
	}
	public void clearLoadStep() {
		iLoadStep = 0;
	}
	@Override
	public void Event(AGUIEventObject object, int eventID, String data) {		
		// Sets MainScreen.jixu to 4 before switching to LoadingScreen. qingkong runs last and
		// nulls every widget field, so this instance must not tick or handle events afterwards.
		if (eventID == BTN_BACK) {
			MainScreen.kaiguanyinyue(false);
			GAudio.getAudio().loadMusic("sound/music.mp3");
			MainScreen.jixu=4;
			setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
			qingkong();
		}else if(eventID==GAME_DJ){
			State = GAME_DAOJU;
			pdfh=1;
			// Shown only here. tick for GAME_DAOJU never touches these four, so they stay up until
			// a dialog or a cancel hides them.
			tmbgLabel.setVisable(true);
			djLabel.setVisable(true);
			btn_OK.setVisable(true);
			btn_Qx.setVisable(true);
		}else if(eventID==GAME_CL){
			// Nothing is shown here. On the next frame, tick for GAME_CAILIAO shows the panel, the
			// five material buttons and btn_Qx.
			State = GAME_CAILIAO;
			pdfh=2;
		}else if(eventID==GAME_SS){
			// Opens the dialog with btn_qd, which fires BTN_QIANOK and leaves the screen, and
			// btn_qianback, which fires BTN_QIANBACK and closes the dialog. State stays GAME_MAIN.
			bgd.setVisable(true);
			clhyx.setVisable(true);
			btn_qd.setVisable(true);
			btn_qianback.setVisable(true);
		}else if(eventID==BTN_QX){
			pdfh=0;
			if(State==GAME_DAOJU){
				// Cancelling the item panel clears all six count slots and drops the pending picks
				// without charging. Slots 4 to 6 are not redrawn afterwards, because tick in
				// GAME_MAIN doesn't draw them.
				daojushuzi(jiashi,0,0,0,1);
				daojushuzi(xiaochu,0,0,1,1);
				daojushuzi(chongpai,0,0,2,1);
				daojushuzi(GameScreen.dj_jiashi,0,0,4,1);
				daojushuzi(GameScreen.dj_xiaochu,0,0,5,1);
				daojushuzi(GameScreen.dj_chongpai,0,0,6,1);
				jiashi=0;xiaochu=0;chongpai=0;
			}else if(State==GAME_CAILIAO){
				// Material purchases change GameScreen values at once, so leaving the material
				// panel writes them through GameScreen.seve.
				GameScreen.seve();
			}
			daojushuzi(GameScreen.jinqian,244,759,3,0);
			State = GAME_MAIN;
		}else if(eventID==BTN_GM){
			if(State==GAME_DAOJU){
				int price;
				// Every item costs 500, so 2 jiashi and 1 xiaochu give a price of 1500.
				price=(jiashi+chongpai+xiaochu)*500;
				if(GameScreen.jinqian>=price){
					// Owned counts are clamped at 99, but the full price is still charged. Owning
					// 98 and buying 3 leaves 99 and costs 1500.
					if(GameScreen.dj_jiashi+jiashi>99){
						GameScreen.dj_jiashi=99;
					}else{
						GameScreen.dj_jiashi +=jiashi;
					}
					if(GameScreen.dj_xiaochu+xiaochu>99){
						GameScreen.dj_xiaochu=99;
					}else{
						GameScreen.dj_xiaochu +=xiaochu;
					}
					if(GameScreen.dj_chongpai+chongpai>99){
						GameScreen.dj_chongpai=99;
					}else{
						GameScreen.dj_chongpai +=chongpai;
					}
					GameScreen.jinqian=GameScreen.jinqian-price;
					bgd.setVisable(true);
					// A price of 0 means nothing was picked, so clxzwp shows instead of clgmcg.
					// The zero charge leaves the money unchanged.
					if(price>0){
						clgmcg.setVisable(true);
					}else{
						clxzwp.setVisable(true);
					}			
					btn_qianback.setVisable(true);
					btn_OK.setVisable(false);
					btn_Qx.setVisable(false);
				}else{
					// Not enough money: no count or money changes. The buy, cancel and item
					// buttons are hidden, leaving btn_qianback as the way out.
					btn_OK.setVisable(false);
					btn_Qx.setVisable(false);
					btnJiashi.setVisable(false);
					btnChongpai.setVisable(false);
					btnXiaochu.setVisable(false);
					bgzi.setVisable(true);
					bgd.setVisable(true);
					btn_qianback.setVisable(true);
				}
				// Whether or not the purchase went through, the pending counts reset and their
				// digits are removed. Slots 4 to 6 are redrawn with the new owned counts on the
				// next tick.
				daojushuzi(jiashi,0,0,0,1);
				daojushuzi(xiaochu,0,0,1,1);
				daojushuzi(chongpai,0,0,2,1);
				daojushuzi(GameScreen.dj_jiashi,0,0,4,1);
				daojushuzi(GameScreen.dj_xiaochu,0,0,5,1);
				daojushuzi(GameScreen.dj_chongpai,0,0,6,1);
				jiashi=0;xiaochu=0;chongpai=0;
			}else if(State==GAME_CAILIAO){
				for(int i=0;i<btnCl.length;i++){
					btnCl[i].setVisable(true);
				}
			}
			daojushuzi(GameScreen.jinqian,244,759,3,0);
			// GameScreen.seve runs after every BTN_GM press, in either panel and whether or not
			// money was enough.
			GameScreen.seve();
		}else if(eventID==GAME_DJJS){
			// Pending counts have no upper bound here, and each press adds 500 to the price BTN_GM
			// will charge.
			jiashi = jiashi+1;
			daojushuzi(jiashi,107,287,0,0);
		}else if(eventID==GAME_DJXC){
			xiaochu = xiaochu+1;
			daojushuzi(xiaochu,245,287,1,0);
		}else if(eventID==GAME_DJCP){
			chongpai = chongpai+1;
			daojushuzi(chongpai,383,287,2,0);
		}else if(eventID==BTN_QIANBACK){
			// Closing hides every dialog part, whichever one was open.
			bgzi.setVisable(false);
			bgd.setVisable(false);
			bgd.setVisable(false);
			clgmcg.setVisable(false);
			clxzwp.setVisable(false);
			clhyx.setVisable(false);
			btn_qd.setVisable(false);
			btn_qianback.setVisable(false);
			// pdfh 2 restores only btn_Qx because materials are bought through btnCl. With pdfh 0,
			// tick hides the buttons shown here again while State is GAME_MAIN. In GAME_DAOJU the
			// item buttons return on the next tick, once bgzi is hidden.
			if(pdfh==1){
				btn_OK.setVisable(true);
				btn_Qx.setVisable(true);
			}else if(pdfh==2){
				btn_Qx.setVisable(true);
			}else{
				btn_OK.setVisable(true);
				btn_Qx.setVisable(true);
			}		
		}else if(eventID==BTN_QIANOK){
			clhyx.setVisable(false);
			btn_qd.setVisable(false);
			btn_qianback.setVisable(false);
			 MainScreen.kaiguanyinyue(false);
			 // Unlike BTN_BACK, qingkong runs before setScreen here, and jixu is set to 1 rather
			 // than 4.
			 qingkong();
			 GAudio.getAudio().loadMusic("sound/music.mp3");
			 MainScreen.jixu=1;
			 setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
		}else if(eventID==BTN_CL[0]){
			// Material 0 costs 500. It sells only when its status is 1 and then sets it to 2, so a
			// second press does nothing. For example, 1200 money leaves 700.
			if(GameScreen.yimaiwupin[0]==1){
				if(GameScreen.jinqian>=500){
					GameScreen.jinqian=GameScreen.jinqian-500;
					GameScreen.yimaiwupin[0]=2;
					daojushuzi(GameScreen.jinqian,244,759,3,0);
					bgd.setVisable(true);
					clgmcg.setVisable(true);			
					btn_qianback.setVisable(true);
				}else{
					btn_OK.setVisable(false);
					btn_Qx.setVisable(false);
					btnJiashi.setVisable(false);
					btnChongpai.setVisable(false);
					btnXiaochu.setVisable(false);
					bgzi.setVisable(true);
					bgd.setVisable(true);
					btn_qianback.setVisable(true);
				}
			}
		}else if(eventID==BTN_CL[1]){
			// Same flow as material 0 at a price of 800. This handler doesn't call
			// GameScreen.seve; leaving through BTN_QX does.
			if(GameScreen.yimaiwupin[1]==1){
				if(GameScreen.jinqian>=800){
					GameScreen.jinqian=GameScreen.jinqian-800;
					GameScreen.yimaiwupin[1]=2;
					daojushuzi(GameScreen.jinqian,244,759,3,0);
					bgd.setVisable(true);
					clgmcg.setVisable(true);			
					btn_qianback.setVisable(true);
				}else{
					btn_OK.setVisable(false);
					btn_Qx.setVisable(false);
					btnJiashi.setVisable(false);
					btnChongpai.setVisable(false);
					btnXiaochu.setVisable(false);
					bgzi.setVisable(true);
					bgd.setVisable(true);
					btn_qianback.setVisable(true);
				}
			}
		}else if(eventID==BTN_CL[2]){
			// Same flow at a price of 1500.
			if(GameScreen.yimaiwupin[2]==1){
				if(GameScreen.jinqian>=1500){
					GameScreen.jinqian=GameScreen.jinqian-1500;
					GameScreen.yimaiwupin[2]=2;
					daojushuzi(GameScreen.jinqian,244,759,3,0);
					bgd.setVisable(true);
					clgmcg.setVisable(true);				
					btn_qianback.setVisable(true);
				}else{
					btn_OK.setVisable(false);
					btn_Qx.setVisable(false);
					btnJiashi.setVisable(false);
					btnChongpai.setVisable(false);
					btnXiaochu.setVisable(false);
					bgzi.setVisable(true);
					bgd.setVisable(true);
					btn_qianback.setVisable(true);
				}
			}
		}else if(eventID==BTN_CL[3]){
			// Same flow at a price of 2000.
			if(GameScreen.yimaiwupin[3]==1){
				if(GameScreen.jinqian>=2000){
					GameScreen.jinqian=GameScreen.jinqian-2000;
					GameScreen.yimaiwupin[3]=2;
					daojushuzi(GameScreen.jinqian,244,759,3,0);
					bgd.setVisable(true);
					clgmcg.setVisable(true);			
					btn_qianback.setVisable(true);
				}else{
					btn_OK.setVisable(false);
					btn_Qx.setVisable(false);
					btnJiashi.setVisable(false);
					btnChongpai.setVisable(false);
					btnXiaochu.setVisable(false);
					bgzi.setVisable(true);
					bgd.setVisable(true);
					btn_qianback.setVisable(true);
				}
			}
		}else if(eventID==BTN_CL[4]){
			// Same flow at a price of 3000. With 2500 money this takes the not-enough-money branch
			// and nothing changes.
			if(GameScreen.yimaiwupin[4]==1){
				if(GameScreen.jinqian>=3000){
					GameScreen.jinqian=GameScreen.jinqian-3000;
					GameScreen.yimaiwupin[4]=2;
					daojushuzi(GameScreen.jinqian,244,759,3,0);
					bgd.setVisable(true);
					clgmcg.setVisable(true);			
					btn_qianback.setVisable(true);
				}else{
					btn_OK.setVisable(false);
					btn_Qx.setVisable(false);
					btnJiashi.setVisable(false);
					btnChongpai.setVisable(false);
					btnXiaochu.setVisable(false);
					bgzi.setVisable(true);
					bgd.setVisable(true);
					btn_qianback.setVisable(true);
				}
			}
		}
	}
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
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// unproject maps screen pixels into the GUI camera's world coordinates, so touches line up
		// with the widget positions set in loadFile. The result is truncated to int.
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		return touchPressed((int) touchPoint.x, (int) touchPoint.y);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		return touchReleased((int) touchPoint.x, (int) touchPoint.y);
	}
	/**
	 * leixing picks the shu slot, 0 to 6. shanchuleixing 0 draws the number, and any other value
	 * leaves the slot empty.
	 */
	public void daojushuzi(int shuzi,int x,int y,int leixing,int shanchuleixing) {
		drawsimnumberImg(shuzi+"", x, y, 13, jq,leixing,shanchuleixing);
	}
	/**
	 * Cuts a single row into tiles of imgw by imgh, with the count rounded down. For jq.png,
	 * 130/13 gives 10 tiles, and tile i starts at x = 13*i, so the index equals the digit.
	 */
	public TextureRegion[] loadTiles(String name,int tupianw,int imgw,int imgh) {
		Texture sheet = TextureCache.loadTexture(name);
		int count = tupianw / imgw;
		TextureRegion[] regions = new TextureRegion[count];
        for(int i=0;i<count;i++){
            regions[i] = new TextureRegion(sheet, i * imgw, 0, imgw, imgh); 
        }
		return regions;
	}
	/**
	 * Always removes the slot's previous labels first, then makes a fresh array sized to the
	 * string. Redrawing a slot therefore never stacks digits, even when the new number is shorter.
	 */
	public   void drawsimnumberImg(String shuzi, int x, int y, int w,  TextureRegion[] shuzu,int leixing,int shanchuleixing) { 
		int len = shuzi.length();
		if(shu[leixing]!=null){
			for(int i=0;i<shu[leixing].length;i++){
				if(shu[leixing][i]!=null){
					removeObject(shu[leixing][i]);
				}
			}
			 shu[leixing]=null;
		}
		if(shu[leixing]==null){
			shu[leixing]=new GUILabel[len];
		}
		for (int n = 0; n < len; n++) { 
			int rc = shuzi.charAt(n);
			// Codes 48 to 57 are '0' to '9'. Other characters, such as '-', get no label and leave
			// a null entry in the slot.
			if (rc >= 48 && rc <= 57) {
				if(shanchuleixing==0){
					// Digits step w to the right: "120" drawn at x 107 with w 13 lands at 107, 120
					// and 133.
					shu[leixing][n]=new GUILabel(w*n+x, y, shuzu[rc - 48].getRegionWidth(), shuzu[rc - 48].getRegionHeight());	
					shu[leixing][n].setBackground(shuzu[rc - 48]);
					addObject(shu[leixing][n]);
				}else{
					// By this point the loop above has already removed the slot's old labels and
					// no new ones are added, so the slot ends empty.
					removeObject(shu[leixing][n]);
				}
			}
		}
	}
	/**
	 * Drops every widget and digit-array reference, resets the pending counts, then requests a
	 * collection with System.gc(). State and the GameScreen values are left unchanged.
	 */
	public void qingkong(){
		shu=null;
		jq=null;
		jiashi=0;xiaochu=0;chongpai=0;
		 djLabel=null;
		   ClLabel=null;
		   FmLabel=null;
		   YmLabel=null;
		   tmbgLabel=null;
		   bgd=null;
		   bgzi=null;
		   btn_OK=null;
		   btn_Qx=null;
		   btn_back=null;
		   btn_qianback=null;
		   btnDaoju=null;
		   btnCailiao=null;
		   btnShousi=null;
		   btnJiashi=null;
		   btnXiaochu=null;
		   btnChongpai=null;
		   clgmcg=null;
		   clxzwp=null;
		   clhyx=null;
		   btn_qd=null;
		   btnCl=null;
		System.gc();
	}
	
}
