/*
 * Requires the savings and payback figures of a studied technique in a feasibility study. The
 * check applies only when the technique's document element exists and covers a new building, and
 * only when the technique is marked both studied and integrable. Each of the three figures then
 * gives its own "empty" error, tagged administrative and initial-stage.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class StudiedTechnicValidator extends AbstractValidator<StudiedTechnic> {

  @Override
  public void validate(StudiedTechnic studiedTechnic, IErrors errors) {

    DocumentElements doc = studiedTechnic.getDocumentElement();
    if (doc != null && doc.getHasNewBuilding()) {
      // Values are required unless the declaration is provisional outside the recast initial stage
      if (!doc.isRwDeclarationProvisoire() || EnergyStructureModel.getInstance().getProject().isRWRecastInitialStage()) {
        // If either flag is false, the figures stay optional.
        if (studiedTechnic
            .getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED)
            && studiedTechnic
                .getAttributeBooleanValue(ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE)) {
          ExtendedValidationUtils.rejectIfEmpty(errors,
              "FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2", "empty",
              Messages.getError("validation.error.null_value"), studiedTechnic,
              ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
          ExtendedValidationUtils.rejectIfEmpty(
              errors,
              "FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE", "empty",
              Messages.getError("validation.error.null_value"), studiedTechnic,
              ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
          ExtendedValidationUtils.rejectIfEmpty(errors,
              "FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE", "empty",
              Messages.getError("validation.error.null_value"), studiedTechnic,
              ErrorType.ADMINISTRATIVE, ErrorType.RW_INITIAL_STAGE);
        }
      }
    }
  }
}
