package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Options for configuring data extraction.
 *
 */
public class DataExtractionOptions extends OptionsBase {

    // DataExtractionOptions specific options
    private static final String optionDeepLearningAssist = "DeepLearningAssist";
    /**
     * Key names are the JSON property names in the options dictionary; renaming one changes what
     * native code reads.
     */
    private static final String optionInclusionZones = "InclusionZones";
    private static final String optionExclusionZones = "ExclusionZones";
    private static final String optionOverlappingFormFieldBehavior = "OverlappingFormFieldBehavior";
    private static final String optionFormExtractionEngine = "FormExtractionEngine";
    private static final String optionPDFPassword = "PDFPassword";
    private static final String optionLanguage = "Language";

    /**
     * Creates a new DataExtractionOptions instance with default settings.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public DataExtractionOptions() throws PDFNetException {}

    /**
     * Creates a new DataExtractionOptions instance with the given JSON string of options.
     *
     * @param json the JSON representation of options
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public DataExtractionOptions(String json) throws PDFNetException {
        super(json);
    }

    @Override
    public final long getHandle() throws PDFNetException {
        return this.mDict.__GetHandle();
    }

    /**
     * Indicates whether deep learning should be used.<br/>
     * This corresponds to the "DeepLearningAssist" JSON property, and is false by default.
     *
     * @return whether deep-learning-assisted scans will be run
     */
    public boolean getDeepLearningAssist() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionDeepLearningAssist);
        if (obj != null && !obj.isNull()) {
            // A missing or null entry falls through to the default false.
            return obj.getBool();
        }
        return false;
    }

    /**
     * Selects the form extraction engine.<br/>
     * This corresponds to the "FormExtractionEngine" JSON property, and defaults to "Form".
     *
     * @return the engine
     */
    public String getFormExtractionEngine() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionFormExtractionEngine);
        if (obj != null && !obj.isNull()) {
            // A stored value overrides the default; an empty string is returned as set.
            return obj.getAsPDFText();
        }
        // "Form" is the default value
        return "Form";
    }

    /**
     * Selects the language.
     * This corresponds to the "Language" JSON property, and has no default value.
     * 
     * @return the language
     */
    public String getLanguage() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionLanguage);
        if (obj != null && !obj.isNull()) {
            return obj.getAsPDFText();
        }
        // An empty string means no language was set.
        return "";
    }

    /**
     * If there are existing overlapping form fields in the document, control which one to keep.<br/>
     * This corresponds to the "OverlappingFormFieldBehavior" JSON property, and defaults to "KeepNew".
     *
     * @return the behavior
     */
    public String getOverlappingFormFieldBehavior() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionOverlappingFormFieldBehavior);
        if (obj != null && !obj.isNull()) {
            // A stored value is returned as given; no check against known behaviours is made here.
            return obj.getAsPDFText();
        }
        // "KeepNew" is the default value
        return "KeepNew";
    }

    /**
     * If the PDF is encrypted, this provides the password to use to open the document.<br/>
     * This corresponds to the "PDFPassword" JSON property.
     *
     * @return the password
     */
    public String getPDFPassword() throws PDFNetException {
        Obj obj = this.mDict.findObj(optionPDFPassword);
        if (obj != null && !obj.isNull()) {
            return obj.getAsPDFText();
        }
        // An empty string means no password was set.
        return "";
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
            // An empty string means no page range was set.
            return obj.getAsPDFText();
        }
        return "";
    }
    
    /**
     * Indicate whether deep learning should be used.<br/>
     * This corresponds to the "DeepLearningAssist" JSON property.<br/>
     * The default is false.
     *
     * @param assist whether deep-learning-assisted scanning should be run
     * @return this options object
     */
    public DataExtractionOptions setDeepLearningAssist(boolean assist) throws PDFNetException {
        // Stored as a boolean; false is kept explicitly rather than removing the key.
        this.putBool(optionDeepLearningAssist, assist);
        return this;
    }

    /**
     * Selects the form extraction engine.<br/>
     * This corresponds to the "FormExtractionEngine" JSON property.<br/>
     * The default is "Form".
     *
     * @param engine the engine
     * @return this options object
     */
    public DataExtractionOptions setFormExtractionEngine(String engine) throws PDFNetException {
        // Any string is accepted; only native code decides whether it is a known engine name.
        this.putText(optionFormExtractionEngine, engine);
        return this;
    }

    /**
     * Selects the language.<br/>
     * This corresponds to the "Language" JSON property.<br/>
     *
     * @param language the language
     * @return this options object
     */
    public DataExtractionOptions setLanguage(String language) throws PDFNetException {
        // Any string is accepted and stored under "Language".
        this.putText(optionLanguage, language);
        return this;
    }

    /**
     * If there are existing overlapping form fields in the document, control which one to keep.<br/>
     * This corresponds to the "OverlappingFormFieldBehavior" JSON property.<br/>
     * The default is "KeepNew".
     *
     * @param behavior the desired behavior
     * @return this options object
     */
    public DataExtractionOptions setOverlappingFormFieldBehavior(String behavior) throws PDFNetException {
        // Any string is accepted; only native code decides whether it is a known behaviour.
        this.putText(optionOverlappingFormFieldBehavior, behavior);
        return this;
    }

    /**
     * If the PDF is encrypted, this provides the password to use to open the document.<br/>
     * This corresponds to the "PDFPassword" JSON property.
     *
     * @param password the password
     * @return this options object
     */
    public DataExtractionOptions setPDFPassword(String password) throws PDFNetException {
        // Stored in the options dictionary as text alongside the other settings.
        this.putText(optionPDFPassword, password);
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
    public DataExtractionOptions setPages(String pageSelection) throws PDFNetException {
        // Uses the literal "Pages" key, the same one read by getPages.
        this.putText("Pages", pageSelection);
        return this;
    }

    /**
     * Adds exclusion zones, which is used to indicate areas in the document that should be ignored when searching for values.<br/>
     * This corresponds to one of the "ExclusionZones" JSON properties.
     *
     * @param collection The collection of rectangular regions to exclude.
     * @param page The page to exclude the intersecting regions with (1-indexed).
     * @return this options object
     */
    public DataExtractionOptions addExclusionZonesForPage(RectCollection collection, int page) throws PDFNetException {
        // The public page is 1-based and stored 0-based, so page 1 goes to index 0 and page 0
        // would give index -1.
        this.insertRectCollection(optionExclusionZones, collection, page - 1);
        return this;
    }

    /**
     * Adds inclusion zones, which is used to indicate areas in the document that could contain extractable data.<br/>
     * This corresponds to one of the "InclusionZones" JSON properties.
     *
     * @param collection The collection of rectangular regions to include.
     * @param page The page to include the intersecting regions within (1-indexed).
     * @return this options object
     */
    public DataExtractionOptions addInclusionZonesForPage(RectCollection collection, int page) throws PDFNetException {
        // The same 1-to-0 index shift as for exclusion zones, e.g. page 3 is stored at index 2.
        this.insertRectCollection(optionInclusionZones, collection, page - 1);
        return this;
    }
}
