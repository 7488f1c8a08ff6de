package com.rennonex.app;

public final class R {
  private R() { }

  public static final class attr {

    public static int alignment = 2130968663;
    public static int breakLine = 2130968738;
    public static int centered = 2130968773;
    public static int clipPadding = 2130968819;
    public static int disabledOuterStrokeColorMagic = 2130968954;
    public static int disabledStrokeTextColor = 2130968955;
    public static int disabledTextColor = 2130968956;
    public static int emptyImage = 2130968997;
    public static int enabledTextColor = 2130968999;
    public static int fillColor = 2130969046;
    public static int filledImage = 2130969047;
    public static int footerColor = 2130969092;
    public static int footerIndicatorHeight = 2130969093;
    public static int footerIndicatorStyle = 2130969094;
    public static int footerIndicatorUnderlinePadding = 2130969095;
    public static int footerLineHeight = 2130969096;
    public static int footerPadding = 2130969097;
    public static int foreground = 2130969099;
    public static int highlightGradientColorEnd = 2130969118;
    public static int highlightGradientColorStart = 2130969119;
    public static int highlightOuterStrokeColor = 2130969120;
    public static int highlightOuterStrokeJoin = 2130969121;
    public static int highlightOuterStrokeMiter = 2130969122;
    public static int highlightOuterStrokeWidth = 2130969123;
    public static int highlightPattern = 2130969124;
    public static int highlightTypeFaceName = 2130969125;
    public static int horizontalSpacing = 2130969134;
    public static int imagePattern = 2130969154;
    public static int innerShadowColor = 2130969165;
    public static int innerShadowDx = 2130969166;
    public static int innerShadowDy = 2130969167;
    public static int innerShadowRadius = 2130969168;
    public static int layout_spacing = 2130969293;
    public static int linkedViewPager = 2130969302;
    public static int orientation = 2130969436;
    public static int outerShadowColor = 2130969437;
    public static int outerShadowDx = 2130969438;
    public static int outerShadowDy = 2130969439;
    public static int outerShadowRadius = 2130969440;
    public static int outerStrokeColorMagic = 2130969441;
    public static int outerStrokeJoinStyleMagic = 2130969442;
    public static int outerStrokeMiterMagic = 2130969443;
    public static int outerStrokeWidthMagic = 2130969444;
    public static int pageColor = 2130969455;
    public static int radius = 2130969496;
    public static int selectedBold = 2130969532;
    public static int selectedColor = 2130969533;
    public static int snap = 2130969565;
    public static int strokeColor = 2130969593;
    public static int strokeColorMagic = 2130969594;
    public static int strokeJoinStyleMagic = 2130969595;
    public static int strokeMiterMagic = 2130969596;
    public static int strokeWidth = 2130969597;
    public static int strokeWidthMagic = 2130969598;
    public static int textColor = 2130969693;
    public static int textSize = 2130969711;
    public static int titlePadding = 2130969747;
    public static int topPadding = 2130969761;
    public static int typeface = 2130969784;
    public static int typeface_path = 2130969785;
    public static int verticalSpacing = 2130969792;
    public static int vpiCirclePageIndicatorStyle = 2130969800;
    public static int vpiTabPageIndicatorStyle = 2130969801;
    public static int vpiTabTextStyle = 2130969802;
    public static int vpiTitlePageIndicatorStyle = 2130969803;

    private attr() { }
  }

  public static final class bool {
    public static int default_circle_indicator_centered = 2131034114;
    public static int default_circle_indicator_snap = 2131034115;
    public static int default_title_indicator_selected_bold = 2131034116;

    private bool() { }
  }

  public static final class color {

    public static int default_circle_indicator_fill_color = 2131099778;
    public static int default_circle_indicator_page_color = 2131099779;
    public static int default_circle_indicator_stroke_color = 2131099780;
    public static int default_title_indicator_footer_color = 2131099781;
    public static int default_title_indicator_selected_color = 2131099782;
    public static int default_title_indicator_text_color = 2131099783;
    public static int vpi__background_holo_dark = 2131100417;
    public static int vpi__background_holo_light = 2131100418;
    public static int vpi__bright_foreground_disabled_holo_dark = 2131100419;
    public static int vpi__bright_foreground_disabled_holo_light = 2131100420;
    public static int vpi__bright_foreground_holo_dark = 2131100421;
    public static int vpi__bright_foreground_holo_light = 2131100422;
    public static int vpi__bright_foreground_inverse_holo_dark = 2131100423;
    public static int vpi__bright_foreground_inverse_holo_light = 2131100424;
    public static int vpi__dark_theme = 2131100425;
    public static int vpi__light_theme = 2131100426;

    private color() { }
  }

