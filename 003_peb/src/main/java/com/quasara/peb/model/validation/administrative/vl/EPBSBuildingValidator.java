/*
 * Validates a building's functional zones and volumes. One pass over the zones reports each buried
 * wall that is calculated in detail, has its floor not entered directly, and lacks an associated
 * floor. The same pass gathers every zone that is not a common area with fine distribution. Those
 * zones must match the first one on the PEB responsible and on the architect or same-person
 * choice; if there is no such zone, one error says the building holds only common areas. Finally
 * each volume K name is size-checked.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class EPBSBuildingValidator extends AbstractValidator<Building> {

  private SizeValidator sizeValidator = SizeValidator.getInstance();

  @Override
  public void validate(Building building, IErrors errors) {
    List<FunctionalZone> noCommonAreaList = new ArrayList<>();

    for (FunctionalZone fz : building.getFunctionalZones()) {
      List<Paroi> parois = fz.getParois();
      // i counts every paroi of the zone, not only the walls checked, so "parois[i]" matches the
      // position in getParois().
      int i = 0;
      for (Paroi paroi : parois) {
        if (paroi.getTypeOf() == ParoiType.TypeOf.WALL) {
          // Murs enterrés
          if (paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class)
              == ElementAttributes.PAROI_ENV_SOL) {
            if (paroi.getAttributeValue(ElementAttributes.CALCULATION_TYPE,
                ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL) {
              // A null value does not equal Boolean.FALSE, so an unset choice raises no error.
              if (paroi.getAttributeValue(ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE,
                  Boolean.class) == Boolean.FALSE) {
                Paroi associatedFloor = paroi.getAssociatedFloor();
                if (associatedFloor == null) {
                  // The path is pushed only around this rejection and popped right after, so later
                  // errors keep the current path.
                  errors.pushNestedPath("parois[" + i + "]");
                  errors.extendedRejectValue(
                      "associatedFloor",
                      "missing",
                      Messages.getError("validation.error.paroiInGround.missingAssociatedFloor", paroi.getName()), paroi);
                  errors.popNestedPath();
                }
              }
            }
          }
        }
        i++;
      }

      if (!fz.isCommonAreaWithFineDistribution()) {
        noCommonAreaList.add(fz);
      }
    }

    // Functional zones that are not common areas must share the same PEB responsible and architect
    if (!noCommonAreaList.isEmpty()) {

      FunctionalZone refFZ = noCommonAreaList.get(0);

      Boolean isArchitectResponsableSamePersonSave = refFZ.getAttributeValue(
          ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class);

      Participant architectSave = null;
      Participant responsableSave = null;

      for (Roles role : refFZ.getRolesList()) {
        // If several roles carry this key, the last one with participants wins; only its first
        // participant is kept.
        if (role.getKey().equals("RESPONSABLE_PEB") && !role.getParticipantList().isEmpty()) {
          responsableSave = role.getParticipantList().get(0);
        }
        if (role.getKey().equals("ARCHITECTE")) {
          // When architect and responsible are the same person, the architect stays null and only
          // the responsible is compared.
          if (!Boolean.TRUE.equals(isArchitectResponsableSamePersonSave)
              && !role.getParticipantList().isEmpty()) {
            architectSave = role.getParticipantList().get(0);
          }
        }
      }

      for (FunctionalZone fz : noCommonAreaList) {

        Boolean isArchitectResponsableSamePerson = fz.getAttributeValue(
            ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class);

        Participant architect = null;
        Participant responsable = null;

        for (Roles role : fz.getRolesList()) {
          if (role.getKey().equals("RESPONSABLE_PEB") && !role.getParticipantList().isEmpty()) {
            responsable = role.getParticipantList().get(0);
          }
          if (role.getKey().equals("ARCHITECTE")) {
            if (!Boolean.TRUE.equals(isArchitectResponsableSamePerson)
                && !role.getParticipantList().isEmpty()) {
              architect = role.getParticipantList().get(0);
            }
          }
        }

        // Participants are compared by reference, not equals; two zones without a responsible both
        // give null and match. The loop stops at the first mismatch, so at most one responsible or
        // architect error is reported.
        if (responsableSave != responsable) {
          errors.extendedRejectValue(
              "building",
              "errors",
              Messages.getError("validation.error.fz.all same.responsable"), building);
          break;
        }

        // Fails if one zone's flag is TRUE and the other's is not (null counts as not TRUE), or if
        // neither is TRUE and the architects differ. For example, flags TRUE and null fail, while
        // flags null and FALSE with the same architect pass.
        if (Boolean.TRUE.equals(isArchitectResponsableSamePersonSave) != Boolean.TRUE.equals(isArchitectResponsableSamePerson)
            || !(Boolean.TRUE.equals(isArchitectResponsableSamePersonSave)
                || architectSave == architect)) {
          errors.extendedRejectValue(
              "building",
              "errors",
              Messages.getError("validation.error.fz.all same.architect"), building);
          break;
        }
      }
    } else {
      errors.extendedRejectValue(
          "building", "errors", Messages.getError("validation.error.only.common.area"), building);
    }

    // Validate the name of each volume k
    int i = 0;
    for (ProtectedVolume pv : building.getProtectedVolumes()) {
      // Paths are pushed as "protectedVolumes[i]" then "volumeKs[j]" and popped in reverse, so
      // each name error points at its volume.
      errors.pushNestedPath("protectedVolumes[" + i + "]");
      int j = 0;
      for (VolumeK volumeK : pv.getVolumeKs()) {
        errors.pushNestedPath("volumeKs[" + j + "]");
        sizeValidator.validateMethod(volumeK, "getName", errors);
        errors.popNestedPath();
        j++;
      }
      errors.popNestedPath();
      i++;
    }
  }
}
