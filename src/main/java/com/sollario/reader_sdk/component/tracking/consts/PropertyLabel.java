package com.sollario.reader_sdk.component.tracking.consts;

/**
 * Placeholder tokens, in percent signs, that tracking templates replace with live values.
 */
public class PropertyLabel {

    public static final String APP_NAME = "%APPNAME%";
    public static final String APP_VERSION = "%APP_VERSION%";
    public static final String ARCHIVE_NAME = "%ARCHIVENAME%";
    public static final String SUBSCRIBER = "%SUBSCRIBER%";
    public static final String EDITIONS = "%EDITION%";
    /**
     * The token is spelled "FIIRST" on purpose; it must match the templates exactly, so a spelling
     * change would stop the substitution.
     */
    public static final String FIRSTSECTION = "%FIIRSTSECTION%";
    public static final String NAVIGATIONTYPE = "%NAVIGATIONTYPE%";
    public static final String PAGE_TITLE = "%PAGETITLE%";
    public static final String PAGE_NAME = "%PAGE_NAME%";
    /**
     * ARTICLE_ID_2 and ARTICLE_ID are two different tokens for the same idea; templates may use
     * either.
     */
    public static final String ARTICLE_ID_2 = "%ARTICLEID%";
    public static final String HEADLINE = "%HEADLINE%";
    public static final String LAUNCH_COUNT = "%LAUNCH_COUNT%";

    //Device Name    type: string    Common   This is the name of the client device that is defined by the publishers app e.g iPhone, Galaxy S6, iPad, Kindle etc
    public static final String DEVICE = "%DEVICE%";

    //Platform    type: string    Common   This is the type of client e.g ios, android
    public static final String PLATFORM = "%PLATFORM%";

    //%Screen%*- required. This is the name of the screen being triggered e.g. browse, article etc.
    public static final String SCREEN = "%SCREEN%";

    //Options    type: string    Optional   This is used for various reasons. Can be used to describe an action e.g subscribe, subscriptionStart etc
    public static final String OPTION = "%OPTION%";


    public static final String PURCHASE_ARTICLE_ACCESS_LEVEL = "%PURCHASE_ARTICLE_ACCESS_LEVEL%";
    public static final String ARTICLE_ACCESS_LEVEL = "%ARTICLE_ACCESS_LEVEL%";

    //Bundle    type: string    Optional   This is Application bundle name.
    public static final String BUNDLE = "%BUNDLE_ID%";


    //CONNECTIVITY_TYPE
    public static final String CONNECTIVITY_TYPE = "%CONNECTIVITY_TYPE%";

    //DATE
    public static final String DATE = "%DATE%";

    //USER_ENTITLEMENT
    public static final String USER_ENTITLEMENT = "%USER_ENTITLEMENT%";

    public static final String USER_ENTITLEMENT_TYPE = "%USER_ENTITLEMENT_TYPE%";

    //CUSTOMER_TYPE
    public static final String CUSTOMER_TYPE = "%CUSTOMER_TYPE%";

    //CUSTOMER_ID
    public static final String CUSTOMER_ID = "%CUSTOMER_ID%";

    public static final String EDITION_TITLE_DATE = "%EDITION_TITLE_DATE%";
    public static final String EDITION_NAME = "%EDITION_NAME%";

    public static final String EDITION_TITLE_NAME = "%EDITION_TITLE_NAME%";

    //Action Name     type: string     Common     This is the name of the action being tracked when the event has been triggered.
    public static final String ACTION_NAME = "%ACTION_NAME%";

    public static final String OPTION_SELECTED = "%OPTION_SELECTED%";


    //Subject     type: string     Common     This is generally a variable that can be set by the Subscriber or Author to denote the user or organisation that is involved within the event. E.g. if a user is viewing the profile page of another user, the subject should be populated with the name value of the user whose profile it is.

    public static final String SUBJECT = "%SUBJECT%";

    //Type     type: string     Common     This denotes the object type being managed by the subject. E.g. if a user is sharing an article, the type should be set to article.
    public static final String TYPE = "%TYPE%";

    //Name     type: string     Common     This denotes the name of the object type. E.g. if a user is sharing an article, this value should be set to the name value of the article.
    public static final String NAME = "%NAME%";

