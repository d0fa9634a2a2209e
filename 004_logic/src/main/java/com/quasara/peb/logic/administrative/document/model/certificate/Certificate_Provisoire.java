/*
 * Provisional certificate that builds like Certificate_RW and then uses a data model created with
 * the flag set to true.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.document.certificate.CertificateDataModel;

public class Certificate_Provisoire extends Certificate_RW {

   
  public Certificate_Provisoire(FunctionalZone functionalZone) {
    super(functionalZone);
    
    // Runs after super(...), so this model replaces any the parent constructor assigned.
    this.certificateDataModel = new CertificateDataModel(functionalZone, true);
  }
}
