/*
 * Holds a dossier's chosen energy label, a code, a NIS code and an address. setAddress keeps a
 * copy of the given address with its cadastral data removed, so later changes to the caller's
 * address do not reach the dossier's own fields. isVLEnergyLabelA combines the region check with
 * the label choice.
 */
package com.quasara.peb.model.document.core;

import com.quasara.peb.model.administrative.participant.EnergyLabel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.NamedObject;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

public class EnergyPerformanceDossier extends AbstractElement {

  private EnergyLabel choiceEnergyLabel;

  private String codeField;
  protected String nisCode;
  protected Address address;

  @Deprecated
  @XStreamOmitField
  private NamedObject entity;

  public EnergyPerformanceDossier() {
  }

  public Address getAddress() {
    return address;
  }


  public EnergyLabel getChoiceEnergyLabel() {
    return choiceEnergyLabel;
  }

  public void setChoiceEnergyLabel(EnergyLabel choiceEnergyLabel) {
    this.choiceEnergyLabel = choiceEnergyLabel;
  }

  public void setCodeField(String codeField) {
    this.codeField = codeField;
  }

  public String getCodeField() {
    return codeField;
  }

  public void setNisCode(String nisCode) {
    this.nisCode = nisCode;
  }

  public String getNisCode() {
    return nisCode;
  }

  public boolean isVLEnergyLabelA() {
    // True only for region VL with label A chosen; a null label gives false.
    return isVL() && getChoiceEnergyLabel() == EnergyLabel.A_LABEL;
  }

  public void setAddress(Address address) {
    try {
      // A null address is ignored, so the previous address stays in place.
      if (address != null) {
        Address clonedAddress = address.clone();
        // The cadastral data is cleared on the copy only, so the caller's address keeps its own. A
        // failed clone is swallowed and the previous address is kept.
        clonedAddress.setCadastralData(null);
        this.address = clonedAddress;
      }
    } catch (CloneNotSupportedException e) {
    }
  }

}
