/*
 * Edition rules for the reader: an autolive flag, article view and phone template names, a
 * placeholder image and five string lists. The class is Serializable and Parcelable. writeToParcel
 * and the Parcel constructor move the same nine fields in one fixed order, and CREATOR links that
 * constructor to Android's unparceling.
 */
package com.sollario.reader_sdk.component.object.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PSConfigEditionRules implements Serializable, Parcelable{

    private String phoneTemplate;
    private boolean autolive;
    private String articleview;
    private String placeholderImage;
    private List<String> excludedSectionRibbon;
    private List<String> excludedSectionPages;
    private List<String> excludedArticlePages;
    private List<String> showSectionOnArticleView;
    private List<String> showHeaderOnSection;

    /**
     * Leaves every field at its default: false for the flag, null for strings and lists.
     */
    public PSConfigEditionRules(){

    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getArticleview() {
        return articleview;
    }

    public List<String> getExcludedArticlePages() {
        return excludedArticlePages;
    }

    public List<String> getExcludedSectionPages() {
        return excludedSectionPages;
    }

    public List<String> getExcludedSectionRibbon() {
        return excludedSectionRibbon;
    }

    public String getPhoneTemplate() {
        return phoneTemplate;
    }

    public String getPlaceholderImage() {
        return placeholderImage;
    }

    public List<String> getShowHeaderOnSection() {
        return showHeaderOnSection;
    }

    public List<String> getShowSectionOnArticleView() {
        return showSectionOnArticleView;
    }

    public boolean isAutolive() {
        return autolive;
    }

    public void setArticleview(String articleview) {
        this.articleview = articleview;
    }

    public void setAutolive(boolean autolive) {
        this.autolive = autolive;
    }

    public void setExcludedArticlePages(List<String> excludedArticlePages) {
        this.excludedArticlePages = excludedArticlePages;
    }

    public void setExcludedSectionPages(List<String> excludedSectionPages) {
        this.excludedSectionPages = excludedSectionPages;
    }

    public void setExcludedSectionRibbon(List<String> excludedSectionRibbon) {
        this.excludedSectionRibbon = excludedSectionRibbon;
    }

    public void setPhoneTemplate(String phoneTemplate) {
        this.phoneTemplate = phoneTemplate;
    }

    public void setPlaceholderImage(String placeholderImage) {
        this.placeholderImage = placeholderImage;
    }

    public void setShowHeaderOnSection(List<String> showHeaderOnSection) {
        this.showHeaderOnSection = showHeaderOnSection;
    }

    public void setShowSectionOnArticleView(List<String> showSectionOnArticleView) {
        this.showSectionOnArticleView = showSectionOnArticleView;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the Parcel constructor field by field: autolive, articleview,
        // phoneTemplate, the five lists, then placeholderImage. A new field must go at the same
        // place in both, or later reads shift onto the wrong fields. The boolean is stored as a
        // byte, 1 for true and 0 for false.
        parcel.writeByte((byte)(this.autolive ? 1 : 0));
        parcel.writeString(this.articleview);
        parcel.writeString(this.phoneTemplate);
        // writeStringList accepts a null list, and createStringArrayList returns null for it, so
        // an unset list is still null after a round trip.
        parcel.writeStringList(this.excludedSectionRibbon);
        parcel.writeStringList(this.excludedSectionPages);
        parcel.writeStringList(this.excludedArticlePages);
        parcel.writeStringList(this.showSectionOnArticleView);
        parcel.writeStringList(this.showHeaderOnSection);
        parcel.writeString(this.placeholderImage);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<PSConfigEditionRules> CREATOR = new Creator<PSConfigEditionRules>() {
        public PSConfigEditionRules createFromParcel(Parcel parcel) {
            return new PSConfigEditionRules(parcel);
        }

        public PSConfigEditionRules[] newArray(int size) {
            return new PSConfigEditionRules[size];
        }
    };

    public PSConfigEditionRules(Parcel parcel) {
        // Any nonzero byte reads as true, which matches the 1 written for true.
        autolive = (parcel.readByte() != 0);
        articleview = parcel.readString();
        phoneTemplate = parcel.readString();
        // Lists come back as new ArrayList instances, whatever List type was written.
        excludedSectionRibbon = parcel.createStringArrayList();
        excludedSectionPages = parcel.createStringArrayList();
        excludedArticlePages = parcel.createStringArrayList();
        showSectionOnArticleView = parcel.createStringArrayList();
        showHeaderOnSection = parcel.createStringArrayList();
        placeholderImage = parcel.readString();
    }


}
