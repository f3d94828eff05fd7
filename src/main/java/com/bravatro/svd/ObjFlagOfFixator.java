/*
 * Implements the fixator's flag, turned around its centre between 0 degrees (closed) and 180
 * degrees (open), placed at ObjFixator's flagPosition and moved along by the fixator. Touches are
 * accepted only while obj_fixator is attached. Move turns the flag by the swept angle, and
 * CheckState records reaching either end: it calls recalcConnectedStatus and plays a sound, and
 * closing also moves ObjSVD's progress by -4.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjFlagOfFixator extends ScreenObjectGL
{
	enum State
	{
		closed,
		open,
	};
	public State state;
	
	ObjectZones touchableBounds;
	
	public ScreenObjectGL objHelp;
	
	ObjSVD obj_svd;
	
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	
	final float CLOSED_ANGLE;
	final float FULL_OPENED_ANGLE;
	
	public ObjFlagOfFixator(IScreen screen, ObjSVD obj_svd) 
	{
		super(screen);
		
		this.obj_svd = obj_svd;
		texture_region = TextureManager.tex_region_svd_flag_fixator_nakladki; 
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		CLOSED_ANGLE = 0;
		FULL_OPENED_ANGLE = 180;
		
		state = State.closed;		
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		// Reads the fixator's flagPosition, so ObjSVD must build obj_fixator before this object.
		float x = obj_svd.obj_fixator.flagPosition.x;
		float y = obj_svd.obj_fixator.flagPosition.y;		
				
		objHelp = new ScreenObjectGL(screen, x, y, w/2*TextureManager.tex_region_menu_help_arrow_rotate.width_to_height, w/2);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow_rotate;
		objHelp.getTouchableBounds().clear();
						
		init(x, y, w, h);
	}

    @Override
    protected void init(float x, float y, float w, float h)
    {
    	super.init(x, y, w, h);
    	
    	//тачабельная область задается относительно размеров текстуры
    	touchableBounds = new ObjectZones(position, getTextureRect(), 0);  
    	touchableBounds.addRelative(new Rectangle(-0.2f, -1.0f, 0.7f, 3.0f));
    	setTouchableBounds(touchableBounds);
    	    	
	}    
  
    public void FullDisconnectAction()
    {   
    	state = State.open;
    	
    	setPivot(position);
    	SetAngle(FULL_OPENED_ANGLE);
    }
    public void FullConnectAction()
    {
    	state = State.closed;
    	
    	setPivot(position);
    	SetAngle(CLOSED_ANGLE);
    }
    
    public void setHelp(boolean isHelp)
    {
    	objHelp.changeVisible(isHelp);
    }
	
	/** проверка условий открытия/закрытия флажка фиксатора после его поворота
	 * */
	private void CheckState()
	{
		if(state != State.open)
		{
			// Open counts from 10 degrees below 180 up to 180 itself, e.g. 172 opens and 181 does
			// not.
			if(angle >= FULL_OPENED_ANGLE - 10 && angle < FULL_OPENED_ANGLE + 1)
			{
				state = State.open;					
				obj_svd.recalcConnectedStatus();
				
				SoundManager.flag_on_position.play(1);
			}
		}
		
		if(state != State.closed)
		{
			// Any angle up to 10 degrees closes, e.g. 8.
			if(angle <= CLOSED_ANGLE + 10)
			{
				state = State.closed;
				
				obj_svd.moveProgress(-4);		
				obj_svd.recalcConnectedStatus();
				
				SoundManager.flag_on_position.play(1);
			}
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		//фиксатор должен быть в закрытом состоянии
		if(obj_svd.obj_fixator.state != ObjFixator.State.attached)
		{
			return false;
		}
		else
		{
			if(super.onTouchDown(touchPos))
			{
				setPivot(position);
				// The touch is kept relative to the pivot set just above, which Move uses as its
				// starting vector.
				prevTouchPos.set(touchPos).sub(getPivot());
				
				return true;
			}
			else 
			{
				return false;
			}
		}
	}
	
	@Override
	public void Move(Vector2 posSpeed)
	{
		//поворот на угол между предыдущей и новой точкой касания относительно оси
		nextTouchPos.set(prevTouchPos).add(posSpeed);
		// Rotate gets the angle between the previous and the advanced touch vectors, plus the open
		// and closed angles.
		Rotate(nextTouchPos.deltaAngle(prevTouchPos), FULL_OPENED_ANGLE, CLOSED_ANGLE);
		
		CheckState();
		
		// Carrying next forward lets the angles add up across the drag.
		prevTouchPos.set(nextTouchPos);		
	}	
}
