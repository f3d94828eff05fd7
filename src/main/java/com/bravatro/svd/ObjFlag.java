/*
 * Implements a flag on ObjSVD that the player turns around its own centre, between 0 degrees
 * (closed) and 180 degrees (open). A touch is accepted only while obj_krishka is attached; it
 * fixes the pivot and stores the touch relative to that pivot. Each Move turns the flag by the
 * angle the drag sweeps, then runs CheckState. Reaching either end updates the state, calls
 * recalcConnectedStatus and plays a sound; closing also moves ObjSVD's progress by -8.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjFlag extends ScreenObjectGL
{
	enum State
	{
		closed,
		open,
	};
	public State state;
	
	ObjectZones touchableBounds;
	
	public ScreenObjectGL objHelp1;
	public ScreenObjectGL objHelp2;
	
	ObjSVD obj_svd;
	
	/**
	 * Last touch point relative to the pivot; Move advances it by each drag step.
	 */
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	
	final float CLOSED_ANGLE;
	final float FULL_OPENED_ANGLE;
	
	public ObjFlag(IScreen screen, ObjSVD obj_svd) 
	{
		super(screen);
		
		this.obj_svd = obj_svd;
		texture_region = TextureManager.tex_region_svd_flag; 
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		CLOSED_ANGLE = 0;
		FULL_OPENED_ANGLE = 180;
		
		state = State.closed;		
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width/2 + 105*obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2;
		// The centre is ObjSVD's lower-left corner moved 105 px right and 38 px down, plus half
		// this flag's size.
		float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height/2 - 38*obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2;		
				
		// Hint arrows are w*2 tall, with width taken from the arrow texture's aspect ratio; one
		// sits 50 px above the flag and one 50 px below.
		objHelp1 = new ScreenObjectGL(screen, x + 10*obj_svd.PIXEL_TO_WORLD_COEFF_W, y + 50*obj_svd.PIXEL_TO_WORLD_COEFF_H, w*2*TextureManager.tex_region_menu_help_arrow_rotate_back.width_to_height, w*2);
		objHelp1.texture_region = TextureManager.tex_region_menu_help_arrow_rotate;
		objHelp1.getTouchableBounds().clear();
		objHelp1.Rotate(45);
		
		objHelp2 = new ScreenObjectGL(screen, x +30*obj_svd.PIXEL_TO_WORLD_COEFF_W, y - 50*obj_svd.PIXEL_TO_WORLD_COEFF_H, w*2*TextureManager.tex_region_menu_help_arrow_rotate.width_to_height, w*2);
		objHelp2.texture_region = TextureManager.tex_region_menu_help_arrow_rotate_back;
		objHelp2.getTouchableBounds().clear();
		objHelp2.Rotate(135);
		
		init(x, y, w, h);
	}

    @Override
    protected void init(float x, float y, float w, float h)
    {
    	super.init(x, y, w, h);
    	
    	//тачабельная область задается относительно размеров текстуры
    	touchableBounds = new ObjectZones(position, getTextureRect(), 0);  
    	touchableBounds.addRelative(new Rectangle(-1.0f, 0.5f, 3.0f, 0.7f));
    	setTouchableBounds(touchableBounds);
	}
    
  
    public void FullDisconnectAction()
    {   
    	state = State.open;
    	
    	// The pivot is reset to the centre so the flag turns in place.
    	setPivot(position);
    	SetAngle(FULL_OPENED_ANGLE);
    }
    public void FullConnectAction()
    {
    	state = State.closed;
    	
    	setPivot(position);
    	SetAngle(CLOSED_ANGLE);
    }
    
    public void setHelp1(boolean isHelp)
    {
    	objHelp1.changeVisible(isHelp);
    }
    
    public void setHelp2(boolean isHelp)
    {
    	objHelp2.changeVisible(isHelp);
    }
	
	/** проверка условий открытия/закрытия флажка после его поворота
	 * */
	private void CheckState()
	{
		if(state != State.open)
		{
			// Open counts from 180 up to just under 200 degrees, e.g. 185 opens and 200 does not.
			if(angle >= FULL_OPENED_ANGLE && angle < FULL_OPENED_ANGLE + 20)
			{
				state = State.open;					
				obj_svd.recalcConnectedStatus();
				
				SoundManager.flag_on_position.play(1);
			}
		}
		
		if(state != State.closed)
		{
			// Closed is exactly 0 or above 340 degrees, so 350 closes and 20 does not.
			if(angle == CLOSED_ANGLE || angle > 360 + CLOSED_ANGLE - 20)
			{
				state = State.closed;
				
				obj_svd.moveProgress(-8);		
				obj_svd.recalcConnectedStatus();
				
				SoundManager.flag_on_position.play(1);
			}
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		//крышка должна быть в закрытом состоянии
		if(obj_svd.obj_krishka.state != ObjKrishka.State.attached)
		{
			return false;
		}
		else
		{
			if(super.onTouchDown(touchPos))
			{
				setPivot(position);
				// Stored relative to the pivot because Move rotates by the angle between
				// pivot-based vectors.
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
		// E.g. prev (1, 0) plus a step of (0, 1) gives next (1, 1), 45 degrees from prev; Rotate
		// receives that difference together with both end angles.
		Rotate(nextTouchPos.deltaAngle(prevTouchPos), FULL_OPENED_ANGLE, CLOSED_ANGLE);
		
		CheckState();
		
		// Carrying next forward lets each step's angle add up over the drag.
		prevTouchPos.set(nextTouchPos);		
	}
}
