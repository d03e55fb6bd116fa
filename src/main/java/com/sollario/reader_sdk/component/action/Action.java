/*
 * Models one reader event or command as a name, an origin string and a map of typed parameters,
 * and passes it between Android components as a Parcelable. ActionName gives each constant an
 * optional config name, used to resolve actions from PSConfigAction, and an optional tracking key.
 * ActionParam keys the parameter map and may also carry a tracking key. An Action is built from a
 * config entry, from the explicit constructors or from a Parcel, and parameters can be added later
 * because the map is created lazily.
 */
package com.sollario.reader_sdk.component.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.component.object.config.PSConfigAction;

import java.util.HashMap;

public class Action implements Parcelable {

    /**
     * Constants with a config name can be produced from configuration by the PSConfigAction
     * constructor. Those declared with no arguments, or with a null first argument, have a null
     * config name, so the lookup loop matches nothing to them.
     */
    public static enum ActionName {
        TOGGLE_FIT_TO_WIDTH("toggleFitToWidth"),
        CLOSE_READER("closeReader"),
        OPEN_FIRST_PAGE("openFirstPage"),
        OPEN_PREVIOUS_PAGE("openPreviousPage"),
        OPEN_PAGE_NUMBER_SPINNER("openPageNumberSpinner"),
        OPEN_NEXT_PAGE("openNextPage"),
        OPEN_FINAL_PAGE("openFinalPage"),
        TOGGLE_MENU("toggleMenu"),
        HEADER("header"),
        GOTOPAGE("gotopage","edition.ribbonMenu.selectSubsection"),
        GOTOINDEX("gotoindex"),
        OPEN_ARCHIVE("openArchive"),
        OPEN_SEARCH("openSearch"),
        OPEN_DOWNLOADS("openDownloads"),
        EDITION_OPENED("editionOpened"),
        EDITION_CLOSED("editionClosed"),
        /**
         * Its empty config name is skipped during lookup, so it is only reached as the fallback,
         * which then overwrites this config name with the unknown one.
         */
        NOT_SUPPORTED(""),

        NAVBAR_TOGGLE("toggleNavBar"),
        TOGGLE_PAGE_MODE("togglePageMode"),
        OPEN_URI("openUri"),
        OPEN_EMAIL("openEmail"),
        OPEN_POPUP("openArticle"),
        OPEN_MEDIA_OBJ("openMediaObject"),
        OPEN_OVIDEO("openOVideo"),
        OPEN_GALLERY("openGallery"),
        OPEN_VIDEO("openVideo"),

        OPEN_SAVED_POPUPS("openSavedPopups"),
        LONG_PRESS_BOOKMARK("longPressBookmark"),
        CANCEL_ACTION_MODE("cancelActionMode"),
        ACT_ON_SELECTION("actOnSelection"),

        DOWNLOAD_EDITION("downloadEdition"),
        DELETE_EDITION("deleteEdition"),
        DOWNLOAD_PAGE("downloadPage"),
        DELETE_PAGE("deletePage"),
        ADD_BOOKMARK("addBookmark"),
        REMOVE_BOOKMARK("removeBookmark"),
        REMOVE_ALL_BOOKMARKS_FOR_EDITION("removeAllBookmarksForEdition"),
        REMOVE_ALL_BOOKMARKS("removeAllBookmarks"),
        OPEN_BOOKMARKS("openBookmarks"),

        SHARE_EDITION("shareEdition"),
        SHARE_PAGE("sharePage"),
        PRINT_PAGE("printPage"),

        CLOSE_VIEW("closeView", "screen.Reader.ReaderPage.Back"),
        FONT_RESIZE("fontResize"),
        FONT_ADJUSTER("fontAdjuster"),

        //Text to Speech
        TTS_SPEAK("ttsSpeak"),
        TTS_STOP("ttsStop"),
        TTS_ICONCHANGE("ttsIconChange"),
        TOGGLE_TTS_DIALOG("toggleTTSDialog"),

        DO_SEARCH("doSearch"),
        FOCUS_SEARCH("focusSearch"),

        OPEN_BOOKMARK("openBookmark","article.navigation.contentRibbon"),
        OPEN_SAVED_PAGE("openSavedPage"),
        OPEN_SEARCH_RESULT("openSearchResult"),
        OPEN_ARCHIVED_EDITION("openArchivedEdition"),

        OPEN_PAGEBROWSER("open_pageBrowser"),
        OPEN_PAGEBROWSER2("open_pageBrowser2"),
        TOGGLE_PAGEBROWSER("togglePageBrowser"),

