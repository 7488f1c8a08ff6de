/*
 * Wraps a remote HTTP API behind one method per call: most of these methods either return a canned
 * mock response or build a request object, usually carrying the current access token, and hand it
 * to buildUrlAndTransmitCall. That helper turns the request's relative path into a full URL from
 * the module URL map, the application id and the language code, and adds device and Authorization
 * headers. It then picks retry settings and reads the access token's JWT expiry, which decides
 * between a renew-then-send path and a direct send through the URL requester. Tokens live in a
 * shared SessionData that updateInternalState rewrites from successful session and logout
 * responses. Login and registration calls also record credentials in a LoginInfoProvider. Module
 * URLs must be registered through setModuleUrl before any real call can pass the precondition
 * check.
 */
package com.rennonex.network.nrgs;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IRequestRetryHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.Base64;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.core.util.RequestRetryConfigContainer;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.network.nrgs.calls.AccountGetRequest;
import com.rennonex.network.nrgs.calls.AccountGetResponse;
import com.rennonex.network.nrgs.calls.AccountPayoutRequest;
import com.rennonex.network.nrgs.calls.AccountPayoutResponse;
import com.rennonex.network.nrgs.calls.AccountSetRequest;
import com.rennonex.network.nrgs.calls.AccountSetResponse;
import com.rennonex.network.nrgs.calls.AnonymousRegisterRequest;
import com.rennonex.network.nrgs.calls.AnonymousRegisterResponse;
import com.rennonex.network.nrgs.calls.AnonymousStatusRequest;
import com.rennonex.network.nrgs.calls.AnonymousStatusResponse;
import com.rennonex.network.nrgs.calls.AnonymousUpgradeRequest;
import com.rennonex.network.nrgs.calls.AnonymousUpgradeResponse;
import com.rennonex.network.nrgs.calls.AuthAnonymousLoginRequest;
import com.rennonex.network.nrgs.calls.AuthAnonymousLoginResponse;
import com.rennonex.network.nrgs.calls.AuthAutologinRequest;
import com.rennonex.network.nrgs.calls.AuthAutologinResponse;
import com.rennonex.network.nrgs.calls.AuthLoginRequest;
import com.rennonex.network.nrgs.calls.AuthLoginResponse;
import com.rennonex.network.nrgs.calls.AuthLogoutRequest;
import com.rennonex.network.nrgs.calls.AuthLogoutResponse;
import com.rennonex.network.nrgs.calls.AuthRenewRequest;
import com.rennonex.network.nrgs.calls.AuthRenewResponse;
import com.rennonex.network.nrgs.calls.BasicRequest;
import com.rennonex.network.nrgs.calls.BonusCampaignsRequest;
import com.rennonex.network.nrgs.calls.BonusCampaignsResponse;
import com.rennonex.network.nrgs.calls.BoostersRequest;
import com.rennonex.network.nrgs.calls.BoostersResponse;
import com.rennonex.network.nrgs.calls.ChangeEmailGetRequest;
import com.rennonex.network.nrgs.calls.ChangeEmailGetResponse;
import com.rennonex.network.nrgs.calls.ChangeEmailSetRequest;
import com.rennonex.network.nrgs.calls.ChangeEmailSetResponse;
import com.rennonex.network.nrgs.calls.ChangePasswordRequest;
import com.rennonex.network.nrgs.calls.ChangePasswordResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesAvailabilityRequest;
import com.rennonex.network.nrgs.calls.ClaimableBonusesAvailabilityResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusRequest;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusesRequest;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusesResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesRequest;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesResponse;
import com.rennonex.network.nrgs.calls.CloseAccountRequest;
import com.rennonex.network.nrgs.calls.CloseAccountResponse;
import com.rennonex.network.nrgs.calls.CoinpacksRequest;
import com.rennonex.network.nrgs.calls.CoinpacksResponse;
import com.rennonex.network.nrgs.calls.ConfirmEmailRequest;
import com.rennonex.network.nrgs.calls.ConfirmEmailResponse;
import com.rennonex.network.nrgs.calls.ConsentGetRequest;
import com.rennonex.network.nrgs.calls.ConsentGetResponse;
import com.rennonex.network.nrgs.calls.ConsentSetRequest;
import com.rennonex.network.nrgs.calls.ConsentSetResponse;
import com.rennonex.network.nrgs.calls.CountriesRequest;
import com.rennonex.network.nrgs.calls.CountriesResponse;
import com.rennonex.network.nrgs.calls.CrmBonusesGetRequest;
import com.rennonex.network.nrgs.calls.CrmBonusesGetResponse;
import com.rennonex.network.nrgs.calls.CrmBonusesSetRequest;
import com.rennonex.network.nrgs.calls.CrmBonusesSetResponse;
import com.rennonex.network.nrgs.calls.CurrenciesRequest;
import com.rennonex.network.nrgs.calls.CurrenciesResponse;
import com.rennonex.network.nrgs.calls.DailyBonusCollectRequest;
import com.rennonex.network.nrgs.calls.DailyBonusCollectResponse;
import com.rennonex.network.nrgs.calls.DailyBonusValuesRequest;
import com.rennonex.network.nrgs.calls.DailyBonusValuesResponse;
import com.rennonex.network.nrgs.calls.DocumentUploadGetSettingsRequest;
import com.rennonex.network.nrgs.calls.DocumentUploadGetSettingsResponse;
import com.rennonex.network.nrgs.calls.DocumentUploadPostRequest;
import com.rennonex.network.nrgs.calls.DocumentUploadPostResponse;
import com.rennonex.network.nrgs.calls.DocumentsPerCountryRequest;
import com.rennonex.network.nrgs.calls.DocumentsPerCountryResponse;
import com.rennonex.network.nrgs.calls.DocumentsRequest;
import com.rennonex.network.nrgs.calls.DocumentsResponse;
import com.rennonex.network.nrgs.calls.DppRequest;
import com.rennonex.network.nrgs.calls.DppResponse;
import com.rennonex.network.nrgs.calls.FavouriteGamesDeleteRequest;
import com.rennonex.network.nrgs.calls.FavouriteGamesDeleteResponse;
import com.rennonex.network.nrgs.calls.FavouriteGamesGetRequest;
import com.rennonex.network.nrgs.calls.FavouriteGamesGetResponse;
import com.rennonex.network.nrgs.calls.FavouriteGamesSetRequest;
import com.rennonex.network.nrgs.calls.FavouriteGamesSetResponse;
import com.rennonex.network.nrgs.calls.GameSessionsUnfinishedCloseFunRequest;
import com.rennonex.network.nrgs.calls.GameSessionsUnfinishedCloseFunResponse;
import com.rennonex.network.nrgs.calls.GameSessionsUnfinishedFunRequest;
import com.rennonex.network.nrgs.calls.GameSessionsUnfinishedFunResponse;
import com.rennonex.network.nrgs.calls.GamesIdRequest;
import com.rennonex.network.nrgs.calls.GamesIdResponse;
import com.rennonex.network.nrgs.calls.GamesRequest;
import com.rennonex.network.nrgs.calls.GamesResponse;
import com.rennonex.network.nrgs.calls.GamesSettingsRequest;
import com.rennonex.network.nrgs.calls.GamesSettingsResponse;
import com.rennonex.network.nrgs.calls.GamesStartUrlsRequest;
import com.rennonex.network.nrgs.calls.GamesStartUrlsResponse;
import com.rennonex.network.nrgs.calls.GeoipRequest;
import com.rennonex.network.nrgs.calls.GeoipResponse;
import com.rennonex.network.nrgs.calls.GeoipServiceRequest;
import com.rennonex.network.nrgs.calls.GeoipServiceResponse;
import com.rennonex.network.nrgs.calls.GtcRequest;
import com.rennonex.network.nrgs.calls.GtcResponse;
import com.rennonex.network.nrgs.calls.HealthCheckRequest;
import com.rennonex.network.nrgs.calls.HealthCheckResponse;
import com.rennonex.network.nrgs.calls.IbanGetRequest;
import com.rennonex.network.nrgs.calls.IbanGetResponse;
import com.rennonex.network.nrgs.calls.IbanSetRequest;
import com.rennonex.network.nrgs.calls.IbanSetResponse;
import com.rennonex.network.nrgs.calls.InitResetPasswordRequest;
import com.rennonex.network.nrgs.calls.InitResetPasswordResponse;
import com.rennonex.network.nrgs.calls.InvitationTokenRequest;
import com.rennonex.network.nrgs.calls.InvitationTokenResponse;
import com.rennonex.network.nrgs.calls.InvitationsEmailsRequest;
import com.rennonex.network.nrgs.calls.InvitationsEmailsResponse;
import com.rennonex.network.nrgs.calls.InvitedPlayersRequest;
import com.rennonex.network.nrgs.calls.InvitedPlayersResponse;
import com.rennonex.network.nrgs.calls.JackpotsRequest;
import com.rennonex.network.nrgs.calls.JackpotsResponse;
import com.rennonex.network.nrgs.calls.JwtAuthenticationTokenRequest;
import com.rennonex.network.nrgs.calls.JwtAuthenticationTokenResponse;
import com.rennonex.network.nrgs.calls.LanguagesRequest;
import com.rennonex.network.nrgs.calls.LanguagesResponse;
import com.rennonex.network.nrgs.calls.LastPlayedGamesRequest;
import com.rennonex.network.nrgs.calls.LastPlayedGamesResponse;
import com.rennonex.network.nrgs.calls.LatestWinnersRequest;
import com.rennonex.network.nrgs.calls.LatestWinnersResponse;
import com.rennonex.network.nrgs.calls.LimitsDeleteRequest;
import com.rennonex.network.nrgs.calls.LimitsDeleteResponse;
import com.rennonex.network.nrgs.calls.LimitsGetRequest;
import com.rennonex.network.nrgs.calls.LimitsGetResponse;
import com.rennonex.network.nrgs.calls.LimitsSetRequest;
import com.rennonex.network.nrgs.calls.LimitsSetResponse;
import com.rennonex.network.nrgs.calls.LimitsUpdateRequest;
import com.rennonex.network.nrgs.calls.LimitsUpdateResponse;
import com.rennonex.network.nrgs.calls.MarketingSettingsGetRequest;
import com.rennonex.network.nrgs.calls.MarketingSettingsGetResponse;
import com.rennonex.network.nrgs.calls.MarketingSettingsSetRequest;
import com.rennonex.network.nrgs.calls.MarketingSettingsSetResponse;
import com.rennonex.network.nrgs.calls.MostPlayedGamesRequest;
import com.rennonex.network.nrgs.calls.MostPlayedGamesResponse;
import com.rennonex.network.nrgs.calls.MpRequest;
import com.rennonex.network.nrgs.calls.MpResponse;
import com.rennonex.network.nrgs.calls.NicknameAvailableRequest;
import com.rennonex.network.nrgs.calls.NicknameAvailableResponse;
import com.rennonex.network.nrgs.calls.NotificationsCountRequest;
import com.rennonex.network.nrgs.calls.NotificationsCountResponse;
import com.rennonex.network.nrgs.calls.NotificationsGetRequest;
import com.rennonex.network.nrgs.calls.NotificationsGetResponse;
import com.rennonex.network.nrgs.calls.NotificationsSetRequest;
import com.rennonex.network.nrgs.calls.NotificationsSetResponse;
import com.rennonex.network.nrgs.calls.NrgsCallContext;
import com.rennonex.network.nrgs.calls.PaymentStatisticsRequest;
import com.rennonex.network.nrgs.calls.PaymentStatisticsResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsBirthdayGetRequest;
import com.rennonex.network.nrgs.calls.PersonalSettingsBirthdayGetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsBirthdaySetRequest;
import com.rennonex.network.nrgs.calls.PersonalSettingsBirthdaySetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsGetRequest;
import com.rennonex.network.nrgs.calls.PersonalSettingsGetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsSetRequest;
import com.rennonex.network.nrgs.calls.PersonalSettingsSetResponse;
import com.rennonex.network.nrgs.calls.PlayerBalanceFunRequest;
import com.rennonex.network.nrgs.calls.PlayerBalanceFunResponse;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageAcceptRequest;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageAcceptResponse;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageRejectRequest;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageRejectResponse;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageRequest;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageResponse;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesRequest;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesResponse;
import com.rennonex.network.nrgs.calls.PlayerLevelsRequest;
import com.rennonex.network.nrgs.calls.PlayerLevelsResponse;
import com.rennonex.network.nrgs.calls.PlayerPackagesRequest;
import com.rennonex.network.nrgs.calls.PlayerPackagesResponse;
import com.rennonex.network.nrgs.calls.PlayersBoostersRequest;
import com.rennonex.network.nrgs.calls.PlayersBoostersResponse;
import com.rennonex.network.nrgs.calls.PlayersMeAccountCloseRequest;
import com.rennonex.network.nrgs.calls.PlayersMeAccountCloseResponse;
import com.rennonex.network.nrgs.calls.PurchaseRequest;
import com.rennonex.network.nrgs.calls.PurchaseResponse;
import com.rennonex.network.nrgs.calls.RecommendedGamesRequest;
import com.rennonex.network.nrgs.calls.RecommendedGamesResponse;
import com.rennonex.network.nrgs.calls.RedeemVoucherRequest;
import com.rennonex.network.nrgs.calls.RedeemVoucherResponse;
import com.rennonex.network.nrgs.calls.RegisterFunRequest;
import com.rennonex.network.nrgs.calls.RegisterFunResponse;
import com.rennonex.network.nrgs.calls.RegisterMobileRequest;
import com.rennonex.network.nrgs.calls.RegisterMobileResponse;
import com.rennonex.network.nrgs.calls.ResponsibleGamingBlockPeriodGetRequest;
import com.rennonex.network.nrgs.calls.ResponsibleGamingBlockPeriodGetResponse;
import com.rennonex.network.nrgs.calls.ResponsibleGamingBlockPeriodSetRequest;
import com.rennonex.network.nrgs.calls.ResponsibleGamingBlockPeriodSetResponse;
import com.rennonex.network.nrgs.calls.SecurityQuestionSetRequest;
import com.rennonex.network.nrgs.calls.SecurityQuestionSetResponse;
import com.rennonex.network.nrgs.calls.SecurityQuestionUpdateRequest;
import com.rennonex.network.nrgs.calls.SecurityQuestionUpdateResponse;
import com.rennonex.network.nrgs.calls.SecurityQuestionsRequest;
import com.rennonex.network.nrgs.calls.SecurityQuestionsResponse;
import com.rennonex.network.nrgs.calls.SessionRetrievalResponseBase;
import com.rennonex.network.nrgs.calls.ShopBonusCollectRequest;
import com.rennonex.network.nrgs.calls.ShopBonusCollectResponse;
import com.rennonex.network.nrgs.calls.ShopBonusValuesRequest;
import com.rennonex.network.nrgs.calls.ShopBonusValuesResponse;
import com.rennonex.network.nrgs.calls.StampCardGetRequest;
import com.rennonex.network.nrgs.calls.StampCardGetResponse;
import com.rennonex.network.nrgs.calls.StartGameRequest;
import com.rennonex.network.nrgs.calls.StartGameResponse;
import com.rennonex.network.nrgs.calls.TimeBonusCollectRequest;
import com.rennonex.network.nrgs.calls.TimeBonusCollectResponse;
import com.rennonex.network.nrgs.calls.TimeBonusValuesRequest;
import com.rennonex.network.nrgs.calls.TimeBonusValuesResponse;
import com.rennonex.network.nrgs.calls.TimedCoinpacksRequest;
import com.rennonex.network.nrgs.calls.TimedCoinpacksResponse;
import com.rennonex.network.nrgs.calls.TransactionsCashRequest;
import com.rennonex.network.nrgs.calls.TransactionsCashResponse;
import com.rennonex.network.nrgs.calls.TransactionsFunRequest;
import com.rennonex.network.nrgs.calls.TransactionsFunResponse;
import com.rennonex.network.nrgs.calls.TransactionsPurchasesRequest;
import com.rennonex.network.nrgs.calls.TransactionsPurchasesResponse;
import com.rennonex.network.nrgs.calls.UserStateRequest;
import com.rennonex.network.nrgs.calls.UserStateResponse;
import com.rennonex.network.nrgs.calls.ValidateExternalShopRequest;
import com.rennonex.network.nrgs.calls.ValidateExternalShopResponse;
import com.rennonex.network.nrgs.calls.VatProofRequest;
import com.rennonex.network.nrgs.calls.VatProofResponse;
import com.rennonex.network.nrgs.calls.VideoBonusesGetRequest;
import com.rennonex.network.nrgs.calls.VideoBonusesGetResponse;
import com.rennonex.network.nrgs.calls.VipLoginRequest;
import com.rennonex.network.nrgs.calls.VipLoginResponse;
import com.rennonex.network.nrgs.calls.VipStatusRequest;
import com.rennonex.network.nrgs.calls.VipStatusResponse;
import com.rennonex.network.nrgs.calls.XpLevelDetailsRequest;
import com.rennonex.network.nrgs.calls.XpLevelDetailsResponse;
import com.rennonex.network.nrgs.debug.MockResponse;
import com.rennonex.network.nrgs.debug.MockResponses;
import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.network.nrgs.types.ConsentType;
import com.rennonex.network.nrgs.types.CountrySet;
import com.rennonex.network.nrgs.types.Document;
import com.rennonex.network.nrgs.types.DocumentCategory;
import com.rennonex.network.nrgs.types.GameClientDeviceType;
import com.rennonex.network.nrgs.types.GameClientTech;
import com.rennonex.network.nrgs.types.GameMode;
import com.rennonex.network.nrgs.types.LimitCategory;
import com.rennonex.network.nrgs.types.LimitPeriodCategory;
import com.rennonex.network.nrgs.types.PaymentIdentifier;
import com.rennonex.network.nrgs.types.SessionData;
import com.rennonex.network.nrgs.types.TransactionCategory;
import com.rennonex.network.nrgs.types.TransactionType;

