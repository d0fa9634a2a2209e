/*
 * Contract for context holders that can copy state from an original and track the original's hash
 * code.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.IContextHolder;

public interface Copyable<T> extends IContextHolder
{
    int getOriginalHashcode();

    void removeOriginalHashcode();

    void copy(T original, boolean copyReference);

}
