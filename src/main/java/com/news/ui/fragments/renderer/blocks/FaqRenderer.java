/*
 * Renders an FAQ block as a title above a list of question and answer rows, each built by
 * ItemsList from faq_item. Every row starts collapsed and switches between collapsed and expanded
 * when its row or its question is tapped. Each switch restyles the row and sends an analytics
 * event under "FAQ Modules" with the module title. Both text fields are font-scaled and given link
 * handling through the fragment.
 */
package com.news.ui.fragments.renderer.blocks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorrebex.api.data.bs.article.blocks.FaqModule;
import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Scalable;
import com.news.common.ui.fragments.BaseFragment;
import com.lorsavan.utils.FontScaler;
import com.lorsavan.utils.Logger;
import com.news.R;
import com.news.ui.fragments.renderer.Renderer;
import com.news.ui.fragments.renderer.misc.ItemsList;
import com.lorsavan.extensions.FragmentExtensionsKt;
import com.news.extensions.TextViewExtensionsKt;

public final class FaqRenderer extends Renderer<FaqModule> {
  private static final String FAQ_MODULES = "FAQ Modules";
  private static final String ACTION_EXPANDED = "Expanded";
  private static final String ACTION_COLLAPSED = "Collapsed";
  @Scalable @Inflate(R.id.title) private TextView title;
  @Inflate(R.id.list) private ItemsList holder;

  public FaqRenderer(View view) {
    super(view);
  }

  /**
   * Returns before touching any view when the fragment has no context, because the colours and
   * font scaling below need one.
   */
  @Override public void render(final BaseFragment<?> fragment, FaqModule module) {
    final Context context = fragment.getContext();

    if (context == null) {
      Logger.w("Invalid context.");
      return;
    }

    title.setText(module.getTitle());

    holder.setData(R.layout.faq_item, module.getItems(), new ItemsList.ExternalInitializer<FaqModule.Item>() {
      @Override protected void onViewCreated(View view, FaqModule.Item item) {
        final TextView question = (TextView) get(view, R.id.question);
        final TextView answer = (TextView) get(view, R.id.answer);
        final RelativeLayout layout = (RelativeLayout) get(view, R.id.layout);
        final ImageView action = (ImageView) get(view, R.id.action);

        FontScaler.scale(context, question, answer);

        question.setText(item.getQuestion());
        answer.setText(item.getAnswer());

        TextViewExtensionsKt.setTextWithUrls(question, fragment, item.getQuestion());
        TextViewExtensionsKt.setTextWithUrls(answer, fragment, item.getAnswer());

        // The answer's visibility is the row's only state, with visible meaning expanded. A tap on
        // an expanded row collapses it (colorBackground, article-text colour, plus icon,
        // "Collapsed" event); otherwise the tap expands it (aqua, white, minus icon, "Expanded"
        // event).
        View.OnClickListener onClick = clickView -> {
          if (answer.getVisibility() == View.VISIBLE) {
            answer.setVisibility(View.GONE);
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
            question.setTextColor(ContextCompat.getColor(context, R.color.colorArticleText));
            action.setImageResource(R.drawable.ic_plus);
            // setImageResource installs a new drawable, so the tint must be applied again to the
            // wrapped drawable after every icon change.
            DrawableCompat.setTint(
                DrawableCompat.wrap(action.getDrawable()), ContextCompat.getColor(context, R.color.colorArticleText));

            FragmentExtensionsKt.dispatch(fragment, FAQ_MODULES, ACTION_COLLAPSED, module.getTitle());
          } else {
            answer.setVisibility(View.VISIBLE);
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.aqua));
            question.setTextColor(ContextCompat.getColor(context, R.color.white));
            action.setImageResource(R.drawable.ic_minus);
            DrawableCompat.setTint(DrawableCompat.wrap(action.getDrawable()), ContextCompat.getColor(context, R.color.white));

            FragmentExtensionsKt.dispatch(fragment, FAQ_MODULES, ACTION_EXPANDED, module.getTitle());
          }
        };

        // The row and the question both get the handler, so a tap on either one switches the same
        // row.
        layout.setOnClickListener(onClick);
        question.setOnClickListener(onClick);

        // Each row is created collapsed, and its icon and colours keep what faq_item defines until
        // the first tap.
        answer.setVisibility(View.GONE);
      }
    });
  }
}
