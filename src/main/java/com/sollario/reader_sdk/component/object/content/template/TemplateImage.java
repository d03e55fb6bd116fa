package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.utilities.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TemplateImage implements IContent, Parcelable, Serializable
{
    private boolean isAdvert = false;
    private boolean isLeadAsset = false;
    private boolean isVideoThumbnail = false;
    private String image;
    private String mime;
    private String type;
    private int width;
    private int height;
    private String hUnits;
    private int length;
    private String wUnits;
    private String imageCaption;
    private String imageCopyright;
    private String link;
    /**
     * Nullable; it is filled or merged by addContent and is parcelled through its own Creator.
     */
    private TemplateImageCrops crops;
    private String imageSmall;

    //Parcelable
    public static final Parcelable.Creator<TemplateImage> CREATOR = new Parcelable.Creator<TemplateImage>()
    {
        @Override
        public TemplateImage createFromParcel(Parcel in)
        {
            return new TemplateImage(in);
        }

        @Override
        public TemplateImage[] newArray(int size)
        {
            return new TemplateImage[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public TemplateImage()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering either side shifts every later value. The three flags come back as
     * bytes, with nonzero meaning true, and crops needs a class loader so its nested Creator can
     * be found.
     */
    public TemplateImage(Parcel in)
    {
        image = in.readString();
        mime = in.readString();
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
        hUnits = in.readString();
        length = in.readInt();
        wUnits = in.readString();
        imageCaption = in.readString();
        imageCopyright = in.readString();
        link = in.readString();
        isAdvert = in.readByte() != 0;
        isLeadAsset = in.readByte() != 0;
        isVideoThumbnail = in.readByte() != 0;
        crops = in.readParcelable(TemplateImageCrops.class.getClassLoader());
        imageSmall = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(image);
        dest.writeString(mime);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(hUnits);
        dest.writeInt(length);
        dest.writeString(wUnits);
        dest.writeString(imageCaption);
        dest.writeString(imageCopyright);
        dest.writeString(link);
        // Each boolean goes out as one byte, 1 or 0, to match the readByte checks in the
        // constructor.
        dest.writeByte((byte) (isAdvert ? 1 : 0));
        dest.writeByte((byte) (isLeadAsset ? 1 : 0));
        dest.writeByte((byte) (isVideoThumbnail ? 1 : 0));
        // A null crops is written as a null marker and reads back as null.
        dest.writeParcelable(crops, flags);
        dest.writeString(imageSmall);
    }

    @Override
    public String getUrl()
    {
        return image;
    }

    @Override
    public String getKey()
    {
        // The key is the hex digest from getId, so two images with the same URL share a key and a
        // null URL gives a null key.
        return getId();
    }

    @Override
    public String getPageType()
    {
        return mime;
    }

    @Override
    public String getParentId()
    {
        return null;
    }

    /**
     * hasContent, isFromZip, isDownloaded, isBookmarked, isFromCache and isEncrypted all return
     * false here, and getParentId, getContentDir, getFullPath and getFileName return null, so
     * nothing in this object points at a local file.
     */
    @Override
    public boolean hasContent()
    {
        return false;
    }

    @Override
    public String getContentType()
    {
        return mime;
    }

    @Override
    public boolean isFromZip()
    {
        return false;
    }

    @Override
    public long getLastModified()
    {
        return 0;
    }

    @Override
    public String getDisplayName()
    {
        return imageCaption;
    }

    @Override
    public boolean isDownloaded()
    {
        return false;
    }

    @Override
    public boolean isBookmarked()
    {
        return false;
    }

    @Override
    public int getSizeOfContent()
    {
        // Measures the object by serializing it into memory and counting the bytes, which include
        // the stream header and the nested crops. If writing fails, the trace is printed and the
        // result stays 0.
        int size = 0;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(this);
            byte[] yourBytes = bos.toByteArray();
            size = yourBytes.length;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public boolean isFromCache()
    {
        return false;
    }

    @Override
    public String getContentDir()
    {
        return null;
    }

    @Override
    public boolean isEncrypted()
    {
        return false;
    }

    @Override
    public String getId()
    {
        // Hashes the image URL with the algorithm named "MD5" and renders the 16-byte result as 32
        // lowercase hex characters. A null image makes the hashing throw, and like any other
        // failure in the try block this prints the trace and returns null.
        String value = image;
        String digest = null;
        MessageDigest md;
        try
        {
            // The digest instance is created once, kept in MiscUtils.sha1Digest and reset before
            // each reuse. Callers on different threads share this one instance, so its use is
            // serialised on MiscUtils.
            byte[] sha1hash;
            synchronized (MiscUtils.class)
            {
                if (MiscUtils.sha1Digest == null)
                {
                    md = MessageDigest.getInstance("MD5");
                    MiscUtils.sha1Digest = md;
                } else
                {
                    md = MiscUtils.sha1Digest;
                    md.reset();
                }
                // Only the first value.length() bytes of the encoded string are fed to the digest.
                md.update(value.getBytes(MiscUtils.ISO_8859_1), 0, value.length());
                sha1hash = md.digest();
            }
            StringBuffer hexString = new StringBuffer();
            // Each byte yields two characters, high nibble first. The unsigned shift plus the 0x0F
            // mask keep a negative byte's sign bits out, so byte 0xAF gives nibbles 10 and 15.
            for (int i = 0; i < sha1hash.length; ++i)
            {
                // some casting to correct problem with the most significant bit.
                for (int j = 0; j < 2; j++)
                {
                    int nibble;
                    if (j == 0)
                    {
                        nibble = (sha1hash[i] >>> 4) & 0x0F;
                    } else
                    {
                        nibble = (sha1hash[i]) & 0x0F;
                    }

                    if ((nibble >= 0) && (nibble <= 9))
                    {
                        hexString.append((char) (nibble + '0'));
                    } else
                    {
                        // Adding 'W' (code 87) maps 10..15 onto 'a'..'f', for example 10 + 87 = 97
                        // = 'a', while the branch above maps 0..9 onto '0'..'9'.
                        hexString.append((char) (nibble + 'W'));
                    }
                }
            }
            digest = hexString.toString();
            return digest;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getFullPath()
    {
        return null;
    }

    @Override
    public boolean addContent(IContent newItem)
    {
        // Only another TemplateImage can contribute, and only its crops are merged; every other
        // field here is left untouched. With no crops of our own, the other image's crops object
        // is adopted by reference, so both images then share it. Otherwise
        // TemplateImageCrops.addContent fills our gaps, and true comes back only when something
        // was set.
        if (newItem instanceof TemplateImage)
        {
            TemplateImageCrops parentCrops = ((TemplateImage) newItem).getCrops();
            if (parentCrops != null)
            {
                TemplateImageCrops myCrops = getCrops();
                if (myCrops == null)
                {
                    setCrops(parentCrops);
                    return true;
                } else
                {
                    return myCrops.addContent(parentCrops);
                }
            }
        }
        return false;
    }

    @Override
    public String getFileName()
    {
        return null;
    }

    public boolean isLeadAsset()
    {
        return isLeadAsset;
    }

    public void setLeadAsset(boolean leadAsset)
    {
        isLeadAsset = leadAsset;
    }

    public boolean isVideoThumbnail()
    {
        return isVideoThumbnail;
    }

    public void setVideoThumbnail(boolean videoThumbnail)
    {
        isVideoThumbnail = videoThumbnail;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getMime()
    {
        return mime;
    }

    public void setMime(String mime)
    {
        this.mime = mime;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public String gethUnits()
    {
        return hUnits;
    }

    public void sethUnits(String hUnits)
    {
        this.hUnits = hUnits;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public String getwUnits()
    {
        return wUnits;
    }

    public void setwUnits(String wUnits)
    {
        this.wUnits = wUnits;
    }

    public String getImageCaption()
    {
        return imageCaption;
    }

    public void setImageCaption(String imageCaption)
    {
        this.imageCaption = imageCaption;
    }

    public String getImageCopyright()
    {
        return imageCopyright;
    }

    public void setImageCopyright(String imageCopyright)
    {
        this.imageCopyright = imageCopyright;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public TemplateImageCrops getCrops()
    {
        return crops;
    }

    public void setCrops(TemplateImageCrops crops)
    {
        this.crops = crops;
    }

    public boolean isAdvert()
    {
        return isAdvert;
    }

    public void setAdvert(boolean advert)
    {
        isAdvert = advert;
    }

    public String getImageSmall()
    {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall)
    {
        this.imageSmall = imageSmall;
    }

    /**
     * Compares all sixteen fields, with crops compared by its own equals, and the getClass check
     * keeps subclasses from ever matching. hashCode below appends the same sixteen fields, which
     * keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TemplateImage image1 = (TemplateImage) o;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(width, image1.width);
        builder.append(height, image1.height);
        builder.append(length, image1.length);
        builder.append(isAdvert, image1.isAdvert);
        builder.append(isLeadAsset, image1.isLeadAsset);
        builder.append(isVideoThumbnail, image1.isVideoThumbnail);
        builder.append(image, image1.image);
        builder.append(mime, image1.mime);
        builder.append(type, image1.type);
        builder.append(hUnits, image1.hUnits);
        builder.append(wUnits, image1.wUnits);
        builder.append(imageCaption, image1.imageCaption);
        builder.append(imageCopyright, image1.imageCopyright);
        builder.append(link, image1.link);
        builder.append(crops, image1.crops);
        builder.append(imageSmall, image1.imageSmall);
        return builder.isEquals();
    }

    @Override
    public int hashCode()
    {
        // The append order decides the resulting number, so changing it changes every hash. It
        // stays consistent with equals as long as the same fields are used.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(image);
        builder.append(mime);
        builder.append(type);
        builder.append(width);
        builder.append(height);
        builder.append(hUnits);
        builder.append(length);
        builder.append(wUnits);
        builder.append(imageCaption);
        builder.append(imageCopyright);
        builder.append(link);
        builder.append(isAdvert);
        builder.append(isLeadAsset);
        builder.append(isVideoThumbnail);
        builder.append(crops);
        builder.append(imageSmall);
        return builder.toHashCode();
    }
}
