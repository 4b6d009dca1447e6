/*
 * Ties a set of layers to one camera and steps them together. A camera has two parts:
 * camaraPosX/Y/W/H is the screen rectangle drawn into, and camaraMapX/Y is the top-left map
 * position it shows. Each update moves the camera by its mode (static, follow an object, or fixed
 * scroll), then updates every layer. Paint hands the same camera values to each layer in array
 * order, so later layers draw over earlier ones. setLayer must run before update, paint, setLight
 * or release, since they all walk the layer array.
 */
package com.solnonia.game.engine.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.graph.GBitmapSurface;

public class GMap
{
	private int iID;
	int iL;
	int iW;
	private AGLayer iMapLayer[];
	private GObjectLayer iObjectLayer;
	
	int mapW;
	int mapH;

	short camaraPosX;
	short camaraPosY;
	short camaraW;
	short camaraH;
	int camaraMapX;
	int camaraMapY;
	byte iCamaraType=CAMARA_STATIC;
	
	public final static byte CAMARA_STATIC=0;
	public final static byte CAMARA_FOLLOW=1;
	public final static byte CAMARA_AUTO=2;
	
	AGObject iCamaraHero;
	short iCamaraFXS;
	short iCamaraFYS;
	short iCamaraFXE;
	short iCamaraFYE;
	byte iCamaraXSpeed;
	byte iCamaraYSpeed;
	/**
	 * Integer.MIN_VALUE is the same "no light set" marker the layers use; it is passed to each
	 * layer in setLayer.
	 */
	private int iLight=Integer.MIN_VALUE;
	private byte iLightAttenuation=Byte.MIN_VALUE;
	private Array iLightOB=new Array(16);
	public void setLight(int aLight, byte aAttenuation)
	{
		iLight=aLight;
		iLightAttenuation=aAttenuation;
		// Pushes the colour to every current layer; layers added later get it from setLayer.
		for(int i=0; i<iMapLayer.length; i++)iMapLayer[i].setLight(aLight);
	}
	/**
	 * After this the layer array is null, so update, paint and setLight must not be called again.
	 */
	public void release()
	{
		iObjectLayer=null;
		iCamaraHero=null;
		iLightOB.clear();
		iLightOB=null;

		for(int i=0; i<iMapLayer.length; i++)
		{

				iMapLayer[i].release();	
				iMapLayer[i]=null;			
		}
		iMapLayer=null;

	}

	public void setID(int id){
		iID = id;
	}
	public int getID()
	{
		return iID;
	}
	public void setBaseData(int aL, int aW)
	{
		iL=aL;
		iW=aW;
	}
	public void setMapSize(int w, int h)
	{
		mapW=w;
		mapH=h;
	}
	public int getMapW(){
		return mapW;
	}
	public int getMapH(){
		return mapH;
	}

