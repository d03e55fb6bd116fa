/*
 * Builds the navigation drawer's menu for a given level from the configured sections, as an
 * Observable that emits a single list of MenuItems. Sections come from the site service config, or
 * from the sections menu config when that is null. A "saved" section is appended when none exists.
 * Each section then becomes items: a lone HeaderItem when it has no subsections, one HeaderItem
 * wrapping all children at level 0, or, at level 1 and up, a header followed by the first `level`
 * children and an ExpandItem holding the rest.
 */
package com.selrator;

import com.dorbeza.LatApp;
import com.selrator.config.Section;
import com.selrator.config.SiteServiceConfig;
import com.selrator.content.MenuFactory;
import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.view.menu.ExpandItem;
import com.evrerel.view.menu.HeaderItem;
import com.evrerel.view.menu.MenuItem;
import com.evrerel.view.menu.RegularItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.util.ScalarSynchronousObservable;

public class DefaultMenuFactory implements MenuFactory {

    /**
     * Its application context is cast to IMainApp to reach the config manager on every
     * getMenuItems call.
     */
    public final LatApp latApp;

    public DefaultMenuFactory(LatApp latApp){
        this.latApp = latApp;
    }

    public static class MenuItemsMapper {
    }

    @Override
    public Observable getMenuItems(final int level) {
        // Prefers the site service config and falls back to the sections menu config only when the
        // first is null.
        BaseConfig siteConfig = ((IMainApp) latApp.getApplicationContext()).getConfigManager().getSiteServiceConfig();
        if (siteConfig == null) {
            siteConfig = ((IMainApp) latApp.getApplicationContext()).getConfigManager().getSectionsMenuConfig();
        }
        // The cast assumes whichever config was returned is a SiteServiceConfig.
        SiteServiceConfig siteServiceConfig = (SiteServiceConfig) siteConfig;
        // Copied so that appending the saved section leaves the config's own list unchanged.
        ArrayList<Section> sections = new ArrayList<Section>(siteServiceConfig.getSections());

        // The section id is matched case-insensitively; when it is absent, Saved is appended last,
        // so Home, Sports becomes Home, Sports, Saved.
        boolean hasSaved = false;
        for (Section sec : sections) {
            if ("saved".equalsIgnoreCase(sec.getSectionId())) {
                hasSaved = true;
                break;
            }
        }
        if (!hasSaved) {
            sections.add(new Section("saved", "/saved", "Saved", "Saved", null, Collections.EMPTY_LIST, true, "default"));
        }


        // Each top-level section is expanded by flatMap; the final toList gathers every emitted
        // item into one list, which is the observable's only value.
        return Observable.unsafeCreate(new OnSubscribeFromIterable<>(sections))
                .flatMap(new Func1<Section, Observable<MenuItem>>() {
                    @Override
                    public Observable<MenuItem> call(final Section section) {
                        // This local shadows the outer list and holds the current section's
                        // children; only null counts as a leaf, so an empty list takes the
                        // branches below.
                        final List<Section> sections = section.getSections();
                        // If there's no subsections, just return the header.
                        if (sections == null) {
                            final List<RegularItem> items = new ArrayList<>();
                            // Item id rule, repeated below: subType "enewspaper" (any case) uses
                            // the section id, anything else uses the section path.
                            String id = null;
                            if (section.getSubType() != null && section.getSubType().equalsIgnoreCase("enewspaper")) {
                                id = section.getSectionId();
                            } else {
                                id = section.getSectionPath();
                            }

                            // A leaf header carries the requested level and an empty item list.
                            return ScalarSynchronousObservable.create(new HeaderItem(level, id, section.getSectionName(), items));
                        }

                        // When the level of the drawer is '0', main list the children.
                        if (level == 0) {
                            // Maps each child to a RegularItem, choosing its id by the same rule
                            // as its parent.
                            final Observable<MenuItem> regularItemObservable =
                                    Observable.unsafeCreate(new OnSubscribeFromIterable<>(sections)).map(new Func1<Section, RegularItem>() {
                                        @Override
                                        public RegularItem call(Section section) {
                                            String id = null;
                                            if (section.getSubType() != null && section.getSubType().equalsIgnoreCase("enewspaper")) {
                                                id = section.getSectionId();
                                            } else {
                                                id = section.getSectionPath();
                                            }
                                            return new RegularItem(section.getSectionName(), id);
                                        }
                                    });
                            // Moves every child, in order, into regularItems, emptying menuItems,
                            // then reuses that list to emit one header. For example, children A,
                            // B, C give HeaderItem(0, id, name, [A, B, C]).
                            return regularItemObservable.toList().flatMap(new Func1<List<MenuItem>, Observable<MenuItem>>() {
                                @Override
                                public Observable<MenuItem> call(List<MenuItem> menuItems) {
                                    List<MenuItem> regularItems = new ArrayList<>();
                                    while (menuItems.size() > 0) {
                                        regularItems.add(menuItems.remove(0));
                                    }
                                    String id = null;
                                    if (section.getSubType() != null && section.getSubType().equalsIgnoreCase("enewspaper")) {
                                        id = section.getSectionId();
                                    } else {
                                        id = section.getSectionPath();
                                    }
                                    menuItems.add(new HeaderItem(level, id, section.getSectionName(), regularItems));
                                    return Observable.unsafeCreate(new OnSubscribeFromIterable<>(menuItems));
                                }
                            });
                        }

                        // When the level of the drawer is '1 or greater', main list an artificial header
                        // with subsections
                        final List<RegularItem> items = new ArrayList<>();
                        final Observable<MenuItem> headerObservable;
                        String id = null;
                        if (section.getSubType() != null && section.getSubType().equalsIgnoreCase("enewspaper")) {
                            id = section.getSectionId();
                        } else {
                            id = section.getSectionPath();
                        }
                        // Unlike the leaf case, this header always uses level 0 and an empty item
                        // list, whatever `level` is.
                        headerObservable = ScalarSynchronousObservable.create(new HeaderItem(0, id, section.getSectionName(), items));

                        final Observable<MenuItem> regularItemObservable = Observable.unsafeCreate(new OnSubscribeFromIterable<>(sections)).map(new Func1<Section, RegularItem>() {
                            @Override
                            public RegularItem call(Section section) {
                                String id = null;
                                if (section.getSubType() != null && section.getSubType().equalsIgnoreCase("enewspaper")) {
                                    id = section.getSectionId();
                                } else {
                                    id = section.getSectionPath();
                                }
                                return new RegularItem(section.getSectionName(), id);
                            }
                        });

                        // Keeps the first `level` children visible and folds the rest into one
                        // ExpandItem.
                        final Observable<MenuItem> menuItemObservable = regularItemObservable.toList().flatMap(new Func1<List<MenuItem>, Observable<MenuItem>>() {
                            @Override
                            public Observable<MenuItem> call(List<MenuItem> menuItems) {
                                // If the size of the menu is less or equal to the target level return the
                                // menu as an observable.
                                if (menuItems.size() <= level) {
                                    // For example, level 3 with two children emits both, with no
                                    // ExpandItem.
                                    return Observable.unsafeCreate(new OnSubscribeFromIterable<>(menuItems));
                                }
                                final List<MenuItem> collapsedList = new ArrayList<>();

                                // Remove all the items that belongs to the collapsed list.
                                for (int i = 0; i < menuItems.size(); i++) {
                                    // remove(i) followed by i-- keeps the index at `level`, so
                                    // each later item shifts in and is removed in order. For level
                                    // 2 and children A to E, A and B stay and C, D, E are
                                    // collapsed.
                                    if (i >= level) {
                                        collapsedList.add(menuItems.remove(i));
                                        i--;
                                    }
                                }

                                // Add special item to the list that describes the collapsed sections.
                                menuItems.add(new ExpandItem(collapsedList));

                                return Observable.unsafeCreate(new OnSubscribeFromIterable<>(menuItems));
                            }
                        });

                        // concat emits the header before the children and the ExpandItem.
                        return Observable.concat(headerObservable, menuItemObservable);
                    }
                })
                .toList();
    }
}