        CLOSE_MENU("closeMenu"),
        OPEN_CUSTOM_VIEW("openCustomView"),
        TOOLBAR_CHANGED("toolbarChanged"),
        ARTICLE_SELECTED("articleSelected"),
        UPDATE_SETTING("updateSetting"),
        OPEN_CUSTOM_MENU("openCustomMenu"),
        SHOWN_VIEW("shownView"),

        ACCESS_CHECK_USER("accessCheckUser"),
        REGISTER_ACCOUNT("registerAccount"),

        CUSTOM_ACTION("customAction"),

        //Internal Actions (Not tied to a config name)
        PAGE_CHANGED,
        ORIENTATION_CHANGED,
        DOWNLOAD_EDITION_STARTED,
        DOWNLOAD_EDITION_FINISHED,
        DOWNLOAD_EDITION_FAILED,
        DELETED_EDITION,
        GET_EDITION_POPUPS,
        SET_EDITION_POPUPS,
        THROWN_ERROR,
        BOOKMARK_ADDED,
        BOOKMARK_REMOVED,
        PAGE_SAVED,
        PAGE_DELETED,
        TEXT_SIZE_CHANGED,
        PAGEBROWSER_VISBILITY_CHANGED(null,"reader.Navigation.PageBrowser.open"),
        BLOCK_READER_TOUCH_PAGE_BROWSER,
        UPDATED_FIT_TO_WIDTH,
        EDITION_LOADED,
        PDF_TAPPED,
        SECTION_SELECTED(null, "edition.ribbonMenu.viewSection"),
        PDF_PINCH_TO_ZOOM,
        RELOAD,
        RESTART,
        TTS_SAVED,
        TTS_REMOVED,
        TTS_DIALOG_VISIBILITY_CHANGED,
        TTS_TOGGLE_VISIBILITY,
        TTS_PLAY_COMPLETES,
        TTS_SEEKBAR_CHANGED,
        TTS_TOGGLE_PLAY,

        FONT_ADJUSTER_VISIBILITY_CHANGED,

        TOGGLE_NAVBAR_VISIBILITY,
        BLOCK_FURTHER_ACTIONS,

        PAGE_LOAD_FAILED,
        PAGE_LOADED,
        PAGE_VIEWED,

        ACCESS_CHECK_CONTENT_FAILED,
        ACCESS_CHECK_USER_SUCCESS,
        ACCESS_CHECK_USER_FAILED,
        LOGIN_SUCCESS(null, "loginSuccess"),
        LOGIN_FAILED(null, "loginFail"),
        LOGIN_LOGOUT(null, "logoutSuccess"),
        ACCOUNT_REGISTERED,
        ACCOUNT_DELETED,
        BLOCK_READER_TOUCH_DIALOG,
        ;

        private String mConfigName;

        /**
         * Used by the lookup loop and by isSystem; it reads the field directly, so a null argument
         * throws NullPointerException.
         */
        public static String configNameOf(ActionName actionName) {
            return actionName.mConfigName;
        }

        public String getConfigName() { return mConfigName; }

        /**
         * Enum constants are singletons, so this changes the config name seen by every Action and
         * every later lookup in the process.
         */
        public void setConfigName(String configName) { this.mConfigName = configName; }

        /**
         * Set only by the two-argument constructor and null for every other constant.
         */
        private String mTrackingKey;

        public String getTrackingKey() {
            return mTrackingKey;
        }

        private ActionName() { }

        private ActionName(String configName, String trackingKey) {
            mConfigName = configName;
            mTrackingKey = trackingKey;
        }

        private ActionName(String configName) {
            mConfigName = configName;
        }
    }

