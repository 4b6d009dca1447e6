/*
 * Draws an orthogonal grid of tiles for the visible camera window; layers of other types paint
 * nothing. The grid is a byte array of indices into a tile array, where a negative value means an
 * empty cell, so only indices 0..127 can be used. Both paint methods apply the same parallax
 * scroll and tile stepping. The bitmap-surface path draws only when the layer has no point light
 * and no light colour set.
 */
package com.solnonia.game.engine.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.graph.GBitmapSurface;
import com.solnonia.game.engine.mesh.GTile;

public class GMapLayer extends AGLayer
{
	private static final short MAX_OB=0;

	private GTile iDisTile[];
	private byte iDisTileData[][];
	private short iDisTileW;
	private short iDisTileH;

	private int iBGColor=-1;
	private int[] iPalBuffer;
	
	public GMapLayer(byte aType)
	{
		super(aType);
	}
	public void setDisplayTile(GTile[] aLayerTile, byte[][] aTileData, int tileW, int tileH)
	{
		iDisTile=aLayerTile;
		iDisTileData=aTileData;
		iDisTileW=(short)tileW;
		iDisTileH=(short)tileH;	
	}
	public void setBGColor(int aBGColor)
	{
		iBGColor=aBGColor;
	}

	public void update(int intervalTime)
	{
	
	}
	/**
	 * If the layer starts right of or below the camera, the draw origin shifts by the gap and the
	 * window shrinks by it; nothing draws once the window is empty.
	 */
	public void paint(SpriteBatch g, int dstX, int dstY, int camaraX, int camaraY, int w, int h)
	{
		if(iType==AGLayer.TYPE_ORTHOGONAL_MAP)
		{
			if(tileStartX>camaraX)
			{
				dstX+=(tileStartX-camaraX);
				w-=tileStartX-camaraX;
			}
			if(tileStartY>camaraY)
			{
				dstY+=(tileStartY-camaraY);
				h-=(tileStartY-camaraY);
			}
			if(w>0 && h>0)
			{
				// Example: camaraX=100 with layer 1 and map 2 gives scrollX=50; with 32-pixel
				// tiles wS=1 and, at dstX=0, wP=18, so the first column draws at x=-18.
				int scrollX=(iDisLayerX*camaraX)/iDisMapX;
				int scrollY=(iDisLayerY*camaraY)/iDisMapY;

				// Two extra tiles per axis cover partly visible tiles at both edges; w=320 with
				// 32-pixel tiles gives 12 columns.
				short wCount=(short)((w/iDisTileW)+2);
				short hCount=(short)((h/iDisTileH)+2);
				
				int wS=scrollX/iDisTileW;
				int hS=scrollY/iDisTileH;
				
				short wP=(short)(scrollX-(wS*iDisTileW)-dstX);
				short hP=(short)(scrollY-(hS*iDisTileH)-dstY);

				for(int y=0; y<hCount; y++)
				{
					for(int x=0; x<wCount; x++)
					{
						
						// Each row's own length is checked, so rows of different lengths and cells
						// past the grid edge are skipped rather than indexed.
						if((y+hS>=0) && ((y+hS)<iDisTileData.length) && (x+wS>=0) && ((x+wS)<iDisTileData[y+hS].length))
						{
							if(iDisTileData[y+hS][x+wS]>=0)
							{
								iDisTile[iDisTileData[y+hS][x+wS]].paint(g, (-wP+(x*iDisTileW)), (-hP+(y*iDisTileH)),(byte)0);	
							}
						}
						
					}
				}
			}
		}
	}

	/**
	 * Same layout steps as the SpriteBatch paint, drawing onto a bitmap surface instead.
	 */
	public void paint(GBitmapSurface dst, int dstX, int dstY, int camaraX, int camaraY, int w, int h)
	{
		if(iType==AGLayer.TYPE_ORTHOGONAL_MAP)
		{
			if(tileStartX>camaraX)
			{
				dstX+=(tileStartX-camaraX);
				w-=tileStartX-camaraX;
			}
			if(tileStartY>camaraY)
			{
				dstY+=(tileStartY-camaraY);
				h-=(tileStartY-camaraY);
			}
			if(w>0 && h>0)
			{
				int scrollX=(iDisLayerX*camaraX)/iDisMapX;
				int scrollY=(iDisLayerY*camaraY)/iDisMapY;
				
				short wCount=(short)((w/iDisTileW)+2);
				short hCount=(short)((h/iDisTileH)+2);
				
				int wS=scrollX/iDisTileW;
				int hS=scrollY/iDisTileH;
				
				short wP=(short)(scrollX-(wS*iDisTileW)-dstX);
				short hP=(short)(scrollY-(hS*iDisTileH)-dstY);

				for(int y=0; y<hCount; y++)
				{
					for(int x=0; x<wCount; x++)
					{
						if((y+hS>=0) && ((y+hS)<iDisTileData.length) && (x+wS>=0) && ((x+wS)<iDisTileData[y+hS].length))
						{
							if(iDisTileData[y+hS][x+wS]>=0)
							{	
								// only unlit layers are painted here
								if(!isPointLight() && getLight()==Integer.MIN_VALUE){
									iDisTile[iDisTileData[y+hS][x+wS]].paint(dst, (-wP+(x*iDisTileW)), (-hP+(y*iDisTileH)),(byte)0);
								}
							}
						}
					
					}
				}
			}
		}
	}
	/**
	 * Releases every non-null tile, then drops the grid and parent, so the layer cannot be painted
	 * afterwards.
	 */
	public void release()
	{
		for(int i=0; i<iDisTile.length; i++){
			if(iDisTile[i]!=null){
				iDisTile[i].release();
				iDisTile[i]=null;
			}
		}
		iDisTile=null;
		iDisTileData=null;

		iParent=null;
	}
}
