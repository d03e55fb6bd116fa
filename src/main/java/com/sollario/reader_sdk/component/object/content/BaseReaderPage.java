/*
 * Extends the shared content item with page data: edition and publication ids, a name, a page
 * count, a page number, a parent page, and an in-memory page body held as SimpleContent.
 * addContent merges page fields from another page, or attaches a SimpleContent as the body, and
 * then defers to the base merge for the shared fields. Page fields are parcelled after the base
 * fields in the order the Parcel constructor reads them, and they join the base fields in equals
 * and hashCode; the page body does neither.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.component.listener.IBrowsable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public abstract class BaseReaderPage extends BaseContent implements IBrowsable {
    @ColumnInfo
    private String mEditionGuid;
    @ColumnInfo
    private String mIosPid;
    @ColumnInfo
    private String mName;
    @ColumnInfo
    private int mPageCount;
    @Ignore
    private SimpleContent<?> mPageContent;
    @ColumnInfo
    private int mPageNum;
    @ColumnInfo
    private int mParentPage;
    @ColumnInfo
    private String mPubGuid;

    public BaseReaderPage() {
    }

    /**
     * Merges page fields before the base merge. Strings are taken only when non-empty and
     * different, and ints only when positive, so merging a page with page number 0 into one with
     * page number 3 keeps 3. The returned dirty flag comes only from the base merge, so a change
     * limited to page fields returns false.
     */
    @Override
    public boolean addContent(IContent content) {
        if (content instanceof BaseReaderPage) {
            BaseReaderPage page = (BaseReaderPage) content;
            String editionGuid = page.getEditionGuid();
            if (!TextUtils.isEmpty(editionGuid) && !editionGuid.equals(this.getEditionGuid())) {
                this.setEditionGuid(editionGuid);
            }

            String name = page.getName();
            if (!TextUtils.isEmpty(name) && !name.equals(this.getName())) {
                this.setName(name);
            }

            int pageCount = page.getPageCount();
            if (pageCount > 0 && pageCount != this.getPageCount()) {
                this.setPageCount(pageCount);
            }

            int pageNum = page.getPageNum();
            if (pageNum > 0 && pageNum != this.getPageNum()) {
                this.setPageNum(pageNum);
            }

            int parentPage = page.getParentPage();
            if (parentPage > 0 && parentPage != this.getParentPage()) {
                this.setParentPage(parentPage);
            }

            String pubGuid = page.getPubGuid();
            if (!TextUtils.isEmpty(pubGuid) && !pubGuid.equals(this.getPubGuid())) {
                this.setPubGuid(pubGuid);
            }

            String iosPid = page.getIosPid();
            if (!TextUtils.isEmpty(iosPid) && !iosPid.equals(this.getIosPid())) {
                this.setIosPid(iosPid);
            }

            SimpleContent<?> pageContent = page.getPageContent();
            // The incoming body replaces the current one only when the incoming page is not older;
            // equal timestamps count as not older.
            if (pageContent != null && page.getLastModified() >= this.getLastModified()) {
                this.setPageContent(pageContent);
            }
        } else if (content instanceof SimpleContent) {
            // A bare SimpleContent becomes the page body whatever its timestamp, and is then
            // passed on to the base merge as well.
            this.setPageContent((SimpleContent<?>) content);
        }
        return super.addContent(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        BaseReaderPage that = (BaseReaderPage) other;
        EqualsBuilder eb = new EqualsBuilder();
        // Builds on BaseContent.equals, which already checks that both objects have the same
        // class.
        eb.appendSuper(super.equals(other));
        eb.append(this.mEditionGuid, that.mEditionGuid);
        eb.append(this.mName, that.mName);
        eb.append(this.mPageCount, that.mPageCount);
        eb.append(this.mPageNum, that.mPageNum);
        eb.append(this.mParentPage, that.mParentPage);
        eb.append(this.mPubGuid, that.mPubGuid);
        eb.append(this.mIosPid, that.mIosPid);
        return eb.isEquals();
    }

    @Override
    public String getEditionGuid() {
        return this.mEditionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        this.mEditionGuid = editionGuid;
    }

    @Override
    public String getIosPid() {
        return mIosPid;
    }

    public void setIosPid(String iosPid) {
        this.mIosPid = iosPid;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getPageCount() {
        return this.mPageCount;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    @Override
    public String getPageId() {
        // The page id and the content id are the same value, so setPageId also changes the Room
        // primary key.
        return this.getId();
    }

    public void setPageId(String pageId) {
        this.setId(pageId);
    }

    @Override
    public int getPageNum() {
        return this.mPageNum;
    }

    public void setPageNum(int pageNum) {
        this.mPageNum = pageNum;
    }

    @Override
    public String getParentId() {
        // The edition id also serves as the parent id.
        return getEditionGuid();
    }

    public int getParentPage() {
        return this.mParentPage;
    }

    public void setParentPage(int parentPage) {
        this.mParentPage = parentPage;
    }

    @Override
    public String getPubGuid() {
        return this.mPubGuid;
    }

    public void setPubGuid(String pubGuid) {
        this.mPubGuid = pubGuid;
    }

    @Override
    public boolean hasContent() {
        // A page has content only when its body is attached and the base key, file name and
        // directory are all set.
        return mPageContent != null && super.hasContent();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hb = new HashCodeBuilder();
        hb.appendSuper(super.hashCode());
        hb.append(this.mEditionGuid);
        hb.append(this.mName);
        hb.append(this.mPageCount);
        hb.append(this.mPageNum);
        hb.append(this.mParentPage);
        hb.append(this.mPubGuid);
        hb.append(this.mIosPid);
        return hb.toHashCode();
    }

    @Override
    public boolean shouldUseCustomName() {
        return false;
    }

    public SimpleContent<?> getPageContent() {
        return mPageContent;
    }

    public void setPageContent(SimpleContent<?> pageContent) {
        this.mPageContent = pageContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and page fields follow, in the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mEditionGuid);
        dest.writeString(this.mName);
        dest.writeInt(this.mPageCount);
        dest.writeInt(this.mPageNum);
        dest.writeInt(this.mParentPage);
        dest.writeString(this.mPubGuid);
        dest.writeString(this.mIosPid);
    }

    public BaseReaderPage(Parcel p) {
        // super(p) must consume exactly the base fields before the page fields are read in
        // writeToParcel order.
        super(p);
        this.mEditionGuid = p.readString();
        this.mName = p.readString();
        this.mPageCount = p.readInt();
        this.mPageNum = p.readInt();
        this.mParentPage = p.readInt();
        this.mPubGuid = p.readString();
        this.mIosPid = p.readString();
    }

    public BaseReaderPage(BaseReaderPage copy) {
        super(copy);
        this.mEditionGuid = copy.getEditionGuid();
        this.mName = copy.getName();
        this.mPageCount = copy.getPageCount();
        this.mPageNum = copy.getPageNum();
        this.mParentPage = copy.getParentPage();
        this.mPubGuid = copy.getPubGuid();
        this.mIosPid = copy.getIosPid();
    }
}
