/*
 * Groups three optional TemplateImageCrop slots, crop11, crop23 and crop32, for one image, and
 * supports both Parcel transfer and Java serialization. TemplateImage.addContent delegates here.
 * This class then merges slot by slot, either adopting the incoming crop object or asking an
 * existing crop to fill its missing URLs.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TemplateImageCrops implements Parcelable, Serializable
{
    private TemplateImageCrop crop11;
    private TemplateImageCrop crop23;
    private TemplateImageCrop crop32;

    //Parcelable
    public static final Parcelable.Creator<TemplateImageCrops> CREATOR = new Parcelable.Creator<TemplateImageCrops>()
    {
        @Override
        public TemplateImageCrops createFromParcel(Parcel in)
        {
            return new TemplateImageCrops(in);
        }

        @Override
        public TemplateImageCrops[] newArray(int size)
        {
            return new TemplateImageCrops[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    public TemplateImageCrops()
    {
    }

    /**
     * Reads the three slots in the order writeToParcel writes them. A slot written as null comes
     * back null, and the class loader lets the nested Creator be found.
     */
    public TemplateImageCrops(Parcel in)
    {
        crop11 = in.readParcelable(TemplateImageCrop.class.getClassLoader());
        crop23 = in.readParcelable(TemplateImageCrop.class.getClassLoader());
        crop32 = in.readParcelable(TemplateImageCrop.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(crop11, flags);
        dest.writeParcelable(crop23, flags);
        dest.writeParcelable(crop32, flags);
    }

    /**
     * Each slot is handled the same way. If ours is null, it is replaced by the other object's
     * slot by reference, and contentUpdated is set even when that slot is also null. Otherwise the
     * existing crop fills only its empty URLs and reports whether it changed. A null newItem
     * returns false. Example: ours has only crop11 and the other has all three, so crop23 and
     * crop32 are adopted and true comes back, while crop11 changes only if it had an empty URL the
     * other could supply.
     */
    public boolean addContent(TemplateImageCrops newItem)
    {
        boolean contentUpdated = false;
        if (newItem != null)
        {
            TemplateImageCrop parentCrop11 = newItem.getCrop11();
            TemplateImageCrop myCrop11 = getCrop11();
            if (myCrop11 == null)
            {
                setCrop11(parentCrop11);
                contentUpdated = true;
            } else
            {
                if (myCrop11.addContent(parentCrop11)) contentUpdated = true;
            }
            TemplateImageCrop parentCrop23 = newItem.getCrop23();
            TemplateImageCrop myCrop23 = getCrop23();
            if (myCrop23 == null)
            {
                setCrop23(parentCrop23);
                contentUpdated = true;
            } else
            {
                if (myCrop23.addContent(parentCrop23)) contentUpdated = true;
            }
            TemplateImageCrop parentCrop32 = newItem.getCrop32();
            TemplateImageCrop myCrop32 = getCrop32();
            if (myCrop32 == null)
            {
                setCrop32(parentCrop32);
                contentUpdated = true;
            } else
            {
                if (myCrop32.addContent(parentCrop32)) contentUpdated = true;
            }
        }
        return contentUpdated;
    }

    public
    @Nullable
    TemplateImageCrop getCrop11()
    {
        return crop11;
    }

    public void setCrop11(TemplateImageCrop crop11)
    {
        this.crop11 = crop11;
    }

    public
    @Nullable
    TemplateImageCrop getCrop23()
    {
        return crop23;
    }

    public void setCrop23(TemplateImageCrop crop23)
    {
        this.crop23 = crop23;
    }

    public
    @Nullable
    TemplateImageCrop getCrop32()
    {
        return crop32;
    }

    public void setCrop32(TemplateImageCrop crop32)
    {
        this.crop32 = crop32;
    }

    /**
     * Compares slot by slot with TemplateImageCrop.equals, so two null slots count as equal;
     * hashCode uses the same three slots.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TemplateImageCrops that = (TemplateImageCrops) o;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(crop11, that.crop11);
        builder.append(crop23, that.crop23);
        builder.append(crop32, that.crop32);
        return builder.isEquals();

    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(crop11);
        builder.append(crop23);
        builder.append(crop32);
        return builder.toHashCode();
    }
}
