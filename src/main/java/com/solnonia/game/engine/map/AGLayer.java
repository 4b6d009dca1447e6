/*
 * Base type for the map's layers: it holds the layer type, the layer's start offset in map
 * coordinates, a layer-to-map display ratio per axis and the layer's light settings. GMap owns the
 * layers, sets itself as parent and pushes its light value down, then drives update, paint and
 * release each frame. Subclasses supply the drawing, reading these fields directly.
 */
package com.solnonia.game.engine.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.graph.GBitmapSurface;

public abstract class AGLayer {

  public static final byte TYPE_ORTHOGONAL_MAP = 0;
  public static final byte TYPE_ORTHOGONAL_OBJECT = 1;
  public static final byte TYPE_ISOMETRIC_MAP = 2;
  public static final byte TYPE_ISOMETRIC_OBJECT = 3;

  // this variable is for the layer display with camara. so the map size and layer size may be different. the mapXY Scale should be equal
  short tileStartX;
  short tileStartY;
  /**
   * One of the TYPE_ constants; subclasses paint only when it matches the type they handle.
   */
  byte iType;
  /**
   * Layer/map ratio pairs, both 1 by default, so the layer scrolls at camera speed; GMapLayer
   * scrolls by layer*camera/map.
   */
  byte iDisLayerY;
  byte iDisMapY;
  byte iDisLayerX;
  byte iDisMapX;
  public boolean isPointLightEnable;
  public int iLight;
  GMap iParent;

  public AGLayer(byte aType) {
    tileStartX = 0;
    tileStartY = 0;
    iType = aType;
    iDisLayerY = 1;
    iDisMapY = 1;
    iDisLayerX = 1;
    iDisMapX = 1;
    isPointLightEnable = false;
    // Integer.MIN_VALUE marks "no light set"
    iLight = Integer.MIN_VALUE;
  }

  public void setParent(GMap aParent) {
    iParent = aParent;
  }

  /**
   * Values outside the short range wrap when cast.
   */
  public void setStartPos(int aTileStartX, int aTileStartY) {
    tileStartX = (short) aTileStartX;
    tileStartY = (short) aTileStartY;
  }

  /**
   * The call is ignored unless all four values are positive, so the map divisor never becomes
   * zero; for example mapX=2, layerX=1 makes the layer scroll at half the camera's horizontal
   * speed.
   */
  public void setDisplayScale(byte mapX, byte layerX, byte mapY, byte layerY) {
    if (mapX > 0 && layerX > 0 && mapY > 0 && layerY > 0) {
      iDisMapX = mapX;
      iDisLayerX = layerX;

      iDisMapY = mapY;
      iDisLayerY = layerY;
    }
  }

  public byte getType() {
    return iType;
  }

  public short getLayerStartX() {
    return tileStartX;
  }

  public short getLayerStartY() {
    return tileStartY;
  }

  public void setLight(int aColor) {
    iLight = aColor;
  }

  public int getLight() {
    return iLight;
  }

  public void setPointLight(boolean aIsPointLight) {
    isPointLightEnable = aIsPointLight;
  }

  public boolean isPointLight() {
    return isPointLightEnable;
  }

  public abstract void update(int intervalTime);

  public abstract void paint(SpriteBatch g, int dstX, int dstY, int camaraX, int camaraY, int w, int h);

  public abstract void paint(GBitmapSurface dst, int dstX, int dstY, int camaraX, int camaraY, int w, int h);

  public abstract void release();
}
