package com.rennonex.app.core.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * json-serializer/deserializer, plus a serializer to xml.
 * only values that are represented through the following classes are serialized:
 *
 * number         <->  java.lang.Number
 * boolean        <->  java.lang.Boolean
 * string         <->  java.lang.String
 * array          <->  java.util.Vector
 * object         <->  java.util.Hashtable
 * <i>!!!no other classes!!!</i>
 * 
 * the serialized json string is always plain ascii; other characters are unicode-escaped.
 */
public class JSON {
	
	/********************************************************************************************
	 * main methods
	 */
	
	/**
	 * serializes a value to a json string
	 * @param value
	 * @return json string, or null if the value cannot be serialized
	 */
	public static String serialize(Object value) {
		StringBuffer sb = new StringBuffer();
		if (buildValue(sb, value))
			return sb.toString();
		return null;
	}
	
	
	public static String serializeToXML(String tagname, Object value) {
		StringBuffer sb = new StringBuffer();
		if (buildXMLValue(sb, tagname, value))
			return sb.toString();
		return null;
	}
	
	
	/**
	 * deserializes any json value
	 * @param jsonstring to be deserialized
	 * @return deserialized value, or null if the string is invalid
	 */
	public static Object deserializeObject(String jsonstring) {
		return deserializeAny(jsonstring);
	}


	/**
	 * same as deserializeObject
	 * @param jsonstring to be deserialized
	 * @return deserialized value, or null if the string is invalid
	 */
	public static Object deserialize(String jsonstring) {
		return deserializeObject(jsonstring);
	}
	
	
	/**
	 * deserialize a json array as a vector of objects of class representation.
	 * @param jsonString to be deserialized, must be of type array
	 * @return vector with array element objects of class representation
	 */
	public static Vector deserializeList(String jsonString) {
		Object value = deserializeAny(jsonString);
		if (value != null && value instanceof Vector) {
			return (Vector)value;
		}
		return null;
	}

	
	/********************************************************************************************
	 * internal deserialization helper
	 */

	private static Object deserializeAny(String jsonString) {
		if (jsonString == null) return null;

		JSONParser parser = new JSONParser(jsonString);
		Object value = parser.parseValue();
		// The whole string must be consumed, so trailing text yields null. A valid "null" document
		// also yields null.
		if (!parser.hasReachedEnd() || value == JSONParser.INVALIDVALUE)
			return null;
		
		return value;
	}

	
	/********************************************************************************************
	 * internal json building helper plain
	 */

	private static boolean buildObject(StringBuffer sb, Hashtable ht) {
		sb.append("{");
		
		// Members are written in the table's enumeration order, not insertion order. A non-String
		// key fails the whole serialization.
		Enumeration enumer = ht.keys();
		boolean first = true;
		while (enumer.hasMoreElements()) {
			if (!first)
				sb.append(",");
	
			Object obj = enumer.nextElement();
			if (!(obj instanceof String)) {
				return false;
			}
			String name = (String)obj;

			buildString(sb, name);
			sb.append(":");
			if (!buildValue(sb, ht.get(name))) {
				return false;
			}
			
			first = false;
		}
		sb.append("}");
		return true;
	}

	
	private static boolean buildValue(StringBuffer sb, Object value) {
		if (value == null) {
			sb.append("null");
			
		} else if (value instanceof Number) {
			// Going through the Float's string form keeps 0.1f as 0.1 instead of
			// 0.10000000149011612.
			if (value instanceof Float) {
				Float valfl = (Float)value;
				String str = valfl.toString();
				Double valdb = Double.valueOf(str);
				value = valdb;
			}
			Number num = (Number)value;
			// Every number is written as a double, so longs beyond 2^53 lose precision.
			double db = num.doubleValue();
			buildDouble(sb, db);
		
		} else if (value instanceof Boolean) {
			sb.append(((Boolean)value).booleanValue() ? "true" : "false");
		
		} else if (value instanceof String) {
			String str = (String)value;
			buildString(sb, str);
		
		} else if (value instanceof Vector) {
			Vector vector = (Vector)value;
			sb.append("[");
			for (int i = 0; i < vector.size(); i++) {
				if (i != 0)
					sb.append(",");
				if (!buildValue(sb, vector.elementAt(i))) {
					return false;
				}
			}
			sb.append("]");
			
		} else if (value instanceof Hashtable) {
			return buildObject(sb, (Hashtable)value);
			
		} else {
			return false;
		}
		
		return true;
	}


