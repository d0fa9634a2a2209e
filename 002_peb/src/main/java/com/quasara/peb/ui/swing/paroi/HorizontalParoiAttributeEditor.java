/*
 * Builds the editor for a HorizontalParoi, in one of two layouts chosen by the EditorContext. A
 * library definition gets a header, a U-calculation panel and, for global-library options or VL
 * entities, a post-isolated constructions editor. A project context gets the underground flag, the
 * cave-wall and ground-isolation panels, and U_DIRECT/U. Every layout gets R_DIRECT/R, a
 * justification editor and the layer table editor, which getLayersEditor exposes.
 * updateAttrVisibility hides the optional parts and then reshows them from the wall's
 * classification and attribute values. It runs at the end of initialize, on field value listeners
 * and on the attribute notifications registered in addNotify.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttributeDummy;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.paroi.wall.AbstractWallAttributeEditor;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class HorizontalParoiAttributeEditor extends AttributeEditor<HorizontalParoi> implements AttributeChangeListener, LayeredEditor {

    private AbstractWallAttributeEditor awe;

    @SuppressWarnings("unused")
    private BasicForm horizontalParoiEditor;

    private UCalculationPanel uPanel;

    @SuppressWarnings("unused")
    private IElementAttributes functionalZoneClassType;

    /**
     * Dummy GuiAttributes let updateAttrVisibility call visible() on these fields even in library
     * mode, where they are never created; isoPanel has no such placeholder and stays null there.
     */
    private GuiAttribute undergroundAttr = new GuiAttributeDummy();
    private BasicForm undergroundPanel = new BasicForm("HorizontalParoi.UndergroundPanel");
    private IsolationAttributeEditor isoPanel;

    private JustificationDocumentEditor justificationEditor;

    private GuiAttribute rDirect;
    private GuiAttribute fieldR;

    private GuiAttribute fieldU = new GuiAttributeDummy();

    public HorizontalParoiAttributeEditor(HorizontalParoi horizParoi, EditorContext... contexts) {

        super(horizParoi, contexts);

        setNameVisible(false);
        initialize();

        commonValidation();
    }

    @Override
    protected void initialize() {

        // With a null context neither this branch nor the project branch runs, so only the R
        // fields, the justification editor and the layer table are built.
        if ((context != null) && context.isLibraryDefinition()) {
            BasicForm bf = new BasicForm("HorizontalParoi-paroi-DB-Attribs");
            bf.addGui(new LibraryElementHeaderView(entity, true));

            uPanel = new UCalculationPanel(entity, this);
            bf.addGui(uPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, WEST, HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

            addGui(bf);

            // Post-isolated constructions are offered only for the global library options or when
            // the entity is VL.
            if (ServiceOptions.isGlobalLibraryContext(entity.getServiceOptions(context)) || entity.isVL()) {

                PostIsolatedConstructionsAttributeEditor postIsolatedConstructionsAttributeEditor = new PostIsolatedConstructionsAttributeEditor(
                        entity, context);

                addGui(postIsolatedConstructionsAttributeEditor);
            }
        }

        if ((context != null) && !context.isLibraryDefinition()) {

            // The underground flag chooses between the cave-wall panel and the ground isolation
            // panel, so every change re-runs the visibility logic.
            undergroundAttr = addGuiAttribute(entity, ElementAttributes.PLANCHER_UNDER_GROUND_LEVEL, noUndo);

            undergroundAttr.addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute gui) {
                    updateAttrVisibility();
                }
            });

            // This replaces the panel created by the field initializer with the one actually added
            // to the form.
            undergroundPanel = new BasicForm("HorizontalParoi.UndergroundPanel");
            undergroundPanel.setBorder(new TitledBorder(Messages.getString("HorizontalParoi.underground")));
            addGuiAttribute(entity, ElementAttributes.CAVE_WALL_WIDTH, undergroundPanel, noUndo);
            addGuiAttribute(entity, ElementAttributes.CAVE_WALL_DEPTH_IN_GROUND, undergroundPanel, noUndo);
            addPanel(undergroundPanel);

            // The isolation editor edits the parent Paroi, not the HorizontalParoi itself.
            isoPanel = new IsolationAttributeEditor(entity.getParoi(), context);
            isoPanel.setBorder(new TitledBorder(Messages.getString("HorizontalParoi.ground")));

            addPanel(isoPanel);

            // Toggling U_DIRECT switches the U field on or off through updateAttrVisibility.
            GuiAttribute uDirect = addGuiAttribute(entity, ElementAttributes.U_DIRECT, noUndo);

            uDirect.addListener(new ValueChangeListener() {

                @Override
                public void somethingChange(GuiAttribute gui) {
                    updateAttrVisibility();

                }
            });

            fieldU = addGuiAttribute(entity, ElementAttributes.U, noUndo);
        }

        {
            // R_DIRECT is created in both modes, but updateAttrVisibility shows it only for walls
            // treated as ground/cave walls.
            rDirect = addGuiAttribute(entity, ElementAttributes.R_DIRECT, noUndo);

            rDirect.addListener(new ValueChangeListener() {

                @Override
                public void somethingChange(GuiAttribute gui) {
                    updateAttrVisibility();
                }
            });

            fieldR = addGuiAttribute(entity, ElementAttributes.R, noUndo);

            justificationEditor = new JustificationDocumentEditor(entity, context);
            addGui(justificationEditor);
        }

        {

            boolean addFloorAttribs = true;
            boolean addCeilingAttribs = true;

            Paroi paroi = entity.getParoi();

            // Without a context, a paroi shared by several volumes cannot be tied to one volume,
            // so construction fails with a ValidationException. A single volume is used directly;
            // otherwise the volume comes from the context parent.
            if (paroi != null) {
                if (context == null) {
                    if (paroi.getVolumes().size() > 1) {
                        throw new ValidationException(new ValidationError(paroi, null, "paroi_contained_inside_more_than_1_volume_need_context",
                                paroi.getName()));
                    }
                }

                Volume contextualVolume;
                if (paroi.getVolumes().size() == 1) {
                    contextualVolume = (Volume) paroi.getVolumes().toArray()[0];
                }
                else {
                    contextualVolume = (context != null) ? context.getContextParent(Volume.class) : null;
                }

                if (contextualVolume != null) {
                    if (contextualVolume.getParoiRoleRole(paroi) == ParoiRole.Position.BOTTOM) {
                        addCeilingAttribs = false;
                    }

                    if (contextualVolume.getParoiRoleRole(paroi) == ParoiRole.Position.TOP) {
                        addFloorAttribs = false;
                    }
                }
            }

            awe = new AbstractWallAttributeEditor(entity, context);
            // The layer table takes the remaining space (weight 1.0, BOTH) and the filler goes
            // after it.
            addGui(awe, nullInsets, CENTER, BOTH, 1.0);

            addFiller();
        }

        this.labelizeAttribute(this);
        // uPanel exists only in library mode, so it is labelized only there.
        if (uPanel != null) {
            uPanel.labelizeAttribute(maxWidth);
        }
        updateAttrVisibility();

    }

    /**
     * Every optional part is hidden first, so each pass starts from the same state whatever was
     * shown before.
     */
    private void updateAttrVisibility() {
        rDirect.visible(false);
        fieldR.visible(false);
        fieldU.visible(false);

        justificationEditor.visible(false);

        awe.visible(false);

        // Library mode treats the wall as a ground/cave wall with U input available. In that case
        // R_DIRECT, not U_DIRECT, is the direct-input flag.
        boolean murSolCaveVs = ((context != null) && context.isLibraryDefinition()) ? true : ParoiClassifier.isEnvGroundCaveVs(entity.getParoi());
        boolean introDirecte = murSolCaveVs ? entity.getAttributeBooleanValue(ElementAttributes.R_DIRECT) : entity
                .getAttributeBooleanValue(ElementAttributes.U_DIRECT);

        boolean uDirectVisible = ((context != null) && context.isLibraryDefinition()) ? true : ParoiClassifier.isNormalUCalculation(entity);

        // Example: in project mode a ground/cave wall with normal U calculation and R_DIRECT true
        // shows rDirect and fieldR. Another wall with U_DIRECT true shows fieldU. If normal U
        // calculation does not apply, no direct field is shown.
        if (uDirectVisible) {
            if (murSolCaveVs) {
                rDirect.visible(true);
            }

            if (introDirecte) {
                if (murSolCaveVs)
                    fieldR.visible(true);
                else
                    fieldU.visible(true);
            }
        }

        // Whether the layer table shows depends only on the entity and the context.
        awe.visible(entity.isLayerTableVisible(context));

        undergroundAttr.visible(false);
        undergroundPanel.visible(false);

        if (isoPanel != null) {
            isoPanel.visible(false);
        }

        if ((context != null) && !context.isLibraryDefinition()) {

            if (isoPanel != null) {

                final IElementAttributes env = (IElementAttributes) entity.getParoi().getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT,
                        ElementAttributes.class);

                IElementAttributes calcType = (IElementAttributes) entity.getParoi().getAttributeValue(ElementAttributes.CALCULATION_TYPE,
                        ElementAttributes.class);

                // The underground choice applies only to a detailed calculation against the
                // ground. An unset flag shows neither panel, true shows the cave-wall panel, and
                // false shows the isolation panel and lets it update its own contents.
                if ((calcType != null) && (calcType == ElementAttributes.DETAILED_CALCUL) && (env != null) && (env == ElementAttributes.PAROI_ENV_SOL)) {

                    undergroundAttr.visible(true);

                    Boolean underground = entity.getAttributeValue(ElementAttributes.PLANCHER_UNDER_GROUND_LEVEL, Boolean.class);

                    if ((underground != null) && underground) {
                        undergroundPanel.visible(true);
                    }
                    else if (underground != null) {
                        isoPanel.visible(true);
                        isoPanel.showHide();
                    }
                }
            }
        }

        // The justification editor, hidden above, is handed to updateJustificationEditor, which
        // decides its final state.
        updateJustificationEditor(justificationEditor);
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {

        // The U field is refreshed only when U_DIRECT is switched on, and before the visibility
        // update, so it already holds the current value when it appears.
        if ((attribute == ElementAttributes.U_DIRECT) && entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
            fieldU.refreshAttributes();
        }

        updateAttrVisibility();
    }

    @Override
    public void addNotify() {

        // Environment and calculation type drive the underground and isolation panels; the
        // composition flags and U_DIRECT drive the direct-input and layer parts. R_DIRECT is
        // handled by its own value listener instead.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PAROI_ENVIRONMENT);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.CALCULATION_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_NEW_OR_RENEWED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_POST_ISOLATED);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_COMPOSITION_FULLY_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_INSULATION_LAYERS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_MATERIAL_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSULATION_D_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_HAS_AIR_LAYERS);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.AIR_LAYERS_D_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_FULLY_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PAROI_OTHER_LAYERS_D_KNOWN);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.U_DIRECT);

        super.addNotify();
    }

    @Override
    public AbstractWallAttributeEditor getLayersEditor() {
        return awe;
    }
}
