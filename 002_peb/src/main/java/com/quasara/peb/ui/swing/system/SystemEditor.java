/*
 * Edits one AbstractSystem and lets the user switch the system's concrete type through a
 * DbToolbarSystemPanel. Construction adds either that toolbar or, for non-EPBD library
 * definitions, a library header, followed by the manufacturer fields. The class implements
 * ItemListener: when an item event reports a newly selected type, itemStateChanged builds a fresh
 * instance of that type, puts it in the old one's place in its owning model object inside one
 * transaction, rebinds the toolbar to it and refreshes the attributes. The entity field therefore
 * changes during the editor's life, so code that reads it must not keep the earlier object.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.GenericEmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibraryElementHeaderView;
import com.quasara.peb.ui.swing.system.systems2017.DBToolbarSystemMixedProductionSystem;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Commun edition panel for System objects.
 * Base library admin or simulation admin
 */
public class SystemEditor<T extends AbstractSystem> extends AttributeEditor<T>
		implements ItemListener {

	protected SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

	/**
	 * Classes that never get the toolbar, even outside library definitions; the lookup matches the
	 * exact runtime class, so subclasses of these classes are not excluded.
	 */
	private static List<Class> excludedFromLibrary = new ArrayList();

	static {
		excludedFromLibrary.add(GenericEmissionSystem.class);
		excludedFromLibrary.add(ET_InstallationCooling.class);
		excludedFromLibrary.add(ET_InstallationECS.class);
		excludedFromLibrary.add(ET_InstallationVentilation.class);
		excludedFromLibrary.add(ET_Meter.class);
	}

	private GuiAttribute manufacturer;
	private GuiAttribute manufacturerIdentifier;
	private boolean isListenerActive;
	private DbToolbarSystemPanel dbToolbarPanel;

	/**
	 * Passes itself to the toolbar as refreshEditor; the other constructor lets a different editor
	 * be passed instead.
	 */
	public SystemEditor(T entity, EditorContext... context) {
		super(entity, context);
		setNameVisible(false);
		local_initialize(this);
	}

	public SystemEditor(T entity, AttributeEditor editor, EditorContext context) {
		super(entity, new EditorContext[] { context });
		setNameVisible(false);
		local_initialize(editor);
	}

	private void local_initialize(AttributeEditor refreshEditor) {
		// Cleared during setup so itemStateChanged ignores item events fired while the toolbar's
		// selection is set below, and raised again once every widget exists.
		isListenerActive = false;

		if (isDBToolbarVisible()) {

			dbToolbarPanel = getDBToolbar(refreshEditor);
			// Preselects the entity's current concrete class in the toolbar.
			dbToolbarPanel.setSelectedItem(entity.getClass());

			addGui(dbToolbarPanel, new Insets(0, 2, 0, 88));

		} else if ((context.isLibraryDefinition()) && (!((AbstractSystem) entity).isEPBD())) {
			addGui(new LibraryElementHeaderView((AbstractSystem) entity, true, new Insets(0, 0, 0, 0)),
					labelInsets);
		}
		// These fields are created only here, so setManufacturerVisible and the editable setters
		// work only after construction.
		manufacturer = addGuiAttribute(entity, "manufacturer", noUndo);
		manufacturerIdentifier = addGuiAttribute(entity, "manufacturerIdentifier", noUndo);

		isListenerActive = true;
	}

	/**
	 * The toolbar appears only outside library definitions, and only for classes not listed in
	 * excludedFromLibrary.
	 */
	protected boolean isDBToolbarVisible() {
		return (!context.isLibraryDefinition())
				&& (!excludedFromLibrary.contains(((AbstractSystem) entity).getClass()));
	}

	/**
	 * Does nothing when no toolbar was built, as happens in library definitions.
	 */
	protected void setDbToolbarExportEnabled(Boolean enabled) {
		if (dbToolbarPanel == null) {
			return;
		}
		dbToolbarPanel.setExportUserAllowed(enabled);
	}

	/**
	 * Builds nothing; the widgets come from local_initialize, which both constructors call.
	 */
	@Override
	protected void initialize() {
	}

	public void setManufacturerVisible(boolean visible) {
		manufacturer.visible(visible);
	}

	public void setManufacturerIdentifierVisible(boolean visible) {
		manufacturerIdentifier.visible(visible);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

		// Only SELECTED events (value 1) are handled, so the DESELECTED event for the previous
		// type does not cause a second replacement.
		if ((!isListenerActive) || (e.getStateChange() != 1)) {
			return;
		}
		EditorContextHandler.refreshContext();

		// Every branch, including the early returns after a refused confirmation, runs inside this
		// transaction, and the finally block commits it.
		ActionsFacade.instance().startTransaction("dbToolBarSystemTypeSelection");
		try {
			if (entity instanceof HeatExchanger) {
				// A heat exchanger is replaced only when it sits under a FlowLocation; otherwise
				// the selection changes nothing.
				FlowLocation flowLocation = (((AbstractSystem) entity)
						.getOneContextHolder(FlowLocation.class));
				if (flowLocation != null) {
					if (e.getItem() == HeatExchangerEPBD.class) {
						entity = (T) new HeatExchangerEPBD();
					} else {

						// Leaving the EPBD variant first asks SystemServices to clean the linked
						// EPBD ventilator behind a confirmation dialog; if that returns false,
						// listeners of the ventilation system reference are notified and the
						// method returns, keeping the current exchanger.
						if ((entity instanceof HeatExchangerEPBD) && (!SystemServices
								.cleanLinkedEPBDVentilator(flowLocation, h -> UITools.showConfirmationDialogHeatExchangerEPBD(h)))) {

							AttributeChangeHandler.instance().notifyAttributeChangeListener(
									flowLocation.getVentilationSystemReference(), null);

							return;
						}

						entity = (T) new HeatExchanger();
					}
					// The new, empty exchanger takes the old one's place in the FlowLocation's
					// heatExchanger field; none of the old exchanger's values are copied.
					AttributeAndFieldActions.setFieldWithTransaction(flowLocation, "heatExchanger",
							(AbstractSystem) entity, flowLocation);
					EditorContextHandler.refreshContext();

					// The toolbar, the child observers and the attribute widgets are all moved
					// onto the new instance.
					dbToolbarPanel.setEntity((IReferenceObjectContainer) this.entity);
					dbToolbarPanel.setReferenceNameField();
					dbToolbarPanel.updateDbToolBarCommands();
					NotificationsFacade.notifyChildObserver(this.entity);
					refreshAttributes();
					// In the 2017 systems mode, the enclosing VentilationSystemProducer, if any,
					// is also reloaded in the attribute editor.
					if (VersionDependantValues.getInstance().isSystems2017()) {
						VentilationSystemProducer ventilationSystemProducer = (((AbstractSystem) entity)
								.getOneContextHolder(VentilationSystemProducer.class));

						if (ventilationSystemProducer != null) {
							AEAttributeEditor.instance().updateObject(ventilationSystemProducer);
						}
					}
				}
			} else if ((entity instanceof Ventilator)) {
				Ventilator newEmptyEntity;
				if (e.getItem() == VentilatorEPBD.class) {
					newEmptyEntity = new VentilatorEPBD();
				} else {
					newEmptyEntity = new Ventilator();
				}
				// A shared ventilator with no ventilation system reference is swapped inside its
				// SharedVentilatorResidentialNode without copying any values.
				if ((((AbstractSystem) entity).isShared())
						&& (((Ventilator) entity).getVentilationSystemReference() == null)) {
					ServicesFacade.getInstance().getSystemServices().replaceSharedNodeVentilator(
							(((AbstractSystem) entity)
									.getOneContextHolder(SharedVentilatorResidentialNode.class)),
							(Ventilator) entity, newEmptyEntity);
				} else {
					// Otherwise the new ventilator takes over the ventilation system, regulation
					// type, sector debits, Fp_Vhyg, Fp_Vadd and heating installation before it
					// replaces the old one.
					newEmptyEntity.setVentilationSystem(
							((Ventilator) entity).getVentilationSystem());
					newEmptyEntity.setAttributeValue(
							ElementAttributes.VENTILATOR_REGULATION_TYPE, ((AbstractSystem) entity)
									.getAttributeValue(ElementAttributes.VENTILATOR_REGULATION_TYPE),
							new Source[0]);
					newEmptyEntity.setEnergeticSectorsDebits(
							((Ventilator) entity).getEnergeticSectorsDebits());
					newEmptyEntity.setFp_Vhyg(((Ventilator) entity).getFp_Vhyg());
					newEmptyEntity.setFp_Vadd(((Ventilator) entity).getFp_Vadd());
					newEmptyEntity.setInstallationHeating(
							((Ventilator) entity).getInstallationHeating());

					// An EPBD ventilator is cast to VentilatorEPBD; if cleaning its linked EPBD
					// heat exchanger is refused, the prepared copy is dropped and the old
					// ventilator stays in place.
					if ((((AbstractSystem) entity).isEPBD())
							&& (!SystemServices.cleanLinkedEPBDHeatExchanger(
									(VentilatorEPBD) entity, vent -> UITools.showConfirmationDialogVentilatorEPBD(vent)))) {

						AttributeChangeHandler.instance().notifyAttributeChangeListener(
								((VentilatorEPBD) entity).getVentilationSystemReference(), null);

						return;
					}
					ServicesFacade.getInstance().getSystemServices().replaceVentilator(
							((Ventilator) entity).getVentilationSystemReference(),
							(Ventilator) entity,
							newEmptyEntity);
				}
				// The shared and non-shared paths both end here, with entity pointing to the
				// replacement.
				entity = (T) newEmptyEntity;
				dbToolbarPanel.setEntity((IReferenceObjectContainer) entity);
				dbToolbarPanel.setReferenceNameField();
				dbToolbarPanel.updateDbToolBarCommands();
				NotificationsFacade.notifyChildObserver(entity);
				refreshAttributes();
				if (VersionDependantValues.getInstance().isSystems2017()) {
					VentilationSystemProducer ventilationSystemProducer = (((AbstractSystem) entity)
							.getOneContextHolder(VentilationSystemProducer.class));
					if (ventilationSystemProducer != null) {
						AEAttributeEditor.instance().updateObject(ventilationSystemProducer);
					}
				}

			} else if ((entity instanceof OnDemandVentilation)) {
				// The new on-demand ventilation is built around the same VentilationSystem and
				// written into its onDemandVentilation field; the ventilation system itself is
				// then notified as well as the child observers.
				VentilationSystem ventilationSystem = ((OnDemandVentilation) entity)
						.getVentilationSystem();

				AbstractSystem system;

				if (e.getItem() == OnDemandVentilationEPBD.class) {
					system = new OnDemandVentilationEPBD(ventilationSystem);
				} else {
					system = new OnDemandVentilation(ventilationSystem);
				}

				AttributeAndFieldActions.setFieldWithTransaction(ventilationSystem,
						"onDemandVentilation", system, ventilationSystem);
				EditorContextHandler.refreshContext();

				entity = (T) system;

				dbToolbarPanel.setEntity((IReferenceObjectContainer) entity);
				dbToolbarPanel.setReferenceNameField();
				dbToolbarPanel.updateDbToolBarCommands();
				NotificationsFacade.getInstance().notify(ventilationSystem);
				NotificationsFacade.notifyChildObserver(entity);
				refreshAttributes();
			}
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}

	protected void setEditableFields() {
		// EPBD systems get a read-only name and read-only manufacturer fields; all other systems
		// stay editable.
		boolean isEditable = !((AbstractSystem) entity).isEPBD();
		setNameEnabled(isEditable);
		setManufacturerEditableFields(isEditable);
	}

	protected void setManufacturerEditableFields(boolean isEditable) {
		manufacturerIdentifier.setEditable(isEditable);
		manufacturer.setEditable(isEditable);
	}

	protected void setDbToolbarPanelEnabledFields(boolean isEditable) {
		// The null check covers editors that were built without a toolbar.
		if (dbToolbarPanel != null) {
			dbToolbarPanel.setEnabled(isEditable);
		}
	}

	public void setDbToolbarPanelVisibleFields(boolean isVisible) {
		if (dbToolbarPanel != null) {
			dbToolbarPanel.visible(isVisible);
		}
	}

	public DbToolbarSystemPanel<? extends AbstractSystem> getDBToolbar(AttributeEditor refreshEditor) {
		// Mixed production systems use their own toolbar subclass; every other system gets the
		// generic panel.
		if ((this.entity instanceof MixedProductionSystem)) {
			return new DBToolbarSystemMixedProductionSystem(refreshEditor, (AbstractSystem) this.entity,
					this.context);
		}
		return new DbToolbarSystemPanel(refreshEditor, (AbstractSystem) this.entity, this.context);
	}

	@Override
	public void clearReferences() {
		super.clearReferences();
	}
}
