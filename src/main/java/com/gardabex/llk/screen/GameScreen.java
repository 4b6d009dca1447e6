/*
 * Runs one play session on a square board of animated tiles. loadFile loads textures, meshes and
 * labels and builds the first board through tongguanhou and jiazai; after that, tick advances
 * timers, tutorials, stage changes and the win or fail panels, render flies pairs of tiles away,
 * removes them and draws, and touchDown turns touches into pause, menu, item and board actions.
 * Board contents live in LlkJudgeEliminate.map, and each cell has a GUIAnimation in tileAnima at
 * the row-major index row * width + col. A level has three stages, counted by jieduan and drawn
 * with the mesh set that ms selects; clearing the third stage pays coins, raises level and saves
 * progress with seve. Public static flags such as xiaochu, xiaochule, daojutishi and IDlinshi are
 * only read and cleared inside this class, so whatever sets them drives the pair animation and the
 * item popups.
 */
package com.gardabex.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUIButton;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.GUIPop;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.llk.Llk;
import com.gardabex.llk.Util;
import com.gardabex.llk.entity.LlkJudgeEliminate;

import java.util.Random;

/**
 * Screen that owns every sprite, label and counter of the board. It registers itself as the
 * listener of its two buttons, but Event is empty, so every tap, buttons included, is resolved by
 * coordinate checks in touchDown.
 */
public class GameScreen extends Screen implements IGUIEventListener{
		/**
		 * Value of state while a board is being played; tick and touchDown do all board work only
		 * in this case, and qingkong resets state to it.
		 */
		static final int GAME_START=0x00;
		
		public final static boolean xio=false;
		/**
		 * Set true just before llkj.autoFire() when the eliminate item is spent; this class never
		 * reads or clears it.
		 */
		public static boolean xiaochudaoj = false; 
		//关卡变量
		public static int state=GAME_START;
		/**
		 * Opened once when the class loads. seve and the other write helpers put values and then
		 * flush, and the readers use the libGDX getters without defaults, so a key that was never
		 * written reads as 0 or false.
		 */
		public static Preferences preferences =Gdx.app.getPreferences("rms.prefs");//-----------------------------------获取配置文件
		/**
		 * Item to grant: 1 adds a time item, 2 an eliminate item and 3 a reshuffle item, each
		 * capped at 99 by tick; tick shows the matching popup, and touchDown sets this back to 0
		 * when the popup is dismissed.
		 */
		public static byte daojutishi=0;//------------------------------------------------------------------------获得的道具提示
		/**
		 * Stage within the current level, 0 to 2. tongguanhou maps it to ms 1, 2 and 0, and
		 * clearing a board in stage 2 wins the level and resets it to 0.
		 */
		public static int jieduan = 0;//-------------------------------------------------------------------------阶段
		/**
		 * Passed to huadandutu whenever animaxiaochu reaches frame 12; the value 0 makes
		 * huadandutu only remove the preview, and tick and qingkong reset it to 0.
		 */
		public static int linshidejilu = 0;//--------------------------------------------------------------------临时记录
		/**
		 * Index of the next tutorial panel. tick shows jiaoxuerongqi at this index when the level
		 * and ms pair listed there match, any value above 7 shows panel 8, and each dismissal in
		 * touchDown adds one; seve and Read persist it.
		 */
		public static int jiaoxueguanka = 0;//-------------------------------------------------------------------教学关卡
		public static int[] tukuaiID = new int [18];//-----------------------------------------------------------图块的ID记录，只是暂时只放18个
		/**
		 * ms picks the mesh set for new tiles in load (1 uses ActionFile1, 2 uses ActionFile2, 0
		 * uses ActionFile3). level is zero-based; levels up to 14 play on a 6 by 6 board and
		 * higher levels on 8 by 8, and rq shows level + 1.
		 */
		public static int ms=1,level=0;//ms判断是什么模式
		/**
		 * Coins. tick adds each level reward and clamps the total at 99999, seve and Read persist
		 * it, and qingkong restores 200.
		 */
		public static int jinqian=200;//----------------------------------------------------------------------金钱
		/**
		 * Running score, raised by the same reward as jinqian; once it reaches 99999999, tick pins
		 * it there and adds one to panduanshangchuan on each further win.
		 */
		public static int paihangshuju=0;//--------------------------------------------------------------------排行榜数据
		public static int panduanshangchuan=0;
		public static int panduanchuan = 0;
		/**
		 * Pair count shown by ds(). tongguanhou sets 18 for a 6 by 6 board and 32 for an 8 by 8
		 * board, half of the 36 or 64 cells.
		 */
		public static int duishu = 0;//-------------------------------------------------------------------------对数
		//-------------------------------------------------------------------------------------------------------------道具起始数量
		public static int dj_jiashi = 1;//-----------------------------------------------------------------------加时道具
		public static int dj_xiaochu = 1;//---------------------------------------------------------------------消除道具
		public static int dj_chongpai = 1;//--------------------------------------------------------------------重排道具
		/**
		 * One slot per fifth level, indexed level / 5 - 1, so level 5 uses slot 0 and level 25
		 * uses slot 4. tick turns 0 into 1 when a win reaches that level. Any value other than 2
		 * makes the win screen show sbqushangdian for that slot and makes a continued game resume
		 * one level earlier.
		 */
		public static int[] yimaiwupin = new int [5]; //---------------------------------------------------------购买过的物品
		/**
		 * While true, render moves the pairs in IDlinshi toward (iTX, iTY) and removes them;
		 * render clears it once no slot is active.
		 */
		public static boolean xiaochu = false;//----------------------------------------------------------------判断是否消除两个图块------------------------------------------
		/**
		 * While true, render calls delobject once per frame, and delobject clears it, so each time
		 * it is set produces exactly one combo step.
		 */
		public static boolean xiaochule = false; 
		//储存ID
		 public static int ID1=0;//-----------------------------------------------------------------------------储存ID1
		 public static int ID2=0;//-----------------------------------------------------------------------------储存ID2
		 /**
		  * Ten pair slots, each holding the first tile index, the second tile index and an active
		  * flag of 1. render clears a slot to all zeros when both of its tiles reach the target
		  * corner.
		  */
		 public static int[][] IDlinshi = new int [10][3];//-----------------------------------------------------储存ID临时
		/**
		 * Ticks counted before the countdown starts on a continued game. loadFile sets it to 30
		 * for any level above 0, so tick starts the countdown on its first pass without waiting.
		 */
		int donghua_time=0;
		/**
		 * Guards donghua321 so that anima321 is added to the screen only once; tick clears it when
		 * the countdown reaches frame 30.
		 */
		boolean donghua=false;
		/**
		 * When false, touchDown returns at once and ignores the touch; donghua321, a cleared board
		 * and huatubiao(1) turn it off.
		 */
		boolean anjian=true;//-----------------------------------------------------------------------------按键是否可以点击----------------------------------------------------------------------
		
		/**
		 * One tile animation per board cell at index row * width + col. It is static so that
		 * state() can reach it, and jiazai allocates a fresh array for every board.
		 */
		public static GUIAnimation[] tileAnima;
		 GUIAnimation animashuihua;
		/**
		 * Further values of state; GAME_BTNFH and GAME_JIKXU are the event ids given to btn_fh and
		 * bun_jx.
		 */
		static final int 
		GAME_CAIDAN=0x03,//------------------------------------------------------------------------------------菜谱
		GAME_PAUSE=0x04,//-------------------------------------------------------------------------------------暂停
		GAME_FAIL=0x01,//--------------------------------------------------------------------------------------失败
		GAME_WIN=0x02,//---------------------------------------------------------------------------------------胜利
		GAME_BTNFH=0x11,//-------------------------------------------------------------------------------------返回键
		GAME_JIKXU=0x12;
		 /**
		  * btn_fh and bun_jx are built in loadFile and added only on the win or fail panel, where
		  * touchDown tests their rectangles directly; the other four are only set to null, by
		  * qingkong.
		  */
		 GUIButton btnStart,btnHelp,btnSetting,btnExit,btn_fh,bun_jx;
		 LlkJudgeEliminate llkj;
		 int tX ;
		 //-----------------------------------------------------------------------------------------------------图片变量
		 TextureRegion[]tianshu,jq,ds;
		 GUILabel qdLabel,slLabel,sbLabel,zant,sbbukuai,qingdanwenziduixiang;
		 GSpriteObject selSprite;
		 GUIAnimation selAnima,anima321,animacp,animajs,animaxc,animaxiaochu,xiaochuAnima;
		 GUILabel bgLabel,bgLabel1,bgLabel2,bgLabel1_1,bgLabel1_2,bgLabel_1,bgLabel_2;//-----------------------------------------------------------------背景
		 GUIPop exitPop;
		 GMesh mesh;
		 GUILabel phtu;
		 /**
		  * Combo counter. delobject raises it on each removal, and the combo graphics appear from
		  * the second step on; tick resets it 30 ticks after the last step or when the board is
		  * cleared.
		  */
		 byte lianji=0;//--------------------------------------连级
		 GUIAnimation animalianji,animalianjishuzi;
		 /**
		  * Combo bonus of 10 coins per combo step from the second one on; it is added to the next
		  * level reward and then reset to 0.
		  */
		 int lianji_jinbi=0;//--------------------------------------------------------------------------连级奖励的金币
		 
		 GUILabel cpLabel0,cpLabel1,cpLabel2,cpfhLabel,huodejiashifhLabel,huodexiaochufhLabel,huodechongpaifhLabel;//--------------------创建对象
		 /**
		  * True while an item popup is on screen. While it is set, the cleared-board check, the
		  * end of the countdown and any further grant are all blocked, and touchDown clears it on
		  * the next tap.
		  */
		 boolean huodedaoju=false;
		 int lianji_time=0;
		 /**
		  * Digit labels per display slot, indexed by the leixing argument of drawsimnumberImg: 0
		  * level, 1 coins, 2 pairs, 3 to 5 item counts, 6 reward, 7 score. Each slot starts as an
		  * empty row.
		  */
		 GUILabel[][]shu=new GUILabel[8][0];
		 int chengjiu=0;
		/**
		 * Result badges. Slot 0 is shown on failure and on most wins; slots 1 to 6 are shown on
		 * the wins that reach levels 5, 10, 15, 20, 25 and 30.
		 */
		GUILabel[]chengjiuduixiang=new GUILabel[7];
		
		 /**
		  * Nine tutorial panels, each cut to the width and height in the same row of kuangao.
		  */
		 GUILabel[]jiaoxuerongqi= new GUILabel[9];
		 /**
		  * Width and height of each tutorial image; the first one covers the whole 480 by 800
		  * screen.
		  */
		 int[][]kuangao= {{480,800},{303,401},{318,354},{240,255},{271,280},{308,352},{306,280},{318,442},{385,74}};
		 boolean ynjiaoxue=false;
		 /**
		  * Tutorial step marker. 0 lets tick show the final panel once, tick sets 1 when it does,
		  * any tutorial dismissal sets 2, and a level win puts it back to 0.
		  */
		 byte butn=0;
		 
		
		 /**
		  * Five panels, one for each slot of yimaiwupin, centred across the 480-wide screen at y
		  * 550.
		  */
		 GUILabel[]sbqushangdian=new GUILabel[5];
		 /**
		  * True while a sbqushangdian panel waits after a win. tick skips its whole body
		  * meanwhile, and the next tap in GAME_START reloads the game through LoadingScreen.
		  */
		 boolean guankakongzhi=false;
	
