/*
 * Creates the coin shop's three models with the shared IO handler and adds each one to the
 * component root model. The shop model is created lazily, only once, so it can be fetched before
 * createModels runs. The bonus and stamp card getters return null until createModels has run.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import com.rennonex.app.mvc.components.interfaces.coin_shop.models.IShopModelsProvider;
import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

public class ShopModelsProvider extends ComponentModelsProviderBase implements IShopModelsProvider {
	
	public ShopModelsProvider(IModelFactory modelFactory) {
		super(modelFactory);
	}
	
	@Override
	public void createModels() {
		// the shop model is created lazily within getShopModel()
		getShopModel();
		// Unlike the shop model, these two are built anew on each call to createModels and added
		// to the root model again.
		_shopBonusModel = new ShopBonusModel(this._ioHandler);
		this._componentRootModel.addModel(_shopBonusModel);
		_stampCardModel = new StampCardModel(this._ioHandler);
		this._componentRootModel.addModel(_stampCardModel);
	}
	
	@Override
	public ShopModel getShopModel() {
		if (_ShopModel == null) {
			_ShopModel = new ShopModel(this._ioHandler);
			this._componentRootModel.addModel(_ShopModel);
		}
		return _ShopModel;
	}
	
	@Override
	public ShopBonusModel getShopBonusModel() {
		return _shopBonusModel;
	}
	
	@Override
	public StampCardModel getStampCardModel() {
		return _stampCardModel;
	}
	
	private ShopModel _ShopModel;
	private ShopBonusModel _shopBonusModel;
	private StampCardModel _stampCardModel;
}
