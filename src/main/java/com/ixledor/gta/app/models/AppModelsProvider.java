/*
 * Builds the app's sixteen component models and hands them out through typed getters. When the
 * framework calls createModels, each model is constructed with the inherited _ioHandler,
 * registered with the inherited _componentRootModel, and kept in a field. The getters only read
 * those fields, so they return null until createModels has run. Both steps share one instance per
 * model: the getter hands back the same object that was registered with the root model.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.components.models.ComponentModelsProviderBase;
import com.rennonex.app.mvc.model.IModelFactory;

public class AppModelsProvider extends ComponentModelsProviderBase
{
    /**
     * Set only in createModels; it stays null until that method runs.
     */
    private AppModel _appModel;
    private UserSettingsModel _userSettingsModel;
    private AppGameIconsModel _appGameIconsModel;
    private ThemeModel _themeModel;
    private AppNewsModel _appNewsModel;
    private VersionInformationModel _versionInformationModel;
    private CurrentGameModel _currentGameModel;
    private LevelUpModel _levelUpModel;
    private VIPLevelInfoModel _vipLevelInfoModel;
    private RacesModel _racesModel;
    private FreespinsModel _freespinsModel;
    private ChallengesModel _challengesModel;
    private ConsentReminderModel _consentReminderModel;
    private NewsletterReminderModel _newsletterReminderModel;
    private RateAppModel _rateAppModel;
    private VideoAdsModel _videoAdsModel;

    /**
     * The factory goes to the base class, which supplies _ioHandler and _componentRootModel before
     * createModels uses them.
     */
    public AppModelsProvider(IModelFactory modelFactory)
    {
        super(modelFactory);
    }


    /**
     * Models are registered with the root model in the order they are created here, one addModel
     * call per model.
     */
    @Override
    public void createModels()
    {
        // Each model gets the same _ioHandler, so all sixteen share one IO path for reading and
        // writing their values.
        _appModel = new AppModel(_ioHandler);
        _componentRootModel.addModel(_appModel);

        _userSettingsModel = new UserSettingsModel(_ioHandler);
        _componentRootModel.addModel(_userSettingsModel);

        _appGameIconsModel = new AppGameIconsModel(_ioHandler);
        _componentRootModel.addModel(_appGameIconsModel);

        _themeModel = new ThemeModel(_ioHandler);
        _componentRootModel.addModel(_themeModel);

        _appNewsModel = new AppNewsModel(_ioHandler);
        _componentRootModel.addModel(_appNewsModel);

        _versionInformationModel = new VersionInformationModel(_ioHandler);
        _componentRootModel.addModel(_versionInformationModel);

        _currentGameModel = new CurrentGameModel(_ioHandler); 
        _componentRootModel.addModel(_currentGameModel);

        _levelUpModel = new LevelUpModel(_ioHandler);
        _componentRootModel.addModel(_levelUpModel);

        _vipLevelInfoModel = new VIPLevelInfoModel(_ioHandler);
        _componentRootModel.addModel(_vipLevelInfoModel);

        _racesModel = new RacesModel(_ioHandler);
        _componentRootModel.addModel(_racesModel);

        _freespinsModel = new FreespinsModel(_ioHandler);
        _componentRootModel.addModel(_freespinsModel);

        _challengesModel = new ChallengesModel(_ioHandler);
        _componentRootModel.addModel(_challengesModel);

        _consentReminderModel = new ConsentReminderModel(_ioHandler);
        _componentRootModel.addModel(_consentReminderModel);

        _newsletterReminderModel = new NewsletterReminderModel(_ioHandler);
        _componentRootModel.addModel(_newsletterReminderModel);

        _rateAppModel = new RateAppModel(_ioHandler);
        _componentRootModel.addModel(_rateAppModel);

        _videoAdsModel = new VideoAdsModel(_ioHandler);
        _componentRootModel.addModel(_videoAdsModel);
    }

    /**
     * Returns the instance registered in createModels, or null if that method has not been called
     * yet.
     */
    public AppModel getAppModel()
    {
        return _appModel;
    }

    public UserSettingsModel getUserSettingsModel()
    {
        return _userSettingsModel;
    }

    public ThemeModel getThemeModel()
    {
        return _themeModel;
    }

    public AppNewsModel getAppNewsModel() {
        return _appNewsModel;
    }

    public VersionInformationModel getVersionInformationModel() {
        return _versionInformationModel;
    }

    public CurrentGameModel getCurrentGameModel() {
        return _currentGameModel;
    }

    public LevelUpModel getLevelUpModel() {
        return _levelUpModel;
    }

    public VIPLevelInfoModel getVIPLevelInfoModel() {
        return _vipLevelInfoModel;
    }

    public RacesModel getRacesModel() {
        return _racesModel;
    }

    public FreespinsModel getFreespinsModel() { return _freespinsModel; }

    public ChallengesModel getChallengesModel() {
        return _challengesModel;
    }

    public ConsentReminderModel getConsentReminderModel() {return _consentReminderModel; }

    public NewsletterReminderModel getNewsletterReminderModel() {return _newsletterReminderModel; }

    public RateAppModel getRateAppModel() {return _rateAppModel;}

    public VideoAdsModel getVideoAdsModel() { return _videoAdsModel; }
}
