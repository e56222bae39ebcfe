// Stand-in for Fresco's Fresco entry point (com.facebook.drawee.backends.pipeline), written from the callers.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Entry point of the image pipeline. The stand-in's SimpleDraweeView loads on its own, so there is
 * nothing to set up.
 */
public class Fresco {

    /**
     * Empty here, while the real Fresco.initialize sets up the image pipeline.
     */
    public static void initialize(Context context) {
    }
}
