package com.rennonex.app.core.type;

import com.rennonex.app.core.util.ErrorState;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The TypedHashtable type can be seen as intermediate abstraction-layer between
 * the given deserialized Hashtable and the strongly-typed requirement of the framework.
 * Child classes are implemented as wrappers for the one given context Hashtable and
 * provide typed access to the internal fields.
 *
 */
public class TypedHashtable {
    /** The deserialization error const. */
    public static final int DESERIALIZATION_ERROR = 2;

    /** The current context. */
    private Hashtable _currentContext;

    /**
     * The current status of deserialization.
     * Once broken cannot be restored. Any get call on broken context will return a default value.
     */
    protected ErrorState status = new ErrorState();

    /**
     * Instantiates a new typed hashtable for the given context.
     *
     * @param context the context
     */
    public TypedHashtable(Hashtable context) {
        // A null context is accepted here. The status only breaks on the first getter, through
        // checkContext.
        setContext(context);
    }
    
    /**
     * Instantiates a new typed hashtable.
     */
    public TypedHashtable(){
        // Subclasses using this constructor must call setContext before any getter, or the first
        // read breaks the status for good.
        this(null);
    }

    /**
     * Sets the context.
     *
     * @param context the new context
     */
    protected void setContext(Hashtable context) {
        // skipping all context assignments in case we already know that we are in a broken state
        if (status.isOk()) {
            // Once the status is broken, later contexts are ignored, so assigning new data never
            // revives an instance.
            _currentContext = context;
        }
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    protected Hashtable getContext() {
        return _currentContext;
    }

    /**
     * Controls that the context is available in case the state is ok.
     */
    private void checkContext() {
        // Turns a missing context into a permanent error instead of a NullPointerException in the
        // lookups below. Every public getter runs this, either directly or through isNull.
        if (status.isOk() && _currentContext == null) {
            status.update(DESERIALIZATION_ERROR);
        }
    }

    /**
     * Checks for key existence.
     *
     * @param key  the key to be checked
     * @return true, if key is null
     */
    protected boolean isNull(String key) {
        checkContext();
        // True both for an absent key and for a broken status. This is why the boxed-default
        // getters return the caller's default in either case, without changing the status.
        return !status.isOk() || !_currentContext.containsKey(key);
    }

    /**
     * Checks for key existence ignore case.
     *
     * @param key  the key to be checked
     * @return true, if key is null
     */
    protected boolean isNullIgnoreCase(String key) {
        checkContext();
        return !status.isOk() || !containsKeyIgnoreCase(key);
    }

    /**
     * @param key the possible key to be checked
     * @return whether the key exists in the current context or not.
     * @description will check a key while ignoring case. has O(n) complexity
     */
    private boolean containsKeyIgnoreCase(String key) {
        Set contextKeys = _currentContext.keySet();
        for (Object currentKey : contextKeys) {
            // Non-String keys are skipped. key must not be null.
            if (currentKey instanceof String && key.equalsIgnoreCase((String) currentKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param key          the key to retrieve the value for.
     * @param defaultValue in case the key does not exist anyhow, we will return the default value.
     * @return the value of the key in the current context or default
     */
    private Object getValue(String key, Object defaultValue) {

        // A present key returns its value whatever its type. A missing key returns defaultValue,
        // or, if that is null, breaks the status and returns null. A broken status returns null
        // without any lookup.
        Object retValue = null;

        if (status.isOk()) {
            if (_currentContext.containsKey(key)) {
                retValue = _currentContext.get(key);
            } else {
                if (defaultValue != null) {
                    retValue = defaultValue;
                } else {
                    setErrorStateNoDefault(key);
                }
            }
        }
        return retValue;
    }

    /**
     * Gets the value ignore case from the context.
     *
     * @param key the key to retrieve the value for.
     * @param defaultValue in case the key does not exist anyhow, we will return the default value.
     * @return the value of the key in the current context or null.
     * @description will retrieve a key's value while ignoring case. has O(n) complexity
     */
    private Object getValueIgnoreCase(String key, Object defaultValue) {

        Object retValue = null;

        if (status.isOk()) {
            // The first case-insensitive match in Hashtable iteration order wins. If keys differ
            // only by case, which value is returned is not fixed.
            for (Object entryObj : _currentContext.entrySet()) {
                if (entryObj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) entryObj;
                    Object currentKey = entry.getKey();
                    if (currentKey instanceof String && key.equalsIgnoreCase((String) currentKey)) {
                        return entry.getValue();
                    }
                }
            }
            if (defaultValue != null) {
                retValue = defaultValue;
            } else {
                setErrorStateNoDefault(key);
            }
        }
        return retValue;
    }

    /**
     * Sets the error state if no default value available.
     * @param key  the key
     */
    protected void setErrorStateNoDefault(String key) {
        // key is unused here, but subclasses may override this to use it.
        status.update(DESERIALIZATION_ERROR);
    }

    /**
     * Gets the boolean value.
     *
     * @param key  the key
     * @return the boolean value for the key
     */
    public boolean getBoolean(String key) {
        // Passing null as the default makes a missing key a deserialization error. The
        // two-argument overload boxes its default, so a missing key there just returns the
        // default.
        checkContext();
        return _getBoolean(key, null);
    }

    /**
     * Gets the boolean value.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the boolean value for the key
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        checkContext();
        return _getBoolean(key, defaultValue);
    }
    
    /**
     * Gets the boolean value.
     *
     * @param key  the key
     * @param defaultValue the default value in case the key is not present to return the default value
     * @return the boolean value for the key
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        // A missing key or a broken status returns defaultValue as is, possibly null. A boolean
        // literal such as getBoolean(key, true) binds to the primitive overload, not to this one.
        if (isNull(key)) {
            return defaultValue;
        }
        return _getBoolean(key, defaultValue);
    }

    /**
     * @param key the key to retrieve the boolean value for
     * @return the boolean from context or false
     */
    private Boolean _getBoolean(String key, Boolean defaultValue) {
        // A present value of another type yields false without breaking the status. When the
        // status is broken, false is returned even if a default was given.
        Object value = getValue(key, defaultValue);

        if (status.isOk() && value instanceof Boolean) {
            return (Boolean) value;
        } else {
            // when broken will return false
            return Boolean.FALSE;
        }
    }

    /**
     * Gets the boolean value ignore case.
     *
     * @param key  the key
     * @return the boolean value for the key
     */
    public boolean getBooleanIgnoreCase(String key) {
        // The ignore-case getters scan every key, O(n) per call. They follow the same default
        // rules as their exact-key counterparts.
        checkContext();
        return _getBooleanIgnoreCase(key, null);
    }

    /**
     * Gets the boolean value ignore case.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the boolean value for the key
     */
    public boolean getBooleanIgnoreCase(String key, boolean defaultValue) {
        checkContext();
        return _getBooleanIgnoreCase(key, defaultValue);
    }
    
    /**
     * Gets the boolean value ignore case.
     *
     * @param key  the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the boolean value for the key
     */
    public Boolean getBooleanIgnoreCase(String key, Boolean defaultValue) {
        if (isNullIgnoreCase(key)) {
            return defaultValue;
        }
        return _getBooleanIgnoreCase(key, defaultValue);
    }

    /**
     * @param key the key to retrieve the boolean value for
     * @return the boolean from context or false
     * @description retrieves a boolean from context, ignoring case.
     */
    private Boolean _getBooleanIgnoreCase(String key, Boolean defaultValue) {
        Object value = getValueIgnoreCase(key, defaultValue);

        if (status.isOk() && value instanceof Boolean) {
            return (Boolean) value;
        } else {
            // when broken will return false
            return Boolean.FALSE;
        }
    }

    /**
     * Gets the int value.
     *
     * @param key  the key
     * @return the int value for the key
     */
    public int getInt(String key){
        // Same default rules as getBoolean. When the status is broken, 0 is returned rather than
        // the default.
        checkContext();
        return _getInteger(key, null);
    }
    
    /**
     * Gets the int value.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the int value for the key
     */
    public int getInt(String key, int defaultValue){
        checkContext();
        return _getInteger(key, defaultValue);
    }
    

    /**
     * Gets the int value as Integer.
     *
     * @param key  the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the int value for the key
     */
    public Integer getInteger(String key, Integer defaultValue) {
        if (isNull(key)) {
            return defaultValue;
        }
        return _getInteger(key, defaultValue);
    }

    /**
     * @param key the key to retrieve the int value for
     * @return the int from context or 0
     */
    private Integer _getInteger(String key, Integer defaultValue) {
        // Unlike the boolean, double and string getters, a wrong value type here breaks the
        // status, because getValueAsIntegerNumber rejects anything but Integer, Short, Byte and Double.
        Object result = getValueAsIntegerNumber(key, defaultValue);
        if (status.isOk()) {
            if (result instanceof Integer) {
                return (Integer) result;
            } else if (result instanceof Short || result instanceof Byte) {
                // in case the platform does not provide Integer values - we are converting short and byte values to int
                return Integer.valueOf(String.valueOf(result));
            }
        }

        // when broken will return 0
        return 0;
    }

    /**
     * Gets the int value ignore case.
     *
     * @param key  the key
     * @return the int value for the key
     */
    public int getIntIgnoreCase(String key) {
        checkContext();
        return _getIntegerIgnoreCase(key, null);
    }

    /**
     * Gets the int value ignore case.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the int value for the key
     */
    public int getIntIgnoreCase(String key, int defaultValue) {
        checkContext();
        return _getIntegerIgnoreCase(key, defaultValue);
    }
    /**
     * Gets the int value as Integer ignore case.
     *
     * @param key  the key
     * @return the int value for the key
     */
    public Integer getIntegerIgnoreCase(String key, Integer defaultValue) {
        if (isNullIgnoreCase(key)) {
            return defaultValue;
        }
        return _getIntegerIgnoreCase(key, defaultValue);
    }

    /**
     * @param key the key to retrieve the int value for
     * @return the int from context or 0
     * has O(n) complexity
     */
    private Integer _getIntegerIgnoreCase(String key, Integer defaultValue) {
        Object result = getValueAsIntegerNumberIgnoreCase(key, defaultValue);
        if (status.isOk()) {
            if (result instanceof Integer) {
                return (Integer) result;
            } else if  (result instanceof Short || result instanceof Byte) {
                // in case the platform does not provide Integer values - we are converting short and byte values to int
                return Integer.valueOf(String.valueOf(result));
            }
        }
        // when broken will return 0
        return 0;
    }

    /**
     * Gets the long value.
     *
     * @param key  the key
     * @return the long value for the key
     */
    public long getLong(String key) {
        checkContext();
        return _getLong(key, null);
    }

    /**
     * Gets the long value.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the long value for the key
     */
    public long getLong(String key, long defaultValue) {
        checkContext();
        return _getLong(key, defaultValue);
    }
    /**
     * Gets the long value as Long.
     *
     * @param key  the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the long value for the key
     */
    public Long getLong(String key, Long defaultValue) {
        if (isNull(key)) {
            return defaultValue;
        }
        return _getLong(key, defaultValue);
    }

    /**
     * @param key the key to retrieve the long value for
     * @return the long from context or 0
     */
    private Long _getLong(String key, Long defaultValue) {
        // A wrong value type breaks the status, and 0 is then returned.
        Object result = getValueAsLongNumber(key, defaultValue);
        if (status.isOk()) {
            if (result instanceof Long) {
                return (Long) result;
            } else if  (result instanceof Integer || result instanceof Short || result instanceof Byte) {
                // in case the platform does not provide Long values - we are converting int/short/byte values to long
                return Long.valueOf(String.valueOf(result));
            }
        }
        // when broken will return 0
        return 0L;
    }

    /**
     * Gets the long value ignore case.
     *
     * @param key  the key
     * @return the long value for the key
     */
    public long getLongIgnoreCase(String key) {
        checkContext();
        return _getLongIgnoreCase(key, null);
    }

    /**
     * Gets the long value ignore case.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the long value for the key
     */
    public long getLongIgnoreCase(String key, long defaultValue) {
        checkContext();
        return _getLongIgnoreCase(key, defaultValue);
    }
    
    /**
     * Gets the long value ignore case as Long.
     *
     * @param key  the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the long value for the key
     */
    public Long getLongIgnoreCase(String key, Long defaultValue) {
        if (isNullIgnoreCase(key)) {
            return defaultValue;
        }
        return _getLongIgnoreCase(key, defaultValue);
    }
    /**
     * @param key the key to retrieve the long value for
     * @return the long from context or 0
     * has O(n) complexity
     */
    private Long _getLongIgnoreCase(String key, Long defaultValue) {
        Object result = getValueAsLongNumberIgnoreCase(key, defaultValue);
        if (status.isOk()) {
            if (result instanceof Long) {
                return (Long) result;
            } else if  (result instanceof Integer || result instanceof Short || result instanceof Byte) {
                // in case the platform does not provide Long values - we are converting int/short/byte values to long
                return Long.valueOf(String.valueOf(result));
            }
        }
        // when broken will return 0
        return 0L;
    }

    /**
     * Gets the double value.
     *
     * @param key  the key
     * @return the double value for the key
     */
    public double getDouble(String key) {
        checkContext();
        return _getDouble(key, null);
    }

    /**
     * Gets the double value.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the double value for the key
     */
    public double getDouble(String key, double defaultValue) {
        checkContext();
        return _getDouble(key, defaultValue);
    }

    /**
     * Gets the double value as Double.
     *
     * @param key the key
     * @param defaultValue  the default value in case the key is not present, should return the default value
     * @return the double value for the key
     */
    public Double getDouble(String key, Double defaultValue) {
        if (isNull(key)) {
            return defaultValue;
        }
        return _getDouble(key, defaultValue);
    }

    /**
     * @param key the key
     * @return the double value for the key
     */
    private Double _getDouble(String key, Double defaultValue) {
        // Only a stored Double passes. A value of any other type yields 0 without breaking the
        // status.
        Object value = getValue(key, defaultValue);

        if (status.isOk() && value instanceof Double) {
            return (Double) value;
        } else {
            // when broken will return 0
            return 0d;
        }
    }

    /**
     * Gets the double value ignore case.
     *
     * @param key  the key
     * @return the double value for the key
     */
    public double getDoubleIgnoreCase(String key) {
        checkContext();
        return _getDoubleIgnoreCase(key, null);
    }
    
    /**
     * Gets the double value ignore case.
     *
     * @param key  the key
     * @param defaultValue the default value in case a deserialization error occurs
     * @return the double value for the key
     */
    public double getDoubleIgnoreCase(String key, double defaultValue) {
        checkContext();
        return _getDoubleIgnoreCase(key, defaultValue);
    }
    
    /**
     * Gets the double value ignore case as Double.
     *
     * @param key the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the double value for the key
     */
    public Double getDoubleIgnoreCase(String key, Double defaultValue) {
        if (isNullIgnoreCase(key)) {
            return defaultValue;
        }
        return _getDoubleIgnoreCase(key, defaultValue);
    }

    /**
     * @param key  the key
     * @return the double value for the key
     * has O(n) complexity
     */
    private Double _getDoubleIgnoreCase(String key, Double defaultValue) {
        Object value = getValueIgnoreCase(key, defaultValue);
        if (status.isOk() && value instanceof Double) {
            return (Double) value;
        } else {
            // when broken will return 0
            return 0d;
        }
    }

    /**
     * Gets the string value.
     *
     * @param key  the key
     * @return the string value for the key
     */
    public String getString(String key) {
        // A missing key breaks the status. The two-argument overload is the one for optional
        // fields.
        checkContext();
        return _getString(key, null);
    }

    /**
     * Gets the string value.
     *
     * @param key the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the string value for the key
     */
    public String getString(String key, String defaultValue) {
        // Unlike getString(key), a missing key returns defaultValue, which may be null, and leaves
        // the status unchanged.
        if (isNull(key)) {
            return defaultValue;
        }
        return _getString(key, defaultValue);
    }

    /**
     * @param key the key
     * @return the string value for the key
     */
    private String _getString(String key, String defaultValue) {
        // Values of other types are not converted. They yield an empty string without breaking the
        // status.
        Object value = getValue(key, defaultValue);
        if (status.isOk() && value instanceof String) {
            return (String) value;
        } else {
            // when broken will return ""
            return "";
        }
    }

    /**
     * Gets the string value ignore case.
     *
     * @param key  the key
     * @return the string value for the key
     */
    public String getStringIgnoreCase(String key) {
        checkContext();
        return _getStringIgnoreCase(key, null);
    }

    /**
     * Gets the string value ignore case.
     *
     * @param key the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the string value for the key
     */
    public String getStringIgnoreCase(String key, String defaultValue) {
        if (isNullIgnoreCase(key)) {
            return defaultValue;
        }
        return _getStringIgnoreCase(key, defaultValue);
    }
     
    /**
     * @param key  the key
     * @return the string value for the key
     * has O(n) complexity
     */
    private String _getStringIgnoreCase(String key, String defaultValue) {
        Object value = getValueIgnoreCase(key, defaultValue);
        if (status.isOk() && value instanceof String) {
            return (String) value;
        } else {
            // when broken will return ""
            return "";
        }
    }

    /**
     * Gets the vector.
     *
     * @param key  the key
     * @return the vector
     */
    public Vector getVector(String key) {
        checkContext();
        return _getVector(key, null);
    }
    
    /**
     * Gets the vector.
     *
     * @param key  the key
     * @return the vector
     */
    public Vector getVector(String key, Vector defaultValue) {
        if (isNull(key)) {
            return defaultValue;
        }
        return _getVector(key, defaultValue);
    }

    /**
     * @param key  the key
     * @return the vector
     */
    private Vector _getVector(String key, Vector defaultValue) {
        // The stored Vector itself is returned, so changes to it reach the context. On failure a
        // fresh empty Vector is returned, and writes to it do not.
        Object value = getValue(key, defaultValue);
        if (status.isOk() && value instanceof Vector) {
            return (Vector) value;
        } else {
            // when broken will return empty vector
            return new Vector();
        }
    }

    /**
     * Gets the vector ignore case.
     *
     * @param key  the key
     * @return the vector
     */
    public Vector getVectorIgnoreCase(String key) {
        checkContext();
        return _getVectorIgnoreCase(key, null);
    }

    /**
     * Gets the vector ignore case.
     *
     * @param key  the key
     * @return the vector
     */
    public Vector getVectorIgnoreCase(String key, Vector defaultValue) {
        if (isNullIgnoreCase(key)) {
            return defaultValue;
        }
        return _getVectorIgnoreCase(key, defaultValue);
    }

    /**
     * @param key the key
     * @return the vector
     * has O(n) complexity
     */
    private Vector _getVectorIgnoreCase(String key, Vector defaultValue) {
        Object value = getValueIgnoreCase(key, defaultValue);
        if (status.isOk() && value instanceof Vector) {
            return (Vector) value;
        } else {
            // when broken will return empty Vector
            return new Vector();
        }
    }

    /**
     * Gets the hashtable.
     *
     * @param key  the key
     * @return the hashtable
     */
    public Hashtable getHashtable(String key) {
        checkContext();
        return _getHashtable(key, null);
    }

    /**
     * Gets the hashtable.
     *
     * @param key  the key
     * @return the hashtable
     */
    public Hashtable getHashtable(String key, Hashtable defaultValue) {
        if (isNull(key)) {
            return defaultValue;
        }
        return _getHashtable(key, defaultValue);
    }
    /**
     * @param key  the key
     * @return the hashtable
     */
    private Hashtable _getHashtable(String key, Hashtable defaultValue) {
        // The same rules as _getVector apply: the stored Hashtable itself is returned, or else a
        // fresh empty one.
        Object value = getValue(key, defaultValue);
        if (status.isOk() && value instanceof Hashtable) {
            return (Hashtable) value;
        } else {
            // when broken will return empty Hashtable
            return new Hashtable();
        }
    }

    /**
     * Gets the hashtable ignore case.
     *
     * @param key  the key
     * @return the hashtable
     */
    public Hashtable getHashtableIgnoreCase(String key) {
        checkContext();
        return _getHashtableIgnoreCase(key, null);
    }
    /**
     * Gets the hashtable ignore case.
     *
     * @param key  the key
     * @param defaultValue the default value in case the key is not present, should return the default value
     * @return the hashtable
     */
    public Hashtable getHashtableIgnoreCase(String key, Hashtable defaultValue) {
        if (isNullIgnoreCase(key)) {
            return defaultValue;
        }
        return _getHashtableIgnoreCase(key, defaultValue);
    }

    /**
     * @param key  the key
     * @return the hashtable
     * has O(n) complexity
     */
    private Hashtable _getHashtableIgnoreCase(String key, Hashtable defaultValue) {
        Object value = getValueIgnoreCase(key, defaultValue);
        if (status.isOk() && value instanceof Hashtable) {
            return (Hashtable) value;
        } else {
            // when broken will return empty Hashtable
            return new Hashtable();
        }
    }

    /**
     * Helper method to validate getInt values.
     *
     * @param key the key
     * @param defaultValue in case the key does not exist anyhow, we will return the default value.
     * @return the int value for the key
     */
    protected Object getValueAsIntegerNumber(String key, Object defaultValue) {
        Object value = null;
        if (status.isOk()) {
            value = getValue(key, defaultValue);
            // Accepts Integer, Short, Byte, or Double truncated toward zero: 3.9 gives 3 and -3.9 gives -3,
            // while values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE. Any other
            // type, or null from a missing key without a default, breaks the status.
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return value;
            } else if (value instanceof Double) {
                return (new Integer(((Double)value).intValue()));
            } else {
                status.update(DESERIALIZATION_ERROR);
            }
        }
        return value;
    }

    /**
     * Helper method to validate getIntIgnoreCase values.
     *
     * @param key the key
     * @param defaultValue in case the key does not exist anyhow, we will return the default value.
     * @return the int value for the key
     * has O(n) complexity
     */
    protected Object getValueAsIntegerNumberIgnoreCase(String key, Object defaultValue) {
        Object value = null;
        if (status.isOk()) {
            value = getValueIgnoreCase(key, defaultValue);
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return value;
            } else if (value instanceof Double) {
                // Autoboxed to Integer, with the same truncation as in getValueAsIntegerNumber.
                return (((Double)value).intValue());
            } else {
                status.update(DESERIALIZATION_ERROR);
            }
        }
        return value;
    }

    /**
     * Helper method to validate getLong values.
     *
     * @param key the key
     * @param defaultValue in case the key does not exist anyhow, we will return the default value.
     * @return the long value for the key
     */
    protected Object getValueAsLongNumber(String key, Object defaultValue) {
        Object value = null;
        if (status.isOk()) {
            value = getValue(key, defaultValue);
            // Accepts Long, Integer, Short, Byte, or Double truncated toward zero: 2.5E9 gives 2500000000. Any other
            // type breaks the status.
            if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return value;
            } else if (value instanceof Double) {
                return (new Long(((Double)value).longValue()));
            } else {
                status.update(DESERIALIZATION_ERROR);
            }
        }
        return value;
    }

    /**
     * Helper method to validate getLongIgnoreCase values.
     *
     * @param key the key
     * @param defaultValue in case the key does not exist anyhow, we will return the default value.
     * @return the long value for the key
     * has O(n) complexity
     */
    protected Object getValueAsLongNumberIgnoreCase(String key, Object defaultValue) {
        Object value = null;
        if (status.isOk()) {
            value = getValueIgnoreCase(key, defaultValue);
            if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return value;
            } else if (value instanceof Double) {
                return (new Long(((Double)value).longValue()));
            } else {
                status.update(DESERIALIZATION_ERROR);
            }
        }
        return value;
    }

