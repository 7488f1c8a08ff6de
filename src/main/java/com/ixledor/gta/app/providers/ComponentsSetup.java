/*
 * Builds the app's ten components on one AppContext and registers each in _components under its
 * COMPONENT_KEY. It then wires them in separate phases. The first passes sibling components and
 * app services, the second passes shared models, and the third passes network clients with their
 * response handlers. initComponents must run before the other phases because they dereference the
 * fields it assigns. Several components hold references to each other, such as ComponentApp with
 * ComponentShop, and ComponentNrgsUserCore with ComponentApp. These links only work because every
 * component exists before any wiring starts. createModels asks each component that provides models
 * to build them.
 */
package com.ixledor.gta.app.providers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.ComponentsSetupBase;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.coin_shop.IPurchaseApiGetter;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user.models.UserModelsProvider;
import com.rennonex.app.mvc.components.user_bar.ComponentUserBar;
import com.rennonex.app.purchase_common.IPurchaseHandlerApi;
import com.rennonex.app.purchase_common.IPurchaseVerifier;
import com.rennonex.network.nrgs.types.PaymentIdentifier;

import java.util.HashMap;

public class ComponentsSetup extends ComponentsSetupBase<AppContext> {

	/**
	 * Typed fields let the wiring phases pass concrete component types without casting entries
	 * taken from the map.
	 */
	private ComponentMessageBox _componentMessageBox;
	private ComponentPromotion _componentPromotion;
	private ComponentTimedBonus _componentTimedBonus;
	private ComponentUserBar _componentUserBar;
	private ComponentShop _componentShop;
	private ComponentNrgsUserFun _componentNrgsUserFun;
	private ComponentGameList _componentGameList;
	private ComponentNrgsUserCore _componentNrgsUserCore;
	private ComponentUser _componentUser;
	private ComponentApp _componentApp;

	public ComponentsSetup(AppContext context, HashMap<Integer, IComponentViewFactory> componentsViewFactories) {
		super(context, componentsViewFactories);
	}
	
	@Override
	protected void initComponents() {
		final AppContext appContext = getContext();

		_componentMessageBox = new ComponentMessageBox(appContext);
		_componentPromotion = new ComponentPromotion(appContext);
		_componentTimedBonus = new ComponentTimedBonus(appContext);
		_componentUserBar = new ComponentUserBar(appContext);
		_componentShop = new ComponentShop(appContext);
		_componentNrgsUserFun = new ComponentNrgsUserFun(appContext);
		_componentGameList = new ComponentGameList(appContext);
		_componentNrgsUserCore = new ComponentNrgsUserCore(appContext);
		_componentUser = new ComponentUser(appContext);
		_componentApp = new ComponentApp(appContext);
		
		// Replaces any earlier map; if two classes shared a COMPONENT_KEY, the later put would
		// overwrite the earlier entry.
		_components = new HashMap<>();
		_components.put(ComponentMessageBox.COMPONENT_KEY, _componentMessageBox);
		_components.put(ComponentPromotion.COMPONENT_KEY, _componentPromotion);
		_components.put(ComponentTimedBonus.COMPONENT_KEY, _componentTimedBonus);
		_components.put(ComponentUserBar.COMPONENT_KEY, _componentUserBar);
		_components.put(ComponentShop.COMPONENT_KEY, _componentShop);
		_components.put(ComponentNrgsUserFun.COMPONENT_KEY, _componentNrgsUserFun);
		_components.put(ComponentGameList.COMPONENT_KEY, _componentGameList);
		_components.put(ComponentNrgsUserCore.COMPONENT_KEY, _componentNrgsUserCore);
		_components.put(ComponentUser.COMPONENT_KEY, _componentUser);
		_components.put(ComponentApp.COMPONENT_KEY, _componentApp);
	}

