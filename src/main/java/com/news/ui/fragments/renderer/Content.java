package com.news.ui.fragments.renderer;

import com.news.common.ui.fragments.BaseFragment;

/**
 * One item of a renderer list: its view type and the data its renderer draws.
 */
public class Content<T> {
    public final int type;
    private final T data;

    public Content(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Draws this item's own data, so the renderer must take the same T.
     */
    public void update(BaseFragment<?> fragment, Renderer<T> renderer) {
        renderer.render(fragment, data);
    }
}
