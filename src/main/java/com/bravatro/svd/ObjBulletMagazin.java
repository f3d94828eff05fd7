/*
 * Lets the top round be pulled out of, or pushed back into, a detached magazine. The object waits
 * invisible at obj_magazin.first_bullet_position on the magazine's removing bounds, and a touch on
 * a non-empty detached magazine puts it in hold. Dragging its connect point out of
 * firstBulletRemoveSlideZone removes a round and frees it to the default bounds; dragging it back
 * in adds one. Touch up always resets it to the invisible start, and the overridden SetPosition
 * and SetAngle keep objUp aligned with it.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjBulletMagazin extends ScreenObjectGL {

	enum State {
		invisible, release, hold
	};

	public ScreenObjectGL objUp;
	Vector2 connect_point;
	Rectangle movableBounds;
	ObjectZones touchableBounds;

	ObjSVD obj_svd;
	public State state;

	public ObjBulletMagazin(IScreen parentScreen, ObjSVD obj_svd) {
		super(parentScreen);
		this.obj_svd = obj_svd;
		this.state = State.invisible;

		this.texture_region = TextureManager.tex_region_svd_bullet;
		float width = this.texture_region.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W;
		float height = this.texture_region.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H;

		// obj_svd.obj_magazin must already exist when this constructor runs.
		float startX = obj_svd.obj_magazin.first_bullet_position.x;
		float startY = obj_svd.obj_magazin.first_bullet_position.y;
		objUp = new ScreenObjectGL(parentScreen, startX, startY, width, height);
		objUp.texture_region = TextureManager.tex_region_svd_bullet;
		objUp.getTouchableBounds().clear();

		init(startX, startY, width, height);
	}

	@Override
	public void changeVisible(boolean isvisible) {
		super.changeVisible(isvisible);
		objUp.changeVisible(isvisible);
	}

	@Override
	protected void init(float posX, float posY, float width, float height) {
		super.init(posX, posY, width, height);
		connect_point = new Vector2(posX, posY - height / 2f);
		getObjectPoints().addPoint(connect_point);

		// Keeps the default bounds before switching to the magazine's, for use once the round
		// leaves the zone.
		movableBounds = new Rectangle(getMovableBounds());
		setMovableBounds(obj_svd.obj_magazin.firstBulletRemovingMovableBounds);
		touchableBounds = new ObjectZones(position, getTextureRect(), 0f);
		touchableBounds.addRelative(new Rectangle(-1f, 0f, 3f, 1f));
		setTouchableBounds(touchableBounds);
		setTransparent(0f);
		objUp.setTransparent(0f);


	}

	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		// A magazine that is not detached refuses the touch entirely.
		if (obj_svd.obj_magazin.state != ObjMagazin.State.detached) {
			return false;
		}
		if (obj_svd.obj_magazin.ammo_size == 0) {// магазин пуст - сброс
			state = State.invisible;
		}
		boolean on_touch_down = super.onTouchDown(touchPos);
		// Hold starts only when rounds are left; with none the object stays invisible and Move
		// ignores the drag.
		if (on_touch_down && obj_svd.obj_magazin.ammo_size > 0) {
			state = State.hold;
			obj_svd.obj_magazin.objBullet.setTransparent(0);
			setTransparent(1f);
			objUp.setTransparent(0f);
			SetAngle(23f);
			objUp.SetAngle(23f);
		}
		return on_touch_down;
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos) {
		boolean on_touch_up = super.onTouchUp(touchPos);
		obj_svd.obj_magazin.objBullet.setTransparent(1f);
		state = State.invisible;
		setMovableBounds(obj_svd.obj_magazin.firstBulletRemovingMovableBounds);
		// A round already pulled out stays counted out of the magazine, since the count is not
		// restored here.
		SetPosition(obj_svd.obj_magazin.first_bullet_position);
		objUp.SetPosition(obj_svd.obj_magazin.first_bullet_position);
		setTransparent(0f);
		objUp.setTransparent(0f);
		return on_touch_up;
	}

	@Override
	public void Move(Vector2 posSpeed) {
		if (state != State.invisible) {
			super.Move(posSpeed);
			objUp.SetPosition(position);
		}
		// Pushing a released round back into the zone adds it again, up to 10.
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
		// Leaving the zone in hold takes one round out; e.g. 5 becomes 4 and the state becomes
		// release.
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


	@Override
	public void SetPosition(Vector2 new_pos) {
		super.SetPosition(new_pos);
		objUp.SetPosition(new_pos);
	}

	@Override
	public void SetAngle(float new_angle) {
		super.SetAngle(new_angle);
		objUp.SetAngle(new_angle);
	}

}
