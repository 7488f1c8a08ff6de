/*
 * Shows a popup that asks the player to confirm an icon download, with the expected size and an
 * optional note, configured by a Config passed on enter. If the Config has no download handler, a
 * click only ends the state with whether download was chosen, and the calling state does the
 * download. With a handler, the download button starts it and passes this state as both listeners.
 * Progress callbacks fill a percentage label and a progress value selector. Completion ends the
 * state with true and may trigger a game list re-sort, while abort or failure bring the buttons
 * back.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageFilterUpdate;
import com.ixledor.gta.app.states.startupsequence.IconDownloadHandler;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.ixledor.gta.gameicon.IGameIconDownloadListener;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.util.Threads;

public class StateIconDownloadConfirmation extends StatePopupBase<ComponentApp, AppContext> implements IComponentActionHandler,
                                                                                                       IGameIconDownloadListener {

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_MSG = Tag.getNext();
    public static final int BUTTON_DOWNLOAD = Tag.getNext();
    public static final int LABEL_DOWNLOAD_PROGRESS = Tag.getNext();
    public static final int LABEL_DOWNLOAD_SIZE = Tag.getNext();
    public static final int VALUE_SELECTOR_PROGRESS = Tag.getNext();

    /**
     * View property key; its value is true when the Config carries no downloadHandler, so the view
     * can tell whether the download runs inside this popup.
     */
    public static final String PROPERTY_EXTERNAL_HANDLED_DOWNLOAD = "property_ext_download";
    
    /**
     * Key for setBusy; the same key must be passed with false on complete, abort and error so the
     * busy indicator is cleared.
     */
    private static final String DOWNLOAD_TASK = "downloadTask";

    /**
     * Set only in onEnter from a valid Config; the click and download callbacks all read its
     * fields.
     */
    private Config _config;

    public StateIconDownloadConfirmation(int id,
                                         int parentId,
                                         AppContext context,
                                         boolean isModal,
                                         ComponentApp component) {
        super(id, parentId, context, isModal, component);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
        view.addLabel(LABEL_TITLE, getString("loc_game_icon_prompt_title"));
        view.addLabel(LABEL_MSG, null);
        view.addButton(BUTTON_DOWNLOAD, getString("loc_game_download"), null);
        view.addLabel(LABEL_DOWNLOAD_PROGRESS, null);
        view.addLabel(LABEL_DOWNLOAD_SIZE, null);
        view.addValueSelector(VALUE_SELECTOR_PROGRESS);
    }

    @Override
    public void onEnter(int fromStateId, Object params) {
        super.onEnter(fromStateId, params);

        // state params
        showButtonsAndHideProgress(true);
        // Any params other than a Config are logged and end the state at once, before any text is
        // set.
        if (params instanceof Config) {
            _config = (Config) params;
            // true when downloadHandler is null, false when this popup drives the download itself.
            getController().getView().setProperty(PROPERTY_EXTERNAL_HANDLED_DOWNLOAD, _config.downloadHandler != null ? false : true);
        } else {
            // fail safe logging
            Logger.err("[IconDownloadConfirmation] - invalid state transition params");
            endState();
            return;
        }

        // set texts
        StringBuilder text = new StringBuilder(GameUseCases.getFormattedIconDownloadMsg(_config.downloadSize, _config.textId,
                                                                                        getContext().getResources()));
        // The note goes on its own line, and only when a note text id was given.
        if (_config.noteTextId != null) {
            text.append("\n");
            text.append(getString(_config.noteTextId));
        }
        ILabel label = getController().getLabelInterface();
        label.setText(LABEL_MSG, text.toString());
        label.setText(LABEL_DOWNLOAD_SIZE, GameUseCases.getFormattedDownloadSize(_config.downloadSize));

        // configure the progress range
        getController().getValueSelectorInterface().setValueRange(VALUE_SELECTOR_PROGRESS, 0, 100, 5);
    }

    @Override
    public void onResume(int fromStateId, Object params) {
        super.onResume(fromStateId, params);
        // Coming back to this state always shows the buttons again, hides the progress and resets
        // it to 0%.
        showButtonsAndHideProgress(true);
    }

    /**
     * Tracks the prompt with the source state and whether download was pressed, before any branch.
     * Without a handler, the state ends with that choice as a Boolean. With a handler, a download
     * click first switches to the progress view and stores consent, and every click then goes to
     * the default handling.
     */
    @Override
    public void onClick(int buttonId) {
        // tracking
        getComponent().getTracker()
                      .notifyTrackers(TrackingEvent.PreDefinedEvents.getIconDownloadPrompted(_config.triggeredFromState,
                                                                                             buttonId == BUTTON_DOWNLOAD));
        // act upon button click
        if (_config.downloadHandler == null) {
            // native download, let the calling state handle the download
            endState(Boolean.valueOf(buttonId == BUTTON_DOWNLOAD));
        } else {
            // external download handler
            if (buttonId == BUTTON_DOWNLOAD) {
                // adapt the UI and show the download progress
                showButtonsAndHideProgress(false);
                // store user consent
                getComponent().getModels().getAppModel().setIconDownloadConsent(true);
                // The handler gets the context and this state twice: once for complete, abort and
                // failure results, and once for byte progress, extraction and network error
                // events.
                _config.downloadHandler.download(getContext(), this, this);
            }
            // use the default implementation
            super.onClick(buttonId);
        }
    }

    /**
     * true shows the close and download buttons, enables close and hides the progress. false
     * reverses this, so the user can't close or restart while downloading. Both cases reset the
     * selector to 0 and the label to "0%".
     */
    private void showButtonsAndHideProgress(boolean hideProgress) {
        getController().getButtonInterface().setEnabled(BUTTON_CLOSE, hideProgress);
        getController().getButtonInterface().setVisible(BUTTON_CLOSE, hideProgress);
        getController().getButtonInterface().setVisible(BUTTON_DOWNLOAD, hideProgress);
        getController().getValueSelectorInterface().setVisible(VALUE_SELECTOR_PROGRESS, !hideProgress);
        getController().getValueSelectorInterface().setValue(VALUE_SELECTOR_PROGRESS, 0);
        getController().getLabelInterface().setText(LABEL_DOWNLOAD_PROGRESS, "0%");
    }

    private void showError(){
        // The busy flag is cleared before the UI is restored, so a spinner started during
        // extraction doesn't stay up behind the error box.
        setBusy(DOWNLOAD_TASK, false);
        showButtonsAndHideProgress(true);
        // TODO: show detailed error message? Anything else we could present to the user and help her solve the problem?
        MessageBoxHelper.showErrorWithOk(null, getString("loc_network_error"), getContext().getResources());
    }

    /**
     * "Force-resort" the list by setting the filter to the same as it is.
     */
    private void scheduleGameListReorder() {
        // The model is read now, so the delayed runnable sends whatever filter is current when it
        // runs.
        final GameListModel gameListModel = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
        // After 200 ms on a background thread, the current filter is sent again as a
        // MessageFilterUpdate.
        Threads.onBackgroundThreadDelayed(null, 200L, new Runnable() {
            @Override
            public void run() {
                getStateMachine().sendMessage(MessageFilterUpdate.obtain(gameListModel.getCurrentFilter()));
            }
        });
    }

    @Override
    public void onActionComplete(int actionId, Object data) {
        setBusy(DOWNLOAD_TASK, false);
        // we assume that here a game always has received an updated icon, so return true
        endState(Boolean.valueOf(true));
        // The list is only re-sorted when no GAME state is on the stack.
        if (!getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME)) {
            scheduleGameListReorder();
        }
    }

    @Override
    public void onActionAborted(int actionId, int uiFlags) {
        // An abort shows no message; it only returns to the button view.
        setBusy(DOWNLOAD_TASK, false);
        showButtonsAndHideProgress(true);
    }

    @Override
    public void onActionFailed(int actionId, int errorCode, String errorMsg) {
        showError();
    }

    @Override
    public void onBytesRead(String uri, long bytesSoFar, long totalByteSize) {
        // Example: 2,500,000 of 10,000,000 bytes gives 10,000,000 / 100.0 = 100,000.0, then 25.0,
        // so 25%. Dividing by 100.0 keeps totals below 100 from becoming 0. A total of 0 or less
        // leaves 0%.
        int progressInPercent = 0;
        if (totalByteSize > 0) {
            progressInPercent = (int) (bytesSoFar / (totalByteSize / 100.0));
        }
        // update progress percentage
        getController().getLabelInterface().setText(LABEL_DOWNLOAD_PROGRESS, progressInPercent + "%");
        getController().getValueSelectorInterface().setValue(VALUE_SELECTOR_PROGRESS, progressInPercent);
    }

    @Override
    public void onExtractingArchives(String uri) {
        // hide progress indicator and just show spinner
        getController().getValueSelectorInterface().setVisible(VALUE_SELECTOR_PROGRESS, false);
        // The spinner set here stays until complete, abort or an error clears DOWNLOAD_TASK.
        setBusy(DOWNLOAD_TASK, true);
    }

    @Override
    public void onNetworkError(String uri, int attempt, String endpoint, String method, String errorText) {
      showError();
    }

    /**
     * Class used to configure the state upon enter transition.
     */
    public static class Config {
        /**
         * Formatted into both the message text and the size label.
         */
        public final long downloadSize;
        public final String textId;
        public final String noteTextId;
        /**
         * null means the calling state does the download and gets the user's choice as the state
         * result.
         */
        public final IconDownloadHandler downloadHandler;
        /**
         * Used only for the tracking event in onClick.
         */
        public final String triggeredFromState;

        public Config(long downloadSize, String textId, String noteTextId, IconDownloadHandler downloadHandler,
                      String triggeredFromState) {
            this.downloadSize = downloadSize;
            this.textId = textId;
            this.noteTextId = noteTextId;
            this.downloadHandler = downloadHandler;
            this.triggeredFromState = triggeredFromState;
        }
    }
}