  public static final class dimen {

    public static int default_circle_indicator_radius = 2131165327;
    public static int default_circle_indicator_stroke_width = 2131165328;
    public static int default_image_indicator_height = 2131165330;
    public static int default_title_indicator_clip_padding = 2131165332;
    public static int default_title_indicator_footer_indicator_height = 2131165333;
    public static int default_title_indicator_footer_indicator_underline_padding = 2131165334;
    public static int default_title_indicator_footer_line_height = 2131165335;
    public static int default_title_indicator_footer_padding = 2131165336;
    public static int default_title_indicator_text_size = 2131165337;
    public static int default_title_indicator_title_padding = 2131165338;
    public static int default_title_indicator_top_padding = 2131165339;

    private dimen() { }
  }

  public static final class drawable {

    public static int vpi__tab_indicator = 2131231889;
    public static int vpi__tab_selected_focused_holo = 2131231890;
    public static int vpi__tab_selected_holo = 2131231891;
    public static int vpi__tab_selected_pressed_holo = 2131231892;
    public static int vpi__tab_unselected_focused_holo = 2131231893;
    public static int vpi__tab_unselected_holo = 2131231894;
    public static int vpi__tab_unselected_pressed_holo = 2131231895;

    private drawable() { }
  }

  public static final class id {

    public static int bevel = 2131362001;
    public static int horizontal = 2131362186;
    public static int miter = 2131362306;
    public static int none = 2131362363;
    public static int round = 2131362452;
    public static int triangle = 2131362601;
    public static int underline = 2131362679;
    public static int vertical = 2131362684;

    private id() { }
  }

  public static final class integer {

    public static int default_circle_indicator_orientation = 2131427336;
    public static int default_title_indicator_footer_indicator_style = 2131427337;

    private integer() { }
  }

  public static final class layout {

    public static int vpi__tab = 2131558658;

    private layout() { }
  }

  public static final class style {

    public static int TextAppearance_TabPageIndicator = 2131952181;
    public static int Theme_PageIndicatorDefaults = 2131952290;
    public static int Widget = 2131952395;
    public static int Widget_CirclePageIndicator = 2131952469;
    public static int Widget_TabPageIndicator = 2131952745;
    public static int Widget_TabPageIndicator_Text = 2131952746;
    public static int Widget_TitlePageIndicator = 2131952747;

    private style() { }
  }

