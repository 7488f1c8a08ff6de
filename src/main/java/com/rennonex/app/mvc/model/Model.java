/*
 * Holds typed values under declared keys, plus named sub-models that form a tree addressed by
 * dotted paths such as "user.name". Keys must be declared with add or addPersistent before set or
 * get; set only records which keys changed, and notifyObservers later delivers those changes to
 * key and whole-model observers in one batch. load and save run this model's IoHandler and then
 * recurse into every sub-model, and initFromJson fills values through the deserializer. A single
 * static root model can be shared process-wide.
 */
package com.rennonex.app.mvc.model;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.mvc.IObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Model {

    /**
     * Persistent keys in insertion order; the IoHandler saves and loads exactly these, and each
     * one is also declared in _values.
     */
    protected final List<String> _persistentKeys = new ArrayList<>();
    /**
     * Every declared key is present here, even while its value is null; containsKey and
     * checkForKey rely on that.
     */
    protected final Map<String, Object> _values = new HashMap<>();
    /**
     * Declared class per key; set casts each value against it.
     */
    protected final Map<String, Class> _types = new HashMap<>();
    /**
     * Keys set since the last notifyObservers; guarded by synchronizing on the set itself.
     */
    protected final Set<String> _valueChanged = new HashSet<>();
    /**
     * Observers of a single key of this model, keyed by the bare key name.
     */
    protected final Map<String, Set<IObserver>> _valueObservers = new HashMap<>();
    protected final List<IObserver> _observers = new ArrayList<>();
    /**
     * Child models keyed by their names; dotted paths walk through this map.
     */
    protected final Map<String, Model> _subModels = new HashMap<>();
    protected String _name;
    private IModelDeserializer _deserializer = new ModelDeserializer();
    private static Model sRootModel;
    private IoHandler _ioHandler;
    /**
     * Weak, so a child does not keep its parent alive; getUniqueId walks it upward.
     */
    private WeakReference<Model> _parent;

    public Model(String name, IoHandler ioHandler) {
        _name = name;
        _ioHandler = ioHandler;
    }

    public void add(String key, Class type) {
        // Dots separate path segments, so a dotted key could never be reached by get or set.
        if (key.contains(".")) {
            throw new IllegalArgumentException("do not add a model path as model key. There must not be any '.' in the key");
        }
        // A second add for the same key throws, even with the same type.
        if (_values.containsKey(key)) {
            throw new IllegalArgumentException("Key " + key + " already added");
        }
        _values.put(key, null);
        _types.put(key, type);
    }

    /**
     * Adds a value to the list of persistent keys.
     * <p>
     * The value is taken over when the model loads its values.
     * Keep in mind that you need to provide an IoHandler to store the value.
     */
    public void addPersistent(String key, Class type) {
        if (key.contains(".")) {
            throw new IllegalArgumentException("do not add a model path as model key. There must not be any '.' in the key");
        }
        // The check runs before add, so a rejected type leaves the model unchanged.
        if (!type.equals(String.class) && !type.equals(Integer.class) && !type.equals(Long.class) && !type.equals(Boolean.class) && !type.equals(Float.class)) {
            throw new IllegalArgumentException("Unsupported type for persistent Key!");
        }
        add(key, type);
        if (!_persistentKeys.contains(key)) {
            _persistentKeys.add(key);
        }
    }

    /**
     * Only the last path segment is used, and it is looked up on this model itself, so "user.name"
     * sets this model's key "name". The key must already be declared or checkForKey throws.
     */
    public void set(String path, Object value) {
        path = getKeyName(path);
        checkForKey(path);

        Class type = _types.get(path);
        // Integers are widened for Long keys, e.g. set("count", 5) stores 5L, since a boxed
        // Integer would fail the cast below.
        if (value != null && Long.class.equals(type) && Integer.class.equals(value.getClass())) {
            value = (long) ((Integer) value).intValue();
        }
        // Throws ClassCastException if a non-null value does not match the declared type, and then
        // nothing is stored; null always passes.
        type.cast(value);
        _values.put(path, value);
        // Marks the key changed without notifying anyone; observers hear of it only on
        // notifyObservers.
        synchronized (_valueChanged) {
            _valueChanged.add(path);
        }
    }

    protected void checkForKey(String path) {
        // Debug.assertFailed is called first, then the thrown message lists every declared key of
        // this model.
        if (!containsKey(path)) {
            Debug.assertFailed("Illegal key " + path + ". Add model values with addValue first.");
            StringBuilder stringBuilderKeys = new StringBuilder();
            for (String key : _values.keySet()) {
                stringBuilderKeys.append(key + ", ");
            }

            String modelDescription = "ModelName: " + getName() + "; Keys: " + stringBuilderKeys.toString();
            throw new IllegalArgumentException("Illegal key " + path + ". Add model values with addValue first. " + modelDescription);
        }
    }

    /**
     * Checks only this model's own keys; a dotted path is not resolved here.
     */
    public boolean containsKey(String path) {
        return _values.containsKey(path);
    }

    /**
     * Also true for a declared key that was never set, since add stores null.
     */
    public boolean isValueNull(String path) {
        return get(path) == null;
    }

    /**
     * Resolves the dotted path like get and throws for an undeclared key.
     */
    public Class getType(String path) {
        if (path != null) {
            Model parent = getParent(path);
            path = getKeyName(path);
            parent.checkForKey(path);
            return parent._types.get(path);
        } else {
            return null;
        }
    }


    /**
     * Returns defaultValue when the stored value is null; the cast is unchecked, so a wrong ValueT
     * fails at the caller.
     */
    public <ValueT> ValueT get(String path, ValueT defaultValue) {
        Object value = get(path);
        if (value == null) {
            return defaultValue;
        }
        return (ValueT) value;
    }

    /**
     * Walks the path to the owning model, then reads the last segment there, e.g. "user.name"
     * reads key "name" of sub-model "user". A null path yields null.
     */
    public <ValueT> ValueT get(String path) {
        if (path != null) {
            Model parent = getParent(path);
            path = getKeyName(path);
            parent.checkForKey(path);
            return (ValueT) parent._values.get(path);
        } else {
            return null;
        }
    }

    /**
     * A null model or a model with a null name is ignored, and a duplicate name throws. The child
     * gets a weak back-reference to this model.
     */
    public void addModel(Model subModel) {
        if (subModel != null) {
            String key = subModel.getName();
            if (key != null) {
                if (_subModels.containsKey(key)) {
                    throw new IllegalArgumentException("Model with key <" + key + "> already defined.");
                } else {
                    _subModels.put(key, subModel);
                    subModel.setParent(this);
                }
            }
        }
    }

    private void setParent(Model parent) {
        _parent = new WeakReference<Model>(parent);
    }

    /**
     * Returns null if the last segment names no sub-model of the resolved parent.
     */
    public Model getModel(String path) {
        Model parent = getParent(path);
        path = getKeyName(path);
        return parent._subModels.get(path);
    }

    /**
     * Returns the text after the last dot, e.g. "a.b.c" gives "c"; a path without dots is returned
     * as is.
     */
    protected String getKeyName(String path) {
        int index = path.lastIndexOf('.');
        if (index >= 0) {
            path = path.substring(index + 1);
        }
        return path;
    }

    /**
     * Follows every segment except the last through sub-models, e.g. "a.b.c" returns sub-model b
     * of a. A missing segment falls back to this model, and the walk continues from here.
     */
    protected Model getParent(String path) {
        Model parent = this;
        int index = path.indexOf('.');
        while (index >= 0) {
            parent = parent.getModel(path.substring(0, index));
            if (parent == null) {
                parent = this;
            }
            path = path.substring(index + 1);
            index = path.indexOf('.');
        }
        return parent;
    }

    /**
     * Live key set of this model's own values, without sub-model names.
     */
    public Set<String> getKeys() {
        return _values.keySet();
    }

    public String getName() {
        return _name;
    }

    /**
     * A null path observes the whole model, and a path whose last segment names a sub-model
     * observes that sub-model as a whole. Any other path registers for that single key on the
     * resolved model, without checking that the key is declared. Adding the same observer twice
     * has no effect.
     */
    public void addObserver(IObserver observer, String path) {
        if (observer == null) {
            Debug.assertFailed("observer is null");
            throw new NullPointerException("observer is null");
        }
        Model parent = this;
        if (path != null) {
            parent = getParent(path);
            path = getKeyName(path);
            if (parent._subModels.containsKey(path)) {
                parent = parent._subModels.get(path);
                path = null;
            }
        }
        if (path == null) {
            if (!parent._observers.contains(observer)) {
                parent._observers.add(observer);
            }
        } else {
            Set<IObserver> observers;
            if (parent._valueObservers.containsKey(path)) {
                observers = parent._valueObservers.get(path);
            } else {
                observers = new HashSet<IObserver>();
            }
            observers.add(observer);
            parent._valueObservers.put(path, observers);
        }
    }
    
    /**
     * Resolves path exactly as addObserver does, so it answers for the same registration.
     */
    public boolean hasObserver(IObserver observer, String path) {
        if (observer == null) {
            Debug.assertFailed("observer is null");
            throw new NullPointerException("observer is null");
        }
        Model parent = this;
        if (path != null) {
            parent = getParent(path);
            path = getKeyName(path);
            if (parent._subModels.containsKey(path)) {
                parent = parent._subModels.get(path);
                path = null;
            }
        }
        if (path == null) {
        	return parent._observers.contains(observer);
        } else {
            if (parent._valueObservers.containsKey(path)) {
            	return parent._valueObservers.get(path).contains(observer);
            }
        }
        // Reached when no observer set exists for that key.
        return false;
    }

    /**
     * Resolves path as addObserver does; removing an observer that is not registered does nothing,
     * and an emptied set stays in the map.
     */
    public void removeObserver(IObserver observer, String path) {
        if (observer == null) {
            Debug.assertFailed("observer is null");
            throw new NullPointerException("observer is null");
        }
        Model parent = this;
        if (path != null) {
            parent = getParent(path);
            path = getKeyName(path);
            if (parent._subModels.containsKey(path)) {
                parent = parent._subModels.get(path);
                path = null;
            }
        }
        if (path == null) {
            parent._observers.remove(observer);
        } else {
            if (parent._valueObservers.containsKey(path)) {
                Set<IObserver> observers = parent._valueObservers.get(path);
                observers.remove(observer);
                parent._valueObservers.put(path, observers);
            }
        }
    }

    /**
     * Collects, once each, the observers of every changed key and, if any key changed, all
     * whole-model observers, then clears the changed keys. Each observer receives the full set of
     * changed keys, not only the ones it watches. Sub-models are not notified here.
     */
    public void notifyObservers() {
        Set<IObserver> observers = new HashSet<IObserver>();
        HashSet<String> changes;
        // Copy and clear happen under the lock, so a concurrent set lands either in this batch or
        // the next; callbacks run after the lock is released.
        synchronized (_valueChanged) {
            for (String key : _values.keySet()) {
                if (_valueChanged.contains(key)) {
                    if (_valueObservers.containsKey(key)) {
                        observers.addAll(_valueObservers.get(key));
                    }
                    observers.addAll(_observers);
                }
            }
            changes = new HashSet<String>(_valueChanged);
            _valueChanged.clear();
        }
        for (IObserver observer : observers) {
            // With no changes the observer set is empty, so nothing is called.
            observer.notifyChanges(this, changes);
        }
    }

    public static void setRootModel(Model rootModel) {
        sRootModel = rootModel;
    }

    public static Model getRootModel() {
        return sRootModel;
    }

    /**
     * The transaction writes straight through to this model; only notification and saving wait for
     * commit.
     */
    public Transaction beginTransaction() {
        return new Transaction(this);
    }

    /**
     * Loads this model through its handler first, then each sub-model recursively; a model without
     * a handler just passes the call on.
     */
    public void load() {
        if (_ioHandler != null) {
            _ioHandler.load(this);
        }
        Set<String> subModelKeys = _subModels.keySet();
        for (String key : subModelKeys) {
            _subModels.get(key).load();
        }
    }

    /**
     * Same order as load: this model first, then every sub-model, depth first.
     */
    public void save() {
        if (_ioHandler != null) {
            _ioHandler.save(this);
        }
        Set<String> subModelKeys = _subModels.keySet();
        for (String key : subModelKeys) {
            _subModels.get(key).save();
        }
    }

    public Map<String, Model> getSubModels() {
        return _subModels;
    }

    /**
     * Returns the live list, which the IoHandler iterates.
     */
    public List<String> getPersistentKeys() {
        return _persistentKeys;
    }


    /**
     * With a deserializer set, all work is delegated to it. Otherwise only this model's declared
     * keys are read: nested tables or vectors throw, numbers are converted as in
     * potentiallyConvertFromDoubleToDesiredType, JSON keys that are not declared are ignored, and
     * a missing key throws only when strict. Sub-models are not visited in that branch.
     */
    public void initFromJson(Hashtable json, boolean strict) {
        if (_deserializer!=null) {
        	_deserializer.deserialize(this, json, strict);
        } else {
        	Set<String> keys = _values.keySet();
        	for (String key : keys) {
        		if (json.containsKey(key)) {
        	    	Object value = json.get(key);
        	    	if (value instanceof Hashtable || value instanceof Vector) {
                        throw new IllegalArgumentException("generic deserialization failed: no simple entry for '"+key + "' found (Hashtable or Vector found instead)");
                    }
        	    	Object objectToSet = Model.potentiallyConvertFromDoubleToDesiredType(value, getType(key));
        	        set(key, objectToSet);
        		} else {
        			if (strict) {
	                    throw new IllegalArgumentException("generic deserialization failed strict check: no entry for '" + key + "' found");
                    }
        		}
        	}
        }
    }

    /**
     * Parsed JSON numbers arrive as Double and are truncated toward zero for Long or Integer
     * targets, e.g. 3.9 becomes 3, and narrowed for Float targets. Other values pass through
     * unchanged.
     */
    public static Object potentiallyConvertFromDoubleToDesiredType(Object valueFromJson, Class desiredClazz) {
        Object objectToSet = valueFromJson;
        if (valueFromJson instanceof java.lang.Double) {
            // JSON numbers are always converted to Double by the JSON parser. Convert it into Long, Integer or Float if needed
            if (desiredClazz.equals(Long.class)) {
            	objectToSet = ((Double)valueFromJson).longValue(); // AutoBox!
            } else if (desiredClazz.equals(Integer.class)) {
            	objectToSet = ((Double)valueFromJson).intValue(); // AutoBox!
            } else if (desiredClazz.equals(Float.class)) {
            	objectToSet = ((Double)valueFromJson).floatValue(); // AutoBox!
            }
        }
        return objectToSet;
    }

    /**
     * Passing null switches initFromJson to its built-in branch.
     */
    public void setDeserializer(ModelDeserializer serializer) {
        _deserializer = serializer;
    }

    public IModelDeserializer getDeserializer() {
        return _deserializer;
    }

    /**
     * True when a deserializer is set or the model has no sub-models; ModelDeserializer uses it to
     * decide which sub-models count as expected deserializer keys in strict mode.
     */
    public boolean hasDeserializer() {
        return _deserializer != null || _subModels.isEmpty();
    }

    /**
     * Prefixes key with each model name up the parent chain, stopping before the top model, whose
     * name is left out. Example: key "name" on sub-model "user" of a root gives "user.name", and a
     * null key gives "user".
     */
    public String getUniqueId(String key) {
        StringBuilder builder = new StringBuilder(key==null?"":key);
        Model parent = this;
        while (parent != null) {
            if (parent._parent != null && parent._parent.get() != null) {
                if (builder.length() > 0) {
                	builder.insert(0, ".");
                }
                builder.insert(0, parent.getName());
                parent = parent._parent.get();
            } else {
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Flattens every observer in this tree into path and observer pairs that setObserversFromList
     * can register again on a tree of the same shape.
     */
    public List<ObserverEntry> getObserverList() {
        List<ObserverEntry> result = new ArrayList<ObserverEntry>();
        _getObserverListImpl(null, result);
        return result;
    }

    /**
     * Whole-model observers are stored with the model's path, which is null for the top model, and
     * key observers with that path joined to the key. Each sub-model then recurses with its name
     * appended. Example: a key observer on "name" in sub-model "user" gives "user.name".
     */
    private void _getObserverListImpl(String parentPath, List<ObserverEntry> currentResultList) {

        int observersCount = _observers.size();
        for (int i=0; i < observersCount; i++) {
            IObserver o = _observers.get(i);
            currentResultList.add(new ObserverEntry(parentPath, o));
        }

        for (String path : _valueObservers.keySet()) {
            String fullPath = path;
            if (parentPath != null && !parentPath.isEmpty()) {
                fullPath = parentPath + "." + path;
            }
            Set<IObserver> observers = _valueObservers.get(path);
            for (IObserver observer : observers) {
                currentResultList.add(new ObserverEntry(fullPath, observer));
            }
        }

        Set<String> subModelKeys = _subModels.keySet();
        for (String subMKey : subModelKeys) {
            Model subModel = _subModels.get(subMKey);
            String subModelParentPath = subModel.getName();
            if (parentPath != null && !parentPath.isEmpty()) {
                subModelParentPath = parentPath + "." + subModelParentPath;
            }
            subModel._getObserverListImpl(subModelParentPath, currentResultList);
        }
    }

    /**
     * Each entry goes through addObserver, so a sub-model path attaches to that sub-model and a
     * key path to that key; duplicates are ignored there.
     */
    public void setObserversFromList(List<ObserverEntry> observerList) {
        for (int i=0; i < observerList.size(); i++) {
            ObserverEntry entry = observerList.get(i);
            addObserver(entry.observer, entry.modelPath);
        }
    }

    public static class ObserverEntry {
        public String modelPath;
        public IObserver observer;

        public ObserverEntry(String modelPath, IObserver observer) {
            this.modelPath = modelPath;
            this.observer = observer;
        }

        @Override
        public String toString() {
            return "ObserverEntry [modelPath=" + modelPath + ", observer=" + observer + "]";
        }

        /**
         * Two entries are equal when path and observer are both equal, with null matching null;
         * hashCode combines the same two fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ObserverEntry)) return false;

            ObserverEntry that = (ObserverEntry) o;

            if (modelPath != null ? !modelPath.equals(that.modelPath) : that.modelPath != null) return false;
            return observer != null ? observer.equals(that.observer) : that.observer == null;

        }

        @Override
        public int hashCode() {
            int result = modelPath != null ? modelPath.hashCode() : 0;
            result = 31 * result + (observer != null ? observer.hashCode() : 0);
            return result;
        }
    }
}
