package com.rennonex.app.core.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Housekeeps the state of an underlying JSON parsing operation.
 */
class JSONParser {

    /** shortcut for an INVALID value that cannot be parsed */
    public final static Object INVALIDVALUE = new Object();

    private String json;
    private int positionofthis;
    private int thischaracter;

    /**
     * Starting at -1 lets the first read land on index 0 and skip leading white space. From here
     * on the parser always rests on the first printable character of the next token.
     */
    JSONParser(String json) {
        this.json = json;
        this.positionofthis = -1;
        readNextPrintable();
    }

    boolean hasReachedEnd() {
        return thischaracter < 0;
    }

    /** read next character (any, including white space) */
    private void readNextCharacter() {
        // The position stops at json.length(), so further reads at the end keep returning -1
        // without moving on.
        if (positionofthis+1 <= json.length()) {
            positionofthis++;
        }
        if (positionofthis < json.length()) {
            thischaracter = json.charAt(positionofthis);
        } else {
            thischaracter = -1;
        }
    }

    /** read next character, skipping white space and control characters */
    private void readNextPrintable() {
        // Every code from 0 to 32 counts as white space, including space, tab, CR and LF.
        do {
            readNextCharacter();
        } while (thischaracter>=0 && thischaracter<=32);
    }

    /** skips white space and control characters if the current character is one */
    private void readUntilPrintable() {
        if (thischaracter>=0 && thischaracter<=32) {
            readNextPrintable();
        }
    }

    /** read until incidence of next character */
    private void readNext(int c) {
        // If no further occurrence exists, only thischaracter becomes -1 and the position stays
        // where it was.
        int idx = json.indexOf((char)c, positionofthis+1);
        if (idx<0) {
            thischaracter = -1;
        } else {
            positionofthis = idx;
            thischaracter = c;
        }
    }

    /**
     * Parses a single JSON value. A value can be a subordinate object or list, a string, "true", "false", "null", or a number.
     *
     * @return the parsed value, INVALIDVALUE if no valid value could be parsed,
     *         or null if the value was explicitly {@code null}
     */
    Object parseValue() {
        // The first character picks the value type. Any other character is tried as a number, so
        // unknown input ends up as INVALIDVALUE.
        switch (thischaracter) {
            case '"':
                Object string = parseString();
                return string==null ? INVALIDVALUE : string;
            case '[':
                Object list = (Object)parseList();
                return list==null ? INVALIDVALUE : list;
            case '{':
                Object object = (Object)parseObject();
                return object==null ? INVALIDVALUE : object;
            case 'f': // false
                if (parseKeyword("false")) {
                    return Boolean.FALSE;
                } else {
                    return INVALIDVALUE;
                }
            case 't': // true
                if (parseKeyword("true")) {
                    return Boolean.TRUE;
                } else {
                    return INVALIDVALUE;
                }
            case 'n': // null
                if (parseKeyword("null")) {
                    // A plain null means an explicit JSON null. Callers compare against
                    // INVALIDVALUE by identity, so the two stay distinct.
                    return null;
                } else {
                    return INVALIDVALUE;
                }
            default:
                Object number = parseNumber();
                return number==null ? INVALIDVALUE : number;
        }
    }

    /* Parses a Hashtable of JSON values. Returns null if no JSON object can be read. */
    private Hashtable parseObject() {
        if (!parseKeyword("{")) {
            return null;
        }
        Hashtable dict = new Hashtable();
        // test for empty object
        if (thischaracter=='}') {
            readNextPrintable();
            return dict;
        }
        // The loop ends only when a comma is directly followed by '}', so a trailing comma is
        // accepted, e.g. {"a":1,}.
        do {
            // read name
            String key = parseString();
            if (key==null) {
                // not a name
                return null;
            }
            // parse separator
            if (!parseKeyword(":")) {
                // no value allocated to name
                return null;
            }
            // parse value
            Object value = parseValue();
            if (value==INVALIDVALUE) {
                // invalid value allocated to name
                return null;
            }
            // put parsed value (can be explicitly set to null)
            if (value!=null) {
                // Keys with a null value are left out, because a Hashtable cannot hold null
                // values.
                dict.put(key, value);
            }
            // check for end
            if (thischaracter=='}') {
                readNextPrintable();
                return dict;
            }
            // parse list separator
            if (!parseKeyword(",")) {
                // no list separator
                return null;
            }
        } while (thischaracter!='}');
        // allow trailing separator
        readNextPrintable();
        return dict;
    }

    /** Parses a Vector with JSON values. */
    private Vector parseList() {
        if (!parseKeyword("[")) {
            return null;
        }
        // empty list
        if (thischaracter==']') {
            readNextPrintable();
            return new Vector();
        }
        Vector list = new Vector();

        // As with objects, a trailing comma before ']' is accepted, e.g. [1,2,].
        do {
            // read value
            Object value = parseValue();
            if (value==INVALIDVALUE) {
                // invalid value allocated
                return null;
            }
            // Unlike in objects, explicit nulls are kept here as null elements.
            list.addElement(value);

            if (thischaracter==']') {
                readNextPrintable();
                return list;
            }
            // parse list separator
            if (!parseKeyword(",")) {
                // no list separator
                return null;
            }
        } while (thischaracter!=']');
        // allow trailing separator
        readNextPrintable();
        return list;
    }