    //Url     type: string     Common     This denotes the URL that is associated with the event. E.g. if a user is sharing an article, this value should be set to the URL of the article.
    public static final String URL = "%URL%";

    //Item Type     type: string     Common     This denotes the type of item.
    public static final String ITEM_TYPE = "%ITEM_TYPE%";

    //USER_AUTH_TYPE
    public static final String USER_AUTH_TYPE = "%USER_AUTH_TYPE%";

    //USER_AUTH_LEVEL
    public static final String USER_AUTH_LEVEL = "%USER_AUTH_LEVEL%";

    public static final String VIDEO_ADCOMPLETIONCOUNT = "%VIDEO_ADCOMPLETIONCOUNT%";
    public static final String VIDEO_ADFAILEDTOLOADCOUNT = "%VIDEO_ADFAILEDTOLOADCOUNT%";
    public static final String VIDEO_ADIMPRESSIONCOUNT = "%VIDEO_ADIMPRESSIONCOUNT%";
    public static final String VIDEO_ADSELECTIONCOUNT = "%VIDEO_ADSELECTIONCOUNT%";
    public static final String VIDEO_PUBLISHDATE = "%VIDEO_PUBLISHDATE%";
    public static final String VIDEO_TIME_ELAPSED = "%VIDEO_TIMEELAPSED%";
    public static final String VIDEO_ID = "%VIDEO_ID%";
    public static final String VIDEO_TITLE = "%VIDEO_TITLE%";

    public static final String EDITION_GUID = "%EDITION_GUID%";
    public static final String IS_LATEST_EDITION = "%IS_LATEST_EDITION%";

    //%PUBLICATION_NAME%   type: string   Common
    public static final String PUBLICATION_NAME = "%PUBLICATION_NAME%";

    // %TIMESTAMP%   type: string   Common
    public static final String TIMESTAMP = "%TIMESTAMP%";

    public static final String TIME_SPENT = "%TIME_SPENT%";

    // %REGION%   type: string   Common
    public static final String REGION = "%REGION%";
    /**
     * Same token as REGION, so both names are replaced by one value; PAGE_SITE_REGION is a
     * separate token.
     */
    public static final String PAGE_SITE_REGION_2 = "%REGION%";

    // %PAGE_SECTION%   type: string   Common
    public static final String PAGE_SECTION = "%PAGE_SECTION%";

    // %PAGE_TYPE%   type: string   Common
    public static final String PAGE_TYPE = "%PAGE_TYPE%";

    // %PAGE_NUMBER%   type: string   Common
    public static final String PAGE_NUMBER = "%PAGE_NUMBER%";

    /**
     * Short alternative token for the page number, alongside PAGE_NUMBER.
     */
    public static final String PAGE_NUMBER_2 = "%PGNO%";
    // %ARTICLE_ID%   type: string   Common
    public static final String ARTICLE_ID = "%ARTICLE_ID%";

    // %MEDIA_ID%   type: string   Common
    public static final String MEDIA_ID = "%MEDIA_ID%";

    // %MEDIA_TYPE%   type: string   Common
    public static final String MEDIA_TYPE = "%MEDIA_TYPE%";

    // %MEDIA_DURATION%   type: string   Common
    public static final String MEDIA_DURATION = "%MEDIA_DURATION%";

    // %MEDIA_NAME%   type: string   Common
    public static final String MEDIA_NAME = "%MEDIA_NAME%";

    // %MEDIA_CAPTION%   type: string   Common
    public static final String MEDIA_CAPTION = "%MEDIA_CAPTION%";

    // %MEDIA_SEGMENT%   type: string   Common
    public static final String MEDIA_SEGMENT = "%MEDIA_SEGMENT%";

    // %MEDIA_PROGRESS%   type: string   Common
    public static final String MEDIA_PROGRESS = "%MEDIA_PROGRESS%";

    // %MEDIA_POSITION%   type: string   Common
    public static final String MEDIA_POSITION = "%MEDIA_POSITION%";

    // %MEDIA_MILESTONE%   type: string   Common
    public static final String MEDIA_MILESTONE = "%MEDIA_MILESTONE%";

    public static final String VIDEO_COMPLETE = "%VIDEO_COMPLETE%";
    public static final String VIDEO_STARTED = "%VIDEO_STARTED%";
    public static final String VIDEO_PERCENTILE = "%VIDEO_PERCENTILE%";

