package com.rennonex.app.mvc.components.interfaces.game_list.models;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * A Game that can be launched.
 */
public class Game implements IGameListEntry{

	private String _name;
	private int _id;

	private String _iconName;
	private String _clientName;
	private double _amountIncrementPerSec;
	private double _maxWinnableAmount;
	private List<FeaturedAttributes> _featuredAttributes;
	private int _featuredMaxBet;
	/**
	 * Order matters: getIdForUser assigns variants by cumulative percentage in list order.
	 */
	private List<Game.AbTestInfo> _abTestInfo;

	/**
	 * Class container for A/B test information. Corresponds to ABTest declared in the Mobile core API(Games.idl)
	 */
	private static class AbTestInfo {
		public AbTestInfo(int nrgsId, int percentage){
			this.nrgsId = nrgsId;
			this.percentage = percentage;
		}
		public int nrgsId;
		/** Percentage of users that will receive this variant */
		public int percentage;
	}

	/**
	 * May be null, for example for games made with the id-only constructor.
	 */
	private Hashtable _extraParameters = null;

	/**
	 * determines if the local client version of the game is ready for launch or if we have to download it 
	 */
	public enum GameState {
		READY,
		NEEDS_DOWNLOAD,
		NEEDS_UPDATE,
		DOWNLOADING,
		WAITING_FOR_DOWNLOAD;
	}

	/**
	 * Never null; tags are compared ignoring case.
	 */
	private final List<String> _tags = new ArrayList<>();

	/**
	 * List of Catalog tags
	 */
	public enum GameTag {

		FixedLines("FixedLines"),
		/** game has big win animations */
		BigWinAnimation("hasbigwinanime"),
		// Game Types:
		Slots("slots"),
		Casino("casino"),
		Poker("poker"),
		New("new"),
		Top("top-vertical"),
		Bingo("bingo"),
		SkillGames("skillgames"),
		BigIcon("BigIcon"),
		HighRoller("highroller"),
		TableGames("tablegames"),
		Challenges("challenges"),
		Match3("match3"),

		OrientationMixed("OrientationMixed"),
		OrientationLandscape("OrientationLandscape"),
		OrientationPortrait("OrientationPortrait"),

		// Games that are currently in test
		InTest("InTest"),

		// MA-games
		MaBookOfRa("MaBookOfRa"),
		MaLuckyLady("MaLuckyLady"),
		MaReelKing("MaReelKing"),
		MaLordOfTheOcean("MaLordOfTheOcean"),
		MaSizzlingHot("MaSizzlingHot");

		private final String value;

		private GameTag(final String input){ value = input; }

		public String value(){
			return this.value;
		}

		/**
		 * Matches the catalog value, not the constant name: "TOP-VERTICAL" gives Top, but "Top"
		 * gives null.
		 */
		public static GameTag fromStringIgnoreCase(String text) {
			if(text != null) {
				for (GameTag b : GameTag.values()) {
					if (text.equalsIgnoreCase(b.value())) {
						return b;
					}
				}
			}
			return null;
		}

		/**
		 * Only filter types with a matching tag map to a tag; others give null. A null filterType
		 * throws NullPointerException in the switch.
		 */
		public static GameTag fromFilterType(GameFilterUseCases.FilterType filterType) {
			switch (filterType){
				case Bingo:
					return Bingo;
				case Casino:
					return Casino;
				case Match3:
					return Match3;
				case Slots:
					return Slots;
				case HighRoller:
					return HighRoller;
				case SkillGames:
					return SkillGames;
				case Challenges:
					return Challenges;
				default:
					return null;
			}
		}
	}

	private AppCheatsModel.GameIconViewStates _forcedIconMode;

	private GameState gameState;

	private boolean _isJackpotGame;
	private String _jackpotSeriesName;
	private double _jackpotStartAmmount;

	/**
	 * is considered a favourite game of the player (as long as the player can start it).
	 */
	private boolean _isFavouriteGame; 

	/**
	 * is considered an update for an existing game.
	 * if true the game must be presented differently  
	 */
	private boolean _updateAvailable;

