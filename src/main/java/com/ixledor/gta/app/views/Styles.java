/*
 * Central style table for the app's widgets: it turns named text sizes, weights, text types and
 * effects into concrete font sizes, font names, ARGB colors and paddings, and applies them to
 * text, button, input field, progress and link widgets. Most sizes are fractions of a reference
 * length, the smaller of the widget factory's screen width and height, so layouts scale with the
 * device. The size, font and color getters read the configured app type from the global GtaApp
 * instance, so the app context and its config model must exist before any style is computed. The
 * popup enums bundle image names, insets and header heights for popup views.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.util.OS;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.IProgressBarWidget;
import com.rennonex.app.widgets.ITextViewWidget;

public class Styles {
	/**
	 * Font names handed to the widgets' setFont; only the bold and Lobster names are public, and
	 * the other three are reached through getFontName.
	 */
	public static final String FONT_LOBSTER_REGULAR = "Lobster-Regular";
	public static final String FONT_SOURCE_SANS_PRO_BOLD = "SourceSansPro-Bold";
	private static final String FONT_SOURCE_SANS_PRO_ITALIC = "SourceSansPro-Italic";
	private static final String FONT_SOURCE_SANS_PRO_LIGHT = "SourceSansPro-Light";
	private static final String FONT_SOURCE_SANS_PRO_REGULAR = "SourceSansPro-Regular";
	
	/**
	 * Close-button paddings as four fractions, shared by the PopupStyle constants; every
	 * PopupStyle uses the same portrait value whichever landscape value it picks.
	 */
	private static final RectF DEFAULT_CLOSE_BTN_PADDING_PERCENT = new RectF(0.000f, 0.0159f, 0.019f, 0.000f);
	private static final RectF GLASS_CLOSE_BTN_PADDING_PERCENT = new RectF(0.000f, 0.0300f, 0.018f, 0.000f);
	private static final RectF DEFAULT_CLOSE_BTN_PADDING_PERCENT_PORTRAIT = new RectF(0.000f, 0.018f, 0.018f, 0.000f);
	
	/**
	 * Background image insets as fractions, one set for the default popups and one for the glass
	 * popups.
	 */
	private static final RectF DEFAULT_BG_IMAGE_INSETS_PERCENT = new RectF(0.020f, 0.0159f, 0.019f, 0.01f);
	private static final RectF GLASS_BG_IMAGE_INSETS_PERCENT = new RectF(0.0235f, 0.0310f, 0.0218f, 0.0295f);
	
	/**
	 * Walks GtaApp, its context and its information provider with null checks, returning null when
	 * any link is missing; callers compare the result with OS.android, so a null OS falls into the
	 * non-Android branch.
	 */
	private static OS getOs() {
	    GtaApp gtaApp = GtaApp.getInstance();
	    if (gtaApp == null) {
	        return null;
	    }
	    AppContext appContext = gtaApp.getAppContext();
	    if (appContext == null) {
	        return null;
	    }
	    InformationProvider infoProvider = appContext.getInfoProvider();
	    if (infoProvider == null) {
	        return null;
	    }
	    return infoProvider.getOS();
	}
	
	/**
	 * Unlike getOs, this dereferences the chain without checks, so it throws if the app, context
	 * or config model is not yet set; a null app type also makes the callers' enum switches throw
	 * NullPointerException.
	 */
	private static AppConfigModel.AppType getAppType() {
	    return GtaApp.getInstance().getAppContext().getAppConfigModel().getAppType();
	}

	/**
	 * Both dimensions come from the widget factory without null checks; getReferenceScreenSize and
	 * getOrientation are derived from them.
	 */
	private static float getScreenHeight() { //use with caution
		return GtaApp.getInstance().getAppContext().getWidgetFactory().getScreenHeight();
	}

	private static float getScreenWidth() {  //use with caution
		return GtaApp.getInstance().getAppContext().getWidgetFactory().getScreenWidth();
	}

	/**
	 * Ordered smallest to largest; getFontSize maps each to a fraction of the reference size, from
	 * 0.015 or 0.017 for XXXSMALL up to 0.105 for XHUGE.
	 */
	public static enum TextSize {
		XXXSMALL,
		XXSMALL,
		XSMALL,
		SMALL,
		NORMAL,
		LARGE,
		XLARGE,
		XXLARGE,
		HUGE,
		XHUGE
	};
	
	/**
	 * Mapped to a font by getFontName; each weight selects its own font name rather than a style
	 * flag on one font.
	 */
	public static enum TextWeight {
		LIGHT,
		NORMAL,
		BOLD,
		ITALIC
	};
	
	/**
	 * Selects a text color in getFontColor; TEXT and BUTTON both get the opaque white default.
	 */
	public static enum TextType {
		TEXT,
		SLIGHT_TEXT,
		BUTTON,
		INPUTFIELD,
		LINK
	}

	/**
	 * Applied by setTextEffect as a mix of gradient, drop shadow and outline; DEFAULT and GREY
	 * clear the drop shadow.
	 */
	public static enum TextEffect {
        HIGHLIGHT,
        BIG_YELLOW,
        MESSAGEBOX_YELLOW,
        TOP_BANNER_YELLOW,
        BOOSTER_ORANGE,
        DEFAULT,
        GREY
	};
	
	/**
	 * Chooses the color pair passed to setColors in styleProgressArc.
	 */
	public enum ProgressArcColorScheme {
	   BLUE_GREEN,
	   ORANGE
	};
		
	/**
	 * Returns the size's fraction times the reference size, the smaller screen dimension; a null
	 * size means NORMAL. Example: on a 1920x1080 screen NORMAL gives 0.03 * 1080 = 32.4. Only the
	 * three smallest sizes differ between Android and other systems.
	 */
	public static float getFontSize(final TextSize textSize) {
		double fontSize = 0;

        final AppConfigModel.AppType appType = getAppType();

        TextSize _textSize = textSize;
        if (_textSize == null) {
        	_textSize = TextSize.NORMAL;
        }
        		
		// Every app type, listed or not, falls through to the same table, so the app type does not
		// change the size.
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			switch (_textSize) {
			case XXXSMALL:
				// Android uses the smaller value here but the larger one for XXSMALL and XSMALL;
				// e.g. XSMALL on a 1080 reference is 23.76 on Android versus 21.6 elsewhere.
				if (getOs() == OS.android) {
                    fontSize = getPercentageOfReferenceHeight(0.015f);
                } else {
                    fontSize = getPercentageOfReferenceHeight(0.017d);
                }
				break;
			case XXSMALL:
				if (getOs() == OS.android) {
					fontSize = getPercentageOfReferenceHeight(0.02f);
				} else {
					fontSize = getPercentageOfReferenceHeight(0.0175d);
				}
				break;
			case XSMALL:
				if (getOs() == OS.android) {
					fontSize = getPercentageOfReferenceHeight(0.022d);
				} else {
					fontSize = getPercentageOfReferenceHeight(0.02d);
				}
				break;
			case SMALL:
				fontSize = getPercentageOfReferenceHeight(0.025d);
				break;
			case NORMAL:
				fontSize = getPercentageOfReferenceHeight(0.03d);
				break;
			case LARGE:
				fontSize = getPercentageOfReferenceHeight(0.036d);
				break;
			case XLARGE:
				fontSize = getPercentageOfReferenceHeight(0.048d);
				break;
			case XXLARGE:
				fontSize = getPercentageOfReferenceHeight(0.064d);
				break;
			case HUGE:
				fontSize = getPercentageOfReferenceHeight(0.080d);
				break;
			case XHUGE:
				fontSize = getPercentageOfReferenceHeight(0.105d);
				break;
			}
			break;
		}

		return (float)fontSize;
	}
	
	/**
	 * A null weight means NORMAL, so each weight yields one of the four Source Sans Pro names.
	 */
	public static String getFontName(final TextWeight textWeight){
		String fontName = null;
		final AppConfigModel.AppType appType = getAppType();

		TextWeight _textWeight = textWeight;
		if (_textWeight == null) {
			_textWeight = TextWeight.NORMAL;
		}
		
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			switch(_textWeight){
			case LIGHT:
				fontName = FONT_SOURCE_SANS_PRO_LIGHT;
				break;
			case NORMAL:
				fontName = FONT_SOURCE_SANS_PRO_REGULAR;
				break;
			case BOLD:
				fontName = FONT_SOURCE_SANS_PRO_BOLD;
				break;
			case ITALIC:
				fontName = FONT_SOURCE_SANS_PRO_ITALIC;
				break;
			default:
				break;
			}
			break;
		}
				
		return fontName;
	}

	/**
	 * The style argument is ignored; every button style gets the BUTTON text color.
	 */
	public static int getButtonTextColor(final int buttonStyle){
		getAppType();
		
		return getFontColor(TextType.BUTTON);
	}

	/**
	 * Starts from opaque white, which TEXT and BUTTON keep; only INPUTFIELD, SLIGHT_TEXT and LINK
	 * override it. A null type means TEXT.
	 */
	public static int getFontColor(final TextType textType) {
		int fontColor = 0xFFFFFFFF;

		final AppConfigModel.AppType appType = getAppType();

		TextType _textType = textType;
		if (_textType == null) {
			_textType = TextType.TEXT;
		}
		
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			switch (_textType) {
			case INPUTFIELD:
				fontColor = 0xFF000000;
				break;
			case SLIGHT_TEXT:
				// Same white with alpha 0x80, roughly half transparent.
				fontColor = 0x80FFFFFF;
				break;
			case LINK:
				fontColor = 0xFF5BE6FE;
				break;
			}
			break;
		}

		return fontColor;
	}

	/**
	 * No case changes the initial value and there is no default, so every app type gets the same
	 * semi-transparent white.
	 */
	public static int getSplitLineColor() {
		final AppConfigModel.AppType appType = getAppType();

		int fontColor = 0xAAFFFFFF;

		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:			
			break;
		}

		return fontColor;
	}
	
	/**
	 * Used for input fields and for button style 10: 0.082 of the reference size, e.g. 88.56 on a
	 * 1080 reference. The initial 100 is always overwritten because default shares the branch with
	 * every case.
	 */
	public static double getDefaultInputFieldHeight() {
		final AppConfigModel.AppType appType = getAppType();
		double height = 100;
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			height = getPercentageOfReferenceHeight(0.082d);
			break;
		}
		
		return height;
	}
	
	/**
	 * Side padding is 1% of the full screen width, not of the reference size, truncated to int: a
	 * width of 1920 gives 19. Top and bottom paddings are 0.
	 */
	public static int getDefaultInputFieldPaddingLeft() {
		final AppConfigModel.AppType appType = getAppType();
		int padding = 10;
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			padding = (int) (getScreenWidth() * 0.01d);
			break;
		}
		
		return padding;
	}

	public static int getDefaultInputFieldPaddingTop() {
		final AppConfigModel.AppType appType = getAppType();
		int padding = 10;
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			padding = 0;
			break;
		}
		
		return padding;
	}

	public static int getDefaultInputFieldPaddingRight() {
		final AppConfigModel.AppType appType = getAppType();
		int padding = 10;
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			padding = (int) (getScreenWidth() * 0.01d);
			break;
		}
		
		return padding;
	}

	public static int getDefaultInputFieldPaddingBottom() {
		final AppConfigModel.AppType appType = getAppType();
		int padding = 10;
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			padding = 0;
			break;
		}
		
		return padding;
	}

	/**
	 * Vertical gap is 0.02 and horizontal gap 0.03 of the reference size, so horizontal gaps are
	 * 1.5 times vertical ones: 21.6 and 32.4 on a 1080 reference.
	 */
	public static double getDefaultVerticalGapSize() {
		final AppConfigModel.AppType appType = getAppType();

		double gap = 0;
		
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			gap = getPercentageOfReferenceHeight(0.02d);
			break;
		}
		
		return gap;
	}
	
	public static double getDefaultHorizontalGapSize() {
		final AppConfigModel.AppType appType = getAppType();
		
		double gap = 0;
		
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			gap = getPercentageOfReferenceHeight(0.03d);
			break;
		}
		
		return gap;
	}
	
	/**
	 * Height grows linearly with column: 0.075 of the reference size for column 1 plus 0.05 per
	 * further column. Example on a 1080 reference: column 1 gives 81, column 3 gives 0.175 * 1080
	 * = 189. Column 0 gives 0.025, and column -1 or lower gives a negative height, since the
	 * column is not checked.
	 */
	public static double getDefaultVerticalListItemHeight(final int column) {
		final AppConfigModel.AppType appType = getAppType();
		
        double height;

		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			height = getPercentageOfReferenceHeight(((column - 1) * 0.05d) + 0.075d);
			break;
		}
		return height;
	}
	
	/**
	 * Styles 5, 7, 8 and 9 get the shorter 0.052 height (56.16 on a 1080 reference); every other
	 * style gets the input field height of 0.082.
	 */
	public static double getDefaultButtonHeight(final int buttonStyle) {
		final AppConfigModel.AppType appType = getAppType();
		
		double height = 0;
				
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
		default:
			height = buttonStyle == 5 || buttonStyle == 7 || buttonStyle == 8 || buttonStyle == 9 ? getPercentageOfReferenceHeight(0.052d) : getPercentageOfReferenceHeight(0.082d);
			break;
		}
		
		return height;
	}
	
	/**
	 * Only grows the view: if it is shorter than 1.2 times the font size it becomes the ceiling of
	 * that, e.g. 32.4 * 1.2 = 38.88 becomes 39; taller views keep their height. A null size or
	 * weight falls back to NORMAL through the getters.
	 */
	public static void styleText(final ITextViewWidget textView, final TextSize textSize, final TextWeight textWeight) {
		final float fontSize = getFontSize(textSize);
		
		if (textView.getHeight() < (1.2d * (double) fontSize)) {
			textView.setHeight(Math.ceil(1.2d * (double) fontSize));
		}
		textView.setFont(getFontName(textWeight), fontSize);
		textView.setTextColor(getFontColor(TextType.TEXT));
	}
	
	/**
	 * Convenience overloads pass null for the missing argument, which the getters turn into
	 * NORMAL.
	 */
	public static void styleText(final ITextViewWidget textView, final TextSize textSize) {
		styleText(textView, textSize, null);
	}
	
	public static void styleText(final ITextViewWidget textView, final TextWeight textWeight) {
		styleText(textView, null, textWeight);
	}

	
	/**
	 * Like styleText, but the minimum height is just the font size without the 1.2 factor, and the
	 * color is the translucent SLIGHT_TEXT white.
	 */
	public static void styleSlightText(final ITextViewWidget textView, final TextSize textSize, final TextWeight textWeight) {
		final float fontSize = getFontSize(textSize);
		
		if (textView.getHeight() < fontSize) {
			textView.setHeight(Math.ceil(fontSize));
		}
		textView.setFont(getFontName(textWeight), fontSize);
		textView.setTextColor(getFontColor(TextType.SLIGHT_TEXT));
	}
	
	/**
	 * Height is fixed before setTextEffect runs because the effect reads getHeight to size its
	 * gradient; the effect may then replace the white color, as GREY does.
	 */
	public static void styleText(final IAdvancedTextViewWidget textView, final TextSize textSize, final TextWeight textWeight, final TextEffect textEffect) {
		final float fontSize = getFontSize(textSize);
		
		if (textView.getHeight() < fontSize) {
			textView.setHeight(Math.ceil(fontSize));
		}
		textView.setFont(getFontName(textWeight), fontSize);
		textView.setTextColor(getFontColor(TextType.TEXT));
		setTextEffect(textView, textEffect);
	}

	/**
	 * Gradient height is the larger of line height and view height, so short views still get a
	 * full-line gradient. Only the five listed app types get an effect; other app types leave the
	 * view unchanged. Null means DEFAULT, which resets drop shadow and outline to zero.
	 */
	public static void setTextEffect(final IAdvancedTextViewWidget textView,	final TextEffect textEffect) {
		final AppConfigModel.AppType appType = getAppType();
		
		switch (appType) {
			case GTA:
			case GTAHUAWEI:
			case GTAGALAXY:
			case SGA:
			case MARKENAPP:
				
				final float minimumGradientHeight = Math.max(textView.getLineHeight(), (float) textView.getHeight());
				TextEffect _textEffect = textEffect;
				if (_textEffect == null) {
					_textEffect = TextEffect.DEFAULT;
				}
				switch (_textEffect) {
					case HIGHLIGHT:
						// glow
						textView.setDropShadow(0xFF3BC1FF, 0f, 0f, 10f);
						textView.setOutline(0xFF2163F9, 2f);
						break;
					// Colors and stops pair up by index; repeating each color gives solid bands
					// over 0 to 0.5, 0.62 to 0.67 and 0.78 to 1, with blends between them.
					case BIG_YELLOW:
						// gradient
						textView.setGradient(
							new int[] { 0xFFFFFEC9, 0xFFFFFEC9, 0xFFE8AA68, 0xFFE8AA68, 0xFFE0C0A3, 0xFFE0C0A3 },
							new float[] { 0f, 0.5f, 0.62f, 0.67f, 0.78f, 1f },
							minimumGradientHeight);
						// intensive glow 
						textView.setDropShadow(0xFFEBDFC4, 0f, 0f, 4f);
						// outline
						textView.setOutline(0xFF78423A, 10f);
						break;
					case MESSAGEBOX_YELLOW:
						// gradient 
						textView.setGradient(new int[] { 0xFFFDF873, 0xFFE18D24 }, new float[] { 0f, 1f }, minimumGradientHeight);
						textView.setDropShadow(0xFF202020, 0f, 0f, 10f);
						textView.setOutline(0xFF202020, 2f);
						break;
					case TOP_BANNER_YELLOW:
						// gradient 
						textView.setGradient(new int[] { 0xFFFDF873, 0xFFE18D24 }, new float[] { 0f, 1f }, minimumGradientHeight);
						textView.setDropShadow(0xFFFDF873, 0f, 0f, 10f);
						textView.setOutline(0xFFFDF873, 2f);
						break;
					case BOOSTER_ORANGE:
						// gradient 
						textView.setGradient(new int[] { 0xFFFCF99B, 0xFFE66900 }, new float[] { 0f, 1f }, minimumGradientHeight);
						textView.setDropShadow(0xFF202020, 0f, 0f, 10f);
						textView.setOutline(0xFF202020, 2f);
						break;
					// Sets its own grey text color, overriding the color the caller set just
					// before.
					case GREY:
						// no drop shadow 
						textView.setDropShadow(0, 0f, 0f, 0f);
						textView.setTextColor(0xFFA9A9A9);
						textView.setOutline(0xFF2845BE, 1f);
						break;
					case DEFAULT:
						// no drop shadow 
						textView.setDropShadow(0, 0f, 0f, 0f);
						textView.setOutline(0, 0f);
						break;
				}
				break;
			}
	}
	
	/**
	 * The widget style is set for every app type; fonts, colors and alignment follow only for the
	 * five listed types. Style 10 gets the input field look (height, black left-aligned text,
	 * input paddings); every other style gets bold centered button text.
	 */
	public static void styleButton(final IButtonWidget buttonView, final int buttonStyle) {
		final AppConfigModel.AppType appType = getAppType();

		buttonView.setStyle(buttonStyle);
		
		switch (appType) {
		case GTA:
		case GTAHUAWEI:
		case GTAGALAXY:
		case SGA:
		case MARKENAPP:
			
			// Right padding adds two horizontal gaps to the input padding: with width 1920 and a
			// 1080 reference that is 19 + 2 * 32.4 = 83.8.
			if (buttonStyle == 10) {
				buttonView.setHeight(getDefaultInputFieldHeight());
				buttonView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
				buttonView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
				buttonView.setTextColor(getFontColor(TextType.INPUTFIELD));
				buttonView.setFont(getFontName(TextWeight.NORMAL), getFontSize(TextSize.NORMAL));
				//add right padding to center text label
				buttonView.setPadding(getDefaultInputFieldPaddingLeft(), getDefaultInputFieldPaddingTop(), getDefaultInputFieldPaddingRight() + 2d*getDefaultHorizontalGapSize(), getDefaultInputFieldPaddingBottom());
			} else {
				buttonView.setFont(getFontName(TextWeight.BOLD), getFontSize(Styles.TextSize.NORMAL));
				buttonView.setTextColor(getFontColor(Styles.TextType.BUTTON));
                buttonView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
                buttonView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			}
			break;
		}
	}

    /**
     * Height and font (LARGE, normal weight) apply to every app type; style 2, left alignment,
     * black text and input paddings only to the listed ones.
     */
    public static void styleInputField(final IInputFieldWidget inputFieldWidget) {
        final AppConfigModel.AppType appType = getAppType();

        inputFieldWidget.setHeight(getDefaultInputFieldHeight());
		inputFieldWidget.setFont(getFontName(TextWeight.NORMAL), getFontSize(TextSize.LARGE));
		
		switch (appType) {
	        case GTA:
	        case GTAHUAWEI:
	        case GTAGALAXY:
	        case SGA:
	    	case MARKENAPP:
	        	// input field style - generic
	        	inputFieldWidget.setStyle(2);
	        	// text style
	        	inputFieldWidget.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
	        	inputFieldWidget.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	        	inputFieldWidget.setTextColor(Styles.getFontColor(TextType.INPUTFIELD));
	        	inputFieldWidget.setPadding(getDefaultInputFieldPaddingLeft(), getDefaultInputFieldPaddingTop(), getDefaultInputFieldPaddingRight(), getDefaultInputFieldPaddingBottom());
	        	break;
		}
    }	
	
	/**
	 * Height grows to at least the ceiling of the NORMAL font size, cast to int for the button
	 * call; the color is the LINK color.
	 */
	public static void styleLinkText(final IButtonWidget textView) {
		final float fontSize = getFontSize(TextSize.NORMAL);
		
		if (textView.getHeight() < fontSize) {
			textView.setHeight((int) Math.ceil(fontSize));
		}
		textView.setFont(getFontName(TextWeight.NORMAL), (double) fontSize);
		textView.setTextColor(getFontColor(TextType.LINK));
	}
	
	/**
	 * All listed styles share one body; any other style leaves the widget untouched, and a null
	 * style throws from the switch.
	 */
	public static void styleProgressBar(final IProgressBarWidget widget, final IProgressBarWidget.Style style, final IProgressBarWidget.BarColor barcolor) {
		switch (style) {
		case ROUNDED_GLASS_SPARKLES:
		case ROUNDED_GLASS:
		case ROUNDED_BLUE:
		case ROUNDED_BROWN:
		case DEFAULT:	
			widget.setStyleWithBarColor(style, barcolor);
			widget.setFont(getFontName(TextWeight.NORMAL), getFontSize(TextSize.NORMAL));
			widget.setTextColor(getFontColor(TextType.TEXT));
		}
	}
	
	/**
	 * ORANGE passes the same two colors as the BOOSTER_ORANGE gradient, in reverse order.
	 */
	public static void styleProgressArc(final IProgressArcWidget arc, final ProgressArcColorScheme scheme){
		switch (scheme) {
			case BLUE_GREEN:
				arc.setColors(0xFF4A81BE, 0xFF3ACB8C);
				break;
			case ORANGE:
				arc.setColors(0xFFE66900, 0xFFFCF99B);
				break;
		}
	}
	
	/**
	 * Reference length for the fractional sizes: the smaller screen dimension, so it is the height
	 * in landscape and the width in portrait.
	 */
	public static double getReferenceScreenSize() {
		return getReferenceScreenSize(getScreenWidth(), getScreenHeight());
	}

	/**
	 * Bundles font size, weight, effect, packed alignment and label inset fractions for a popup
	 * title; DEFAULT and TABS_AS_TITLE carry identical values.
	 */
	public static enum PopupTitleStyle {
		DEFAULT(TextSize.LARGE, TextWeight.LIGHT, null, 33, new RectF(0.0282f, 0.000f, 0.000f, 0.000f)),
		YELLOW(TextSize.XLARGE, TextWeight.BOLD, TextEffect.MESSAGEBOX_YELLOW, 35, new RectF(0.132f, 0.020f, 0.000f, 0.000f)),
		TABS_AS_TITLE(TextSize.LARGE, TextWeight.LIGHT, null, 33, new RectF(0.0282f, 0.000f, 0.000f, 0.000f));
		
		private final TextSize _size;
		private final TextWeight _weight;
		private final TextEffect _effect;
		private final int _alignment;
		private final RectF _labelInsetMultipliers;

		private PopupTitleStyle(final TextSize size, final TextWeight weight, final TextEffect style, final int alignmenent, final RectF labelInsetMultipliers) {
			_size = size;
			_weight = weight;
			_effect = style;
			_alignment = alignmenent;
			_labelInsetMultipliers = labelInsetMultipliers;
		}

		public TextSize getSize() {
			return _size;
		}

		public TextWeight getWeight() {
			return _weight;
		}

		public TextEffect getEffect() {
			return _effect;
		}

		/**
		 * Alignment is packed in one int: the low four bits hold horizontal and the next four
		 * vertical. For 33 (0x21) horizontal is 1 and vertical 0x20; for 35 (0x23) horizontal is 3
		 * and vertical 0x20.
		 */
		public int getHorizontalAlignment() {
			return _alignment & 0xF; // horizontal alignment bits
		}

		public int getVerticalAlignment() {
			return _alignment & 0xF0; // vertical alignment bits
		}

		public RectF getLabelInsetMultipliers() {
			return _labelInsetMultipliers;
		}
	};
	
	/**
	 * Each constant fixes image names, paddings, insets and header height fractions for landscape
	 * and portrait; the default styles name header and background images, the glass styles name
	 * background images for both orientations, and only GLASS_DIVIDER_BIG names a divider.
	 */
	public static enum PopupStyle {
		DEFAULT(
			"popup_base_header_default",
			null,
			"popup_base_content",
			null,
			null,
			Styles.DEFAULT_CLOSE_BTN_PADDING_PERCENT,
			Styles.DEFAULT_CLOSE_BTN_PADDING_PERCENT_PORTRAIT,
			Styles.DEFAULT_BG_IMAGE_INSETS_PERCENT,
			0.090d,
			0.0675d),
		DEFAULT_WITH_TABS(
			"popup_base_header_tabs",
			null,
			"popup_base_content",
			null,
			null,
			Styles.DEFAULT_CLOSE_BTN_PADDING_PERCENT,
			Styles.DEFAULT_CLOSE_BTN_PADDING_PERCENT_PORTRAIT,
			Styles.DEFAULT_BG_IMAGE_INSETS_PERCENT,
			0.090d,
			0.0675d),
		GLASS_DIVIDER_BIG(
			null,
			null,
			"popup_medium_bg",
			"popup_medium_portrait_bg",
			"large_bg_divider",
			Styles.GLASS_CLOSE_BTN_PADDING_PERCENT,
			Styles.DEFAULT_CLOSE_BTN_PADDING_PERCENT_PORTRAIT,
			Styles.GLASS_BG_IMAGE_INSETS_PERCENT,
			0.100d,
			0.07500000000000001d),
		GLASS_NO_DIVIDER_BIG(
			null,
			null,
			"popup_medium_bg",
			"popup_medium_portrait_bg",
			null,
			Styles.GLASS_CLOSE_BTN_PADDING_PERCENT,
			Styles.DEFAULT_CLOSE_BTN_PADDING_PERCENT_PORTRAIT,
			Styles.GLASS_BG_IMAGE_INSETS_PERCENT,
			0.100d,
			0.07500000000000001d);
		
		public final String headerImageName;
		public final String headerImageNamePortrait;
		public final String backgroundImage;
		public final String backgroundImagePortrait;
		public final String dividerImage;
		public final RectF closeButtonPaddingPercent;
		public final RectF closeButtonPaddingPercentPortait;
		public final RectF backgroundImageInsetsPercent;
		/**
		 * Portrait header fractions are three quarters of the landscape ones: 0.090 becomes 0.0675
		 * and 0.100 becomes 0.075.
		 */
		public final double headerHeightPercent;
		public final double headerHeightPercentPortait;
		
		private PopupStyle(final String headerImageName, final String headerImageNamePortrait, final String backgroundImage,
				final String backgroundImagePortrait, final String dividerImage, final RectF closeButtonPaddingPercent,
				final RectF closeButtonPaddingPercentPortait, final RectF backgroundImageInsetsPercent,
				final double headerHeightPercent, final double headerHeightPercentPortrait) {
			this.headerImageName = headerImageName;
			this.headerImageNamePortrait = headerImageNamePortrait;
			this.backgroundImage = backgroundImage;
			this.backgroundImagePortrait = backgroundImagePortrait;
			this.dividerImage = dividerImage;
			this.closeButtonPaddingPercent = closeButtonPaddingPercent;
			this.closeButtonPaddingPercentPortait = closeButtonPaddingPercentPortait;
			this.backgroundImageInsetsPercent = backgroundImageInsetsPercent;
			this.headerHeightPercent = headerHeightPercent;
			this.headerHeightPercentPortait = headerHeightPercentPortrait;
		}
	};
	
	/**
	 * A square screen counts as landscape because equal sides pass the >= test.
	 */
	public static DeviceOrientation getOrientation() {
		return getScreenWidth() >= getScreenHeight() ? DeviceOrientation.Landscape : DeviceOrientation.Portrait;
	}
	
	// stuff you shouldn't use -------------------------------------------------
	
	static double getReferenceScreenSize(final double width, final double height) {
		// Picks the shorter side, e.g. 1920 and 1080 give 1080.
		return Math.min(height, width);		
	}

	/**
	 * Most fractional sizes go through here, except the input field side paddings that use the raw
	 * width, so changing the reference rescales them together.
	 */
	private static double getPercentageOfReferenceHeight(final double percentage) {
		return percentage * getReferenceScreenSize();
	}
}
