package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerGenericWebviewPage;
import com.ixledor.gta.app.models.AppNewsModel;
import com.ixledor.gta.app.providers.WebContentInformationProviderBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Shows a pop-up containing the app news.
 * </p>
 */
public class StateWhatsNew extends StatePopupBase<ComponentApp, AppContext> {

    public static final int LABEL_TITLE = Tag.getNext();
    /**
     * <p>
     * The property that defines which tab is active.
     * </p>
     */
    public static final String PROPERTY_ACTIVE_TAB = "propertyActiveTab";

    /**
     * <p>
     * The property that defines which tabs are available.
     * </p>
     */
    public static final String PROPERTY_AVAILABLE_TABS = "propertyAvailableTabs";

    private ControllerGenericWebviewPage _currentVersionPage;
    private ControllerGenericWebviewPage _previousVersionsPage;
    private ControllerGenericWebviewPage _currentPromotionPage;
    /**
     * Rebuilt on every enter and cleared on remove; onPostCreateView loads each tab's content from
     * it.
     */
    private List<Tab> _availableTabs;

    /**
     * Set from a Boolean param, or forced when there is no current version but a promotion exists;
     * consumed in onInTransitionComplete.
     */
    private boolean _showSocialPromotionFirst;

    /**
     * Class for handling the tabs data.
     */
    public static class Tab {
        /**
         * <p>
         * The tag of the view that represents this tab.
         * </p>
         */
        public final int tag;

        /**
         * <p>
         * The id of the localized string for the text of the tab.
         * </p>
         */
        public final String textId;

        /**
         * <p>
         * The controller attached to the view of the tab.
         * </p>
         */
        private final ControllerGenericWebviewPage controller;

        /**
         * <p>
         * The webview content.
         * </p>
         */
        private final String webviewContent;

        /**
         * <p>
         * Creates a tab object from the given parameters.
         * </p>
         *
         * @param textId         the id of the localized string for the text.
         * @param tag            the tag of the view that represents this tab.
         * @param controller     the controller attached to the view of the tab.
         * @param webviewContent the html content of the webview of this tab.
         */
        Tab(String textId, int tag, ControllerGenericWebviewPage controller, String webviewContent) {
            this.tag = tag;
            this.textId = textId;
            this.controller = controller;
            this.webviewContent = webviewContent;
        }
    }

    /**
     * Main constructor for states.
     *
     * @param key             State key.
     * @param layerKey        Layer key.
     * @param context         Application context.
     * @param useUnderlay     Render underlay.
     * @param currentMVCScope Current MVC component.
     */
    public StateWhatsNew(int key, int layerKey, AppContext context, boolean useUnderlay, ComponentApp currentMVCScope) {
        super(key, layerKey, context, useUnderlay, currentMVCScope);
    }