		 /**
		  * Reward of the last level win, drawn by huodejinqian(int); it is set to 0 on failure and
		  * before leaving to LoadingScreen.
		  */
		 int huodejinqian=0;
		 
		 /**
		  * Textures and meshes of the three tile sets, with 10, 11 and 18 kinds; a map value v is
		  * drawn with entry v - 1 of the set that ms selects.
		  */
		 Texture[]tupian1 = new Texture[10];
		 GMesh[]ActionFile1 = new GMesh[10];
		 Texture[]tupian2 = new Texture[11];
		 GMesh[]ActionFile2 = new GMesh[11];
		 Texture[]tupian3 = new Texture[18];
		 GMesh[]ActionFile3 = new GMesh[18];
		 /**
		  * Loading progress from 0 to 100, raised by jiazai and read by getLoadStep; only
		  * clearLoadStep and qingkong lower it.
		  */
		 private int iLoadStep = 0;
		 /**
		  * Elapsed time of the current board, from 0 to 396 ticks. It also slides bgLabel2 to x =
		  * time_x - 387, from -387 at 0 to 9 at 396, which is the x of bgLabel1.
		  */
		 int time_x=0;
		 /**
		  * When true, each GAME_START tick adds one to time_x.
		  */
		 boolean jishi; //----------------------------------- 计时
		 /**
		  * Random value 0 to 29 drawn by jiazai: 0 to 10 picks background set 0, 11 to 20 set 1,
		  * and 21 to 29 set 2.
		  */
		 int suijibeijing=0;
		 Random ran = new Random();
		 int selId=-1;
		 boolean hpFly=false;
		/**
		 * Only panduanchuan is read here; the rest of the saved progress is loaded by Read, which
		 * loadFile calls for a continued game.
		 */
		public GameScreen(int x, int y, int w, int h) {
			super(x, y, w, h);
			readchuan();
		}
		
		
		
		/**
		 * Detaches the screen through the base class, then empties its object list with clear().
		 */
		@Override
		public void removed() {
			super.removed();
			this.clear();
		}
		/**
		 * Plays action as a looping action on the tile at id; tileAnima must already have been
		 * built by jiazai.
		 */
		public static void state(int id,int action){
			tileAnima[id].getSprtie().setAction(action, true);
		}
		/**
		 * Starts the countdown: it hides every tile, adds anima321 once and plays its action 0
		 * without looping, and stops both the timer and touch. tick ends the countdown at frame 30
		 * by showing the tiles again.
		 */
		public void donghua321(){
			huatubiao(1);
			if (!donghua) {
				this.addObject(anima321);
				anima321.setVisable(true);
				anima321.getSprtie().setAction(0, false);
				donghua=true;
			}
			jishi=false;
				anjian=false;
		}
		
		/**
		 * Fly speed and fly target. iTX and iTY are only ever set to 0, so pairs fly toward the
		 * origin corner.
		 */
		float iXSpeed,iYSpeed;
		float iTX=0,iTY=0;
		/**
		 * Returns a point 40 units closer to (iTX, iTY) along the straight line from (x, y). With
		 * target (0, 0), x = 300 and y = 400, the distance is 500, the speeds are 24 and 32, and
		 * the result is (276, 368). render calls it only for tiles outside the 40-unit square at
		 * the target, so the distance is never 0 there. The int casts drop the fractional part.
		 */
		public float[] yidong(int x,int y){
			float[]pos=new float[2];
			int nx = 0,ny = 0;
			double tLength=Math.sqrt((iTX-x)*(iTX-x)+(iTY-y)*(iTY-y));
			iXSpeed = (float) ((x-iTX)*40/tLength);
			iYSpeed = (float) ((y-iTY)*40/tLength);
					nx = (int) (x-iXSpeed);
					ny = (int) (y-iYSpeed);
			pos[0]= nx;
			pos[1]=ny;
			return pos;
		}
		/**
		 * One combo step after a pair is removed. From the second step on, it shows the combo
		 * graphics with digit frame lianji - 1 and adds 10 coins to lianji_jinbi; it also restarts
		 * the 30-tick combo window and gives back 18 ticks of time, so time_x 100 becomes 82 and
		 * 10 becomes 0.
		 */
		public void delobject(){
			lianji++;
			if(lianji>=2){
				animalianji.getSprtie().setAction(0, false);
				animalianji.setVisable(true);
				animalianjishuzi.getSprtie().setAction(lianji-1, false);
				animalianjishuzi.setVisable(true);
				lianji_jinbi+=10;
			}
			lianji_time=0;
			if(time_x>18){
			    time_x-=18;	
			}else{
				time_x=0;
			}
			// ds(1) only removes the pair digits; tick redraws them with ds(0) when animashuihua
			// reaches frame 3.
			ds(1);
				animashuihua.getSprtie().setAction(0, false);
				animashuihua.setVisable(true);
				xiaochule=false;
		}
		/**
		 * Creates the tile animation for flat index id at (x, y), hidden and added to the screen.
		 * The cell is read at row id / 6 and column id % 6 below level 15, and at id / 8 and id %
		 * 8 from level 15 on, so id 13 is row 2, column 1 on a 6 by 6 board. The map value must
		 * lie between 1 and the size of the set ms selects, because value v reads entry v - 1.
		 */
		public void load(int id,int x, int y){
			GSpriteObject tileSprite=new GSpriteObject((byte)0, true,(short)0,(short)0,(short)0,(short)0,(short)0,(short)0);
			if(level<15){
				if(ms==1){
					tileSprite.setMesh(ActionFile1[LlkJudgeEliminate.map[id/6][id%6]-1]);
				}else if(ms==2){
					tileSprite.setMesh(ActionFile2[LlkJudgeEliminate.map[id/6][id%6]-1]);
				}else if(ms==0){
					tileSprite.setMesh(ActionFile3[LlkJudgeEliminate.map[id/6][id%6]-1]);
				}
			}else{
				if(ms==1){
					tileSprite.setMesh(ActionFile1[LlkJudgeEliminate.map[id/8][id%8]-1]);
				}else if(ms==2){
					tileSprite.setMesh(ActionFile2[LlkJudgeEliminate.map[id/8][id%8]-1]);
				}else if(ms==0){
					tileSprite.setMesh(ActionFile3[LlkJudgeEliminate.map[id/8][id%8]-1]);
				}
			}
			
			tileSprite.setAction(0, true);
			tileAnima[id]=new GUIAnimation(x,y,0,0);
			tileAnima[id].setSprite(tileSprite);
			tileAnima[id].getSprtie().setAction(0, true);
			tileAnima[id].setVisable(false);
			this.addObject(tileAnima[id]);
		}
		
		/**
		 * Shows a single preview tile of kind id at (65, 60), after removing any earlier preview;
		 * id 0 only removes it. ms 1 takes the mesh from ActionFile2 and ms 2 takes it from
		 * ActionFile3.
		 */
		public void huadandutu(int id){
			if(xiaochuAnima!=null){
				xiaochuAnima.setVisable(false);
				this.removeObject(xiaochuAnima);
			}
			if(id!=0){
				GSpriteObject tileSprite=new GSpriteObject((byte)0, true,(short)0,(short)0,(short)0,(short)0,(short)0,(short)0);
				if(ms==1){
					tileSprite.setMesh(ActionFile2[id-1]);
				}else if(ms==2){
					tileSprite.setMesh(ActionFile3[id-1]);
				}
				tileSprite.setAction(0, true);
				xiaochuAnima=new GUIAnimation(65,60,0,0);
				xiaochuAnima.setSprite(tileSprite);
				xiaochuAnima.getSprtie().setAction(0, true);
				xiaochuAnima.setVisable(true);
				this.addObject(xiaochuAnima);
			}
		}
		/**
		 * Writes the whole progress and both sound flags, then flushes. libGDX Preferences keep
		 * puts in memory until flush, so nothing persists without that call.
		 */
		public static void seve(){
			preferences.putInteger("level", level);
			preferences.putInteger("jinqian", jinqian);
			preferences.putInteger("paihangshuju", paihangshuju);
			preferences.putInteger("panduanshangchuan", panduanshangchuan);
			preferences.putInteger("panduanchuan", panduanchuan);
			preferences.putInteger("dj_jiashi", dj_jiashi);
			preferences.putInteger("dj_xiaochu", dj_xiaochu);
			preferences.putInteger("dj_chongpai", dj_chongpai);
			preferences.putInteger("jiaoxueguanka", jiaoxueguanka);
			preferences.putBoolean("yinyue", MainScreen.yinyue);
			preferences.putBoolean("yinxiao", MainScreen.yinxiao);
		
			for (int i = 0; i < yimaiwupin.length; i++) {
				preferences.putInteger("yimaiwupin"+i, yimaiwupin[i]);
			}
			preferences.flush();
		}
		
		/**
		 * Loads only panduanchuan, which the constructor reads before any full Read.
		 */
		public static void  readchuan(){
			panduanchuan= preferences.getInteger("panduanchuan");
		}
		
