/*
 * Models a template-based article as a Room entity that adds text fields, images and videos to the
 * stub's section name and GUID, and exposes it through IContent. getLeadAsset picks one asset by a
 * fixed priority, and getMedia puts that asset first and then lists the rest. addContent merges
 * another article's images and videos into this one, matching on image URLs so a refreshed copy
 * updates existing items instead of duplicating them. Many IContent methods return fixed null,
 * false or zero values.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.util.PSUtils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Room builds the table from this class together with its superclass, so the primary key
 * articleGuid comes from TemplateArticleStub.
 */
@Entity
public class TemplateArticle extends TemplateArticleStub implements IContent {

    private String articleTemplate;
    private String dateCreated;
    private String headline;
    private String subHeadline;
    private String byline;
    private String description;
    private String shortDescription;
    private String descriptionNoScript;
    private String shortHeadline;
    private String sectionColour;
    private String label;
    private String textDescription;
    private String authoremail;
    private String author;
    private String authorCredit;
    private String publishDatetime;
    private String editionGuid;
    private String shareLink;
    @ColumnInfo
    private boolean dropcapsDisabled;
    /**
     * Either media list may be null, and getLeadAsset, getMedia and addContent check for null
     * before reading them.
     */
    private List<TemplateImage> images;
    private List<TemplateVideo> videos;
    private String uniqueId;
    private int orderInSection;

    public TemplateArticle() {
        super();
    }