    /**
     * Parses a JSON string by returning its inner content (unescaped).
     * JSON defines controlled characters and Unicode encodings to be observed.
     */
    private String parseString() {
        if (thischaracter!='"') {
            // not a string
            return null;
        }
        // idx1 is the position of the opening quote. The content starts one character later.
        int idx1 = positionofthis;
        do {
            readNext('"');
            if (thischaracter!='"') {
                // invalid string
                return null;
            }
            // ending with a backslash?
            if (json.charAt(positionofthis-1)!='\\') {
                // no, normal end
                break;
            }
            // count backslashes
            int n = 1;
            // This count stops at the opening quote at the latest. With \\" the count is 2 (even),
            // so the quote closes the string. With \" the count is 1 (odd), so the quote is
            // escaped and the search goes on.
            while (json.charAt(positionofthis-n-1)=='\\') {
                n ++;
            }
            if ((n&1)==0) {
                // backtracking to an even number means last backslash is just "paired"
                // and thus one before was NOT escaping the end quote
                break;
            }
        } while (true);

        int idx2 = positionofthis;

        // Step past the closing quote and any white space before unescaping the captured content.
        readNextPrintable();

        String string = json.substring(idx1+1, idx2);
        // A bad escape makes unescape return null, which parseValue turns into INVALIDVALUE.
        return unescape(string);
    }


    /** Parses a JSON number. Returns a Double value or null if no number could be read. */
    private Double parseNumber() {
        // start cursor of the number
        int idx0 = positionofthis;
        // idx0 already includes the minus sign, so it becomes part of the converted text.
        if (thischaracter=='-') {
            // negative number: step next character
            readNextCharacter();
        }
        // remaining part must start strictly with a digit
        switch (thischaracter) {
            // After a leading zero no more integer digits are read. In "012" the '1' is left over,
            // so an enclosing list or object then fails on the missing separator.
            case '0':
                // leading zero: no further integer digits
                readNextCharacter();
                break;
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                readNextCharacter();
                while (thischaracter>='0' && thischaracter<='9') {
                    readNextCharacter();
                }
                break;
            default:
                // non-number
                return null;
        }

        if (thischaracter=='.') {
            // decimal number
            readNextCharacter();
            while (thischaracter>='0' && thischaracter<='9') {
                readNextCharacter();
            }
        }

        if (thischaracter=='e' || thischaracter=='E') {
            // exponential: step next character
            readNextCharacter();
            // skip sign character
            if (thischaracter=='+' || thischaracter=='-') {
                readNextCharacter();
            }
            // The exponent needs at least one digit, so "1e" and "1e+" are rejected.
            if (thischaracter<'0' || thischaracter>'9') {
                // invalid exponential
                return null;
            }
            while (thischaracter>='0' && thischaracter<='9') {
                readNextCharacter();
            }
        }

        // collect number
        String number = json.substring(idx0, positionofthis);

        // Inside a number only readNextCharacter is used, so white space ends the number. Here the
        // parser moves on to the next printable character.
        readUntilPrintable();

        // returns the double
        return new Double(Convert.stringToDouble(number));
    }


    /** Parses an exact keyword and skips the white space following it. */
    private boolean parseKeyword(String kw) {
        // Keywords are matched character by character with no check of what follows. For example,
        // "trueX" matches "true" and leaves 'X' as the current character.
        for (int i=0; i<kw.length(); i++) {
            if (thischaracter!=kw.charAt(i)) {
                return false;
            }
            readNextCharacter();
        }
        readUntilPrintable();
        return true;
    }


    private static String unescape(String string) {
        int idx = string.indexOf('\\');
        if (idx<0) {
            // no backslash: return string as is
            return string;
        }
        StringBuffer buf = new StringBuffer();
        if (idx>0) {
            buf.append(string.substring(0, idx));
        }
        while (idx>=0) {
            // parseString only closes on a quote preceded by an even run of backslashes. So every
            // backslash in the content has a following character.
            char escaping = string.charAt(idx+1);
            switch (escaping) {
                case '"':
                    buf.append("\"");
                    break;
                case '\\':
                    buf.append("\\");
                    break;
                case '/':
                    buf.append("/");
                    break;
                case 'b':
                    buf.append("\b");
                    break;
                case 'r':
                    buf.append("\r");
                    break;
                case 'f':
                    buf.append("\f");
                    break;
                case 'n':
                    buf.append("\n");
                    break;
                case 't':
                    buf.append("\t");
                    break;
                case 'u':
                    if (idx+5 >= string.length()) {
                        // invalid unicode escape
                        return null;
                    }
                    int code = 0;
                    for (int k=0; k<4; k++) {
                        int n = decodeHEX(string.charAt(idx+2+k));
                        if (n<0) {
                            // invalid unicode escape symbol
                            return null;
                        }
                        // Digits are read most significant first: "0041" gives 0x41.
                        code = code*0x10 + n;
                    }
                    buf.append(new String(new char[]{(char)code}));
                    idx += 4;
                    break;
                default:
                    // bad escape symbol
                    return null;
            }

            idx += 2; // necessarily there if syntactically correct
            // Copy the literal run up to the next backslash, or the rest of the string if none is
            // left.
            int idx2 = string.indexOf('\\', idx);
            if (idx2>=0) {
                buf.append(string.substring(idx, idx2));
            } else {
                buf.append(string.substring(idx));
                break;
            }
            idx = idx2;
        }

        return buf.toString();
    }

    private static int decodeHEX(int n) {
        if (n>='0' && n<='9') {
            return n-'0';
        } else if (n>='A' && n<='F') {
            return n-'A'+10;
        } else if (n>='a' && n<='f') {
            return n-'a'+10;
        } else {
            return -1;
        }
    }

}
