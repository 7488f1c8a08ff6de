package com.rennonex.app.mvc.components.interfaces.timed_bonus.models;

import com.rennonex.app.mvc.components.timed_bonus.models.TimedBonusModel;

/**
 * public interface of a timed bonus models provider
 */
public interface ITimedBonusModelsProvider
{
	// methods ========================================================================================================

	/**
	 * returns the timed bonus model instance
	 * @return model
	 */
	TimedBonusModel getTimedBonusModel();
}
