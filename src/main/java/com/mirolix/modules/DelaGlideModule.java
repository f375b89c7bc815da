/*
 * Marks the app-wide Glide module, from which Glide's annotation processor generates the app's
 * API.
 */
package com.mirolix.modules;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class DelaGlideModule extends AppGlideModule {
}
