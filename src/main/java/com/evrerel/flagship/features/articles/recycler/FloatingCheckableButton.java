/*
 * Floating action button that keeps a checked flag and exposes it as state_checked in its drawable
 * state, so state-list drawables can follow it. Each click toggles the flag before normal click
 * handling. setChecked rebuilds the drawable state through onCreateDrawableState only on a real
 * change.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingCheckableButton extends FloatingActionButton implements Checkable {
    /**
     * 复选框状态集合
     */
    public final static int[] CHECKED_STATE_SET = new int[]{
            android.R.attr.state_checked
    };

    public boolean checked;

    protected FloatingCheckableButton() {
        super(null, null);
    }

    public FloatingCheckableButton(Context context) {
        super(context);
    }

    public FloatingCheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 返回当前状态，当前状态是此控件是否被选中
     */
    @Override
    public final boolean isChecked() {
        return checked;
    }

    /**
     * 设置是否被选中
     */
    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns early, skipping the drawable refresh.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        //刷新状态，否则会导致UI效果不会改变
        refreshDrawableState();
    }

    /**
     * 在控件状态发生改变的时候，会重新构建Drawable的状态，每次都会调用此方法
     */
    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        //原始的扩充状态集合
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {//是否需要添加选中状态
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * 改变控件的状态
     */
    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    /**
     * 执行点击事件
     */
    @Override
    public final boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new checked
        // state.
        toggle();
        return super.performClick();
    }
}
