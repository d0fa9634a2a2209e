/*
 * Shows an InstallationHeating in a tab pane with two tabs: a table of the heating's IN-direction
 * connections and an editor for its emission system. Both tabs are rebuilt from the entity each
 * time updateTabDisplay runs, which happens once during construction and again on each
 * attribute-change notification. The editor registers for notifications on three attributes only
 * when addNotify runs, so rebuilding from the model starts once the component joins a displayable
 * hierarchy. A private table adapter formats an AbstractSystem as its functional zone name, a
 * hyphen and its own name, under a single "name" column.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.ConnectablesTableEditor;
import com.quasara.peb.ui.swing.system.EmissionSystemAttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.InstallationHeatingForAbsorptionInConnectablesTableAdapter;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

public class InstallationHeatingForAbsorptionEditorV2 extends AttributeEditor<InstallationHeating> implements AttributeChangeListener {

	private GTabbedPane tabPane;

	public InstallationHeatingForAbsorptionEditorV2(InstallationHeating installationHeating, EditorContext... editorContexts) {
		super(installationHeating, editorContexts);
		// When context is null the suffix is empty, so an entity whose toString is "H1" gives the
		// name "AttributeEditor-H1-".
		setName("AttributeEditor-" + entity.toString() + "-" + (context == null ? "" : context.getParentContext()));
		// The tabs are built here, before commonValidation runs.
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {
		setNameVisible(false);
		tabPane = new GTabbedPane(entity);
		// Zero insets and weight 1.0 let the tab pane take the whole editor area.
		addGui(tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
		updateTabDisplay();
		labelizeAttribute();
	}

	private void updateTabDisplay() {
		// Clearing first makes each rebuild replace the two tabs instead of appending more copies
		// after them.
		tabPane.removeAll();
		// The entity is cast to IConnectable, so the connectables table can only be built for an
		// InstallationHeating that implements it.
		ConnectablesTableEditor<IConnectable> producerTab = ConnectablesTableEditor.<IConnectable>builder().object((IConnectable) entity).direction(Direction.IN)
				.tableAdapter(new InstallationHeatingForAbsorptionInConnectablesTableAdapter(entity)).context(getContext()).build();
		// Tab titles come from class simple names plus "s", giving "HeatProductionSystems" and
		// "EmissionSystems".
		tabPane.addTab(HeatProductionSystem.class.getSimpleName() + "s", producerTab);
		// A fresh emission editor is made on each rebuild and reads the entity's current emission
		// system.
		EmissionSystemAttributeEditor emissionEditor = new EmissionSystemAttributeEditor(entity.getEmissionSystem(), context);
		tabPane.addTab(EmissionSystem.class.getSimpleName() + "s", emissionEditor);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Both arguments are ignored, so a notification for any of the registered attributes
		// triggers the same full rebuild.
		updateTabDisplay();

	}

	@Override
	public void addNotify() {
		// Registering here ties listening to the moment the component is attached to its parent
		// hierarchy.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_TYPE_FOR_ABSORPTION);
		super.addNotify();

	}

	private class TableAdapter extends AbstractTableAdapter<AbstractSystem> {

		@Override
		public Object getColumnValue(AbstractSystem entity, int index) {
			if (index == 0) {
				// For zone "Z1" and system "Boiler" the cell shows "Z1-Boiler"; any other column
				// index yields null.
				return entity.getFunctionalZone().getName() + "-" + entity.getName();
			}
			return null;
		}

		@Override
		public void init() {
			columns.add(Messages.getString("name")); //$NON-NLS-1$
		}

		@Override
		public boolean isShowTableHeader() {
			return true;
		}
	}
}
