/*
 * Holds one section's name, colour, logo URL and key, stored by Room with sectionGuid as the
 * primary key and passed between Android components as a Parcel. Only those four string fields
 * cross a Parcel, so articles, adverts and editionGuid are lost on that path. Most IContent
 * methods return fixed empty values here, so a section reports no URL, no content and nothing
 * cached. Only getId and getSizeOfContent compute anything.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@Entity
public class TemplateSection implements Serializable, Parcelable, IContent {

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; reordering either
     * side shifts every value into the wrong field.
     */
    public TemplateSection(Parcel in) {
        name = in.readString();
        colour = in.readString();
        logoUrl = in.readString();
        sectionGuid = in.readString();
    }

    public static final Creator<TemplateSection> CREATOR = new Creator<TemplateSection>() {
        @Override
        public TemplateSection createFromParcel(Parcel in) {
            return new TemplateSection(in);
        }

        @Override
        public TemplateSection[] newArray(int size) {
            return new TemplateSection[size];
        }
    };

    @NonNull
    @PrimaryKey
    private String sectionGuid;

    @NonNull
    private String name;

    private String colour;

    private String logoUrl;

    /**
     * Kept out of the Room table, so articles stay null on a section loaded from the database
     * until they are set.
     */
    @Ignore
    private List<TemplateArticle> articles;


    private HashMap<String, HashMap<String, List<String>>> adverts;
    private String editionGuid;

    @Override
    public boolean addContent(IContent apiSection) {
        return false;
    }

    @Override
    public int getSizeOfContent() {
        // Measures the object by writing it to memory with Java serialization and counting the
        // bytes, so articles and adverts count too. Any failure, such as an element that cannot be
        // serialized, is printed and reported as 0.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            return bos.toByteArray().length;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public boolean isFromZip() {
        return false;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean isBookmarked() {
        return false;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public long getLastModified() {
        return 0;
    }

    @Override
    public String getContentDir() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getFullPath() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getPageType() {
        return null;
    }

    @Override
    public String getId() {
        return sectionGuid;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getParentId() {
        return null;
    }

    public TemplateSection() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public List<TemplateArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<TemplateArticle> articles) {
        this.articles = articles;
    }

    public String getSectionGuid() {
        return sectionGuid;
    }

    public void setSectionGuid(String sectionGuid) {
        this.sectionGuid = sectionGuid;
    }

    public HashMap<String, HashMap<String, List<String>>> getAdverts() {
        return adverts;
    }

    public void setAdverts(HashMap<String, HashMap<String, List<String>>> adverts) {
        this.adverts = adverts;
    }

    public String getEditionGuid() {
        return editionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        this.editionGuid = editionGuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(colour);
        dest.writeString(logoUrl);
        dest.writeString(sectionGuid);
    }
}
