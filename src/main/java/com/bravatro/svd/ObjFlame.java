/*
 * Shows an animated flame placed above the top edge of objStvol_up; it takes no touches, and Fire
 * starts its animation.
 */
package com.bravatro.svd;

import com.bravatro.gameframework.IScreen;
import com.bravatro.svd_game.ScreenObjectAnimatedGL;
import com.bravatro.svd_game.TextureManager;

public class ObjFlame extends ScreenObjectAnimatedGL
{
	ObjSVD obj_svd;
	
	public ObjFlame(IScreen screen, ObjSVD obj_svd) 
	{
		super(screen, TextureManager.tex_region_svd_flame, 0.0001f);
		
		this.obj_svd = obj_svd;
		
		// Size is derived from the flame texture's pixel size and ObjSVD's world coefficients.
		float w = obj_svd.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels/5*5;
		float h = obj_svd.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels/3*5;
		
		//над верхним краем ствола
		float x = obj_svd.objStvol_up.getPosition().x - obj_svd.objStvol_up.getWidth()/2 + 150*obj_svd.PIXEL_TO_WORLD_COEFF_W;
		// The centre sits 150 px right of objStvol_up's left edge and 200 px above its top edge.
		float y = obj_svd.objStvol_up.getPosition().y + obj_svd.objStvol_up.getHeight()/2 + 200*obj_svd.PIXEL_TO_WORLD_COEFF_H;
		
		init(x, y, w, h, 100, 50);
		
		getTouchableBounds().clear();
		
		Rotate(90);
	}
	
	/**
	 * запуск анимации пламени
	 * */
	public void Fire()
	{
		beginAnimation(true);
	}
}
