/*
 * Names a context that can nest sub-contexts, with a display label that falls back to the context
 * name.
 */
package com.torvanor.iagent.webservice.iHelp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CONTEXT implements Serializable{

    public String displayName;
    public ArrayList<CONTEXT> subContexts;
    public String contextName;

    public String getDisplayName() {
        // A null or empty displayName falls back to contextName, e.g. "" with contextName
        // "billing" gives "billing".
        if (displayName != null && !displayName.isEmpty())
            return displayName;
        return contextName;
    }

}