    /** Enum-Like typed Hashtable helpers. */

    /**
     * Gets the enum-like value and validate it in the scope of the validator.
     *
     * @param key the key
     * @param validator the validator for the enum-like value
     * @return the int value for the key. An invalid enum-like value sets the deserialization error state.
     */
    public int getEnumValueAndValidate(String key, int defaultValue, EnumLikeValueValidator validator) {
        // The default is validated too, so an invalid default breaks the status when the key is
        // missing. An invalid value is still returned, so callers must check the status. If the
        // status was already broken, 0 is returned and the validator is not called.
        int returnValue = getInt(key, defaultValue);
        if (status.isOk() && !validator.isValidValue(returnValue)) {
            status.update(DESERIALIZATION_ERROR);
        }
        return returnValue;
    }

    /**
     * Gets the enum-like value and validate it in the scope of the validator using ignore case.
     *
     * @param key the key
     * @param validator the validator for the enum-like value
     * @return the int value for the key. An invalid enum-like value sets the deserialization error state.
     */
    public int getEnumValueIgnoreCaseAndValidate(String key, int defaultValue, EnumLikeValueValidator validator) {
        // Same rules as getEnumValueAndValidate, but with a case-insensitive lookup.
        int returnValue = getIntIgnoreCase(key, defaultValue);
        if (status.isOk() && !validator.isValidValue(returnValue)) {
            status.update(DESERIALIZATION_ERROR);
        }
        return returnValue;
    }
}
