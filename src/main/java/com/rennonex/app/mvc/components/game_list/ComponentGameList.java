/*
 * Game-list component that holds the game-list models and wires them to the network, the
 * downloader and the views. Its dependencies are injected through setters, so createModelsProvider
 * must run before any model getter, and setComponentDependencies must run before
 * setComponentModelDependencies. fetchGameList and fetchFeaturedGamesInfo load and annotate games
 * through MobileCore and write the results into the models. The component creates list and filter
 * view controllers and forwards navigation requests to its state machine as messages. It also fans
 * out list-reorder events to the listeners registered with it.
 */
package com.rennonex.app.mvc.components.game_list;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.providers.GameIndexProvider;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.game_list.controllers.ControllerGameFilter;
import com.rennonex.app.mvc.components.game_list.controllers.IListControllerGamesListener;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.models.GameListModelsProvider;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.game_list.network.GameListNetworkModelMapper;
import com.rennonex.app.mvc.components.game_list.states.StateUnfinishedSession;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListModelsProvider;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.controller.IViewController;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.Task;
import com.rennonex.downloader.IGameDownloadHandler;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.FeaturedGamesGetResponse;
import com.rennonex.network.mobilecore.calls.GamesGetResponse;
import com.rennonex.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ComponentGameList extends Component<AppContext> implements IComponentModelsProvider<IGameListModelsProvider>, IListControllerGamesListener {
   /**
    * 14*24*60*60*1000 = 1,209,600,000 ms, computed in int arithmetic and still below
    * Integer.MAX_VALUE; it sets the end of the featured-games query window.
    */
   private static final long TWO_WEEKS_IN_MILLI_SECONDS = 14 * 24 * 60 * 60 * 1000;
   /**
    * Tag.getNext() hands out ids in class-initialization order, and these ids are compared with ==
    * in createStateInstance and GameListViewFactory.
    */
   public final static int COMPONENT_KEY = Tag.getNext();
   public static class Views {
      public static final int GAMES_LIST = Tag.getNext();
   }
   public static class States {
      public static final int UNFINISHED_SESSION = Tag.getNext();
   }
   public static class Commands {
      public static final int SHOW_BOTTOM_HINT = Tag.getNext();
      public static final int HIDE_BOTTOM_HINT = Tag.getNext();
      public static final int UPDATE_GAME_ITEM_STATES = Tag.getNext();
   }
   /**
    * Null until createModelsProvider runs; getModels, getGameListModel and getGameStartModel all
    * read it.
    */
   private GameListModelsProvider _modelProvider;
   private IGameDownloadHandler _gameDownloadHandler;
   /**
    * Built in setComponentModelDependencies and null before that, so initializeDownloader and
    * getGameDownloadManager need that call first.
    */
   private GameDownloadManager _gameDownloadManager;
   private IGameLaunchDependencies _gameLaunchDependencies;
   private TrackerHandler _trackerHandler;
   private MobileCore _mobileCore;
   private IResponseResultHandler _responseResultHandler;
   private UserModel _userModel;
   /**
    * Holds the controller most recently returned by getGameListController; enterRoom talks to it.
    */
   private ListControllerGames _gamesListController;
   private ControllerGameFilter _gameFilterController;
   private FunMoneyHelper _funMoneyHelper;
   /**
    * Receivers of onGamesListReorderComplete; addListControllerGamesListener keeps nulls and
    * duplicates out.
    */
   private List<IListControllerGamesListener> _listControllerGamesListeners = new ArrayList<>();

   public ComponentGameList(final AppContext context) {
      super(context);
   }

   /**
    * Returns a Task that resolves at once when the model already holds at least one game and force
    * is false. Otherwise it requests the list for the user's country and resolves or rejects from
    * the response. callback is handed through to the network call.
    */
   public Task fetchGameList(final INetworkPreAndPostCommunicationCallback callback, final boolean force) {
      return new Task() {
         @Override
         public void call(Object arg) {
            // Without network dependencies, meaning setComponentNetworkDependencies has not run,
            // the task rejects with a null code.
            if (_mobileCore == null) {
               reject(null, "no mobile core");
               return;
            }
            Game[] games = getModels().getGameListModel().getGamesArray();
            if (games != null && games.length > 0 && !force) {
               this.resolve();
            } else {
               // The country code comes from ComponentApp's user model, not from _userModel.
               ComponentApp componentApp = (ComponentApp)getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
               _mobileCore.gamesGet(componentApp.getUserModel().getCountryCode(), new INetworkResponseHandler() {
                  @Override
                  public void onNetworkResponseReceived(IResponse networkResponse) {
                     int responseCode = networkResponse.getResponseCode();
                     GamesGetResponse response;
                     if (networkResponse instanceof GamesGetResponse &&
                           (response = (GamesGetResponse) networkResponse) != null) {
                        if (responseCode == 200) {
                           // Only games whose isAvailable() is true, taken from the index
                           // provider, are passed to the mapper together with the response.
                           GameListNetworkModelMapper.saveGameListResponse(
                                 response,
                                 getGameIndexProvider().getFilteredGames(getAvailableGamesFilter()),
                                 getContext(),
                                 ComponentGameList.this,
                                 getContext().getAppConfigModel()
                           );
                           resolve();
                        } else {
                           // On a non-200 code the error is stored through the mapper first. The
                           // task then rejects with that code and the message the response handler
                           // maps it to.
                           GameListNetworkModelMapper.saveFetchGameListError(response, ComponentGameList.this, getParseResponseResultHandler(), ComponentGameList.class);
                           reject(response.responseCode, getParseResponseResultHandler().getMessage(response.responseCode, ComponentGameList.class));
                        }
                     } else {
                        // A response of any other type rejects with code 0.
                        reject(0, "unexpected response");
                     }
                  }
               }, callback);
            }
         }
      };
   }

   /**
    * Adds featured windows for the next two weeks to games already in the model. resultCallback
    * gets true only for a 200 FeaturedGamesGetResponse. It gets false in every other case,
    * including when there is no mobile core or no games are loaded, and in those two cases no
    * request is sent.
    */
   public void fetchFeaturedGamesInfo(final INetworkPreAndPostCommunicationCallback callback, final Callback<Boolean> resultCallback) {
      final Game[] gameList = getModels().getGameListModel().getGamesArray();
      if (_mobileCore == null ||
            gameList == null ||
            gameList.length == 0) {
         resultCallback.handle(false);
         return;
      }

      // Both bounds are formatted in UTC with milliseconds; a request made at 10:00 UTC on day D
      // covers up to 10:00 UTC on day D+14.
      String fromString = DateTimeUtil.getFormattedDateAndTimeStringUTC(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
      String toString = DateTimeUtil.getFormattedDateAndTimeStringUTC(new Date(System.currentTimeMillis() + TWO_WEEKS_IN_MILLI_SECONDS), "yyyy-MM-dd'T'HH:mm:ss.SSS");

      _mobileCore.featuredGamesGet(fromString, toString, new INetworkResponseHandler() {
         @Override
         public void onNetworkResponseReceived(IResponse networkResponse) {
            boolean success = false;

            if (networkResponse instanceof FeaturedGamesGetResponse) {
               FeaturedGamesGetResponse response = (FeaturedGamesGetResponse) networkResponse;
               if (networkResponse.getResponseCode() == 200) {
                  success = true;

                  Vector<FeaturedGamesGetResponse.FeaturedGameData> featuredGames = response.featuredGames;

                  // create map of featured games with game id as key
                  Hashtable<Integer, Vector<FeaturedGamesGetResponse.FeaturedGameData>> featuredMap = new Hashtable<>();
                  // Grouping entries by game id lets one game carry several featured windows.
                  for (FeaturedGamesGetResponse.FeaturedGameData data : featuredGames) {
                     if (!featuredMap.containsKey(data.getGameId())) {
                        featuredMap.put(data.getGameId(), new Vector<FeaturedGamesGetResponse.FeaturedGameData>());
                     }
                     featuredMap.get(data.getGameId()).add(data);
                  }

                  // Games with no featured entries are not touched, so attributes set by an
                  // earlier call stay on them.
                  for (Game game : gameList) {
                     if (featuredMap.containsKey(game.getId())) {
                        Vector<FeaturedGamesGetResponse.FeaturedGameData> featuredGamesForId = featuredMap.get(game.getId());
                        Vector<Game.FeaturedAttributes> results = new Vector<>();
                        for (FeaturedGamesGetResponse.FeaturedGameData data : featuredGamesForId) {
                           Date startAt = DateTimeUtil.parseDateAndTimeWithFormatUTC(data.getStartAtUTC(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                           Date endAt = DateTimeUtil.parseDateAndTimeWithFormatUTC(data.getEndAtUTC(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                           // An entry whose start or end fails to parse is logged and skipped; if
                           // every entry for a game fails, that game gets an empty attribute list.
                           if (startAt != null && endAt != null) {
                              results.add(
                                    new Game.FeaturedAttributes(
                                          startAt.getTime(),
                                          endAt.getTime(),
                                          data.getMaxBetPercentage(),
                                          data.getXpPercentage()));
                           } else {
                              Logger.err("Error parsing date for featured game (id " + data.getGameId() + ", start " + data.getStartAtUTC() + ", end " + data.getEndAtUTC());
                           }
                        }
                        game.setFeaturedAttributes(results);
                     }
                  }
               }
            }

            // Runs for every response, after the games have been updated on success.
            resultCallback.handle(success);
         }
      }, callback);
   }

   private static GameIndexProvider.GameIndexFilter getAvailableGamesFilter() {
      return new GameIndexProvider.GameIndexFilter() {
         @Override
         public Collection<Game> filter(Collection<Game> games) {
            return Functional.filter(games, new Processor<Boolean, Game>() {
               @Override
               public Boolean process(Game game) {
                  return game.isAvailable();
               }
            });
         }
      };
   }

   public FunMoneyHelper getFunMoneyHelper() {
      return _funMoneyHelper;
   }

   /**
    * Each call creates a new controller and replaces the stored one, so enterRoom reaches only the
    * last list created.
    */
   public IViewController getGameListController(State parentState, int viewId) {
      return _gamesListController = new ListControllerGames(parentState, viewId, this, getContext().getPerformer());
   }

   /**
    * The filter controller gets the app and promotion components from the component factory;
    * setFilter forwards to the last controller created here.
    */
   public IViewController getGameFilterController(State parentState, int viewId) {
      ComponentApp componentApp = (ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
      ComponentPromotion promotionComponent = (ComponentPromotion)getContext().getComponentFactory().getComponent(ComponentPromotion.COMPONENT_KEY);
      return _gameFilterController = new ControllerGameFilter(parentState, viewId, this, componentApp, promotionComponent);
   }

   public void createModelsProvider() {
      _modelProvider = new GameListModelsProvider(_context.getModelFactory());
   }

   public IGameListModelsProvider getModels() {
      return _modelProvider;
   }

   public int getComponentKey() {
      return COMPONENT_KEY;
   }

   /**
    * Must run before fetchGameList or fetchFeaturedGamesInfo; getParseResponseResultHandler
    * returns the handler stored here.
    */
   public void setComponentNetworkDependencies(MobileCore mobileCore, IResponseResultHandler responseHandler) {
      _mobileCore = mobileCore;
      _responseResultHandler = responseHandler;
   }

   public void setComponentModelDependencies(UserModel userModel) {
      _userModel = userModel;
      // The manager captures the current _gameDownloadHandler, so setComponentDependencies must
      // have run for it to get a handler.
      _gameDownloadManager = new GameDownloadManager(_gameDownloadHandler, getContext().getPerformer());

   }

   public void setComponentDependencies(IGameDownloadHandler gameDownloadHandler, IGameLaunchDependencies gameDependencies, TrackerHandler trackerHandler, FunMoneyHelper funMoneyHelper) {
      _gameDownloadHandler = gameDownloadHandler;
      _gameLaunchDependencies = gameDependencies;
      _trackerHandler = trackerHandler;
      _funMoneyHelper = funMoneyHelper;
   }

   /**
    * Requires setComponentModelDependencies first; the manager re-initializes the handler if it
    * was already initialized.
    */
   public void initializeDownloader(List<Game> gamesList) {
      _gameDownloadManager.initialize(gamesList);
   }

   /**
    * Room ids are compared with gameId ignoring case. Nothing happens when the model has no rooms,
    * no room matches, or no list controller exists yet.
    */
   public void enterRoom(String gameId) {
      Room[] roomArray = getGameListModel().getRoomArray();
      Room room = null;
      if (roomArray != null) {
         for (Room tmpRoom : roomArray) {
            if (tmpRoom.getId().equalsIgnoreCase(gameId)) {
               room = tmpRoom;
               break;
            }
         }
      }

      if (room != null && _gamesListController != null) {
         _gamesListController.enterRoom(room);
      }
   }

   /**
    * filter must be non-null, and surrounding whitespace is removed; does nothing before
    * getGameFilterController has been called.
    */
   public void setFilter(String filter) {
      if (_gameFilterController != null) {
         _gameFilterController.setFilter(filter.trim());
      }
   }

   public GameIndexProvider getGameIndexProvider() {
      return getContext().getGameIndexProvider();
   }

   public GameDownloadManager getGameDownloadManager() {
      return _gameDownloadManager;
   }

   @Override
   public State createStateInstance(int stateId, AppContext context) {
      State state = null;
      // Only the unfinished-session id produces a state, built with ComponentApp's current game
      // model; every other id returns null.
      if (stateId == States.UNFINISHED_SESSION) {
         ComponentApp componentApp = (ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
         state = new StateUnfinishedSession(
               stateId, -1002, context,
               true,
               this,
               componentApp.getModels().getCurrentGameModel()
         );
      }

      return state;
   }

   public GameListModel getGameListModel() {
      return _modelProvider.getGameListModel();
   }

   public GameStartModel getGameStartModel() {
      return _modelProvider.getGameStartModel();
   }

   public UserModel getUserModel() {
      return _userModel;
   }

   public IGameLaunchDependencies getGameLaunchDependencies() {
      return _gameLaunchDependencies;
   }

   /**
    * Start requests are not handled here; they are posted to the state machine as a message for
    * the active state to process.
    */
   public void startOrDownloadGame(int gameId) {
      getStateMachine().sendMessage(MessageStartOrDownloadGame.obtain(gameId));
   }

   public void startUnfinishedSession(GameListUseCases.UnfinishedSession gameSession) {
      // Pushes the unfinished-session state with gameSession as its argument; createStateInstance
      // builds that state.
      getStateMachine().pushState(States.UNFINISHED_SESSION, gameSession);
   }

   public void scrollToGame(int gameId) {
      getStateMachine().sendMessage(MessageScrollToGame.obtain(gameId));
   }

   public TrackerHandler getTracker() {
      return _trackerHandler;
   }

   public void addListControllerGamesListener(IListControllerGamesListener listener) {
      // Null listeners and listeners already registered are ignored.
      if (listener != null && !_listControllerGamesListeners.contains(listener)) {
         _listControllerGamesListeners.add(listener);
      }
   }

   public void removeListControllerGamesListener(IListControllerGamesListener listener) {
      _listControllerGamesListeners.remove(listener);
   }

   @Override
   public void onGamesListReorderComplete() {
      // A copy is iterated so a listener may add or remove listeners from inside the callback.
      List<IListControllerGamesListener> listeners = new ArrayList<>(_listControllerGamesListeners);
      for (IListControllerGamesListener listener : listeners) {
         listener.onGamesListReorderComplete();
      }
   }

   public IResponseResultHandler getParseResponseResultHandler() {
      return _responseResultHandler;
   }

   public void deleteDataFromGame(String gameId) {
      getContext()
            .getMigrationUtil()
            .deleteDataFromGame(gameId);
   }
}
