/*
 * Controls the rifle's piston, which is drawn as two sprites (this object and objDown, kept at the
 * same position) plus an objHelp hint arrow. It uses the same attached/preattached/detached track
 * scheme as the other parts, checked against attachPorshenZone and connectPorshenZone. Dragging is
 * allowed only while the piston is detached or while obj_tolkatel is clear (its disconnectPoint
 * lies in tolkatelReleasePorshenZone, or it is detached). Fire sets isFireBack, and update then
 * drives the piston down frame by frame to a recoil border and runs CheckState, which can unseat
 * it.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjPorshen extends ScreenObjectGL
{
enum State
{
	detached, preattached, attached
}
ObjectZones touchableBounds;
ObjSVD obj_svd;
Vector2 attachPosition;
Vector2 connectPoint;
Rectangle detachedMovableBounds;
Rectangle connectedMovableBounds;
public State state;
boolean isFireBack;
public ScreenObjectGL objDown;
public ScreenObjectGL objHelp;

public ObjPorshen(IScreen screen, ObjSVD obj_svd)
{
	super(screen);
	this.obj_svd = obj_svd;
	texture_region = TextureManager.tex_region_svd_porshen_up;
	isFireBack = false; 
	state = State.attached;	
	
	float w = obj_svd.PIXEL_TO_WORLD_COEFF_W*texture_region.w_pixels;
	float h = obj_svd.PIXEL_TO_WORLD_COEFF_H*texture_region.h_pixels;
	float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width/2 + 16f*obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2;
	float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height/2 + 1363f*obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2;
	attachPosition = new Vector2(x,y);
	
	objDown = new ScreenObjectGL(screen,x,y,w,h);
	objDown.texture_region = TextureManager.tex_region_svd_porshen_down;	
	objDown.getTouchableBounds().clear();
	
	objHelp = new ScreenObjectGL(screen, x, y, TextureManager.tex_region_menu_help_arrow.width_to_height*h/4,h/4);
	objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
	objHelp.getTouchableBounds().clear();
	
	objHelp.Rotate(-120);
	
	init(x,y,w,h);	
}
@Override 
protected void init(float x, float y, float w, float h) 
{
	super.init(x,y,w,h);
	setAllowedToInteractOtherObject(true);
	touchableBounds = new ObjectZones(position, getTextureRect(), 0);
	// The touch zone is four widths wide, extending 1.5 widths to the left, which makes the thin
	// piston easy to grab.
	touchableBounds.addRelative(new Rectangle(-1.5f,0.3f,4,0.8f));
	setTouchableBounds(touchableBounds);
	// A vertical track reaching 130 pixels below the seated position.
	connectedMovableBounds = new Rectangle(x,y-obj_svd.PIXEL_TO_WORLD_COEFF_H*130f,0,obj_svd.PIXEL_TO_WORLD_COEFF_H*130);
	detachedMovableBounds = new Rectangle(x - 200f * obj_svd.PIXEL_TO_WORLD_COEFF_W, 
			                              y - 180f * obj_svd.PIXEL_TO_WORLD_COEFF_H, 
			                              205*obj_svd.PIXEL_TO_WORLD_COEFF_W,
			                              50 * obj_svd.PIXEL_TO_WORLD_COEFF_H);	
	setMovableBounds(connectedMovableBounds);

	connectPoint = new Vector2(x,y+h/2);	
	getObjectPoints().addPoint(connectPoint);
}
public void FullDisconnectAction(Vector2 disconnect_position)
{
	Detach();
	if (disconnect_position!=null)
		SetPosition(disconnect_position);
}
public void FullConnectAction()
{
	Attach();
}
@Override 
public void SetBlinking(boolean isBlinking)
{
	// Blinking is mirrored to objDown so that both halves flash together.
	super.SetBlinking(isBlinking);
	objDown.SetBlinking(isBlinking);
}
public void setHelp(boolean isHelp)
{
	objHelp.changeVisible(isHelp);
}
/**
 * A shot triggers recoil only with a loaded bullet, an attached zatvor and a piston that is not
 * detached.
 */
