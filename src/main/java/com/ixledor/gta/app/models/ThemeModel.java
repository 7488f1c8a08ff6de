/*
 * Turns the theme config's "fonts" value into an array of FontEntry objects through a deserializer
 * registered in the constructor, and getThemeFonts returns that array, or null when nothing was
 * built. The builder expects a Vector of Hashtables, each with a name and a path, and gives every
 * entry an id taken from the path's file name.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.model.IModelBuilder;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.ModelDeserializer;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class ThemeModel extends Model {
    public static final String MODEL_KEY = "ThemeConfig";
    public static final String CUSTOM_FONTS = "fonts";

    public static class FontEntry {
        public String fontFaceName;
        public String path;
        //assets friendly id for font lookup
        public String id;
    }

    public ThemeModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);

        add(CUSTOM_FONTS, FontEntry[].class);
        ModelDeserializer deserializer = new ModelDeserializer();
        deserializer.registerDeserializer(CUSTOM_FONTS, new IModelBuilder() {
            public ErrorState getErrorState() {
                return null;
            }

            public Object build(Object value) {
                // Any value that is not a Vector builds to null.
                if(value instanceof Vector) {
                    Vector configDatas = (Vector) value;
                    // The array is sized to the whole Vector, so elements that are not Hashtables
                    // leave null slots at its end.
                    FontEntry[] fonts = new FontEntry[configDatas.size()];

                    int entryIndex = 0;
                    for(Object tmpEntry : configDatas) {
                        if(tmpEntry instanceof Hashtable) {
                            TypedHashtable entry = new TypedHashtable((Hashtable)tmpEntry);

                            FontEntry newEntry = new FontEntry();
                            newEntry.fontFaceName = entry.getString("name", null);
                            newEntry.path = entry.getString("path", null);
                            // One incomplete entry aborts the whole build with
                            // IllegalArgumentException.
                            if (newEntry.fontFaceName == null || newEntry.path == null) {
                                throw new IllegalArgumentException("font specification in the theme_config.json is incomplete ( name AND path must be valid strings)");
                            }
                            File fontFile = new File(newEntry.path);
                            String fontName = fontFile.getName();
                            // The id ends at the file name's first dot, so a path of fonts/a.b.ttf
                            // gives id "a", and a name without a dot makes substring throw.
                            newEntry.id = fontName.substring(0, fontName.indexOf("."));

                            fonts[entryIndex] = newEntry;
                            entryIndex++;
                        }
                    }
                    return fonts;
                }
                return null;
            }
        });
        setDeserializer(deserializer);
    }

    public FontEntry[] getThemeFonts() {
        return get(CUSTOM_FONTS, null);
    }
}
