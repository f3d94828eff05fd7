/*
 * Builds an interactive model made of many part objects and judges whether the player takes it
 * apart and puts it back together in the required order. The constructor sizes the frame from its
 * texture and derives world-per-pixel coefficients. It uses them to place five fixed sprites and
 * fifteen zone rectangles, then creates every part with a back-reference to this object.
 * moveProgress accepts only a one-step move in the current direction: up through 1..14 while
 * taking apart, down through -1..-11 while putting together. It also requires checkProgress to
 * find the exact part snapshot for that step, and any other move ends the game. setTips keeps
 * tutorial highlighting in step with progress_step, while recalcConnectedStatus, ConnectAll and
 * DisconnectAll summarise or force the state of the whole set.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenGL_Game;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

/**
 * The frame sprite uses the tex_region_svd_rama_up texture. It owns the decorative sprites, zone
 * rectangles, corner targets and part objects, and it referees the step sequence against the
 * shared game screen.
 */
public class ObjSVD extends ScreenObjectGL {
    /**
     * Summary of the whole set, computed only by recalcConnectedStatus. all_connected and
     * all_disconnected each need all sixteen checked parts in one exact snapshot, and medium
     * covers every mix between them.
     */
    public enum State {all_connected, medium, all_disconnected}
    /**
     * Holds the same screen passed to the constructor, cast once. moveProgress and setTips read
     * game_mode and set game_state through it, and call toggleMenu and SetTutorialStepTxt on it.
     */
    ScreenGL_Game screenGame;
    /**
     * The last accepted step. It is 0 before any move, climbs 1 to 14 while taking apart and falls
     * -1 to -11 while putting together. startGame resets it to 0, and so does the switch between
     * the two halves of DISASSEMBLING_ASSEMBLING1.
     */
    public int progress_step;
    /**
     * The constructor sets this to all_connected without looking at any part. It changes
     * afterwards only when recalcConnectedStatus runs, either directly or at the end of ConnectAll
     * and DisconnectAll.
     */
    public State state;
    /**
     * World units per texture pixel across, equal to w / w_pixels. For example, a frame 3 world
     * units wide drawn from a 300-pixel-wide texture gives 0.01, so a 155-pixel offset below
     * becomes 1.55 units.
     */
    public final float PIXEL_TO_WORLD_COEFF_W;
    /**
     * World units per texture pixel upward, equal to h / h_pixels. It is kept separate from the
     * horizontal coefficient, so vertical pixel offsets follow the texture's pixel height even if
     * width_to_height differs slightly from w_pixels / h_pixels.
     */
    public final float PIXEL_TO_WORLD_COEFF_H;

    /**
     * This lower-frame sprite shares the frame's centre and width but is two texture pixels
     * shorter. It and the four sprites below have their touch bounds cleared, so they are drawn
     * without taking touches.
     */
    public ScreenObjectGL objDown;
    /**
     * Its position is computed from texture-pixel offsets relative to the frame's left and bottom
     * edges, so it follows the frame only as placed at construction.
     */
    public ScreenObjectGL objPriklad;
    /**
     * This sprite and the two below share the same horizontal anchor, 52 texture pixels left of
     * the frame's left edge.
     */
    public ScreenObjectGL objStvol_up;
    public ScreenObjectGL objStvol_down;
    /**
     * This sprite uses the same left and bottom offsets as objStvol_down, so both anchor at the
     * same corner.
     */
    public ScreenObjectGL objStvol_celic;

    /**
     * These zones are world-space rectangles fixed from the constructor's x and y and registered
     * with the frame's object zones. They are public, so the part objects holding the
     * back-reference can reach them.
     */
    public Rectangle connectMagazinZone;
    public Rectangle connectUSMZone;
    public Rectangle connectPredohranitelZone;
    public Rectangle connectShechkaZone;
    public Rectangle connectFixatorZone;
    /**
     * This zone has the same horizontal placement and width as connectFixatorZone. It starts 48
     * texture pixels higher and is 30 pixels tall instead of 8.
     */
    public Rectangle detachFixatorZone;
    public Rectangle connectZatvornayaRamaZone;
    public Rectangle connectKrishkaZone;
    public Rectangle connectPSO1zone;
    public Rectangle connectCeviyoZone;
    public Rectangle connectPorshenZone;
    /**
     * This zone is separate from connectPorshenZone. It sits 130 texture pixels higher and is
     * narrower, 15 pixels wide against 22.
     */
    public Rectangle attachPorshenZone;
    /**
     * This zone, like connectCeviyoZone, is measured down from the frame's top edge rather than up
     * from its bottom edge.
     */
    public Rectangle tolkatelRotateZone;
    public Rectangle tolkatelReleasePorshenZone;
    public Rectangle tolkatelDisconnectZone;

    /**
     * These four targets are the corners of a box one world-width wide and one world-height high,
     * centred on the constructor's x and y. DisconnectAll sends parts to them.
     */
    Vector2 DisconnectPositionTopLeft;
    Vector2 DisconnectPositionTopRight;
    Vector2 DisconnectPositionBottomLeft;
    Vector2 DisconnectPositionBottomRight;

    /**
     * Each part below is built in the constructor with this object as its back-reference.
     * checkProgress and recalcConnectedStatus read the public state of most of them.
     */
    public ObjMagazin obj_magazin;
    public ObjUSM obj_usm;
    public ObjZashyolka obj_zashyolka;
    /**
     * checkProgress never tests this part. moveProgress calls its FullDisconnectAction when the
     * combined mode moves into its assembling half.
     */
    public ObjKryuchok obj_kryuchok;
    public ObjPredohranitel obj_predohranitel;
    public ObjFlag obj_flag;
    public ObjShechka obj_shechka;
    public ObjFixator obj_fixator;
    public ObjFlagOfFixator obj_flag_fixator;
    public ObjZatvornayaRama obj_zatvornaya_rama;
    public ObjZatvor obj_zatvor;
    public ObjKrishka obj_krishka;
    public ObjPruzinaKrishka obj_pruzina_krishka;
    public ObjPSO1 obj_pso1;
    public ObjCeviyoUp obj_ceviyo_up;
    public ObjCeviyoDown obj_ceviyo_down;
    public ObjPorshen obj_porshen;
    public ObjTolkatel obj_tolkatel;
    public ObjPruzinaTolkatel obj_pruzina_tolkatel;
    /**
     * obj_bullet_box, obj_bullet_magazin, obj_bullet, obj_flame and obj_hold_move_dummy are
     * created in the constructor. No method in this class reads them afterwards, and none of
     * checkProgress, ConnectAll, DisconnectAll or setShowRectangles touches them.
     */
    public ObjBulletBox obj_bullet_box;
    public ObjBulletMagazin obj_bullet_magazin;
    public ObjBullet obj_bullet;
    public ObjFlame obj_flame;
    public ObjHoldMoveDummy obj_hold_move_dummy;

