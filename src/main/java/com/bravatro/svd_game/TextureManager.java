/*
 * Loads the game's image sheets as textures and publishes named parts of them through static
 * fields, so drawing code anywhere can reach a sprite by field name. CreateTextures builds nine
 * Texture objects from asset file names and then cuts the regions out of them, so it must run
 * before any region field is read or reload is called. reload asks each texture to reload itself
 * once and records that in isLoaded, which only code outside this class can clear to allow another
 * pass. There is no instance state; every field is static and shared across the program.
 */
package com.bravatro.svd_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.gl.Texture;
import com.bravatro.gameframework.gl.TextureRegion;

public class TextureManager {
	/**
	 * Guards reload. It starts false, and reload sets it true after its pass. This class never
	 * resets it, so a second reload does nothing unless other code writes false here first.
	 * CreateTextures leaves it unchanged.
	 */
	public static boolean isLoaded = false;

	/**
	 * These are the source sheets for the region fields below. They are package-private, so code
	 * in this package can reach the Texture objects directly, and each is null until
	 * CreateTextures assigns it.
	 */
	static Texture font;
	static Texture game_background;
	static Texture menu_background;
	static Texture svd_tex_map1;
	static Texture svd_tex_map2;
	static Texture svd_tex_map3;
	static Texture menu_tex_map;
	static Texture results_tex_map;
	static Texture info_tex_map;

