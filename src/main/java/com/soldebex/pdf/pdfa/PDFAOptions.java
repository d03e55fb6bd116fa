/*
 * Holds PDF/A conversion settings as entries in the options dictionary inherited from OptionsBase.
 * Each setter writes one key and returns this so calls can be chained. Each getter looks up the
 * same key and falls back to a fixed default when the key is missing or holds a null object.
 * getNativeHandle hands out the dictionary's own handle rather than a copy of the settings.
 */
package com.soldebex.pdf.pdfa;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.OptionsBase;
import com.soldebex.sdf.Obj;

public class PDFAOptions extends OptionsBase {
    /**
     * Stores the given value at once, so getConformance returns it instead of the default of 2.
     */
    public PDFAOptions(int conformance) throws PDFNetException {
        setConformance(conformance);
    }

    /**
     * Leaves setting up the dictionary from the JSON text to the OptionsBase constructor.
     */
    public PDFAOptions(String jsonOptions) throws PDFNetException {
        super(jsonOptions);
    }

    public final long getNativeHandle() throws PDFNetException {
        return mDict.__GetHandle();
    }

    public int getConformance() throws PDFNetException {
        Obj obj = mDict.findObj("Conformance");
        if (obj != null && !obj.isNull()) {
            // The stored number is cast to int, so a fractional value such as 2.7 reads back as 2.
            return (int) obj.getNumber();
        }
        return 2;
    }

    public int getDPI() throws PDFNetException {
        Obj obj = mDict.findObj("Dpi");
        if (obj != null && !obj.isNull()) {
            return (int) obj.getNumber();
        }
        return 300;
    }

    public boolean getFirstStop() throws PDFNetException {
        Obj obj = mDict.findObj("FirstStop");
        if (obj != null && !obj.isNull()) {
            return obj.getBool();
        }
        return false;
    }

    public boolean getFlattenTransparency() throws PDFNetException {
        // The key is Flatten, not FlattenTransparency, so this getter and setFlattenTransparency
        // must keep using the same key.
        Obj obj = mDict.findObj("Flatten");
        if (obj != null && !obj.isNull()) {
            return obj.getBool();
        }
        return false;
    }

    public int getMaxRefObjs() throws PDFNetException {
        Obj obj = mDict.findObj("MaxRefObjs");
        if (obj != null && !obj.isNull()) {
            return (int) obj.getNumber();
        }
        return 10;
    }

    public String getPassword() throws PDFNetException {
        Obj obj = mDict.findObj("Password");
        if (obj != null && !obj.isNull()) {
            // Reads the entry as PDF text, matching the text entry that setPassword writes with
            // putText.
            return obj.getAsPDFText();
        }
        return "";
    }

    public PDFAOptions setConformance(int conformance) throws PDFNetException {
        putNumber("Conformance", conformance);
        return this;
    }

    public PDFAOptions setDPI(int dpi) throws PDFNetException {
        putNumber("Dpi", dpi);
        return this;
    }

    public PDFAOptions setFirstStop(boolean firstStop) throws PDFNetException {
        putBool("FirstStop", firstStop);
        return this;
    }

    public PDFAOptions setFlattenTransparency(boolean flatten) throws PDFNetException {
        putBool("Flatten", flatten);
        return this;
    }

    /**
     * No range check is made, so any int, including zero or a negative value, is stored as given.
     */
    public PDFAOptions setMaxRefObjs(int maxRefObjs) throws PDFNetException {
        putNumber("MaxRefObjs", maxRefObjs);
        return this;
    }

    public PDFAOptions setPassword(String password) throws PDFNetException {
        putText("Password", password);
        return this;
    }
}
