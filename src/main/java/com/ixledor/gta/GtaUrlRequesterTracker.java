/*
 * Reports failed URL requests to a tracker handler and suppresses repeats of the same domain, path
 * and description for 15 seconds. Subclasses supply the current connection speed, which decides
 * which events are sent. When the speed's ordinal is not above STANDARD, a network exception with
 * the last path segments and the description is sent. At any speed except NONE, a network error
 * with the shortened domain, the path tail and the speed name is sent.
 */
package com.ixledor.gta;

import com.rennonex.app.core.network.UrlRequesterTracker;
import com.rennonex.app.network.ConnectionSpeed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class GtaUrlRequesterTracker extends UrlRequesterTracker {

	private final static int MAX_DESCRIPTION_LENGTH = 100;
	private final static int MAX_FIELD_LENGTH = 36;
	private final static int REMOVAL_DELAY_MILLIS = 15 * 1000;
	
	private TrackerHandler _urlTrackerHandler;
	
	private final ConcurrentLinkedQueue<Long> _errorHashCodes = new ConcurrentLinkedQueue<Long>();
	private final Timer _scheduler = new Timer();
	
	public GtaUrlRequesterTracker(TrackerHandler urlTrackedHandler) {
		_urlTrackerHandler = urlTrackedHandler;
	}
	
	protected abstract ConnectionSpeed getConnectionSpeed();
	
	@Override
	public void trackError(String domain, String path, String description) {
		if (_urlTrackerHandler == null
			|| domain == null || path == null || description == null)  {
			return;
		}
		
		// Combines the three string hashes as ((domain*31)+path)*31+description in long
		// arithmetic; errors with an equal combined hash count as the same error.
		final long combinedHashCode = ((long) domain.hashCode() * 31L + path.hashCode()) * 31L + description.hashCode();
		if (_errorHashCodes.contains(combinedHashCode)) {
			return;
		}
		// Add the current error combination so that the same error is prevented to be tracked in a short time range.
		_errorHashCodes.add(combinedHashCode);
		// A Timer thread removes the entry after REMOVAL_DELAY_MILLIS, after which the same error
		// can be tracked again.
		_scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				_errorHashCodes.remove(combinedHashCode);
			}
		}, REMOVAL_DELAY_MILLIS);
		
		String action = trimValue(domain, MAX_FIELD_LENGTH, "https://", "http://");
		String label = formatPath(path);
		
		ConnectionSpeed speed = getConnectionSpeed();
		if (speed.ordinal() <= ConnectionSpeed.STANDARD.ordinal()) {		
			String[] parts = path.split("/");
			// Example: path api/v1/user with description timeout gives v1/user, timeout. A path of
			// / splits into no parts and gives , timeout, as does an empty path.
			String exceptionMessage = String.format("%s, %s", parts.length == 0 ? "" : (parts.length > 1 ? parts[parts.length-2] + "/" : "") + parts[parts.length-1], description);
			exceptionMessage = trimValue(exceptionMessage, MAX_DESCRIPTION_LENGTH);
			_urlTrackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getNetworkException(exceptionMessage));
		}
		
		if (!speed.equals(ConnectionSpeed.NONE)) {
			_urlTrackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getNetworkError(action, label, speed.toString()));
		}
	}
	
	private String trimValue(String value, int maxLength, String... replacements) {
		for (int i = 0; i < replacements.length; i++) {
			String s = replacements[i];
			value = value.replace(s, "");
		}

		if (value.length() > maxLength) {
			value = value.substring(0, maxLength);
		}
		
		return value;
	}
	
	/**
	 * Keeps the last 36 characters, so the end of a long path survives rather than its start.
	 */
	private String formatPath(String path) {
		if (path.length() > MAX_FIELD_LENGTH) {
			path = path.substring(path.length() - MAX_FIELD_LENGTH);
		}
		
		return path;
	}
	
}