	/**
	 * Each call builds fresh Texture and TextureRegion objects and overwrites the static fields.
	 * Any references taken before the call keep pointing at the previous objects, so callers
	 * should read the fields again after calling it.
	 */
	public static void CreateTextures(IGame game) {
		// Textures are created before any region because each region constructor below receives
		// one of these references. A region line moved above its texture's assignment would pass
		// null on the first call.
		font = new Texture(game, "font.png");
		game_background = new Texture(game, "game-background.png");
		menu_background = new Texture(game, "menu-background.png");
		svd_tex_map1 = new Texture(game, "svd-tex-map1.png");
		svd_tex_map2 = new Texture(game, "svd-tex-map2.png");
		svd_tex_map3 = new Texture(game, "svd-tex-map3.png");
		menu_tex_map = new Texture(game, "menu-tex-map.png");
		results_tex_map = new Texture(game, "results-tex-map.png");
		info_tex_map = new Texture(game, "info.png");
		
		// A region built from a texture alone passes no rectangle. The menu background and the
		// info sheet use the same one-argument form.
		tex_region_font = new TextureRegion(font);
		
		// Unlike the menu background, the game background is given explicit numbers: 0, 0, then
		// 1000 and 1000.
		tex_region_game_background = new TextureRegion(game_background, 0, 0,
				1000, 1000);

		tex_region_menu_background = new TextureRegion(menu_background);
		// From here on, each region takes a sheet plus four integers that select its part of that
		// sheet. If art moves within results-tex-map.png, the matching numbers here must change
		// with it.
		tex_region_results_no = new TextureRegion(results_tex_map, 1, 131, 128, 128);
		tex_region_results_bad = new TextureRegion(results_tex_map, 8, 274, 256 , 256);
		tex_region_results_bad_small = new TextureRegion(results_tex_map, 383, 0, 128, 128);
		tex_region_results_bronze_small = new TextureRegion(results_tex_map, 256, 0, 128, 128);
		tex_region_results_silver_small = new TextureRegion(results_tex_map, 0, 0, 128, 128);
		tex_region_results_gold_small = new TextureRegion(results_tex_map, 128, 0, 128, 128);
		tex_region_results_bronze = new TextureRegion(results_tex_map, 608, 7, 200, 374);
		tex_region_results_silver = new TextureRegion(results_tex_map, 818, 6, 200, 383);
		tex_region_results_gold = new TextureRegion(results_tex_map, 403, 8, 200, 374);
		tex_region_results_share_records = new TextureRegion(results_tex_map, 548, 425, 228, 241);
		tex_region_results_global_records_on = new TextureRegion(results_tex_map, 813, 655, 200, 200);
		tex_region_results_global_records_off = new TextureRegion(results_tex_map, 808, 430, 200, 200);
		tex_region_results_achievements_on = new TextureRegion(results_tex_map, 9, 752, 200, 200);
		tex_region_results_achievements_off = new TextureRegion(results_tex_map, 10, 536, 200, 200);
		tex_region_results_google_plus_sign_in = new TextureRegion(results_tex_map, 286, 286, 62, 61);
		tex_region_results_google_plus_sign_out = new TextureRegion(results_tex_map, 286, 361, 62, 61);
		// These six menu button regions are cut from results_tex_map, not menu_tex_map. Their art
		// therefore lives on the results sheet, and editing menu-tex-map.png will not change them.
		tex_region_menu_rpk74_btn = new TextureRegion(results_tex_map, 236, 590, 150, 150);
		tex_region_menu_makar_btn = new TextureRegion(results_tex_map, 235, 746, 150, 150);
		tex_region_menu_ak74_btn = new TextureRegion(results_tex_map, 394, 590, 150, 150);
		tex_region_menu_pkm_btn = new TextureRegion(results_tex_map, 390, 747, 150, 150);
		tex_region_menu_tt_btn = new TextureRegion(results_tex_map, 409, 448, 130, 130);
		tex_region_menu_ak3d_btn = new TextureRegion(results_tex_map, 550, 676, 256, 256);
		
		// This block is cut from menu_tex_map. Note that tex_region_menu_btn and its three
		// variants share the same last two numbers, 300 and 150, so those four buttons are drawn
		// at one size.
		tex_region_menu_background_transparent_black = new TextureRegion(menu_tex_map, 260, 573, 96, 96);
		tex_region_menu_calibration_x_axis = new TextureRegion(menu_tex_map, 717, 456, 300, 300);
		tex_region_menu_calibration_y_axis = new TextureRegion(menu_tex_map, 400, 463, 300, 300);
		tex_region_menu_exit = new TextureRegion(menu_tex_map, 1, 508, 256, 256);
		tex_region_menu_next = new TextureRegion(menu_tex_map, 319, 310, 150, 150);
		tex_region_menu_resume = new TextureRegion(menu_tex_map, 626, 307, 150, 150);
		tex_region_menu_ok = new TextureRegion(menu_tex_map, 906, 318, 100, 100);
		tex_region_menu_not_ok = new TextureRegion(menu_tex_map, 782, 318, 100, 100);
		tex_region_menu_restart = new TextureRegion(menu_tex_map, 472, 310, 150, 150);
		tex_region_menu_settings = new TextureRegion(menu_tex_map, 292, 804, 204, 204);
		tex_region_menu_records = new TextureRegion(menu_tex_map, 494, 764, 256, 256);
		tex_region_menu_info = new TextureRegion(menu_tex_map, 5, 765, 256, 256);
		tex_region_menu_btn_plus1 = new TextureRegion(menu_tex_map, 758, 763, 256, 256);
		tex_region_menu_btn = new TextureRegion(menu_tex_map, 0, 0, 300, 150);
		tex_region_menu_btn_assembling = new TextureRegion(menu_tex_map, 0, 151, 300, 150);
		tex_region_menu_btn_disassembling = new TextureRegion(menu_tex_map, 301, 1, 300, 150);
		tex_region_menu_btn_disassembling_assembling = new TextureRegion(menu_tex_map, 603, 1, 300, 150);
		tex_region_menu_help_arrow = new TextureRegion(menu_tex_map, 6, 347, 300, 75);
		tex_region_menu_help_arrow_rotate = new TextureRegion(menu_tex_map, 675, 159, 167, 135);
		tex_region_menu_help_arrow_rotate_back = new TextureRegion(menu_tex_map, 904, 11, 120, 113);
		
		
		// The info background covers the whole info.png sheet, just as the font region covers
		// font.png.
		tex_region_menu_info_bckgrnd = new TextureRegion(info_tex_map);
		// Regions for the svd parts interleave svd_tex_map1 and svd_tex_map2 line by line. When
		// editing, check the texture named on each line, not just the neighbouring lines.
		tex_region_svd_predohranitel = new TextureRegion(svd_tex_map2, 558, 1538, 232, 506);
		tex_region_svd_predohranitel_removed = new TextureRegion(svd_tex_map2, 791, 1538, 232, 506);
		tex_region_svd_flag = new TextureRegion(svd_tex_map1, 583, 1664, 34, 186);
		tex_region_svd_shechka_closed_up = new TextureRegion(svd_tex_map1, 802, 678, 85, 275);
		tex_region_svd_shechka_closed_down = new TextureRegion(svd_tex_map1, 892, 678, 85, 274);
		tex_region_svd_shechka_opened_up = new TextureRegion(svd_tex_map1, 801, 955, 85, 275);
		tex_region_svd_shechka_opened_down = new TextureRegion(svd_tex_map1, 892, 955, 85, 274);
		tex_region_svd_priklad = new TextureRegion(svd_tex_map1, 403, 887, 313, 772);
		tex_region_svd_krishka_up = new TextureRegion(svd_tex_map2, 704, 5, 158, 1522);
		tex_region_svd_krishka_down = new TextureRegion(svd_tex_map2, 542, 4, 158, 1522);
		tex_region_svd_rama_up = new TextureRegion(svd_tex_map2, 345, 0, 190, 790);
		tex_region_svd_rama_down = new TextureRegion(svd_tex_map2, 345, 794, 190, 788);
		tex_region_svd_flag_fixator_nakladki = new TextureRegion(svd_tex_map1, 584, 1856, 168, 34);
		tex_region_svd_fixator_nakladki_up = new TextureRegion(svd_tex_map1, 620, 1723, 137, 59);
		tex_region_svd_fixator_nakladki_down = new TextureRegion(svd_tex_map1, 621, 1791, 137, 60);
		// Each closed and opened pair reads the same sheet with matching last two numbers, for
		// example 171 and 718 for both up regions. Only the first pair of numbers differs, 0
		// versus 172, so both states are the same size.
		tex_region_svd_nakladka_up_closed = new TextureRegion(svd_tex_map2, 0, 0, 171, 718);
		tex_region_svd_nakladka_down_closed = new TextureRegion(svd_tex_map2, 0, 720, 170, 716);
		tex_region_svd_nakladka_up_opened = new TextureRegion(svd_tex_map2, 172, 0, 171, 718);
		tex_region_svd_nakladka_down_opened = new TextureRegion(svd_tex_map2, 172, 720, 170, 716);
		tex_region_svd_zatvornaya_rama = new TextureRegion(svd_tex_map1, 402, 1662, 96, 379);
		tex_region_svd_zatvor = new TextureRegion(svd_tex_map1, 502, 1662, 52, 335);
		tex_region_svd_stvol_celic = new TextureRegion(svd_tex_map1, 792, 1324, 102, 211);
		tex_region_svd_stvol_up = new TextureRegion(svd_tex_map1, 201, 0, 200, 1925);
		tex_region_svd_stvol_down = new TextureRegion(svd_tex_map1, 0, 0, 200, 1923);
		tex_region_svd_pruzina_zatvora_up = new TextureRegion(svd_tex_map2, 964, 2, 25, 1384);
		tex_region_svd_pruzina_zatvora_down = new TextureRegion(svd_tex_map2, 937, 2, 25, 1384);
		tex_region_svd_pruzina_zatvora_center = new TextureRegion(svd_tex_map1, 912, 1300, 106 , 744);
		tex_region_svd_magazin = new TextureRegion(svd_tex_map2, 0, 1563, 542, 484);
		tex_region_svd_usm = new TextureRegion(svd_tex_map1, 787, 11, 224, 624);
		tex_region_svd_kryuchok = new TextureRegion(svd_tex_map1, 584, 1896, 200, 28);
		tex_region_svd_zashyolka = new TextureRegion(svd_tex_map1, 621, 1664, 106, 38);
		tex_region_svd_pruzina_porshnya_up = new TextureRegion(svd_tex_map2, 996, 78, 13, 436);
		tex_region_svd_pruzina_porshnya_down = new TextureRegion(svd_tex_map2, 1010, 78, 13, 436);
		tex_region_svd_sterjen = new TextureRegion(svd_tex_map2, 914, 1, 15, 1448);
		tex_region_svd_porshen_up = new TextureRegion(svd_tex_map1, 811, 1655, 33, 232);
		tex_region_svd_porshen_down = new TextureRegion(svd_tex_map1, 857, 1655, 33, 232);
		tex_region_svd_pso1 = new TextureRegion(svd_tex_map1, 402, 1, 327, 884);
		// Bullet, shell, box and flame are the only regions taken from svd_tex_map3. Moving them
		// to another sheet would leave that texture loaded but unused by any region.
		tex_region_svd_bullet = new TextureRegion(svd_tex_map3, 360, 143, 40, 216);
		tex_region_svd_bullet_shell = new TextureRegion(svd_tex_map3, 314, 143, 40, 216);
		tex_region_svd_bullet_box = new TextureRegion(svd_tex_map3, 2, 150, 272, 287);
		tex_region_svd_flame = new TextureRegion(svd_tex_map3, 0, 0, 500, 150);
		tex_region_svd_zoom_tutorial = new TextureRegion(svd_tex_map2, 8, 1444, 150, 103);
	}

