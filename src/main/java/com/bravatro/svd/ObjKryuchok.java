/*
 * Models a trigger that is dragged through a small arc from a rest angle of 359.5 toward a stop of
 * 346 degrees, or 358 when blocked, and springs back when released. Reaching the stop plays a
 * click and, when armed and unblocked with the frame and bolt attached, fires the bullet, frame,
 * piston and pusher. The armed and blocked flags choose the stop and the click sound.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.ISound;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjKryuchok extends ScreenObjectGL {
	ObjSVD obj_svd;
	ObjectZones touchableBounds;
	
	Vector2 prevTouchPos, nextTouchPos;
	
	float min_angle;
	final float FIRE_ANGLE;
	final float BLOCKED_ANGLE;
	final float NOTFIRE_ANGLE;
	
	boolean isToggled;
	boolean isBlocked;
	boolean isOnFire;
	int fireCounter;
	public boolean isControlFireCompleted;
	
	ISound soundClick;
	
	IInput input;
	
	public ObjKryuchok(IScreen screen, ObjSVD obj_svd) {
		super(screen);
		this.obj_svd = obj_svd;
		texture_region = TextureManager.tex_region_svd_kryuchok;
		
		input = screen.game.getInput();
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		// Angles in degrees: FIRE_ANGLE is the stop when unblocked, BLOCKED_ANGLE the shorter stop
		// when blocked, and NOTFIRE_ANGLE the rest position.
		FIRE_ANGLE = 346;
		BLOCKED_ANGLE = 358;
		NOTFIRE_ANGLE = 359.5f;
		
		isToggled = false;
		isBlocked = true;
		isOnFire = false;
		fireCounter = 0;
		isControlFireCompleted = false;
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * this.texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * this.texture_region.h_pixels;
		float x = obj_svd.obj_usm.kryuchokPosition.x; 
		float y = obj_svd.obj_usm.kryuchokPosition.y;		
		init(x, y, w, h);
	}

	@Override
	protected void init(float x, float y, float w, float h) {
		super.init(x, y, w, h);	
		setBlock(isBlocked);
		touchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		touchableBounds.addRelative(new Rectangle(0.6f, -1.25f, 0.65f, 4f));
		this.setTouchableBounds(touchableBounds);
	}
	
	public void FullDisconnectAction() {
		fireCounter = 0;
		isControlFireCompleted = false;
		this.setOnFire(true);
		setBlock(false);
		this.SetPosition(Vector2.tmpVector.set(obj_svd.obj_usm.kryuchokPosition));
		this.SetAngle(NOTFIRE_ANGLE);
	}
	
	/**
	 * setBlock(true) comes after setOnFire(false) so the blocked click wins; in
	 * FullDisconnectAction, setBlock(false) instead reapplies the armed click.
	 */
	public void FullConnectAction() {
		fireCounter = 0;
		isControlFireCompleted = false;
		this.setOnFire(false);
		setBlock(true);
		this.SetPosition(Vector2.tmpVector.set(obj_svd.obj_usm.kryuchokPosition));
		this.SetAngle(NOTFIRE_ANGLE);
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		ReleaseAnimation(deltaTime);
	
	}
	
	/**
	 * Returns the released trigger at 720 degrees per second: at a deltaTime of 1/60 that is 12
	 * degrees a frame, so a trip from 346 to 359.5 takes about two frames.
	 */
	private void ReleaseAnimation(float deltaTime) {
		if (!isTouchedDown &&
				 obj_svd.obj_usm.state == ObjUSM.State.attached &&
				(obj_svd.obj_predohranitel.state == ObjPredohranitel.State.hold || obj_svd.obj_predohranitel.state == ObjPredohranitel.State.single) &&
				 this.angle < NOTFIRE_ANGLE) {
			Rotate(720*deltaTime, min_angle, NOTFIRE_ANGLE);
			CheckState();
		}
	}
	
	public void setBlock(boolean is_blocked) {
		isBlocked = is_blocked;
		if (isBlocked) { min_angle = BLOCKED_ANGLE; soundClick = SoundManager.kryuchok_blocked; }
		else  {
			min_angle = FIRE_ANGLE;
			// Unblocking reapplies the armed flag so soundClick matches it again.
			setOnFire(isOnFire);
		}
	}
	
	public void setOnFire(boolean is_on_fire) {
		isOnFire = is_on_fire;
		if (!isOnFire) { 
			soundClick = SoundManager.kryuchok_open;  
		}
		else { 
			soundClick = SoundManager.kryuchok_fire; 
		}
		obj_svd.recalcConnectedStatus();
	}
	
	private void Fire() {
		fireCounter++;
		// Only the first shot since a full action sets isControlFireCompleted; firing also
		// disarms, so later pulls give the open click.
		if (fireCounter == 1) {
			isControlFireCompleted = true;
		}
		this.setOnFire(false);
		obj_svd.recalcConnectedStatus();
	}
	
	private void CheckState() {
		// isToggled makes a pull count once: it is set at the stop and cleared only when the
		// trigger is back at rest, so holding at the stop cannot fire again.
		if (!isToggled && this.angle == min_angle) {
			isToggled = true;
			soundClick.play(1);
			if (isOnFire && !isBlocked &&
				obj_svd.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
				obj_svd.obj_zatvor.state == ObjZatvor.State.attached) {
				Fire();
				obj_svd.obj_bullet.Fire();
				obj_svd.obj_zatvornaya_rama.Fire();
				obj_svd.obj_porshen.Fire();
				obj_svd.obj_tolkatel.Fire();
			}
		}	
		if (isToggled && this.angle == NOTFIRE_ANGLE) {
			isToggled = false;
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		
		if (on_touch_down) {
				setPivot(this.position);
				prevTouchPos.set(touchPos).sub(this.getPivot());
		} 

		return on_touch_down;
	}
	
	public void Move(Vector2 posSpeed) {

			if (obj_svd.obj_usm.state == ObjUSM.State.attached) {
				nextTouchPos.set(prevTouchPos).add(posSpeed);
				
				Rotate(nextTouchPos.deltaAngle(prevTouchPos), min_angle, NOTFIRE_ANGLE);
					
				prevTouchPos.set(nextTouchPos);
				
				CheckState();	
			}
	}	
}
