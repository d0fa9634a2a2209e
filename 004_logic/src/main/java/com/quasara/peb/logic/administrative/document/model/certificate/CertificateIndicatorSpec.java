/*
 * Adds to the indicator contract a numeric value shown alongside the column pictures.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

public interface CertificateIndicatorSpec extends CertificateIndicator {
    Double getValue();
}
