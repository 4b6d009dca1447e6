/*
 * Keeps every object of a layer plus a display list of the ones currently visible, held in
 * ascending y order so objects lower on the map draw later and cover those above. Each paint
 * rebuilds that list first through orderDis, using the camera window, then draws each entry offset
 * by the camera. update removes objects that report needDel and advances the rest. Only
 * TYPE_ORTHOGONAL_OBJECT layers build a display list or paint.
 */
package com.solnonia.game.engine.map;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.graph.GBitmapSurface;

public class GObjectLayer extends AGLayer {
    private Array iLayerOB;
    private Array iDisOB;

    public GObjectLayer(byte aType) {
        super(aType);
        // Creating the arrays with AGObject.class makes their backing arrays AGObject[], which is
        // what lets getObject and getDisOB cast items.
        iLayerOB = new Array(true, 128, AGObject.class);
        iDisOB = new Array(true, 32, AGObject.class);
    }

    public void addObject(AGObject aOB) {
        iLayerOB.add(aOB);
        if (aOB != null)
            aOB.setParent(this);
    }

    /**
     * removeValue with identity=true drops only the first entry that is the same instance; the
     * display list is left as is until orderDis next runs.
     */
    public void deleteObject(AGObject aOB) {
        iLayerOB.removeValue(aOB, true);
        if (aOB != null)
            aOB.setParent(null);
    }

    /**
     * Returns the backing array, whose length is its capacity, so callers must stop at the object
     * count rather than at the array length.
     */
    public AGObject[] getObject() {
        return (AGObject[]) iLayerOB.items;
    }

    // inserts the object into the display list, keeping it sorted by y
    private void addDisOB(AGObject aDisOB) {
        // contains uses identity, so an object already shown is not added twice; an object with
        // equal y goes after existing ones, e.g. y 20 into 10,20,30 lands at index 2.
        if (iType == AGLayer.TYPE_ORTHOGONAL_OBJECT && !iDisOB.contains(aDisOB, true)) {
            for (int i = 0; i < iDisOB.size; i++) {
                if (aDisOB.getY() < ((AGObject)iDisOB.get(i)).getY()) {
                    iDisOB.insert(i, aDisOB);
                    return;
                }
            }
            iDisOB.add(aDisOB);
        }
    }

    private void deleteDisOB(int aIndex) {
        if (aIndex >= 0 && aIndex < iDisOB.size) {
            iDisOB.removeIndex(aIndex);
        }
    }

    private void orderDis(int x, int y, int w, int h) {
        int i;
        // Removing at i shifts the next element into slot i, so i steps back to test it.
        for (i = 0; i < iDisOB.size; i++) {
            if (!((AGObject)iDisOB.get(i)).isPaint(x, y, w, h, iType) || ((AGObject)iDisOB.get(i)).needDel()) {
                deleteDisOB(i--);
            }
        }

        // Adjacent-swap sort by y: an out-of-order pair is swapped by removing the later item and
        // reinserting it before the earlier one, restoring order after objects have moved since
        // the last frame.
        for (i = iDisOB.size - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (((AGObject)iDisOB.get(j)).getY() > ((AGObject)iDisOB.get(j + 1)).getY()) {
                    iDisOB.insert(j, iDisOB.removeIndex(j + 1));
                }
            }
        }

        // Runs after the sort so addDisOB's ordered insert finds an already sorted list.
        for (i = 0; i < iLayerOB.size; i++) {
            if (((AGObject)iLayerOB.get(i)).isPaint(x, y, w, h, iType)) {
                addDisOB((AGObject)iLayerOB.get(i));
            }
        }
    }

    public AGObject[] getDisOB() {
        return (AGObject[]) iDisOB.items;
    }

    /**
     * Screen position is dstX + object x - camaraX; e.g. dstX=0, x=300, camaraX=250 draws at 50.
     */
    public void paint(SpriteBatch g, int dstX, int dstY, int camaraX, int camaraY, int w, int h) {
        if (iType == AGLayer.TYPE_ORTHOGONAL_OBJECT) {
            orderDis(camaraX, camaraY, w, h);
            for (int i = 0; i < iDisOB.size; i++) {
                ((AGObject)iDisOB.get(i)).paint(g, dstX + ((AGObject)iDisOB.get(i)).getX() - camaraX, dstY + ((AGObject)iDisOB.get(i)).getY() - camaraY);
            }
        }
    }

    public void paint(GBitmapSurface dst, int dstX, int dstY, int camaraX, int camaraY, int w, int h) {
        if (iType == AGLayer.TYPE_ORTHOGONAL_OBJECT) {
            orderDis(camaraX, camaraY, w, h);
            for (int i = 0; i < iDisOB.size; i++) {
                ((AGObject)iDisOB.get(i)).paint(dst, dstX + ((AGObject)iDisOB.get(i)).getX() - camaraX, dstY + ((AGObject)iDisOB.get(i)).getY() - camaraY);
            }
        }
    }

    /**
     * deleteObject shifts the list, so i steps back to reach the object moved into the slot.
     */
    public void update(int aIntervalTime) {
        for (int i = 0; i < iLayerOB.size; i++) {
            AGObject obj = (AGObject)iLayerOB.get(i);
            if (obj.needDel()) {
                deleteObject(obj);
                i--;
            } else {
                obj.update(aIntervalTime);
            }
        }
    }

    public void release() {
        // Each object is released, but its parent link is not cleared here.
        for (int i = 0; i < iLayerOB.size; i++) {
            AGObject obj = (AGObject)iLayerOB.get(i);
            obj.release();
        }
        iLayerOB.clear();
        iLayerOB = null;
        iDisOB.clear();
        iDisOB = null;
    }
}
