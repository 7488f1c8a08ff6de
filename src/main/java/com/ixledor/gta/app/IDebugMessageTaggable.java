package com.ixledor.gta.app;

/**
 * Interface IDebugMessageTaggable Indicates that an extending class supports tagging debug messages.
 */
public interface IDebugMessageTaggable {
}
