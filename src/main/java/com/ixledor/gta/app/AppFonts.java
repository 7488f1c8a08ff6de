/*
 * Asset paths for the typeface used by each kind of text.
 */
package com.ixledor.gta.app;

public class AppFonts {
  /**
   * Several roles share one file: buttons and bold text both use the bold face, so changing one
   * constant affects only that role.
   */
  public static final String BUTTONS = "fonts/SourceSansPro-Bold.ttf";
  public static final String CONTINUOUS_TEXT = "fonts/SourceSansPro-Regular.ttf";
  public static final String CONTINUOUS_TEXT_BOLD = "fonts/SourceSansPro-Bold.ttf";
  public static final String CONTINUOUS_TEXT_ITALIC = "fonts/SourceSansPro-Italic.ttf";
  public static final String CONTINUOUS_TEXT_LIGHT = "fonts/SourceSansPro-Light.ttf";
  public static final String DIALOG_TITLE = "fonts/SourceSansPro-Light.ttf";
  public static final String NUMBERS = "fonts/SourceSansPro-Regular.ttf";
}