	/**
	 * is available for launch.
	 * if not available, probably not all license conditions are matched.
	 */
	private boolean _available;

	/** if this is true the games max bet may be overwritten in the platform's settings for this game */
	private boolean _supportsMinmaxBetOverride = true;

	/** version of client */
	private final String _version;

	/** Game start url, where index URL is called. this is constructed by our server */
	private final String _gameStartUrl;

	/** Original download filename. this is constructed by our server */
	private final String _downloadFilename;

	/**
	 * constructor for game
	 * @param name the name
	 * @param id the unique id
	 * @param clientName clientName used in client configuration file and client configuration unpacked file name 
	 * @param iconName iconName is the name of the icon, falls back to clientName if empty
	 * @param extraParameters list of game params from Game.idl (MobileCore API).
	 * @param version built & download version of client
	 * @param gameStartUrl Game start url
	 * @param downloadFilename original filename of download bundle
	 */
	public Game(String name, int id, String clientName, String iconName, Hashtable extraParameters, String version, String gameStartUrl, String downloadFilename, boolean updateAvailable, boolean available, boolean supportsMinmaxBetOverride) {
		_name = name;
		_id = id;
		_clientName = clientName;
		// The icon name falls back to the client name when it is null or empty.
		_iconName = null != iconName && !iconName.isEmpty() ? iconName : clientName;
		_extraParameters = extraParameters;
		_version = version;
		_updateAvailable = updateAvailable;
		_available = available;
		_supportsMinmaxBetOverride = supportsMinmaxBetOverride;
		_featuredAttributes = null;
		_gameStartUrl = gameStartUrl;
		_downloadFilename = downloadFilename;
	}
	
	public Game(int id) {
		// Game known only by its id: empty names, no extra parameters or URLs, available, and bet
		// override allowed.
		this("", id, "", "", null, null, null, null, false, true, true);
	}
	
	public double getJackpotStartAmmount() {
		return _jackpotStartAmmount;
	}
	
	public void setJackpotStartAmmount(double ammount) {
		this._jackpotStartAmmount = ammount; 
	}
		
	public boolean isJackpotGame() {
		return _isJackpotGame;
	}
	
	public void setJackpotGame(boolean isJackpotGame) {
		this._isJackpotGame = isJackpotGame; 
	}
	
	public String getJackpotSeriesName() {
		return _jackpotSeriesName;
	}
	
	public void setJackpotSeriesName(String jackpotSeriesName) {
		_jackpotSeriesName = jackpotSeriesName;
	}

	public boolean isFavouriteGame() {
		return _isFavouriteGame;
	}

	public void setFavouriteGame(boolean value) {
		_isFavouriteGame = value;
	}

	public boolean isUpdateAvailable() {
		return _updateAvailable;
	}

	public void setUpdateAvailable(boolean value) {
		_updateAvailable = value;
	}

	public boolean isAvailable() {
		return _available;
	}

	/**
	 * 	 get the x/s increment of the jackpot jackpot ammount in cents 
	 * @return the value
	 */
	public double getAmountIncrementPerSec() {
		return _amountIncrementPerSec;
	}

	public void setAmountIncrementPerSec(double value) {
		_amountIncrementPerSec = value; 
	}
	
	/**
	 * 	 get the maximal amount the game can generate considering the largest prize pool of the wheels. 
	 * @return the value
	 */
	public double getMaxWinnableAmount() {
		return _maxWinnableAmount;
	}

	public void setMaxWinnableAmount(double value) {
		_maxWinnableAmount = value; 
	}
	
	/**
	 * 	get the name of the icon, be careful with empty string.
	 * @return the value, shalt never be empty
	 */
	public String getIconName() {
		return _iconName;
	}
	
	/**
	 * 	 set the value for the iconName of the game. be careful with empty string
	 * @param iconName the name
	 */
	public void setIconName(String iconName) {
		_iconName = iconName; 
	}
	
	/**
	 * 	set the value for the clientName of the game
	 * @param clientName the name
	 */
	public void setClientName(String clientName) {
		_clientName = clientName; 
		// Setting the client name also overwrites any icon name set earlier.
		setIconName(_clientName);
	}
	
