package com.quasara.peb.model.core.systems2017;

/**
 * Options that control how a search treats elements.
 */
public enum SearchOptions {
    
    FIND_ALL, // find all elements
    IGNORE_NULL_OBJECTS // ignore <code>null</code> elements

}
