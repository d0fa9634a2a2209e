/*
 * Builds the thermal capacity form for one space: minimum wall mass, raised floor, false ceiling
 * and a warning label tied to the false-ceiling answer. Changes to the minimum mass or
 * false-ceiling fields rerun updateAttributesVisibility. That method first hides the raised-floor
 * field, the false-ceiling field and the warning. It then lets VersionInvoker call the SHOW_HIDE
 * method annotated for the current calculation version, and that method decides whether to show
 * them again. The three versions differ only in which ventilation answers, besides a minimum mass
 * other than the below-100 category, reveal the fields.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.GuiTable;
import com.quasara.peb.ui.swing.component.data.table.editors.ListItemEditor;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

import javax.swing.JLabel;

public class SpaceThermalCapacityAttributeEditor extends AttributeEditor<SpaceThermalCapacity> implements
        ListItemEditor<SpaceThermalCapacity> {

    private GuiAttribute capSureleve;

    private GuiAttribute capFauxPlaf;

    private GuiAttribute capMinMass;

    /**
     * The initial plain label is replaced in initialize by an InfoLabel carrying the false-ceiling
     * warning text.
     */
    private JLabel warnLabel = new JLabel();

    public SpaceThermalCapacityAttributeEditor(SpaceThermalCapacity v, EditorContext... contexts) {
        super(v, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {

        capMinMass = addGuiAttribute(entity, ElementAttributes.PAROI_MINIMUM_MASS, noUndo);
        // Changing the minimum mass can reveal or hide the dependent fields, so the visibility
        // rules are rerun.
        capMinMass.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                updateAttributesVisibility();
            }
        });

        capSureleve = addGuiAttribute(entity, ElementAttributes.PAROI_IS_SURELEVE, noUndo);

        capFauxPlaf = addGuiAttribute(entity, ElementAttributes.PAROI_IS_FAUX_PLAFOND, noUndo);
        // The false-ceiling answer drives the warning label, so the visibility is recomputed when
        // it changes.
        capFauxPlaf.addListener(new ValueChangeListener() {
            @Override
            public void somethingChange(GuiAttribute gui) {
                updateAttributesVisibility();
            }
        });

        warnLabel = new InfoLabel(ElementAttributes.FAUX_PLAFOND_WARN);
        // The first visibility of the warning follows the stored false-ceiling value;
        // updateAttributesVisibility below then overrides it.
        warnLabel.setVisible(entity.getAttributeValue(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class));
        addGui(warnLabel, InfoLabel.insets);

        labelizeAttribute();
        addFiller();
        commonValidation();

        // Called after all three components exist, since it dereferences capSureleve, capFauxPlaf
        // and warnLabel.
        updateAttributesVisibility();
    }

    private void updateAttributesVisibility() {

        // Everything starts hidden, so if the versioned method's condition fails, the fields stay
        // hidden.
        capSureleve.visible(false);
        capFauxPlaf.visible(false);
        warnLabel.setVisible(false);

        // delegates to the showHide method of the current calculation version
        VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
    }

    @CalculationVersion(version = CalculationsVersion.V1, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV1() {
        IElementAttributes minMass = (IElementAttributes) entity.getAttributeValue(ElementAttributes.PAROI_MINIMUM_MASS,
                ElementAttributes.class);

        // V1 shows the fields only when a minimum mass is set and is not the below-100 category;
        // the warning then mirrors the false-ceiling answer.
        if ((minMass != null && minMass != ElementAttributes.MIN_MASS_LESS_100)) {
            capSureleve.visible(true);
            capFauxPlaf.visible(true);
            warnLabel.setVisible(entity.getAttributeValue(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class));
        }
    }

    @CalculationVersion(version = CalculationsVersion.V2, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV2() {
        IElementAttributes minMass = (IElementAttributes) entity.getAttributeValue(ElementAttributes.PAROI_MINIMUM_MASS,
                ElementAttributes.class);
        // V2 also reads the VNIGHT answer from the energetic sector; a null value counts as no.
        Boolean vNightCooling = entity.getFunctionalPart().getEnergeticSector()
                .getAttributeValue(ElementAttributes.VNIGHT, Boolean.class);

        // For example, with no minimum mass but VNIGHT true, the fields are still shown.
        if ((minMass != null && minMass != ElementAttributes.MIN_MASS_LESS_100) || (vNightCooling != null && vNightCooling)) {
            capSureleve.visible(true);
            capFauxPlaf.visible(true);
            warnLabel.setVisible(entity.getAttributeValue(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class));
        }
    }

    @CalculationVersion(version = CalculationsVersion.V3, discriminator = Discriminator.SHOW_HIDE)
    public void showHideV3() {

        IElementAttributes minMass = (IElementAttributes) entity.getAttributeValue(ElementAttributes.PAROI_MINIMUM_MASS,
                ElementAttributes.class);
        // V3 replaces VNIGHT with the functional part's natural day or natural night ventilation
        // answers, read as primitive booleans; the boxed result is therefore never null.
        Boolean vNightCooling = entity.getFunctionalPart().getAttributeValue(
                ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, boolean.class)
                || entity.getFunctionalPart().getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT,
                        boolean.class);
        if (((minMass != null && minMass != ElementAttributes.MIN_MASS_LESS_100) || (vNightCooling != null && vNightCooling))) {
            capSureleve.visible(true);
            capFauxPlaf.visible(true);
            warnLabel.setVisible(entity.getAttributeValue(ElementAttributes.PAROI_IS_FAUX_PLAFOND, Boolean.class));
        }
    }

    @Override
    public GuiTable<SpaceThermalCapacity> getListEditor() {
        return null;
    }
}
