/*
 * Holds one template-driven edition that Room stores and that can be sent in a Parcel, extending
 * the base edition with display modes, processing state and in-memory section data. addContent
 * merges another TemplateEdition into this one field by field, then calls updatePageGroups. That
 * call runs the base grouping, splits pages into section and article groups, infers the edition
 * type from page templates, and rebuilds the single and double page views. The Parcel constructor
 * must read fields in the same order writeToParcel writes them, after the base class's part.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.util.DpsManipUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public class TemplateEdition extends ReaderEdition implements IBrowsable {
    /**
     * Passed as the source when a merge failure is reported as a ContentException.
     */
    private static final String TAG = TemplateEdition.class.getName();

    @ColumnInfo private String dateMode;
    @ColumnInfo private String articleMode;

    @ColumnInfo private boolean isLive;

    @ColumnInfo private String applicationGuid;
    @ColumnInfo private String flow;
    @ColumnInfo private String image;
    @ColumnInfo private long lastProcessed;

    @ColumnInfo private SparseArray<String> mPageBrowserSections;

    @ColumnInfo private long epochPubDate;
    /**
     * Field defaults apply to the no-arg and copy constructors; the Parcel constructor overwrites
     * both flags with the parcelled values.
     */
    @ColumnInfo private boolean silentPushSent = false;
    @ColumnInfo private String cache;

    @ColumnInfo private boolean finishedProcessing = true;
    private PSConfigEditionRules editionRules;

    @Ignore
    private List<TemplateSection> templateSections;
    @Ignore
    private List<TemplatePullout> mTemplatePullouts;
    @Ignore
    private PageGroups mSectionPages;

    /**
     * Splits article pages from non-article pages into separate page groups
     */
    private void separatePages() {
        // Each TemplatePage whose level is "article" (any case) becomes an article group, and
        // every other TemplatePage becomes a section group; pages of other types are skipped. For
        // example, pages [cover, story1, story2] with the two stories at article level give 1
        // section group and 2 article groups, one page per group. When a list comes out empty its
        // setter is not called, so groups set earlier stay in place.
        ArrayList<TemplatePage> sectionPages = new ArrayList<>();
        ArrayList<TemplatePage> articles = new ArrayList<>();
        List<BaseReaderPage> pages = getPages();
        if(pages!=null && !pages.isEmpty()) {
            for(BaseReaderPage page : pages) {
                if(page instanceof TemplatePage){
                    if("article".equalsIgnoreCase(((TemplatePage)page).getLevel())){
                        articles.add(((TemplatePage)page));
                    }else {
                        sectionPages.add(((TemplatePage)page));
                    }
                }
            }
        }
        if(!sectionPages.isEmpty()) {
            PageGroups pageGroups = new PageGroups(sectionPages.size());
            for (TemplatePage page : sectionPages) {
                pageGroups.add(new PageGroup(page));
            }
            setSectionPages(pageGroups);
        }
        if(!articles.isEmpty()) {
            PageGroups pageGroups = new PageGroups(articles.size());
            for (TemplatePage page : articles) {
                pageGroups.add(new PageGroup(page));
            }
            setArticles(pageGroups);
        }
    }

    @Override
    public boolean addContent(IContent content) {
        // The base class merge result seeds the change flag, so a change found there is still
        // reported even if nothing below differs.
        boolean newData = super.addContent(content);

        try {
            if (content instanceof TemplateEdition) {
                TemplateEdition edition = (TemplateEdition) content;
                // Collections are taken from the other edition only while this one has none, so
                // once set they are never replaced by later merges. The flag becomes true here
                // even when the other edition's value is also null.
                if (getTemplateSections() == null) {
                    setTemplateSections(edition.getTemplateSections());
                    newData = true;
                }
                if (getTemplatePullouts() == null) {
                    setTemplatePullouts(edition.getTemplatePullouts());
                    newData = true;
                }
                if (getPageBrowserSections() == null) {
                    setPageBrowserSections(edition.getPageBrowserSections());
                    newData = true;
                }
                if (getSectionPages() == null) {
                    setSectionPages(edition.getSectionPages());
                    newData = true;
                }
                // Strings are replaced only by a non-empty value that differs, so a null or empty
                // incoming value never clears what is already held.
                String flow = edition.getFlow();
                if (!TextUtils.isEmpty(flow) && !flow.equals(getFlow())) {
                    setFlow(flow);
                    newData = true;
                }
                String image = edition.getImage();
                if (!TextUtils.isEmpty(image) && !image.equals(getImage())) {
                    setImage(image);
                    newData = true;
                }
                String dateMode = edition.getDateMode();
                if (!TextUtils.isEmpty(dateMode) && !dateMode.equals(getDateMode())) {
                    setDateMode(dateMode);
                    newData = true;
                }
                String articleMode = edition.getArticleMode();
                if (!TextUtils.isEmpty(articleMode) && !articleMode.equals(getArticleMode())) {
                    setArticleMode(articleMode);
                    newData = true;
                }
                // Zero or negative timestamps count as unset and are ignored; any other differing
                // value overwrites, whether older or newer.
                long lastProcessed = edition.getLastProcessed();
                if (lastProcessed > 0 && lastProcessed != getLastProcessed()) {
                    setLastProcessed(lastProcessed);
                    newData = true;
                }
                String applicationGuid = edition.getApplicationGuid();
                if (!TextUtils.isEmpty(applicationGuid) && !applicationGuid.equals(getApplicationGuid())) {
                    setApplicationGuid(applicationGuid);
                    newData = true;
                }
                String cache = edition.getCache();
                if (!TextUtils.isEmpty(cache) && !cache.equals(getCache())) {
                    setCache(cache);
                    newData = true;
                }
                long epochPubDate = edition.getEpochPubDate();
                if (epochPubDate > 0 && epochPubDate != getEpochPubDate()) {
                    setEpochPubDate(epochPubDate);
                    newData = true;
                }
                PSConfigEditionRules editionRules = edition.getEditionRules();
                // Rules are replaced when the incoming ones are non-null and not equal by their
                // own equals.
                if (editionRules != null && !editionRules.equals(getEditionRules())) {
                    setEditionRules(editionRules);
                    newData = true;
                }
                //Only update these if new data was set
                if(newData) {
                    // These flags are copied as they are, false included, so a merge that changed
                    // any other field can turn isLive or finishedProcessing from true to false.
                    setLive(edition.isLive());
                    setSilentPushSent(edition.isSilentPushSent());
                    setFinishedProcessing(edition.isFinishedProcessing());
                }
                // Groups are rebuilt after every merge from a TemplateEdition, whether or not data
                // changed.
                updatePageGroups();
            }
        } catch (Exception ex) {
            // Any failure is reported rather than thrown; fields assigned before it stay merged
            // and the flag is returned as it stood.
            final ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(ex);
            ReaderManager.reportError(contentEx);
        }
        return newData;
    }

    /**
     * Used by Android to rebuild editions from a Parcel, delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<TemplateEdition> CREATOR =
            new Parcelable.Creator<TemplateEdition>() {
                @Override
                public TemplateEdition createFromParcel(Parcel source) {
                    return new TemplateEdition(source);
                }

                @Override
                public TemplateEdition[] newArray(int size) {
                    return new TemplateEdition[size];
                }
            };

    public TemplateEdition(){
    }

    public TemplateEdition(Parcel source) {
        super(source);
        // Read in the order writeToParcel writes them, after the base class's part.
        dateMode = source.readString();
        articleMode = source.readString();
        isLive = source.readByte() != 0;
        applicationGuid = source.readString();
        flow = source.readString();
        image = source.readString();
        lastProcessed = source.readLong();
        // The sparse array's String values are loaded with String's class loader.
        mPageBrowserSections = source.readSparseArray(String.class.getClassLoader());
        epochPubDate = source.readLong();
        silentPushSent = source.readByte() != 0;
        cache = source.readString();
        finishedProcessing = source.readByte() != 0;
        editionRules = source.readParcelable(PSConfigEditionRules.class.getClassLoader());
    }

    /**
     * Copies only the base class state; the fields declared here keep their defaults (nulls,
     * zeros, silentPushSent false, finishedProcessing true).
     */
    public TemplateEdition(TemplateEdition other) {
        super(other);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are contained, so no flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stored fields declared here follow the base class's part, in the order the Parcel
        // constructor reads them. Like the base class's, the fields Room ignores (sections,
        // pullouts, section pages) are not in the parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(dateMode);
        dest.writeString(articleMode);
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeString(applicationGuid);
        dest.writeString(flow);
        dest.writeString(image);
        dest.writeLong(lastProcessed);
        dest.writeSparseArray(mPageBrowserSections);
        dest.writeLong(epochPubDate);
        dest.writeByte((byte) (silentPushSent ? 1 : 0));
        dest.writeString(cache);
        dest.writeByte((byte) (finishedProcessing ? 1 : 0));
        dest.writeParcelable(editionRules, flags);
    }

    /**
     * Equality needs the exact same runtime class and then depends only on the base class's
     * equals; none of the fields declared here are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TemplateEdition that = (TemplateEdition) obj;
        EqualsBuilder b = new EqualsBuilder();
        b.appendSuper(super.equals(obj));
        return b.isEquals();
    }

    /**
     * Hashes only the base class hash, matching equals, so two editions differing only in fields
     * declared here share a hash.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder b = new HashCodeBuilder();
        b.append(super.hashCode());
        return b.toHashCode();
    }

    public String getApplicationGuid() {
        return applicationGuid;
    }

    public void setApplicationGuid(String applicationGuid) {
        this.applicationGuid = applicationGuid;
    }

    public String getDateMode() {
        return dateMode;
    }

    public void setDateMode(String dateMode) {
        this.dateMode = dateMode;
    }

    public String getArticleMode() {
        return articleMode;
    }

    public void setArticleMode(String articleMode) {
        this.articleMode = articleMode;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    @Override
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getLastProcessed() {
        return lastProcessed;
    }

    public void setLastProcessed(long lastProcessed) {
        this.lastProcessed = lastProcessed;
    }

    public long getEpochPubDate() {
        return epochPubDate;
    }

    public void setEpochPubDate(long epochPubDate) {
        this.epochPubDate = epochPubDate;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public List<TemplateSection> getTemplateSections() {
        return templateSections;
    }

    public void setTemplateSections(List<TemplateSection> templateSections) {
        this.templateSections = templateSections;
    }

    public List<TemplatePullout> getTemplatePullouts() {
        return mTemplatePullouts;
    }

    public void setTemplatePullouts(List<TemplatePullout> pullouts) {
        mTemplatePullouts = pullouts;
    }

    public SparseArray<String> getPageBrowserSections() {
        return mPageBrowserSections;
    }

    public void setPageBrowserSections(SparseArray<String> pageBrowserSections) {
        mPageBrowserSections = pageBrowserSections;
    }

    public PageGroups getSectionPages() {
        return mSectionPages;
    }

    public void setSectionPages(PageGroups pages) {
        mSectionPages = pages;
    }

    public boolean isSilentPushSent() {
        return silentPushSent;
    }

    public void setSilentPushSent(boolean silentPushSent) {
        this.silentPushSent = silentPushSent;
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public PSConfigEditionRules getEditionRules() {
        return editionRules;
    }

    public void setEditionRules(PSConfigEditionRules editionRules) {
        this.editionRules = editionRules;
    }

    /**
     * Template editions never use a custom name.
     */
    @Override
    public boolean shouldUseCustomName() {
        return false;
    }

    /**
     * An edition as a whole has no single page, so it reports no page id and page number 0.
     */
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public String getIosPid() {
        return null;
    }

    @Override
    public int getPageNum() {
        return 0;
    }

    /**
     * The base grouping runs first, so separatePages and inferEditionType see the current page
     * list.
     */
    @Override
    public void updatePageGroups() {
        super.updatePageGroups();
        try {
            separatePages();
            inferEditionType();
            // re-build PageGroup object
            PageGroups pageGroups = getPageGroups();
            if (pageGroups != null && pageGroups.size() > 0) {
                // The single-page view gets its own list of the current groups, and the
                // double-page view is built from the raw page list, not from the groups.
                pageGroups.setSinglePages(new ArrayList<PageGroup>(pageGroups));
                pageGroups.setDoublePages(DpsManipUtils.buildDoublePages(getPages()));
            }
        } catch (Throwable e) {
            // Any failure is only printed, so the section, article and page group state may be
            // partly rebuilt.
            e.printStackTrace();
        }
    }

    /**
     * Sets edition type from page content
     */
    @Override
    public void inferEditionType() {
        // Check if we are a dps style edition or a replica style
        List<BaseReaderPage> pages = getPages();
        // Null or no pages means the type can't be told.
        if (pages == null || pages.isEmpty()) {
            setEditionType(EditionType.UNKNOWN);
        } else {
            for (BaseReaderPage page : pages) {
                // Article and advert pages don't decide the type, keep looking
                if (!(page instanceof TemplatePage)) {
                    continue;
                }
                // The first TemplatePage that is neither article level nor an html or pdf advert
                // decides the type. For example, [story (article), advert_pdf, replica_pdf_page]
                // gives REPLICA_PDF, while [story (article), a cover template] gives TEMPLATE.
                String level = ((TemplatePage)page).getLevel();
                String originalTemplateName = ((TemplatePage) page).getOriginalTemplateName();
                if("article".equalsIgnoreCase(level)
                        || "advert_html".equalsIgnoreCase(originalTemplateName)
                        || "advert_pdf".equalsIgnoreCase(originalTemplateName)){
                    continue;
                }
                else if("replica_pdf_page".equalsIgnoreCase(originalTemplateName)) {
                    setEditionType(EditionType.REPLICA_PDF);
                    return;
                }
                else {
                    setEditionType(EditionType.TEMPLATE);
                    return;
                }
            }
            // Reached when every page was skipped, such as an edition holding only articles and
            // adverts.
            setEditionType(EditionType.UNKNOWN);
        }
    }

    @Override
    @Nullable
    public String getPubGuid() {
        // The publication guid is the publication id held by the base class, and may be null.
        return getPublicationId();
    }

    public boolean isFinishedProcessing() {
        return finishedProcessing;
    }

    public void setFinishedProcessing(boolean finishedProcessing) {
        this.finishedProcessing = finishedProcessing;
    }
}
