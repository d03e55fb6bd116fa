/*
 * Builds and shows a prompt with a title, text, an optional label and a column of buttons, each
 * tied to its own Runnable. Builder stores the texts and the button string resource ids in
 * Arguments and keeps the Runnables in a SparseArray keyed by those ids. build gives the fragment
 * listeners that look up the Runnable by the clicked view's id. onCreate reads the ids back and
 * creates one button per id, using its string resource id as its view id so the lookup finds it.
 */
package com.news.ui.fragments.paywall;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavan.annotations.Inflate;
import com.lorsavan.annotations.Layout;
import com.lorsavan.annotations.OnClick;
import com.news.common.ui.fragments.Arguments;
import com.news.NewsApplication;
import com.news.R;
import com.news.ui.fragments.auth.IdentityFragment;

import java.util.ArrayList;

@Layout(R.layout.prompt)
public final class Prompt extends IdentityFragment {
    private static final String PARAMETER_TITLE = "title";
    private static final String PARAMETER_LABEL = "label";
    private static final String PARAMETER_TEXT = "text";
    private static final String PARAMETER_BUTTONS = "buttons";

    /**
     * Shared by every inserted button: full width, wrap height, and a top margin of 20 dp in
     * pixels truncated to int, e.g. density 1.5 gives 30 and density 2.625 gives 52.
     */
    private static final LinearLayout.LayoutParams LAYOUT_PARAMETERS;

    static {
        final DisplayMetrics metrics = NewsApplication.instance().getResources().getDisplayMetrics();
        final float density = metrics.density;

        LAYOUT_PARAMETERS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LAYOUT_PARAMETERS.setMargins(0, Float.valueOf(density * 20).intValue(), 0, 0);
    }

    public static class Builder {
        private final Arguments arguments = new Arguments();
        /**
         * Keyed by string resource id, so adding the same id twice keeps one button and the later
         * Runnable.
         */
        private final SparseArray<Runnable> buttons = new SparseArray<>();

        private Runnable onLabel;

        public Builder(final String title, final String text) {
            this.arguments.attach(PARAMETER_TITLE, title)
                    .attach(PARAMETER_TEXT, text);
        }

        public Builder addButton(final int string,final Runnable onClick) {
            buttons.append(string, onClick);
            return this;
        }

        public Prompt build() {
            // SparseArray keeps keys in ascending order, so the argument list is ascending too.
            final ArrayList<Integer> keys = new ArrayList<Integer>(){{
                for(int i = 0; i < Builder.this.buttons.size(); ++i) {
                    add(Builder.this.buttons.keyAt(i));
                }
            }};

            arguments.attach(PARAMETER_BUTTONS, keys);
            final Prompt prompt = (Prompt) new Prompt().attach(arguments);
            // Listeners are held only in the fragment's fields, not in the arguments.
            prompt.onLabelClickListener = this::onLabel;
            prompt.onButtonClickListener = v -> {
                //noinspection ConstantConditions
                buttons.get(v.getId()).run();
            };
            return prompt;
        }

        /**
         * Runs the Runnable given to setLabel.
         */
        private void onLabel() {
            onLabel.run();
        }

        public Builder setLabel(final int label,final Runnable onClick) {
            arguments.attach(PARAMETER_LABEL, label);
            this.onLabel = onClick;
            return this;
        }
    }

    @Inflate(R.id.label) private TextView label;
    @Inflate(R.id.buttons) private LinearLayout buttons;

    private Runnable onLabelClickListener;
    private View.OnClickListener onButtonClickListener;

    /**
     * Inserts at index 0, so each new button goes above the earlier ones and the last id in the
     * list ends up on top.
     */
    private static void addButton(final int string, final LinearLayout parent,
                                  final LayoutInflater inflater,
                                  final View.OnClickListener onClickListener) {
        final View view = inflater.inflate(R.layout.button, null);
        final Button button = view.findViewById(R.id.button);
        button.setText(string);

        // The id doubles as the key into the builder's SparseArray.
        button.setId(string);
        button.setLayoutParams(LAYOUT_PARAMETERS);
        button.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(button);
            }
        });

        parent.addView(button, 0);
    }

    @OnClick(R.id.label) private void onLabel() {
        if (onLabelClickListener != null) {
            onLabelClickListener.run();
        }
    }

    /**
     * A stored value of 0 means no resource was given, so the view is hidden.
     */
    private static void setText(final TextView view, final Arguments arguments, final String key) {
        final int string = arguments.extractInt(key);
        if (string == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(string);
        }
    }

    @Override protected String getCaption() {
        return extract().extractString(PARAMETER_TITLE);
    }

    @Override protected String getInstructions() {
        return extract().extractString(PARAMETER_TEXT);
    }

    @Override protected boolean isSocialAvailable() {
        return false;
    }

    @Override protected View onCreate(final View view) {
        update("", true);

        final Arguments arguments = extract();
        setText(label, arguments, PARAMETER_LABEL);

        final LayoutInflater inflater = getLayoutInflater();
        for (final int text : arguments.<Integer>extract(PARAMETER_BUTTONS)) {
            addButton(text, buttons, inflater, onButtonClickListener);
        }

        return view;
    }
}
