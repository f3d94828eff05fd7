/*
 * Drags a spare round from a box into a detached magazine. objBox draws the box and objUp is a
 * copy of the round drawn with it; both follow this object's visibility. While the round is
 * dragged in release state, bringing it into the magazine's firstBulletRemoveSlideZone with fewer
 * than 10 rounds loaded switches it to hold, adds one round and locks its movement to the
 * magazine's bounds; leaving the zone undoes this. Releasing the touch always returns the round to
 * its start.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjBulletBox extends ScreenObjectGL {

	enum State {
		release, hold
	};

	public ScreenObjectGL objUp;
	public ScreenObjectGL objBox;
	Vector2 connect_point;
	Vector2 startPosition;
	Rectangle movableBounds;
	ObjectZones touchableBounds;

	ObjSVD obj_svd;
	public State state;

	public ObjBulletBox(IScreen parentScreen, ObjSVD obj_svd) {
		super(parentScreen);
		this.obj_svd = obj_svd;
		this.state = State.release;

		this.texture_region = TextureManager.tex_region_svd_bullet;
		float width = this.texture_region.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W;
		float height = this.texture_region.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H;

		float startX = obj_svd.getPosition().x + 300f * obj_svd.PIXEL_TO_WORLD_COEFF_W;
		float startY = obj_svd.getPosition().y + 650f * obj_svd.PIXEL_TO_WORLD_COEFF_H;
		objBox = new ScreenObjectGL(parentScreen, startX, startY,
				TextureManager.tex_region_svd_bullet_box.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W,
				TextureManager.tex_region_svd_bullet_box.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H);
		objBox.texture_region = TextureManager.tex_region_svd_bullet_box;
		objBox.getTouchableBounds().clear();

		objUp = new ScreenObjectGL(parentScreen, startX, startY, width, height);
		objUp.texture_region = TextureManager.tex_region_svd_bullet;
		objUp.getTouchableBounds().clear();
		init(startX, startY, width, height);
	}
	
	@Override
	public void changeVisible(boolean isvisible) {
		super.changeVisible(isvisible);
		objUp.changeVisible(isvisible);
		objBox.changeVisible(isvisible);
		
	}

	@Override
	protected void init(float posX, float posY, float width, float height) {
		super.init(posX, posY, width, height);
		// Point half a height below the centre, registered as an object point; it is the point the
		// slide zone tests.
		connect_point = new Vector2(posX, posY - height / 2f);
		startPosition = new Vector2(position.x, position.y);
		getObjectPoints().addPoint(connect_point);
		// Copy of the default bounds, restored on touch up and when the round leaves the slide
		// zone.
		movableBounds = new Rectangle(getMovableBounds());
		setMovableBounds(movableBounds);
		touchableBounds = new ObjectZones(position, getTextureRect(), 0f);
		touchableBounds.addRelative(new Rectangle(-2f, -.1f, 6f, 1.2f));
		setTouchableBounds(touchableBounds);
		// Both sprites sit at transparency 0 at rest and 1 while dragged.
		setTransparent(0f);
		objUp.setTransparent(0f);
	}


	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down) {
			setTransparent(1f);
			objUp.setTransparent(1f);
			SetAngle(10f);
			objUp.SetAngle(10f);
		}
		return on_touch_down;
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos) {
		boolean on_touch_up = super.onTouchUp(touchPos);
		// A round dropped while in hold is not taken back out, so the ammo added in Move stays in
		// the magazine.
		obj_svd.obj_magazin.objBullet.setTransparent(1f);
		state = State.release;
		setMovableBounds(movableBounds);
		SetPosition(startPosition);
		objUp.SetPosition(startPosition);
		setTransparent(0f);
		objUp.setTransparent(0f);
		return on_touch_up;
	}

	@Override
	public void Move(Vector2 posSpeed) {
		super.Move(posSpeed);
		objUp.SetPosition(position);
		// Requires a detached magazine holding fewer than 10 rounds; e.g. at 9 the round enters
		// and makes 10, and a further box round then stays in release.
		if (state == State.release
				&& obj_svd.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point)
				&& obj_svd.obj_magazin.ammo_size < 10
				&& (obj_svd.obj_magazin.state == ObjMagazin.State.detached)) {
			state = State.hold;
			obj_svd.obj_magazin.incAmmoSize(1);
			SetAngle(23f);
			objUp.SetAngle(23f);
			objUp.setTransparent(0);
			obj_svd.obj_magazin.objBullet.setTransparent(0);
			setMovableBounds(obj_svd.obj_magazin.firstBulletRemovingMovableBounds);
			SoundManager.bulletin.play(1f);
		}
		// Leaving the zone while the magazine is still detached removes the round added above,
		// keeping the count in step with the state.
		if (state == State.hold
				&& !obj_svd.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point)
				&& (obj_svd.obj_magazin.state == ObjMagazin.State.detached)) {
			state = State.release;
			SetAngle(10f);
			objUp.SetAngle(10f);
			obj_svd.obj_magazin.incAmmoSize(-1);
			objUp.setTransparent(1);
			obj_svd.obj_magazin.objBullet.setTransparent(1);
			setMovableBounds(movableBounds);
			SoundManager.bulletout.play(1f);

		}

	}


}