    public String getArticleTemplate() {
        return articleTemplate;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorCredit() {
        return authorCredit;
    }

    public String getAuthoremail() {
        return authoremail;
    }

    public String getByline() {
        return byline;
    }

    @Override
    public String getContentDir() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionNoScript() {
        return descriptionNoScript;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    public String getEditionGuid() {
        return editionGuid;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getFullPath() {
        return null;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * getId and getKey both return the stub's article GUID, so the two identifiers always match.
     */
    @Override
    public String getId() {
        return getArticleGuid();
    }

    public List<TemplateImage> getImages() {
        return images;
    }

    @Override
    public String getKey() {
        return getArticleGuid();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public long getLastModified() {
        return 0;
    }

    /**
     * Picks the lead asset in four steps, each run only when the earlier ones found nothing: the
     * first image passing TemplatePredicate(0), then the first video passing TemplatePredicate(1),
     * then the first image, then the first video. Example: images [A, B] where only B passes the
     * image test, with videos [V], gives B; if nothing passes either test, the result is A.
     * Returns null when both lists are null or empty.
     */
    public IContent getLeadAsset() {
        IContent result = null;

        if(images != null) {
            result = (IContent) images.stream().filter(new TemplatePredicate(0)).findFirst().orElse(null);
        }

        if(result == null && videos != null) {
            result = (IContent) videos.stream().filter(new TemplatePredicate(1)).findFirst().orElse(null);
        }

        if(result == null && images != null) {
            result = images.stream().findFirst().orElse(null);
        }

        if(result == null && videos != null) {
            result = videos.stream().findFirst().orElse(null);
        }


        return result;
    }

    /**
     * Populate the media list with articles lead asset, any videos then any images.
     * @return media for article
     */
    public List<IContent> getMedia() {
        List<IContent> result = new ArrayList<>();
        IContent leadAsset = getLeadAsset();

        if(leadAsset != null) {
            result.add(leadAsset);
        }

        // Comparing by identity with the lead asset keeps it from being listed twice. Example:
        // images [A, B], videos [V] and lead asset A give [A, V, B]; with lead asset V the result
        // is [V, A, B].
        if(videos != null) {
            for(TemplateVideo video : videos) {
                if(video != leadAsset) {
                    result.add(video);
                }
            }
        }
        if(images != null) {
            for(TemplateImage image : images) {
                if(image != leadAsset) {
                    result.add(image);
                }
            }
        }

        return result;
    }

    public int getOrderInSection() {
        return orderInSection;
    }

    @Override
    public String getPageType() {
        return null;
    }

    @Override
    public String getParentId() {
        return null;
    }

    public String getPublishDatetime() {
        return publishDatetime;
    }

    public String getSectionColour() {
        return sectionColour;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShortDescription() {
        // TextUtils.isEmpty treats null and the empty string alike, so either one makes the getter
        // derive a short form from the full description on every call. The derived text is not
        // stored back into shortDescription.
        if(TextUtils.isEmpty(shortDescription)) {
            // Strip images from the description
            String updatedDescription = PSUtils.stripImages(getDescription());

            // Shorten the description
            updatedDescription = PSUtils.makeShortDescription(updatedDescription, 8);

            // Verify the shortened description
            updatedDescription = PSUtils.verify(updatedDescription);

            return updatedDescription;
        }else {
            return shortDescription;
        }
    }

    public String getShortHeadline() {
        return shortHeadline;
    }


    /**
     * Measures the article as the byte length of its Java serialized form, which includes the
     * stub's fields and every non-transient field reached from this object, such as the image and
     * video lists.
     */
    @Override
    public int getSizeOfContent() {
        int articleSize = 0;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            articleSize = bos.toByteArray().length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articleSize;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public String getTextDescription() {
        return textDescription;
    }

    public String getUniqueId() { return uniqueId; }

    @Override
    public String getUrl() {
        return null;
    }

    public List<TemplateVideo> getVideos() {
        return videos;
    }

    @Override
    public boolean hasContent() {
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

    public boolean isDropcapsDisabled() {
        return dropcapsDisabled;
    }

    @Override
    public boolean isEncrypted() { return false; }

    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public boolean isFromZip() {
        return false;
    }

    public void setArticleTemplate(final String pArticleTemplate) {
        articleTemplate = pArticleTemplate;
    }

    public void setAuthor(final String pAuthor) {
        author = pAuthor;
    }

    public void setAuthorCredit(final String pAuthorCredit) {
        authorCredit = pAuthorCredit;
    }

    public void setAuthoremail(final String pAuthoremail) {
        authoremail = pAuthoremail;
    }

    public void setByline(final String pByline) {
        byline = pByline;
    }

    public void setDateCreated(final String pDateCreated) {
        dateCreated = pDateCreated;
    }

    public void setDescription(final String pDescription) {
        description = pDescription;
    }

    public void setDescriptionNoScript(final String pDescriptionNoScript) {
        descriptionNoScript = pDescriptionNoScript;
    }

    public void setDropcapsDisabled(final boolean pDropcapsDisabled) {
        dropcapsDisabled = pDropcapsDisabled;
    }

    public void setEditionGuid(final String pEditionGuid) {
        editionGuid = pEditionGuid;
    }

    public void setHeadline(final String pHeadline) {
        headline = pHeadline;
    }

    public void setImages(final List<TemplateImage> pImages) {
        images = pImages;
    }

    public void setLabel(final String pLabel) {
        label = pLabel;
    }

    public void setOrderInSection(final int pOrderInSection) {
        orderInSection = pOrderInSection;
    }

    public void setPublishDatetime(final String pPublishDatetime) {
        publishDatetime = pPublishDatetime;
    }

    public void setSectionColour(final String pSectionColour) {
        sectionColour = pSectionColour;
    }

    public void setShareLink(final String pShareLink) {
        shareLink = pShareLink;
    }

    public void setShortDescription(final String pShortDescription) {
        shortDescription = pShortDescription;
    }

    public void setShortHeadline(final String pShortHeadline) {
        shortHeadline = pShortHeadline;
    }

    public void setSubHeadline(String subHeadline) {
        this.subHeadline = subHeadline;
    }

    public void setTextDescription(final String pTextDescription) {
        textDescription = pTextDescription;
    }

    public void setUniqueId(final String pUniqueId) { uniqueId = pUniqueId; }

    public void setVideos(final List<TemplateVideo> pVideos) {
        videos = pVideos;
    }

    /**
     * Merges another TemplateArticle's images and videos into this one. It returns true when
     * anything was appended or an existing item's addContent returned true. Any other IContent, or
     * null, returns false and changes nothing. Matching uses string equality of URLs rather than
     * object identity, and the article's text fields stay as they were.
     */
    @Override
    public boolean addContent(IContent pContent) {
        boolean addSuccess = false;

        if (pContent instanceof TemplateArticle) {
            TemplateArticle article = (TemplateArticle) pContent;
            // Image update checking
            if (article.images != null) {
                // New images are collected here and appended after the loops, so images is not
                // changed while it is being iterated and incoming images are compared only against
                // those already present.
                List<TemplateImage> imagesToAdd = new ArrayList<>();
                // With no images yet, every incoming image is taken as it is, without any
                // matching.
                if (images == null) {
                    images = new ArrayList<>();
                    imagesToAdd.addAll(article.getImages());
                } else {
                    // An incoming image counts as existing when its main image or its small image
                    // equals that of any existing image, checked only where the existing value is
                    // non-empty. Each match passes the incoming image to that existing image's
                    // addContent, so an image that matches on both URLs, or matches several
                    // existing images, is passed more than once.
                    for (TemplateImage imageToAdd : article.images) {
                        boolean imageExists = false;
                        for (TemplateImage image : images) {
                            // @Image
                            if (!TextUtils.isEmpty(image.getImage()) && image.getImage().equals(imageToAdd.getImage())) {
                                imageExists = true;
                                if (image.addContent(imageToAdd)) {
                                    addSuccess = true;
                                }
                            }
                            // @ImageSmall
                            if (!TextUtils.isEmpty(image.getImageSmall()) && image.getImageSmall().equals(imageToAdd.getImageSmall())) {
                                imageExists = true;
                                if (image.addContent(imageToAdd)) {
                                    addSuccess = true;
                                }
                            }
                        }
                        // Example: existing images with main URLs a and b, incoming a and c. The
                        // incoming a goes to the existing a's addContent, and c is queued for
                        // appending and sets the result to true.
                        if (!imageExists) {
                            imagesToAdd.add(imageToAdd);
                            addSuccess = true;
                        }
                    }
                }
                // addAll returns true only when at least one image was queued, so an empty
                // incoming list leaves the result unchanged.
                if (images.addAll(imagesToAdd)) {
                    addSuccess = true;
                }
            }

            // Video update checking
            if (article.videos != null) {
                List<TemplateVideo> videosToAdd = new ArrayList<>();
                // Videos follow the same scheme as images, but match on the video image URL and
                // the small video image URL.
                if (videos == null) {
                    videos = new ArrayList<>();
                    videosToAdd.addAll(article.getVideos());
                } else {
                    for (TemplateVideo videoToAdd : article.videos) {
                        boolean videoExists = false;
                        for (TemplateVideo video : videos) {
                            // @VideoImageUrl
                            if (!TextUtils.isEmpty(video.getVideoImageUrl()) && video.getVideoImageUrl().equals(videoToAdd.getVideoImageUrl())) {
                                videoExists = true;
                                if (video.addContent(videoToAdd)) {
                                    addSuccess = true;
                                }
                            }
                            // VideoImageUrlSmall
                            if (!TextUtils.isEmpty(video.getVideoImageUrlSmall()) && video.getVideoImageUrlSmall().equals(videoToAdd.getVideoImageUrlSmall())) {
                                videoExists = true;
                                if (video.addContent(videoToAdd)) {
                                    addSuccess = true;
                                }
                            }
                        }
                        if (!videoExists) {
                            videosToAdd.add(videoToAdd);
                            addSuccess = true;
                        }
                    }
                }
                // Returns true at once when any video was appended; otherwise the flag gathered
                // from the image and video merges decides.
                if (videos.addAll(videosToAdd)) {
                    return true;
                }
            }
        }
        return addSuccess;
    }

    /**
     * Only the stub's section name and GUID are read here, because this class writes nothing
     * beyond what TemplateArticleStub.writeToParcel writes. The article's own fields keep their
     * defaults after unparcelling.
     */
    public TemplateArticle(Parcel in) {
        super(in);
    }

    /**
     * This class has its own CREATOR so that unparcelling through it yields a TemplateArticle
     * rather than the stub type.
     */
    public static final Parcelable.Creator<TemplateArticle> CREATOR = new Parcelable.Creator<TemplateArticle>() {
        @Override
        public TemplateArticle createFromParcel(Parcel source) {
            return new TemplateArticle(source);
        }

        @Override
        public TemplateArticle[] newArray(int size) {
            return new TemplateArticle[size];
        }
    };

}