    /**
     * x and y are the frame's centre and w its world width, while the height comes from the
     * texture's aspect ratio. screen must really be a ScreenGL_Game, because it is cast below. The
     * construction order matters: coefficients first, then sprites, then the frame itself, zones
     * and corner targets, and the parts last.
     */
    public ObjSVD(IScreen screen, float x, float y, float w) {
        super(screen);

        // The cast throws ClassCastException if the screen is any other IScreen, and construction
        // stops there.
        screenGame = (ScreenGL_Game)screen;
        progress_step = 0;
        // The model starts as fully connected by declaration only. recalcConnectedStatus later
        // re-derives this value from the parts.
        state = State.all_connected;

        // screenObject
        this.texture_region = TextureManager.tex_region_svd_rama_up;
        // The height keeps the texture's aspect ratio. For example, w = 2 with width_to_height =
        // 0.5 gives h = 4.
        float h = w / this.texture_region.width_to_height;

        // Both coefficients must be set before any sprite or zone below, because every offset and
        // size is a pixel count multiplied by them. They are final, so these are their only
        // assignments.
        PIXEL_TO_WORLD_COEFF_W = w / this.texture_region.w_pixels;
        PIXEL_TO_WORLD_COEFF_H = h / this.texture_region.h_pixels;

        // The sprite uses the same centre and width as the frame and a height two texture pixel
        // rows smaller. With a vertical coefficient of 0.01 that is 0.02 world units shorter.
        objDown = new ScreenObjectGL(screen, x, y, w, h - 2f * PIXEL_TO_WORLD_COEFF_H);
        objDown.texture_region = TextureManager.tex_region_svd_rama_down;
        // The touch bounds are emptied so that this sprite never takes touches meant for the
        // parts.
        objDown.getTouchableBounds().clear();

        // x - w/2 is the frame's left edge. Adding 81 pixels and then half the sprite's own width
        // gives the sprite's centre. For example, with x = 0, w = 3, coefficient 0.01 and a
        // 100-pixel-wide texture, the centre is 0 - 1.5 + 0.81 + 0.5 = -0.19. Vertically, the
        // sprite's bottom sits 642 texture pixels below the frame's bottom edge.
        objPriklad = new ScreenObjectGL(screen, x - w / 2f + 81f * PIXEL_TO_WORLD_COEFF_W + TextureManager.tex_region_svd_priklad.w_pixels * PIXEL_TO_WORLD_COEFF_W / 2f, y - h / 2f - 642 * PIXEL_TO_WORLD_COEFF_H + TextureManager.tex_region_svd_priklad.h_pixels * PIXEL_TO_WORLD_COEFF_H / 2f, TextureManager.tex_region_svd_priklad.w_pixels * PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_svd_priklad.h_pixels * PIXEL_TO_WORLD_COEFF_H);
        objPriklad.texture_region = TextureManager.tex_region_svd_priklad;
        objPriklad.getTouchableBounds().clear();

        // The left edge is 52 texture pixels left of the frame's left edge and the bottom edge is
        // 723 pixels above the frame's bottom. Each coordinate then adds half the sprite's own
        // size to reach its centre.
        objStvol_up = new ScreenObjectGL(screen, x - w / 2f - 52f * PIXEL_TO_WORLD_COEFF_W + TextureManager.tex_region_svd_stvol_up.w_pixels * PIXEL_TO_WORLD_COEFF_W / 2f,  y - h / 2f + 723 * PIXEL_TO_WORLD_COEFF_H + TextureManager.tex_region_svd_stvol_up.h_pixels * PIXEL_TO_WORLD_COEFF_H / 2f, TextureManager.tex_region_svd_stvol_up.w_pixels * PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_svd_stvol_up.h_pixels * PIXEL_TO_WORLD_COEFF_H);
        objStvol_up.texture_region = TextureManager.tex_region_svd_stvol_up;
        objStvol_up.getTouchableBounds().clear();

        // Same anchor as objStvol_up, except the bottom sits one texture pixel lower, at 722.
        objStvol_down = new ScreenObjectGL(screen, x - w / 2f - 52f * PIXEL_TO_WORLD_COEFF_W + TextureManager.tex_region_svd_stvol_down.w_pixels * PIXEL_TO_WORLD_COEFF_W / 2f,  y - h / 2f + 722 * PIXEL_TO_WORLD_COEFF_H + TextureManager.tex_region_svd_stvol_down.h_pixels * PIXEL_TO_WORLD_COEFF_H / 2f, TextureManager.tex_region_svd_stvol_down.w_pixels * PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_svd_stvol_down.h_pixels * PIXEL_TO_WORLD_COEFF_H);
        objStvol_down.texture_region = TextureManager.tex_region_svd_stvol_down;
        objStvol_down.getTouchableBounds().clear();

        // The sprite reuses objStvol_down's anchor of -52 and 722 pixels, with its own texture
        // size added to reach the centre.
        objStvol_celic = new ScreenObjectGL(screen, x - w / 2f - 52f * PIXEL_TO_WORLD_COEFF_W + TextureManager.tex_region_svd_stvol_celic.w_pixels * PIXEL_TO_WORLD_COEFF_W / 2f,  y - h / 2f + 722 * PIXEL_TO_WORLD_COEFF_H + TextureManager.tex_region_svd_stvol_celic.h_pixels * PIXEL_TO_WORLD_COEFF_H / 2f, TextureManager.tex_region_svd_stvol_celic.w_pixels * PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_svd_stvol_celic.h_pixels * PIXEL_TO_WORLD_COEFF_H);
        objStvol_celic.texture_region = TextureManager.tex_region_svd_stvol_celic;
        objStvol_celic.getTouchableBounds().clear();

        // itself
        this.init(x, y, w, h);
        // init runs after the sprites are built, with the same centre and the derived height. The
        // frame is then marked disabled and its touch bounds emptied, leaving the zones registered
        // below as its interactive areas.
        this.isEnabled = false;
        this.getTouchableBounds().clear();

        // Unlike the sprite centres above, the zone's first two arguments add no half-size, so
        // they are the frame's left or bottom edge plus a pixel offset. For example, with x = 0, w
        // = 3, coefficient 0.01, this zone starts at -1.5 + 1.55 = 0.05 and is 0.12 wide.
        connectMagazinZone = new Rectangle(x - w / 2f + 155 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 654 * PIXEL_TO_WORLD_COEFF_H, 12 * PIXEL_TO_WORLD_COEFF_W, 15 * PIXEL_TO_WORLD_COEFF_H);
        connectUSMZone = new Rectangle(x - w / 2f + 158 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 423 * PIXEL_TO_WORLD_COEFF_H, 15 * PIXEL_TO_WORLD_COEFF_W, 18 * PIXEL_TO_WORLD_COEFF_H);
        connectPredohranitelZone = new Rectangle(x - w / 2f + 135 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 198 * PIXEL_TO_WORLD_COEFF_H, 17 * PIXEL_TO_WORLD_COEFF_W, 17 * PIXEL_TO_WORLD_COEFF_H);
        // The negative offset of 316 texture pixels places this zone below the frame's bottom
        // edge, in the area where objPriklad extends.
        connectShechkaZone = new Rectangle(x - w / 2f + 87 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f - 316 * PIXEL_TO_WORLD_COEFF_H, 14 * PIXEL_TO_WORLD_COEFF_W, 18 * PIXEL_TO_WORLD_COEFF_H);
        connectFixatorZone = new Rectangle(x - w / 2f + 65 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 1492 * PIXEL_TO_WORLD_COEFF_H, 16 * PIXEL_TO_WORLD_COEFF_W, 8 * PIXEL_TO_WORLD_COEFF_H);
        detachFixatorZone = new Rectangle(x - w / 2f + 65 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 1540 * PIXEL_TO_WORLD_COEFF_H, 16 * PIXEL_TO_WORLD_COEFF_W, 30 * PIXEL_TO_WORLD_COEFF_H);
        // At 40 by 20 texture pixels, this is one of the larger zones, just above the frame's
        // bottom edge.
        connectZatvornayaRamaZone = new Rectangle(x - w / 2f + 45 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 55 * PIXEL_TO_WORLD_COEFF_H, 40 * PIXEL_TO_WORLD_COEFF_W, 20 * PIXEL_TO_WORLD_COEFF_H);
        connectKrishkaZone = new Rectangle(x - w / 2f + 5 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 746 * PIXEL_TO_WORLD_COEFF_H, 30 * PIXEL_TO_WORLD_COEFF_W, 20 * PIXEL_TO_WORLD_COEFF_H);
        connectPSO1zone = new Rectangle(x - w / 2f + 100 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 190 * PIXEL_TO_WORLD_COEFF_H, 20 * PIXEL_TO_WORLD_COEFF_W, 20 * PIXEL_TO_WORLD_COEFF_H);
        // This zone is anchored to the top edge, y + h/2, minus 10 pixels. With a 10-pixel height,
        // it ends at the top edge if the rectangle grows toward positive y.
        connectCeviyoZone = new Rectangle(x - w / 2f + 75 * PIXEL_TO_WORLD_COEFF_W, y + h / 2f - 10 * PIXEL_TO_WORLD_COEFF_H, 30 * PIXEL_TO_WORLD_COEFF_W, 10 * PIXEL_TO_WORLD_COEFF_H);
        connectPorshenZone = new Rectangle(x - w / 2f + 20 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 1460 * PIXEL_TO_WORLD_COEFF_H, 22 * PIXEL_TO_WORLD_COEFF_W, 10 * PIXEL_TO_WORLD_COEFF_H);
        attachPorshenZone = new Rectangle(x - w / 2f + 24 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 1590 * PIXEL_TO_WORLD_COEFF_H, 15 * PIXEL_TO_WORLD_COEFF_W, 10 * PIXEL_TO_WORLD_COEFF_H);
        // Also anchored to the top edge, 39 texture pixels down, with a 20 by 20 pixel area.
        tolkatelRotateZone = new Rectangle(x - w / 2f + 22 * PIXEL_TO_WORLD_COEFF_W, y + h / 2f - 39 * PIXEL_TO_WORLD_COEFF_H, 20 * PIXEL_TO_WORLD_COEFF_W, 20 * PIXEL_TO_WORLD_COEFF_H);
        // This zone is 40 texture pixels tall, so it reaches from 1375 to 1415 pixels above the
        // frame's bottom edge.
        tolkatelReleasePorshenZone = new Rectangle(x - w / 2f + 55 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 1375 * PIXEL_TO_WORLD_COEFF_H, 25 * PIXEL_TO_WORLD_COEFF_W, 40 * PIXEL_TO_WORLD_COEFF_H);
        tolkatelDisconnectZone = new Rectangle(x - w / 2f + 27 * PIXEL_TO_WORLD_COEFF_W, y - h / 2f + 1628 * PIXEL_TO_WORLD_COEFF_H, 20 * PIXEL_TO_WORLD_COEFF_W, 15 * PIXEL_TO_WORLD_COEFF_H);

        // All fifteen zones are added with addAbsolute, matching the world coordinates computed
        // above rather than offsets from the frame.
        this.getObjectZones().addAbsolute(connectMagazinZone);
        this.getObjectZones().addAbsolute(connectUSMZone);
        this.getObjectZones().addAbsolute(connectPredohranitelZone);
        this.getObjectZones().addAbsolute(connectShechkaZone);
        this.getObjectZones().addAbsolute(connectFixatorZone);
        this.getObjectZones().addAbsolute(detachFixatorZone);
        this.getObjectZones().addAbsolute(connectZatvornayaRamaZone);
        this.getObjectZones().addAbsolute(connectKrishkaZone);
        this.getObjectZones().addAbsolute(connectPSO1zone);
        this.getObjectZones().addAbsolute(connectCeviyoZone);
        this.getObjectZones().addAbsolute(connectPorshenZone);
        this.getObjectZones().addAbsolute(attachPorshenZone);
        this.getObjectZones().addAbsolute(tolkatelRotateZone);
        this.getObjectZones().addAbsolute(tolkatelReleasePorshenZone);
        this.getObjectZones().addAbsolute(tolkatelDisconnectZone);

        // позиции по углам экрана, куда уходят части при полной разборке
        DisconnectPositionTopLeft = new Vector2(x - screen.getWorldWidth() / 2f, screen.getWorldHeight() / 2f + y);
        DisconnectPositionTopRight = new Vector2(screen.getWorldWidth() / 2f + x, screen.getWorldHeight() / 2f + y);
        DisconnectPositionBottomLeft = new Vector2(x - screen.getWorldWidth() / 2f, y - screen.getWorldHeight() / 2f);
        DisconnectPositionBottomRight = new Vector2(screen.getWorldWidth() / 2f + x, y - screen.getWorldHeight() / 2f);

        // Parts are built last. Each one receives this object after the coefficients, zones,
        // sprites and corner targets are all assigned.
        obj_magazin = new ObjMagazin(screen, this);
        obj_usm = new ObjUSM(screen, this);
        obj_zashyolka = new ObjZashyolka(screen, this);
        obj_kryuchok = new ObjKryuchok(screen, this);
        obj_predohranitel = new ObjPredohranitel(screen, this);
        obj_flag = new ObjFlag(screen, this);
        obj_shechka = new ObjShechka(screen, this);
        obj_fixator = new ObjFixator(screen, this);
        obj_flag_fixator = new ObjFlagOfFixator(screen, this);
        obj_zatvornaya_rama = new ObjZatvornayaRama(screen, this);
        obj_zatvor = new ObjZatvor(screen, this);
        obj_krishka = new ObjKrishka(screen, this);
        obj_pruzina_krishka = new ObjPruzinaKrishka(screen, this);
        obj_pso1 = new ObjPSO1(screen, this);
        obj_ceviyo_up = new ObjCeviyoUp(screen, this);
        obj_ceviyo_down = new ObjCeviyoDown(screen, this);
        obj_porshen = new ObjPorshen(screen, this);
        obj_tolkatel = new ObjTolkatel(screen, this);
        obj_pruzina_tolkatel = new ObjPruzinaTolkatel(screen, this);
        obj_bullet_box = new ObjBulletBox(screen, this);
        obj_bullet_magazin = new ObjBulletMagazin(screen, this);
        obj_bullet = new ObjBullet(screen, this);
        obj_flame = new ObjFlame(screen, this);
        obj_hold_move_dummy = new ObjHoldMoveDummy(screen, this);
    }

