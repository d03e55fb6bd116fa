package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Options for configuring advanced image conversion.
 */
public class AdvancedImagingConvertOptions extends OptionsBase {
    // AdvancedImagingConvertOptions specific options
    private static final String optionDefaultDPI = "Default-dpi";

    /**
     * Creates a new instance with default settings.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public AdvancedImagingConvertOptions() throws PDFNetException {}

    /**
     * Creates a new instance with the given JSON string of options.
     *
     * @param json the JSON representation of options
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public AdvancedImagingConvertOptions(String json) throws PDFNetException {
        super(json);
    }

    @Override
    public final long getHandle() throws PDFNetException {
        // The native handle comes from the options dictionary held by the base class, not from a
        // separate native object.
        return this.mDict.__GetHandle();
    }

    /**
     * The default dpi (scaling) for vector graphics (e.g. when converting to a bitmap format).
     * @return the dpi
     */
    public double getDefaultDPI() throws PDFNetException {
        // A missing key or a null entry both fall back to the default below.
        Obj obj = this.mDict.findObj(optionDefaultDPI);
        if (obj != null && !obj.isNull()) {
            return obj.getNumber();
        }
        // 72 is the value reported when no DPI has been set, e.g. a fresh object or JSON without
        // "Default-dpi".
        return 72.0;
    }

    /**
     * The default dpi (scaling) for vector graphics (e.g. when converting to a bitmap format).
     *
     * @param dpi the new dpi
     *
     * @return this options object
     */
    public AdvancedImagingConvertOptions setDefaultDPI(double dpi) throws PDFNetException {
        // Stored as a number under "Default-dpi"; no range check is made, so zero or negative
        // values are kept as given.
        this.putNumber(optionDefaultDPI, dpi);
        return this;
    }
}
