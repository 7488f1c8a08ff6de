package com.rennonex.app.mvc.components.user_bar;

import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.IPushService;
import com.ixledor.gta.TrackerHandler;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.controller.IViewController;
import com.rennonex.app.mvc.states.State;

public class ComponentUserBar extends Component<IComponentsContext>
{
	//////////////////////////
	// Tags and Texts
	//////////////////////////

	public static class Views
	{
		/**
		 * Assigned from Tag.getNext() when the class initialises, so compare against this constant
		 * rather than a stored number.
		 */
		public static final int USER_BAR_VIEW = Tag.getNext();
	}

	public static final int COMPONENT_KEY = Tag.getNext();

	//////////////////////////
	// Members
	//////////////////////////

	private ComponentShop _coinShopComponent;
	private ComponentGameList _gameListComponent;
	private FunMoneyHelper _funMoneyHelper;
	private IPushService _pushService;
	private TrackerHandler _trackerHandler;

	private UserModel _userModel;

	//////////////////////////
	// Controllers
	//////////////////////////

	/**
	 * Returns user bar controller instance.
	 * @param state Reference to parent state
	 * @param controllerTag Controller tag
	 * @return User bar controller
	 */
	public IViewController getUserBarController(final State state, final int controllerTag)
	{
		// Call setComponentDependencies and setComponentModelDependencies first. A null coin shop
		// component throws here, and the other references are passed on as they are. The tracker
		// handler is not handed to the controller.
		return new ControllerUserBar(state, controllerTag, this, _gameListComponent, _coinShopComponent.getModels().getShopModel(), _userModel, _funMoneyHelper, _pushService);
	}

	//////////////////////////
	// Implementation
	//////////////////////////

	public ComponentUserBar(final IComponentsContext context)
	{
		super(context);
	}

	@Override
	public int getComponentKey()
	{
		return COMPONENT_KEY;
	}

	/**
	 * This component builds no models provider. The user model arrives through
	 * setComponentModelDependencies instead.
	 */
	@Override
	public void createModelsProvider()
	{
	}

	/**
	 * Returns null for every key, so this component creates no state of its own.
	 */
	@Override
	public State createStateInstance(final int key, final IComponentsContext context)
	{
		return null;
	}

	//////////////////
	// Dependencies
	//////////////////

	/**
	 * Injects other controller components.
	 * @param coinShopComponent Coin shop component reference
	 * @param gameListComponent Game list component reference
	 * @param pushService Push service reference
	 */
	public void setComponentDependencies(final ComponentShop coinShopComponent, final ComponentGameList gameListComponent, final FunMoneyHelper funMoneyHelper, final TrackerHandler trackerHandler, final IPushService pushService)
	{
		// References are only stored, not checked. Call this before getUserBarController.
		_coinShopComponent = coinShopComponent;
		_gameListComponent = gameListComponent;
		_funMoneyHelper = funMoneyHelper;
		_trackerHandler = trackerHandler;
		_pushService = pushService;
	}

	/**
	 * Returns the user model.
	 * @return User model
	 */
	public UserModel getUserModel()
	{
		return _userModel;
	}

	/**
	 * Injects the user model.
	 * @param userModel Component user model reference
	 */
	public void setComponentModelDependencies(final UserModel userModel)
	{
		_userModel = userModel;
	}

	/**
	 * Returns the coin shop component reference.
	 * @return Coin shop component
	 */
	public ComponentShop getCoinShopComponent()
	{
		return _coinShopComponent;
	}

	public TrackerHandler getTracker()
	{
		return _trackerHandler;
	}
}
