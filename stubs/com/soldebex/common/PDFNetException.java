// Stand-in for the PDF engine's exception type (the vendor's native PDF library is not available).
package com.soldebex.common;

public class PDFNetException extends Exception {
    public PDFNetException() {
        super();
    }

    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(String condition, long line, String file, String function, String message) {
        super(message);
        this.function = function;
    }

    private String function = "";

    public String getFunction() {
        return function;
    }
}