	/**
	 * Calls reload on all nine textures, at most once each time isLoaded is false. CreateTextures
	 * must have run first, since otherwise the first call reaches a null field and throws
	 * NullPointerException. It does not rebuild the regions; they keep referring to the same
	 * Texture objects, which are reloaded in place.
	 */
	public static void reload() {
		if (!isLoaded) {
			// The order matches the construction order in CreateTextures. Every texture assigned
			// there is listed here, so adding a sheet means adding it in both places.
			font.reload();
			game_background.reload();
			menu_background.reload();
			svd_tex_map1.reload();
			svd_tex_map2.reload();
			svd_tex_map3.reload();
			menu_tex_map.reload();
			results_tex_map.reload();
			info_tex_map.reload();
			// Set only after all nine reload calls return. If one throws, the flag stays false,
			// and the next call retries every texture from the start.
			isLoaded = true;
		}
	}
	/**
	 * These region fields are public, static and shared by all callers. Each holds null until
	 * CreateTextures assigns it, and each keeps the object from the most recent CreateTextures
	 * call.
	 */
	public static TextureRegion
	tex_region_font,
	tex_region_game_background,
	tex_region_menu_background,
	tex_region_results_no,
	tex_region_results_bad,
	tex_region_results_bad_small,
	tex_region_results_bronze_small,
	tex_region_results_silver_small,
	tex_region_results_gold_small,
	tex_region_results_bronze,
	tex_region_results_silver,
	tex_region_results_gold,
	tex_region_results_share_records,
	tex_region_results_global_records_on,
	tex_region_results_global_records_off,
	tex_region_results_achievements_on,
	tex_region_results_achievements_off,
	tex_region_results_google_plus_sign_in,
	tex_region_results_google_plus_sign_out,
	tex_region_results_record_table,
	tex_region_menu_ak74_btn,
	tex_region_menu_ak3d_btn,
	tex_region_menu_makar_btn,
	tex_region_menu_pkm_btn,
	tex_region_menu_rpk74_btn,
	tex_region_menu_tt_btn,
	tex_region_menu_exit,
	tex_region_menu_records,
	tex_region_menu_restart,
	tex_region_menu_resume,
	tex_region_menu_background_transparent_black,
	tex_region_menu_btn,
	tex_region_menu_info,
	tex_region_menu_settings,
	tex_region_menu_calibration_x_axis,
	tex_region_menu_calibration_y_axis,
	tex_region_menu_ok,
	tex_region_menu_not_ok,
	tex_region_menu_info_bckgrnd,
	tex_region_menu_btn_plus1,
	tex_region_menu_btn_assembling,
	tex_region_menu_btn_disassembling,
	tex_region_menu_btn_disassembling_assembling,
	tex_region_menu_next,
	
