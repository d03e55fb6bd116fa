/*
 * Declares an open LinearLayout whose night-mode and audio setters do nothing here, so subclasses
 * supply any behaviour.
 */
package com.evrerel.flagship.features.pagebuilder

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evrerel.flagship.features.sections.model.Audio

public open class AudioView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    public open fun setNightMode(isNightMode: Boolean) {}

    public open fun setAudio(audio: Audio) {}
}
