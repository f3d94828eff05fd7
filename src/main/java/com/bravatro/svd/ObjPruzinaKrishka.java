/*
 * Draws a spring for ObjSVD as two sprites, objDown and objUp, that always get the same texture
 * rectangle and angle. The object itself is disabled and has no touch zones. It contributes only
 * two object points and an absolute zone, all placed from pixel offsets during construction.
 * setCompression shortens both sprites according to how far the rama's pruzinaStopPoint sits above
 * pruzina_position, and update, SetPosition and SetAngle call it so the sprites follow this
 * object. The sprites are built before init because the overrides below use them.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.TextureManager;

public class ObjPruzinaKrishka extends ScreenObjectGL {
    ObjSVD obj_svd;
    Vector2 pruzina_position;
    Rectangle pruzina_texture_rect;
    Vector2 pruzina_connect_position;

    public ObjPruzinaKrishka(IScreen p_iScreen, ObjSVD p_objSVD) {
        super(p_iScreen);
        obj_svd = p_objSVD;

        texture_region = TextureManager.tex_region_svd_pruzina_zatvora_center;
        float my_w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
        float my_h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
        float my_x = obj_svd.obj_krishka.sterjenPosition.x;
        float my_y = obj_svd.obj_krishka.sterjenPosition.y;

        // pruzina_position is the centre of the up sprite. It lies 3 px plus half that sprite's
        // width right of this object's left edge, and 306 px minus half its height below the
        // bottom edge.
        pruzina_position = new Vector2(
                my_x - my_w / 2f
                        + (3f + TextureManager.tex_region_svd_pruzina_zatvora_up.w_pixels / 2f) * obj_svd.PIXEL_TO_WORLD_COEFF_W,
                my_y - my_h / 2f
                - (306f - TextureManager.tex_region_svd_pruzina_zatvora_up.h_pixels / 2f) * obj_svd.PIXEL_TO_WORLD_COEFF_H
        );

        // Full-length rectangle of the up sprite, centred on pruzina_position. setCompression
        // scales relative to it.
        pruzina_texture_rect = new Rectangle(
                pruzina_position.x - TextureManager.tex_region_svd_pruzina_zatvora_up.w_pixels / 2f * obj_svd.PIXEL_TO_WORLD_COEFF_W,
                pruzina_position.y - TextureManager.tex_region_svd_pruzina_zatvora_up.h_pixels / 2f * obj_svd.PIXEL_TO_WORLD_COEFF_H,
                TextureManager.tex_region_svd_pruzina_zatvora_up.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_svd_pruzina_zatvora_up.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H
        );

        // The connect point is the top middle of that rectangle.
        pruzina_connect_position = new Vector2(pruzina_position).add(0f, pruzina_texture_rect.height / 2f);

        objDown = new ScreenObjectGL(
                p_iScreen,
                pruzina_position.x,
                pruzina_position.y,
                TextureManager.tex_region_svd_pruzina_zatvora_down.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_svd_pruzina_zatvora_down.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H
        );
        objDown.texture_region = TextureManager.tex_region_svd_pruzina_zatvora_down;
        // Cleared so the sprites never take touches.
        objDown.getTouchableBounds().clear();

        objUp = new ScreenObjectGL(
                p_iScreen,
                pruzina_position.x,
                pruzina_position.y,
                TextureManager.tex_region_svd_pruzina_zatvora_up.w_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_svd_pruzina_zatvora_up.h_pixels * obj_svd.PIXEL_TO_WORLD_COEFF_H
        );
        objUp.texture_region = TextureManager.tex_region_svd_pruzina_zatvora_up;
        objUp.getTouchableBounds().clear();

        init(my_x, my_y, my_w, my_h);
    }

    protected void init(float x, float y, float w, float h) {
        super.init(x, y, w, h);
        isEnabled = false;

        getTouchableBounds().clear();

        getObjectPoints().addPoint(pruzina_connect_position);
        getObjectPoints().addPoint(pruzina_position);

        getObjectZones().addAbsolute(pruzina_texture_rect);

        // Allocated once and reused by every setCompression call. It must exist before SetPosition
        // or SetAngle runs.
        relativeCompression = new Rectangle();
    }

    //полное отсоединение
    public void FullDisconnectAction() {
        // Returns the spring to the krishka's sterjenPosition; the override then re-places the
        // sprites and recomputes compression.
        SetPosition(obj_svd.obj_krishka.sterjenPosition);
    }

    //полное присоединение
    public void FullConnectAction() {}

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        //сжатие пересчитывается, пока затворная рама и крышка не сняты
        if ((obj_svd.obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached) && (obj_svd.obj_krishka.state != ObjKrishka.State.detached)) {
            setCompression();
        }
    }

    public ScreenObjectGL objDown;
    public ScreenObjectGL objUp;
    Rectangle relativeCompression;

    @Override
    public void SetBlinking(boolean p_isBlinking) {
        super.SetBlinking(p_isBlinking);
        objDown.SetBlinking(p_isBlinking);
        objUp.SetBlinking(p_isBlinking);
    }

    /**
     * compression_percent stays 1 until the stop point is less than half the full height above
     * pruzina_position; after that it is twice that gap divided by the height. Example: height 100
     * and gap 30 give 0.6, so the relative rect is (0, 0.4, 1, 0.6), which is then scaled to
     * pruzina_texture_rect and moved to pruzina_position.
     */
    public void setCompression() {
        float compression_percent = 1f;
        float pruzina_compression = obj_svd.obj_zatvornaya_rama.pruzinaStopPoint.y - pruzina_position.y;
        if (pruzina_compression < pruzina_texture_rect.height / 2f) {
            compression_percent = 2f * pruzina_compression / pruzina_texture_rect.height;
        }

        // These full-size rectangles are replaced by relativeCompression below, so the final set
        // on each sprite is the one that takes effect.
        objDown.getTextureRect().set(
                pruzina_position.x - pruzina_texture_rect.width / 2f,
                pruzina_position.y - pruzina_texture_rect.height / 2f,
                pruzina_texture_rect.width,
                pruzina_texture_rect.height);

        objUp.getTextureRect().set(
                pruzina_position.x - pruzina_texture_rect.width / 2f,
                pruzina_position.y - pruzina_texture_rect.height / 2f,
                pruzina_texture_rect.width,
                pruzina_texture_rect.height);

        relativeCompression.set(0f, 1f - compression_percent, 1f, compression_percent);
        relativeCompression.relative_scale(pruzina_texture_rect);
        relativeCompression.set_position(pruzina_position);

        objDown.getTextureRect().set(relativeCompression);

        objUp.getTextureRect().set(relativeCompression);
    }

    @Override
    public void SetPosition(Vector2 new_pos) {
        super.SetPosition(new_pos);
        objDown.SetPosition(pruzina_position);
        objUp.SetPosition(pruzina_position);
        // Recomputed after every move because the sprite rectangles are rebuilt from
        // pruzina_position.
        setCompression();
    }

    @Override
    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);
        // Both sprites pivot around this object's position rather than their own centres, so they
        // swing together with it.
        objDown.setPivot(position);
        objDown.SetAngle(angle);
        objUp.setPivot(position);
        objUp.SetAngle(angle);
        setCompression();
    }

}
