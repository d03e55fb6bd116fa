/*
 * Models one template-driven page of an edition: a Room entity that also travels as a Parcelable,
 * with its template fields added on top of the PopupPage state. A page is built up through
 * addContent, which merges another page into this one. In that merge, null, -1 and
 * SECTION_PAGE.NONE mean "not set", so they never overwrite a value already held. The article
 * stubs are stored and parcelled, while the full articles are held only in memory and feed
 * getArticle and getSectionsJson. Pages sort by compareTo, and equality looks only at the
 * superclass state plus the full articles.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

@Entity
public class TemplatePage extends PopupPage implements Comparable<TemplatePage>
{
    /**
     * Tag passed to every ContentException this class reports.
     */
    private static final String TAG = "PS_" + TemplatePage.class.getSimpleName();

    /**
     * Rebuilds pages through the Parcel constructor, so reading always follows the order
     * writeToParcel writes in.
     */
    public static final Parcelable.Creator<TemplatePage> CREATOR = new Parcelable.Creator<TemplatePage>()
    {
        public TemplatePage createFromParcel(Parcel in)
        {
            return new TemplatePage(in);
        }

        public TemplatePage[] newArray(int size)
        {
            return new TemplatePage[size];
        }
    };

    private String level;
    private String section;

    /**
     * Short article records; unlike the full articles, these are stored and written to the parcel.
     */
    private List<TemplateArticleStub> articles;

    /**
     * The full article objects, used by getArticle and getSectionsJson, and the one template field
     * that equals and hashCode compare.
     */
    @Ignore
    private List<TemplateArticle> mFullArticles;
    private boolean isFullPage = false;
    /**
     * -1 marks an unset id, so addContent leaves the current value alone when the incoming page
     * holds -1.
     */
    private int platformId = -1;
    private String originalTemplateName;
    private String templateName;
    private String sectionColour;
    /**
     * -1 means unset when merging; it is also the second sort key in compareTo, so an unset page
     * sorts before any page with a non-negative order.
     */
    private int orderBy = -1;
    /**
     * NONE is both the default and the merge sentinel, so addContent can never set a page back to
     * NONE from another page.
     */
    private SECTION_PAGE isSectionPage = SECTION_PAGE.NONE;
    private List<TemplateAdvert> mAdverts;
    private String appendToUrl;
    private boolean external;
    private boolean interactive;
    private boolean disableDoubleTap;
    private boolean disableLoadInAdvance;
    private boolean pullout;
    private boolean isPage0;
    private String advertType;
    private List<TemplatePuzzle> mPuzzles;
    private List<String> mHyperlinks;
    private String highResImageUrl;
    public enum SECTION_PAGE {FIRST_EVER, FIRST_IN_SECTION, NONE}
    /**
     * -1 means unset, in the same way as platformId and orderBy.
     */
    private int pagesInImage = -1;

    public TemplatePage(){}

    /**
     * This copy shares the source's list references and does not clone them. After it, changes to
     * one page's lists show in the other.
     */
    public TemplatePage(TemplatePage content)
    {
        // The PopupPage state is copied by the superclass before any template field.
        super(content);

        try
        {
            this.level = content.getLevel();
            this.section = content.getSection();
            this.articles = content.getArticles();
            this.mFullArticles = content.getFullArticles();
            this.isFullPage = content.isFullPage();
            this.platformId = content.getPlatformId();
            this.originalTemplateName = content.getOriginalTemplateName();
            this.templateName = content.getTemplateName();
            this.sectionColour = content.getSectionColour();
            this.orderBy = content.getOrderBy();
            this.isSectionPage = content.getIsSectionPage();
            this.mAdverts = content.getAdverts();
            this.appendToUrl = content.getAppendToUrl();
            this.external = content.isExternal();
            this.interactive = content.isInteractive();
            this.disableDoubleTap = content.isDisableDoubleTap();
            this.disableLoadInAdvance = content.isDisableLoadInAdvance();
            this.pullout = content.isPullout();
            this.isPage0 = content.isPage0();
            this.advertType = content.getAdvertType();
            this.mPuzzles = content.getPuzzles();
            this.mHyperlinks = content.getHyperlinks();
            this.highResImageUrl = content.getHighResImageUrl();
            this.pagesInImage = content.getPagesInImage();
        }
        catch (Exception ex)
        {
            // A failure while copying is reported, not thrown, and the fields after the failing
            // step keep their defaults.
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * The template fields follow the superclass fields, read in the order writeToParcel writes
     * them. The full articles, which Room does not store either, are not in the parcel.
     */
    public TemplatePage(Parcel in)
    {
        super(in);
        this.level = in.readString();
        this.section = in.readString();
        // Each list is rebuilt as a new list through its element type's creator; a list written as
        // null reads back as null.
        this.articles = in.createTypedArrayList(TemplateArticleStub.CREATOR);
        // Booleans travel as single bytes, 1 for true and 0 for false.
        this.isFullPage = in.readByte() != 0;
        this.platformId = in.readInt();
        this.originalTemplateName = in.readString();
        this.templateName = in.readString();
        this.sectionColour = in.readString();
        this.orderBy = in.readInt();
        // The enum travels as its name. A null name, written when the field was null, restores
        // null rather than NONE, and an unknown name makes valueOf throw.
        String sectionPage = in.readString();
        this.isSectionPage = sectionPage != null ? SECTION_PAGE.valueOf(sectionPage) : null;
        this.mAdverts = in.createTypedArrayList(TemplateAdvert.CREATOR);
        this.appendToUrl = in.readString();
        this.external = in.readByte() != 0;
        this.interactive = in.readByte() != 0;
        this.disableDoubleTap = in.readByte() != 0;
        this.disableLoadInAdvance = in.readByte() != 0;
        this.pullout = in.readByte() != 0;
        this.isPage0 = in.readByte() != 0;
        this.advertType = in.readString();
        this.mPuzzles = in.createTypedArrayList(TemplatePuzzle.CREATOR);
        this.mHyperlinks = in.createStringArrayList();
        this.highResImageUrl = in.readString();
        this.pagesInImage = in.readInt();
    }

    /**
     * Written after the superclass fields, in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The superclass must write first, because the Parcel constructor calls super(in) before
        // it reads these fields; any write added, removed or moved here needs the same change
        // there.
        super.writeToParcel(dest, flags);
        dest.writeString(level);
        dest.writeString(section);
        dest.writeTypedList(articles);
        dest.writeByte((byte) (isFullPage ? 1 : 0));
        dest.writeInt(platformId);
        dest.writeString(originalTemplateName);
        dest.writeString(templateName);
        dest.writeString(sectionColour);
        dest.writeInt(orderBy);
        dest.writeString(isSectionPage != null ? isSectionPage.name() : null);
        dest.writeTypedList(mAdverts);
        dest.writeString(appendToUrl);
        dest.writeByte((byte) (external ? 1 : 0));
        dest.writeByte((byte) (interactive ? 1 : 0));
        dest.writeByte((byte) (disableDoubleTap ? 1 : 0));
        dest.writeByte((byte) (disableLoadInAdvance ? 1 : 0));
        dest.writeByte((byte) (pullout ? 1 : 0));
        dest.writeByte((byte) (isPage0 ? 1 : 0));
        dest.writeString(advertType);
        dest.writeTypedList(mPuzzles);
        dest.writeStringList(mHyperlinks);
        dest.writeString(highResImageUrl);
        dest.writeInt(pagesInImage);
    }

    /**
     * This returns no content flags, as no file descriptors are written.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Merges another page into this one, then always calls PopupPage.addContent and returns its
     * result, whether or not the argument was a TemplatePage and whether or not the merge threw.
     * Reference and sentinel fields are copied only when set: merging a page whose platformId is
     * -1 keeps the current id, while platformId 7 replaces it. Lists are taken by reference, not
     * copied.
     */
    @Override
    public boolean addContent(IContent templateContent)
    {
        try
        {
            if(templateContent instanceof TemplatePage)
            {
                TemplatePage template = (TemplatePage) templateContent;

                if(template.level != null)
                    this.level = template.level;
                if(template.section != null)
                    this.section = template.section;
                if(template.articles != null)
                    this.articles = template.articles;
                if(template.mFullArticles != null)
                    this.mFullArticles = template.mFullArticles;
                if(template.mAdverts != null)
                    this.mAdverts = template.mAdverts;
                if(template.platformId != -1)
                    this.platformId = template.platformId;
                if(template.originalTemplateName != null)
                    this.originalTemplateName = template.originalTemplateName;
                if(template.templateName != null)
                    this.templateName = template.templateName;
                if(template.sectionColour != null)
                    this.sectionColour = template.sectionColour;
                if(template.orderBy != -1)
                    this.orderBy = template.orderBy;
                if(template.isSectionPage != SECTION_PAGE.NONE)
                    this.isSectionPage = template.isSectionPage;
                if(template.mPuzzles != null)
                    this.mPuzzles = template.mPuzzles;
                if(template.mHyperlinks != null)
                    this.mHyperlinks = template.mHyperlinks;
                if(template.appendToUrl != null)
                    this.appendToUrl = template.appendToUrl;
                if(template.highResImageUrl != null)
                    this.highResImageUrl = template.highResImageUrl;
                if(template.pagesInImage != -1)
                    this.pagesInImage = template.pagesInImage;

                // The flags and advertType have no unset value, so they are always overwritten;
                // merging a page whose advertType is null clears this page's advertType.
                this.setExternal(template.isExternal());
                this.setInteractive(template.isInteractive());
                this.setDisableDoubleTap(template.isDisableDoubleTap());
                this.setDisableLoadInAdvance(template.isDisableLoadInAdvance());
                this.setPullout(template.isPullout());
                this.setPage0(template.isPage0());
                this.setAdvertType(template.getAdvertType());
                this.setFullPage(template.isFullPage());

            }
        }
        catch(Exception ex)
        {
            // Merge failures are reported but not rethrown, so any field assigned before the
            // failure stays changed.
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }

        return super.addContent(templateContent);
    }

    public String getTemplateName()
    {
        return templateName;
    }

    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    }

    @Nullable
    public List<TemplateArticleStub> getArticles(){return articles;}
    @Nullable
    public List<TemplateArticle> getFullArticles(){return mFullArticles;}

    /**
     * Returns the first full article, or null when that list is null or empty; the article stubs
     * are not consulted.
     */
    @Nullable
    public TemplateArticle getArticle()
    {

        if(mFullArticles != null && !mFullArticles.isEmpty())
        {
            return mFullArticles.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Template pages report no parent id.
     */
    @Override
    public String getParentId()
    {
        return null;
    }

    public String getLevel()
    {
        return level;
    }

    public String getOriginalTemplateName()
    {
        return originalTemplateName;
    }

    public int getPlatformId()
    {
        return platformId;
    }

    public String getSection()
    {
        return section;
    }

    public boolean isFullPage()
    {
        return isFullPage;
    }

    @Nullable
    public List<TemplateAdvert> getAdverts(){return mAdverts;}

    public String getSectionColour()
    {
        return sectionColour;
    }

    public int getOrderBy()
    {
        return orderBy;
    }

    public SECTION_PAGE getIsSectionPage()
    {
        return isSectionPage;
    }

    public boolean isExternal()
    {
        return external;
    }

    public String getAppendToUrl()
    {
        return appendToUrl;
    }

    public void setArticles(List<TemplateArticleStub> articles)
    {
        this.articles = articles;
    }


    public void setFullArticles(List<TemplateArticle> articles)
    {
        this.mFullArticles = articles;
    }

    public void setPlatformId(int platformId)
    {
        this.platformId = platformId;
    }

    public void setOriginalTemplateName(String originalTemplateName)
    {
        this.originalTemplateName = originalTemplateName;
    }

    public void setOrderBy(int orderBy)
    {
        this.orderBy = orderBy;
    }

    public void setIsSectionPage(SECTION_PAGE isSectionPage)
    {
        this.isSectionPage = isSectionPage;
    }

    public void setAdverts(List<TemplateAdvert> adverts)
    {
        this.mAdverts = adverts;
    }

    public void setAppendToUrl(String appendToUrl)
    {
        this.appendToUrl = appendToUrl;
    }

    public List<TemplatePuzzle> getPuzzles() {
        return mPuzzles;
    }

    public void setPuzzles(List<TemplatePuzzle> puzzles) {
        this.mPuzzles = puzzles;
    }

    public void setSectionColour(String sectionColour)
    {
        this.sectionColour = sectionColour;
    }

    public void setExternal(boolean external)
    {
        this.external = external;
    }

    public boolean isInteractive()
    {
        return interactive;
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public void setFullPage(boolean isFullPage)
    {
        this.isFullPage = isFullPage;
    }

    public void setSection(String section)
    {
        this.section = section;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public boolean isDisableDoubleTap()
    {
        return disableDoubleTap;
    }

    public void setDisableDoubleTap(boolean disableDoubleTap)
    {
        this.disableDoubleTap = disableDoubleTap;
    }

    public boolean isDisableLoadInAdvance()
    {
        return disableLoadInAdvance;
    }

    public void setDisableLoadInAdvance(boolean disableLoadInAdvance)
    {
        this.disableLoadInAdvance = disableLoadInAdvance;
    }

    public boolean isPullout()
    {
        return pullout;
    }

    public void setPullout(boolean pullout)
    {
        this.pullout = pullout;
    }

    public String getAdvertType()
    {
        return advertType;
    }

    public boolean isPage0()
    {
        return isPage0;
    }

    public void setPage0(boolean page0)
    {
        this.isPage0 = page0;
    }

    public void setAdvertType(String advertType)
    {
        this.advertType = advertType;
    }

    public List<String> getHyperlinks()
    {
        return mHyperlinks;
    }

    public void setHyperlinks(List<String> hyperlinks)
    {
        this.mHyperlinks = hyperlinks;
    }

    /**
     * Builds a JSON array from the full articles, with one object per section that holds "name"
     * and an "articles" array. It returns null, after reporting the error, when there are no full
     * articles or when any step throws. Articles whose section name is null or empty are left out,
     * so the result can be an empty array.
     */
    @Nullable
    public JSONArray getSectionsJson()
    {
        try
        {
            if(mFullArticles != null && !mFullArticles.isEmpty())
            {
                // group the articles by their section name
                Map<String, List<TemplateArticle>> sectionArticlesMap = new HashMap<>();
                // For example, articles in sections "News", "Sport", "News" give two entries: News
                // with two articles and Sport with one.
                for(TemplateArticle article : mFullArticles)
                {
                    String sectionName = null;

                    if(article.getSectionName() != null)
                    {
                        sectionName = article.getSectionName();
                    }

                    // TextUtils.isEmpty treats null and "" alike, so either skips the article.
                    if(!TextUtils.isEmpty(sectionName))
                    {
                        List<TemplateArticle> sectionArticles = sectionArticlesMap.get(sectionName);
                        if(sectionArticles == null)
                        {
                            sectionArticles = new ArrayList<>();
                            sectionArticlesMap.put(sectionName, sectionArticles);
                        }
                        sectionArticles.add(article);
                    }
                }

                // Entries come from a HashMap, so the order of sections in the output is not
                // defined and need not follow article order; within a section, articles keep the
                // order of the full-article list.
                JSONArray sectionsJson = new JSONArray();
                Iterator it = sectionArticlesMap.entrySet().iterator();
                while (it.hasNext())
                {
                    Map.Entry<String, List<TemplateArticle>> pair = (Map.Entry)it.next();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", pair.getKey());
                    JSONArray articleJsonArray = new JSONArray();

                    for(TemplateArticle article : pair.getValue())
                    {
                        JSONObject articleJson = new JSONObject();
                        // Missing text fields become empty strings, so these keys are always
                        // present.
                        articleJson.put("headline", article.getHeadline() != null ? article.getHeadline() : "");
                        articleJson.put("byline", article.getByline() != null ? article.getByline() : "");
                        articleJson.put("description", article.getDescription() != null ? article.getDescription() : "");
                        // Android's JSONObject.put removes the key when the value is null, so
                        // "pageguid" and "image" are left out, not written as null, when they are
                        // missing.
                        articleJson.put("pageguid", article.getArticleGuid());
                        articleJson.put("category", "");

                        // Uses the first image flagged as a lead asset; any later lead asset is
                        // ignored.
                        String assetImageGuid = null;
                        if(article.getImages() != null)
                        {
                            for(TemplateImage image : article.getImages())
                            {
                                if(image.isLeadAsset())
                                {
                                    assetImageGuid = image.getImage();
                                    break;
                                }
                            }
                        }

                        articleJson.put("image", assetImageGuid);
                        articleJsonArray.put(articleJson);
                    }

                    jsonObject.put("articles", articleJsonArray);

                    sectionsJson.put(jsonObject);
                }

                return sectionsJson;
            }
            else
            {
                return null;
            }

        }
        catch(Exception ex)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
            return null;
        }
    }

    @Override
    public int compareTo(TemplatePage templatePage)
    {
        // template name descending, then order ascending
        int templateCompare = getTemplateName().compareTo(templatePage.getTemplateName()) * -1;

        // Both pages need a non-null template name. For example, "B" against "A" gives 1, which is
        // negated to -1, so "B" sorts before "A".
        if(templateCompare != 0)
            return templateCompare;

        // Equal names fall back to orderBy, so orderBy 2 against 5 gives -1 and the 2 comes first.
        return Integer.compare(this.getOrderBy(), templatePage.getOrderBy());
    }

    /**
     * Pages are equal when the superclass says so and their full-article lists are equal. Other
     * template fields, such as templateName, orderBy or the stubs, are not compared. The getClass
     * check keeps a subclass instance from ever equalling a plain TemplatePage.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        TemplatePage page = (TemplatePage) o;
        return new EqualsBuilder().appendSuper(super.equals(o)).append(mFullArticles, page.getFullArticles()).isEquals();
    }

    @Override
    public int hashCode()
    {
        // Hashes the same state equals compares, so equal pages get equal hashes.
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(mFullArticles).toHashCode();
    }

    public String getHighResImageUrl()
    {
        return highResImageUrl;
    }

    public void setHighResImageUrl(String highResImageUrl)
    {
        this.highResImageUrl = highResImageUrl;
    }

    public int getPagesInImage()
    {
        return pagesInImage;
    }

    public void setPagesInImage(int pagesInImage)
    {
        this.pagesInImage = pagesInImage;
    }

}
