/*
 * Describes a puzzle entry on a template page: a Room entity that is parcelled after its
 * BaseContent fields. Its fields describe the puzzle type, image, parent and the HTML template
 * used to draw it. Both non-default constructors report failures through ReaderManager instead of
 * throwing.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

@Entity
public class TemplatePuzzle extends BaseContent
{
    /**
     * Tag passed to the ContentExceptions this class reports.
     */
    private static final String TAG = "PS_" + TemplatePuzzle.class.getSimpleName();

    /**
     * This creator builds TemplatePuzzle instances from a parcel.
     */
    public static final Parcelable.Creator<TemplatePuzzle> CREATOR = new Parcelable.Creator<TemplatePuzzle>()
    {
        public TemplatePuzzle createFromParcel(Parcel in)
        {
            return new TemplatePuzzle(in);
        }

        public TemplatePuzzle[] newArray(int size)
        {
            return new TemplatePuzzle[size];
        }
    };

    private String puzzleType;
    private String imageId;
    private String parentId;
    private String templateHtml;
    private String templateId;
    private boolean allowImages;
    private String templateName;
    private int templateSize;

    public TemplatePuzzle(){}

    /**
     * Copies the base state from any BaseContent, but copies the puzzle fields only when the
     * source is itself a TemplatePuzzle; any other source leaves them null, false and 0.
     */
    public TemplatePuzzle(BaseContent content)
    {
        super(content);

        try
        {
            if(content instanceof TemplatePuzzle)
            {
                TemplatePuzzle puzzle = (TemplatePuzzle) content;

                this.puzzleType = puzzle.getPuzzleType();
                this.imageId = puzzle.getImageId();
                this.parentId = puzzle.getParentId();
                this.templateHtml = puzzle.getTemplateHtml();
                this.templateId = puzzle.getTemplateId();
                this.allowImages = puzzle.isAllowImages();
                this.templateName = puzzle.getTemplateName();
                this.templateSize = puzzle.getTemplateSize();
            }
        }
        catch(Throwable ex)
        {
            // Throwable is caught, errors included, so a failed copy yields a partly filled puzzle
            // instead of stopping construction.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * super(in) reads the base fields first, then these are read in writeToParcel's order; if a
     * read throws, the fields already read are kept and the rest stay at their defaults.
     */
    public TemplatePuzzle(Parcel in)
    {
        super(in);

        try
        {
            this.puzzleType = in.readString();
            this.imageId = in.readString();
            this.parentId = in.readString();
            this.templateHtml = in.readString();
            this.templateId = in.readString();
            this.allowImages = in.readByte() != 0;
            this.templateName = in.readString();
            this.templateSize = in.readInt();
        }
        catch(Throwable ex)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    public String getImageId()
    {
        return imageId;
    }

    /**
     * Returns the stored parent id, which is set by the copy or Parcel constructor or by
     * setParentId.
     */
    @Override
    public String getParentId()
    {
        return parentId;
    }

    public String getPuzzleType()
    {
        return puzzleType;
    }

    public String getTemplateHtml()
    {
        return templateHtml;
    }

    public String getTemplateId()
    {
        return templateId;
    }

    public boolean isAllowImages()
    {
        return allowImages;
    }

    public void setAllowImages(boolean allowImages)
    {
        this.allowImages = allowImages;
    }

    public void setImageId(String imageId)
    {
        this.imageId = imageId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public void setPuzzleType(String puzzleType)
    {
        this.puzzleType = puzzleType;
    }

    public void setTemplateHtml(String templateHtml)
    {
        this.templateHtml = templateHtml;
    }

    public void setTemplateId(String templateId)
    {
        this.templateId = templateId;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    public void setTemplateName(String templateName)
    {
        this.templateName = templateName;
    }

    public int getTemplateSize()
    {
        return templateSize;
    }

    public void setTemplateSize(int templateSize)
    {
        this.templateSize = templateSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the base fields first, then the puzzle fields in the order the Parcel constructor
        // reads them; allowImages goes as a single byte, 1 for true.
        super.writeToParcel(dest, flags);
        dest.writeString(this.puzzleType);
        dest.writeString(this.imageId);
        dest.writeString(this.parentId);
        dest.writeString(this.templateHtml);
        dest.writeString(this.templateId);
        dest.writeByte((byte) (this.allowImages ? 1 : 0));
        dest.writeString(this.templateName);
        dest.writeInt(this.templateSize);
    }
}
