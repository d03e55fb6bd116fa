/*
 * Collects section models for the trending bar from the configured section tree. Variant 0
 * converts a section's non-null children with toSectionsModel and hands them to TrendingBarHelper.
 * It then runs variant 1 on each child, which adds that child's own children but goes no deeper.
 * So one root contributes its children and grandchildren, two levels in all.
 */
package com.selrator;

import com.selrator.config.Section;
import com.selrator.config.SiteServiceConfigKt;
import com.evrerel.flagship.features.sections.model.SectionModel;
import com.evrerel.flagship.features.TrendingBarHelper;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class TrendingSectionsConsumer implements Consumer {
    public final int variant;

    public TrendingSectionsConsumer(int variant) {
        this.variant = variant;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Section section = (Section) obj;
        switch (this.variant) {
            case 0:
                Collection<Section> sections = section.getSections();
                // A section without a child collection adds nothing and ends the walk at that
                // point.
                if (sections != null) {
                    List<SectionModel> sections2 = sections.stream().filter(java.util.Objects::nonNull).map(SiteServiceConfigKt::toSectionsModel).collect(Collectors.toList());
                    TrendingBarHelper.Companion.addSections(sections2);
                    // Nested sections are added as well
                    sections.forEach(new TrendingSectionsConsumer(1));
                    return;
                }
                return;
            default:
                Collection<Section> sections3 = section.getSections();
                if (sections3 != null) {
                    // Same conversion as variant 0, without recursing further.
                    List list = sections3.stream().filter(java.util.Objects::nonNull).map(SiteServiceConfigKt::toSectionsModel).collect(Collectors.toList());
                    TrendingBarHelper.Companion.addSections(list);
                    return;
                }
                return;
        }
    }
}
