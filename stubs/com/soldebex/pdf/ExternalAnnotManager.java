// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): plain placeholder with only the members its callers use.
package com.soldebex.pdf;

public class ExternalAnnotManager {
    public ExternalAnnotManager(long handle) {
    }

    public String getNextRedoInfo() {
        return null;
    }

    public String getNextUndoInfo() {
        return null;
    }

    public Rect jumpToAnnotWithID(String id) {
        return null;
    }

    public String redo() {
        return null;
    }

    public String undo() {
        return null;
    }

    public String takeSnapshot(String title) {
        return null;
    }
}
