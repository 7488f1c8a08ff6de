package com.ixledor.gta.app.animations;

import com.rennonex.app.animation.IAnimGraphics;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.resources.IResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Defines a set of bitmaps used for rendering text in a specified font.
 */
public class BitmapFontSpec {
	private HashMap<String, Set> _charOwnership;
	private HashMap<Character, RectF> _charRects;
	private HashMap<Character, Integer> _charImages;
	private ArrayList<String> _imageNames;
	
	
	/**
	 * constructs a font spec from a json description string
	 * @param path
	 */
	@SuppressWarnings("unchecked")
	public BitmapFontSpec(IResources resources, String path) {
		_charOwnership = new HashMap<String, Set>();
		_charRects = new HashMap<Character, RectF>();
		_charImages = new HashMap<Character, Integer>();
		_imageNames = new ArrayList<String>();
		
		String json = resources.readToString(path);
		if (json != null) {
			Hashtable<String,Hashtable<String,Vector<?>>> sheets = (Hashtable<String,Hashtable<String,Vector<?>>>) JSON.deserializeObject(json);
			parse(sheets);
		}
	}
	
	
	private void parse(Hashtable<String,Hashtable<String,Vector<?>>> jsonObject) {
		try {
			_imageNames = new ArrayList<String>(jsonObject.keySet());
			
			// extract image names, storing them in an array
			for (String imageName : _imageNames) {
				Hashtable<String,Vector<?>> data = jsonObject.get(imageName);
				
				// extract ownership array
				_charOwnership.put(imageName, data.keySet());
				
				// extract rectangles
				for (Object oKey : data.keySet()) {
					if (oKey instanceof String) {
						String key = (String)oKey;
						@SuppressWarnings("unchecked")
						Vector<Double> rectCoords = (Vector<Double>)data.get(key);
						if (rectCoords.size() != 4) {
							throw new IllegalArgumentException("illegal rect specifier found. needs to be an array of four doubles");
						}
						double x = rectCoords.get(0);
						double y = rectCoords.get(1);
						double w = rectCoords.get(2);
						double h = rectCoords.get(3);
						// Only the first character of a key is used. A character listed under two
						// images keeps the rect parsed last.
						_charRects.put(key.charAt(0), new RectF((float)x, (float)y, (float)w, (float)h));
					}
				}
			}	
		} catch (ClassCastException ex) {
			// list of names is incomplete...
			_imageNames.clear();
		}
	}

	
	/**
	 * @param gfx
	 * @return true, if all images could be declared. false, if one of the images could not be found.
	 */
	public boolean declareImages(IAnimGraphics gfx) {
		for (String imageName : _imageNames) {
			int imageId = gfx.declareImage(imageName);
			// Characters are mapped to the id even if the image then turns out to be missing.
			for (Object o : _charOwnership.get(imageName)) {
				if (o instanceof String) {
					String ownedChar = (String)o;
					_charImages.put(ownedChar.charAt(0), imageId);
				}
			}
			// Stops at the first missing image; images after it are not declared.
			if (gfx.getImageInfo(imageId) == null)
				return false;
		}
		return true;
	}
		
	
	/**
	 * returns the image related to a given character or -1 if no image could be found.
	 * @param c
	 * @return
	 */
	public int getImageIdForCharacter(char c) {
		// -1 tells the renderer to skip the character.
		if (!_charImages.containsKey(c)) {
			return -1;
		} else {
			return _charImages.get(c);
		}
	}
	
	
	/**
	 * extracts an RectF usable when rendering a character into a given image
	 * @param c
	 * @return
	 */
	public RectF getImageRectForCharacter(char c) {
		return _charRects.get(c);
	}
	
	
}
