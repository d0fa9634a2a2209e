/*
 * Inner form for a protection component's solar transmission and reflection factors, with an
 * optional library header and a justification document editor. EPBD components show read-only
 * manufacturer fields and no justification editor. Visibility is decided once, during initialize,
 * from the owning protection's plan; this class has no change listener and relies on the parent
 * rebuilding it when the component type changes.
 */
package com.quasara.peb.ui.swing.paroi.window;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;

import java.awt.Insets;

import javax.swing.JLabel;

public class ProtectionComponentSubEditor extends AttributeEditor<ProtectionComponent> {

    private JLabel infoLabel;

    private JustificationDocumentEditor justificationEditorSimple;

    public ProtectionComponentSubEditor(ProtectionComponent protectionComponent, final EditorContext... context) {
        super(protectionComponent, context);
        setNameVisible(false);
        initialize();
        commonValidation();

    }

    @Override
    protected void initialize() {
        // The library header is shown only when a non-EPBD component is itself the element being
        // defined in a library.
        if (context.isLibraryDefinition() && (context.getSelectedDisplayElement() instanceof ProtectionComponent)
                && !entity.isEPBD()) {
            addGui(new LibraryElementHeaderView((ProtectionComponent) entity, true, new Insets(0, 0, 0, 0)), labelInsets);
        }

        // EPBD components show manufacturer and manufacturer identifier, both disabled.
        if (entity.isEPBD()) {
            addGuiAttribute(entity, "manufacturer", noUndo).setEnabled(false);
            addGuiAttribute(entity, "manufacturerIdentifier", noUndo).setEnabled(false);

        }
        addGuiAttribute(ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE);
        // Placed between the transmission and reflection fields, so it sits directly under the
        // transmission factor.
        infoLabel = new InfoLabel("protectionComponent.factuerIsMoreThan30.info");
        addGui(infoLabel);
        addGuiAttribute(ElementAttributes.FACTEUR_REFLECTION_SOLAIRE);

        // Created without attributes; updateAttributesVisibility chooses which factors it
        // justifies.
        justificationEditorSimple = new JustificationDocumentEditor((AbstractElement) entity, context);
        addGui(justificationEditorSimple);
        // Has to run after the label and the justification editor exist, because it uses both.
        updateAttributesVisibility();
        addFiller();
        labelizeAttribute(this);

    }

    /**
     * Example: in a project whose owning protection has the outside plan, a non-EPBD component
     * shows the notice and justifies only the transmission factor. With no owner, in a library
     * definition, or with any other plan, both factors are justified and the notice stays hidden.
     */
    private void updateAttributesVisibility() {
        infoLabel.setVisible(false);

        Protection protection = (Protection) entity.getOneContextHolder(Protection.class);

        if ((protection != null) && !context.isLibraryDefinition() && protection
                .getAttributeValue(ElementAttributes.WINDOW_SOLAR_PROTECTION_PLAN, ElementAttributes.class) ==
                ElementAttributes.WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN) {
            infoLabel.setVisible(!entity.isEPBD());
            justificationEditorSimple
                    .setAttributes(new IElementAttributes[]{ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE});
        } else {
            justificationEditorSimple.setAttributes(
                    new IElementAttributes[]{ElementAttributes.FACTEUR_TRANSMISSION_SOLAIRE, ElementAttributes.FACTEUR_REFLECTION_SOLAIRE});
        }

        // EPBD or VL components hide the justification editor whatever the plan.
        justificationEditorSimple.visible(!entity.isEPBD() && !entity.isVL());

        refreshAttributes();
    }


}
