package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.filters.Filter;
import com.soldebex.sdf.Doc;

import java.util.HashMap;

/**
 * This is the entry point into the data extraction capabilities of the DataExtraction module.
 */
public class DataExtractionModule {

    /* Engines available for data extraction */
    public enum DataExtractionEngine
    {
        /* Perform a search to discover areas with tabular and semi-tabular data. */
        e_tabular(0),

        /* Perform a search to discover form fields. */
        e_form(1),

        /* Document structure extraction */
        e_doc_structure(2),

        /**
         * These numbers are sent to native code as the engine selector and must match what it
         * expects.
         */
        e_form_key_value(3),

        e_generic_key_value(4);


        /**
         * Filled at class load but no lookup method reads it in the shown class.
         */
        private static HashMap<Integer, DataExtractionEngine> byValue = new HashMap<Integer, DataExtractionEngine>();

        static {
            for (DataExtractionEngine val : DataExtractionEngine.values()) {
                byValue.put(val.value, val);
            }
        }

        final int value;

        DataExtractionEngine(int value) {
            this.value = value;
        }
    }
    
    /**
     * Private so the class is used only through its static methods.
     */
    private DataExtractionModule() {}

    /**
     * Extracts structured data such as tables and key-value pairs from the document using the specified 
     * data extraction engine.
     *
     * @param filePath file path of the input document.
     * @param engine the engine to be used for data extraction. 
     * @param options options for data extraction.
     * @return a string representing the extracted data.
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static String extractData(String filePath, DataExtractionEngine engine, DataExtractionOptions options) throws PDFNetException {
        // Zero is sent to native code when no options are given, meaning defaults.
        long dataExtractionOptionsHandle = 0;
        if(options != null) {
            dataExtractionOptionsHandle = options.getHandle();
        }
        // engine must not be null; reading its value throws NullPointerException otherwise.
        return DataExtractionModule.ExtractDataAsString(filePath, engine.value, dataExtractionOptionsHandle);
    }

    /**
     * Extracts structured data such as tables and key-value pairs from the document using the specified 
     * data extraction engine.
     *
     * @param filePath file path of the input document.
     * @param engine the engine to be used for data extraction
     *
     * @return a string representing the extracted data. 
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static String extractData(String filePath, DataExtractionEngine engine) throws PDFNetException {
        // Zero as the options handle means no options were supplied.
        return DataExtractionModule.ExtractDataAsString(filePath, engine.value, 0);
    }

    /**
     * Extracts structured data such as tables and key-value pairs from the document using the specified 
     * data extraction engine.
     *
     * @param filePath file path of the input document.
     * @param outputPath file path of the output file.
     * @param engine the engine to be used for data extraction. 
     * @param options options for data extraction.
     * 
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractData(String filePath, String outputPath, DataExtractionEngine engine, DataExtractionOptions options) throws PDFNetException {
        // Zero is sent when options is null, so the call behaves like the overload without
        // options.
        long dataExtractionOptionsHandle = 0;
        if(options != null) {
            dataExtractionOptionsHandle = options.getHandle();
        }
        DataExtractionModule.ExtractData(filePath, outputPath, engine.value, dataExtractionOptionsHandle);
    }

    /**
     * Extracts structured data such as tables and key-value pairs from the document using the specified 
     * data extraction engine.
     *
     * @param filePath file path of the input document.
     * @param outputPath file path of the output file.
     * @param engine the engine to be used for data extraction. 
     * 
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractData(String filePath, String outputPath, DataExtractionEngine engine) throws PDFNetException {
        // Zero as the options handle means no options were supplied.
        DataExtractionModule.ExtractData(filePath, outputPath, engine.value, 0);
    }

    /**
     * Extracts structured data such as tables and key-value pairs from the document, and export 
     * it into an xlsx file.
     *
     * @param filePath input file path.
     * @param outputPath output file path.
     * @param options options for data extraction.
     * 
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractToXLSX(String filePath, String outputPath, DataExtractionOptions options) throws PDFNetException {
        // A null options argument becomes a zero handle.
        long dataExtractionOptionsHandle = 0;
        if (options != null) {
            dataExtractionOptionsHandle = options.getHandle();
        }
        DataExtractionModule.ExtractToXLSX(filePath, outputPath, dataExtractionOptionsHandle);
    }

    /**
     * Extracts structured data such as tables and key-value pairs from the document, and export 
     * it into an xlsx file.
     *
     * @param filePath input file path.
     * @param outputPath output file path.
     * 
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractToXLSX(String filePath, String outputPath) throws PDFNetException {
        // Zero as the options handle means no options were supplied.
        DataExtractionModule.ExtractToXLSX(filePath, outputPath, 0);
    }

    /**
     * Extracts structured data such as tables and key-value pairs from the document, and export 
     * it into an xlsx file.
     *
     * @param filePath file path.
     * @param filter the filter to use.
     * @param options options for data extraction.
     * 
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractToXLSX(String filePath, Filter filter, DataExtractionOptions options) throws PDFNetException {
        // A null options argument becomes a zero handle; filter itself must not be null.
        long dataExtractionOptionsHandle = 0;
        if(options != null) {
            dataExtractionOptionsHandle = options.getHandle();
        }
        // The extracted output goes to the filter, with filePath as the input.
        DataExtractionModule.ExtractToXLSXWithFilter(filePath, filter.__GetHandle(), dataExtractionOptionsHandle);
    }

    /**
     * Extracts structured data such as tables and key-value pairs from the document, and export 
     * it into an xlsx file.
     *
     * @param input file path.
     * @param filter the filter to use.
     * 
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static void extractToXLSX(String input, Filter filter) throws PDFNetException {
        // Zero as the options handle means no options were supplied.
        DataExtractionModule.ExtractToXLSXWithFilter(input, filter.__GetHandle(), 0);
    }

    /**
     * Adds the detected form fields to the given document; a null options argument becomes a zero
     * handle.
     */
    public static void detectAndAddFormFieldsToPDF(Doc input, DataExtractionOptions options) throws PDFNetException {
        long dataExtractionOptionsHandle = 0;
        if(options != null) {
            dataExtractionOptionsHandle = options.getHandle();
        }
        // input must not be null; its handle is read before the call.
        DataExtractionModule.DetectAndAddFormFieldsToPDF(input.__GetHandle(), dataExtractionOptionsHandle);
    }
    
