/*
 * Builds the Swing form that edits one paroi and keeps its sub-panels in step with the paroi's
 * environment, calculation type and context. The constructor runs initialize, which creates each
 * widget once and ends with a first updateAttributeVisibility pass. Afterwards, edits made in the
 * form arrive in generalKeyType, and model changes arrive in attributeChanged through the
 * listeners that addNotify registers. Both paths re-run the visibility pass, which first hides
 * every optional widget and then shows only those that the current attribute values call for. Many
 * fields start as GuiAttributeDummy or placeholder forms, so that pass can call them without null
 * checks even when initialize never replaced them.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullParoi;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.ParoiServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.util.ParoiEnvironmentClassifier;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

/**
 * Editor bound to a single Paroi, held in the inherited entity field. It also acts as a model
 * listener, but only receives changes once addNotify has registered it.
 */
public class ParoiAttributeEditor extends AttributeEditor<Paroi> implements AttributeChangeListener {

    // type de calcul
    private IGuiChoiceAttribute<?> calcTypeAttr;

    // service
    private ParoiServices paroiServices;

    /**
     * Selector for the adjacent unprotected volume or functional part. getGuiChoiceAttribute
     * rebuilds it on each environment change, and it is null whenever the environment needs no
     * such selection.
     */
    private IGuiChoiceAttribute<?> choice_other_volume;

    // environement de la paroi
    private IGuiChoiceAttribute<?> envAttr;

    // paroi liee
    private IGuiChoiceAttribute<?> paroiLink;

    /**
     * Stays a dummy until initialize replaces it. It is shown only for a FLOOR_CEILING paroi with
     * detailed calculation in a ground-type environment.
     */
    private GuiAttribute<?> totalAreaFloor = new GuiAttributeDummy();

    private GuiAttribute<?> totalPerimeterFloor = new GuiAttributeDummy();

    // Cave ou vide sanitaire
    private BasicForm caveOrVsPanel = new BasicForm("CaveOrVsPanel");

    /**
     * Remains a dummy unless the cave/crawl-space block in initialize runs. That block needs a
     * ProtectedVolume holder and no UnProtectedVolume context parent.
     */
    private GuiAttribute<?> caveType = new GuiAttributeDummy();

    /**
     * Made visible only by the detailed-calculation branches for the three unheated environments
     * (adjacent unheated, cave, crawl space).
     */
    private JLabel caveVsNeededWarning = new JLabel("");

    private JLabel caveVsNotNeededWarning = new JLabel("");

    private GuiAttribute<?> videSanitaireType = new GuiAttributeDummy();

    /**
     * Replaced by a titled form only for WALL parois. For any other type, this placeholder simply
     * absorbs the visible(false) calls.
     */
    private BasicForm murEnterrePanel = new BasicForm("MurEnterrePanel");

    private GuiAttribute<?> murEntHauteur = new GuiAttributeDummy();

    private GuiAttribute<?> murEntEpaiss = new GuiAttributeDummy();

    /**
     * Nested inside murEnterrePanel. It is shown only when the wall is in a ground-type
     * environment and the calculation is detailed.
     */
    private BasicForm murEnterreRFloorPanel = new BasicForm("MurEnterreRFloorPanel");

    /**
     * Its visibility is driven by updateAttrsRFloor according to the direct-entry flag.
     */
    private GuiAttribute<?> murEntRFloor = new GuiAttributeDummy();

    /**
     * Null unless the paroi is a WALL, which is why updateAttrsRFloor null-checks it.
     */
    private JustificationDocumentEditor justifmurEntRFloor;

    /**
     * Null unless the paroi is a WALL. updateAttrsRFloor dereferences it in the false branch
     * without a null check.
     */
    private IGuiChoiceAttribute<?> floorLink;

    /**
     * Its label key depends on the paroi type, and updateAttributeVisibility decides on each pass
     * whether it is editable.
     */
    private GuiAttribute<?> area_gui = new GuiAttributeDummy();

    private InfoLabel areaRenovLabel;

    /**
     * Hidden by default and shown only under the condition computed in updateAttributeVisibility.
     */
    private InfoLabel exigenceApplicableEntreVolumesProteges;

    /**
     * Offers the THETA_RANGE values. Its possible values are replaced on each visibility pass when
     * paroiServices reports the range as visible.
     */
    private IGuiChoiceAttribute<?> thetaCustom;