import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One instance owns one session: the SessionData, the recorded login details, the module URL map
 * and the mock switches are per-instance fields. Two instances therefore keep separate tokens even
 * when they share a URL requester.
 */
public class Nrgs
{
    /**
     * Category name handed to Debug.getLogFlags; the flags obtained for it decide whether transmit
     * logs outgoing requests and whether mock contexts log their delivery.
     */
    public final static String NRGS_LOG_CATEGORY = "NRGS";
    /**
     * Static and not final, so every instance reads the same flags object and any code may swap
     * it; transmit and mockResult read LOG.trace at call time, so a change takes effect on the
     * next request.
     */
    public static  LogFlags LOG = Debug.getLogFlags(NRGS_LOG_CATEGORY);

    /**
     * Supplies the application id, language code, device alias and device details; these are
     * fetched again for each URL assembly and login, so changes in the provider show up on the
     * next call without any reset here.
     */
    private INrgsInformationProvider _infoProvider;
    /**
     * Created once in the constructor and filled in place by the login and registration methods;
     * it is the same object returned by getLoginInfoProvider, so package code reading it sees
     * later writes.
     */
    private LoginInfoProvider _loginInfoProvider;
    /**
     * Performs the actual network exchange in transmit; it receives the fully prepared request
     * plus the callback that must be told about completion, and returns the ICancelable that ends
     * up in the NetworkInvocationResult.
     */
    private UrlRequesterBase _urlRequester;
    /**
     * Passed into every real call context built in buildUrlAndTransmitCall; it stays null until
     * setExpiredSessionHandler is called, and mock contexts are always built with null here.
     */
    private NrgsExpiredSessionHandlerBase _expiredSessionHandler;
    /**
     * Only stored by setFailedAutoLoginHandler and returned by getFailedAutoLoginHandler; nothing
     * in this class runs it.
     */
    private Runnable _failedAutoLoginHandler;
    /**
     * Maps each ApiModule to its base URL. It is null until the first setModuleUrl call, and while
     * null, or while the request's module has no entry, assembleUrlAndCheckPreconditions returns
     * ERROR_SERVICEURL_NULL and nothing is sent.
     */
    private Map<ApiModule, String> _serviceUrls;

    /**
     * Holds the access, refresh and autologin tokens. Request constructors read accessToken from
     * it, updateAccessToken reads both access and refresh tokens, parseAccessToken reads the
     * access token's expiry, and updateInternalState writes all three.
     */
    private SessionData _sessionData;
    /**
     * Master switch for mocking: isMockResultEnabled returns false while this is false, whatever
     * bits are set in _mockResponsesFlags.
     */
    private boolean _debug = false;

    /**
     * Per-instance mock bodies keyed by flag, created lazily by setMockResponse; mockResult looks
     * here before falling back to the MockResponses defaults.
     */
    private Hashtable<MockResponseFlags, MockResponse> _mockResponses;
    /**
     * Bit n set means mocking is on for the MockResponseFlags constant whose ordinal is n; null
     * until one of the flag setters first runs, and isMockResultEnabled treats null as all bits
     * clear.
     */
    private BitSet _mockResponsesFlags;

    /**
     * Optional lookup from request class to retry settings; null means every call falls back to
     * _defaultRequestRetryData.
     */
    private RequestRetryConfigContainer _requestRetryConfig;
    /**
     * Retry settings used when no per-class entry exists; it may itself be null, in which case the
     * call context receives null retry data.
     */
    private RequestRetryData _defaultRequestRetryData;

    /**
     * Builds an instance that has providers but no module URLs, handlers, retry data or mock
     * setup; a real call made straight after construction fails the precondition check until
     * setModuleUrl has registered the module the request needs.
     */
    public Nrgs(INrgsInformationProvider infoProvider, UrlRequesterBase urlRequester)
    {
        // Fresh login record; its fields are filled only by the login and registration methods
        // below.
        _loginInfoProvider = new LoginInfoProvider();
        _sessionData = new SessionData();

        // Neither argument is checked here; a null info provider is reported later as
        // ERROR_PROVIDER_NULL by the precondition check.
        _infoProvider = infoProvider;
        _urlRequester = urlRequester;
    }

