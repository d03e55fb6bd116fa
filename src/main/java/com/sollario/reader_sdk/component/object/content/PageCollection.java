/*
 * Room entity and Parcelable holding one edition's metadata (name, date, page count, publication
 * id, zip url), its section list and an in-memory PageGroups of pages. Instances are built empty,
 * copied from another collection or read back from a parcel. addContent merges the non-empty
 * values of another collection before handing off to BaseContent. getSectionForIndex maps a
 * zero-based page index to a section, and compareTo orders collections by their dd/MM/yyyy date.
 * Most failures are caught and passed to ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.ReaderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A set of pages.
 */
@Entity
public class PageCollection extends BaseContent implements Comparable<PageCollection> {
  /**
   * Used as the source label of every ContentException this class reports.
   */
  private static final String TAG = "PS_" + PageCollection.class.getSimpleName();
  public static final String DATE_PATTERN = "dd/MM/yyyy";

  /**
   * Ignored by Room and transient, so it is never persisted; it parses with the device's default
   * locale.
   */
  @Ignore
  private final transient SimpleDateFormat mDateFormatter = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());

  /**
   * Date of publication
   */
  @ColumnInfo
  private String mDate;
  /**
   * Edition name
   */
  @ColumnInfo
  private String mName;
  /**
   * Number of pages in this edition
   */
  @ColumnInfo
  private int mPageCount;
  /**
   * Publication unique identifier
   */
  @ColumnInfo
  private String mPublicationId;
  /**
   * Zip url of the edition's files
   */
  @ColumnInfo
  private String mZipUrl;
  /**
   * Pages contained in this edition
   */
  @Ignore
  private PageGroups mPages;

  /**
   * May be null; the parcel code writes a flag byte so that a null list and an empty list stay
   * distinct.
   */
  @ColumnInfo
  private List<ReaderSection> mSections;

  /**
   * Default constructor
   */
  public PageCollection() {
    // empty
  }

  /**
   * Clone constructor.
   *
   * @param collection collection to copy into this instance
   */
  public PageCollection(final PageCollection collection) {
    // Sections are deep-copied through the ReaderSection copy constructor, but mPages is the same
    // PageGroups object as the source's. A null source section list becomes an empty list here.
    // Because getPageCount can derive its value, a source with mPageCount 0 and 12 grouped pages
    // gives a copy that stores 12.
    super(collection);

    mName = collection.getName();
    mPageCount = collection.getPageCount();
    mPublicationId = collection.getPublicationId();
    mZipUrl = collection.getZipUrl();
    mDate = collection.mDate;
    mPages = collection.getPageGroups();

    final List<ReaderSection> sections = collection.getSections();
    mSections = new ArrayList<>();
    if (sections != null) {
      for (final ReaderSection section: sections) {
          mSections.add(new ReaderSection(section));
      }
    }
  }

  /**
   * Instantiate the instance using the passed in parcel.
   *
   * @param in the parcel to use to instantiate the instance
   */
  public PageCollection(final Parcel in) {
    // Reads must follow the exact order of writeToParcel. If a read fails, the error is reported
    // and the remaining fields keep their defaults. mPages is never parceled, so the result has no
    // pages.
    super(in);
    try {
      mName = in.readString();
      mPageCount = in.readInt();
      mPublicationId = in.readString();
      mZipUrl = in.readString();
      mDate = in.readString();

      // The flag byte tells whether a section list follows
      if (in.readByte() == 1){
        mSections = new ArrayList<>();
        in.readList(mSections, ReaderSection.class.getClassLoader());
      }else{
        mSections = null;
      }
    }catch (Throwable throwable){
      ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
      exception.setInternalException(throwable);
      ReaderManager.reportError(exception);
    }
  }

  /**
   * Copy the non-empty values of the given content into this instance.
   *
   * @param content the content to add (will be downcast if necessary)
   * @return the result of the base implementation
   */
  @Override
  public boolean addContent(final IContent content) {
    // Pages and sections are replaced by reference only when non-null, and setPageGroups runs the
    // updatePageGroups hook. A null or empty string and a page count of 0 or less never overwrite
    // existing values. Example: the other collection has mPageCount 0 and 12 grouped pages, so its
    // getPageCount returns 12 and this collection stores 12.
    try {
      if (content instanceof PageCollection) {
        final PageCollection collection = ((PageCollection) content);
        final PageGroups groups = collection.getPageGroups();
        if (groups != null) {
          setPageGroups(groups);
        }

        final int pageCount = collection.getPageCount();
        if (pageCount > 0) {
          setPageCount(pageCount);
        }

        final List<ReaderSection> sections = collection.getSections();
        if (sections != null) {
          setSections(sections);
        }

        final String date = collection.getDate();
        if (!TextUtils.isEmpty(date)) {
          if (!date.equals(getDate())) {
            setDate(date);
          }
        }

        final String name = collection.getName();
        if (!TextUtils.isEmpty(name)) {
          if (!name.equals(getName())) {
            setName(name);
          }
        }

        final int updatedPageCount = collection.getPageCount();
        if (updatedPageCount > 0) {
          if (updatedPageCount != getPageCount()) {
            setPageCount(updatedPageCount);
          }
        }

        final String updatedId = collection.getPublicationId();
        if (!TextUtils.isEmpty(updatedId)) {
          if (!updatedId.equals(getPublicationId())) {
            setPublicationId(updatedId);
          }
        }

        final String updatedZipUrl = collection.getZipUrl();
        if (!TextUtils.isEmpty(updatedZipUrl)) {
          if (!updatedZipUrl.equals(getZipUrl())) {
            setZipUrl(updatedZipUrl);
          }
        }
      }
    } catch (Throwable throwable) {
      ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
      exception.setInternalException(throwable);
      ReaderManager.reportError(exception);
    }
    // Runs even when the merge above threw, and its result is the value returned.
    return super.addContent(content);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // Comparing classes means a subclass instance never equals a plain PageCollection.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    final PageCollection rhs = (PageCollection) obj;

    final EqualsBuilder equalsBuilder = new EqualsBuilder();
    equalsBuilder.appendSuper(super.equals(obj));
    // mPages takes part although it is neither stored nor parceled, so a parcel round-trip copy
    // differs from its source once pages are set.
    equalsBuilder.append(mPages, rhs.mPages);
    equalsBuilder.append(mPageCount, rhs.mPageCount);
    equalsBuilder.append(mDate, rhs.mDate);
    equalsBuilder.append(mName, rhs.mName);
    equalsBuilder.append(mPublicationId, rhs.mPublicationId);
    equalsBuilder.append(mZipUrl, rhs.mZipUrl);
    equalsBuilder.append(mSections, rhs.mSections);

    return equalsBuilder.isEquals();
  }

  public String getDate() {
    return mDate;
  }

  public SimpleDateFormat getDateFormatter() {
    return mDateFormatter;
  }

  @NonNull
  public String getEditionGuid() {
    return getId();
  }

  public String getName() {
    return mName;
  }

  /**
   * A positive stored count wins; otherwise the count comes from the page groups, and 0 is
   * returned when neither is set.
   */
  public int getPageCount() {
    if (mPageCount > 0) {
      return mPageCount;
    }
    if (mPages != null) {
      return mPages.getPageCount();
    }
    return 0;
  }

  public PageGroups getPageGroups() {
    return mPages;
  }

  public List<BaseReaderPage> getPages() {
    if (mPages == null) {
      // A fresh empty list on each call, so adding to it does not change this collection.
      return new ArrayList<>(0);
    }
    return mPages.getPageList();
  }

  @Override
  public String getParentId() {
    return getPublicationId();
  }

  public String getPublicationId() {
    return mPublicationId;
  }

  /**
   * Relies on mSections being sorted by ascending numeric target, because the loop stops at the
   * first larger target. Example: targets 1, 5 and 9 with index 5 become index 6; 1 and 5 match, 9
   * breaks the loop, and the section with target 5 is returned. An index below the first target
   * returns null.
   */
  public ReaderSection getSectionForIndex(int index)
  {
    ReaderSection retVal = null;
    try{
      //1 - since the first group has a target of 1 (not  0).
      index++;
      if(mSections != null)
      {
        for(int i = 0; i < mSections.size(); i++)
        {
          ReaderSection s = mSections.get(i);
          if(Integer.parseInt(s.target) <= index)
          {
            retVal = s;
          }else{
            break;
          }
        }
      }
    }catch(Throwable t){
      // A non-numeric target throws here; the last section matched before it is still returned.
      ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,TAG));
    }
    return retVal;
  }

  public List<ReaderSection> getSections() {
    return mSections;
  }

  public String getZipUrl() {
    return mZipUrl;
  }

  @Override
  public boolean hasContent() {
    // True only with at least one page group and base content present.
    return mPages != null && mPages.size() > 0 && super.hasContent();
  }

  @Override
  public int hashCode() {
    HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
    // Uses the same fields as equals, keeping the hash consistent with equality.
    hashCodeBuilder.appendSuper(super.hashCode());
    hashCodeBuilder.append(mPages);
    hashCodeBuilder.append(mDate);
    hashCodeBuilder.append(mName);
    hashCodeBuilder.append(mPageCount);
    hashCodeBuilder.append(mPublicationId);
    hashCodeBuilder.append(mZipUrl);
    hashCodeBuilder.append(mSections);

    return hashCodeBuilder.toHashCode();
  }

  public void setDate(String date) {
    mDate = date;
  }

  public void setEditionGuid(@NonNull final String editionGuid) {
    setId(editionGuid);
  }

  public void setName(String name) {
    mName = name;
  }

  public void setPageCount(int pageCount) {
    mPageCount = pageCount;
  }

  public void setPageGroups(PageGroups pages) {
    mPages = pages;
    // Called even when pages is null, so subclasses must handle that case.
    updatePageGroups();
  }

  public void setPages(final List<? extends BaseReaderPage> pages) {
    try {
      if (mPages == null) {
        // The first call builds the groups; later calls update the existing object in place, which
        // any clone sharing it also sees.
        mPages = new PageGroups(pages);
      }else {
        mPages.update((List) pages);
      }
      // Runs after both the build and the update paths, so post-processing always sees the current
      // pages.
      updatePageGroups();
    }catch(Throwable t){
      ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
      exception.setInternalException(t);
      ReaderManager.reportError(exception);
    }
  }

  /**
   * Override to do any post processing
   */
  public void updatePageGroups() {
    // empty
  }

  public void setPublicationId(String editionId) {
    mPublicationId = editionId;
  }

  public void setSections(final List<ReaderSection> sections) {
    mSections = sections;
  }

  public void setZipUrl(final String zipUrl) {
    mZipUrl = zipUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here defines the format that the parcel constructor reads back; pages are not
    // written.
    super.writeToParcel(dest, flags);
    dest.writeString(mName);
    dest.writeInt(mPageCount);
    dest.writeString(mPublicationId);
    dest.writeString(mZipUrl);
    dest.writeString(mDate);

    // The flag byte tells whether a section list follows
    if(mSections == null){
      // Writing 0 lets the reader restore null rather than an empty list.
      dest.writeByte((byte)0);
    }else{
      dest.writeByte((byte)1);
      dest.writeList(mSections);
    }
  }

  @Override
  public int compareTo(PageCollection pageCollection) {
    // -1 marks that this collection's date has not been parsed, so the catch block can tell which
    // parse failed. A null date makes parse throw and lands in the catch.
    long thisDate = -1;
    long otherDate;
    try{
      thisDate = mDateFormatter.parse(mDate).getTime();
      otherDate = mDateFormatter.parse(pageCollection.mDate).getTime();
    }catch (Throwable t){
      try {
        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
        exception.setInternalException(t);
        ReaderManager.reportError(exception);
      } catch (Throwable ignored) {
        // reporting failed, still answer with the date that could be read
      }
      // only this collection's date may have been read
      if(thisDate != -1) {
        // Only the other date failed, so a readable date sorts after an unreadable one.
        return 1;
      }
      try {
        mDateFormatter.parse(pageCollection.mDate);
        // This date failed but the other parses, giving -1; if both fail, 0 is returned.
        return -1;
      } catch (Throwable ignored) {
        return 0;
      }
    }

    // Explicit comparisons avoid the overflow that subtracting the two millisecond values could
    // cause.
    if(thisDate > otherDate) {
      return 1;
    }else if(thisDate < otherDate) {
      return -1;
    }else{
      //They are the same date
      return 0;
    }
  }

  public static final Parcelable.Creator<PageCollection> CREATOR = new Parcelable.Creator<PageCollection>() {
    @Override
    public PageCollection createFromParcel(Parcel source) {
      // Unparceling goes through the parcel constructor, so the same read order applies.
      return new PageCollection(source);
    }

    @Override
    public PageCollection[] newArray(int size) {
      return new PageCollection[size];
    }
  };
}
