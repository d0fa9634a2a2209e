/*
 * Gathers what a certificate report shows about the hygienic ventilation of one functional zone.
 * The constructor first picks the zone's preferential ventilation system. Through that system's
 * energetic sector it finds the hygienic ventilation installation, then collects the spaces of
 * every ventilation zone of the functional zone. Getters read these fields or ask SystemServices
 * again on each call. getSpacesJasperTable splits the collected spaces into dry and wet lists and
 * lays them side by side in a six-column table. The remaining getters return localized texts by
 * fixed message key.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.common.JasperTable;
import com.quasara.peb.logic.administrative.document.model.common.JasperTableLine;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CertificateVentilationSystem extends AbstractReport {

  /**
   * Chosen once in the constructor. The type letter, the exigence summary and the
   * identical-calculation check all work from this system and its functional zone.
   */
  private VentilationSystem ventilationSystemPref;

  private final FunctionalZone functionalZone;
  /**
   * Filled from every ventilation zone's energetic sector. Being a List, it keeps a space as many
   * times as the sectors return it.
   */
  private List<Space> spaces = new ArrayList<>();
  private InstallationsHygienicVentilation installationHygienic;


  public CertificateVentilationSystem(FunctionalZone functionalZone) {
    this.functionalZone = functionalZone;
    // This must run first: the energetic sector and its hygienic installation are reached only
    // through the preferential system's ventilation zone.
    this.ventilationSystemPref = SystemServices.getOnePreferentialVentilationSystem(functionalZone);
    EnergeticSector es = ventilationSystemPref.getVentilationZone().getEnergeticSectorReference();
    this.installationHygienic = es.getFunctionalPartReference().getInstallation(InstallationsHygienicVentilation.class);

    // Covers all ventilation zones of the functional zone, not only the one that holds the
    // preferential system.
    for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
      this.spaces.addAll(ventilationZone.getEnergeticSectorReference().getSpaces());
    }
  }

  /**
   * Returns a new list whose only element is this instance, for callers that need a collection.
   */
  public List<CertificateVentilationSystem> getThisAsList(){
    List<CertificateVentilationSystem> list = new ArrayList<>();
    list.add(this);
    return list;
  }

  public VentilationSystem getSystem() {
    return this.ventilationSystemPref;
  }

  public String getIhComment() {
    return this.installationHygienic.getComments();
  }

  public String getVentilationTypeLetter() {
    // The VENTILATION_TYPE attribute is read as ElementAttributes and cast to IElementAttributes,
    // because that is the form SystemServices turns into a string.
    return SystemServices.getVentilationTypeAsString((IElementAttributes) ventilationSystemPref.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class));
  }

  /**
   * On ne garde que le résumé exigence à ce niveau. On ne peut préciser la verbailisation en
   * fonction de ventilation D simple flux (ou autre B,A...).
   */
  public String getExResVentilation() {
    // Gives the functional zone's summary result for the VENTILATION exigence, returned as the
    // enum constant's name.
    ExigenceResult.RESULT fzResult = ventilationSystemPref.getFunctionalZone().getExigenceResultResume(Exigence.VENTILATION);
    return fzResult.name();
  }

  public boolean getHasDifferentVentilationSystems() {
    // Checks every VentilationSystem element under the functional zone, not only the preferential
    // ones. Returns true when SystemServices finds their calculations not identical.
    return !SystemServices.isIdenticalVentilationCalculation(AbstractElementUtil.getAllElement(ventilationSystemPref.getFunctionalZone(),VentilationSystem.class));
  }

  public boolean getHasOnDemandVentilation() {
    // Returns true at the first preferential system with on-demand ventilation. Returns false when
    // none has it or the zone has no preferential systems.
    for (VentilationSystem ventilationSystem : SystemServices.getPreferentialVentilationSystems(this.functionalZone)) {
      if (ventilationSystem.getAttributeBooleanValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION)) {
        return true;
      }
    }
    return false;
  }

  public boolean getHasVentilationRecuperation() {
    // Same scan as getHasOnDemandVentilation, but tests heat recuperation instead.
    for (VentilationSystem ventilationSystem : SystemServices.getPreferentialVentilationSystems(this.functionalZone)) {
      if (ventilationSystem.isVentilationRecuperation()) {
        return true;
      }
    }
    return false;
  }

  /**
   * rendu de la partie triée spaces sec/humid
   */
  public Collection<JasperTableLine> getSpacesJasperTable() {
    List<Space> spaceSecList = new ArrayList<>();
    List<Space> spaceHumidList = new ArrayList<>();
    // A space whose service reports neither dry nor wet lands in neither list, so the table leaves
    // it out.
    for (Space space : spaces) {
      SpaceServices service = space.getService();
      if (service.isPERDrySpace()) {
        spaceSecList.add(space);
      } else if (service.isPERWetSpace()) {
        spaceHumidList.add(space);
      }
    }

    // Dry spaces fill columns 0 to 2 and wet spaces columns 3 to 5, each as name, openings
    // overview and exigence result. The row count is the longer list: 3 dry and 5 wet give 5 rows,
    // and rows 3 and 4 keep no values in columns 0 to 2.
    JasperTable jasperSpacesTable = new JasperTable(6,Math.max(spaceHumidList.size(), spaceSecList.size()));
    // spaces secs
    for (int i = 0; i < spaceSecList.size(); i++) {
      Space space = spaceSecList.get(i);
      jasperSpacesTable.setValue(i, 0, space.getName());
      jasperSpacesTable.setValue(i, 1, getSpaceOpeningsOverview(space));
      jasperSpacesTable.setValue(i, 2, getExigenceResultName(space));
    }

    // spaces humides
    for (int i = 0; i < spaceHumidList.size(); i++) {
      Space space = spaceHumidList.get(i);
      jasperSpacesTable.setValue(i, 3, space.getName());
      jasperSpacesTable.setValue(i, 4, getSpaceOpeningsOverview(space));
      jasperSpacesTable.setValue(i, 5, getExigenceResultName(space));
    }
    return jasperSpacesTable.getLines();
  }

  private String getSpaceOpeningsOverview(Space space) {
    String[] res = ExigenceResumeHelper.getOpeningsOverview(space);
    // Only the first entry of the helper's array is shown in the table.
    return res[0];
  }


  /**
   * This getter and the ones after it take no instance state; each returns the localized text for
   * its fixed key.
   */
  public String getManyVentilationTypePresentTakeIntoAccountThePreferedOne() {
    return Messages.getString("Many.ventilationType.present.take.into.account.the.prefered.one"); //$NON-NLS-1$
  }

  public String getPartOfInstallationNotTakinIntoAccount() {
    return Messages.getString("Part.of.installation.not.take.into.account"); //$NON-NLS-1$
  }

  public String getVentilationSystemNoneVentilationHygienicNotConform() {
    return Messages.getString("VentilationSystemNone.ventilationHygienic.not.conform"); //$NON-NLS-1$
  }

  public String getVentilationSystemNoneCouldBeBetterToAddOne() {
    return Messages.getString("VentilationSystemNone.could.be.better.to.add.one"); //$NON-NLS-1$
  }

  public String getVentilationSystemASupplyNaturalAndEvacuationNatural() {
    return Messages.getString("VentilationSystemA.supply.natural.and.evacuation.natural"); //$NON-NLS-1$
  }

  public String getVentilationSystemBSupplyMecanicAndEvacuationNatural() {
    return Messages.getString("VentilationSystemB.supply.mecanic.and.evacuation.natural"); //$NON-NLS-1$
  }

  public String getVentilationSystemCSupplyNaturalAndEvacuationMecanic() {
    return Messages.getString("VentilationSystemC.supply.natural.and.evacuation.mecanic"); //$NON-NLS-1$
  }

  public String getVentilationSystemDSupplyMecanicAndEvacuationMecanic() {
    return Messages.getString("VentilationSystemD.supply.mecanic.and.evacuation.mecanic"); //$NON-NLS-1$
  }

  public String getVentilationSystemDWithRecuperateurDeChaleur() {
    return Messages.getString("VentilationSystemD.with.recuperateurDeChaleur"); //$NON-NLS-1$
  }
  
  public String getVentilationOnDemandReduceHeatLost() {
    return Messages.getString("VentilationOnDemand.reduce.heat.lost"); //$NON-NLS-1$
  }

  public String getOpeningCompletVentilHygienicConform() {
    return Messages.getString("Opening.complet.ventilHygienic.conform"); //$NON-NLS-1$
  }

  public String getOpeningIncompletVentilHygienicToFixe() {
    return Messages.getString("Opening.incomplet.ventilHygienic.to.fixe"); //$NON-NLS-1$
  }

  public String getVentilationIsImportantReplaceFilterForTypeD() {
    return Messages.getString("ventilation.is.important.replace.filter.for.typeD"); //$NON-NLS-1$
  }

  public String getVentilationIsImportantDoNotCloseOpenings() {
    return Messages.getString("ventilation.is.important.do.not.close.openings"); //$NON-NLS-1$
  }
  

  public String getVentilationIsImportantCompletVentilSystemToBeConform() {
    return Messages.getString("ventilation.is.important.complet.ventil.system.to.be.conform"); //$NON-NLS-1$
  }

}
