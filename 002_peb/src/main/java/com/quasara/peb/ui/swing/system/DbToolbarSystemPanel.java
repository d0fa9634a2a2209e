/*
 * Builds the database toolbar shown above a system's attribute editor: a label, then import,
 * export, a sync status bullet and the reference name field, plus a type combo and an EPBD import
 * button for systems where EPBD applies. updateDbToolBarCommands decides which import and export
 * buttons show, based on whether the edited entity is EPBD. Library import goes through a
 * selection form, then either copies the chosen element into the entity or exports it to the
 * project library. EPBD import of a heat exchanger or ventilator also keeps the linked ventilator
 * and heat exchanger in the owning VentilationSystemProducer in step, and adds a second ventilator
 * for double-flux units. An inner observer is registered in addNotify and removed in removeNotify;
 * while the database is disconnected it keeps the EPBD button disabled.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.logic.library.DatabaseImportExportServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The type parameter T is only used for the unchecked cast of the element fetched from the library
 * in importElement; the base class is always typed on AbstractSystem.
 */
public class DbToolbarSystemPanel<T extends AbstractSystem> extends AbstractDbToolbarPanel<AbstractSystem> {

	private static final Logger LOG = LogManager.getLogger(DbToolbarSystemPanel.class);

	protected SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
	/**
	 * Holds the EPBD class and the plain class of the edited system. It is only created when the
	 * entity is EPBD-applicable and stays null otherwise, which setSelectedItem checks.
	 */
	private JComboBox<Class<? extends ISystem>> cmbSystemPanel;

	private JButton importEPBDButton;
	private MyDbObserver dbObserver;

	/**
	 * The entity and editor must be assigned before initialize runs, because initialize reads the
	 * entity to pick the icon, the combo items and the button visibility.
	 */
	public DbToolbarSystemPanel(AttributeEditor editor, AbstractSystem entity, EditorContext context) {
		super(context);
		this.entity = entity;

		this.editor = editor;

		initialize();
	}

