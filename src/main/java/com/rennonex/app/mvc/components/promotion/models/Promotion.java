/*
 * Holds one promotion, built either from a CRM campaign or as a default banner, and answers which
 * lobby surfaces it qualifies for. The campaign constructor maps generic text lines and banner
 * slots to fields, and the mapping depends on the campaign category. The is*Promotion predicates
 * combine required fields with isLocationSupported. That method matches the campaign's
 * comma-separated placeholders against a requested location and an optional user filter. equals
 * and hashCode use the same fields, leaving out the type, games, mailbox fields, location prefixes
 * and first-promotion flag.
 */
package com.rennonex.app.mvc.components.promotion.models;

import com.rennonex.network.crm.types.Campaign;
import com.rennonex.network.crm.types.CampaignType;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

@SuppressWarnings({"InstanceVariableMayNotBeInitialized", "MethodWithTooMuchParameters", "MethodWithMultipleLoops", "MethodWithMultipleReturnPoints"})
public class Promotion {
	public static final String LOCATION_INBOX = "app.lobby.inbox";
	public static final String LOC_LOBBY_EVENT_OVERVIEW = "app.lobby.event.overview";
	public static final String LOC_LOBBY_EVENT_POPUP = "app.lobby.event.popup";
	private int _id;
	private String _title;
	private String _popupSubtitle;
	private String _bannerImageUrl;
	private String _popupBackgroundUrl;
	private String _eventPopupImageURL;
	private String _eventOverviewImageURL;
	private String _eventAlternateOverviewImageURL;
	// A comma-separated list of placeholders. Entries containing '#' after their first character
	// are matched by substring against the user filter in isLocationSupported.
	private String _locations;
	// Only the text after the first comma is used, as the user filter, or the whole string if it
	// has no comma. A null or empty value turns off location filtering.
	private String _locationPrefixes;
	private String _endTime;
	private String _buttonText;
	private String _action;
	private String _showmore;
	private String _terms;
	private String _clickableArea;
	private String _mailboxTitle;
	private String _mailboxBody;
	private String _mailboxImageUrl;
	private boolean _hasCoinPacks;
	private boolean _firstPromotion;
	private CampaignType _type;
	private Vector<Integer> _games;

	protected Promotion(final Campaign promotionModel, final String locationPrefixes) {
		_locations = "";
		_locationPrefixes = locationPrefixes;
		_firstPromotion = false;
		String category = promotionModel.category;
		if (category == null) {
			category = "";
		}

		// The campaign id is rounded to the nearest int, so 42.6 becomes 43. A missing id gives 0.
		_id = promotionModel.campaignId != null ? (int)Math.round(promotionModel.campaignId.doubleValue()) : 0;
		_type = promotionModel.type;
		_locations = promotionModel.bannerPlaceholders;
		_endTime = promotionModel.endTime;
		_hasCoinPacks = (promotionModel.type == CampaignType.COINPACK || promotionModel.type == CampaignType.TIMED_COINPACK);
		// "Unified Banner" campaigns use other text-line and banner slots. Title, show-more,
		// terms, clickable area and event image URLs stay null for them.
		if (category.equals("Unified Banner")) {
			_popupSubtitle = promotionModel.textLine16;
			_buttonText = promotionModel.textLine3;
			_mailboxTitle = promotionModel.textLine14;
			_mailboxBody = promotionModel.textLine15;
			_popupBackgroundUrl = promotionModel.bannerUrl6;
			_bannerImageUrl = promotionModel.bannerUrl7;
			_mailboxImageUrl = promotionModel.bannerUrl10;
			_action = promotionModel.textLine20;
		} else {
			_buttonText = promotionModel.textLine3;
			_showmore = promotionModel.actionUrl2;
			_bannerImageUrl = promotionModel.bannerUrl5;
			_title = promotionModel.textLine1;
			_popupSubtitle = promotionModel.textLine2;
			_popupBackgroundUrl = promotionModel.bannerUrl4;
			_eventPopupImageURL = promotionModel.bannerUrl7;
			_eventOverviewImageURL = promotionModel.bannerUrl8;
			_eventAlternateOverviewImageURL = promotionModel.bannerUrl9;
			_terms = promotionModel.textLine4;
			_clickableArea = promotionModel.textLine5;
			_action = promotionModel.actionUrl1;
			_mailboxTitle = promotionModel.textLine6;
			_mailboxBody = promotionModel.textLine7;
			_mailboxImageUrl = promotionModel.bannerUrl10;
		}
		addGameList(promotionModel.games);
	}

	// Default banners get the teaser location and no location prefixes, so isLocationSupported
	// always returns true for them. They count as banners whenever the image URL is non-empty.
	private Promotion(final int id, final String bannerImageUrl, final String buttonText, final String action) {

		_firstPromotion = false;
		_id = id;
		_buttonText = buttonText;
		_action = action;
		_bannerImageUrl = bannerImageUrl;
		_locations = "app.lobby.teaser";
		_hasCoinPacks = false;
	}

