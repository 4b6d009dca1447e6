/*
 * Main menu screen, built in stages by repeated loadFile calls and driven by touch, tick and
 * render. Before the first touch only the title overlay shows, with bgLabel12 blinking. The first
 * touch sets aj_kongzhi, and render then slides the button animations in from the left and RwLabel
 * in from the right. A button press starts that button's finger animation and records selId in
 * Event, and tick acts only once that animation reaches frame 2: it switches to a LoadingScreen
 * with jixu set, opens the settings panel, or shows exitPop. The settings panel and save prompt
 * are hit-tested on raw screen coordinates in touchDown, and qingkong nulls everything so a later
 * loadFile run can rebuild the screen.
 */
package com.gardabex.llk.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.audio.GAudio;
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

public class MainScreen extends Screen implements IGUIEventListener {
    GUILabel bg;
    GUILabel bgLabel1;
    GUILabel bgLabel12;
    GUILabel bgd;
    GUILabel bgzi;
    GUIButton btnxiyou;
    GUILabel dhLabel;
    GUIButton btnStart;
    GUIButton btnHelp;
    GUIButton btnSetting;
    GUIButton btnExit;
    GUIButton btnEffectClose;
    GUIButton btnEffectOpen;
    GUIButton btnMusicClose;
    GUIButton btnMusicOpen;
    GUIButton btnreturn;
    GUIButton btnjixu;
    GUIButton btnshop;
    GUIButton btn_back;
    GUIButton btn_ok;
    GUILabel sdLabel;
    GMesh mesh;
    /**
     * Stage index for loadFile. Calls with 0 to 5 each build one part and calls with 6 and 7 build
     * nothing, so the value runs 0,1,…,7 and then jumps to 100. getLoadStep therefore returns 100
     * after eight calls.
     */
    private int iLoadStep = 0;
    TextureRegion[][] btnRes;
    GUIAnimation selAnima;
    GSpriteObject selSprite;
    GUIPop exitPop;
    /**
     * Event ids given to buttons through SetEvent; Event and tick compare against them.
     */
    static final int MAIN_EVENT_MENU_START = 0;
    static final int MAIN_EVENT_MENU_HELP = 1;
    static final int MAIN_EVENT_MENU_SETTING = 2;
    static final int MAIN_EVENT_MENU_EXIT = 3;
    static final int GAME_EXIT_YES = 4;
    static final int GAME_EXIT_NO = 5;
    static final int GAME_XIO = 6;
    static final int GAME_FANHUI = 7;
    static final int GAME_JIXU = 8;
    static final int GAME_SHOP = 9;
    static final int GAME_XIYOU = 9;
    /**
     * Static, so the audio choices outlive each rebuild of this screen. init and the settings
     * panel read them.
     */
    public static boolean yinyue = true;
    public static boolean yinxiao = true;
    public static boolean shifoukaiyinyue = false;
    /**
     * True while the settings panel is open. tick reapplies the panel's visibility every tick, and
     * touchDown routes touches to the panel's hit boxes.
     */
    boolean shezhi_xianshi = false;
    /**
     * False until the first touch. It picks between the blink branch and the slide-in branch in
     * render, and gates the exit pop in keyUp.
     */
    boolean aj_kongzhi = false;
    /**
     * Frame counter for the blink. It cycles 1..20 and back to 0, 21 values in all; bgLabel12 is
     * hidden for the 10 values above 10.
     */
    int xianshi = 0;
    /**
     * Save prompt flag, set when start is chosen while GameScreen.Readlevel is non-zero.
     */
    boolean tishishandang = false;
    GUILabel RwLabel;
    /**
     * Indexed by menu entry: 0 start, 1 btnjixu, 2 help, 3 shop, 4 setting, 5 exit. qingkong sets
     * these arrays to null, and loadFile step 0 recreates them.
     */
    static GSpriteObject[] fingerSprite = new GSpriteObject[6];
    static GUIAnimation[] fingerAnima = new GUIAnimation[6];
    /**
     * Static value set just before each switch to LoadingScreen: 0 for start, 1 for btnjixu, 2 for
     * help, 3 for shop.
     */
    public static int jixu = 0;