    @Override
    protected void init() {
        super.init();

        _currentVersionPage = new ControllerGenericWebviewPage(this, ComponentApp.Views.WHATS_NEW_CURRENT);
        _previousVersionsPage = new ControllerGenericWebviewPage(this, ComponentApp.Views.WHATS_NEW_PREVIOUS);
        _currentPromotionPage = new ControllerGenericWebviewPage(this, ComponentApp.Views.WHATS_NEW_PROMOTION);

        addController(_currentVersionPage);
        addController(_previousVersionsPage);
        addController(_currentPromotionPage);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_TITLE, getString("loc_settings_news"));
    }

    @Override
    public void onEnter(int fromState, Object params) {
        super.onEnter(fromState, params);

        if (params instanceof Boolean) {
            _showSocialPromotionFirst = (Boolean) params;
        }

        _availableTabs = new ArrayList<Tab>();

        AppNewsModel appNewsModel = getComponent().getModels().getAppNewsModel();

        // Texts are trimmed, so a blank button text counts as no version.
        String currentVersion = appNewsModel.getCurrentVersionButtonText() != null ? appNewsModel.getCurrentVersionButtonText().trim() : null;
        String lastVersion = appNewsModel.getLastVersionButtonText() != null ? appNewsModel.getLastVersionButtonText().trim() : null;
        String oldVersion = appNewsModel.getOldVersionButtonText() != null ? appNewsModel.getOldVersionButtonText().trim() : null;

        boolean hasCurrentVersion = currentVersion != null && !currentVersion.isEmpty();
        boolean hasLastVersion = lastVersion != null && !lastVersion.isEmpty();
        // The old version only counts together with the last version, as it is appended to the
        // previous-versions tab.
        boolean hasOldVersion = hasLastVersion && oldVersion != null && !oldVersion.isEmpty();

        if (hasCurrentVersion) {
            _availableTabs.add(new Tab("loc_whats_new_latest", ComponentApp.Views.WHATS_NEW_CURRENT, _currentVersionPage, addTitleToHtmlText(getSectionTitle(currentVersion), appNewsModel.getCurrentVersion())));
        }

        // Each page view is marked used exactly when its tab is added.
        _currentVersionPage.getView().setIsUsed(hasCurrentVersion);

        // Parsed as (hasCurrentVersion || fromState == CHEATS) ? hasLastVersion : false, so the
        // previous tab needs a last version plus a current version or entry from CHEATS.
        boolean hasPreviousVersion = hasCurrentVersion || fromState == ComponentApp.States.CHEATS ? hasLastVersion : false;


        if (hasPreviousVersion) {
            String previousVersions = addTitleToHtmlText(getSectionTitle(lastVersion), appNewsModel.getLastVersion());
            if (hasOldVersion) {
                // Line breaks separate the old section from the last one inside the same tab.
                previousVersions += addTitleToHtmlText("<br><br>" + getSectionTitle(oldVersion), appNewsModel.getOldVersion());
            }
            _availableTabs.add(new Tab("loc_whats_new_previous", ComponentApp.Views.WHATS_NEW_PREVIOUS, _previousVersionsPage, previousVersions));
        }

        _previousVersionsPage.getView().setIsUsed(hasPreviousVersion);

        String socialPromotionString = appNewsModel.getSocialPromotion();
        // Any non-null promotion string adds the tab, even an empty one.
        boolean hasSocialPromotion = socialPromotionString != null;
        if (hasSocialPromotion) {
            _availableTabs.add(new Tab("loc_whats_new_promotion", ComponentApp.Views.WHATS_NEW_PROMOTION, _currentPromotionPage, socialPromotionString));
        }
        _currentPromotionPage.getView().setIsUsed(hasSocialPromotion);

        // |= keeps a true value passed in params.
        _showSocialPromotionFirst |= !hasCurrentVersion && socialPromotionString != null;

        getController().getView().setProperty(PROPERTY_AVAILABLE_TABS, _availableTabs);
    }

    private String getSectionTitle(String content) {
        content = "<h2>" + content.toUpperCase() + "</h2>";
        return content;
    }

    /**
     * If content holds "font-family" after position 0 and that line ends in a newline, the title
     * goes on a new line right after it. For "<style>a{font-family:x}\n</style>" this gives
     * "<style>a{font-family:x}\n <h2>T</h2>\n</style>". Otherwise the title is prepended.
     */
    private String addTitleToHtmlText(String title, String content) {
        int indexOf = content.indexOf("font-family");
        if (indexOf > 0) {
            String substring = content.substring(indexOf);
            indexOf = substring.indexOf("\n");
            if (indexOf > 0) {
                // insert the title after the line containing the font-family style
                indexOf += content.indexOf("font-family");
                String substring1 = content.substring(indexOf);
                content = content.substring(0, indexOf);
                content = content + "\n "
                        + title + substring1;
                return content;
            }
        }

        return title + content;
    }

    @Override
    public void onInTransitionComplete(int fromState, Object params) {
        super.onInTransitionComplete(fromState, params);

        if (_showSocialPromotionFirst) {
            getController().getView().setProperty(PROPERTY_ACTIVE_TAB, 2);
            // The flag is reset so a later in-transition without the param opens tab 0.
            _showSocialPromotionFirst = false;
        }
        else {
            getController().getView().setProperty(PROPERTY_ACTIVE_TAB, 0);
        }
    }

    @Override
    public void onPostCreateView(int fromState, Object params) {
        super.onPostCreateView(fromState, params);

        WebContentInformationProviderBase webContentInformationProvider = getContext().getWebContentInformationProvider();

        //	populate the html content after the views have been created:
        for (Tab tab : _availableTabs) {
            // Content is loaded only now because the tab views must exist first; the provider adds
            // the styling.
            tab.controller.getView().getDocumentInterface().loadDocumentWithContent(ControllerGenericWebviewPage.DOCUMENT_WEBVIEW, webContentInformationProvider.getStyledContent(tab.webviewContent));
        }
    }

    @Override
    public void onRemove(int toState) {
        // Cleared before super.onRemove; the next onEnter builds a new list.
        _availableTabs.clear();

        super.onRemove(toState);
    }
}