    public static void detectAndAddFormFieldsToPDF(Doc input) throws PDFNetException {
        // Zero as the options handle means no options were supplied.
        DataExtractionModule.DetectAndAddFormFieldsToPDF(input.__GetHandle(), 0);
    }
        

    /**
     * Determines if the DataExtraction module is available for use.
     *
     * @param dataExtractionEngine the engine to check for availability.
     *
     * @return whether the DataExtraction module with specified engine is available
     *
     * @throws PDFNetException An error occurred initializing the PDFNet library.
     */
    public static boolean isModuleAvailable(DataExtractionEngine dataExtractionEngine) throws PDFNetException {
        // Availability is checked per engine, so one engine may be available while another is not.
        return DataExtractionModule.IsModuleAvailable(dataExtractionEngine.value);
    }

    public static native String ExtractDataAsString(String filePath, int engine, long ptrDataExtractionOptions);
    public static native void ExtractData(String filePath, String outPath, int engine, long ptrDataExtractionOptions);
    public static native boolean IsModuleAvailable(int engine);
    public static native void ExtractToXLSX(String filePath, String outPath, long ptrDataExtractionOptions);
    public static native void DetectAndAddFormFieldsToPDF(long ptrDocument, long ptrDataExtractionOptions);
    public static native void ExtractToXLSXWithFilter(String input, long filter, long ptrDataExtractionOptions);
}
