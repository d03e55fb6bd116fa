/*
 * Holds the reader's colour palette and fonts and applies them to Android views. The constructor
 * reads colours from resources, and postInitSetup registers them as PSColor entries keyed by id.
 * Every apply method resolves an id plus a style string through getColor, which chooses among the
 * entry's styles by dark mode and an optional fallback before tinting the view. Fonts come from
 * bundled resources, from paths persisted in the customFonts preferences, from flutter_assets, or
 * from a download written to the cache directory. initFonts must run before loadFont or getFont,
 * because it creates the FontsHandler whose fontFiles map they share. Throughout the class,
 * Integer.MAX_VALUE is the sentinel for "no fallback".
 */
package com.sollario.reader_sdk.component.styling;

import static com.sollario.reader_sdk.component.styling.PSColor.DARK;
import static com.sollario.reader_sdk.component.styling.PSColor.DEFAULT;
import static com.sollario.reader_sdk.component.styling.PSColor.DYNAMIC;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Cache;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.fonts.FontCache;
import com.sollario.fonts.FontsHandler;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.listener.FontLoadListener;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.CircularProgressBar;
import com.sollario.utilities.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class PSStylingManager extends BaseManager implements IStylingManager{

	public static final String TAG = "PSStylingManager";

	/**
	 * Colour entries keyed by PSColor id. addColor replaces any entry with the same id, and
	 * getColor returns black for an id that is not present.
	 */
	protected HashMap<String, PSColor> mColours;

	/**
	 * Light palette read once in the constructor. postInitSetup copies these ints into PSColor
	 * entries, so changing these fields later does not alter colours already registered.
	 */
	protected int mColorPrimary;
	protected int mColorPrimaryDark;
	protected int mColorSecondary;

	/**
	 * Night counterparts, registered as the DARK style of each entry.
	 */
	protected int mColorNightPrimary;
	protected int mColorNightPrimaryDark;
	protected int mColorNightSecondary;

	protected int mTextColorPrimary;
	protected int mTextColorPrimaryDark;

	protected int mTextColorNightPrimary;
	protected int mTextColorNightPrimaryDark;
	protected int mTextColorSecondary;
	protected int mTextColorNightSecondary;

	protected int mIconColorPrimary;
	protected int mIconColorNightPrimary;
	protected int mIconColorSecondary;
	protected int mIconColorNightSecondary;

	protected int mButtonColorPrimary;
	protected int mButtonColorNightPrimary;

	protected Application mApplication;
	protected IConfigManager mConfigManager;
	protected IDownloadsManager mDownloadsManager;

	/**
	 * SharedPreferences file that maps font name to font file path. saveCustomFont writes to it,
	 * and initFonts merges it into fontFiles.
	 */
	protected static final String FILE_FONTS = "customFonts";

	/**
	 * Created only in initFonts. loadFont and getFont dereference it, so calling them earlier
	 * throws NullPointerException: loadFont catches and reports it, while getFont propagates it.
	 */
	protected FontsHandler mFontsHandler;

	/**
	 * Current typefaces. They stay null when the bundled resource fails to load and nothing
	 * replaces it.
	 */
	protected Typeface mPrimaryFont, mSecondaryFont;

	/**
	 * No PSColor entries exist until postInitSetup runs; this constructor only collects the
	 * collaborating managers and the raw resource colours.
	 */
	public PSStylingManager(IReaderManager readerManager) {
		super(readerManager);

		mApplication = readerManager.getApplicationContext();
		mDownloadsManager = readerManager.getDownloadsManager();
		mConfigManager = readerManager.getConfigManager();

		mColours = new HashMap<>();

		mColorPrimary = mApplication.getResources().getColor(R.color.colorPrimary);
		mColorPrimaryDark = mApplication.getResources().getColor(R.color.colorPrimaryDark);
		mColorSecondary = mApplication.getResources().getColor(R.color.colorSecondary);

		mColorNightPrimary = mApplication.getResources().getColor(R.color.color_nightPrimary);
		mColorNightPrimaryDark = mApplication.getResources().getColor(R.color.color_nightPrimaryDark);
		mColorNightSecondary = mApplication.getResources().getColor(R.color.color_nightSecondary);

		mTextColorPrimary = mApplication.getResources().getColor(R.color.textColorPrimary);
		mTextColorPrimaryDark = mApplication.getResources().getColor(R.color.textColorPrimaryDark);

		mTextColorNightPrimary = mApplication.getResources().getColor(R.color.textColor_nightPrimary);
		mTextColorNightPrimaryDark = mApplication.getResources().getColor(R.color.textColor_nightPrimaryDark);
		mTextColorSecondary = mApplication.getResources().getColor(R.color.colorSecondary);
		mTextColorNightSecondary = mApplication.getResources().getColor(R.color.color_nightSecondary);

		mIconColorPrimary = mApplication.getResources().getColor(R.color.iconColorPrimary);
		mIconColorNightPrimary = mApplication.getResources().getColor(R.color.iconColor_nightPrimary);
		mIconColorSecondary = mApplication.getResources().getColor(R.color.iconColorSecondary);
		mIconColorNightSecondary = mApplication.getResources().getColor(R.color.iconColor_nightSecondary);

		mButtonColorPrimary = mApplication.getResources().getColor(R.color.buttonColorPrimary);
		mButtonColorNightPrimary = mApplication.getResources().getColor(R.color.buttonColor_nightPrimary);
	}

	/**
	 * Any failure is reported and leaves mPrimaryFont unchanged.
	 */
	@Override
	public void loadPrimaryFont(Context context){
		try {
			mPrimaryFont = ResourcesCompat.getFont(context, R.font.ps_reader_primary);
		} catch (Throwable t) {
			ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(t);
			ReaderManager.reportError(ce);
		}
	}

	/**
	 * Same as loadPrimaryFont, for the bundled secondary font.
	 */
	@Override
	public void loadSecondaryFont(Context context){
		try {
			mSecondaryFont = ResourcesCompat.getFont(context, R.font.ps_reader_secondary);
		} catch (Throwable t) {
			ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(t);
			ReaderManager.reportError(ce);
		}
	}

	/**
	 * Tries three routes in order: a name already in fontFiles, a path under flutter_assets, then
	 * a download. Only the flutter_assets and download routes replace the primary or secondary
	 * typeface, when the name matches case-insensitively. The already-known route only hands the
	 * typeface to the listener. Anything thrown, including from the thread assertion, is reported
	 * and passed to listener.failed.
	 */
	@Override
	public void loadFont(String fontName, String fontPathOrUrl, @Nullable FontLoadListener listener){
		try {
			ThreadUtils.assertNotUiThread();

			// A missing name or source counts as a failure with a null exception and is not
			// reported.
			if(TextUtils.isEmpty(fontName) || TextUtils.isEmpty(fontPathOrUrl)){
				if(listener != null) {
					listener.failed(null);
				}
				return;
			}

			// A known name, from preferences or an earlier download, is served from its stored
			// path without downloading. With no listener, the call ends here and does nothing.
			if(mFontsHandler.fontFiles.containsKey(fontName)){
				if(listener != null){
					String fontFile = mFontsHandler.fontFiles.get(fontName);
					Typeface typeface = FontCache.loadTypeface(mApplication, fontFile, false);
					listener.fontLoaded(typeface);
				}
				return;
			}

			// Reads from the APK assets. When the cache yields null, Typeface.createFromAsset is
			// tried instead; it throws if the asset is missing, which lands in the outer catch.
			if(fontPathOrUrl.startsWith("flutter_assets")){
				Typeface typeface = FontCache.loadTypeface(mApplication, fontPathOrUrl, true);
				if(typeface == null) {
					typeface = Typeface.createFromAsset(mApplication.getAssets(), fontPathOrUrl);
				}

				if(FONT_NAME.PRIMARY.getFontName().equalsIgnoreCase(fontName)){
					mPrimaryFont = typeface;
				} else if(FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(fontName)){
					mSecondaryFont = typeface;
				}

				if(listener != null){
					listener.fontLoaded(typeface);
				}
				return;
			}

			ContentOptions options = new ContentOptions();
			options.cacheStrategy = "prefer_cache";

			Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {

				// Writes the response bytes to cacheDir/fontName, overwriting any earlier file of
				// that name. It then records the path in fontFiles and in preferences, so later
				// loadFont calls and the next initFonts use the file without downloading.
				@Override
				public void onSuccess(String url, boolean fromCache, Cache.Entry entry) {
					try {
						File file = new File(mApplication.getCacheDir() + "/" + fontName);
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						fileOutputStream.write(entry.data, 0, entry.data.length);
						fileOutputStream.flush();
						fileOutputStream.close();

						// Both fontFiles and preferences store the canonical path, so getFont and
						// initFonts open the same file.
						String fontFilePath = file.getCanonicalPath();
						Typeface typeface = FontCache.loadTypeface(mApplication, fontFilePath, false);

						mFontsHandler.fontFiles.put(fontName, file.getCanonicalPath());

						if(FONT_NAME.PRIMARY.getFontName().equalsIgnoreCase(fontName)){
							mPrimaryFont = typeface;
						} else if(FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(fontName)){
							mSecondaryFont = typeface;
						}

						saveCustomFont(fontName, file.getCanonicalPath());

						if (listener != null) {
							listener.fontLoaded(typeface);
						}
					} catch (Throwable t) {
						// A write or load failure is both reported and passed to the listener.
						ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
						e.setInternalException(t);
						ReaderManager.reportError(e);
						if(listener != null){
							listener.failed(e);
						}
					}
				}

				@Override
				public void onAddedToDownloadQueue() {

				}

				// Download failures go only to the listener and are not reported through
				// ReaderManager.
				@Override
				public void onFailure(String url, BaseError error) {
					if(listener != null) {
						ContentException ce = new ContentException(error, TAG);
						listener.failed(ce);
					}
				}
			};

			// On this route the listener, not the return of this method, delivers the result.
			mDownloadsManager.download(mApplication, fontPathOrUrl, options, downloadListener);

		} catch (Throwable t){
			ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			e.setInternalException(t);
			ReaderManager.reportError(e);
			if(listener != null){
				listener.failed(e);
			}
		}
	}

	@Override
	public void installAllFonts() {

	}

	/**
	 * Always returns an empty array; loaded fonts are reached through getFont instead.
	 */
	@Override
	public @NonNull Typeface[] listFonts() {
		return new Typeface[0];
	}

	/**
	 * The primary and secondary names match case-insensitively and return the held typeface, even
	 * when it is null. Any other name must match a fontFiles key exactly and is loaded from its
	 * stored path. For example, "Primary" returns mPrimaryFont, and an unknown name returns null.
	 */
	@Override
	public @Nullable
	Typeface getFont(String fontName) {
		if(FONT_NAME.PRIMARY.getFontName().equalsIgnoreCase(fontName)){
			return mPrimaryFont;
		} else if(FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(fontName)) {
			return mSecondaryFont;
		} else if(mFontsHandler.fontFiles.containsKey(fontName)){
			String fontPath = mFontsHandler.fontFiles.get(fontName);
			return FontCache.loadTypeface(mApplication, fontPath, true);
		}
		return null;
	}

	/**
	 * The order matters: the bundled fonts load first, then the FontsHandler is built, then
	 * persisted custom fonts override primary or secondary. A failure inside loadFonts is only
	 * printed, and the handler is installed anyway.
	 */
	@Override
	public void initFonts(){
		try {
			loadPrimaryFont(mApplication);
			loadSecondaryFont(mApplication);

			FontsHandler fontsHandler = new FontsHandler();
			try {
				fontsHandler.application = mApplication;
				fontsHandler.loadFonts();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFontsHandler = fontsHandler;

			//Check for custom fonts, load if present
			SharedPreferences preferences = mApplication.getSharedPreferences(FILE_FONTS, Context.MODE_PRIVATE);
			// Entries written by saveCustomFont replace same-named entries produced by loadFonts.
			Map prefs = preferences.getAll();
			if(!prefs.isEmpty()){
				mFontsHandler.fontFiles.putAll(prefs);

				// These keys are the exact lowercase enum strings, unlike the case-insensitive
				// matching in loadFont and getFont. A stored font replaces the bundled one only if
				// it loads to a non-null typeface.
				if(mFontsHandler.fontFiles.containsKey(FONT_NAME.PRIMARY.getFontName())){
					String fontPath = mFontsHandler.fontFiles.get(FONT_NAME.PRIMARY.getFontName());
					Typeface typeface = FontCache.loadTypeface(mApplication, fontPath, false);
					if(typeface != null) {
						mPrimaryFont = typeface;
					}
				}
				if(mFontsHandler.fontFiles.containsKey(FONT_NAME.SECONDARY.getFontName())){
					String fontPath = mFontsHandler.fontFiles.get(FONT_NAME.SECONDARY.getFontName());
					Typeface typeface = FontCache.loadTypeface(mApplication, fontPath, false);
					if(typeface != null) {
						mSecondaryFont = typeface;
					}
				}
			}

		} catch (Throwable t){
			ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			e.setInternalException(t);
			ReaderManager.reportError(e);
		}
	}

	@Override
	public @Nullable Typeface getPrimaryFont(){
		return mPrimaryFont;
	}

	@Override
	public @Nullable Typeface getSecondaryFont(){
		return mSecondaryFont;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public @Nullable Color getFontColour(TextView textView){
		return null;
	}

	/**
	 * Must run before any lookup of these ids, otherwise getColor returns black for them. Each
	 * entry's DEFAULT is the light colour and its DARK is the night colour.
	 */
	@Override
	public void postInitSetup(){
		//Set up colours

		//Progress Bar
		addColor(new PSColor.PSColorBuilder("progress_bar", mTextColorPrimary).addDarkStyle(mTextColorNightPrimary).build());

		//Default colours
		addColor(new PSColor.PSColorBuilder("reader_primary", mColorPrimary).addDarkStyle(mColorNightPrimary).build());
		addColor(new PSColor.PSColorBuilder("reader_primary_dark", mColorPrimaryDark).addDarkStyle(mColorNightPrimaryDark).build());
		// getColor reaches the DARK+ACTIVE style only in dark mode, with a dynamic style carrying
		// the ACTIVE suffix. Here it keeps the light secondary colour in dark mode.
		addColor(new PSColor.PSColorBuilder("reader_secondary", mColorSecondary).addDarkStyle(mColorNightSecondary).addStyle(DARK+PSConfigItemState.ITEM_STATE.ACTIVE, mColorSecondary).build());

		//Text Colours
		addColor(new PSColor.PSColorBuilder("reader_text_primary", mTextColorPrimary).addDarkStyle(mTextColorNightPrimary).build());
		addColor(new PSColor.PSColorBuilder("reader_text_primary_dark", mTextColorPrimaryDark).addDarkStyle(mTextColorNightPrimaryDark).build());
		addColor(new PSColor.PSColorBuilder("reader_text_secondary", mTextColorSecondary).addDarkStyle(mTextColorNightSecondary).build());

		//Header Colours
		int lightHeaderColor = mColorPrimary;
		// Only the light header colour follows the nav bar config's background; the dark header
		// always stays the night primary colour.
		int darkHeaderColor = mColorNightPrimary;
		IConfigNavigationBar navconfig = mConfigManager.getReaderNavBarConfig();
		if(navconfig != null && navconfig.getSettings() != null) {
			lightHeaderColor = navconfig.getSettings().getBackgroundColor();
		}
		addColor(new PSColor.PSColorBuilder("reader_header_bg", lightHeaderColor).addDarkStyle(darkHeaderColor).build());

		//Footer Colours
		int lightFooterColor = mColorPrimary;
		int darkFooterColor = mColorNightPrimary;

		// Same rule as the header, sourced from the reader footer config.
		IConfigNavigationBar readerFooter = mConfigManager.getReaderFooter();
		if(readerFooter != null && readerFooter.getSettings() != null){
			lightFooterColor = readerFooter.getSettings().getBackgroundColor();
		}
		addColor(new PSColor.PSColorBuilder("reader_footer_bg", lightFooterColor).addDarkStyle(darkFooterColor).build());

		//Navbar colours
		addColor(new PSColor.PSColorBuilder("reader_navbar_text", mTextColorPrimary).addDarkStyle(mTextColorNightPrimary).addStyle(DARK+PSConfigItemState.ITEM_STATE.ACTIVE, mTextColorNightSecondary).build());

		//Page Browser Colours
		addColor(new PSColor.PSColorBuilder("reader_pagebrowser_bg", mColorSecondary).addDarkStyle(mColorNightSecondary).build());

		//Icon Colours
		addColor(new PSColor.PSColorBuilder("reader_icon_primary", mIconColorPrimary).addDarkStyle(mIconColorNightPrimary).addStyle(DARK+PSConfigItemState.ITEM_STATE.ACTIVE, mIconColorNightSecondary).build());
		addColor(new PSColor.PSColorBuilder("reader_icon_secondary", mIconColorSecondary).addDarkStyle(mIconColorNightSecondary).build());

		//Button Colours
		addColor(new PSColor.PSColorBuilder("button_primary", mButtonColorPrimary).addDarkStyle(mButtonColorNightPrimary).build());
	}

	/**
	 * apply() persists asynchronously. The caller has already updated fontFiles in memory, so this
	 * write only matters for the next initFonts.
	 */
	public void saveCustomFont(String fontName,String fontFile) {
		try {
			SharedPreferences preferences = mApplication.getSharedPreferences(FILE_FONTS, Context.MODE_PRIVATE);
			preferences.edit().putString(fontName, fontFile).apply();
		} catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

	/**
	 * If the background is a MaterialShapeDrawable, the colour is applied to it as a ColorStateList
	 * Otherwise it will use a ColorFilter and apply to the background instead
	 * If view.background is null, it will instead just change the background colour.
	 */
	@Override
	public void applyBackgroundColor(View view, String id) {
		applyBackgroundColor(view, id, null);
	}

	/**
	 * If the background is a MaterialShapeDrawable, the colour is applied to it as a ColorStateList
	 * Otherwise it will use a ColorFilter and apply to the background instead
	 * If view.background is null, it will instead just change the background colour.
	 */
	@Override
	public void applyBackgroundColor(View view, String id, String style) {
		applyBackgroundColor(view, id, style, Integer.MAX_VALUE);
	}

	/**
	 * A fallback implies the dynamic style, so in light mode a fallback other than 0 or
	 * Integer.MAX_VALUE wins over the registered colour.
	 */
	@Override
	public void applyBackgroundColor(View v, String id, int fallbackHex) {
		applyBackgroundColor(v, id, "dynamic", fallbackHex);
	}

	/**
	 * If the background is a MaterialShapeDrawable, the colour is applied to it as a ColorStateList
	 * Otherwise it will use a ColorFilter and apply to the background instead
	 * If view.background is null, it will instead just change the background colour.
	 * @param view - Used for background drawable setting/manipulation
	 * @param id - Color ID
	 * @param style - Style (e.g. dynamic, dark or default)
	 * @param fallbackHex - Passed with dynamic style, used for/passed to default styling
	 */
	@Override
	public void applyBackgroundColor(View view, String id, String style, int fallbackHex) {
		if(view != null) {
			// With no fallback, a null style passes through unchanged and resolves to the current
			// mode's style.
			String dynamicStyle = checkDynamicStyle(style, fallbackHex);

			int color = getColor(id, dynamicStyle, fallbackHex);

			if(PSUtils.isDebug()) {
				Log.d(TAG, "applyBackgroundColor id: " + id + ", style: " + dynamicStyle + ", hex: " + Integer.toHexString(color));
			}

			//Check if it's a MaterialShapeDrawable, and add colour as a ColorStateList
			Drawable background = view.getBackground();

			if(background instanceof MaterialShapeDrawable) {
				((MaterialShapeDrawable) background).setFillColor(ColorStateList.valueOf(color));
			} else if (background != null) {
				// SRC_ATOP keeps the drawable's shape and alpha and replaces its colour.
				background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			} else {
				view.setBackgroundColor(color);
			}
		}
	}

	/**
	 * Evaluated on each call, so colours follow dark mode as it is at lookup time.
	 */
	public String getColorStyle() {
		return isDarkMode() ? DARK : DEFAULT;
	}

	@Override
	public void applyImageTint(View view, String id) {
		applyImageTint(view, id, null);
	}

	@Override
	public void applyImageTint(View view, String id, String style) {
		applyImageTint(view, id, style, Integer.MAX_VALUE);
	}

	@Override
	public void applyImageTint(View view, String id, int fallbackHex) {
		applyImageTint(view, id, "dynamic", fallbackHex);
	}

	/**
	 * The colour is resolved now, but setViewTint posts the change to the view's queue.
	 */
	@Override
	public void applyImageTint(View view, String id, String style, int fallbackHex) {
		if(view != null) {
			String dynamicStyle = checkDynamicStyle(style, fallbackHex);

			int color = getColor(id, dynamicStyle, fallbackHex);

			if(PSUtils.isDebug()) {
				Log.d(TAG, "applyImageTint id: " + id + ", style: " + dynamicStyle + ", hex: " + Integer.toHexString(color));
			}
			setViewTint(view, color);
		}
	}

	@Override
	public void applyTextColor(TextView textView, String id) {
		applyTextColor(textView, id, null);
	}

	@Override
	public void applyTextColor(TextView textView, String id, String style) {
		applyTextColor(textView, id, style, Integer.MAX_VALUE);
	}

	@Override
	public void applyTextColor(TextView textView, String id, int fallbackHex) {
		applyTextColor(textView, id, "dynamic", fallbackHex);
	}

	@Override
	public void applyTextColor(TextView textView, String id, String style, int fallbackHex) {
		if(textView != null) {
			String dynamicStyle = checkDynamicStyle(style, fallbackHex);

			int color = getColor(id, dynamicStyle, fallbackHex);

			if (PSUtils.isDebug()){
				Log.d(TAG, "applyTextColor id: " + id + ", style: " + dynamicStyle + ", hex: " + Integer.toHexString(color));
			}

			textView.setTextColor(color);
		}
	}

	/**
	 * With a real fallback (anything but Integer.MAX_VALUE), this prefixes "dynamic" unless it is
	 * already there, so getColor takes its dynamic branch. For example, ("x", 0xFF00FF00) gives
	 * "dynamicx", while ("x", Integer.MAX_VALUE) gives "x". The style must be non-null whenever a
	 * fallback is given.
	 */
	private String checkDynamicStyle(String style, int fallbackHex) {
		String dynamicStyle = style;
		if(fallbackHex != Integer.MAX_VALUE) {
			if (!style.startsWith(DYNAMIC)) {
				dynamicStyle = DYNAMIC + style;
			}
		}
		return dynamicStyle;
	}

	/**
	 * For a new id, the created entry's DEFAULT is this same colour. So addColorStyle("x", c,
	 * DARK) on an unknown id yields both DEFAULT and DARK equal to c. For an existing id, only the
	 * named style is added or replaced.
	 */
	@Override
	public void addColorStyle(@NonNull String id, @ColorInt int color, @NonNull String style) {
		PSColor psColor = mColours.get(id);
		if(psColor == null){
			psColor = new PSColor.PSColorBuilder(id, color).build();
			addColor(psColor);
		}
		psColor.addStyle(style, color);
	}

	/**
	 * Replaces any entry with the same id, including all of its styles.
	 */
	@Override
	public void addColor(PSColor psColor) {
		mColours.put(psColor.getId(), psColor);
	}

	@Override
	public void applyColorConfig(){

	}

	/**
	 * Returns color based on styling options
	 * If no matching color style or color found then black
	 */
	@Override
	public @ColorInt int getColor(String id) {
		return getColor(id, null);
	}

	/**
	 * A bare fallback implies the dynamic style.
	 */
	@Override
	public @ColorInt int getColor(String id, int fallbackColor) {
		return getColor(id, DYNAMIC, fallbackColor);
	}

	/**
	 * Integer.MAX_VALUE marks that there is no fallback.
	 */
	@Override
	public @ColorInt int getColor(String id, String style) {
		return getColor(id, style, Integer.MAX_VALUE);
	}

	/**
	 * Resolution order: an unknown id gives black, and a null style uses the current mode's style.
	 * A style starting with "dynamic" is resolved against dark mode and the fallback; any other
	 * style is an exact lookup, black if absent. A fallback counts only when it is neither 0 nor
	 * Integer.MAX_VALUE, so a fully transparent 0 cannot serve as one.
	 */
	@Override
	public @ColorInt int getColor(String id, String style, @ColorInt int fallbackColor) {
		PSColor psColor = mColours.get(id);

		if(psColor != null) {
			// Entries built through PSColorBuilder always have DEFAULT, but DARK exists only if it
			// was added.
			if(style == null){
				return psColor.getColor(getColorStyle());
			}
			Integer colorApplied = null;
			if (style.startsWith(DYNAMIC)) {
				boolean styleDynamic = style.endsWith(DYNAMIC);
				// A suffix after "dynamic" names a state. For example, "dynamicX" in dark mode
				// looks up "darkX", then "dark". In light mode it returns a usable fallback, or
				// else "default".
				if (!styleDynamic) {
					//Get optional additional style
					String additionalStyle = style.split(DYNAMIC)[1];

					String baseStyle = DARK;
					if (isDarkMode()) {
						colorApplied = psColor.getColor(DARK + additionalStyle);
					} else {
						baseStyle = DEFAULT;
						if(fallbackColor != 0 && fallbackColor != Integer.MAX_VALUE) {
							colorApplied = fallbackColor;
						}
					}
					if (colorApplied == null) {
						//No specific style, use the base style of the current mode
						colorApplied = psColor.getColor(baseStyle);
					}
					return colorApplied;
				} else {
					// For plain "dynamic" in dark mode with no "dynamic" entry, the DARK entry is
					// returned, or black if there is none. In every other case, a usable fallback
					// is returned, or else black.
					colorApplied = psColor.getColor(style);
					if (isDarkMode() && colorApplied == null) {
						//Dark mode, but no matching style, fallback to dark of set style
						colorApplied = psColor.getColor(DARK);
						if (colorApplied != null) {
							return colorApplied;
						}
					} else if(fallbackColor != 0 && fallbackColor != Integer.MAX_VALUE) {
						return fallbackColor;
					}
				}
			} else {
				colorApplied = psColor.getColor(style);
				if(colorApplied != null){
					return colorApplied;
				}
			}
		}
		// Reached for unknown ids, missing exact styles and the unresolved plain-dynamic cases.
		return Color.BLACK;
	}

	/**
	 * Wrapper for View.post(Runnable) that tints the view in a way that depends on its type
	 */
	@Override
	public void setViewTint(View view, int colorHex) {
		view.post(() -> applyViewTint(view, colorHex));
	}

	/**
	 * LinearProgressIndicator is checked before ProgressBar because it is a ProgressBar subclass
	 * and would otherwise take the drawable-filter path. Any failure, such as a plain view with no
	 * background, is reported rather than thrown.
	 */
	private static void applyViewTint(View view, int colorHex) {
		try {
			if(view instanceof ImageView) {
				((ImageView) view).setColorFilter(colorHex, PorterDuff.Mode.SRC_ATOP);
			} else if(view instanceof LinearProgressIndicator){
				((LinearProgressIndicator) view).setIndicatorColor(colorHex);
			} else if(view instanceof ProgressBar){
				ProgressBar progressBar = ((ProgressBar) view);
				// mutate() gives this bar its own drawable state, so the filter does not tint
				// other bars that share the drawable.
				Drawable drawable = (progressBar.isIndeterminate() ? progressBar.getIndeterminateDrawable() : progressBar.getProgressDrawable()).mutate();
				PorterDuffColorFilter filter = new PorterDuffColorFilter(colorHex, PorterDuff.Mode.SRC_ATOP);
				drawable.setColorFilter(filter);
			} else if(view instanceof TextView) {
				((TextView) view).setTextColor(colorHex);
			} else if(view instanceof CircularProgressBar){
				((CircularProgressBar) view).setColor(colorHex);
			} else {
				Drawable background = view.getBackground();
				PorterDuffColorFilter filter = new PorterDuffColorFilter(colorHex, PorterDuff.Mode.SRC_ATOP);
				background.setColorFilter(filter);
			}
		} catch (Throwable t) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
		}
	}

	/**
	 * These strings are the keys for the primary and secondary custom fonts in fontFiles and
	 * preferences.
	 */
	public enum FONT_NAME {
		PRIMARY("primary"),
		SECONDARY("secondary");

		private final String mFontName;

		FONT_NAME(String fontName) {
			mFontName = fontName;
		}

		public String getFontName(){
			return mFontName;
		}
	}

	/**
	 * Reads the global reader instance on every call.
	 */
	public boolean isDarkMode(){
		return ReaderManagerInstance.getInstance().isDarkMode();
	}

	// Entry point for ViewActionRunnable.
	public static void tintView(int colorHex, View view) {
		// Tints immediately on the calling thread, unlike setViewTint, which posts the change; the
		// caller must already be on the view's UI thread.
		applyViewTint(view, colorHex);
	}
}
