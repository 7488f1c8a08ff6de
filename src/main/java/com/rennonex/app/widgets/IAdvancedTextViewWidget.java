/*
 * Text widget contract that accepts inline markup. The constants build the tag strings used in
 * formatted text, and the methods set link, highlight, outline, shadow and gradient styling.
 */
package com.rennonex.app.widgets;

import com.rennonex.functional.Callback;

public interface IAdvancedTextViewWidget extends ITextViewWidget {

	public static final String TAG_START = "<";
	public static final String TAG_END = ">";
	public static final String TAG_CLOSE = "/>";
	/**
	 * Expands to <b>; TAG_BOLD_END expands to </b>.
	 */
	public static final String TAG_BOLD_START = TAG_START + "b" + TAG_END;
	public static final String TAG_BOLD_END = TAG_START + "/b" + TAG_END;
  /**
   * &lt;link=ACTION_NAME&gt;
   */
	public static final String TAG_LINK_START = TAG_START + "link=";
	/**
	 * The link opener is left open: TAG_LINK_START, an action name and TAG_END together form
	 * <link=ACTION_NAME>, and this string closes the link.
	 */
	public static final String TAG_LINK_END = TAG_START + "/link" + TAG_END;

	public static final String TAG_HIGHLIGHT_START = TAG_START + "highlight" + TAG_END;
	public static final String TAG_HIGHLIGHT_END = TAG_START + "/highlight" + TAG_END;
	public static final String TAG_LINKCOLOR_START = TAG_START + "linkColor" + TAG_END;
	public static final String TAG_LINKCOLOR_END = TAG_START + "/linkColor" + TAG_END;
	/**
	 * Like the link opener, this <image= prefix is left open for a value after it.
	 */
	public static final String TAG_IMAGE_START = TAG_START + "image" + "=";
	
  public void setFormattedTextColorHighlightGradient(int fromColor, int toColor);

  /**
	 * allows formatted text
	 * <p>
	 * possible formatting options:
	 * <p>
	 * &lt;b&gt;bold text&lt;/b&gt;
	 *
	 * @param text formatted text
	 */
	public void setFormattedText(String text);
	/**
	 * Gives the text set through setFormattedText with the markup removed.
	 */
	public String getFormattedTextWithoutTags();
	public void autoReduceFontSize();
	public void setLinkStyle(int textColor, boolean underline);
	public void setOnLinkClickedListener(Callback<String> uiCallback);

	public void setOutline(int outlineColor, float outlineWidth);

  public void setDropShadow(int color, float dx, float dy, float radius);

  public void setFormattedOuterStrokeForHighlight(float formattedOuterStroke, int formattedOuterStrokeColor);

  public void setGradient(int[] colors, float[] stops, float height);

  public void setFormattedDropShadowForHighlight(int formattedDropShadow, float dx, float dy, float radius);
}