    /**
     * Records nickname, password, autologin choice and device data in the login record, then sends
     * the login request. The device alias and details go into the request body here and are also
     * added as headers during URL assembly, both read from the same provider.
     */
    public NetworkInvocationResult authLogin(
            String nickname,
            String password,
            boolean autologin,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback
            )
	{
		// The mock branch returns before anything is recorded, so a mocked login leaves the login
		// record as it was.
		if(isMockResultEnabled(MockResponseFlags.AUTH_LOGIN))
		{
			return mockResult(MockResponseFlags.AUTH_LOGIN, AuthLoginResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

        // get the device id and description, they will be used for several calls
        final String deviceAlias = _infoProvider.getDeviceAlias();
        // Both values are fetched once here so the login record and the request body carry the
        // same pair.
        final String deviceDetails = _infoProvider.getDeviceDetails();

        // The credentials are recorded before transmission and before the precondition check, so
        // they stay stored even if the call then fails to be sent.
        _loginInfoProvider.nickname = nickname;
        _loginInfoProvider.password = password;
        _loginInfoProvider.autoLogin = autologin;
        _loginInfoProvider.deviceID = deviceAlias;
        _loginInfoProvider.deviceDescription = deviceDetails;

        // Whatever session tokens the response carries reach _sessionData only through
        // updateInternalState, not through this method.
        return buildUrlAndTransmitCall(
            new AuthLoginRequest(nickname, password, deviceAlias, deviceDetails, autologin),
            AuthLoginResponse.builder,
            responseHandler,
            preAndPostCommunicationCallback);
    }

    /**
     * Signs in with an autologin token; a null argument falls back to the token kept in
     * _sessionData, e.g. passing null after an earlier login stored token T sends T.
     */
    public NetworkInvocationResult authAutoLogin(
            String autoLoginToken,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback
    ) {
        // As with the other auth calls, the mock path skips token selection entirely.
        if(isMockResultEnabled(MockResponseFlags.AUTH_AUTOLOGIN))
        {
            return mockResult(MockResponseFlags.AUTH_AUTOLOGIN, AuthAutologinResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        // updateAccessToken adds no Authorization header for AuthAutologinRequest, so the
        // autologin token in the request is the credential this call relies on.
        return buildUrlAndTransmitCall(
                new AuthAutologinRequest(autoLoginToken != null ? autoLoginToken : _sessionData.autoLoginToken),
                AuthAutologinResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Anonymous sign-in keyed by the caller's device id; only the device id is recorded, so a
     * nickname or password left from an earlier login stays in the login record.
     */
    public NetworkInvocationResult authAnonymousLogin(
            String deviceId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.AUTH_ANONYMOUS_LOGIN))
        {
            return mockResult(MockResponseFlags.AUTH_ANONYMOUS_LOGIN, AuthAnonymousLoginResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        // The caller's device id is stored rather than the provider's alias, unlike authLogin.
        _loginInfoProvider.deviceID = deviceId;
        return buildUrlAndTransmitCall(
                new AuthAnonymousLoginRequest(deviceId),
                AuthAnonymousLoginResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Sends the current access token to end the session; local tokens and login details are
	 * cleared only when updateInternalState later receives a 2xx AuthLogoutResponse.
	 */
	public NetworkInvocationResult authLogout(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		// A mocked logout produces a response through the context, so any clearing depends on what
		// that context does with it, not on this method.
		if(isMockResultEnabled(MockResponseFlags.AUTH_LOGOUT))
		{
			return mockResult(MockResponseFlags.AUTH_LOGOUT, AuthLogoutResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		// The access token is placed in the request and again in the Authorization header by
		// updateAccessToken.
		return buildUrlAndTransmitCall(
                new AuthLogoutRequest(_sessionData.accessToken),
                AuthLogoutResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    // <functions providing direct use of nrgs calls>

    public NetworkInvocationResult validateExternalShopPurchase(
            PaymentIdentifier paymentIdentifier,
            String orderId,
            String orderData,
            Long iapExpirationDate,
            Integer orderQuantity,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        // Validates a purchase made in an external shop; the boxed expiry and quantity may be null
        // and are handed to the request constructor unchanged alongside the current access token.
        if(isMockResultEnabled(MockResponseFlags.VALIDATE_EXTERNAL_SHOP_PURCHASE))
        {
            return mockResult(MockResponseFlags.VALIDATE_EXTERNAL_SHOP_PURCHASE, ValidateExternalShopResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        // The payment identifier, order id and order data pass through untouched; no local state
        // changes on either path.
        return buildUrlAndTransmitCall(
                new ValidateExternalShopRequest(paymentIdentifier, orderId, orderData, iapExpirationDate, orderQuantity, _sessionData.accessToken),
                ValidateExternalShopResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Fetches the player's state with the current access token; no local state changes here.
	 */
	public NetworkInvocationResult userState(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.USERSTATE))
		{
			return mockResult(MockResponseFlags.USERSTATE, UserStateResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new UserStateRequest(_sessionData.accessToken),
                UserStateResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Registers a new account; nickname, password and invitation token are recorded in the login
	 * record, but device data is not, unlike registerMobile.
	 */
	public NetworkInvocationResult registerFun(
            String nickname,
            String password,
            String email,
            String globalPartner,
            String locale,
            String defCcy,
            String clientIp,
            String trafficSource,
            boolean acceptTerms,
            boolean allowAd,
            String campaign,
            String invitationToken,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		// On the mock path nothing is recorded, so the login record keeps earlier values.
		if(isMockResultEnabled(MockResponseFlags.REGISTERFUN))
		{
			return mockResult(MockResponseFlags.REGISTERFUN, RegisterFunResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

        // Stored before sending, so these values persist even when the precondition check then
        // fails.
        _loginInfoProvider.nickname = nickname;
        _loginInfoProvider.password = password;
        _loginInfoProvider.invitationToken = invitationToken;

		// The current access token is sent along; when no session exists yet it is whatever
		// _sessionData.accessToken holds at that moment.
		return buildUrlAndTransmitCall(
                new RegisterFunRequest(
                        nickname, password, email, globalPartner, locale, defCcy, clientIp,
                        trafficSource, acceptTerms, allowAd, campaign,
                        _sessionData.accessToken, invitationToken),
                RegisterFunResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Closes the account using the password plus the current access token; session data is not
     * touched here.
     */
    public NetworkInvocationResult closeAccount(
            String password,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.CLOSE_ACCOUNT))
        {
            return mockResult(MockResponseFlags.CLOSE_ACCOUNT, CloseAccountResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new CloseAccountRequest(password, _sessionData.accessToken),
                CloseAccountResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * The caller fills a RegisterMobileRequest.Builder; this method reads nickname, password and
	 * invitation token back from it for the login record, then lets the builder produce the
	 * request.
	 */
	public NetworkInvocationResult registerMobile(
			RegisterMobileRequest.Builder builderWithAllFields,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		// Mock path returns before the builder is read.
		if(isMockResultEnabled(MockResponseFlags.REGISTERMOBILE))
		{
			return mockResult(MockResponseFlags.REGISTERMOBILE, RegisterMobileResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

        // Getter values are copied, so later changes to the builder do not reach the login record.
        _loginInfoProvider.nickname = builderWithAllFields.getNickname();
        _loginInfoProvider.password = builderWithAllFields.getPassword();
        _loginInfoProvider.invitationToken = builderWithAllFields.getInvitationToken();
        // Device alias and details come from the info provider, not the builder, so the login
        // record matches the headers added during URL assembly.
        _loginInfoProvider.deviceID = _infoProvider.getDeviceAlias();
        _loginInfoProvider.deviceDescription = _infoProvider.getDeviceDetails();

		// buildRequest is called only after the getters above, so the recorded values reflect the
		// builder's state at this point.
		return buildUrlAndTransmitCall(
                builderWithAllFields.buildRequest(),
                RegisterMobileResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Anonymous registration for a device; only the invitation token is recorded, and the device
     * id goes into the request but not into the login record.
     */
    public NetworkInvocationResult anonymousRegister(
            String deviceId,
            String invitationToken,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        // Mock path leaves the invitation token unrecorded.
        if(isMockResultEnabled(MockResponseFlags.ANONYMOUSREGISTER))
        {
            return mockResult(MockResponseFlags.ANONYMOUSREGISTER, AnonymousRegisterResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        _loginInfoProvider.invitationToken = invitationToken;

        return buildUrlAndTransmitCall(
                new AnonymousRegisterRequest(deviceId, invitationToken),
                AnonymousRegisterResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Queries the anonymous account status; the request takes no token argument, though the
     * Authorization header added in URL assembly still carries the current access token.
     */
    public NetworkInvocationResult anonymousStatus(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.ANONYMOUSSTATUS))
        {
            return mockResult(MockResponseFlags.ANONYMOUSSTATUS, AnonymousStatusResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new AnonymousStatusRequest(),
                AnonymousStatusResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Upgrades an anonymous account using a caller-filled builder; nickname, password and
     * invitation token are copied into the login record first.
     */
    public NetworkInvocationResult anonymousUpgrade(
            AnonymousUpgradeRequest.Builder withAllFieldsBuilder,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        // Mock path returns before the builder is read or changed.
        if(isMockResultEnabled(MockResponseFlags.ANONYMOUSUPGRADE))
        {
            return mockResult(MockResponseFlags.ANONYMOUSUPGRADE, AnonymousUpgradeResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        _loginInfoProvider.nickname = withAllFieldsBuilder.getNickname();
        _loginInfoProvider.password = withAllFieldsBuilder.getPassword();
        _loginInfoProvider.invitationToken = withAllFieldsBuilder.getInvitationToken();

        // The current access token is put into the builder right before buildRequest, so the
        // request carries the session that exists at send time.
        return buildUrlAndTransmitCall(
                withAllFieldsBuilder.setSessionToken(_sessionData.accessToken).buildRequest(),
                AnonymousUpgradeResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Redeems a voucher code under the current session; the code passes through unchanged.
	 */
	public NetworkInvocationResult redeemVoucher(
            String voucherCode,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.REDEEM_VOUCHER))
		{
			return mockResult(MockResponseFlags.REDEEM_VOUCHER, RedeemVoucherResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new RedeemVoucherRequest(voucherCode, _sessionData.accessToken),
                RedeemVoucherResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Confirms an email address with the given token; no access token is passed to the request
	 * constructor.
	 */
	public NetworkInvocationResult confirmEmail(
            String token,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.CONFIRM_EMAIL))
		{
			return mockResult(MockResponseFlags.CONFIRM_EMAIL, ConfirmEmailResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new ConfirmEmailRequest(token),
                ConfirmEmailResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Checks whether a nickname is free and asks for the given number of alternatives; this is the
	 * one call here that hands a custom parameter to the mock lookup.
	 */
	public NetworkInvocationResult nicknameAvailable(
            String nickname,
            int numberOfAlternatives,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.NICKNAMEAVAILABLE))
		{
			// The double-brace block builds an anonymous Vector subclass holding the nickname and
			// the count as text; nickname "abc" with 3 alternatives yields ["abc", "3"], which
			// MockResponses.getResponse can use when no per-instance mock exists.
			return mockResult(MockResponseFlags.NICKNAMEAVAILABLE, NicknameAvailableResponse.builder, responseHandler, preAndPostCommunicationCallback, new Vector<String>()
			{{
				add(nickname); add(String.valueOf(numberOfAlternatives));
			}});
		}

		// On the real path the count goes to the request as an int, not as text.
		return buildUrlAndTransmitCall(
                new NicknameAvailableRequest(nickname, numberOfAlternatives),
                NicknameAvailableResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Reads the personal settings for the current session; no local state changes.
	 */
	public NetworkInvocationResult personalSettingsGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.PERSONALSETTINGS_GET))
		{
			return mockResult(MockResponseFlags.PERSONALSETTINGS_GET, PersonalSettingsGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new PersonalSettingsGetRequest(_sessionData.accessToken),
                PersonalSettingsGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Sends the full set of personal settings in one request; every argument is passed
	 * positionally, so reordering the constructor parameters would silently swap values of the
	 * same type.
	 */
	public NetworkInvocationResult personalSettingsSet(
            String firstName,
            String lastName,
            String email,
            boolean newsletter,
            boolean sms,
            boolean phone,
            boolean post,
            String address,
            String city,
            String zip,
            String country,
            boolean operator_marketing,
            String language,
            int gender,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.PERSONALSETTINGS_SET))
		{
			return mockResult(MockResponseFlags.PERSONALSETTINGS_SET, PersonalSettingsSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		// The access token is the last constructor argument, after gender.
		return buildUrlAndTransmitCall(
                new PersonalSettingsSetRequest(
                        firstName,
                        lastName,
                        email,
                        newsletter,
                        sms,
                        phone,
                        post,
                        address,
                        city,
                        zip,
                        country,
                        operator_marketing,
                        language,
                        gender,
                        _sessionData.accessToken),
                PersonalSettingsSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Reads the stored birthday for the current session.
     */
    public NetworkInvocationResult personalSettingsBirthdayGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PERSONALSETTINGS_BIRTHDAY_GET))
        {
            return mockResult(MockResponseFlags.PERSONALSETTINGS_BIRTHDAY_GET, PersonalSettingsBirthdayGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PersonalSettingsBirthdayGetRequest(_sessionData.accessToken),
                PersonalSettingsBirthdayGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Sends the birthday text and the adult flag with the current access token; the birthday
     * string is not parsed here.
     */
    public NetworkInvocationResult personalSettingsBirthdaySet(
            String birthday,
            boolean playerIsAdult,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PERSONALSETTINGS_BIRTHDAY_SET))
        {
            return mockResult(MockResponseFlags.PERSONALSETTINGS_BIRTHDAY_SET, PersonalSettingsBirthdaySetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PersonalSettingsBirthdaySetRequest(birthday, playerIsAdult, _sessionData.accessToken),
                PersonalSettingsBirthdaySetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Fetches a document with no session argument; the request still receives the Authorization
	 * header in URL assembly.
	 */
	public NetworkInvocationResult gtc(
			INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.GTC))
		{
			return mockResult(MockResponseFlags.GTC, GtcResponse.builder, responseHandler,
                    preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new GtcRequest(), GtcResponse.builder, responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Same shape as gtc: no constructor arguments, with only the mock flag and builders differing.
	 */
	public NetworkInvocationResult dpp(INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.DPP))
		{
			return mockResult(MockResponseFlags.DPP, DppResponse.builder, responseHandler,
                    preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new DppRequest(), DppResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

	/**
	 * Same shape as gtc and dpp, using the MP flag and builders.
	 */
	public NetworkInvocationResult mp(INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.MP))
		{
			return mockResult(MockResponseFlags.MP, MpResponse.builder, responseHandler,
                    preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new MpRequest(), MpResponse.builder, responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Fetches player levels for a currency; no access token is passed to the request constructor.
	 */
	public NetworkInvocationResult playerLevels(
            String currencyCode,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.PLAYER_LEVELS))
		{
			return mockResult(MockResponseFlags.PLAYER_LEVELS, PlayerLevelsResponse.builder, responseHandler,
                    preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new PlayerLevelsRequest(
                currencyCode),
                PlayerLevelsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Reads the current email-change state for the session.
     */
    public NetworkInvocationResult changeEmailGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.CHANGE_EMAIL_GET))
        {
            return mockResult(MockResponseFlags.CHANGE_EMAIL_GET, ChangeEmailGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new ChangeEmailGetRequest(_sessionData.accessToken),
                ChangeEmailGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads the marketing settings; marketingSettingsSet writes the single allowAd value back.
     */
    public NetworkInvocationResult marketingSettingsGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.MARKETING_SETTINGS_GET))
        {
            return mockResult(MockResponseFlags.MARKETING_SETTINGS_GET, MarketingSettingsGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new MarketingSettingsGetRequest(_sessionData.accessToken),
                MarketingSettingsGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Changes the password by sending old and new values with the current access token.
	 */
	public NetworkInvocationResult changePassword(
            String oldPassword,
            String newPassword,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.CHANGEPASSWORD))
		{
			return mockResult(MockResponseFlags.CHANGEPASSWORD, ChangePasswordResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new ChangePasswordRequest(oldPassword, newPassword, _sessionData.accessToken),
                ChangePasswordResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Requests an email change; the player's password is sent with the new address and the current
     * access token.
     */
    public NetworkInvocationResult changeEmailSet(
            String newEmail,
            String playerpassword,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.CHANGE_EMAIL_SET))
        {
            return mockResult(MockResponseFlags.CHANGE_EMAIL_SET, ChangeEmailSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new ChangeEmailSetRequest(newEmail, playerpassword, _sessionData.accessToken),
                ChangeEmailSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Writes the allowAd flag for the current session.
     */
    public NetworkInvocationResult marketingSettingsSet(
            boolean allowAd,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.MARKETING_SETTINGS_SET))
        {
            return mockResult(MockResponseFlags.MARKETING_SETTINGS_SET, MarketingSettingsSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new MarketingSettingsSetRequest(allowAd, _sessionData.accessToken),
                MarketingSettingsSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Starts a password reset for an email address; the request takes no access token argument, so
	 * it can be used before any login.
	 */
	public NetworkInvocationResult initResetPassword(
            String email,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.INIT_RESET_PASSWORD))
		{
			return mockResult(MockResponseFlags.INIT_RESET_PASSWORD, InitResetPasswordResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new InitResetPasswordRequest(email),
                InitResetPasswordResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Fetches jackpots; gameId is boxed and passed as given, so null reaches the request
	 * constructor unchanged. The mock flag is JACKPOTS.
	 */
	public NetworkInvocationResult jackpotsFun(
            Integer gameId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.JACKPOTS))
		{
			return mockResult(MockResponseFlags.JACKPOTS, JackpotsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new JackpotsRequest(gameId),
                JackpotsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Reads the document upload settings for the current session.
	 */
	public NetworkInvocationResult documentUploadGetSettings(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.DOCUMENTUPLOAD_GET_SETTINGS))
		{
			return mockResult(MockResponseFlags.DOCUMENTUPLOAD_GET_SETTINGS, DocumentUploadGetSettingsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new DocumentUploadGetSettingsRequest(_sessionData.accessToken),
                DocumentUploadGetSettingsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Fetches the VAT proof for the current session.
	 */
	public NetworkInvocationResult vatProof(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.VAT_PROOF))
		{
			return mockResult(MockResponseFlags.VAT_PROOF, VatProofResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new VatProofRequest(_sessionData.accessToken),
                VatProofResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Uploads the given documents; the array is passed to the request as is, so entries changed by
	 * the caller before sending affect the request.
	 */
	public NetworkInvocationResult documentUpload(
            Document[] documents,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.DOCUMENTUPLOAD))
		{
			return mockResult(MockResponseFlags.DOCUMENTUPLOAD, DocumentUploadPostResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new DocumentUploadPostRequest(_sessionData.accessToken, documents),
                DocumentUploadPostResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Lists documents for one country id with the current access token.
	 */
	public NetworkInvocationResult documentsPerCountry(
            String countryId,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.DOCUMENT_PER_COUNTRY))
		{
			return mockResult(MockResponseFlags.DOCUMENT_PER_COUNTRY, DocumentsPerCountryResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new DocumentsPerCountryRequest(countryId, _sessionData.accessToken),
                DocumentsPerCountryResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Lists documents of the given category; whatever DocumentCategory value is passed goes to the
     * request unchanged.
     */
    public NetworkInvocationResult documents(
            DocumentCategory danishAml,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.DOCUMENTS))
        {
            return mockResult(MockResponseFlags.DOCUMENTS, DocumentsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new DocumentsRequest(danishAml, _sessionData.accessToken),
                DocumentsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Country list filtered by a CountrySet; code and region flag are sent as null, and the
	 * COUNTRIES flag controls mocking.
	 */
	public NetworkInvocationResult countries(
            CountrySet countrySet,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        return countriesInternal(MockResponseFlags.COUNTRIES, countrySet, null, null,
                responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Single country by code; the set and region flag are null, and COUNTRIES_CODE controls
     * mocking.
     */
    public NetworkInvocationResult countries(
            String countryCode,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        return countriesInternal(MockResponseFlags.COUNTRIES_CODE, null, countryCode, null,
                responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Country by code with the sub-region choice; the boolean is boxed into the Boolean parameter,
     * so it is never null on this path, and COUNTRIES_CODE_REGIONS controls mocking.
     */
    public NetworkInvocationResult countries(
            String countryCode,
            boolean includeSubRegions,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        return countriesInternal(MockResponseFlags.COUNTRIES_CODE_REGIONS, null, countryCode, includeSubRegions,
                responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Shared body for the three countries overloads; each caller supplies its own mock flag, so
     * mocking one variant does not mock the others.
     */
    private NetworkInvocationResult countriesInternal(MockResponseFlags mockResponseFlag, CountrySet countrySet, String countryCode, Boolean includeSubRegions,
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(mockResponseFlag))
        {
            return mockResult(mockResponseFlag, CountriesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        // Null arguments mark the filters the caller did not use; the request constructor receives
        // all three slots.
        return buildUrlAndTransmitCall(
                new CountriesRequest(countrySet, countryCode, includeSubRegions),
                CountriesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Geo-IP lookup for an address, using version text "v1" with the GeoipRequest and
     * GeoipResponse types.
     */
    public NetworkInvocationResult geoip(
            String remoteAddress,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		// The GEOIP flag is shared by geoip, geoipServiceV2 and geoip2, so enabling it mocks all
		// three at once.
		if(isMockResultEnabled(MockResponseFlags.GEOIP))
		{
			return mockResult(MockResponseFlags.GEOIP, GeoipResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new GeoipRequest(remoteAddress, "v1"),
                GeoipResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

	/**
	 * Version "v2" lookup through the GeoipServiceRequest and GeoipServiceResponse types, unlike
	 * geoip2, which sends "v2" through GeoipRequest.
	 */
	public NetworkInvocationResult geoipServiceV2(
			String remoteAddress,
			INetworkResponseHandler responseHandler,
			INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.GEOIP))
		{
			return mockResult(MockResponseFlags.GEOIP, GeoipServiceResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new GeoipServiceRequest(remoteAddress, "v2"),
				GeoipServiceResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

	/**
	 * Sends version "v2" with the same request and response types as geoip; only the version text
	 * differs.
	 */
	public NetworkInvocationResult geoip2(
			String remoteAddress,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.GEOIP))
		{
			return mockResult(MockResponseFlags.GEOIP, GeoipResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new GeoipRequest(remoteAddress, "v2"),
                GeoipResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

    /**
     * All currencies: a null code goes to the shared helper, and the CURRENCIES flag controls
     * mocking.
     */
    public NetworkInvocationResult currencies(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        return currenciesInternal(MockResponseFlags.CURRENCIES, null,
                responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * One currency by code, mocked through CURRENCIES_CODE.
     */
    public NetworkInvocationResult currencies(
            String currencyCode,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        return currenciesInternal(MockResponseFlags.CURRENCIES_CODE, currencyCode,
                responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Shared body for both currencies overloads; the flag decides mocking and the code, possibly
     * null, goes into the request.
     */
    private NetworkInvocationResult currenciesInternal(MockResponseFlags mockResponseFlag, String currencyCode,
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(mockResponseFlag))
        {
            return mockResult(mockResponseFlag, CurrenciesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new CurrenciesRequest(currencyCode),
                CurrenciesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * All languages: a null code is passed, and the LANGUAGES flag controls mocking.
     */
    public NetworkInvocationResult languages(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        return languagesInternal(MockResponseFlags.LANGUAGES, null,
                responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * One language by code, mocked through LANGUAGES_CODE.
     */
    public NetworkInvocationResult languages(
            String languageCode,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        return languagesInternal(MockResponseFlags.LANGUAGES_CODE, languageCode,
                responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Shared body for both languages overloads, like currenciesInternal.
     */
    private NetworkInvocationResult languagesInternal(MockResponseFlags mockResponseFlag, String languageCode,
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(mockResponseFlag))
        {
            return mockResult(mockResponseFlag, LanguagesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new LanguagesRequest(languageCode),
                LanguagesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Game list for a raw Vector of ids; element types are not checked here, and the vector is
	 * passed to the request as is.
	 */
	public NetworkInvocationResult games(
            Vector gameIds,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.GAMES))
		{
			return mockResult(MockResponseFlags.GAMES, GamesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new GamesRequest(gameIds),
                GamesResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

	/**
	 * Single game by int id; it uses separate GamesId request and response types and the GAMES_ID
	 * flag, not GAMES.
	 */
	public NetworkInvocationResult games(
            int gameId,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.GAMES_ID))
		{
			return mockResult(MockResponseFlags.GAMES_ID, GamesIdResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new GamesIdRequest(gameId),
                GamesIdResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

	/**
	 * Starts a game through the StartGameRequest builder: id, mode and access token are fixed in
	 * builder(), and tech, device type and free-spins package id are set afterwards, any of which
	 * may be null.
	 */
	public NetworkInvocationResult startGame(
            int gameId,
            GameMode gameMode,
            GameClientTech tech,
            GameClientDeviceType deviceType,
            String freeSpinsPackageId,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.STARTGAME))
		{
			return mockResult(MockResponseFlags.STARTGAME, StartGameResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		// The access token is read at this point, so it is the one current when the call is made,
		// even if renewal later replaces it.
		return buildUrlAndTransmitCall(StartGameRequest.builder(gameId, gameMode, _sessionData.accessToken)
                .setGameClientTech(tech)
                .setClientDeviceType(deviceType)
                .setFreeSpinsPackageId(freeSpinsPackageId)
				.build(), StartGameResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

	/**
	 * Same as startGame but with tech and device type as raw strings, using the string overloads
	 * of the builder setters; it shares the STARTGAME mock flag.
	 */
	public NetworkInvocationResult startGameWithStringTechAndDeviceType(
			int gameId,
			GameMode gameMode,
			String tech,
			String clientDeviceType,
			String freeSpinsPackageId,
			INetworkResponseHandler responseHandler,
			INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.STARTGAME))
		{
			return mockResult(MockResponseFlags.STARTGAME, StartGameResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(StartGameRequest.builder(gameId, gameMode, _sessionData.accessToken)
				.setGameClientTech(tech)
				.setClientDeviceType(clientDeviceType)
				.setFreeSpinsPackageId(freeSpinsPackageId)
				.build(), StartGameResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

    /**
     * Purchase transactions page: cursor, fetchCount and the type filter pass to the request
     * unchanged together with the current access token.
     */
    public NetworkInvocationResult transactionsPurchases(
            String cursor,
            int fetchCount,
            TransactionType[] types,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.TRANSACTIONS_PURCHASES))
        {
            return mockResult(MockResponseFlags.TRANSACTIONS_PURCHASES, TransactionsPurchasesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new TransactionsPurchasesRequest(_sessionData.accessToken, cursor, fetchCount, types),
                TransactionsPurchasesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Fun-currency transactions with the same paging arguments as transactionsPurchases but
	 * filtered by category.
	 */
	public NetworkInvocationResult transactionsFun(
            String cursor,
            int fetchCount,
            TransactionCategory[] categories,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.TRANSACTIONSFUN))
		{
			return mockResult(MockResponseFlags.TRANSACTIONSFUN, TransactionsFunResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new TransactionsFunRequest(_sessionData.accessToken, cursor, fetchCount, categories),
                TransactionsFunResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Cash transactions; same arguments and order as transactionsFun, separate request type and
	 * mock flag.
	 */
	public NetworkInvocationResult transactionsCash(
            String cursor,
            int fetchCount,
            TransactionCategory[] categories,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.TRANSACTIONSCASH))
		{
			return mockResult(MockResponseFlags.TRANSACTIONSCASH, TransactionsCashResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new TransactionsCashRequest(_sessionData.accessToken, cursor, fetchCount, categories),
                TransactionsCashResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Reads account data for the current session.
	 */
	public NetworkInvocationResult accountGet(
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.ACCOUNT_GET))
		{
			return mockResult(MockResponseFlags.ACCOUNT_GET, AccountGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new AccountGetRequest(_sessionData.accessToken),
                AccountGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Writes name and address fields; the access token comes last in the constructor.
	 */
	public NetworkInvocationResult accountSet(
            String firstName,
            String lastName,
            String address,
            String city,
            String zipCode,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.ACCOUNT_SET))
		{
			return mockResult(MockResponseFlags.ACCOUNT_SET, AccountSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new AccountSetRequest(firstName, lastName, address, city, zipCode, _sessionData.accessToken),
                AccountSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Reads the stored bank details.
	 */
	public NetworkInvocationResult ibanGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.IBAN_GET))
		{
			return mockResult(MockResponseFlags.IBAN_GET, IbanGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new IbanGetRequest(_sessionData.accessToken),
                IbanGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Sends IBAN, BIC and account holder with the access token; values are not checked here.
	 */
	public NetworkInvocationResult ibanSet(
            String iban,
            String bic,
            String accountHolder,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.IBAN_SET))
		{
			return mockResult(MockResponseFlags.IBAN_SET, IbanSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new IbanSetRequest(iban, bic, accountHolder, _sessionData.accessToken),
                IbanSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Lists notifications for the current session.
	 */
	public NetworkInvocationResult notificationsGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.NOTIFICATIONS_GET))
		{
			return mockResult(MockResponseFlags.NOTIFICATIONS_GET, NotificationsGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new NotificationsGetRequest(_sessionData.accessToken),
                NotificationsGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Fetches only the notification count.
	 */
	public NetworkInvocationResult notificationsCount(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.NOTIFICATIONS_COUNT))
		{
			return mockResult(MockResponseFlags.NOTIFICATIONS_COUNT, NotificationsCountResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new NotificationsCountRequest(_sessionData.accessToken),
                NotificationsCountResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Updates one notification by id.
	 */
	public NetworkInvocationResult notificationsSet(
            int notificationId,
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.NOTIFICATIONS_SET))
		{
			return mockResult(MockResponseFlags.NOTIFICATIONS_SET, NotificationsSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new NotificationsSetRequest(notificationId, _sessionData.accessToken),
                NotificationsSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Requests a payout for the given payment identifier.
	 */
	public NetworkInvocationResult accountsPayout(
            PaymentIdentifier paymentIdentifier,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.ACCOUNTS_PAYOUT))
		{
			return mockResult(MockResponseFlags.ACCOUNTS_PAYOUT, AccountPayoutResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new AccountPayoutRequest(paymentIdentifier, _sessionData.accessToken),
                AccountPayoutResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Lists bonus campaigns for the current session.
	 */
	public NetworkInvocationResult bonusCampaigns(
			INetworkResponseHandler responseHandler,
			INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.BONUSCAMPAIGNS))
		{
			return mockResult(MockResponseFlags.BONUSCAMPAIGNS, BonusCampaignsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
				new BonusCampaignsRequest(_sessionData.accessToken),
				BonusCampaignsResponse.builder,
				responseHandler,
				preAndPostCommunicationCallback);
	}

	/**
	 * Last played games, with the caller's limit passed unchanged.
	 */
	public NetworkInvocationResult lastPlayedGames(
            int limit,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.LAST_PLAYED_GAMES))
		{
			return mockResult(MockResponseFlags.LAST_PLAYED_GAMES, LastPlayedGamesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new LastPlayedGamesRequest(limit, _sessionData.accessToken),
                LastPlayedGamesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Reads the favourite games list.
	 */
	public NetworkInvocationResult favouriteGamesGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.FAVOURITE_GAMES_GET))
		{
			return mockResult(MockResponseFlags.FAVOURITE_GAMES_GET, FavouriteGamesGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new FavouriteGamesGetRequest(_sessionData.accessToken),
                FavouriteGamesGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Adds one game to the favourites; favouriteGamesDelete removes one by the same id.
	 */
	public NetworkInvocationResult favouriteGamesSet(
            int gameId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.FAVOURITE_GAMES_SET))
		{
			return mockResult(MockResponseFlags.FAVOURITE_GAMES_SET, FavouriteGamesSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new FavouriteGamesSetRequest(gameId, _sessionData.accessToken),
                FavouriteGamesSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Removes a game id from the favourites.
	 */
	public NetworkInvocationResult favouriteGamesDelete(
            int gameId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.FAVOURITE_GAMES_DELETE))
		{
			return mockResult(MockResponseFlags.FAVOURITE_GAMES_DELETE, FavouriteGamesDeleteResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new FavouriteGamesDeleteRequest(gameId, _sessionData.accessToken),
                FavouriteGamesDeleteResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Latest winners filtered by language, currency, country, game and age in hours; every filter
	 * is a reference type, so any may be null, and no session token is passed to the constructor.
	 */
	public NetworkInvocationResult latestWinners(
            String languageCode,
            String currencyCode,
            String countryCode,
            Integer gameId,
            Long hoursAgo,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.LATEST_WINNERS))
		{
			return mockResult(MockResponseFlags.LATEST_WINNERS, LatestWinnersResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}
		return buildUrlAndTransmitCall(
                new LatestWinnersRequest(languageCode, currencyCode, countryCode, gameId, hoursAgo),
                LatestWinnersResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Sends invitation emails to the given addresses, together with a sender reference and
     * competition name.
     */
    public NetworkInvocationResult invitationsEmails(
            Vector<String> emails,
            String senderReference,
            String competitionName,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.INVITATIONS_EMAILS))
        {
            return mockResult(MockResponseFlags.INVITATIONS_EMAILS, InvitationsEmailsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new InvitationsEmailsRequest(emails, senderReference, competitionName, _sessionData.accessToken),
                InvitationsEmailsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Fetches an invitation token for the current player.
     */
    public NetworkInvocationResult invitationToken(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.INVITATION_TOKEN))
        {
            return mockResult(MockResponseFlags.INVITATION_TOKEN, InvitationTokenResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new InvitationTokenRequest(_sessionData.accessToken),
                InvitationTokenResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Lists players the current player invited.
     */
    public NetworkInvocationResult invitedPlayers(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.INVITED_PLAYERS))
        {
            return mockResult(MockResponseFlags.INVITED_PLAYERS, InvitedPlayersResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new InvitedPlayersRequest(_sessionData.accessToken),
                InvitedPlayersResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

	/**
	 * Most played games, with the limit passed unchanged.
	 */
	public NetworkInvocationResult mostPlayedGames(
            int limit,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.MOST_PLAYED_GAMES))
		{
			return mockResult(MockResponseFlags.MOST_PLAYED_GAMES, MostPlayedGamesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new MostPlayedGamesRequest(limit, _sessionData.accessToken),
                MostPlayedGamesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Lists the available security questions.
	 */
	public NetworkInvocationResult securityQuestions(
			INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.SECURITY_QUESTIONS))
		{
			return mockResult(MockResponseFlags.SECURITY_QUESTIONS, SecurityQuestionsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new SecurityQuestionsRequest(_sessionData.accessToken),
                SecurityQuestionsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Sets a security question and its answer.
	 */
	public NetworkInvocationResult securityQuestionSet(
            String question,
            String answer,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.SECURITY_QUESTION_SET))
		{
			return mockResult(MockResponseFlags.SECURITY_QUESTION_SET, SecurityQuestionSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new SecurityQuestionSetRequest(question, answer, _sessionData.accessToken),
                SecurityQuestionSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

	/**
	 * Replaces the old question with a new one plus its answer in a single request.
	 */
	public NetworkInvocationResult securityQuestionUpdate(
            String oldQuestion,
            String newQuestion,
            String answer,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.SECURITY_QUESTION_UPDATE))
		{
			return mockResult(MockResponseFlags.SECURITY_QUESTION_UPDATE, SecurityQuestionUpdateResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
                new SecurityQuestionUpdateRequest(oldQuestion, newQuestion, answer, _sessionData.accessToken),
                SecurityQuestionUpdateResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
	}

    /**
     * Reads limits of one category for the current session.
     */
    public NetworkInvocationResult limitsGet(LimitCategory category,
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.LIMITS_GET))
        {
            return mockResult(MockResponseFlags.LIMITS_GET, LimitsGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new LimitsGetRequest(category, _sessionData.accessToken),
                LimitsGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Sets a limit of one category and period to the given amount; the double is passed unrounded.
     */
    public NetworkInvocationResult limitsSet(LimitCategory limitCategory, LimitPeriodCategory limitPeriodCategory,
            double amount, INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.LIMITS_SET))
        {
            return mockResult(MockResponseFlags.LIMITS_SET, LimitsSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new LimitsSetRequest(limitCategory, limitPeriodCategory, amount, _sessionData.accessToken),
                LimitsSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Deletes the limit for a category and period.
     */
    public NetworkInvocationResult limitsDelete(LimitCategory category, LimitPeriodCategory periodCategory,
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.LIMITS_DELETE))
        {
            return mockResult(MockResponseFlags.LIMITS_DELETE, LimitsDeleteResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new LimitsDeleteRequest(category, periodCategory, _sessionData.accessToken),
                LimitsDeleteResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Sends category and period with no amount, unlike limitsSet.
     */
    public NetworkInvocationResult limitsUpdate(LimitCategory category, LimitPeriodCategory periodCategory,
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.LIMITS_UPDATE))
        {
            return mockResult(MockResponseFlags.LIMITS_UPDATE, LimitsUpdateResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new LimitsUpdateRequest(category, periodCategory, _sessionData.accessToken),
                LimitsUpdateResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads the current block period.
     */
    public NetworkInvocationResult responsibleGamingBlockPeriodGet(INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.RESPONSIBLE_GAMING_BLOCK_PERIOD_GET))
        {
            return mockResult(MockResponseFlags.RESPONSIBLE_GAMING_BLOCK_PERIOD_GET, ResponsibleGamingBlockPeriodGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(new ResponsibleGamingBlockPeriodGetRequest(_sessionData.accessToken),
                ResponsibleGamingBlockPeriodGetResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Sets a block period from the int argument d, passed through as is.
     */
    public NetworkInvocationResult responsibleGamingBlockPeriodSet(int d,
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.RESPONSIBLE_GAMING_BLOCK_PERIOD_SET))
        {
            return mockResult(MockResponseFlags.RESPONSIBLE_GAMING_BLOCK_PERIOD_SET, ResponsibleGamingBlockPeriodSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(new ResponsibleGamingBlockPeriodSetRequest(d, _sessionData.accessToken),
                ResponsibleGamingBlockPeriodSetResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Reads payment statistics for the current session.
     */
    public NetworkInvocationResult paymentStatistics(
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
        if(isMockResultEnabled(MockResponseFlags.PAYMENT_STATISTICS))
        {
            return mockResult(MockResponseFlags.PAYMENT_STATISTICS, PaymentStatisticsResponse.builder,
                    responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PaymentStatisticsRequest(_sessionData.accessToken),
                PaymentStatisticsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);

    }

    /**
     * Reads the time-bonus values; timeBonusCollect collects it under a separate flag.
     */
    public NetworkInvocationResult timeBonusValues(
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
        if(isMockResultEnabled(MockResponseFlags.TIME_BONUS_VALUES))
        {
            return mockResult(MockResponseFlags.TIME_BONUS_VALUES, TimeBonusValuesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new TimeBonusValuesRequest(_sessionData.accessToken),
                TimeBonusValuesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Collects the time bonus.
     */
    public NetworkInvocationResult timeBonusCollect(
            INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {
        if(isMockResultEnabled(MockResponseFlags.TIME_BONUS_COLLECT))
        {
            return mockResult(MockResponseFlags.TIME_BONUS_COLLECT, TimeBonusCollectResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new TimeBonusCollectRequest(_sessionData.accessToken),
                TimeBonusCollectResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads the daily-bonus values, mocked through DAILY_BONUS_VALUES.
     */
    public NetworkInvocationResult dailyBonusValues(
        INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {

        if (isMockResultEnabled(MockResponseFlags.DAILY_BONUS_VALUES)) {
            return mockResult(MockResponseFlags.DAILY_BONUS_VALUES, DailyBonusValuesResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new DailyBonusValuesRequest(_sessionData.accessToken),
            DailyBonusValuesResponse.builder,
            responseHandler,
            preAndPostCommunicationCallback);
    }

    /**
     * Collects the daily bonus.
     */
    public NetworkInvocationResult dailyBonusCollect(
        INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {

        if (isMockResultEnabled(MockResponseFlags.DAILY_BONUS_COLLECT)) {
            return mockResult(MockResponseFlags.DAILY_BONUS_COLLECT, DailyBonusCollectResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new DailyBonusCollectRequest(_sessionData.accessToken),
            DailyBonusCollectResponse.builder,
            responseHandler,
            preAndPostCommunicationCallback);
    }

    /**
     * Reads the shop-bonus values.
     */
    public NetworkInvocationResult shopBonusValues(
        INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {

        if (isMockResultEnabled(MockResponseFlags.SHOP_BONUS_VALUES)) {
            return mockResult(MockResponseFlags.SHOP_BONUS_VALUES, ShopBonusValuesResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new ShopBonusValuesRequest(_sessionData.accessToken),
            ShopBonusValuesResponse.builder,
            responseHandler,
            preAndPostCommunicationCallback);
    }

    /**
     * Collects the shop bonus.
     */
    public NetworkInvocationResult shopBonusCollect(
        INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback) {

        if (isMockResultEnabled(MockResponseFlags.SHOP_BONUS_COLLECT)) {
            return mockResult(MockResponseFlags.SHOP_BONUS_COLLECT, ShopBonusCollectResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new ShopBonusCollectRequest(_sessionData.accessToken),
            ShopBonusCollectResponse.builder,
            responseHandler,
            preAndPostCommunicationCallback);
    }

	/**
	 * Reads the stamp card through StampCardGetRequest, under the STAMP_CARD flag.
	 */
	public NetworkInvocationResult stampCard(
			INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.STAMP_CARD))
		{
			return mockResult(MockResponseFlags.STAMP_CARD, StampCardGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(
				new StampCardGetRequest(_sessionData.accessToken),
				StampCardGetResponse.builder,
				responseHandler,
				preAndPostCommunicationCallback);
	}

	/**
	 * Health check with no arguments; it still goes through the full URL assembly, so a missing
	 * module URL fails it like any other call.
	 */
	public NetworkInvocationResult healthCheck(INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		if(isMockResultEnabled(MockResponseFlags.HEALTH_CHECK))
		{
			return mockResult(MockResponseFlags.HEALTH_CHECK, HealthCheckResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
		}

		return buildUrlAndTransmitCall(new HealthCheckRequest(), HealthCheckResponse.builder, responseHandler, preAndPostCommunicationCallback);
	}

    /**
     * Lists unfinished fun-mode game sessions.
     */
    public NetworkInvocationResult gameSessionsUnfinishedFun(
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.GAME_SESSIONS_UNFINISHED_FUN))
        {
            return mockResult(MockResponseFlags.GAME_SESSIONS_UNFINISHED_FUN, GameSessionsUnfinishedFunResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(new GameSessionsUnfinishedFunRequest(_sessionData.accessToken),
            GameSessionsUnfinishedFunResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Closes one unfinished round by its long id.
     */
    public NetworkInvocationResult gameSessionsUnfinishedCloseFun(
        long roundId,
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.GAME_SESSIONS_UNFINISHED_CLOSE_FUN))
        {
            return mockResult(MockResponseFlags.GAME_SESSIONS_UNFINISHED_CLOSE_FUN, GameSessionsUnfinishedCloseFunResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(new GameSessionsUnfinishedCloseFunRequest(roundId, _sessionData.accessToken),
            GameSessionsUnfinishedCloseFunResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Start URLs for several games at once; the id list is passed to the request as is, and no
     * access token argument is given.
     */
    public NetworkInvocationResult gamesStartUrls(
        List<Integer> gameIds,
        GameClientTech gameTech,
        GameClientDeviceType deviceType,
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback
        ) {

        if (isMockResultEnabled(MockResponseFlags.GAMES_START_URLS)) {

            return mockResult(MockResponseFlags.GAMES_START_URLS, GamesStartUrlsResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new GamesStartUrlsRequest(gameIds, gameTech, deviceType),
            GamesStartUrlsResponse.builder, responseHandler, preAndPostCommunicationCallback);

    }

    /**
     * Claimable bonus values of one type.
     */
    public NetworkInvocationResult claimableBonusesValues(
        ClaimableBonus.Type type,
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if (isMockResultEnabled(MockResponseFlags.CLAIMABLE_BONUSES_VALUES)) {
            return mockResult(MockResponseFlags.CLAIMABLE_BONUSES_VALUES, ClaimableBonusesValuesResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new ClaimableBonusesValuesRequest(type, _sessionData.accessToken),
            ClaimableBonusesValuesResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Checks which claimable bonuses are available.
     */
    public NetworkInvocationResult claimableBonusesAvailability(
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if (isMockResultEnabled(MockResponseFlags.CLAIMABLE_BONUSES_AVAILABILITY)) {
            return mockResult(MockResponseFlags.CLAIMABLE_BONUSES_AVAILABILITY, ClaimableBonusesAvailabilityResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new ClaimableBonusesAvailabilityRequest(_sessionData.accessToken),
            ClaimableBonusesAvailabilityResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Claims one bonus by id under the CLAIM_BONUS flag.
     */
    public NetworkInvocationResult claimableBonusesClaim(
        long id,
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if (isMockResultEnabled(MockResponseFlags.CLAIMABLE_BONUSES_CLAIM_BONUS)) {
            return mockResult(MockResponseFlags.CLAIMABLE_BONUSES_CLAIM_BONUS, ClaimableBonusesClaimBonusResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new ClaimableBonusesClaimBonusRequest(id, _sessionData.accessToken),
            ClaimableBonusesClaimBonusResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Claims several bonuses in one request under the CLAIM_BONUSES flag; the list overload is
     * chosen by the argument type.
     */
    public NetworkInvocationResult claimableBonusesClaim(
        List<Long> ids,
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if (isMockResultEnabled(MockResponseFlags.CLAIMABLE_BONUSES_CLAIM_BONUSES)) {
            return mockResult(MockResponseFlags.CLAIMABLE_BONUSES_CLAIM_BONUSES, ClaimableBonusesClaimBonusesResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new ClaimableBonusesClaimBonusesRequest(ids, _sessionData.accessToken),
            ClaimableBonusesClaimBonusesResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Writes CRM bonus data for a game name.
     */
    public NetworkInvocationResult crmBonusesSet(
        String game,
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if (isMockResultEnabled(MockResponseFlags.CRM_BONUSES_SET)) {
            return mockResult(MockResponseFlags.CRM_BONUSES_SET, CrmBonusesSetResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new CrmBonusesSetRequest(game, _sessionData.accessToken),
            CrmBonusesSetResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Reads CRM bonus data for a game name.
     */
    public NetworkInvocationResult crmBonusesGet(
        String game,
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if (isMockResultEnabled(MockResponseFlags.CRM_BONUSES_GET)) {
            return mockResult(MockResponseFlags.CRM_BONUSES_GET, CrmBonusesGetResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
            new CrmBonusesGetRequest(game, _sessionData.accessToken),
            CrmBonusesGetResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Asks for an authentication token for the current session.
     */
    public NetworkInvocationResult jwtAuthenticationToken(
        INetworkResponseHandler responseHandler,
        INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if (isMockResultEnabled(MockResponseFlags.JWT_AUTHENTICATION_TOKEN)) {
            return mockResult(MockResponseFlags.JWT_AUTHENTICATION_TOKEN, JwtAuthenticationTokenResponse.builder,
                responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(new JwtAuthenticationTokenRequest(_sessionData.accessToken),
            JwtAuthenticationTokenResponse.builder, responseHandler, preAndPostCommunicationCallback);
    }

    /**
     * Renews the session. The request has no constructor arguments; updateAccessToken gives it the
     * refresh token as bearer instead of the access token, and the new tokens reach _sessionData
     * through updateInternalState.
     */
    public NetworkInvocationResult authRenew(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.AUTH_RENEW))
        {
            return mockResult(MockResponseFlags.AUTH_RENEW, AuthRenewResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        // Like every call routed through buildUrlAndTransmitCall, this one passes the expiry check
        // first, so with an expired access token it takes the renewSessionAndTransmit path.
        return buildUrlAndTransmitCall(
                new AuthRenewRequest(),
                AuthRenewResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads experience level details.
     */
    public NetworkInvocationResult xpLevelDetails(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.XP_LEVEL_DETAILS))
        {
            return mockResult(MockResponseFlags.XP_LEVEL_DETAILS, XpLevelDetailsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new XpLevelDetailsRequest(_sessionData.accessToken),
                XpLevelDetailsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Starts a purchase; price is given in cents as a boxed Integer, and nativeData passes through
     * uninterpreted.
     */
    public NetworkInvocationResult purchase(
            String gameCurrency,
            Integer purchaseOptionId,
            Integer totalPriceCents,
            PaymentIdentifier paymentIdentifier,
            String nativeData,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PURCHASE))
        {
            return mockResult(MockResponseFlags.PURCHASE, PurchaseResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }
        return buildUrlAndTransmitCall(
                new PurchaseRequest(gameCurrency, purchaseOptionId, totalPriceCents, paymentIdentifier, nativeData, _sessionData.accessToken),
                PurchaseResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Lists boosters.
     */
    public NetworkInvocationResult boosters(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.BOOSTERS))
        {
            return mockResult(MockResponseFlags.BOOSTERS, BoostersResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new BoostersRequest(_sessionData.accessToken),
                BoostersResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Lists coin packs.
     */
    public NetworkInvocationResult coinpacks(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.COINPACKS))
        {
            return mockResult(MockResponseFlags.COINPACKS, CoinpacksResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new CoinpacksRequest(_sessionData.accessToken),
                CoinpacksResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Lists timed coin packs.
     */
    public NetworkInvocationResult timedCoinpacks(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.TIMED_COINPACKS))
        {
            return mockResult(MockResponseFlags.TIMED_COINPACKS, TimedCoinpacksResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new TimedCoinpacksRequest(_sessionData.accessToken),
                TimedCoinpacksResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads VIP status; no token argument, so the Authorization header is the only session data
     * sent.
     */
    public NetworkInvocationResult vipStatus(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.VIP_STATUS))
        {
            return mockResult(MockResponseFlags.VIP_STATUS, VipStatusResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new VipStatusRequest(),
                VipStatusResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * VIP login with no arguments; it records nothing in the login record.
     */
    public NetworkInvocationResult vipLogin(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.VIP_LOGIN))
        {
            return mockResult(MockResponseFlags.VIP_LOGIN, VipLoginResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new VipLoginRequest(),
                VipLoginResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads the consent state for one consent type.
     */
    public NetworkInvocationResult consentGet(
            ConsentType type,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.CONSENT_GET))
        {
            return mockResult(MockResponseFlags.CONSENT_GET, ConsentGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new ConsentGetRequest(type, _sessionData.accessToken),
                ConsentGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Grants or withdraws one consent type.
     */
    public NetworkInvocationResult consentSet(
            ConsentType type,
            boolean granted,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.CONSENT_SET))
        {
            return mockResult(MockResponseFlags.CONSENT_SET, ConsentSetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new ConsentSetRequest(type, granted, _sessionData.accessToken),
                ConsentSetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads settings for one game.
     */
    public NetworkInvocationResult gamesSettings(
            int gameId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.GAMES_SETTINGS))
        {
            return mockResult(MockResponseFlags.GAMES_SETTINGS, GamesSettingsResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new GamesSettingsRequest(gameId, _sessionData.accessToken),
                GamesSettingsResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Lists recommended games.
     */
    public NetworkInvocationResult recommendedGames(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.RECOMMENDED_GAMES))
        {
            return mockResult(MockResponseFlags.RECOMMENDED_GAMES, RecommendedGamesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new RecommendedGamesRequest(_sessionData.accessToken),
                RecommendedGamesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Lists player packages with no constructor arguments.
     */
    public NetworkInvocationResult playerPackages(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYER_PACKAGES))
        {
            return mockResult(MockResponseFlags.PLAYER_PACKAGES, PlayerPackagesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayerPackagesRequest(),
                PlayerPackagesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Packages for one game, localised by the language code passed here rather than the provider's
     * code.
     */
    public NetworkInvocationResult playerGamesPackages(
            int gameId,
            String languageCode,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYER_GAMES_PACKAGES))
        {
            return mockResult(MockResponseFlags.PLAYER_GAMES_PACKAGES, PlayerGamesPackagesResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayerGamesPackagesRequest(gameId, languageCode),
                PlayerGamesPackagesResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * One package of one game, identified by game id and long package id.
     */
    public NetworkInvocationResult playerGamesPackagesPackage(
            int gameId,
            long packageId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYER_GAMES_PACKAGES_PACKAGE))
        {
            return mockResult(MockResponseFlags.PLAYER_GAMES_PACKAGES_PACKAGE, PlayerGamesPackagesPackageResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayerGamesPackagesPackageRequest(gameId, packageId),
                PlayerGamesPackagesPackageResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Accepts a package; the same two ids as playerGamesPackagesPackage.
     */
    public NetworkInvocationResult playerGamesPackagesPackageAccept(
            int gameId,
            long packageId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYER_GAMES_PACKAGES_PACKAGE_ACCEPT))
        {
            return mockResult(MockResponseFlags.PLAYER_GAMES_PACKAGES_PACKAGE_ACCEPT, PlayerGamesPackagesPackageAcceptResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayerGamesPackagesPackageAcceptRequest(gameId, packageId),
                PlayerGamesPackagesPackageAcceptResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Rejects a package, mirroring the accept call.
     */
    public NetworkInvocationResult playerGamesPackagesPackageReject(
            int gameId,
            long packageId,
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYER_GAMES_PACKAGES_PACKAGE_REJECT))
        {
            return mockResult(MockResponseFlags.PLAYER_GAMES_PACKAGES_PACKAGE_REJECT, PlayerGamesPackagesPackageRejectResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayerGamesPackagesPackageRejectRequest(gameId, packageId),
                PlayerGamesPackagesPackageRejectResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Lists the player's boosters.
     */
    public NetworkInvocationResult playersBoosters(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYERS_BOOSTERS))
        {
            return mockResult(MockResponseFlags.PLAYERS_BOOSTERS, PlayersBoostersResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayersBoostersRequest(_sessionData.accessToken),
                PlayersBoostersResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads the video bonuses under the VIDEO_BONUSES flag.
     */
    public NetworkInvocationResult videoBonusesGet(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.VIDEO_BONUSES))
        {
            return mockResult(MockResponseFlags.VIDEO_BONUSES, VideoBonusesGetResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new VideoBonusesGetRequest(_sessionData.accessToken),
                VideoBonusesGetResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Reads the fun-currency balance.
     */
    public NetworkInvocationResult playerBalanceFun(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYER_BALANCE_FUN))
        {
            return mockResult(MockResponseFlags.PLAYER_BALANCE_FUN, PlayerBalanceFunResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayerBalanceFunRequest(_sessionData.accessToken),
                PlayerBalanceFunResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    /**
     * Account close with no constructor arguments, unlike closeAccount, which sends a password.
     */
    public NetworkInvocationResult playersMeAccountClose(
            INetworkResponseHandler responseHandler,
            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
        if(isMockResultEnabled(MockResponseFlags.PLAYERS_ME_ACCOUNT_CLOSE))
        {
            return mockResult(MockResponseFlags.PLAYERS_ME_ACCOUNT_CLOSE, PlayersMeAccountCloseResponse.builder, responseHandler, preAndPostCommunicationCallback, null);
        }

        return buildUrlAndTransmitCall(
                new PlayersMeAccountCloseRequest(),
                PlayersMeAccountCloseResponse.builder,
                responseHandler,
                preAndPostCommunicationCallback);
    }

    // </functions providing direct use of nrgs calls>

    LoginInfoProvider getLoginInfoProvider()
    {
        // Returns the live login record, not a copy, so writes through it change what the next
        // login-related method sees.
        return _loginInfoProvider;
    }

    // <private helper functions>

	private ErrorState assembleUrlAndCheckPreconditions(BasicRequest request)
	{
		// Before assembly getUrlString holds the relative call path; it is replaced at the end of
		// this method with the full URL, so a request is meant to pass through here with its
		// relative path in place.
		final String callUrl = request.getUrlString();
		// Each failure returns at once, before the request is changed, so a rejected request keeps
		// its relative path and headers.
		if(callUrl == null)
		{
			return new ErrorState(NrgsResponseCodes.ERROR_SERVICEURL_NULL);
		}

		// Provider presence is checked after the call path, so a request with no path reports the
		// service URL error even when the provider is also missing.
		if(_infoProvider == null)
		{
			return new ErrorState(NrgsResponseCodes.ERROR_PROVIDER_NULL);
		}

		final String applicationId = _infoProvider.getApplicationId();
		// A missing application id and a missing language code both return error 1003.
		if(applicationId == null)
		{
			return new ErrorState(1003);
		}

		final String languageCode = _infoProvider.getLanguageCode();
		if(languageCode == null)
		{
			return new ErrorState(1003);
		}

		// Map absence and a missing module entry report the same error code.
		if(_serviceUrls == null)
		{
			return new ErrorState(NrgsResponseCodes.ERROR_SERVICEURL_NULL);
		}

		ApiModule apiModule = request.getApiModule();
		// Requests that name no module are routed to the nrgs module URL.
		apiModule = apiModule == null ? ApiModule.nrgs : apiModule;

		// The base URL is stored exactly as given to setModuleUrl; no trailing slash is trimmed,
		// so a base ending in a slash produces a double slash.
		String moduleUrl = _serviceUrls.get(apiModule);
		if(moduleUrl == null)
		{
			return new ErrorState(NrgsResponseCodes.ERROR_SERVICEURL_NULL);
		}

		// With base B, application A, language L and call path C the result is B/A/L/api/C; a
		// request excluding the language yields B/A/api/C, and one excluding both yields B/api/C.
		if(!request.excludesApplicationId())
		{
			moduleUrl = String.format("%s/%s", moduleUrl, applicationId);
		}

		// The language segment is appended after the application segment, so their order in the
		// URL is fixed.
		if(!request.excludesLanguageCode())
		{
			moduleUrl = String.format("%s/%s", moduleUrl, languageCode);
		}

		final String fullUrl = String.format("%s/api/%s", moduleUrl, callUrl);
		// Writing the full URL back into the request is what transmit and logRequest later read.
		request.setUrlString(fullUrl);

		// device headers are sent with every call
		request.setHeaderProperty("x-nrgs-devicealias", _infoProvider.getDeviceAlias());
		// Alias and details are read from the provider on each call, so they may differ from those
		// recorded at login if the provider changes.
		request.setHeaderProperty("x-nrgs-devicedetails", _infoProvider.getDeviceDetails());

        // Done last, after the URL succeeds, so a rejected request gets no Authorization header.
        updateAccessToken(request);

		// An ErrorState built without a code is what buildUrlAndTransmitCall accepts via isOk.
		return new ErrorState();
	}

    /**
     * Chooses the bearer per request type: a renew request gets the refresh token, an autologin
     * request gets no Authorization header from here, and all other requests get the access token.
     * The retry handler calls this again, so a retried request picks up tokens stored after a
     * renewal.
     */
    private void updateAccessToken(BasicRequest request) {

        if (request instanceof AuthRenewRequest) {
            request.setHeaderProperty("Authorization", "Bearer " + _sessionData.refreshToken);
        }
        else if (!(request instanceof AuthAutologinRequest)) {
            request.setHeaderProperty("Authorization", "Bearer " + _sessionData.accessToken);
        }
    }

    /**
     * Returns the JWT payload of the current access token as a TypedHashtable, or null when there
     * is no token, no second dot-separated segment, or the decoded JSON is not an object.
     */
    private TypedHashtable parseAccessToken() {

        TypedHashtable jwtBody = null;

        if (_sessionData.accessToken != null) {

            String payload = null;
            // The dot is escaped because split takes a regular expression; a token "h.p.s" yields
            // ["h","p","s"] and "p" is the payload.
            String[] jwtTokens = _sessionData.accessToken.split("\\.");
            // A token without a dot gives one element, so payload stays null and the method
            // returns null.
            if (jwtTokens.length > 1) {
                payload = jwtTokens[1];
            }

            // JWT segments use the URL-safe Base64 alphabet; swapping its two differing characters
            // lets the library's standard decoder read them.
            if (payload != null) {
                payload = payload.replace('-', '+'); // 62nd char of encoding
                payload = payload.replace('_', '/'); // 63rd char of encoding
            }

            if (payload != null) {
                // new String(byte[]) uses the platform default charset to turn the decoded bytes
                // into text.
                String decodedPayload = new String(Base64.decode(payload));

                Object obj = JSON.deserializeObject(decodedPayload);

                // Only a JSON object is accepted; arrays or scalars leave jwtBody null, which the
                // caller treats as a token with no expiry.
                if (obj instanceof Hashtable) {
                    jwtBody = new TypedHashtable((Hashtable) obj);
                }
            }
        }

        return jwtBody;
    }

	/**
	 * Central send path for the call methods: checks preconditions and builds the URL, picks retry
	 * data, creates the call context, then either renews the session first or transmits directly,
	 * depending on the access token's expiry.
	 */
	private NetworkInvocationResult buildUrlAndTransmitCall(BasicRequest request,
                                                            ResponseBuilder responseBuilder,
                                                            INetworkResponseHandler responseHandler,
                                                            INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
	{
		// Failures return a result carrying the error without creating a context, so neither the
		// pre-callback nor the response handler runs.
		ErrorState errorState = assembleUrlAndCheckPreconditions(request);
		if(!errorState.isOk())
		{
			return new NetworkInvocationResult(errorState);
		}

        // Lookup is by the request's concrete class, so a subclass needs its own entry to get
        // per-class settings.
        RequestRetryData requestRetryData = _requestRetryConfig == null
                ? null : _requestRetryConfig.getRequestRetryData(request.getClass());
        // The fallback may be null too; the context then receives null retry data.
        if (requestRetryData == null)
            requestRetryData = _defaultRequestRetryData;

        // The context is the response sink, holds retry and renewal collaborators, and keeps a
        // reference back to this instance.
        NrgsCallContext context = new NrgsCallContext(responseHandler, request, responseBuilder,
                _expiredSessionHandler, getRetryRequestHandler(), requestRetryData, preAndPostCommunicationCallback, this);
		context.setNrgs(this);

        // Parsed on every call, so expiry is judged against the token present now, not at login.
        final TypedHashtable jwtBody = parseAccessToken();

        // Converts the clock to whole seconds and adds one. With the clock at 1000.7 s, now
        // is 1001. A token with exp 1001 is still sent as is; a token with exp 1000 goes through
        // renewal first.
        final long now = new Date().getTime() / 1000 + 1; // introduce a 1 sec security margin
        // A missing body or missing exp claim becomes Long.MAX_VALUE, which never compares below
        // now, so such tokens are sent without renewal.
        final long exp = jwtBody != null ? jwtBody.getLongIgnoreCase("exp", Long.MAX_VALUE) : Long.MAX_VALUE;

        // The check is strictly less than, which is why the existing example lets exp equal to now
        // through.
        if (exp < now) {

            // Renewal and the follow-up send are handled by the context; the result returned is
            // whatever that method gives back.
            return context.renewSessionAndTransmit();

        } else {

		    // The context is passed twice: once as the call context for its pre-callback, and once
		    // as the callback the URL requester reports completion to.
		    return transmit(request, context, context);
        }
	}

	/**
	 * Sends a request through an existing context instead of creating one; there is no retry-data
	 * lookup and no expiry check, only URL assembly, headers and the link back to this instance.
	 */
	NetworkInvocationResult buildUrlAndTransmitContext(BasicRequest request, NrgsCallContext context)
    {
        // The request goes through URL assembly again here, which rewrites its URL and headers
        // from the current provider values and tokens.
        ErrorState errorState = assembleUrlAndCheckPreconditions(request);
        if(!errorState.isOk())
        {
            return new NetworkInvocationResult(errorState);
        }

        context.setNrgs(this);
        return transmit(request, context, context);
    }

    /**
     * Treats null and zero-length strings alike, so a response with an empty token field leaves
     * the stored token as it was.
     */
    private static boolean isValid(String value) {

        return value != null && value.length() > 0;
    }

    /**
     * Copies tokens from successful responses into _sessionData and wipes session and login state
     * on a successful logout. A null response or a status outside 200–299 changes nothing.
     */
    public void updateInternalState(IResponse nrgsResponse) {
        // store updated auto login, access and refresh tokens

        if (nrgsResponse == null) {
            return;
        }

        // Example: status 200 or 204 enters the block; 199 and 300 do not, so a redirect or an
        // error keeps the old tokens.
        if (nrgsResponse.getResponseCode() >= 200 && nrgsResponse.getResponseCode() < 300) {

            // Only responses of the session-retrieval family carry tokens; other 2xx responses
            // pass through with no token change.
            if (nrgsResponse instanceof SessionRetrievalResponseBase) {
                SessionRetrievalResponseBase successfulResponse = (SessionRetrievalResponseBase) nrgsResponse;

                // Each token is replaced on its own, so a response with a new access token but no
                // refresh token keeps the old refresh token.
                if (isValid(successfulResponse.accessToken)) {
                    _sessionData.accessToken = successfulResponse.accessToken;
                }
                if (isValid(successfulResponse.refreshToken)) {
                    _sessionData.refreshToken = successfulResponse.refreshToken;
                }
                if (isValid(successfulResponse.autoLoginToken)) {
                    _sessionData.autoLoginToken = successfulResponse.autoLoginToken;
                }
            }

            // Runs after the copy above, so a logout response that also carried tokens still ends
            // with all three cleared.
            if (nrgsResponse instanceof AuthLogoutResponse) {
                // The invitation token and autologin choice in the login record are not cleared
                // here.
                _loginInfoProvider.nickname = null;
                _loginInfoProvider.password = null;
                _loginInfoProvider.deviceID = null;

                _sessionData.accessToken = null;
                _sessionData.autoLoginToken = null;
                _sessionData.refreshToken = null;
            }
        }
    }

    /**
     * Checks presence only; an expired token still reports true, and expiry is dealt with when a
     * call is sent.
     */
    public boolean isSessionAvailable() {
        return _sessionData.accessToken != null;
    }

    /**
     * Returns the live SessionData, so callers observe later token updates and their own writes
     * affect the next request.
     */
    public SessionData getSessionData() {
        return _sessionData;
    }

    /**
     * Builds a new handler object on each call; it closes over this instance so retries read the
     * current session tokens.
     */
    private IRequestRetryHandler getRetryRequestHandler() {
        return new IRequestRetryHandler() {
            @Override
            public NetworkInvocationResult retry(String urlString, Request request, NetworkCallContext context, IUrlRequesterCallback urlRequesterCallback) {

                // A null request cannot be resent, so an error result is returned and nothing
                // reaches the URL requester.
                if (request == null) {
                    return new NetworkInvocationResult(new ErrorState(NrgsResponseCodes.ERROR_REQUEST_OBJECT_NULL));
                }

                // Refresh auth header data

                Vector headerProperties = request.getHeaderProperties();
                // The header vector holds names and values in alternating slots; contains matches
                // any element equal to the name, and the header is then rewritten with the current
                // access token.
                if (headerProperties != null) {
                    if (headerProperties.contains("X-nrgs-token")) {
                        request.setHeaderProperty("X-nrgs-token", _sessionData.accessToken);
                    }
                }
                // Only BasicRequest instances get the Authorization header refreshed; other
                // Request types keep what they had apart from the token header above.
                if (request instanceof BasicRequest) {
                    updateAccessToken((BasicRequest) request);
                }

                // Goes straight to transmit without URL assembly or an expiry check, so the
                // request's existing URL is reused.
                return transmit(request, context, urlRequesterCallback);
            }
        };
    }

	/**
	 * Final step of every send: optional trace logging, the context's pre-callback, then the
	 * asynchronous request; completion reaches the given callback, not this method.
	 */
	private NetworkInvocationResult transmit(Request request, NetworkCallContext context, IUrlRequesterCallback urlRequesterCallback) {

		// Without a context the pre-callback cannot run, so the call is refused with
		// ERROR_CALLCONTEXT before anything is sent.
		if (context != null) {

            // Logging happens before the pre-callback and the send, so the log shows the request
            // as it leaves.
            if (LOG.trace) {
                logRequest(request);
            }

			// The pre-callback runs before the request is handed over, so UI or state set there is
			// in place before any completion arrives.
			context.invokePreCallback();
			ICancelable cancelable = _urlRequester.request(request, urlRequesterCallback);
			// Success here only means the request was handed off; the outcome comes later through
			// the callback, and the cancelable lets the caller abort it.
			return new NetworkInvocationResult(new ErrorState(), cancelable);
		} else {

			return new NetworkInvocationResult(new ErrorState(NrgsResponseCodes.ERROR_CALLCONTEXT));
		}
	}

    /**
     * Writes method, URL, headers and body to the debug log, masking token headers and shortening
     * long bodies.
     */
    private void logRequest(Request request)
    {
        // Cap on logged body characters; a 2500-character body logs its first 2000, and a
        // 2000-character one logs in full.
        final int maxDisplayablePostDataLength = 2000;

        Debug.log("\n=== NRGS API Call ==================================================================================");
        Debug.log(String.format("%s Request: => %s", request.getMethod(), request.getUrlString()));

        // Header
        Vector headerProps = request.getHeaderProperties();
        if (headerProps != null) {

            Debug.log("Header:");
            // Steps by two because the vector stores name, value, name, value; four entries give
            // two header lines.
            for (int i = 0; i < headerProps.size(); i += 2) {
                Object name = headerProps.get(i);
                // An odd-length vector would make this index run past the end on its last step.
                Object value = headerProps.get(i + 1);
                // tokens are masked so they do not end up in the log
                if (name != null && ("Authorization".equalsIgnoreCase(name.toString())
                        || "X-nrgs-token".equalsIgnoreCase(name.toString()))) {
                    value = "***";
                }
                Debug.log(String.format("    %s = %s", name, value));
            }
        }

        // Content
        final String body = request.getBody();
        if (body != null) {

            // Only the body in the log is shortened; the request sent is unchanged.
            if (body.length() > maxDisplayablePostDataLength) {

                Debug.log("Content:\n" + body.substring(0, maxDisplayablePostDataLength));
            }
            else {

                Debug.log("Content:\n" + body);
            }
        }

        Debug.log("");
    }

	// </private helper functions>




	//<mock handling>



	NetworkInvocationResult mockResult(MockResponseFlags mockResponseFlag,
                                       ResponseBuilder responseBuilder,
                                       INetworkResponseHandler networkResponseHandler,
                                       INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback,
                                       Object customMockParameter)
	{
		// Per-instance mock bodies from setMockResponse win; the library defaults are consulted
		// only when no override exists for the flag.
		MockResponse mr = _mockResponses != null ? _mockResponses.get(mockResponseFlag) : null;
		if(mr == null)
		{
			// The custom parameter reaches only this default lookup; it is ignored when an
			// override was found.
			mr = MockResponses.getResponse(mockResponseFlag, customMockParameter);
		}

		// When neither source has an entry, no context is built and the handler receives nothing,
		// yet the method still returns a success result.
		if(mr != null)
		{
			// The context has no request, expired-session handler, retry handler or retry data, so
			// a mocked response cannot trigger renewal or retries.
			NrgsCallContext context = new NrgsCallContext(networkResponseHandler, null, responseBuilder, null, null, null, preAndPostCommunicationCallback, this);
            context.setLogEnabled(LOG.trace);
			// Completion is fed straight into the context within this call, so whatever the
			// context does with it happens before mockResult returns, unlike the asynchronous real
			// path.
			context.urlRequestCompleted(mr.content, mr.headers, mr.code);
		}

        // No cancelable is attached, since nothing is in flight by the time the result is
        // returned.
        return new NetworkInvocationResult(new ErrorState());
	}

	/**
	 * All three conditions must hold: debug mode on, the flag set created, and the flag's ordinal
	 * bit set. A flag enabled while debug is off stays dormant until enableDebug(true).
	 */
	boolean isMockResultEnabled(MockResponseFlags mockResponseFlag)
	{
        return _debug && _mockResponsesFlags != null && _mockResponsesFlags.get(mockResponseFlag.ordinal());
	}

	/**
	 * Creates the bit set on first use; its initial size covers every constant, and BitSet grows
	 * by itself if indexes go past it.
	 */
	private void checkForAndCreateResponseFlagMember()
	{
		if(_mockResponsesFlags == null)
		{
			_mockResponsesFlags = new BitSet(MockResponseFlags.values().length);
		}
	}


    /**
     * Replaces the whole flag set: existing bits are cleared first, then each given flag is set.
     * Passing [AUTH_LOGIN, GTC] enables exactly those two; passing null or an empty array leaves
     * every mock off.
     */
    public void setMockResponseFlags(MockResponseFlags[] flags) {

        checkForAndCreateResponseFlagMember();

        _mockResponsesFlags.clear();

        if (flags != null) {

            for (MockResponseFlags mockResponseFlag : flags) {

                // A null element in the array would fail here, since switch on a null enum throws.
                switch (mockResponseFlag) {

                    case ALL:
                        // The upper bound is exclusive, so this sets ordinals 0 to values().length
                        // - 1, ALL's own bit included.
                        _mockResponsesFlags.set(0, MockResponseFlags.values().length);
                        // Returning ends the loop, so flags listed after ALL are not processed;
                        // with ALL already setting every bit nothing is lost.
                        return; // all, stop here

                    default:
                        _mockResponsesFlags.set(mockResponseFlag.ordinal());
                        break;
                }
            }
        }
    }

    /**
     * Changes one flag without touching the others, unlike setMockResponseFlags; a null flag is
     * ignored and the bit set is left as it was.
     */
    public void enableMockResponseFlag(MockResponseFlags mockResponseFlag, boolean setTrueToEnableFalseToDisable)
    {
        if (mockResponseFlag != null) {

            checkForAndCreateResponseFlagMember();

            switch (mockResponseFlag) {
                case ALL:
                    // ALL with false clears every bit, and with true sets every bit.
                    _mockResponsesFlags.set(0, MockResponseFlags.values().length, setTrueToEnableFalseToDisable);
                    break;
                default:
                    _mockResponsesFlags.set(mockResponseFlag.ordinal(), setTrueToEnableFalseToDisable);
                    break;
            }
        }
    }

	/**
	 * Registers a body and status code for one flag, with an empty header table; a second call for
	 * the same flag replaces the first. It does not enable the flag, so the flag and debug mode
	 * must still be switched on.
	 */
	public void setMockResponse(MockResponseFlags mockResponseFlag, String content, int responseCode)
    {
        if(mockResponseFlag != null)
        {
            if(_mockResponses == null)
            {
                // Created on first use; mockResult treats a null table as having no overrides.
                _mockResponses = new Hashtable<>();
            }
            _mockResponses.put(mockResponseFlag, new MockResponse(content, new Hashtable<>(), responseCode));
        }
    }

	//</mock handling>

    public void setExpiredSessionHandler(NrgsExpiredSessionHandlerBase expiredSessionHandler)
    {
        // Replaces any earlier handler; only contexts created afterwards receive the new one.
        _expiredSessionHandler = expiredSessionHandler;
    }

    /**
     * Sets a handler to be called if an automatic login was performed and the login failed.
     * @param failedAutoLoginHandler The handler to be called.
     */
    public void setFailedAutoLoginHandler(Runnable failedAutoLoginHandler)
    {
        // A later call replaces the earlier handler; passing null removes it.
        _failedAutoLoginHandler = failedAutoLoginHandler;
    }
    /**
     * Package-level read access for code outside this class that runs the handler.
     */
    Runnable getFailedAutoLoginHandler() { return _failedAutoLoginHandler; }

    /**
     * Registers or replaces the base URL for one module; the map is created on first use, and a
     * later call for the same module overwrites the earlier URL.
     */
    public void setModuleUrl(ApiModule module, String url)
    {
        if(_serviceUrls == null)
        {
            _serviceUrls = new HashMap<>();
        }
        _serviceUrls.put(module, url);
    }

    /**
     * Enables or disables debug mode. Default is disabled.
     *
     * Mock responses are only used while debug mode is enabled.
     *
     * @param enableDebug If true debug mode is enabled, otherwise set to false.
     */
    public void enableDebug(boolean enableDebug)
    {
        // Read on each call through isMockResultEnabled, so switching it changes mocking for the
        // next call; the flag bits themselves are kept.
        _debug = enableDebug;
    }
    
    /**
     * Passing null disables the per-class lookup, leaving only the default retry data.
     */
    public void setRequestRetryConfig(RequestRetryConfigContainer config) {

        _requestRetryConfig = config;
    }

    /**
     * Used for any request class the config does not cover; takes effect for calls started
     * afterwards.
     */
    public void setDefaultRequestRetryData(RequestRetryData retryData) {

        _defaultRequestRetryData = retryData;
    }

    /**
     * Ordinals index the bits in _mockResponsesFlags; the bit set exists only at runtime, so
     * reordering constants does not break stored state, but each call method must keep naming its
     * own constant.
     */
    public enum MockResponseFlags
	{
		/**
		 * Handled specially by the two flag setters to switch every bit at once; no call method
		 * checks this constant itself.
		 */
		ALL,
		/**
		 * Checked by authLogin before any login details are recorded.
		 */
		AUTH_LOGIN,
		AUTH_RENEW,
		AUTH_AUTOLOGIN,
		AUTH_ANONYMOUS_LOGIN,
		AUTH_LOGOUT,
		PERSONALSETTINGS_GET,
		PERSONALSETTINGS_SET,
		USERSTATE,
		REGISTERFUN,
		CLOSE_ACCOUNT,
		REGISTERMOBILE,
		NICKNAMEAVAILABLE,
		CHANGEPASSWORD,
		INIT_RESET_PASSWORD,
		/**
		 * Shared by startGame and startGameWithStringTechAndDeviceType.
		 */
		STARTGAME,
		TRANSACTIONSFUN,
		TRANSACTIONSCASH,
		TRANSACTIONS_PURCHASES,
		DOCUMENTUPLOAD,
        BONUSCAMPAIGNS,
		DOCUMENTUPLOAD_GET_SETTINGS,
		FAVOURITE_GAMES_GET,
		FAVOURITE_GAMES_SET,
		FAVOURITE_GAMES_DELETE,
		LAST_PLAYED_GAMES,
		MOST_PLAYED_GAMES,
		/**
		 * Country-list variant; COUNTRIES_CODE and COUNTRIES_CODE_REGIONS cover the two code-based
		 * overloads separately.
		 */
		COUNTRIES,
		CURRENCIES,
		LANGUAGES,
		ACCOUNT_GET,
		ACCOUNT_SET,
		SECURITY_QUESTIONS,
		SECURITY_QUESTION_SET,
		SECURITY_QUESTION_UPDATE,
		IBAN_GET,
		IBAN_SET,
        CHANGE_EMAIL_GET,
        MARKETING_SETTINGS_GET,
        MARKETING_SETTINGS_SET,
		ACCOUNTS_PAYOUT,
        CHANGE_EMAIL_SET,
        DEPOSIT_SET,
        DEPOSIT_GET,
        PAYMENT_TYPES_PAYOUT,
        PAYMENT_TYPES_PURCHASE,
        PAYOUT_SET,
        GTC,
        NOTIFICATIONS_GET,
        NOTIFICATIONS_SET,
        NOTIFICATIONS_COUNT,
        VAT_PROOF,
        DOCUMENT_PER_COUNTRY,
        DOCUMENTS,
        PLAYER_LEVELS,
        /**
         * One flag for geoip, geoipServiceV2 and geoip2, so all three are mocked or sent together.
         */
        GEOIP,
        REDEEM_VOUCHER,
        CONFIRM_EMAIL,
        /**
         * Used by the Vector overload of games; the int overload uses GAMES_ID.
         */
        GAMES,
        GAMES_ID,
        COUNTRIES_CODE,
        COUNTRIES_CODE_REGIONS,
        CURRENCIES_CODE,
        LANGUAGES_CODE,

        INVITATIONS_EMAILS,
        INVITATION_TOKEN,
        INVITED_PLAYERS,
        RESPONSIBLE_GAMING_BLOCK_PERIOD_SET,
        RESPONSIBLE_GAMING_BLOCK_PERIOD_GET,
        LIMITS_SET,
        LIMITS_GET,
        LIMITS_UPDATE,
        LIMITS_DELETE,
        LATEST_WINNERS,

        ANONYMOUSREGISTER,
        ANONYMOUSSTATUS,
        ANONYMOUSUPGRADE,

        VALIDATE_EXTERNAL_SHOP_PURCHASE,
        PAYMENT_STATISTICS,
        TIME_BONUS_VALUES,
        TIME_BONUS_COLLECT,
        SHOP_BONUS_VALUES,
        SHOP_BONUS_COLLECT,
        JACKPOTS,
        DAILY_BONUS_VALUES,
        DAILY_BONUS_COLLECT,
        PLAYER_CUSTOM_DATA_SET,
        PLAYER_CUSTOM_DATA_GET,
        HEALTH_CHECK,
        GAME_SESSIONS_UNFINISHED_CLOSE_FUN,
        GAME_SESSIONS_UNFINISHED_FUN,
        GAMES_START_URLS,
        CLAIMABLE_BONUSES_VALUES,
        CLAIMABLE_BONUSES_AVAILABILITY,
        /**
         * Single-id claim; the list overload of claimableBonusesClaim uses
         * CLAIMABLE_BONUSES_CLAIM_BONUSES.
         */
        CLAIMABLE_BONUSES_CLAIM_BONUS,
        CLAIMABLE_BONUSES_CLAIM_BONUSES,
        CRM_BONUSES_SET,
        CRM_BONUSES_GET,
        JWT_AUTHENTICATION_TOKEN,

        XP_LEVEL_DETAILS,
        BOOSTERS,
        COINPACKS,
        TIMED_COINPACKS,
        VIP_LOGIN,
        VIP_STATUS,
        PERSONALSETTINGS_BIRTHDAY_GET,
        PERSONALSETTINGS_BIRTHDAY_SET,
        DPP,
        MP,
        CONSENT_GET,
        CONSENT_SET,
        GAMES_SETTINGS,
        RECOMMENDED_GAMES,

        PLAYER_PACKAGES,
        PLAYER_GAMES_PACKAGES,
        PLAYER_GAMES_PACKAGES_PACKAGE,
        PLAYER_GAMES_PACKAGES_PACKAGE_ACCEPT,
        PLAYER_GAMES_PACKAGES_PACKAGE_REJECT,
        PURCHASE,

        STAMP_CARD,

        PLAYERS_BOOSTERS,
        VIDEO_BONUSES,
        PLAYER_BALANCE_FUN,

        /**
         * Last constant; values().length, used for the range in the flag setters, counts through
         * here, so new constants fall within ALL automatically.
         */
        PLAYERS_ME_ACCOUNT_CLOSE
    }
}
