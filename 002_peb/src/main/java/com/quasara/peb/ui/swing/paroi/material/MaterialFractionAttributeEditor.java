/*
 * Edits a MaterialFraction. A nested MaterialAttributeEditor for the fraction's material sits
 * above a "fraction" form, and that form's wood-structure fields appear only when the material
 * belongs to the wood group. showHide is the central visibility pass: it runs at build time, when
 * the nested editor reports a change, and on each attribute change keyed by an IElementAttributes.
 * It first hides every conditional field, then shows again the ones that fit the chosen
 * introduction mode. For wood materials, updateWoodFraction then fills the percentage field from a
 * reference default, from width over spacing, or from a typed value.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.validation.energeticmodel.MaterialFractionValidator;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.paroi.wall.LayerDefinitionController;
import com.quasara.peb.util.Messages;

import java.util.List;

@SuppressWarnings("serial")
public class MaterialFractionAttributeEditor extends AttributeEditor<MaterialFraction> implements AttributeChangeListener {

    private GuiAttribute woodStructureFractionIntroduction;
    private GuiAttribute fractionField;
    private IGuiChoiceAttribute woodStructureTypeRoof;
    private IGuiChoiceAttribute woodStructureTypeWall;
    private IGuiChoiceAttribute woodStructureTypePlancher;
    private MaterialDefinitionController controller;
    private MaterialAttributeEditor maed;
    /**
     * Cached result of isFractionShow; null means not yet computed, so the holder's layer type is
     * read only on the first call.
     */
    private Boolean showFraction;
    private GuiAttribute boisLargeur;
    private GuiAttribute woodEntraxe;
    private GuiAttribute woodEntretoises;

    private GuiAttribute fractionManuelle;
    private JustificationDocumentEditor justificationDocumentEditor;


    /**
     * noUndo is set before initialize so every field built there has undo disabled; the validator
     * is assigned after initialize, and commonValidation runs again once it exists.
     */
    public MaterialFractionAttributeEditor(MaterialDefinitionController controller, MaterialFraction material, EditorContext... contexts) {
        super(material, contexts);
        this.controller = controller;
        setNameVisible(false);
        noUndo = true;
        initialize();
        validator = new MaterialFractionValidator();
        commonValidation();
    }

    @Override
    protected void initialize() {

        Material mat = entity.getMaterial();
        maed = new MaterialAttributeEditor(controller, mat, context);
        // Any change in the nested material editor can switch the material group, so visibility is
        // recomputed before the attributes are refreshed.
        maed.setOnChangeCommand(new ClickCommand() {

            @Override
            public void execute() {
                showHide();
                refreshAttributes();
            }
        });
        addGui(maed, nullInsets, CENTER, BOTH);

        final BasicForm fractionPanel = new BasicForm("MaterialFraction", Messages.getString("fraction"));



        // Every wood field is created up front and only toggled afterwards; showHide decides what
        // is actually visible.
        woodStructureFractionIntroduction = fractionPanel.addGuiAttribute(entity, ElementAttributes.WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION, noUndo);
        woodStructureTypeRoof = (IGuiChoiceAttribute) fractionPanel.addGuiAttribute(entity, ElementAttributes.TYPE_TOITURE, noUndo);
        woodStructureTypePlancher = (IGuiChoiceAttribute) fractionPanel.addGuiAttribute(entity, ElementAttributes.TYPE_STRUCUTRE_WOOD_FLOOR, noUndo);
        woodStructureTypeWall = (IGuiChoiceAttribute) fractionPanel.addGuiAttribute(entity, ElementAttributes.TYPE_STRUCUTRE_WOOD_WALL, noUndo);
        fractionManuelle = fractionPanel.addGuiAttribute(entity, ElementAttributesExtend.BOIS_FRACTION, noUndo);
        this.boisLargeur = fractionPanel.addGuiAttribute(entity, ElementAttributesExtend.WOOD_BOIS_LARGEUR, noUndo);
        this.woodEntraxe = fractionPanel.addGuiAttribute(entity, ElementAttributesExtend.WOOD_ENTRAXE, noUndo);
        this.woodEntretoises = fractionPanel.addGuiAttribute(entity, ElementAttributesExtend.WOOD_ENTRETOISES, noUndo);

        // The overall percentage, bound to the entity's "fraction" property; attributeChanged
        // refreshes it when that property changes.
        fractionField = GuiAttributeFactory.createGuiPercentageAttribute(entity, "fraction", noUndo);
        fractionPanel.addGui(fractionField);
        // Editable only when the holder is a combined-materials layer, per isFractionShow.
        fractionField.setEnabled(isFractionShow());

        // On ajoute tout.
        addPanel(fractionPanel);

        woodStructureFractionIntroduction.visible(false);
        woodStructureTypeRoof.visible(false);
        woodStructureTypeWall.visible(false);
        woodStructureTypePlancher.visible(false);
        // Must exist before showHide runs, because showHide toggles it; it attaches justification
        // documents to the manual wood fraction attribute.
        this.justificationDocumentEditor = new JustificationDocumentEditor((AbstractElement) entity, new IElementAttributes[] { ElementAttributesExtend.BOIS_FRACTION }, context);
        this.addGui(this.justificationDocumentEditor);

        showHide();

        labelizeAttribute();
        commonValidation();
    }

    /**
     * True only when the material holder is a Layer, or a LayerDefinitionController whose layer,
     * has LAYER_TYPE set to combined materials; any other holder, or a null controller, gives
     * false, and the answer is reused on later calls.
     */
    private boolean isFractionShow() {
        if (showFraction == null) {
            showFraction = false;
            if (controller != null && controller.getMaterialHolder() != null && (controller.getMaterialHolder() instanceof Layer || controller.getMaterialHolder() instanceof LayerDefinitionController)) {
                IElementAttributes layerType = null;
                if (controller.getMaterialHolder() instanceof Layer) {
                    layerType = (IElementAttributes) ((Layer) controller.getMaterialHolder()).getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);
                } else {
                    layerType = (IElementAttributes) ((LayerDefinitionController) controller.getMaterialHolder()).getLayer().getAttributeValue(ElementAttributes.LAYER_TYPE,
                            ElementAttributes.class);
                }
                if (layerType == ElementAttributes.LAYER_TYPE_COMBINED_MATERIALS) {
                    showFraction = true;
                }
            }
        }
        return showFraction;
    }

    /**
     * Uses the entity's chosen option when the attribute offers several, otherwise the only
     * option. The reference default is rounded to four decimals: 0.123456 gives round(1234.56) =
     * 1235, so 0.1235. A missing default gives 0.
     */
    private Double getDefaultFractionForStructureWood(IElementAttributes attribute) {
        List<IElementAttributes> attributeOptions = attribute.getOptions(IElementAttributes.class);

        IElementAttributes structureWood;
        if (attributeOptions.size() > 1) {
            structureWood = entity.getAttributeValue(attribute, IElementAttributes.class);
        } else {
            structureWood = attributeOptions.get(0);
        }

        Double val = ReferenceValueService.getDefaultWoodStructureFraction(structureWood);
        if (val != null) {
            val = Math.round(val * 10000) / 10000D;
            return val;
        } else {
            return 0D;
        }
    }

    /**
     * Hides every wood sub-field and disables the percentage field, because for wood the fraction
     * is derived, then shows again the fields of the chosen introduction mode.
     */
    private void updateWoodVisibility() {

        fractionField.setEnabled(false);

        woodStructureTypeRoof.visible(false);
        woodStructureTypePlancher.visible(false);
        woodStructureTypeWall.visible(false);

        woodEntraxe.visible(false);
        woodEntretoises.visible(false);
        boisLargeur.visible(false);
        fractionManuelle.visible(false);

        IElementAttributes intro = entity.getAttributeValue(ElementAttributes.WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION, IElementAttributes.class);

        if (intro != null) {
            switch (intro.getElementAttributes()) {
                case DEFAULT_VALUE:

                    if (isFractionShow()) {
                        ParoiType.TypeOf type = getParoiType();
                        if (type != null) {
                            switch (type) {
                                case ROOF:
                                    // A structure type chooser appears only when its attribute has
                                    // more than one option; with a single option,
                                    // getDefaultFractionForStructureWood takes that option
                                    // directly.
                                    woodStructureTypeRoof.visible(getAttributeForParoiType(type).getOptions().size() > 1);
                                    break;
                                case FLOOR_CEILING:
                                    woodStructureTypePlancher.visible(getAttributeForParoiType(type).getOptions().size() > 1);
                                    break;
                                case WALL:
                                case TROMBEWALL:
                                    woodStructureTypeWall.visible(getAttributeForParoiType(type).getOptions().size() > 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case ENTRAXE:
                    woodEntraxe.visible(true);
                    woodEntretoises.visible(true);
                    boisLargeur.visible(true);
                    break;
                // Manual entry: the justification editor is hidden for user-defined materials and
                // shown for all other materials.
                case DIRECT_INTRODUCTION:
                    fractionManuelle.visible(true);
                    boolean isUserMaterial = (this.entity.getMaterial() instanceof MaterialUser) ? true : false;
                    this.justificationDocumentEditor.visible(!isUserMaterial);
                    woodEntretoises.visible(true);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Writes the derived percentage into fractionField according to the introduction mode. ENTRAXE
     * or DIRECT_INTRODUCTION with missing inputs, any other mode, or no mode at all ends at 0.
     * DEFAULT_VALUE returns early and leaves the field as it is when the fraction is not shown.
     */
    private void updateWoodFraction() {
        IElementAttributes intro = entity.getAttributeValue(ElementAttributes.WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION, IElementAttributes.class);
        if (intro != null) {
            switch (intro.getElementAttributes()) {
                case DEFAULT_VALUE:
                    if (isFractionShow()) {
                        Double result = getDefaultFractionForStructureWood(getAttributeForParoiType(getParoiType()));
                        fractionField.setValue(result);
                    }
                    return;
                case ENTRAXE:
                    Double largeur = entity.getAttributeValue(ElementAttributesExtend.WOOD_BOIS_LARGEUR, Double.class);
                    Double entraxe = entity.getAttributeValue(ElementAttributesExtend.WOOD_ENTRAXE, Double.class);
                    Boolean entretoises = entity.getAttributeValue(ElementAttributesExtend.WOOD_ENTRETOISES, Boolean.class);
                    if (largeur != null && entraxe != null) {
                        Double result = 0D;
                        // Width over spacing, plus 0.01 when spacers are present: a width of 0.04
                        // and a spacing of 0.4 give 0.1, or 0.11 with spacers.
                        result = (largeur / entraxe);
                        result = entretoises ? result + 0.01D : result;
                        fractionField.setValue(result);
                        return;
                    }
                    break;
                case DIRECT_INTRODUCTION:
                    Boolean entretoise = this.entity.getAttributeValue(ElementAttributesExtend.WOOD_ENTRETOISES, Boolean.class);
                    Double result = entity.getAttributeValue(ElementAttributesExtend.BOIS_FRACTION, Double.class);
                    if (null != result) {
                        // The same 0.01 spacer allowance is added to the typed fraction, so 0.12
                        // becomes 0.13.
                        result = (entretoise == true) ? result + 0.01D : result;
                        fractionField.setValue(result);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        fractionField.setValue(0D);
    }

    /**
     * Maps the wall type to the wood-structure attribute that holds its options; null, wall,
     * Trombe wall and any other type fall back to the wall attribute.
     */
    private ElementAttributes getAttributeForParoiType(ParoiType.TypeOf type) {
        ElementAttributes attribute = ElementAttributes.TYPE_STRUCUTRE_WOOD_WALL;
        if (type != null) {
            switch (type) {
                case ROOF:
                    attribute = ElementAttributes.TYPE_TOITURE;
                    break;
                case FLOOR_CEILING:
                    attribute = ElementAttributes.TYPE_STRUCUTRE_WOOD_FLOOR;
                    break;
                case WALL:
                case TROMBEWALL:
                default:
                    attribute = ElementAttributes.TYPE_STRUCUTRE_WOOD_WALL;
                    break;
            }
        }
        return attribute;
    }

    /**
     * Prefers the enclosing Paroi's type. In a library definition it falls back to the ParoiType
     * found in the first context of the enclosing Layer. Returns null when neither is available.
     */
    private ParoiType.TypeOf getParoiType() {
        ParoiType.TypeOf type = null;
        Paroi p = context.getContextParent(Paroi.class);
        if (p != null && p.getType() != null) {
            type = p.getTypeOf();
        } else if (context.isLibraryDefinition() && context.getContextParent(Layer.class) != null && context.getContextParent(Layer.class).getContexts().size() > 0) {
            ParoiType typeInLib = context.getContextParent(Layer.class).getContexts().get(0).getContextParent(ParoiType.class);
            if (typeInLib != null) {
                type = typeInLib.getTypeOf();
            }
        }
        return type;
    }

    /**
     * Resets all conditional fields to hidden, including the justification editor, so that only
     * the current mode's fields reappear.
     */
    private void showHide() {

        woodStructureTypeRoof.visible(false);
        woodStructureTypePlancher.visible(false);
        woodStructureTypeWall.visible(false);

        woodEntraxe.visible(false);
        woodEntretoises.visible(false);
        boisLargeur.visible(false);
        fractionManuelle.visible(false);
        this.justificationDocumentEditor.visible(false);

        Material mat = entity.getMaterial();
        // Only wood-group materials get the introduction chooser and the wood fields; other
        // materials leave the percentage editable according to isFractionShow.
        if (mat != null && mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS) {
            woodStructureFractionIntroduction.visible(isFractionShow());
            updateWoodVisibility();
        } else {
            woodStructureFractionIntroduction.visible(false);
            fractionField.setEnabled(isFractionShow());
        }

        commonValidation();
    }

    @Override
    public void addNotify() {
        // Registers this editor with the shared handler for MaterialFraction attribute changes
        // when it joins a component hierarchy.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, MaterialFraction.class);
        super.addNotify();
    }

    /**
     * A change keyed by an IElementAttributes re-runs showHide and, for wood materials, recomputes
     * the fraction; a change to the plain "fraction" property only refreshes the displayed field.
     */
    @Override
    public void attributeChanged(Object object, Object attribute) {
        if (attribute != null) {
            if (attribute instanceof IElementAttributes) {
                showHide();
                Material mat = entity.getMaterial();
                if (mat != null && mat.getAttributeValue(ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS) {
                    updateWoodFraction();
                }
            } else if ("fraction".equals(attribute)) {
                fractionField.updateValue();
            }
        }

    }

}