	public static Promotion createDefaultBannerPromotion(final int id, final String bannerImageUrl, final String buttonText, final String action) {
		return new Promotion(id, bannerImageUrl, buttonText, action);
	}

	public static Promotion createCrmPromotion(final Campaign campaign, final String locationPrefixes) {
		return new Promotion(campaign, locationPrefixes);
	}

	@SuppressWarnings("ProhibitedExceptionThrown")
	private void addGameList(final String gameIdsString) {
		// For example, "12,34.0" becomes [12, 34]: each part is parsed as a double and truncated.
		// A non-numeric part throws NumberFormatException. Input like "," splits into no parts and
		// adds nothing. Parsed ids are appended to any existing list.
		if ((gameIdsString != null) && !gameIdsString.isEmpty()) {
			final String[] gameIdLongStrings = gameIdsString.split(",");
			final Integer[] gameIds = new Integer[gameIdLongStrings.length];
			for (int i = 0; i < gameIdLongStrings.length; i++) {
				gameIds[i] = (int)Double.parseDouble(gameIdLongStrings[i]);
			}
			if (gameIds.length > 0) {
				if (_games == null) {
					_games = new Vector<Integer>();
				}
				Collections.addAll(_games, gameIds);
			}
		}
	}

	public String getTerms() {
		return _terms;
	}

	public String getClickableArea() {
		return _clickableArea;
	}

	public String getEventPopupImageUrl() {
		return _eventPopupImageURL;
	}

	public String getEventOverviewImageUrl() {
		return _eventOverviewImageURL;
	}

	public String getEventAlternateOverviewImageUrl() {
		return _eventAlternateOverviewImageURL;
	}

	public String getButtonText() {
		return _buttonText;
	}

	public String getTitle() {
		return _title;
	}

	public String getPopupSubtitle() {
		return _popupSubtitle;
	}

	public void setFirstPromotion(final boolean firstPromotion) {
		_firstPromotion = firstPromotion;
	}

	public boolean isFirstPromotion() {
		return _firstPromotion;
	}

	public String getPopupBackgroundUrl() {
		return _popupBackgroundUrl;
	}

	public String getAction() {
		return _action;
	}

	public String getShowmore() {
		return _showmore;
	}

	public String getEndTime() {
		return _endTime;
	}

	public int getId() {
		return _id;
	}

	public String getBannerImageUrl() {
		return _bannerImageUrl;
	}

	public List<Integer> getGames() {
		return _games;
	}

	public void setGames(final List<Integer> games) {
		// The argument must be a Vector, or the cast throws ClassCastException.
		_games = (Vector<Integer>)games;
	}

	public boolean isBannerPromotion() {
        return _bannerImageUrl != null && !_bannerImageUrl.isEmpty() && isLocationSupported("app.lobby.teaser");
	}

	public boolean isPopupPromotion() {
        return _popupBackgroundUrl != null && !_popupBackgroundUrl.isEmpty() && isLocationSupported("app.lobby.popup");
	}

	public Boolean isMailboxPromotion() {
        // Title and body only need to be non-null, so empty strings still qualify when the inbox
        // location is supported.
        return _mailboxTitle != null && _mailboxBody != null && isLocationSupported(LOCATION_INBOX);
	}

	public boolean isSeasonalEventPromotion() {
		if (_locations == null) {
			return false;
		}
		// Requires the overview location and an overview image. The popup image is only needed
		// when the popup location is listed too.
		final boolean isOvervieweSupported = isLocationSupported(LOC_LOBBY_EVENT_OVERVIEW) && _eventOverviewImageURL != null;
		// The popup is optional, but if its location is supported it needs an image
		final boolean isPopupValid = !isLocationSupported(LOC_LOBBY_EVENT_POPUP) || _eventPopupImageURL != null;
		return isOvervieweSupported && isPopupValid;
	}

	public boolean isCoinpackPromotion() {
		return _hasCoinPacks;
	}

	public boolean isQuestPromotion() {
		return _type == CampaignType.QUEST_FILTER;
	}

	public String getMailboxTitle() {
		return _mailboxTitle;
	}

	public String getMailboxBody() {
		return _mailboxBody;
	}

	public String getMailboxImageUrl() {
		return _mailboxImageUrl;
	}