	tex_region_menu_help_arrow,
	tex_region_menu_help_arrow_rotate,
	tex_region_menu_help_arrow_rotate_back,
	tex_region_svd_predohranitel,
	tex_region_svd_predohranitel_removed,
	tex_region_svd_flag,
	tex_region_svd_shechka_closed_up,
	tex_region_svd_shechka_closed_down,
	tex_region_svd_shechka_opened_up,
	tex_region_svd_shechka_opened_down,
	tex_region_svd_priklad,
	tex_region_svd_krishka_up,
	tex_region_svd_krishka_down,
	tex_region_svd_rama_up,
	tex_region_svd_rama_down,
	tex_region_svd_flag_fixator_nakladki,
	tex_region_svd_fixator_nakladki_up,
	tex_region_svd_fixator_nakladki_down,
	tex_region_svd_nakladka_up_closed,
	tex_region_svd_nakladka_down_closed,
	tex_region_svd_nakladka_up_opened,
	tex_region_svd_nakladka_down_opened,
	tex_region_svd_zatvornaya_rama,
	tex_region_svd_zatvor,
	tex_region_svd_stvol_celic,
	tex_region_svd_stvol_up,
	tex_region_svd_stvol_down,

	tex_region_svd_pruzina_zatvora_up,
	tex_region_svd_pruzina_zatvora_down,
	tex_region_svd_pruzina_zatvora_center,

	tex_region_svd_magazin,
	tex_region_svd_usm,
	tex_region_svd_kryuchok,
	tex_region_svd_zashyolka,
	tex_region_svd_pruzina_porshnya_up,
	tex_region_svd_pruzina_porshnya_down,
	tex_region_svd_sterjen,
	tex_region_svd_porshen_up,
	tex_region_svd_porshen_down,
	tex_region_svd_pso1,
	tex_region_svd_bullet,
	tex_region_svd_bullet_shell,
	tex_region_svd_bullet_box,
	tex_region_svd_flame,
	tex_region_svd_zoom_tutorial;

}
