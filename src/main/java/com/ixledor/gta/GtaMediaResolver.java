/*
 * Maps sound ids declared by animations, states and controllers to raw audio resources. loadSound
 * loads the matching resource into the given SoundPool and returns its sound id, or -1 for an id
 * it does not know. getStreamResource returns the raw resource for streamed music, which is only
 * the lobby background, or -1. The context is held through a WeakReference, so the resolver does
 * not keep it alive.
 */
package com.ixledor.gta;

import android.content.Context;
import android.media.SoundPool;

import com.ixledor.gta.app.animations.BigWinAnimation;
import com.ixledor.gta.app.animations.TimeBonusCollectAnimation;
import com.ixledor.gta.app.animations.WheelOfFortuneAnimation;
import com.ixledor.gta.app.states.StateBoosterActivated;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.app.states.StateRacesScore;
import com.ixledor.gta.app.states.StateVIPAdvantages;
import com.ixledor.gta.app.states.StateVIPLevelDown;
import com.ixledor.gta.app.states.StateVIPLevelUp;
import com.ixledor.gta.app.views.ViewBuilderSmallPopupBase;
import com.ixledor.gta.audio.DefaultSounds;
import com.rennonex.app.mvc.audio.IMediaResolver;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerShopBonus;
import com.rennonex.app.mvc.components.coin_shop.states.StatePurchaseSuccess;
import com.rennonex.app.mvc.components.coin_shop.states.StateStampCollected;
import com.rennonex.app.mvc.components.coin_shop.states.StateTimedCoinShop;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerGame;
import com.rennonex.app.mvc.components.promotion.states.StatePopupPromotions;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;

import java.lang.ref.WeakReference;

public class GtaMediaResolver implements IMediaResolver {
	/**
	 * loadSound passes get() to SoundPool.load on every call, so the context must still be alive
	 * when sounds are loaded.
	 */
	private final WeakReference<Context> _context;

	public GtaMediaResolver(Context context) {
		_context = new WeakReference<>(context);
	}

	/**
	 * Ids are compared in order and the first match wins, so if two constants shared a value, only
	 * the earlier resource would load. Each load uses priority 1. Example:
	 * BigWinAnimation.Sounds.MEGA_WIN returns the SoundPool id for R.raw.mega_win.
	 */
	public int loadSound(SoundPool soundPool, int id)	{
		if (id == WheelOfFortuneAnimation.Sounds.CLICK) return soundPool.load(_context.get(), R.raw.wof_click, 1);
		else if (id == WheelOfFortuneAnimation.Sounds.COLLECT) return soundPool.load(_context.get(), R.raw.wof_collect, 1);
		else if (id == WheelOfFortuneAnimation.Sounds.DOWN) return soundPool.load(_context.get(), R.raw.wof_down, 1);
		else if (id == WheelOfFortuneAnimation.Sounds.SPINNING) return soundPool.load(_context.get(), R.raw.wof_music, 1);
		else if (id == WheelOfFortuneAnimation.Sounds.UP) return soundPool.load(_context.get(), R.raw.wof_up, 1);
		else if (id == DefaultSounds.BUTTON_CLICK) return soundPool.load(_context.get(), R.raw.button_click, 1);
		else if (id == BigWinAnimation.Sounds.BIG_WIN) return soundPool.load(_context.get(), R.raw.big_win, 1);
		else if (id == BigWinAnimation.Sounds.MEGA_WIN) return soundPool.load(_context.get(), R.raw.mega_win, 1);

		else if (id == StateBoosterActivated.Sounds.BOOSTING) return soundPool.load(_context.get(), R.raw.booster_popup, 1);

		else if (id == StatePopupPromotions.Sounds.PROMO_VOICE) return soundPool.load(_context.get(), R.raw.promo_popup_voice, 1);
		else if (id == StatePopupPromotions.Sounds.PROMO_A) return soundPool.load(_context.get(), R.raw.promo_popup_a, 1);
		else if (id == StatePopupPromotions.Sounds.PROMO_B) return soundPool.load(_context.get(), R.raw.promo_popup_b, 1);

		else if (id == StateGenericBonus.Sounds.BONUS_POPUP[0]) return soundPool.load(_context.get(), R.raw.bonus_popup_01, 1);
		else if (id == StateGenericBonus.Sounds.BONUS_POPUP[1]) return soundPool.load(_context.get(), R.raw.bonus_popup_02, 1);
		else if (id == StateGenericBonus.Sounds.BONUS_POPUP[2]) return soundPool.load(_context.get(), R.raw.bonus_popup_03, 1);

		else if (id == StatePurchaseSuccess.Sounds.PURCHASE_SUCCESS) return soundPool.load(_context.get(), R.raw.purchase_success, 1);
		else if (id == StateStampCollected.Sounds.STAMP_COLLECTED) return soundPool.load(_context.get(), R.raw.stamp_collected, 1);
		else if (id == ListItemControllerGame.Sounds.DOWNLOADING) return soundPool.load(_context.get(), R.raw.game_download, 1);
		else if (id == TimeBonusCollectAnimation.Sounds.TIMEBONUS_COLLECT) return soundPool.load(_context.get(), R.raw.timebonus_collect, 1);
		else if (id == ControllerShopBonus.Sounds.SHOP_BONUS_COLLECT) return soundPool.load(_context.get(), R.raw.shop_bonus_collect, 1);
		else if (id == StateRacesScore.Sounds.CHEERS) return soundPool.load(_context.get(), R.raw.races_bonus_voices, 1);
		else if (id == ViewBuilderSmallPopupBase.Sounds.NOTIFICATION) return soundPool.load(_context.get(), R.raw.notification, 1);
		else if (id == StateVIPAdvantages.Sounds.VIP_ADVANTAGES) return soundPool.load(_context.get(), R.raw.vip_benefits, 1);
		else if (id == StateVIPLevelUp.Sounds.VIP_UPGRADE) return soundPool.load(_context.get(), R.raw.vip_upgrade, 1);
		else if (id == StateVIPLevelDown.Sounds.VIP_DOWNGRADE) return soundPool.load(_context.get(), R.raw.vip_downgrade, 1);
		else if (id == ControllerUserBar.Sounds.TIMER_10_7) return soundPool.load(_context.get(), R.raw.timer_sec10_7, 1);
		else if (id == ControllerUserBar.Sounds.TIMER_6_4) return soundPool.load(_context.get(), R.raw.timer_sec6_4, 1);
		else if (id == ControllerUserBar.Sounds.TIMER_3_1) return soundPool.load(_context.get(), R.raw.timer_sec3_1, 1);
		else if (id == StateTimedCoinShop.Sounds.TIMED_SHOP) return soundPool.load(_context.get(), R.raw.shop_promo, 1);
		
		// Unknown ids load nothing and return -1.
		return -1;
	}

	/**
	 * Only StateLobby.Streams.BACKGROUND has a stream; the resource id itself is returned and
	 * nothing is loaded.
	 */
	public int getStreamResource(int id) {
		if (id == StateLobby.Streams.BACKGROUND) {
			return R.raw.music_lobby;
		}
		else {
			return -1;
		}
	}
}
