/*
 * Base for parsers of generic view configurations. parse asks the subclass for a new result object
 * through getResult, then fills its settings, menu, floating menu, header and footer from the
 * matching JSON keys. Settings go to the subclass's parseSettings, and menus and toolbars go to
 * dedicated parsers run through mParserManager. Each helper returns null for null input, for a
 * result of an unexpected type or after an exception, which it reports to ReaderManager instead of
 * throwing.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigMenu;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONObject;

/**
 * T is the view type that parse returns; S is the settings type that the subclass's parseSettings
 * produces.
 */
public abstract class ConfigBasicParser<T extends PSConfigGenericView, S extends PSConfigGenericViewSettings> extends BasicParser<T> {

    private static final String TAG = ConfigBasicParser.class.getSimpleName();

    /**
     * Maps the "settings" object to the subclass's own settings type; parse calls it only when
     * that key holds an object.
     */
    public abstract S parseSettings(JSONObject aRootObject);
    /**
     * Called once per parse to create the object that the rest of parse fills, so it should return
     * a new instance each time.
     */
    public abstract T getResult();

    /**
     * Runs a ConfigFloatingMenuParser through the parser manager; the instanceof check turns any
     * other result, including null, into a null return.
     */
    public PSConfigFloatingMenu parseFloatingMenu(JSONObject aObject) {
        if(aObject != null) {
            try {
                Object lParsed = this.mParserManager.parse(new ConfigFloatingMenuParser(), aObject, null);
                if (lParsed instanceof PSConfigFloatingMenu) {
                    return (PSConfigFloatingMenu) lParsed;
                }
            } catch (Throwable ex) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ex);
                ReaderManager.reportError(ce);
            }
        }
        return null;
    }

    public PSConfigMenu parseMenu(JSONObject aObject) {
        if(aObject != null) {
            try {
                Object lParsed = this.mParserManager.parse(new ConfigMenuParser(), aObject, null);
                if (lParsed instanceof PSConfigMenu) {
                    return (PSConfigMenu) lParsed;
                }
            } catch (Throwable ex) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ex);
                ReaderManager.reportError(ce);
            }
        }
        return null;
    }

    /**
     * Serves both the header ("navigationBar") and the "footer" key; the concrete navigation bar
     * object comes from ConfigNavigationBarParser.
     */
    public IConfigNavigationBar parseToolbar(JSONObject aObject) {
        if(aObject != null) {
            try {
                Object lParsed = this.mParserManager.parse(new ConfigNavigationBarParser(), aObject, null);
                if (lParsed instanceof IConfigNavigationBar) {
                    return (IConfigNavigationBar) lParsed;
                }
            } catch (Throwable ex) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ex);
                ReaderManager.reportError(ce);
            }
        }
        return null;
    }

    @Override
    public T parse(Object aRootObject) {
        // Must run first because it prepares mRootJson, which every lookup below reads.
        super.parse(aRootObject);
        try {
            mResult = getResult();

            JSONObject lSettings = mRootJson.optJSONObject("settings");
            if(lSettings != null) {
                mResult.settings = parseSettings(lSettings);
            }

            JSONObject lMenu = mRootJson.optJSONObject("menu");
            if(lMenu != null) {
                mResult.menu = parseMenu(lMenu);
            }

            JSONObject lFloatingMenu = mRootJson.optJSONObject("floatingMenu");
            if(lFloatingMenu != null) {
                mResult.floatingMenu = parseFloatingMenu(lFloatingMenu);
            }

            // The "navigationBar" key fills the header field.
            JSONObject lHeader = mRootJson.optJSONObject("navigationBar");
            if(lHeader != null) {
                mResult.header =  parseToolbar(lHeader);
            }

            JSONObject lFooter = mRootJson.optJSONObject("footer");
            if(lFooter != null) {
                mResult.footer =  parseToolbar(lFooter);
            }
        } catch (Throwable ex) {
            // An exception partway through leaves earlier fields set and later ones unset, and
            // that partly filled result is still returned.
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }

        return mResult;
    }

    @Override
    public void clearState() {

    }
}
