package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

/**
 * Reflow
 *
 * Wraps a native reflow object and lets users fine tune the exported HTML.
 */
public class Reflow implements AutoCloseable{

    /**
     * Native object handle. Zero means already destroyed; destroy relies on this to avoid freeing
     * twice.
     */
    private long handle;

    /**
     * The handle is taken as is and becomes owned by this object, which frees it in destroy.
     */
    public Reflow(long handle) {
        this.handle = handle;
    }

    /**
     * A method which runs when an object is garbage collected.
     *
     * @see #destroy()
     *
     * @throws Throwable throws a throwable object on error.
     */
    @Override
    public void finalize() throws Throwable {
        destroy();
    }

    /**
     * close makes this usable in try-with-resources. It is identical to destroy.
     */
    @Override
    public void close() throws PDFNetException {
        destroy();
    }

    /**
     * Frees the native object once and then zeroes the handle. Later calls do nothing. This is not
     * synchronized, so concurrent calls could both pass the check.
     */
    public void destroy() throws PDFNetException {
        if(handle != 0) {
            Destroy(handle);
            handle = 0;
        }
    }

    /**
     * Gets the handle.
     *
     * @return The handle.
     */
    public long __GetHandle() {
        // Returns 0 once destroyed. Callers must not pass that value on to native methods.
        return handle;
    }
 
    /**
     * Gets annotation data as a string.
     *
     * @param annot The annotation string passed to the native reflow object
     *
     * @return The annotation data.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public String getAnnot(String annot) throws PDFNetException {
        // Like every native call below, this passes the handle unchecked; calling it after destroy
        // hands 0 to native code.
        return GetAnnot(handle, annot);
    }

    /**
     * Gets the html.
     *
     * @return The html.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public String getHtml() throws PDFNetException {
        return GetHtml(handle);
    }

    /**
     * Sets annotation data.
     *
     * @param annot The annotation data
     *
     * @return The string returned by the native reflow object.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public String setAnnot(String annot) throws PDFNetException {
        // Unlike the other setters, this one returns the string produced by the native side.
        return SetAnnot(handle, annot);
    }
    
    /**
     * Sets custom styles.
     *
     * @param custom_styles the custom styles.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setCustomStyles(String custom_styles) throws PDFNetException {
        SetCustomStyles(handle, custom_styles);
    }
    
    /**
     * Instructs the Text Processor not to reflow text over a recognized image area.
     *
     * @param skip_image whether text over images should not be reflowed.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setDoNotReflowTextOverImages(boolean skip_image) throws PDFNetException {
        SetDoNotReflowTextOverImages(handle, skip_image);
    }
    
    /**
     * Font override name.
     *
     * @param name the font override name.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setFontOverrideName(String name) throws PDFNetException {
        SetFontOverrideName(handle, name);
    }
    
    /**
     * Sets whether the output html includes text markup.
     *
     * @param text_markup whether text markup is output.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setHTMLOutputTextMarkup(boolean text_markup) throws PDFNetException {
        SetHTMLOutputTextMarkup(handle, text_markup);
    }
    
    /**
     * Set whether should hide background images.
     *
     * @param HideBackgroundImages whether background images are hidden.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setHideBackgroundImages(boolean HideBackgroundImages) throws PDFNetException {
        SetHideBackgroundImages(handle, HideBackgroundImages);
    }
    
    /**
     * Instructs the Text Processor to not reflow images under invisible text.
     *
     * @param skip_image whether images under invisible text are hidden.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setHideImagesUnderInvisibleText(boolean skip_image) throws PDFNetException {
        SetHideImagesUnderInvisibleText(handle, skip_image);
    }
    
    /**
     * Instructs the Text Processor to not reflow images under text.
     *
     * @param skip_image whether images under text are hidden.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setHideImagesUnderText(boolean skip_image) throws PDFNetException {
        SetHideImagesUnderText(handle, skip_image);
    }
    
    /**
     * Set if we should add bounding box to recognized zone.
     *
     * @param bounding_box whether bounding boxes are included.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setIncludeBBoxForRecognizedZones(boolean bounding_box) throws PDFNetException {
        SetIncludeBBoxForRecognizedZones(handle, bounding_box);
    }
    
    /**
     * Set whether should include images.
     *
     * @param ignore_image whether images are included.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setIncludeImages(boolean ignore_image) throws PDFNetException {
        // The boolean is forwarded without inversion.
        SetIncludeImages(handle, ignore_image);
    }
    
    
    /**
     * Sets the message used when there is no reflow content.
     *
     * @param msg the message.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setMessageWhenNoReflowContent(String msg) throws PDFNetException {
        SetMessageWhenNoReflowContent(handle, msg);
    }
    
    /**
     * Sets the message used when reflow fails.
     *
     * @param msg the message.
     *
     * @throws PDFNetException PDFNet Exception
     */
    public void setMessageWhenReflowFailed(String msg) throws PDFNetException {
        SetMessageWhenReflowFailed(handle, msg);
    }
    
    /**
     * Static natives take the handle explicitly. The second parameter is named annot on every one
     * of them, whatever it actually carries.
     */
    public static native void Destroy(long handle);
    public static native String GetAnnot(long handle, String annot);
    public static native String GetHtml(long handle);
    public static native String SetAnnot(long handle, String annot);
    public static native void SetCustomStyles(long handle, String annot);
    public static native void SetDoNotReflowTextOverImages(long handle, boolean annot);
    public static native void SetFontOverrideName(long handle, String annot);
    public static native void SetHTMLOutputTextMarkup(long handle, boolean annot);
    public static native void SetHideBackgroundImages(long handle, boolean annot);
    public static native void SetHideImagesUnderInvisibleText(long handle, boolean annot);
    public static native void SetHideImagesUnderText(long handle, boolean annot);
    public static native void SetIncludeBBoxForRecognizedZones(long handle, boolean annot);
    public static native void SetIncludeImages(long handle, boolean annot);
    public static native void SetMessageWhenNoReflowContent(long handle, String annot);
    public static native void SetMessageWhenReflowFailed(long handle, String annot);
}
