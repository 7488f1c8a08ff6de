/*
 * Fills a model from a parsed JSON Hashtable in three steps: an optional strict check that the
 * keys match, assignment of this model's values, then a recursive pass into sub-models. A builder
 * registered for a key takes precedence over plain typed assignment. Sub-models are filled through
 * their own initFromJson, so each can use its own deserializer.
 */
package com.rennonex.app.mvc.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class ModelDeserializer implements IModelDeserializer {

	/**
	 * Builders by JSON key; registering the same key again replaces the earlier builder.
	 */
	private HashMap<String,IModelBuilder> _deserializers = new HashMap<>();
	
	@Override
	public void deserialize(Model model, Hashtable json, boolean strict) {
        if (json==null) {
        	throw new IllegalArgumentException("Cannot deserialize Model - the passed hashtable is null");
        }
        // Strict mode requires three equal sets: model keys plus sub-model names, the JSON keys,
        // and registered builder keys plus sub-models that report hasDeserializer. Any extra or
        // missing key throws before anything is set.
        if (strict) {
        	Set<String> modelKeys = getModelKeys(model);
        	Set<String> jsonKeys = new HashSet<>(json.keySet());
        	Set<String> constructorKeys = getDeserializerKeys(model);
        	
        	if (!modelKeys.equals(jsonKeys) || !modelKeys.equals(constructorKeys)) {
        		throw new IllegalArgumentException("model / json / deserializers don't match");
        	}
        }
		 
        for (Object keyObj : json.keySet()) {
        	String key = (String)keyObj;
        	Object jsonValue = json.get(keyObj);
        	
        	if ( _deserializers.containsKey(keyObj) ) {
        		IModelBuilder deserializer = _deserializers.get(keyObj);
        		Object obj = deserializer.build(jsonValue);
        		model.set(key, obj);
        	} else {
        		// Without a builder, a JSON key the model has not declared is skipped, and so are
        		// sub-model names, which are handled below.
        		if (model.containsKey(key)) {
        			Class clazz = model.getType(key);
        			
        			// A value of the declared type or a subclass is set directly; otherwise a
        			// Double may still fit after conversion, e.g. 3.0 for an Integer key becomes
        			// 3. A value that still does not fit is skipped without an error.
        			if (clazz.isAssignableFrom(jsonValue.getClass())) {
        				model.set(key, jsonValue);
        			} else {
        				// maybe converting from double helps
                        Object valueAfterPotentialConversion = Model.potentiallyConvertFromDoubleToDesiredType(jsonValue, model.getType(key));
                        // and if so: now let's try again...
                        if (clazz.isAssignableFrom(valueAfterPotentialConversion.getClass()) ) {
                            model.set(key, valueAfterPotentialConversion);
                        }
        			}
        		}
        	}
        }
        // deserialize submodels
        Map<String, Model> modelSubModels = model.getSubModels();
        Set<String> keys = modelSubModels.keySet();
        for (String key : keys) {
            // Sub-models absent from the JSON keep their current values.
            if (json.containsKey(key)) {
            	Object jsonValue = json.get(key);
            	if (!(jsonValue instanceof Hashtable)) {
            		throw new IllegalArgumentException("sub model requires a JSON dictionary: "+key);
            	}
                Model subModel = model.getModel(key);
                subModel.initFromJson((Hashtable)jsonValue, strict);
            }
        }
	}
	
	private HashSet<String> getDeserializerKeys(Model model) {
		HashSet<String> keys = new HashSet<>(_deserializers.keySet());
        
        for (Model subModel : model.getSubModels().values()) {
        	if (subModel.hasDeserializer()) {
        		keys.add(subModel.getName());
        	}
        }
		return keys;
	}

	private Set<String> getModelKeys(Model model) {
		Set<String> keys = new HashSet<>();
		keys.addAll(model.getKeys());
		keys.addAll(model.getSubModels().keySet());
		return keys;
	}

	@Override
	public void registerDeserializer(String key, IModelBuilder builder) {
		_deserializers.put(key, builder);
	}

}
