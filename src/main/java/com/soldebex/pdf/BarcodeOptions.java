package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

import java.util.HashMap;

/**
 * Options for configuring barcode extraction.
 *
 */
public class BarcodeOptions extends OptionsBase {

    /**
     * The format to output generated data.
     */
    public static enum OutputFormat {
        /**
         * Automatically determine the best format based on the data.
         */
        e_auto(0),

        /**
         * Force the generated output to be binary.
         */
        e_binary(1);

        /**
         * Reverse lookup filled from the enum constants when the class loads.
         */
        private static HashMap<Integer, OutputFormat> byValue = new HashMap<Integer, OutputFormat>();

        static {
            for (OutputFormat val : OutputFormat.values()) {
                byValue.put(val.value, val);
            }
        }

        public static OutputFormat fromValue(int value) {
            // Returns null for numbers other than 0 and 1.
            return byValue.get(value);
        }

        final int value;

        OutputFormat(int value) {
            this.value = value;
        }
    }

    /**
     * Optimization profiles for barcode detection.
     */
    public static enum BarcodeProfile {
        /**
         * Optimized for high quality barcodes.
         */
        e_high_quality_source_profile(1),

        /**
         * Optimized for low quality barcodes.
         */
        e_low_quality_source_profile(2),

        /**
         * Optimized for relatively small barcodes.
         */
        e_small_barcodes_profile(3),

        /**
         * Optimized for barcodes in natural pictures.
         */
        e_natural_picture_profile(4);

        /**
         * Reverse lookup filled from the enum constants when the class loads.
         */
        private static HashMap<Integer, BarcodeProfile> byValue = new HashMap<Integer, BarcodeProfile>();

        static {
            for (BarcodeProfile val : BarcodeProfile.values()) {
                byValue.put(val.value, val);
            }
        }

        public static BarcodeProfile fromValue(int value) {
            // Returns null for numbers outside 1..4.
            return byValue.get(value);
        }

        final int value;

        BarcodeProfile(int value) {
            this.value = value;
        }
    }

    /**
     * Defines the possible barcode types (symbologies) to search for and extract.
     */
    public static final class BarcodeTypeGroup {
        /**
         * No symbologies.
         */
        public static final int e_none = 0x0000;
        /**
         * Linear symbologies.
         */
        public static final int e_linear = 0x0001;
        /**
         * Postal symbologies.
         */
        public static final int e_post_net_planet = 0x0002;
        /**
         * Four state (4-state) symbologies.
         */
        public static final int e_four_state = 0x0004;
        /**
         * GS1 Databar stacked linear symbologies.
         */
        public static final int e_gs1_databar_stacked = 0x0008;
        /**
         * QR symbologies.
         */
        public static final int e_qr = 0x0010;
        /**
         * Data matrix symbologies.
         */
        public static final int e_data_matrix = 0x0020;
        /**
         * Aztec symbologies.
         */
        public static final int e_aztec = 0x0040;
        /**
         * Maxicode symbologies.
         */
        public static final int e_maxi = 0x0080;
        /**
         * MicroQR symbologies.
         */
        public static final int e_micro_qr = 0x0100;
        /**
         * PDF417 symbologies.
         */
        public static final int e_pdf417 = 0x0200;
        /**
         * MicroPDF417 symbologies.
         */
        public static final int e_micro_pdf417 = 0x0400;
        /**
         * PatchCode symbologies.
         */
        public static final int e_patch_code = 0x0800;

        /**
         * PharmaCode symbologies.
         */
        public static final int e_pharma_code = 0x1000;

    }

    /**
     * Defines the possible barcode orientations to search for and extract.
     */
    public static final class BarcodeOrientation {
        /**
         * Horizontal.
         */
        public static final int e_horizontal = 0x01;
        /**
         * Vertical.
         */
        public static final int e_vertical = 0x02;
        /**
         * Diagonal.
         */
        public static final int e_diagonal = 0x04;
    }

    // BarcodeOptions specific options
    private static final String optionBarcodeOrientations = "BarcodeOrientations";
    /**
     * Key names are the JSON property names stored in the options dictionary, so renaming one
     * changes what native code reads.
     */
    private static final String optionBarcodeProfile = "BarcodeProfile";
    private static final String optionBarcodeSearchTypes = "BarcodeSearchTypes";
    private static final String optionDataOutputFormat = "DataOutputFormat";

    /**
     * Creates a new BarcodeOptions instance with default settings.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public BarcodeOptions() throws PDFNetException {}

    /**
     * Creates a new BarcodeOptions instance with the given JSON string of options.
     *
     * @param json the JSON representation of options
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public BarcodeOptions(String json) throws PDFNetException {
        super(json);
    }

    @Override
    public final long getHandle() throws PDFNetException {
        return this.mDict.__GetHandle();
    }

    /**
     * Gets the orientations that will be searched.
     *
     * @return supported values include {@link BarcodeOrientation#e_diagonal},
     * {@link BarcodeOrientation#e_horizontal}, {@link BarcodeOrientation#e_vertical},
     * and combinations of those flags.
     */
    public int getBarcodeOrientations() throws PDFNetException {
        // The stored number is read as a double and truncated to int, so a non-integral value
        // loses its fraction.
        Obj obj = this.mDict.findObj(optionBarcodeOrientations);
        if (obj != null && !obj.isNull()) {
            return (int) obj.getNumber();
        }
        // With nothing set, every bit is on, which covers all orientation flags combined.
        return Integer.MAX_VALUE;
    }

