/*
 * Wraps one legal form row as a code and a name.
 */
package com.quasara.peb.model.ref.administrative;

public class LegalFormCode {

    String legalFormCode;
    String legalFromName;


    /**
     * Reads indexes 0 and 2; index 1 is skipped.
     */
    public LegalFormCode(Object[] record) {
        this.legalFormCode = (String) record[0];
        this.legalFromName = (String) record[2];
    }

    public String getLegalFromCode() {
        return legalFormCode;
    }

    public String getLegalFromName() {
        return legalFromName;
    }

    @Override
    public String toString() {
        return "legalForm: " + legalFromName + "legalFormCode" + legalFormCode;
    }

}
