/*
 * Drives a modal dialog that edits either a material fraction at a given index or a plain
 * material, and writes the result back to a material holder. Each show method records its target,
 * builds a MaterialDefinitionForm inside a scroll pane, and blocks in setVisible until the dialog
 * closes. While the dialog is open, setMaterial receives each newly picked material. applyDialog
 * then hands the fraction or material to the holder and closes the dialog; disposeDialog closes it
 * without updating the holder. Fraction mode applies wherever materialFraction is non-null.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.paroi.wall.LayerDefinitionController;
import com.quasara.peb.util.Messages;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

public class MaterialDefinitionController {
    private JDialog diag;
    private MaterialHolderController materialHolder;
    /**
     * The fraction's position in the holder, passed back on apply; -1 until a fraction is shown.
     */
    private int index = -1;
    private MaterialFraction  materialFraction;
    private Material material;

    /**
     * Initial dialog size only; revalidateDialog's pack later resizes the dialog to its preferred
     * size.
     */
    public static final int DIALOG_WIDTH = 800;

    public static final int DIALOG_HEIGHT = 550;

    public MaterialDefinitionController() {
        // all dialog generation and modification are done inside the controller. So the empty constructor is used.
    }

    public MaterialDefinitionController( MaterialHolderController materialHolder) {
        this.materialHolder = materialHolder;
    }



    public void showMaterialFraction( MaterialHolderController materialHolder, MaterialFraction materialFraction, int index, EditorContext... context) {
        this.materialHolder = materialHolder;

        this.materialFraction = materialFraction;
        this.index  = index;

        // The dialog is modal on the main frame, so this method returns only after the dialog is
        // closed.
        diag = new JDialog( GuiContext.instance().getMainFrame(), Messages.getString("LayersEditor.NewMaterial"), true); //$NON-NLS-1$
        diag.setSize( DIALOG_WIDTH, DIALOG_HEIGHT);
        diag.setContentPane( new JScrollPane( new MaterialDefinitionForm( this, materialFraction, context)));

        UITools.centerFrame( diag);
        diag.setVisible(true);
    }


    public void showMaterialFraction( MaterialHolderController materialHolder, Material material, EditorContext... context) {
        this.materialHolder = materialHolder;

        this.material = material;

        diag = new JDialog( GuiContext.instance().getMainFrame(), Messages.getString("LayersEditor.NewMaterial"), true); //$NON-NLS-1$
        diag.setSize( DIALOG_WIDTH, DIALOG_HEIGHT);
        diag.setContentPane( new JScrollPane( new MaterialDefinitionForm( this, material, context)));

        UITools.centerFrame( diag);
        diag.setVisible(true);


    }


    /**
     * In fraction mode the material goes onto the fraction immediately; otherwise it is only
     * stored until applyDialog.
     */
    public void setMaterial( Material mat) {
        if(materialFraction != null) {
            // si on verifie que le materiau est un materiau derive de bois, on DOIT
            // initialiser le pourcentage a son maximum
            if( mat != null && mat.getAttributeValue( ElementAttributes.MATERIAL_GRP, ElementAttributes.class) == ElementAttributes.MATERIAL_GRP_BOIS_DERIVE_BOIS) {
                materialFraction.setAttributeValue( ElementAttributesExtend.BOIS_FRACTION, materialFraction.getFraction(), new Source[0]);
            }

             materialFraction.setMaterial( mat);
        }
        else
            material = mat;
    }


    public void applyDialog() {
        if(materialFraction != null) {
            // The fraction takes its reference name from its current material before the holder is
            // updated.
            materialFraction.setReferenceName( materialFraction.getMaterial().getReferenceName());
            materialHolder.updateMaterial(materialFraction, index);
        }
        else
            materialHolder.updateMaterial(material);

        // Layer holders also re-check their layer warnings after the update.
        if(materialHolder instanceof LayerDefinitionController)
            ((LayerDefinitionController)materialHolder).checkLayerWarning();

        // diag is null only if no show method ran; the holder is still updated in that case.
        if(diag != null)
            diag.dispose();
    }

    public void disposeDialog() {
        if(diag != null)
            diag.dispose();
    }

    public MaterialHolderController getMaterialHolder() {
        return materialHolder;
    }

    /**
     * pack replaces the initial 800 by 550 size with the content's preferred size.
     */
    public void revalidateDialog() {
        if(diag != null) {
            diag.validate();
            diag.pack();
        }
    }
}
