/*
 * Holds a stage's number, its StageState and two object layers, one for background and one for
 * foreground objects, which callers fill through setBGLayer and setFGLayer. It receives touches
 * and GUI events through the two listener interfaces, but every touch handler returns false, so
 * touches pass through unhandled, and Event ignores what it receives.
 */
package com.gardabex.llk.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.map.AGLayer;
import com.solnonia.game.engine.map.GObjectLayer;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.ui.IGUITouchListener;

public class LlkStage implements IGUITouchListener,IGUIEventListener{

	static final int	BTN_OPEN_WINDOW=1;
	static final int	BTN_CANCEL=2;
	static final int	BTN_OK=3;
	static final int	BTN_TOOL_APPLE=4;
	static final int	BTN_TOOL_GUM=5;
	static final int	BTN_TOOL_WIRE=6;
	static final int	BTN_TOOL_DRAGONFLY=7;
	static final int	BTN_SALE_TOOL=8;
	static final int	BTN_LV_TOOL=9;
	
	public enum StageState{
		STAGE_INIT,
		STAGE_HELP,
		STAGE_RUN,
		STAGE_PAUSE,
		STAGE_WAIT_WAVE,
		STAGE_FINISH,
		STAGE_FAILED,
	};
	
	private int iStageNumber;
	/**
	 * Null until setState is first called.
	 */
	private StageState iState;
	
	private GObjectLayer iBGLayer=new GObjectLayer(AGLayer.TYPE_ORTHOGONAL_OBJECT);
	private GObjectLayer iFGLayer=new GObjectLayer(AGLayer.TYPE_ORTHOGONAL_OBJECT);
	
	public void initRes()
	{
		
	}
	
	public void initStage(int aNumber)
	{
	}
	
	public void resetStage()
	{
	}
	
	public int getStage()
	{
		return iStageNumber;
	}

	/**
	 * Adds rather than replaces: each call appends one more object to the background layer, and
	 * setFGLayer does the same for the foreground.
	 */
	public void setBGLayer(AGObject tBGS)
	{
		iBGLayer.addObject(tBGS);
	}
	
	public void setFGLayer(AGObject tFGS)
	{
		iFGLayer.addObject(tFGS);
	}
	
	public void setState(StageState state)
	{
		iState=state;
	}
	
	public StageState getState()
	{
		return iState;
	}
	
	public void paint(SpriteBatch g,int x,int y)
	{
		
	}
	
	public void upDate()
	{
		
	}
	
	/**
	 * Returning false reports the touch as not handled, so it stays free for other listeners.
	 */
	@Override
	public boolean touchMoved(int ax, int ay) {
		return false;
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		return false;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		return false;
	}

	@Override
	public void Event(AGUIEventObject object, int eventID, String data) {
		
	}
	
}
