// Stand-in for the PDF engine's SDF object (the vendor's native PDF library is not available):
// a plain in-memory dictionary/value, enough for the option classes that read and write it.
package com.soldebex.sdf;

import com.soldebex.common.PDFNetException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Obj {
    private static final Map<Long, Obj> HANDLES = new LinkedHashMap<>();
    private static long nextHandle = 1;

    private final Map<String, Obj> entries = new LinkedHashMap<>();
    private final Object value;
    private final long handle;

    public Obj() {
        this(null);
    }

    private Obj(Object value) {
        this.value = value;
        synchronized (HANDLES) {
            this.handle = nextHandle++;
            HANDLES.put(handle, this);
        }
    }

    public static Obj __Create(long handle, Object ref) {
        synchronized (HANDLES) {
            return handle == 0 ? null : HANDLES.get(handle);
        }
    }

    public long __GetHandle() {
        return handle;
    }

    public Obj findObj(String key) throws PDFNetException {
        return entries.get(key);
    }

    public Obj put(String key, Object v) {
        Obj o = new Obj(v);
        entries.put(key, o);
        return o;
    }

    public Obj putText(String key, String v) throws PDFNetException {
        return put(key, v);
    }

    public Obj putBool(String key, boolean v) throws PDFNetException {
        return put(key, v);
    }

    public Obj putString(String key, String v) throws PDFNetException {
        return put(key, v);
    }

    public Obj putString(String key, byte[] v) throws PDFNetException {
        return put(key, v);
    }

    public Obj putRect(String key, double x1, double y1, double x2, double y2) throws PDFNetException {
        return put(key, new double[] {x1, y1, x2, y2});
    }

    public Obj putName(String key, String name) throws PDFNetException {
        return put(key, name);
    }

    /**
     * The new dictionary reports isNull() until something is put in it, though in PDF an empty
     * dictionary is not the null object.
     */
    public Obj putDict(String key) throws PDFNetException {
        return put(key, null);
    }

    public DictIterator getDictIterator() throws PDFNetException {
        return new DictIterator();
    }

    public byte[] getBuffer() throws PDFNetException {
        return value instanceof byte[] ? (byte[]) value : new byte[0];
    }

    public String getName() throws PDFNetException {
        return value == null ? "" : value.toString();
    }

    public Obj putNumber(String key, double v) throws PDFNetException {
        return put(key, v);
    }

    public boolean isNull() throws PDFNetException {
        return value == null && entries.isEmpty();
    }

    public double getNumber() throws PDFNetException {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBool() throws PDFNetException {
        return value instanceof Boolean && (Boolean) value;
    }

    public String getAsPDFText() throws PDFNetException {
        return value == null ? "" : value.toString();
    }
}
