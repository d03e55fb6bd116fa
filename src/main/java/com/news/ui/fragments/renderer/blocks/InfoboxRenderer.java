/*
 * Fills an infobox card from its module. Title, category and image are set directly, and the
 * description is shown with clickable links. An optional call-to-action text opens its URL through
 * Navigation. The module's nested blocks are laid out in an ItemsList using the infobox_item
 * layout. Each optional part is set to GONE when its data is null and to VISIBLE when present, so
 * state left by an earlier item is overwritten.
 */
package com.news.ui.fragments.renderer.blocks;

import android.view.View;
import android.widget.TextView;

import com.lorrebex.api.data.bs.article.Body;
import com.lorrebex.api.data.bs.article.blocks.Block;
import com.lorrebex.api.data.bs.article.blocks.InfoboxModule;
import com.lorsavan.annotations.Inflate;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.ui.widgets.RoundRectCornerImageView;
import com.news.Navigation;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;
import com.news.ui.fragments.renderer.misc.ItemsList;
import com.news.utils.Utils;
import com.news.extensions.TextViewExtensionsKt;
import com.news.services.locator.ServiceLocator;

import java.util.List;

public final class InfoboxRenderer extends Renderer<InfoboxModule> {

    @Inflate(R.id.call_to_action)
    private TextView callView;

    @Inflate(R.id.list)
    private ItemsList holder;

    @Inflate(R.id.category)
    private TextView categoryView;
    @Inflate(R.id.description)
    private TextView descriptionView;
    @Inflate(R.id.image)
    private RoundRectCornerImageView imageView;
    @Inflate(R.id.title)
    private TextView titleView;

    public InfoboxRenderer(final View view) {
        super(view);
    }

    @Override
    public void render(final BaseFragment<?> fragment, final InfoboxModule item) {
        // setText is inherited from Renderer.
        setText(titleView, item.getTitle());
        setText(categoryView, item.getCategory());
        Utils.INSTANCE.setImage(imageView, null, item.getImage());
        final String description = item.getDescription();
        if (description != null) {
            TextViewExtensionsKt.setTextWithUrls(descriptionView, fragment, description, false);
            descriptionView.setVisibility(View.VISIBLE);
        } else
            descriptionView.setVisibility(View.GONE);

        // The view is hidden first and shown only when the call to action has a body. A call to
        // action with a URL but no body still gets a listener, but on a view that stays hidden.
        callView.setVisibility(View.GONE);
        final InfoboxModule.CallToAction callToAction = item.getCallToAction();
        if (callToAction != null) {
            final String body = callToAction.getBody();
            if (body != null) {
                callView.setText(body);
                callView.setVisibility(View.VISIBLE);
            }
            final String url = callToAction.getUrl();
            // Without a URL, any click listener from a previously bound item is removed.
            if (url != null)
                callView.setOnClickListener(v -> ServiceLocator.bind(Navigation.class).openUrl(fragment, url));
            else
                callView.setOnClickListener(null);
        }

        final List<Block> items = item.getItems();
        // A null list hides the holder; an empty list is still handed to setData and the holder is
        // shown.
        if (items != null) {
            // Each block gets its own infobox_item view, and onViewCreated fills that view's
            // single text field according to the block's type.
            holder.setData(R.layout.infobox_item, items, new ItemsList.ExternalInitializer<Block>() {
                @Override
                protected void onViewCreated(final View itemView, final Block item) {
                    final TextView view = get(itemView, R.id.text);
                    // Call-to-action blocks show their body and open their URL on tap. Body blocks
                    // show rich text with links. Any other block type leaves the text view
                    // unfilled.
                    if (item instanceof InfoboxModule.CallToAction) {
                        final InfoboxModule.CallToAction action = (InfoboxModule.CallToAction) item;
                        view.setText(action.getBody());
                        final String url = action.getUrl();
                        if (url != null)
                            view.setOnClickListener((v) -> {
                                ServiceLocator.bind(Navigation.class).openUrl(fragment, url);
                            });
                    } else if (item instanceof Body) {
                        final Body extendedText = (Body) item;
                        TextViewExtensionsKt.setTextWithUrls(view, fragment, extendedText.getRichtext(), false);
                    }
                }
            });
            holder.setVisibility(View.VISIBLE);
        } else
            holder.setVisibility(View.GONE);
    }
}
