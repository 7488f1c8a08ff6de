package com.rennonex.app.mvc.model;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class ModelTest {

    /** A JSON number (parsed as Double) loads into a Float key, with the default deserializer and the generic one. */
    @Test
    public void jsonNumberLoadsIntoFloatKey() {
        Hashtable<String, Object> json = new Hashtable<>();
        json.put("scale", 1.5d);
        for (boolean generic : new boolean[] { false, true }) {
            Model model = new Model("config", null);
            model.add("scale", Float.class);
            if (generic) {
                model.setDeserializer(null);
            }
            model.initFromJson(json, false);
            assertEquals(Float.valueOf(1.5f), model.get("scale"));
        }
    }
}
