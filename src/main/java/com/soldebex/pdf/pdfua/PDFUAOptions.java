/*
 * Holds PDF/UA conversion settings in the OptionsBase dictionary and exposes its handle so
 * PDFUAConformance.autoConvert can pass them to native code. Setters each write one key and return
 * this for chaining. Getters read the same key and fall back to a default when it is absent or a
 * null object. The level is kept under the Conformance key, and its default of 0 equals
 * PDFUAConformance.Level.e_ua_level1.
 */
package com.soldebex.pdf.pdfua;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.OptionsBase;
import com.soldebex.sdf.Obj;

public class PDFUAOptions extends OptionsBase {
    
    /**
     * Adds no keys of its own, so any settings come from OptionsBase or later setter calls.
     */
    public PDFUAOptions() throws PDFNetException {
        
    }

    public PDFUAOptions(String jsonOptions) throws PDFNetException {
        super(jsonOptions);
    }

    public final long getNativeHandle() throws PDFNetException {
        return mDict.__GetHandle();
    }

    public int getConformanceLevel() throws PDFNetException {
        // The level is stored under Conformance, the same key PDFAOptions uses for its conformance
        // value.
        Obj obj = mDict.findObj("Conformance");
        if (obj != null && !obj.isNull())
            return (int) obj.getNumber();
        return 0;
    }

    public boolean getFirstStop() throws PDFNetException {
        Obj obj = mDict.findObj("FirstStop");
        if (obj != null && !obj.isNull())
            return obj.getBool();
        return false;
    }

    public int getMaxRefObjs() throws PDFNetException {
        Obj obj = mDict.findObj("MaxRefObjs");
        // Values are cast to int, so a stored 12.9 reads back as 12.
        if (obj != null && !obj.isNull())
            return (int) obj.getNumber();
        return 10;
    }

    public String getPassword() throws PDFNetException {
        Obj obj = mDict.findObj("Password");
        if (obj != null && !obj.isNull())
            return obj.getAsPDFText();
        return "";
    }

    /**
     * Reads back false when SaveLinearized has never been set.
     */
    public boolean getSaveLinearized() throws PDFNetException {
        Obj obj = mDict.findObj("SaveLinearized");
        if (obj != null && !obj.isNull())
            return obj.getBool();
        return false;
    }

    public PDFUAOptions setConformanceLevel(int level) throws PDFNetException {
        // No check against the Level constants is made, so any int is stored.
        putNumber("Conformance", level);
        return this;
    }

    public PDFUAOptions setFirstStop(boolean firstStop) throws PDFNetException {
        putBool("FirstStop", firstStop);
        return this;
    }

    public PDFUAOptions setMaxRefObjs(int maxRefObjs) throws PDFNetException {
        putNumber("MaxRefObjs", maxRefObjs);
        return this;
    }

    public PDFUAOptions setPassword(String password) throws PDFNetException {
        putText("Password", password);
        return this;
    }

    public PDFUAOptions setSaveLinearized(boolean saveLinearized) throws PDFNetException {
        putBool("SaveLinearized", saveLinearized);
        return this;
    }
}
