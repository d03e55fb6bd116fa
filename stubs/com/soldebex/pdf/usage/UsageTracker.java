// Stand-in for the PDF library's native core (the vendor's native PDF engine is not available): the SDK's usage counter; counts nothing.
package com.soldebex.pdf.usage;

public class UsageTracker {
    private static final UsageTracker INSTANCE = new UsageTracker();

    public static UsageTracker getInstance() {
        return INSTANCE;
    }

    public void track(int feature) {
    }
}
