/*
 * Renders the page indicator as a row of identical dot characters, one per page, with the current
 * page's dot colored opaque white.
 */
package com.evrerel.flagship.features.photos;

import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.mivavik.logger.Logger;
import com.mivavik.logger.Payload;

public class GalleryFragment extends GalleryBaseFragment {

        @Override
        public final void updateDots(int currentPage) {
            String strDot = Html.fromHtml("&#9679", Html.FROM_HTML_MODE_LEGACY).toString();
            int count = viewPager.getAdapter().getCount();
            String dotText = "";
            for (int i = 0; i < count; i++) {
                dotText += strDot;
            }
            SpannableString actual = new SpannableString(dotText);
            try {
                ForegroundColorSpan activeColor = new ForegroundColorSpan(0xFFFFFFFF);
                // Offsets equal page indexes as long as each dot is one char: with 4 pages and
                // currentPage 2 the span covers offsets 2 to 3.
                int start = currentPage;
                int end = start + 1;
                actual.setSpan(activeColor, start, end, 0);
                dots.setText(actual);
            } catch (Exception e) {
                // A failed span, for example from a page index beyond the text, is logged and
                // leaves the previous dots showing.
                String stackTrace = Log.getStackTraceString(e);
                Logger.log(
                        3, stackTrace, Payload.Companion.create("GalleryFragment", null)
                );
            }
        }
}
