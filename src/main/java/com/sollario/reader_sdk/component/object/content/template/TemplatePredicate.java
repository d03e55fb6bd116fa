/*
 * Picks one of four tests by the kind given to the constructor. Kinds 0 and 1 ask whether an image
 * or a video is the lead asset; kind 2 and any other kind only check that the argument is
 * non-null.
 */
package com.sollario.reader_sdk.component.object.content.template;

import com.selrator.config.Section;

import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.text.translate.CharSequenceTranslator;

public final class TemplatePredicate implements Predicate {
    public final int kind;

    public TemplatePredicate(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object obj) {
        // Kinds 0 and 1 throw on a null argument or on one of another class.
        switch (this.kind) {
            case 0:
                return ((TemplateImage) obj).isLeadAsset();
            case 1:
                return ((TemplateVideo) obj).isLeadAsset();
            case 2:
                return Objects.nonNull((Section) obj);
            default:
                return Objects.nonNull((CharSequenceTranslator) obj);
        }
    }
}
