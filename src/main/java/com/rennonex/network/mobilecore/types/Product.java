/*
 * Immutable product record whose fields are all final and set once by the constructor. credits and
 * isTimed are boxed, so they may be null, and nrgsId is a String here, unlike the int nrgsId in
 * Game.
 */
package com.rennonex.network.mobilecore.types;

public class Product {
    public final int id;
    public final String name;
    public final String nrgsId;
    public final String platform;
    public final String badge;
    public final Double credits;
    public final Boolean isTimed;

    public Product(int id, String name, String nrgsId, String platform, String badge, Double credits, Boolean isTimed) {
        this.id = id;
        this.name = name;
        this.nrgsId = nrgsId;
        this.platform = platform;
        this.badge = badge;
        this.credits = credits;
        this.isTimed = isTimed;
    }
}
