package com.rennonex.app.core.type;

import com.rennonex.app.core.util.ErrorState;

import java.util.Hashtable;

/**
 * A TypedHashtable child-class with protected modifiers open to public
 * in order to provide public access to state data.
 */
public class TypedHashtableWithPublicModifiers extends TypedHashtable {
    
    /** The class constructor */
    public TypedHashtableWithPublicModifiers(Hashtable context) {
        super(context);
    }
    
    /** The class constructor for classes extending TypedHashtable, but not having a constructor that accepts the Hashtable context */
    public TypedHashtableWithPublicModifiers(){
        //the caller has to call 'setContext' otherwise this will not provide access to context data.
        super(null);
    }
    
    public ErrorState getCurrentDeserializationStatus() {
        // Returns the live status object, so changes made through it affect this instance's
        // getters.
        return status;
    }

    public Hashtable getCurrentContext() {
        return getContext();
    }
    public void setCurrentContext(Hashtable context) {
        // Ignored once the status is broken, so this cannot revive a failed instance.
        setContext(context);
    }
}