	// builds a quoted string; characters outside u+0020 to u+007e are written
	// as unicode escapes, quotes and backslashes are backslash-escaped
	private static void buildString(StringBuffer sb, String str) {
		sb.append("\"");
		int pos = 0;
		for (int i = 0, len = str.length(); i < len; i++) {
			char ch = str.charAt(i);
				
			// Printable ASCII other than quote and backslash is copied in runs. pos marks where
			// the pending run starts.
			if (ch >= 32 && ch <= 126 && ch != '\\' && ch != '"')
				continue;
				
			if (pos < i)
				sb.append(str.substring(pos, i));
			pos = i + 1;
			
			if (ch == '"') {
				sb.append("\\\"");
				continue;
			}
			if (ch == '\\') {
				sb.append("\\\\");
				continue;
			}

			sb.append("\\u");
			String hexch = Integer.toHexString(ch);
			for (int k = hexch.length(); k < 4; k++) {
				sb.append("0");
			}
			sb.append(hexch);
		}
		if (pos < str.length())
			sb.append(str.substring(pos, str.length()));
		sb.append("\"");
	}

	private static void buildDouble(StringBuffer sb, double value) {
		// The int cast saturates, so values outside int range keep their double form, e.g. 3.0E9.
		// NaN never matches and is written as "NaN". -0.0 matches and is written as "0".
		int intvalue = (int)value;
		if (intvalue == value)
			sb.append(intvalue + "");  // whole numbers without fraction
		else
			sb.append(value + "");
	}
	

	/********************************************************************************************
	 * internal building help - xml
	 */

	private static boolean buildXMLValue(StringBuffer sb, String tagname, Object value) {
		// Names that aren't plain tag names become <_ tag="..."> and are closed with </_>.
		boolean writetagname;
		if (isAllowedXMLTag(tagname)) {
			writetagname = true;
			sb.append("<");
			sb.append(tagname);
		} else {
			writetagname = false;
			sb.append("<_ tag=\"");
			buildXMLString(sb, tagname);
			sb.append("\"");
		}
		
		if (value == null) {
			sb.append(">");
			sb.append("null");
			
		} else if (value instanceof Number) {
			sb.append(">");
			buildDouble(sb, value instanceof Float ? Double.valueOf(value.toString()).doubleValue() : ((Number)value).doubleValue());
		
		} else if (value instanceof Boolean) {
			sb.append(">");
			sb.append(((Boolean)value).booleanValue() ? "true" : "false");
		
		} else if (value instanceof String) {			
			String str = (String)value;
			// type="string" marks text that would otherwise read as empty, null, boolean or
			// number. The length check must come first because couldbeMistakenForDouble reads char
			// 0.
			if (str.length() == 0 || str.equals("null") || str.equals("true") || str.equals("false") || couldbeMistakenForDouble(str)) {
				sb.append(" type=\"string\">");
			} else {
				sb.append(">");
			}
			buildXMLString(sb, str);
			
		} else if (value instanceof Vector) {
			// Each element is written with the tag name "_".
			sb.append(" type=\"array\">");
			Vector vector = (Vector)value;
			for (int i = 0; i < vector.size(); i++) {
				if (!buildXMLValue(sb, "_", vector.elementAt(i))) {
					return false;
				}
			}
			
		} else if (value instanceof Hashtable) {
			sb.append(">");
			Hashtable ht = (Hashtable)value;
			
			// Keys are all collected and checked before any member is written.
			Vector keys = new Vector();
			Enumeration enumer = ht.keys();
			while (enumer.hasMoreElements()) {
				Object obj = enumer.nextElement();
				if (obj == null || !(obj instanceof String)) {
					return false;
				}
				keys.addElement(obj);
			}
			
			Sort.sortVector(keys, true);
			for (int i = 0; i < keys.size(); i++) {
				String tag = (String)keys.elementAt(i);
				if (!buildXMLValue(sb, tag, ht.get(tag))) {
					return false;
				}
			}
		} else {
			return false;
		}
		
		sb.append("</");
		sb.append(writetagname ? tagname : "_");
		sb.append(">");
		return true;
	}


	private static void buildXMLString(StringBuffer sb, String str) {
		int i = 0;
		while (i < str.length()) {
			char ch = str.charAt(i);
			if (ch == '<') {
				sb.append("&lt;");
			} else if (ch == '>') {
				sb.append("&gt;");
			} else if (ch == '&') {
				sb.append("&amp;");
			} else if (ch == '"') {
				sb.append("&quot;");
			} else if (ch < 32 || ch > 126) {
				// Control and non-ASCII chars become decimal references, e.g. é becomes &#233;.
				sb.append("&#");
				sb.append("" + (int)ch + "");
				sb.append(";");
			} else {
				sb.append(str.substring(i, i+1));
			}
			i++;
		}
	}

	private static boolean couldbeMistakenForDouble(String str) {
		// Expects a non-empty string.
		char ch = str.charAt(0);
		return (ch == '-' || ch >= '0' && ch <= '9');
	}
	
	private static boolean isAllowedXMLTag(String str) {
		if (str.length() < 1)
			return false;
		// The first char must be a letter or '_'. Later chars may also be digits, '.', '-' or ':'.
		for (int i = str.length() - 1; i >= 0; i--) {
			char ch = str.charAt(i);
			if (!(ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z' || ch == '_' || i > 0 && (ch == '.' || ch == '-' || ch == ':' || ch >= '0' && ch <= '9'))) {
				return false;
			}
		}
		return true;
	}

}