	@Override
	protected void setComponentDependencies() {
		final AppContext appContext = getContext();

		// Each method of the anonymous IPurchaseApiGetter calls appContext when it is invoked, so
		// the payment identifier, verifier and purchase API are looked up at use time rather than
		// captured now.
		_componentApp.setComponentDependencies(_componentGameList, _componentUserBar, _componentNrgsUserCore, 
				                               _componentNrgsUserFun, _componentPromotion, _componentTimedBonus, _componentShop,
				                               appContext.getSupport(), appContext.getFacebookLikeHelper(), appContext.getPushService(),
				                               appContext.getInfoProvider(), new IPurchaseApiGetter() {
				                            	   						@Override
				                            	   						public PaymentIdentifier getPaymentIdentifier() {
				                            	   							return appContext.getNrgsPaymentIdentifier();
				                            	   						}
		
				                            	   						@Override
				                            	   						public IPurchaseVerifier getPurchaseVerifier() {
				                            	   							return appContext.getPurchaseVerifier();
				                            	   						}
		
				                            	   						@Override
				                            	   						public IPurchaseHandlerApi getPurchaseApi() {
				                            	   							return appContext.getPurchaseHandlerApi();
				                            	   						}
				                                   }, appContext.getTracker(), appContext.getUserDataHelper());		

		_componentGameList.setComponentDependencies(appContext.getGameDownloadHandler(), appContext.getGameLaunchDependencies(), appContext.getTracker(), appContext.getFunMoneyHelper());
		
		// The shop gets its own getter with the same call-time lookups, plus ComponentApp and
		// ComponentNrgsUserCore, which were wired to the shop or app above.
		_componentShop.setComponentDependencies(new IPurchaseApiGetter() {
														@Override
														public PaymentIdentifier getPaymentIdentifier() {
															return appContext.getNrgsPaymentIdentifier();
														}

														@Override
														public IPurchaseVerifier getPurchaseVerifier() {
															return appContext.getPurchaseVerifier();
														}

														@Override
														public IPurchaseHandlerApi getPurchaseApi() {
															return appContext.getPurchaseHandlerApi();
														}
										 			}, 
												appContext.getFunMoneyHelper(), _componentApp, _componentNrgsUserCore, appContext.getTracker());
		
		_componentUserBar.setComponentDependencies(_componentShop, _componentGameList, appContext.getFunMoneyHelper(), appContext.getTracker(), appContext.getPushService());
		
		// ComponentNrgsUserCore and ComponentApp reference each other, and both were constructed
		// in initComponents before this call.
		_componentNrgsUserCore.setComponentDependencies(_componentNrgsUserFun, appContext.getTracker(), appContext.getSupport(), _componentGameList, _componentApp);
		_componentNrgsUserFun.setComponentDependencies(appContext.getFunMoneyHelper(), appContext.getTracker());
		_componentTimedBonus.setComponentDependencies(appContext.getLocalNotificationService(), appContext.getTracker());
		
		_componentPromotion.setComponentDependencies(appContext.getTracker(), _componentApp, _componentShop, _componentGameList, appContext.getImageCache());
	}

	@Override
	protected void setComponentModelsDependencies() {
		final AppContext appContext = getContext();

		// The same UserModel instance goes to several components, so they all observe one user
		// state.
		UserModelsProvider userModelsProvider = _componentUser.getModels();
		UserModel userModel = userModelsProvider.getUserModel();
		ClaimableBonusModel claimableBonusModel = userModelsProvider.getClaimableBonusModel();
		// Reaches ComponentNrgsUserFun through the component factory and casts it; the cast throws
		// ClassCastException if that key resolves to another type.
		DailyBonusModel dailyBonusModel = ((ComponentNrgsUserFun)appContext.getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY)).getModels().getDailyBonusModel();
		
		_componentNrgsUserCore.setComponentModelDependencies(userModel);

		_componentNrgsUserFun.setComponentModelDependencies(userModel, appContext.getAppConfigModel(), claimableBonusModel, dailyBonusModel);
		_componentGameList.setComponentModelDependencies(userModel);

		// The getters hand over whatever each models provider holds at call time, so the values
		// passed depend on whether those models were already built.
		_componentApp.setComponentModelDependencies(userModel, _componentTimedBonus.getModels().getTimedBonusModel(), _componentNrgsUserFun.getModels().getDailyBonusModel(), claimableBonusModel);

		_componentUserBar.setComponentModelDependencies(userModel);
		_componentTimedBonus.setComponentModelDependencies(userModel);
	}

	/**
	 * Iterates the registered components in HashMap order, which is unspecified, and skips any
	 * that are not IComponentModelsProvider. The cast requires each provider's models to extend
	 * ComponentModelsProviderBase.
	 */
	public void createModels() {
		for(Component<?> component : getComponents().values()){
			if(component instanceof IComponentModelsProvider){
				((ComponentModelsProviderBase)((IComponentModelsProvider<?>)component).getModels()).createModels();
			}
		}		
	}

	@Override
	protected void setComponentNetworkDependencies() {
		final AppContext appContext = getContext();

		// The Nrgs client serves user core, user fun, timed bonus and shop; game list uses the
		// mobile core client and promotion uses the CRM client. Message box, user bar, user and
		// app receive no network dependencies in this phase.
		_componentNrgsUserCore.setComponentNetworkDependencies(appContext.getNrgs(), appContext.getNrgsResponseResultHandler());
		_componentNrgsUserFun.setComponentNetworkDependencies(appContext.getNrgs(), appContext.getNrgsResponseResultHandler());
		_componentGameList.setComponentNetworkDependencies(appContext.getMobileCore(), appContext.getMobileCoreResponseResultHandler());
		_componentTimedBonus.setComponentNetworkDependencies(appContext.getNrgs(), appContext.getNrgsResponseResultHandler());
		_componentPromotion.setComponentNetworkDependencies(appContext.getCrm(), appContext.getCrmResponseResultHandler());
		_componentShop.setComponentNetworkDependencies(appContext.getNrgs(), appContext.getNrgsResponseResultHandler());
	}
}
