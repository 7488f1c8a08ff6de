/*
 * Empty class with no members.
 */
package com.ixledor.gta.app.views;

public class DataBindingAdapters {
}
