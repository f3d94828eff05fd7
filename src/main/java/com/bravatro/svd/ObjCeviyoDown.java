/*
 * Drives a cover piece through detached, preattached and attached states as it is dragged. It
 * starts attached at attachPosition on a short vertical track. Move is allowed only while the
 * piece is touched and obj_fixator is detached; it moves the piece, and CheckState then changes
 * the state from the position and the move direction. Each state change swaps the texture and
 * bounds and calls obj_svd.recalcConnectedStatus. FullDisconnectAction and FullConnectAction set
 * the end states directly, without a drag.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjCeviyoDown extends ScreenObjectGL {

	enum State {
		detached, preattached, attached
	};

	ObjectZones touchableBounds;
	Rectangle detachedMovableBounds;
	Rectangle connectedMovableBounds;
	Vector2 connectPoint;
	Vector2 attachPosition;
	ObjSVD obj_svd;
	public State state;

	public ObjCeviyoDown(IScreen parentScreen, ObjSVD obj_svd) {
		super(parentScreen);
		this.obj_svd = obj_svd;
		this.texture_region = TextureManager.tex_region_svd_nakladka_down_closed;
		this.state = State.attached;
		float width = this.texture_region.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W;
		float height = this.texture_region.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H;
		float posX =  obj_svd.getPosition().x
				- obj_svd.getTextureRect().width / 2f
				+ 3 * obj_svd.PIXEL_TO_WORLD_COEFF_W
				+ width / 2;
		float posY = obj_svd.getPosition().y
				- obj_svd.getTextureRect().height / 2
				+ 766f * obj_svd.PIXEL_TO_WORLD_COEFF_H
				+ height / 2;
		attachPosition = new Vector2(posX, posY);
		init(posX, posY, width, height);
	}


	protected void init(float posX, float posY, float width, float height) {
		super.init(posX, posY, width, height);

		touchableBounds = new ObjectZones(position, getTextureRect(), 0f);
		touchableBounds.addRelative(new Rectangle(-0.25f, 0.05f, 1.5f, 0.9f));
		setTouchableBounds(touchableBounds);
		// Zero-width vertical track, 25 px tall, used in the attached and preattached states.
		connectedMovableBounds = new Rectangle(posX, posY, 0f,
				25f * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		// Detached track: 1200 px wide and 25 px tall, starting 600 px left of and 15 px above
		// attachPosition, so the piece can slide sideways.
		detachedMovableBounds = new Rectangle(posX - 600f
				* obj_svd.PIXEL_TO_WORLD_COEFF_W, posY + 15f
				* obj_svd.PIXEL_TO_WORLD_COEFF_H, 1200f
				* obj_svd.PIXEL_TO_WORLD_COEFF_W, 25f
				* obj_svd.PIXEL_TO_WORLD_COEFF_H);
		setMovableBounds(connectedMovableBounds);
		connectPoint = new Vector2(posX, posY - height / 2f);
		getObjectPoints().addPoint(connectPoint);
	}


	public void FullDisconnectAction(Vector2 disconnect_position) {
		Detach();
		if (disconnect_position!=null)
			SetPosition(disconnect_position);
	}
	
	public void FullConnectAction() {
		Attach();
	}

	private void Detach() {
		state = State.detached;
		this.texture_region = TextureManager.tex_region_svd_nakladka_down_opened;
		setMovableBounds(detachedMovableBounds);
		obj_svd.recalcConnectedStatus();
	}

	private void Preattached() {
		state = State.preattached;
		this.texture_region = TextureManager.tex_region_svd_nakladka_down_closed;
		setMovableBounds(connectedMovableBounds);
		obj_svd.recalcConnectedStatus();
	}
	
	private void Attach() {
		state = State.attached;
		this.texture_region = TextureManager.tex_region_svd_nakladka_down_closed;
		setMovableBounds(connectedMovableBounds);
		// Snaps back to attachPosition, since preattached leaves the piece wherever it was
		// dragged.
		SetPosition(attachPosition);
		obj_svd.recalcConnectedStatus();
	}

	/**
	 * The checks run in sequence on the updated state, so one move can pass through more than one
	 * state, e.g. attached to preattached and then detached.
	 */
	private void CheckState(Vector2 moveDelta) {
		if (state == State.attached && position.y>attachPosition.y && moveDelta.y>0) {
			Preattached();
			SoundManager.krishka_preattach.play(1f);
		}
		if (state == State.preattached && position.y<=attachPosition.y && moveDelta.y<0) {
			Attach();
			// Ends the current drag once the piece seats.
			onTouchUp(position);
			SoundManager.gaztube_attach.play(1f);
		}
		
		// Detaching needs an upward move that lifts connectPoint above the centre of
		// obj_svd.connectCeviyoZone.
		if (state == State.preattached && connectPoint.y>obj_svd.connectCeviyoZone.center.y && moveDelta.y>0) {
			Detach();
			obj_svd.moveProgress(11);
			SoundManager.gaztube_detach.play(1f);
		}
		// Re-seating also needs obj_tolkatel to be neither disconnected nor preattached.
		if (state == State.detached && obj_svd.connectCeviyoZone.contains(connectPoint) && moveDelta.y<0 && obj_svd.obj_tolkatel.state!=ObjTolkatel.State.disconnected && obj_svd.obj_tolkatel.state!=ObjTolkatel.State.preattached) {
			Preattached();
			SoundManager.krishka_preattach.play(1f);
		}
	}
	

	@Override
	public void Move(Vector2 posSpeed) {
		// While obj_fixator is not detached, the piece cannot be dragged at all.
		if (this.isTouchedDown && obj_svd.obj_fixator.state==ObjFixator.State.detached) {
			super.Move(posSpeed);
			CheckState(posSpeed);
		}
	}

}
