/*
 * Plays a lobby video ad in a popup once the popup's in-transition completes, and closes right
 * away when no ad is available. play mutes the enabled lobby audio, runs the provider's ad and
 * handles the outcome on the UI executor; onLeave turns that audio back on.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;
import com.rennonex.videoads.IVideoAdsProvider;
import com.rennonex.videoads.VideoBonusType;

public class StateVideoAd extends StatePopupBase<ComponentApp, AppContext> implements IMessageHandler {

    private AppContext.AudioSettings _audioSettings;
    private IAudioPlayer _audioPlayer;

    public StateVideoAd(int stateId, int screenId, AppContext context, boolean transitionOut, ComponentApp comp) {
        super(stateId, screenId, context, transitionOut, comp);
        _audioSettings = context.getAudioSettings();
        _audioPlayer = context.getAudioPlayer();
    }

    @Override
    public void onInTransitionComplete(int screenId, Object data) {
        super.onInTransitionComplete(screenId, data);

        // play an ad if one is available, otherwise close right away
        if (getComponent().getModels().getVideoAdsModel().isVideoAdAvailable()) {
            final IVideoAdsProvider provider = getContext().getVideoAdsProvider();
            // Playback starts from the consent callback, so nothing plays until the provider
            // answers.
            provider.askForConsent(new Callback<Boolean>() {

                @Override
                public void handle(Boolean isAdvertisingEnabled) {
                    play(provider);
                }
            });
        } else {
            endState();
        }
    }

    private void play(final IVideoAdsProvider provider) {
        enableAudio(false);
        provider.play(VideoBonusType.Lobby, null)
                .onResolvedOn(AsyncExecutors.UI, new Callback<IVideoAdsProvider.VideoState>() {

                    @Override
                    public void handle(IVideoAdsProvider.VideoState videoState) {
                        // Only a completed video requests a fetch of claimable bonuses; other end
                        // states and rejections just close the popup.
                        if (videoState == IVideoAdsProvider.VideoState.COMPLETED) {
                            getComponent().getClaimableBonusModel().requestFetchClaimableBonuses();
                            // When the provider claims the bonus on a socket message, the
                            // component switches to its video-watched flow instead of this state
                            // ending here.
                            if (provider.shouldClaimBonusOnSocketMessage()) {
                                getComponent().changeToVideoWatched();
                            } else {
                                endState();
                            }
                        } else {
                            endState();
                        }
                    }
                })
                .onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler() {

                    @Override
                    public void rejected(Object reason, String message) {
                        endState();
                    }
                })
                .start();
    }

    @Override
    public void onLeave(int screenId) {
        super.onLeave(screenId);
        // Restores the audio muted in play; it also runs on leaving when no ad was played, and
        // turns on only the channels the settings enable.
        enableAudio(true);
    }

    /**
     * Touches only the channels the settings enable, so re-enabling after the ad never turns on
     * music or sounds the user switched off; e.g. with music off and sounds on, only sounds are
     * re-enabled.
     */
    private void enableAudio(boolean enable) {
        if (_audioSettings.isLobbyMusicEnabled()) {
            _audioPlayer.enableStreams(enable);
        }
        if (_audioSettings.isLobbySoundEnabled()) {
            _audioPlayer.enableSounds(enable);
        }
    }
}
