/*
 * Creates the component's two models lazily, building each on first request and adding it to the
 * component root model only then. createModels calls both getters so the models exist up front;
 * later calls return the same instances, both built with the provider's _ioHandler.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.models;

import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

public class NrgsUserFunModelsProvider extends ComponentModelsProviderBase
{
	private NrgsUserFunModel _nrgsUserFunModel;
	private DailyBonusModel _dailyBonusModel;
	
	public NrgsUserFunModelsProvider(IModelFactory factory)
	{
		super(factory);
	}
	
	@Override
	public void createModels()
	{
		getDailyBonusModel();
		getNrgsUserFunModel();
	}

	public NrgsUserFunModel getNrgsUserFunModel()
	{
		if (_nrgsUserFunModel == null)
		{
			_nrgsUserFunModel = new NrgsUserFunModel(_ioHandler);
			_componentRootModel.addModel(_nrgsUserFunModel);
		}
		return _nrgsUserFunModel;
	}

	public DailyBonusModel getDailyBonusModel()
	{
		if (_dailyBonusModel == null)
		{
			_dailyBonusModel = new DailyBonusModel(_ioHandler);
			_componentRootModel.addModel(_dailyBonusModel);
		}
		return _dailyBonusModel;
	}
}