    /**
     * Keys of an Action's parameter map. Config args map to these by exact constant name, such as
     * "PAGE_NUM", not by tracking key.
     */
    public static enum ActionParam {
        PAGE_NUM("%PAGE_NUMBER%"),
        PAGE_NUM_LABEL,
        PAGE_INDEX,
        PAGE_GUID,
        ORIENTATION,
        FIT_TO_WIDTH,
        EDITION_GUID,
        EDITION_NAME,
        FORCE_NOTIFY,
        PUBLICATION_GUID,
        PUBLICATION_NAME("%PUBLICATION_NAME%"),
        URI,
        EMAIL,
        POPUP_ID,
        MEDIA_OBJECT,
        EDITION,
        POPUPS,
        VALUE,
        IS_BOOKMARKED,
        IS_BOOKMARKED_STATE,
        IS_FIRSTPAGE,
        IS_FIRSTPAGE_STATE,
        IS_LASTPAGE,
        IS_LASTPAGE_STATE,
        EXCEPTION,
        PAGE_TYPE,
        QUERY,
        BOOKMARK,
        IS_DOWNLOADED,
        IS_DOWNLOADED_STATE,
        STATE,
        FONT_SIZE,
        FAILED_ACCESS_REASON,
        CUSTOM_ACTION_NAME,
        TAB_NUM,
        CUSTOM_VIEW,
        VISIBILITY,
        FLAG,
        BUTTON_CALL,
        SECTION_NAME("%SECTION%"),
        TTS_SPEECH,
        TTS_BOOLEAN,
        TTS_DATA,
        TTS_SEEK_VALUE,
        MIME_TYPE,
        TITLE,
        PAGE,
        RETURN_LISTENER,
        PDF_ZOOM_LEVEL,

        PAGE_COUNT("%TOTAL_PAGES%"),
        PULLOUT,
        DURATION,
        MEDIA_PROGRESS,
        CONTENT,
        APPLICATION_GUID,
        PUBLISHED_DATE,
        DATE("%DATE%"),
        EVENT_NAME,
        ;

        private String mTrackingKey;

        public String getTrackingKey() {
            return mTrackingKey;
        }

        /**
         * Like setConfigName, this mutates a shared enum constant for the whole process.
         */
        public void setTrackingKey(String trackingKey) {
            this.mTrackingKey = trackingKey;
        }

        private ActionParam() { }

        private ActionParam(String trackingKey) {
            this.mTrackingKey = trackingKey;
        }
    }

    public static enum ActionTarget
    {
        READER_ACTIVITY,
        READER_FRAGMENT,
        READER_ACTIVITY_HEADER,
        READER_ACTIVITY_FOOTER,
        READER_ACTIVITY_DRAWER,
        MEDIA_VIEW,
        PAGE_BROWSER
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        public Action createFromParcel(Parcel in) { return new Action(in);  }
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    /**
     * Reads the fields in the exact order writeToParcel writes them: name, origin, params, then
     * the force byte. mAllowWaiting and isWaiting are not in the parcel, so they come back false.
     */
    public Action(Parcel parcel) {
        mName = (ActionName) parcel.readValue(ActionName.class.getClassLoader());
        mOrigin = parcel.readString();
        // The cast is unchecked, so the keys and values are whatever the writer put in the map.
        mParams = (HashMap<ActionParam,Object>)parcel.readValue(HashMap.class.getClassLoader());
        mForceNotify = (parcel.readByte() != 0);
    }

    private ActionName mName;

    private HashMap<ActionParam, Object> mParams;
    private String mOrigin;
    private boolean mForceNotify = false; //flag that shows this is a forced action, regardless of other logic
    private boolean mAllowWaiting;
    private boolean isWaiting = false;

    //Init from PSConfigAction
    public Action(PSConfigAction configAction) {
        // A null config leaves every field unset, so getName returns null and isSystem would
        // throw.
        if(configAction != null) {

            //Try to find corresponding enum ActionName value
            //Unknown names fall back to NOT_SUPPORTED, carrying the config name
            if(!TextUtils.isEmpty(configAction.name)) {
                try {
                    // Scans the constants in declaration order and keeps the first whose non-empty
                    // config name equals the config name ignoring case; for example,
                    // "OPENNEXTPAGE" resolves to OPEN_NEXT_PAGE.
                    for(int a = 0, l = ActionName.values().length; a < l; a++) {
                        ActionName name = ActionName.values()[a];
                        if(!TextUtils.isEmpty(ActionName.configNameOf(name)) && ActionName.configNameOf(name).equalsIgnoreCase(configAction.name)) {
                            mName = name;
                            break;
                        }
                    }

                    // An unknown name "foo" yields NOT_SUPPORTED with config name "foo". Because
                    // the constant is shared, a later config named "foo" then matches
                    // NOT_SUPPORTED in the loop, and isSystem reports false for it.
                    if(mName == null)
                    {
                        mName = ActionName.NOT_SUPPORTED;
                        mName.setConfigName(configAction.name);
                    }

                } catch (IllegalArgumentException exception) {
                    // Args are skipped when the name lookup fails
                    return;
                }
            }

            //Add args as params
            if(configAction.args != null)
            {
                // The map is created only when the config has args, so an Action without args
                // keeps a null map.
                if(mParams == null)
                    mParams = new HashMap<>();

                for(String key : configAction.args.keySet())
                {
                    if(!TextUtils.isEmpty(key))
                    {
                        try
                        {
                            // valueOf is case-sensitive and throws IllegalArgumentException for an
                            // unknown name, which the catch turns into a skip. A key "page_num" is
                            // therefore dropped.
                            ActionParam queryEnum = ActionParam.valueOf(key);
                            Object value = configAction.args.get(key);

                            // Entries with a null value are not stored.
                            if(queryEnum != null && value != null)
                            {
                                mParams.put(queryEnum,value);
                                // The presence of FORCE_NOTIFY with any non-null value, even
                                // "false", sets the flag; the value itself is not inspected.
                                if(key.equalsIgnoreCase(ActionParam.FORCE_NOTIFY.name()))
                                    setForceNotify(true);
                            }
                        }
                        catch (IllegalArgumentException e) {
                            // Skips any key that is not an ActionParam
                            continue;
                        }
                    }
                }
            }
        }
    }

