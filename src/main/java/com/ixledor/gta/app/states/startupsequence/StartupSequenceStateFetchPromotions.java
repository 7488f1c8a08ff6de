/*
 * Startup step that loads shop promotions and related data, then moves on to asking for user
 * consent. The constructor resolves the user core, shop and app components once from the component
 * factory. On entry it starts a chain of three stages and advances only when the whole chain is
 * fulfilled.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.async.Promise;

public class StartupSequenceStateFetchPromotions extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one.
     */
    public static final int NEXT_STATE = StartupSequenceStates.ASK_FOR_USER_CONSENT;

    private final ComponentNrgsUserCore _componentNrgsUserCore;
    private final ComponentShop _componentShop;
    private final AppModel _appModel;

    public StartupSequenceStateFetchPromotions(StartupSequence sequence, AppContext context)
    {
        super(sequence, NEXT_STATE, context);

        IComponentFactory componentFactory = context.getComponentFactory();

        // These casts assume the factory returns the matching component type for each key.
        _componentNrgsUserCore = (ComponentNrgsUserCore) componentFactory.getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
        _componentShop = (ComponentShop) componentFactory.getComponent(ComponentShop.COMPONENT_KEY);
        _appModel = ((ComponentApp)componentFactory.getComponent(ComponentApp.COMPONENT_KEY)).getModels().getAppModel();
    }

    @Override
    public void onEnter(int fromState, Object data)
    {
        super.onEnter(fromState, data);

        getStartupSequence().updateProgress(getString("loc_fetching_shop_promotions"));

        // The promotions chain, the races update and the challenges update are submitted together
        // as the first stage.
        Promise.submit(// Fetching the promotions
                       StartupUseCases.getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(getContext(), _componentNrgsUserCore.getUserModel(), _componentShop.getModels().getShopModel()),
                       getContext().getRacesManager().getUpdateRacesTask(),
                       getContext().getChallengesManager().getUpdateChallengesTask()
               )
               .then( _componentShop.getFetchStoreItemPricesTask().retries(1))
               .then( StartupUseCases.getAttCall(getContext().getTrackingConsentService(), getContext().getTracker(), _appModel))
               .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        callSuccessful();
                    }
                })
               .start();

    }
}
