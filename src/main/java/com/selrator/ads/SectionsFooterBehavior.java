/*
 * CoordinatorLayout behavior that keeps a footer view directly above a NavigationPanelView sibling
 * and moves it whenever the panel moves.
 */
package com.selrator.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selrator.NavigationPanelView;

public class SectionsFooterBehavior extends CoordinatorLayout.Behavior {
    /**
     * The (Context, AttributeSet) constructor lets the behavior be set from a layout attribute.
     */
    public SectionsFooterBehavior(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override // androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof NavigationPanelView;
    }

    @Override // androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof NavigationPanelView) {
            // The child's bottom meets the panel's top; for example, a panel at y=1800 and a child
            // 150 px tall put the child at y=1650. Returning true reports that the child moved.
            child.setY(dependency.getY() - child.getHeight());
            return true;
        }
        return false;
    }
}