	/**
	 * Each layer takes the map's stored light and this map as parent, so a light set earlier still
	 * reaches layers added now.
	 */
	public void setLayer(AGLayer[] aLayer){
			iMapLayer=aLayer;
			for(int i=0; i<iMapLayer.length; i++)
			{
				iMapLayer[i].setLight(iLight);
				iMapLayer[i].setParent(this);
			}
	}
	public void setObjectLayer(GObjectLayer objLayer)
	{
		iObjectLayer=objLayer;
	}
	public GObjectLayer getObjectLayer()
	{
		return iObjectLayer;
	}
	public void setCamara(int dstX, int dstY, int w, int h)
	{
		camaraPosX=(short)dstX;
		camaraPosY=(short)dstY;
		camaraW=(short)w;
		camaraH=(short)h;
	}
	/**
	 * Only negative values are clamped here; the upper bound is enforced by updateCamara in the
	 * follow and auto modes.
	 */
	public void setCamaraLogicPos(int x, int y)
	{
		camaraMapX=x;
		camaraMapY=y;
		if(camaraMapX<0)camaraMapX=0;
		if(camaraMapY<0)camaraMapY=0;
	}
	/**
	 * The four distances define a dead zone, measured from the camera's left/top edge, in which
	 * the followed object can move without the camera moving.
	 */
	public void setCamaraToFollowType(AGObject aHero, short xDisS, short yDisS, short xDisE, short yDisE)
	{
		iCamaraType=CAMARA_FOLLOW;
		iCamaraHero=aHero;
		iCamaraFXS=xDisS;
		iCamaraFYS=yDisS;
		iCamaraFXE=xDisE;
		iCamaraFYE=yDisE;
	}
	/**
	 * Speeds are added once per update call, not scaled by elapsed time.
	 */
	public void setCamaraToAutoType(byte aXSpeed, byte aYSpeed)
	{
		iCamaraType=CAMARA_AUTO;
		iCamaraXSpeed=aXSpeed;
		iCamaraYSpeed=aYSpeed;
	}
	public AGLayer getMapLayer(int aIndex)
	{
		return iMapLayer[aIndex];
	}
	public int getCamaraLogicX()
	{
		return camaraMapX;
	}
	public int getCamaraLogicY()
	{
		return camaraMapY;
	}
	/**
	 * Follow mode moves the camera just far enough to keep the object in its dead zone: with
	 * FXS=100, FXE=200, camaraMapX=100 and object x=350, 350-100=250 exceeds 200, so camaraMapX
	 * becomes 150. Both modes then clamp to [0, mapW-camaraW]; the lower check runs first, so when
	 * the map is narrower than the camera the result is mapW-camaraW. Auto mode stops at the map
	 * edge because of the same clamp.
	 */
	public void updateCamara()
	{
		if(iCamaraType==CAMARA_FOLLOW)
		{
			if(iCamaraHero.getX()-camaraMapX<iCamaraFXS){
				camaraMapX=iCamaraHero.getX()-iCamaraFXS;
			}else if(iCamaraHero.getX()-camaraMapX>iCamaraFXE){
				camaraMapX=iCamaraHero.getX()-iCamaraFXE;
			}
			if(camaraMapX<0){
				camaraMapX=0;
			}else if(camaraMapX+camaraW>mapW){
				camaraMapX=mapW-camaraW;
			}
			if(iCamaraHero.getY()-camaraMapY<iCamaraFYS){
				camaraMapY=iCamaraHero.getY()-iCamaraFYS;
			}else if(iCamaraHero.getY()-camaraMapY>iCamaraFYE){
				camaraMapY=iCamaraHero.getY()-iCamaraFYE;
			}
			if(camaraMapY<0){
				camaraMapY=0;
			}else if(camaraMapY+camaraH>mapH){
				camaraMapY=mapH-camaraH;
			}			
		}else if(iCamaraType==CAMARA_AUTO)
		{
			camaraMapX+=iCamaraXSpeed;
			camaraMapY+=iCamaraYSpeed;
			if(camaraMapX<0){
				camaraMapX=0;
			}else if(camaraMapX+camaraW>mapW){
				camaraMapX=mapW-camaraW;
			}
			if(camaraMapY<0){
				camaraMapY=0;
			}else if(camaraMapY+camaraH>mapH){
				camaraMapY=mapH-camaraH;
			}									
		}
	}
	public void update(int intervalTime)
	{
		// The camera moves before the layers update, so this frame's layer logic and the next
		// paint see the new position.
		updateCamara();
		for(int i=0; i<iMapLayer.length; i++)
		{
			iMapLayer[i].update(intervalTime);
		}
	}
	public void paint(SpriteBatch g)
	{
		for(int i=0; i<iMapLayer.length; i++)
		{
			iMapLayer[i].paint(g, camaraPosX, camaraPosY, camaraMapX, camaraMapY, camaraW, camaraH);
		}
	}
	public void paint(GBitmapSurface dst)
	{
		for(int i=0; i<iMapLayer.length; i++)
		{
			iMapLayer[i].paint(dst, camaraPosX, camaraPosY, camaraMapX, camaraMapY, camaraW, camaraH);
		}
	}
}
