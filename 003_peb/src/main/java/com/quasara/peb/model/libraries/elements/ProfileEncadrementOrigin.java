/*
 * Lists the two origins a ProfileEncadrementSourceLink can record.
 */
package com.quasara.peb.model.libraries.elements;

public enum ProfileEncadrementOrigin {
    CSTC_1,
    WINDOWS_PROFILE_ENCADREMENT
}