    // %MEDIA_PLAYER%   type: string   Common
    public static final String MEDIA_PLAYER = "%MEDIA_PLAYER%";

    // %MEDIA_TOTAL_DURATION%   type: string   Common
    public static final String MEDIA_TOTAL_DURATION = "%MEDIA_TOTAL_DURATION%";

    // %ITEM%   type: string   Common
    public static final String ITEM = "%ITEM%";
      // %TOTAL_PAGES%   type: string   Common
    public static final String TOTAL_PAGE_COUNT = "%TOTAL_PAGES%";

    // %SCREEN_TYPE%   type: string   Common
    public static final String SCREEN_TYPE = "%SCREEN_TYPE%";

    // %PAGE_SITE_REGION%   type: string   Common
    public static final String PAGE_SITE_REGION = "%PAGE_SITE_REGION%";

    // Parent Site Region
    public static final String PARENT_SITE_REGION = "%PARENT_SITE_REGION%";

    // Section
    public static final String SECTION = "%SECTION%";

    // Section Parent
    public static final String PARENT_SECTION = "%PARENT_SECTION_NAME%";

    // Section Name
    public static final String SECTION_NAME = "%SECTION_NAME%";

    /**
     * This is a whole template with text around the token, not a bare token; it still contains the
     * SECTION_NAME placeholder to be filled.
     */
    public static final String PAGE_TITLE_SECTION_NAME = "Feed - %SECTION_NAME%";

    public static final String TRIGGER_LOCATION = "%TRIGGER_LOCATION%";

    // Article Template Title
    public static final String ARTICLE_TEMPLATE_NAME = "%ARTICLE_TEMPLATE%";

    // Article Title
    public static final String ARTICLE_NAME = "%ARTICLE_NAME%";

    // Article Publish Time
    public static final String ARTICLE_PUBLISH_TIME = "%ARTICLEPUBTIME%";
    /**
     * Second token for publish time, alongside ARTICLE_PUBLISH_TIME.
     */
    public static final String ARTICLE_PUBLISH_TIME_2 = "%PUBLISHED_DATE%";

    // Article Update Time
    public static final String ARTICLE_UPDATE_TIME = "%ARTICLEUPDATETIME%";

    public static final String ARTICLE_DIRECT_CONVERSION = "%ARTICLE_DIRECT_CONVERSION%";

    // Article Parent
    public static final String ARTICLE_PARENT = "%ARTICLE_PARENT%";

    public static final String ARTICLE_ENTITLEMENTS = "%ARTICLE_ENTITLEMENTS%";

    public static final String ARTICLE_IMAGE = "%ARTICLE_IMAGE%";

    //Article Member plus
    public static final String ARTICLE_MEMBER_PLUS = "%ARTICLE_MEMBER_PLUS%";

    //Article Author
    public static final String ARTICLE_AUTHOR = "%ARTICLE_AUTHOR%";

    //Widget Headline
    public static final String WIDGET_HEADLINE = "%WIDGET_HEADLINE%";

    //Widget Position
    public static final String WIDGET_POSITION = "%WIDGET_POSITION%";

    public static final String CATEGORY = "%CATEGORY%";
    /**
     * The token is the short form "EDDATE", unlike the constant name.
     */
    public static final String EDITION_DATE = "%EDDATE%";
    public static final String EDITION_REGION = "%EDITION_REGION%";
    public static final String SERIALIZED = "%SERIALIZED%";
    public static final String TEMPLATE = "%TEMPLATE%";
    public static final String TITLE = "%TITLE%";

    // Purchase
    public static final String PURCHASESUCCESS = "%PURCHASESUCCESS%";

    // %PAYMENTSUCCESS%
    public static final String PAYMENTSUCCESS = "%PAYMENTSUCCESS%";

    // Purchase Values
    public static final String PURCHASE_DURATION = "%PURCHASE_DURATION%";
    public static final String PURCHASE_MODE = "%PURCHASE_MODE%";
    public static final String PURCHASE_PRICE = "%PURCHASE_PRICE%";
    public static final String PURCHASE_ARTICLE_ID_TRIGGER = "%PURCHASE_ARTICLE_ID_TRIGGER%";

    // Video Values
    public static final String VIDEO_DURATION = "%VIDEO_DURATION%";
    public static final String VIDEO_BYLINE = "%VIDEO_BYLINE%";

