package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class RolesValidator extends AbstractValidator<Roles> {

  /**
   * Validate checks that :
   * <ul>
   * <li>Mandatory roles are populated, taking into account whether architect and PEB responsible
   * are the same person on the project or functional zone</li>
   * <li>For the VL declarant role, at least one participant is a VL PEB declarant</li>
   * </ul>
   *
   * @param roles role instance (that can be linked to building, flat, functional zone...)
   * @param errors errors object, inherited from {@link IErrors}
   */
  @Override
  public void validate(Roles roles, IErrors errors) {
    // Do not validate anything from 2015 on
    if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
      return;
    }
    // Do not validate anything in case of a vl common area with fine distribution.
    if (!roles.isVL() || (roles.getLevel() != FunctionalZone.class)
        || roles.getFunctionalZone() == null
        || !roles.getFunctionalZone().isCommonAreaWithFineDistribution()) {
      // Mandatory attribute checks apply to every role that reaches this point, including the keys
      // returned early just below. Only the participant checks are skipped for those keys.
      ExtendedValidationUtils.validateElement(roles, errors);

      if (roles.getKey().equals("AUTEUR_STUDY_FAIS")) {
        return;
      }

      if (roles.getKey().equals("AUTHOR_CALCU")) {
        return;
      }

      // No validation (except of mandatory fields) is needed
      // for vl as they are supposed to be document elements
      if (roles.isVL() && roles.getLevel() != FunctionalZone.class) {
        return;
      }

      // Get, as element to validate, either current functional zone (if expected), or current
      // project
      AbstractElement element = null;

      if (roles.isVL() && roles.getLevel() == FunctionalZone.class) {
        element = roles.getFunctionalZone();
      } else {
        element = EnergyStructureModel.getInstance().getProject();
      }

      if (element != null) {
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
          // If architectIsResponsableSamePerson is true, roles of architect
          // and responsible pebwi are managed at the same time
          if (element.getAttributeBooleanValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON)) {
            // When architect and PEB responsible are the same person, the combined role holds the
            // participant. In that case the separate ARCHITECTE role and the non-VL
            // RESPONSABLE_PEB role are not checked. When they are different people, the combined
            // ARCHITECTE_RESPONSABLEPEB role is skipped instead.
            if ("ARCHITECTE".equals(roles.getKey())
                || (!roles.isVL() && "RESPONSABLE_PEB".equals(roles.getKey()))) {
              return;
            }
          }
          // If architectIsResponsableSamePerson is false, roles of architect
          // and responsible pebwi are managed separately
          else if ("ARCHITECTE_RESPONSABLEPEB".equals(roles.getKey())) {
            return;
          }
        }
        // Only roles the service marks as mandatory for the project must have a participant.
        if (!RolesService.getInstance().isProjectMandatoryRoles(roles)) {
          return;
        }

        if ("DECLARANT_OWNER_VL".equals(roles.getKey())) {

          // The element is a functional zone or the project and is treated as a roles container.
          // The whole roles list is searched. The check passes if any DECLARANT_OWNER_VL role in
          // the container, not necessarily this one, has a participant who is a VL PEB declarant.
          RolesContainer rolesContainer = (RolesContainer) element;

          boolean oneIsDeclarant =
              rolesContainer
                  .getRolesList()
                  .stream()
                  .filter(r -> "DECLARANT_OWNER_VL".equals(r.getKey()))
                  .flatMap(r -> r.getParticipantList().stream())
                  .anyMatch(ParticipantService::isVLDeclarantPEB);
          if (!oneIsDeclarant) {
            errors.extendedRejectValue("participant", "missing",
                  Messages.getString("participantList.declarant.vl") + " "
                      + Messages.getError("validation.error.common.miss"), roles,
                  ErrorType.ADMINISTRATIVE);
          }

        } else {

          // A list whose first entry is null counts as empty; later entries are not inspected.
          if (roles.getParticipantList().isEmpty() || roles.getParticipantList().get(0) == null) {
            errors.extendedRejectValue("participant", "missing",
                Messages.getAttribLabel(roles.getKey()) + " "
                    + Messages.getError("validation.error.common.miss"), roles,
                ErrorType.ADMINISTRATIVE);
          }

        }
      }
    }
  }

}
