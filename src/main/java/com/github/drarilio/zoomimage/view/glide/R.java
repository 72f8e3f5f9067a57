package com.github.drarilio.zoomimage.view.glide;

public final class R {

  private R() {}
}
