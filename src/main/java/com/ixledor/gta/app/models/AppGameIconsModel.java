/*
 * Holds the list of included game ids as a String array under a single key. The constructor
 * registers that key and attaches a deserializer whose Builder converts a Vector for that key into
 * the registered String[] type.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.model.IModelBuilder;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.ModelDeserializer;

import java.util.Vector;

public class AppGameIconsModel extends Model {
    public static final String MODEL_KEY = "AppGameIcons";
    private static final String INCLUDED_GAMES = "games_included";

    public AppGameIconsModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);
        add(INCLUDED_GAMES, String[].class);

        // Add a Model Deserializer for the string array
        ModelDeserializer md = new ModelDeserializer();
        // Ties the Builder to the included-games key only, so values for that key pass through
        // Builder.build.
        md.registerDeserializer(INCLUDED_GAMES, new Builder());
        setDeserializer(md);
    }



    /** ModelBuilder to turn a Vector of game ids into a String array
     */
    private static class Builder implements IModelBuilder
    {
        //===============================================================================================================
        // interface IModelBuilder
        //===============================================================================================================
        @Override
        @SuppressWarnings("unchecked")
        public Object build(Object obj)
        {
            // Elements are taken to be Strings; toArray into a String[] of the vector's size
            // copies them in order, and a non-String element would throw ArrayStoreException.
            if(obj instanceof Vector) {
                Vector<String> vec = (Vector<String>) obj;
                return vec.toArray(new String[vec.size()]);
            }

            // Any other input, null included, builds to null.
            return null;
        }

        @Override
        public ErrorState getErrorState() {
            return null;
        }
    }
}
