/*
 * Builds the Swing form for one functional zone and keeps its visibility in step with the zone's
 * data. The constructor takes the zone's service object and then calls initialize. initialize adds
 * attribute widgets, inner sub-editors and a tabbed pane; which ones appear depends on the region
 * flags (RW, RB, VL), the regulation version and the structure view mode. It ends by calling
 * showHide, which sets visibility and label texts from the current attribute values. showHide runs
 * again on class-type edits, on UPEB checkbox changes and on every change to the attributes
 * registered in addNotify. removeNotify drops those registrations, and both also switch the result
 * controller's auto-calculation flag.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.administrative.derogation.DerogationHolder;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.DocumentListFilterService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.administrative.FunctionalZoneAdministrationEditor;
import com.quasara.peb.ui.swing.administrative.document.VPVFileFilter;
import com.quasara.peb.ui.swing.administrative.document.XmlImportEditor;
import com.quasara.peb.ui.swing.administrative.document.derogation.DerogationsListEditor;
import com.quasara.peb.ui.swing.administrative.document.documentform.DocumentListView;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.AECommentsEditor;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.participant.participanteditor.FunctionalZoneParticipantAttributeEditor;
import com.quasara.peb.ui.swing.popup.ImageLayoutPosition;
import com.quasara.peb.ui.swing.popup.ImagePopupFactory;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.FunctionalZoneIntenseVentilationEditor;
import com.quasara.peb.ui.swing.system.FunctionalZoneSystemsAttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * Functional zone editor
 */
