/*
 * Supplies the Room type converters that turn entity fields into single TEXT columns and back.
 * Almost every pair goes through one shared Gson instance built in the static block. That instance
 * has a custom adapter that stores Class references as their fully qualified names and resolves
 * them again with Class.forName on read. Most list and map readers return an immutable empty
 * collection for a null column, while single-object readers hand null straight to Gson, which
 * returns null. A few writers catch failures, report them through ReaderManager.reportError
 * wrapped in a ContentException, and store null. The SparseArray pair uses its own delimiter text
 * format instead of JSON.
 */
package com.sollario.reader_sdk.component.object.db;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.room.TypeConverter;

import com.android.volley.Header;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdvert;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.content.template.TemplateVideo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Converters {
    /**
     * Passed as the source label of every ContentException reported from the converters below.
     */
    private static final String TAG = Converters.class.getSimpleName();

    /**
     * Writes a Uri as a JSON string holding its toString() text; the private constructor means
     * only Converters can create one.
     */
    public static class UriSerializer implements JsonSerializer<Uri> {
        private UriSerializer() {}

        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }
    /**
     * Builds a Uri by passing the element's toString() text to Uri.parse; like the serializer, it
     * can only be created inside Converters.
     */
    public static class UriDeserializer
            implements JsonDeserializer<Uri> {
        private UriDeserializer() {}

        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(json.toString());
        }
    }
    /**
     * Built once when the class loads and reused by every JSON converter, so all columns share the
     * same adapters and Gson's default rules, such as leaving null fields out of the output.
     */
    private static Gson gson;
    static {
        GsonBuilder gb = new GsonBuilder();
        // Gson refuses to serialize java.lang.Class by default, so without this registration any
        // entity field of type Class would make toJson throw.
        gb.registerTypeAdapter(Class.class, new ClassTypeAdapter());
        gson = gb.create();
    }
    /**
     * Stores a Class as its getName() string, for example java.lang.String as "java.lang.String",
     * and loads it back by that same name.
     */
    public static class ClassTypeAdapter extends TypeAdapter<Class<?>> {

        @Override
        public void write(JsonWriter out, Class<?> value) throws IOException {
            // A null Class is written as JSON null, which read() recognises by peeking for the
            // NULL token.
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getName());
            }
        }

        @Override
        public Class<?> read(JsonReader in) throws IOException {
            // The null token must be consumed with nextNull before returning; otherwise the reader
            // stays on it and parsing of the next field fails.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // A stored name that no longer resolves to a class surfaces as an IOException,
                // which Gson turns into its own exception from fromJson; the 4-to-5 migration in
                // EditionDatabase rewrites one such stored name.
                return Class.forName(in.nextString());
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }

    }



    /**
     * A null column reaches Gson unchanged and comes back as null, as it does for the other
     * single-object readers without a guard.
     */
    @TypeConverter
    public static Feed fromStringToFeed(String value) {
        Type listType = new TypeToken<Feed>() {}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromFeedToString(Feed feed) {
        return gson.toJson(feed);
    }

    @TypeConverter
    public static BaseReaderPage fromStringToBaseReaderPage(String value) {
        Type listType = new TypeToken<BaseReaderPage>() {
        }.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromBaseReaderPageToString(BaseReaderPage value) {
        return gson.toJson(value);
    }
    @TypeConverter
    public static List<BaseReaderPage> fromStringToBaseReaderPageList(String value) {
        // A null column yields an immutable empty list, so a caller that adds to the result gets
        // UnsupportedOperationException; the stored text "null" still yields null from Gson.
        if(value == null){
            return Collections.emptyList();
        }
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
        // BaseReaderPage elements rather than plain maps.
        Type listType = new TypeToken<List<BaseReaderPage>>() {
        }.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromBaseReaderPageListToString(List<BaseReaderPage> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static ContentOptions fromStringToContentOptions(String value) {
        // Any Throwable raised while parsing, including errors from nested types, is reported with
        // the cause attached, and the field reads as null instead of failing the query.
        try {
            Type listType = new TypeToken<ContentOptions>() {
            }.getType();
            return gson.fromJson(value, listType);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    @TypeConverter
    public static String fromContentOptionsToString(ContentOptions contentOptions) {
        // On failure the error is reported and null is stored in the column, so the row is written
        // without its options.
        try {
            return gson.toJson(contentOptions);
        }catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }



    @TypeConverter
    public static PSConfigEditionRules fromStringToEditionRules(String value) {
        Type listType = new TypeToken<PSConfigEditionRules>() {
        }.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromEditionRulesToString(PSConfigEditionRules list) {
        // Only Exception is caught here, so an Error still propagates to Room, unlike the
        // ContentOptions writer, which catches Throwable.
        try {
            return gson.toJson(list);
        }catch (Exception e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    @TypeConverter
    public static File fromStringToFile(String value) {
        // Both a null and an empty string map to null.
        if(TextUtils.isEmpty(value)){
            return null;
        }
        // The path is not checked on read, so the File may point to something that no longer
        // exists.
        return new File(value);
    }

    @TypeConverter
    public static String fromFileToString(File file) {
        try {
            // A file that does not exist at write time is stored as null, and the reader then
            // gives null too; an existing file is stored by its canonical path, with symbolic
            // links and ".." segments resolved.
            if (file != null && file.exists()) {
                return file.getCanonicalPath();
            }
        } catch (IOException e) {
            // An IOException from getCanonicalPath is printed and execution falls through to
            // return null.
            e.printStackTrace();
        }
        return null;
    }

    @TypeConverter
    public static List<Header> fromStringToHeaderList(String value) {
        // Like the other guarded list readers, this returns an immutable empty list for a null
        // column.
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<Header>>() {
        }.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromHeaderListToString(List<Header> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<String> fromStringToList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromListToString(List<String> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static Map<String, String> fromStringToMapStringString(String list) {
        // A null column gives an immutable empty map rather than null.
        if (list == null) {
            return Collections.emptyMap();
        }
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(list, mapType);
    }

    @TypeConverter
    public static String fromMapStringStringToString(Map<String, String> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<MediaObject> fromStringToMediaObjectList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<MediaObject>>() {}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromMediaObjectListToString(List<MediaObject> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static PSEditionManager.PSDownloadState fromStringToPSDownloadState(String objectString) {
        // The column holds the exact JSON text Gson produces, so a string or enum value keeps its
        // surrounding quote characters; the 3-to-4 migration in EditionDatabase matches quoted
        // values of that form in the state column.
        Type listType = new TypeToken<PSEditionManager.PSDownloadState>() {}.getType();
        return gson.fromJson(objectString, listType);
    }

    @TypeConverter
    public static String fromPSDownloadStateToString(PSEditionManager.PSDownloadState list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static ReaderPublication fromStringToReaderPublication(String value) {
        Type listType = new TypeToken<ReaderPublication>() {}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromReaderPublicationToString(ReaderPublication list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static ReaderEdition fromStringToReaderEdition(String value) {
        Type listType = new TypeToken<ReaderEdition>() {}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromReaderEditionToString(ReaderEdition list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<ReaderEdition> fromStringToReaderEditionList(String list) {
        if(list == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<ReaderEdition>>(){}.getType();
        return gson.fromJson(list, listType);
    }

    @TypeConverter
    public static String fromReaderEditionListToString(List<ReaderEdition> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static ReaderSection fromStringToReaderSection(String value) {
        Type listType = new TypeToken<ReaderSection>() {}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromStringToReaderSectionList(List<ReaderSection> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<ReaderSection> fromReaderSectionListToString(String list) {
        Type listType = new TypeToken<List<ReaderSection>>(){}.getType();
        return gson.fromJson(list, listType);
    }

    @TypeConverter
    public static String fromFeedToReaderSection(ReaderSection list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static TemplatePage.SECTION_PAGE fromStringToSectionEnum(String value) {
        Type listType = new TypeToken<TemplatePage.SECTION_PAGE>() {}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromSectionEnumToString(TemplatePage.SECTION_PAGE list) {
        // Catches Exception only; on failure the error is reported and null is stored.
        try {
            return gson.toJson(list);
        }catch (Exception e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    @TypeConverter
    public static List<TemplateAdvert> fromStringToTemplateAdvertList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplateAdvert>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplateAdvertListToString(List<TemplateAdvert> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<TemplateArticle> fromStringToTemplateArticleList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplateArticle>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplateArticleListToString(List<TemplateArticle> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<TemplateArticleStub> fromStringToTemplateArticleStubsList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplateArticleStub>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplateArticleStubsListToString(List<TemplateArticleStub> list) {
        return gson.toJson(list);
    }


    @TypeConverter
    public static List<TemplateImage> fromStringToTemplateImageList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplateImage>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplateImageListToString(List<TemplateImage> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static TemplatePage fromStringToTemplatePage(String value) {
        Type listType = new TypeToken<TemplatePage>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static List<TemplatePage> fromStringToTemplatePageList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplatePage>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplatePageListToString(List<TemplatePage> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static String fromTemplatePageToString(TemplatePage page){
        // On failure the error is reported and null is stored, so a later fromStringToTemplatePage
        // call on that column returns null.
        try {
            return gson.toJson(page);
        }catch (Exception e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    @TypeConverter
    public static ReaderPage fromStringToReaderPage(String value) {
        Type listType = new TypeToken<ReaderPage>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static List<ReaderPage> fromStringToReaderPageList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<ReaderPage>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromReaderPageListToString(List<ReaderPage> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static String fromReaderPageToString(ReaderPage page){
        return gson.toJson(page);
    }

    /**
     * Reads the text written by fromTemplateEditionSparseArray, in which entries are joined by
     * "-,-" and each key is joined to its value by "-=-"; for example "3-=-a-,-7-=-b" gives key 3
     * mapped to "a" and key 7 mapped to "b".
     */
    @TypeConverter
    public static SparseArray<String> fromStringToTemplateEditionSparseArray(String value) {
        if (value == null) {
            return (null);
        }
        final SparseArray<String> array = new SparseArray<>();
        // splitByWholeSeparator treats its second argument as one whole token, so single '-', ','
        // or '=' characters in a key or value are kept.
        final String[] pairs = StringUtils.splitByWholeSeparator(value, "-,-");
        for (final String pair : pairs) {
            try {
                // The limit of 2 keeps any later "-=-" inside the value, so "1-=-x-=-y" gives key
                // 1 and value "x-=-y".
                final String[] components = StringUtils.splitByWholeSeparator(pair, "-=-", 2);
                // An entry with a non-numeric key or no separator throws here or on the next line
                // and is silently dropped by the catch, so "{}" reads back as an empty array.
                final int key = Integer.parseInt(components[0]);
                final String val = components[1];
                // Because the writer emits keys in index order, they arrive ascending and append
                // takes its fast path; a smaller key still lands in sorted position.
                array.append(key, val);
            } catch (final Throwable t) {
                // Do nothing
            }
        }
        return (array);
    }

    @TypeConverter
    public static String fromTemplateEditionSparseArray(SparseArray<String> sparse) {
        if (sparse == null) {
            return (null);
        }
        final int size = sparse.size();
        if (size <= 0) {
            // The "{}" written for an empty array has no separators, so the reader drops it and
            // gives an empty array back.
            return ("{}");
        }
        // The 28 characters per entry only set the initial capacity; the builder grows if entries
        // are longer.
        final StringBuilder sb = new StringBuilder(size * 28); // Guesstimate
        // SparseArray index order is ascending key order, so the output lists keys from smallest
        // to largest.
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append("-,-");
            }
            sb.append(sparse.keyAt(i));
            sb.append("-=-");
            sb.append(sparse.valueAt(i));
        }
        return (sb.toString());
    }

    @TypeConverter
    public static HashMap<String, HashMap<String, List<String>>> fromStringToTemplateAdverts(String value) {
        // There is no null guard, so a null column gives null instead of an empty map.
        Type listType = new TypeToken<HashMap<String, HashMap<String, List<String>>>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplateAdvertsToString(HashMap<String, HashMap<String, List<String>>> page){
        // Any Throwable is reported and the column is stored as null.
        try{
            return gson.toJson(page);
        }catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    @TypeConverter
    public static List<TemplatePuzzle> fromStringToTemplatePuzzleList(String value) {
        // Returns an immutable empty list for a null column, like the other template list readers.
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplatePuzzle>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplatePuzzleListToString(List<TemplatePuzzle> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<TemplateSection> fromStringToTemplateSectionList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplateSection>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplateSectionListToString(List<TemplateSection> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<TemplateVideo> fromStringToTemplateVideoList(String value) {
        if(value == null){
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<TemplateVideo>>(){}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String fromTemplateVideoListToString(List<TemplateVideo> list) {
        return gson.toJson(list);
    }

    @TypeConverter
    public static Uri fromStringToUri(String uriValue) {
        // There is no null guard; Uri.parse requires a non-null string, so a null column must not
        // reach this reader.
        return Uri.parse(uriValue);
    }

    @TypeConverter
    public static String fromUriToString(Uri uri) {
        // The Uri must be non-null, because toString() is called on it directly.
        return uri.toString();
    }

}
