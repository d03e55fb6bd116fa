/*
 * Declares an internal zero-arity Lambda subclass that also implements a one-argument function
 * over a nullable ConfigModel.
 */
package com.sollario.psreadersdkcontainer.ui.fragment.tab

import com.sollario.configlib.model.ConfigModel
import kotlin.jvm.internal.Lambda

internal class RefreshPublicationsFunction : Lambda<Any?>(0), Function1<ConfigModel?, Any?> {
    override fun invoke(o: ConfigModel?): Any? {
        throw NullPointerException()
    }
}