    public void setWaiting(boolean waiting) {
        this.isWaiting = waiting;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    public Action() {

    }

    /**
     * Creates the map on first use, so Actions built without params can still take them later.
     */
    public void addParam(ActionParam paramKey, Object param) {
        if(mParams == null)
            mParams = new HashMap<>();

        mParams.put(paramKey, param);
    }

    /**
     * params must be non-null because HashMap.putAll dereferences it. Entries with a key that is
     * already present replace the existing value.
     */
    public void addParams(HashMap<ActionParam, Object> params) {
        if(mParams == null)
            mParams = new HashMap<>();

        mParams.putAll(params);
    }

    public void setForceNotify(boolean force) { mForceNotify = force; }

    public void setAllowWaiting(boolean allowWaiting) { this.mAllowWaiting = allowWaiting; }

    /**
     * Returns null both when the key is absent and when no map exists yet, so callers cannot tell
     * the two cases apart.
     */
    public Object getParam(ActionParam paramKey) {
        Object value = null;
        if(mParams != null)
            value = mParams.get(paramKey);

        return value;
    }

    public boolean isForceNotify() {
        return mForceNotify;
    }

    public boolean isAllowWaiting() { return mAllowWaiting; }

    public ActionName getName() {
        return mName;
    }
    public String getOrigin() {
        return mOrigin;
    }
    /**
     * Returns the live map, not a copy, so changes made through it affect this Action; it may be
     * null.
     */
    public HashMap<ActionParam, Object> getParams() {
        return mParams;
    }

    public void setName(ActionName name) {
        this.mName = name;
    }
    public void setParams(HashMap<ActionParam, Object> params) {
        this.mParams = params;
    }
    public void setOrigin(String origin) { this.mOrigin = origin; }

    //Constructors
    public Action(ActionName name, String origin, HashMap<ActionParam, Object> params) {
        // Stores the caller's map by reference, so later addParam calls write into that same map.
        this.mName = name;
        this.mOrigin = origin;
        this.mParams = params;
    }
    public Action(ActionName name, String origin, ActionParam paramKey, Object param) {
        this.mName = name;
        this.mOrigin = origin;
        // Goes through addParam so the map exists before the single entry is put.
        addParam(paramKey, param);
    }
    public Action(ActionName name, String origin) {
        this.mName = name;
        this.mOrigin = origin;
    }

    //------------------ PROPERTIES ---------------------//
    public boolean isSystem() {
        // True for internal constants with a null config name and for NOT_SUPPORTED while its
        // config name is still empty. mName must be set, since configNameOf reads its field.
        return TextUtils.isEmpty(ActionName.configNameOf(mName));
    }

    @NonNull
    @Override
    public String toString() {
        String outputString;
        // Shows null when no name is set, e.g. after the no-arg constructor or a
        // null config.
        String queryString ="Action: " + mName;
        queryString += ", origin: "+mOrigin;
        queryString += ", params: " + mParams;
        outputString =  queryString;
        return outputString;
    }

    @Override
    public int describeContents() {
        // No special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel.writeValue writes the enum as Serializable and the HashMap as a map. Every param
        // value must be a type writeValue supports, or it throws a RuntimeException.
        out.writeValue(mName);
        out.writeString(mOrigin);
        out.writeValue(mParams);
        // The boolean travels as the byte 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true.
        out.writeByte((byte) (mForceNotify ? 1 : 0));
    }
}
