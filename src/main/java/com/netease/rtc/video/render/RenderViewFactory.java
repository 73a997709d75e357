/*
 * Returns a fresh SurfaceView bound to the given context on every call.
 */
package com.netease.rtc.video.render;

import android.content.Context;
import android.view.SurfaceView;

public final class RenderViewFactory
{
  public static SurfaceView createView(Context context)
  {
    return new SurfaceView(context);
  }
}
