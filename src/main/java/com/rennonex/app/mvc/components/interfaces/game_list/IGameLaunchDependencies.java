package com.rennonex.app.mvc.components.interfaces.game_list;

import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.async.Task;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Data dependencies needed for launching a game
 */
public interface IGameLaunchDependencies {


	/**
	 * Launch options for one game, taken from the index URL call. The fields are public and set
	 * directly; the methods below read them.
	 */
	public class GameLaunchExtraParameter {
		/**platform; the value is "html" for a HTML5 game*/
		public String clientTech;
		/** desktop, mobile, tablet */
		public String clientDeviceType;
		/** 1, 1.5, 2: splash screen can consider resolution for choosing the version/resolution */
		public String version;
		/** if 1 game supports sending external events via JavaScript interface */
		public String externalMessageAPI;

		public List<URLAction> urlActions;

		public UserBarVisibility userBarMode;

		public String fixedLanguage;

		public String skin;

		public boolean hasToRespectSafeArea() {
			return respectSafeArea;
		}

		public String getSplashScreenPath() {
			return splashScreenPath;
		}

		public SplashVersion getSplashScreenVersion() {
			return splashScreenVersion;
		}

		public boolean isDirectStart() {
			return directStart;
		}

		public boolean hasXP() {
			return hasXP;
		}

		public boolean usesExternalMessageAPI() {
			// Only the exact string "1" turns the external message API on; null or any other value
			// means off.
			return externalMessageAPI != null && externalMessageAPI.equals("1");
		}

		/**
		 * Returns the action of the first entry whose pattern occurs in url, or None if nothing
		 * matches. urlActions must be set before calling.
		 */
		public URLAction.Action getActionForURL(String url) {
			for (URLAction action : urlActions) {
				if (action.isURL(url)) {
					return action.action;
				}
			}

			return URLAction.Action.None;
		}

		/**
		 * urlActions must be set; an empty list gives false.
		 */
		public boolean containsURLActions() {
			return !urlActions.isEmpty();
		}

		/** relative to game assets path */
		public String splashScreenPath;

		/** direct game start*/
		public boolean directStart;

		/** true if we should use the systems safe-area to avoid UI elements getting clipped*/
		public boolean respectSafeArea;

		/** Language used with directURL */
		public String directURLExchange_Language;

		public String language;

		public SplashVersion splashScreenVersion;

		public boolean hasXP;
	}

	enum SplashVersion {
		v1,
		v2;
		/**
		 * Matches the constant name ignoring case, so "V2" gives v2; null or unknown text gives
		 * null.
		 */
		public static SplashVersion fromString(String value) {
			if (value != null) {
				for (SplashVersion b : SplashVersion.values()) {
					if (value.equalsIgnoreCase(b.toString())) {
						return b;
					}
				}
			}
			return null;
		}
	}

	enum UserBarVisibility {
		Full("full"),
		SettingsCloseBuy("settingsclosebuy"),
		SettingsClose("settingsclose"),
		Hidden("hidden");

		private final String _name;

		UserBarVisibility(String name) {
			_name = name;
		}

		@Override
		public String toString() {
			return _name;
		}

		/**
		 * Matches the lowercase wire names ignoring case, not the constant names: "SettingsClose"
		 * gives SettingsClose, "Settings_Close" gives null.
		 */
		public static UserBarVisibility fromString(String value) {
			if (value != null) {
				for (UserBarVisibility b : UserBarVisibility.values()) {
					if (value.equalsIgnoreCase(b.toString())) {
						return b;
					}
				}
			}
			return null;
		}
	}

	public class URLAction {
		public enum Action {
			None("none"),
			CloseGame("closegame"),
			Ignore("ignore");

			private final String _name;

			private Action(String name) {
				_name = name;
			}

			@Override
			public String toString() {
				return _name;
			}

			public static Action fromString(String value) {
				if (value != null) {
					for (Action b : Action.values()) {
						if (value.equalsIgnoreCase(b.toString())) {
							return b;
						}
					}
				}
				return null;
			}
		}

		/**
		 * Unlike fromString, this never returns null: null or unknown text falls back to None.
		 */
		public static Action actionFromString(String value) {
			Action action = Action.fromString(value);
			return (action == null) ? Action.None : action;
		}

		public String url;
		public Action action;

		/**
		 * Substring match ignoring case: pattern "close" matches "App/CloseGame". url must not be
		 * null.
		 */
		public boolean isURL(String url) {
			return url.toLowerCase(Locale.ROOT).contains(this.url.toLowerCase(Locale.ROOT));
		}
	}

	void addSlotLanguageMapping(int nrgsGameId, Hashtable map);


	/**
	 * a Task indicating whether a game is launchable or if game wallet is being loaded
	 * @param game  game for which we check this information
	 */
	Task canLaunchGame(Game game);
	
	/**
	 * 	obtain extra parameters collected from the indexURL call
	 * @param nrgsGameId nrgs game id
	 * @return the parameters if set, otherwise null
	 */
	GameLaunchExtraParameter getGameLaunchExtraParameter(final int nrgsGameId);

	void addGameLaunchExtraParameterFromIndexJSON(int nrgsGameId, GameLaunchExtraParameter parameters);
	
	/**
	 * 	obtain the client tech dependent launch parameters required for start a game
	 * @param game currently selected game
	 * @param handler the handler to fire back the launch data
	 */
	public void getLaunchParameters(Game game, IComponentActionHandler handler);
}
