/*
 * Places a fixed object over ObjSVD's whole texture that catches touches in four areas around it,
 * yet never moves or rotates.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;

public class ObjHoldMoveDummy extends ScreenObjectGL
{
	ObjectZones touchableBounds;
	
	public ObjHoldMoveDummy(IScreen screen, ObjSVD obj_svd) 
	{
		super(screen);
		
		// Uses ObjSVD's texture size and centre, so the relative zones below scale with ObjSVD.
		float w = obj_svd.getTextureRect().width;
		float h = obj_svd.getTextureRect().height;
		float x = obj_svd.getPosition().x;
		float y = obj_svd.getPosition().y;
		
		init(x, y, w, h);
	}

    @Override
    protected void init(float x, float y, float w, float h)
    {
        super.init(x, y, w, h);
        
        canInteractiveRotate = false;
        // With both flags off and Move empty, the dummy stays put. Its four zones below are
        // fractions of ObjSVD's texture size, and some reach outside it, such as the lowest zone,
        // which starts 0.7 heights below.
        canInteractiveMove = false;

    	//тачабельная область задается относительно размеров текстуры
    	touchableBounds = new ObjectZones(position, getTextureRect(), 0);  
    	    	
    	//тескстура ручки крышки
    	touchableBounds.addRelative(new Rectangle(-0.2f, 1.8f, 1.3f, 0.3f));
    	
    	//трубка
    	touchableBounds.addRelative(new Rectangle(-0.2f, 1.0f, 0.8f, 0.8f));
    	
    	//круг
    	touchableBounds.addRelative(new Rectangle(1.0f, 0.1f, 0.7f, 0.5f));
    	
    	//рычаг в самом низу
    	touchableBounds.addRelative(new Rectangle(0.0f, -0.7f, 1.0f, 1.7f));
    	
    	setTouchableBounds(touchableBounds);
	}
    
    //объект только перехватывает касания и не двигается
    @Override
    public void Move(Vector2 posSpeed) {}
}
