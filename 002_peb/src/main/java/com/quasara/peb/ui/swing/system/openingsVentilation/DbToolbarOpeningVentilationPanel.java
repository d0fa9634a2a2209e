/*
 * Builds the library toolbar shown above an opening-ventilation editor. It holds import and export
 * buttons, a sync bullet and a reference-name field, and for EPBD-applicable entities also a type
 * combo box and an EPBD import button. Imports fetch an element from the library, copy it into the
 * edited entity through DBToolbarServices, then refresh the editor and the reference-name field.
 * Exports first turn the entity into a library-compatible copy under a chosen name, then save it.
 * The EPBD button's enabled state follows the database connection through an observer that is
 * registered only while the panel is displayed.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.util.DeepCopy;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.BiFunction;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DbToolbarOpeningVentilationPanel<T extends AbstractOpeningVentilation> extends AbstractDbToolbarPanel<AbstractOpeningVentilation> {

	private static final Logger log = LogManager.getLogger(DbToolbarOpeningVentilationPanel.class);

	/**
	 * The attribute editor that owns this toolbar; it is refreshed after every import or export so
	 * it shows the entity's new values.
	 */
	private OpeningVentilationEditor editor;

	private JComboBox cmbOpeningVentilationPanel;
	/**
	 * Every enable request is combined with the connection state, so the button stays disabled
	 * while the database is disconnected, even when a caller passes true.
	 */
	private JButton importEPBDButton = new JButton(IconsMap.getIcon(AlimentationReglableOpeningEPBD.class)) {
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b && DatabaseServices.getInstance().isConnected());
		}
	};

	/**
	 * Field initializers run in declaration order, so importEPBDButton already exists when this
	 * observer's constructor sets its enabled state.
	 */
	private MyDbObserver dbObserver = new MyDbObserver();

	/**
	 * entity and editor must be assigned before initialize(), because initialize reads
	 * entity.isEPBDApplicable() and its listeners use editor.
	 */
	public DbToolbarOpeningVentilationPanel(OpeningVentilationEditor editor, AbstractOpeningVentilation entity, EditorContext context) {
		super(context);
		this.entity = entity;
		this.editor = editor;
		initialize();
	}

	@Override
	protected void initialize() {

		// Only global-library EPBD elements are offered. A null result means the user cancelled,
		// and the entity is left unchanged.
		ActionListener importEPBDActionListener = event -> {
			// 2 - Selection de l'opening dans la bdd
			AlimentationReglableOpeningEPBD alimentationReglableOpeningEPBD = LibrarySelectionForm.showSelectionFormOnlyGlobal(AlimentationReglableOpeningEPBD.class, context);
			if (alimentationReglableOpeningEPBD != null) {
				// 3 - EPBD en entrée
				DBToolbarServices.importFromDB(entity, alimentationReglableOpeningEPBD);

				// 4 - Refresh des fenetres
				editor.refreshAttributes();
				setReferenceNameField();
			}
		};

		// When EPBD does not apply, neither widget is added and cmbOpeningVentilationPanel stays
		// null, which setSelectedItem checks for. index++ puts each widget in the next grid
		// column.
		if (entity.isEPBDApplicable()) {
			cmbOpeningVentilationPanel = getComboBoxOpeningVentilation();
			toolbar.addGui(cmbOpeningVentilationPanel, new GridBagConstraints(index++, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
			toolbar.addGui(createImportEPBDButton(importEPBDActionListener), new GridBagConstraints(index++, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		}

		toolbar.addGui(createImportButton(initImportActionListener()), new GridBagConstraints(index++, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		toolbar.addGui(createExportButton(initExportActionListener()), new GridBagConstraints(index++, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		toolbar.addGui(createSyncStatusBullet(), new GridBagConstraints(index++, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		// This is the only toolbar cell with weightx 1, so the reference-name field takes up the
		// remaining width.
		toolbar.addGui(createReferenceNameField(), new GridBagConstraints(index++, 0, 1, 1, 1d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insetsToolbar, 0, 0));

		// Ajout de la databaseBar dans le panel
		addGui(createToolBarLabel(), new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));
		addGui(toolbar, new GridBagConstraints(1, 0, 1, 1, 1d, 0d, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

		// This runs after all buttons exist, because it toggles their visibility.
		updateDbToolBarCommands();
	}

	@Override
	protected ActionListener initExportActionListener() {
		return event -> exportActionListenerInit("DbToolbar.ExportSystem.ChooseName");
	}

	@Override
	protected ActionListener initImportActionListener() {
		// In the project-library context the chosen element is imported directly. Otherwise
		// exportElement re-reads it from the global library, imports it into the entity and saves
		// that into the project library.
		return event -> {
			if (entity == null) {
				log.warn("no entity ?");
				return;
			}
			AbstractOpeningVentilation openingVentilation = LibrarySelectionForm.showSelectionForm(entity.getClass(), context);
			if (openingVentilation != null) {
				if (DatabaseServices.getInstance().isProjectLibraryContext()) {
				// 3 - Import de l'élément sélectionné
						importElement(openingVentilation);
					} else {
					// 3 - Export de l'élément sélectionné dans la bibliothèque projet
						exportElement(openingVentilation.getReferenceName(), true, openingVentilation);
					}
				}
		};
	}

	@Override
	protected Object getObjectToSave(String newName) {
		// Uses the same conversion as exportEntityToDatabase, so the saved object matches what an
		// export would write.
		return convertToDBCompatibleElement().apply(entity, newName);
	}

	@Override
	protected void importElement(AbstractOpeningVentilation element) {
		// The full element is fetched through library services before copying, and the unchecked
		// cast to T is the only use of T.
		T fromDB = (T) ServicesFacade.getInstance().getLibraryServices().getElement(element);
		DBToolbarServices.importFromDB(entity, fromDB);
		editor.refreshAttributes();
		setReferenceNameField();
	}

	@Override
	protected void importElementFromDatabase(AbstractOpeningVentilation element) {
		// Unlike importElement, this copies the element exactly as passed, without fetching it
		// again.
		DBToolbarServices.importFromDB(entity, element);
		editor.refreshAttributes();
		setReferenceNameField();
	}

	@Override
	protected void exportEntityToDatabase(String newName) {
		AbstractOpeningVentilation newElement = convertToDBCompatibleElement().apply(entity, newName);
		DBToolbarServices.exportToDB(entity, newElement, newName);
	}

	@Override
	protected BiFunction<AbstractOpeningVentilation, String, AbstractOpeningVentilation> convertToDBCompatibleElement() {
		// An AlimentationTransferOpening or EvacuationTransferOpening becomes a plain
		// TransferOpening, and its manufacturer fields are set explicitly after
		// copySkippingTypeCheck. Every other type is deep-copied, so the clearing below never
		// touches the edited entity.
		return (source, name) -> {
			AbstractOpeningVentilation newOpeningVentilation;
			if (source instanceof AlimentationTransferOpening || source instanceof EvacuationTransferOpening) {
				newOpeningVentilation = new TransferOpening();
				newOpeningVentilation.copySkippingTypeCheck(source);
				newOpeningVentilation.setManufacturer(source.getManufacturer());
				newOpeningVentilation.setManufacturerIdentifier(source.getManufacturerIdentifier());
			} else {
				newOpeningVentilation = DeepCopy.deepCopyObject(source);
			}
			// suppresion du nom de reference
			newOpeningVentilation.clearAllReferenceName();
			newOpeningVentilation.clearAllDescription();
			newOpeningVentilation.setName(name);
			return newOpeningVentilation;
		};
	}

	@Override
	protected void exportElement(String name, boolean projectLibrary, AbstractOpeningVentilation copyFromDb) {
		// The element is fetched with the context switched to false, and the switch to the target
		// library happens only afterwards. Reversing this order would read from the wrong library.
		if (copyFromDb != null) {
			// 3.1 - Bascule du contexte de bibliothèque
			DatabaseServices.getInstance().switchLibraryContext(false);

			// 3.2 - Récuparétion de la donnée en base
			AbstractOpeningVentilation fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(copyFromDb);

			// 3.3 - Import de l'élément récupéré
			importElementFromDatabase(fromDB);
		}

		// 3 - Export dans la bibliothèque demandée
		DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
		exportEntityToDatabase(name);

		// 4 - Refresh des fenetres
		editor.refreshAttributes();

		setReferenceNameField();
		// Lets the library controller display the result of the export.
		GuiContext.instance().getLibraryController().displayResult();
	}

	/**
	 * Created lazily. The items are Class objects, and the renderer labels each one with the
	 * Messages string keyed by its simple class name.
	 */
	private JComboBox getComboBoxOpeningVentilation() {
		if (cmbOpeningVentilationPanel == null) {
			cmbOpeningVentilationPanel = new JComboBox();
			cmbOpeningVentilationPanel.addItem(AlimentationReglableOpeningEPBD.class);
			cmbOpeningVentilationPanel.addItem(AlimentationReglableOpening.class);
			cmbOpeningVentilationPanel.setRenderer(new DefaultListCellRenderer() {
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
		return cmbOpeningVentilationPanel;
	}

	/**
	 * In Swing, selecting an item notifies only the listeners already registered, so adding the
	 * editor after the selection keeps this programmatic change from reaching it.
	 */
	public void setSelectedItem(Class clazz) {
		if(cmbOpeningVentilationPanel != null) {
			cmbOpeningVentilationPanel.setSelectedItem(clazz);
			cmbOpeningVentilationPanel.addItemListener(editor);
		}
	}

	/**
	 * An EPBD entity shows only the EPBD import button, and any other entity shows only the user
	 * import and export buttons.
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

	public void setExportUserAllowed(boolean b) {
		this.exportButton.setVisible(b);
	}

	public void setImportEPBDAllowed(boolean b) {
		this.importEPBDButton.setVisible(b);
	}

	protected JButton createImportEPBDButton(ActionListener listener) {
		importEPBDButton.setToolTipText(Messages.getString("DbToolbar.ImportOpening.epbd"));

		importEPBDButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The wrapped listener runs only when isEditable() holds, and isEditable is set
				// back to true after every click.
				if (isEditable()) {
					listener.actionPerformed(e);
				}

				isEditable = true;
			}
		});

		importEPBDButton.setMargin(buttonMargin);
		return importEPBDButton;

	}

	@Override
	public void addNotify() {
		// Registering here and removing in removeNotify means connection changes update the button
		// only while the panel is in a displayed hierarchy.
		NotificationsFacade.getInstance().addObserver(dbObserver, DatabaseServices.class);
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeObserver(dbObserver, DatabaseServices.class);
		super.removeNotify();
	}

	private class MyDbObserver implements ModelObserver<DatabaseServices> {
		private MyDbObserver() {
			importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
		}

		@Override
		public void updateObject(DatabaseServices service) {
			// The notified service argument is ignored, and the connection state is read from the
			// singleton instead.
			importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
		}
	}
}