public class FunctionalZoneAttributeEditor
        extends AttributeEditor<FunctionalZone>
        implements AttributeChangeListener {
    /**
     * Choice widget for the building type; its possible values come from the service, and showHide
     * recomputes its visibility on every pass.
     */
    private IGuiChoiceAttribute<?> buildingType;

    /**
     * Kept so showHide can show or hide the construction form according to
     * AbstractElementUtil.isConstructionFormVisible.
     */
    private GuiAttribute<?> constructionForm;
    /**
     * Assigned in the constructor before initialize runs, because initialize reads possible values
     * and transition checks from it.
     */
    private final FunctionalZoneServices functionalZoneServices;
    /**
     * Created only for zones that are not VL, so it stays null for VL zones and every use checks
     * for null first.
     */
    private JustificationDocumentEditor justificationVTest;

    /**
     * Replaced by a real widget only when couldBeCaracteristique is true; otherwise the
     * placeholder lets showHide call visible(false) on it without a null check.
     */
    private GuiAttribute<?> planUpebCarac = new GuiAttributeDummy(); // dummy until the attribute is added

    /**
     * Assigned only when the new-frame question is needed and the zone is RW or VL; its label key
     * is then changed per region and version.
     */
    private GuiAttribute<?> frameFlag;

    /**
     * Set only for common areas whose K_LEVEL exigence applies, so it can be null while k_label is
     * not; showHide always disables it.
     */
    private GuiAttribute<?> k_exigence;
    /**
     * Created for the same common-area cases as the K class choice; its visibility is set by
     * showHide, and for non-RB zones the S-level rule decides it last.
     */
    private InformationLabel k_label;
    /**
     * One instance is kept so that removeNotify unregisters the same object that addNotify
     * registered.
     */
    private CalculEventListener calculEventListener = new MyCalculEventListener();
    /**
     * Shown only for VL zones that are strictly residential.
     */
    private GuiAttribute<?> socialHousing;
    /**
     * Always built, but showHide first hides it and shows it again only for RB zones when the
     * regulation is not before 2015.
     */
    private GuiAttribute<?> fzConstructionTypeRB;
    /**
     * Holds the systems, administrative, participant, derogation, document, intense-ventilation
     * and ventilation-zone tabs; it is added to the form only if at least one tab was created.
     */
    private GTabbedPane tabPane;
    /**
     * Created only for RB zones; showHide touches it only inside an isRB branch, so it is never
     * read while null.
     */
    private InformationLabel formulaireInvisibleLabel;

    /**
     * Visible only for RW, non-residential zones under the PEN 2017 rules, as decided in showHide.
     */
    private AECommentsEditor penComments;

    /**
     * Created with the field so showHide can always reset it, even when it was never placed in a
     * panel; its message key is picked from the new-frame and new-space answers.
     */
    private InfoLabel exigenceApplicableLabel = new InfoLabel();

    /**
     * Hint shown only when the ventilation report choice is VR_NO.
     */
    private InfoLabel ventilationReportInfoLabel;
    /**
     * Shown only when the ventilation report choice is VR_YES; built by
     * getVentilationReportImportButton.
     */
    private JButton ventilationReportImportButton;

    /**
     * Assigned only in the short view mode; showHide uses it only under a short-view condition.
     */
    private GuiAttribute<?> volume;
    /**
     * Sub-editor for the zone's airtightness measure component, built only for VL zones.
     */
    private AirtightnessMeasureEditor airtightnessMeasureEditor;
    /**
     * Titled panel that wraps the airtightness editor; it stays null outside VL, which showHide
     * checks before toggling it.
     */
    private JComponent airtightnessMeasureForm;

    /**
     * Order matters: super stores the entity and contexts, the service is read next because
     * initialize needs it, and the validation runs only once the whole form exists.
     */
    public FunctionalZoneAttributeEditor(FunctionalZone fz, EditorContext... contexts) {
        super(fz, contexts);
        functionalZoneServices = fz.getService();

        setNameVisible(false);
        initialize();

        commonValidation();
    }

    /**
     * Adds components in display order, top to bottom: name, construction type and class, building
     * data, volumes, region-specific questions, airtightness, ventilation report, comments, and
     * then the tab pane. After that, showHide sets the initial visibility, label widths are
     * measured across all panels, and a filler closes the layout.
     */
    @Override
    protected void initialize() {

        // set the construction type
        fzConstructionTypeRB = (GuiAttribute) guiChoiceAttributeBuilder(entity, ElementAttributes.FZ_CONSTRUCTION_TYPE_RB).noUndo(true).build();

        // Handed to the popup option below and called with the selected value, so the service can
        // check the construction-type transition.
        ParameterCommand validation = parameter -> functionalZoneServices.checkTransitionConstructionType((IElementAttributes) parameter);
        // The widget is built with noUndo(true), and any change also clears the whole undo
        // history, so no earlier edit can be undone across a construction-type change.
        fzConstructionTypeRB.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                UndoTransactionManager.instance().discardAllEdits();
            }
        });
        // Passes null for the value list and the validation command as the last argument, unlike
        // the building-type popup, which passes a value list and no command.
        fzConstructionTypeRB.setPopupOption(
                new PopupOption(
                        Messages.getString("warning.change.fz.constructionType.message"),
                        Messages.getString("warning.change.fz.constructionType.title"),
                        PopupOption.PopupIconType.WARNING,
                        null,
                        validation));

        // Class selection - Destination classification ("classification of destination")
        final IGuiChoiceAttribute<?> selectionClassFZ = guiChoiceAttributeBuilder(entity, entity.getFunctionalZoneClassTypeAttribute()).noUndo(true).build();
        selectionClassFZ.setPossibleValues(functionalZoneServices.getPossibleDestinationValues());

        // RW zones under the 2015+ rules, and RW renovations, get the three fields directly. RW
        // new buildings under earlier rules get them in a form with an inline image. Other regions
        // get the plain form. Example: an RW new building with pre-2015 rules goes to the image
        // branch.
        if (entity.isRW() && (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() || !entity.isNewBuilding())) {
            addGuiAttribute(entity, "name");
            addGui(fzConstructionTypeRB);
            addGui(selectionClassFZ);

        } else {
            // Add image for PEN / PER functional zone form
            BasicForm form = new BasicForm("");
            form.addGuiAttribute(entity, "name");
            form.addGui(fzConstructionTypeRB);
            form.addGui(selectionClassFZ);

            BasicForm finalForm = new BasicForm("");
            if (entity.isRW()) {
                ImagePopupFactory.addImageComponent(finalForm, form, entity, ImageLayoutPosition.INLINE);
                addGui(finalForm);
            } else {
                addGui(form);
            }
        }

        // Uses the inherited noUndo flag, unlike the construction-type and class choices, which
        // always opt out of undo.
        buildingType = guiChoiceAttributeBuilder(entity, ElementAttributes.BUILDING_TYPE).noUndo(noUndo).build();

        buildingType.setPopupOption(new PopupOption(
                Messages.getString("warning.change.peb.buildingType.message"),
                Messages.getString("warning.change.peb.buildingType.title"),
                PopupOption.PopupIconType.WARNING,
                new Object[]{ElementAttributes.LANDBOUW_SERRE}, null));

        addGui(buildingType);
        addGuiAttribute(entity, ElementAttributesExtend.LEVELFLOOR, noUndo);
        // Narrows the choices to the building types the service reports as applicable for this
        // zone.
        buildingType.setPossibleValues(functionalZoneServices.getApplicableBuildingTypeAttributes());

        addGuiAttribute(entity, ElementAttributesExtend.IS_DETACHED_CARE_HOME, noUndo);

        constructionForm = addGuiAttribute(entity, ElementAttributes.CONSTRUCTIONFORM, noUndo);

        GuiAttribute<?> publicOrganization = addGuiAttribute(entity, ElementAttributes.PUBLIC_ORGANIZATION, noUndo);

        // Only RB zones get a public-organization transition check. A null value is rejected with
        // a validation error before the cast, so the service only ever receives a Boolean.
        if (entity.isRB()) {
            // Validates the public organization transition
            ParameterCommand parameterCommand = parameter -> {
                if (parameter == null) {
                    throw new ValidationException(new ValidationError("validation.error.null_value"));
                }
                functionalZoneServices.checkPublicOrganisationTransitionAllowed((Boolean) parameter);
            };

            // The relabel and popup apply only to non-residential RBC big renovations after 2023;
            // for other RB zones the command is built but never attached.
            if (entity.isRBCBigRenovationAfter2023() && entity.isNonResidential()) {
                publicOrganization.setLabelKey("PUBLIC_ORGANIZATION.RB.URLNR2023");

                // Add a warning popup when setting public organization
                // Override shouldShowPopup to show popup whenever a value is set
                publicOrganization.setPopupOption(new PopupOption(
                        Messages.getString("warning.change.peb.functionalzone.public.message"),
                        Messages.getString("warning.change.peb.functionalzone.public.title"),
                        PopupOption.PopupIconType.WARNING,
                        null,
                        parameterCommand) {
                    // Any non-null value, including false, triggers the warning; clearing the
                    // value to null does not.
                    @Override
                    public boolean shouldShowPopup(final Object newValue) {
                        return newValue != null;
                    }
                });
            }
        }

        socialHousing = addGuiAttribute(entity, ElementAttributes.SOCIAL_HOUSING, noUndo);

        // The UPEB characteristic question appears only when the service allows it, and its
        // listener reruns showHide so the plan field follows the checkbox.
        if (functionalZoneServices.couldBeCaracteristique()) {
            GuiAttribute<?> upebCarac = addGuiAttribute(entity, ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, noUndo);
            upebCarac.addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute gui) {
                    showHide();
                }
            });
            Boolean isCarac = entity
                    .getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
            // Reads as (isCarac is true) or (no UPEB characteristic defined yet). Example: if
            // another zone already holds the flag and this one is null, the checkbox is disabled;
            // if this zone holds it, it stays enabled so it can be unchecked.
            upebCarac.setEnabled(isCarac != null && isCarac || !functionalZoneServices.isUPEBCaracteristiqueDefined());// disabled if another UPEB is already defined

            // The real plan widget replaces the dummy here, so showHide can show it while the flag
            // is true.
            planUpebCarac = addGuiAttribute(entity, ElementAttributes.DOC_UPEB_CARACTERISTIQUE_PLAN, noUndo);
        }

        // Same pattern for the zone most exposed to overheating: the listener reruns showHide, and
        // the checkbox is enabled if this zone has the flag or no zone has it yet.
        if (functionalZoneServices.couldBeMostExpToOverheat()) {
            GuiAttribute<?> upebOverheat = addGuiAttribute(entity, ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, noUndo);
            upebOverheat.addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute gui) {
                    showHide();
                }
            });
            Boolean isOver = entity
                    .getAttributeValue(ElementAttributes.DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, Boolean.class);
            upebOverheat.setEnabled(isOver != null && isOver || !functionalZoneServices.isUPEBMostExposedToOverheatDefined());// disabled if another UPEB is already defined
        }

        addGuiAttribute(entity.getFunctionalZoneArea());
        StructureViewMode structureViewMode = entity.getStructureViewMode();
        // In the short view, the volume fields are edited directly on the energetic sector of the
        // first ventilation zone; the volume widget is kept for showHide.
        if (structureViewMode.isShort()) {
            EnergeticSector energeticSector = entity.getVentilationZones().getFirst().getEnergeticSectorReference();
            volume = addGuiAttribute(energeticSector, ElementAttributes.VOLUME);
            addGuiAttribute(energeticSector, ElementAttributesExtend.NEW_PROTECTED_VOLUME);
            addGuiAttribute(energeticSector, ElementAttributesExtend.REBUILT_PROTECTED_VOLUME);
        } else {
            // In the other view modes, the volume inputs go into an inner editor together with
            // their sums, which are shown read-only.
            addGui(InnerEditorBuilder
                    .createEditorBuilder(entity, context)
                    .withAttribute(ElementAttributesExtend.VOLUME_CALCULATION)
                    .withAttribute(ElementAttributes.VOLUME)
                    .withAttribute(ElementAttributesExtend.NEW_PROTECTED_VOLUME)
                    .withAttribute(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME)
                    // sums are not editable
                    .withAttributeNotEditable(entity.getVolumeSumAttribute())
                    .withAttributeNotEditable(ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM)
                    .withAttributeNotEditable(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM)
                    .getInnerEditor());

            // Area and compacity are displayed read-only only for VL zones whose
            // heat-net-needs-by-surface exigence applies.
            if (entity.isVL() && entity.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE).isApplicable()) {
                addGuiAttribute(entity, ElementAttributes.FUNCTIONALZONE_AT, noUndo).setEditable(false);
                addGuiAttribute(entity, ElementAttributes.FUNCTIONALZONE_COMPACITY, noUndo).setEditable(false);
            }
        }

        // serre specific attributes
        if (entity.isVL()) {
            AttributeEditor<FunctionalZone> serrePanel = InnerEditorBuilder
                    .createEditorBuilder(entity, context)
                    .withAttribute(ElementAttributesExtend.ENERGY_SHIELD)
                    .withAttribute(ElementAttributesExtend.AUTO_REGULATION)
                    .getInnerEditor();
            addGui(serrePanel);
        }

        // RB, building with "Other use" selected, add "use of the building" attribute
        if (entity.isRB()
                && entity.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class) != null
                && entity.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class) == ElementAttributes.FUNCTIONALZONE_CLASS_OTHER_RB
                && (VersionDependantValues.getInstance().isRegulationRBCBefore2015()
                || (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2016()
                && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
                && entity.isBN_RBC()))) {
            addGuiAttribute(entity, ElementAttributes.INDUSTRIAL_ACTIVITY_RB, noUndo);
        }

        // Shown only when the building is an RW RS or CA building, as reported by the info-check
        // service.
        if (AbstractElementInfoCheckService.getInstance().isRWBuildingRS(entity.getBuilding())
                || AbstractElementInfoCheckService.getInstance().isRWBuildingCA(entity.getBuilding())) {
            addGuiAttribute(entity, ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW, noUndo);
        }

        // The warning popup is attached with Boolean.FALSE in its value list.
        if (AbstractElementUtil.isServiceSpacePresenceQuestionNeeded(entity)) {
            addGuiAttribute(entity, ElementAttributes.SPACES_SERVICE_PRESENCE, noUndo)
                    .setPopupOption(new PopupOption(
                            Messages.getString("warning.change.peb.frames.message"),
                            Messages.getString("warning.change.peb.frames.title"),
                            PopupOption.PopupIconType.WARNING,
                            new Object[]{Boolean.FALSE}));
        }

        // warning popup when changing the Class selection of FZ
        validation = parameter -> {
            FunctionalZoneServices functionalZoneServices1 = entity.getService();
            functionalZoneServices1.checkTransitionFunctionalType((IElementAttributes) parameter);
        };
        selectionClassFZ.setPopupOption(
                new PopupOption(
                        Messages.getString("warning.change.peb.message"),
                        Messages.getString("warning.change.peb.title"),
                        PopupOption.PopupIconType.WARNING,
                        null,
                        validation));
        // As with the construction type, a class change clears the undo history.
        selectionClassFZ.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                UndoTransactionManager.instance().discardAllEdits();
            }
        });


        // Common areas in RW, VL or pre-2015 RBC get a K-class choice limited to the other
        // functional-zone types, an optional K exigence and an info label.
        if (entity.isCommonAreas()
                && (entity.isRW() || entity.isVL() || VersionDependantValues.getInstance().isRegulationRBCBefore2015())) {

            IGuiChoiceAttribute kChoice = guiChoiceAttributeBuilder(entity, ElementAttributes.K_EXIGENCE_CLASS)
                    .noUndo(noUndo)
                    .build();
            kChoice
                    .setPossibleValues(functionalZoneServices.getOtherFunctionalZoneType());
            addGui(kChoice);

            if (entity.getExigence(Exigence.K_LEVEL).isApplicable()) {
                k_exigence = addGuiAttribute(entity, ElementAttributes.K_EXIGENCE);
            }

            k_label = new InformationLabel("volumek.commonSpaces.info");
            addGui(k_label);
        }

        // The new-frame question is added only when AbstractElementUtil says it is needed, and
        // only RW and VL zones get the widget.
        if (AbstractElementUtil.isNewFrameQuestionNeeded(entity)) {
            if (entity.isRW() || entity.isVL()) {

                ElementAttributes spacesWithNewFrame = entity.isRW() ?
                        ElementAttributes.SPACES_WITH_NEW_FRAME_RW :
                        ElementAttributes.SPACES_WITH_NEW_FRAME_VL;
                frameFlag = addGuiAttribute(entity, spacesWithNewFrame, noUndo);

                // Add warning popup
                boolean flagPresent = entity.isValuePresent(spacesWithNewFrame);
                if (flagPresent) {
                    frameFlag.setPopupOption(new PopupOption(
                            Messages.getString("warning.change.peb.frames.message"),
                            Messages.getString("warning.change.peb.frames.title"),
                            PopupOption.PopupIconType.WARNING,
                            new Object[]{Boolean.FALSE}));
                }

                // The ventilation-applicability sub-panel exists only for VL after 2014 or RW
                // under the 2015+ rules.
                if (VersionDependantValues.getInstance().isRegulationVLAfter2014()
                        || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {

                    InnerEditorBuilder<FunctionalZone> ventilationExigences;
                    // For industrial VL zones the label text is chosen once, from
                    // SPACES_NEW_OR_RENEWED at build time. This label is separate from
                    // exigenceApplicableLabel, which showHide manages.
                    if (entity.isVL() && entity.isIndustrial()) {
                        InfoLabel exigenceApplicableLabelIndustrialVl = new InfoLabel();
                        if (entity.getAttributeBooleanValue(ElementAttributes.SPACES_NEW_OR_RENEWED)) {
                            exigenceApplicableLabelIndustrialVl.setMessageKey("info.label.fz.newSpace");
                        } else {
                            exigenceApplicableLabelIndustrialVl.setMessageKey("info.label.fz.noVentilation");
                        }
                        ventilationExigences = InnerEditorBuilder
                                .createEditorBuilder(entity, context)
                                .refreshOnChange(true)
                                .withTitle("renovation.fz.ventilation.applicable")
                                .withAttributeWithWarning(
                                        ElementAttributes.SPACES_NEW_OR_RENEWED,
                                        new PopupOption(
                                                Messages.getString("warning.change.peb.frames.message"),
                                                Messages.getString("warning.change.peb.frames.title"),
                                                PopupOption.PopupIconType.WARNING) {
                                            @Override
                                            public boolean shouldShowPopup(Object newValue) {
                                                // Warns only when the answer is set to false; true
                                                // or null pass silently.
                                                return newValue != null && !(Boolean) newValue;
                                            }
                                        })
                                .withComponent(exigenceApplicableLabelIndustrialVl);
                    } else {
                        // Both answers are shown, each with a popup from getPopupOption that
                        // checks the other answer, so the warning only appears when both end up
                        // not true.
                        ventilationExigences = InnerEditorBuilder
                                .createEditorBuilder(entity, context)
                                .refreshOnChange(true)
                                .withTitle("renovation.fz.ventilation.applicable");

                        // RW uses a label key per building use (residential, non-residential or
                        // other); the other regions keep the default label.
                        if (entity.isRW()) {
                            if (entity.isResidential()) {
                                ventilationExigences.withAttributeWithWarning(
                                        ElementAttributes.SPACES_WITH_NEW_FRAME,
                                        getPopupOption(ElementAttributes.SPACES_NEW_OR_RENEWED),
                                        "SPACES_WITH_NEW_FRAME.PER.RW");
                            } else if (entity.isNonResidential()) {
                                ventilationExigences.withAttributeWithWarning(
                                        ElementAttributes.SPACES_WITH_NEW_FRAME,
                                        getPopupOption(ElementAttributes.SPACES_NEW_OR_RENEWED),
                                        "SPACES_WITH_NEW_FRAME.PEN.RW");
                            } else {
                                ventilationExigences.withAttributeWithWarning(
                                        ElementAttributes.SPACES_WITH_NEW_FRAME,
                                        getPopupOption(ElementAttributes.SPACES_NEW_OR_RENEWED),
                                        "SPACES_WITH_NEW_FRAME.OTHER.RW");
                            }
                        } else {
                            ventilationExigences.withAttributeWithWarning(
                                    ElementAttributes.SPACES_WITH_NEW_FRAME,
                                    getPopupOption(ElementAttributes.SPACES_NEW_OR_RENEWED));
                        }

                        // Places the shared exigenceApplicableLabel under the two answers;
                        // showHide sets its text.
                        ventilationExigences
                                .withAttributeWithWarning(
                                        ElementAttributes.SPACES_NEW_OR_RENEWED,
                                        getPopupOption(ElementAttributes.SPACES_WITH_NEW_FRAME))
                                .withComponent(exigenceApplicableLabel);
                    }

                    addGui(ventilationExigences.getInnerEditor());
                }

                // frameFlag was assigned above in this same RW/VL branch, so it is non-null here.
                if (entity.isRW()) {
                    if (entity.isResidential()) {
                        frameFlag.setLabelKey("SPACES_WITH_NEW_FRAME_RW.PER");
                    } else {
                        frameFlag.setLabelKey("SPACES_WITH_NEW_FRAME_RW.PEN");
                    }
                }
            }
            // For VL, the industrial key is set after the V1 key, so it wins. Example: an
            // industrial VL zone under V1 ends with SPACES_WITH_NEW_FRAME_VL.Indu.
            if (entity.isVL()) {
                if (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
                    frameFlag.setLabelKey("SPACES_WITH_NEW_FRAME_VL.V1");
                }

                if (entity.isIndustrial()) {
                    frameFlag.setLabelKey("SPACES_WITH_NEW_FRAME_VL.Indu");
                }
            }
        }

        // The common-parts ventilation flag follows the new-frame pattern: the warning is attached
        // only when a value is already stored.
        if (AbstractElementUtil.isCommonSpacesVentilationQuestionNeeded(entity)) {
            GuiAttribute<?> commonPartsFlag = addGuiAttribute(entity, ElementAttributes.COMMON_PART_SPACES_WITH_VENTILATION, noUndo);

            // Add warning popup
            boolean flagPresent = entity.isValuePresent(ElementAttributes.COMMON_PART_SPACES_WITH_VENTILATION);
            if (flagPresent) {
                commonPartsFlag.setPopupOption(new PopupOption(
                        Messages.getString("warning.change.peb.frames.message"),
                        Messages.getString("warning.change.peb.frames.title"),
                        PopupOption.PopupIconType.WARNING,
                        new Object[]{Boolean.FALSE}));
            }
        }

        // VOLUME_INT is asked only for RB zones shown in the long view, under rules from 2015 up
        // to before July 2017.
        if (entity.isRB()
                && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()
                && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()
                && structureViewMode.isLong()) {
            addGuiAttribute(entity, ElementAttributes.VOLUME_INT, noUndo);
        }

        if (entity.isVL()) {
            addGuiAttribute(entity, Calculation.FZ_AT);
        }

        // Kept so it can be hidden below when the view is not long.
        GuiAttribute<?> mesureDebitPresent = addGuiAttribute(entity, ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, noUndo);

        addGuiAttribute(entity, ElementAttributes.V_50_TEST, noUndo);

        AirtightnessMeasureComponent airtightnessMeasureComponent = entity.getAirtightnessMeasureComponent();

        // Only VL zones get the airtightness panel. The editor from EditorFactory is cast to
        // AirtightnessMeasureEditor, and the panel is kept for showHide.
        if (entity.isVL()) {
            BasicForm airtightnessMeasurePanel = new BasicForm("LibraryElement.AirtightnessMeasurements");
            airtightnessMeasurePanel.setBorder(new TitledBorder(Messages.getString("LibraryElement.AirtightnessMeasurements")));
            airtightnessMeasureEditor = (AirtightnessMeasureEditor) EditorFactory.getEditor(airtightnessMeasureComponent, context);
            airtightnessMeasurePanel.addGui(airtightnessMeasureEditor);
            addGui(airtightnessMeasurePanel);
            airtightnessMeasureForm = airtightnessMeasurePanel;
        }

        // Non-VL zones get a justification document editor tied to V_50_TEST; showHide shows it
        // only in the long view when a leak measure is present.
        if (!entity.isVL()) {
            justificationVTest = new JustificationDocumentEditor(entity,
                    new IElementAttributes[]{ElementAttributes.V_50_TEST}, context);
            addGui(justificationVTest);
        }

        AECommentsEditor commentsEditor_V_50_TEST = new AECommentsEditor(entity, "comments_V_50_TEST", "AECommentsEditor.title.V_50_TEST");
        addGui(commentsEditor_V_50_TEST);
        // Shown only for RW, and hidden again below unless the view is long.
        commentsEditor_V_50_TEST.setVisible(entity.isRW());


        // The label and button are created before the inner editor that holds them; showHide
        // toggles them from the report choice.
        ventilationReportInfoLabel = new InfoLabel("info.label.fz.ventilation.report");
        ventilationReportImportButton = getVentilationReportImportButton();

        GuiAttribute descriptionVR = GuiAttributeFactory.createGuiMultiLineTextAttribute(entity, "ventilationReportChangesDescription", noUndo);


        // The import button goes to column 0, row 2, anchored west with no fill and the shared
        // command insets.
        InnerEditorBuilder<FunctionalZone> ventilationExigences = InnerEditorBuilder.createEditorBuilder(entity, context)
                .withAttribute(ElementAttributesExtend.VENTILATION_REPORT_CHOICE)
                .withComponent(ventilationReportImportButton,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0))
                .withLabel(ventilationReportInfoLabel)
                .withAttribute(ElementAttributesExtend.VENTILATION_REPORT_DATE)
                .withAttribute(ElementAttributesExtend.VENTILATION_REPORT_REFERENCE_CODE)
                .withAttribute(ElementAttributesExtend.VENTILATION_REPORT_ORGANIZER)
                .withField("ventilationReportChanged")
                .withComponent(descriptionVR);

        addGui(ventilationExigences.getInnerEditor());

        // Visibility is left to showHide.
        penComments = new AECommentsEditor((ICommentsContainer) entity, "AECommentsEditor.title.PEN");
        addGui(penComments);

        // Outside the long view, the V50 comments, the leak-measure flag and the justification
        // editor are hidden; showHide applies the same long-view rule to the justification editor
        // again.
        if (!structureViewMode.isLong()) {
            commentsEditor_V_50_TEST.setVisible(false);

            mesureDebitPresent.visible(false);
            if (justificationVTest != null) {
                justificationVTest.visible(false);
            }
        }

        // Add label shown when R/B Fz has no construction type defined
        if (entity.isRB()) {
            formulaireInvisibleLabel = new InformationLabel("document.info.RB.notAvailable");
            this.addGui(formulaireInvisibleLabel);
            BasicForm finalForm = new BasicForm("");
            ImagePopupFactory.addImageComponent(finalForm, null, entity, ImageLayoutPosition.BELOW_FORM);

            addGui(finalForm);
        }

        addSpacer();
        tabPane = new GTabbedPane(entity);
        BasicForm systems = new FunctionalZoneSystemsAttributeEditor(entity, context);
        systems.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        systems.labelizeAttribute();
        // The systems editor is always built, but its tab is added only in the long view.
        if (structureViewMode.isLong()) {
            tabPane.addTab("Systems", ImgRes.getIcon(PEBIcon.SYSTEM), systems);
        }

        // The administrative, work, participant, derogation and document tabs depend on the global
        // regulation version: they appear only when the RW 2015+ rules are not in force.
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            tabPane.addTab("MainFrame.ToolTitleAdministrativeData", ImgRes.getIcon(PEBIcon.ADMIN_DATA),
                    new FunctionalZoneAdministrationEditor(entity));

            // The work tab is added for RS and RL RBC zones, and for BAN RBC zones from 2015; BAN
            // zones get their own title key.
            if (entity.isRS_RBC()
                    || entity.isRL_RBC()
                    || (entity.isBAN_RBC() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015())) {
                String titleWork = entity.isBAN_RBC() ? "MainFrame.ToolTitleWork.BAN" : "MainFrame.ToolTitleWork";
                tabPane.addTab(titleWork, ImgRes.getIcon(PEBIcon.ADMIN_DATA),
                        new FunctionalZoneWorkRBAttributeEditor(entity));
            }

            // Common areas with fine distribution get no participant tab.
            if (!entity.isCommonAreaWithFineDistribution()) {
                tabPane.addTab("MainFrame.ToolTitleParticipant", ImgRes.getIcon(PEBIcon.USER),
                        new FunctionalZoneParticipantAttributeEditor(entity));
            }

            if (entity.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                DerogationsListEditor derogationsListView = new DerogationsListEditor("derogationsForm", (DerogationHolder) entity, false);
                tabPane.addTab("MainFrame.ToolTitleProjectDerogationList", ImgRes.getIcon(PEBIcon.DOCUMENT), derogationsListView);
            }

            // The document service decides whether the forms tab applies to this zone.
            if (DocumentListFilterService.getInstance().showFormulaireTab(entity)) {
                tabPane.addTab("MainFrame.ToolTitleDocument", ImgRes.getIcon(PEBIcon.DOCUMENT),
                        new DocumentListView(entity));
            }
        }
        // Overheating PER 2018, intense ventilation tab
        if (FunctionalZoneServices.isOverheatingPER2018(entity)) {
            tabPane.addTab("Intense.Ventilation", new FunctionalZoneIntenseVentilationEditor(entity));
        }

        // Adds the ventilation-zone tab if the view mode needs it; this must happen before the tab
        // count is checked below.
        updateVentilationZoneTab();

        // An empty tab pane is not added at all; otherwise it takes the constraints for the last
        // component.
        if (tabPane.getTabCount() > 0) {
            addGui(tabPane, getGridBagConstraintsForLastComponent());
        }
        // Runs once so that the initial visibility matches the stored values before labels are
        // sized.
        showHide();

        // The preferred label width is measured across all panels of this form and passed to the
        // V50 comments editor so its labels line up.
        int curmaxWidth = LabelizingTools.getPanelsPreferredLabelWidth(this, getMaxWidth());
        commentsEditor_V_50_TEST.setCommentsPreferedLabelWith(curmaxWidth);

        getLabelPreferredSize(this);
        labelizeAttribute(this);

        addFiller();
    }


    /**
     * Builds a warning popup for one of the paired ventilation answers; the attribute passed in is
     * the other answer, read from the entity when the popup is checked. Example: setting one
     * answer to false while the other is null or false shows the warning; while the other is true
     * it does not.
     */
    private PopupOption getPopupOption(final ElementAttributes attribute) {
        return new PopupOption(
                Messages.getString("warning.change.peb.frames.message"),
                Messages.getString("warning.change.peb.frames.title"),
                PopupOption.PopupIconType.WARNING) {
            @Override
            public boolean shouldShowPopup(Object newValue) {
                Boolean otherAttribute = entity
                        .getAttributeValue(attribute, Boolean.class);

                return (newValue != null && (!(Boolean) newValue) && (otherAttribute == null || !otherAttribute));
            }
        };
    }


    /**
     * Adds or removes the ventilation-zone tab so it exists only in the long or MID_LONG view.
     * Calling it again changes nothing, which is why showHide can call it on every pass. The
     * lookup uses the same key string that addTab uses.
     */
    private void updateVentilationZoneTab() {
        JComponent ventilationZones = tabPane.getTabFromId("VentilationZones");
        StructureViewMode structureViewMode = entity.getStructureViewMode();
        boolean vzTabNeeded = structureViewMode.isLong() || structureViewMode == StructureViewMode.MID_LONG;

        if (ventilationZones != null && !vzTabNeeded) {
            tabPane.remove(ventilationZones);
        } else if (ventilationZones == null && vzTabNeeded) {
            // A scrollable list of the zone's VentilationZone children, with add and remove
            // commands and a visible title.
            AbstractElementListTable<FunctionalZone> ventZoneListTable = AbstractElementListTable.builder()
                    .element(entity)
                    .childClass(VentilationZone.class)
                    .context(context)
                    .insideScrollPane(true)
                    .preferredScrollpaneSize(50)
                    .commandAddAvailable(true)
                    .commandRemoveAvailable(true)
                    .titleVisible(true)
                    .build();
            ventZoneListTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            tabPane.addTab("VentilationZones", ImgRes.getIcon(PEBIcon.VENTILATION_ZONE), ventZoneListTable);
        }
    }

    /**
     * After the default handling, a change to any of the three class-type attributes queues a
     * deferred notification for the project and reruns showHide.
     */
    @Override
    protected void generalKeyType(GuiAttribute gui) {

        super.generalKeyType(gui);

        if ((gui.getAttribute() == ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW) || (gui.getAttribute() == ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB) || (gui.getAttribute() == ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_VL)) {

            // deferred notification
            NotificationsFacade.getInstance().addToDeferredNotifications(entity.getProtectedVolume().getBuilding().getProject());
            showHide();
        }

        // Calls the result controller with (false, true), then sets auto-calculation disabled
        // again, which leaves the same state that addNotify set.
        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
        GuiContext.instance().getResultController().setAutoCalcDisabled(true);
    }

    /**
     * Every pass first hides the conditional labels and the button, then shows only what the
     * current values call for, so no state is left over from an earlier pass.
     */
    private void showHide() {

        exigenceApplicableLabel.setVisible(false);

        ventilationReportInfoLabel.setVisible(false);
        ventilationReportImportButton.setVisible(false);

        if (justificationVTest != null) {
            // The justification editor is shown only in the long view and only when a leak measure
            // is marked present.
            justificationVTest.visible(
                    entity.getStructureViewMode().isLong() && entity
                            .getAttributeValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, Boolean.class));
        }

        VersionDependantValues version = VersionDependantValues.getInstance();
        // The applicability label is shown only when both the new-frame and new-space answers are
        // set; if either is null it stays hidden.
        if (AbstractElementUtil.isNewFrameQuestionNeeded(entity)
                && (version.isRegulationRWEqualOrAfter2015()
                || version.isRegulationVLAfter2014())) {
            Boolean newFrames = entity.getAttributeValue(
                    ElementAttributes.SPACES_WITH_NEW_FRAME, Boolean.class);
            Boolean newSpaces = entity.getAttributeValue(
                    ElementAttributes.SPACES_NEW_OR_RENEWED, Boolean.class);
            if (newFrames != null && newSpaces != null) {
                exigenceApplicableLabel.setVisible(true);
                // 2023 renovation logic : Renovated* => Renewed Space
                if (newFrames && !newSpaces) {
                    if (entity.isVL() && entity.isResidential()) {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newFrame.residential");

                    } else if (entity.isRB()
                            && (!entity.isRB()
                            || !VersionDependantValues.getInstance().isRegulationRBCBefore2023())) {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newSpace");

                    } else {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newFrame");
                    }
                } else if (!newFrames && newSpaces) {
                    exigenceApplicableLabel.setMessageKey("info.label.fz.newSpace");
                } else if (newFrames) {
                    // 2023  : New Frame and Down AND New or Renovated Space = New Space
                    if (entity.isRB()
                            && VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()) {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newSpace");
                    } else {
                        exigenceApplicableLabel.setMessageKey("info.label.fz.newFrameANDSpace");
                    }
                } else {
                    exigenceApplicableLabel.setMessageKey("info.label.fz.noVentilation");
                }
            }
        }

        // R/B Fz construction type is only visible from 2015 on
        fzConstructionTypeRB.visible(false);

        // Visible only under PEN 2017 for non-residential RW zones.
        penComments.setVisible(version.isPEN2017() && entity.isNonResidential() && entity.isRW());

        // For RB zones, the notice appears while the construction type is empty, and the
        // construction-type choice reappears when the rules are not before 2015.
        if (entity.isRB()) {
            formulaireInvisibleLabel.setVisible(ConstructionTypeService.hasEmptyConstructionType(entity));
            if (!version.isRegulationRBCBefore2015()) {
                fzConstructionTypeRB.visible(true);
            }
        }

        // The general rule is applied first; the RW renovation check can then only hide the
        // widget. Example: an RW renovation that is not a big renovation never shows it.
        buildingType.visible(AbstractElementUtil.isBuildingTypeVisible(entity));
        // RW renovation other than big renovation : Building Type is invisible in fzone view
        if (entity.isRW() && !entity.isNewBuilding() &&
                entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW, ElementAttributes.class)
                        != ElementAttributes.BUILDING_RENOVATION_BIG_RW) {
            buildingType.visible(false);
        }

        constructionForm.visible(AbstractElementUtil.isConstructionFormVisible(entity));

        socialHousing.visible(entity.isVL() && entity.isResidentialStrict());

        // Hide volume attribute for VL buildings that are not new, in short view
        if (entity.isVL() && entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class)
                != ElementAttributes.BUILDING_NEW_VL && entity.getStructureViewMode().isShort()) {
            volume.visible(false);
        }

        // In common areas the K exigence is display-only, and it and its label show only if the
        // ventilation or new-frame question is needed.
        if (entity.isCommonAreas() && k_exigence != null) {
            k_exigence.setEnabled(false);

            boolean showKPanel = AbstractElementUtil.isCommonSpacesVentilationQuestionNeeded(entity)
                    || AbstractElementUtil.isNewFrameQuestionNeeded(entity);
            k_exigence.visible(showKPanel);
            k_label.setVisible(showKPanel);
        }

        // For non-RB zones, this overrides the label visibility set just above: the label shows
        // only when the S level does not apply.
        if (k_label != null && !entity.isRB()) {
            k_label.setVisible(!VersionDependantValues.getInstance().isSLevelApplicable());
        }

        // Hidden first, then shown only while this zone is marked as the UPEB characteristic.
        planUpebCarac.visible(false);
        if (functionalZoneServices.couldBeCaracteristique()) {
            Boolean isCarac = entity
                    .getAttributeValue(ElementAttributes.DOC_UPEB_IS_CARACTERISTIQUE, Boolean.class);
            if (isCarac != null && isCarac) {
                planUpebCarac.visible(true);
            }
        }

        // Only when the VL ventilation report applies: VR_NO shows the info label and VR_YES shows
        // the import button; null or any other choice leaves both hidden from the reset at the
        // top.
        if (entity.getService().isVLVentilationReportApplicable()) {
            ElementAttributesExtend ventilationReportChoice =
                    entity.getAttributeValue(
                            ElementAttributesExtend.VENTILATION_REPORT_CHOICE, ElementAttributesExtend.class);

            if (ventilationReportChoice != null) {
                switch (ventilationReportChoice) {
                    case VR_NO:
                        ventilationReportInfoLabel.setVisible(true);
                        break;
                    case VR_YES:
                        ventilationReportImportButton.setVisible(true);
                        break;
                }
            }
        }

        // The airtightness panel follows the visibility that AttributeDependency gives the
        // execution-date attribute of the component.
        if (airtightnessMeasureForm != null) {
            airtightnessMeasureForm.setVisible(AttributeDependency.isAttributeVisible(
                    entity.getAirtightnessMeasureComponent(),
                    ElementAttributesExtend.AIR_TIGHTNESS_EXECUTION_DATE));
        }

        // Keeps the ventilation-zone tab in step with a view mode that may have changed.
        updateVentilationZoneTab();
    }

    /**
     * Called for every change to a registered attribute: visibility is recomputed first, then the
     * displayed values are refreshed.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        showHide();
        refreshAttributes();
    }

    /**
     * On being added to a container, auto-calculation is disabled and this editor listens to the
     * listed attributes, to ProjectInformation, to the "name" field and to calculation events.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        GuiContext.instance().getResultController().setAutoCalcDisabled(true);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.K_EXIGENCE_CLASS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FZ_RS_CA_MODIFIED_PAROIS_RW);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACES_WITH_NEW_FRAME);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SPACES_NEW_OR_RENEWED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.BUILDING_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CONSTRUCTIONFORM);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.VENTILATION_REPORT_CHOICE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ProjectInformation.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONALZONE_AREA_RBC);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.FUNCTIONALZONE_AT_GROSS_VL);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.V_50_TEST);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, "name");
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.MESURE_DEBIT_FUITE_PRESENT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PLANCHER_AREA_HEATING_FLOOR);
        CalculEventHandler.instance().registerCalculEventListener(calculEventListener);
    }

    /**
     * Undoes addNotify: auto-calculation is called with (false, false), all attribute
     * registrations of this editor are dropped in one call, and the same calculation listener
     * instance is removed.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        CalculEventHandler.instance().unregisterCalculEventListener(calculEventListener);
    }

    /**
     * Each CALCUL_ENDED event sets auto-calculation disabled again while the editor is registered;
     * other events are ignored.
     */
    private class MyCalculEventListener implements CalculEventListener {
        public void notifyEvent(int evt) {
            if (evt == CALCUL_ENDED) {
                GuiContext.instance().getResultController().setAutoCalcDisabled(true);
            }
        }
    }

    /**
     * Returns a new button on each call; initialize calls it once and stores the result.
     */
    private JButton getVentilationReportImportButton() {
        JButton ventilationReportImportButton = new JButton(Messages.getString("VentilationReport.select"), null);
        ventilationReportImportButton.addActionListener(e -> {
            // If an import already ran, the user must confirm a reimport; declining ends the
            // action.
            if (entity.hasImportBeenExecutedBefore() && !UITools.askAction(null, "import.executed.before", "import.executed.before.reimport.needed")) {
                return;
            }
            // A file chooser limited by VPVFileFilter, with its description replaced by "(.vpv)".
            String path = UITools.showFileDialog(
                    null,
                    UITools.getCurrentPath(),
                    Messages.getString("BCCA.import.OpenDlgTitle"),
                    Messages.getString("MainFrame.OpenDlgOKButtonText"),
                    Messages.getStringTip("MainFrame.OpenDlgOKButtonText"),
                    new VPVFileFilter() {
                        @Override
                        public String getDescription() {
                            return "(.vpv)";
                        }
                    });

            // A null path, as from a cancelled dialog, does nothing; otherwise the chosen file and
            // the zone go to the XML import editor.
            if (path != null) {
                XmlImportEditor.showXmlImportEditor(new File(path), entity);
            }
        });

        return ventilationReportImportButton;
    }

}
