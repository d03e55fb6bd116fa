/*
 * Builds a TemplatePage from one page JSON object. It takes the page's fields, its content type
 * and its nested adverts, hyperlinks, puzzles, contents-page sections and article stubs.
 * Successive parse calls on the same instance share mPreviousSection and mCurrentSection, and
 * clearState resets neither. Pages therefore have to be fed in reading order through one parser
 * for the section-start flags and section colours to come out right. The helper methods write into
 * mResult, so they only work after parse has created it. Each helper catches and reports its own
 * errors, so one bad nested block does not cost the rest of the page.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.AdvertRemoteConfig;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdvert;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdvertConfig;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplatePageParser extends BasicParser<TemplatePage> {
    private static final String TAG = TemplatePageParser.class.getSimpleName();


    /**
     * This is the section whose colour is applied to pages. It changes only when a new section
     * name is found in mSectionsMap; otherwise it stays at the last matched section.
     */
    protected TemplateSection mCurrentSection;
    protected HashMap<String, TemplateSection> mSectionsMap;

    /**
     * mPreviousSection starts as "" because parse reads that empty value as "no page parsed yet"
     * and flags the next page FIRST_EVER.
     */
    protected String mPublicationGuid, mEditionGuid, mPreviousSection = "";
    protected PSConfigEditionRules mEditionRules;
    /**
     * Set from the "preview" extra and stamped onto every page this parser produces.
     */
    private boolean isPreview;


    public TemplatePageParser(String editionGuid, HashMap<String, TemplateSection> sectionsMap, PSConfigEditionRules editionRules, String publicationGuid) {
        super();

        mEditionGuid = editionGuid;
        mSectionsMap = sectionsMap;
        mEditionRules = editionRules;
        mPublicationGuid = publicationGuid;
    }

    @Override
    public void clearState() {

    }

    /**
     * Only called with a non-null array. optString turns each element into a string and gives ""
     * for a JSON null, so the list has one entry per element.
     */
    private void parseHyperlinks(JSONArray hyperlinksJSON) {
        try {
            ArrayList<String> hyperlinks = new ArrayList<>();

            if (hyperlinksJSON != null) {
                int length = hyperlinksJSON.length();
                for (int i = 0; i < length; i++) {
                    hyperlinks.add(hyperlinksJSON.optString(i));
                }
            }

            mResult.setHyperlinks(hyperlinks);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Returns null for a null or empty array or on an exception. Otherwise it returns a list
     * holding only the adverts with at least one usable orientation, and that list may be empty.
     */
    public List<TemplateAdvert> parseAdvert(JSONArray advertJSON) {
        if (advertJSON != null) {
            try {
                int length = advertJSON.length();

                if (length > 0) {
                    ArrayList<TemplateAdvert> adverts = new ArrayList<>();

                    TemplateAdvert advert;
                    JSONObject advertRecord;

                    for (int i = 0; i < length; i++) {
                        advertRecord = advertJSON.optJSONObject(i);

                        if (advertRecord != null) {
                            advert = new TemplateAdvert();

                            advert.setId(advertRecord.optString("id"));
                            advert.setType(advertRecord.optString("type"));
                            advert.setFormat(advertRecord.optString("format"));
                            advert.setSection(advertRecord.optString("section"));

                            JSONArray orientationArray = advertRecord.optJSONArray("orientation");

                            if (orientationArray != null) {
                                int orientationLength = orientationArray.length();
                                if (orientationLength > 0) {
                                    HashMap<String, TemplateAdvertConfig> orientations = new HashMap<>();

                                    TemplateAdvertConfig advertConfig;
                                    JSONObject orientationRecord;

                                    // Orientations are keyed by their "type", so a later
                                    // orientation with the same type replaces the earlier one.
                                    for (int j = 0; j < orientationLength; j++) {
                                        orientationRecord = orientationArray.optJSONObject(j);

                                        if (orientationRecord != null) {
                                            advertConfig = new TemplateAdvertConfig();

                                            advertConfig.setType(orientationRecord.optString("type"));
                                            advertConfig.setUrl(orientationRecord.optString("url"));
                                            advertConfig.setContentUrl(orientationRecord.optString("contentUrl"));
                                            advertConfig.setContentUrlOriginal(orientationRecord.optString("contentUrlOriginal"));

                                            JSONObject remote_configJSON = orientationRecord.optJSONObject("s3");

                                            // When present, the "s3" object becomes a single-entry
                                            // remote-config map stored under the key "s3".
                                            if (remote_configJSON != null) {
                                                HashMap<String, AdvertRemoteConfig> remoteConfig = new HashMap<>();
                                                AdvertRemoteConfig config = new AdvertRemoteConfig();
                                                config.setKey(remote_configJSON.optString("key"));
                                                config.setBucket(remote_configJSON.optString("bucket"));
                                                config.setMaskedDomain(remote_configJSON.optString("maskedDomain"));
                                                remoteConfig.put("s3", config);
                                                advertConfig.setRemoteConfigs(remoteConfig);
                                            }

                                            orientations.put(advertConfig.getType(), advertConfig);
                                        }
                                    }
                                    // An advert with no object-valued orientations is dropped
                                    // completely.
                                    if (orientations.size() > 0) {
                                        advert.setOrientation(orientations);
                                        adverts.add(advert);
                                    }
                                }
                            }
                        }
                    }
                    adverts.trimToSize();

                    return adverts;
                }
            } catch (Exception e) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }

        return null;
    }


    /**
     * The list parser's result goes straight onto the page, even when it is null. The puzzles
     * argument is not read here.
     */
    public void parseArticles(JSONArray articlesJSON, List<TemplatePuzzle> puzzles) {
        try {
            List<TemplateArticleStub> articles = mParserManager.parse(new ListParser<TemplateArticleStub>(new TemplateArticleStubParser()), articlesJSON, null);
            mResult.setArticles(articles);
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Flattens every section's articles into one list of TemplateArticle. Each source article is
     * rewritten into the shape TemplateArticleParser reads: "pageguid" becomes "articleguid", and
     * the section name is added.
     */
    public void parseContentsSections(JSONArray sectionsArray) {
        try {
            List<TemplateArticle> sectionArticles = new ArrayList<TemplateArticle>();

            JSONObject sectionObj;
            String sectionName;
            JSONArray articles;
            JSONObject articleObj;
            JSONObject newArticleObj;
            JSONArray imagesArray;
            String imageID;

            // getJSONObject throws on an element that is not an object. The catch below then ends
            // the method before any articles are stored.
            for (int i = 0; i < sectionsArray.length(); i++) {
                sectionObj = sectionsArray.getJSONObject(i);
                sectionName = sectionObj.optString("name");
                articles = sectionObj.optJSONArray("articles");
                if (articles != null) {
                    for (int j = 0; j < articles.length(); j++) {
                        articleObj = articles.getJSONObject(j);
                        newArticleObj = new JSONObject();
                        newArticleObj.put("headline", articleObj.optString("headline"));
                        newArticleObj.put("byline", articleObj.optString("byline"));
                        newArticleObj.put("description", articleObj.optString("description"));
                        newArticleObj.put("articleguid", articleObj.optString("pageguid"));
                        newArticleObj.put("section", sectionName);
                        imageID = articleObj.optString("image");
                        // An image id that is empty or the literal string "null" adds no images;
                        // any other id becomes a one-element images array marked as the lead
                        // asset.
                        if (!TextUtils.isEmpty(imageID) && !"null".equals(imageID)) {
                            imagesArray = new JSONArray();
                            JSONObject image = new JSONObject();
                            image.put("image", imageID);
                            image.put("isLeadAsset", true);
                            imagesArray.put(image);
                            newArticleObj.put("images", imagesArray);
                        }
                        // The index j is passed as extraId and restarts at 0 in each section, so
                        // it is only a position inside that section.
                        TemplateArticle article = new TemplateArticleParser(mEditionGuid).parse(newArticleObj, j);
                        if (article != null) {
                            sectionArticles.add(article);
                        }
                    }
                }
            }
            // An empty result leaves the page's full-article list untouched rather than setting an
            // empty list.
            if (!sectionArticles.isEmpty()) {
                mResult.setFullArticles(sectionArticles);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public void parsePuzzles(JSONArray puzzlesJSON) {
        try {
            List<TemplatePuzzle> puzzles = mParserManager.parse(new ListParser<TemplatePuzzle>(new TemplatePuzzleParser()), puzzlesJSON, null);

            if (puzzles != null) {
                // The parsed list is copied into a new ArrayList before it is stored.
                mResult.setPuzzles(new ArrayList<TemplatePuzzle>(puzzles));
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void readExtras() {
        super.readExtras();
        try {
            if (mExtras != null) {
                isPreview = mExtras.getBoolean("preview");
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public TemplatePage parse(Object json) {
        return parse(json, -1);
    }

    @Override
    public TemplatePage parse(Object json, int extraId) {
        super.parse(json, extraId);

        try {
            if (mRootJson != null) {
                mResult = new TemplatePage();


                mResult.setId(mRootJson.optString("pageguid"));
                mResult.setEditionGuid(mEditionGuid);
                mResult.setPageType("template");
                mResult.setOriginalTemplateName(mRootJson.optString("type"));
                mResult.setLevel(mRootJson.optString("level"));

                // The section value is case-sensitive as a map key below, but it is compared
                // case-insensitively with the previous section.
                String currentSection = PSUtils.verify(mRootJson.optString("section"));
                mResult.setSection(currentSection);
                String sectionName = mResult.getSection();

                // The first page of a run gets FIRST_EVER. Each later page whose section differs,
                // ignoring case, gets FIRST_IN_SECTION. While the stored section is still empty,
                // every page is flagged FIRST_EVER.
                if (TextUtils.isEmpty(mPreviousSection) || !mPreviousSection.equalsIgnoreCase(sectionName)) {
                    if ("".equalsIgnoreCase(mPreviousSection)) {
                        mResult.setIsSectionPage(TemplatePage.SECTION_PAGE.FIRST_EVER);
                    } else {
                        mResult.setIsSectionPage(TemplatePage.SECTION_PAGE.FIRST_IN_SECTION);
                    }
                    mPreviousSection = mResult.getSection();

                    if (mSectionsMap != null && mSectionsMap.containsKey(sectionName)) {
                        // The lookup uses mPreviousSection, which was just set to this page's
                        // section. An unknown section keeps the previous section's object, and so
                        // its colour.
                        mCurrentSection = mSectionsMap.get(mPreviousSection);
                    }

                }

                mResult.setTemplateName(mResult.getOriginalTemplateName());

                // Before any section has matched, the colour falls back to "0,0,0".
                if (mCurrentSection != null)
                    mResult.setSectionColour(mCurrentSection.getColour());
                else
                    mResult.setSectionColour("0,0,0");

                mResult.setUrl(mRootJson.optString("contenturl"));
                mResult.setAdverts(parseAdvert(mRootJson.optJSONArray("adverts")));
                mResult.setExternal(mRootJson.optBoolean("external"));

                // Content type order: the PDF page templates give "pdf". Failing that, a URL
                // containing "crosswordclub" or an external page gives "webview". Failing that,
                // the advert/pdf/advert_pdf templates give "pdf" when they have no adverts or the
                // first advert's type is pdf or advert_pdf. Anything else stays "html". For
                // example, an "advert" template whose first advert has type "image" stays "html".
                String contentType = "html";

                if (mResult.getOriginalTemplateName().equals("page_pdf") ||
                        mResult.getOriginalTemplateName().equals("replica_pdf_page")) {
                    contentType = "pdf";
                } else {
                    if (mResult.getUrl().contains("crosswordclub") || mResult.isExternal()) {
                        contentType = "webview";
                    } else {
                        if (mResult.getOriginalTemplateName().equals("advert") ||
                                mResult.getOriginalTemplateName().equals("pdf") ||
                                mResult.getOriginalTemplateName().equals("advert_pdf")) {
                            List<TemplateAdvert> adverts = mResult.getAdverts();
                            if (adverts != null && adverts.size() > 0) {
                                TemplateAdvert advert = adverts.get(0);
                                if ("pdf".equals(advert.getType()) ||
                                        "advert_pdf".equals(advert.getType())) {
                                    contentType = "pdf";
                                }
                            } else {
                                contentType = "pdf";
                            }
                        }
                    }
                }

                mResult.setContentType(contentType);

                mResult.setThumbnailUrl(PSUtils.verify(mRootJson.optString("screenshoturl")));

                // The page number is taken in this order: "pageNumber", then "orderof" + 1, then
                // extraId + 1. For example, no pageNumber and orderof 3 gives 4; neither key with
                // extraId 2 gives 3; parse(json) alone gives 0.
                mResult.setPageNum(mRootJson.optInt("pageNumber", mRootJson.optInt("orderof", extraId) + 1));
                mResult.setPlatformId(mRootJson.optInt("platformid"));
                mResult.setFullPage(mRootJson.optBoolean("isfullpage"));
                // This runs after the page number is set, because its fallback uses it. With
                // pageNumber 5 and no orderof, orderBy becomes 6.
                mResult.setOrderBy(mRootJson.optInt("orderof", mResult.getPageNum() + 1));
                mResult.setAppendToUrl(mRootJson.optString("appendToURL"));
                mResult.setAdvertType(mRootJson.optString("advertType"));
                mResult.setInteractive(mRootJson.optBoolean("interactive"));
                mResult.setDisableDoubleTap(mRootJson.optBoolean("disableDoubleTap"));
                mResult.setDisableLoadInAdvance(mRootJson.optBoolean("disableLoadInAdvance"));
                mResult.setPullout(mRootJson.optBoolean("pullout", false));
                mResult.setPage0(mRootJson.optBoolean("isPage0", false));
                mResult.setHighResImageUrl(mRootJson.optString("highRes"));
                mResult.setPagesInImage(mRootJson.optInt("pagesInImage", -1));

                mResult.setPubGuid(mPublicationGuid);

                mResult.setPreview(isPreview);

                JSONArray hyperlinksJSON = mRootJson.optJSONArray("hyperlinks");
                if (hyperlinksJSON != null) {
                    parseHyperlinks(hyperlinksJSON);
                }

                // Puzzles are parsed before articles so that getPuzzles has its final value when
                // it is passed to parseArticles.
                JSONArray puzzlesJSON = mRootJson.optJSONArray("puzzles");
                if (puzzlesJSON != null) {
                    parsePuzzles(puzzlesJSON);
                }

                // Section-grouped article lists are only read on a contents template at section
                // level.
                if ("contents".equals(mResult.getOriginalTemplateName()) && "section".equals(mRootJson.optString("level"))) {
                    JSONArray sectionsArray = mRootJson.optJSONArray("sections");
                    if (sectionsArray != null) {
                        parseContentsSections(sectionsArray);
                    }
                }

                JSONArray articlesJSON = mRootJson.optJSONArray("articles");
                if (articlesJSON != null) {
                    parseArticles(articlesJSON, mResult.getPuzzles());
                }

                return mResult;
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return null;
    }
}