public void Fire()
{	
	if (obj_svd.obj_bullet.isLoaded)
		if (obj_svd.obj_zatvor.state == ObjZatvor.State.attached)
			if (state != State.detached)
				isFireBack = true;
}
private void Detach()
{
	state = State.detached;
	setMovableBounds(detachedMovableBounds);
	obj_svd.recalcConnectedStatus();
}
private void Preattached()
{
	state = State.preattached;
	setMovableBounds(connectedMovableBounds);
	obj_svd.recalcConnectedStatus();
}
private void Attach()
{
	state = State.attached;
	setMovableBounds(connectedMovableBounds);
	SetPosition(attachPosition);
	obj_svd.recalcConnectedStatus();
}
private void CheckState(Vector2 moveDelta) 
{
	if (state == State.attached)
		if (position.y<attachPosition.y)
			if (moveDelta.y<0)
			{
				Preattached();
				SoundManager.penal_attdet.play(1.0f);
			}
	// Seating requires the upward move to happen with connectPoint inside attachPorshenZone.
	if (state == State.preattached)
		if (obj_svd.attachPorshenZone.contains(connectPoint))
			if (moveDelta.y>0)
			{
				Attach();
				obj_svd.moveProgress(-3);
				onTouchUp(position);
				SoundManager.penal_attach.play(1.0f);
			}
	if (state == State.preattached)
		if (obj_svd.connectPorshenZone.contains(connectPoint))
			if (moveDelta.y<0)
			{
				Detach();
				obj_svd.moveProgress(12);
				SoundManager.penal_detach.play(1.0f);
			}
	if (state == State.detached)
		if (obj_svd.connectPorshenZone.contains(connectPoint))
			if (moveDelta.y>0)
			if ((obj_svd.tolkatelReleasePorshenZone.contains(obj_svd.obj_tolkatel.disconnectPoint))|| (obj_svd.obj_tolkatel.state == ObjTolkatel.State.detached))
			{
				Preattached();
				SoundManager.penal_attdet.play(1.0f);
			}	
}
@Override
public void Move(Vector2 posSpeed)
{
if (isTouchedDown)
if ((state == State.detached)||(obj_svd.tolkatelReleasePorshenZone.contains(obj_svd.obj_tolkatel.disconnectPoint))|| (obj_svd.obj_tolkatel.state == ObjTolkatel.State.detached))
{
	super.Move(posSpeed);
	objDown.SetPosition(position);
	CheckState(posSpeed);		
}
}
@Override
public void update(float deltaTime)
{
	super.update(deltaTime);
	if (!isTouchedDown)
	{
		// The speed scales with frame time. For example, a rama height of 0.2 and deltaTime of
		// 0.016 give delta_y = 0.048, so each recoil step moves the piston down 0.096.
		float delta_y = 15 * obj_svd.obj_zatvornaya_rama.getHeight()*deltaTime ;

		// after a shot the piston slides back down to the fire-back border
		if (isFireBack)
		{
			float fireback_y_border = attachPosition.y-90*obj_svd.PIXEL_TO_WORLD_COEFF_H;
			// The border lies 90 pixels below the seat, or 160 pixels below when obj_tolkatel is
			// not attached.
			if (obj_svd.obj_tolkatel.state != ObjTolkatel.State.attached)				
				fireback_y_border = fireback_y_border - 70*obj_svd.PIXEL_TO_WORLD_COEFF_H;		
			// The piston steps only while a full step stays above the border, and otherwise it
			// snaps onto the border.
			if (position.y-2*delta_y>fireback_y_border)
			{
				super.Move(Vector2.tmpVector.set(0,-2*delta_y));
				objDown.SetPosition(position);
				CheckState(Vector2.tmpVector);
			}
			else
			{
				isFireBack = false;
				super.SetPosition(Vector2.tmpVector.set(attachPosition.x,fireback_y_border));
				objDown.SetPosition(position);
				// A downward delta lets CheckState turn an attached piston into preattached and,
				// if connectPoint is already in connectPorshenZone, detach it in the same call.
				CheckState( Vector2.tmpVector.set(0, -1));
				if (state == State.detached)
				{
					// A piston knocked out this way is pushed a further half width down.
					super.Move(Vector2.tmpVector.set(0,-getWidth()/2));
				    objDown.SetPosition(position);
				}
			}
		}	
	}
}
@Override
public void SetPosition(Vector2 pos)
{
	super.SetPosition(pos);
	objDown.SetPosition(position);
	// The upward delta (0,1) can only seat a preattached piston, and the recursion through Attach
	// → SetPosition stops there because the attached block needs a downward move.
	CheckState(Vector2.tmpVector.set(0, 1));
}
}