    /**
     * Runs initialize before commonValidation, so validation works on a form that already holds
     * every widget.
     */
    public ParoiAttributeEditor(Paroi model, EditorContext... context) {
        super(model, context);

        setNameVisible(false);
        initialize();
        commonValidation();
    }

    /**
     * Adds widgets in display order. The environment-dependent blocks must all exist before
     * updateAttributeVisibility and the label sizing at the end, because both operate on whatever
     * has been added by then.
     */
    @Override
    protected void initialize() {
        // Fetched first because the duplicate-count check below, the cave block and every later
        // visibility pass read paroiServices.
        paroiServices = entity.getService(context);

        // Nombre d'éléments paroi indentiques dans l' ouvrage
        if (paroiServices.isAmountOfDuplicatesVisible()) {
            addGuiAttribute(ElementAttributesExtend.AMOUNT_OF_ELEMENTS);
        }

        // Type de travaux
        addGuiAttribute(entity, ElementAttributes.PAROI_RENOVATION_TYPE, noUndo);

        // Surface totale de la paroi
        addGuiAttribute(entity, ElementAttributesExtend.AREA_TOTAL, noUndo);

        // Surface de la paroi
        area_gui = addGuiAttribute(entity, ElementAttributes.AREA, noUndo);
        // Windows and doors share one alternative label for the area field. A lanterneau gets one
        // of two labels, chosen by isVL.
        if (entity.getTypeOf() == ParoiType.TypeOf.WINDOW || entity.getTypeOf() == ParoiType.TypeOf.DOOR) {
            area_gui.setLabelKey("WINDOW_AREA");
        }

        if (entity.getTypeOf() == ParoiType.TypeOf.LANTERNEAU) {

            if (entity.isVL()) {
                area_gui.setLabelKey("LANTERNEAU_AREA_VL");
            } else {
                area_gui.setLabelKey("LANTERNEAU_AREA");
            }
        }

        areaRenovLabel = new InfoLabel("no.need area.if.no.fine");
        addGui(areaRenovLabel);

        // In debug mode, read-only copies of THETA and the layer heat-flow direction are shown.
        // Being disabled, they display values without allowing edits.
        if (GlobalValues.isDebug) {

            // Azimuth
            addGuiAttribute(entity, ElementAttributes.THETA, noUndo).setEnabled(false);

            // Dírection du flux
            addGuiAttribute(entity, ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, noUndo).setEnabled(false);
        }

        // Azimut indicatif
        thetaCustom = guiChoiceAttributeBuilder(entity, ElementAttributes.THETA_RANGE).labelKey("THETA")
                .choiceValueText(param -> {
                    // Maps the five named THETA_RANGE constants to localized texts; any other
                    // constant, or a non-ElementAttributes value, falls back to the default text.
                    // For example, THETA_RANGE_MIN_60_MAX_120 is shown with the DOORHATCH.SIDE
                    // message.
                    if (param instanceof ElementAttributes elementAttributes) {
                        String attribLabel;
                        attribLabel = switch (elementAttributes) {
                        case THETA_RANGE_MINEQ_0_MAX_60 -> Messages.getAttribLabel("THETA_RANGE_0_60");
                        case THETA_RANGE_MINEQ_60_MAX_90 -> Messages.getAttribLabel("THETA_RANGE_60_90");
                        case THETA_RANGE_MINEQ_0_MAXEQ_60 -> Messages.getString("DOORHATCH.TOP");
                        case THETA_RANGE_MIN_60_MAX_120 -> Messages.getString("DOORHATCH.SIDE");
                        case THETA_RANGE_MINEQ_120_MAX_180 -> Messages.getString("DOORHATCH.BOTTOM");

                        default -> IGuiChoiceAttribute.getDefaultChoiceValueText(param);
                        };
                        return attribLabel;
                    }
                    return IGuiChoiceAttribute.getDefaultChoiceValueText(param);

                }).build();
        addGuiAttribute(thetaCustom);

        // Azimut calcul
        addGuiAttribute(entity, ElementAttributes.THETA, noUndo);

        // Inclinaison
        addGuiAttribute(GuiAttributeFactory.createGuiOrientationAttribute(entity, ElementAttributes.PHI, noUndo));

        addGuiAttribute(entity, ElementAttributes.PAROI_HAS_U_EXIGENCE);

        // Post isolation
        if (ParoiClassifier.isPostIsolatedConstructionApplicable(entity)) {
            PostIsolatedConstructionsAttributeEditor postIsolatedConstructionsAttributeEditor = new PostIsolatedConstructionsAttributeEditor(entity.getType(), context);
            addGui(postIsolatedConstructionsAttributeEditor);
        }

        // Environnement
        envAttr = guiChoiceAttributeBuilder(entity, ElementAttributes.PAROI_ENVIRONMENT).noUndo(noUndo).build();
        addGuiAttribute(envAttr);

        // Paroi au même niveau
        addGuiAttribute(ElementAttributesExtend.PAROI_ON_SAME_GROUND);

        // Eloignement mitoyen
        addGuiAttribute(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT);

        // Distance au mitoyen inférieure à 6
        addGuiAttribute(ElementAttributesExtend.DISTANCE_WALL_PLOT_LESSTHAN_6);

        // Règle applicable pour les parois entre les volumes protégés.
        exigenceApplicableEntreVolumesProteges = new InfoLabel("message.exigenceApplicableEntreVolumeProteges");
        addGui(exigenceApplicableEntreVolumesProteges);

        // Destination de l'environnemnt chauffé
        @SuppressWarnings("unchecked")
        var destinationHeatedSpace = (IGuiChoiceAttribute<ElementAttributes>) addGuiAttribute(ElementAttributes.PAROI_DESTINATION_ENV_CHAUFFE);
        // The heated-space destination list is narrowed only when the paroi has a FunctionalZone
        // holder. Otherwise the attribute keeps its default values.
        FunctionalZone fonctionalZone = entity.getOneContextHolder(FunctionalZone.class);
        if (fonctionalZone != null) {
            FunctionalZoneServices functionalZoneServices = fonctionalZone.getService();
            destinationHeatedSpace.setPossibleValues(functionalZoneServices.getPossibleHeatedSpaceDestinationValues());
        }
        // Type de calcul (ce calcul s'applique a l'environnement adjacent non chauffe, au unprotected volume, aux cave et aux vs)
        ElementAttributes[] allowedCalculations = new ElementAttributes[] { ElementAttributes.SIMPLIFIED_CALCUL, ElementAttributes.DETAILED_CALCUL };
        // Only simplified and detailed calculation are offered. For a FLOOR_CEILING paroi, each
        // choice uses the label key formed from the value's getName() plus ".FLOOR_CEILING".
        // Returning null for other types leaves the default label.
        calcTypeAttr = guiChoiceAttributeBuilder(entity, ElementAttributes.CALCULATION_TYPE).values(Arrays.asList(allowedCalculations))
                .choiceLabelKey(value -> entity.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING ? ((ElementAttributes) value).getName() + ".FLOOR_CEILING" : null)
                .build();
        addGui(calcTypeAttr);

        // Mur en contact avec le sol
        if (entity.getTypeOf() == ParoiType.TypeOf.WALL) {
            // The buried-wall block is built only for WALL parois. It holds height, thickness and
            // a nested floor panel with the floor resistance, its justification document and the
            // associated floor.
            murEnterrePanel = new BasicForm("WallInContactWithGround", Messages.getString("wall.contactWithGround"));

            // Hauteur du mur enterre
            murEntHauteur = murEnterrePanel.addGuiAttribute(entity, ElementAttributes.MUR_ENTERRE_HAUTEUR, noUndo);

            // EPaisseur du mur enterre
            murEntEpaiss = murEnterrePanel.addGuiAttribute(entity, ElementAttributes.MUR_ENTERRE_EPAISSEUR, noUndo);

            // Panel plancher bas enterri
            murEnterreRFloorPanel = new BasicForm("murEnterrePanel.floorPanel", Messages.getString("FloorDown"));

            // Resistance plancher bas enterre (intro directe)
            GuiAttribute<?> murEntRFloorIntroDirecte = murEnterreRFloorPanel.addGuiAttribute(entity, ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE, noUndo);
            // When the direct-entry flag changes, this switches between showing the resistance
            // inputs and showing the floor link.
            murEntRFloorIntroDirecte.addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute gui) {
                    updateAttrsRFloor();
                }
            });
            murEntRFloorIntroDirecte.setLabelizationEnabled(false);

            // Resistance plancher bas enterre
            murEntRFloor = murEnterreRFloorPanel.addGuiAttribute(entity, ElementAttributes.MUR_ENTERRE_R_FLOOR, noUndo);

            // Justificatif de la resistance plancher bas enterre
            justifmurEntRFloor = new JustificationDocumentEditor(entity, new IElementAttributes[] { ElementAttributes.MUR_ENTERRE_R_FLOOR }, context);
            murEnterreRFloorPanel.addGui(justifmurEntRFloor);

            // Plancher associé
            floorLink = guiChoiceAttributeBuilder(entity, "associatedFloor").labelKey("associatedFloor").noUndo(noUndo).values(getPossibleAssociatedFloors(entity))
                    .build();
            murEnterreRFloorPanel.addGui(floorLink);

            murEnterrePanel.addGui(murEnterreRFloorPanel);

            // Syncs the floor-resistance widgets with the stored flag before the panel is added.
            // floorLink is assigned by this point, which updateAttrsRFloor requires.
            updateAttrsRFloor();
            addGui(murEnterrePanel);
        }

        // Panel Cave ou Vide sanitaire
        caveOrVsPanel = new BasicForm("caveVsEcn.adjVolume", Messages.getString("caveVsEcn.adjVolume"));

        // The cave/crawl-space block applies only when the paroi belongs to a protected volume and
        // the editor context has no UnProtectedVolume parent.
        if ((context.getContextParent(UnProtectedVolume.class) == null) && (entity.getOneContextHolder(ProtectedVolume.class) != null)) {
            addGui(caveOrVsPanel);

            // Warning. CAVE/VS necessaire, si le calcul simplifie est gardé
            caveVsNeededWarning = new JLabel(Messages.getString("caveVsEcn.needed"));
            caveVsNeededWarning.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_GREEN));
            addGui(caveVsNeededWarning, caveOrVsPanel);

            // Warning. CAVE/VS non necessaire
            caveVsNotNeededWarning = new JLabel(Messages.getString("caveVsEcn.notNeeded"));
            caveVsNotNeededWarning.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_GREEN));
            addGui(caveVsNotNeededWarning, caveOrVsPanel);

            // Choix du volume donné par l'utilisateur
            choice_other_volume = getGuiChoiceAttribute();

            if (choice_other_volume != null) {

                // Matches by reference. If the object currently held by paroiServices is not one
                // of the offered values, the selector shows an unset state rather than a value
                // missing from its list.
                boolean found = false;
                for (Object o : choice_other_volume.getPossibleValues()) {
                    if (o == paroiServices.getOtherObject()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    choice_other_volume.showUnset();
                }

                addGui(choice_other_volume, caveOrVsPanel);
            }

            /*
             * En cas de vitrage pour l'environnement ECN, la donnée du volume n'est pas suffisante, il faut entrer la parois associée en ECS
             */
            if ((entity.getType() instanceof TranslucidElement) && !(entity.getType() instanceof TrombeWall)) {
                IElementAttributes paroiEnv = entity.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
                if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {
                    Volume volume_ecn = paroiServices.getUnProtectedVolume();
                    if (volume_ecn != null) {
                        // A null answer counts as false here. A DOOR therefore qualifies only when
                        // solar-shadow impact is explicitly true, while other types qualify
                        // regardless.
                        Boolean solarShadowImpactCalculated = entity.getType().getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);
                        if (((entity.getTypeOf() != ParoiType.TypeOf.DOOR) || ((solarShadowImpactCalculated != null) && solarShadowImpactCalculated)) && (entity
                                .getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL)) {
                            // Built only if every condition holds at construction time: unheated
                            // adjacent environment, an existing unprotected volume, and detailed
                            // calculation. paroiLink is assigned nowhere else, so changing the
                            // calculation type later does not create it.
                            paroiLink = guiChoiceAttributeBuilder(paroiServices, "associatedECNTranslucidParoi")
                                    .labelKey("associatedECNTranslucidParoi").noUndo(noUndo)
                                    .values(paroiServices.getPossibleAssociatedECNTranslucidParois(volume_ecn)).build();
                            addGui(paroiLink, caveOrVsPanel);
                        }
                    }

                }
            }

            // Type de cave
            caveType = addGuiAttribute(entity, ElementAttributes.CAVE_TYPE, caveOrVsPanel, noUndo);

            // Type de vide sanitaire
            videSanitaireType = addGuiAttribute(entity, ElementAttributes.VIDE_SANITAIRE_TYPE, caveOrVsPanel, noUndo);

        }
        // Cette paroi ne doit pas avoir d'env: elle est adjacente à 2 volumes protéges.
        else if (entity.getVolumes().size() != 1) {
            envAttr.setEnabled(false);
        } else {
            if (entity.getService().isAdjacentUncultivatedEnvironmentPossible()) {
                // With one volume, exterior and ground are always offered. The two
                // uncultivated-adjacent options are added only when the paroi's service allows
                // them.
                envAttr.setPossibleValues(Arrays.asList(ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR, ElementAttributes.PAROI_ENV_SOL, ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND,
                        ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND));
            } else {
                envAttr.setPossibleValues(Arrays.asList(ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR, ElementAttributes.PAROI_ENV_SOL));
            }

        }

        // Surface totale du PT
        totalAreaFloor = addGuiAttribute(entity, ElementAttributesExtend.TOTAL_AREA_FLOOR, this, noUndo);

        // Périmètre total du PT
        totalPerimeterFloor = addGuiAttribute(entity, ElementAttributesExtend.TOTAL_PERIMETER_FLOOR, this, noUndo);

        // First visibility pass, run once all conditional widgets exist.
        updateAttributeVisibility();

        // adjust label preferred width
        getLabelPreferredSize(this);
        labelizeAttribute(this);

        // Paroi groups have their content disabled, except lanterneau groups.
        if ((entity instanceof ParoiTypeGroup) && (entity.getTypeOf() != ParoiType.TypeOf.LANTERNEAU)) {
            enabledParoiContent(false);
        }
    }

    /**
     * Hides all three floor-resistance inputs, then reads the tri-state direct-entry flag. Null
     * leaves everything hidden, true shows the resistance and its justification, and false shows
     * floorLink. It must run only after floorLink is built, which holds for WALL parois, the only
     * case that reaches it.
     */
    private void updateAttrsRFloor() {
        murEntRFloor.visible(false);

        if (justifmurEntRFloor != null) {
            justifmurEntRFloor.visible(false);
        }

        if (floorLink != null) {
            floorLink.visible(false);
        }

        if (entity.getAttributeValue(ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE, Boolean.class) != null) {
            if (entity.getAttributeValue(ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE, Boolean.class)) {
                murEntRFloor.visible(true);

                if (justifmurEntRFloor != null) {
                    justifmurEntRFloor.visible(true);
                }
            } else {
                floorLink.visible(true);
            }
        }
    }

    /**
     * Recomputes the form from scratch. It refreshes the theta choices, the info label and area
     * editability, resets the environment list, hides every optional widget, then shows what the
     * stored environment and calculation type require. Nothing shown on an earlier pass carries
     * over.
     */
    private void updateAttributeVisibility() {

        if (paroiServices.isThetaRangeVisible()) {
            thetaCustom.setPossibleValues(entity.getService().getPossibleThetaValues());
        }

        exigenceApplicableEntreVolumesProteges.setVisible(false);
        IElementAttributes environment = entity.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, IElementAttributes.class);
        // The info label needs all of the following: another heated adjacent space, a WALL, a
        // strictly new building, the existing-wall-to-plot answer true, and the same-ground answer
        // not true. Null answers count as false, so an unanswered same-ground question still shows
        // the label.
        boolean sameGroundQuestionVisibleForAll = environment == ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE && entity.getTypeOf() == ParoiType.TypeOf.WALL && entity.isNewBuildingStrict();
        boolean existingWallToAdjacentPlot = entity.getAttributeValue(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT, Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT, Boolean.class);
        boolean paroiOnSameGround = entity.getAttributeValue(ElementAttributesExtend.PAROI_ON_SAME_GROUND, Boolean.class) != null && entity.getAttributeValue(ElementAttributesExtend.PAROI_ON_SAME_GROUND, Boolean.class);

        if (sameGroundQuestionVisibleForAll && existingWallToAdjacentPlot && !paroiOnSameGround) {
            exigenceApplicableEntreVolumesProteges.setVisible(true);
        }

        // Reset to editable first, so a lock set on an earlier pass does not persist once its
        // condition no longer holds.
        area_gui.setEditable(true);

        ParoiType paroiType = entity.getType();

        if (entity instanceof ParoiTypeGroup) {
            // Within groups, only a lanterneau group keeps the area editable.
            area_gui.setEditable(entity.getTypeOf() == ParoiType.TypeOf.LANTERNEAU);
        } else {
            AttributeDependency<ParoiType> paroiTypeAttributeDependency = AttributeDependency.attributeDependencyFactory(paroiType);

            // Surface non éditable : paroi non post-isolée en rénovation, ou lanterneau appartenant à un groupe
            if ((paroiTypeAttributeDependency.isVisible(ElementAttributesExtend.PAROI_POST_ISOLATED)
                    && paroiType.getAttributeValue(ElementAttributesExtend.PAROI_POST_ISOLATED, Boolean.class) != null
                    && !paroiType.getAttributeValue(ElementAttributesExtend.PAROI_POST_ISOLATED, Boolean.class) && entity.getService().isVLRenovationStrict() && (!ParoiClassifier.needsToBeCalculatedForTemperatureReductionFactor(entity))) || (entity.getTypeOf() == ParoiType.TypeOf.LANTERNEAU)
                            && (entity.getParoiTypeGroup() != null)) {
                area_gui.setEditable(false);
            }
        }

        // The environment list is recomputed on every pass, so it follows the current context.
        // This replaces any list set during initialize.
        envAttr.setPossibleValues(ParoiEnvironmentClassifier.getPossibleEnvironments(entity, context));

        // cachage par defaut des differents panels/champs
        caveOrVsPanel.visible(false);
        calcTypeAttr.visible(false);
        totalAreaFloor.visible(false);
        totalPerimeterFloor.visible(false);
        caveType.visible(false);
        caveVsNotNeededWarning.setVisible(false);
        caveVsNeededWarning.setVisible(false);
        videSanitaireType.visible(false);

        if (paroiLink != null) {
            paroiLink.visible(false);
        }
        murEnterrePanel.visible(false);
        murEntEpaiss.visible(false);
        murEntHauteur.visible(false);
        murEnterreRFloorPanel.visible(false);

        areaRenovLabel.setVisible(false);
        // renovation hors fenetre/lanterneau, batiment non neuf et hors renovation simple avec changement d'affectation
        if (entity.isRW()) {

            // The renovation info label needs an RW paroi that is not a window or lanterneau and
            // is not in a new building. The building's RW construction type must also differ from
            // simple renovation with allocation change.
            if ((entity.getTypeOf() != ParoiType.TypeOf.WINDOW) && (entity.getTypeOf() != ParoiType.TypeOf.LANTERNEAU) && !entity.isNewBuilding()
                    && (entity.getOneContextHolder(Building.class).getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) != ElementAttributes.BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW)) {
                areaRenovLabel.setVisible(true);
            }
        }

        // check the environnement
        ElementAttributes paroiEnvAttr = entity.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);

        // With no environment chosen, the method returns with everything hidden, and
        // calcTypeAttr's enabled state is not updated on this pass.
        if (paroiEnvAttr == null) {
            return;
        }
        // A null calculation type matches neither branch below, so only the calculation selector
        // itself is shown.
        ElementAttributes calcType = entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);
        switch (paroiEnvAttr) {
        // For the unheated adjacent space, simplified calculation keeps the panel hidden and also
        // hides the volume choice when none is selected. Detailed calculation shows the panel, the
        // warning, the volume choice and paroiLink if it was built.
        case PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE:
            // Type de calcul
            calcTypeAttr.visible(true);
            if (calcType == ElementAttributes.SIMPLIFIED_CALCUL) {
                if ((paroiServices.getOtherObject() == null) && (choice_other_volume != null)) {
                    choice_other_volume.visible(false);
                }
            } else if (calcType == ElementAttributes.DETAILED_CALCUL) {
                caveOrVsPanel.visible(true);
                caveVsNeededWarning.setVisible(true);

                if (choice_other_volume != null) {
                    choice_other_volume.visible(true);
                }

                if (paroiLink != null) {
                    paroiLink.visible(true);
                }

            }

            break;

        // For a cave, simplified calculation shows the panel with the cave type, and detailed
        // calculation shows the panel with the warning and the volume choice. The crawl-space case
        // below mirrors this with videSanitaireType.
        case PAROI_ENV_CAVE:
            // Type de calcul
            calcTypeAttr.visible(true);

            if (calcType == ElementAttributes.SIMPLIFIED_CALCUL) {

                caveOrVsPanel.visible(true);
                caveType.visible(true);

                if ((paroiServices.getOtherObject() == null) && (choice_other_volume != null)) {
                    choice_other_volume.visible(false);
                }

            } else if (calcType == ElementAttributes.DETAILED_CALCUL) {

                caveOrVsPanel.visible(true);
                caveVsNeededWarning.setVisible(true);

                if (choice_other_volume != null) {
                    choice_other_volume.visible(true);
                }

            }
            break;
        case PAROI_ENV_VIDE_SANITAIRE:
            // Type de calcul
            calcTypeAttr.visible(true);

            if (calcType == ElementAttributes.SIMPLIFIED_CALCUL) {

                caveOrVsPanel.visible(true);
                videSanitaireType.visible(true);

                if ((paroiServices.getOtherObject() == null) && (choice_other_volume != null)) {
                    choice_other_volume.visible(false);
                }

            } else if (calcType == ElementAttributes.DETAILED_CALCUL) {

                caveOrVsPanel.visible(true);
                caveVsNeededWarning.setVisible(true);

                if (choice_other_volume != null) {
                    choice_other_volume.visible(true);
                }

            }
            break;

        // Ground and underground uncultivated environments share one branch through fall-through.
        // Floor area and perimeter appear only for a FLOOR_CEILING with detailed calculation. A
        // WALL shows height and thickness, and adds the floor-resistance panel only when the
        // calculation is detailed.
        case PAROI_ENV_SOL:

        case PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND:
            // Type de calcul
            calcTypeAttr.visible(true);

            caveOrVsPanel.visible(false);

            // Surface du PT
            if ((calcType == ElementAttributes.DETAILED_CALCUL) && (entity.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING)) {
                totalAreaFloor.visible(true);

                // Périmètre total du PT
                totalPerimeterFloor.visible(true);
            }

            if (entity.getTypeOf() == ParoiType.TypeOf.WALL) {
                murEnterrePanel.visible(true);
                murEntEpaiss.visible(true);
                murEntHauteur.visible(true);
                if (calcType == ElementAttributes.DETAILED_CALCUL) {

                    murEnterreRFloorPanel.visible(true);
                }
            }

            break;

        // For an adjacent PEB unit, same or other, only the panel holding the functional-part
        // selection is shown. Environments without a case, such as exterior, leave everything
        // hidden.
        case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
        case PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB:
            // Choix de la partie fonctionnelle adjacente
            caveOrVsPanel.visible(true);
            break;
        }

        // The calculation type is disabled only when the paroi has an UnProtectedVolume holder but
        // no ProtectedVolume holder.
        calcTypeAttr.setEnabled((entity.getOneContextHolder(ProtectedVolume.class) != null) || (entity.getOneContextHolder(UnProtectedVolume.class) == null));
    }

    @Override
    protected void generalKeyType(GuiAttribute gui) {
        super.generalKeyType(gui);
        if (gui.getAttribute() != null) {

            if (gui.getAttribute() == ElementAttributes.PAROI_ENVIRONMENT) {
                // The old selector is removed, and a new one is built for the new environment. The
                // selected functional part is reset so that a choice made under the previous
                // environment does not survive. A redisplay is requested only if the new
                // environment needs a selector.
                if (choice_other_volume != null) {
                    remove((GuiAttribute<?>) choice_other_volume);
                }
                choice_other_volume = getGuiChoiceAttribute();
                paroiServices.setOtherFunctionalPartToNull();
                if (choice_other_volume != null) {
                    RequestDisplayHandler.getInstance().requestDisplay(entity, context);
                }
                updateAttributeVisibility();
            }
            // si le gui correspond au changement du twype de calcul
            else if (gui.getAttribute() == ElementAttributes.CALCULATION_TYPE) {
                updateAttributeVisibility();
            } else if (gui.getAttribute() == ElementAttributes.MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE) {
                updateAttributeVisibility();
            } else if (gui.getAttribute() == ElementAttributesExtend.PAROI_ON_SAME_GROUND) {
                updateAttributeVisibility();
            } else if (gui.getAttribute() == ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT) {
                updateAttributeVisibility();
            } else if ((gui.getAttribute() == ElementAttributes.THETA_RANGE) || (gui.getAttribute() == ElementAttributes.THETA)) {
                refreshAttributes();
            }
        }
    }

    /**
     * Builds a new selector each time it is called, depending on the stored environment. Cave,
     * crawl space and adjacent unheated space bind to paroiServices' unProtectedVolume property.
     * Same or other PEB unit binds to otherFunctionalPart. Every other environment, or null,
     * yields null.
     */
    private IGuiChoiceAttribute<?> getGuiChoiceAttribute() {
        ElementAttributes paroiEnvAttr = entity.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
        IGuiChoiceAttribute<?> guiChoiceAttribute = null;
        if (paroiEnvAttr == null) {
            return null;
        }

        switch (paroiEnvAttr) {
        case PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE:
        case PAROI_ENV_CAVE:
        case PAROI_ENV_VIDE_SANITAIRE:
            // Undo is enabled explicitly here, whatever the editor's noUndo setting is.
            guiChoiceAttribute = guiChoiceAttributeBuilder(paroiServices, "unProtectedVolume").labelKey("ParoiAdjacenteA").noUndo(false)
                    .values(paroiServices.getOtherUnprotectedVolume()).build();
            addNavigationCommand(guiChoiceAttribute);
            return guiChoiceAttribute;
        case PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB:
        case PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB:
            // Functional parts are shown by their envelope path. A non-FunctionalPart value shows
            // "?" as its text but keeps the default tooltip. This selector also enables a waiting
            // screen.
            guiChoiceAttribute = guiChoiceAttributeBuilder(paroiServices, "otherFunctionalPart").labelKey("ParoiAdjacenteA")
                    .values(paroiServices.getPossibleFunctionalParts()).choiceValueText(value -> value instanceof FunctionalPart functionalPart ? getOtherFunctionalPartText((functionalPart)) : "?")
                    .choiceValueToolTipText(value -> value instanceof FunctionalPart functionalPart ? getOtherFunctionalPartText((functionalPart)) : IGuiChoiceAttribute.getDefaultChoiceValueToolTipText(value))
                    .build();
            addNavigationCommand(guiChoiceAttribute);
            ((IGuiChoiceAttribute<?>) guiChoiceAttribute).setHasWaitingScreen(true);
            return guiChoiceAttribute;

        case PAROI_ENV_ENVIRONNEMENT_EXTERIEUR:
        case PAROI_ENV_SOL:
        case PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE:
        default:
            break;
        }
        return null;
    }

    private String getOtherFunctionalPartText(FunctionalPart functionalPart) {
        // The null-object functional part is shown as "--" instead of a path.
        if (paroiServices.isNull(functionalPart)) {
            return "--";
        }
        return AbstractElementUtil.getVisibleEnvelopePath(functionalPart);
    }

    /**
     * Adds a "defineSystem" navigation action. If a functional part is selected, the action opens
     * that part's favorite context. Only when none is selected does it fall back to the paroi's
     * unprotected volume. Nothing is displayed when no favorite context is found.
     */
    private void addNavigationCommand(IGuiChoiceAttribute<?> choice) {
        choice.addNavigationCommand("defineSystem", new ClickCommand() {
            @Override
            public void execute() {
                FunctionalPart otherfunctionalPart = paroiServices.getOtherFunctionalPart();
                EditorContext favoriteContext = null;
                if (otherfunctionalPart != null) {
                    favoriteContext = entity.getFavoriteContext(otherfunctionalPart);
                    if (favoriteContext != null) {
                        RequestDisplayHandler.getInstance().requestDisplay(entity, favoriteContext);
                    }
                } else {
                    if (entity.getUnProtectedVolume() != null) {
                        favoriteContext = entity.getFavoriteContext(entity.getUnProtectedVolume());
                    }
                }
                if (favoriteContext != null) {
                    RequestDisplayHandler.getInstance().requestDisplay(entity, favoriteContext);
                }
            }
        });
    }

    /**
     * 
     * @param paroi paroi
     * @return la liste des planchers pouvant etre associes
     */
    private List<Paroi> getPossibleAssociatedFloors(Paroi paroi) {
        List<Paroi> possibleParois = new ArrayList<>();
        for (Volume volume : paroi.getVolumes()) {
            possibleParois.addAll(volume.getParois(ParoiRole.Position.BOTTOM));
        }

        if (paroi.getAssociatedFloor() != null) {
            possibleParois.add(new NullParoi());
        }
        return possibleParois;
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        updateAttributeVisibility();
        refreshAttributes();
    }

    @Override
    public void addNotify() {

        // Notification pour les envoloppe traslucide
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS);

        // Notification pour la lucarne de toit (impact sur ombrage solaire)
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED);

        // Notification pour paroi neuve ou renouvelée
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_NEW_OR_RENEWED);

        // Notification pour la post isolation et la composition de la paroi
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_POST_ISOLATED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_MATERIAL_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_D_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_AIR_LAYERS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.AIR_LAYERS_D_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN);

        // Notification pour la paroi au meme niveau que le terrain voisin ... refresh de la validation
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.EXISTING_WALL_TO_ADJACENT_PLOT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_ON_SAME_GROUND);

        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.AREA);

        super.addNotify();
    }

}
