/*
 * Builds and runs the Swing form for one Building. initialize() creates the region-specific
 * widgets (RW, RB or VL), the derogation and ventilation sub-forms, and a tab pane of child
 * editors and lists. showHide() first hides every conditional widget and then reveals those that
 * fit the building's current region, construction type and regulation version; it runs once at the
 * end of widget creation and again after each edit and each derogation change. While the editor is
 * displayed, addNotify() keeps automatic calculation disabled and registers the attribute and
 * calculation listeners, and removeNotify() reverses this.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.administrative.derogation.DerogationHolder;
import com.quasara.peb.model.administrative.services.DocumentListFilterService;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.JustificationDocumentElement;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.BuildingServices;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.undo.UndoTransactionManager;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.BuildingAdministrationEditor;
import com.quasara.peb.ui.swing.administrative.document.derogation.DerogationsListEditor;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.BuildingWorkAttributeEditor;
import com.quasara.peb.ui.swing.administrative.document.documentform.DocumentListView;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.AbstractElementListTable;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.JustificationTableAdapter;
import com.quasara.peb.ui.swing.participant.participanteditor.BuildingParticipantAttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Implements AttributeChangeListener so it can react to changes made elsewhere, but it is only
 * registered between addNotify and removeNotify, so notifications arrive only while the editor is
 * displayed.
 */
public class BuildingAttributeEditor extends AttributeEditor<Building> implements AttributeChangeListener {

    /**
     * Built with undo disabled; its change listener clears the whole undo history after each
     * change.
     */
    private IGuiChoiceAttribute constructionType;
    /**
     * Disabled in the form and shown only for new RW buildings. attributeChanged refreshes it when
     * BUILDING_AREA_SUM_RW changes, and its own listener refreshes the document list under
     * pre-2015 RW regulation.
     */
    private GuiAttribute surfaceRW;

    /**
     * Part of derogationForm; showHide shows it only when isRWREExceptionActive() holds.
     */
    private GuiAttribute derogationExigenceRE;
    /**
     * The three RB surface fields are created for every region. showHide reveals at most one of
     * them, and only under pre-2015 RBC regulation, depending on the RB construction type.
     */
    private GuiAttribute surfaceRB_BN;
    private GuiAttribute surfaceRB_RL;
    private GuiAttribute surfaceRB_RS;
    /**
     * Stays null in VLAANDEREN, because the region switch in initialize selects no sum attribute
     * there.
     */
    private GuiAttribute buildingArea;
    /**
     * Created only under pre-2015 RW regulation and only when DocumentListFilterService allows the
     * document tab; otherwise null, which is why the surfaceRW listener checks it.
     */
    private DocumentListView documentListView;

    private JLabel infoLabelRw;
    private InfoLabel infoLabelMainBuildingDestination;

    private GuiAttribute evtFinalDecRW;
    private GuiAttribute evtDateFinalDecRW;

    /**
     * Created only when the building is RW, so every use in showHide is guarded by isRW().
     */
    private IGuiChoiceAttribute constrPrecisionRW;
    /**
     * Created for every region, but showHide makes it visible only for VL buildings, with a
     * possible-values list it recomputes each time.
     */
    private IGuiChoiceAttribute constrPrecisionVL;

    /**
     * Held in a field so that removeNotify unregisters the same instance that addNotify
     * registered.
     */
    private final CalculEventListener calculEventListener = new MyCalculEventListener();

    /**
     * Created only for RB buildings; showHide touches it only in its RB branch.
     */
    private InformationLabel formulaireInvisibleLabel;

    /**
     * Created with the field rather than in initialize because it is handed to the ventilation
     * pre-design inner editor. showPredesignInformationLabel controls its visibility.
     */
    private final InformationLabel preDesignInformationLabel = new InformationLabel(
        "ventilationPreDesign.missing");

    /**
     * Null unless one of the conditions in initialize adds it; showHide checks for null before
     * hiding it for IER buildings.
     */
    private GuiAttribute protectedVolumeBuilding;

    private InfoLabel infoLabelDerogationExigenceRE;

    /**
     * Groups the two derogation attributes and their info label. isDerogationFormVisible decides
     * whether the whole group shows.
     */
    private BasicForm derogationForm;