		/**
		 * Mirror of seve for the same keys. A key that was never saved reads as 0 or false, so a
		 * first Read gives 0 coins and 0 of each item rather than the declared starting values.
		 */
		public static void  Read(){
			level= preferences.getInteger("level");
			jinqian= preferences.getInteger("jinqian");
			paihangshuju= preferences.getInteger("paihangshuju");
			panduanshangchuan = preferences.getInteger("panduanshangchuan");
			panduanchuan = preferences.getInteger("panduanchuan");
			dj_jiashi = preferences.getInteger("dj_jiashi");
			dj_xiaochu = preferences.getInteger("dj_xiaochu");
			dj_chongpai = preferences.getInteger("dj_chongpai");
			jiaoxueguanka = preferences.getInteger("jiaoxueguanka");	
			MainScreen.yinyue = preferences.getBoolean("yinyue");
			MainScreen.yinxiao = preferences.getBoolean("yinxiao");
			
			for (int i = 0; i < yimaiwupin.length; i++) {
				yimaiwupin[i]=preferences.getInteger("yimaiwupin"+i);
			}
		}
		/**
		 * Saves only the two sound flags, leaving progress as it is in storage.
		 */
		public static void Seveyinyue(){
			preferences.putBoolean("yinyue", MainScreen.yinyue);
			preferences.putBoolean("yinxiao", MainScreen.yinxiao);
			preferences.flush();
		}
		/**
		 * Saves shifoukaiyinyue under its own key, which seve does not write.
		 */
		public static void Seveyinyuekongzhi(){
			preferences.putBoolean("shifoukaiyinyue", MainScreen.shifoukaiyinyue);
			preferences.flush();
		}
		/**
		 * Reads the two sound flags and shifoukaiyinyue; Read also reads the first two.
		 */
		public static void Readyinyue(){
			MainScreen.yinyue= preferences.getBoolean("yinyue");
			MainScreen.yinxiao= preferences.getBoolean("yinxiao");
			MainScreen.shifoukaiyinyue= preferences.getBoolean("shifoukaiyinyue");
		}
		 /**
		  * Returns the saved level without changing the static level.
		  */
		 public static int Readlevel(){
			return preferences.getInteger("level");
		}
		/**
		 * Builds a w by h board: a new LlkJudgeEliminate and tile array, a random background set,
		 * and one tile per cell. Each load call places cell i at x = zuobiao_x + (i % n) *
		 * tubiao_x and y = zuobiao_y + (i / n) * tubiao_y with n = map.length; the subtraction in
		 * the x term is another form of i % n. For n = 6 and i = 8 that is column 2 of row 1, so
		 * the calculation relies on map being n by n when the loop runs.
		 */
		public void jiazai(int w,int h){
				llkj=new LlkJudgeEliminate(w,h);	
				tileAnima=new GUIAnimation[w*h];
				// Math.abs of a remainder by 30 always lies in 0 to 29.
				suijibeijing=Math.abs(ran.nextInt() % 30);
				//------------------------------选择背景图片
				if(suijibeijing<=10){
						bgLabel1_2.setVisable(false);
						bgLabel_2.setVisable(false);
						bgLabel_1.setVisable(false);
						bgLabel1_1.setVisable(false);
						bgLabel.setVisable(true);
						bgLabel1.setVisable(true);
				}else if(suijibeijing<=20){
						bgLabel1_2.setVisable(false);
						bgLabel_2.setVisable(false);
						bgLabel_1.setVisable(true);
						bgLabel1_1.setVisable(true);
						
				}else if(suijibeijing<=30){
						bgLabel1_2.setVisable(true);
						bgLabel_2.setVisable(true);
				}
				//------------------------------------------
				for (int i = 0; i < tileAnima.length; i++) {
					// Progress per tile, starting from 0. With 36 tiles each adds 3, reaching 102
					// on the 34th tile before the next one pins it to 100; with 64 tiles each adds
					// 1 up to 24 and then 2, reaching 100 on the 62nd tile. The test reads
					// tileAnima.length, so only those two sizes raise the value.
					if(tileAnima.length==36){
						if (iLoadStep < 100) {
							iLoadStep += 3;
						} else
							iLoadStep = 100;
					} else if(tileAnima.length==64){
						if (iLoadStep < 100) {
							if (iLoadStep < 24) {
								iLoadStep += 1;
							} else {
								iLoadStep += 2;
							}
						} else
							iLoadStep = 100;
					}					
						load(i,LlkJudgeEliminate.zuobiao_x+i*LlkJudgeEliminate.tubiao_x-i/LlkJudgeEliminate.map.length*(LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_x),LlkJudgeEliminate.zuobiao_y+i/LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_y);
				}
		}
		/**
		 * Reshuffle item. It removes the tile of every nonzero cell from the screen using the
		 * layout from before the shuffle, lets llkj.daluan rearrange the map at the current size,
		 * then reloads and shows a tile for each cell that is still nonzero.
		 */
		public void daluanmap(){
			for (int i = 0; i < LlkJudgeEliminate.map.length; i++) {
				for (int j = 0; j < LlkJudgeEliminate.map[i].length; j++) {
					if(LlkJudgeEliminate.map[i][j]!=0){
						// map.length*i+j is the same row-major index used for tileAnima.
						this.removeObject(tileAnima[LlkJudgeEliminate.map.length*i+j]);
					}
				}
			}
			// Same size rule as tongguanhou: levels up to 14 use 6 by 6, later levels 8 by 8.
			if(level<=14){
				llkj.daluan(6, 6);
				for (int i = 0; i < tileAnima.length; i++) {
					if(LlkJudgeEliminate.map[i/6][i%6]!=0){
						load(i,LlkJudgeEliminate.zuobiao_x+i*LlkJudgeEliminate.tubiao_x-i/LlkJudgeEliminate.map.length*(LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_x),LlkJudgeEliminate.zuobiao_y+i/LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_y);
						tileAnima[i].setVisable(true);
					}
				}
			}else{
				llkj.daluan(8, 8);
				for (int i = 0; i < tileAnima.length; i++) {
					if(LlkJudgeEliminate.map[i/8][i%8]!=0){
						load(i,LlkJudgeEliminate.zuobiao_x+i*LlkJudgeEliminate.tubiao_x-i/LlkJudgeEliminate.map.length*(LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_x),LlkJudgeEliminate.zuobiao_y+i/LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_y);
						tileAnima[i].setVisable(true);
					}
				}
			}
		}
	   /**
	    * Cuts a horizontal strip into tupianw / imgw frames of imgw by imgh, from left to right;
	    * any leftover narrower than imgw is dropped. For rq.png, 370 / 37 gives 10 frames.
	    */
	   public  TextureRegion[] loadTiles(String name, int tupianw, int imgw, int imgh) {
		Texture texture = TextureCache.loadTexture(name);
		int count = tupianw / imgw;
		TextureRegion[] regions = new TextureRegion[count];
		for (int i = 0; i < count; i++) {
			regions[i] = new TextureRegion(texture, i * imgw, 0, imgw, imgh);

		}
		return regions;
	} 
	   /**
	    * Draws shuzi as digit labels in display slot leixing, starting at (x, y) and stepping w to
	    * the right per character. Each call first removes the slot's old labels and builds a fresh
	    * row. Slot 0 pads a single digit to two, so level 0 shows 01. A character code from 48 to
	    * 57 picks region code - 48, and other characters get no label. With shanchu nonzero no
	    * label is created, so the call only clears the slot. Example: jq() with 250 coins puts 2,
	    * 5 and 0 at x 245, 258 and 271.
	    */
	   public void drawsimnumberImg(String shuzi,int x,int y,int w,TextureRegion[] shuzu,int leixing,int shanchu){//leixing区分是哪一个数字显示
			int len=shuzi.length();
			if(len==1&&leixing==0){
				shuzi="0"+shuzi;
			len+=1;
			}
			if(shu[leixing]!=null){
				for (int i = 0; i < shu[leixing].length; i++) {
				     if(shu[leixing][i]!=null){
				    	 this.removeObject(shu[leixing][i]);
				    	
				     }
				}
				shu[leixing]=null;
			}
			if(shu[leixing]==null){
				shu[leixing]=new GUILabel[len];
			}
			for (int ij = 0;ij < len; ij++) {
				int a = shuzi.charAt(ij);
				 if (a>=48&&a<=57) {							
					if (shanchu==0) {
						shu[leixing][ij] = new GUILabel
								(w*ij+x, y, shuzu[a-48].getRegionWidth(),shuzu[a-48].getRegionHeight());
					shu[leixing][ij].setBackground(shuzu[a-48]);
						this.addObject(shu[leixing][ij]);
					}else{
						this.removeObject(shu[leixing][ij]);
					}
				 }
			}
	   }
	   /**
	    * After the base init, starts the music when MainScreen.yinyue is on.
	    */
	   @Override
	  public void init(Llk core) {
		super.init(core);
		if(MainScreen.yinyue){
		MainScreen.kaiguanyinyue(true);
		}
	}
		/**
		 * The display helpers below differ only in text, position, digit width, strip and slot; rq
		 * shows level + 1 at (7, 758) with 37-wide digits.
		 */
		public void rq() {
			drawsimnumberImg("" + (level+1), 7, 758, 37, tianshu, 0, 0);
		}
		public void jq() {
			drawsimnumberImg("" + jinqian, 245, 740, 13, jq, 1, 0);
		}
		/**
		 * jiaordel is passed as shanchu, so ds(1) clears the pair count and ds(0) draws it.
		 */
		public void ds(int jiaordel) {
			drawsimnumberImg("" + duishu, 285-10, 770+17, 19, ds, 2,jiaordel);
		}
		public void jishidaoju() {
			drawsimnumberImg("" + dj_jiashi, 246, 20, 13, jq, 3, 0);
		}
		public void xiaochudaoju() {
			drawsimnumberImg("" + dj_xiaochu, 350, 20, 13, jq, 4, 0);
		}
		public void chongpaidaoju() {
			drawsimnumberImg("" + dj_chongpai, 443, 20, 13, jq, 5, 0);
		}
		/**
		 * Reward and score are drawn on the win or fail panel with 0 and cleared with 1 when the
		 * player continues.
		 */
		public void huodejinqian(int jiaordel) {
			drawsimnumberImg("" + huodejinqian, 254, 746-373, 13, jq, 6, jiaordel);
		}
		public void huodejifen(int jiaordel) {
			drawsimnumberImg("" + paihangshuju, 180, 265, 13, jq, 7, jiaordel);
		}

