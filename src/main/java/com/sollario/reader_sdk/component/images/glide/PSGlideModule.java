/*
 * Marks this library for Glide's annotation processing; its empty body registers no extra
 * components.
 */
package com.sollario.reader_sdk.component.images.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

@GlideModule()
public class PSGlideModule extends LibraryGlideModule {

}
