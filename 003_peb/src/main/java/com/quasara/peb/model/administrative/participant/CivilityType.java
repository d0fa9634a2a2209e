/*
 * Two civility constants, MR and MRS, with no data attached.
 */
package com.quasara.peb.model.administrative.participant;

public enum CivilityType {

    MR, MRS;
}
