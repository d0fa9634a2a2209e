/*
 * Concept innovation system that converts its area field, holds an energetic sector for its impact
 * and reports which of its attributes need attachments.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;

import java.util.ArrayList;
import java.util.List;

public class ConceptInnovation extends AbstractSystem implements AttachmentHolder {

  private EnergeticSector impactEnergeticSector;

  public ConceptInnovation() {
    // New instances set CALCUL_TYPE_ENSOLEILLEMENT to DETAILED_CALCUL, with the static factory as
    // the source.
    setAttributeValue(ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.DETAILED_CALCUL, Source.STATIC_FACTORY);
  }

  @Override
  public void initMapping() {
    converter.mapFieldAttributte(ElementAttributes.AREA);
  }

  public EnergeticSector getImpactEnergeticSector() {
    return impactEnergeticSector;
  }

  public void setImpactEnergeticSector(EnergeticSector impactEnergeticSector) {
    this.impactEnergeticSector = impactEnergeticSector;
  }

  @Override
  public List<IElementAttributes> getAttachmentAttributes() {
    // A new list is built on each call and stays empty unless a ConceptInnovationSystem context
    // has CI_IS_FREEZE set to true and this element has CI_USE_CHOICE. A null flag counts as not
    // frozen.
    List<IElementAttributes> attachmentAttributes = new ArrayList<>();
    ConceptInnovationSystem cis = getOneContextHolder(ConceptInnovationSystem.class);

    if (cis != null) {
      Boolean ciFreezed = cis.getAttributeValue(ElementAttributes.CI_IS_FREEZE, Boolean.class);
      if (ciFreezed != null && ciFreezed) {
        if (hasAttribute(ElementAttributes.CI_USE_CHOICE)) {
          attachmentAttributes.add(ElementAttributes.CI_USE_CHOICE);
        }
      }
    }
    return attachmentAttributes;
  }
}
