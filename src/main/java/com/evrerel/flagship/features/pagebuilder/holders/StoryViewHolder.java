/*
 * Binds homepage and story-list stories into a HomepageStoryView and routes their clicks to the
 * environment. The StoryType fixed at construction decides which item class bind expects; an item
 * of another class gets a freshly constructed story of the expected type and bind returns right
 * after setStory. For a matching story, bind sets the headline icon and the label, with a
 * transparency label winning over the item's own label. It also moves the label view between the
 * top of the parent layout and the story view according to art position, and wires the save
 * button. onClick reads the story from cellInfo rather than from bind's argument, and unbind
 * detaches the story, media, label and related-link listeners.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorbeza.R;
import com.evrerel.flagship.features.pagebuilder.CellLabelView;
import com.evrerel.flagship.features.pagebuilder.HeadlinesIcon;
import com.evrerel.flagship.features.pagebuilder.HomepageStoryView;
import com.evrerel.flagship.features.pagebuilder.ModelHelper;
import com.evrerel.flagship.features.pagebuilder.RelatedLinksView;
import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.Size;
import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.ArtPosition;
import com.evrerel.flagship.features.sections.model.HomepageStory;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Label;
import com.evrerel.flagship.features.sections.model.LinkType;
import com.evrerel.flagship.features.sections.model.RelatedLinkItem;
import com.evrerel.flagship.features.sections.model.StoryListStory;
import com.evrerel.flagship.features.sections.model.TransparencyLabel;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;

public class StoryViewHolder extends SectionLayoutView.SectionViewHolder
        implements View.OnClickListener, RelatedLinksView.RelatedLinksCallback {
    public final StoryType storyType;
    public final HomepageStoryView storyView;
    public final CellLabelView labelView;
    public final HeadlinesIcon headlinesIcon;
    /**
     * Cell padding dimension truncated to whole pixels, applied to the label's left, top and right
     * sides when it sits in the parent layout.
     */
    public final int padding;
    public final LinearLayout parentLayout;

    /**
     * The parent, story and label views are found by id, and the HeadlinesIcon supplies the
     * access-level icon drawn with the headline.
     */
    public StoryViewHolder(StoryType type, View view, HeadlinesIcon headlinesIcon) {
        super(view);
        this.padding = (int) this.itemView.getContext().getResources().getDimension(R.dimen.cell_padding);
        this.storyType = type;
        this.parentLayout = (LinearLayout) this.itemView.findViewById(R.id.parent);
        this.storyView = (HomepageStoryView) this.itemView.findViewById(R.id.story_view);
        this.labelView = (CellLabelView) this.itemView.findViewById(R.id.label);
        LinearLayout standardLabelTextContainer = (LinearLayout) this.labelView
                .findViewById(R.id.label_text_container);
        this.headlinesIcon = headlinesIcon;
    }

    @Override
    public final void onLinkClick(RelatedLinkItem item) {
        if (this.environment != null) {
            this.environment.onArticleClicked(item.getLink(), item.getType(), null, null, null, false);
        }

    }

    @Override
    public final void bind(Item item, int position) {
        boolean isNightModeEnabled = this.environment.isNightModeEnabled();
        AnimatedImageLoader imageLoader = null;
        if (this.environment != null) {
            imageLoader = this.environment.getAnimatedImageLoader();
        }

        this.storyView.setNightMode(isNightModeEnabled);
        HomepageStory story = null;
        // The story is resolved by the ordinal of storyType, so HOMEPAGE maps to case 0 and
        // STORY_LIST to case 1; a StoryListStory can be stored in story because it is a
        // HomepageStory.
        resolveStory: {
            int ordinal = this.storyType.ordinal();
            StoryListStory storyItem;
            switch (ordinal) {
                case 0:
                    if (item instanceof HomepageStory) {
                        story = (HomepageStory) item;
                        break resolveStory;
                    }

                    // On a wrong item class the story view gets a newly built story and bind
                    // returns early, so no listeners, label or save state are set on this pass.
                    story = new HomepageStory(Alignment.LEFT, "homepage/story");
                    this.getItemId();
                    this.storyView.setStory(story, imageLoader, (Drawable) null);
                    return;
                case 1:
                    if (item instanceof StoryListStory) {
                        storyItem = (StoryListStory) item;
                        // Story-list rows hide the caption and use an aspect ratio of 1.5 on the
                        // story view.
                        this.storyView.setCaptionVisibility(false);
                        this.storyView.setAspectRatio(1.5F);
                    } else {
                        storyItem = new StoryListStory();
                        this.getItemId();
                        this.storyView.setStory(storyItem, imageLoader, (Drawable) null);
                        return;
                    }
                    break;
                default:
                    throw new IllegalStateException("Invalid story type");
            }

            story = storyItem;
        }

        String icon = null;
        if (story.getLink() != null) {
            icon = story.getLink().getAccessLevel();
        }

        Size size = null;
        if (story.getHeadline() != null) {
            size = story.getHeadline().getSize();
        }

        // The headline size picks a multiplier from the text_size_multiplier array, which scales
        // the access-level icon handed to setStory.
        float bullet = ModelHelper.getSizeMultiplier(this.storyView.getContext(), size, R.array.text_size_multiplier);
        Drawable drawable = this.headlinesIcon.getIcon(this.storyView.getContext(), icon, bullet);
        this.getItemId();
        this.storyView.setStory(story, imageLoader, drawable);
        this.storyView.setOnClickListener(this);
        if (this.storyView.getMediaView() != null) {
            this.storyView.getMediaView().setOnClickListener(this);
        }

        this.labelView.setOnClickListener(this);
        Label label;
        // A transparency label takes precedence over the item's label; it is built from its
        // primary and secondary text, its link URL (null without a link) and its alignment.
        if (story.getItem() != null && story.getItem().getTransparencyLabel() != null) {
            TransparencyLabel transparencyLabel = story.getItem().getTransparencyLabel();
            String url = null;
            if (transparencyLabel.getLink() != null) {
                url = transparencyLabel.getLink().getUrl();
            }

            label = new Label(transparencyLabel.getPrimaryText(), transparencyLabel.getSecondaryText(), url,
                    transparencyLabel.getAlignment());
        } else {
            label = item.getLabel();
        }

        // The label view shows only when the label has non-empty text; otherwise it is hidden.
        if (label != null && !TextUtils.isEmpty(label.getText())) {
            this.labelView.setVisibility(View.VISIBLE);
            this.labelView.setLabel(label, ModelHelper.getItemGravity(item), isNightModeEnabled);
        } else {
            this.labelView.setVisibility(View.GONE);
        }

        // Trace for a recycled row: with top art, a label inside the story view moves to index 0
        // of the parent layout with top and side padding. With left or right art, this block may
        // first move it out, and the next block then puts it back into the story view at index 0
        // without padding. Either way the label ends where the current art position needs it on
        // every bind.
        if (this.storyView.indexOfChild(this.labelView) != -1 && this.parentLayout.indexOfChild(this.labelView) == -1) {
            this.storyView.removeView(this.labelView);
            this.parentLayout.addView(this.labelView, 0);
            this.labelView.setPadding(this.padding, this.padding, this.padding, 0);
        }

        if (story.getMedia() != null && story.getMedia().getArtPosition() != null && (story.getMedia().getArtPosition() == ArtPosition.LEFT || story.getMedia().getArtPosition() == ArtPosition.RIGHT)) {
            this.parentLayout.removeView(this.labelView);
            this.storyView.addView(this.labelView, 0);
            this.labelView.setPadding(0, 0, 0, 0);
        }

        this.storyView.getRelatedLinksView().setCallBack(this);
        this.storyView.getSaveButton().setOnClickListener(this);
        // The save button shows as selected only when the story has a link whose URL the
        // environment reports as saved.
        this.storyView.getSaveButton().setSelected(((HomepageStory) item).getLink() != null
                && this.environment.isSaved(((HomepageStory) item).getLink().getUrl()));

    }

    @Override
    public final void unbind() {
        this.storyView.setOnClickListener(null);
        if (this.storyView.getMediaView() != null) {
            this.storyView.getMediaView().setOnClickListener(null);
        }

        this.labelView.setOnClickListener(null);
        this.storyView.getRelatedLinksView().setCallBack(null);
    }

    @Override
    public final void onClick(View view) {
        HomepageStory story;
        // The save button is recognised by type and id; its selected state flips locally before
        // the environment is told, and the URL passed may be null.
        if (view instanceof ImageButton && view.getId() == R.id.btn_save) {
            boolean selected = !view.isSelected();
            view.setSelected(selected);
            story = (HomepageStory) this.cellInfo.item;
            String rl = null;
            if (story.getLink() != null) {
                rl = story.getLink().getUrl();
            }

            if (this.environment != null) {
                this.environment.onSaveClicked(rl);
            }
        } else {
            Item current = this.cellInfo.item;
            if (!(current instanceof HomepageStory)) {
                return;
            }

            story = (HomepageStory) current;
            String url = null;
            if (story.getLink() != null) {
                url = story.getLink().getUrl();
            }

            LinkType linkType = LinkType.NONE;
            if (story.getLink() != null) {
                linkType = story.getLink().getType();
            }

            String offlineUrl = null;
            if (story.getOfflineLink() != null) {
                offlineUrl = story.getOfflineLink().getUrl();
            }

            LinkType offlineLinkType = LinkType.NONE;
            if (story.getOfflineLink() != null) {
                offlineLinkType = story.getOfflineLink().getType();
            }

            String icon = null;
            if (story.getLink() != null) {
                icon = story.getLink().getAccessLevel();
            }

            boolean isLived = false;
            Context context = this.itemView.getContext().getApplicationContext();
            // isLived is true only when the headline text starts with a bullet character.
            if (story.getHeadline() != null && !TextUtils.isEmpty(story.getHeadline().getText())) {
                String headLink = story.getHeadline().getText();
                if (headLink.startsWith("\u2022")) {
                    isLived = true;
                }
            }

            // Story and media clicks open the article only when a URL exists and the environment
            // is set.
            if (view != this.labelView) {
                if (url != null && this.environment != null) {
                    this.environment.onArticleClicked(url, linkType, offlineUrl, offlineLinkType, icon, isLived);
                }
            } else {
                if (this.environment != null) {
                    // A label with a String tag reports that tag with no URL and stops; without
                    // such a tag, a label click behaves like a story click.
                    if (view.getTag() instanceof String) {
                        this.environment.onLabelClicked(view.getTag().toString(), null);

                        return;
                    }

                    if (url != null) {
                        this.environment.onArticleClicked(url, linkType, offlineUrl, offlineLinkType, icon, isLived);
                    }
                }

            }
        }
    }

    /**
     * bind switches on the ordinal, so the order of these constants decides which item class each
     * type expects.
     */
    public static enum StoryType {
        HOMEPAGE,
        STORY_LIST;

        private StoryType() {
        }
    }
}
