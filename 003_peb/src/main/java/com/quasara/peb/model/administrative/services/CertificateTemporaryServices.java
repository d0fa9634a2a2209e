/*
 * Keeps one process-wide flag in an eagerly created singleton that says whether the temporary
 * certificate was calculated; it starts false and changes only through setCalculated.
 */
package com.quasara.peb.model.administrative.services;

public class CertificateTemporaryServices {
    private boolean calculated = false;

    private static CertificateTemporaryServices instance = new CertificateTemporaryServices();

    public static CertificateTemporaryServices getInstance() {
        return instance;
    }
    
    public boolean isCalculated() {
        return calculated;
    }

    public void setCalculated(boolean calculated) {
        this.calculated = calculated;
    }
}