	public String getClientName() {
		return _clientName;
	}
		
	/**
	 * 	get the name of the game
	 * @return the value
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * 	 set the value for the name of the game
	 * @param name the name
	 */
	public void setName(String name) {
		_name = name; 
	}
	
	/**
	 * 	get the unique id of the game
	 * @return the value
	 */
	public int getId() {
		return _id;
	}
	
	/**
	 * 	Returns the game Id for A/B testing, that is, the game which will be played if player is part of AbTest
	 * @param accountId, player account ID, this will define if he will play during AB Testing
	 * @return int
	 */
	public int getIdForUser(String accountId){
		// A non-numeric account id falls back to user 0.
		int userId = 0;
		try{
			userId = Integer.valueOf(accountId);
		}catch(NumberFormatException e){
		}

		// Bucket 0 to 99 for non-negative ids, e.g. account "12345" gives 45. Negative ids give
		// negative buckets, which fall into the first non-null variant.
		int abTestOrigin = userId % 100;
		int totalPercentage = 0;

		// Without A/B test data, the base id is always returned.
		if (_abTestInfo==null) return _id;

		// Cumulative percentages: with variants of 30 and 20, buckets 0-29 get the first, 30-49
		// the second, and 50-99 keep _id. Null entries are skipped.
		for(AbTestInfo info : _abTestInfo){
			if(info!=null){
				totalPercentage += info.percentage;
				if( totalPercentage> abTestOrigin){
					return info.nrgsId;
				}
			}
		}
		return _id;
	}

	/**
	 * 	set the value for the id of the game
	 * @param id the id number
	 */
	public void setId(int id) {
		_id = id; 
	}

	/**
	 *
	 * @return client version of the game
	 */
	public String getVersion() {
		return _version;
	}

	/**
	 * 	list of game params from Game.idl (MobileCore API).
	 * @return list of game params from Game.idl 
	 */
	public Hashtable getExtraParameters() {
		return _extraParameters;
	}
	
	public void setGameState(GameState value) {
		gameState = value;
	}
	
	public GameState getGameState() {
		return gameState;
	}

	/**
	 * Add a tag if game doesn't already has it
	 * @param tag new tag
	 */
	public void addTag(String tag){
		// Tags that differ only in case count as duplicates and are not added again; null is
		// ignored.
		if(tag != null && !containsTagIgnoreCase(tag)) {
			_tags.add(tag);
		}
	}

	/**
	 * Clears and sets the tag list with an array of new tags
	 * @param tags new tags to replace old ones
	 */
	public void setTags(List<String> tags){
		// The given tags are copied into this game's own list. Unlike addTag, this does not filter
		// duplicates or nulls.
		_tags.clear();
		if(tags != null) {
			_tags.addAll(tags);
		}
	}

