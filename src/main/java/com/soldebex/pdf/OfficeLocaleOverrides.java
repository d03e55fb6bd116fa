/*
 * Stores locale format overrides for office conversion as text entries in the inherited mDict
 * dictionary. Each getter shares its key with exactly one setter. A setter writes its value
 * through putText under that key and returns this, so calls can be chained. The matching getter
 * looks the key up with findObj and converts whatever it finds with getAsPDFText. getHandle
 * exposes the dictionary's native handle, so a consumer of that handle sees what the setters
 * stored. Instances come either from the no-argument constructor or from a JSON string handed to
 * the superclass.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Locale-specific format overrides for office conversion.
 * Each getter returns the stored override, or an empty string when none is set.
 */
public class OfficeLocaleOverrides extends ConversionOptions {
    /**
     * Implicitly calls the ConversionOptions no-argument constructor. Every getter and setter
     * below dereferences the inherited mDict, so it must already be set up by then.
     */
    public OfficeLocaleOverrides() throws PDFNetException {
    }

    /**
     * Returns the handle of mDict rather than of this wrapper, so whoever receives it reads the
     * same dictionary the setters write into.
     */
    @Override
    public final long getHandle() throws PDFNetException {
        return mDict.__GetHandle();
    }

    /**
     * Reads AccountingFormat1 via getAsPDFText; after setAccountingFormat1("a") it returns "a".
     */
    public String getAccountingFormat1() throws PDFNetException {
        // This key string must match the one in setAccountingFormat1 exactly, or written values
        // are never read back.
        Obj t = mDict.findObj("AccountingFormat1");
        // A missing key and an entry holding a null object both take the fallback branch.
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            // This branch never yields null, so callers can use the result directly.
            return "";
        }
    }

    /**
     * Pairs with setAccountingFormat2; a stored null object also reads as "".
     */
    public String getAccountingFormat2() throws PDFNetException {
        Obj t = mDict.findObj("AccountingFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads the entry written by setAccountingFormat3, converted as PDF text.
     */
    public String getAccountingFormat3() throws PDFNetException {
        Obj t = mDict.findObj("AccountingFormat3");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setAccountingFormat4 on the same key string.
     */
    public String getAccountingFormat4() throws PDFNetException {
        Obj t = mDict.findObj("AccountingFormat4");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setAccountingFormat5 stored; null objects count as unset.
     */
    public String getAccountingFormat5() throws PDFNetException {
        Obj t = mDict.findObj("AccountingFormat5");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setAccountingFormat6; conversion goes through getAsPDFText.
     */
    public String getAccountingFormat6() throws PDFNetException {
        Obj t = mDict.findObj("AccountingFormat6");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setAccountingFormat7 stored under its matching key.
     */
    public String getAccountingFormat7() throws PDFNetException {
        Obj t = mDict.findObj("AccountingFormat7");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setAccountingFormat8; a null-object entry returns "".
     */
    public String getAccountingFormat8() throws PDFNetException {
        Obj t = mDict.findObj("AccountingFormat8");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads CurrencyFormat1, the key written by setCurrencyFormat1.
     */
    public String getCurrencyFormat1() throws PDFNetException {
        Obj t = mDict.findObj("CurrencyFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setCurrencyFormat2; null objects fall back to "".
     */
    public String getCurrencyFormat2() throws PDFNetException {
        Obj t = mDict.findObj("CurrencyFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setCurrencyFormat3 stored, converted as PDF text.
     */
    public String getCurrencyFormat3() throws PDFNetException {
        Obj t = mDict.findObj("CurrencyFormat3");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setCurrencyFormat4 on the same key string.
     */
    public String getCurrencyFormat4() throws PDFNetException {
        Obj t = mDict.findObj("CurrencyFormat4");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads DateFormat1 as written by setDateFormat1.
     */
    public String getDateFormat1() throws PDFNetException {
        Obj t = mDict.findObj("DateFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setDateFormat2; a null-object entry returns "".
     */
    public String getDateFormat2() throws PDFNetException {
        Obj t = mDict.findObj("DateFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setDateFormat3 stored, converted with getAsPDFText.
     */
    public String getDateFormat3() throws PDFNetException {
        Obj t = mDict.findObj("DateFormat3");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setDateFormat4 on the same key string.
     */
    public String getDateFormat4() throws PDFNetException {
        Obj t = mDict.findObj("DateFormat4");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads key DatetTimeFormat. setDatetTimeFormat writes the same spelling, so changing either
     * side alone breaks the round trip.
     */
    public String getDatetTimeFormat() throws PDFNetException {
        Obj t = mDict.findObj("DatetTimeFormat");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setFixedNumberFormat1; null objects read as "".
     */
    public String getFixedNumberFormat1() throws PDFNetException {
        Obj t = mDict.findObj("FixedNumberFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setFixedNumberFormat2 stored under its matching key.
     */
    public String getFixedNumberFormat2() throws PDFNetException {
        Obj t = mDict.findObj("FixedNumberFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setFixedNumberFormat3, converted as PDF text.
     */
    public String getFixedNumberFormat3() throws PDFNetException {
        Obj t = mDict.findObj("FixedNumberFormat3");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads FixedNumberFormat4, the key written by setFixedNumberFormat4.
     */
    public String getFixedNumberFormat4() throws PDFNetException {
        Obj t = mDict.findObj("FixedNumberFormat4");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setFractionNumberFormat1; a null-object entry returns "".
     */
    public String getFractionNumberFormat1() throws PDFNetException {
        Obj t = mDict.findObj("FractionNumberFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setFractionNumberFormat2 stored under the same key.
     */
    public String getFractionNumberFormat2() throws PDFNetException {
        Obj t = mDict.findObj("FractionNumberFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setPercentageFormat1, converted with getAsPDFText.
     */
    public String getPercentageFormat1() throws PDFNetException {
        Obj t = mDict.findObj("PercentageFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads PercentageFormat2 as written by setPercentageFormat2.
     */
    public String getPercentageFormat2() throws PDFNetException {
        Obj t = mDict.findObj("PercentageFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setScientificNumberFormat1; null objects count as unset.
     */
    public String getScientificNumberFormat1() throws PDFNetException {
        Obj t = mDict.findObj("ScientificNumberFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setScientificNumberFormat2 stored under its matching key.
     */
    public String getScientificNumberFormat2() throws PDFNetException {
        Obj t = mDict.findObj("ScientificNumberFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setTextFormat; a null-object entry returns "".
     */
    public String getTextFormat() throws PDFNetException {
        Obj t = mDict.findObj("TextFormat");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads TimeFormat1 as written by setTimeFormat1.
     */
    public String getTimeFormat1() throws PDFNetException {
        Obj t = mDict.findObj("TimeFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setTimeFormat2, converted as PDF text.
     */
    public String getTimeFormat2() throws PDFNetException {
        Obj t = mDict.findObj("TimeFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setTimeFormat3 stored under the same key.
     */
    public String getTimeFormat3() throws PDFNetException {
        Obj t = mDict.findObj("TimeFormat3");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setTimeFormat4; null objects fall back to "".
     */
    public String getTimeFormat4() throws PDFNetException {
        Obj t = mDict.findObj("TimeFormat4");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads TimeSpanFormat1 as written by setTimeSpanFormat1.
     */
    public String getTimeSpanFormat1() throws PDFNetException {
        Obj t = mDict.findObj("TimeSpanFormat1");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Pairs with setTimeSpanFormat2 on the same key string.
     */
    public String getTimeSpanFormat2() throws PDFNetException {
        Obj t = mDict.findObj("TimeSpanFormat2");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Reads what setTimeSpanFormat3 stored; a null-object entry returns "".
     */
    public String getTimeSpanFormat3() throws PDFNetException {
        Obj t = mDict.findObj("TimeSpanFormat3");
        if (t != null && !t.isNull()) {
            return t.getAsPDFText();
        } else {
            return "";
        }
    }

    /**
     * Writes the value as text and returns this, so calls chain. For example,
     * setAccountingFormat1(a).setCurrencyFormat1(b) fills two keys on one object.
     */
    public OfficeLocaleOverrides setAccountingFormat1(String value) throws PDFNetException {
        putText("AccountingFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getAccountingFormat2.
     */
    public OfficeLocaleOverrides setAccountingFormat2(String value) throws PDFNetException {
        putText("AccountingFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getAccountingFormat3.
     */
    public OfficeLocaleOverrides setAccountingFormat3(String value) throws PDFNetException {
        putText("AccountingFormat3", value);
        return this;
    }

    /**
     * Stored as text, read back by getAccountingFormat4.
     */
    public OfficeLocaleOverrides setAccountingFormat4(String value) throws PDFNetException {
        putText("AccountingFormat4", value);
        return this;
    }

    /**
     * Stored as text, read back by getAccountingFormat5.
     */
    public OfficeLocaleOverrides setAccountingFormat5(String value) throws PDFNetException {
        putText("AccountingFormat5", value);
        return this;
    }

    /**
     * Stored as text, read back by getAccountingFormat6.
     */
    public OfficeLocaleOverrides setAccountingFormat6(String value) throws PDFNetException {
        putText("AccountingFormat6", value);
        return this;
    }

    /**
     * Stored as text, read back by getAccountingFormat7.
     */
    public OfficeLocaleOverrides setAccountingFormat7(String value) throws PDFNetException {
        putText("AccountingFormat7", value);
        return this;
    }

    /**
     * Stored as text, read back by getAccountingFormat8.
     */
    public OfficeLocaleOverrides setAccountingFormat8(String value) throws PDFNetException {
        putText("AccountingFormat8", value);
        return this;
    }

    /**
     * Stored as text, read back by getCurrencyFormat1.
     */
    public OfficeLocaleOverrides setCurrencyFormat1(String value) throws PDFNetException {
        putText("CurrencyFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getCurrencyFormat2.
     */
    public OfficeLocaleOverrides setCurrencyFormat2(String value) throws PDFNetException {
        putText("CurrencyFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getCurrencyFormat3.
     */
    public OfficeLocaleOverrides setCurrencyFormat3(String value) throws PDFNetException {
        putText("CurrencyFormat3", value);
        return this;
    }

    /**
     * Stored as text, read back by getCurrencyFormat4.
     */
    public OfficeLocaleOverrides setCurrencyFormat4(String value) throws PDFNetException {
        putText("CurrencyFormat4", value);
        return this;
    }

    /**
     * Stored as text, read back by getDateFormat1.
     */
    public OfficeLocaleOverrides setDateFormat1(String value) throws PDFNetException {
        putText("DateFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getDateFormat2.
     */
    public OfficeLocaleOverrides setDateFormat2(String value) throws PDFNetException {
        putText("DateFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getDateFormat3.
     */
    public OfficeLocaleOverrides setDateFormat3(String value) throws PDFNetException {
        putText("DateFormat3", value);
        return this;
    }

    /**
     * Stored as text, read back by getDateFormat4.
     */
    public OfficeLocaleOverrides setDateFormat4(String value) throws PDFNetException {
        putText("DateFormat4", value);
        return this;
    }

    /**
     * Key spelling must stay identical to getDatetTimeFormat's.
     */
    public OfficeLocaleOverrides setDatetTimeFormat(String value) throws PDFNetException {
        putText("DatetTimeFormat", value);
        return this;
    }

    /**
     * Stored as text, read back by getFixedNumberFormat1.
     */
    public OfficeLocaleOverrides setFixedNumberFormat1(String value) throws PDFNetException {
        putText("FixedNumberFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getFixedNumberFormat2.
     */
    public OfficeLocaleOverrides setFixedNumberFormat2(String value) throws PDFNetException {
        putText("FixedNumberFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getFixedNumberFormat3.
     */
    public OfficeLocaleOverrides setFixedNumberFormat3(String value) throws PDFNetException {
        putText("FixedNumberFormat3", value);
        return this;
    }

    /**
     * Stored as text, read back by getFixedNumberFormat4.
     */
    public OfficeLocaleOverrides setFixedNumberFormat4(String value) throws PDFNetException {
        putText("FixedNumberFormat4", value);
        return this;
    }

    /**
     * Stored as text, read back by getFractionNumberFormat1.
     */
    public OfficeLocaleOverrides setFractionNumberFormat1(String value) throws PDFNetException {
        putText("FractionNumberFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getFractionNumberFormat2.
     */
    public OfficeLocaleOverrides setFractionNumberFormat2(String value) throws PDFNetException {
        putText("FractionNumberFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getPercentageFormat1.
     */
    public OfficeLocaleOverrides setPercentageFormat1(String value) throws PDFNetException {
        putText("PercentageFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getPercentageFormat2.
     */
    public OfficeLocaleOverrides setPercentageFormat2(String value) throws PDFNetException {
        putText("PercentageFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getScientificNumberFormat1.
     */
    public OfficeLocaleOverrides setScientificNumberFormat1(String value) throws PDFNetException {
        putText("ScientificNumberFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getScientificNumberFormat2.
     */
    public OfficeLocaleOverrides setScientificNumberFormat2(String value) throws PDFNetException {
        putText("ScientificNumberFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getTextFormat.
     */
    public OfficeLocaleOverrides setTextFormat(String value) throws PDFNetException {
        putText("TextFormat", value);
        return this;
    }

    /**
     * Stored as text, read back by getTimeFormat1.
     */
    public OfficeLocaleOverrides setTimeFormat1(String value) throws PDFNetException {
        putText("TimeFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getTimeFormat2.
     */
    public OfficeLocaleOverrides setTimeFormat2(String value) throws PDFNetException {
        putText("TimeFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getTimeFormat3.
     */
    public OfficeLocaleOverrides setTimeFormat3(String value) throws PDFNetException {
        putText("TimeFormat3", value);
        return this;
    }

    /**
     * Stored as text, read back by getTimeFormat4.
     */
    public OfficeLocaleOverrides setTimeFormat4(String value) throws PDFNetException {
        putText("TimeFormat4", value);
        return this;
    }

    /**
     * Stored as text, read back by getTimeSpanFormat1.
     */
    public OfficeLocaleOverrides setTimeSpanFormat1(String value) throws PDFNetException {
        putText("TimeSpanFormat1", value);
        return this;
    }

    /**
     * Stored as text, read back by getTimeSpanFormat2.
     */
    public OfficeLocaleOverrides setTimeSpanFormat2(String value) throws PDFNetException {
        putText("TimeSpanFormat2", value);
        return this;
    }

    /**
     * Stored as text, read back by getTimeSpanFormat3.
     */
    public OfficeLocaleOverrides setTimeSpanFormat3(String value) throws PDFNetException {
        putText("TimeSpanFormat3", value);
        return this;
    }

    /**
     * Passes the JSON string to ConversionOptions(String). The getters then see only those keys
     * whose names match the ones used in this class.
     */
    public OfficeLocaleOverrides(String jsonString) throws PDFNetException {
        super(jsonString);
    }
}
