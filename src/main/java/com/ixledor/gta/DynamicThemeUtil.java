package com.ixledor.gta;

/**
 * @ingroup GTA
 * @brief This class is the dynamic theme util class
 */

public abstract class DynamicThemeUtil {

	/**
	 * Method which is called for preparation of dynamic themes.
	 */
	public void prepareDynamicTheme() {
	}

	/**
	 * Method which is called for cleanup of dynamic themes.
	 */
	public void cleanupDynamicTheme() {
	}

	/**
	 * Suffix supplied by each theme variant; the two hooks above do nothing unless overridden.
	 */
	public abstract String getPostfix();
}
