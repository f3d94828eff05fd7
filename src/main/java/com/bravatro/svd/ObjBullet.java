/*
 * Models one round that switches between two tracks: in magazin state it sits slanted at the feed
 * position, and in zatvor state it rides on obj_zatvor's bulletHoldPoint along a vertical track
 * that ends at firePosition. MoveByZatvor applies a zatvor movement delta, hands the round from
 * one track to the other and updates isLoaded, which Fire requires. objUp is a second sprite for
 * the ejected round or case: RemoveShell launches it, and update then moves and spins it.
 * ready_for_next, set from outside through setReadyForNextBullet, gates feeding the next round
 * from the magazine.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjBullet extends ScreenObjectGL {

	/**
	 * Ejected round or case; it stays parked at its bounds' lower-left corner until RemoveShell
	 * launches it.
	 */
	public ScreenObjectGL objUp;

	enum State {
		magazin, zatvor
	}

	public State state = State.zatvor;
	/**
	 * Must be true, together with an attached, non-empty magazine, before MoveByZatvor lifts a
	 * round off the magazin track.
	 */
	boolean ready_for_next = false;

	Vector2 firePosition;
	Vector2 magazinPosition;
	Vector2 startRemovePosition;
	Vector2 removeSpeed;
	float removeRotationSpeed;
	Rectangle magazinMovableBounds;
	Rectangle zatvorMovableBounds;
	boolean isLoaded;
	boolean isFired;
	ObjSVD obj_svd;

	public ObjBullet(IScreen parentScreen, ObjSVD obj_svd) {
		super(parentScreen);
		this.obj_svd = obj_svd;

		this.texture_region = TextureManager.tex_region_svd_bullet;
		float width = this.texture_region.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W;
		float height = this.texture_region.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H;

		float startX = obj_svd.getPosition().x - obj_svd.getTextureRect().width / 2f
				+ 71f * obj_svd.PIXEL_TO_WORLD_COEFF_W + width / 2;
		float startY = obj_svd.getPosition().y + obj_svd.getTextureRect().height / 2f
				- 71f * obj_svd.PIXEL_TO_WORLD_COEFF_H + height / 2;
		objUp = new ScreenObjectGL(parentScreen, startX, startY - height, width, height);
		objUp.texture_region = TextureManager.tex_region_svd_bullet;
		objUp.getTouchableBounds().clear();
		objUp.getMovableBounds().scale_add(1f, 1f);
		objUp.SetPosition(objUp.getMovableBounds().lowerLeft);

		init(startX, startY, width, height);
	}

	@Override
	protected void init(float posX, float posY, float width, float height) {
		super.init(posX, posY, width, height);
		isLoaded = false;
		isFired = false;
		// Points straight up with length 75 × height per unit of deltaTime; RemoveShell later
		// changes only its angle.
		removeSpeed = new Vector2(0f, 75f * height);
		removeRotationSpeed = 360f;
		startRemovePosition = new Vector2(position)
				.add(0, -272 * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		firePosition = new Vector2(this.position);
		magazinPosition = new Vector2(position).add(
				40f * obj_svd.PIXEL_TO_WORLD_COEFF_W, -260f
						* obj_svd.PIXEL_TO_WORLD_COEFF_H);
		magazinMovableBounds = new Rectangle(magazinPosition.x, magazinPosition.y,
				0f, height);
		// A zero-width, bullet-high segment turned 22 degrees about magazinPosition, so a round in
		// magazin state moves along a slant.
		magazinMovableBounds.rotate_over_pivot(22f, magazinPosition);
		// Zero-width vertical track from 275 px below firePosition up to it; its lower end lies
		// just under startRemovePosition (272 px down), so a full pull of the zatvor can trigger
		// ejection.
		zatvorMovableBounds = new Rectangle(firePosition.x, firePosition.y - 275f
				* obj_svd.PIXEL_TO_WORLD_COEFF_H, 0f, 275f
				* obj_svd.PIXEL_TO_WORLD_COEFF_H);
		setMovableBounds(zatvorMovableBounds);
		getTouchableBounds().clear();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		// objUp moves only while its x is past its bounds' lower-left x; sitting at that corner,
		// where the constructor leaves it, keeps it still.
		if (objUp.getPosition().x > objUp.getMovableBounds().lowerLeft.x) {
			objUp.Move(Vector2.tmpVector.set(removeSpeed).mul(deltaTime));
			objUp.Rotate(removeRotationSpeed * deltaTime);
		}

	}

	public void MoveByZatvor(Vector2 delta_pos) {
		// The round moves only while the zatvor is attached and the rama is not detached; the
		// ready-flag check at the end runs either way.
		if (obj_svd.obj_zatvor.state == ObjZatvor.State.attached
				&& obj_svd.obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached) {

			if (state == State.magazin) {
				// Feeding happens only on an upward move with the hold point above the round's
				// centre; the round is then lifted to the hold point.
				if (delta_pos.y > 0f
						&& obj_svd.obj_zatvor.bulletHoldPoint.y + getHeight() / 2f > position.y
						&& ready_for_next
						&& obj_svd.obj_magazin.state == ObjMagazin.State.attached
						&& obj_svd.obj_magazin.ammo_size > 0) {
					SetPosition(Vector2.tmpVector.set(position.x, obj_svd.obj_zatvor.bulletHoldPoint.y + getHeight()
							/ 2f));
				}

				// Once the round's x reaches the vertical track's x, the zatvor takes it over and
				// it is counted out of the magazine.
				if (position.x <= zatvorMovableBounds.center.x) {
					Zatvor();
					isFired = false;
					obj_svd.obj_magazin.incAmmoSize(-1);
				}
			}

			if (state == State.zatvor) {
				SetPosition(Vector2.tmpVector.set(position.x, obj_svd.obj_zatvor.bulletHoldPoint.y
						+ getHeight() / 2f));
				// Anything within 3 px of firePosition counts as chambered; e.g. with a
				// coefficient of 0.01 and firePosition.y = 5, any y above 4.97 sets isLoaded.
				if (position.y > firePosition.y - 3f * obj_svd.PIXEL_TO_WORLD_COEFF_H)
					isLoaded = true;
				else
					isLoaded = false;
				// Ejection needs the round pulled below startRemovePosition while the rama is
				// reloading; the round then restarts on the magazin track.
				if (position.y < startRemovePosition.y
						&& obj_svd.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.reloading) {
					RemoveShell();
					Magazin();
					SoundManager.bullet_flyout.play(1.0f);
				}
			}
		}

		// Cleared when the magazine is detached or empty, even when the zatvor check above failed.
		if (obj_svd.obj_magazin.state != ObjMagazin.State.attached
				|| obj_svd.obj_magazin.ammo_size == 0) {
			setReadyForNextBullet(false);
		}

	}

	public void Magazin() {
		state = State.magazin;
		setReadyForNextBullet(false);
		isLoaded = false;

		this.texture_region = TextureManager.tex_region_svd_bullet;
		setMovableBounds(magazinMovableBounds);
		SetPosition(magazinPosition);
		SetAngle(5f);
	}

	private void Zatvor() {
		state = State.zatvor;
		setReadyForNextBullet(false);

		this.texture_region = TextureManager.tex_region_svd_bullet;
		setMovableBounds(zatvorMovableBounds);
		SetAngle(0f);
	}

	private void RemoveShell() {

		// The flying sprite shows a case only for a fired round; an unfired round is ejected
		// whole.
		if (isFired)
			objUp.texture_region = TextureManager.tex_region_svd_bullet_shell;
		else
			objUp.texture_region = TextureManager.tex_region_svd_bullet;
		objUp.SetAngle(0f);
		objUp.SetPosition(startRemovePosition);
		// Math.random() is in [0,1), so the angle value lies in (180, 240] and the spin in [1440,
		// 2880) degrees per second.
		removeSpeed.set_angle(240f - 60f * (float)Math.random());
		removeRotationSpeed = 1440f + 1440f * (float) Math.random();
	}

	public void setReadyForNextBullet(boolean isReady) {
		ready_for_next = isReady;
	}

	public void Fire() {
		// Nothing happens, not even a sound, unless an unfired round is chambered and both zatvor
		// and zatvornaya rama are attached.
		if (!isLoaded || isFired
				|| obj_svd.obj_zatvor.state != ObjZatvor.State.attached
				|| obj_svd.obj_zatvornaya_rama.state != ObjZatvornayaRama.State.attached)
			return;
		this.texture_region = TextureManager.tex_region_svd_bullet_shell;
		objUp.texture_region = TextureManager.tex_region_svd_bullet_shell;
		SoundManager.fire.play(1f);
		this.obj_svd.obj_flame.Fire();
		// Blocks a second shot until MoveByZatvor or setLoaded chambers a new round and clears
		// isFired.
		isFired = true;
	}

	public void setLoaded() {
		// This skips feeding and puts a new round straight into the chamber.
		Zatvor();
		isFired = false;
		// Zatvor() does not move the round, so it is placed at firePosition explicitly.
		SetPosition(firePosition);
	}



}
