/*
 * A draggable part of the obj_svd assembly that moves through five states (attached,
 * release_porshen, preattached, disconnected, detached) as the user drags it. Move applies each
 * drag delta by state: translation inside the current movable bounds, or rotation about
 * rotatePoint or disconnectPoint. CheckState then reads the delta's direction and which obj_svd
 * zones hold the tracked points, and switches state. Every state change swaps the movable bounds
 * and calls obj_svd.recalcConnectedStatus. update adds an automatic return toward attachPosition
 * and a downward slide after Fire, and position and angle are mirrored to objTop and to
 * obj_svd.obj_pruzina_tolkatel.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjTolkatel extends ScreenObjectGL {
    enum State {attached, release_porshen, preattached, disconnected, detached}
    public State state;

    Rectangle attachedMovableBounds;
    Rectangle attachedForPorshenReleaseMovableBounds;
    Rectangle attachedWithoutPorshenMovableBounds;
    Rectangle disconnectedMovableBounds;
    Rectangle detachedMovableBounds;
    Rectangle pruzinaConnectZone;
    Rectangle pruzinaAttachZone;
    Rectangle pruzinaConnectMovableZone;
    Rectangle pruzinaDisconnectMovableZone;

    ObjSVD obj_svd;
    public ScreenObjectGL objTop;
    public ScreenObjectGL objHelp1;
    public ScreenObjectGL objHelp2;
    public ScreenObjectGL objHelp3;

    Vector2 disconnectPoint;
    Vector2 rotatePoint;
    Vector2 pruzinaAttachPosition;
    Vector2 pruzinaDetachPosition;
    Vector2 pruzinaConnectPosition;
    Vector2 prevTouchPos;
    Vector2 nextTouchPos;
    final float DETACH_ANGLE;
    final float RELEASE_PORSHEN_ANGLE;
    boolean isFireBack;
    ObjectZones touchableBounds;
    Vector2 attachPosition;

    public ObjTolkatel(IScreen screen, ObjSVD obj_svd) {
        super(screen);
        this.obj_svd = obj_svd;
        texture_region = TextureManager.tex_region_svd_sterjen;
        isFireBack = false;
        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();
        DETACH_ANGLE = -2.5f;
        RELEASE_PORSHEN_ANGLE = 357.0f;
        state = State.attached;
        float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        // The centre is offset 25 source pixels from obj_svd's left edge plus half this part's
        // width, so the part's left edge lands 25 px into the parent texture; y does the same with
        // 754 px from the bottom edge.
        float x = obj_svd.getPosition().x - obj_svd.getTextureRect().width / 2 + 25 * obj_svd.PIXEL_TO_WORLD_COEFF_W + w / 2;
        float y = obj_svd.getPosition().y - obj_svd.getTextureRect().height / 2 + 754 * obj_svd.PIXEL_TO_WORLD_COEFF_H + h / 2;
        attachPosition = new Vector2(x, y);
        // objTop is a same-sized copy drawn at the same place and starts hidden (transparency 0);
        // setTopVisible later makes either it or this object opaque. Clearing its touchable bounds
        // leaves touches to this object.
        objTop = new ScreenObjectGL(screen, x, y, w, h);
        objTop.texture_region = TextureManager.tex_region_svd_sterjen;
        objTop.getTouchableBounds().clear();
        objTop.setTransparent(0.0f);
        // Arrow height is h/20 and its width keeps the arrow texture's aspect ratio; it sits a
        // quarter of h below the centre.
        objHelp1 = new ScreenObjectGL(screen, x, y-h/4, h/20*TextureManager.tex_region_menu_help_arrow.width_to_height, h/20);
        objHelp1.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp1.getTouchableBounds().clear();
        objHelp1.Rotate(-60);
        objHelp2 = new ScreenObjectGL(screen, x, y-h/4, h/20*TextureManager.tex_region_menu_help_arrow.width_to_height, h/20);
        objHelp2.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp2.getTouchableBounds().clear();
        objHelp2.Rotate(90);
        // Same arrow as objHelp2 but 160 px higher; setHelp2 toggles both together.
        objHelp3 = new ScreenObjectGL(screen, x, y-h/4 + 160*obj_svd.PIXEL_TO_WORLD_COEFF_H, h/20*TextureManager.tex_region_menu_help_arrow.width_to_height, h/20);
        objHelp3.texture_region = TextureManager.tex_region_menu_help_arrow;
        objHelp3.getTouchableBounds().clear();
        objHelp3.Rotate(225);
        // init runs last because it reads DETACH_ANGLE, which must already be assigned; a final
        // field read before assignment would give 0 and leave the tilted bounds untilted.
        init(x, y, w, h);
    }

    protected void init(float x, float y, float w, float h){
        super.init(x, y, w, h);
        setAllowedToInteractOtherObject(true);
        touchableBounds = new ObjectZones(position,getTextureRect(),0);
        // The touch area is a rectangle given relative to the object's texture rectangle rather
        // than the whole texture.
        touchableBounds.addRelative(new Rectangle(-3.0f,0,7,0.5f));
        setTouchableBounds(touchableBounds);
        // Zero width and 90 px height allow only vertical movement, from the attach position down
        // to 90 px below it.
        attachedMovableBounds =  new Rectangle(x, y - 90*obj_svd.PIXEL_TO_WORLD_COEFF_H, 0, 90*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        // The same 90 px range, but 100 px wide and centred on x, so the part can shift sideways
        // while rotating in release_porshen.
        attachedForPorshenReleaseMovableBounds =  new Rectangle(x - 50*obj_svd.PIXEL_TO_WORLD_COEFF_W, y - 90*obj_svd.PIXEL_TO_WORLD_COEFF_H, 100*obj_svd.PIXEL_TO_WORLD_COEFF_W, 90*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        // When obj_porshen is detached, Attach uses this 250 px track instead of the 90 px one.
        attachedWithoutPorshenMovableBounds = new Rectangle(x, y - 90*obj_svd.PIXEL_TO_WORLD_COEFF_H, 0, 250*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        disconnectedMovableBounds = new Rectangle(x, y - 90*obj_svd.PIXEL_TO_WORLD_COEFF_H, 0, 250*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        // Rotating about the upper-right corner tilts the vertical track by DETACH_ANGLE (-2.5
        // degrees), matching the 357.5 degree angle that Disconnect sets.
        disconnectedMovableBounds.rotate_over_pivot(DETACH_ANGLE, disconnectedMovableBounds.upperRight);
        detachedMovableBounds = new Rectangle(x - 300*obj_svd.PIXEL_TO_WORLD_COEFF_W, y - 100*obj_svd.PIXEL_TO_WORLD_COEFF_H, 295*obj_svd.PIXEL_TO_WORLD_COEFF_W, 88*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        detachedMovableBounds.rotate_over_pivot(DETACH_ANGLE, detachedMovableBounds.upperRight);
        setMovableBounds(attachedMovableBounds);
        pruzinaDisconnectMovableZone = new Rectangle(x - 300*obj_svd.PIXEL_TO_WORLD_COEFF_W, y - h/2 - 150*obj_svd.PIXEL_TO_WORLD_COEFF_H, 300*obj_svd.PIXEL_TO_WORLD_COEFF_W, 150*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        pruzinaConnectMovableZone = new Rectangle(x, y - h/2, 0,  216*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        pruzinaConnectZone = new Rectangle(x - 20*obj_svd.PIXEL_TO_WORLD_COEFF_W, y - h/2 - 5*obj_svd.PIXEL_TO_WORLD_COEFF_H, 40*obj_svd.PIXEL_TO_WORLD_COEFF_W,  10*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        pruzinaAttachZone = new Rectangle(x - 20*obj_svd.PIXEL_TO_WORLD_COEFF_W, y - h/2 + 211*obj_svd.PIXEL_TO_WORLD_COEFF_H, 40*obj_svd.PIXEL_TO_WORLD_COEFF_W,  10*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        // These four rectangles are registered in absolute coordinates, unlike the relative touch
        // rectangle.
        getObjectZones().addAbsolute(pruzinaConnectZone);
        getObjectZones().addAbsolute(pruzinaAttachZone);
        getObjectZones().addAbsolute(pruzinaConnectMovableZone);
        getObjectZones().addAbsolute(pruzinaDisconnectMovableZone);
        // CheckState tests these points against obj_svd zones, and Move uses rotatePoint and
        // disconnectPoint as rotation pivots.
        disconnectPoint = new Vector2(x, y);
        rotatePoint = new Vector2(x, y - h/2 + 90* obj_svd.PIXEL_TO_WORLD_COEFF_H);
        pruzinaAttachPosition = new Vector2(x, y - h/2 + 218*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        // 218 - 223 puts the detach position 5 px below the bottom edge; the connect position, 218
        // - 213, sits 5 px above it.
        pruzinaDetachPosition = new Vector2(pruzinaAttachPosition).add(0,- 223*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        pruzinaConnectPosition = new Vector2(pruzinaAttachPosition).add(0,- 213*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        getObjectPoints().addPoint(pruzinaAttachPosition);
        getObjectPoints().addPoint(pruzinaDetachPosition);
        getObjectPoints().addPoint(pruzinaConnectPosition);
        getObjectPoints().addPoint(disconnectPoint);
        getObjectPoints().addPoint(rotatePoint);
    }

    /**
     * Forces the detached state; a null position keeps the current one.
     */
    public void FullDisconnectAction(Vector2 disconnect_position)
    {
        Detach();
        if (disconnect_position != null)
        {
            SetPosition(disconnect_position);
        }
    }
    /**
     * Attach also runs setTopVisible(false); the second call repeats the same visibility.
     */
    public void FullConnectAction()
    {
        Attach();
        setTopVisible(false);
    }

    @Override
    public void SetBlinking(boolean isBlinking)
    {
        // Blinking is mirrored because either this object or objTop may be the visible one.
        super.SetBlinking(isBlinking);
        objTop.SetBlinking(isBlinking);
    }

    public void setHelp1(boolean isHelp) {
        objHelp1.changeVisible(isHelp);
    }

    public void setHelp2(boolean isHelp) {
        objHelp2.changeVisible(isHelp);
        objHelp3.changeVisible(isHelp);
    }

    /**
     * true shows objTop and hides this object. The linked obj_pruzina_tolkatel is put on top when
     * it is disconnected, or when this part is in preattached, disconnected or detached; otherwise
     * it is not.
     */
    private void setTopVisible(boolean isOnTop)
    {
        if (isOnTop) {
            objTop.setTransparent(1.0f);
            setTransparent(0.0f);
        }
        else {
            objTop.setTransparent(0.0f);
            setTransparent(1.0f);
        }
        if (obj_svd.obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.disconnected)
        {
            obj_svd.obj_pruzina_tolkatel.setTopVisible(true);
        }
        else
        if (state == State.attached || state == State.release_porshen)
        {
            obj_svd.obj_pruzina_tolkatel.setTopVisible(false);
        }
        else
        {
            obj_svd.obj_pruzina_tolkatel.setTopVisible(true);
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // Runs every frame after the base update; it does nothing while the part is held.
        spring_force_animation(deltaTime);
    }

    private void spring_force_animation(float deltaTime) {
        if (!isTouchedDown) {
            // The step scales with obj_zatvornaya_rama's height and frame time; for example,
            // height 0.2 and deltaTime 0.016 give 0.048 per frame.
            float delta_y = 15*obj_svd.obj_zatvornaya_rama.getHeight() * deltaTime;
            if (isFireBack) {
                // The slide down runs at twice the step through super.Move, skipping this class's
                // state handling. It stops once y reaches 5 px above the lower edge of
                // attachedMovableBounds, and then isFireBack is cleared.
                CheckState(Vector2.tmpVector.set(0, -2*delta_y));
                float fireback_y_border = attachedMovableBounds.lowerLeft.y + 5 * obj_svd.PIXEL_TO_WORLD_COEFF_H;
                if (position.y > fireback_y_border) {
                    super.Move(Vector2.tmpVector.set(0, -2*delta_y));
                } else {
                    isFireBack = false;
                }
            }
            else
            if ((state == State.attached) &&
                    (obj_svd.obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached))
            {
                // Return motion rises at four times the step. The last step is cut to exactly
                // attachPosition.y so the part never overshoots; for example, 0.01 below with a
                // 0.192 step moves only 0.01.
                if (position.y < attachPosition.y)
                {
                    if (position.y  + 4*delta_y < attachPosition.y) {
                        Move(Vector2.tmpVector.set(0, 4 * delta_y));
                    }
                    else
                    {
                        Move(Vector2.tmpVector.set(0, attachPosition.y - position.y));
                    }
                    // Passing the upward delta lets CheckState push obj_porshen up with the part.
                    CheckState(Vector2.tmpVector);
                }
            }
       }
    }


    public void Fire() {
        // All four conditions must hold at once; otherwise Fire leaves the part untouched.
        if ((obj_svd.obj_bullet.isLoaded)  &&
                (obj_svd.obj_zatvor.state == ObjZatvor.State.attached) &&
                (state == State.attached) &&
                (obj_svd.obj_porshen.state == ObjPorshen.State.attached))
        {
            isFireBack = true;
        }
    }

    private void Detach()
    {
        // Angle 360 + DETACH_ANGLE = 357.5 degrees, kept in the 0–360 range the angle checks in
        // CheckState expect.
        state = State.detached;
        SetAngle(360f + DETACH_ANGLE);
        setMovableBounds(detachedMovableBounds);
        setTopVisible(true);
        obj_svd.recalcConnectedStatus();
    }
    private void Disconnect()
    {
        state = State.disconnected;
        SetAngle(360f + DETACH_ANGLE);
        setMovableBounds(disconnectedMovableBounds);
        setTopVisible(true);
        obj_svd.recalcConnectedStatus();
    }
    /**
     * The angle is left as it is; Move then rotates the part about disconnectPoint.
     */
    private void Preattach()
    {
        state = State.preattached;
        setMovableBounds(attachedWithoutPorshenMovableBounds);
        setTopVisible(true);
        obj_svd.recalcConnectedStatus();
    }
    /**
     * Visibility and angle are unchanged here; only the bounds widen for the sideways rotation.
     */
    private void ReleasingPorshen()
    {
        state = State.release_porshen;
        setMovableBounds(attachedForPorshenReleaseMovableBounds);
        obj_svd.recalcConnectedStatus();
    }

    public void Attach()
    {
        state = State.attached;
        // The movable range depends on obj_porshen: 90 px while it is not detached, 250 px once it
        // is.
        if (obj_svd.obj_porshen.state != ObjPorshen.State.detached)
            setMovableBounds(attachedMovableBounds);
        else
            setMovableBounds(attachedWithoutPorshenMovableBounds);
        SetAngle(0);
        setTopVisible(false);
        obj_svd.recalcConnectedStatus();
    }

    /**
     * The state blocks are not chained with else, so a change made by one block is tested by the
     * later blocks in the same call. For example, a (-1,-1) delta in attached with disconnectPoint
     * in the disconnect zone calls Preattach, and then, with angle 0 as Attach leaves it (0 <=
     * 357.8), Disconnect at once.
     */
    private void CheckState(Vector2 moveDelta)
    {
        if (state == State.attached) {
            if (obj_svd.obj_porshen.state != ObjPorshen.State.detached)
                if (moveDelta.y > 0) {
                    // Moving up drags obj_porshen along: it is snapped to disconnectPoint whenever
                    // that point is above it.
                    if (disconnectPoint.y > obj_svd.obj_porshen.getPosition().y)
                        obj_svd.obj_porshen.SetPosition(disconnectPoint);
                }
            // Right-and-down motion with rotatePoint in tolkatelRotateZone starts rotation, except
            // during the fire-back slide.
            if (obj_svd.tolkatelRotateZone.contains(rotatePoint))
                if (moveDelta.x > 0)
                    if (moveDelta.y < 0)
                        if (!isFireBack)
                            ReleasingPorshen();
            if (obj_svd.tolkatelDisconnectZone.contains(disconnectPoint))
                if (moveDelta.x < 0)
                    Preattach();
        }
        if (state == State.release_porshen)
            if ((angle <= 0.5f))
                if (moveDelta.x < 0)
                    if (moveDelta.y > 0)
                        Attach();
        if (state == State.preattached) {
            // Near 360 degrees and moving right-down, the part reattaches and progress goes back
            // 2. Down to 357.8 degrees (357.5 + 0.3) and moving left-down, it disconnects.
            if ((angle >= 359.7f))
                if (moveDelta.x > 0)
                    if (moveDelta.y < 0) {
                        Attach();
                        obj_svd.moveProgress(-2);
                    }
            if (angle <= (360f + DETACH_ANGLE + 0.3f))
                if (moveDelta.x < 0)
                    if (moveDelta.y < 0)
                        Disconnect();
        }
        if (state == State.disconnected)
        {
            if (obj_svd.tolkatelDisconnectZone.contains(disconnectPoint))
                if (moveDelta.x > 0)
                    if (moveDelta.y > 0)
                    {
                        Preattach();
                    }
            // Dragging disconnectPoint below connectPorshenZone's lower edge frees the part fully,
            // adds 13 progress and plays a sound.
            if (disconnectPoint.y < obj_svd.connectPorshenZone.lowerLeft.y) {
                if (moveDelta.y < 0) {
                    Detach();
                    obj_svd.moveProgress(13);
                    SoundManager.detach_shyolk.play(1.0f);
                }
            }
        }
        if (state == State.detached)
        {
            // Returning disconnectPoint into connectPorshenZone reconnects only once
            // obj_ceviyo_up, obj_ceviyo_down and obj_porshen are all detached.
            if (obj_svd.connectPorshenZone.contains(disconnectPoint))
                if (obj_svd.obj_ceviyo_up.state == ObjCeviyoUp.State.detached)
                    if (obj_svd.obj_ceviyo_down.state == ObjCeviyoDown.State.detached)
                        if (obj_svd.obj_porshen.state == ObjPorshen.State.detached)
                        {
                                Disconnect();
                                SoundManager.attach_shyolk.play(1.0f);
                        }
        }
    }


    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        // While attached, the part cannot be picked up until both obj_ceviyo_up and
        // obj_ceviyo_down are detached.
        if ((obj_svd.obj_ceviyo_up.state != ObjCeviyoUp.State.detached) &&
                (state == State.attached))
        {
            return false;
        }
        else
        if ((obj_svd.obj_ceviyo_down.state != ObjCeviyoDown.State.detached) &&
                (state == State.attached))
        {
            return false;
        }
        boolean on_touch_down = super.onTouchDown (touchPos);
        // prevTouchPos is the anchor Move uses for rotation; detached only translates, so it is
        // not updated there.
        if (on_touch_down && (state != State.detached))
            prevTouchPos.set(touchPos);
        return on_touch_down;
    }

    public void Move(Vector2 posSpeed) {
        // The rotation step is twice the angle change between the previous and next touch
        // positions, and it is negated in preattached so the same drag direction turns the other
        // way about disconnectPoint.
        nextTouchPos.set(prevTouchPos).add(posSpeed);
        float rotateDelta = nextTouchPos.deltaAngle(prevTouchPos)*2;
        if (state == State.preattached) rotateDelta = -rotateDelta;
        if (state == State.attached) {
            super.Move(posSpeed);
            // SetPosition(position) re-applies the moved position so objTop follows it.
            SetPosition(position);
            if (obj_svd.obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached)
            {
                // Unless obj_zatvornaya_rama is detached, y is clamped so it never goes below that
                // object's tolkatelBoundPosition.
                if (position.y < obj_svd.obj_zatvornaya_rama.tolkatelBoundPosition.y)
                {
                    SetPosition(Vector2.tmpVector.set(position.x, obj_svd.obj_zatvornaya_rama.tolkatelBoundPosition.y));
                }
            }
        }
        if ((state == State.disconnected) ||
                (state == State.detached))
        {
            super.Move(posSpeed);
            SetPosition(position);
        }
        if (state == State.release_porshen) {
            setPivot(rotatePoint);
            // Limited to the range from 357 degrees through 0, which wraps past 360.
            Rotate(rotateDelta, RELEASE_PORSHEN_ANGLE, 0);
        }
        if (state == State.preattached) {
            setPivot(disconnectPoint);
            // Limited to the range from 357.5 to 359.99 degrees.
            Rotate(rotateDelta, 360f + DETACH_ANGLE, 359.99f);
        }
        // Any drag detaches a connected obj_pruzina_tolkatel, while an attached one is pinned to
        // pruzinaAttachPosition.
        if (obj_svd.obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.connected)
        {
            obj_svd.obj_pruzina_tolkatel.Detach();
        }
        if (obj_svd.obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached)
        {
            obj_svd.obj_pruzina_tolkatel.SetPosition(pruzinaAttachPosition);
        }
        // The raw delta, not the clamped motion, decides transitions; prevTouchPos is then
        // advanced for the next rotation step.
        CheckState(posSpeed);
        prevTouchPos.set(nextTouchPos);
    }

    public boolean onTouchUp(Vector2 touchPos) {
        boolean touch_up = super.onTouchUp (touchPos);
        // Releasing also releases obj_pruzina_tolkatel, and an unfinished release_porshen rotation
        // snaps back to attached at angle 0.
        obj_svd.obj_pruzina_tolkatel.onTouchUp(touchPos);
        if (state == State.release_porshen)
            Attach();
        return touch_up;
    }

    public void SetPosition(Vector2 pos) {
        super.SetPosition(pos);
        // objTop always takes this object's position.
        objTop.SetPosition(position);
    }

    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);
        objTop.SetAngle(angle);
        // A disconnected obj_pruzina_tolkatel keeps its own angle; otherwise it turns with this
        // part.
        if (obj_svd.obj_pruzina_tolkatel.state != ObjPruzinaTolkatel.State.disconnected) {
            obj_svd.obj_pruzina_tolkatel.SetAngle(angle);
        }
    }

    public void Rotate(float rotate_delta, float min, float max) {
        super.Rotate(rotate_delta, min, max);
        // After rotating about a pivot both angle and position change, so objTop takes both, and
        // obj_pruzina_tolkatel is re-pinned to pruzinaAttachPosition.
        objTop.SetAngle(angle);
        objTop.SetPosition(position);
        if (obj_svd.obj_pruzina_tolkatel.state != ObjPruzinaTolkatel.State.disconnected) {
            obj_svd.obj_pruzina_tolkatel.SetAngle(angle);
            obj_svd.obj_pruzina_tolkatel.SetPosition(pruzinaAttachPosition);
        }
    }

}
