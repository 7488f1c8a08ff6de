/*
 * Wraps the shop's network requests in Task and Promise objects that send the request when started
 * and settle from the response handler. Each handler counts a response as successful only when it
 * has the expected response type, HTTP 200, and a true result from the ShopNetworkModelMapper call
 * that stores it into a model. Otherwise it rejects, and some paths also clear or reset the
 * affected model. A nested helper toggles a view property for a flashing countdown, posting every
 * change through a scheduler onto the main thread and keeping the toggle state between calls.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopBonusModel;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;
import com.rennonex.app.mvc.components.coin_shop.network.ShopNetworkModelMapper;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.ShopItemType;
import com.rennonex.app.util.IScheduler;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.CoinpacksResponseBase;
import com.rennonex.network.nrgs.calls.ShopBonusCollectResponse;
import com.rennonex.network.nrgs.calls.ShopBonusValuesResponse;
import com.rennonex.network.nrgs.calls.StampCardGetResponse;

import java.net.HttpURLConnection;

public class ShopUseCases {
    /**
     * Shared builder for both coinpack kinds: itemType picks the endpoint, and the handler below
     * serves either one. Only Coinpack and TimedCoinpack send a request, and the two public
     * wrappers pass nothing else.
     */
    private static Task getCoinPacksTask(final AppContext appContext, final ShopModel shopModel, final ShopItemType itemType) {
        return new Task() {
            @Override
            public void call(Object input) {
                INetworkResponseHandler networkResponseHandler = new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        // isSuccess stays false unless the response is a CoinpacksResponseBase
                        // with HTTP 200 and the mapper reports that it stored the packs into
                        // shopModel.
                        boolean isSuccess = false;
                        if (response instanceof CoinpacksResponseBase) {
                            CoinpacksResponseBase coinpacksResponse = (CoinpacksResponseBase) response;
                            if (coinpacksResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                isSuccess = ShopNetworkModelMapper.saveCoinPacks(response, appContext.getAppConfigModel(), shopModel);
                            }
                        }
                        if (isSuccess) {
                            resolve(null);
                        } else {
                            // The rejection value is the whole response object with no message,
                            // unlike the bonus calls below, which reject with the response code.
                            reject(response, null);
                        }
                    }
                };
                if (itemType == ShopItemType.TimedCoinpack) {
                    AppCheatsModel appCheatsModel = appContext.getAppCheatsModel();
                    // The cheats model may be null; when it asks to ignore timed coinpacks, the
                    // task resolves at once with no request and leaves shopModel as it was.
                    if (appCheatsModel != null && appCheatsModel.ignoreTimedCoinpacks()) {
                        resolve(null);
                    } else {
                        appContext.getNrgs().timedCoinpacks(networkResponseHandler, null);
                    }
                } else if (itemType == ShopItemType.Coinpack) {
                    appContext.getNrgs().coinpacks(networkResponseHandler, null);
                }
            }
        };
    }

    public static Task getCoinPacksTask(AppContext appContext, ShopModel shopModel) {
        return getCoinPacksTask(appContext, shopModel, ShopItemType.Coinpack);
    }

    public static Task getTimedCoinPacksTask(AppContext appContext, ShopModel shopModel) {
        return getCoinPacksTask(appContext, shopModel, ShopItemType.TimedCoinpack);
    }

    /**
     * Starts the timed coinpack request without returning it. On any rejection the timed packs are
     * set to null, while a resolve, including the cheat shortcut, leaves them as stored.
     */
    public static void updateTimedCoinpacksOrReset(AppContext appContext, final ShopModel shopModel) {
        getTimedCoinPacksTask(appContext, shopModel)
                .onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object result, String userInfo) {
                        // reset timed suggestions if not successful
                        shopModel.setTimedCoinPacks(null);
                    }
                })
                .start(null);
    }

    /**
     * Resolves with the collect response itself so the caller can read it. Each rejection carries
     * the response code, plus the server message when the response has the expected type.
     */
    public static Promise<ShopBonusCollectResponse> getShopBonusCollectPromise(final Nrgs nrgs) {
        return new Promise<ShopBonusCollectResponse>() {
            @Override
            public void call(Object args) {
                nrgs.shopBonusCollect(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof ShopBonusCollectResponse) {
                            ShopBonusCollectResponse collectResponse = (ShopBonusCollectResponse) response;
                            if (collectResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                boolean success = ShopNetworkModelMapper.saveCollectedShopBonus(collectResponse);
                                if (success) {
                                    resolve(collectResponse);
                                } else {
                                    // Reached when HTTP 200 arrived but the mapper returned false,
                                    // so the rejection code here is 200, e.g. reject(200,
                                    // message).
                                    reject(collectResponse.getResponseCode(), collectResponse.getMessage());
                                }
                            } else {
                                reject(collectResponse.getResponseCode(), collectResponse.getMessage());
                            }
                        } else {
                            reject(response.getResponseCode(), null);
                        }
                    }
                }, null);
            }
        };
    }

    /**
     * On HTTP 200 the bonus model is either filled and a local notification scheduled, or cleared
     * if the mapper fails. Any other code leaves the model untouched and rejects.
     */
    public static Task getShopBonusValuesCall(final Nrgs nrgs, final ComponentShop componentShop) {
        return new Task() {
            @Override
            public void call(Object args) {
                INetworkResponseHandler responseHandler = new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        boolean success = false;
                        if (response instanceof ShopBonusValuesResponse) {
                            ShopBonusValuesResponse shopResponse = (ShopBonusValuesResponse) response;
                            ShopBonusModel shopBonusModel = componentShop.getModels().getShopBonusModel();
                            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                success = ShopNetworkModelMapper.saveShopBonus(shopResponse, shopBonusModel);
                                if (success) {
                                    componentShop.scheduleShopBonusLocalNotification();
                                } else {
                                    shopBonusModel.clearModel();
                                }
                            }
                            // The message is taken whenever the response type matches, so a failed
                            // 200 or a 4xx still passes the server message to reject.
                            message = shopResponse.getMessage();
                        }
                        if (success) {
                            resolve(null);
                        } else {
                            // Rejects with the raw code, e.g. a 404 ShopBonusValuesResponse gives
                            // reject(404, message), while a response of another type gives its
                            // code and a null message.
                            Integer responseCode = response.getResponseCode();
                            reject(responseCode, message);
                        }
                    }
                };
                nrgs.shopBonusValues(responseHandler, null);
            }
        };
    }

    /**
     * Unlike the bonus values task, this clears the stamp card model on every failure with a
     * matching response type, including non-200 codes, and it rejects with the response object.
     */
    public static Task getStampCardTask(final Nrgs nrgs, final StampCardModel stampCardModel) {
        return new Task() {
            @Override
            public void call(Object input) {
                INetworkResponseHandler networkResponseHandler = new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        boolean success = false;
                        if (response instanceof StampCardGetResponse) {
                            StampCardGetResponse stampCardGetResponse = (StampCardGetResponse) response;
                            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                success = ShopNetworkModelMapper.saveStampCardValues(stampCardGetResponse,stampCardModel);
                            }
                            if (!success) {
                                stampCardModel.clearModel();
                            }
                            message = stampCardGetResponse.getMessage();
                        }
                        if (success) {
                            resolve();
                        } else {
                            reject(response, message);
                        }
                    }
                };
                nrgs.stampCard(networkResponseHandler, null);
            }

        };
    }

    /**
     * Helper class for controlling a timer background-flash with one thread / timer only.
     * <p>
     * The view property will be set and toggled between true and false, if the time remaining is below 10 seconds.
     */
    public static class TimerFlashHelper {
        /**
         * Boolean property that can be used for setting property trigger in View
         */
        public static final String PROPERTY_SPECIAL_DEAL_FADE_OUT = "property_special_deal_fade_out";

        /**
         * Set only in the constructor, and every property change on it is posted through
         * _scheduler.
         */
        private IView _view;
        private final IScheduler _scheduler;
        // used to switch the value of PROPERTY_SPECIAL_DEAL_FADE_OUT each tick
        private boolean _fadeOut = true;

        /**
         * Constructor that requires the <code>view</code> to run changes on, as well as a <code>scheduler</code>
         * instance that is able to run code on the main thread in order to safely set the property on view.
         *
         * @param view      The view that will be triggered and switch {@link #PROPERTY_SPECIAL_DEAL_FADE_OUT} to
         *                  <code>true</code>, and <code>null</code> finally.
         * @param scheduler The scheduler that will run updates on main UI thread.
         */
        public TimerFlashHelper(IView view, IScheduler scheduler) {
            _view = view;
            _scheduler = scheduler;
        }

        /**
         * IMMEDIATELY remove flash-effect if the timer is destroyed elsewhere.
         */
        public void stopFlash() {
            // Posts the reset to the main thread: the property goes to false and _fadeOut back to
            // true, so the next flash starts by setting true.
            _scheduler.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    _view.setProperty(PROPERTY_SPECIAL_DEAL_FADE_OUT, false);
                    _fadeOut = true;
                }
            });
        }

        /**
         * Updated the view property for flashing. If time-remaining is 10 seconds or more, or not positive, the
         * flash will stop entirely. In addition the property will be reset to <code>null</code>, in order
         * to disable flashing alltogether.
         *
         * @param durationInMillis the time remaining of the timer.
         */
        public void updateTimer(long durationInMillis) {
            // Flashing covers 1 to 9999 ms remaining, while 10000, 0 or a negative value take the
            // else branch. Each call in the window flips once, e.g. after a fresh start, calls at
            // 9000, 8000 and 7000 set true, false, true.
            if (durationInMillis < 10000 && durationInMillis > 0) {
                _scheduler.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // _fadeOut is read when the runnable runs on the main thread, not when
                        // updateTimer is called, so the order of posted runnables decides the
                        // sequence.
                        _view.setProperty(PROPERTY_SPECIAL_DEAL_FADE_OUT, _fadeOut);
                        _fadeOut = !_fadeOut;
                    }
                });
            } else {
                _scheduler.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting null does not reset _fadeOut, so re-entering the window
                        // continues from the last toggle, e.g. after a last value of true the next
                        // flash sets false; only stopFlash resets it.
                        _view.setProperty(PROPERTY_SPECIAL_DEAL_FADE_OUT, null);
                    }
                });
            }
        }
    }
}
