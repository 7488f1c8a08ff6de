/*
 * Fills bracketed placeholders in a looked-up text from a table of arguments.
 */
package com.rennonex.app.resources;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceHelper {
    public static String parseString(String value, Hashtable dictionary, String default_value_if_invalid) {
        // A null text yields "NOT FOUND: " plus the third argument, so the caller's key shows up
        // in place of the text.
        if ( value == null )
            return "NOT FOUND: " + default_value_if_invalid;
        if ( dictionary != null ) {
            Enumeration e = dictionary.keys();
            while ( e.hasMoreElements() ) {
                Object key = e.nextElement();
                if ( key instanceof String ) {
                    String k = (String) key;
                    // Each String key replaces every "[key]" occurrence; for example "You have
                    // [count] items" with count=3 gives "You have 3 items". Keys of other types
                    // are skipped.
                    value = value.replace("["+k+"]", dictionary.get(k) == null ? "null" : String.valueOf(dictionary.get(k)));
                }
            }
        }
        return value;
    }
}
