package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f04011c;

    public static final int cardCornerRadius = 0x7f04011d;

    public static final int cardElevation = 0x7f04011e;

    public static final int cardMaxElevation = 0x7f040120;

    public static final int cardPreventCornerOverlap = 0x7f040121;

    public static final int cardUseCompatPadding = 0x7f040122;

    public static final int cardViewStyle = 0x7f040123;

    public static final int contentPadding = 0x7f040188;

    public static final int contentPaddingBottom = 0x7f040189;

    public static final int contentPaddingLeft = 0x7f04018b;

    public static final int contentPaddingRight = 0x7f04018c;

    public static final int contentPaddingTop = 0x7f04018e;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f060035;

    public static final int cardview_light_background = 0x7f060036;

    public static final int cardview_shadow_end_color = 0x7f060037;

    public static final int cardview_shadow_start_color = 0x7f060038;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f070054;

    public static final int cardview_default_elevation = 0x7f070055;

    public static final int cardview_default_radius = 0x7f070056;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f100015;

    public static final int CardView = 0x7f1000ff;

    public static final int CardView_Dark = 0x7f100100;

    public static final int CardView_Light = 0x7f100101;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView = { 0x101013f, 0x1010140, 0x7f04011c, 0x7f04011d, 0x7f04011e, 0x7f040120, 0x7f040121, 0x7f040122, 0x7f040188, 0x7f040189, 0x7f04018b, 0x7f04018c, 0x7f04018e };

    public static final int CardView_android_minHeight = 1;

    public static final int CardView_android_minWidth = 0;

    public static final int CardView_cardBackgroundColor = 2;

    public static final int CardView_cardCornerRadius = 3;

    public static final int CardView_cardElevation = 4;

    public static final int CardView_cardMaxElevation = 5;

    public static final int CardView_cardPreventCornerOverlap = 6;

    public static final int CardView_cardUseCompatPadding = 7;

    public static final int CardView_contentPadding = 8;

    public static final int CardView_contentPaddingBottom = 9;

    public static final int CardView_contentPaddingLeft = 10;

    public static final int CardView_contentPaddingRight = 11;

    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
