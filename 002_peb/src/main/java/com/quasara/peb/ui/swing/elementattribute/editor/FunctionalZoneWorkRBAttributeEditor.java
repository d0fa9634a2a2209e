/*
 * Builds the work-related attribute form of a functional zone and picks which fields and groups
 * appear from the regulation version and the zone's kind (RS_RBC, BAN_RBC, RB, residential).
 * initialize rebuilds the whole panel. showHide then sets visibility, label keys and the
 * ventilation info message from the current values. addNotify registers the editor for changes to
 * the new-frame, new-or-renewed-spaces and surface-encoding attributes, and each such change
 * reruns showHide and refreshAttributes. The paired new-frame and new-spaces fields carry warning
 * popups whose command rejects a null value and otherwise passes the new value and the other flag
 * to the zone service's transition check.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FunctionalZoneWorkRBAttributeEditor extends AttributeEditor<FunctionalZone> implements AttributeChangeListener {
    public FunctionalZoneWorkRBAttributeEditor(FunctionalZone fz, EditorContext... contexts) {
        super(fz, contexts);
        // initialize runs after super returns, so the field initializer of exigenceApplicableLabel
        // has already run by then.
        initialize();
    }

    // Shown only for RB zones under the pre-2015 regulation, and then only when the U_R_VALUE
    // exigence applies; showHide hides it in every other case.
    private GuiAttribute<?> derogation_for_exig_ru;
    // Created only under the 2015-or-later regulation and null otherwise; showHide touches it only
    // under that same condition. Its label key is FZ_DOCUMENT_AT_CALCULATED for BAN_RBC zones and
    // FZ_DOCUMENT_AT otherwise.
    private GuiAttribute<Double> atCalculation;

    // At most one of these two is visible: before 2015 both stay hidden, from July 2017 only the
    // all-installations field shows, and between those dates only the choice field shows.
    private IGuiChoiceAttribute<?> installationTechReplaced;
    private GuiAttribute<?> allInstallationsTechReplaced;

    // Put into the ventilation frame only from July 2017; showHide keeps it hidden unless both
    // frame flags have a value, and then picks its message key.
    private InfoLabel exigenceApplicableLabel = new InfoLabel();

    // Assigned only for RS_RBC zones, the intensive one also only for residential zones, and null
    // otherwise; the label-key updaters check the same conditions before use.
    private GuiAttribute<?> ventilationExigenceMaterial;
    private GuiAttribute<?> ventilationExigenceVentIntensive;

    @Override
    protected void initialize() {
        // Clears earlier components so a repeated call rebuilds the panel instead of appending to
        // it.
        removeAll();
        setBorder(BorderFactory.createTitledBorder(""));

        derogation_for_exig_ru = addGuiAttribute(entity, ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU, noUndo);
        // For RS_RBC zones under pre-2015 rules, adds the U/R-exigence-met field and a tips label
        // below the derogation field.
        if (entity.isRS_RBC() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            addGuiAttribute(entity, ElementAttributes.DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK, noUndo);
            addGui(new InformationLabel("FunctionalZone.ur_exigence.Tips"));
        }

        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            atCalculation = GuiAttributeFactory.createGuiCalculationAttribute(entity, Calculation.FZ_AT);
            GuiAttribute<Double> atRenovated = GuiAttributeFactory.createGuiCalculationAttribute(entity, Calculation.FZ_AT_RENOV);
            GuiAttribute<Double> atRebuilt = GuiAttributeFactory.createGuiCalculationAttribute(entity, Calculation.FZ_AT_RECONST);
            GuiAttribute<Double> ratioAtRenovatedPlusRebuiltOverAtTotal = GuiAttributeFactory.createGuiCalculationAttribute(entity, Calculation.FZ_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL);
            GuiAttribute<Double> ratioAtRebuiltOverAtTotal = GuiAttributeFactory.createGuiCalculationAttribute(entity, Calculation.FZ_RATIO_AT_REBUILT_OVER_AT_TOTAL);

            // The envelope group exists only under 2015-or-later rules and mixes stored attributes
            // with computed ones: AT, renovated and rebuilt AT, and their ratios to the total.
            addGui(InnerEditorBuilder.createEditorBuilder(entity, context)
                    .withTitle("Envelope.title")

                    .withAttribute(ElementAttributes.FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM)
                    .withAttribute(ElementAttributes.FZ_DOCUMENT_AT)
                    .withAttribute(atCalculation)
                    .withAttribute(ElementAttributesExtend.SURFACE_ENCODING_METHOD)
                    .withAttribute(ElementAttributesExtend.FZ_DOCUMENT_AT_SANS_TRAVAUX)
                    .withAttribute(ElementAttributes.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT)
                    .withAttribute(ElementAttributesExtend.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT_CALCULATED)
                    .withAttribute(atRenovated)
                    .withAttribute(atRebuilt)
                    .withAttribute(ratioAtRenovatedPlusRebuiltOverAtTotal)
                    .withAttribute(ratioAtRebuiltOverAtTotal)
                    .getInnerEditor());
        }

        // The builder gathers fields over the conditional steps below and becomes a single inner
        // editor only at the end, if it is added at all.
        InnerEditorBuilder<FunctionalZone> ventilationFrameBuilder = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withTitle("Exigences.VENTILATION")
                .withAttribute(ElementAttributes.DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION);
        // From July 2017 the frame refreshes on change, and each of the paired flags gets a popup
        // whose rule reads the other flag: the new-frame field checks new-or-renewed spaces, and
        // the reverse.
        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            ventilationFrameBuilder.refreshOnChange(true);
            ventilationFrameBuilder.withAttributeWithWarning(ElementAttributes.SPACES_WITH_NEW_FRAME,
                    getPopupOption(ElementAttributes.SPACES_NEW_OR_RENEWED));
            ventilationFrameBuilder.withAttributeWithWarning(ElementAttributes.SPACES_NEW_OR_RENEWED,
                    getPopupOption(ElementAttributes.SPACES_WITH_NEW_FRAME));
            ventilationFrameBuilder.withComponent(exigenceApplicableLabel);
        }
        // The popup is attached only when the flag already holds a value, so the first answer is
        // given without a warning.
        if (AbstractElementUtil.isNewFrameQuestionNeeded(entity)) {
            GuiAttribute<?> frameFlag = ventilationFrameBuilder.addAttribute(ElementAttributes.SPACES_WITH_NEW_FRAME_RB);
            boolean flagPresent = entity.isValuePresent(ElementAttributes.SPACES_WITH_NEW_FRAME_RB);
            if (flagPresent) {
                frameFlag.setPopupOption(new PopupOption(
                        Messages.getString("warning.change.peb.frames.message"),
                        Messages.getString("warning.change.peb.frames.title"),
                        PopupOption.PopupIconType.WARNING, new Object[]{Boolean.FALSE}) {
                    // Warns only while the affectation-change flag is false or unset. The mirror rule
                    // below does the same for the new-frame flag.
                    @Override
                    public boolean shouldShowPopup(final Object newValue) {
                        return !Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.AFFECTATION_CHANGE_RB, Boolean.class));
                    }
                });
            }
        }
        // Unlike the new-frame flag, this flag goes on the main panel and not into the ventilation
        // frame.
        if (AbstractElementUtil.isAffectationChangeQuestionNeeded(entity)) {
            GuiAttribute<?> affectationChangeFlag = addGuiAttribute(entity, ElementAttributes.AFFECTATION_CHANGE_RB, noUndo);
            boolean flagPresent = entity.isValuePresent(ElementAttributes.AFFECTATION_CHANGE_RB);
            if (flagPresent) {
                affectationChangeFlag.setPopupOption(new PopupOption(
                        Messages.getString("warning.change.peb.frames.message"),
                        Messages.getString("warning.change.peb.frames.title"),
                        PopupOption.PopupIconType.WARNING, new Object[]{Boolean.FALSE}) {
                    @Override
                    public boolean shouldShowPopup(final Object newValue) {
                        return !Boolean.TRUE.equals(entity.getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME_RB, Boolean.class));
                    }
                });
            }
        }
        // Only RS_RBC zones get the ventilation exigence fields: residential zones get the
        // intensive-ventilation field, others the regulation field. Any change inside the frame
        // then reruns commonValidation on this editor.
        if (entity.isRS_RBC()) {
            ventilationExigenceMaterial = ventilationFrameBuilder.addAttribute(ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_MATERIEL);
            if (entity.isResidential()) {
                ventilationExigenceVentIntensive = ventilationFrameBuilder.addAttribute(ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE);
            } else {
                ventilationFrameBuilder.addAttribute(ElementAttributes.DOC_RBC_VENTILATION_EXIGENCE_REGULATION);
            }
            ventilationFrameBuilder.getInnerEditor().setOnChangeCommand(new ClickCommand() {
                @Override
                public void execute() {
                    FunctionalZoneWorkRBAttributeEditor.this.commonValidation();
                }
            });
        }
        // The frame is shown except for BAN_RBC zones under 2015-or-later rules; in that case its
        // fields are built but never added.
        if (!entity.isBAN_RBC() || !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            addGui(ventilationFrameBuilder.getInnerEditor());
        }

        installationTechReplaced = guiChoiceAttributeBuilder(entity, ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED)
                .noUndo(noUndo)
                .build();
        // Residential zones choose among none, one or more, or all replaced; other zones choose
        // among fewer than two, two or more, or all replaced.
        List<IElementAttributes> instTechReplacedList = new ArrayList<>();
        if (entity.isResidential()) {
            instTechReplacedList.add(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_NO);
            instTechReplacedList.add(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_ONE_OR_MORE);
            instTechReplacedList.add(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY);
        } else {
            instTechReplacedList.add(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_LT_TWO);
            instTechReplacedList.add(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TWO_OR_MORE);
            instTechReplacedList.add(ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY);
        }
        installationTechReplaced.setPossibleValues(instTechReplacedList);
        addGui(installationTechReplaced);

        allInstallationsTechReplaced = addGuiAttribute(entity, ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED, noUndo);
        addGui(allInstallationsTechReplaced);

        addSpacer();

        // showHide must run after every field is created because it reads the fields assigned
        // above.
        showHide();
        labelizeAttribute();

        addFiller();
    }

    // Hides the optional parts first and then reveals them case by case, so a rerun after a value
    // change never leaves a stale field showing. The ventilation message needs both frame flags
    // answered. For example, with new frames true and new spaces false, an RB zone under
    // 2023-or-later rules gets info.label.fz.newSpace and any other zone gets
    // info.label.fz.newFrame.
    private void showHide() {
        installationTechReplaced.visible(false);
        allInstallationsTechReplaced.visible(false);
        exigenceApplicableLabel.setVisible(false);
        updateLabelKeyVentilationExigenceMaterial();
        updateLabelKeyVentilationIntensive();
        if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            if (entity.isBAN_RBC()) {
                atCalculation.setLabelKey("FZ_DOCUMENT_AT_CALCULATED");
            } else {
                atCalculation.setLabelKey("FZ_DOCUMENT_AT");
            }
        }
        if (entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            derogation_for_exig_ru.visible(entity.isExigenceApplicable(Exigence.U_R_VALUE));
        } else {
            derogation_for_exig_ru.visible(false);
        }
        if (!VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
            if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                allInstallationsTechReplaced.visible(true);
            } else {
                installationTechReplaced.visible(true);
            }
        }
        if (AbstractElementUtil.isNewFrameQuestionNeeded(entity) && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            Boolean newFrames = entity.getAttributeValue(ElementAttributes.SPACES_WITH_NEW_FRAME, Boolean.class);
            Boolean newSpaces = entity.getAttributeValue(ElementAttributes.SPACES_NEW_OR_RENEWED, Boolean.class);
            if (newFrames != null && newSpaces != null) {
                exigenceApplicableLabel.setVisible(true);
                if (newFrames && !newSpaces) {
                    if (entity.isRB() && VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()) {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newSpace");
                    } else {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newFrame");
                    }
                } else if (!newFrames && newSpaces) {
                    exigenceApplicableLabel.setMessageKey("info.label.fz.newSpace");
                } else if (newFrames) {
                    if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()) {
                        if (entity.getFunctionalZone().isResidential()) {
                            exigenceApplicableLabel.setMessageKey("info.label.fz.newFrameANDSpace.PER");
                        } else {
                            exigenceApplicableLabel.setMessageKey("info.label.fz.newFrameANDSpace.PEN");
                        }
                    } else {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newFrameANDSpace");
                    }
                } else {
                    exigenceApplicableLabel.setMessageKey("info.label.fz.noVentilation");
                }
            }
        }
    }

    // Called for the three attributes registered in addNotify; showHide recomputes visibility and
    // the message from the new values before the fields refresh.
    @Override
    public void attributeChanged(Object object, Object attribute) {
        showHide();
        refreshAttributes();
    }

    @Override
    public void addNotify() {
        // Registration happens when the panel becomes displayable, ahead of super.addNotify.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACES_WITH_NEW_FRAME);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACES_NEW_OR_RENEWED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.SURFACE_ENCODING_METHOD);
        super.addNotify();
    }

    // The argument is the other flag of the pair, not the field the popup belongs to. The command
    // rejects null with a validation error and otherwise passes the new value and the current
    // other flag to the service check.
    private PopupOption getPopupOption(ElementAttributes attribute) {
        ParameterCommand parameterCommand = parameter -> {
            if (parameter == null) {
                throw new ValidationException(new ValidationError("validation.error.null_value"));
            }
            Boolean otherAttribute = entity.getAttributeValue(attribute, Boolean.class);
            entity.getService().checkNewFrameOrSpaceTransitionAllowed((Boolean) parameter, otherAttribute);
        };
        return new PopupOption(
                Messages.getString("warning.change.peb.frames.message"),
                Messages.getString("warning.change.peb.frames.title"),
                PopupOption.PopupIconType.WARNING,
                null,
                parameterCommand) {
            @Override
            public boolean shouldShowPopup(final Object newValue) {
                Boolean otherAttribute = entity.getAttributeValue(attribute, Boolean.class);
                // && binds tighter than ||, so the popup shows for null, or for false while the
                // other flag is null or false. False with the other flag true shows nothing, and a
                // true value never shows it.
                return newValue == null || !(Boolean) newValue && (otherAttribute == null || !otherAttribute);
            }
        };
    }

    // Picks the PER or PEN label variant from the residential flag and does nothing outside
    // RS_RBC, where the field is null.
    private void updateLabelKeyVentilationExigenceMaterial() {
        if (entity.isRS_RBC()) {
            if (entity.isResidential()) {
                ventilationExigenceMaterial.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PER");
            } else {
                ventilationExigenceMaterial.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_MATERIEL.PEN");
            }
        }
    }

    // Only residential RS_RBC zones have this field, which matches where initialize creates it.
    private void updateLabelKeyVentilationIntensive() {
        if (entity.isRS_RBC() && entity.isResidential()) {
            ventilationExigenceVentIntensive.setLabelKey("DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE.PER");
        }
    }

}