	/**
	 * Used to find whether the current tag list contains the specified tag
	 * @param tag tag to look for
	 * @return true if tag is on the list
	 */
	public boolean containsTagIgnoreCase(String tag) {
		if(tag != null){
			for(String currentTag : _tags) {
				if (tag.equalsIgnoreCase(currentTag)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Determines if the game has the tag that is given in the parameter
	 * @param gameTag tag to look for
	 * @return true if tag is contained in the list of tags of this game
	 */
	public boolean hasTag(GameTag gameTag){
		return gameTag != null && containsTagIgnoreCase(gameTag.value());
	}

	/**
	 * Always returns a list, which may be empty
	 * @return game tag list
	 */
	public List<String> getTags() {
		// Returns the internal list, so changes made by callers change this game's tags.
		return _tags;
	}

	/**
	 * sets the new RTP attributes
	 */
	public void setFeaturedAttributes(List<FeaturedAttributes> featuredAttributes) {
		_featuredAttributes = featuredAttributes;
	}
	
	/**
	 *	get the attributes of the current RTP .
	 *	null (if none) or at most one active RTP shall be present at a time.
	 * @param utcSeconds utc when we ask for RTP
	 * @return  the FeaturedAttributes for this timestamp or null if none
	 */
	public FeaturedAttributes getCurrentFeaturedAttributes(long utcSeconds) {
		if (_featuredAttributes == null) {
			return null;
		}
		for (FeaturedAttributes info : _featuredAttributes) {
			// Both bounds are inclusive; if windows overlap, the first match in list order wins.
			if (info.startUTC <= utcSeconds && info.endUTC >= utcSeconds) {
				return info;
			}
		}
		return null;
	}

	/**
	 * game has predefined/fixed lines and cannot change them
	 */
	public boolean hasFixedLines() {
		return hasTag(GameTag.FixedLines);
	}

	/**
	 * game has big win animations
	 */
	public boolean hasBigWinAnimations() {
		return hasTag(GameTag.BigWinAnimation);
	}

	/** if this is true the games max bet may be overwritten in the platform's settings for this game */
	public boolean supportsMinmaxBetOverride() {
		return _supportsMinmaxBetOverride;
	}
	
	/**
	 * Two games are equal when their ids match; name, tags and state are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Game)) {
			return false;
		}
		
		return ((Game)obj).getId() == getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}
	
	public boolean hasBigIcon() {
		// A forced mode other than STANDARD decides on its own. Otherwise jackpot games and games
		// with the BigIcon tag get a big icon.
		if (_forcedIconMode != null && _forcedIconMode != AppCheatsModel.GameIconViewStates.STANDARD) {
			return _forcedIconMode == AppCheatsModel.GameIconViewStates.BIG;
		}
		if (isJackpotGame()) {
			return true;
		}
		
		if (hasTag(GameTag.BigIcon)) {
			return true;
		}
		
		return false;
		
	}

	public void setForcedIconMode(AppCheatsModel.GameIconViewStates mode) {
		_forcedIconMode = mode;
	}

	public String getIconFilename(boolean thumbnail) {
		// Example: icon "abc" with a big icon, as a thumbnail, gives
		// "game_icons/abc@hero@thumbnail".
		return "game_icons/" + getIconName() + "@" + (hasBigIcon() ? "hero" : "small") + (thumbnail ? "@thumbnail" : "");
	}

	/**
	 * Store featured max bet for a specific time slot of the day.
	 * @param maxBet
	 */
	public void setFeaturedMaxBet(int maxBet) {
		_featuredMaxBet = maxBet;
	}

	/**
	 * Reset the maxbet when a new featured time slot starts or ends
	 */
	public void resetFeaturedMaxBet() {
		_featuredMaxBet = 0;
	}

	/**
	 *
	 * @return set maxbet if in a timeslot with featured max bet, default is 0 if not
	 * set (see resetFeaturedMaxBet)
	 */
	public int getFeaturedMaxBet() {
		return _featuredMaxBet;
	}

	public String getGameStartUrl() {
		return _gameStartUrl;
	}

	public String getDownloadFilename() {
		return _downloadFilename;
	}

	public void setAbTestInfo(Collection<com.rennonex.network.mobilecore.types.Game.ABTest> abTestInfo){
		// Null ABTest entries become null entries here, and getIdForUser skips them.
		_abTestInfo = Functional.map(abTestInfo, new Processor<Game.AbTestInfo, com.rennonex.network.mobilecore.types.Game.ABTest>(){
			@Override
			public Game.AbTestInfo process(com.rennonex.network.mobilecore.types.Game.ABTest abTest){
				if(abTest==null) return null;
				return new Game.AbTestInfo(abTest.nrgsId, abTest.percentage);
			}
		});
	}

	/**
	 * Active window in UTC seconds, both ends inclusive, as checked by
	 * getCurrentFeaturedAttributes.
	 */
	public static class FeaturedAttributes {
		public long startUTC;
		public long endUTC;
		public int maxBetPercentage;
		public int xpPercentage;

		public FeaturedAttributes(long startUTC, long endUTC, int maxBetPercentage, int xpPercentage) {
			this.startUTC = startUTC;
			this.endUTC = endUTC;
			this.maxBetPercentage = maxBetPercentage;
			this.xpPercentage = xpPercentage;
		}
	}

}
