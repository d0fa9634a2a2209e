package com.quasara.peb.model.services;

import java.util.HashMap;

/**
 * Static dictionary of objects
 */
public class ObjectDictionary
{

    /**
     * Raw-typed static map shared by all users of the class; HashMap is unsynchronized.
     */
    private static HashMap dictionary = new HashMap();

}
