/*
 * Holds the look of the support screens as public fields that start at built-in defaults, and
 * parseStyle overwrites them from a JSON object one key at a time. Readers such as the FAQ list
 * adapter take the fields directly each time they build a row, so a parsed value shows from the
 * next redraw on.
 */
package com.torvanor.iagent.configuration;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * Colours, text sizes (sp) and agent icon names (drawable names) of the support screens. Each key
 * of the configuration's "style" object is a field name; colours are "#RRGGBB" or "#AARRGGBB".
 * A missing or unreadable value keeps the default.
 */
public class Style {
    /**
     * Colour defaults are ARGB ints whose alpha byte is FF, so every default is fully opaque.
     */
    public int faqCentreViewBackgroundColor = 0xFFFFFFFF;
    public int faqCentreCellBackgroundColor = 0xFFFFFFFF;
    public int faqCentreSectionHeaderTextColor = 0xFF555555;
    public int faqCentreQuestionTextColor = 0xFF000000;
    public int faqCentreAnswerTextColor = 0xFF222222;
    public int faqCentreDonateButtonsBackgroundColor = 0xFFDDDDDD;
    public int chatViewBackgroundColor = 0xFFF2F2F2;
    public int chatAgentMessageTextColor = 0xFF000000;
    public int chatAgentMessageBackgroundColor = 0xFFFFFFFF;
    public int chatUserMessageTextColor = 0xFFFFFFFF;
    public int chatUserMessageBackgroundColor = 0xFF1E6FD9;
    public int chatInfoCellBackgroundColor = 0xFFE0E0E0;
    public int chatInfoMessageTextColor = 0xFF444444;
    public int chatTimestampTextColorForAgentCell = 0xFF777777;
    public int chatTimestampTextColorForUserCell = 0xFFDDDDDD;
    public int virtualAdvisorViewBackgroundColor = 0xFFF2F2F2;
    public int virtualAdvisorAgentMessageTextColor = 0xFF000000;
    public int virtualAdvisorAgentMessageBackgroundColor = 0xFFFFFFFF;
    public int virtualAdvisorUserMessageTextColor = 0xFFFFFFFF;
    public int virtualAdvisorUserMessageBackgroundColor = 0xFF1E6FD9;
    public int mailContactViewBackgroundColor = 0xFFFFFFFF;
    /**
     * Sizes are in sp, the unit that TextView.setTextSize takes when it is given a single
     * argument.
     */
    public float chatCellFont = 16f;
    public float faqCentreCellFont = 16f;
    public float virtualAdvisorCellFont = 16f;
    /**
     * Names are kept as given; nothing here checks that a drawable of that name exists.
     */
    public String chatAgentIconName = "";
    public String virtualAdvisorAgentIconName = "";

    /**
     * Each line passes the field's current value as its fallback, so a key missing from the object
     * leaves the field as it is, and a second call applies its object on top of the first instead
     * of going back to the defaults.
     */
    public void parseStyle(JSONObject jsonObject) {
        faqCentreViewBackgroundColor = color(jsonObject, "faqCentreViewBackgroundColor", faqCentreViewBackgroundColor);
        faqCentreCellBackgroundColor = color(jsonObject, "faqCentreCellBackgroundColor", faqCentreCellBackgroundColor);
        faqCentreSectionHeaderTextColor = color(jsonObject, "faqCentreSectionHeaderTextColor", faqCentreSectionHeaderTextColor);
        faqCentreQuestionTextColor = color(jsonObject, "faqCentreQuestionTextColor", faqCentreQuestionTextColor);
        faqCentreAnswerTextColor = color(jsonObject, "faqCentreAnswerTextColor", faqCentreAnswerTextColor);
        faqCentreDonateButtonsBackgroundColor = color(jsonObject, "faqCentreDonateButtonsBackgroundColor", faqCentreDonateButtonsBackgroundColor);
        chatViewBackgroundColor = color(jsonObject, "chatViewBackgroundColor", chatViewBackgroundColor);
        chatAgentMessageTextColor = color(jsonObject, "chatAgentMessageTextColor", chatAgentMessageTextColor);
        chatAgentMessageBackgroundColor = color(jsonObject, "chatAgentMessageBackgroundColor", chatAgentMessageBackgroundColor);
        chatUserMessageTextColor = color(jsonObject, "chatUserMessageTextColor", chatUserMessageTextColor);
        chatUserMessageBackgroundColor = color(jsonObject, "chatUserMessageBackgroundColor", chatUserMessageBackgroundColor);
        chatInfoCellBackgroundColor = color(jsonObject, "chatInfoCellBackgroundColor", chatInfoCellBackgroundColor);
        chatInfoMessageTextColor = color(jsonObject, "chatInfoMessageTextColor", chatInfoMessageTextColor);
        chatTimestampTextColorForAgentCell = color(jsonObject, "chatTimestampTextColorForAgentCell", chatTimestampTextColorForAgentCell);
        chatTimestampTextColorForUserCell = color(jsonObject, "chatTimestampTextColorForUserCell", chatTimestampTextColorForUserCell);
        virtualAdvisorViewBackgroundColor = color(jsonObject, "virtualAdvisorViewBackgroundColor", virtualAdvisorViewBackgroundColor);
        virtualAdvisorAgentMessageTextColor = color(jsonObject, "virtualAdvisorAgentMessageTextColor", virtualAdvisorAgentMessageTextColor);
        virtualAdvisorAgentMessageBackgroundColor = color(jsonObject, "virtualAdvisorAgentMessageBackgroundColor", virtualAdvisorAgentMessageBackgroundColor);
        virtualAdvisorUserMessageTextColor = color(jsonObject, "virtualAdvisorUserMessageTextColor", virtualAdvisorUserMessageTextColor);
        virtualAdvisorUserMessageBackgroundColor = color(jsonObject, "virtualAdvisorUserMessageBackgroundColor", virtualAdvisorUserMessageBackgroundColor);
        mailContactViewBackgroundColor = color(jsonObject, "mailContactViewBackgroundColor", mailContactViewBackgroundColor);
        // optDouble returns the fallback for a missing key or for a value it cannot read as a
        // number, and the cast narrows the double back to the float field.
        chatCellFont = (float) jsonObject.optDouble("chatCellFont", chatCellFont);
        faqCentreCellFont = (float) jsonObject.optDouble("faqCentreCellFont", faqCentreCellFont);
        virtualAdvisorCellFont = (float) jsonObject.optDouble("virtualAdvisorCellFont", virtualAdvisorCellFont);
        // optString turns a value that is not a string into its text, so a number given here
        // becomes a name made of digits.
        chatAgentIconName = jsonObject.optString("chatAgentIconName", chatAgentIconName);
        virtualAdvisorAgentIconName = jsonObject.optString("virtualAdvisorAgentIconName", virtualAdvisorAgentIconName);
    }

    /**
     * getString throws for a missing key, and Color.parseColor throws for text it cannot read,
     * such as "#12345" with five hex digits; catching Exception turns both cases into the
     * fallback.
     */
    private static int color(JSONObject jsonObject, String key, int fallback) {
        try {
            return Color.parseColor(jsonObject.getString(key));
        } catch (Exception e) {
            return fallback;
        }
    }
}
