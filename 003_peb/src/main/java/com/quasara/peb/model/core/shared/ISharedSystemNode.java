/*
 * Lets each shared node report whether it serves residential buildings or office-and-school
 * buildings.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.composite.IContextHolder;

public interface ISharedSystemNode extends IContextHolder {
    public boolean isResidential ();
    public boolean isOfficeAndSchool ();
}
