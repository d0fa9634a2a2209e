/*
 * Edits a heating installation through its several-generator attribute and a tab pane that is
 * rebuilt whenever that attribute or the generator type changes. updateTabDisplay clears the tabs
 * and adds either one direct editor for the single heat production system or a list of all of
 * them. It then adds an emission system tab when the installation needs one. Changes to the
 * several-generator attribute are also passed to the shared AttributeChangeHandler, so other
 * editors listening for that attribute react too.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

public class InstallationHeatingForAbsorptionEditor extends AttributeEditor<InstallationHeating> implements
		AttributeChangeListener {
	// UI Part
	private GuiAttribute severalGenerator;

	public InstallationHeatingForAbsorptionEditor(InstallationHeating entity, EditorContext... editorContexts) {
		super(entity, editorContexts);
		this.setName("AttributeEditor-" + this.entity.toString() + "-"
				+ (this.context == null ? "" : this.context.getParentContext()));
		initialize();
		this.commonValidation();
	}

	@SuppressWarnings("serial")
	@Override
	protected void initialize() {
		setNameVisible(false);
		// The editor passes itself and its noUndo setting, so edits to this flag follow the
		// editor's undo policy.
		severalGenerator = addGuiAttribute(this.entity, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, this,
				this.noUndo);
		severalGenerator.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(GuiAttribute gui) {
				// The tabs are rebuilt before other listeners are notified, so this editor already
				// shows the new layout when they react.
				updateTabDisplay();
				AttributeChangeHandler.instance().notifyAttributeChangeListener(
						InstallationHeatingForAbsorptionEditor.this.entity, gui.getAttribute());
			}
		});
		// The tab pane must exist before updateTabDisplay runs below, because that method clears
		// it and adds tabs to it.
		this.tabPane = new GTabbedPane(this.entity);
		addGui(this.tabPane, new Insets(0, 0, 0, 0), CENTER, BOTH, 1);

		updateAttrVisibility();
		updateTabDisplay();
		labelizeAttribute();
	}

	private void updateAttrVisibility() {
		severalGenerator.visible(true);
	}

	private GTabbedPane tabPane;

	private void updateTabDisplay() {
		// Removing every tab first keeps repeated calls from stacking duplicate tabs.
		tabPane.removeAll();
		Boolean severalGen = entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
		// A direct editor is shown only when the flag is explicitly false and exactly one system
		// exists. For example, false with two systems, or an unset (null) flag with one system,
		// both fall through to the list view.
		if( severalGen != null && !severalGen && entity.getHeatProductionSystems().size() == 1) {
			
			tabPane.addTab(
					HeatProductionSystem.class.getSimpleName() + "s",
					EditorFactory.getEditor(entity.getHeatProductionSystems().iterator().next(), context));
		}
		else {
		tabPane.addTab(
				HeatProductionSystem.class.getSimpleName() + "s",
				createGuiListAttribute(entity, HeatProductionSystem.class, context));
		}
		
		
		// The emission tab appears for a shared installation, or for a non-residential one that
		// SystemServices reports as needing surface heating.
		if ((entity.isNonResidential() && SystemServices.isSurfaceHeatingNeeded(entity)) || entity.isShared()) {
			EmissionSystemAttributeEditor emissionEditor = new EmissionSystemAttributeEditor(entity.getEmissionSystem(),
					context);
			tabPane.addTab(EmissionSystem.class.getSimpleName() + "s", emissionEditor);
		}
	}

	@Override
	public void attributeChanged(Object sender, Object attribute) {
		// Each notification rebuilds every tab from the entity's current state, whatever the
		// sender or attribute.
		updateTabDisplay();
	}

	@Override
	public void addNotify() {
		// The listener is registered when the component joins a displayed hierarchy, so generator
		// type changes made elsewhere rebuild the tabs.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_TYPE);
		super.addNotify();
	}

	/**
	 * Shows systems in one column labelled with the "name" message.
	 */
	private class TableAdapter extends AbstractTableAdapter<AbstractSystem> {
		@Override
		public Object getColumnValue(final AbstractSystem entity, final int columnIndex) {
			if (columnIndex == 0) {
				// The cell text combines the owning functional zone's name and the system's name,
				// such as "Zone A-Boiler 1".
				return entity.getFunctionalZone().getName() + "-" + entity.getName();
			}
			// Any column other than the first has no value.
			return null;
		}

		@Override
		public void init() {
			columns.add(Messages.getString("name"));

		}

		@Override
		public boolean isShowTableHeader() {
			return true;
		}
	}
}
