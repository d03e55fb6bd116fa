/*
 * Static helpers for the reader SDK: building and trimming URL queries and cache keys, hex, SHA-1
 * and Java-serialization conversions, reading files, assets and streams, and formatting sizes,
 * durations and dates. They also find the section that holds a page, show toasts and a left/right
 * page picker dialog, read theme colors and disk space, and launch apps or their store page. Most
 * methods catch Throwable, report a ContentException through ReaderManager.reportError and return
 * null, an empty string, -1 or a default. The UI helpers check the current Looper and post to the
 * main thread when needed. The only mutable shared state is the static PDF zoom level.
 */
package com.sollario.reader_sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.utilities.DeviceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class PSUtils {

    /**
     * Joins two strings in insertSeparator, so "a" and "b" become "a{|}b".
     */
    public static final String SEPARATOR = "{|}";

    /**
     * Query parameter names that getCacheKey removes, so URLs that differ only in these values
     * share one cache key.
     */
    public static final List<String> CACHE_BUSTERS = Arrays.asList("lm", "cbs");

    private static final String TAG = PSUtils.class.getSimpleName();


    /**
     * (?s) lets the dot cross line breaks and .*? stops at the nearest end marker, so each marked
     * image block is removed on its own and the text between two blocks is kept.
     */
    public static final Pattern STRIP_IMAGES = Pattern.compile("(?s)<!--Start Image-->.*?<!--End Image-->");

    /**
     * One process-wide value, written by setCurrentPDFZoomLevel and read by getLastPdfZoomLevel;
     * it reads 0 until the first set.
     */
    private static double pdfZoomLevel = 0;

    /**
     * Returns url unchanged when parsing fails or when every param value is empty, since output is
     * only rebuilt inside the non-empty branch.
     */
    public static String appendQueryParamToUrl(String url, HashMap<String, String> params) {
        String output = url;
        try {

            URI originalURI = new URI(url);
            String originalQuery = originalURI.getQuery();

            StringBuilder params2append = new StringBuilder();

            if (originalQuery != null) {
                params2append.append(originalQuery);
            }

            // The encoded params are appended after the existing query, joined with '&'.
            // So "a=1" plus {b: 2} gives "a=1&b=2". Any failure inside the try
            // returns the input url unchanged.
            String paramsString = urlEncodeUTF8(params);

            // With nothing to add, the URI is not rebuilt and the caller's exact string comes
            // back.
            if (!TextUtils.isEmpty(paramsString)) {

                if (params2append.length() > 0) {
                    params2append.append('&');
                }
                params2append.append(paramsString);

                // The five-argument URI constructor rebuilds the URL from its scheme, authority,
                // path and fragment around the merged query, so only the query part changes.
                output = new URI(originalURI.getScheme(), originalURI.getAuthority(),
                        originalURI.getPath(), params2append.toString(), originalURI.getFragment()).toString();

            }

        } catch (Exception e) {
        }

        return output;
    }

    /**
     * Upper-case digits, so bytesToHex gives upper-case output such as "1FA0" and never "1fa0".
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first, so {0x1F, 0xA0} gives "1FA0" and an
     * empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops sign extension, so the byte 0xA0 (-96 as a Java byte) is
            // read as 160 and indexes the table as nibbles 10 and 0.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Used as the posted main-thread step of displayToast. It goes straight to showToast, because
     * the displayToasts and config checks already ran on the calling thread.
     */
    public static void displayToastSafely(Context context, int duration, String message) {
        PSUtils.showToast(context, message, duration);
    }

    /**
     * Click target for the right option of the select page dialog, wired in showSelectPageDialog.
     */
    public static void handleRightPageClick(PageSelectedListener allowance, AlertDialog dialog, View v) {
        PSUtils.notifyRightPageSelected(allowance, dialog, v);
    }

    /**
     * Sums each child's measured width plus its left and right margins when the child has
     * LinearLayout params. Margins from other layout param types are not counted.
     */
    public static int calculateViewGroupWidth(ViewGroup viewGroup) {

        int viewGroupWidth = 0;
        try {

            int numOfViews = viewGroup.getChildCount();

            for (int i = 0; i < numOfViews; i++) {
                View child = viewGroup.getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    viewGroupWidth += ((LinearLayout.LayoutParams) lp).leftMargin;
                    viewGroupWidth += ((LinearLayout.LayoutParams) lp).rightMargin;
                }
                // getMeasuredWidth is 0 until the child has been measured, so calling this before
                // a layout pass gives a smaller total.
                viewGroupWidth += child.getMeasuredWidth();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return viewGroupWidth;

    }

    // Convert byte[] to Object
    public static Object convertFromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        // readObject needs the serialized class to be loadable here, or ClassNotFoundException is
        // thrown; both streams close when the block exits, including on error.
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
             ObjectInputStream in = new ObjectInputStream(bis)) {
            return in.readObject();
        }
    }

    /**
     * Index 0 is emitted alone. After that, items are joined in comma pairs: (1,2), (3,4), and so
     * on. A last item with no partner is emitted alone, so for {a,b,c,d} the result is
     * ["a", "b,c", "d"], and {a} gives ["a"]. A null or empty list yields an empty list.
     */
    public static List<String> convertIdListToIdPairsList(List<String> idList) {
        List<String> idPairsList = new ArrayList<>();
        if (idList != null) {
            int listSize = idList.size();
            for (int i = 0; i < listSize; i++) {
                String formatedString = idList.get(i);
                if (i == 0 || i == listSize - 1) {
                    idPairsList.add(formatedString);
                } else {
                    formatedString += "," + idList.get(i + 1);
                    idPairsList.add(formatedString);
                    i = i + 1;
                }
            }
        }
        return idPairsList;
    }

    /**
     * QUEUED, DOWNLOADING, EXTRACTING, EXTRACTED and PROCESSING map to ACTIVE, SUCCESS maps to
     * INACTIVE, and any other state maps to DEFAULT. A null state throws NullPointerException from
     * the enum switch.
     */
    public static PSConfigItemState.ITEM_STATE convertPSDownloadStateToPSConfigItemState(PSEditionManager.PSDownloadState downloadState) {
        switch (downloadState) {
            case QUEUED:
            case EXTRACTED:
            case PROCESSING:
            case EXTRACTING:
            case DOWNLOADING:
                return PSConfigItemState.ITEM_STATE.ACTIVE;
            case SUCCESS:
                return PSConfigItemState.ITEM_STATE.INACTIVE;
            default:
                return PSConfigItemState.ITEM_STATE.DEFAULT;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks into memory and decodes it once at the end. On any
     * failure it reports the error and returns null.
     */
    public static String convertStreamToString(InputStream is) {
        String stringResult = null;
        try (final ByteArrayOutputStream stringOut = new ByteArrayOutputStream()) {
            int len;
            byte[] buf = new byte[1024];

            while ((len = is.read(buf)) != -1) {
                stringOut.write(buf, 0, len);
            }

            // Decoding the whole buffer at once as UTF-8 means a multi-byte character split across
            // two reads is still decoded whole.
            stringResult = stringOut.toString(StandardCharsets.UTF_8.name());

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        return stringResult;
    }

    /**
     * Short form with the compact "ddMMyyHHmm" pattern: day, month, two-digit year, hour and
     * minute with no separators.
     */
    public static String convertTimeStampToDate(long timeStamp) {
        return convertTimeStampToDate(timeStamp, "ddMMyyHHmm");
    }

    /**
     * Returns "" for a timestamp of 0 or below and when formatting throws. Formatting failures are
     * reported, not rethrown.
     */
    public static String convertTimeStampToDate(long timeStamp, String pattern) {

        String converted = "";

        if (timeStamp > 0) {
            try {

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(timeStamp);
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                // Formats in UTC and not the device zone, so the same timestamp gives the same
                // text on every device.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                converted = sdf.format(cal.getTime());

                if (Consts.isDebug)
                    Log.w(PSUtils.TAG, "Converted [" + timeStamp + "] to [" + converted + "]");

            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }

        return converted;

    }

    // Convert Object to byte[]
    public static byte[] convertToBytes(Object object) throws IOException {
        // The object and everything it references must be Serializable, or writeObject throws
        // NotSerializableException out to the caller.
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(object);
            return bos.toByteArray();
        }
    }

    /**
     * Uses the fixed clip label "ps_clipboard".
     */
    public static void copyToClipboard(Context context, String message) {

        copyToClipboard(context, "ps_clipboard", message);
    }

    /**
     * Always sets uniqueId. The date is set only when addDate is true, taken from the device clock
     * in its default zone.
     */
    public static ContentOptions createDefaultPublicationContentOptions(String uniqueID, boolean addDate) {

        ContentOptions content = new ContentOptions();

        content.uniqueId = uniqueID;

        if (addDate) {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from 0, hence the +1. Day and month are not zero-padded, and
            // the parts are joined as day/month/year.
            content.date = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        }

        return content;
    }

    /**
     * Reads the whole file in 1024-byte chunks and decodes each chunk with the platform default
     * charset. Any failure, including a missing file, is swallowed silently and yields null.
     */
    public static String createStringFromFile(File file) {

        String string = null;

        try {
            FileInputStream fis = new FileInputStream(file);
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                builder.append(new String(buffer, 0, bytesRead));
            }
            string = builder.toString();
        } catch (Throwable t) {

        }

        return string;

    }

    /**
     * Negative button listener of the select page dialog; which is ignored and the dialog is only
     * dismissed.
     */
    public static void handleCancelClick(DialogInterface dialogInterface, int which) {
        PSUtils.dismissDialog(dialogInterface, which);
    }

    public static void displayToast(Context context, String message) {

        displayToast(context, message, Toast.LENGTH_SHORT);

    }

    /**
     * Does nothing for a null context, because the message needs context.getString.
     */
    public static void displayUnknownErrorToast(Context context) {
        if (context != null) {
            displayToast(context, context.getString(R.string.error_unknown));
        }
    }

    /**
     * Uses the system display metrics, not those of a given context. At density 2.0, for example,
     * 16 dp gives 32.0 px.
     */
    public static double dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Click handler for the left page option of the select page dialog.
     */
    public static void handleLeftPageClick(PageSelectedListener pageSelectedListener, AlertDialog dialog, View v) {
        PSUtils.notifyLeftPageSelected(pageSelectedListener, dialog, v);
    }

    /**
     * Comparator for Collections.sort that orders sections by start page, highest first.
     */
    public static int compareSectionsByStartPage(ReaderSection lhs, ReaderSection rhs) {
        return PSUtils.compareStartPagesDescending(lhs, rhs);
    }

    /**
     * A labelRes of 0 means the label was given as literal text and not as a string resource, so
     * nonLocalizedLabel is used instead.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Bytes free to the app on the external storage volume: block size times available blocks,
     * with long math to avoid int overflow on large volumes.
     */
    public static long getAvailableDiskSpace() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long bytesAvailable = blockSize * availableBlocks;
        return bytesAvailable;

    }

    /**
     * Removes the cache-buster query parameters so URLs that differ only in them share a key. For
     * example "a.jpg?lm=5&p=1" becomes "a.jpg?p=1".
     */
    public static final String getCacheKey(String url) {

        Uri uri = Uri.parse(url);

        for (String bust : CACHE_BUSTERS) {
            // Plain text check before rebuilding the Uri. A name such as "xlm=" also passes, but
            // removeUriParameter drops only an exact "lm" key.
            if (url.contains(bust + "=")) {
                uri = removeUriParameter(uri, bust);
            }
        }

        return uri.toString();

    }

    /**
     * Compares the lists index by index and returns, in index order, each non-null entry of
     * listTwo that differs from listOne at that index. For example [a,b,c] against [a,x] gives {1:
     * x}.
     */
    public static Map<Integer, Object> getDifference(List<?> listOne, List<?> listTwo) {

        // Holder for differences
        Map<Integer, Object> differences = new LinkedHashMap<>();

        listOne = listOne != null ? listOne : new ArrayList<>(0);
        listTwo = listTwo != null ? listTwo : new ArrayList<>(0);

        try {

            int listOneSize = listOne.size();
            int listTwoSize = listTwo.size();

            int loopSize = listOneSize > listTwoSize ? listOneSize : listTwoSize;

            for (int i = 0; i < loopSize; i++) {

                // A shorter list counts as null past its end. Extra items only in listOne are
                // therefore never reported, and a null in listTwo never appears in the result.
                Object listOneEntry = (i < listOne.size()) ? listOne.get(i) : null;
                Object listTwoEntry = (i < listTwo.size()) ? listTwo.get(i) : null;

                // equals is called on the listTwo entry, so a null listOne entry at an index
                // listTwo fills counts as a difference.
                if (listTwoEntry != null && !listTwoEntry.equals(listOneEntry)) {
                    differences.put(i, listTwoEntry);
                }

            }

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        return differences;
    }

    /**
     * Returns the last value passed to setCurrentPDFZoomLevel, or 0 if none was set.
     */
    public static double getLastPdfZoomLevel() {
        return pdfZoomLevel;
    }

    /**
     * true selects right-to-left, false left-to-right.
     */
    public static int getLayoutDirectionFromConfigSetting(boolean setting) {
        return setting ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * Returns the section with the largest start page at or below pNum. For start pages 1, 5 and 9
     * and pNum 6, the order is 9, 5, 1 and the section starting at 5 is returned. Returns null for
     * a null edition, when pNum is below every start page, or when an exception is caught and
     * reported.
     */
    public static ReaderSection getSectionFromEditionForPnum(ReaderEdition currentEdition, int pNum) {

        ReaderSection psSection = null;

        try {

            if (currentEdition != null) {
                List<ReaderSection> sections = null;
                // Sections of page zero take priority when that list is non-empty; otherwise the
                // edition's own sections are used.
                if (currentEdition.getPageZero() != null && currentEdition.getPageZero().getSections() != null && currentEdition.getPageZero().getSections().size() > 0) {
                    sections = new ArrayList<>(currentEdition.getPageZero().getSections());
                } else {
                    // Both branches copy into a new ArrayList, so the sort below does not reorder
                    // the edition's lists.
                    sections = new ArrayList<>(currentEdition.getSections());
                }

                // Descending order makes the first section with startPage at or below pNum the
                // nearest one, which is why the loop can stop at the first match.
                Collections.sort(sections, PSUtils::compareSectionsByStartPage);

                for (ReaderSection section : sections) {
                    if (pNum >= section.startPage) {
                        psSection = section;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ReaderManager.reportError(contentException);
        }

        return psSection;

    }

    /**
     * Resolves a theme attribute to a color, following references. A null context or theme gives
     * Color.BLACK.
     */
    public static int getThemeColor(Context context, int attr) {
        if (context != null && context.getTheme() != null) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attr, typedValue, true);
            // Uses the color resource when the attribute resolves to one. An inline color value
            // leaves resourceId at 0, so its data is returned instead.
            return typedValue.resourceId != 0 ? context.getColor(typedValue.resourceId) : typedValue.data;
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Total size in bytes of the external storage volume: block size times block count.
     */
    public static long getTotalDiskSpace() {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long bytesTotal = blockSize * totalBlocks;
        return bytesTotal;

    }

    /**
     * Extracts the video id from the two link shapes the code knows. For "...watch?v=abc&t=5" it
     * returns "abc"; for ".../v/abc?x=1" it returns "abc". A null link throws inside the try,
     * which is reported, and null is returned.
     */
    public static String getVideoIdFromYoutubeLink(String youtubeLink) {

        String video;

        try {

            if (youtubeLink.contains("watch?v=")) {
                // 8 is the length of "watch?v=", so the id starts just after it and runs to the
                // first '&' or to the end.
                int startIndexOfYouTubeLinkIdentifier = youtubeLink.indexOf("watch?v=") + 8;
                if (!youtubeLink.contains("&")) {
                    video = youtubeLink.substring(startIndexOfYouTubeLinkIdentifier);
                } else {
                    video = youtubeLink.substring(startIndexOfYouTubeLinkIdentifier, youtubeLink.indexOf("&"));
                }
            } else {
                // 3 is the length of "/v/", and the id runs to the first '?' or to the end.
                int startIndexOfYouTubeLinkIdentifier = youtubeLink.indexOf("/v/") + 3;
                if (youtubeLink.contains("?")) {
                    video = youtubeLink.substring(startIndexOfYouTubeLinkIdentifier, youtubeLink.indexOf("?"));
                } else {
                    video = youtubeLink.substring(startIndexOfYouTubeLinkIdentifier);
                }
            }

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            video = null;
        }

        return video;
    }

    /**
     * widthPercentageAsInt is a percentage from 0 to 100 and is divided as a double. For example
     * 25 on a 1080 px wide screen gives 270.0.
     */
    public static double getWidthAsPercentageOfScreen(Context context, double widthPercentageAsInt) {
        int screenWidth = DeviceUtils.getScreenSize(context)[0];
        double screenWidthAsPercentage = (widthPercentageAsInt / 100) * screenWidth;
        return screenWidthAsPercentage;
    }

    /**
     * Binary (1024-based) size text with one decimal. Values under 1024 in magnitude print as
     * whole bytes, so 1536 gives "1.5 KB" and 500 gives "500 B".
     */
    public static String humanReadableByteCountBin(long bytes) {
        // Long.MIN_VALUE has no positive counterpart, so Long.MAX_VALUE stands in for its
        // magnitude.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass divides by 1024 and moves to the next unit letter. Each threshold sits just
        // under 1023.95 of the current unit, so a value that would round to "1024.0" moves up a
        // unit instead. For 1536, the first threshold is 1048524 and no step is taken, so 'K' is
        // used.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // The division loop worked on the magnitude, so the sign of the input is put back before
        // formatting.
        value *= Long.signum(bytes);
        return String.format("%.1f %cB", value / 1024.0, ci.current());
    }

    /**
     * Decimal (1000-based) size text with one decimal. For example 1500 gives "1.5 kB" and 999
     * gives "999 B".
     */
    public static String humanReadableByteCountSI(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // Stops at 999,950 and not at 1,000,000 so that a value that would print as "1000.0 kB"
        // moves up instead. For example 999,950 becomes 999 and prints as "1.0 MB".
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    /**
     * The inverse split on SEPARATOR depends on neither part containing "{|}".
     */
    public static String insertSeparator(String originalString, String stringToInsert) {
        return originalString + SEPARATOR + stringToInsert;
    }

    public static boolean isColumnExists(SupportSQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;

        // Query the table info to get column info
        String query = "PRAGMA table_info(" + tableName + ")";
        try (Cursor cursor = db.query(query)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1); // Column name is at index 1
                if (name.equals(columnName)) {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }

    public static boolean isDebug() {
        return Consts.isDebug;
    }

    /**
     * A null context counts as destroyed and an Application never does. Activities report their
     * own state, and any other Context, such as a service or wrapper, counts as alive.
     */
    public static boolean isDestroyed(Context context) {

        if (context == null) {
            return true;
        } else if (context instanceof Application) {
            return false;
        } else if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).isDestroyed();
        } else if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * Both empty and null are rejected before the pattern is applied, and the whole text must
     * match Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidString(String string) {
        return string != null && !TextUtils.isEmpty(string);
    }

    /**
     * A null Uri is invalid; otherwise its string form goes through the same pattern check as
     * isValidUrl(String).
     */
    public static boolean isValidUrl(Uri url) {

        return url != null ? PSUtils.isValidUrl(url.toString()) : false;

    }

    /**
     * Displays with no displayToasts or config checks and no thread hop, so callers must already
     * be on a Looper thread. Failures are reported, not thrown.
     */
    private static void showToast(Context context, String message, int duration) {

        try {

            if (context != null) {
                Toast.makeText(context, message, duration).show();
            }

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Arguments are swapped in Integer.compare to sort descending. Integer.compare also avoids the
     * overflow that subtracting start pages could cause.
     */
    private static int compareStartPagesDescending(ReaderSection lhs, ReaderSection rhs) {
        return Integer.compare(rhs.startPage,
                lhs.startPage);
    }

    /**
     * which is ignored; any dismiss failure is reported rather than thrown.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int which) {

        try {
            dialogInterface.dismiss();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The listener runs before dismiss, so if it throws, the dialog stays open and the error is
     * reported.
     */
    private static void notifyLeftPageSelected(PageSelectedListener pageSelectedListener, AlertDialog dialog, View v) {

        try {
            pageSelectedListener.leftPageSelected();
            dialog.dismiss();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Same order as the left handler: listener first, then dismiss, and both are skipped on a
     * thrown error.
     */
    private static void notifyRightPageSelected(PageSelectedListener pageSelectedListener, AlertDialog alertDialog, View v) {

        try {
            pageSelectedListener.rightPageSelected();
            alertDialog.dismiss();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Copies the asset into the cache directory under the same relative name and returns that
     * file, overwriting any earlier copy. Any failure is reported and null is returned.
     */
    public static File loadAssetAsFile(@NonNull Context context, @NonNull String assetName) {

        File file = null;
        try {

            // commons-io copyInputStreamToFile creates missing parent directories for names with
            // folders and closes this stream after copying.
            InputStream inputStream = context.getAssets().open(assetName);

            // Create a file in the cache directory to write the input stream's contents to
            file = new File(context.getCacheDir(), assetName);

            // Copy the input stream to the file
            FileUtils.copyInputStreamToFile(inputStream, file);


        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
            file = null;

        }

        return file;

    }

    /**
     * Returns the asset text with lines joined by '\n', so "a\r\nb\n" becomes "a\nb" with no
     * trailing newline. It decodes with the default charset and returns null when the asset cannot
     * be opened or read.
     */
    public static String loadAssetTextAsString(Context context, String assetLoc) {

        BufferedReader in = null;
        String output = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(assetLoc);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            boolean isFirst = true;
            // readLine strips line endings, so the separator is added before every line except the
            // first.
            while ((str = in.readLine()) != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            output = buf.toString();
        } catch (IOException e) {
            if (Consts.isDebug) {
                Log.e("StaticUtils", "Error opening asset " + assetLoc);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (Consts.isDebug) {
                        Log.e("StaticUtils", "Error closing asset " + assetLoc);
                    }
                }
            }
        }

        return output;

    }

    /**
     * Decodes the image at path at its stored pixel size. Any failure is reported and null is
     * returned, as it is when BitmapFactory cannot decode the data.
     */
    public static Bitmap loadBitmapFromPath(String path) {

        Bitmap returnedBitmap = null;

        File imageFile = new File(path);

        FileInputStream fis = null;
        try {

            fis = new FileInputStream(imageFile);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false turns off density scaling, so the bitmap keeps the file's pixel size
            // whatever the screen density.
            options.inScaled = false;

            // Savings
            options.inDither = true;
            options.inPurgeable = true; // To enable eviction
            options.inInputShareable = true; // To indicate that the data may be used by other objects

            // Load bitmap from stream
            returnedBitmap = BitmapFactory.decodeStream(fis, null, options);

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        return returnedBitmap;
    }

    /**
     * Keeps at most maxParagraphsCount pieces that start with "<p", counting from the split. Null
     * content gives "".
     */
    public static String makeShortDescription(String content, int maxParagraphsCount) {

        if (content == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Text that begins with "<p" yields an empty first element here, which the loop skips
        // while raising the limit by one. For example "<p>a</p><p>b</p><p>c</p>" with a limit of 2
        // splits into "", ">a</p>", ">b</p>" and ">c</p>", and the result is "<p>a</p><p>b</p>".
        String[] paragraph = content.split("<p");
        int maxCount = maxParagraphsCount;

        for (int i = 0; i < paragraph.length; i++) {
            String paragraphString = paragraph[i];
            // Each kept piece gets its "<p" prefix back, since split removed it.
            if (!paragraphString.equals("")) {
                if (i < maxCount) {
                    builder.append("<p");
                    builder.append(paragraphString);
                }
            } else {
                maxCount++;
            }
        }

        String abstracted = builder.toString();

        return abstracted;
    }

    // Format milliseconds to human readable string
    public static String millisToHMS(long millis) {
        // Hours do not wrap at 24, while minutes and seconds wrap at 60. For example 90,061,000 ms
        // gives "25:01:01".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Falls back to the default market details URI when the app cannot be launched, because no
     * store URL is given.
     */
    public static void openAppOrStore(Context context, String packageName) {
        openAppOrStore(context, packageName, null);
    }

    /**
     * Opens the store page inside the Google Play Store app, using storeUrl when it is non-empty
     * and the market details URI for packageName otherwise. Nothing happens for a null context or
     * an empty package name.
     */
    public static void openStorePage(Context context, String packageName, String storeUrl) {

        try {

            if (context != null && !TextUtils.isEmpty(packageName)) {

                // Only the URI changes; the Play Store package restriction below applies in both
                // cases.
                Uri url = !TextUtils.isEmpty(storeUrl) ?
                        Uri.parse(storeUrl) : Uri.parse("market://details?id=" + packageName);

                Intent intent = new Intent(Intent.ACTION_VIEW, url);

                // Pins the intent to the Play Store app, so without that app startActivity throws
                // ActivityNotFoundException and the web store page is opened instead.
                intent.setPackage("com.android.vending");

                context.startActivity(intent);

            }

        } catch (ActivityNotFoundException anfe) {
            // This fallback runs outside the try, so if it fails its exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Copies each non-null group's pages into its own list, keeping group order. T is chosen by
     * the caller, and the cast is unchecked, so a wrong T fails only when an element is used.
     */
    public static <T> List<List<T>> pageGroupsToListList(List<PageGroup> inputList) {

        List<List<T>> outList = new ArrayList<>();

        if (inputList != null) {

            for (PageGroup pageGroup : inputList) {
                if (pageGroup != null) {
                    List<T> tempList = new ArrayList<T>(pageGroup.getPageCount());
                    // The new list is sized from getPageCount, but its contents come from
                    // getPages.
                    tempList.addAll((List<T>) pageGroup.getPages());
                    outList.add(tempList);
                }
            }

        }

        return outList;

    }

    /**
     * Rebuilds the query without key. Each remaining name appears once, with its first value only,
     * because getQueryParameterNames returns a set and getQueryParameter returns the first match.
     */
    public static Uri removeUriParameter(@NonNull Uri uri, String key) {
        Set<String> params = uri.getQueryParameterNames();
        // clearQuery keeps scheme, authority, path and fragment, so only the query is rebuilt.
        Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String param : params) {
            if (!param.equals(key)) {
                // appendQueryParameter encodes the decoded value again, so the remaining
                // parameters come back encoded.
                newUri.appendQueryParameter(param, uri.getQueryParameter(param));
            }
        }
        return newUri.build();
    }

    /**
     * Rounds half up to the given decimal places. Negative places throw IllegalArgumentException,
     * and NaN or infinity make the BigDecimal constructor throw NumberFormatException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) takes the exact binary value. So 2.675, stored slightly below
        // that, rounds to 2.67 and not 2.68.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Stores the zoom level that getLastPdfZoomLevel returns later.
     */
    public static void setCurrentPDFZoomLevel(double zoomLevel) {
        pdfZoomLevel = zoomLevel;
    }

    /**
     * Returns the SHA-1 of the UTF-8 bytes as 40 upper-case hex characters. A null input throws
     * inside the try, which is reported, and null is returned.
     */
    public static String sha1Hash(String toHash) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes(StandardCharsets.UTF_8);
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();
            // The 20-byte digest becomes two hex digits per byte through bytesToHex.
            hash = bytesToHex(bytes);
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);

        }

        return hash;
    }

    /**
     * Shows a dialog with left and right page options plus a cancel button, wiring each option to
     * pageSelectedListener. A null context does nothing, and any failure is reported and not
     * thrown.
     */
    public static void showSelectPageDialog(final Context context, final String title, final String leftLabel, final String rightLabel,
                                            final PageSelectedListener pageSelectedListener, final ViewGroup parent) {

        try {

            if (context != null) {

                // Off the main thread, the method re-posts itself to the main Looper and returns,
                // so the dialog is always built on the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (context != null) {
                            try {
                                PSUtils.showSelectPageDialog(context, title, leftLabel, rightLabel, pageSelectedListener, parent);
                            } catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(contentException);
                            }
                        }
                    });
                } else {

                    // Translations, when present and non-empty, override the built-in strings for
                    // cancel and the two default labels.
                    PSLanguageTranslations translations = PSLanguageTranslations.getInstance();

                    String cancelText = context.getString(android.R.string.cancel);

                    // isValidString rejects both null and empty, so an empty translation keeps the
                    // system cancel text.
                    if (translations != null && PSUtils.isValidString(translations.cancel)) {
                        cancelText = translations.cancel;
                    }

                    // Inflates against parent for its layout params without attaching the view,
                    // because the dialog owns it.
                    ViewGroup dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_select_page, parent, false);

                    IStylingManager stylingManager = ReaderManagerInstance.getInstance().getStylingManager();

                    TextView leftView = dialogView.findViewById(R.id.left);
                    if (leftView != null) {
                        stylingManager.applyTextColor(leftView, "reader_text_primary");
                    }
                    TextView rightView = dialogView.findViewById(R.id.right);
                    if (rightView != null) {
                        stylingManager.applyTextColor(rightView, "reader_text_primary");
                    }

                    // Label order: the caller's leftLabel, then translations.left, then
                    // translations.leftPage, then the R.string.left resource.
                    if (!TextUtils.isEmpty(leftLabel)) {
                        leftView.setText(leftLabel);
                    } else {
                        String leftDefaultString = context.getString(R.string.left);

                        if (translations != null) {
                            if (!TextUtils.isEmpty(translations.left)) {
                                leftDefaultString = translations.left;
                            } else if (!TextUtils.isEmpty(translations.leftPage)) {
                                leftDefaultString = translations.leftPage;
                            }
                        }

                        leftView.setText(leftDefaultString);
                    }

                    if (!TextUtils.isEmpty(rightLabel)) {
                        rightView.setText(rightLabel);
                    } else {
                        String rightDefaultString = context.getString(R.string.right);

                        if (translations != null) {
                            if (!TextUtils.isEmpty(translations.right)) {
                                rightDefaultString = translations.right;
                            } else if (!TextUtils.isEmpty(translations.rightPage)) {
                                rightDefaultString = translations.rightPage;
                            }
                        }

                        rightView.setText(rightDefaultString);
                    }

                    // Title is set as given, and a null title leaves the dialog without one.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

                    dialogBuilder.setTitle(title);

                    // The dialog is created before the click listeners are set, because both
                    // lambdas capture it so they can dismiss it.
                    final AlertDialog dialog = dialogBuilder.setView(dialogView).setNegativeButton(cancelText, PSUtils::handleCancelClick).create();

                    // Each option calls its listener method and then closes the dialog through the
                    // handle methods above.
                    leftView.setOnClickListener(v -> PSUtils.handleLeftPageClick(pageSelectedListener, dialog, v));
                    rightView.setOnClickListener(v -> PSUtils.handleRightPageClick(pageSelectedListener, dialog, v));

                    dialog.show();

                    // AlertDialog creates its buttons only once shown, so the negative button must
                    // be styled after dialog.show().
                    Button btn_negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (btn_negative != null) {
                        stylingManager.applyTextColor(btn_negative, "reader_text_primary");
                    }

                }
            }

        } catch (Throwable t) {

            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Removes every block from an image start marker to the nearest end marker. A null page gives
     * "".
     */
    public static String stripImages(String contentPage) {
        if (contentPage == null) return "";
        return STRIP_IMAGES.matcher(contentPage).replaceAll("");
    }

    /**
     * Removes the lm parameter with exactly this value: "a?b=1&lm=5" becomes "a?b=1", and "a?lm=5"
     * becomes "a?" and then "a". Any failure is reported and the url is returned as it was at that
     * point.
     */
    public static String stripLastModified(String url, String lastModified) {
        try {

            // "&lm=" is tried first so a following parameter keeps its place. Replacing "?lm="
            // with "?" keeps the query start for later parameters.
            url = url.replace("&lm=" + lastModified,"")
                    .replace("?lm=" + lastModified,"?");

            // A bare trailing '?' is left only when lm was the sole parameter, so it is removed
            // here.
            if (url.endsWith("?")){
                url = url.replace("?","");
            }

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return url;
    }

    /**
     * Returns epoch milliseconds from the first formatter that parses dateString, trying them in
     * the order given. Empty input, no formatters, or no successful parse gives -1.
     */
    public static long tryParseDateWithFormatters(String dateString, SimpleDateFormat... formatters) {

        if (!TextUtils.isEmpty(dateString) && formatters != null && formatters.length != 0) {

            long timeStamp = -1;

            // Null formatters are skipped. A formatter that throws only logs in debug builds, and
            // the next one is tried.
            for (SimpleDateFormat dateFormat : formatters) {

                if (dateFormat != null) {
                    Date date = null;
                    try {
                        // SimpleDateFormat.parse accepts text that only starts with a match, so
                        // list the most specific formatters first.
                        date = dateFormat.parse(dateString);
                        if (date != null) {
                            timeStamp = date.getTime();
                            break;
                        }
                    } catch (Throwable ignored) {

                        if (Consts.isDebug)
                            Log.w(TAG, "Failed to parse [" + dateString + "] with pattern [" + dateFormat.toPattern() + "]");

                    }
                }
            }

            // Still -1 here if every formatter failed or returned null.
            return timeStamp;

        }

        return -1;

    }

    /**
     * Form-style encoding: spaces become '+' and reserved characters become %XX from their UTF-8
     * bytes. UTF-8 is always supported, so the catch is a wrapper only.
     */
    public static String urlEncodeUTF8(String s) {
        try {
            // A null s makes URLEncoder throw NullPointerException, which is not caught here.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Used to verify whether value should be set to an empty string or not.
     * Returns the value passed if not null/empty/equalsIgnoreCase("null")
     * Otherwise will return an empty string.
     */
    public static String verify(String value) {

        String returnedValue = "";

        if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
            returnedValue = value;
        }

        return returnedValue;
    }

    /**
     * Joins key=value pairs with '&', encoding each side, in the map's iteration order. For
     * example {b: "2", c: ""} gives "b=2", and an empty map gives "".
     */
    public static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Entries with an empty value are left out entirely. A null key or value throws
            // NullPointerException from toString.
            if (!TextUtils.isEmpty(entry.getValue().toString())) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Key and value are encoded separately, so an '=' or '&' inside them cannot break
                // the pair structure.
                sb.append(String.format("%s=%s",
                        urlEncodeUTF8(entry.getKey().toString()),
                        urlEncodeUTF8(entry.getValue().toString())
                ));
            }
        }
        return sb.toString();
    }

    /**
     * Method to copy any content to the Clipboard.
     *
     * @param context    The application context in which to use.
     * @param label      The label to display as the clipboard name.
     * @param clipString The content to add to the clipboard.
     */
    public static void copyToClipboard(Context context, String label, String clipString) {

        // Errors such as a null context are logged and not thrown, so the caller is not told that
        // the copy failed.
        try {

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, clipString);
            clipboard.setPrimaryClip(clip);

            // Logs the full copied text at debug level on every call.
            Log.d(TAG, "copyToClipboard: label: " + label + ", input: " + clipString);

        } catch (Exception exception) {
            Log.e(TAG, "copyToClipboard: label: " + label + ", input: " + clipString, exception);
        }

    }

    /**
     * Method to display a default Toast message
     *
     * @param context The context in which to execute.
     * @param message The message to display.
     * @param length  The length of time to display the toast.
     */
    public static void displayToast(Context context, String message, int length) {
        // Shows a toast only when context and message are non-empty, ReaderManager.displayToasts
        // is on, and the config manager, if present, allows toasts. Errors are reported and not
        // thrown.
        try {

            if (context != null) {

                ReaderManagerInstance.getInstance();

                // A missing config manager counts as permission to show toasts; only an existing
                // manager returning false blocks them.
                if (ReaderManager.displayToasts && (ReaderManagerInstance.getInstance().getConfigManager() != null ? ReaderManagerInstance.getInstance().getConfigManager().shouldShowToasts() : true) &&
                        !TextUtils.isEmpty(message)) {

                    // Toasts need a Looper thread, so off the main thread the toast is posted to
                    // the main Looper through displayToastSafely.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Toast.makeText(context, message, length).show();
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> PSUtils.displayToastSafely(context, length, message));
                    }

                }

            }

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Method to get the layout direction setting from the config settings.
     * <p></p>
     * "system" uses the predefined system setting, any other value gives Left to Right.
     *
     * @param layoutDirection The Layout direction setting as string value.
     * @return The RTL/LTR value as required.
     */
    public static int getLayoutDirectionFromConfigSetting(String layoutDirection) {

        // Any value other than "system", including null, leaves the default left-to-right
        // direction.
        int rtlValue = View.LAYOUT_DIRECTION_LTR;

        if ("system".equalsIgnoreCase(layoutDirection)) {
            // Takes the direction from the default locale's script, so an Arabic or Hebrew locale
            // gives right-to-left.
            rtlValue = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        }

        return rtlValue;

    }

    /**
     * Method to verify the entered URL is a valid one or not.
     *
     * @param url The string to check as valid.
     * @return true for valid, false otherwise.
     */
    public static boolean isValidUrl(String url) {
        // Empty or null is invalid without running the pattern, and the whole string must match
        // Patterns.WEB_URL.
        return !TextUtils.isEmpty(url) ? Patterns.WEB_URL.matcher(url).matches() : false;
    }

    /**
     * Method to open a specified package, otherwise to open its Google Play Store page.
     *
     * @param context     the context to execute in
     * @param packageName the package name of the app to open
     * @param storeUrl    the url to open in the store if the App is not already installed.
     */
    public static void openAppOrStore(Context context, String packageName, String storeUrl) {

        // Does nothing for a null context or an empty package name. Failures other than a missing
        // activity are reported and not thrown.
        try {

            if (context != null && !TextUtils.isEmpty(packageName)) {

                // Returns null when the package is not installed or has no launcher activity, and
                // that case falls back to the store page.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                } else {
                    openStorePage(context, packageName, storeUrl);
                }

            }

        } catch (ActivityNotFoundException anfe) {
            // A launch intent whose activity cannot be started also falls back to the store page.
            openStorePage(context, packageName, storeUrl);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }

}
