/*
 * A bolt that slides along obj_zatvornaya_rama and can be pulled off and put back, only while the
 * rama itself is detached. attached means it sits at zatvorAttachPosition; connected means it
 * slides on the rama, with drags projected onto the rama's direction; disconnected means it moves
 * freely in zatvorDisconnectMovableZone. When it is connected, untouched and above the attach
 * zone, update moves it by the accelerometer instead. objTop is a second sprite that mirrors the
 * position and blinking, and setTopVisible shows one sprite or the other. It reads
 * obj_zatvornaya_rama while being built, so that object must exist first.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.MainActivityGL;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjZatvor extends ScreenObjectGL
{
	ObjSVD obj_svd;

	ObjectZones touchableBounds;

	/**
	 * Lower-end point tested against the rama's attach and connect zones.
	 */
	Vector2 preattachPoint;
	Vector2 bulletHoldPoint;
	
	/**
	 * Shared by Move and gravity_animation and read by CheckState, so sensor motion can trigger
	 * the same transitions as a drag.
	 */
	Vector2 moveDelta;
	
	IInput input;
	
	enum State
	{
		connected, attached, disconnected;
	}
	
	public State	state;

	public ScreenObjectGL objTop;
	
	public ObjZatvor(IScreen scr, ObjSVD obj_svd)
	{
		super(scr);

		this.obj_svd = obj_svd;
		input = scr.game.getInput();
		
		texture_region = TextureManager.tex_region_svd_zatvor;
		
		moveDelta = new Vector2();
		
		state = State.attached;
		
		float w, h, pos_x, pos_y;
		w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		pos_x = obj_svd.obj_zatvornaya_rama.zatvorAttachPosition.x;
		pos_y = obj_svd.obj_zatvornaya_rama.zatvorAttachPosition.y;	
		
		// Starts fully transparent, so only this object shows until setTopVisible(true) swaps
		// them.
		objTop = new ScreenObjectGL(scr, pos_x, pos_y, w, h);
		objTop.texture_region = TextureManager.tex_region_svd_zatvor;
		objTop.getTouchableBounds().clear();
		objTop.setTransparent(0);
		
		init(pos_x, pos_y, w, h);
	}

	@Override
	protected void init(float pos_x, float pos_y, float w, float h)
	{
		super.init(pos_x, pos_y, w, h);
		
		preattachPoint = new Vector2(pos_x, pos_y - h / 2);
		bulletHoldPoint = new Vector2(pos_x, pos_y + h / 2);
		
		getObjectPoints().addPoint(preattachPoint);
		getObjectPoints().addPoint(bulletHoldPoint);
	
		touchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
		touchableBounds.addRelative(new Rectangle(-0.5f, -0.1f, 3f, 1.2f));
		setTouchableBounds(touchableBounds);
		
		setMovableBounds(obj_svd.obj_zatvornaya_rama.zatvorConnectMovableZone);	
	}
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		
		gravity_animation(deltaTime);
	}
	
	// while connected but not attached, the bolt slides along the carrier following the accelerometer
	private void gravity_animation(float deltaTime)
	{
		if ( !isTouchedDown && state == State.connected && preattachPoint.y > obj_svd.obj_zatvornaya_rama.zatvorAttachZone.upperRight.y)
		{
			// Normalises the axis by 9.8 and flips its sign; for example, a reading of -4.9 with
			// multiplier 1 gives 0.5.
			float y_accel = -input.getAccelN(((MainActivityGL)screen.game).getSettings().y_axis_num) / 9.8f;
			y_accel *= ((MainActivityGL)screen.game).getSettings().y_axis_multiplier;
			moveDelta.set(0, y_accel);
			// A dead zone: readings of magnitude 0.3 or less leave the bolt still.
			if (moveDelta.len() > 0.3f)
			{
				moveDelta.mul(deltaTime);
				// Calls the base Move directly, because the override only acts while touched.
				super.Move(moveDelta);
				objTop.SetPosition(position);
				
				CheckState();
			}
		}
	}
	
	public void FullDisconnectAction(Vector2 disconnect_position)
	{	
		Detach();
		
		if (disconnect_position != null) SetPosition(disconnect_position);
	}
	
	public void FullConnectAction()
	{
		Attach();
	}

	@Override
	public void SetBlinking(boolean isBlinking) {
		super.SetBlinking(isBlinking);
		objTop.SetBlinking(isBlinking);
	}
	
	public void setTopVisible(boolean isOnTop)
	{
		if (isOnTop) 
		{
			objTop.setTransparent(1.0f);
			setTransparent(0);
		}
		else
		{
			objTop.setTransparent(0);
			setTransparent(1.0f);
		}
	}
	
	public void Detach()
	{
		state = State.disconnected;
		
		SetPosition(obj_svd.obj_zatvornaya_rama.zatvorDetachPosition);
		
		setMovableBounds(obj_svd.obj_zatvornaya_rama.zatvorDisconnectMovableZone);
		
		obj_svd.recalcConnectedStatus();
	}
	
	private void Attach()
	{
		state = State.attached;
		SetPosition(obj_svd.obj_zatvornaya_rama.zatvorAttachPosition);
		
		setMovableBounds(obj_svd.obj_zatvornaya_rama.zatvorConnectMovableZone);
		
		obj_svd.recalcConnectedStatus();
	}
	
	private void Preattach()
	{
		state = State.connected;
		
		setMovableBounds(obj_svd.obj_zatvornaya_rama.zatvorConnectMovableZone);
		
		obj_svd.recalcConnectedStatus();
	}
	
	private void Connect()
	{
		state = State.connected;
		SetPosition(obj_svd.obj_zatvornaya_rama.zatvorConnectPosition);
		
		setMovableBounds(obj_svd.obj_zatvornaya_rama.zatvorConnectMovableZone);
		
		obj_svd.recalcConnectedStatus();
	}
	
	private void CheckState()
	{
		// Any upward motion frees an attached bolt, and the next check can then detach it in the
		// same call.
		if (state == State.attached && moveDelta.y > 0)
		{
			Preattach();
			SoundManager.shyolk_small.play(1.0f);
		}
		
		// Sliding the lower end past the connect zone's top takes the bolt off the rama.
		if (state == State.connected && preattachPoint.y > obj_svd.obj_zatvornaya_rama.zatvorConnectZone.upperRight.y && moveDelta.y > 0)
		{
			Detach();
			obj_svd.moveProgress(7);
			SoundManager.zatvor_remove.play(1.0f);
		}
		
		// Sliding back below the attach zone's top seats it, and onTouchUp ends the drag.
		if (state == State.connected && preattachPoint.y < obj_svd.obj_zatvornaya_rama.zatvorAttachZone.upperRight.y  && moveDelta.y < 0)
		{
			Attach();
			obj_svd.moveProgress(-6);
			SoundManager.zatvor_attach.play(1.0f);
			onTouchUp(position);
		}
		
		// Connect snaps the bolt onto the rama at zatvorConnectPosition.
		if (state == State.disconnected && obj_svd.obj_zatvornaya_rama.zatvorConnectZone.contains(preattachPoint) && moveDelta.y < 0)
		{
			Connect();
			SoundManager.shyolk_small.play(1.0f);
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos)
	{
		if (obj_svd.obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached)
			return false;
				
		return super.onTouchDown(touchPos);
	}
	
	@Override
	public void Move(Vector2 posSpeed)
	{
		if (isTouchedDown)
		{	
			moveDelta.set(posSpeed);
			
			if (isTouchedDown && state != State.disconnected)
			{
				// While on the rama, motion is kept along the rama's direction; a disconnected
				// bolt moves freely.
				moveDelta.projectionY(obj_svd.obj_zatvornaya_rama.getDirectionVector());
			}
			
			super.Move(moveDelta);
			objTop.SetPosition(position);
			
			CheckState();
		}
	}
	
	@Override
	public void SetPosition(Vector2 new_pos)
	{
		// Every placement, including those from Attach, Detach and Connect, also moves objTop, so
		// the two sprites stay together.
		super.SetPosition(new_pos);
		
		objTop.SetPosition(position);
	}

}