  public static final class styleable {
    public static int AlignedImageView_alignment;
    public static int CirclePageIndicator_centered;
    public static int CirclePageIndicator_fillColor = 1;
    public static int CirclePageIndicator_orientation = 2;
    public static int CirclePageIndicator_pageColor = 3;
    public static int CirclePageIndicator_radius = 4;
    public static int CirclePageIndicator_snap = 5;
    public static int CirclePageIndicator_strokeColor = 6;
    public static int CirclePageIndicator_strokeWidth = 7;
    public static int FlowLayout_LayoutParams_breakLine;
    public static int FlowLayout_LayoutParams_layout_spacing = 1;
    public static int FlowLayout_horizontalSpacing;
    public static int FlowLayout_itemSpacing = 1;
    public static int FlowLayout_lineSpacing = 2;
    public static int FlowLayout_verticalSpacing = 3;
    public static int MagicTextView_disabledOuterStrokeColorMagic;
    public static int MagicTextView_disabledStrokeTextColor = 1;
    public static int MagicTextView_disabledTextColor = 2;
    public static int MagicTextView_enabledTextColor = 3;
    public static int MagicTextView_foreground = 4;
    public static int MagicTextView_innerShadowColor = 5;
    public static int MagicTextView_innerShadowDx = 6;
    public static int MagicTextView_innerShadowDy = 7;
    public static int MagicTextView_innerShadowRadius = 8;
    public static int MagicTextView_outerShadowColor = 9;
    public static int MagicTextView_outerShadowDx = 10;
    public static int MagicTextView_outerShadowDy = 11;
    public static int MagicTextView_outerShadowRadius = 12;
    public static int MagicTextView_outerStrokeColorMagic = 13;
    public static int MagicTextView_outerStrokeJoinStyleMagic = 14;
    public static int MagicTextView_outerStrokeMiterMagic = 15;
    public static int MagicTextView_outerStrokeWidthMagic = 16;
    public static int MagicTextView_strokeColorMagic = 17;
    public static int MagicTextView_strokeJoinStyleMagic = 18;
    public static int MagicTextView_strokeMiterMagic = 19;
    public static int MagicTextView_strokeWidthMagic = 20;
    public static int MagicTextView_typeface = 21;
    public static int TextViewWithImagesAndHighlights_highlightGradientColorEnd;
    public static int TextViewWithImagesAndHighlights_highlightGradientColorStart = 1;
    public static int TextViewWithImagesAndHighlights_highlightOuterStrokeColor = 2;
    public static int TextViewWithImagesAndHighlights_highlightOuterStrokeJoin = 3;
    public static int TextViewWithImagesAndHighlights_highlightOuterStrokeMiter = 4;
    public static int TextViewWithImagesAndHighlights_highlightOuterStrokeWidth = 5;
    public static int TextViewWithImagesAndHighlights_highlightPattern = 6;
    public static int TextViewWithImagesAndHighlights_highlightTypeFaceName = 7;
    public static int TextViewWithImagesAndHighlights_imagePattern = 8;
    public static int ThemedCirclePageIndicator_emptyImage;
    public static int ThemedCirclePageIndicator_filledImage = 1;
    public static int ThemedCirclePageIndicator_linkedViewPager = 2;
    public static int TitlePageIndicator_clipPadding;
    public static int TitlePageIndicator_footerColor = 1;
    public static int TitlePageIndicator_footerIndicatorHeight = 2;
    public static int TitlePageIndicator_footerIndicatorStyle = 3;
    public static int TitlePageIndicator_footerIndicatorUnderlinePadding = 4;
    public static int TitlePageIndicator_footerLineHeight = 5;
    public static int TitlePageIndicator_footerPadding = 6;
    public static int TitlePageIndicator_selectedBold = 7;
    public static int TitlePageIndicator_selectedColor = 8;
    public static int TitlePageIndicator_textColor = 9;
    public static int TitlePageIndicator_textSize = 10;
    public static int TitlePageIndicator_titlePadding = 11;
    public static int TitlePageIndicator_topPadding = 12;
    public static int TypefaceTextView_typeface_path;
    public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle;
    public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 1;
    public static int ViewPagerIndicator_vpiTabTextStyle = 2;
    public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
    public static int[] AlignedImageView = {R.attr.alignment};
    public static int[] CirclePageIndicator = {R.attr.centered, R.attr.fillColor,
      R.attr.orientation, R.attr.pageColor, R.attr.radius, R.attr.snap,
      R.attr.strokeColor, R.attr.strokeWidth};
    // The two middle entries are attributes without a field in R.attr
    public static int[] FlowLayout = {R.attr.horizontalSpacing, 2130969194,
      2130969300, R.attr.verticalSpacing};
    public static int[] FlowLayout_LayoutParams = {R.attr.breakLine, R.attr.layout_spacing};
    public static int[] MagicTextView =
      {R.attr.disabledOuterStrokeColorMagic, R.attr.disabledStrokeTextColor,
        R.attr.disabledTextColor, R.attr.enabledTextColor, R.attr.foreground,
        R.attr.innerShadowColor, R.attr.innerShadowDx, R.attr.innerShadowDy,
        R.attr.innerShadowRadius, R.attr.outerShadowColor, R.attr.outerShadowDx,
        R.attr.outerShadowDy, R.attr.outerShadowRadius, R.attr.outerStrokeColorMagic,
        R.attr.outerStrokeJoinStyleMagic, R.attr.outerStrokeMiterMagic,
        R.attr.outerStrokeWidthMagic, R.attr.strokeColorMagic, R.attr.strokeJoinStyleMagic,
        R.attr.strokeMiterMagic, R.attr.strokeWidthMagic, R.attr.typeface};
    public static int[] TextViewWithImagesAndHighlights =
      {R.attr.highlightGradientColorEnd, R.attr.highlightGradientColorStart,
        R.attr.highlightOuterStrokeColor, R.attr.highlightOuterStrokeJoin,
        R.attr.highlightOuterStrokeMiter, R.attr.highlightOuterStrokeWidth,
        R.attr.highlightPattern, R.attr.highlightTypeFaceName, R.attr.imagePattern};
    public static int[] ThemedCirclePageIndicator = {R.attr.emptyImage, R.attr.filledImage,
      R.attr.linkedViewPager};
    public static int[] TitlePageIndicator =
      {R.attr.clipPadding, R.attr.footerColor, R.attr.footerIndicatorHeight,
        R.attr.footerIndicatorStyle, R.attr.footerIndicatorUnderlinePadding,
        R.attr.footerLineHeight, R.attr.footerPadding, R.attr.selectedBold,
        R.attr.selectedColor, R.attr.textColor, R.attr.textSize,
        R.attr.titlePadding, R.attr.topPadding};
    public static int[] TypefaceTextView = {R.attr.typeface_path};
    public static int[] ViewPagerIndicator =
      {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle,
        R.attr.vpiTabTextStyle, R.attr.vpiTitlePageIndicatorStyle};

    private styleable() { }
  }
}
