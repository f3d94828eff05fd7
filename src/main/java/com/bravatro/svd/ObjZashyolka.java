/*
 * A part placed at obj_usm.zashyolkaPosition that the player can rotate between 0 and 15 degrees,
 * but only while obj_usm is attached. When it is let go under the same condition, update springs
 * it back toward 0 and plays a sound on reaching it. The state follows the angle: open at 10
 * degrees or more, closed below that, and full_closed is set only once it returns to 0. Because it
 * reads obj_usm in its constructor, obj_usm must exist first.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjZashyolka extends ScreenObjectGL
{

	ObjSVD obj_svd;

	ObjectZones touchableBounds;

	Vector2 prevTouchPos;
	Vector2 nextTouchPos;
	final float FULL_CLOSED_ANGLE;
	final float OPEN_ANGLE;
	final float FULL_OPEN_ANGLE;
	
	enum State
	{
		full_closed, closed, open;
	}

	public State state;

	public ObjZashyolka(IScreen scr, ObjSVD obj_svd)
	{
		super(scr);
		this.obj_svd = obj_svd;
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		texture_region = TextureManager.tex_region_svd_zashyolka;

		FULL_CLOSED_ANGLE = 0.0f;
		OPEN_ANGLE = 10.0f;
		FULL_OPEN_ANGLE = 15.0f;
		state = State.full_closed;
		
		float w, h, pos_x, pos_y;
		w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		
		// Starts at the point obj_usm tracks, and ObjUSM.Move keeps it there afterwards.
		pos_x = obj_svd.obj_usm.zashyolkaPosition.x;
		pos_y = obj_svd.obj_usm.zashyolkaPosition.y;
		
		init(pos_x, pos_y, w, h);
	}
	
	@Override
	protected void init(float pos_x, float pos_y, float w, float h)
	{
		super.init(pos_x, pos_y, w, h);

		touchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
		touchableBounds.addRelative(new Rectangle(0.5f, -0.7f, 0.9f, 1.8f));
		setTouchableBounds(touchableBounds);
	}

	public void FullDisconnectAction()
	{
		SetPosition(Vector2.tmpVector.set(obj_svd.obj_usm.zashyolkaPosition));		
	}
	
	public void FullConnectAction()
	{
		SetPosition(Vector2.tmpVector.set(obj_svd.obj_usm.zashyolkaPosition));
		SetAngle(FULL_CLOSED_ANGLE);
	}
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);

		ReleaseAnimation(deltaTime);
	}
	
	
	private void ReleaseAnimation(float deltaTime)
	{
		if ( !isTouchedDown && obj_svd.obj_usm.state == ObjUSM.State.attached && angle > FULL_CLOSED_ANGLE)
		{
			// At 720 degrees per second and 0.016 s frames, each step takes off about 11.5
			// degrees, so a fully open piece at 15 reaches the clamp at 0 on the second frame.
			Rotate(-720*deltaTime, FULL_CLOSED_ANGLE, FULL_OPEN_ANGLE);
			if (state != State.full_closed && angle == FULL_CLOSED_ANGLE)
			{
				state = State.full_closed;
				SoundManager.zashyolka.play(1.0f);
			}
			
			CheckState();
		}
	}
	
	/**
	 * Sets the angle directly without updating state; CheckState runs later from the release
	 * animation or a drag.
	 */
	public void Open()
	{
		setPivot(position);
		SetAngle(FULL_OPEN_ANGLE);
	}
	
	private void CheckState()
	{
		// full_closed is left only by reaching OPEN_ANGLE; a small turn under 10 degrees keeps it
		// full_closed, while dropping below 10 from open gives closed.
		if (state != State.open && angle >= OPEN_ANGLE)
		{
			state = State.open;
		}
		
		if (state != State.closed && angle < OPEN_ANGLE && state != State.full_closed)
		{
			state = State.closed;
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean on_touch_down;		
				
		on_touch_down = super.onTouchDown(touchPos);
		
		if (on_touch_down)
		{
			setPivot(position);
			// Offset from the pivot, which Move compares frame by frame to get an incremental
			// rotation.
			prevTouchPos.set(touchPos).sub(position);
		}
			
		return on_touch_down;
	}
	
	@Override
	public void Move(Vector2 posSpeed)
	{
		// Drags are ignored unless obj_usm is attached.
		if (obj_svd.obj_usm.state == ObjUSM.State.attached)
		{
			nextTouchPos.set(prevTouchPos).add(posSpeed);
			
			Rotate(nextTouchPos.deltaAngle(prevTouchPos), FULL_CLOSED_ANGLE, FULL_OPEN_ANGLE);
			
			CheckState();
			
			prevTouchPos.set(nextTouchPos);
		}
	}

}
