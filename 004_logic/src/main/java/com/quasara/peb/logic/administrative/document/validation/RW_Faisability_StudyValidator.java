/*
 * Validates an RW feasibility study. After the shared RW checks, it requires the study-author role
 * through an inline role validator and checks the E-level exigence on functional zones of
 * protected volumes. For each of seven technique codes, it requires a study flag and a
 * justification, plus a keep flag when the study flag is true. A final "other technique" flag,
 * when true, makes its description, keep flag and justification required too. Technique attributes
 * are read straight from the document's DocumentElements taken from the target.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RW_Faisability_Study.RW_Faisability_Study;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.util.Messages;

import java.util.Arrays;

/**
 * ValidationHandler for RW_Faisability_Study.
 */
public class RW_Faisability_StudyValidator extends RW_Document_AbstractValidator {


    @Override
    public void validate(AbstractContainer target, IErrors errors) {

        // Shared RW checks run first; for 2015+ regulations they already include AUTEUR_STUDY_FAIS
        // among the checked roles.
        super.validate(target, errors);

        // Taken from the target parameter rather than the inherited container; throws
        // ClassCastException if target is another container type.
        DocumentElements doc = ((RW_Faisability_StudyContainer) target).getTop().getDocumentElements();

        // Validation du rôle AUTEUR_STUDY_FAIS
        validate("top", new IValidator[]{
                new DocumentRolesValidator(new String[]{"AUTEUR_STUDY_FAIS"}) {
                    // Overrides the role check. Only roles whose key is in the inherited keys set
                    // are examined, and each one that isRolesHasError flags adds a "missing" error
                    // on rolesList.
                    @Override
                    public void validate(RolesContainer rolesContainer, IErrors errors) {
                        // Casts the roles container to the feasibility study, so this inline
                        // validator only works with that type.
                        for (Roles r : ((RW_Faisability_Study) rolesContainer).getDocumentElements().getRolesList()) {
                            if (keys.contains(r.getKey())) {
                                if (isRolesHasError(r)) {
                                    // Message is the role's label followed by the common "missing"
                                    // text, with no error-type tags.
                                    errors.extendedRejectValue("rolesList", "missing", Messages.getAttribLabel(r.getKey()) + " "
                                            + Messages.getError("validation.error.common.miss"), rolesContainer, new ErrorType[0]);
                                }
                            }
                        }
                    }
                }
        });

        validateExigence("top.subdivision_buidingInfos_bat[].building.protectedVolumes[].functionalZones[]", new Exigence[]{Exigence.E_LEVEL});


        // Each code builds three attribute names. For "CSP" they are
        // DOC_ELEM_RW_FAISABILITY_STUDY_CSP, DOC_ELEM_RW_FAISABILITY_KEEP_CSP and
        // DOC_ELEM_RW_FAISABILITY_STUDY_CSP_JUST. valueOf throws IllegalArgumentException if any
        // such constant does not exist, so adding a code needs all three constants.
        for (String technics : Arrays.asList("CST_ECS", "CSP", "CHR", "PC_ECS", "PCC", "CB", "SC_OR_RU_OR_CO")) {

            ElementAttributes attr_STUDY = ElementAttributes.valueOf("DOC_ELEM_RW_FAISABILITY_STUDY_" + technics);
            ElementAttributes attr_KEEP = ElementAttributes.valueOf("DOC_ELEM_RW_FAISABILITY_KEEP_" + technics);
            ElementAttributes attr_JUST = ElementAttributes.valueOf("DOC_ELEM_RW_FAISABILITY_STUDY_" + technics + "_JUST");


            // 2 Étude de la technique
            validate("top", new IValidator[]{
                    new DocAttrValidator(attr_STUDY)
            });

            // Null counts as false. The keep flag is required only after a true study flag, while
            // the justification below is required in both cases.
            Boolean studyBool = doc.getAttributeValue(attr_STUDY, Boolean.class);
            if (studyBool != null && studyBool) {

                // 2 -1 Étude possible : conservée
                validate("top", new IValidator[]{
                        new DocAttrValidator(attr_KEEP)
                });

            }

            // 3 Justification de la technique
            validate("top", new IValidator[]{
                    new DocAttrValidator(attr_JUST)
            });

        }

        // 4 D’autres technique non inclus dans le tableaux
        validate("top", new IValidator[]{
                new DocAttrValidator(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_BOOL)
        });

        // Same null-as-false rule: the three "other" fields are required only when the
        // other-technique flag is true.
        Boolean studyBool = doc.getAttributeValue(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_BOOL, Boolean.class);
        if (studyBool != null && studyBool) {
            // - 4.1 Choisi autre
            validate("top", new IValidator[]{
                    new DocAttrValidator(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER)
            });
            // - 4.2 Conservée
            validate("top", new IValidator[]{
                    new DocAttrValidator(ElementAttributes.DOC_ELEM_RW_FAISABILITY_KEEP_OTHER)
            });
            // - 4.3 Justification de l'autre technique
            validate("top", new IValidator[]{
                    new DocAttrValidator(ElementAttributes.DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_JUST)
            });
        }
    }

    @Override
    protected AbstractContainer getContainer(DocumentElements elements) {
        // Each call wraps the elements in a new RW_Faisability_Study facade.
        return new RW_Faisability_StudyContainer(elements);
    }

    public class RW_Faisability_StudyContainer extends AbstractContainer {

        RW_Faisability_Study rw_faisability_study;

        public RW_Faisability_StudyContainer(final DocumentElements documentElements) {
            rw_faisability_study = new RW_Faisability_Study(documentElements);
        }

        @Override
        public RW_Faisability_Study getTop() {
            return rw_faisability_study;
        }
    }
}