    public MainScreen(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /**
     * Current x of the button animations and of RwLabel during slide-in. btn_x goes from -143 up
     * by 10 and passes 105 after 25 frames (reaching 107). The next frame clamps it to 105, and
     * only then does ren_x move from 480 down by 10 to 237.
     */
    int btn_x = -143;
    int ren_x = 480;
    GUIAnimation animaxiyou;
    GUIAnimation animadenglong;
    GUIAnimation animadenglong1;


    @Override
    public void removed() {
        // Base removal runs first, then clear(). Event calls removed() before core.exit.
        super.removed();
        clear();
    }

    public int getLoadStep() {
        // A caller polls this to know when loading is done; 100 means every stage has run.
        return iLoadStep;
    }

    public void clearLoadStep() {
        // Resetting to 0 makes the next loadFile call build from stage 0 again.
        iLoadStep = 0;
    }

    // Loads resources incrementally, one step per call
    public void loadFile() {
        if (iLoadStep == 0) {
            // After qingkong these arrays are null. They must exist again before stage 2, where
            // load() writes into them.
            if (fingerSprite == null) {
                fingerSprite = new GSpriteObject[6];
                fingerAnima = new GUIAnimation[6];
                fingerTextures = new Texture[6];
                ActionFile = new GMesh[6];
            }

            // 背景
            Texture tBgRes = TextureCache.loadTexture("res/main/ms_bg1.png");
            TextureRegion tBG = new TextureRegion(tBgRes, 0, 0, 480, 800);
            GUILabel bgLabel = new GUILabel(0, tBG.getRegionHeight(), tBG.getRegionWidth(), tBG.getRegionHeight());
            bgLabel.setBackground(tBG);
            addObject(bgLabel);

            Texture tdenglong = TextureCache.loadTexture("res/main/denglong.png");
            GMesh tMeshdenglong = GMesh.readMesh("res/main/denglong.sprite", tdenglong);
            // One sprite object is given to both lantern animations, so the two share the same
            // animation state.
            GSpriteObject iSpritedenglong = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
            iSpritedenglong.setMesh(tMeshdenglong);
            iSpritedenglong.setAction(0, true);
            animadenglong = new GUIAnimation(240, 691, 230, 230);
            animadenglong1 = new GUIAnimation(370, 691, 230, 230);
            animadenglong.setSprite(iSpritedenglong);
            animadenglong1.setSprite(iSpritedenglong);
            addObject(animadenglong);
            addObject(animadenglong1);

            Texture tRwRes = TextureCache.loadTexture("res/main/rw.png");
            TextureRegion tRw = new TextureRegion(tRwRes, 0, 0, 256, 256);
            // RwLabel starts at x 480, the right edge of the 480-wide layout, and render slides it
            // in to x 237.
            RwLabel = new GUILabel(480, 448, tRw.getRegionWidth(), tRw.getRegionHeight());
            RwLabel.setBackground(tRw);
            addObject(RwLabel);

        } else if (iLoadStep == 1) {
            Texture tdhRes = TextureCache.loadTexture("res/main/dh.png");
            TextureRegion tdh = new TextureRegion(tdhRes, 0, 0, 280, 95);
            dhLabel = new GUILabel(187, 567, tdh.getRegionWidth(), tdh.getRegionHeight());
            dhLabel.setBackground(tdh);
            // Stays hidden until render has finished sliding RwLabel in.
            dhLabel.setVisable(false);
            addObject(dhLabel);

            //退出按钮
            Texture tPopRes = TextureCache.loadTexture("res/pop_teach.png");
            TextureRegion tPop = new TextureRegion(tPopRes, 0, 0, 426, 250);
            // Centred in the 480x800 layout: x (480-426)/2 = 27, y (800-250)/2 = 275.
            exitPop = new GUIPop((480 - tPop.getRegionWidth()) / 2, (800 - tPop.getRegionHeight()) / 2, tPop.getRegionWidth(), tPop.getRegionHeight());
            exitPop.setVisable(false);
            GUILabel bgLabe = new GUILabel((480 - tPop.getRegionWidth()) / 2 - 28, tPop.getRegionHeight(), tPop.getRegionWidth(), tPop.getRegionHeight());
            bgLabe.setBackground(tPop);
            exitPop.addObject(bgLabe);

            tPopRes = TextureCache.loadTexture("res/btn_pop_exit.png");
            TextureRegion tPop1 = new TextureRegion(tPopRes, 0, 0, 197, 31);
            // exitPop.getHeight() - exitPop.getHeight() / 2 is half the height rounded up, so the
            // caption sits 80 above that.
            GUILabel textLabe = new GUILabel((exitPop.getWidth() - tPop1.getRegionWidth()) / 2, (exitPop.getHeight() - exitPop.getHeight() / 2) + 80, tPop1.getRegionWidth(), tPop1.getRegionHeight());
            textLabe.setBackground(tPop1);
            exitPop.addObject(textLabe);

            tPopRes = TextureCache.loadTexture("res/btn_pop_yes.png");
            TextureRegion tPop2 = new TextureRegion(tPopRes, 0, 0, 35, 34);
            // y = 34+25+25-36 = 48. The touch box is 85x84, 50 larger in each direction than the
            // 35x34 image.
            GUIButton popBtnYes = new GUIButton(30, tPop2.getRegionHeight() + 25 + 25 - 36, tPop2.getRegionWidth() + 50, tPop2.getRegionHeight() + 50);
            popBtnYes.setBackground(tPop2);
            popBtnYes.SetEventListener(this);
            // Yes and no are the only ids Event honours while exitPop is visible.
            popBtnYes.SetEvent(GAME_EXIT_YES);
            exitPop.addObject(popBtnYes);

            tPopRes = TextureCache.loadTexture("res/btn_pop_no.png");
            TextureRegion tPop3 = new TextureRegion(tPopRes, 0, 0, 35, 34);
            GUIButton popBtnNo = new GUIButton(exitPop.getWidth() - 106 + 30, tPop3.getRegionHeight() + 25 + 25 - 36, tPop3.getRegionWidth() + 50, tPop3.getRegionHeight() + 50);
            popBtnNo.setBackground(tPop3);
            popBtnNo.SetEventListener(this);
            popBtnNo.SetEvent(GAME_EXIT_NO);
            exitPop.addObject(popBtnNo);
        } else if (iLoadStep == 2) {
            // Five entries at x -143, outside the left edge, with y 690, 535, 380, 225 and 70.
            // render moves them in later, and the exit entry is placed at 400,60.
            for (int i = 0; i < 5; i++) {
                load(i, -143, 690 - (i * 155));
            }
            load(5, 400, 60);

            // Each button sits 68 above its animation (690+68 = 758), with the same 155 spacing.
            // No background is set on these buttons here.
            btnStart = new GUIButton(35, 758, 128, 127);
            btnStart.SetEvent(MainScreen.MAIN_EVENT_MENU_START);
            btnStart.SetEventListener(this);
            addObject(btnStart);

            btnjixu = new GUIButton(35, 603, 128, 127);
            btnjixu.SetEvent(GAME_JIXU);
            btnjixu.SetEventListener(this);
            addObject(btnjixu);

            btnHelp = new GUIButton(35, 448, 128, 127);
            btnHelp.SetEvent(MainScreen.MAIN_EVENT_MENU_HELP);
            btnHelp.SetEventListener(this);
            addObject(btnHelp);

            btnshop = new GUIButton(35, 293, 128, 127);
            btnshop.SetEvent(GAME_SHOP);
            btnshop.SetEventListener(this);
            addObject(btnshop);

            btnSetting = new GUIButton(35, 138, 128, 127);
            btnSetting.SetEvent(MainScreen.MAIN_EVENT_MENU_SETTING);
            btnSetting.SetEventListener(this);
            addObject(btnSetting);

            // Pairs with fingerAnima[5], the exit entry.
            btnExit = new GUIButton(335, 103, 121, 74);
            btnExit.SetEvent(MainScreen.MAIN_EVENT_MENU_EXIT);
            btnExit.SetEventListener(this);
            addObject(btnExit);
        } else if (iLoadStep == 3) {
            Texture tRes = TextureCache.loadTexture("res/bj.png");
            TextureRegion tBg = new TextureRegion(tRes, 0, 0, 480, 800);
            // Full-screen backdrop, hidden at first. It is shared by the settings panel and the
            // save prompt.
            bg = new GUILabel(0, tBg.getRegionHeight(), tBg.getRegionWidth(), tBg.getRegionHeight());
            bg.setBackground(tBg);
            bg.setVisable(false);
            addObject(bg);

            Texture szRes = TextureCache.loadTexture("res/pop_teach.png");
            TextureRegion szRw = new TextureRegion(szRes, 0, 0, 428, 248);
            // x (480-428)/2 = 26, y (800-248)/2 + 248 = 524.
            bgd = new GUILabel((480 - szRw.getRegionWidth()) / 2, ((800 - szRw.getRegionHeight()) / 2) + szRw.getRegionHeight(), szRw.getRegionWidth(), szRw.getRegionHeight());
            bgd.setBackground(szRw);
            bgd.setVisable(false);
            addObject(bgd);

            Texture ziRes = TextureCache.loadTexture("res/szzi.png");
            TextureRegion ziRw = new TextureRegion(ziRes, 0, 0, 111, 43);
            // x (480-111)/2 = 184, y 378+43+80 = 501.
            bgzi = new GUILabel((480 - ziRw.getRegionWidth()) / 2, ((800 - ziRw.getRegionHeight()) / 2) + ziRw.getRegionHeight() + 80, ziRw.getRegionWidth(), ziRw.getRegionHeight());
            bgzi.setBackground(ziRw);
            bgzi.setVisable(false);
            addObject(bgzi);

            TextureRegion[][] tBack = Util.split("res/btn_back.png", 64, 32);
            // No event id is set. touchDown closes the panel on the screen box 350–453 by 480–534
            // instead.
            btn_back = new GUIButton(350, 320, tBack[0][0].getRegionWidth(), tBack[0][0].getRegionHeight());
            btn_back.setImage(tBack[0][0], tBack[1][0], null);
            btn_back.SetEventListener(this);
            btn_back.setVisable(false);
            addObject(btn_back);
        } else if (iLoadStep == 4) {
            // Grid of 53x52 cells: row 0 holds effect on/off and row 1 music on/off. Each
            // open/close pair shares one position, and tick shows one of the pair.
            btnRes = Util.split("res/yx.png", 53, 52);
            btnMusicOpen = new GUIButton(110, 412, btnRes[0][0].getRegionWidth(), btnRes[0][0].getRegionHeight());
            btnMusicClose = new GUIButton(110, 412, btnRes[0][0].getRegionWidth(), btnRes[0][0].getRegionHeight());
            btnEffectOpen = new GUIButton(300, 412, btnRes[0][0].getRegionWidth(), btnRes[0][0].getRegionHeight());
            btnEffectClose = new GUIButton(300, 412, btnRes[0][0].getRegionWidth(), btnRes[0][0].getRegionHeight());

            btnEffectOpen.SetEventListener(this);
            btnEffectOpen.setBackground(btnRes[0][0]);
            btnEffectOpen.setVisable(false);
            addObject(btnEffectOpen);

            btnEffectClose.SetEventListener(this);
            btnEffectClose.setBackground(btnRes[0][1]);
            btnEffectClose.setVisable(false);
            addObject(btnEffectClose);

            btnMusicOpen.SetEventListener(this);
            btnMusicOpen.setBackground(btnRes[1][0]);
            btnMusicOpen.setVisable(false);
            addObject(btnMusicOpen);

            btnMusicClose.SetEventListener(this);
            btnMusicClose.setBackground(btnRes[1][1]);
            btnMusicClose.setVisable(false);
            addObject(btnMusicClose);


            Texture tBgRes1 = TextureCache.loadTexture("res/main/ms_bg.png");
            TextureRegion tBG1 = new TextureRegion(tBgRes1, 0, 0, 480, 800);
            // Title overlay, added after the menu and hidden by the first touch in touchDown.
            bgLabel1 = new GUILabel(0, tBG1.getRegionHeight(), tBG1.getRegionWidth(), tBG1.getRegionHeight());
            bgLabel1.setBackground(tBG1);
            addObject(bgLabel1);

            Texture tBgRes12 = TextureCache.loadTexture("res/main/zi.png");
            TextureRegion tBG12 = new TextureRegion(tBgRes12, 0, 0, 176, 26);
            // y = 26+80 = 106. render toggles this label's visibility to make it blink.
            bgLabel12 = new GUILabel(17, tBG12.getRegionHeight() + 80, tBG12.getRegionWidth(), tBG12.getRegionHeight());
            bgLabel12.setBackground(tBG12);
            addObject(bgLabel12);
        } else if (iLoadStep == 5) {
            Texture tsdRes1 = TextureCache.loadTexture("res/shandang.png");
            TextureRegion tsd1 = new TextureRegion(tsdRes1, 0, 0, 325, 32);
            // x (480-325)/2 = 77, y 384+32+80 = 496.
            sdLabel = new GUILabel((480 - tsd1.getRegionWidth()) / 2, ((800 - tsd1.getRegionHeight()) / 2) + tsd1.getRegionHeight() + 80, tsd1.getRegionWidth(), tsd1.getRegionHeight());
            sdLabel.setBackground(tsd1);
            sdLabel.setVisable(false);
            addObject(sdLabel);

            TextureRegion[][] tok = Util.split("res/btn_ok.png", 64, 32);
            // touchDown treats the screen box 30–120 by 480–520 as confirming this button.
            btn_ok = new GUIButton(55, 320, tok[0][0].getRegionWidth(), tok[0][0].getRegionHeight());
            btn_ok.setImage(tok[0][0], tok[1][0], null);
            btn_ok.SetEventListener(this);
            btn_ok.setVisable(false);
            addObject(btn_ok);
        }
        // Worked trace: a call with 6 moves the step to 7, and the call with 7 moves it to 100.
        // Once the step is 100 it no longer changes.
        if (iLoadStep < 100) {
            if (iLoadStep > 6) {
                iLoadStep = 100;
            } else {
                iLoadStep++;
            }
        }
    }

    @Override
    public void init(Llk core) {
        super.init(core);

        if (yinyue) {
            // yinyue is static, so a rebuilt menu restarts music only if it was left on.
            kaiguanyinyue(true);
        }
    }

    @Override
    public void render() {
        guiCam.update();
        spriteBatch.setProjectionMatrix(guiCam.combined);
        spriteBatch.enableBlending();
        super.paint(spriteBatch);

        // Movement is counted per render call, not per tick.
        if (aj_kongzhi == false) {
            if (xianshi < 20) {
                xianshi++;
            } else {
                xianshi = 0;
            }
            if (xianshi > 10) {
                bgLabel12.setVisable(false);
            } else {
                bgLabel12.setVisable(true);
            }
        } else {
            if (btn_x < 105) {
                btn_x += 10;
            } else {
                btn_x = 105;
                if (ren_x > 237) {
                    ren_x -= 10;
                } else {
                    ren_x = 237;
                    // dhLabel appears only after both slides have been clamped.
                    dhLabel.setVisable(true);
                }
            }
            RwLabel.setPos(ren_x, 448);
            for (int i = 0; i < 5; i++) {
                if (fingerAnima[i] != null) {
                    fingerAnima[i].setPos(btn_x, 690 - (i * 155));
                }
            }
        }


        // Painted after super.paint so the exit dialog draws on top of the menu.
        if (exitPop.isVisable())
            exitPop.paint(spriteBatch);

        if (hpFly) {
            spriteBatch.begin();
            spriteBatch.end();
        }
    }

    @Override
    public void tick() {
        // Advances the screen by whole milliseconds per frame (integer division).
        update(1000 / Llk.framePerSec);
        if (hpFly) {
            hpFly = false;
        }
        // Each choice waits until its animation's sprite shows frame 2 of the action Event
        // started, so the press animation plays before anything switches.
        if (selId == MAIN_EVENT_MENU_START) {
            if (fingerAnima[0].getSprtie().getCurrentFrame() == 2) {
                selId = -1;
                // A stored level shows the save prompt instead of starting. touchDown then decides
                // between dismissing and starting over.
                if (GameScreen.Readlevel() != 0) {
                    tishishandang = true;
                } else {
                    kaiguanyinyue(false);
                    btnStart.setVisable(true);
                    setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
                    // qingkong runs after setScreen and nulls bg. The bg null check below is what
                    // lets the rest of this tick finish after that.
                    qingkong();
                    jixu = 0;
                }
            }

        } else if (selId == GAME_JIXU) {
            if (fingerAnima[1].getSprtie().getCurrentFrame() == 2) {
                kaiguanyinyue(false);
                selId = -1;
                setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
                qingkong();
                jixu = 1;
            }
        } else if (selId == MAIN_EVENT_MENU_HELP) {
            if (fingerAnima[2].getSprtie().getCurrentFrame() == 2) {
                kaiguanyinyue(false);
                selId = -1;

                jixu = 2;
                setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
                qingkong();
            }
        } else if (selId == GAME_SHOP) {
            if (fingerAnima[3].getSprtie().getCurrentFrame() == 2) {
                kaiguanyinyue(false);
                selId = -1;
                GameScreen.Read();
                jixu = 3;
                setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
                qingkong();
            }
        } else if (selId == MAIN_EVENT_MENU_SETTING) {
            if (fingerAnima[4].getSprtie().getCurrentFrame() == 2) {
                selId = -1;
                shezhi_xianshi = true;
            }
        } else if (selId == MAIN_EVENT_MENU_EXIT) {
            if (fingerAnima[5].getSprtie().getCurrentFrame() == 2) {
                selId = -1;
                exitPop.setVisable(true);
            }

        } else if (selId == GAME_XIO) {
            selId = -1;
        } else if (selId == GAME_FANHUI) {
            // Returns to the title state: the next touch must dismiss bgLabel1 again.
            selId = -1;
            aj_kongzhi = false;
            bgLabel1.setVisable(true);
        }
        // Visibility is reapplied each tick, so a toggle in touchDown swaps the shown icon on the
        // next tick.
        if (shezhi_xianshi) {
            bg.setVisable(true);
            bgd.setVisable(true);
            btn_back.setVisable(true);
            bgzi.setVisable(true);
            if (yinyue) {
                btnMusicOpen.setVisable(true);
                btnMusicClose.setVisable(false);
            } else {
                btnMusicClose.setVisable(true);
                btnMusicOpen.setVisable(false);
            }

            if (yinxiao) {
                btnEffectOpen.setVisable(true);
                btnEffectClose.setVisable(false);
            } else {
                btnEffectClose.setVisable(true);
                btnEffectOpen.setVisable(false);
            }
        } else {
            if (bg != null) {
                bg.setVisable(false);
                bgd.setVisable(false);
                btn_back.setVisable(false);
                bgzi.setVisable(false);
                btnEffectOpen.setVisable(false);
                btnEffectClose.setVisable(false);
                btnMusicOpen.setVisable(false);
                btnMusicClose.setVisable(false);
            }
        }
        // The prompt reuses bg, bgd and btn_back. There is no else branch here; touchDown hides
        // them when the prompt is dismissed.
        if (tishishandang) {
            bg.setVisable(true);
            bgd.setVisable(true);
            btn_back.setVisable(true);
            sdLabel.setVisable(true);
            btn_ok.setVisable(true);
        }
    }

    /**
     * Indexed like fingerAnima, and recreated by loadFile step 0 after qingkong.
     */
    public Texture[] fingerTextures = new Texture[6];
    public GMesh[] ActionFile = new GMesh[6];

    /**
     * Loads ms<id>.png and ms<id>.sprite and builds a sprite that loops action 0. It adds a
     * zero-sized animation at (x, y), but only if the sprite array exists.
     */
    public void load(int id, int x, int y) {
        fingerTextures[id] = TextureCache.loadTexture("res/main/ms" + id + ".png");
        ActionFile[id] = GMesh.readMesh("res/main/ms" + id + ".sprite", fingerTextures[id]);

        if (fingerSprite != null) {
            fingerSprite[id] = new GSpriteObject((byte) 0, true, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
            fingerSprite[id].setMesh(ActionFile[id]);
            fingerSprite[id].setAction(0, true);

            fingerAnima[id] = new GUIAnimation(x, y, 0, 0);
            fingerAnima[id].setSprite(fingerSprite[id]);
            fingerAnima[id].getSprtie().setAction(0, true);
            addObject(fingerAnima[id]);
        }
    }


    @Override
    public void Event(AGUIEventObject object, int eventID, String data) {
        // While the dialog is open every id other than yes or no is ignored.
        if (exitPop.isVisable()) {
            if (eventID == GAME_EXIT_YES) {
                // removed() clears the screen before core.exit is called.
                removed();
                core.exit();
            } else if (eventID == GAME_EXIT_NO) {
                exitPop.setVisable(false);
                btnExit.setVisable(true);
            }
        } else {
            if (eventID == MAIN_EVENT_MENU_START) {
                // Action 1 is started with false, unlike the looping action 0. tick watches this
                // animation's frame to finish the selection.
                fingerAnima[0].getSprtie().setAction(1, false);
                selId = MAIN_EVENT_MENU_START;
                tX = 638;
                hpFly = true;
            } else if (eventID == GAME_JIXU) {
                fingerAnima[1].getSprtie().setAction(1, false);
                selId = GAME_JIXU;
            } else if (eventID == MAIN_EVENT_MENU_HELP) {
                fingerAnima[2].getSprtie().setAction(1, false);
                selId = MAIN_EVENT_MENU_HELP;
                tX = 618;
                hpFly = true;
            } else if (eventID == GAME_SHOP) {
                fingerAnima[3].getSprtie().setAction(1, false);
                selId = GAME_SHOP;
            } else if (eventID == MAIN_EVENT_MENU_SETTING) {
                fingerAnima[4].getSprtie().setAction(1, false);
                selId = MAIN_EVENT_MENU_SETTING;
                tX = 613;
                hpFly = true;
            } else if (eventID == MAIN_EVENT_MENU_EXIT) {
                fingerAnima[5].getSprtie().setAction(1, false);
                selId = MAIN_EVENT_MENU_EXIT;
                tX = 583;
                hpFly = true;
            } else if (eventID == GAME_XIO) {
                hpFly = true;
            } else if (eventID == GAME_FANHUI) {
                selId = GAME_FANHUI;
                tX = 583;
                hpFly = true;
            }
        }
    }

    int tX;

    @Override
    public boolean keyDown(int keycode) {
        if (shezhi_xianshi == false) {
            if (keycode == Input.Keys.BACK) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // BACK opens the exit dialog only after the title overlay has been dismissed.
        if (aj_kongzhi) {
            if (keycode == Input.Keys.BACK) {
                exitPop.setVisable(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    int selId = -1;
    boolean hpFly = false;

    /**
     * Channel 0 is music. Turning it on also starts playMusic(true), and turning it off only
     * disables the channel.
     */
    public static void kaiguanyinyue(boolean yn) {
        if (yn) {
            GAudio.getAudio().setSound(true, 0);
            GAudio.getAudio().playMusic(true);
        } else {
            GAudio.getAudio().setSound(false, 0);
        }
    }

    /**
     * Channel 1 holds effects; switching it on also plays effect id.
     */
    public static void kaiguanyinxiao(boolean yn, int id) {
        if (yn) {
            GAudio.getAudio().setSound(true, 1);
            GAudio.getAudio().playEffect(id);
        } else {
            GAudio.getAudio().setSound(false, 1);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Order of checks: the main menu only when no overlay is open, then the settings panel,
        // then the save prompt.
        if (shezhi_xianshi == false && tishishandang == false) {
            if (aj_kongzhi == false) {
                // The first touch only dismisses the title. It is not passed to the buttons, and a
                // touch at x 0 is ignored.
                if (screenX > 0) {
                    aj_kongzhi = true;
                    xianshi = 0;
                    bgLabel1.setVisable(false);
                    bgLabel12.setVisable(false);
                }
            } else {
                Vector3 touchPoint = new Vector3();
                touchPoint.set(screenX, screenY, 0);
                guiCam.unproject(touchPoint);

                if (exitPop.isVisable()) {
                    // Unprojected coordinates are made relative to this screen's x, y before
                    // hit-testing.
                    if (exitPop.touchPressed((int) touchPoint.x - x, (int) touchPoint.y - y)) {
                        return true;
                    }
                } else {
                    if (touchPressed((int) touchPoint.x - x, (int) touchPoint.y - y)) {
                        return true;
                    }
                }
            }
        } else if (shezhi_xianshi == true) {
            // Screen box 110–163 by 412–464 is btnMusicOpen's 53x52 area (110+53, 412+52). It
            // flips yinyue and the music channel together.
            if (screenX > 110 && screenX < 163 && screenY > 412 && screenY < 464) {
                if (yinyue) {
                    yinyue = false;
                    kaiguanyinyue(false);
                } else {
                    kaiguanyinyue(true);
                    yinyue = true;

                }
            } else if (screenX > 300 && screenX < 353 && screenY > 412 && screenY < 464) {
                // Only the flag flips here; the icon swaps on the next tick.
                if (yinxiao) {

                    yinxiao = false;
                } else {

                    yinxiao = true;
                }
            } else if (screenX > 350 && screenX < 453 && screenY > 480 && screenY < 534) {
                shezhi_xianshi = false;
                // Closing the panel then calls GameScreen.Seveyinyue.
                GameScreen.Seveyinyue();
            }
        } else if (tishishandang == true) {

            // Same back box as the settings panel: it dismisses the prompt and hides its widgets
            // right away.
            if (screenX > 350 && screenX < 453 && screenY > 480 && screenY < 534) {
                tishishandang = false;
                bg.setVisable(false);
                bgd.setVisable(false);
                btn_back.setVisable(false);
                sdLabel.setVisable(false);
                btn_ok.setVisable(false);
            } else if (screenX > 30 && screenX < 120 && screenY > 480 && screenY < 520) {
                // Confirming sets GameScreen.level to 0 and then follows the same path as a start
                // with no stored level.
                GameScreen.level = 0;
                kaiguanyinyue(false);
                btnStart.setVisable(true);
                setScreen(new LoadingScreen(0, 0, Llk.ScreenWidth, Llk.ScreenHeight));
                qingkong();
                jixu = 0;

            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Coordinates are unprojected but, unlike touchDown, not offset by x, y.
        Vector3 touchPoint = new Vector3();
        touchPoint.set(x, y, 0);
        guiCam.unproject(touchPoint);
        return touchMoved((int) touchPoint.x, (int) touchPoint.y);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector3 touchPoint = new Vector3();
        touchPoint.set(screenX, screenY, 0);
        guiCam.unproject(touchPoint);

        // Releases go to the dialog when it is open, otherwise to the screen's objects; overlays
        // do not gate them.
        if (exitPop.isVisable()) {
            if (exitPop.touchReleased((int) touchPoint.x - x, (int) touchPoint.y - y)) {
                return true;
            }
        } else {
            if (touchReleased((int) touchPoint.x - x, (int) touchPoint.y - y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * qingkong drops this screen's references and resets its state so it can be loaded again from
     * step 0. fingerSprite, fingerAnima, fingerTextures and ActionFile become null, and loadFile recreates
     * them on its next step 0.
     */
    public void qingkong() {
        selAnima = null;
        selSprite = null;
        btnStart = null;
        btnHelp = null;
        btnSetting = null;
        btnExit = null;
        btnreturn = null;
        btnjixu = null;
        btnshop = null;
        btnRes = null;
        btnMusicOpen = null;
        btnMusicClose = null;
        btnEffectOpen = null;
        btnEffectClose = null;
        shezhi_xianshi = false;
        bg = null;
        bgd = null;
        bgzi = null;
        btn_back = null;
        mesh = null;
        exitPop = null;
        // Resetting aj_kongzhi, btn_x and ren_x means a rebuilt menu starts at the title overlay
        // and slides in again.
        aj_kongzhi = false;
        xianshi = 0;
        bgLabel12 = null;
        bgLabel1 = null;
        sdLabel = null;
        tishishandang = false;
        btn_ok = null;
        animaxiyou = null;
        btnxiyou = null;
        btn_x = -143;
        ren_x = 480;
        RwLabel = null;
        dhLabel = null;
        selId = -1;
        hpFly = false;
        tX = 0;
        fingerSprite = null;
        fingerAnima = null;
        fingerTextures = null;
        ActionFile = null;
        animadenglong = null;
        // Only requests a collection once the references above have been dropped.
        System.gc();
    }

}
