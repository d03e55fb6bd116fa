package com.evrerel.text;

public interface OnFontSizeChangedListener {
    /*
    * This is invoked when the top font settings change
    * */
    public void onFontSizeChanged();
}
