/*
 * Builds and maintains the widget tree of the in-game screen. createView wraps the native view in
 * a root frame and adds the game view, a hidden rotation cover, an optional races sidebar, the
 * user bar with its safe-area strip, notifications, a win-animation overlay, loading and exiting
 * screens, a level-up frame and optional challenge and bottom-hint containers. Widgets are tagged
 * with the int constants below and later found again with findByTag. setViewProperty and
 * onDeviceOrientationChanged work on that tree and on layout fields that createView fills first,
 * such as _userBarMinHeight and the progress geometry. The IAnimationPlayer methods forward to the
 * win-animation overlay.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.InGameNotification;
import com.ixledor.gta.app.InGameNotificationHelper;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IGameViewWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;

import java.util.Vector;

public class ViewBuilderGame extends ViewBuilder implements IAnimationPlayer, IGameState2ViewCallback {

	/**
	 * Share of the user bar height cut off to get the game view's top offset: a bar 100 high gives
	 * an offset of 12 and a _userBarMinHeight of 88.
	 */
	private static final double OFFSET_FACTOR_USERBAR_GAME = 0.12;

    private static final boolean SHOW_BOUNDS = false;

    /**
     * In landscape with the sidebar collapsed, the sidebar-derived x offset of the game view is
     * scaled by this factor when races support is ON.
     */
    public static final double RACES_COLLAPSED_PERCENTAGE = 0.3;
	/**
	 * The sidebar container is this share of the reference screen size wide, so its width does not
	 * follow the actual root width.
	 */
	private static final double RACES_EXPANDED_WIDTH_REL_TO_REFERENCE_SIZE = 0.53;

	/**
	 * Ids drawn from Tag.getNext when the class loads; createView tags widgets with them and the
	 * other methods look the widgets up by these ids.
	 */
	public static final int	CONTAINER_USER_BAR = Tag.getNext ();
	public static final int CONTAINER_CHEAT_ELEMENTS = Tag.getNext ();
	public static final int	BACKGROUND_USERBAR = Tag.getNext ();
	public static final int BACKGROUND_SAFEAREA = Tag.getNext ();
	public static final int	GAME_WEBVIEW = Tag.getNext ();
	public static final int	ROTATION_SCREEN = Tag.getNext ();

	public static final int	CONTAINER_LOADING_SCREEN = Tag.getNext ();
	public static final int CONTAINER_EXITING_SCREEN = Tag.getNext ();
	public static final int	LOADING_PROGRESS = Tag.getNext ();

	/**
	 * Progress geometry is set at the start of createView and read by the loading and exiting
	 * screen builders, so those must run after it.
	 */
	private double _progressPosX;
	private double _progressPosY;
	private double _progressSize;
	private double _activityIndicatorSize;
	private Runnable _sizeChangedCallback;

	public static final double RACES_EXPAND_BUTTON_WIDTH_PERCENTAGE = 0.15;
	/**
	 * Its lifecycle follows the view: onCreateView is called in createView and onReleaseView in
	 * onReleaseView.
	 */
	private InGameNotificationHelper _notificationHelper = new InGameNotificationHelper(3,4000);
	private static final String[] LOADING_SCREEN_EXTENSIONS = {"jpg", "webp"};
	/**
	 * Evaluated once when the class initializes, so later changes to the reference screen size are
	 * not picked up.
	 */
	private static double NOTIFICATION_LEFT_GAP = Styles.getReferenceScreenSize() * 0.006;
	/**
	 * Notifications sit at the full-screen area's y plus 1.2 user bar heights: with y 0 and a bar
	 * 100 high, at 120.
	 */
	private static double NOTIFICATION_TOP_GAP_MULT = 1.2;
	/**
	 * Both values are recomputed in createView and in onDeviceOrientationChanged from the current
	 * user bar frame.
	 */
	private double _offsetUserBarGameView;
	private double _userBarMinHeight;

	/**
	 * Last display flag given to updateGameViewFrame, reused when the races sidebar toggles so the
	 * user bar keeps its state.
	 */
	private boolean _userBarVisible;
	/**
	 * Set by the "property_races_expanded" property; when false, the landscape x offset of the
	 * game view is reduced.
	 */
	private boolean _racesExpanded;

	@Override
	public IViewWidget createView(Object nativeView, IView view, State state,
						  IElementAnimationHolder animationHolder, WidgetRect area) {
		final IWidgetFactory factory = getWidgetFactory ();
		final IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeView);
		final double wScreen = root.getWidth();
		final double hScreen = root.getHeight();

		// The progress square is 8% of the screen width and is placed 1.5 sizes from the right and
		// bottom edges: width 1000 gives size 80, wheel 40, x 880, leaving a 40 gap to each edge.
		final double progressSize = wScreen * 0.08;
		_progressSize = progressSize;
		_activityIndicatorSize = progressSize * 0.5;
		_progressPosX = wScreen - progressSize * 1.5;
		_progressPosY = hScreen - progressSize * 1.5;

		FullScreenViewBuilderHelper.SubArea fullScreenArea = FullScreenViewBuilderHelper.getFullScreen ( factory, getAppContext(), root);

		// The state must be a StateGameBase; any other state fails this cast.
		final StateGameBase currentState = (StateGameBase) state;

		//
		// Userbar & background
		//

		IImageViewWidget background = fullScreenArea.getBackground();
		WidgetRect gameWebViewAreaWithoutCropping = fullScreenArea.getArea(); // wanted gameview area

		// The adjustment factor comes from the background image size and the root, and shapes the
		// user bar area computed next.
		double highEnduserBarHeightRel = FullScreenViewBuilderHelper.getHeightAdjustmentFactor(background.getImageSize(), root);
		final FullScreenViewBuilderHelper.SubArea userBarArea = FullScreenViewBuilderHelper.getUserBar ( factory, getAppContext(), gameWebViewAreaWithoutCropping, root, highEnduserBarHeightRel);

		final WidgetRect userBarWidgetFrame = userBarArea.getArea();
		_offsetUserBarGameView = userBarWidgetFrame.height * OFFSET_FACTOR_USERBAR_GAME;

		_userBarMinHeight = (userBarWidgetFrame.height-_offsetUserBarGameView);

		// Game view and rotation screen both start at _userBarMinHeight, so the game view top sits
		// the offset share above the bar height.
		addGameViewContainer ( root, currentState, wScreen, hScreen, _userBarMinHeight);
		addRotationScreen ( root, wScreen, hScreen, _userBarMinHeight);

		Game currentGame = currentState.getGameInterface().getSlotInfo().game;
		// The sidebar is added only with races support ON and a non-null current game tagged
		// Slots; other layout code treats a missing sidebar as x offset 0.
		if( getAppContext().getAppConfigModel().getRacesSupport() == AppConfigModel.FeatureSupport.ON && currentGame != null && currentGame.hasTag(Game.GameTag.Slots) ) {
			addRacesSidebarContainers ( root, _userBarMinHeight);
		}

		// The user bar background spans the full screen width at the full-screen area's y; its
		// container uses the user bar area's own frame.
		addUserBarContainer ( root, 0.0, gameWebViewAreaWithoutCropping.y , wScreen, userBarWidgetFrame.height, userBarArea);

		_notificationHelper.onCreateView(factory, root, getScreenBasedWidth());
		// The last argument, 17, is passed to moveTo unchanged.
		_notificationHelper.moveTo(root, gameWebViewAreaWithoutCropping.x + NOTIFICATION_LEFT_GAP, gameWebViewAreaWithoutCropping.y + userBarWidgetFrame.height * NOTIFICATION_TOP_GAP_MULT, 17);

		addWinAnimationOverlay ( root, wScreen, hScreen );

		// The loading screen may not be added when no image is found; then "loading_screen" and
		// "loading_progress" find no widget and do nothing.
		addLoadingScreenContainer ( root, currentState, wScreen, hScreen );
		addExitingScreenContainer ( root, wScreen, hScreen );

		addLevelUpContainer ( root);

		//
		// add views for feature Challenge & Milestones
		//
		if( getAppContext().getAppConfigModel().getChallengesSupport() == AppConfigModel.FeatureSupport.ON ) {
			ViewBuilderChallengeMilestoneReward.addChallengesMilestoneRewardContainer(factory, root);
		}

		// the bottom hint is added as the last child of the root
		if( currentGame != null && !currentGame.hasTag(Game.GameTag.OrientationPortrait) ) {
			addGameLeaveContainer(factory, root);
		}

		if(SHOW_BOUNDS) {
			addDebugOverlayContainer(factory, root, wScreen, hScreen);
		}

		return root;
	}

	private void addDebugOverlayContainer(IWidgetFactory factory, IFrameLayoutWidget root, double wScreen, double hScreen) {
		// A full-screen frame at the origin tagged DEBUG_OVERLAY.
		IFrameLayoutWidget debugContainer = factory.createFrameLayout(wScreen, hScreen);
		root.addView(debugContainer);
		debugContainer.setTag(ComponentApp.Views.DEBUG_OVERLAY);
		debugContainer.setPosition(0,0);
	}

	private void addLevelUpContainer(IFrameLayoutWidget root) {
		// The level-up frame is 40% of the root height and a fixed ratio of that wide, placed at
		// 10% of the root width and height: root 1000 high gives a frame 400 high and about 694
		// wide.
		double levelUpHeightMax = root.getHeight() * 0.4;
		IWidgetFactory factory = getWidgetFactory();
		IFrameLayoutWidget levelUpOverlay = factory.createFrameLayout( 1.735357917570499 * levelUpHeightMax, levelUpHeightMax);
		root.addView(levelUpOverlay);
		levelUpOverlay.setPosition( root.getWidth()*0.1, root.getHeight()*0.1);
		levelUpOverlay.setTag(ComponentApp.Views.LEVEL_UP);
	}

	@Override
	public void onReleaseView() {
		// The notification helper is released before the base class releases the view.
		_notificationHelper.onReleaseView();
		super.onReleaseView();
	}

	/**
	 * Adds the container for the bottom hint, placed below the visible area.
	 */
	private void addGameLeaveContainer(IWidgetFactory f, IFrameLayoutWidget view) {
		// A strip 20% of the root height at y equal to the root height: a root 1000 high gives a
		// 200-high strip starting at y 1000.
		IFrameLayoutWidget layout = f.createFrameLayout ( view.getWidth(), view.getHeight() * 0.2);
		view.addView(layout);
		layout.setY ( view.getHeight() );
		layout.setTag ( ComponentApp.Views.BOTTOM_HINT );
	}

	/**
	 *  Adds the user bar background, the user bar container and the black safe area strip above them.
	 * @param root the parent view where this user bar container is to be added to.
	 */
	private IFrameLayoutWidget addUserBarContainer ( final IFrameLayoutWidget root, double x, double y, double width, double height,
													 FullScreenViewBuilderHelper.SubArea userBarArea ) {
		final IWidgetFactory factory = getWidgetFactory ();
		WidgetRect userBarFrame = userBarArea.getArea();

		IImageViewWidget userBarBackground = userBarArea.getBackground();
		root.addView(userBarBackground);
		userBarBackground.setTag(BACKGROUND_USERBAR);
		// The background uses the caller's rectangle, while the container created below takes the
		// user bar area frame, so the two can differ in width and x.
		userBarBackground.setFrame(new WidgetRect(x, y, width, height));
		userBarBackground.setContentMode(3);

		IFrameLayoutWidget userBarContainer = factory.createFrameLayout(userBarFrame.width, userBarFrame.height);
		userBarContainer.setTag(CONTAINER_USER_BAR);
		root.addView(userBarContainer);
		userBarContainer.setPosition(userBarFrame.x, userBarFrame.y);

		// The safe-area strip is as high as y, the gap between the screen top and the user bar,
		// and as wide as the screen.
		IFrameLayoutWidget safeAreaContainer = factory.createFrameLayout(factory.getScreenWidth(), y);
		root.addView(safeAreaContainer);
		safeAreaContainer.setTag(BACKGROUND_SAFEAREA);
		safeAreaContainer.setBackgroundColor(0xFF000000);

		// Applies the shared positioning logic that onDeviceOrientationChanged also uses after a
		// rotation.
		updateUserBarFrames(userBarBackground, userBarContainer, safeAreaContainer, y, userBarArea);

		return userBarContainer;
	}

	/**
	 * Each widget may be null and is then skipped, so callers can pass the results of findByTag
	 * directly.
	 */
	private void updateUserBarFrames ( IViewWidget userBarBackground, IViewWidget userBarContainer, IViewWidget safeArea, double y,
									   FullScreenViewBuilderHelper.SubArea userBarArea ) {
		if(userBarBackground != null) {
			userBarBackground.setY(y);
			userBarBackground.centerHorizontal();
		}

		if(userBarContainer != null) {
			WidgetRect userBarFrame = userBarArea.getArea();
			// The container takes y and width from the user bar area, which is recomputed for each
			// orientation.
			userBarContainer.setY(userBarFrame.y);
			userBarContainer.setWidth(userBarFrame.width);
			userBarContainer.centerHorizontal();
		}

		if(safeArea != null) {
			// the safe area strip is only shown when there is an inset above the user bar
			safeArea.setVisible(y > 0.0);
			safeArea.setSize(getWidgetFactory().getScreenWidth(), y);
		}
	}

	/**
	 *  A black full screen container with a progress wheel, shown while leaving the game.
	 * @param root the parent view where this exiting screen is to be added to.
	 */
	private IFrameLayoutWidget addExitingScreenContainer ( final IFrameLayoutWidget root, double width, double height ) {
		final IWidgetFactory factory = getWidgetFactory ();
		IFrameLayoutWidget exitingContainer = factory.createFrameLayout(width, height);
		root.addView(exitingContainer);
		exitingContainer.setBackgroundColor(0xFF000000);
		exitingContainer.setTag( CONTAINER_EXITING_SCREEN);
		exitingContainer.setClickable( true );

		IFrameLayoutWidget progressContainer = factory.createFrameLayout(_progressSize, _progressSize);
		exitingContainer.addView(progressContainer);
		progressContainer.setPosition(_progressPosX, _progressPosY);

		// The wheel is sized from _activityIndicatorSize, half the progress square, and centred
		// inside it.
		IViewWidget systemProgressWheel = factory.createSystemProgressWheel(_activityIndicatorSize);
		progressContainer.addView(systemProgressWheel);
		systemProgressWheel.centerHorizontal();
		systemProgressWheel.centerVertical();

		return exitingContainer;
	}

	/**
	 *  Adds the container for the races sidebar below the user bar.
	 * @param root the parent view where this races sidebar container is to be added to.
	 */
	private void addRacesSidebarContainers ( final IFrameLayoutWidget root, double offset) {
		final IWidgetFactory factory = getWidgetFactory ();

		// Width is 53% of the reference size; height runs from the offset to the root bottom.
		double widthReferenceFrame = Styles.getReferenceScreenSize() * RACES_EXPANDED_WIDTH_REL_TO_REFERENCE_SIZE;
		double heightReferenceFrame = root.getHeight() - offset;

		IFrameLayoutWidget container = factory.createFrameLayout ( widthReferenceFrame, heightReferenceFrame);
		root.addView( container );
		// x follows the left safe-area inset, so the sidebar starts right of a left notch or
		// cutout.
		container.setPosition( getAppContext().getSafeAreaInsets().getSafeAreaLeft(), offset);
		container.setTag( ComponentApp.Views.RACES_SIDEBAR);
	}

	private static void checkPathAndAddToVector(String path, Vector<String> locations, IFileSystem fs) {
		// Only paths present in the default folder are kept.
		if (fs.fileExistsInDefaultFolder(path)) {
			locations.add(path);
		}
	}

	/**
	 * Checks the package to find out possible locations of a loading asset. The different path consists
	 * of:
	 * - path provided by RGS in SlotInfo
	 * - default load screen package: com/rennonex/slot/client/<!default_loadingsplash!>.<extensions>
	 *
	 * The paths are returned in the order of this method; the first existing one is used as loading screen.
	 *
	 * @param currentState the current game state
	 * @return A list of possible path to an loading splash screen.
	 */
	private static Vector<String> getLoadingScreenLocations ( AppContext appContext, final StateGameBase currentState){
		// Returns an empty vector when there is no SlotInfo, so addLoadingScreenContainer adds no
		// loading screen.
		final IFileSystem	fs = appContext.getFileSystem();

		Vector<String> locations = new Vector<>();

		SlotInfo slotInfo = currentState.getComponent().getModels().getCurrentGameModel().getSlotInfo();
		if ( slotInfo != null ) {
			String name = slotInfo.game.getClientName ();

			String comPath = name + "/com";
			String providerName = "rennonex";
			// Uses the first subfolder under com that is not "rennonex" as provider. If there is
			// none, or the folder is missing, "rennonex" stays.
			if( fs.fileExistsInDefaultFolder(comPath) ) {
				String[] providers = fs.listDir( comPath );
				if ( providers != null && providers.length > 0 ) {
					for( String provider : providers ) {
						// Only the last path segment of each listed entry is compared: an entry
						// "abc/com/p1" yields "p1".
						String[] splits = provider.split("/");
						String classPath = splits[splits.length-1];
						if( !classPath.equals("rennonex")) {
							// there is another main package than rennonex
							providerName = classPath;
							break;
						}
					}
				}
			}

			// If RGS provides a direct reference to the loading splash we should use this as our primary source
			String rgsLoadingSplashScreenPath = slotInfo.extraParameter.splashScreenPath;
			// A null or empty RGS splash path is skipped; otherwise it is resolved relative to the
			// client name folder.
			if(rgsLoadingSplashScreenPath != null && !rgsLoadingSplashScreenPath.isEmpty()){
				String directPath =  name + "/" + rgsLoadingSplashScreenPath;
				checkPathAndAddToVector(directPath, locations, fs);
			}

			// for each extension all possible paths are checked in the order of their priority
			for (String resolution : LOADING_SCREEN_EXTENSIONS){
				String customSplashScreenPath = name + "/com/" + providerName + "/slot/client/" + name + "/res/splashscreen." + resolution;
				checkPathAndAddToVector(customSplashScreenPath, locations, fs);

				String loadingSplashScreenPath = name + "/com/" + providerName + "/slot/" +	name + "/res/splashscreen." + resolution;
				checkPathAndAddToVector(loadingSplashScreenPath, locations, fs);

				String loadingSplashScreenPath_alternative = name + "/com/" + providerName + "/games/" +	name + "/client/res/splashscreen." + resolution;
				checkPathAndAddToVector(loadingSplashScreenPath_alternative, locations, fs);

				// The default path has no client name prefix, unlike the game-specific candidates.
				String loadingSplashScreenPath_default = "com/rennonex/slot/client/default_loadingsplash." + resolution;
				checkPathAndAddToVector(loadingSplashScreenPath_default, locations, fs);
			}
		}
		return locations;
	}


	/**
	 * A frame containing a loading screen
	 *
	 * The container holds the loading image of the first existing location, a progress arc and
	 * a system progress wheel. If no loading image can be created, no container is added.
	 *
	 * @param root the parent view where this loading screen is to be added to.
	 * @param currentState the current state of the application.
	 */
	private IFrameLayoutWidget addLoadingScreenContainer (final IFrameLayoutWidget root,
																 final StateGameBase currentState,
																 double wScreen, double hScreen)
	{
		final IWidgetFactory factory = getWidgetFactory ();
		Vector<String> locations = getLoadingScreenLocations(getAppContext(), currentState);
		IFileSystem fs = getAppContext().getFileSystem();
		// Candidates are tried in order; the first one that is a file and yields a non-null image
		// view wins, and null is returned if none does.
		for (String name : locations){
			if ( fs.isFile ( name ) ) {
                IImageViewWidget	background = getWidgetFactory ().createImageView ( name );
                if ( background != null ) {	// if the file exists @todo should be checked be view

                    // The container is added to root only once an image exists, so no empty
                    // loading screen is left behind.
                    IFrameLayoutWidget container = getWidgetFactory().createFrameLayout(wScreen, hScreen);
                    root.addView(container);
					container.setClickable(true);

                    container.addView(background);
                    background.setSize(wScreen, hScreen);
                    background.setContentMode(1);
                    container.setTag(CONTAINER_LOADING_SCREEN);
                    container.setBackgroundColor(0xFF000000);

                    IFrameLayoutWidget progressContainer = factory.createFrameLayout(_progressSize, _progressSize);
                    container.addView(progressContainer);
                    progressContainer.setPosition(_progressPosX, _progressPosY);

                    // The progress arc is tagged LOADING_PROGRESS so "loading_progress" values can
                    // reach it; the wheel added after it shares the same square.
                    IProgressArcWidget progressArcWidget = factory.createGameProgressArcWidget();
                    progressContainer.addView(progressArcWidget);
                    progressArcWidget.setTag(LOADING_PROGRESS);
                    progressArcWidget.setSize(_progressSize, _progressSize);
                    progressArcWidget.centerHorizontal();
                    progressArcWidget.centerVertical();

                    IViewWidget systemProgressWheel = factory.createSystemProgressWheel(_activityIndicatorSize);
                    progressContainer.addView(systemProgressWheel);
                    systemProgressWheel.centerHorizontal();
                    systemProgressWheel.centerVertical();

                    return container;
                }
            }
		}
		return null;
	}

	/**
	 *  A frame containing the embedded GameView with controller.
	 * @param root the parent view where this webview is to be added to.
	 */
	private IViewWidget addGameViewContainer ( final IFrameLayoutWidget root, final StateGameBase stateGameBase,
											   double wScreen, double hScreen, double yOffsetFrameGameView ) {

		// The game view is created from the state's SlotInfo and fills the root below the offset.
		SlotInfo slotInfo = stateGameBase.getGameInterface().getSlotInfo();
		final IGameViewWidget gameView = getWidgetFactory ().createGameViewWidget(slotInfo);
		root.addView( gameView );
		gameView.setTag( GAME_WEBVIEW);
		gameView.setPosition(0.0, yOffsetFrameGameView);
		gameView.setSize(wScreen, hScreen - yOffsetFrameGameView );
		gameView.setBackgroundColor( 0xFF000000 );

		// The callback passed to load ends the game state; when it fires is decided by the game
		// view widget.
		gameView.load(stateGameBase.getGameInterface(), new Runnable() {
				@Override
				public void run() {
					stateGameBase.endGameState();
				}
		});
		return gameView;
	}

	private void addRotationScreen ( final IFrameLayoutWidget root, double wScreen, double hScreen, double yOffsetFrameGameView ) {

		// Same frame as the game view and hidden at first; "property_rotation_ongoing" fades it in
		// or out and orientation changes realign it.
		final IFrameLayoutWidget rotationScreen = getWidgetFactory ().createFrameLayout(wScreen, hScreen - yOffsetFrameGameView);
		root.addView( rotationScreen );
		rotationScreen.setTag( ROTATION_SCREEN);
		rotationScreen.setBackgroundColor( 0xFF000000 );
		rotationScreen.setY(yOffsetFrameGameView);
		rotationScreen.setVisible( false );
	}

	private IViewWidget addWinAnimationOverlay(IFrameLayoutWidget root, double screenWidth, double screenHeight) {
		// Full-screen animation view tagged with the game state's overlay id; the IAnimationPlayer
		// methods below look it up by that tag.
		IViewWidget winAnimationOverlay = getWidgetFactory().createAnimationView();
		root.addView(winAnimationOverlay);
		winAnimationOverlay.setClickable(true);
		winAnimationOverlay.setTag(StateGTAGame.ANIM_GAME_OVERLAY);
		winAnimationOverlay.setSize(screenWidth, screenHeight);

		return winAnimationOverlay;
	}

    private void updateGameViewFrame (final IViewWidget parent, boolean display, boolean animate){
		final IViewWidget gameView = parent.findByTag( GAME_WEBVIEW );
		final IViewWidget userBar = parent.findByTag( BACKGROUND_USERBAR );
		// Collects the tagged widgets, any of which may be null, and delegates to the overload
		// that does the layout.
		updateGameViewFrame (gameView, parent.findByTag(CONTAINER_CHEAT_ELEMENTS), userBar, parent.findByTag(BACKGROUND_SAFEAREA), getContainerRaces(parent), display, animate);
	}

	private void updateContainerRacesVisibility(final IViewWidget parent, boolean visible) {
		WidgetHelper.setVisible(parent, ComponentApp.Views.RACES_SIDEBAR, visible);
	}

	private IViewWidget getContainerRaces(final IViewWidget parent) {
		return WidgetHelper.findByTag(parent, ComponentApp.Views.RACES_SIDEBAR);
	}

    private void updateGameViewFrame (IViewWidget gameView, IViewWidget cheatElementsContainer, IViewWidget userBar, IViewWidget safeAreaWidget, IViewWidget racesSidebar, boolean display, boolean animate){
	    // Stored before the null checks so a later races toggle reuses the same visibility.
	    _userBarVisible = display;

        if(userBar!=null) {
            userBar.setVisible(display);
        }

        if(gameView!=null) {
            double wRoot = getRoot().getWidth();
			double hRoot = getRoot().getHeight();
			if(getDeviceOrientation() == DeviceOrientation.Portrait) {
				// Portrait: the game view starts below the safe area and, when shown, the user
				// bar, then fills the rest: safe area 40 and bar 88 give y 128.
				double safeAreaHeight = safeAreaWidget != null ? safeAreaWidget.getHeight() : 0.0;
				double y = safeAreaHeight + (display ? _userBarMinHeight : 0.0);
				double h = hRoot - y;
				gameView.setPosition(0, y);
				gameView.setSize(wRoot, h);
			} else {

				double x;
				double y;
				double width = wRoot;
				double height;

				double padding = Styles.getReferenceScreenSize() * 0.01;
				double safeAreaLeft = getAppContext().getSafeAreaInsets().getSafeAreaLeft();
				// The left padding is the safe-area inset minus two padding units, or 0 with no
				// inset: reference size 1000 and inset 44 give 24.
				double paddingLeft =  safeAreaLeft > 0.0 ? safeAreaLeft - padding * 2.0 : 0.0;

				double safeAreaHeight = safeAreaWidget != null ? safeAreaWidget.getHeight() : 0.0;
				double userBarHeight = display ? _userBarMinHeight : 0.0;

				if(racesSidebar != null) {
					x = racesSidebar.getFrame().relativeX(0.85);
				} else {
					x = 0.0;
				}

				AppConfigModel.FeatureSupport showRacesSidebar = getAppContext().getAppConfigModel().getRacesSupport();

				// An expanded sidebar keeps the full 0.85 point of its frame as x with no padding;
				// collapsed scales it by 0.3 with races ON or to 0 otherwise, then adds the
				// padding.
				if( racesSidebar != null && !_racesExpanded) {
					x = x * (showRacesSidebar == AppConfigModel.FeatureSupport.ON ? RACES_COLLAPSED_PERCENTAGE : 0.0);
					x += paddingLeft;
				}

				width -= x;
				y = safeAreaHeight + userBarHeight;
				double h = hRoot - y;
				height = h;
				if(height > width ) {
					// the game view is at most as high as it is wide
					height = width;
				}
				// The height cut by the cap is split evenly above and below: hRoot 800, y 100,
				// width 600 gives height 600, delta 100, y 150.
				double delta = h - height;
				y += delta / 2.0;

				float oldWidth = (float) gameView.getWidth();
				float oldHeight = (float) gameView.getHeight();
				// Animation needs a laid-out view (old width above 0) and animate set; otherwise
				// the frame is set at once.
				if(oldWidth > 0 && animate) {
					Logger.log("ANIM START2: " + System.currentTimeMillis());

					gameView.animX(0.2f, (float) x, null);
					gameView.animY(0.2f, (float) gameView.getY(), (float) y, null);
					// 0.2 is the duration for all three animations; the game is re-centred only
					// once the size animation ends.
					gameView.animSize(0.2f, oldWidth, oldHeight, (float) width, (float) height, new Runnable() {
						@Override
						public void run() {
							centreGameWithinWebView();
						}
					});
				} else {
					gameView.setSize(width, height);
					gameView.setPosition(x, y);
					centreGameWithinWebView();
				}
			}
			// Layout is requested after either branch and in portrait too.
			getRoot().requestLayout();
        }
    }

	private void centreGameWithinWebView() {
		// Goes through evaluateAction, so the action runs on the main thread and is dropped when
		// there is no root or game view.
		evaluateAction("G.fire('resize-game')");
	}

	private double getScreenBasedWidth() {
		boolean isUltraWidescreen = getAppContext().getInfoProvider().getAspectRatioType() == DeviceInformation.AspectRatioType.ULTRAWIDESCREEN;
		boolean isWidescreen = getAppContext().getInfoProvider().getAspectRatioType() == DeviceInformation.AspectRatioType.WIDESCREEN;

		// Landscape uses a share of the screen width by aspect ratio, 0.4 ultra-wide, 0.5
		// widescreen, else 0.6, so 2000 widescreen gives 1000; other orientations use 90% of the
		// reference size.
		double notificationWidth = getDeviceOrientation() == DeviceOrientation.Landscape ? getWidgetFactory().getScreenWidth() * (isUltraWidescreen ? 0.4 : isWidescreen ? 0.5 : 0.6)  : Styles.getReferenceScreenSize() * 0.9;
		return notificationWidth;
	}

	@Override
	public void setViewProperty(String name, Object property) {
		// The base class sees every property first; this builder handles only the names below, and
		// a value of the wrong type is ignored.
		super.setViewProperty(name, property);
		final IViewWidget root = getRoot();
		if(root == null) return;
		if(name.equals("loading_screen") && property instanceof  Boolean) {
			boolean value = (boolean) property;
			IViewWidget loadingScreenWidget = root.findByTag( CONTAINER_LOADING_SCREEN );
			if ( loadingScreenWidget != null ) {
				loadingScreenWidget.setVisible(value);
			}
		} else if(name.equals("exiting_screen") && property instanceof  Boolean) {
			boolean value = (boolean) property;
			IViewWidget exitingScreenWidget = root.findByTag( CONTAINER_EXITING_SCREEN );
			if ( exitingScreenWidget != null ) {
				exitingScreenWidget.setVisible(value);
			}
		} else if(name.equals("loading_progress") && property instanceof  Integer) {
			IViewWidget progressWidget = root.findByTag( LOADING_PROGRESS );
			if( progressWidget instanceof IProgressArcWidget) {
				((IProgressArcWidget)progressWidget).setValue((int) property);
			}
		} else if(name.equals("container_visibility") && property instanceof  Boolean) {
			boolean value = (boolean) property;
			// Shows or hides the user bar and relays out the game view with no animation.
			updateGameViewFrame (root, value, false);
		}else if(name.equals("property_anim_overlay") && property instanceof  Boolean) {
			boolean value = (boolean) property;
			IViewWidget winAnimationOverlay = root.findByTag(StateGTAGame.ANIM_GAME_OVERLAY);
			if ( winAnimationOverlay != null ) {
				winAnimationOverlay.setVisible(value);
			}
		} else if("property_send_notification".equals(name) && property instanceof InGameNotification) {
			_notificationHelper.addNotification(getWidgetFactory(), (ILayoutWidget)getRoot(), (InGameNotification) property );
		} else if("property_rotation_ongoing".equals(name) && property instanceof Boolean) {
			IViewWidget rotationScreenWidget = root.findByTag( ROTATION_SCREEN );
			if ( rotationScreenWidget != null ) {
				boolean rotationOngoing = (boolean) property;
				// Fade time is 0 when a rotation starts and 0.2 when it ends.
				rotationScreenWidget.animFadeInOrOut(rotationOngoing ? 0.0f : 0.2f, rotationOngoing);
			}
		} else if("property_races_expanded".equals(name) && property instanceof Boolean[]) {
			// Expects two elements, expanded then animate; other lengths are ignored, and both are
			// unboxed so they must be non-null.
			Boolean[] expandedAndAnimate = (Boolean[]) property;
			if(expandedAndAnimate.length == 2) {
				_racesExpanded = expandedAndAnimate[0];
				updateGameViewFrame ( root, _userBarVisible, expandedAndAnimate[1]);
			}
		}
	}

	@Override
	public void start(AnimationRenderer animationRenderer) {
		// Root is dereferenced directly, so the animation methods need createView to have run; a
		// tagged widget that is not an IAnimationPlayer makes them do nothing.
		final IViewWidget root = getRoot();
		IViewWidget winAnimationOverlay = root.findByTag(StateGTAGame.ANIM_GAME_OVERLAY);
		if(winAnimationOverlay instanceof IAnimationPlayer) {
			((IAnimationPlayer)winAnimationOverlay).start(animationRenderer);
		}
	}

	@Override
	public void startAsync(AnimationRenderer animationRenderer, Runnable callback) {
		final IViewWidget root = getRoot();
		IViewWidget winAnimationOverlay = root.findByTag(StateGTAGame.ANIM_GAME_OVERLAY);
		if(winAnimationOverlay instanceof IAnimationPlayer) {
			((IAnimationPlayer)winAnimationOverlay).startAsync(animationRenderer, callback);
		}
	}

	@Override
	public void stop() {
		final IViewWidget root = getRoot();
		IViewWidget winAnimationOverlay = root.findByTag(StateGTAGame.ANIM_GAME_OVERLAY);
		if(winAnimationOverlay instanceof IAnimationPlayer) {
			((IAnimationPlayer)winAnimationOverlay).stop();
		}
	}

	@Override
	public AnimationRenderer getActiveAnimation() {
		final IViewWidget root = getRoot();
		IViewWidget winAnimationOverlay = root.findByTag(StateGTAGame.ANIM_GAME_OVERLAY);
		if(winAnimationOverlay instanceof IAnimationPlayer) {
			// null when the overlay is missing or cannot play animations.
			return ((IAnimationPlayer)winAnimationOverlay).getActiveAnimation();
		}
		return null;
	}

	@Override
	public void evaluateAction(final String action) {
		final IViewWidget root = getRoot();
		if(root != null) {
			// Root is captured now, but the game view is looked up only when the runnable runs on
			// the main thread.
			getAppContext().getScheduler().runInMainThread(new Runnable() {
				@Override
				public void run() {
					final IGameViewWidget gameView = (IGameViewWidget) root.findByTag(GAME_WEBVIEW);
					if (gameView != null) {
						gameView.evaluateAction(action);
					}
				}
			});
		}
	}

	@Override
	public void onDeviceOrientationChanged(final DeviceOrientation newOrientation){
		final IViewWidget parent = getRoot();
		if(parent == null) {
			return;
		}

		IWidgetFactory	factory = getWidgetFactory ();
		// Recomputes the full-screen and user bar areas with the same formulas as createView so
		// the layout fields match the new orientation.
		final FullScreenViewBuilderHelper.SubArea fullScreenArea = FullScreenViewBuilderHelper.getFullScreen( factory , getAppContext(), parent);

		IImageViewWidget background = fullScreenArea.getBackground();
		WidgetRect gameWebViewAreaWithoutCropping = fullScreenArea.getArea(); // wanted gameview area

		double highEnduserBarHeightRel = FullScreenViewBuilderHelper.getHeightAdjustmentFactor(background.getImageSize(), parent );
		final FullScreenViewBuilderHelper.SubArea userBarArea = FullScreenViewBuilderHelper.getUserBar ( factory, getAppContext() ,gameWebViewAreaWithoutCropping, parent, highEnduserBarHeightRel);
		final WidgetRect userBarWidgetFrame = userBarArea.getArea();
		_offsetUserBarGameView = userBarWidgetFrame.height * OFFSET_FACTOR_USERBAR_GAME;

		_userBarMinHeight = (userBarWidgetFrame.height-_offsetUserBarGameView);

		final IViewWidget gameView = parent.findByTag( GAME_WEBVIEW );
		final IViewWidget cheatElements = parent.findByTag(CONTAINER_CHEAT_ELEMENTS);
		final IViewWidget userBarContainer = parent.findByTag(CONTAINER_USER_BAR);
		final IViewWidget userBar = parent.findByTag(BACKGROUND_USERBAR);
		final IViewWidget safeArea = parent.findByTag(BACKGROUND_SAFEAREA);

		// Must run before updateGameViewFrame, which reads the safe-area height this call sets.
		updateUserBarFrames(userBar, userBarContainer, safeArea, gameWebViewAreaWithoutCropping.y, userBarArea);

		// The races sidebar is visible only in landscape.
		updateContainerRacesVisibility(parent, newOrientation == DeviceOrientation.Landscape);

		// The user bar keeps its current visibility; the user bar background is dereferenced here,
		// so it must exist in the tree.
		updateGameViewFrame (gameView, cheatElements, userBar, safeArea, getContainerRaces(parent), userBar.isVisible(), false);

		final IViewWidget rotationScreen = parent.findByTag(ROTATION_SCREEN);
		if(rotationScreen != null && gameView != null) {
			// Copies the game view's final y and size, which are set without animation here, but
			// not its x.
			rotationScreen.setY(gameView.getY());
			rotationScreen.setSize(gameView.getWidth(), gameView.getHeight());
		}

		final IViewWidget winAnimationOverlay = parent.findByTag(StateGTAGame.ANIM_GAME_OVERLAY);
		if(winAnimationOverlay != null) {
			// Landscape gives the overlay the full root height; otherwise its height equals the
			// root width, so it is square and centred vertically.
			double hAnim = (newOrientation == DeviceOrientation.Landscape) ? parent.getHeight() : parent.getWidth();
			winAnimationOverlay.setSize(parent.getWidth(), hAnim);
			winAnimationOverlay.centerVertical();
		}

		if(_notificationHelper != null) {
			// Repositions and resizes notifications with the same formulas as createView.
			_notificationHelper.moveTo(getRoot(), gameWebViewAreaWithoutCropping.x + NOTIFICATION_LEFT_GAP, gameWebViewAreaWithoutCropping.y + userBarWidgetFrame.height * NOTIFICATION_TOP_GAP_MULT, 17);
			_notificationHelper.setWidthTo(getRoot(), getScreenBasedWidth());
		}
	}
}
