package com.rennonex.network.nrgs.types;

/**
 * A region, given by its code and name.
 */
public class RegionInfo {
    /**
     * A plain holder. Nothing here checks the code or ties it to the name.
     */
    public String code;
    public String name;
}
