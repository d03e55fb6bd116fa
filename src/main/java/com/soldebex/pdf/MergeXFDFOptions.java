package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Options for merging XFDF.
 *
 */
public class MergeXFDFOptions extends OptionsBase {
    // MergeXFDF specific options
    private static final String optionUseNonStandardRotation = "UseNonStandardRotation";
    /**
     * Key names are the property names stored in the options dictionary.
     */
    private static final String optionForce = "Force";

    /**
     * Creates a new instance with default settings.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public MergeXFDFOptions() throws PDFNetException {}

    /**
     * Creates a new instance with the given JSON string of options.
     *
     * @param json the JSON representation of options
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public MergeXFDFOptions(String json) throws PDFNetException {
        super(json);
    }

    @Override
    public final long getHandle() throws PDFNetException {
        return this.mDict.__GetHandle();
    }

    /**
     * Get whether to ignore rotation directions for widget annotation appearance.<br/>
     * The default is false.
     *
     * @return whether to ignore it
     */
    public boolean getUseNonStandardRotation() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionUseNonStandardRotation);
        if (obj != null && !obj.isNull()) {
            // A missing or null entry falls through to the default false.
            return obj.getBool();
        }
        return false;
    }

    /**
     * Get whether to force implicit form creation.<br/>
     * The default is false.
     *
     * @return whether to force
     */
    public boolean getForce() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionForce);
        if (obj != null && !obj.isNull()) {
            // A missing or null entry falls through to the default false.
            return obj.getBool();
        }
        return false;
    }

    /**
     * Sets whether to ignore rotation directions for widget annotation appearance.
     *
     * @param value whether to ignore it
     * @return this options object
     */
    public MergeXFDFOptions setUseNonStandardRotation(boolean value) throws PDFNetException {
        // Stored as a boolean; false is kept explicitly rather than removing the key.
        this.putBool(optionUseNonStandardRotation, value);
        return this;
    }

    /**
     * Sets whether to force implicit form creation.
     *
     * @param value whether to force
     * @return this options object
     */
    public MergeXFDFOptions setForce(boolean value) throws PDFNetException {
        // Stored as a boolean under "Force"; false is written rather than the key being removed.
        this.putBool(optionForce, value);
        return this;
    }
}
