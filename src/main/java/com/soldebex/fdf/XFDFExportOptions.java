package com.soldebex.fdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.OptionsBase;
import com.soldebex.sdf.Obj;

/**
 * Option values live in the inherited mDict; each getter treats a missing or null entry as its
 * default, so an unset option and a cleared one read the same.
 */
public class XFDFExportOptions extends OptionsBase {

    public XFDFExportOptions() throws  PDFNetException {
    }
    /**
     * A constructor. Creates and initializes an instance of the XFDFExportOptions from the optional simplified option string.
     *
     * The expected format of the simplified option strings is comma separated :. For XFDF available options are:
     *  - `WriteAnnotationAppearance` indicates whether to write the annotation appearance
     *  - `WriteImagedata` indicates whether to write images data (true by default)
     *
     * Options not declared in the option string are set to their default value.
     *
     * @param optionString - optional simplified options string
      * @throws PDFNetException
     */
    public XFDFExportOptions(String optionString) throws  PDFNetException {
        super(optionString);
    }

    /**
     * Returns write annotations appearance option (default: false)
     * @return true if write annotations appearance
     * @throws PDFNetException
     */
    public boolean getWriteAnnotationAppearance() throws PDFNetException {
        Obj obj = mDict.findObj("WriteAnnotationAppearance");
        // An absent key or a PDF null both fall back to false, so this reads false until
        // setWriteAnnotationAppearance(true) is called.
        return (obj != null && !obj.isNull()) ? obj.getBool() : false;
    }

    /**
     * Returns write images option (default: true)
     * @return true if write images
     * @throws PDFNetException
     */
    public boolean getWriteImagedata() throws PDFNetException {
        Obj obj = mDict.findObj("WriteImagedata");
        // Unlike the appearance option, absence here means true: images are written unless the key
        // is explicitly set to false.
        return (obj != null && !obj.isNull()) ? obj.getBool() : true;
    }

    /**
     * Exposes the native handle of the option dictionary, not of this Java object, for passing
     * across the native boundary.
     */
    public final long getHandle() throws PDFNetException {
        return mDict.__GetHandle();
    }

    /**
    * Sets option to write annotations appearance
    * @param flag - whether write annotations appearance
    * @return instance
    * @throws PDFNetException
    */
    public XFDFExportOptions setWriteAnnotationAppearance(boolean flag) throws PDFNetException {
        // Returns this so setters can be chained; the value is stored under the same key the
        // getter reads.
        putBool("WriteAnnotationAppearance", flag);
        return this;
    }

    /**
     * Sets option to write images
     * @param flag - whether write images
     * @return instance
     * @throws PDFNetException
     */
    public XFDFExportOptions setWriteImagedata(boolean flag) throws PDFNetException {
        putBool("WriteImagedata", flag);
        return this;
    }
}