    /**
     * Gets the barcode detection profile that will be used.
     *
     * @return see BarcodeProfile
     */
    public BarcodeProfile getBarcodeProfile() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionBarcodeProfile);
        if (obj != null && !obj.isNull()) {
            // A stored number that matches no profile makes fromValue return null rather than the
            // default.
            return BarcodeProfile.fromValue((int) obj.getNumber());
        }
        // Used only when the key is missing or null.
        return BarcodeProfile.e_high_quality_source_profile;
    }

    /**
     * Gets the barcode types (symbologies) that will be searched for.
     *
     * @return supported values include {@link BarcodeTypeGroup#e_linear},
     * {@link BarcodeTypeGroup#e_micro_pdf417}, {@link BarcodeTypeGroup#e_pdf417},
     * {@link BarcodeTypeGroup#e_micro_qr}, {@link BarcodeTypeGroup#e_qr},
     * {@link BarcodeTypeGroup#e_data_matrix}, {@link BarcodeTypeGroup#e_gs1_databar_stacked},
     * {@link BarcodeTypeGroup#e_maxi}, {@link BarcodeTypeGroup#e_post_net_planet},
     * {@link BarcodeTypeGroup#e_four_state}, {@link BarcodeTypeGroup#e_aztec},
     * {@link BarcodeTypeGroup#e_patch_code}, {@link BarcodeTypeGroup#e_pharma_code},
     * and combinations of those flags.
     */
    public int getBarcodeSearchTypes() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionBarcodeSearchTypes);
        if (obj != null && !obj.isNull()) {
            // A stored value is cast to int; a flag mask such as 0x0011 means linear plus QR.
            return (int) obj.getNumber();
        }
        // With nothing set, all bits are on, so every type group is included.
        return Integer.MAX_VALUE;
    }

    /**
     * Gets the format to output generated data.
     *
     * @return see OutputFormat
     */
    public OutputFormat getDataOutputFormat() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionDataOutputFormat);
        if (obj != null && !obj.isNull()) {
            // A stored number other than 0 or 1 gives null instead of e_auto.
            return OutputFormat.fromValue((int) obj.getNumber());
        }
        return OutputFormat.e_auto;
    }


    /**
     * Documents are 1-indexed.<br/>
     * This corresponds to the "Pages" JSON property.
     *
     * @return the pages page range string
     */
    public String getPages() throws PDFNetException {
        Obj obj = this.mDict.findObj("Pages");
        if (obj != null && !obj.isNull()) {
            return obj.getAsPDFText();
        }
        // An empty string is returned when no page range is set.
        return "";
    }


    /**
     * Sets the orientation that will be searched for.
     * @param orientations One or more orientation flags.
     *
     * @return this options object
     */
    public BarcodeOptions setBarcodeOrientations(int orientations) throws PDFNetException {
        // Flags combine with bitwise OR, e.g. e_horizontal | e_vertical gives 3.
        this.putNumber(optionBarcodeOrientations, orientations);
        return this;
    }

    /**
     * Sets the barcode detection profile.
     * @param barcodeProfile The barcode detection profile to use.
     *
     * @return this options object
     */
    public BarcodeOptions setBarcodeProfile(BarcodeProfile barcodeProfile) throws PDFNetException {
        // A null profile throws NullPointerException when its value is read.
        this.putNumber(optionBarcodeProfile, barcodeProfile.value);
        return this;
    }

    /**
     * Sets the barcode types that will be searched for.
     * @param searchTypes One or more search type flags.
     *
     * @return this options object
     */
    public BarcodeOptions setBarcodeSearchTypes(int searchTypes) throws PDFNetException {
        // Flags combine with bitwise OR, e.g. e_qr | e_data_matrix gives 0x0030.
        this.putNumber(optionBarcodeSearchTypes, searchTypes);
        return this;
    }

    /**
     * Sets the format to output generated data.
     * @param format the data output format
     *
     * @return this options object
     */
    public BarcodeOptions setDataOutputFormat(OutputFormat format) throws PDFNetException {
        // A null format throws NullPointerException when its value is read.
        this.putNumber(optionDataOutputFormat, format.value);
        return this;
    }

    /**
     * Selects a specific page (or pages) to analyze that match a specified page range.
     *
     * Documents are 1-indexed.<br/>
     * The default is an empty string.<br/>
     * This corresponds to the "Pages" JSON property.
     *
     * @param pageSelection The pages to extract from. This is 1-indexed.
     * @return this options object
     */
    public BarcodeOptions setPages(String pageSelection) throws PDFNetException {
        this.putText("Pages", pageSelection);
        return this;
    }
}
