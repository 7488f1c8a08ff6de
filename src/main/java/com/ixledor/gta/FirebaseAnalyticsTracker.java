package com.ixledor.gta;

import com.rennonex.app.core.debug.logger.Logger;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ingroup GTA
 * @brief This class is the firebase analytics tracker class
 */
public abstract class FirebaseAnalyticsTracker implements ITracker {

	String _universalAnalyticsID;
	ConcurrentHashMap<String, String> _userProperties;
	HashMap<String, String> _deviceProperties;

	/**
	 * Final, so every subclass keeps the same order: check the action, add dimensions, default
	 * nonInteraction, then log.
	 */
	@Override
	public final void track(TrackingEvent event, String screenName) {	
		// Events without an action are dropped and never reach logEvent.
		if (event.getAction() == null) {
			Logger.log("No tracking without action!");
			return;
		}

		Logger.log(getClass().getSimpleName() + " - Tracking Event: " + event.getEventName());
		// Add custom dimensions to the event. Action is required.
		if (event.getCategory() != null) {
			// Dimensions are added to the passed event itself, so tracking changes the caller's
			// object.
			event.addCustomDimension("event_category", event.getCategory());
		}

		if (event.getAction() != null) {
			event.addCustomDimension("event_action", event.getAction());
		}

		if (event.getLabel() != null) {
			event.addCustomDimension("event_label", event.getLabel());
		}

		if (event.getValue() != null) {
			event.addCustomDimension("event_value", event.getValue());
		}
		// Update the custom dimensions so that they are included with the event
		updateCustomDimensions(event);

		logEvent(event.getEventName(), event.getCustomDimensions());
	}

	/**
	 * Method to check the availability of a non-interaction dimension and adding one if unavailable
	 * 
	 * @param event
	 *            to be used for the eventual event
	 */
	private void updateCustomDimensions(TrackingEvent event) {
		// an existing nonInteraction value takes precedence
		if (!event.hasCustomDimension("nonInteraction")) {
			// Adds the string "false" only when the key is absent; a value set by the caller is
			// kept.
			event.addCustomDimension("nonInteraction", String.valueOf(false));
		}
	}

	/**
	 * Method to trigger logging of a event.
	 * 
	 * @param eventName
	 *            name of the event to be logged
	 * @param customDimensions
	 *            used for the eventual event
	 */
	protected abstract void logEvent(String eventName, HashMap<String, Object> customDimensions);

}
