/*
 * Models one draggable part of an SVD assembly that slides along a vertical track and can be
 * pulled off and put back. Touch drags and the spring animation run by update both go through
 * UntouchMove. UntouchMove moves this part, its objTop copy, obj_zatvor, the bullet, obj_tolkatel
 * and obj_porshen, then calls CheckState, which switches between attached, blocked, reloading and
 * detached. Each state change swaps the movable and touchable bounds and calls
 * obj_svd.recalcConnectedStatus. The decisions read the states of the sibling parts held by
 * obj_svd.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjZatvornayaRama  extends ScreenObjectGL {
	ObjSVD obj_svd;
	/**
	 * moveSpeed is a private copy of each delta. TolkatelMove overwrites Vector2.tmpVector, which
	 * the spring code passes in, so CheckState would otherwise see the wrong delta.
	 */
	Vector2 moveSpeed, disconnectPoint;	
	boolean isFireBack;
	/**
	 * Set by Vzvod so it runs at most once per stroke. Attach and FullConnectAction clear it
	 * again.
	 */
	boolean isReloaded;
	int reloadCounter;
	enum State { detached, reloading, blocked, attached }
	public State state;
	Vector2 attachPosition, vzvodPosition, zatvorAttachPosition,
		zatvorDetachPosition, zatvorConnectPosition, pruzinaStopPoint, tolkatelBoundPosition;
	Rectangle detachedMovableBounds, attached_zaderzhkaMovableBounds, attached_reloadMovableBounds, attached_blockedMovableBounds,
		zatvorConnectZone, zatvorAttachZone, 
		zatvorDisconnectMovableZone, zatvorConnectMovableZone,
		pruzinaConnectZone, krishkaConnectZone;
	ObjectZones detachedTouchableBounds, attachedTouchableBounds; 
	/**
	 * Second object with the same texture and no touchable zones. setTopVisible shows either it or
	 * this object, never both.
	 */
	public ScreenObjectGL objTop;	
	

	public ObjZatvornayaRama(IScreen screen, ObjSVD obj_svd) {
		super(screen);
		this.obj_svd = obj_svd;	
		texture_region = TextureManager.tex_region_svd_zatvornaya_rama;
		moveSpeed = new Vector2();
		isFireBack = false;		
		isReloaded = false;
		reloadCounter = 0;
		state = State.attached;
	
		// Centre of the part in world units: the left edge of the SVD texture plus a 26 px offset
		// plus half this part's width. For example, with a coefficient of 0.01 and a 100 px
		// texture: svdX - svdW/2 + 0.26 + 0.5.
		float width = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float height = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width / 2 + 26 * obj_svd.PIXEL_TO_WORLD_COEFF_W + width / 2;
		float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height / 2 + 390 * obj_svd.PIXEL_TO_WORLD_COEFF_H + height / 2;
		attachPosition = new Vector2(x, y);
		// 280 px below the attach position. Passing it on a downward move triggers Vzvod.
		vzvodPosition = new Vector2(x, y - 280 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		
		objTop = new ScreenObjectGL(screen, x, y, width, height);
		objTop.texture_region = TextureManager.tex_region_svd_zatvornaya_rama;
		// objTop never takes touches and starts hidden, matching the not-on-top branch of
		// setTopVisible.
		objTop.getTouchableBounds().clear();
		objTop.setTransparent(0);		

		// init reads obj_svd's pixel coefficients, so it needs obj_svd assigned first.
		init(x, y, width, height);
	}

	@Override
	protected void init(float x, float y, float width, float height) {
		super.init(x, y, width, height);
		
		// Two touch shapes built relative to the texture rectangle. Attach and Detach swap between
		// them.
		attachedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
		attachedTouchableBounds.addRelative(new Rectangle(-0.4f, 0.3f, 1.4f, 0.7f));		
		
		detachedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
		detachedTouchableBounds.addRelative(new Rectangle(-0.6f, -0.1f, 1.4f, 0.7f));
		detachedTouchableBounds.addRelative(new Rectangle(-0.6f, 0.6f, 0.9f, 0.4f));
		
		setTouchableBounds(attachedTouchableBounds);	
		
		zatvorConnectZone = new Rectangle(x - width / 2 + 40 * obj_svd.PIXEL_TO_WORLD_COEFF_W, 
				y - height / 2 + 177 * obj_svd.PIXEL_TO_WORLD_COEFF_H,
				55 * obj_svd.PIXEL_TO_WORLD_COEFF_W,
				50 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		zatvorAttachZone = new Rectangle(x - width / 2 + 55 * obj_svd.PIXEL_TO_WORLD_COEFF_W, 
				y - height / 2,
				26 * obj_svd.PIXEL_TO_WORLD_COEFF_W,
				10 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		
		getObjectZones().addAbsolute(zatvorConnectZone);
		getObjectZones().addAbsolute(zatvorAttachZone);		
		
		zatvorAttachPosition = new Vector2(x - width / 2 + 68 * obj_svd.PIXEL_TO_WORLD_COEFF_W, 
				y - height / 2 + 167.5f * obj_svd.PIXEL_TO_WORLD_COEFF_H);		
		// The zatvor detach and connect positions lie 240 px and 230 px above
		// zatvorAttachPosition.
		zatvorDetachPosition = new Vector2(zatvorAttachPosition).add(0, 240 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		zatvorConnectPosition = new Vector2(zatvorAttachPosition).add(0, 230 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		pruzinaStopPoint = new Vector2(x - width / 2 + 40 * obj_svd.PIXEL_TO_WORLD_COEFF_W, y + height / 2 - 50 * obj_svd.PIXEL_TO_WORLD_COEFF_H);		
		
		disconnectPoint = new Vector2(x, y - height / 2);
		// TolkatelMove uses this y: top edge minus (14 - half the sterjen texture height) px.
		tolkatelBoundPosition = new Vector2(x - width / 2, y + height / 2 
				- (14 - TextureManager.tex_region_svd_sterjen.h_pixels / 2f) * obj_svd.PIXEL_TO_WORLD_COEFF_H);
				
		getObjectPoints().addPoint(zatvorAttachPosition);
		getObjectPoints().addPoint(zatvorDetachPosition);
		getObjectPoints().addPoint(zatvorConnectPosition);
		getObjectPoints().addPoint(disconnectPoint);
		getObjectPoints().addPoint(pruzinaStopPoint);
		getObjectPoints().addPoint(tolkatelBoundPosition);
		
		zatvorDisconnectMovableZone = new Rectangle(x - width / 2 - 60 * obj_svd.PIXEL_TO_WORLD_COEFF_W, 
				y - height / 2 - 160 * obj_svd.PIXEL_TO_WORLD_COEFF_H,
				250 * obj_svd.PIXEL_TO_WORLD_COEFF_W,
				700 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		zatvorConnectMovableZone = new Rectangle(x - width / 2 + 68 * obj_svd.PIXEL_TO_WORLD_COEFF_W,
				y - 22 * obj_svd.PIXEL_TO_WORLD_COEFF_H,
				0,
				300 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		pruzinaConnectZone = new Rectangle(x - width / 2, 
				y - height / 2, 
				30 * obj_svd.PIXEL_TO_WORLD_COEFF_W,
				22 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		krishkaConnectZone = new Rectangle(x - width / 2 - 45 * obj_svd.PIXEL_TO_WORLD_COEFF_W, 
				y - height / 2, 
				30 * obj_svd.PIXEL_TO_WORLD_COEFF_W,
				40 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		
		getObjectZones().addAbsolute(zatvorConnectMovableZone);
		getObjectZones().addAbsolute(pruzinaConnectZone);
		getObjectZones().addAbsolute(krishkaConnectZone);
		getObjectZones().addAbsolute(zatvorDisconnectMovableZone);
		
		// All attached bounds have zero width, so the part can only slide vertically at x.
		// Zaderzhka spans y-325 to y-300 px, reload spans y-325 to y, and blocked spans y-285 to
		// y. Only reload and zaderzhka reach vzvodPosition at y-280, so a blocked part can reach
		// it too but never passes the 285 px stop.
		attached_zaderzhkaMovableBounds = 
				new Rectangle(x, y - 325 * obj_svd.PIXEL_TO_WORLD_COEFF_H, 
						0, 25 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		attached_reloadMovableBounds = 
				new Rectangle(x, y - 325 * obj_svd.PIXEL_TO_WORLD_COEFF_H, 
						0, 325 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		attached_blockedMovableBounds = 
				new Rectangle(x, y - 285 * obj_svd.PIXEL_TO_WORLD_COEFF_H, 
						0, 285 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		detachedMovableBounds = new Rectangle(x, y - 330 * obj_svd.PIXEL_TO_WORLD_COEFF_H, 
				150 * obj_svd.PIXEL_TO_WORLD_COEFF_W, 250 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		// The detached area is rotated 135 degrees about its lower-left corner, so the loose part
		// moves in a tilted region.
		detachedMovableBounds.rotate_over_pivot(135, detachedMovableBounds.lowerLeft);
		// Starts in attached state but with the blocked bounds, which Attach also uses.
		setMovableBounds(attached_blockedMovableBounds);		
	}
		
	/**
	 * Marks the part as already reloaded so Vzvod won't fire on reconnect. A null position keeps
	 * the current position.
	 */
	public void FullDisconnectAction(Vector2 disconnect_position) {
		reloadCounter = 0;	
		isReloaded = true;
		Detach();
		if (disconnect_position != null) SetPosition(disconnect_position);
	}

	/**
	 * Clears the counters, then Attach snaps the part to attachPosition.
	 */
	public void FullConnectAction() {
		reloadCounter = 0;	
		isReloaded = false;
		Attach();
	}

	@Override
	public void SetBlinking(boolean isBlinking) {
		super.SetBlinking(isBlinking);
		objTop.SetBlinking(isBlinking);
	}

	/**
	 * Swaps visibility between this object and objTop, and tells obj_zatvor to do the same.
	 */
	private void setTopVisible(boolean isOnTop) {
		if (isOnTop) {
			objTop.setTransparent(1);
			setTransparent(0);
			obj_svd.obj_zatvor.setTopVisible(true);
		} else {
			objTop.setTransparent(0);
			setTransparent(1);
			obj_svd.obj_zatvor.setTopVisible(false);
		}
	}

	@Override
	public void update(float delta_time) {
		super.update(delta_time);
		
		spring_force_animation(delta_time);
		
	}

	// While released: recoil backwards after a shot, otherwise the spring returns the frame forward
	private void spring_force_animation(float delta_time) {	
		if (!isTouchedDown) {		
			// Step of 15 heights per second. For example, height 2 and delta_time 0.016 give 0.48,
			// and recoil moves twice that downward.
			float delta_y = 15 * getHeight() * delta_time;		
			if (isFireBack) {
				// Recoil stops 2 px above the bottom of the reload track.
				float fireback_y_border = attached_reloadMovableBounds.lowerLeft.y + 2
						* obj_svd.PIXEL_TO_WORLD_COEFF_H;
				if (position.y > fireback_y_border) {
					UntouchMove(Vector2.tmpVector.set(0,-2f * delta_y));
				}
				else {
					isFireBack = false;
					// With krishka detached the part flies off: it detaches and jumps a third of
					// its width left and a quarter of its height down.
					if (obj_svd.obj_krishka.state == ObjKrishka.State.detached) {
						Detach();
						UntouchMove(Vector2.tmpVector.set(-getWidth()/3, -getHeight()/4));
					}
				}
			}
			else {
				// The spring returns the part only when krishka is attached and the part is more
				// than 1 px below attachPosition.
				if ((obj_svd.obj_krishka.state == ObjKrishka.State.attached) && 
						(position.y < attachPosition.y - 1 * obj_svd.PIXEL_TO_WORLD_COEFF_H)) {
					UntouchMove(Vector2.tmpVector.set(0, delta_y));
				}
			}
		}
	}	

	/**
	 * Only arms the recoil. The motion itself happens in later update calls.
	 */
	public void Fire() {
		if (obj_svd.obj_bullet.isLoaded && obj_svd.obj_zatvor.state == ObjZatvor.State.attached &&
				obj_svd.obj_tolkatel.state == ObjTolkatel.State.attached && 
				obj_svd.obj_porshen.state == ObjPorshen.State.attached) 
			isFireBack= true;
	}
	
	private void Detach() {
		state = State.detached;		
		setMovableBounds(detachedMovableBounds);
		setTouchableBounds(detachedTouchableBounds);
		obj_svd.recalcConnectedStatus();
		setTopVisible(true);
	}

	private void Reloading() {
		state = State.reloading;
		setMovableBounds(attached_reloadMovableBounds);		
		obj_svd.recalcConnectedStatus();
		setTopVisible(false);
	}
	
	/**
	 * Arms the trigger through obj_kryuchok and counts the cycle.
	 */
	private void Vzvod() {
		SoundManager.rama_reload_step1.play(1);
		obj_svd.obj_kryuchok.setOnFire(true);
		isReloaded = true;
		reloadCounter++;
	}
	
	private void Attach() {
		state = State.attached;				
		setMovableBounds(attached_blockedMovableBounds);
		setTouchableBounds(attachedTouchableBounds);
		isReloaded = false;
		SetPosition(attachPosition);
		obj_svd.recalcConnectedStatus();
		setTopVisible(false);
	}
	
	private void CheckState(Vector2 moveDelta) {
		// A downward pull from attached starts reloading only if predohranitel is single or
		// detached. Otherwise the state becomes blocked while the bounds stay at the 285 px
		// blocked range.
		if ((state == State.attached) && (position.y < attachPosition.y) && (moveDelta.y < 0)) {						
			if (obj_svd.obj_predohranitel.state == ObjPredohranitel.State.single || 
					obj_svd.obj_predohranitel.state == ObjPredohranitel.State.detached)
				Reloading();
			else state = State.blocked;
		}
		else {
			if (state == State.blocked) {
				if (obj_svd.obj_predohranitel.state == ObjPredohranitel.State.single || 
						obj_svd.obj_predohranitel.state == ObjPredohranitel.State.detached) {
					Reloading();
					return;
				}
				else if (position.y == attachPosition.y) {
					Attach();
					SoundManager.rama_reload_step2.play(1);
				}
			}
			if (state == State.reloading) {
				// In the lowest 25 px, an attached empty magazine clamps the part to the zaderzhka
				// bounds. A further downward move with ammo, or with no magazine, restores the
				// full reload track.
				if (position.y < attached_zaderzhkaMovableBounds.upperRight.y) {
					if (obj_svd.obj_magazin.state == ObjMagazin.State.attached && obj_svd.obj_magazin.ammo_size == 0)
						setMovableBounds(attached_zaderzhkaMovableBounds);
					if ((moveDelta.y < 0)
							&& ((obj_svd.obj_magazin.state == ObjMagazin.State.attached && obj_svd.obj_magazin.ammo_size > 0) 
									|| obj_svd.obj_magazin.state != ObjMagazin.State.attached))
						setMovableBounds(attached_reloadMovableBounds);
				}
				// Returning to the top completes the cycle: the part attaches, moves progress by
				// +2 then -7, and plays the sound.
				if (position.y == attachPosition.y) {
					Attach();
					obj_svd.moveProgress(2);
					obj_svd.moveProgress(-7);
					SoundManager.rama_reload_step2.play(1);
				}
				// Passing vzvodPosition downward readies the next bullet each time. Vzvod itself
				// runs once until the part attaches again.
				if (position.y <= vzvodPosition.y && moveDelta.y < 0) {
					obj_svd.obj_bullet.setReadyForNextBullet(true);
					if (!isReloaded && obj_svd.obj_zatvor.state == ObjZatvor.State.attached) 
						Vzvod();
				}
				// Removal needs disconnectPoint inside the SVD zone, a leftward move, and krishka
				// detached.
				if (obj_svd.connectZatvornayaRamaZone.contains(disconnectPoint) && 
						moveDelta.x < 0 && 
						obj_svd.obj_krishka.state == ObjKrishka.State.detached) {
					Detach();
					obj_svd.moveProgress(6);
					SoundManager.rama_remove.play(1);
				}
			}
			else if (state == State.detached) {
				// Reconnection mirrors removal: a rightward move into the zone with predohranitel
				// single or detached.
				if (obj_svd.connectZatvornayaRamaZone.contains(disconnectPoint) && 
						(moveDelta.x > 0) &&
						(obj_svd.obj_predohranitel.state == ObjPredohranitel.State.single ||
							obj_svd.obj_predohranitel.state == ObjPredohranitel.State.detached)) {
					Reloading();	
					setTouchableBounds(attachedTouchableBounds);
					setMovableBounds(attached_reloadMovableBounds);		
					SoundManager.rama_connect.play(1);
				}
			}
		}
	}

	public boolean onTouchDown(Vector2 touchPos) {
		// The part ignores touches while krishka is disconnected or preattached.
		if (obj_svd.obj_krishka.state == ObjKrishka.State.disconnected) return false;
		if (obj_svd.obj_krishka.state == ObjKrishka.State.preattached) return false;
		return super.onTouchDown(touchPos);
	}
	public boolean onTouchUp(Vector2 touchPos) {
		// Touch release is forwarded to obj_zatvor even if this object did not handle it.
		boolean touch_up = super.onTouchUp(touchPos);
		obj_svd.obj_zatvor.onTouchUp(touchPos);
		return touch_up;
	}

	@Override
	public void Move(Vector2 posSpeed) {
		// Drags move the part only while touched. The spring animation calls UntouchMove directly.
		if (isTouchedDown) UntouchMove(posSpeed);
	}
	
	private void UntouchMove(Vector2 posSpeed) {
		moveSpeed.set(posSpeed);
		super.Move(moveSpeed);
		objTop.SetPosition(position);

		// Any movement pulls a connected zatvor loose, while an attached zatvor is snapped to
		// zatvorAttachPosition.
		if (obj_svd.obj_zatvor.state == ObjZatvor.State.connected) obj_svd.obj_zatvor.Detach();
		if (obj_svd.obj_zatvor.state == ObjZatvor.State.attached) obj_svd.obj_zatvor.SetPosition(zatvorAttachPosition);
		obj_svd.obj_bullet.MoveByZatvor(moveSpeed);
		
		TolkatelMove();
		
		CheckState(moveSpeed);		
	}
	
	@Override
	public void SetPosition(Vector2 new_pos) {
		// tmpVector keeps the old position. After the move, (old - new) * -1 gives the
		// displacement. For example, from (1,5) to (1,3): (0,2) * -1 = (0,-2).
		Vector2.tmpVector.set(position);
		super.SetPosition(new_pos);
		objTop.SetPosition(position);

		if (obj_svd.obj_zatvor.state == ObjZatvor.State.connected) {
			Vector2.tmpVector.sub(position).mul(-1);
			obj_svd.obj_zatvor.Move(Vector2.tmpVector);
		}
		if (obj_svd.obj_zatvor.state == ObjZatvor.State.attached) obj_svd.obj_zatvor.SetPosition(zatvorAttachPosition);
		// The bullet always receives a fixed (0,1) here, not the actual displacement.
		obj_svd.obj_bullet.MoveByZatvor(Vector2.tmpVector.set(0,1));
	}

	private void TolkatelMove() {
		if (obj_svd.obj_tolkatel.state == ObjTolkatel.State.attached) {			
			// An attached tolkatel is pushed up so it never lies below tolkatelBoundPosition.
			if (tolkatelBoundPosition.y > obj_svd.obj_tolkatel.getPosition().y)
					obj_svd.obj_tolkatel.SetPosition(
							Vector2.tmpVector.set(position.x, tolkatelBoundPosition.y));
		}
		// A tolkatel in release_porshen reattaches once the bound passes above it.
		if (obj_svd.obj_tolkatel.state == ObjTolkatel.State.release_porshen) {
			if (tolkatelBoundPosition.y > obj_svd.obj_tolkatel.getPosition().y)
				obj_svd.obj_tolkatel.Attach();				 
		}
		// Unless detached, porshen follows the tolkatel's disconnectPoint when it is below that
		// point and outside the release zone.
		if (obj_svd.obj_porshen.state != ObjPorshen.State.detached) {
			if (obj_svd.obj_tolkatel.state == ObjTolkatel.State.attached && 
					obj_svd.obj_tolkatel.disconnectPoint.y > obj_svd.obj_porshen.getPosition().y &&
					!obj_svd.tolkatelReleasePorshenZone.contains(obj_svd.obj_tolkatel.disconnectPoint)) 
				obj_svd.obj_porshen.SetPosition(obj_svd.obj_tolkatel.disconnectPoint);
		}
	}	
}