	private boolean isLocationSupported(final String location) {
		// With no location or no prefixes, every location is accepted, even when _locations is
		// null.
		if (location == null || location.isEmpty() || _locationPrefixes == null || _locationPrefixes.isEmpty()) {
			return true;
		}

		if (_locations == null) {
			return false;
		}
		final String[] supportedLocations = _locations.split(",");
		boolean isSupported = false;

		for (final String supportedLocation : supportedLocations) {
			final String trimmedLocation = supportedLocation.trim();
			// Take prefixes "x,vip" and an entry "app.lobby.teaser#VIP". For the teaser location,
			// the entry contains both the location and "vip" ignoring case, so it matches. An
			// entry with '#' at index 0 falls through to the exact comparison.
			if (trimmedLocation.indexOf('#') > 0) {
				if (trimmedLocation.toLowerCase(Locale.ROOT).contains(location.toLowerCase(Locale.ROOT))) {
					final int partition = _locationPrefixes.indexOf(',');
					final String userPromoFilter = _locationPrefixes.substring(partition + 1);
					if (trimmedLocation.toLowerCase(Locale.ROOT).contains(userPromoFilter.toLowerCase(Locale.ROOT))) {
						isSupported = true;
						break;
					}
				}
			} else if (trimmedLocation.equalsIgnoreCase(location)) {
				isSupported = true;
				break;
			}
		}
		return isSupported;
	}

	@Override
	@SuppressWarnings("RedundantIfStatement")
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Subclass instances never equal a Promotion, because the runtime classes are compared.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final Promotion promotion = (Promotion)o;

		if (_hasCoinPacks != promotion._hasCoinPacks) {
			return false;
		}
		if (_id != promotion._id) {
			return false;
		}
		if (_buttonText != null ? !_buttonText.equals(promotion._buttonText) : promotion._buttonText != null) {
			return false;
		}
		if (_title != null ? !_title.equals(promotion._title) : promotion._title != null) {
			return false;
		}
		if (_popupSubtitle != null ? !_popupSubtitle.equals(promotion._popupSubtitle) : promotion._popupSubtitle != null) {
			return false;
		}
		if (_locations != null ? !_locations.equals(promotion._locations) : promotion._locations != null) {
			return false;
		}
		if (_action != null ? !_action.equals(promotion._action) : promotion._action != null) {
			return false;
		}
		if (_showmore != null ? !_showmore.equals(promotion._showmore) : promotion._showmore != null) {
			return false;
		}
		if (_endTime != null ? !_endTime.equals(promotion._endTime) : promotion._endTime != null) {
			return false;
		}
		if (_bannerImageUrl != null ? !_bannerImageUrl.equals(promotion._bannerImageUrl) : promotion._bannerImageUrl != null) {
			return false;
		}
		if (_popupBackgroundUrl != null ? !_popupBackgroundUrl.equals(promotion._popupBackgroundUrl) : promotion._popupBackgroundUrl != null) {
			return false;
		}
		if (_eventPopupImageURL != null ? !_eventPopupImageURL.equals(promotion._eventPopupImageURL) : promotion._eventPopupImageURL != null) {
			return false;
		}
		if (_eventOverviewImageURL != null ? !_eventOverviewImageURL.equals(promotion._eventOverviewImageURL) : promotion._eventOverviewImageURL != null) {
			return false;
		}
		if (_terms != null ? !_terms.equals(promotion._terms) : promotion._terms != null) {
			return false;
		}
		if (_clickableArea != null ? !_clickableArea.equals(promotion._clickableArea) : promotion._clickableArea != null) {
			return false;
		}
		if (_eventAlternateOverviewImageURL != null ? !_eventAlternateOverviewImageURL.equals(promotion._eventAlternateOverviewImageURL) : promotion._eventAlternateOverviewImageURL != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares, in a different order, so equal objects
		// still get equal hashes.
		int hashCode = _buttonText != null ? _buttonText.hashCode() : 0;
		hashCode = (hashCode * 31) + (_hasCoinPacks ? 1 : 0);
		hashCode = (hashCode * 31) + (_title != null ? _title.hashCode() : 0);
		hashCode = (hashCode * 31) + (_popupSubtitle != null ? _popupSubtitle.hashCode() : 0);
		hashCode = (hashCode * 31) + (_locations != null ? _locations.hashCode() : 0);
		hashCode = (hashCode * 31) + (_action != null ? _action.hashCode() : 0);
		hashCode = (hashCode * 31) + (_showmore != null ? _showmore.hashCode() : 0);
		hashCode = (hashCode * 31) + _id;
		hashCode = (hashCode * 31) + (_endTime != null ? _endTime.hashCode() : 0);
		hashCode = (hashCode * 31) + (_bannerImageUrl != null ? _bannerImageUrl.hashCode() : 0);
		hashCode = (hashCode * 31) + (_popupBackgroundUrl != null ? _popupBackgroundUrl.hashCode() : 0);
		hashCode = (hashCode * 31) + (_eventPopupImageURL != null ? _eventPopupImageURL.hashCode() : 0);
		hashCode = (hashCode * 31) + (_eventOverviewImageURL != null ? _eventOverviewImageURL.hashCode() : 0);
		hashCode = (hashCode * 31) + (_terms != null ? _terms.hashCode() : 0);
		hashCode = (hashCode * 31) + (_clickableArea != null ? _clickableArea.hashCode() : 0);
		hashCode = (hashCode * 31) + (_eventAlternateOverviewImageURL != null ? _eventAlternateOverviewImageURL.hashCode() : 0);
		return hashCode;
	}
}
