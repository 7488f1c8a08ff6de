/*
 * Lazily creates a single PromotionsModel that carries the default teaser, and adds it to the root
 * model only once. createModels forces that creation, and later calls to getPromotionsModel return
 * the same instance.
 */
package com.rennonex.app.mvc.components.promotion.models;

import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

public class PromotionModelsProvider extends ComponentModelsProviderBase {
	private final Promotion _defaultTeaser;
	private PromotionsModel _promotionsModel;

	public PromotionModelsProvider(final IModelFactory ioHandler, final Promotion defaultTeaser) {
		super(ioHandler);
		_defaultTeaser = defaultTeaser;
	}

	@Override
	public void createModels() {
		getPromotionsModel();
	}

	public PromotionsModel getPromotionsModel() {
		if (_promotionsModel == null) {
			_promotionsModel = new PromotionsModel(_ioHandler, _defaultTeaser);
			_componentRootModel.addModel(_promotionsModel);
		}
		return _promotionsModel;
	}
}
