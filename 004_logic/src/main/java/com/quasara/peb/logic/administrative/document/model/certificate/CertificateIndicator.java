/*
 * Contract for certificate indicators: whether a system exists, and which picture, if any, a given
 * column shows.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

public interface CertificateIndicator {
    Boolean getHasSystem();
    String getColumnImageName(String colummn);
}
