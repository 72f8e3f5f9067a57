package com.github.drarilio.zoomimage.core.glide;

public final class R {

  private R() {}
}
