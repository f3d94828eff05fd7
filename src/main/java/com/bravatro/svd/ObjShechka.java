/*
 * Models a draggable part with two states, attached and detached, drawn as itself plus the child
 * sprite objDown, which follows its position and blinking. A leftward drag while attached detaches
 * it: both sprites switch to the opened textures, move to detachPosition, and progress is
 * reported. A rightward drag while detached, with preattachPoint inside
 * obj_svd.connectShechkaZone, reattaches it with the closed textures and ends the touch. Both
 * transitions call obj_svd.recalcConnectedStatus.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd_game.ScreenObjectGL;
import com.bravatro.svd_game.SoundManager;
import com.bravatro.svd_game.TextureManager;

public class ObjShechka extends ScreenObjectGL{
	
	ObjSVD obj_svd;
	
	enum State {attached, detached, };
	public State state;
	
	Rectangle detachedMovableBounds;
	
	Vector2 attachPosition;
	Vector2 detachPosition;
	
	Vector2 preattachPoint;
    ObjectZones touchableBounds;
	
	public ScreenObjectGL objDown;
	
	
	public ObjShechka(IScreen screen, ObjSVD obj_svd) {
		super(screen);
		this.obj_svd = obj_svd;
		
		texture_region = TextureManager.tex_region_svd_shechka_closed_up;
		
		state = State.attached;
		
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels;
		
		// x is obj_svd's left texture edge plus 49 pixels plus half this width, giving the centre;
		// y is its bottom edge minus 445 pixels plus half this height.
		float x = (obj_svd.getPosition().x - obj_svd.getTextureRect().width/2f) + 
					49f*obj_svd.PIXEL_TO_WORLD_COEFF_W + w/2f;
		float y = (obj_svd.getPosition().y - obj_svd.getTextureRect().height/2f) -
					445f*obj_svd.PIXEL_TO_WORLD_COEFF_H + h/2f;
		
		objDown = new ScreenObjectGL(screen, x, y, w, h);
        objDown.texture_region = TextureManager.tex_region_svd_shechka_closed_down;
        // Cleared so only this object receives touches.
        objDown.getTouchableBounds().clear();
		
		init(x, y, w, h);
	}

	protected void init(float world_x, float world_y, float width, float height){
		super.init(world_x, world_y, width, height);
        
        touchableBounds = new ObjectZones(position, getTextureRect(), 0.0f);
        touchableBounds.addRelative(new Rectangle(-0.5f, -0.1f, 1.7f, 1.2f));
        setTouchableBounds(touchableBounds);
        
        // Movement box of 200x300 pixels starting at the initial position, rotated by 150 about
        // its lower-left corner.
        detachedMovableBounds = new Rectangle(world_x, world_y, 
        		200f*obj_svd.PIXEL_TO_WORLD_COEFF_W, 
        		300f*obj_svd.PIXEL_TO_WORLD_COEFF_H);
        detachedMovableBounds.rotate_over_pivot(150f, detachedMovableBounds.lowerLeft);
        setMovableBounds(detachedMovableBounds);
        
        preattachPoint = new Vector2 (world_x, world_y);
        getObjectPoints().addPoint(preattachPoint);
        
        attachPosition = new Vector2 (world_x, world_y);
        // Detached spot is 10 pixels' worth left of the attached spot.
        detachPosition = new Vector2 (world_x-10f*obj_svd.PIXEL_TO_WORLD_COEFF_W, world_y);
    }
	
	public void FullDisconnectAction(Vector2 disconnect_position) {
		Detach();
		
		if (disconnect_position != null) {
			SetPosition(disconnect_position);
		}
	}
	
	public void FullConnectAction() {
		Attach();
	}
	
	public void SetBlinking(boolean isBlinking) {
		super.SetBlinking(isBlinking);
		
		objDown.SetBlinking(isBlinking);
	}
	
	private void Detach() {
		
		state = State.detached;
		
		texture_region = TextureManager.tex_region_svd_shechka_opened_up;
		objDown.texture_region = TextureManager.tex_region_svd_shechka_opened_down;
		
		SetPosition(detachPosition);
		objDown.SetPosition(detachPosition);
		obj_svd.recalcConnectedStatus();
	}
	
	private void Attach() {
		
		state = State.attached;
		
		texture_region = TextureManager.tex_region_svd_shechka_closed_up;
		objDown.texture_region = TextureManager.tex_region_svd_shechka_closed_down;
		
		SetPosition(attachPosition);
		objDown.SetPosition(attachPosition);
		obj_svd.recalcConnectedStatus();
	}
	
	/**
	 * Attach needs rightward motion and the zone test; Detach fires on any leftward motion with no
	 * zone test, and the opposite x signs keep one call from doing both.
	 */
	private void CheckState(Vector2 moveDelta) {
		if (state == State.detached && (moveDelta.x > 0f) && 
				obj_svd.connectShechkaZone.contains(preattachPoint)) {
			Attach();
			
			obj_svd.moveProgress(-9);
			
			SoundManager.attach_shyolk.play(1.0f);
			// Ends the drag once attached so later drag deltas are ignored.
			onTouchUp(position);
		}
		
		if (state == State.attached &&
				(moveDelta.x < 0f)) {
			Detach();
			
			obj_svd.moveProgress(4);
			
			SoundManager.detach_shyolk.play(1.0f);
		}
	}

	/**
	 * Only drags move it; posSpeed is used directly as the delta for CheckState.
	 */
	@Override
	public void Move(Vector2 posSpeed) {
		if (isTouchedDown) {
			super.Move(posSpeed);
        
			objDown.SetPosition(position);
	        
			CheckState(posSpeed);
		}
	}
	
	@Override
	public void SetPosition(Vector2 new_pos) {
		super.SetPosition(new_pos);
		
		// Keeps objDown on this object's position after each position change.
		objDown.SetPosition(position);
	}
}
