/*
 * Data holder for one task id and its counter value.
 */
package com.rennonex.network.mobilecore.types;

public class Task {
    public int id;
    public long counter;
}
