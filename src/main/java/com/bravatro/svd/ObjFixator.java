/*
 * Handles a part the player slides vertically on ObjSVD, carrying its lower piece objDown and
 * ObjSVD's obj_flag_fixator along with it. It accepts touches only while obj_ceviyo_up is
 * attached, and moves only while the fixator flag is open and both ceviyo parts are attached.
 * After each move, CheckState tracks preattachPoint against ObjSVD's detach and connect zones to
 * step between attached, disconnected and detached. ObjFlagOfFixator reads flagPosition in its
 * constructor, so this object must be built first.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjFixator extends ScreenObjectGL
{
	enum State
	{
		attached,
		disconnected,
		detached,
	};
	public State state;
	
	public ScreenObjectGL objDown;
	public ScreenObjectGL objHelp;
	
	ObjectZones touchableBounds;
	Rectangle detachedMovableBounds;
	
	ObjSVD obj_svd;
	//точка привязки в закрытом состоянии
	Vector2 attachPosition;
	
	//точка от которой отслеживаются соединения с зонами
	Vector2 preattachPoint;
	Vector2 flagPosition;
	
	public ObjFixator(IScreen screen, ObjSVD obj_svd) 
	{
		super(screen);
		
		this.obj_svd = obj_svd;
		texture_region = TextureManager.tex_region_svd_fixator_nakladki_up; 
		
		state = State.attached;		
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		// Same placement rule as the other parts: ObjSVD's lower-left corner, plus a scaled pixel
		// offset, plus half this part's size gives its centre.
		float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width/2 + 4*obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2;
		float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height/2 + 1468*obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2;
		
		//нижняя часть фиксатора
		objDown = new ScreenObjectGL(screen, x, y - 4*obj_svd.PIXEL_TO_WORLD_COEFF_H, w, h);
		objDown.texture_region = TextureManager.tex_region_svd_fixator_nakladki_down;
		objDown.getTouchableBounds().clear();
		
		objHelp = new ScreenObjectGL(screen, x, y, w/2*TextureManager.tex_region_menu_help_arrow.width_to_height, w/2);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
		objHelp.getTouchableBounds().clear();
		objHelp.Rotate(90);
		
		init(x, y, w, h);
	}

    @Override
    protected void init(float x, float y, float w, float h)
    {
    	super.init(x, y, w, h);
    	
    	//тачабельная область задается относительно размеров текстуры
    	touchableBounds = new ObjectZones(position, getTextureRect(), 0);  
    	// The zone starts half a texture height below the sprite and is twice as tall, so touches
    	// just past its top or bottom still grab it.
    	touchableBounds.addRelative(new Rectangle(-0.25f, -0.5f, 1.5f, 2.0f));
    	setTouchableBounds(touchableBounds);
    	
    	// Zero width and a 70 px height restrict the fixator to vertical travel from its start;
    	// this is the only movement range it is ever given.
    	detachedMovableBounds = new Rectangle(x, y, 0, 70*obj_svd.PIXEL_TO_WORLD_COEFF_H);
    	
    	setMovableBounds(detachedMovableBounds);
    	
    	preattachPoint = new Vector2(x, y);
    	
    	// The flag mount sits 123 px right of and 43 px above the fixator's lower-left corner;
    	// obj_flag_fixator is placed here after every move.
    	flagPosition = new Vector2(x - w/2 + 123*obj_svd.PIXEL_TO_WORLD_COEFF_W, y - h/2 + 43*obj_svd.PIXEL_TO_WORLD_COEFF_H);
    	
    	getObjectPoints().addPoint(preattachPoint);
    	
    	getObjectPoints().addPoint(flagPosition);
    	
    	// Taken after super.init, so it records the starting centre that Attach snaps back to.
    	attachPosition = new Vector2(x, y);
	}
    
    public void FullDisconnectAction(Vector2 disconnect_position)
    {
    	Detach();
    	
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
		
		obj_svd.recalcConnectedStatus();
	}
	private void Attach()
	{
		state = State.attached;
		SetPosition(attachPosition);
		
		obj_svd.recalcConnectedStatus();
	}
	
	/** проверка условий открепления/прикрепления после движения фиксатора
	 * */
	private void CheckState(Vector2 moveDelta)
	{
		// An upward drag first frees an attached fixator; the next check can then detach it in the
		// same call if preattachPoint is already inside the detach zone.
		if(state == State.attached)
		{
			if(moveDelta.y > 0)
			{
				state = State.disconnected;
			}
		}
		
		if(state == State.disconnected)
		{	
			if(obj_svd.detachFixatorZone.contains(preattachPoint))
			{		
				Detach();
				
				obj_svd.moveProgress(9);
				
				SoundManager.detach_shyolk.play(1);
			}
		}
		
		if(state == State.disconnected)
		{
			if(moveDelta.y < 0)
			{
				if(obj_svd.connectFixatorZone.contains(preattachPoint))
				{		
					
						Attach();
						SoundManager.attach_shyolk.play(1);
						// Ends the current touch once the fixator has snapped to attachPosition.
						onTouchUp(position);					
				}
				
			}
			
		}
	
		 if(state == State.detached)
		{
			if(moveDelta.y < 0)
			{
				// A downward drag that takes preattachPoint below the detach zone makes a detached
				// fixator disconnected again, so it can reattach in the connect zone.
				if(preattachPoint.y < obj_svd.detachFixatorZone.lowerLeft.y)
				{
					state = State.disconnected;	
				}
			}
		}
		
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		if(obj_svd.obj_ceviyo_up.state != ObjCeviyoUp.State.attached)
		{
			return false;
		}
		else
		{
			return super.onTouchDown(touchPos);
		}
	}
	
	@Override
	public void Move(Vector2 posSpeed)
	{
		//флажок фиксатора должен быть открыт, а трубки присоединены
		if(isTouchedDown)
		{
			if(obj_svd.obj_flag_fixator.state == ObjFlagOfFixator.State.open)
			{
				if(obj_svd.obj_ceviyo_down.state == ObjCeviyoDown.State.attached)
				{
					if(obj_svd.obj_ceviyo_up.state == ObjCeviyoUp.State.attached )
					{
						super.Move(posSpeed);
						
						// Keeps objDown 4 px below the fixator and the flag on flagPosition;
						// SetPosition does the same for direct placement.
						objDown.SetPosition(Vector2.tmpVector.set(position).add(0, -4*obj_svd.PIXEL_TO_WORLD_COEFF_H));
						obj_svd.obj_flag_fixator.SetPosition(flagPosition);
						
						CheckState(posSpeed);
					}
				}
			}
		}
	}
	
	@Override
	public void SetPosition(Vector2 pos) 
	{
		super.SetPosition(pos);
		objDown.SetPosition(Vector2.tmpVector.set(position).add(0, -4*obj_svd.PIXEL_TO_WORLD_COEFF_H));
		obj_svd.obj_flag_fixator.SetPosition(flagPosition);
	}
}