	/**
	 * Builds everything a session needs, in an order the later steps depend on: background labels,
	 * the three mesh sets, saved progress for a continued game, the first board through
	 * tongguanhou, the digit displays, then panels, buttons, item animations, tutorial and badge
	 * labels, and the countdown, combo and pair-count animations.
	 */
	public void loadFile() {
		// Placeholder array; tongguanhou replaces it, through jiazai, with one sized for the
		// board.
		tileAnima= new GUIAnimation[36];
		
		//--------------------------------------------------------------背景	
		Texture tBgRes1=TextureCache.loadTexture("res/bjt/gs_bg0_1.png");
		TextureRegion tBG1=new TextureRegion(tBgRes1, 0, 0,396, 22);
		bgLabel1=new GUILabel(9,644,tBG1.getRegionWidth(),tBG1.getRegionHeight());
		bgLabel1.setBackground(tBG1);
		bgLabel1.setVisable(true);
		this.addObject(bgLabel1);
		
		Texture tBgRes1_1=TextureCache.loadTexture("res/bjt/gs_bg1_1.png");
		TextureRegion tBG1_1=new TextureRegion(tBgRes1_1, 0, 0,396, 22);
		bgLabel1_1=new GUILabel(9,644,tBG1_1.getRegionWidth(),tBG1_1.getRegionHeight());
		bgLabel1_1.setBackground(tBG1_1);
		bgLabel1_1.setVisable(false);
		this.addObject(bgLabel1_1);
		
		Texture tBgRes1_2=TextureCache.loadTexture("res/bjt/gs_bg2_1.png");
		TextureRegion tBG1_2=new TextureRegion(tBgRes1_2, 0, 0,396, 22);
		bgLabel1_2=new GUILabel(9,644,tBG1_2.getRegionWidth(),tBG1_2.getRegionHeight());
		bgLabel1_2.setBackground(tBG1_2);
		bgLabel1_2.setVisable(false);
		this.addObject(bgLabel1_2);
		
		
		Texture tBgRes2=TextureCache.loadTexture("res/gs_bg0_2.png");
		TextureRegion tBG2=new TextureRegion(tBgRes2, 0, 0,396, 22);
		bgLabel2=new GUILabel(-387,644,tBG2.getRegionWidth(),tBG2.getRegionHeight());
		bgLabel2.setBackground(tBG2);
		this.addObject(bgLabel2);
		
		
		Texture tBgRes=TextureCache.loadTexture("res/bjt/gs_bg0_0.png");
		TextureRegion tBG=new TextureRegion(tBgRes, 0, 0,480, 800);
		bgLabel=new GUILabel(0,tBG.getRegionHeight(),tBG.getRegionWidth(),tBG.getRegionHeight());
		bgLabel.setBackground(tBG);
		bgLabel.setVisable(true);
		this.addObject(bgLabel);
		
		Texture tBgRes_1=TextureCache.loadTexture("res/bjt/gs_bg1_0.png");
		TextureRegion tBG_1=new TextureRegion(tBgRes_1, 0, 0,480, 800);
		bgLabel_1=new GUILabel(0,tBG_1.getRegionHeight(),tBG_1.getRegionWidth(),tBG_1.getRegionHeight());
		bgLabel_1.setBackground(tBG_1);
		bgLabel_1.setVisable(false);
		this.addObject(bgLabel_1);
		
		Texture tBgRes_2=TextureCache.loadTexture("res/bjt/gs_bg2_0.png");
		TextureRegion tBG_2=new TextureRegion(tBgRes_2, 0, 0,480, 800);
		bgLabel_2=new GUILabel(0,tBG_2.getRegionHeight(),tBG_2.getRegionWidth(),tBG_2.getRegionHeight());
		bgLabel_2.setBackground(tBG_2);
		bgLabel_2.setVisable(false);
		this.addObject(bgLabel_2);
		//--------------------------------------------------------------动画
		for (int i = 0; i < tupian1.length; i++) {
			tupian1[i] = TextureCache.loadTexture("res/tukuai1/Block_" + i + ".png");
			ActionFile1[i]=GMesh.readMesh("res/tukuai1/Block_" + i+ ".sprite",tupian1[i]);
		}
		for (int i = 0; i < tupian2.length; i++) {
			tupian2[i] = TextureCache.loadTexture("res/tukuai2/Block_" + i + ".png");
			ActionFile2[i]=GMesh.readMesh("res/tukuai2/Block_" + i+ ".sprite",tupian2[i]);
		}
		for (int i = 0; i < tupian3.length; i++){
			tupian3[i] = TextureCache.loadTexture("res/tukuai0/Block_" + i + ".png");
			ActionFile3[i]=GMesh.readMesh("res/tukuai0/Block_" + i+ ".sprite",tupian3[i]);
		}
		// A continued game restores saved progress. If the saved level is a multiple of 5 below 30
		// and its yimaiwupin slot is not 2, play resumes one level earlier; for example, saved
		// level 10 with slot 1 at 1 resumes at 9.
		if(MainScreen.jixu==1){//-----------------------------------------------------------------------继续的判断
			Read();
			if(level!=0){//------------------------------------------------------------------------关卡判断
				if(level%5==0){
					if(level<30){
						if(yimaiwupin[level/5-1]!=2){
						level-=1;
							}
					}
				
				}
			}
		}
		// Lets tick start the countdown at once for any level above 0.
		if(level!=0){
			donghua_time=30;
		}
		// Builds the first board from jieduan and level.
		tongguanhou();//过关重新排列
		// The pair count is set after tongguanhou, so the first board shows 18 even where
		// tongguanhou set 32.
		duishu=18;
		//----------------------------------------------计数所用

		tianshu = loadTiles("res/shuzi/rq.png", 370, 37, 64);
		jq = loadTiles("res/shuzi/jq.png", 13 * 10, 13, 19);
		ds = loadTiles("res/shuzi/ds.png", 19 * 10, 19, 30); 

		rq();
		jq();
		ds(0);
		jishidaoju();
		xiaochudaoju();
		chongpaidaoju();
		
		
		//------------------------
		Texture qd = TextureCache.loadTexture("res/qd.png");
		TextureRegion tqd=new TextureRegion(qd,0,0,480,800);
		qdLabel=new GUILabel(0,tqd.getRegionHeight(),tqd.getRegionWidth(),tqd.getRegionHeight());
		qdLabel.setBackground(tqd);
		qdLabel.setVisable(false);
		this.addObject(qdLabel);
		
		//---------------------------------------------------------按钮
		Texture sl = TextureCache.loadTexture("res/shengli.png");
		TextureRegion tsl=new TextureRegion(sl,0,0,280,222);
		slLabel=new GUILabel(102,609,tsl.getRegionWidth(),tsl.getRegionHeight());
		slLabel.setBackground(tsl);
		slLabel.setVisable(false);
		this.addObject(slLabel);
		
		Texture sb = TextureCache.loadTexture("res/shibai.png");
		TextureRegion tsb=new TextureRegion(sb,0,0,276,215);
		sbLabel=new GUILabel(131,608,tsb.getRegionWidth(),tsb.getRegionHeight());
		sbLabel.setBackground(tsb);
		sbLabel.setVisable(false);	
		this.addObject(sbLabel);
		
		// Util.split cuts btn_back.png into 64 by 32 cells, and cells [0][0] and [1][0] go to the
		// button. The button adds 25 to each side, and btn_fh is added to the screen only later,
		// by tick.
		TextureRegion[][]tBack=Util.split("res/btn_back.png", 64, 32);
		btn_fh = new GUIButton(367, 197, tBack[0][0].getRegionWidth()+25,tBack[0][0].getRegionHeight()+25);
		btn_fh.setImage(tBack[0][0], tBack[1][0], null);
		btn_fh.SetEvent(GAME_BTNFH);
		btn_fh.SetEventListener(this);
		
		TextureRegion[][]tjixu=Util.split("res/jixu.png", 64, 32);
		bun_jx=new GUIButton(367, 197, tjixu[0][0].getRegionWidth()+25,tjixu[0][0].getRegionHeight()+25);
		bun_jx.setImage(tjixu[0][0], tjixu[1][0], null);
		bun_jx.SetEvent(GAME_JIKXU);
		bun_jx.SetEventListener(this);
		bun_jx.setVisable(false);
		this.addObject(bun_jx);
		
		Texture bukuai = TextureCache.loadTexture("res/bukuai.png");
		TextureRegion tbukuai=new TextureRegion(bukuai,0,0,128,58);
		sbbukuai=new GUILabel(0,tbukuai.getRegionHeight(),tbukuai.getRegionWidth(),tbukuai.getRegionHeight());
		sbbukuai.setBackground(tbukuai);
		sbbukuai.setVisable(true);	
		this.addObject(sbbukuai);
		//-----------------------------------------------------------------------------------------------空心动画
		Texture txiaochutexiao = TextureCache.loadTexture("res/xsdh.png");
		GMesh tMeshxiaochutexiao = GMesh.readMesh("res/xsdh.sprite", txiaochutexiao);
		GSpriteObject iSpritexiaochutexiao = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		iSpritexiaochutexiao.setMesh(tMeshxiaochutexiao);
		iSpritexiaochutexiao.setAction(0,false);
		animaxiaochu = new GUIAnimation(65, 60, 120, 120);
		animaxiaochu.setSprite(iSpritexiaochutexiao);
		animaxiaochu.setVisable(true);
		this.addObject(animaxiaochu);
		//-----------------------------------------------------------------------------------------------OK 用到的动画 
		Texture tjiashi = TextureCache.loadTexture("res/js.png");
		GMesh tMeshjiashi = GMesh.readMesh("res/js.sprite", tjiashi);
		GSpriteObject iSpritejs = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		iSpritejs.setMesh(tMeshjiashi);
		iSpritejs.setAction(0, false);
		animajs = new GUIAnimation(210, 60, 120, 120);
		animajs.setSprite(iSpritejs);
		
		animajs.setVisable(false);
		this.addObject(animajs);//-------------------------------------------------------------------------------------消除动画
		
		Texture txiaochu = TextureCache.loadTexture("res/xc.png");
		GMesh tMeshxiaochu = GMesh.readMesh("res/xc.sprite", txiaochu);
		GSpriteObject iSpritexiaochu = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		iSpritexiaochu.setMesh(tMeshxiaochu);
		iSpritexiaochu.setAction(0, false);
		animaxc = new GUIAnimation(317, 61, 120, 120);
		animaxc.setSprite(iSpritexiaochu);
		
		animaxc.setVisable(false);
		this.addObject(animaxc);
		//-----------------------------------------------------------------------------------------------重排动画
		
		Texture tchongpai = TextureCache.loadTexture("res/cp.png");
		GMesh tMeshchongpai = GMesh.readMesh("res/cp.sprite", tchongpai);
		GSpriteObject iSpritechongpai = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		iSpritechongpai.setMesh(tMeshchongpai);
		iSpritechongpai.setAction(0, false);
		animacp = new GUIAnimation(424, 57, 120, 120);
		animacp.setSprite(iSpritechongpai);
		animacp.setVisable(false);
		this.addObject(animacp);
		
		//-------------------------------------------------------------------------------------------------------------------------
		Texture[] qushangdian = new Texture[5];
		TextureRegion[] tqushangdian = new TextureRegion[5];
			// Each pass builds one sbqushangdian panel, kept off screen until a win needs it. Each
			// pass also loads zt.png into a new pause label and adds it at once; the field zant
			// keeps the label from the last pass.
			for (int i = 0; i < 5; i++) {
			qushangdian[i] = TextureCache.loadTexture("res/qushangdian"+i+".png");
			tqushangdian[i]=new TextureRegion(qushangdian[i],0,0,256, 330);
			
			sbqushangdian[i]=new GUILabel((480-tqushangdian[i].getRegionWidth())/2,550,tqushangdian[i].getRegionWidth(),tqushangdian[i].getRegionHeight());
			
			sbqushangdian[i].setBackground(tqushangdian[i]);
			
			sbqushangdian[i].setVisable(false);
			
			
			Texture  zt= TextureCache.loadTexture("res/zt.png");
			TextureRegion tzt = new TextureRegion(zt, 0, 0,142, 128);
			zant = new GUILabel((480-tzt.getRegionWidth())/2, 464, tzt.getRegionWidth(), tzt.getRegionHeight());
			zant.setBackground(tzt);
			zant.setVisable(false);
			this.addObject(zant);
			}
			// Menu pages, one per ms. cpLabel1 is 2048 high and touchDragged scrolls it; the other
			// two fill one 480 by 800 screen.
			Texture cp = TextureCache.loadTexture("res/caipu0.png");
			TextureRegion tcp=new TextureRegion(cp,0,0,480,800);
			cpLabel0=new GUILabel(0,tcp.getRegionHeight(),tcp.getRegionWidth(),tcp.getRegionHeight());
			cpLabel0.setBackground(tcp);
			
			Texture cp1 = TextureCache.loadTexture("res/caipu1.png");
			TextureRegion tcp1=new TextureRegion(cp1,0,0,480,2048);
			cpLabel1=new GUILabel(0,800,tcp1.getRegionWidth(),tcp1.getRegionHeight());
			cpLabel1.setBackground(tcp1);
			
			Texture cp2 = TextureCache.loadTexture("res/caipu2.png");
			TextureRegion tcp2=new TextureRegion(cp2,0,0,480,800);
			cpLabel2=new GUILabel(0,tcp2.getRegionHeight(),tcp2.getRegionWidth(),tcp2.getRegionHeight());
			cpLabel2.setBackground(tcp2);
			
			Texture cpfh = TextureCache.loadTexture("res/btn_back.png");
			TextureRegion tcpfh=new TextureRegion(cpfh,0,0,64,32);
			cpfhLabel=new GUILabel(480-tcpfh.getRegionWidth()-10,tcpfh.getRegionHeight()+10,tcpfh.getRegionWidth(),tcpfh.getRegionHeight());
			cpfhLabel.setBackground(tcpfh);
			
			// Item popups are centred: x = (480 - 248) / 2 = 116 and y = 800 - (800 - 366) / 2 =
			// 583.
			Texture huodejs = TextureCache.loadTexture("res/huodejiashi.png");
			TextureRegion thuodejiashi=new TextureRegion(huodejs,0,0,248,366);
			huodejiashifhLabel=new GUILabel((480-thuodejiashi.getRegionWidth())/2,800-(800-thuodejiashi.getRegionHeight())/2,thuodejiashi.getRegionWidth(),thuodejiashi.getRegionHeight());
			huodejiashifhLabel.setBackground(thuodejiashi);
			
			Texture huodexc = TextureCache.loadTexture("res/huodexiaochu.png");
			TextureRegion thuodexiaochu=new TextureRegion(huodexc,0,0,248,366);
			huodexiaochufhLabel=new GUILabel((480-thuodexiaochu.getRegionWidth())/2,800-(800-thuodexiaochu.getRegionHeight())/2,thuodexiaochu.getRegionWidth(),thuodexiaochu.getRegionHeight());
			huodexiaochufhLabel.setBackground(thuodexiaochu);
			
			Texture huodecp = TextureCache.loadTexture("res/huodechongpai.png");
			TextureRegion thuodechongpai=new TextureRegion(huodecp,0,0,248,366);
			huodechongpaifhLabel=new GUILabel((480-thuodechongpai.getRegionWidth())/2,800-(800-thuodechongpai.getRegionHeight())/2,thuodechongpai.getRegionWidth(),thuodechongpai.getRegionHeight());
			huodechongpaifhLabel.setBackground(thuodechongpai);
			//-----------------------------------------------------------------------------------------------------------------------------教学
			Texture [] jiaoxueImg = new Texture[9];
			TextureRegion [] jiaoxueqietu = new TextureRegion[9];
			for (int i = 0; i < jiaoxueImg.length; i++) {
				jiaoxueImg[i] =TextureCache.loadTexture("res/xsjx/jx"+i+".png");
				// Tutorial panels use the same centring with their own sizes; panel 7 sits 20
				// units lower.
				jiaoxueqietu[i]= new TextureRegion(jiaoxueImg[i],0,0,kuangao[i][0],kuangao[i][1]);
				if(i==7){
					jiaoxuerongqi[i]= new 
							GUILabel((480-jiaoxueqietu[i].getRegionWidth())/2,800-(800-jiaoxueqietu[i].getRegionHeight())/2-20,jiaoxueqietu[i].getRegionWidth(),jiaoxueqietu[i].getRegionHeight());
				}else{
					jiaoxuerongqi[i]= new 
							GUILabel((480-jiaoxueqietu[i].getRegionWidth())/2,800-(800-jiaoxueqietu[i].getRegionHeight())/2,jiaoxueqietu[i].getRegionWidth(),jiaoxueqietu[i].getRegionHeight());
				}
				jiaoxuerongqi[i].setBackground(jiaoxueqietu[i]);
			}
			//---------------------------------------排行榜所用---------------------------------------------------------------
			Texture qingdanwenzi = TextureCache.loadTexture("res/qingdan/qingdanwz.png");
			TextureRegion wenziqietu=new TextureRegion(qingdanwenzi,0,0,150,145);
			qingdanwenziduixiang=new GUILabel((480-wenziqietu.getRegionWidth())/2-70,800-((800-wenziqietu.getRegionHeight())/2+87),wenziqietu.getRegionWidth(),wenziqietu.getRegionHeight());
			qingdanwenziduixiang.setBackground(wenziqietu);
			// Badge 0 is a 26 by 26 cut placed at x 182; the other badges are 120 by 30 and placed
			// at x 185.
			for (int i = 0; i < chengjiuduixiang.length; i++) {
				Texture chengjiutu = TextureCache.loadTexture("res/qingdan/chengjiu"+i+".png");
				if(i==0){
				TextureRegion chengjiuqietu=new TextureRegion(chengjiutu,0,0,26,26);
				chengjiuduixiang[i]=new GUILabel((480-chengjiuqietu.getRegionWidth())/2-45,800-((800-chengjiuqietu.getRegionHeight())/2+90),chengjiuqietu.getRegionWidth(),chengjiuqietu.getRegionHeight());
				chengjiuduixiang[i].setBackground(chengjiuqietu);
				continue;
				}else{
				if(i==7){
						TextureRegion chengjiuqietu=new TextureRegion(chengjiutu,0,0,144,29);
						chengjiuduixiang[i]=new GUILabel((480-chengjiuqietu.getRegionWidth())/2+5,800-((800-chengjiuqietu.getRegionHeight())/2+90),chengjiuqietu.getRegionWidth(),chengjiuqietu.getRegionHeight());
						
					}
				}
				TextureRegion chengjiuqietu=new TextureRegion(chengjiutu,0,0,120,30);
				chengjiuduixiang[i]=new GUILabel((480-chengjiuqietu.getRegionWidth())/2+5,800-((800-chengjiuqietu.getRegionHeight())/2+90),chengjiuqietu.getRegionWidth(),chengjiuqietu.getRegionHeight());
				chengjiuduixiang[i].setBackground(chengjiuqietu);
			}
			//---------------------------------------------------------------------------------------------------------------------------------------321--------------------------------------------------------------------------------------------
					
						Texture tRes321 = TextureCache.loadTexture("res/djs.png");
						GMesh tMesh321 = GMesh.readMesh("res/djs.sprite", tRes321);
						GSpriteObject iSprite321 = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
						iSprite321.setMesh(tMesh321);
						iSprite321.setAction(0, false);
						anima321 = new GUIAnimation(235, 400, 480, 800);
						anima321.setSprite(iSprite321);
			//=================================================显示可以消除动画=========================================================================		
						Texture tshuihua = TextureCache.loadTexture("res/shengyu.png");
						GMesh tMeshshuihua = GMesh.readMesh("res/shengyu.sprite", tshuihua);
						GSpriteObject iSpriteshuihua = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
						iSpriteshuihua.setMesh(tMeshshuihua);
						iSpriteshuihua.setAction(0, false);
						animashuihua = new GUIAnimation(300, 770, 120, 128);
						animashuihua.setSprite(iSpriteshuihua);
						animashuihua.setVisable(false);
						this.addObject(animashuihua);
			//================================================连级动画===================================================================================================
						Texture tlianjishuzi = TextureCache.loadTexture("res/lianjishuzi.png");
						GMesh tMeshlianjishuzi = GMesh.readMesh("res/lianjishuzi.sprite", tlianjishuzi);
						GSpriteObject iSpritelianjishuzi = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
						iSpritelianjishuzi.setMesh(tMeshlianjishuzi);
						iSpritelianjishuzi.setAction(0, false);
						animalianjishuzi = new GUIAnimation(280, 671, 105, 50);
						animalianjishuzi.setSprite(iSpritelianjishuzi);
						animalianjishuzi.setVisable(false);
						this.addObject(animalianjishuzi);
						
						Texture tlianji = TextureCache.loadTexture("res/lianji.png");
						GMesh tMeshlianji = GMesh.readMesh("res/lianji.sprite", tlianji);
						GSpriteObject iSpritelianji = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
						iSpritelianji.setMesh(tMeshlianji);
						iSpritelianji.setAction(0, false);
						animalianji = new GUIAnimation(177, 671, 105, 50);
						animalianji.setSprite(iSpritelianji);
						animalianji.setVisable(false);
						this.addObject(animalianji);
				
	}
		public int getLoadStep() {
			return iLoadStep;
		}

