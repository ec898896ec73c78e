package org.normelor.lib.event.util;

/**
 * an object whose execution scope can be read and assigned.
 */
public interface HasExecutionScope {
    /**
     * The scope is an untyped Object; callers cast it to whatever they stored with
     * setExecutionScope.
     */
    public Object getExecutionScope();

    public void setExecutionScope(Object o);
}
