/*
 * Handles a scope-mount part on the rifle that slides on a vertical track while attached or
 * preattached and moves freely in a box once detached. CheckState runs after each drag step:
 * dragging down past attachPosition makes it preattached, and pushing it back up seats it. Moving
 * down-left while connectPoint is inside connectPSO1zone detaches it, and moving up-right there
 * makes it preattached again, but only while obj_krishka is attached. Each transition swaps the
 * movable bounds and calls recalcConnectedStatus.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjPSO1 extends ScreenObjectGL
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

public ObjPSO1(IScreen screen, ObjSVD obj_svd)
{
	super(screen);
	this.obj_svd = obj_svd;
	texture_region = TextureManager.tex_region_svd_pso1;
	state = State.attached;	

	float w = obj_svd.PIXEL_TO_WORLD_COEFF_W*texture_region.w_pixels;
	float h = obj_svd.PIXEL_TO_WORLD_COEFF_H*texture_region.h_pixels;
	float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width/2 - 162f*obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2;
	float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height/2 - 187f*obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2;
	attachPosition = new Vector2(x,y);
	init(x,y,w,h);	
}
@Override 
protected void init(float x, float y, float w, float h) 
{
	super.init(x,y,w,h);
	touchableBounds = new ObjectZones(position, getTextureRect(), 0);
	touchableBounds.addRelative(new Rectangle(-0.1f,-0.05f,0.6f,1.1f));
	touchableBounds.addRelative(new Rectangle(0.5f,0.4f,0.6f,0.5f));
	
	setTouchableBounds(touchableBounds);
	// This is a zero-width track reaching 310 pixels below the seated position, so the part can
	// only slide vertically.
	connectedMovableBounds = new Rectangle(x,y-obj_svd.PIXEL_TO_WORLD_COEFF_H*310f,0,obj_svd.PIXEL_TO_WORLD_COEFF_H*310);
	detachedMovableBounds = new Rectangle(x - 800f * obj_svd.PIXEL_TO_WORLD_COEFF_W, 
			                              y - 610f * obj_svd.PIXEL_TO_WORLD_COEFF_H, 
			                              800*obj_svd.PIXEL_TO_WORLD_COEFF_W,
			                              300 * obj_svd.PIXEL_TO_WORLD_COEFF_H);	
	setMovableBounds(connectedMovableBounds);

	// A pixel offset from the part's corner, tested against connectPSO1zone.
	connectPoint = new Vector2(x-w/2+267*obj_svd.PIXEL_TO_WORLD_COEFF_W,y-h/2+703*obj_svd.PIXEL_TO_WORLD_COEFF_H);	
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
	// Every test also requires a movement direction, so a part that is merely resting in a zone
	// never changes state on its own.
	if (state == State.attached)
		if (position.y<attachPosition.y)
			if (moveDelta.y<0)
			{
				Preattached();
				SoundManager.detach_shyolk.play(1);
			}
	if (state == State.preattached)
		if (position.y>=attachPosition.y)
			if (moveDelta.y>0)
			{
				Attach();
				// Seating gives moveProgress(-10), while detaching gives +3.
				obj_svd.moveProgress(-10);
				// Releases the drag so the seated part stops following the finger.
				onTouchUp(position);
				SoundManager.detach_shyolk.play(1);
			}
	if (state == State.preattached)
		if (obj_svd.connectPSO1zone.contains(connectPoint))
			if (moveDelta.y<0)
			if (moveDelta.x<0)
			{
				Detach();
				obj_svd.moveProgress(3);
				SoundManager.pruzina_disconnect.play(1);
			}	
	if (state == State.detached)
		if (obj_svd.connectPSO1zone.contains(connectPoint))
			if (moveDelta.y>0)
			if (moveDelta.x>0)
			if (obj_svd.obj_krishka.state == ObjKrishka.State.attached)
			{
				Preattached();
				SoundManager.attach_shyolk.play(1);
			}	
}
@Override
public void Move(Vector2 posSpeed)
{
// Only moves driven by touch are applied, and the state is checked after each one.
if (isTouchedDown)
{
	super.Move(posSpeed);
	CheckState(posSpeed);		
}
}
}