		/**
		 * Sets progress back to 0 so that jiazai counts from the start again.
		 */
		public void clearLoadStep() {
			iLoadStep = 0;
		}
	/**
	 * Hides and removes one tile; tick calls it for every index when a board is cleared.
	 */
	public void shanchutukuai(int index){
		tileAnima[index].setVisable(false);
		this.removeObject(tileAnima[index]);
	} 
	/**
	 * Arrival flags for the first and second tile of each IDlinshi slot, cleared when both tiles
	 * land and the pair is removed.
	 */
	byte[] panduanxiaochu=new byte[10];
	byte[] panduanxiaochu1=new byte[10];
	/**
	 * Each frame, first advances the flying pairs while xiaochu is set and runs one combo step
	 * while xiaochule is set, then updates the camera and paints every added object.
	 */
	@Override
	public void render() {
		if(xiaochu){
			// The tiles at ID1 and ID2 are removed directly only when all ten slots are active at
			// once.
			if(IDlinshi[0][2]==1&&IDlinshi[1][2]==1&&IDlinshi[2][2]==1&&IDlinshi[3][2]==1&&IDlinshi[4][2]==1&&IDlinshi[5][2]==1&&IDlinshi[6][2]==1&&IDlinshi[7][2]==1&&IDlinshi[8][2]==1&&IDlinshi[9][2]==1){
				tileAnima[ID1].setVisable(false);
				tileAnima[ID2].setVisable(false);
				this.removeObject(tileAnima[ID1]);
				this.removeObject(tileAnima[ID2]);
			}
			for (int i = 0; i < IDlinshi.length; i++) {
				if(IDlinshi[i][2]==1){
					// A tile has landed once both its x and its y are within 40 of the target;
					// until then each frame moves it one yidong step.
					if((tileAnima[IDlinshi[i][0]].getX()<=iTX+40)&&(tileAnima[IDlinshi[i][0]].getY()<=iTY+40)){//-----------------------------进入判断的区域
						panduanxiaochu[i]=1;
					}else{
						tileAnima[IDlinshi[i][0]].setPos((int)yidong(tileAnima[IDlinshi[i][0]].getX(),tileAnima[IDlinshi[i][0]].getY())[0],(int)yidong(tileAnima[IDlinshi[i][0]].getX(),tileAnima[IDlinshi[i][0]].getY())[1]);
					}
					if((tileAnima[IDlinshi[i][1]].getX()<=iTX+40)&&(tileAnima[IDlinshi[i][1]].getY()<=iTY+40)){//-----------------------------进入判断的区域
						panduanxiaochu1[i]=1;
					}else{
						tileAnima[IDlinshi[i][1]].setPos((int)yidong(tileAnima[IDlinshi[i][1]].getX(),tileAnima[IDlinshi[i][1]].getY())[0],(int)yidong(tileAnima[IDlinshi[i][1]].getX(),tileAnima[IDlinshi[i][1]].getY())[1]);
					}
						// When both tiles of a slot have landed, the preview is dropped,
						// animaxiaochu plays action 1, both tiles are removed and the slot is
						// cleared for reuse.
						if(panduanxiaochu[i]==1&&panduanxiaochu1[i]==1){
							if(xiaochuAnima!=null){
								xiaochuAnima.setVisable(false);
								this.removeObject(xiaochuAnima);
							}
							animaxiaochu.getSprtie().setAction(1, false);
							tileAnima[IDlinshi[i][0]].setVisable(false);
							tileAnima[IDlinshi[i][1]].setVisable(false);
							this.removeObject(tileAnima[IDlinshi[i][0]]);
							this.removeObject(tileAnima[IDlinshi[i][1]]);
							panduanxiaochu[i]=0;
							panduanxiaochu1[i]=0;
							IDlinshi[i][2]=0;
							IDlinshi[i][0]=0;
							IDlinshi[i][1]=0;
						}
				}
				}
			
			// With no slot active the fly phase ends, which also lets tick test whether the board
			// is cleared.
			if(IDlinshi[0][2]==0&&IDlinshi[1][2]==0&&IDlinshi[2][2]==0&&IDlinshi[3][2]==0&&IDlinshi[4][2]==0&&IDlinshi[5][2]==0&&IDlinshi[6][2]==0&&IDlinshi[7][2]==0&&IDlinshi[8][2]==0&&IDlinshi[9][2]==0){
				xiaochu=false;
			}
			}
		if(xiaochule){
			delobject();
		}
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
	
		// enable blending
		spriteBatch.enableBlending();
		super.paint(spriteBatch);
		if (hpFly) {
			spriteBatch.begin();
			spriteBatch.end();
		}
	}
	/**
	 * hua 0 shows every tile and turns the timer and touch on; any other value hides every tile
	 * and turns both off. Every entry of tileAnima must be non-null here.
	 */
	public void huatubiao(int hua){
		if(hua==0){
			for (int i = 0; i < tileAnima.length; i++) {
				tileAnima[i].setVisable(true);
				}
				jishi=true;
				anjian=true;
		}else{
			for (int i = 0; i < tileAnima.length; i++) {
				tileAnima[i].setVisable(false);
				anjian=false;
				jishi=false;
			}
		}
	}
	
	
	/**
	 * Drops the judge and the tile array; the next jiazai creates both again.
	 */
	public void guankaqingkong(){
		llkj=null;
		
		tileAnima=null;
	}
	/**
	 * Per-tick game logic. update(66) always runs first, then nothing else while a shop panel
	 * waits. In GAME_START, tick shows tutorials, runs the countdown, keeps the item icons in step
	 * with their counts, swaps the pair preview, checks for a cleared board, grants items and
	 * advances the timer; the other states only re-enable touch.
	 */
	@Override
	public void tick() {
		update(66);
		if(!this.guankakongzhi){
		if(ynjiaoxue==true){
			anjian=true;
		}
		// Combo window: 30 ticks after the last step the combo ends and its graphics are hidden.
		if(lianji>=2){
			if(lianji_time<30){
			lianji_time+=1;
			}else{
				lianji_time=0;
				lianji=0;
				animalianji.setVisable(false);
				animalianjishuzi.getSprtie().setAction(0, false);
				animalianjishuzi.setVisable(false);
			}
			
			
		}
			switch (state) {
			case GAME_START://-------------------------------------游戏开始
				// Tutorial choice. Panels 0 to 7 each belong to one level and ms pair, from level
				// 0 with ms 1 up to level 2 with ms 2, and panel 0 is shown without qdLabel behind
				// it. Each branch sets ynjiaoxue, so only one panel shows at a time, and stops the
				// timer until the tap that dismisses it.
				if(jiaoxueguanka==0&&level==0&&ms==1&&ynjiaoxue==false){
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					anjian=true;
					jishi=false;
				}else if(jiaoxueguanka==1&&level==0&&ms==1&&ynjiaoxue==false){
						addObject(qdLabel);
						qdLabel.setVisable(true);
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					jishi=false;
					anjian=true;
				}else if(jiaoxueguanka==2&&level==0&&ms==2&&ynjiaoxue==false){
					addObject(qdLabel);
					qdLabel.setVisable(true);
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					jishi=false;
					anjian=true;
				}else if(jiaoxueguanka==3&&level==0&&ms==0&&ynjiaoxue==false){
					addObject(qdLabel);
					qdLabel.setVisable(true);
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					jishi=false;
					anjian=true;
				}else if(jiaoxueguanka==4&&level==1&&ms==1&&ynjiaoxue==false){
					addObject(qdLabel);
					qdLabel.setVisable(true);
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					jishi=false;
					anjian=true;
				}else if(jiaoxueguanka==5&&level==1&&ms==2&&ynjiaoxue==false){
					addObject(qdLabel);
					qdLabel.setVisable(true);
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					jishi=false;
					anjian=true;
				}else if(jiaoxueguanka==6&&level==2&&ms==1&&ynjiaoxue==false){
					addObject(qdLabel);
					qdLabel.setVisable(true);
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					jishi=false;
					anjian=true;
				}else if(jiaoxueguanka==7&&level==2&&ms==2&&ynjiaoxue==false){
					addObject(qdLabel);
					qdLabel.setVisable(true);
					this.addObject(jiaoxuerongqi[jiaoxueguanka]);
					ynjiaoxue=true;
					jishi=false;
					anjian=true;
				}else if(jiaoxueguanka>7&&level>2&&ynjiaoxue==false&&butn==0){
					this.addObject(jiaoxuerongqi[8]);
					ynjiaoxue=true;
					butn=1;
					jishi=false;
					anjian=true;
				}
			// Countdown start. At level 0 with ms 1, it starts whenever the timer is off and no
			// popup shows. For a continued game above level 0, it starts once donghua_time reaches
			// 30 and clears MainScreen.jixu, so that path runs once.
			if(ynjiaoxue==false){
				if(jishi==false&&level==0&&state==GAME_START&&huodedaoju==false&&ms==1){
					donghua321();
				}else if(MainScreen.jixu==1&&level!=0&&ms==1){
					if (this.donghua_time<30) {
						this.donghua_time+=1;
					}else{
						MainScreen.jixu=0;
						donghua321();
					}
				}
				// The countdown ends at frame 30: the animation is removed, and huatubiao(0) shows
				// the tiles and starts the timer.
				if (anima321!=null&&anima321.getSprtie().getCurrentFrame()==30&&huodedaoju==false) {
					anima321.setVisable(false);
					this.removeObject(anima321);
					donghua_time=0;
					anjian=true;
					huatubiao(0);
					donghua=false;
			}
				
				if(animashuihua.getSprtie().getCurrentFrame()==3){
					animashuihua.setVisable(false);
					ds(0);
				}
			}
			 // Item icons are visible only while their count is above 0, and each one is rewound
			 // to action 0 when its use animation reaches frame 2.
			 if(dj_jiashi>0){
				 animajs.setVisable(true);
					if(animajs.getSprtie().getCurrentFrame()==2){
						animajs.getSprtie().setAction(0, false);
					}
			 }else{
				 animajs.setVisable(false);
			 }
			 if(dj_xiaochu>0){
				 animaxc.setVisable(true);
					if(animaxc.getSprtie().getCurrentFrame()==2){
						animaxc.getSprtie().setAction(0, false);
					}
			 }else{
				 animaxc.setVisable(false);
			 }
			 if(dj_chongpai>0){
				 animacp.setVisable(true);
					if(animacp.getSprtie().getCurrentFrame()==2){
						animacp.getSprtie().setAction(0, false);
					}
			 }else{
				 animacp.setVisable(false);
			 }
			 
				// At frame 12 of animaxiaochu, the preview is replaced with kind linshidejilu; the
				// value 0 only removes it.
				if(animaxiaochu.getSprtie().getCurrentFrame()==12){//---------消除空心动画------------------------
					if(xiaochuAnima!=null){
						animaxiaochu.getSprtie().setAction(0, false);
					}
					huadandutu(linshidejilu);
				}
				// A board counts as cleared only after the fly phase has ended and while no item
				// popup shows. All tiles, the combo state and the pair slots are reset first.
				// Stages 0 and 1 then build the next stage's board at once, while stage 2 wins the
				// level.
				if(llkj.tongguan()&&xiaochu==false&&huodedaoju==false){//---------------------------------------过关判断
					if(MainScreen.yinxiao){
						MainScreen.kaiguanyinxiao(false,5);
					}
					for (int i = 0; i < tileAnima.length; i++) {
						shanchutukuai(i);
					}
					lianji_time=0;
					lianji=0;
					animalianji.setVisable(false);
					animalianjishuzi.getSprtie().setAction(0, false);
					animalianjishuzi.setVisable(false);

					linshidejilu=0;
					anjian=false;
					jishi=false;
					for (int i = 0; i < IDlinshi.length; i++) {
						IDlinshi[i][0]=0;
						IDlinshi[i][1]=0;
						IDlinshi[i][2]=0;
					}
					if(jieduan<2){
						xiaochu=false;
						for (int i = 0; i < IDlinshi.length; i++) {
							panduanxiaochu[i]=0;
							panduanxiaochu1[i]=0;
							for (int j = 0; j < IDlinshi[i].length; j++) {
								IDlinshi[i][j]=0;
							}
						}
						animaxc.getSprtie().setAction(0, false);
						animacp.getSprtie().setAction(0, false);
						animajs.getSprtie().setAction(0, false);
						animaxiaochu.getSprtie().setAction(0, false);
						jieduan+=1;
						// Setting time_x back to 0 gives the next board the full 396 ticks.
						time_x=0;//---------------------------------------进入过关状态
						bgLabel2.setPos(time_x-387, 644);
						// Nulling tileAnima before tongguanhou is required because jiazai
						// allocates a new array sized for the next board.
						guankaqingkong();
						
						tongguanhou();//过关重排
						//-------------------------------------------------------------------------------------------------计数所用ds
						rq();
						jq();
						ds(0);	
						jishidaoju();
						xiaochudaoju();
						chongpaidaoju();
						
						// Only ms 1 boards start behind the countdown; the others show their tiles
						// and start the timer directly.
						if(ms==1){
							donghua321();
						}else{
							huatubiao(0);
						}
					}else{
						butn=0;
						xiaochu=false;
						for (int i = 0; i < IDlinshi.length; i++) {
							panduanxiaochu[i]=0;
							panduanxiaochu1[i]=0;
							for (int j = 0; j < IDlinshi[i].length; j++) {
								IDlinshi[i][j]=0;
							}
						}
						animaxc.getSprtie().setAction(0, false);
						animacp.getSprtie().setAction(0, false);
						animajs.getSprtie().setAction(0, false);
						animaxiaochu.getSprtie().setAction(0, false);

						time_x=0;//---------------------------------------进入过关状态
						bgLabel2.setPos(time_x-387, 644);
						// Reward for the level just won, read before level is raised: up to 5 pays
						// 100, up to 10 pays 200, up to 15 pays 400, up to 20 pays 700, up to 25
						// pays 1100, and above that 1600, plus the combo bonus. Winning level 7
						// with 30 bonus coins adds 230 to both coins and score.
						if(level<=5){
							huodejinqian=100;
						}else if(level<=10){
							huodejinqian=200;
						}else if(level<=15){
							huodejinqian=400;
						}else if(level<=20){
							huodejinqian=700;
						}else if(level<=25){
							huodejinqian=1100;
						}else{
							huodejinqian=1600;
						}
						huodejinqian+=lianji_jinbi;
						jinqian+=huodejinqian;
						paihangshuju+=huodejinqian;
						lianji_jinbi=0;
						// Score and coins are clamped after the reward is added; panduanshangchuan
						// grows by one on every win that finds the score at or above its cap.
						if(paihangshuju>=99999999){
							panduanshangchuan+=1;
							paihangshuju=99999999;
						}
						if(jinqian>=99999){
							jinqian=99999;
						}
						// level is raised before the unlock check, so winning level 4 reaches 5
						// and turns slot 0 from 0 to 1.
						level+=1;
						if(level!=0){
							if(level%5==0){
								if(level<30){
									if(yimaiwupin[level/5-1]==0){
									yimaiwupin[level/5-1]=1;
										}
								}
							
							}
						}
						jieduan=0;
						// Shows the win panel with both buttons, moving btn_fh to x 57 so that it
						// sits left of bun_jx at 367.
						state=GAME_WIN;
							addObject(qdLabel);
							qdLabel.setVisable(true);
							addObject(slLabel);
							slLabel.setVisable(true);
							addObject(bun_jx);
							bun_jx.setVisable(true);
							btn_fh.setPos(57, 197);
							this.addObject(btn_fh);
							btn_fh.setVisable(true);
							
							addObject(qingdanwenziduixiang);
							qingdanwenziduixiang.setVisable(true);
							huodejinqian(0);
							huodejifen(0);
							if(MainScreen.yinyue){
							MainScreen.kaiguanyinyue(false);
							}
							if(MainScreen.yinxiao){
							MainScreen.kaiguanyinxiao(true,3);
							}
							// Shows the badge for levels 5 to 30 in steps of 5, and badge 0 for
							// any other level.
							if(level==5){
								this.addObject(chengjiuduixiang[1]);
								chengjiuduixiang[1].setVisable(true);
							}else if(level==10){
								this.addObject(chengjiuduixiang[2]);
								chengjiuduixiang[2].setVisable(true);
							}else if(level==15){
								this.addObject(chengjiuduixiang[3]);
								chengjiuduixiang[3].setVisable(true);
							}else if(level==20){
								this.addObject(chengjiuduixiang[4]);
								chengjiuduixiang[4].setVisable(true);
							}else if(level==25){
								this.addObject(chengjiuduixiang[5]);
								chengjiuduixiang[5].setVisable(true);
							}else if(level==30){
								this.addObject(chengjiuduixiang[6]);
								chengjiuduixiang[6].setVisable(true);
							}else{
								this.addObject(chengjiuduixiang[0]);
								chengjiuduixiang[0].setVisable(true);
							}
							// Saves after the increment, so a continued game starts at the next
							// level, apart from the rollback in loadFile.
							seve();
							
					}
					
				}
				// Grants one item of kind daojutishi per popup, because huodedaoju blocks another
				// grant until touchDown dismisses the popup. The board is hidden and the timer is
				// stopped meanwhile.
				if(daojutishi!=0&&huodedaoju==false){//--------------当道具获得的判断是不为0时
					huodedaoju=true;
					if(daojutishi==1){
						if(dj_jiashi<99){
							dj_jiashi+=1;
						}else{
							dj_jiashi=99;
						}
						jishidaoju();
						this.addObject(qdLabel);
						qdLabel.setVisable(true);
						this.addObject(huodejiashifhLabel);
						huodejiashifhLabel.setVisable(true);
					}else if(daojutishi==2){
						if(dj_xiaochu<99){
							dj_xiaochu+=1;
						}else{
							dj_xiaochu=99;
						}
						xiaochudaoju();
						this.addObject(qdLabel);
						qdLabel.setVisable(true);
						this.addObject(huodexiaochufhLabel);
						huodexiaochufhLabel.setVisable(true);
					}else if(daojutishi==3){
						if(dj_chongpai<99){
							dj_chongpai+=1;
						}else{
							dj_chongpai=99;
						}
						chongpaidaoju();
						this.addObject(qdLabel);
						qdLabel.setVisable(true);
						this.addObject(huodechongpaifhLabel);
						huodechongpaifhLabel.setVisable(true);
					}
					huatubiao(1);
					anjian=true;
					jishi=false;
				}
				// Timer: one unit per tick while jishi is on, with a sound at 306. On reaching
				// 396, state turns to GAME_FAIL, the fail panel is built once, and time_x is set
				// to 397 so the panel branch cannot run again.
				if (jishi) {
					if(time_x<396){
					time_x+=1;
					if(time_x==306&&MainScreen.yinxiao){
						MainScreen.kaiguanyinxiao(true,5);
					}
				}else{
					state=GAME_FAIL;
					huodejinqian=0;
					
					if(time_x==396){
							addObject(qdLabel);
						qdLabel.setVisable(true);
						addObject(sbLabel);
						sbLabel.setVisable(true);
						btn_fh.setPos(367, 197);
						this.addObject(btn_fh);
						btn_fh.setVisable(true);
						
						addObject(qingdanwenziduixiang);
						qingdanwenziduixiang.setVisable(true);
						huodejinqian(0);
						huodejifen(0);
						if(MainScreen.yinyue){
						MainScreen.kaiguanyinyue(false);
						}
						if(MainScreen.yinxiao){
						MainScreen.kaiguanyinxiao(true,4);
						}
						this.addObject(chengjiuduixiang[0]);
						chengjiuduixiang[0].setVisable(true);
					}
						
					time_x=396+1;
				}
				bgLabel2.setPos(time_x-387, 644);
			}break;
			
		// Outside GAME_START, tick only re-enables touch so that the panels can be tapped.
		case GAME_FAIL:
			anjian=true;
			break;
		case GAME_WIN:
			anjian=true;
			break;
		case GAME_CAIDAN:
			anjian=true;
			break;
		case GAME_PAUSE:
			anjian=true;
			break;
		default:
			break;
		}
	}
}
	/**
	 * Builds the board for the current level and stage: stages 0, 1 and 2 set ms to 1, 2 and 0,
	 * and the level decides between 6 by 6 with 18 pairs and 8 by 8 with 32. A jieduan outside 0
	 * to 2 sets duishu but builds no board.
	 */
	public void tongguanhou(){//过关时重排列
		if(level<=14){//-------6*6排列_______________________
			duishu=18;
			if(jieduan==0){
				ms=1;
				jiazai(6, 6);
			}else if(jieduan==1){
				ms=2;
				jiazai(6, 6);
			}else if (jieduan==2) {
				ms=0;
				jiazai(6, 6);
			}
			
		}else{//--------------------------------------------8*8排列_________________
			duishu=32;
			if(jieduan==0){
				ms=1;
				jiazai(8, 8);
			}else if(jieduan==1){
				ms=2;
				jiazai(8, 8);
			}else if (jieduan==2) {
				ms=0;
				jiazai(8, 8);
			}
		}
	}
//	继承事件监听接口
			@Override
			public void Event(AGUIEventObject o, int iEventID, String sLabel) {
			}

