/*
 * Models a cover that is freed in stages. While attached or pre-attached, a drag turns it about
 * its own center between the 0 and 355 degree limits; while disconnected or detached, a drag
 * slides it within movable bounds. Each move runs CheckState, which compares the drag direction,
 * the angle and tracked points against the parent ObjSVD's zones to change state. objDown and the
 * parent's spring follow every angle and position change.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjKrishka extends ScreenObjectGL {
	public State state;
	ObjSVD obj_svd;
	/**
	 * Touch offsets from the pivot: onTouchDown seeds prevTouchPos, and each move adds its delta;
	 * the angle between the old and new offsets is the rotation step.
	 */
	Vector2 prevTouchPos, nextTouchPos;
	
	final float PREDETACH_ANGLE;
	final float ATTACHED_ANGLE;
	
	ObjectZones connectedTouchableBounds;
	ObjectZones disconnectedTouchableBounds;
	Rectangle detachedMovableBounds;
	Rectangle disconnectedMovableBounds;
	
	Vector2 attachPosition;
	Vector2 preattachPoint;
	Vector2 sterjenPosition;
	Vector2 disconnectPosition;
	
	public ScreenObjectGL objDown;
	
	enum State { attached, preattached, disconnected, detached }
	
	public ObjKrishka(IScreen screen, ObjSVD obj_svd) {
		super(screen);
		this.obj_svd = obj_svd;
		texture_region = TextureManager.tex_region_svd_krishka_up;
		
		PREDETACH_ANGLE = 355;
		ATTACHED_ANGLE = 0;
		
		prevTouchPos = new Vector2();
		nextTouchPos = new Vector2();
		
		state = State.attached;
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * this.texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * this.texture_region.h_pixels;
		// Puts the texture's left edge 57 source pixels left of the body's left edge and its
		// bottom edge 1 pixel above the body's; adding w/2 and h/2 turns those edges into a
		// center.
		float x = obj_svd.getPosition().x - (obj_svd.getTextureRect().width / 2) - 57 * obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2; 
		float y = obj_svd.getPosition().y - (obj_svd.getTextureRect().height / 2) + 1 * obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2;
		
		attachPosition = new Vector2(x, y);
		disconnectPosition = new Vector2(x - 5 * obj_svd.PIXEL_TO_WORLD_COEFF_W, y);
		 
		objDown = new ScreenObjectGL(screen, x, y, w, h);
		objDown.texture_region = TextureManager.tex_region_svd_krishka_down;
		objDown.getTouchableBounds().clear();
		
		init(x, y, w, h);
	}

	@Override
	protected void init(float x, float y, float w, float h) {
		super.init(x, y, w, h);
		
		// The seated cover uses a narrow strip, the loose cover a taller zone; the state methods
		// swap between them.
		connectedTouchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		connectedTouchableBounds.addRelative(new Rectangle(0.2f, 0, 1, 0.18f));
				
		disconnectedTouchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		disconnectedTouchableBounds.addRelative(new Rectangle(0.2f, 0, 0.95f, 0.5f));
		
		this.setTouchableBounds(connectedTouchableBounds);
				
		// A zero-width bounds half the cover's height below its center, tilted 5 degrees about it,
		// used when disconnected.
		disconnectedMovableBounds = new Rectangle(x, y - h/2, 0, h/2);
		disconnectedMovableBounds.rotate_over_pivot(-5, this.position);
		
		detachedMovableBounds = new Rectangle(x - obj_svd.PIXEL_TO_WORLD_COEFF_W * 400, 
									  y - 650*obj_svd.PIXEL_TO_WORLD_COEFF_H, 
									  obj_svd.PIXEL_TO_WORLD_COEFF_W * 400, 
									  300*obj_svd.PIXEL_TO_WORLD_COEFF_H);	
		detachedMovableBounds.rotate_over_pivot(-5, this.position);
		this.setMovableBounds(disconnectedMovableBounds);
	
		// Both points are added to the object's point list; CheckState tests preattachPoint
		// against connect zones, and the spring is placed at sterjenPosition.
		preattachPoint = new Vector2(x, y);
		
		sterjenPosition = new Vector2(x - w/2 + 139 * obj_svd.PIXEL_TO_WORLD_COEFF_W, y - h/2 + 37 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		getObjectPoints().addPoint(preattachPoint);
		getObjectPoints().addPoint(sterjenPosition);
	}
	
	public void SetBlinking (boolean isBlinking) {
		super.SetBlinking(isBlinking);
		objDown.SetBlinking(isBlinking);
	}
	
	/**
	 * The spring is set to 340 last because Detach and SetPosition both end in
	 * setPruzinaAngleAndPosition, which would overwrite it.
	 */
	public void FullDisconnectAction(Vector2 disconnect_position) {
		Detach();
		if (disconnect_position != null) this.SetPosition(disconnect_position);
		obj_svd.obj_pruzina_krishka.SetAngle(340);
	}
	
	public void FullConnectAction() {
		Attach();
	}
	
	private void Detach() {
		state = State.detached;
		// Copies the old zone's angle into the new zone so it matches the present tilt; Disconnect
		// differs only in state and movable bounds.
		disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
		this.setTouchableBounds(disconnectedTouchableBounds);
		this.setMovableBounds(detachedMovableBounds);
		SetAngle(PREDETACH_ANGLE);
		obj_svd.recalcConnectedStatus();
	}
	
	private void Disconnect() {
		state = State.disconnected;
		disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
		this.setTouchableBounds(disconnectedTouchableBounds);
		this.setMovableBounds(disconnectedMovableBounds);
		SetAngle(PREDETACH_ANGLE);
		obj_svd.recalcConnectedStatus();
	}
	
	private void PreAttach() {
		state = State.preattached;
		// Re-pivots on the current center before snapping, so the next drag turns about the seated
		// spot.
		setPivot(position);
		disconnectedTouchableBounds.set_angle(getTouchableBounds().angle);
		this.setTouchableBounds(disconnectedTouchableBounds);
		SetAngle(PREDETACH_ANGLE);
		SetPosition(attachPosition);
		obj_svd.recalcConnectedStatus();
	}
	
	private void PreDetach() {
		state = State.preattached;
		obj_svd.recalcConnectedStatus();
	}
	
	private void Attach() {
		state = State.attached;
		connectedTouchableBounds.set_angle(getTouchableBounds().angle);
		this.setTouchableBounds(connectedTouchableBounds);
		this.setMovableBounds(disconnectedMovableBounds);
		SetAngle(ATTACHED_ANGLE);
		SetPosition(attachPosition);
		obj_svd.recalcConnectedStatus();
	}
	
	/**
	 * The checks run in order and are not exclusive: a left-and-down drag that disconnects can
	 * also detach in the same call if the spring's connect point is already below the frame's
	 * spring zone. The angle tests need an exact match with a limit value.
	 */
	private void CheckState(Vector2 moveDelta) {
		//CHECK FOR PRE DETACH:
		if (state == State.attached && angle > ATTACHED_ANGLE) {
			if (moveDelta.x < 0) { PreDetach(); SoundManager.krishka_preattach.play(1); }
		}
		//CHECK FOR ATTACH:
		if (state == State.preattached && angle == ATTACHED_ANGLE) {
			if (moveDelta.x > 0) { Attach(); 
			SoundManager.gaztube_attach.play(1);
			onTouchUp(position);
			}
		}
		//CHECK FOR DISCONNECT:
		if (state == State.preattached && angle == PREDETACH_ANGLE) {
			if (moveDelta.x < 0 && moveDelta.y < 0) { Disconnect(); SoundManager.krishka_predetach.play(1); }
		}	
		
		//CHECK FOR PRE ATTACH:
		if (state == State.disconnected && obj_svd.connectKrishkaZone.contains(preattachPoint)) {
			if (moveDelta.y > 0 && moveDelta.x > 0) { PreAttach(); SoundManager.krishka_preattach.play(1); }
		}
		
		//CHECK FOR DETACH FROM DISCONNECTED:
		if (state == State.disconnected && moveDelta.y < 0 && obj_svd.obj_pruzina_krishka.pruzina_connect_position.y < obj_svd.obj_zatvornaya_rama.pruzinaConnectZone.lowerLeft.y) 
			{ Detach(); obj_svd.moveProgress(5); SoundManager.gaztube_detach.play(1); }
		
		//CHECK FOR DETACH TO DISCONNECTED:
		if (state == State.detached && moveDelta.y > 0 && obj_svd.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
			obj_svd.obj_predohranitel.state != ObjPredohranitel.State.removing && 
			obj_svd.obj_zatvornaya_rama.pruzinaConnectZone.contains(obj_svd.obj_pruzina_krishka.pruzina_connect_position) &&
			obj_svd.obj_zatvornaya_rama.krishkaConnectZone.contains(preattachPoint)) 
		{ Disconnect(); SoundManager.krishka_predetach.play(1); }
		
	}
	
	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		
		// A disconnected cover slides rather than turns, so only the other states re-pivot and
		// store the touch offset.
		if (on_touch_down && state != State.disconnected) {
				setPivot(this.position);
				prevTouchPos.set(touchPos).sub(this.getPivot());	
		} 
		
		return on_touch_down;
	}
	
	@Override
	public void setPivot(Vector2 new_pivot) {
		super.setPivot(new_pivot);
		objDown.setPivot(new_pivot);
	}
	
	public void Move(Vector2 posSpeed) {
		
		if (state == State.detached || state == State.disconnected) { 
			super.Move(posSpeed);
			objDown.SetPosition(position);
			setPruzinaAngleAndPosition();
			CheckState(posSpeed);
		} else {
			// Seated states rotate only while touched, with the flag open, the PSO1 piece detached
			// and the frame attached.
			if (isTouchedDown && 
				obj_svd.obj_flag.state == ObjFlag.State.open && 
				obj_svd.obj_pso1.state == ObjPSO1.State.detached &&
				obj_svd.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached) {

					nextTouchPos.set(prevTouchPos).add(posSpeed);
					
					Rotate(nextTouchPos.deltaAngle(prevTouchPos), PREDETACH_ANGLE, ATTACHED_ANGLE);

					prevTouchPos.set(nextTouchPos);
					CheckState(posSpeed);	
					
			}
		}
	}
	
	/**
	 * Each angle and position override copies the change to objDown and then re-aims the spring.
	 */
	@Override
	public void Rotate(float delta_angle) {
		super.Rotate(delta_angle);
		objDown.SetAngle(this.angle);
		setPruzinaAngleAndPosition();
	}
	
	@Override
	public void Rotate(float delta_angle, float minAngle, float maxAngle) {
		super.Rotate(delta_angle, minAngle, maxAngle);
		objDown.SetAngle(this.angle);
		setPruzinaAngleAndPosition();
	}
	
	@Override
	public void SetAngle(float new_angle) {
		super.SetAngle(new_angle);
		objDown.SetAngle(new_angle);
		setPruzinaAngleAndPosition();
	}
	
	@Override
	public void SetPosition(Vector2 new_pos) {
		super.SetPosition(new_pos);
		objDown.SetPosition(this.position);
		setPruzinaAngleAndPosition();
	}
	
	@Override
	public boolean onTouchUp(Vector2 touchPos) {
		boolean touch_up = super.onTouchUp(touchPos);
		objDown.onTouchUp(touchPos);
		return touch_up;

	}
	
	/**
	 * The spring is aimed at the center of the frame's spring zone, at the direction's angle minus
	 * 90. The value read back through getAngle is then forced into range: 110 becomes 340 and 60
	 * becomes 0, so only exactly 90 or readings from 340 to 360 stay unchanged.
	 */
	private void setPruzinaAngleAndPosition() {
		obj_svd.obj_pruzina_krishka.SetPosition(sterjenPosition);	
		if (obj_svd.obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached) {
			Vector2.tmpVector.set(obj_svd.obj_zatvornaya_rama.pruzinaConnectZone.center).sub(obj_svd.obj_pruzina_krishka.pruzina_position);
			obj_svd.obj_pruzina_krishka.SetAngle(Vector2.tmpVector.angle() - 90);	
			
			if (obj_svd.obj_pruzina_krishka.getAngle() < 340 && obj_svd.obj_pruzina_krishka.getAngle() > 90) obj_svd.obj_pruzina_krishka.SetAngle(340);
			
			if (obj_svd.obj_pruzina_krishka.getAngle() > 360 || obj_svd.obj_pruzina_krishka.getAngle() < 90) obj_svd.obj_pruzina_krishka.SetAngle(0);
		}
	}
	
}
