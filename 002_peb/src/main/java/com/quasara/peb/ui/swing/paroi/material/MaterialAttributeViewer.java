/*
 * Displays a material's properties read-only: group and type labels, a density field, a thickness
 * field, thermal values and, where they apply, in-situ variability and EPBD validity dates.
 * Density and thickness are derived from stored minimum and maximum bounds, and density is also
 * rendered as an inequality text. After the form is built, initMat shows either the homogeneous
 * rows (lambda values and density) or the non-homogeneous rows (Rui and thickness), following the
 * material's homogeneity flag. updateMaterial lets the same viewer show another material by
 * copying it into the bound entity and rebinding the fields.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiLabelAttribute;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.paroi.InSituVariabilityAttributeEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JFormattedTextField;

public class MaterialAttributeViewer extends AttributeEditor<Material>{
    private GuiAttribute<?> Rui;
    private GuiAttribute<Object> materialGroup , materialType;
    /**
     * Custom field whose setValue ignores its argument and recomputes both value and text from the
     * entity's density bounds.
     */
    private JFormattedTextField massVolumique;
    private GuiAttribute<?> lambda_Ui, lambda_Ue ;
    private GuiAttribute<?> chaleurMassique ;
    /**
     * Groups the density label and field so initMat can hide them as one row.
     */
    private BasicForm pnlMassicVolume;
    private GuiAttribute<Double> lblEpaisseur;
    /**
     * Holds the thickness field so initMat can hide it as one row.
     */
    private BasicForm pnlEpaisseur;


    public MaterialAttributeViewer( Material material , EditorContext... contexts) {
        super(material, contexts);
        this.validator = null;
        setNameVisible(false);
        // Set before initialize because noUndo is passed to every property field created there.
        noUndo = true;

        initialize();
        // Runs after initialize because it needs every field created and the density and thickness
        // values already computed.
        initMat();
    }


    @Override
    protected void initialize() {

        materialGroup = GuiAttributeFactory.createGuiLabelAttribute( entity, ElementAttributes.MATERIAL_GRP);
        materialGroup.setUnitVisible(false);
        addGui(materialGroup );
        materialType = GuiAttributeFactory.createGuiLabelAttribute( entity, ElementAttributes.MATERIAL_TYPE);
        materialType.setUnitVisible( false);
        addGui(materialType );


        GLabel lblMassVolumique = new GLabel(Messages.getAttribLabel(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE.name()));
        massVolumique = new JFormattedTextField() {

            // The argument is never used: value and text come from MATERIAL_MASSE_VOLUMIQUE_MIN
            // and MATERIAL_MASSE_VOLUMIQUE_MAX and the entity's strictness flags, so callers pass
            // null just to trigger a refresh.
            @Override
            public void setValue(Object value) {

                Double massic_volume_max = entity.getAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MAX, Double.class);
                Double massic_volume_min = entity.getAttributeValue(ElementAttributes.MATERIAL_MASSE_VOLUMIQUE_MIN, Double.class);

                Boolean isStrictlyLessMin = entity.getIsStrictlyLessMin();
                Boolean isStrictlyLessMax = entity.getIsStrictlyLessMax();

                String unit = Messages.getAttribUnit("MATERIAL_MASSE_VOLUMIQUE");

                if(massic_volume_min != null || massic_volume_max != null) {

                    // With only a lower bound the stored value stays null, and the text reads "min
                    // ≤ ρ (unit)", or uses "<" when the lower bound is strict.
                    if(massic_volume_max == null) {
                        super.setValue(massic_volume_max);


                        if(isStrictlyLessMin != null && isStrictlyLessMin)
                            this.setText(massic_volume_min +" < ρ ("+unit+")");
                        else
                            this.setText(massic_volume_min +" ≤ ρ ("+unit+")");
                    }
                    else if(massic_volume_min == null) {
                        // With only an upper bound the value likewise stays null, and the text
                        // reads "ρ (unit) ≤ max" or uses "<" when strict.
                        super.setValue(massic_volume_min);

                        if(isStrictlyLessMax != null && isStrictlyLessMax)
                            this.setText("ρ ("+unit+") < "+massic_volume_max);
                        else
                            this.setText("ρ ("+unit+")≤ "+massic_volume_max );
                    }
                    else if(massic_volume_min.intValue() == massic_volume_max.intValue()) {
                        // Bounds with equal integer parts count as a single value; for example
                        // 500.4 and 500.9 both truncate to 500, giving value 500.9 and text
                        // "500.4(unit)".
                        super.setValue(massic_volume_max);
                        this.setText(massic_volume_min +"("+unit+")");

                    }
                    else {


                        // Otherwise the value is the midpoint; for example bounds 400 and 600 give
                        // 500.0.
                        super.setValue((massic_volume_max+massic_volume_min)/2.0d);


                        // The inequality text is written only when both flags are set; a strict
                        // lower and non-strict upper bound read "400.0 < ρ (unit) ≤ 600.0". If
                        // either flag is null, the text stays as the preceding setValue left it.
                        if(isStrictlyLessMin != null && isStrictlyLessMax != null) {

                            if(isStrictlyLessMin == true && isStrictlyLessMax == true)
                                this.setText(massic_volume_min +" < ρ ("+unit+") < "+massic_volume_max);
                            else if(isStrictlyLessMin == false && isStrictlyLessMax == true)
                                this.setText(massic_volume_min +" ≤ ρ ("+unit+") <  "+massic_volume_max);
                            else if(isStrictlyLessMin == true && isStrictlyLessMax == false)
                                this.setText(massic_volume_min +" < ρ ("+unit+") ≤ "+massic_volume_max);
                            else if(isStrictlyLessMin == false && isStrictlyLessMax == false)
                                this.setText(massic_volume_min +" ≤ ρ ("+unit+") ≤ "+massic_volume_max);
                        }

                    }
                }
                else
                    super.setValue(null);
            }
        };

        // Passing null only triggers the recomputation above.
        massVolumique.setValue(null);

        pnlMassicVolume = new BasicForm("MaterialAttributeViewer.MassicVolume");
        pnlMassicVolume.addGui( lblMassVolumique, new GridBagConstraints( 0,0,1,1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
                labelInsets, 0, 0));
        pnlMassicVolume.addGui( massVolumique, new GridBagConstraints( 1,0,1,1, 1.0d,0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                fieldInsets, 0,0));
        massVolumique.setEditable( false);

        addGui(pnlMassicVolume);

        // showThickness fills the thickness field before it is placed in its own panel below.
        lblEpaisseur = addGuiAttribute( ElementAttributes.EPAISSEUR);
        showThickness();

        pnlEpaisseur = new BasicForm("MaterialAttributeViewer.Epaisseur");
        pnlEpaisseur.addGui( lblEpaisseur);
        lblEpaisseur.setEditable( false);
        addGui(pnlEpaisseur);

        lambda_Ui = GuiAttributeFactory.createGuiAttribute( entity, ElementAttributes.LAMBDA_Ui, noUndo);
        lambda_Ue = GuiAttributeFactory.createGuiAttribute( entity, ElementAttributes.LAMBDA_Ue, noUndo);


        // gestion de l'affichage de la panel de variabilite in situ du materiau
        MaterialServices service = entity.getService( new ServiceOptions[0]);
        // The in-situ variability panel is added only when the material's service asks for it in
        // this context, and stays disabled unless the material is EPBD.
        if( service.isInSituToBeShownInUserMaterialEditor( context)) {

            AttributeEditor<Material> inSituEditor = InnerEditorBuilder.createEditorBuilder( entity)
                .withTitle( "correction.variability.in.situ.placement.title")
                .withGui( new InSituVariabilityAttributeEditor( entity, context))
                .getInnerEditor();

            addGui(inSituEditor);
            inSituEditor.setEnabled(entity.isEPBD());
        }

        chaleurMassique = GuiAttributeFactory.createGuiAttribute( entity, ElementAttributes.MATERIAL_MASSIC_HEAT, noUndo);
        Rui= GuiAttributeFactory.createGuiAttribute( entity, ElementAttributes.Rui,noUndo);

        // The addGui order sets the row order: Rui, the two lambda values, then massic heat.
        addGui(Rui);
        addGui(lambda_Ui);
        addGui(lambda_Ue);
        addGui(chaleurMassique);

        Rui.setEditable( false);
        lambda_Ue.setEditable( false);
        lambda_Ui.setEditable( false);
        chaleurMassique.setEditable( false);

        // dates de validite EPBD, en lecture seule
        if( entity.isEPBD()) {

            // Validity dates are added only for EPBD materials, each as a read-only field.
            addGuiAttribute( entity,"validityStartDateEPBD",noUndo).setEditable(false);
            addGuiAttribute( entity,"validityEndDateEPBD",noUndo).setEditable(false);
        }


        labelizeAttribute();
        // Gives the label inside the nested density panel the maxWidth label width.
        pnlMassicVolume.labelizeAttribute(maxWidth);
        commonValidation();

    }





    private void initMat() {
        Boolean isHomogeneous = entity.getAttributeValue(ElementAttributes.MATERIAL_IS_HOMOGENEOUS, Boolean.class);
        // A null homogeneity flag returns early and changes no row visibility; after
        // updateMaterial, the previous material's layout stays.
        if(isHomogeneous == null)
            return;
        if(isHomogeneous) {


            Rui.visible( false);
            pnlEpaisseur.visible( false);

            lambda_Ui.visible( true);
            lambda_Ue.visible( true );

            // The density row shows only when the field holds a value; a one-sided range leaves
            // the value null, which hides the row even though its text was set.
            String val = massVolumique.getValue() != null ? massVolumique.getValue().toString() : null;
            pnlMassicVolume.visible( val != null && val.length() > 0);
        } else {
            Rui.visible( true);

            String val = lblEpaisseur.getValue() != null ? lblEpaisseur.getValue().toString() : null;
            // The thickness row likewise shows only when its field holds a non-empty value.
            pnlEpaisseur.visible( val != null && val.length() > 0);

            lambda_Ui.visible( false);
            lambda_Ue.visible( false);

            pnlMassicVolume.visible( false);
        }
    }


    /**
     * Example: min 0.10 and max 0.20 give the midpoint 0.15, up to floating-point rounding; a
     * single bound is used as is; with neither, the field keeps whatever value it had.
     */
    private void showThickness() {
        Double epaisseurMax = entity.getAttributeValue(ElementAttributes.EpaisseurMax, Double.class);
        Double epaisseurMin = entity.getAttributeValue(ElementAttributes.EpaisseurMin, Double.class);
        if(epaisseurMax != null && epaisseurMin != null)
            lblEpaisseur.setValue((epaisseurMax+epaisseurMin)/2.0d);
        else if(epaisseurMax == null && epaisseurMin != null)
            lblEpaisseur.setValue(epaisseurMin);
        else if(epaisseurMin == null && epaisseurMax != null)
            lblEpaisseur.setValue(epaisseurMax);
    }

    public void updateMaterial(Material mat) {
        // Copies into the existing entity and rebinds the label and property fields. The density
        // and thickness values are recomputed from the new bounds, as in initialize.
        entity.copy(mat,false);
        massVolumique.setValue(null);
        lblEpaisseur.setObject(entity);
        showThickness();
        materialGroup.setObject(entity);
        materialType.setObject(entity);
        lambda_Ui.setObject(entity);
        lambda_Ue.setObject(entity);
        Rui.setObject(entity);
        chaleurMassique.setObject(entity);
        // Reapplies visibility for the new homogeneity flag, or keeps the old layout if that flag
        // is null.
        initMat();
    }

    @Override
    public void setEnabled( boolean enabled){
        super.setEnabled(enabled);

        // Only direct children are visited, so fields inside the density and thickness panels are
        // not reached. Label attributes are checked first and toggled; other GuiAttribute children
        // only take this panel's background.
        for (Component component : getComponents()) {
            if(component instanceof SwingGuiLabelAttribute)
                component.setEnabled(enabled);
            else if(component instanceof GuiAttribute)
                component.setBackground( this.getBackground());
        }
    }


}
