/*
 * Fills the inherited _componentsViewFactories map with a view factory per component, keyed by the
 * same COMPONENT_KEY that ComponentsSetup uses to register the component. Each factory receives
 * the components context and the activity provider. Eight factories are registered;
 * ComponentTimedBonus and ComponentUser have no entry here, so a lookup for those keys finds
 * nothing.
 */
package com.ixledor.gta.app.providers;

import com.ixledor.gta.app.AppViewFactory;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.CoinShopViewFactory;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.GameListViewFactory;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxViewFactory;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.NrgsUserCoreViewFactory;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.NrgsUserFunViewFactory;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.PromotionViewFactory;
import com.rennonex.app.mvc.components.stateviews.ComponentsViewsSetupBase;
import com.rennonex.app.mvc.components.user_bar.ComponentUserBar;
import com.rennonex.app.mvc.components.user_bar.UserBarViewFactory;

public class ComponentsViewsSetup extends ComponentsViewsSetupBase<IActivityProvider> {

	/**
	 * The puts rely on the base constructor having created the inherited map, since they run
	 * straight after super.
	 */
	public ComponentsViewsSetup(IComponentsContext context, IActivityProvider viewContext) {
		super(context, viewContext);
		
		_componentsViewFactories.put(ComponentMessageBox.COMPONENT_KEY, new MessageBoxViewFactory(context, viewContext));
		_componentsViewFactories.put(ComponentPromotion.COMPONENT_KEY, new PromotionViewFactory(context, viewContext));
		_componentsViewFactories.put(ComponentUserBar.COMPONENT_KEY, new UserBarViewFactory(context, viewContext));
		_componentsViewFactories.put(ComponentShop.COMPONENT_KEY, new CoinShopViewFactory(context, viewContext));	
		_componentsViewFactories.put(ComponentNrgsUserFun.COMPONENT_KEY, new NrgsUserFunViewFactory(context, viewContext));
		_componentsViewFactories.put(ComponentGameList.COMPONENT_KEY, new GameListViewFactory(context, viewContext));
		
		// Registering a key again would replace the earlier factory, because a map keeps one value
		// per key.
		_componentsViewFactories.put(ComponentApp.COMPONENT_KEY, new AppViewFactory(context, viewContext));
		

		_componentsViewFactories.put(ComponentNrgsUserCore.COMPONENT_KEY, new NrgsUserCoreViewFactory(context, viewContext));
		
	}

}
