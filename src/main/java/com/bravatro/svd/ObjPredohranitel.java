/*
 * Models a part of ObjSVD that the player turns by dragging while it is attached and moves freely
 * once it is detached. A four-value State drives the behaviour. The private set* methods switch
 * the texture, position or angle, the rotation limits angle1/angle2 and the block flag on
 * obj_svd.obj_kryuchok, then ask obj_svd to recalcConnectedStatus. Move either rotates or
 * translates the object, then CheckState turns the new angle, the drag direction and the states of
 * other ObjSVD parts into a transition. onTouchDown must run before Move so that prevTouchPos
 * holds the starting pivot-relative touch vector.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjPredohranitel extends ScreenObjectGL {
    ObjSVD obj_svd;

    /**
     * Angles are in degrees. In hold and single, rotation is limited by angle1=348 and angle2=0,
     * and in removing by 0 and 90. BLOCKED_ANGLE splits the 348 to 360 band for the hold/single
     * checks in CheckState.
     */
    final float SINGLE_ANGLE;
    final float BLOCKED_ANGLE;
    final float HOLD_ANGLE;
    final float DETACH_ANGLE;
    /**
     * Lower and upper limits passed to Rotate on every drag that is not detached. They are reset
     * by setHold, setSingle and setRemoving.
     */
    float angle1, angle2;

    Vector2 preattachPoint;
    Vector2 attachPosition;
    Vector2 detachPosition;

    ObjectZones attachedTouchableBounds;
    ObjectZones detachedTouchableBounds;
    Rectangle detachedMovableBounds;

    enum State {
        hold,
        single,
        removing,
        detached
    }
    public State state;

    public ScreenObjectGL objHelp;

    public ObjPredohranitel(IScreen p_iScreen, ObjSVD p_objSVD) {
        super(p_iScreen);
        obj_svd = p_objSVD;

        texture_region = TextureManager.tex_region_svd_predohranitel;
        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();

        SINGLE_ANGLE = 348f;
        BLOCKED_ANGLE = 354f;
        HOLD_ANGLE = 0f;
        DETACH_ANGLE = 90f;
        angle1 = SINGLE_ANGLE;
        angle2 = HOLD_ANGLE;
        state = State.hold;

        float my_w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float my_h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        // Puts the left edge 27 px right of the ObjSVD texture's left edge and the bottom edge 47
        // px below its bottom edge, converted to world units with the ObjSVD coefficients. my_x
        // and my_y are the centre.
        float my_x = obj_svd.getPosition().x - obj_svd.getTextureRect().width / 2f + 27f * obj_svd.PIXEL_TO_WORLD_COEFF_W + my_w / 2f;
        float my_y = obj_svd.getPosition().y - obj_svd.getTextureRect().height / 2f - 47f * obj_svd.PIXEL_TO_WORLD_COEFF_H + my_h / 2f;

        // создаем картинку стрелки
        objHelp = new ScreenObjectGL(
                p_iScreen,
                my_x - obj_svd.PIXEL_TO_WORLD_COEFF_W * 30f,
                my_y + obj_svd.PIXEL_TO_WORLD_COEFF_H * 30f,
                TextureManager.tex_region_menu_help_arrow_rotate_back.width_to_height * (my_w / 3f), my_w / 3f);
        objHelp.texture_region = TextureManager.tex_region_menu_help_arrow_rotate_back;
        // Leaves the arrow hint with no touchable zone, so it never reacts to touches.
        objHelp.getTouchableBounds().clear();

        init(my_x, my_y, my_w, my_h);
    }

    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);
        // The pivot is the object's own centre, so Rotate turns it in place and onTouchDown
        // measures touch vectors from that point.
        setPivot(position);

        attachedTouchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        attachedTouchableBounds.addRelative(new Rectangle(0f, 0.65f, 0.5f, 0.4f));

        detachedTouchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        // Built once and pre-rotated to DETACH_ANGLE to match the detached pose. The attached and
        // detached zone sets are swapped with setTouchableBounds on each attach and detach.
        detachedTouchableBounds.addRelative(new Rectangle(-0.2f, 0.5f, 0.6f, 0.55f));
        detachedTouchableBounds.rotate(DETACH_ANGLE);

        setTouchableBounds(attachedTouchableBounds);

        detachedMovableBounds = new Rectangle(x, y, obj_svd.PIXEL_TO_WORLD_COEFF_W * 200f, obj_svd.PIXEL_TO_WORLD_COEFF_H * 200f);
        // Detached dragging is limited to a 200 by 200 px square starting at the attach point,
        // turned 225 degrees about its lower-left corner.
        detachedMovableBounds.rotate_over_pivot(225f, detachedMovableBounds.lowerLeft);
        setMovableBounds(detachedMovableBounds);

        preattachPoint = new Vector2(x, y);
        // Registered as an object point. CheckState reattaches the part when this point lies
        // inside obj_svd.connectPredohranitelZone.
        getObjectPoints().addPoint(preattachPoint);

        attachPosition = new Vector2(x, y);
        // The detached position sits 10 px below the attach position.
        detachPosition = new Vector2(x, y - 10f * obj_svd.PIXEL_TO_WORLD_COEFF_H);
    }

    //полное отсоединение
    public void FullDisconnectAction(Vector2 disconnect_position) {
        // setDetached moves the part to detachPosition first, and a non-null disconnect_position
        // then overrides it. Both zone sets are left at DETACH_ANGLE until FullConnectAction turns
        // the attached set back to HOLD_ANGLE.
        setDetached();

        if (disconnect_position != null) {
            SetPosition(disconnect_position);
        }
        detachedTouchableBounds.set_angle(DETACH_ANGLE);
        attachedTouchableBounds.set_angle(DETACH_ANGLE);
        setTouchableBounds(detachedTouchableBounds);
    }

    //полное присоединение
    public void FullConnectAction() {
        // Jumps straight to hold at attachPosition without passing through removing, so it plays
        // no sound and makes no moveProgress call.
        setHold();

        SetPosition(attachPosition);
        detachedTouchableBounds.set_angle(DETACH_ANGLE);
        attachedTouchableBounds.set_angle(HOLD_ANGLE);
        setTouchableBounds(attachedTouchableBounds);
    }

    public void setHelp(boolean p_isHelp) {
        objHelp.changeVisible(p_isHelp);
    }

    /**
     * Does not swap touch zones itself; its callers switch to detachedTouchableBounds.
     */
    private void setDetached() {
        state = State.detached;
        texture_region = TextureManager.tex_region_svd_predohranitel_removed;
        SetPosition(detachPosition);
        SetAngle(DETACH_ANGLE);
        obj_svd.obj_kryuchok.setBlock(false);
        obj_svd.recalcConnectedStatus();
    }

    /**
     * Entered from hold by a leftward drag or from detached by reattaching. It restores the
     * attached texture and position and opens rotation to 0..90 so the part can be turned out to
     * DETACH_ANGLE.
     */
    private void setRemoving() {
        state = State.removing;
        texture_region = TextureManager.tex_region_svd_predohranitel;
        SetPosition(attachPosition);
        obj_svd.obj_kryuchok.setBlock(true);
        angle1 = HOLD_ANGLE;
        angle2 = DETACH_ANGLE;
        obj_svd.recalcConnectedStatus();
    }

    private void setHold() {
        state = State.hold;
        texture_region = TextureManager.tex_region_svd_predohranitel;
        angle1 = SINGLE_ANGLE;
        angle2 = HOLD_ANGLE;
        obj_svd.obj_kryuchok.setBlock(true);
        SetAngle(HOLD_ANGLE);
        obj_svd.recalcConnectedStatus();
    }

    /**
     * Uses the same limits as hold and differs only by the 348 degree angle and by leaving
     * obj_kryuchok unblocked.
     */
    private void setSingle() {
        state = State.single;
        angle1 = SINGLE_ANGLE;
        angle2 = HOLD_ANGLE;
        obj_svd.obj_kryuchok.setBlock(false);
        SetAngle(SINGLE_ANGLE);
        obj_svd.recalcConnectedStatus();
    }

    Vector2 prevTouchPos;
    Vector2 nextTouchPos;

    /**
     * The checks run one after another on the updated state, so a single call can chain them. From
     * hold at 350 degrees the part becomes single, and the single check then leaves it there
     * because 350 is below 354 and not under 0.5. Going from hold to removing needs moveDelta.x <
     * 0, so the return-to-hold check, which needs x > 0, cannot fire in the same call.
     */
    private void CheckState(Vector2 moveDelta) {
        if (state == State.hold)
            if ((angle < BLOCKED_ANGLE) && (angle >= SINGLE_ANGLE)) {
                setSingle();
                SoundManager.predohranitel_on_position.play(1f);
            }

        // Leaving hold for removing also requires obj_krishka to be detached already.
        if (state == State.hold)
            if ((angle >= HOLD_ANGLE) && (angle < DETACH_ANGLE) && (moveDelta.x < 0f) && (obj_svd.obj_krishka.state == ObjKrishka.State.detached))
                setRemoving();

        if (state == State.single)
            if ((angle >= BLOCKED_ANGLE) || (angle < HOLD_ANGLE + 0.5f)) {
                setHold();
                SoundManager.predohranitel_on_position.play(1f);
            }

        if (state == State.removing) {
            // Each end of the removing range has a half-degree window. Going back to hold lowers
            // progress by 5 through moveProgress.
            if ((angle >= HOLD_ANGLE) && (angle < HOLD_ANGLE + 0.5f) && (moveDelta.x > 0f)) {
                setHold();
                obj_svd.moveProgress(-5);
                SoundManager.predohranitel_on_position.play(1f);
            }
            if ((angle <= DETACH_ANGLE) && (angle > DETACH_ANGLE - 0.5f) && (moveDelta.y < 0f)) {
                setDetached();
                setTouchableBounds(detachedTouchableBounds);
                SoundManager.penal_detach.play(1f);
            }
        }

        // Reattaching needs the preattach point inside the connect zone, obj_usm attached and
        // obj_krishka detached. It leads to removing, with its 0..90 limits, rather than straight
        // to hold.
        if (state == State.detached)
            if ((obj_svd.connectPredohranitelZone.contains(preattachPoint)) && (obj_svd.obj_usm.state == ObjUSM.State.attached) && (obj_svd.obj_krishka.state == ObjKrishka.State.detached)) {
                setRemoving();
                setTouchableBounds(attachedTouchableBounds);
                SoundManager.penal_attach.play(1f);
            }
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down;
        // In single, touches are refused while the zatvornaya rama is reloading, so the part
        // cannot be turned at that time.
        if ((state == State.single) && (obj_svd.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.reloading)) {
            on_touch_down = false;
        } else {
            on_touch_down = super.onTouchDown(touchPos);
            if (on_touch_down) {
                // Stores the touch as a vector from the pivot; Move turns the angle between
                // successive vectors into rotation.
                prevTouchPos.set(touchPos).sub(getPivot());
            }
        }

        return  on_touch_down;
    }

    @Override
    public boolean onTouchUp(Vector2 touchPos) {
        boolean on_touch_up = super.onTouchUp(touchPos);

        if (on_touch_up) {
            // On release the angle snaps to the rest angle of hold or single. Removing and
            // detached keep the dragged angle.
            if (state == State.single) SetAngle(SINGLE_ANGLE);
            if (state == State.hold) SetAngle(HOLD_ANGLE);
        }

        return on_touch_up;
    }

    @Override
    public void Move(Vector2 posSpeed) {
        if (state == State.detached) {
            super.Move(posSpeed);
            CheckState(posSpeed);
        } else {
            // новая позиция курсора
            nextTouchPos.set(prevTouchPos).add(posSpeed);
            // вращаем предохранитель
            Rotate(nextTouchPos.deltaAngle(prevTouchPos), angle1, angle2);

            CheckState(posSpeed);

            // Updated after CheckState so the next drag step continues from this vector.
            prevTouchPos.set(nextTouchPos);
        }
    }
}
