/*
 * Drives a draggable part of ObjSVD through three states: attached at a fixed spot, preattached
 * while lifted slightly, and detached once dragged clear. Move applies a drag only while the part
 * is touched and ObjSVD's obj_fixator is detached. After each drag, CheckState compares the new
 * position and the drag direction with attachPosition and ObjSVD's connectCeviyoZone. Each state
 * change swaps the texture and movement bounds, then calls recalcConnectedStatus on ObjSVD;
 * FullConnectAction and FullDisconnectAction set the end states directly.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjCeviyoUp extends ScreenObjectGL
{
	enum State
	{
		detached,
		preattached,
		attached,
	};
	public State state;
	
	ObjectZones touchableBounds;
	Rectangle connectedMovableBounds;
	Rectangle detachedMovableBounds;
	
	public ScreenObjectGL objHelp;
	
	ObjSVD obj_svd;
	//точка привязки в закрытом состоянии
	Vector2 attachPosition;
	/**
	 * Bottom-centre point of the part, registered as an object point; CheckState tests it against
	 * connectCeviyoZone.
	 */
	Vector2 connectPoint;
	
	public ObjCeviyoUp(IScreen screen, ObjSVD obj_svd) 
	{
		super(screen);
		
		this.obj_svd = obj_svd;
		texture_region = TextureManager.tex_region_svd_nakladka_up_closed; 
		
		state = State.attached;		
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		// The centre is ObjSVD's left edge, plus a scaled pixel offset, plus half this width; e.g.
		// SVD x 5, texture width 4, coefficient 0.01 and 100 px give w 1 and x = 5 - 2 + 0.02 +
		// 0.5 = 3.52.
		float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width/2 + 2*obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2;
		float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height/2 + 769*obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2;
		
		attachPosition = new Vector2(x, y);
		
		objHelp = new ScreenObjectGL(screen, x, y, h/10*TextureManager.tex_region_menu_help_arrow.width_to_height, h/10);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
		// Clearing the hint arrow's touch zones keeps it from catching touches meant for the part.
		objHelp.getTouchableBounds().clear();
		objHelp.Rotate(45);
		
		init(x, y, w, h);
	}

    @Override
    protected void init(float x, float y, float w, float h)
    {
    	super.init(x, y, w, h);
    	    	
    	//тачабельная область задается относительно размеров текстуры
    	touchableBounds = new ObjectZones(position, getTextureRect(), 0);  
    	touchableBounds.addRelative(new Rectangle(-0.25f, 0.05f, 1.5f, 0.9f));
    	setTouchableBounds(touchableBounds);
    	
    	// Zero width with a 25 px height lets the attached part slide only vertically, starting
    	// from its initial centre.
    	connectedMovableBounds = new Rectangle(x, y, 0, 25*obj_svd.PIXEL_TO_WORLD_COEFF_H);
    	// Once detached, the part may move 600 px either side of its start, within a 25 px band
    	// that begins 15 px above it.
    	detachedMovableBounds = new Rectangle(x-600*obj_svd.PIXEL_TO_WORLD_COEFF_W, y+15*obj_svd.PIXEL_TO_WORLD_COEFF_H, 1200*obj_svd.PIXEL_TO_WORLD_COEFF_W, 25*obj_svd.PIXEL_TO_WORLD_COEFF_H);
		
    	setMovableBounds(connectedMovableBounds);
    	
    	connectPoint = new Vector2(x, y - h/2);
    	getObjectPoints().addPoint(connectPoint);
	}
    
    public void FullDisconnectAction(Vector2 disconnect_position)
    {
    	Detach();
    	
    	// A null position leaves the part wherever the drag left it.
    	if (disconnect_position != null)
    	{
    		SetPosition(disconnect_position);
    	}
    }
    public void FullConnectAction()
    {
    	Attach();
    }
    
    public void setHelp(boolean isHelp)
    {
    	objHelp.changeVisible(isHelp);
    }
	
	private void Detach()
	{
		state = State.detached;
		texture_region = TextureManager.tex_region_svd_nakladka_up_opened;		
		
		setMovableBounds(detachedMovableBounds);
		
		// Called last so ObjSVD reads the new state, texture and bounds.
		obj_svd.recalcConnectedStatus();
	}
	private void Preattached()
	{
		state = State.preattached;	
		texture_region = TextureManager.tex_region_svd_nakladka_up_closed;
	
		setMovableBounds(connectedMovableBounds);
	
		obj_svd.recalcConnectedStatus();
	}
	private void Attach()
	{
		state = State.attached;		
		texture_region = TextureManager.tex_region_svd_nakladka_up_closed;
	
		setMovableBounds(connectedMovableBounds);
		
		// Snapping back to attachPosition undoes any lift made while preattached.
		SetPosition(attachPosition);
	
		obj_svd.recalcConnectedStatus();
	}
	
	/** проверка условий открепления/прикрепления накладки после её движения
	 * */
	private void CheckState(Vector2 moveDelta)
	{
		// The checks run in sequence, so one move can chain: an upward drag above attachPosition
		// makes the part preattached, and if connectPoint is also above the zone centre, the third
		// check detaches it in the same call.
		if(state == State.attached)
		{
			if(position.y > attachPosition.y)
			{
				if(moveDelta.y > 0)
				{
					Preattached();
					SoundManager.krishka_preattach.play(1);
				}
			}
		}
		if(state == State.preattached)
		{	
			if(position.y <= attachPosition.y)
			{
				if(moveDelta.y < 0)
				{				
					Attach();
					// Ends the current touch once the part has snapped back to attachPosition.
					onTouchUp(position);
					SoundManager.gaztube_attach.play(1);
				}
			}
		}
		if(state == State.preattached)
		{	
			if(connectPoint.y > obj_svd.connectCeviyoZone.center.y)
			{
				if(moveDelta.y > 0)
				{
					Detach();																										
					obj_svd.moveProgress(10);
					SoundManager.gaztube_detach.play(1);
				}
			}
		}
		if(state == State.detached)
		{
			if(obj_svd.connectCeviyoZone.contains(connectPoint))
			{		
				if(moveDelta.y < 0)
				{
					// Returning to preattached is refused while obj_tolkatel is disconnected or
					// preattached.
					if(obj_svd.obj_tolkatel.state != ObjTolkatel.State.disconnected && obj_svd.obj_tolkatel.state != ObjTolkatel.State.preattached)	
					{
						Preattached();
						SoundManager.krishka_preattach.play(1);
					}
				}
			}
		}
	}
	
	@Override
	public void Move(Vector2 posSpeed)
	{
		if(isTouchedDown)
		{
			if(obj_svd.obj_fixator.state == ObjFixator.State.detached)
			{
				super.Move(posSpeed);
				
				CheckState(posSpeed);
			}
		}
	}
}
