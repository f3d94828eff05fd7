/*
 * Models the rifle's magazine as a draggable part that the user removes and reinserts. While the
 * magazine is attached or preattached, drags rotate it about its pivot within ATTACHED_ANGLE and
 * DETACH_ANGLE. While it is detached, drags slide it along a tilted line. After every move,
 * CheckState advances the attached → preattached → detached cycle and its reverse, tells obj_svd
 * to recalculate connection status, and adjusts progress with moveProgress. A bullet sprite is
 * kept at first_bullet_position and is shown only while ammo_size is above zero.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjMagazin extends ScreenObjectGL
{
/**
 * PreDetach and PreAttach both lead into preattached, the tilted phase between seated and removed.
 */
enum State
{
	attached, preattached, detached
}

ObjectZones touchableBounds;
ObjSVD obj_svd;

Vector2 attachPosition;
Vector2 detachPosition;

Vector2 prevTouchPos;
Vector2 nextTouchPos;
/**
 * Angle limits handed to Rotate: 0 when seated, 20 as the threshold for pulling the magazine out.
 */
final float ATTACHED_ANGLE;
final float DETACH_ANGLE; 
Rectangle detachedMovableBounds;
public State state;
Vector2 preattachPoint;
Vector2 first_bullet_position;
Rectangle firstBulletRemoveSlideZone;
Rectangle firstBulletRemovingMovableBounds;
public ScreenObjectGL objBullet;
/**
 * Kept within 0..10 by incAmmoSize, which also switches the bullet sprite's visibility.
 */
int ammo_size;

public ObjMagazin(IScreen screen, ObjSVD obj_svd)
{
	super(screen);
	this.obj_svd = obj_svd;
	texture_region = TextureManager.tex_region_svd_magazin;
	
	prevTouchPos = new Vector2();
	nextTouchPos = new Vector2();
	
	ATTACHED_ANGLE = 0.0f;
	DETACH_ANGLE = 20.0f; 
	
	ammo_size = 0;
	
	state = State.attached;	
	
	float w = obj_svd.PIXEL_TO_WORLD_COEFF_W*texture_region.w_pixels;
	float h = obj_svd.PIXEL_TO_WORLD_COEFF_H*texture_region.h_pixels;
	// Pixel offsets are measured from the rifle's position minus half its size, and half the
	// magazine's size is then added so that x and y are the magazine's centre.
	float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width/2 -107f*obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2;
	float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height/2  + 423f*obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2;
	
	first_bullet_position = new Vector2( (x - w/2 + 235f*obj_svd.PIXEL_TO_WORLD_COEFF_W),
										 (y - h/2 + 139f*obj_svd.PIXEL_TO_WORLD_COEFF_H)
										);
	// Vertically centred on the bullet point (from -h/4.25 to +h/4.25) but not horizontally (from
	// -h/8 to +0.075h).
	firstBulletRemoveSlideZone = new Rectangle(first_bullet_position.x - h/8,
			                                   first_bullet_position.y - h/4.25f,
			                                   h/5,
			                                   2*h/4.25f
			                                  );
	
	// Zero width and h/2 high, so it is a line segment starting at the bullet point, tilted by 3
	// to match the bullet sprite's Rotate(3).
	firstBulletRemovingMovableBounds = new Rectangle(first_bullet_position.x,first_bullet_position.y,0,h/2);
	firstBulletRemovingMovableBounds.rotate_over_pivot(3, first_bullet_position);
	objBullet = new ScreenObjectGL(screen,first_bullet_position.x,
			                              first_bullet_position.y,
			                              TextureManager.tex_region_svd_bullet.w_pixels*obj_svd.PIXEL_TO_WORLD_COEFF_W,
			                              TextureManager.tex_region_svd_bullet.h_pixels*obj_svd.PIXEL_TO_WORLD_COEFF_H
			                             );	
	objBullet.texture_region = TextureManager.tex_region_svd_bullet;
	objBullet.Rotate(3);	
	objBullet.getTouchableBounds().clear();
	
	objBullet.changeVisible(false);
	
	// init must come last because it registers first_bullet_position and both bullet zones, which
	// are built above.
	init(x,y,w,h);	
}
@Override 
protected void init(float x, float y, float w, float h) 
{
	super.init(x,y,w,h);
	setAllowedToInteractOtherObject(true);
	
	// The pivot is the seated centre, so the rotation in Move turns the magazine about where it
	// sits when attached.
	setPivot(position);	
	touchableBounds = new ObjectZones(position, getTextureRect(), 0);
	touchableBounds.addRelative(new Rectangle(0.5f,0,0.5f,0.5f));
	touchableBounds.rotate(6);
	
	setTouchableBounds(touchableBounds);
	
	// The rectangle has zero height and a length of 300 pixels, and is rotated by DETACH_ANGLE
	// about its start, so dragging while detached slides along that tilted line.
	detachedMovableBounds = new Rectangle(x,y,300*obj_svd.PIXEL_TO_WORLD_COEFF_W,0);
	detachedMovableBounds.rotate_over_pivot(DETACH_ANGLE,Vector2.tmpVector.set(x, y));
	setMovableBounds(detachedMovableBounds);			


	// CheckState tests this point against connectMagazinZone to decide when a detached magazine
	// may begin reattaching.
	preattachPoint = new Vector2(x,y);
	getObjectPoints().addPoint(preattachPoint);
	getObjectPoints().addPoint(first_bullet_position);
	
	
	getObjectZones().addAbsolute(firstBulletRemovingMovableBounds);
	getObjectZones().addAbsolute(firstBulletRemoveSlideZone);
	attachPosition = new Vector2(x,y);
	detachPosition = new Vector2(x+10*obj_svd.PIXEL_TO_WORLD_COEFF_W,y);
}
/**
 * incAmmoSize(-10) always empties the magazine, because the result is clamped to 0 (for example, 7
 * - 10 = -3 becomes 0 and the bullet is hidden).
 */
