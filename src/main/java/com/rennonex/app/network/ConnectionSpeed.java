package com.rennonex.app.network;

/**
 * Enumeration used to describe different types of network connections and their relative speed.
 * Used by {@link NetworkHelper}.
 */
public enum ConnectionSpeed
{
	/**
	 * A connection that is suitable for any type of media (and should not be a limiting factor).
	 */
	EXCELLENT,

	/**
	 * A connection suitable for multimedia - but less quality may be violating fluid streaming.
	 */
	GOOD,

	/**
	 * A standard connection that is best used without a video component
	 */
	STANDARD,

	/**
	 * A slow connection (e.g. restricted speed data transfers)
	 */
	BAD,

	/**
	 * Indicates that no network connection could be established
	 */
	NONE,

	/**
	 * Network connection speed/quality is unknown (as the API does not report on this accurately).
	 */
	UNKNOWN
}