				/**
				 * Reports the back key as handled and every other key as not handled.
				 */
				@Override
				public boolean keyDown(int keycode) {
					if (keycode == Keys.BACK) {
						return true;
					}
						return false;
				}
				@Override
				public boolean keyTyped(char character) {
					return false;
				}
				@Override
				public boolean keyUp(int keycode) {
					if (keycode == Keys.BACK) {
						return true;
					}
						return false;
				}
				@Override
				public boolean scrolled(int amount) {
					return false;
				}
				/**
				 * Converts the touch through guiCam, then acts on it according to state; every
				 * rectangle below is tested on x and on 800 - touchPoint.y. The touch passes on to
				 * touchPressed unless a branch returns earlier.
				 */
				@Override
				public boolean touchDown(int x, int y, int pointer, int button) {//--------------------------------------------touch 
					Vector3 touchPoint = new Vector3();
					touchPoint.set(x, y, 0);
					guiCam.unproject(touchPoint);
					if(anjian==false){//---------------------------------过关时不能点击
						return false;
					}else{
					switch (state) {
					case GAME_START:
						if(ynjiaoxue==false){
							// The corner with x above 383 and 800 - y below 92 pauses the game:
							// tiles hidden, timer off, pause panel shown.
							if(touchPoint.x>383&&800-touchPoint.y<92){
								if(MainScreen.yinyue){
								MainScreen.kaiguanyinyue(false);
								}
								if(MainScreen.yinxiao){
								MainScreen.kaiguanyinxiao(true,7);
								}
							huatubiao(1);
							jishi=false;
							state=GAME_PAUSE;
							this.addObject(qdLabel);
							qdLabel.setVisable(true);
							this.addObject(zant);
							zant.setVisable(true);
						}
							// The strip with x above 408 and 800 - y between 122 and 194 opens the
							// menu page for the current ms and returns at once.
							if(touchPoint.x>408&&800-touchPoint.y>122&&800-touchPoint.y<194){
								if(MainScreen.yinxiao){
									MainScreen.kaiguanyinxiao(true,7);
								}
								huatubiao(1);
								jishi=false;
								state=GAME_CAIDAN;
								if(ms==1){
									this.addObject(cpLabel0);
									cpLabel0.setVisable(true);
									addObject(cpfhLabel);
								}else if(ms==2){
									this.addObject(cpLabel1);
									cpLabel1.setVisable(true);
									addObject(cpfhLabel);
								}else{
									this.addObject(cpLabel2);
									cpLabel2.setVisable(true);
									addObject(cpfhLabel);
								}
								
								return false;
							}
						   // Item bar with x from 164 to 474 and 800 - y from 695 to 795, split
						   // into time (x below 266), reshuffle (x above 373) and eliminate in
						   // between.
						   if(touchPoint.x>164&&touchPoint.x<474&&800-touchPoint.y>695&&800-touchPoint.y<795){//---------------------------判断按下道具按键
								if(touchPoint.x<266){//-----------------------------加时道具
									if(dj_jiashi>0){
										if(MainScreen.yinxiao){
										MainScreen.kaiguanyinxiao(true,2);
										}
									animajs.getSprtie().setAction(1, false);
									dj_jiashi-=1;
									// The time item gives back 200 ticks without going below 0:
									// time_x 250 becomes 50, and 120 becomes 0.
									if(time_x>=200){
										time_x-=200;
									}else{
										time_x=0;
									}
									jishidaoju();
									if(MainScreen.yinxiao){
									MainScreen.kaiguanyinxiao(false,5);
									}
									 }
								}else if(touchPoint.x>373){  //--------------重排道具
									// A reshuffle is refused while pairs are still flying, because
									// the fly animation holds tileAnima indices that the rebuild
									// would replace.
									if(xiaochu==false){
									if(dj_chongpai>0){
										if(MainScreen.yinxiao){
										MainScreen.kaiguanyinxiao(true,2);
										}
										animacp.getSprtie().setAction(1, false);
										daluanmap();
										dj_chongpai-=1;
										chongpaidaoju();
										
									}  
									}
								}else{   //--------------------------------------------消除道具
									if(dj_xiaochu>0){
										if(MainScreen.yinxiao){
											MainScreen.kaiguanyinxiao(true,2);
										}
										animaxc.getSprtie().setAction(1, false);
										
										// The eliminate item hands the removal over to
										// llkj.autoFire.
										dj_xiaochu-=1;
										xiaochudaoj=true;
										llkj.autoFire();
										
										xiaochudaoju();
										
									}
								}
							}   //----------------------------------------------------------道具判断
							// Board hit tests: the 6 by 6 board starts at x 66 and 800 - y 253,
							// the 8 by 8 board at x 8 and 195. The column is (x - left) / tubiao_x
							// and the row is map.length - 1 - ((800 - y) - top) / tubiao_y, so
							// rows count from the opposite edge to 800 - y. The tap sound plays
							// only on cells that are neither 0 nor -1, but fire is called for any
							// hit inside the area.
							if(LlkJudgeEliminate.map.length==6){//-------------------------------按下6*6棋盘
								if(touchPoint.x>66&&touchPoint.x<LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_x+66&&800-touchPoint.y>253&&800-touchPoint.y<LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_y+253){
									if(LlkJudgeEliminate.map[LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-253)/LlkJudgeEliminate.tubiao_y][((int)touchPoint.x-66)/LlkJudgeEliminate.tubiao_x]!=0&&LlkJudgeEliminate.map[LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-253)/LlkJudgeEliminate.tubiao_y][((int)touchPoint.x-66)/LlkJudgeEliminate.tubiao_x]!=(-1)){
										if(MainScreen.yinxiao){
											MainScreen.kaiguanyinxiao(true,1);
											}
									}
									// fire receives row, column and the flat index map.length*row
									// + col. The flat index is the same index used for
									// tileAnima.
									llkj.fire(LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-253)/LlkJudgeEliminate.tubiao_y,((int)touchPoint.x-66)/LlkJudgeEliminate.tubiao_x,LlkJudgeEliminate.map.length*(LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-253)/LlkJudgeEliminate.tubiao_y)+((int)touchPoint.x-66)/LlkJudgeEliminate.tubiao_x);
								} //-----------------------------------------************--------------手指 从6*6屏幕上寻找
							}else if(LlkJudgeEliminate.map.length==8){
								if(touchPoint.x>8&&touchPoint.x<LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_x+8&&800-touchPoint.y>195&&800-touchPoint.y<LlkJudgeEliminate.map.length*LlkJudgeEliminate.tubiao_y+195){
									if(LlkJudgeEliminate.map[LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-195)/LlkJudgeEliminate.tubiao_y][((int)touchPoint.x-8)/LlkJudgeEliminate.tubiao_x]!=0&&LlkJudgeEliminate.map[LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-195)/LlkJudgeEliminate.tubiao_y][((int)touchPoint.x-8)/LlkJudgeEliminate.tubiao_x]!=(-1)){//------------------------8*8
										if(MainScreen.yinxiao){
											MainScreen.kaiguanyinxiao(true,1);
											}
									}
									llkj.fire(LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-195)/LlkJudgeEliminate.tubiao_y,((int)touchPoint.x-8)/LlkJudgeEliminate.tubiao_x,LlkJudgeEliminate.map.length*(LlkJudgeEliminate.map.length-1-((int)(800-touchPoint.y)-195)/LlkJudgeEliminate.tubiao_y)+((int)touchPoint.x-8)/LlkJudgeEliminate.tubiao_x);//-------------
								}   //--------------------------------***********----------------手指 从8*8屏幕上寻找
							}
							// When an item popup is showing, the tap that reaches this point
							// closes it, shows the board, restarts the timer and returns.
							if(this.huodedaoju==true){
								huatubiao(0);
								anjian=true;
								jishi=true;
								if(daojutishi==1){
									qdLabel.setVisable(false);
									huodejiashifhLabel.setVisable(false);
									this.removeObject(qdLabel);
									this.removeObject(huodejiashifhLabel);
								}else if(daojutishi==2){
									qdLabel.setVisable(false);
									huodexiaochufhLabel.setVisable(false);
									this.removeObject(qdLabel);
									this.removeObject(huodexiaochufhLabel);
								}else if (daojutishi==3) {
									qdLabel.setVisable(false);
									huodechongpaifhLabel.setVisable(false);
									this.removeObject(qdLabel);
									this.removeObject(huodechongpaifhLabel);
								}
								daojutishi=0;
								huodedaoju=false;
								return false;
							}
						}
						
						// A tap while a tutorial shows removes that panel (panel 8 for any index
						// above 7) and moves on to the next index. It starts the timer unless ms
						// is 1, where the countdown starts it instead.
						if(ynjiaoxue){
							butn=2;
							if(jiaoxueguanka==0){
							jiaoxuerongqi[jiaoxueguanka].setVisable(false);
							this.removeObject(jiaoxuerongqi[jiaoxueguanka]);
							}else{
								qdLabel.setVisable(false);
								this.removeObject(qdLabel);
								if(jiaoxueguanka>7){
									this.removeObject(jiaoxuerongqi[8]);
								}else{
								this.removeObject(jiaoxuerongqi[jiaoxueguanka]);
								}
							}
							if(ms!=1){
								jishi=true;
							}
							ynjiaoxue=false;
							jiaoxueguanka+=1;
							
							break;
						} if(guankakongzhi==true){
							removeObject(qdLabel);
							removeObject(sbqushangdian[level/5-1]);
							guankakongzhi=false;
							MainScreen.jixu=3;
							
							qingkong();
							Read();
							this.setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
						}
						break;	
					// Pause panel box with x from 142 to 349 and 800 - y from 326 to 484. The part
					// with 800 - y below 405 resumes play; the rest stops the music, clears the
					// session and leaves with MainScreen.jixu set to 4.
					case GAME_PAUSE:
						 if (touchPoint.x>142&&touchPoint.x<349&&800-touchPoint.y>326&&800-touchPoint.y<484) {
							if (800-touchPoint.y<405) {
								huatubiao(0);
								if(MainScreen.yinyue){
									MainScreen.kaiguanyinyue(true);
								}
								jishi=true;
								state=GAME_START;
								qdLabel.setVisable(false);
								zant.setVisable(false);
								return false;
							}
							MainScreen.kaiguanyinyue(false);
							qingkong();
							MainScreen.jixu=4;
							this.setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
						}
						break;
					case GAME_CAIDAN:
						// Back from the menu, at x above 406 and 800 - y above 758: restores the
						// board and the timer and removes the page of the current ms.
						if(touchPoint.x>406&&800-touchPoint.y>758){
							huatubiao(0);
							jishi=true;
							state=GAME_START;
								if(ms==1){
									cpLabel0.setVisable(false);
									this.removeObject(cpLabel0);
									this.removeObject(cpfhLabel);
								}else if(ms==2){
									cpLabel1.setVisable(false);
									this.removeObject(cpLabel1);
									this.removeObject(cpfhLabel);
								}else{
									cpLabel2.setVisable(false);
									this.removeObject(cpLabel2);
									this.removeObject(cpfhLabel);
								}
							return false;
						}
						break;
					case GAME_FAIL:
						// The box starts where btn_fh was placed at (367, 197), since 800 - 197 =
						// 603; the tap leaves the session with MainScreen.jixu set to 4.
						if(touchPoint.x>367&&touchPoint.x<444&&800-touchPoint.y>603&&800-touchPoint.y<657){
								huodejinqian=0;
								MainScreen.jixu=4;
								this.setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
								qingkong();
							break;
						}
						if(touchPoint.x>324&&touchPoint.x<414&&800-touchPoint.y>287&&800-touchPoint.y<407){
						}
						break;
					case GAME_WIN:
						// Continue on the win panel, in the same box as bun_jx. The panel and
						// reward digits are cleared first. A level that is a multiple of 5 below
						// 30, with its yimaiwupin slot not 2, shows the shop panel and waits; a
						// level that is not such a multiple builds its first board at stage 0.
						if(touchPoint.x>367&&touchPoint.x<444&&800-touchPoint.y>603&&800-touchPoint.y<657){
							state=GAME_START;
							qdLabel.setVisable(false);
							this.removeObject(qdLabel);
							slLabel.setVisable(false);
							this.removeObject(slLabel);
							bun_jx.setVisable(false);
							this.removeObject(bun_jx);
							qingdanwenziduixiang.setVisable(false);
							this.removeObject(qingdanwenziduixiang);
							for (int i = 0; i < chengjiuduixiang.length; i++) {
								chengjiuduixiang[i].setVisable(false);
							}
							huodejinqian(1);
							huodejifen(1);
							jieduan=0;
							if(level!=0&&level%5==0&&level<30){
								if(yimaiwupin[level/5-1]!=2){
									guankakongzhi=true;
									qdLabel.setVisable(true);
									sbqushangdian[level/5-1].setVisable(true);
									this.addObject(qdLabel);
									this.addObject(sbqushangdian[level/5-1]);
								}
							}else{
								guankaqingkong();
								tongguanhou();
								rq();
								jq();
								ds(0);	
								jishidaoju();
								xiaochudaoju();
								chongpaidaoju();
								
								if(ms==1){
									donghua321();
								}else{
									huatubiao(0);
								}
							}
							if(MainScreen.yinyue){
								MainScreen.kaiguanyinyue(true);
								}
								this.btn_fh.setVisable(false);
								this.removeObject(btn_fh);
							break;
						}
						 if (touchPoint.x>324&&touchPoint.x<414&&800-touchPoint.y>287&&800-touchPoint.y<407) {
								
						}
						// Back on the win panel, where btn_fh was moved to x 57; the tap leaves
						// the session with MainScreen.jixu set to 4.
						if(touchPoint.x>57&&touchPoint.x<134&&800-touchPoint.y>603&&800-touchPoint.y<657){
							huodejinqian=0;
							MainScreen.jixu=4;
							this.setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
							qingkong();
							break;
						}
				}
					// Touches not consumed above reach touchPressed with the converted
					// coordinates.
					return touchPressed((int) touchPoint.x, (int) touchPoint.y);
				}
				}
				
				
				/**
				 * Raw y of the previous drag event, compared with the next event to choose the
				 * scroll direction.
				 */
				int linshidebianliang;
				@Override
				public boolean touchDragged(int x, int y, int pointer) {
					Vector3 touchPoint = new Vector3();
					touchPoint.set(x, y, 0);
					guiCam.unproject(touchPoint);
					switch (state) {
					case GAME_CAIDAN:
						if(ms==2){
							if(linshidebianliang>y){
								if(cpLabel1.getY()>=2048){
									cpLabel1.setPos(0, 2048);
								}else{
									cpLabel1.setPos(0, cpLabel1.getY()+20);
								}
							}else{
								if(cpLabel1.getY()<=800){
									cpLabel1.setPos(0, 800);
								}else{
									cpLabel1.setPos(0, cpLabel1.getY()-20);
								}
							}
						}
						linshidebianliang=y;
						break;
					default:
						break;
					}
					return false;
				}
				@Override
				public boolean touchUp(int x, int y, int pointer, int button) {
					// Converts the point but takes no action; every release is reported as not
					// handled.
					Vector3 touchPoint = new Vector3();
					touchPoint.set(x, y, 0);
					guiCam.unproject(touchPoint);
					return false;
				}
	
		/**
		 * Ends a session. It drops the references to labels, animations, strips and meshes and
		 * puts the statics back to their declared starting values (ms 1, level 0, 200 coins, one
		 * of each item, GAME_START), with every yimaiwupin slot at 0. Saved progress is left as it
		 * is; the shop-panel path calls Read right afterwards to restore it.
		 */
		public void qingkong() {
			shu=null;
				tianshu=null;
				jq=null;
				ds=null;
			daojutishi=0;
			jieduan=0;
			donghua_time=0;
			donghua=false;
			anima321=null;
			animajs=null;
			animaxc=null;
			animacp=null;
			animaxiaochu=null;
			sbbukuai=null;
			xiaochuAnima=null;
			linshidejilu=0;
			anjian=false;
			zant=null;
			qdLabel=null;
			slLabel=null;
			sbLabel=null;
			btn_fh=null;
			qingdanwenziduixiang=null;
			cpLabel0=null;
			cpLabel1=null;
			cpLabel2=null;
			cpfhLabel=null;
			huodedaoju=false;
			huodejiashifhLabel=null;
			huodexiaochufhLabel=null;
			huodechongpaifhLabel=null;
			jiaoxuerongqi=null;
			jiaoxueguanka=0;
			ynjiaoxue=false;
			sbqushangdian=null;
			selAnima = null;
			selSprite = null;
			btnStart = null; 
			btnHelp = null;
			btnSetting = null;
			btnExit = null;
			ms = 1;
			level=0;
			jinqian = 200;
			duishu = 0;
			dj_jiashi = 1;
			dj_xiaochu = 1;
			dj_chongpai = 1;
			guankakongzhi=false;
			tupian1=null;
			ActionFile1=null;
			tupian2=null;
			ActionFile2=null;
			tupian3=null;
			ActionFile3=null;
			iLoadStep = 0;
			
			time_x=0;
			jishi=false;
			bgLabel2=null;
			state=GAME_START;
			selId= -1;
			hpFly = false;
			tileAnima=null;
			xiaochu=false;
			ID1=0; ID2=0;
			panduanxiaochu=null;
			panduanxiaochu1=null;
			
			iXSpeed = 0;
			iYSpeed = 0;
			iTX = 0;
			iTY = 0;
			linshidebianliang=0;
			
			animashuihua=null;
			
			for (int i = 0; i < yimaiwupin.length; i++) {                          
				yimaiwupin[i]=0;
			}
			
			// Asks the JVM to collect the dropped objects; this is only a request.
			System.gc();
		}
		
		
		
	
}