    // User Values
    public static final String USER_REGISTERED = "%USER_REGISTERED%";

    public static final String SEARCH_TERM = "%SEARCH_TERM%";

    public static final String SEARCH_COUNT = "%SEARCH_COUNT%";

    public static final String EMAIL = "%EMAIL%";

    public static final String COMPANY_NAME = "%COMPANY_NAME%";
    public static final String FIRST_LAUNCH = "%FIRST_LAUNCH%";

    public static final String SHARE_LINK = "%SHARE_LINK%";

    /**
     * The token text, "TRACKNAME", differs from the constant name.
     */
    public static final String PUBLICATION_TRACK_NAME = "%TRACKNAME%";

    public static final String PUBLICATION_GUID = "%PUBLICATION_GUID%";

    public static final String LATEST_EDITION = "%LATEST_EDITION%";

    public static final String UNIQUE_ID = "%UNIQUE_ID%";
    public static final String CONTENTTYPE = "%CONTENTTYPE%";


    public static final String SUB_CATEGORY = "%SUB_CATEGORY%";

    public static final String PARENT_CATEGORY = "%PARENT_CATEGORY%";

    public static final String PARENT_SITE = "%PARENT_SITE%";

    public static final String CONTENT_ENTITLEMENT_TYPE = "%CONTENT_ENTITLEMENT_TYPE%";

    // Version
    public static final String VERSION = "%VERSION%";
    //%ERROR%
    public static final String ERROR = "%ERROR%";
    //%ISSUE_NO%
    public static final String ISSUE_NO = "%ISSUE_NO%";
    //ORIENTATION
    public static final String ORIENTATION = "%ORIENTATION%";
    public static final String AUTHOR = "%AUTHOR%";

    public static final String AUTHORLIST = "%AUTHOR_LIST%";
    public static final String DEVICE_INFO = "%DEVICE_INFO%";
    public static final String DEVICE_ADVERTISING_ID = "%DEVICE_ADVERTISING_ID%";

    public static final String DEVICE_IP = "%DEVICE_IP%";

    public static final String DEVICE_ID = "%DEVICE_ID%";

    public static final String SOURCE = "%SOURCE%";

    public static final String OS_VERSION = "%OS_VERSION%";

    public static final String OS = "%OS%";

    public static final String BYLINE = "%BYLINE%";

    public static final String BUILD_NUMBER = "%BUILD_NO%";

    public static final String PREVIOUS_BUILD_NUMBER = "%PREVIOUS_BUILD_NO%";

    public static final String PREVIOUS_VERSION = "%PREVIOUS_VERSION%";

    public static final String DEVICE_TYPE = "%DEVICE_TYPE%";

    public static final String DATE_DAY_OF_WEEK = "%DAY_OF_WEEK%";

    public static final String DATE_DAY_OF_MONTH = "%DATE_DAY_OF_MONTH%";

    public static final String DATE_MONTH_SMALL = "%DATE_MONTH_SMALL%";

    public static final String DATE_MONTH_FULL = "%DATE_MONTH_FULL%";

    public static final String DATE_YEAR_SMALL = "%DATE_YEAR_SMALL%";

    public static final String DATE_YEAR_FULL = "%DATE_YEAR_FULL%";

    public static final String DATE_WEEKDAY_SMALL = "%DATE_WEEKDAY_SMALL%";

    public static final String DATE_WEEKDAY_FULL = "%DATE_WEEKDAY_FULL%";

    public static final String DATE_WEEKDAY_WEEKEND = "%WEEKDAY_WEEKEND%";

    public static final String DATE_HOUR_OF_DAY = "%HOUR_OF_DAY%";

    public static final String USER_TYPE = "%USER_TYPE%";

    /**
     * The token has no underscore, unlike the constant name.
     */
    public static final String USER_ID = "%USERID%";

    /**
     * A literal value with no percent signs, so it is never replaced; it is used as-is.
     */
    public static final String CLICK = "click";

    public static final String CONNECTION = "%CONNECTION%";

    public static final String LOGIN_RESPONSE = "%LOGIN_RESPONSE%";

    public static final String TEXT_SIZE = "%TEXT_SIZE%";

    public static final String SERVICE_ID = "%SERVICE_ID%";

    public static final String ITEM_CODE = "%ITEM_CODE%";
}
