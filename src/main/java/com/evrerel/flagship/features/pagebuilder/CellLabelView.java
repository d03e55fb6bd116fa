/*
 * Renders a section label as a styled primary text, an optional secondary text and an optional
 * colored bar, inside a frame whose child views come from the inflated layout. The constructor
 * fixes text appearance and bar width resources from XML attributes, with bundled defaults.
 * onFinishInflate must then locate the child views before setLabel runs. setLabel derives a
 * LabelViewModel from the label's style, applies spans through setLabelText, and sizes and colors
 * the bar. onMeasure decides whether the two texts sit side by side or stack, and SavedState
 * carries the label and gravity so they can be reapplied after a restore.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.StyleRes;

import com.evrerel.flagship.features.sections.model.Alignment;
import com.evrerel.flagship.features.sections.model.Label;
import com.evrerel.flagship.features.sections.model.LabelStyle;
import com.evrerel.text.WpTextAppearanceSpan;
import com.dorbeza.R;

public class CellLabelView extends FrameLayout {
    /**
     * Child views looked up in onFinishInflate; they are null until then, so setLabel and
     * onMeasure must not run earlier.
     */
    public TextView primaryLabelView;
    public TextView secondaryLabelView;
    public View labelBarView;
    /**
     * Label last passed to setLabel; null blanks both texts. It is saved and restored through
     * SavedState.
     */
    public Label label;
    public LinearLayout labelTextContainer;
    /**
     * Gravity resolved by setLabel from the label's alignment, or CENTER for a null label, or else
     * the caller's default. It is applied to the text container and the primary text, and saved
     * with the state.
     */
    public int textGravity;
    /**
     * Chooses the arrow drawable on the secondary text and the bar color. It is not part of the
     * saved state, so a restore reuses whatever value this view holds at that moment.
     */
    public boolean nightMode;
    /*
     * Style Resources.
     * Compound Labels
     */
    public final @StyleRes int primaryStyleRes;
    public final @StyleRes int smallStyleRes;
    public final @StyleRes int lightStyleRes;
    public final @StyleRes int lightSmallStyleRes;
    public final @StyleRes int secondaryStyleRes;
    public final @StyleRes int secondaryLightStyleRes;
    public final @StyleRes int secondarySmallStyleRes;
    public final @StyleRes int secondaryLightSmallStyleRes;
    /*
     * Label Bar styles
     */
    public final @DimenRes int buttonBarWidthRes;
    public final @DimenRes int labelBarWidthRes;
    public final @DimenRes int kickerBarWidthRes;
    public final @DimenRes int highlightBarWidthRes;
    public final @DimenRes int lightBarWidthRes;
    public final @DimenRes int lightSmallBarWidthRes;
    public final @DimenRes int defaultBarWidthRes;
    public final @DimenRes int normalSmallBarWidthRes;

    /**
     * Presentation values computed for a single setLabel call. Fields a style branch leaves unset
     * keep Java defaults: null color and background, zero paddings and resources, and the bar
     * hidden.
     */
    public class LabelViewModel {
        public LabelStyle style;
        public Integer textColor;
        public Drawable background;
        public @StyleRes int textAppearanceRes;
        public @StyleRes int secondaryTextAppearanceRes;
        public boolean barVisible;
        public int horizontalPadding;
        public int verticalPadding;
    }

    /**
     * Reads each resource from the CellLabelView styleable by attribute index and falls back to
     * the bundled label style or bar dimension when the attribute is absent. The array is recycled
     * in finally, so it is released even if a lookup throws.
     */
    public CellLabelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.CellLabelView, 0, 0);
        try {
            primaryStyleRes = typedArray.getResourceId(14,
                                                  com.dorbeza.R.style.homepagestory_label_style);
            smallStyleRes = typedArray.getResourceId(15,
                                                com.dorbeza.R.style.homepagestory_label_style_small);
            lightStyleRes =
                typedArray.getResourceId(12,
                                         com.dorbeza.R.style.homepagestory_label_style_light);
            lightSmallStyleRes =
                typedArray.getResourceId(13,
                                         com.dorbeza.R.style.homepagestory_label_style_light_small);
            secondaryStyleRes =
                typedArray.getResourceId(10,
                                         com.dorbeza.R.style.homepagestory_label_secondary_style);
            secondaryLightStyleRes =
                typedArray.getResourceId(8,
                                         com.dorbeza.R.style.homepagestory_label_secondary_style_light);
            secondarySmallStyleRes =
                typedArray.getResourceId(11,
                                         com.dorbeza.R.style.homepagestory_label_secondary_style_small);
            secondaryLightSmallStyleRes =
                typedArray.getResourceId(9,
                                         com.dorbeza.R.style.homepagestory_label_secondary_style_light_small);
            buttonBarWidthRes = typedArray.getResourceId(1,
                                                         com.dorbeza.R.dimen.cell_label_bar_normal);
            labelBarWidthRes = typedArray.getResourceId(0,
                                                        com.dorbeza.R.dimen.cell_label_bar_normal);
            kickerBarWidthRes = typedArray.getResourceId(3,
                                                         com.dorbeza.R.dimen.cell_label_bar_kicker);
            highlightBarWidthRes =
                typedArray.getResourceId(2,
                                         com.dorbeza.R.dimen.cell_label_bar_highlight);
            lightBarWidthRes = typedArray.getResourceId(4,
                                                        com.dorbeza.R.dimen.cell_label_bar_normal);
            lightSmallBarWidthRes = typedArray.getResourceId(5,
                            com.dorbeza.R.dimen.cell_label_bar_normal);
            defaultBarWidthRes = typedArray.getResourceId(6,
                                                          com.dorbeza.R.dimen.cell_label_bar_normal);
            normalSmallBarWidthRes = typedArray.getResourceId(7,
                            com.dorbeza.R.dimen.cell_label_bar_normal);
        } finally {
            typedArray.recycle();
        }

    }

    /**
     * Must run only with a non-null label and after both appearance resources in the model are
     * set. Each text is wrapped in one span covering its full length, so the appearance applies to
     * the whole string.
     */
    private void setLabelText(LabelViewModel labelViewModel) {
        String labelText = label.getText();
        // A null text becomes empty so the builder gets a valid string; the span then covers zero
        // characters.
        if (labelText == null) {
            labelText = "";
        }
        SpannableStringBuilder labelSpan = new SpannableStringBuilder(labelText);
        final WpTextAppearanceSpan textAppearanceSpan =
            new WpTextAppearanceSpan(getContext(), labelViewModel.textAppearanceRes);
        final Integer textColor = labelViewModel.textColor;
        // Only a successfully parsed color sets the span's tint; with null the span keeps its tint
        // as constructed.
        if (textColor != null) {
            textAppearanceSpan.tintColor = ColorStateList.valueOf(textColor);
        }
        labelSpan.setSpan(textAppearanceSpan, 0, labelSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        primaryLabelView.setText(labelSpan);
        String secondaryLabelText = label.getSecondaryText();
        // A null secondary text hides the view. That visibility is what onMeasure checks before
        // arranging the two texts.
        if (secondaryLabelText == null) {
            secondaryLabelView.setVisibility(View.GONE);
        } else {
            secondaryLabelView.setVisibility(View.VISIBLE);
            SpannableStringBuilder secondaryLabelSpan =
                new SpannableStringBuilder(label.getSecondaryText());
            final WpTextAppearanceSpan secondaryAppearance =
                new WpTextAppearanceSpan(getContext(), labelViewModel.secondaryTextAppearanceRes);
            secondaryLabelSpan.setSpan(secondaryAppearance, 0, secondaryLabelSpan.length(),
                                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondaryLabelView.setText(secondaryLabelSpan);
            // The arrow sits at the end edge and is white in night mode. Clearing all four
            // drawables otherwise stops an arrow from an earlier label from lingering when the
            // view is rebound.
            if (label.isArrowVisible()) {
                secondaryLabelView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, nightMode ? com.dorbeza.R.drawable.liveblog_arrow_white
                            : com.dorbeza.R.drawable.liveblog_arrow, 0);
            } else {
                secondaryLabelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Rebinds the view to a label. Gravity and tag are set even for a null label, but a null label
     * then only blanks both texts, leaving background, padding, bar and visibility as the previous
     * call left them.
     */
    public final void setLabel(Label label, int defaultGravity, boolean nightMode) {
        this.label = label;
        this.nightMode = nightMode;

        if (label == null) {
            textGravity = ModelHelper.alignmentToGravity(Alignment.CENTER);
        } else if (label.getAlignment() != null) {
            textGravity = ModelHelper.alignmentToGravity(label.getAlignment());
        } else {
            textGravity = defaultGravity;
        }

        // The tag holds the label URL, or null, so the URL can be read back from the view with
        // getTag.
        setTag(label != null ? label.getUrl() : null);
        if (this.label == null) {
            primaryLabelView.setText("");
            secondaryLabelView.setText("");
            return;
        }

        final LabelStyle labelStyle = this.label.getStyle();

        LabelViewModel labelViewModel = new LabelViewModel();
        labelViewModel.style = labelStyle;
        // Underline is cleared first so a view rebound from an ordinal-4 style doesn't keep it;
        // only that branch sets it again.
        primaryLabelView.setPaintFlags(primaryLabelView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        // Dispatches on the declaration order of LabelStyle.
        switch (labelStyle.ordinal()) {
            // Ordinals 0 and 1 get a rounded rectangle filled with the label's background color.
            // An empty string falls back to white, and so does an unparsable one such as
            // "#GGGGGG", which makes parseColor throw and lands in the catch.
            case 0:
            case 1:
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape( GradientDrawable.RECTANGLE );
                float rad = getContext().getResources().getDimensionPixelSize(com.dorbeza.R.dimen.homepagestory_label_corner_radius);
                // The eight values are the x and y radii of the four corners, all equal here.
                drawable.setCornerRadii(new float[] { rad, rad, rad, rad, rad, rad, rad, rad });
                try {
                    String bgColorStr = label.getBackgroundColor();
                    if (!TextUtils.isEmpty(bgColorStr)) {
                        drawable.setColor(Color.parseColor(bgColorStr));
                    } else {
                        drawable.setColor(Color.WHITE);
                    }
                } catch (Exception e) {
                    drawable.setColor(Color.WHITE);
                }
                labelViewModel.background = drawable;
                Integer textColor = null;
                // A missing or unparsable text color leaves textColor null, so setLabelText
                // applies no tint.
                try {
                    textColor = Color.parseColor(label.getTextColor());
                } catch (Exception e) {
                }
                labelViewModel.textColor = textColor;
                labelViewModel.secondaryTextAppearanceRes = 0;
                labelViewModel.barVisible = false;
                labelViewModel.horizontalPadding = getContext().getResources().getDimensionPixelSize(com.dorbeza.R.dimen.homepagestory_label_hor_padding);
                labelViewModel.verticalPadding = getContext().getResources().getDimensionPixelSize(com.dorbeza.R.dimen.homepagestory_label_vert_padding);

                break;
            // Ordinal 2 uses a drawable background with white text and cell-left horizontal
            // padding. Its textAppearanceRes is replaced by the style switch below.
            case 2:
                final Resources resources = getResources();
                labelViewModel.background = resources.getDrawable(com.dorbeza.R.drawable.list_label_bg, null);
                labelViewModel.barVisible = false;
                labelViewModel.textAppearanceRes = primaryStyleRes;
                labelViewModel.horizontalPadding = getContext().getResources().getDimensionPixelSize(com.dorbeza.R.dimen.cell_padding_left);
                labelViewModel.verticalPadding = getContext().getResources().getDimensionPixelSize(com.dorbeza.R.dimen.homepagestory_label_vert_padding);
                labelViewModel.textColor = Color.WHITE;
                break;
            // Ordinal 4 adds underline and the section color. By the model defaults it leaves the
            // bar hidden, with no background and zero padding.
            case 4:
                final Context context = getContext();
                primaryLabelView.setPaintFlags(primaryLabelView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                labelViewModel.textColor = context.getColor(com.dorbeza.R.color.section_color);
                break;
            // Every other ordinal, including 3, shows plain text with the bar visible and no
            // padding or background.
            default:
                labelViewModel.barVisible = true;
                labelViewModel.textColor = null;
                labelViewModel.horizontalPadding = 0;
                labelViewModel.verticalPadding = 0;
                labelViewModel.background = null;
        }
        // Picks the primary appearance by style constant. It runs after the ordinal switch, so it
        // overrides any appearance set there.
        switch (this.label.getStyle()) {
            case LIGHT_SMALL:
                labelViewModel.textAppearanceRes = lightSmallStyleRes;
                break;
            case NORMAL_SMALL:
                labelViewModel.textAppearanceRes = smallStyleRes;
                break;
            case LIGHT:
                labelViewModel.textAppearanceRes = lightStyleRes;
                break;
            default:
                labelViewModel.textAppearanceRes = primaryStyleRes;
        }
        // A null secondary style gets the standard secondary appearance, the same as any style not
        // listed below.
        if (this.label.getSecondaryStyle() == null) {
            labelViewModel.secondaryTextAppearanceRes = secondaryStyleRes;
        } else {
            switch (this.label.getSecondaryStyle()) {
                case LIGHT_SMALL:
                    labelViewModel.secondaryTextAppearanceRes = secondaryLightSmallStyleRes;
                    break;
                case NORMAL_SMALL:
                    labelViewModel.secondaryTextAppearanceRes = secondarySmallStyleRes;
                    break;
                case LIGHT:
                    labelViewModel.secondaryTextAppearanceRes = secondaryLightStyleRes;
                    break;
                default:
                    labelViewModel.secondaryTextAppearanceRes = secondaryStyleRes;
            }
        }

        // Texts are applied before the layout changes, so secondaryLabelView's visibility is
        // current when the next measure pass runs.
        setLabelText(labelViewModel);
        labelTextContainer.setGravity(textGravity);
        primaryLabelView.setBackground(labelViewModel.background);
        // Padding is symmetric: horizontal on left and right, vertical on top and bottom.
        primaryLabelView.setPadding(labelViewModel.horizontalPadding, labelViewModel.verticalPadding,
                labelViewModel.horizontalPadding, labelViewModel.verticalPadding);
        labelBarView.setVisibility(labelViewModel.barVisible ? VISIBLE : GONE);

        final int labelBarWidthRes;
        // Each listed style maps to its own width resource; LABEL_BAR_LINE and any unlisted style
        // share defaultBarWidthRes.
        switch (labelViewModel.style) {
            case LABEL_BTN:
                labelBarWidthRes = buttonBarWidthRes;
                break;
            case LABEL_BAR:
                labelBarWidthRes = this.labelBarWidthRes;
                break;
            case LABEL_BAR_LINE:
                labelBarWidthRes = defaultBarWidthRes;
                break;
            case KICKER:
                labelBarWidthRes = kickerBarWidthRes;
                break;
            case HIGHLIGHT:
                labelBarWidthRes = highlightBarWidthRes;
                break;
            case LIGHT:
                labelBarWidthRes = lightBarWidthRes;
                break;
            case LIGHT_SMALL:
                labelBarWidthRes = lightSmallBarWidthRes;
                break;
            case NORMAL_SMALL:
                labelBarWidthRes = normalSmallBarWidthRes;
                break;
            default:
                labelBarWidthRes = defaultBarWidthRes;
        }
        // A width of zero means no visible bar, so the text container drops its top padding. Any
        // other width adds label_text_top_margin above the text.
        final int getBarWidth = getResources().getDimensionPixelSize(labelBarWidthRes);
        final FrameLayout.LayoutParams barLayoutParams = (FrameLayout.LayoutParams) labelBarView.getLayoutParams();
        barLayoutParams.width = getBarWidth;
        if (getBarWidth == 0) {
            labelTextContainer.setPadding(0, 0, 0, 0);
        } else {
            labelTextContainer.setPadding(0, (int)getContext().getResources()
                    .getDimension(com.dorbeza.R.dimen.label_text_top_margin), 0, 0);
        }
        // Only a centered KICKER label centers its bar horizontally; otherwise the bar's gravity
        // is not changed here.
        if(this.label.getStyle() == LabelStyle.KICKER) {
            if(this.label.getAlignment() == Alignment.CENTER) {
                barLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
        }
        labelBarView.setLayoutParams(barLayoutParams);
        // The bar uses the night headline color in night mode and black otherwise.
        labelBarView.setBackgroundColor(getContext().getColor(nightMode ? com.dorbeza.R.color.cell_homepagestory_headline_night : android.R.color.black));
        // Change width of the homepage Stories that render with label bar.
        if (this.label.getStyle() == LabelStyle.LABEL_BAR || this.label.getStyle() == LabelStyle.LABEL_BAR_LINE) {
            primaryLabelView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        } else {
            primaryLabelView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
        // The same params are set back so the width change triggers a new layout.
        primaryLabelView.setLayoutParams(primaryLabelView.getLayoutParams());
        primaryLabelView.setGravity(textGravity);
    }
    /**
     * Finds the child views in the inflated layout. It must complete before setLabel or onMeasure,
     * which dereference them.
     */
    @Override public final void onFinishInflate() {
        super.onFinishInflate();
        primaryLabelView = (TextView) findViewById(com.dorbeza.R.id.cell_label_textview);
        secondaryLabelView = (TextView) findViewById(com.dorbeza.R.id.cell_secondary_label_textview);
        labelBarView = findViewById(com.dorbeza.R.id.label_bar);
        labelTextContainer = (LinearLayout) findViewById(com.dorbeza.R.id.label_text_container);
    }

    /**
     * When a secondary text is shown, measures both texts with the given width spec as an upper
     * bound and compares their summed widths with the space inside this view's padding. Example: a
     * 320 px spec with 10 px padding on each side gives maxWidth 300. Texts of 180 and 140 sum to
     * 320 and stack vertically, while 180 and 100 stay on one row.
     */
    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (secondaryLabelView.getVisibility() == View.VISIBLE) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

            primaryLabelView.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int primaryWidth = primaryLabelView.getMeasuredWidth() + primaryLabelView.getPaddingLeft() +
                primaryLabelView.getPaddingRight();

            secondaryLabelView.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int secondaryWidth = secondaryLabelView.getMeasuredWidth() + secondaryLabelView.getPaddingLeft() +
                secondaryLabelView.getPaddingRight();

            // Stacked texts need no gap; side by side, the secondary text gets
            // label_text_left_margin.
            if ((secondaryWidth + primaryWidth) > maxWidth) {
                labelTextContainer.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) secondaryLabelView.getLayoutParams()).leftMargin = 0;
            } else {
                labelTextContainer.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) secondaryLabelView.getLayoutParams()).leftMargin =
                    (int)getResources().getDimension(com.dorbeza.R.dimen.label_text_left_margin);
            }
        }
        // Orientation and margin are set before the frame measures its children, so they take
        // effect in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Handles only a SavedState. It restores the super state and reapplies a non-null label
     * through setLabel, passing the saved gravity as the default used when the label has no
     * alignment.
     */
    @Override public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.superState);

            Label label = savedState.label;
            if (label != null) {
                setLabel(label, savedState.gravity, nightMode);
            }
        }
    }

    /**
     * Stores the current label, which may be null, and the resolved gravity together with the
     * frame's own state.
     */
    @Override public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, label, textGravity);
    }

    /**
     * Parcelable holder whose writeToParcel and createFromParcel must write and read the three
     * fields in the same order.
     */
    public static class SavedState implements Parcelable {
        public final Parcelable superState;
        public final Label label;
        public final int gravity;

        public SavedState(Parcelable superState, Label label, int gravity) {
            this.superState = superState;
            this.label = label;
            this.gravity = gravity;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            out.writeParcelable(label, flags);
            out.writeInt(gravity);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                // Reading with this class's loader lets the nested super state and Label
                // parcelables be resolved.
                ClassLoader classLoader = SavedState.class.getClassLoader();
                return new SavedState(in.readParcelable(classLoader), in.<Label>readParcelable(classLoader), in.readInt());
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