    /**
     * initialize() runs right after the superclass constructor has stored the entity and contexts,
     * so every field is populated before the component can be shown.
     */
    public BuildingAttributeEditor(final Building b,
        final EditorContext... contexts) {
        super(b, contexts);
        this.initialize();
    }

    /**
     * The order of steps matters. Every field that showHide dereferences must be assigned before
     * showHide is called, and labelizeAttribute and commonValidation run last so they see every
     * component, tabs included.
     */
    @Override
    protected void initialize() {
        // Undo is forced off for the construction type regardless of this.noUndo, matching the
        // undo-history discard in the change listener below.
        this.constructionType =
            this.guiChoiceAttributeBuilder(this.entity, this.entity.getConstructionTypeAttribute()).noUndo(true)
                                                                                                   .values(this.entity.getPossibleConstructionTypeValues())
                                                                                                   .build();
        this.addGui(this.constructionType);

        if (this.entity.isRW()) {
            this.constrPrecisionRW =
                this.guiChoiceAttributeBuilder(this.entity, this.entity.getConstructionPrecisionAttribute())
                                                                                                            .noUndo(this.noUndo)
                                                                                                            .build();
            this.addGui(this.constrPrecisionRW);
        }
        // Create informationLabel for mainBuildingDestination autofill possibilities
        this.addGuiAttribute(ElementAttributesExtend.MAIN_BUILDING_DESTINATION_TYPE);
        this.infoLabelMainBuildingDestination = new InfoLabel(
            "Building.main.destination.can.be.autocomplete");
        this.addGui(this.infoLabelMainBuildingDestination);
        this.addGuiAttribute(ElementAttributes.CONSTRUCTIONFORM);

        // The derogation widgets go into their own BasicForm, so showHide can switch the whole
        // group with one visible() call.
        this.derogationForm = new BasicForm("derogations", Messages.getString("derogations"));

        this.derogationExigenceRE =
            this.derogationForm.addGuiAttribute(this.entity, ElementAttributesExtend.DEROGATION_EXIGENCE_RE);
        this.derogationForm.addGuiAttribute(this.entity,
            ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT);

        this.infoLabelDerogationExigenceRE = new InfoLabel("building.derogation.exigence.RE");
        this.derogationForm.addGui(this.infoLabelDerogationExigenceRE);

        this.addGui(this.derogationForm);

        // Built for every region with undo disabled. Until showHide runs it carries the
        // attribute's default values.
        this.constrPrecisionVL =
            this.guiChoiceAttributeBuilder(this.entity,
                ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL)
                                                                       .noUndo(true)
                                                                       .build();

        // Attaches a warning popup with localized message and title to the VL precision selector.
        this.constrPrecisionVL.setPopupOption(new PopupOption(Messages.getString("warning.change.peb.frames.message"),
            Messages.getString("warning.change.peb.frames.title"), PopupOption.PopupIconType.WARNING,
            ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_RW.getElementValues()));

        this.addGui(this.constrPrecisionVL);

        this.addGuiAttribute(ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT);

        // Passed to the construction-type popup as its validation step. For each functional zone
        // of each protected volume, it asks the zone's service to check the transition to the
        // chosen value. The parameter is cast to IElementAttributes, so the popup must supply the
        // selected construction type.
        final ParameterCommand validation = parameter -> {
            for (final ProtectedVolume protectedVolume : this.entity.getProtectedVolumes()) {
                for (final FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
                    final FunctionalZoneServices functionalZoneServices =
                        functionalZone.getService();
                    functionalZoneServices.checkTransitionConstructionType((IElementAttributes)parameter);
                }
            }
        };

        // The popup receives no value list, only the validation command above.
        this.constructionType.setPopupOption(new PopupOption(Messages.getString("warning.change.building.message"),
            Messages.getString("warning.change.building.title"), PopupOption.PopupIconType.WARNING, null, validation));
        // Because the construction type is edited without undo, the edit history is cleared after
        // every change, so undo can never step back across that change.
        this.constructionType.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(final GuiAttribute gui) {
                // Discard all edits after a construction type change
                UndoTransactionManager.instance().discardAllEdits();

            }
        });

        this.surfaceRB_BN =
            this.addGuiAttribute(this.entity, ElementAttributes.BUILDING_AREA_RB_BN, this.noUndo);
        this.surfaceRB_RL =
            this.addGuiAttribute(this.entity, ElementAttributes.BUILDING_AREA_RB_RLU, this.noUndo);
        this.surfaceRB_RS =
            this.addGuiAttribute(this.entity, ElementAttributes.BUILDING_AREA_RB_RS, this.noUndo);

        // Chooses the summed-area attribute by region: WALLONIE gives BUILDING_AREA_SUM_RW,
        // BRUXELLES gives BUILDING_AREA_SUM_RBC, and VLAANDEREN gives none, which leaves
        // buildingArea null.
        IElementAttributes builindAeraSum = null;

        switch (this.entity.getRegion()) {
            case WALLONIE:
                builindAeraSum = ElementAttributes.BUILDING_AREA_SUM_RW;
                break;
            case BRUXELLES:
                builindAeraSum = ElementAttributes.BUILDING_AREA_SUM_RBC;
                break;
            case VLAANDEREN:
                break;
            default:
                // Any other region value stops construction of the editor with an
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknow region : " + this.entity.getRegion());
        }

        // Only WALLONIE and BRUXELLES reach this block. A BRUXELLES building gets a read-only
        // field, and a non-new RW building gets a hidden one.
        if (builindAeraSum != null) {
            this.buildingArea = this.addGuiAttribute(this.entity, builindAeraSum, this.noUndo);
            // only editable in mode RW
            if (!this.entity.isRW()) {
                this.buildingArea.setEditable(false);
            }
            // in RW it is only displayed for new buildings
            if (this.entity.isRW() && !this.entity.isNewBuilding()) {
                this.buildingArea.visible(false);
            }

        }

        this.surfaceRW = this.addGuiAttribute(this.entity, ElementAttributes.BUILDING_AREA_RW);
        // Disabled here; showHide changes only its visibility, never its enabled state.
        this.surfaceRW.setEnabled(false);

        // Only under pre-2015 RW regulation can documentListView exist. The null check covers the
        // case where the filter service withheld the document tab.
        this.surfaceRW.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(final GuiAttribute gui) {
                if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()
                    && (BuildingAttributeEditor.this.documentListView != null)) {
                    BuildingAttributeEditor.this.documentListView.refreshDisplay();
                }
            }
        });

        this.infoLabelRw = new InfoLabel("building.rw.EF.mandatory");

        this.addGui(this.infoLabelRw);

        // The protected-volume output is added for new buildings, for RW simple renovation with
        // allocation change, and for RBC BN or BAN buildings. For example, a non-new RW big
        // renovation does not get it.
        if ((this.entity.isNewBuilding() == true)
            || (this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW)
            || (this.entity.isBN_RBC() == true) || (this.entity.isBAN_RBC() == true)) {
            this.protectedVolumeBuilding =
                this.addGuiAttribute(this.entity, Calculation.PROTECTED_VOLUME_BUILDING);
        }

        // The BUILDING_AT result is added only for new VL buildings.
        if ((this.entity.isVL() == true) && (this.entity.isNewBuilding() == true)) {
            this.addGuiAttribute(this.entity, Calculation.BUILDING_AT);
        }

        this.addGuiAttribute(this.entity, ElementAttributesExtend.NEW_PROTECTED_VOLUME_SUM);
        this.addGuiAttribute(this.entity, ElementAttributesExtend.REBUILT_PROTECTED_VOLUME_SUM);
        // Inner editor for ventilation pre-design. The shared warning label is placed right after
        // the main pre-design attribute, ahead of the developer, date, reference code and
        // organizer fields.
        final AttributeEditor<Building> predesignEditor =
            InnerEditorBuilder.createEditorBuilder(this.entity, this.context)
                              .withAttribute(ElementAttributesExtend.VENTILATION_PRE_DESIGN)
                              .withInformationLabel(this.preDesignInformationLabel)
                              .withAttribute(ElementAttributesExtend.VENTILATION_PRE_DESIGN_DEVELOPER)
                              .withAttribute(ElementAttributesExtend.VENTILATION_PRE_DESIGN_DATE)
                              .withAttribute(ElementAttributesExtend.VENTILATION_PRE_DESIGN_REFERENCE_CODE)
                              .withAttribute(ElementAttributesExtend.VENTILATION_PRE_DESIGN_ORGANIZER)
                              .getInnerEditor();
        this.addGui(predesignEditor);

        // The heating-floor area is displayed read-only.
        this.addGuiAttribute(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR_BUILDING).setEditable(false);
        this.evtFinalDecRW = this.addGuiAttribute(ElementAttributes.DOC_BUILDING_RW_DEC_FINALE_EVENEMENT);
        // This attribute is looked up by its string name, not by a constant.
        this.evtDateFinalDecRW = this.addGuiAttribute("evtFinalDeclarationDate");

        // Evaluated only once, here. The renovation tip and work-percentage sub-form appear only
        // if the building is already an RW big renovation under 2015+ regulation when the editor
        // is built.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() //
            && (this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_RENOVATION_BIG_RW)) {
            this.addGui(InnerEditorBuilder.createEditorBuilder(this.entity, this.context)
                                          .withTitle("")
                                          .withLabel(new InfoLabel(Messages.getString("Building.Administration.RenovationImportante.Tips")))
                                          .withAttribute(ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE)
                                          .getInnerEditor());
        }

        // The RB-only label is shown by showHide when the construction type is empty.
        if (this.entity.isRB()) {
            this.formulaireInvisibleLabel = new InformationLabel("document.info.RB.notAvailable");
            this.addGui(this.formulaireInvisibleLabel);
        }

        this.addSpacer();

        // Sets the initial visibility now that every conditional widget exists; the tabs added
        // afterwards are not affected by showHide.
        this.showHide();

        final GTabbedPane tbtChilds = new GTabbedPane(this.entity);

        // The administrative, participant, derogation-list and document tabs exist only under
        // pre-2015 RW regulation. Otherwise only the protected-volume and justification tabs are
        // added.
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            tbtChilds.addTab("MainFrame.ToolTitleAdministrativeData", ImgRes.getIcon(PEBIcon.ADMIN_DATA),
                new BuildingAdministrationEditor(this.entity));

            // The building-work tab is added for pre-2015 RBC regulation, and only for RS or RL
            // renovations.
            if (this.entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                if (this.entity.isRS_RBC() || this.entity.isRL_RBC()) {
                    tbtChilds.addTab("Document.Building.Work.title", ImgRes.getIcon(PEBIcon.ADMIN_DATA),
                        new BuildingWorkAttributeEditor(this.entity));
                }
            }

            tbtChilds.addTab("MainFrame.ToolTitleParticipant", ImgRes.getIcon(PEBIcon.USER),
                new BuildingParticipantAttributeEditor(this.entity));

            // The derogations list is added for RB buildings under 2015+ RBC regulation. It relies
            // on the Building being castable to DerogationHolder.
            if (this.entity.isRB() && !VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                final DerogationsListEditor derogationsListView = new DerogationsListEditor("derogationsForm",
                    (DerogationHolder)this.entity, false);
                tbtChilds.addTab("MainFrame.ToolTitleProjectDerogationList", ImgRes.getIcon(PEBIcon.DOCUMENT),
                    derogationsListView);
            }

            if (DocumentListFilterService.getInstance().showFormulaireTab(this.entity)) {
                this.documentListView = new DocumentListView(this.entity);
                tbtChilds.addTab("MainFrame.ToolTitleDocument", ImgRes.getIcon(PEBIcon.DOCUMENT),
                    this.documentListView);
            }
        }

        // The protected-volume list is added in every case, with add and remove commands and a
        // scrolled table.
        final AbstractElementListTable<Building> protectVolListTable =
            AbstractElementListTable.<Building>builder()
            .element(this.entity)
            .childClass(ProtectedVolume.class)
            .context(this.context)
            .insideScrollPane(true)
            .preferredScrollpaneSize(50)
            .commandAddAvailable(true)
            .commandRemoveAvailable(true)
                                    .titleVisible(true)
                                    .build();

        protectVolListTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        tbtChilds.addTab("ProtectedVolumes", ImgRes.getIcon(PEBIcon.PROTECTED_VOLUME), protectVolListTable);

        final BuildingServices buildingServices = this.entity.getService();
        // The justification tab is added only when the building reports that justification
        // applies. The list reads its rows from the building's services object, and adding,
        // removing and the inline editor are all turned off.
        if (this.entity.isBuildingJustificationApplicable()) {
            final GuiListAttribute<BuildingServices, JustificationDocumentElement> justificationTable =
                GuiListAttribute.<BuildingServices, JustificationDocumentElement>builder()
                                .adapter(new JustificationTableAdapter())
                                .elementClass(JustificationDocumentElement.class)
                                .additionAllowed(false)
                                .removeAllowed(false)
                                .editorDisplayed(false)
                                .object(buildingServices)
                                .preferredScrollpaneSize(300)
                                .fieldName("JustificationDocumentElement")
                                .doubleClickCommand(new TableClickCommand() {
                                    // A double-click navigates: the row's justification element is
                                    // displayed, then the attribute attached to the row is
                                    // highlighted in it. Rows of any other type are ignored.
                                    @Override
                                    public void execute(final Object element) {
                                        if (element instanceof JustificationDocumentElement) {
                                            final JustificationDocumentElement justificationDocumentElement =
                                                (JustificationDocumentElement)element;
                                            final AbstractElement justificationElement =
                                                (AbstractElement)justificationDocumentElement.getJustificationElement();
                                            RequestDisplayHandler.getInstance()
                                                                 .requestDisplay(justificationElement);
                                            AEAttributeEditor.instance()
                                                             .highlightGuiAttributeAEAttribute(justificationElement,
                                                                 justificationDocumentElement.getAttachmentObject());
                                        }
                                    }
                                })
                                .build();

            // The filter panel is bound to the justification table's view, so it filters the same
            // rows the table shows.
            final BasicForm filterPanel = new JustificationFilter(this.entity,
                justificationTable.getTable().getTableView());

            final AttributeEditor<Building> innerEditor = InnerEditorBuilder.createEditorBuilder(this.entity, this.context)
                                                                        .withInformationLabel(new InformationLabel(
                                                                            "buildingJustification.info"))
                                                                        .withGui(filterPanel)
                                                                        .withAttribute(justificationTable)
                                                                        .getInnerEditor();

            tbtChilds.addTab(Messages.getString("justifications.tab"), ImgRes.getIcon(PEBIcon.JUSTIFICATION),
                innerEditor);

        }

        // The tab pane takes the last-component constraints, and the filler added after it absorbs
        // the remaining space.
        this.addGui(tbtChilds, this.getGridBagConstraintsForLastComponent());
        this.addFiller();

        this.labelizeAttribute(this);

        this.commonValidation();
    }

    /**
     * Returns false when the dependency factory yields no dependency for this building. Otherwise
     * the whole form follows the visibility rule of DEROGATION_EXIGENCE_STOP_MAZOUT only; the RE
     * field inside it is switched separately by showHide.
     */
    private boolean isDerogationFormVisible() {

        final AttributeDependency<Building> buildingAttributeDependency =
            AttributeDependency.attributeDependencyFactory(this.entity);

        return (buildingAttributeDependency != null)
            && buildingAttributeDependency.isVisible(ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT);
    }

    /**
     * After the base key handling, visibility is recomputed from the new values. Automatic
     * calculation is then re-enabled through the two-argument overload and disabled again, so on
     * exit it stays disabled, as addNotify set it.
     */
    @Override
    protected void generalKeyType(final GuiAttribute gui) {
        super.generalKeyType(gui);
        this.showHide();
        GuiContext.instance().getResultController().setAutoCalcDisabled(false, true);
        GuiContext.instance().getResultController().setAutoCalcDisabled(true);
    }

    /**
     * Works as reset-then-reveal: every conditional widget is hidden first, then only the branch
     * for the building's region shows its own. For example, a new RW building with precision
     * NEW_RW and area category BUILDING_AREA_GREATER_1000 ends with surfaceRW, constrPrecisionRW
     * and infoLabelRw visible.
     */
    private void showHide() {
        this.surfaceRW.visible(false);
        this.surfaceRB_BN.visible(false);
        this.surfaceRB_RL.visible(false);
        this.surfaceRB_RS.visible(false);

        if (this.entity.isRW()) {
            this.constrPrecisionRW.visible(false);
        }

        this.constrPrecisionVL.visible(false);
        this.infoLabelRw.setVisible(false);
        this.infoLabelMainBuildingDestination.setVisible(false);
        this.derogationExigenceRE.visible(false);

        // The derogation info label shows whenever either derogation flag is true, independently
        // of the region branches below.
        this.infoLabelDerogationExigenceRE.setVisible(this.entity.getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE)
            || this.entity.getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT));

        this.derogationForm.visible(this.isDerogationFormVisible());

        this.showPredesignInformationLabel();

        // The precision options are computed once per call and shared as an array by the RW and VL
        // branches. The fixed two-value RW list below replaces them in one case.
        final List<IElementAttributes> constructionTypePrecisionOptions =
            AttributeServices.getConstructionTypePrecisionOptions(this.entity);
        final IElementAttributes[] list =
            constructionTypePrecisionOptions.toArray(new IElementAttributes[0]);

        if (this.entity.isRW()) {
            if (this.entity.isNewBuilding()) {
                // Under the newer RW regulation, the building's service decides whether the
                // destination autofill hint appears.
                if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter11March2021()) {
                    this.infoLabelMainBuildingDestination.setVisible(this.entity.getService()
                        .isVisibileInfoLabelMainBuildingDestination());
                }
                this.surfaceRW.visible(true);

                final IElementAttributes buildingNewPrecision =
                    this.entity.getAttributeValue(this.entity.getConstructionPrecisionAttribute(),
                        IElementAttributes.class);

                this.constrPrecisionRW.setPossibleValues(list);
                this.constrPrecisionRW.visible(true);
                // The mandatory-EF label needs both a new or recast-new precision and the
                // BUILDING_AREA_GREATER_1000 area category; either alone leaves it hidden.
                if (((buildingNewPrecision == ElementAttributesExtend.BUILDING_PRECISION_RECAST_NEW_RW)
                    || (buildingNewPrecision == ElementAttributes.BUILDING_PRECISION_NEW_RW)) 
                    && (this.entity.getAttributeValue(ElementAttributes.BUILDING_AREA_RW) == ElementAttributes.BUILDING_AREA_GREATER_1000)) {
                    this.infoLabelRw.setVisible(true);
                }
                if (this.isRWREExceptionActive()) {
                    this.derogationExigenceRE.visible(true);
                }

            }
            else {
                // Existing RW buildings show the precision selector in only two cases. A simple
                // renovation without allocation change gets the computed options. A big renovation
                // under 2015+ regulation gets the two fixed recast values. Every other type keeps
                // the selector hidden.
                if (this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW) {
                    this.constrPrecisionRW.setPossibleValues(list);
                    this.constrPrecisionRW.visible(true);
                }
                else if ((this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_RENOVATION_BIG_RW) //
                    && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                    final IElementAttributes [] options = {
                        ElementAttributesExtend.BUILDING_PRECISION_RECAST_BIG_RENOVATION_RW,
                        ElementAttributesExtend.BUILDING_PRECISION_RECAST_ALLOCATION_CHANGE_NO_549_RW };

                    this.constrPrecisionRW.setPossibleValues(options);
                    this.constrPrecisionRW.visible(true);
                }
            }
        }
        else if (this.entity.isRB()) {
            // The notice appears exactly when the construction type is empty.
            this.formulaireInvisibleLabel.setVisible(ConstructionTypeService.hasEmptyConstructionType(this.entity));
            // Under pre-2015 RBC regulation, the RB construction type picks one surface field:
            // null gives RS, new or assimilated gives BN, big renovation gives RL, and any other
            // value gives RS. Under later regulation the construction-type selector itself is
            // hidden.
            if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                if (this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB, ElementAttributes.class) == null) {
                    this.surfaceRB_RS.visible(true);
                }
                else {
                    switch (this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RB,
                        ElementAttributes.class)) {
                        case BUILDING_NEW_RB:
                        case BUILDING_ASSIMILATED_RB:
                            this.surfaceRB_BN.visible(true);
                            break;
                        case BUILDING_RENOVATION_BIG_RB:
                            this.surfaceRB_RL.visible(true);
                            break;
                        default:
                            this.surfaceRB_RL.visible(false);
                            this.surfaceRB_RS.visible(true);
                            break;
                    }
                }
            }
            else {
                this.constructionType.visible(false);
            }
        }
        else if (this.entity.isVL()) {
            // The protected-volume result is hidden for IER buildings. The null check is needed
            // because initialize adds it only conditionally.
            if ((this.protectedVolumeBuilding != null) && this.entity.isIER()) {
                this.protectedVolumeBuilding.visible(false);
            }
            // The VL precision selector shows for new VL buildings, and for VL renovations only
            // while the calculation version is V1 or earlier.
            if (this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL) == ElementAttributes.BUILDING_NEW_VL) {
                this.constrPrecisionVL.setPossibleValues(list);
                this.constrPrecisionVL.visible(true);
            }
            if ((this.entity.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL) == ElementAttributes.BUILDING_RENOVATION_VL) //
                && VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
                this.constrPrecisionVL.setPossibleValues(list);
                this.constrPrecisionVL.visible(true);
            }

        }
    }

    /**
     * True only when three conditions hold together: the RW regulation check succeeds, the
     * building is new, and it has a residential or PEN functional zone.
     */
    private boolean isRWREExceptionActive() {
        return (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() &&
                this.entity.isNewBuilding() &&
                (this.entity.hasResidentialFZ() || this.entity.hasPENFZ()));
    }

    /**
     * Hidden by default. It is shown only for new buildings under VL 2016+ regulation whose
     * pre-design value is explicitly false; an unset (null) value leaves it hidden.
     */
    private void showPredesignInformationLabel() {
        this.preDesignInformationLabel.setVisible(false);
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2016()
            && this.entity.isNewBuilding()) {
            final Boolean ventilationPreDesign = this.entity.getAttributeValue(ElementAttributesExtend.VENTILATION_PRE_DESIGN,
                Boolean.class);
            if ((ventilationPreDesign != null) && !ventilationPreDesign) {
                this.preDesignInformationLabel.setVisible(true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attributeChanged(final Object object, final Object attribute) {
        // Attributes are matched by identity against the constants. Each branch is independent, so
        // one notification can trigger only the action for its own attribute.
        if (attribute == ElementAttributes.BUILDING_DOCUMENT_SUPERFICIE_NON_RENOV) {
            // Re-reads the summed area after the non-renovated surface changes.
            this.buildingArea.refreshAttributes();
        }
        if (attribute == ElementAttributesExtend.VENTILATION_PRE_DESIGN) {
            this.showPredesignInformationLabel();
        }
        if (attribute == ElementAttributes.BUILDING_AREA_SUM_RW) {
            this.surfaceRW.refreshAttributes();
        }

        // Either derogation flag can change the info label and the form's visibility, so the full
        // showHide runs.
        if ((attribute == ElementAttributesExtend.DEROGATION_EXIGENCE_RE)
            || (attribute == ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT)) {
            this.showHide();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addNotify() {
        // While displayed, automatic calculation is disabled, and the editor registers for six
        // attributes and for calculation events. removeNotify undoes each of these.
        super.addNotify();
        GuiContext.instance().getResultController().setAutoCalcDisabled(true);
        AttributeChangeHandler.instance()
                              .registerAttributeChangeListener(this,
                                  ElementAttributesExtend.VENTILATION_PRE_DESIGN);
        AttributeChangeHandler.instance()
                              .registerAttributeChangeListener(this,
                                  ElementAttributes.BUILDING_DOCUMENT_SUPERFICIE_NON_RENOV);
        AttributeChangeHandler.instance()
                              .registerAttributeChangeListener(this,
                                  ElementAttributes.BUILDING_AREA_SUM_RW);
        AttributeChangeHandler.instance()
                              .registerAttributeChangeListener(this,
                                  ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT);
        AttributeChangeHandler.instance()
                              .registerAttributeChangeListener(this,
                                  ElementAttributesExtend.DEROGATION_EXIGENCE_RE);
        AttributeChangeHandler.instance()
                              .registerAttributeChangeListener(this,
                                  ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT);

        CalculEventHandler.instance().registerCalculEventListener(this.calculEventListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeNotify() {
        // Re-enables automatic calculation through the two-argument overload. It then drops all of
        // this editor's attribute registrations in one call and unregisters the same calculation
        // listener instance.
        super.removeNotify();
        GuiContext.instance().getResultController().setAutoCalcDisabled(false, false);
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        CalculEventHandler.instance().unregisterCalculEventListener(this.calculEventListener);
    }

    /**
     * Keeps automatic calculation disabled while the editor is displayed by reacting to
     * calculation events.
     */
    private class MyCalculEventListener implements CalculEventListener {
        public MyCalculEventListener() {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void notifyEvent(final int evt) {

            // Event 0 re-disables automatic calculation; every other event code is ignored.
            switch (evt) {
                // Event 0: disable autocalc
                case 0:
                    GuiContext.instance().getResultController().setAutoCalcDisabled(true);
                    break;

                default:
                    break;
            }

        }
    }

}
