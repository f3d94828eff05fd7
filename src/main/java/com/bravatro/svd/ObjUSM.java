/*
 * A removable part mounted on obj_svd that the player first tilts and then slides off, or slides
 * back on and tilts closed, moving between the attached, preattached and detached states. Touch is
 * refused until obj_svd.obj_predohranitel is detached. While attached or preattached, a drag
 * rotates it about its own position, clamped to 0..40 degrees; while detached, a drag translates
 * it within detachedMovableBounds. In both cases obj_kryuchok and obj_zashyolka are moved and
 * turned with it. CheckState picks each transition from the angle and the drag direction, and
 * every transition calls obj_svd.recalcConnectedStatus.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjUSM extends ScreenObjectGL
{
	ObjSVD obj_svd;

	/**
	 * Touch zone set up in init, relative to this object's texture rectangle.
	 */
	ObjectZones touchableBounds;
	/**
	 * Path the part is confined to while detached, built in init.
	 */
	Rectangle detachedMovableBounds;

	/**
	 * Point registered with the object points; Move reads it to place obj_svd.obj_zashyolka, and
	 * ObjZashyolka's constructor reads it, so this object must be built first.
	 */
	Vector2 zashyolkaPosition;
	Vector2 kryuchokPosition;
	
	/**
	 * Registered point that CheckState tests against obj_svd.connectUSMZone when deciding whether
	 * a detached part has been slid back on.
	 */
	Vector2 preattachPoint;

	Vector2 attachPosition;
	
	Vector2 detachPosition;

	/**
	 * Last touch offset from the pivot; Move compares it with nextTouchPos to get an incremental
	 * rotation angle.
	 */
	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	
	final float ATTACHED_ANGLE;
	final float DETACH_ANGLE;
	
	public ScreenObjectGL objHelp;
	
	enum State
	{
		attached, preattached, detached;
	}
	
	public State state;

	public ObjUSM(IScreen scr, ObjSVD obj_svd)
	{
		super(scr);

		this.obj_svd = obj_svd;
		
		texture_region = TextureManager.tex_region_svd_usm;
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		ATTACHED_ANGLE = 0.0f;
		DETACH_ANGLE = 40.0f;
				
		state = State.attached;
		
		float w, h, pos_x, pos_y;
		
		w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		
		// Centre position is the obj_svd texture's left edge plus 55 scaled pixels plus half this
		// width; for example, centre 0, width 10, coefficient 0.01 and w 2 give -5 + 0.55 + 1 =
		// -3.45.
		pos_x = obj_svd.getPosition().x - obj_svd.getTextureRect().width / 2 + 55 * obj_svd.PIXEL_TO_WORLD_COEFF_W + w / 2;
		pos_y = obj_svd.getPosition().y - obj_svd.getTextureRect().height / 2 + 119 * obj_svd.PIXEL_TO_WORLD_COEFF_H + h / 2;
		
		// The help arrow is offset a quarter size right and down, one eighth of this height tall,
		// with its width taken from the arrow texture's aspect ratio; its touch bounds are cleared
		// so it never takes input.
		objHelp = new ScreenObjectGL(scr, pos_x + w/4, pos_y - h/4, TextureManager.tex_region_menu_help_arrow.width_to_height * (h/8), h/8);
		objHelp.texture_region = TextureManager.tex_region_menu_help_arrow;
		objHelp.getTouchableBounds().clear();
		objHelp.Rotate(-15.0f);
		
		init(pos_x, pos_y, w, h);
	}

	@Override
	protected void init(float pos_x, float pos_y, float w, float h)
	{
		super.init(pos_x, pos_y, w, h);

		touchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
		touchableBounds.addRelative(new Rectangle(0.5f, 0, 0.7f, 0.4f));
		setTouchableBounds(touchableBounds);
		
		// A zero-width strip 300 scaled pixels long below the start point, turned by DETACH_ANGLE
		// about that point, so a detached part slides along the same tilted line it left on.
		detachedMovableBounds = new Rectangle(pos_x, pos_y - 300 * obj_svd.PIXEL_TO_WORLD_COEFF_H, 0, 300 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		detachedMovableBounds.rotate_over_pivot(DETACH_ANGLE, Vector2.tmpVector.set(pos_x, pos_y));
		setMovableBounds(detachedMovableBounds);
		
		preattachPoint = new Vector2(pos_x, pos_y);
		kryuchokPosition = new Vector2(pos_x - w / 2 + 107 * obj_svd.PIXEL_TO_WORLD_COEFF_W, pos_y - h / 2 + 65 * obj_svd.PIXEL_TO_WORLD_COEFF_H); 
		zashyolkaPosition = new Vector2(pos_x - w / 2 + 167 * obj_svd.PIXEL_TO_WORLD_COEFF_W, pos_y - h / 2 + 305 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		
		getObjectPoints().addPoint(preattachPoint);
		getObjectPoints().addPoint(kryuchokPosition);
		getObjectPoints().addPoint(zashyolkaPosition);
		
		attachPosition = new Vector2(pos_x, pos_y);
		
		// Detached rest spot, 15 scaled pixels to the right of the attached position.
		detachPosition = new Vector2(pos_x + 15*obj_svd.PIXEL_TO_WORLD_COEFF_W, pos_y);
	}

	
	public void FullDisconnectAction(Vector2 disconnect_position)
	{	
		Detach();
		
		// With a null position the part stays at detachPosition.
		if (disconnect_position != null)
		{
			SetPosition(disconnect_position);
			SetAngle(DETACH_ANGLE);
		}
	}
	
	public void FullConnectAction()
	{
		Attach();
	}
	
	public void setHelp(boolean isHelp){
			objHelp.changeVisible(isHelp);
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
		
		// The pivot is moved to the current position before the angle is set, so the turn happens
		// about the part itself; the part then snaps to the mount, tilted and ready to be rotated
		// closed.
		setPivot(position);
		SetAngle(DETACH_ANGLE);
		SetPosition(attachPosition);
		
		obj_svd.recalcConnectedStatus();
	}
	private void PreDetach()
	{
		// Only the state changes, because the player is still mid-rotation and the part must not
		// jump.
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
	
	private void CheckState(Vector2 moveDelta, float rotateDelta)
	{
		// The checks run in order, so one call can go from attached to preattached and on to
		// detached when the angle is already at 40.
		if (state == State.attached && angle > ATTACHED_ANGLE && moveDelta.x > 0)
		{
			PreDetach();
			SoundManager.magazin_connect.play(1.0f);
		}
		
		// Rotate clamps at ATTACHED_ANGLE, so exact equality is reachable; onTouchUp ends the drag
		// so the snapped part is not rotated again.
		if (state == State.preattached && angle == ATTACHED_ANGLE && rotateDelta < 0)
		{
			Attach();
			SoundManager.attach_shyolk.play(1.0f);
			onTouchUp(position);
		}
		
		if (state == State.preattached && angle >= DETACH_ANGLE && moveDelta.x > 0 && rotateDelta > 0)
		{
			Detach();
			obj_svd.moveProgress(8);
			SoundManager.detach_shyolk.play(1.0f);
		}
		
		// Only a leftward drag while preattachPoint lies inside the connect zone brings a detached
		// part back on.
		if (state == State.detached && obj_svd.connectUSMZone.contains(preattachPoint) && moveDelta.x < 0)
		{
			PreAttach();
			SoundManager.magazin_connect.play(1.0f);
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		if (obj_svd.obj_predohranitel.state != ObjPredohranitel.State.detached)
			return false;
				
		boolean on_touch_down;		
				
		on_touch_down = super.onTouchDown(touchPos);
		
		// The pivot and the starting offset are recorded only when a rotation can follow, because
		// a detached part is translated instead.
		if (on_touch_down && state != State.detached)
		{
			setPivot(position);
			prevTouchPos.set(touchPos).sub(getPivot());
		}
		
		return on_touch_down;
	}
	
	@Override
	public void Move(Vector2 posSpeed)
	{
		if (state == State.detached)
		{
			super.Move(posSpeed);
			
			obj_svd.obj_kryuchok.SetPosition(kryuchokPosition); 
			obj_svd.obj_kryuchok.SetAngle(angle);
			obj_svd.obj_zashyolka.SetPosition(zashyolkaPosition);
			obj_svd.obj_zashyolka.SetAngle(angle);
			
			// With a rotation delta of 0, only the detached-to-preattached check can fire here.
			CheckState(posSpeed, 0);
		} else
				
		if (isTouchedDown && obj_svd.obj_magazin.state == ObjMagazin.State.detached
			 && obj_svd.obj_predohranitel.state == ObjPredohranitel.State.detached) // case when pulled the screw of predohranitel
		{					
			nextTouchPos.set(prevTouchPos).add(posSpeed);
			
			// The drag is turned into an angle by comparing the touch offsets before and after
			// this frame's motion about the pivot.
			float rotateDelta = nextTouchPos.deltaAngle(prevTouchPos);
			
			Rotate(rotateDelta, ATTACHED_ANGLE, DETACH_ANGLE);
			
			obj_svd.obj_kryuchok.SetPosition(kryuchokPosition); 
			obj_svd.obj_kryuchok.SetAngle(angle);
			obj_svd.obj_zashyolka.SetPosition(zashyolkaPosition);
			obj_svd.obj_zashyolka.SetAngle(angle);
			
			// Saved so that the next frame measures only its own rotation.
			prevTouchPos.set(nextTouchPos);
			
			CheckState(posSpeed, rotateDelta);
		}
	}

}
