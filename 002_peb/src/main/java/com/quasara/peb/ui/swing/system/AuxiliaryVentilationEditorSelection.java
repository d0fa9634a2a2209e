/*
 * Chooses and lays out the auxiliary ventilation editor for a ventilation system, using a
 * residential (PER) form, a non-residential (PEN) form or both. initialize creates a PER editor
 * when the system is residential or shared, and a PEN editor when it is non-residential or shared.
 * Each editor gets its own EditorContext flagged for one definition. reInitializeView then places
 * the editors, and attributeChanged calls it again when the destination changes. addNotify
 * registers the listener on VentilationSystemProducer.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class AuxiliaryVentilationEditorSelection<T extends IVentilationSystem> extends AttributeEditor<T> implements AttributeChangeListener {

    private AttributeEditor<IVentilationSystem> perEditor;
    private AttributeEditor<IVentilationSystem> penEditor;

    public AuxiliaryVentilationEditorSelection(T auxVent, EditorContext... context) {
        super(auxVent, context);
        initialize();
    }

    @Override
    protected void initialize() {

        // Shared systems get both editors up front, because the tabbed layout needs both.
        if (((IVentilationSystem) entity).isResidential() || ((AbstractSystem) entity).isShared()) {
            EditorContext perContext = new EditorContext(entity, context);
            perContext.setResidentialDefinition(true);
            perEditor = new AuxiliaryVentilationEditor<IVentilationSystem>((IVentilationSystem) entity, perContext);
        }

        if (((IVentilationSystem) entity).isNonResidential() || ((AbstractSystem) entity).isShared()) {
            EditorContext penContext = new EditorContext(entity, context);
            penContext.setNonResidentialDefinition(true);
            penEditor = new AuxiliaryVentilationEditor<IVentilationSystem>((IVentilationSystem) entity, penContext);
        }

        reInitializeView();
    }

    private void reInitializeView() {
        // Clearing the panel first keeps repeated rebuilds from stacking editors on top of each
        // other.
        removeAll();

        // Tabs are used only when the 2017 systems rule is on and the system is shared and both
        // PER and PEN. Otherwise residential is checked before non-residential, and one editor is
        // shown.
        if (VersionDependantValues.getInstance().isSystems2017() && ((AbstractSystem) entity).isShared() && (((IVentilationSystem) entity).isPERPEN())) {

            GTabbedPane tabPane = new GTabbedPane((IElement) entity);
            tabPane.addTab("PerAuxiliaryEditor", perEditor); //$NON-NLS-1$
            tabPane.addTab("PenAuxiliaryEditor", penEditor);

            addGui(tabPane);

        } else if (((IVentilationSystem) entity).isResidential()) {
            // Lazy creation covers a destination changed to residential after initialize built
            // only the PEN editor; the non-residential branch below mirrors this.
            if (perEditor == null) {
                EditorContext perContext = new EditorContext(entity, context);
                perContext.setResidentialDefinition(true);
                perEditor = new AuxiliaryVentilationEditor<IVentilationSystem>((IVentilationSystem) entity, perContext);
            }
            addGui(perEditor);
        } else if (((IVentilationSystem) entity).isNonResidential()) {
            if (penEditor == null) {
                EditorContext penContext = new EditorContext(entity, context);
                penContext.setNonResidentialDefinition(true);
                penEditor = new AuxiliaryVentilationEditor<IVentilationSystem>((IVentilationSystem) entity, penContext);
            }
            addGui(penEditor);
        }

        // If no branch matches, the panel holds only the filler.
        addFiller();
        labelizeAttribute();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Only a destination change rebuilds the layout. Editors are reused once created.
        if (attribute == ElementAttributesExtend.VENTILATION_SYSTEM_DESTINATION) {
            reInitializeView();
        }
    }

    @Override
    public void addNotify() {
        // Registration happens when the component joins a hierarchy, so every
        // VentilationSystemProducer change reaches attributeChanged, which keeps only destination
        // changes.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystemProducer.class);
        super.addNotify();
    }

}
