package com.github.drarilio.zoomimage.view;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alignment = 2130968626;

    public static final int animateScale = 2130968635;

    public static final int contentScale = 2130968919;

    public static final int disabledBackgroundTiles = 2130968974;

    public static final int disabledScrollBar = 2130968975;

    public static final int limitOffsetWithinBaseVisibleRect = 2130969317;

    public static final int pausedContinuousTransformTypes = 2130969517;

    public static final int readMode = 2130969588;

    public static final int rubberBandScale = 2130969614;

    public static final int scrollBarColor = 2130969623;

    public static final int scrollBarMargin = 2130969624;

    public static final int scrollBarSize = 2130969625;

    public static final int showTileBounds = 2130969664;

    public static final int threeStepScale = 2130969850;

    public static final int tileAnimation = 2130969879;

    private attr() {}
  }

  public static final class id {
    public static final int both = 2131362024;

    public static final int bottomCenter = 2131362027;

    public static final int bottomEnd = 2131362028;

    public static final int bottomStart = 2131362029;

    public static final int center = 2131362097;

    public static final int centerEnd = 2131362099;

    public static final int centerStart = 2131362102;

    public static final int crop = 2131362206;

    public static final int fillBounds = 2131362512;

    public static final int fillHeight = 2131362513;

    public static final int fillWidth = 2131362514;

    public static final int fit = 2131362518;

    public static final int horizontal = 2131362628;

    public static final int inside = 2131362655;

    public static final int none = 2131362968;

    public static final int topCenter = 2131363838;

    public static final int topEnd = 2131363839;

    public static final int topStart = 2131363841;

    public static final int vertical = 2131363990;

    private id() {}
  }

  public static final class styleable {
    public static final int[] ZoomImageView = {
    };

    public static final int ZoomImageView_alignment = 0;

    public static final int ZoomImageView_animateScale = 1;

    public static final int ZoomImageView_contentScale = 2;

    public static final int ZoomImageView_disabledBackgroundTiles = 3;

    public static final int ZoomImageView_disabledScrollBar = 4;

    public static final int ZoomImageView_limitOffsetWithinBaseVisibleRect = 5;

    public static final int ZoomImageView_pausedContinuousTransformTypes = 6;

    public static final int ZoomImageView_readMode = 7;

    public static final int ZoomImageView_rubberBandScale = 8;

    public static final int ZoomImageView_scrollBarColor = 9;

    public static final int ZoomImageView_scrollBarMargin = 10;

    public static final int ZoomImageView_scrollBarSize = 11;

    public static final int ZoomImageView_showTileBounds = 12;

    public static final int ZoomImageView_threeStepScale = 13;

    public static final int ZoomImageView_tileAnimation = 14;

    private styleable() {}
  }
}