    /**
     * This prepares a new round by resetting the step counter and clearing blinking on the parts.
     * Tutorial modes then get the first tip.
     */
    public void startGame() {
        progress_step = 0;
        // These calls switch blinking off on every part that setTips can switch on, so tips from
        // an earlier round do not carry over.
        obj_magazin.SetBlinking(false);
        obj_pruzina_tolkatel.SetBlinking(false);
        obj_zatvornaya_rama.SetBlinking(false);
        obj_predohranitel.SetBlinking(false);
        obj_pso1.SetBlinking(false);
        obj_shechka.SetBlinking(false);
        obj_krishka.SetBlinking(false);
        obj_flag.SetBlinking(false);
        obj_zatvor.SetBlinking(false);
        obj_usm.SetBlinking(false);
        obj_fixator.SetBlinking(false);
        obj_flag_fixator.SetBlinking(false);
        obj_ceviyo_up.SetBlinking(false);
        obj_ceviyo_down.SetBlinking(false);
        obj_tolkatel.SetBlinking(false);
        obj_porshen.SetBlinking(false);
        obj_pruzina_tolkatel.SetBlinking(false);

        // Set tips while tutorial
        if (screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {
            // Here progress_step is 0. setTips therefore highlights obj_magazin under
            // TUTORIAL_DISASSEMBLING or obj_pruzina_tolkatel under TUTORIAL_ASSEMBLING.
            setTips(progress_step);
        }
    }

    /**
     * This updates the tutorial text for the step, then highlights the parts whose state the next
     * step's check will change. For example, step 0 highlights obj_magazin, and checkProgress step
     * 1 needs it detached. Each branch switches off only what the previous step switched on, so
     * the highlighting is correct only when called for every step in order. moveProgress ensures
     * this by allowing one step at a time. Steps outside -11..14 update only the text.
     */
    private void setTips(int currentProgressStep) {
        screenGame.SetTutorialStepTxt(currentProgressStep);
        // The first disassembling tip goes to obj_magazin in any of the three disassembling modes.
        if (currentProgressStep == 0 && (screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1 || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING)) {
            obj_magazin.SetBlinking(true);
        }
        // The first assembling tip goes to obj_pruzina_tolkatel, which checkProgress step -1 needs
        // attached.
        if (currentProgressStep == 0 && (screenGame.game_mode == ScreenGL_Game.GameMode.ASSEMBLING || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2 || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING)) {
            obj_pruzina_tolkatel.SetBlinking(true);
        }
        // After step 1, checkProgress step 2 looks for obj_predohranitel in single and lets
        // obj_zatvornaya_rama leave attached. Both are highlighted, and obj_magazin, which is
        // done, is switched off.
        if (currentProgressStep == 1) {
            obj_zatvornaya_rama.SetBlinking(true);
            obj_predohranitel.SetBlinking(true);
            obj_magazin.SetBlinking(false);
        }
        // Step 3 expects obj_pso1 detached, so it alone is highlighted next.
        if (currentProgressStep == 2) {
            obj_zatvornaya_rama.SetBlinking(false);
            obj_predohranitel.SetBlinking(false);
            obj_pso1.SetBlinking(true);
        }
        if (currentProgressStep == 3) {
            obj_pso1.SetBlinking(false);
            obj_shechka.SetBlinking(true);
        }
        // Step 5 expects obj_flag open and obj_krishka detached together, so both blink.
        if (currentProgressStep == 4) {
            obj_shechka.SetBlinking(false);
            obj_krishka.SetBlinking(true);
            obj_flag.SetBlinking(true);
        }
        if (currentProgressStep == 5) {
            obj_krishka.SetBlinking(false);
            obj_flag.SetBlinking(false);
            obj_zatvornaya_rama.SetBlinking(true);
        }
        // Step 7 expects obj_zatvor disconnected.
        if (currentProgressStep == 6) {
            obj_zatvornaya_rama.SetBlinking(false);
            obj_zatvor.SetBlinking(true);
        }
        // Step 8 expects obj_predohranitel detached and obj_usm detached together.
        if (currentProgressStep == 7) {
            obj_zatvor.SetBlinking(false);
            obj_predohranitel.SetBlinking(true);
            obj_usm.SetBlinking(true);
        }
        // Step 9 expects obj_flag_fixator open and obj_fixator detached together.
        if (currentProgressStep == 8) {
            obj_predohranitel.SetBlinking(false);
            obj_usm.SetBlinking(false);
            obj_fixator.SetBlinking(true);
            obj_flag_fixator.SetBlinking(true);
        }
        if (currentProgressStep == 9) {
            obj_fixator.SetBlinking(false);
            obj_flag_fixator.SetBlinking(false);
            obj_ceviyo_up.SetBlinking(true);
        }
        if (currentProgressStep == 10) {
            obj_ceviyo_up.SetBlinking(false);
            obj_ceviyo_down.SetBlinking(true);
        }
        // Step 12 expects obj_porshen detached, and step 13 expects obj_tolkatel detached. Both
        // are highlighted now.
        if (currentProgressStep == 11) {
            obj_ceviyo_down.SetBlinking(false);
            obj_tolkatel.SetBlinking(true);
            obj_porshen.SetBlinking(true);
        }
        // Only obj_porshen is switched off here. obj_tolkatel keeps blinking from step 11 because
        // step 13 still expects it to move.
        if (currentProgressStep == 12) {
            obj_porshen.SetBlinking(false);
        }
        // Step 14 expects obj_pruzina_tolkatel disconnected.
        if (currentProgressStep == 13) {
            obj_tolkatel.SetBlinking(false);
            obj_pruzina_tolkatel.SetBlinking(true);
        }
        // Step 14 is the last disassembling step, so its only job is to switch off the final
        // highlight.
        if (currentProgressStep == 14) {
            obj_pruzina_tolkatel.SetBlinking(false);
        }

        // The assembling steps mirror the disassembling ones in reverse. Here
        // obj_pruzina_tolkatel, highlighted at step 0, is done, and step -2 expects obj_tolkatel
        // in attached or release_porshen.
        if (currentProgressStep == -1) {
            obj_pruzina_tolkatel.SetBlinking(false);
            obj_tolkatel.SetBlinking(true);
        }
        // obj_tolkatel keeps blinking alongside obj_porshen. Step -3 expects obj_porshen attached.
        if (currentProgressStep == -2) {
            obj_porshen.SetBlinking(true);
        }
        // Step -4 needs obj_fixator, obj_flag_fixator and both obj_ceviyo parts restored together,
        // so four parts blink at once.
        if (currentProgressStep == -3) {
            obj_porshen.SetBlinking(false);
            obj_tolkatel.SetBlinking(false);
            obj_fixator.SetBlinking(true);
            obj_flag_fixator.SetBlinking(true);
            obj_ceviyo_up.SetBlinking(true);
            obj_ceviyo_down.SetBlinking(true);
        }
        // Step -5 expects obj_usm attached and obj_predohranitel in single or hold.
        if (currentProgressStep == -4) {
            obj_fixator.SetBlinking(false);
            obj_flag_fixator.SetBlinking(false);
            obj_ceviyo_up.SetBlinking(false);
            obj_ceviyo_down.SetBlinking(false);
            obj_predohranitel.SetBlinking(true);
            obj_usm.SetBlinking(true);
        }
        if (currentProgressStep == -5) {
            obj_predohranitel.SetBlinking(false);
            obj_usm.SetBlinking(false);
            obj_zatvor.SetBlinking(true);
        }
        // Step -7 expects obj_zatvornaya_rama attached.
        if (currentProgressStep == -6) {
            obj_zatvor.SetBlinking(false);
            obj_zatvornaya_rama.SetBlinking(true);
        }
        // Step -8 expects obj_flag closed and obj_krishka attached together.
        if (currentProgressStep == -7) {
            obj_zatvornaya_rama.SetBlinking(false);
            obj_krishka.SetBlinking(true);
            obj_flag.SetBlinking(true);
        }
        if (currentProgressStep == -8) {
            obj_krishka.SetBlinking(false);
            obj_flag.SetBlinking(false);
            obj_shechka.SetBlinking(true);
        }
        if (currentProgressStep == -9) {
            obj_shechka.SetBlinking(false);
            obj_pso1.SetBlinking(true);
        }
        // Step -11 expects obj_magazin attached, which completes assembly.
        if (currentProgressStep == -10) {
            obj_pso1.SetBlinking(false);
            obj_magazin.SetBlinking(true);
        }
        // Step -11 is the last assembling step, so its only job is to switch off the final
        // highlight.
        if (currentProgressStep == -11) {
            obj_magazin.SetBlinking(false);
        }
    }

    /**
     * Returns true only for DISASSEMBLING with a step in 1..14, or ASSEMBLING with a step in
     * -1..-11, when every listed part matches that step's snapshot. Any other mode, step 0 or an
     * unknown step gives false. Because && binds tighter than ||, each commented block is one
     * conjunction. Neighbouring steps differ only in the parts moved: step 9 equals step 8 except
     * obj_flag_fixator open and obj_fixator detached. Steps 12, -2 and -3 accept obj_tolkatel in
     * release_porshen, but -4 needs attached. Step 14 and step -11 equal recalcConnectedStatus's
     * all_disconnected and all_connected snapshots.
     */
    public boolean checkProgress(ScreenGL_Game.GameMode mode, int progress_step_to_check) {
        // ATTACHED WHILE DISASSEMBLY - проверка шагов разборки
        // Соответствует нажатию магазина
        return  mode == ScreenGL_Game.GameMode.DISASSEMBLING && (
                progress_step_to_check == 1 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.removing &&
                    !obj_zatvornaya_rama.isReloaded &&
                    obj_pso1.state == ObjPSO1.State.attached &&
                    obj_shechka.state == ObjShechka.State.attached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
                || // Соответствует нажатию предохранителя
                    progress_step_to_check == 2 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.single &&
                    obj_pso1.state == ObjPSO1.State.attached &&
                    obj_shechka.state == ObjShechka.State.attached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить ПСО-1
                    progress_step_to_check == 3 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.removing &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.attached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить щёчку
                    progress_step_to_check == 4 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.removing &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить крышку
                    progress_step_to_check == 5 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.removing &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state != ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить затворную раму
                    progress_step_to_check == 6 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.removing &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить затвор
                    progress_step_to_check == 7 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.detached &&
                    obj_predohranitel.state != ObjPredohranitel.State.removing &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить УСМ
                    progress_step_to_check == 8 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить фиксатор
                    progress_step_to_check == 9 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить цевьё верхнее
                    progress_step_to_check == 10 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить цевьё нижнее
                    progress_step_to_check == 11 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.detached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached
            || // Отключить поршень(толкатель "неподвижен")
                    progress_step_to_check == 12 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.detached &&
                    (obj_tolkatel.state == ObjTolkatel.State.attached || obj_tolkatel.state == ObjTolkatel.State.release_porshen) &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.detached
            || // Отключить толкатель
                    progress_step_to_check == 13 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.detached &&
                    obj_tolkatel.state == ObjTolkatel.State.detached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached &&
                    obj_porshen.state == ObjPorshen.State.detached
            || // Отключить пружину толкателя
                    progress_step_to_check == 14 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.detached &&
                    obj_tolkatel.state == ObjTolkatel.State.detached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.disconnected &&
                    obj_porshen.state == ObjPorshen.State.detached
        ) || // ATTACHED WHILE ASSEMBLY - проверка шагов сборки
            mode == ScreenGL_Game.GameMode.ASSEMBLING && (
                progress_step_to_check == -1 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.detached &&
                    obj_porshen.state == ObjPorshen.State.detached &&
                    obj_tolkatel.state == ObjTolkatel.State.detached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // Толкатель "Подвижен"
                    progress_step_to_check == -2 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.detached &&
                    obj_porshen.state == ObjPorshen.State.detached &&
                    (obj_tolkatel.state == ObjTolkatel.State.attached || obj_tolkatel.state == ObjTolkatel.State.release_porshen) &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим поршень
                    progress_step_to_check == -3 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.open &&
                    obj_fixator.state == ObjFixator.State.detached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.detached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.detached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    (obj_tolkatel.state == ObjTolkatel.State.attached || obj_tolkatel.state == ObjTolkatel.State.release_porshen) &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим цевьё и фиксатор
                    progress_step_to_check == -4 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    obj_predohranitel.state == ObjPredohranitel.State.detached &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.detached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим УСМ и предохранитель
                    progress_step_to_check == -5 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    (obj_predohranitel.state == ObjPredohranitel.State.single || obj_predohranitel.state == ObjPredohranitel.State.hold) &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.disconnected &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим затвор
                    progress_step_to_check == -6 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    (obj_predohranitel.state == ObjPredohranitel.State.single || obj_predohranitel.state == ObjPredohranitel.State.hold) &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим затворную раму
                    progress_step_to_check == -7 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    (obj_predohranitel.state == ObjPredohranitel.State.single || obj_predohranitel.state == ObjPredohranitel.State.hold) &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.open &&
                    obj_krishka.state == ObjKrishka.State.detached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим крышку
                    progress_step_to_check == -8 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    (obj_predohranitel.state == ObjPredohranitel.State.single || obj_predohranitel.state == ObjPredohranitel.State.hold) &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.detached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим щёчку
                    progress_step_to_check == -9 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    (obj_predohranitel.state == ObjPredohranitel.State.single || obj_predohranitel.state == ObjPredohranitel.State.hold) &&
                    obj_pso1.state == ObjPSO1.State.detached &&
                    obj_shechka.state == ObjShechka.State.attached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим ПСО-1
                    progress_step_to_check == -10 &&
                    obj_magazin.state == ObjMagazin.State.detached &&
                    (obj_predohranitel.state == ObjPredohranitel.State.single || obj_predohranitel.state == ObjPredohranitel.State.hold) &&
                    obj_pso1.state == ObjPSO1.State.attached &&
                    obj_shechka.state == ObjShechka.State.attached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
                || // ставим магазин
                    progress_step_to_check == -11 &&
                    obj_magazin.state == ObjMagazin.State.attached &&
                    (obj_predohranitel.state == ObjPredohranitel.State.single || obj_predohranitel.state == ObjPredohranitel.State.hold) &&
                    obj_pso1.state == ObjPSO1.State.attached &&
                    obj_shechka.state == ObjShechka.State.attached &&
                    obj_flag.state == ObjFlag.State.closed &&
                    obj_krishka.state == ObjKrishka.State.attached &&
                    obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached &&
                    obj_zatvor.state == ObjZatvor.State.attached &&
                    obj_usm.state == ObjUSM.State.attached &&
                    obj_flag_fixator.state == ObjFlagOfFixator.State.closed &&
                    obj_fixator.state == ObjFixator.State.attached &&
                    obj_ceviyo_up.state == ObjCeviyoUp.State.attached &&
                    obj_ceviyo_down.state == ObjCeviyoDown.State.attached &&
                    obj_porshen.state == ObjPorshen.State.attached &&
                    obj_tolkatel.state == ObjTolkatel.State.attached &&
                    obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached
        );
    }

    /**
     * This is the single entry point for progress. In disassembling modes it reacts only to larger
     * values, and in assembling modes only to smaller ones. A jump of more than one step, or a
     * step whose snapshot checkProgress rejects, sets END, opens the menu and plays the error
     * sound. The tutorial and combined modes are checked with the plain DISASSEMBLING or
     * ASSEMBLING constant, because checkProgress knows only those two.
     */
    public void moveProgress(int newProgress) {
        // Передвигаем на +1 по шагам разборки
        if (screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1 || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {
            // A value equal to or below the current step is ignored here with no effect. For
            // example, with progress_step 3, a call with 3 or 2 changes nothing.
            if (newProgress > progress_step) {
                // Skipping ahead fails immediately. For example, progress_step 2 with newProgress
                // 4 gives a difference of 2 and ends the game before checkProgress is consulted.
                if (newProgress - progress_step > 1) {
                    screenGame.game_state = ScreenGL_Game.GameState.END;
                    screenGame.toggleMenu(true);
                    SoundManager.error.play(1);
                } else if (checkProgress(ScreenGL_Game.GameMode.DISASSEMBLING, newProgress)) {
                    // The step is stored only after the snapshot check passes, so a failed call
                    // leaves the counter unchanged as the game ends.
                    progress_step = newProgress;

                    // Tips advance only under TUTORIAL_DISASSEMBLING, so the other disassembling
                    // modes never change blinking here.
                    if (screenGame.game_mode== ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {
                        setTips(newProgress);
                    }

                    // Step 14 is the fully disassembled snapshot, the last disassembling step.
                    if (newProgress == 14) {

                        // Победили!

                        if (screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {
                            // DISASSEMBLING and TUTORIAL_DISASSEMBLING finish the round here by
                            // setting END and opening the menu.
                            screenGame.game_state = ScreenGL_Game.GameState.END;
                            screenGame.toggleMenu(true);
                        } else if (screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1) {
                            // The counter restarts at 0 so the assembling half can begin at -1.
                            // The assembly check below is a separate if and now sees
                            // DISASSEMBLING_ASSEMBLING2, but 14 is not below 0, so it does nothing
                            // more in this call.
                            progress_step = 0;
                            // obj_kryuchok is the one part acted on at the switch. It is not part
                            // of any snapshot in checkProgress.
                            obj_kryuchok.FullDisconnectAction();
                            // From now on this object treats the game as assembling, so only
                            // decreasing steps are accepted.
                            screenGame.game_mode= ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2;
                        }

                        // The ding plays both when the round ends and when the combined mode
                        // switches halves.
                        SoundManager.ding.play(1);
                    }
                } else {
                    // This is a one-step move whose parts do not match the expected snapshot, for
                    // example the wrong part detached first. It ends the game like a skipped step
                    // does.
                    screenGame.game_state = ScreenGL_Game.GameState.END;
                    screenGame.toggleMenu(true);
                    SoundManager.error.play(1);
                }
            }
        }
        // Передвигаем на -1 по шагам сборки
        if (screenGame.game_mode == ScreenGL_Game.GameMode.ASSEMBLING || screenGame.game_mode== ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2 || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING) {
            // A value equal to or above the current step is ignored. This also ignores the
            // positive 14 that reaches here right after the combined mode switches.
            if (newProgress < progress_step) {
                // For example, progress_step 0 with newProgress -2 gives -2, which is below -1, so
                // the game ends.
                if (newProgress - progress_step < -1) {
                    screenGame.game_state = ScreenGL_Game.GameState.END;
                    screenGame.toggleMenu(true);
                    SoundManager.error.play(1);
                } else if (checkProgress(ScreenGL_Game.GameMode.ASSEMBLING, newProgress)) {
                    // The step is stored only after the snapshot check passes.
                    progress_step = newProgress;

                    // Tips advance only under TUTORIAL_ASSEMBLING.
                    if (screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING) {
                        setTips(newProgress);
                    }

                    // Step -11 is the fully assembled snapshot, the last assembling step.
                    if (newProgress == -11) {
                        // This mode test repeats the enclosing one, so every assembling mode ends
                        // the round at -11.
                        if (screenGame.game_mode == ScreenGL_Game.GameMode.ASSEMBLING || screenGame.game_mode == ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2 || screenGame.game_mode == ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING) {
                            screenGame.game_state = ScreenGL_Game.GameState.END;
                            screenGame.toggleMenu(true);
                        }
                        // The success sound follows the end of a fully assembled round.
                        SoundManager.ding.play(1);
                    }
                } else {
                    // This is a one-step assembling move whose parts do not match the expected
                    // snapshot, so the game ends with the error sound.
                    screenGame.game_state = ScreenGL_Game.GameState.END;
                    screenGame.toggleMenu(true);
                    SoundManager.error.play(1);
                }
            }
        }
    }

    /**
     * This classifies the sixteen snapshot parts into three states. It does not change
     * progress_step and looks at no other parts.
     */
    public void recalcConnectedStatus() {
        // all_connected accepts obj_predohranitel in hold or single, the same as checkProgress
        // step -11.
        if (this.obj_magazin.state == ObjMagazin.State.attached && this.obj_usm.state == ObjUSM.State.attached && (this.obj_predohranitel.state == ObjPredohranitel.State.hold || this.obj_predohranitel.state == ObjPredohranitel.State.single) && this.obj_flag.state == ObjFlag.State.closed && this.obj_shechka.state == ObjShechka.State.attached && this.obj_fixator.state == ObjFixator.State.attached && this.obj_flag_fixator.state == ObjFlagOfFixator.State.closed && this.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.attached && this.obj_zatvor.state == ObjZatvor.State.attached && this.obj_krishka.state == ObjKrishka.State.attached && this.obj_pso1.state == ObjPSO1.State.attached && this.obj_ceviyo_up.state == ObjCeviyoUp.State.attached && this.obj_ceviyo_down.state == ObjCeviyoDown.State.attached && this.obj_porshen.state == ObjPorshen.State.attached && this.obj_tolkatel.state == ObjTolkatel.State.attached && this.obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.attached) {
            state = State.all_connected;
        } else if (this.obj_magazin.state == ObjMagazin.State.detached && this.obj_usm.state == ObjUSM.State.detached && this.obj_predohranitel.state == ObjPredohranitel.State.detached && this.obj_flag.state == ObjFlag.State.open && this.obj_shechka.state == ObjShechka.State.detached && this.obj_fixator.state == ObjFixator.State.detached && this.obj_flag_fixator.state == ObjFlagOfFixator.State.open && this.obj_zatvornaya_rama.state == ObjZatvornayaRama.State.detached && this.obj_zatvor.state == ObjZatvor.State.disconnected && this.obj_krishka.state == ObjKrishka.State.detached && this.obj_pso1.state == ObjPSO1.State.detached && this.obj_ceviyo_up.state == ObjCeviyoUp.State.detached && this.obj_ceviyo_down.state == ObjCeviyoDown.State.detached && this.obj_porshen.state == ObjPorshen.State.detached && this.obj_tolkatel.state == ObjTolkatel.State.detached && this.obj_pruzina_tolkatel.state == ObjPruzinaTolkatel.State.disconnected) {
            // This is the same snapshot as checkProgress step 14, with obj_zatvor and
            // obj_pruzina_tolkatel disconnected rather than detached.
            state = State.all_disconnected;
        } else {
            // Any mixture falls here, including intermediate part states such as removing or
            // release_porshen.
            state = State.medium;
        }
    }

    /**
     * This forces every part that ConnectAll also handles to its taken-apart action. Parts that
     * move are sent to one of the four corner targets. obj_kryuchok, obj_zashyolka, obj_flag,
     * obj_flag_fixator and obj_pruzina_krishka use the no-argument variant.
     */
    public void DisconnectAll() {
        // Top right receives obj_magazin, obj_fixator, obj_zatvor and obj_ceviyo_up. Bottom right
        // receives obj_usm, obj_predohranitel and obj_pruzina_tolkatel. Bottom left receives six
        // parts, and top left only obj_ceviyo_down.
        obj_magazin.FullDisconnectAction(DisconnectPositionTopRight);
        obj_usm.FullDisconnectAction(DisconnectPositionBottomRight);
        obj_kryuchok.FullDisconnectAction();
        obj_zashyolka.FullDisconnectAction();
        obj_predohranitel.FullDisconnectAction(DisconnectPositionBottomRight);
        obj_flag.FullDisconnectAction();
        obj_shechka.FullDisconnectAction(DisconnectPositionBottomLeft);
        obj_fixator.FullDisconnectAction(DisconnectPositionTopRight);
        obj_flag_fixator.FullDisconnectAction();
        obj_zatvornaya_rama.FullDisconnectAction(DisconnectPositionBottomLeft);
        obj_zatvor.FullDisconnectAction(DisconnectPositionTopRight);
        obj_krishka.FullDisconnectAction(DisconnectPositionBottomLeft);
        obj_pruzina_krishka.FullDisconnectAction();
        obj_pso1.FullDisconnectAction(DisconnectPositionBottomLeft);
        obj_ceviyo_up.FullDisconnectAction(DisconnectPositionTopRight);
        obj_ceviyo_down.FullDisconnectAction(DisconnectPositionTopLeft);
        obj_porshen.FullDisconnectAction(DisconnectPositionBottomLeft);
        obj_tolkatel.FullDisconnectAction(DisconnectPositionBottomLeft);
        obj_pruzina_tolkatel.FullDisconnectAction(DisconnectPositionBottomRight);

        // The summary is recomputed after every part has acted, so state reflects whatever states
        // those calls left.
        recalcConnectedStatus();
    }

    /**
     * These are the same nineteen parts as DisconnectAll, each given its connect action with no
     * target position.
     */
    public void ConnectAll() {
        obj_magazin.FullConnectAction();
        obj_usm.FullConnectAction();
        obj_kryuchok.FullConnectAction();
        obj_zashyolka.FullConnectAction();
        obj_predohranitel.FullConnectAction();
        obj_flag.FullConnectAction();
        obj_shechka.FullConnectAction();
        obj_fixator.FullConnectAction();
        obj_flag_fixator.FullConnectAction();
        obj_zatvornaya_rama.FullConnectAction();
        obj_zatvor.FullConnectAction();
        obj_krishka.FullConnectAction();
        obj_pruzina_krishka.FullConnectAction();
        obj_pso1.FullConnectAction();
        obj_ceviyo_up.FullConnectAction();
        obj_ceviyo_down.FullConnectAction();
        obj_porshen.FullConnectAction();
        obj_tolkatel.FullConnectAction();
        obj_pruzina_tolkatel.FullConnectAction();

        // The summary is recomputed once all nineteen parts have acted, so state matches their
        // final states.
        recalcConnectedStatus();
    }

    /**
     * This copies one flag to the same nineteen parts that ConnectAll and DisconnectAll handle.
     * The frame itself and the five parts outside that set keep their own setting.
     */
    public void setShowRectangles(boolean showRects) {
        obj_magazin.showRectangles = showRects;
        obj_zashyolka.showRectangles = showRects;
        obj_kryuchok.showRectangles = showRects;
        obj_usm.showRectangles = showRects;
        obj_predohranitel.showRectangles = showRects;
        obj_flag.showRectangles = showRects;
        obj_shechka.showRectangles = showRects;
        obj_fixator.showRectangles = showRects;
        obj_flag_fixator.showRectangles = showRects;
        obj_zatvornaya_rama.showRectangles = showRects;
        obj_zatvor.showRectangles = showRects;
        obj_krishka.showRectangles = showRects;
        obj_pruzina_krishka.showRectangles = showRects;
        obj_pso1.showRectangles = showRects;
        obj_ceviyo_up.showRectangles = showRects;
        obj_ceviyo_down.showRectangles = showRects;
        obj_porshen.showRectangles = showRects;
        obj_tolkatel.showRectangles = showRects;
        obj_pruzina_tolkatel.showRectangles = showRects;
    }
}
