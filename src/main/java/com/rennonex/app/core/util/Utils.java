package com.rennonex.app.core.util;

import com.rennonex.app.core.debug.Debug;

import java.util.Hashtable;

/**
 * Simple Util class that provides several utility functions for often accruing tasks,
 * such as copying arrays etc.
 *
 */
public class Utils {
	
	
	private static int applicationIDCounter = 1000000000;
	private static int applicationIDInitialized = 2155124;
	
	private static String[] padzeroes = new String[]{"","0","00","000","0000","00000","000000","0000000","00000000","000000000","0000000000"};


	// static class
	private Utils() {
		Debug.assertExp(false, "this class shall never be instantiated");
	}
	
	
	
	/**
	 * Create coordinates array
	 */
	public static int[] createCoordinatesArray(int x, int y, int width, int height) {
		// Produces (x, y) pairs column by column, 2*width*height ints: x=5, y=7, width 2, height 1
		// gives {5,7,6,7}.
		int stride = 2 * height;

		int[] coordinates = new int[width * stride];
		int index = 0;
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++, index += 2) {
				coordinates[index] = x + i;
				coordinates[index + 1] = y + j;
				}
		return coordinates;
	}
	
	
	/**
	 * Tokenize a string, i.e. split it into separate tokens by white spaces. Returns the
	 * separate tokens as a String array.
	 */
	public static String[] tokenize(String s) {
		return tokenize(s, " \n\t");
	}
	
	
	/**
	 * Tokenize a string, i.e. split it into separate tokens according to the separators
	 * defined in sep. Returns the separate tokens as a String array.
	 */
	public static String[] tokenize(String s, String sep) {
		return tokenize(s, sep, false);
	}

	/**
	 * Tokenize a string, i.e. split it into separate tokens according to the separators
	 * defined in sep. Returns the separate tokens as a String array.
	 */
	public static String[] tokenize(String s, String sep, boolean emptyTokens) {
		
		if ((s == null) || (s.length() < 1))
			return new String[0];
		
		if ((sep == null) || (sep.length() < 1))
			return new String[]{ s };
		
		int i, num = 0;
		
		// Count separators
		if (emptyTokens) {
			for (i = 0; i < s.length(); i++)
				if (sep.indexOf(s.charAt(i)) >= 0)
					num++;

			num++;  // Add one more token for the last token
			
			// Create token array
			String tokens[] = new String[num];
			
			// Get tokens
			int k = 0, start = 0;
			for (i = 0; i < s.length(); i++)
				if (sep.indexOf(s.charAt(i)) >= 0) {
					tokens[k++] = s.substring(start, i);
					start = i + 1;
					}
			
			tokens[k] = s.substring(start);	
			
			return tokens;
			}

		// Count sequences of tokens
		int len = s.length();
		for (i = 0; i < len; i++)
			if (sep.indexOf(s.charAt(i)) < 0)
				if ((i == 0) || (sep.indexOf(s.charAt(i - 1)) >= 0))
					num++;
		
		// Create token array
		String tokens[] = new String[num];
		
		// Get tokens
		int k = 0, start = 0;
		for (i = 0; i < s.length(); i++)
			if (sep.indexOf(s.charAt(i)) < 0) {
				if ((i == 0) || (sep.indexOf(s.charAt(i - 1)) >= 0))
					start = i;
				if ((i == len - 1) || (sep.indexOf(s.charAt(i + 1)) >= 0))
					tokens[k++] = s.substring(start, i + 1);
				}
		
		return tokens;
	}


	public static int[] tokenizeInt(String s, String sep, boolean emptyTokens) {
		String[] sintarray = tokenize(s, sep, emptyTokens);
		int[] res = new int[sintarray.length];
		for (int i = 0; i < sintarray.length; i++) {
			res[i] = Convert.stringToInt(sintarray[i].trim());
		}
		return res;
	}

	/**
	 * Concatenate an array of strings.
	 */
	public static String concat(String text[]) {
		if ((text == null) || (text.length < 1))
			return "";
		
		int i;
		String s = text[0];
		for (i = 1; i < text.length; i++)
			s = s.concat(text[i]);
		
		return s;
	}
	
	
	/**
	 * Returns the time needed for a movement at a given speed from the position (px1, py1)
	 * to the position (px2, py2), that is, the distance between the two positions divided
	 * by the speed value.
	 */
	public static int timeBySpeed(double speed, int px1, int py1, int px2, int py2) {
		int dx = px1 - px2, dy = py1 - py2;
		return (int) (Math.sqrt(dx * dx + dy * dy) / speed);
	}


	/**
	 * Interpolate y1(x)
	 */
	public static int interpolate(int x1, int y1, int x2, int y2, int x) {
		// Integer division truncates: (0,0,10,100,3) gives 30. x1 == x2 throws
		// ArithmeticException.
		return y1 + (x - x1) * (y2 - y1) / (x2 - x1);
	}


	/**
	 * Parses a semicolon seperated list and return the n'th string of this list.
	 */
	public static String getFromSemicolonSeperatedList(String semicolonlist, int elementnumber) {
		return getFromSeperatedList(semicolonlist, elementnumber, ';');
	}


	/**
	 * Parses a comma seperated list and return the n'th string of this list.
	 */
	public static String getFromCommaSeperatedList(String commalist, int elementnumber) {
		return getFromSeperatedList(commalist, elementnumber, ',');
	}


	/**
	 * Parses a character seperated list and return the n'th string of this list.
	 */
	public static String getFromSeperatedList(String clist, int elementnumber, char ch) {
		if (clist == null)
			return "";
		
		// start stays -1 for element 0, so start++ yields index 0. stop is set at the separator
		// that closes the wanted element, before the count moves on, and start at the separator
		// that opens it. For "a;b;c" and element 1 this gives start 1, stop 3 and the result "b".
		// An index past the last element returns "".
		int start = -1;
		int stop = clist.length();
		int element = 0;
		
		for (int i = 0; i < clist.length(); i++) {
			if (clist.charAt(i) == ch) {
				if (element == elementnumber)
					stop = i;
				element++;
				if (element == elementnumber)
					start = i;
				}
			}
		
		if ((start < 0) && (elementnumber != 0))
			return "";
		
		start++;
		return clist.substring(start, stop);
	}
	
	
	/**
	 * Parses a character seperated list and return the n'th string of this list as int.
	 */
	public static int getIntFromSeperatedList(String clist, int elementnumber, char ch) {
		String element = getFromSeperatedList(clist, elementnumber, ch);
		return Convert.stringToInt(element);
	}

	
	/**
	 * Parses a comma seperated list and return the n'th string of this list as int.
	 */
	public static int getIntFromCommaSeperatedList(String clist, int elementnumber) {
		String element = getFromCommaSeperatedList(clist, elementnumber);
		return Convert.stringToInt(element);
	}

	/**
	 * Parses a comma seperated list and return the n'th string of this list as double.
	 */
	public static double getDoubleFromCommaSeperatedList(String clist, int elementnumber) {
		String element = getFromCommaSeperatedList(clist, elementnumber);
		return Convert.stringToDouble(element);
	}

	/**
	 * Pads a string to a given length with a given character.
	 */
	public static String padString(String s, int length, char c, boolean front) {
		int pl = length - s.length();
		if (pl < 1)
			return s;
		// Up to 10 zeros come from the prebuilt table, indexed by pad count: "7" padded to 3 gives
		// "007". Longer pads or other characters fall back to the loop.
		if ((pl <= 10) && (c == '0')) {
			if (front) {
				return padzeroes[pl].concat(s);
			} else {
				return s.concat(padzeroes[pl]);
			}
		}
		String pads = Convert.charToString(c);
		for (int i=0;i<pl;i++) {
			if (front) {
				s = pads.concat(s);
			} else {
				s = s.concat(pads);
			}
		}
		return s;
	}
	
	
	/**
	 * Replace a substring (searchstr) in a text (text) with a new string (newstr).
	 */
	public static String replaceInString(String text, String searchstr, String newstr) {
		int pos = text.indexOf(searchstr);
		if (pos < 0)
			return text;
		return text.substring(0, pos) + newstr
				+ text.substring(pos + searchstr.length());
	}
	
	
	/**
	 * Replaces all occurrences in the string.
	 */
	public static String replaceAllInString(String text, String searchstr, String newstr) {
		if (searchstr.length() == 0)
			return text;
		// Each occurrence is replaced once, and the search resumes after the inserted text.
		int pos = text.indexOf(searchstr);
		while (pos >= 0) {
			text = text.substring(0, pos) + newstr + text.substring(pos + searchstr.length());
			pos = text.indexOf(searchstr, pos + newstr.length());
			}
		return text;
	}

	
	/**
	 * Lowercases chars A-Z.
	 */
	public static String toLowerCaseAZ(String str) {
		char c;
		for (int i = 0, l = str.length(); i < l; i++) {
			c = str.charAt(i);
			// String.replace changes every occurrence of c at once. Only ASCII 'A'-'Z' is
			// affected. The length never changes, so l stays valid.
			if ((c >= 65) && (c <= 90))
				str = str.replace(c, (char) (c + 32));
			}
		return str;
	}
	
	
	/**
	 * Uppercases chars a-z.
	 */
	public static String toUpperCaseAZ(String str) {
		char c;
		for (int i = 0, l = str.length(); i < l; i++) {
			c = str.charAt(i);
			if ((c >= 97) && (c <= 122))
				str = str.replace(c, (char) (c - 32));
			}
		return str;
	}
	

	/**
	 * Compares two strings, ignoring the case of the chars a-z / A-Z.
	 */
	public static boolean equalsIgnoreCaseAZ(String s1, String s2) {
		// simple tests first
		if ((s1 == null) || (s2 == null)) {
			// Two nulls compare equal, and one null never equals a string.
			return s1 == s2;
		}
		int length = s1.length();
		if (length != s2.length())
			return false;
		int c1, c2;
		for (int i=0;i<length;i++) {
			c1 = s1.charAt(i);
			c2 = s2.charAt(i);
			if ((c1 >= 97) && (c1 <= 122)) {
				c1 -= 32;
			}
			if ((c2 >= 97) && (c2 <= 122)) {
				c2 -= 32;
			}
			if (c1 != c2)
				return false;
		}
		return true;
	}
	

	/**
	 * Merges two arrays in order as one array.
	 */
	public static int[] mergeIntArrays(int[] a, int[] b) {
		int[] c = new int [a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
	
	
	/**
	 * Greatest Common Divisor
	 */
	public static int gcd (int a, int b)
	{
		// Non-positive inputs return 1. Otherwise a >= b after the swap, so gcd(12, 18) gives 6.
		if ((a <= 0) || (b <= 0))
			return 1;
		
		if (a < b)
		{
			int tmp = a;
			a = b;
			b = tmp;
		}
	
		int rest = a % b;
		if (rest == 0)
			return b;
		return gcd (b,rest);
	}


	/**
	 * Returns true if the first version is same or higher than the second version.
	 * Versions are of the format number.number.number, compared is each number indivually.
	 */
	public static boolean isSameOrHigherVersion(String version, String compare) {
		int vdot1, vdot2, vmajor, vminor, vpatch;
		vdot1 = version.indexOf(".");
		if (vdot1 < 0)
			return false;
		vmajor = Convert.stringToInt(version.substring(0,vdot1));
		vdot2 = version.indexOf(".",vdot1+1);
		if (vdot2 <= vdot1)
			return false;
		vminor = Convert.stringToInt(version.substring(vdot1+1,vdot2));
		if (version.length() <= vdot2)
			return false;
		String versionpatch = version.substring(vdot2+1);
		if (versionpatch.indexOf('.')>=0)
			versionpatch = versionpatch.substring(0,versionpatch.indexOf('.'));
		vpatch = Convert.stringToInt(versionpatch);
		
		int dot1, dot2, major, minor;
		dot1 = compare.indexOf(".");
		if (dot1 < 0)
			return false;
		major = Convert.stringToInt(compare.substring(0,dot1));
		dot2 = compare.indexOf(".",dot1+1);
		if (dot2 <= dot1)
			return false;
		minor = Convert.stringToInt(compare.substring(dot1+1,dot2));
		if (compare.length() <= dot2)
			return false;
		String comparepatch = compare.substring(dot2+1);
		if (comparepatch.indexOf('.')>=0)
			comparepatch = comparepatch.substring(0,comparepatch.indexOf('.'));
		
		int patch2 = Convert.stringToInt(comparepatch);
		
		return isSameOrHigherVersion(vmajor,vminor,vpatch,major,minor,patch2);
	}

	public static boolean isSameOrHigherVersion(int version1, int version2, int version3,
			int compare1, int compare2, int compare3) {
		if (version1 > compare1)
			return true;
		if (version1 < compare1)
			return false;
		if (version2 > compare2)
			return true;
		if (version2 < compare2)
			return false;
		if (version3 >= compare3)
			return true;
		return false;
	}

	
	/**
	 * Returns if the two versions are basically the same.
	 * Compare e.g. ME SDK 3.0.51 on d500 to ME SDK 3.0.50 on d500
	 */
	public static boolean isCompatibleVersion(String platform1, String version1, String platform2,
			String version2) {
		// if platforms differ, not compatible
		if (!platform1.equals(platform2))
			return false;
		
		// check first 2 version parts
		int vdot1, vdot2, vcompatible;
		vdot1 = version1.indexOf('.');
		if (vdot1 < 0)
			return false;
		vdot2 = version1.indexOf('.', vdot1+1);
		if (vdot2 < 0)
			return false;
		// The compared prefix includes the second dot: "3.0.51" and "3.0.50" both give "3.0.", so
		// they match.
		vcompatible = vdot2+1;
		if ((version1.length() < vcompatible) || (version2.length() < vcompatible))
			return false;
		
		return version1.substring(0,vcompatible).equals(version2.substring(0,vcompatible));
	}

	
	/**
	 * Generates a unique number (for this session!).
	 * Remark:	It will NOT be a "global" ID, but rather unique for this running application.
	 * 			In case that multiple JVMs are running, they may easily return the same ID
	 * 			at some point.
	 */
	public static int generateID() {
		// reset the counter if the initialization marker does not match
		if (applicationIDInitialized != 2155124) {
			applicationIDInitialized = 2155124;
			applicationIDCounter = 1000000000;
		}
		// Incremented before returning, so the first ID is 1000000001.
		applicationIDCounter++;
		return applicationIDCounter;
	}
	
	
	/**
	 * Canonifies a filename. E.g. ABC/D/../EFG => ABC/EFG
	 */
	public static String canonifyFileName(String filename) {
		
		String originalfilename = filename;
		
		// Find the root 
		int root = 0;
		// Leading "../" runs are moved into rootdir and kept unchanged in the result.
		while (filename.indexOf("../", root) == root)
			root += 3;
		String rootdir = filename.substring(0, root);
		filename = filename.substring(root);
		
		// Remove references to current directory
		int position = filename.indexOf("/./");
		while (position > 0) {
			filename = filename.substring(0, position) + '/'
					+ filename.substring(position + 3);
			position = filename.indexOf("/./");
			}
			
		// Remove references to parent directory and qualify 
		// filename by specifying root dir as "../" in case of
		// more than one consecutive "../".
		while (true)
		{
			position = filename.indexOf("../");
			if (position < 0)
				// No more references
				return rootdir + filename;
			
			// A "../" at the very start has no directory to cancel, so it is added to the root
			// prefix instead.
			if (position < 1) { // no previous directory, modify root.
				rootdir = rootdir + "../";
				filename = filename.substring(3);
				}
			else {
				// Searching from position - 2 skips the slash right before "..", so prev is the
				// slash before the directory being removed. For "ABC/D/../EFG", position is 6 and
				// prev is 3, giving "ABC/EFG". For "D/../EFG", prev is -1 and the result is "EFG".
				int prev = filename.lastIndexOf('/', position - 2);
				if (prev < 0)
				{
					// This could also be a windows style filename C:/....
					if ((filename.substring(0, position).indexOf(":") >= 0) || (filename.indexOf("/../") == 0))
					{	
						Debug.assertExp(	false,
									"Can't canonify " + originalfilename + ". Reference outside root.");
					}
					// No previous directory
					filename = filename.substring(position + 3);
					}
				else {
					filename = filename.substring(0, prev + 1)
						+ filename.substring(position + 3);
					}
				}
			}
		}


	public static boolean isEqual(Object o1, Object o2) {
		if (o1 == null) {
			return o2 == null;
		} else {
			return o1.equals(o2);
		}
	}


	/**
	 * With showcents the amount is taken as cents: 12345 gives cash 123 and cents 45, and 5 cents
	 * is printed as "05". The sign goes after the currency symbol. It is removed first so that
	 * floor works on the magnitude.
	 */
	public static String formatMoneyString(	double amount, 
											boolean showcents, 
											boolean omitemptycents, 
											String currencysymbol, 
											String centdelimiter, 
											String thousanddelimiter) {
		
		String minussign = "";
		if (amount < 0) {
			amount = -amount;
			minussign = "-";
		}
		
		double cash;
		int cents;
		if (showcents) {
			cash = Math.floor(amount / 100);
			cents = (int) (amount - (cash * 100));
			} else {
			cash = amount;
			cents = 0;
		}
		if (!showcents || (omitemptycents && (cents == 0))) {
			return	currencysymbol + minussign
					+ Convert.doubleToStringRounded(cash,thousanddelimiter);
		}
		return	"" + currencysymbol + minussign + Convert.doubleToStringRounded(cash,thousanddelimiter) + centdelimiter
				+ ((cents < 10) ? ("" + "0") : ("" + "")) + cents;
	}
	
	
	public static int computeAlpha(double f) {
		boolean success = (f >= 0.0) && (f <= 1.0);
		Debug.assertExp(success, "Alpha value " + f + " needs to be between 0.0 and 1.0, but isn't.");
		if (success)
			return (int) Math.ceil((f * 0xff));
		else
			return 128;	// TODO: what to return when value is not between 0.0 and 1.0?
	}
	
	/**
	 * Binary search for the highest set bit: each step shifts the value left when the top half
	 * being tested is empty. n starts at 1 and the final top bit is subtracted from it. For i = 1
	 * this gives 1+16+8+4+2 = 31. Any negative input returns 0.
	 */
	public static int numberOfLeadingZeros(int i) {
        if (i == 0)
            return 32;
        int n = 1;
        if (i >>> 16 == 0) { n += 16; i <<= 16; }
        if (i >>> 24 == 0) { n +=  8; i <<=  8; }
        if (i >>> 28 == 0) { n +=  4; i <<=  4; }
        if (i >>> 30 == 0) { n +=  2; i <<=  2; }
        n -= i >>> 31;
        return n;
		}
	
	
	/**
	 * Counts set bits by summing them in parallel: first per 2-bit pair, then per nibble, then per
	 * byte, then folding the bytes together. The final mask 0x3f keeps 6 bits, enough for the
	 * maximum count of 32.
	 */
	public static int bitCount(int i) {
		//This method only counts each 1 inside an integer
		i = i - ((i >> 1) & 0x55555555);
		i = (i & 0x33333333) + ((i >> 2) & 0x33333333);
		i = (i + (i >> 4)) & 0x0f0f0f0f;
		i = i + (i >> 8);
		i = i + (i >> 16);
		return i & 0x3f;
		}

	public static double division(double durationinms, double framerate) {
		return durationinms / framerate;
	}

	/**
	 * For the same _currency, this and getCurrencyValueFromCent undo each other: 500 with 20 gives
	 * 100, and 100 with 20 gives 500 again.
	 */
	public static double getCentFromCurrencyValue(double cashvalue, double _currency) {
		if(_currency == 1)
			return cashvalue;
		else
			return (cashvalue * (_currency / 100));
	}
	
		public static double getCurrencyValueFromCent(double cashvalue, double _currency) {
		if(_currency == 1)
			return cashvalue;
		else
			return (cashvalue * 100) / _currency;
	}

	
	public	static	Hashtable getMetaValues(String str)
	{
		Hashtable values = new Hashtable();
		
		// In collapsing mode empty lines never appear, so charAt(0) always has a character. Lines
		// with no '=' or starting with '#' are skipped. A line with a second '=' or an empty key
		// or value does not give exactly two fields and is dropped. Later duplicate keys overwrite
		// earlier ones.
		String[] data = Utils.tokenize(str, "\n");
		for (int i = 0; i < data.length; i++)
		{
			String line = data[i];
			if ((line.indexOf('=') != -1) && (line.charAt(0) != '#'))
			{
				String [] fields = Utils.tokenize(line, "=");
				if (fields.length == 2)
					values.put(fields[0], fields[1]);
			}
		}
		
		return values;
	}
}
