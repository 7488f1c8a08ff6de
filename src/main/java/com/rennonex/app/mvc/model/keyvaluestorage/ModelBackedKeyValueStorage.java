package com.rennonex.app.mvc.model.keyvaluestorage;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.util.IKeyValueStorage;

/**
 * An implementation of IKeyValueStorage that is backed by a Model.
 * Manages the persistence state of the Model to match the _persistent value.
 * 
 */

public class ModelBackedKeyValueStorage implements IKeyValueStorage {
	
	/**
	 * The model to persist changed values to.
	 */
	
	private final Model _model;
	
	/**
	 * The key prefix to add on all read or write calls. Can be null.
	 */
	
	private final String _keyPrefix;
	
	/**
	 * Flag indicating whether changed values are added persistently and committed with persistence.
	 */
	
	private final boolean _persistent;
	
	/**
	 * Model key of an unsorted comma separated list of type prefixed value keys that have been used by this instance.
	 * The Model needs the type of a value declared when adding it, so the list is used on load to declare
	 * previously used values again with their types.
	 * The prefixes are "s:" for String, "b:" for Boolean, "i:" for Integer and "f:" for Float.
	 */
	
	public static final String USED_VALUES = "_used_values_";

	
	/**
	 * Convenience static construction method which creates a Model using the given file name and io handler.
	 * Automatically adds the created Model to the root and loads it.
	 * @param fileName The file name to use.
	 * @param ioHandler The io handler to use.
	 * @return A new ModelBackedKeyValueStorage instance.
	 */
	
	public static ModelBackedKeyValueStorage create(String fileName, IoHandler ioHandler) {
		// The model is added to the root model before anything is loaded into it.
		Model model = new Model(fileName, ioHandler);
		Model.getRootModel().addModel(model);
		ModelBackedKeyValueStorage storage = new ModelBackedKeyValueStorage(model);
		storage.load();
		return storage;
	}
	
	/**
	 * Standard constructor.
	 * @param model A reference to the Model to use. 
	 * @param keyPrefix A prefix to prepend to the actual key names used. Can be null.
	 * @param persistent Indicate whether any changes to the Model should always be persisted. If false changes
	 * are held only in memory.
	 */
	
	public ModelBackedKeyValueStorage(Model model, String keyPrefix, boolean persistent) {
		_persistent = persistent;
		_keyPrefix = keyPrefix;
		_model = model;
		
		if (_persistent) {
			// USED_VALUES is declared persistently before load, so that load can read the list
			// back and the list survives together with the values.
			if (!model.containsKey(USED_VALUES)) {
				model.addPersistent(USED_VALUES, String.class);
			}
			
			load();
		}
	}
	
	/**
	 * Standard constructor with persistent set to true and null prefix.
	 * @param model A reference to the Model to use.
	 */
	
	public ModelBackedKeyValueStorage(Model model) {
		this(model, null, true);
	}

	/**
	 * Lazily adds a value declared by key name and type. Should be called in any of the set Methods to ensure a value actually exists.
	 * If _persistent is true the value is added persistently and the type prefixed key is recorded in the used values list,
	 * otherwise the value is added in memory only.
	 * @param key The key of the value to add.
	 * @param typeToAdd The type of the value to add.
	 */
	
	protected void ensureKeyPresent(String key, Class<?> typeToAdd) {
		
		if (_persistent) {
		
			if (!_model.containsKey(key)) {
				_model.addPersistent(key, typeToAdd);
			}
			
			// Types other than String, Boolean, Integer and Float get an empty prefix, and load
			// skips entries without a known prefix, so such keys are not declared again on a later
			// load.
			String typePrefix = typeToAdd.equals(String.class) ? "s:" : (typeToAdd.equals(Boolean.class) ? "b:" : typeToAdd.equals(Integer.class) ? "i:" : (typeToAdd.equals(Float.class) ? "f:" : ""));
			String prefixedKey = typePrefix + key;
			
			String usedValues = _model.get(USED_VALUES, "");
			// compare whole list entries, a key may be a substring of another one
			if (!("," + usedValues + ",").contains("," + prefixedKey + ",")) {
				if (usedValues.length() > 0) {
					usedValues += ",";
				}
				usedValues += prefixedKey;
			}
			
			_model.set(USED_VALUES, usedValues);
			
		} else if (!_model.containsKey(key)) {
			_model.add(key, typeToAdd);
		}
		
	}
	
	/**
	 * Constructs the actual key name using the _keyPrefix and key.
	 * @param key The key to use.
	 * @return The key to use. If _keyPrefix is null just returns key.
	 */
	
	private String getKey(String key) {
		return _keyPrefix != null ? _keyPrefix + key : key;
	}
	
	@Override
	public void setString(String key, String value) {
		// The prefix is applied before ensureKeyPresent, so the list records full keys. load
		// passes them back unprefixed, so they are not prefixed twice.
		key = getKey(key);
		ensureKeyPresent(key, String.class);
		_model.beginTransaction().set(key, value).commit(_persistent);
	}

	@Override
	public void setInt(String key, int value) {
		key = getKey(key);
		ensureKeyPresent(key, Integer.class);
		_model.beginTransaction().set(key, value).commit(_persistent);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		key = getKey(key);
		ensureKeyPresent(key, Boolean.class);
		_model.beginTransaction().set(key, value).commit(_persistent);
	}
	
	@Override
	public void setFloat(String key, float value) {
		key = getKey(key);
		ensureKeyPresent(key, Float.class);
		_model.beginTransaction().set(key, value).commit(_persistent);
	}

	@Override
	public String getString(String key, String defaultValue) {
		key = getKey(key);
		// Keys never declared in the model return the default without reading the model.
		if (!_model.containsKey(key)) {
			return defaultValue;
		}

		return _model.get(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		key = getKey(key);
		if (!_model.containsKey(key)) {
			return defaultValue;
		}

		return _model.get(key, defaultValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		key = getKey(key);
		if (!_model.containsKey(key)) {
			return defaultValue;
		}

		return _model.get(key, defaultValue);
	}
	
	@Override
	public float getFloat(String key, float defaultValue) {
		key = getKey(key);
		if (!_model.containsKey(key)) {
			return defaultValue;
		}

		return _model.get(key, defaultValue);
	}
	
	/**
	 * Loads the underlying Model and then declares any values listed in the used values list.
	 */
	
	public void load() {
		if (!_persistent) {
			return;
		}
		
		_model.load();	
		
		// An empty list splits into one empty entry, which matches no prefix.
		String[] usedValues = _model.get(USED_VALUES, "").split(",");
		
		for (String prefixedKey : usedValues) {
			// The prefixes exclude each other, so each entry declares at most one value. Each
			// ensureKeyPresent call rewrites USED_VALUES unchanged, because the entry is already
			// listed.
			if (prefixedKey.startsWith("b:")) {
				ensureKeyPresent(prefixedKey.substring(2), Boolean.class); 
			} else if (prefixedKey.startsWith("i:")) {
				ensureKeyPresent(prefixedKey.substring(2), Integer.class);
			}
			if (prefixedKey.startsWith("f:")) {
				ensureKeyPresent(prefixedKey.substring(2), Float.class);
			}
			if (prefixedKey.startsWith("s:")) {
				ensureKeyPresent(prefixedKey.substring(2), String.class);
			}
		}
		
		// Loads a second time so that the values of the keys declared above are read as well.
		_model.load();
	}
	
	/**
	 * Access the underlying Model instance.
	 * @return The underlying Model instance.
	 */
	
	public Model getModel() {
		return _model;
	}
	
}
