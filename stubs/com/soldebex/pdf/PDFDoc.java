// Stand-in for the PDF engine's PDF document (the vendor's native PDF library is not available).
// Opening or building a document needs the engine, so those constructors throw PDFNetException.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.SecurityHandler;

public class PDFDoc {
    private final long handle;

    private PDFDoc(long handle) {
        this.handle = handle;
    }

    public PDFDoc() throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public PDFDoc(String path) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public PDFDoc(com.soldebex.filters.Filter stream) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public PDFDoc(byte[] buffer) throws PDFNetException {
        throw new PDFNetException("PDFNet is not initialized");
    }

    public static PDFDoc __Create(long handle) {
        return handle == 0 ? null : new PDFDoc(handle);
    }

    public long __GetHandle() {
        return handle;
    }

    public String getFileName() {
        return "";
    }

    public SecurityHandler getSecurityHandler() throws PDFNetException {
        return null;
    }

    public boolean initSecurityHandler() throws PDFNetException {
        return true;
    }

    public boolean initStdSecurityHandler(String password) throws PDFNetException {
        return false;
    }

    public Page getPage(int pageNumber) throws PDFNetException {
        return null;
    }

    public int getPageCount() throws PDFNetException {
        return 0;
    }

    public enum InsertBookmarkMode {
        NONE, INSERT, INSERT_GOTO
    }

    public void lockRead() throws PDFNetException {
    }

    public void unlockRead() throws PDFNetException {
    }

    public boolean tryLock() throws PDFNetException {
        return true;
    }

    public void unlock() throws PDFNetException {
    }

    public void close() throws PDFNetException {
    }

    public boolean isEncrypted() throws PDFNetException {
        return false;
    }

    public boolean isModified() throws PDFNetException {
        return false;
    }

    public boolean hasRepairedXRef() throws PDFNetException {
        return false;
    }

    public Page pageCreate() throws PDFNetException {
        return new Page();
    }

    public Page pageCreate(Rect mediaBox) throws PDFNetException {
        return new Page();
    }

    public void pagePushBack(Page page) throws PDFNetException {
    }

    public PageIterator getPageIterator(int pageNumber) throws PDFNetException {
        return new PageIterator();
    }

    public void pageRemove(PageIterator iterator) throws PDFNetException {
    }

    public void insertPages(int insertBeforePage, PDFDoc source, int startPage, int endPage, InsertBookmarkMode mode, Object progress) throws PDFNetException {
    }

    public void save(String path, com.soldebex.sdf.SDFDoc.SaveMode mode, Object progress) throws PDFNetException {
    }
}