public void FullDisconnectAction(Vector2 disconnect_position)
{
	Detach();
	if (disconnect_position!=null)
	{
		SetPosition(disconnect_position);
		SetAngle(DETACH_ANGLE);
		
	}
	incAmmoSize(-10);
}
public void FullConnectAction()
{
	Attach();
	incAmmoSize(-10);
}
/**
 * Example: 8 + 5 = 13 is clamped to 10 and the bullet is shown, while 3 - 5 = -2 is clamped to 0
 * and the bullet is hidden.
 */
public void incAmmoSize(int ammo_incr)
{
	ammo_size += ammo_incr;
	ammo_size = Math.min(Math.max(0, ammo_size), 10);
	if (ammo_size > 0)
		objBullet.changeVisible(true);
	else
		objBullet.changeVisible(false);
}
private void Detach()
{
	state = State.detached;
	SetPosition(detachPosition);
	SetAngle(DETACH_ANGLE);
		
	obj_svd.recalcConnectedStatus();
}
private void PreAttach()
{
	state = State.preattached;
	SetAngle(DETACH_ANGLE);
	SetPosition(attachPosition);
	obj_svd.recalcConnectedStatus();
}
/**
 * Unlike PreAttach, this neither moves nor rotates the part, because the user is already tilting
 * it.
 */
private void PreDetach()
{
	state = State.preattached;
	
	obj_svd.recalcConnectedStatus();
}
private void Attach()
{
	state = State.attached;
	SetAngle(ATTACHED_ANGLE);
	SetPosition(attachPosition);
	
	obj_svd.recalcConnectedStatus();
}
/**
 * The blocks run in order against the updated state, so one call can chain transitions, for
 * example a detach followed at once by a re-preattach if preattachPoint is still inside the zone.
 */
private void CheckState(Vector2 moveDelta, float rotateDelta) 
{
	if (state == State.attached)
		if (angle > ATTACHED_ANGLE)
		{
			PreDetach();
			if (obj_svd.obj_bullet.state == ObjBullet.State.magazin)
			{
				obj_svd.obj_bullet.Magazin();
				obj_svd.obj_bullet.setReadyForNextBullet(false);
			}
			obj_svd.obj_zashyolka.Open();
			SoundManager.magazin_connect.play(1.0f);
		}
	if (state == State.preattached)
		if (angle == ATTACHED_ANGLE)
		{
			Attach();
			obj_svd.moveProgress(-11);
			obj_svd.obj_zashyolka.Open();
			SoundManager.magazin_attach.play(1.0f);
			// Ends the drag once the magazine seats, so later finger motion does not tilt it
			// again.
			onTouchUp(position);
		}
	if (state == State.preattached)
		if (angle >= DETACH_ANGLE)
			if (rotateDelta>0)
			{
				Detach();
				obj_svd.moveProgress(1);
				SoundManager.magazin_remove.play(1.0f);
			}	
	if (state == State.detached)
		if ((obj_svd.obj_usm.state == ObjUSM.State.attached)&&obj_svd.connectMagazinZone.contains(preattachPoint)) 
			if (moveDelta.y < 0)
			{
				PreAttach();
				SoundManager.magazin_connect.play(1.0f);
			}		
}
@Override
public boolean onTouchDown(Vector2 touchPos)
{
	boolean on_touch_down = super.onTouchDown(touchPos);
	if (on_touch_down)
		if (state!=State.detached)
			prevTouchPos.set(touchPos).sub(getPivot());	
	return on_touch_down;		
}
@Override
public void Move(Vector2 posSpeed)
{	
	if (state == State.detached)
	{
		super.Move(posSpeed);
		objBullet.SetPosition(first_bullet_position);
		obj_svd.obj_bullet_magazin.SetPosition(first_bullet_position);
		CheckState(posSpeed, 0);		
	}
	else
	if (isTouchedDown)
	{
		// while attached the magazine is rotated around its pivot instead of moved
		nextTouchPos.set(prevTouchPos).add(posSpeed);
		// The new touch vector is the previous one plus this move, and the angle between them is
		// the rotation step, which is passed to Rotate together with both limits.
		float  rotateDelta = nextTouchPos.deltaAngle(prevTouchPos);
		Rotate(rotateDelta,ATTACHED_ANGLE,DETACH_ANGLE);
		prevTouchPos.set(nextTouchPos);
		objBullet.SetPosition(first_bullet_position);
		// The +3 keeps the bullet's fixed tilt relative to the magazine.
		objBullet.SetAngle(angle+3);
		obj_svd.obj_bullet_magazin.SetPosition(first_bullet_position);
		obj_svd.obj_bullet_magazin.SetAngle(angle);
		CheckState(posSpeed, rotateDelta);
	}
}
@Override
public void SetPosition(Vector2 new_pos)
{
	// Every reposition, including those made in Attach and Detach, re-places the bullet sprite.
	super.SetPosition(new_pos);
	objBullet.SetPosition(first_bullet_position);	
}
}