	@Override
	protected void initialize() {
		// Overriding setEnabled means any caller that enables this button still leaves it disabled
		// while the database is disconnected.
		importEPBDButton = new JButton(getIconEPBD()) {
			@Override
			public void setEnabled(boolean b) {
				super.setEnabled(b && DatabaseServices.getInstance().isConnected());
			}
		};
		// The observer's constructor already touches importEPBDButton, so it has to be created
		// after the button.
		dbObserver = new MyDbObserver();

		// The lambda reads the entity field when the button is clicked, not when the listener is
		// built.
		ActionListener importEPBDActionListener = e -> EPBDImportAction(entity);

		// Only EPBD-applicable systems get the combo and the EPBD button; each index++ moves the
		// next control one column to the right, so the add order is the on-screen order.
		if ((entity.isEPBDApplicable())) {
			cmbSystemPanel = getComboBoxSytems();
			toolbar.addGui(cmbSystemPanel, new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
			toolbar.addGui(createImportEPBDButton(importEPBDActionListener), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		}

		toolbar.addGui(createImportButton(initImportActionListener()), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		toolbar.addGui(createExportButton(initExportActionListener()), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		toolbar.addGui(createSyncStatusBullet(), new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		// A weightx of 1.0 gives the reference name field all the extra horizontal space in the
		// toolbar.
		toolbar.addGui(createReferenceNameField(), new GridBagConstraints(index++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insetsToolbar, 0, 0));

		this.addGui(createToolBarLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));

		this.addGui(toolbar, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

		// Runs last so that every button exists before its visibility is set.
		updateDbToolBarCommands();
	}

	@Override
	protected ActionListener initExportActionListener() {
		return e -> exportActionListenerInit("DbToolbar.ExportSystem.ChooseName");
	}

	@Override
	protected ActionListener initImportActionListener() {
		// Import flow: pick an element of the same concrete class from the library, run the
		// pre-apply validations, then copy it in or export it depending on the database context.
		return e -> {
			if (entity == null) {
				LOG.warn("no entity ?");
				return;
			}

			// A null result from the form ends the action without changes.
			AbstractSystem system = LibrarySelectionForm.showSelectionForm(entity.getClass(), context);

			if (system != null) {
				DatabaseImportExportServices.preApplyValidations(system, Collections.singleton(entity));

				// In the project library context the chosen element is imported into the entity;
				// otherwise it is exported under its own reference name.
				if (DatabaseServices.getInstance().isProjectLibraryContext()) {
					importElement(system);
				} else {
					exportElement(system.getReferenceName(), true, system);
				}
				// Before the 2017 systems version, a shared entity also notifies its child
				// observers so that other holders see the new values.
				if (!VersionDependantValues.getInstance().isSystems2017() && entity.isShared()) {
					NotificationsFacade.notifyChildObserver(entity);
				}
			}
		};
	}

	@Override
	protected void exportEntityToDatabase(String elementName) {
		DBToolbarServices.exportToDB(entity, elementName);
	}

	@Override
	protected void importElement(AbstractSystem system) {
		// A VRF system cannot replace a cold production system without mixed production
		if (entity instanceof ColdProductionSystem coldProductionSystem) {
			// The VRF rule only applies under PEN 2017 and when the selected element is also a
			// cold production system.
			if ((system instanceof ColdProductionSystem) && VersionDependantValues.getInstance().isPEN2017()) {
				if (coldProductionSystem.getMixedProductionSystem() == null && system.isVRFSystem()) {
					UITools.showWarnMsg(Messages.getString("Library.ColdProductionSystem.Error.VRF.Title"), Messages.getString("Library.ColdProductionSystem.Error.VRF.Message"));
					return;
				}
			}
		}
		// When the panel edits a library definition, the base class handles the import; otherwise
		// the full element is fetched from the library and its values are copied into the edited
		// entity.
		if (context.isLibraryDefinition()) {
			importElementFromDatabase(system);
		} else {
			T fromDB = (T) ServicesFacade.getInstance().getLibraryServices().getElement(system);
			DBToolbarServices.importFromDB(entity, fromDB);
			// Refreshing the editor and the name field afterwards makes the copied values and the
			// new reference name visible.
			editor.refreshAttributes();
			setReferenceNameField();
		}
	}

	/**
	 * EPBD entities may only be filled from the EPBD catalogue, so they show the EPBD button and
	 * hide user import and export; non-EPBD entities get the opposite.
	 */
	public void updateDbToolBarCommands() {
		boolean isEPBD = entity.isEPBD();
		setExportUserAllowed(!isEPBD);
		setImportUserAllowed(!isEPBD);
		setImportEPBDAllowed(isEPBD);
	}

	public void setImportUserAllowed(boolean isAllowed) {
		importButton.setVisible(isAllowed);
	}

	public void setExportUserAllowed(boolean value) {
		exportButton.setVisible(value);
	}

	public void setImportEPBDAllowed(boolean b) {
		importEPBDButton.setVisible(b);
	}

	/**
	 * Created lazily on first call and reused afterwards. For a heat exchanger, ventilator or
	 * on-demand ventilation the EPBD class comes first; any other system type gets an empty combo.
	 */
	protected JComboBox<Class<? extends ISystem>> getComboBoxSytems() {
		if (cmbSystemPanel == null) {
			cmbSystemPanel = new JComboBox<>();
			if (entity instanceof HeatExchanger) {
				cmbSystemPanel.addItem(HeatExchangerEPBD.class);
				cmbSystemPanel.addItem(HeatExchanger.class);
			} else if (entity instanceof Ventilator) {
				cmbSystemPanel.addItem(VentilatorEPBD.class);
				cmbSystemPanel.addItem(Ventilator.class);
			} else if (entity instanceof OnDemandVentilation) {
				cmbSystemPanel.addItem(OnDemandVentilationEPBD.class);
				cmbSystemPanel.addItem(OnDemandVentilation.class);
			}

			// The items are Class objects, so the renderer shows the message text keyed by each
			// class's simple name instead of the class's toString.
			cmbSystemPanel.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

					if (value instanceof Class clazz) {
						setText(Messages.getString(clazz.getSimpleName()));
					}

					return this;
				}
			});
		}
		return cmbSystemPanel;
	}

	/**
	 * The wrapper only forwards the click when isEditable() is true, and sets the shared
	 * isEditable flag back to true after every click, whether or not the listener ran.
	 */
	protected JButton createImportEPBDButton(ActionListener listener) {
		importEPBDButton.setToolTipText(Messages.getString("DbToolbar.ImportSystem.epbd"));
		importEPBDButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isEditable()) {
					listener.actionPerformed(e);
				}
				isEditable = true;
			}
		});
		importEPBDButton.setMargin(buttonMargin);
		return importEPBDButton;
	}

	/**
	 * The item is selected before the editor is added as an item listener, so this initial
	 * selection does not reach the editor. The cast requires the editor to be a SystemEditor.
	 */
	public void setSelectedItem(Class clazz) {
		if (cmbSystemPanel != null) {
			cmbSystemPanel.setSelectedItem(clazz);
			cmbSystemPanel.addItemListener((SystemEditor)editor);
		}
	}

	/**
	 * Returns null for any system that is not a heat exchanger, ventilator or on-demand
	 * ventilation; such systems never get the EPBD button added.
	 */
	private ImageIcon getIconEPBD() {
		if (entity instanceof HeatExchanger) {
			return IconsMap.getIcon(HeatExchangerEPBD.class);
		}
		if (entity instanceof Ventilator) {
			return IconsMap.getIcon(VentilatorEPBD.class);
		}
		if (entity instanceof OnDemandVentilation) {
			return IconsMap.getIcon(OnDemandVentilationEPBD.class);
		}
		return null;
	}

	@Override
	public void addNotify() {
		// Registering only while the panel is in a displayed hierarchy, and unregistering in
		// removeNotify, ties the observer's lifetime to the panel's display.
		NotificationsFacade.getInstance().addObserver(dbObserver, DatabaseServices.class);
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeObserver(dbObserver, DatabaseServices.class);
		super.removeNotify();
	}

	/**
	 * Mirrors the database connection state onto the EPBD button: once at construction, then on
	 * every DatabaseServices notification.
	 */
	private class MyDbObserver implements ModelObserver<DatabaseServices> {
		private MyDbObserver() {
			importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
		}

		@Override
		public void updateObject(DatabaseServices service) {
			importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
		}
	}

	/**
	 * Runs the EPBD import for the entity's kind. A heat exchanger also brings in its linked
	 * ventilator, a ventilator also brings in its linked heat exchanger, and on-demand ventilation
	 * is a plain copy.
	 */
	private void EPBDImportAction(AbstractSystem entity) {
		if (entity instanceof HeatExchanger) {
			// Only the global library is offered for EPBD elements.
			HeatExchangerEPBD heatExchangerEPBD = LibrarySelectionForm.showSelectionFormOnlyGlobal(HeatExchangerEPBD.class, context);
			if (heatExchangerEPBD != null) {
				// The producer is looked up before the import so that the linked ventilator can be
				// placed in the same ventilation system.
				VentilationSystemProducer ventilationSystemProducer = entity.getOneContextHolder(VentilationSystemProducer.class);
				// Import heatExchangerEPBD
				DBToolbarServices.importFromDB(entity, heatExchangerEPBD);
				editor.refreshAttributes();
				setReferenceNameField();
				// Import of the linked ventilator
				if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable() && ventilationSystemProducer != null) {
					// When the library links several ventilators to this heat exchanger, only the
					// first one in the list is imported.
					List<VentilatorEPBD> ventilatorEPBDList = ServicesFacade.getInstance().getLibraryServices().findVentilatorsEPDB(heatExchangerEPBD);
					if (ventilatorEPBDList != null && !ventilatorEPBDList.isEmpty()) {
						VentilatorEPBD srcVentilatorEPBD = ventilatorEPBDList.get(0);
						VentilatorEPBD destVentilatorEPBD = new VentilatorEPBD();

						// Reuses the producer's ventilator that is already linked to this heat
						// exchanger; if none is linked, the new empty VentilatorEPBD created above
						// is used instead.
						for (Ventilator ventilator : ventilationSystemProducer.getVentilators()) {
							if (ventilator instanceof VentilatorEPBD && entity.equals(((VentilatorEPBD) ventilator).getHeatExchangerEPBD())) {
								destVentilatorEPBD = (VentilatorEPBD) ventilator;
								break;
							}
						}
						// The ventilator is handed to addVentilator in both cases, found or new,
						// before the library values are copied into it.
						ventilationSystemProducer.addVentilator(destVentilatorEPBD);
						// Import the linked VentilatorEPBD
						DBToolbarServices.importFromDB(destVentilatorEPBD, srcVentilatorEPBD);
						VentilatorEPBD secondVentilator = addSecondVentilatorEpbdForDoubleFluxPen(destVentilatorEPBD, srcVentilatorEPBD, ventilationSystemProducer);
						destVentilatorEPBD.setHeatExchangerEPBD((HeatExchangerEPBD) entity);
						if (secondVentilator != null) {
							secondVentilator.setHeatExchangerEPBD((HeatExchangerEPBD) entity);
						}

						// Runs after both ventilators are linked to the heat exchanger, so the
						// cleanup sees the final links.
						ventilationSystemProducer.cleanVentilatorNotDoubleFlow();
						ventilationSystemProducer.setAttributeValue(ElementAttributesExtend.HAS_VENTILATORS, true);
						// update ventilation calculation type
						if (ventilationSystemProducer.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE) == ElementAttributesExtend.VENTILATOR_SIMPLIFIED_CALCUL) {
							ventilationSystemProducer.setAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, ElementAttributesExtend.VENTILATOR_DETAILED_INSTALLED);
							AttributeChangeHandler.instance().notifyAttributeChangeListener(ventilationSystemProducer, ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE);
						}
						AEAttributeEditor.instance().updateObject(ventilationSystemProducer);
					}
				}

			}
		} else if (entity instanceof Ventilator) {
			// The producer is stored in GuiContext only while the selection form is open, and
			// cleared right after it closes, whatever the result.
			VentilationSystemProducer ventilationSystemProducer = entity.getOneContextHolder(VentilationSystemProducer.class);
			if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable() && ventilationSystemProducer != null) {
				GuiContext.instance().setVentilationSystemProducer(ventilationSystemProducer);
			}

			VentilatorEPBD ventilatorEPBD = LibrarySelectionForm.showSelectionFormOnlyGlobal(VentilatorEPBD.class, context);
			GuiContext.instance().setVentilationSystemProducer(null);

			if (ventilatorEPBD != null) {
				if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable() && ventilationSystemProducer != null) {
					// When the chosen library ventilator has a linked heat exchanger, both are
					// imported and linked through a flow location; otherwise only the ventilator
					// is imported.
					HeatExchangerEPBD srcHeatExchangerEPBD = ServicesFacade.getInstance().getLibraryServices().findHeatExchangerEPBD(ventilatorEPBD);
					// Import VentilatorEpdb
					if (srcHeatExchangerEPBD != null) {
						DBToolbarServices.importFromDB(entity, ventilatorEPBD);
						IVentilationSystem iVentilationSystem = entity.getOneContextHolder(IVentilationSystem.class);
						VentilatorEPBD secondVentilator = addSecondVentilatorEpbdForDoubleFluxPen((Ventilator) entity, ventilatorEPBD, iVentilationSystem);

						FlowLocation flowLocation;

						// Chooses the flow location: with none, one is created and used; with
						// exactly one, it is used; with several, the one selected in GuiContext is
						// used, which may be null and then skips the heat exchanger part.
						if (ventilationSystemProducer.getFlowLocations().isEmpty()) {
							ventilationSystemProducer.addFlowLocation(new FlowLocation());
							flowLocation = ventilationSystemProducer.getFlowLocations().get(0);
						} else if (ventilationSystemProducer.getFlowLocations().size() == 1) {
							flowLocation = ventilationSystemProducer.getFlowLocations().get(0);
						} else {
							flowLocation = GuiContext.instance().getSelectedFlowLocation();
						}

						if (flowLocation != null) {
							// Replacing a non-EPBD heat exchanger with a new HeatExchangerEPBD
							// makes the later cast to HeatExchangerEPBD valid.
							if (!(flowLocation.getHeatExchanger() instanceof HeatExchangerEPBD)) {
								flowLocation.setHeatExchanger(new HeatExchangerEPBD());
							}

							// Marks the producer as having heat recovery and the flow location as
							// a double-flux group with heat exchanger before the heat exchanger
							// values are copied.
							ventilationSystemProducer.setAttributeValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION, true);
							flowLocation.setAttributeValue(ElementAttributesExtend.TYPE_OF_FLOWLOCATION_DESTINATION, ElementAttributesExtend.GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER);
							HeatExchanger destHeatExchangerEPBD = flowLocation.getHeatExchanger();
							// Import HeatExchangerEPBD into the flow location
							DBToolbarServices.importFromDB(destHeatExchangerEPBD, srcHeatExchangerEPBD);
							((VentilatorEPBD) entity).setHeatExchangerEPBD((HeatExchangerEPBD) destHeatExchangerEPBD);
							if (secondVentilator != null) {
								secondVentilator.setHeatExchangerEPBD((HeatExchangerEPBD) destHeatExchangerEPBD);
							}
							ventilationSystemProducer.cleanVentilatorNotDoubleFlow();
						}
					} else {
						// Refuses a ventilator that has no heat exchanger when more than one EPBD
						// ventilator of the producer already has one. For example, with two linked
						// ventilators the count is 2, which is greater than 1, so the warning is
						// shown and nothing is imported.
						if (ventilatorEPBD instanceof VentilatorEPBD && !ventilatorEPBD.hasHeatExchanger() && ventilationSystemProducer != null && ventilationSystemProducer.getVentilators().stream()
								.filter(ventilator -> ventilator instanceof VentilatorEPBD && ((VentilatorEPBD) ventilator).hasHeatExchanger()).count() > 1) {
							UITools.showWarnMsg(Messages.getString("warning.non.available.action.title"), Messages.getString("warning.non.available.action.title"));
							return;
						}
						// Clean if EPBD heat exchanger is linked to the current Ventilator
						if (entity instanceof VentilatorEPBD) {
							// Before overwriting, an EPBD heat exchanger linked to this ventilator
							// is cleaned up, with a confirmation dialog passed in as the callback.
							SystemServices.cleanLinkedEPBDHeatExchanger((VentilatorEPBD) entity, v -> UITools.showConfirmationDialogVentilatorEPBD(v));
						}
						DBToolbarServices.importFromDB(entity, ventilatorEPBD);
						IVentilationSystem iVentilationSystem = entity.getOneContextHolder(IVentilationSystem.class);
						addSecondVentilatorEpbdForDoubleFluxPen((Ventilator) entity, ventilatorEPBD, iVentilationSystem);
					}
					// Refreshes the producer's editor and clears the flow location selection used
					// above.
					AEAttributeEditor.instance().updateObject(ventilationSystemProducer);
					GuiContext.instance().setSelectedFlowLocation(null);
				} else {
					// Import VentilatorEPBD
					DBToolbarServices.importFromDB(entity, ventilatorEPBD);
					IVentilationSystem iVentilationSystem = entity.getOneContextHolder(IVentilationSystem.class);
					addSecondVentilatorEpbdForDoubleFluxPen((Ventilator) entity, ventilatorEPBD, iVentilationSystem);
					// notifier le changement du type de debit ( 1 -> 2 : load ventilator 2nd)
					RequestDisplayHandler.getInstance().requestDisplay(entity);
					editor.refreshAttributes();
					setReferenceNameField();
				}
				// Same rule as in library import: before the 2017 systems version, shared entities
				// notify their child observers.
				if (!VersionDependantValues.getInstance().isSystems2017() && entity.isShared()) {
					NotificationsFacade.notifyChildObserver(entity);
				}
			}
		} else if (entity instanceof OnDemandVentilation) {
			OnDemandVentilationEPBD onDemandVentilationEPBD = LibrarySelectionForm.showSelectionFormOnlyGlobal(OnDemandVentilationEPBD.class, context);
			if (onDemandVentilationEPBD != null) {
				// Import OnDemandVentilationEPBD
				DBToolbarServices.importFromDB(entity, onDemandVentilationEPBD);
				editor.refreshAttributes();
				setReferenceNameField();
			}
		}
	}

	/**
	 * Returns the added second ventilator, or null when no second ventilator is needed or none
	 * could be added.
	 */
	private VentilatorEPBD addSecondVentilatorEpbdForDoubleFluxPen(Ventilator entity, VentilatorEPBD ventilatorEPBDsrc, IVentilationSystem iVentilationSystem) {
		// Only non-residential or PER/PEN ventilators get the second ventilator.
		if (!(entity.isNonResidential() || entity.isPERPEN())) {
			return null;
		}
		// Only the two double-flux classifications, with or without RC, need a second ventilator.
		if ((ventilatorEPBDsrc.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION) == ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_NO_RC)
				|| (ventilatorEPBDsrc.getAttributeValue(ElementAttributes.VENTILATOR_CLASSIFICATION) == ElementAttributes.VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC)) {
			if (iVentilationSystem != null) {
				// The new ventilator gets the library values, then the
				// VENTILATOR_MAX_POWER_EXTRACT value as its max power. The edited entity gets the
				// VENTILATOR_MAX_POWER_ALIM value as its max power.
				VentilatorEPBD destVentilatorEPBD = new VentilatorEPBD();
				iVentilationSystem.addVentilator(destVentilatorEPBD);
				DBToolbarServices.importFromDB(destVentilatorEPBD, ventilatorEPBDsrc);
				entity.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, ventilatorEPBDsrc.getAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER_ALIM));
				destVentilatorEPBD.setAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER, ventilatorEPBDsrc.getAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER_EXTRACT));
				// The debits, linked spaces and Fp maps are copied into new collections, so the
				// two ventilators do not share the same map or list objects.
				destVentilatorEPBD.setEnergeticSectorsDebits(new HashMap<>(entity.getEnergeticSectorsDebits()));
				destVentilatorEPBD.setLinkedSpaces(new ArrayList<>(entity.getLinkedSpaces()));
				destVentilatorEPBD.setFp_Vhyg(new HashMap<>(entity.getFp_Vhyg()));
				destVentilatorEPBD.setFp_Vadd(new HashMap<>(entity.getFp_Vadd()));
				return destVentilatorEPBD;
			} else {
				// Without a ventilation system container, the second ventilator is not added; the
				// error is logged and null is returned.
				LOG.error("iVentilationSystem container should not be null");
			}
		}
		return null;
	}

	/**
	 * Replaces the editor used for attribute refreshes and for the SystemEditor cast in
	 * setSelectedItem.
	 */
	public void setEditor(AttributeEditor parentEditor) {
		this.editor = parentEditor;
	}
}
