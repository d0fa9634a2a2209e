/*
 * Provides a toolbar over a MaterialSelector for choosing a material's origin, creating a user
 * material, importing EPBD or DRT materials from the global library, importing user materials, and
 * exporting. The actions work on the inherited entity. They then pass the result back to the
 * selector through defineUserMaterial or setChosenMaterial, and refresh the reference name field,
 * which also refreshes the sync status. The create, EPBD and DRT buttons override setEnabled so
 * they stay disabled while DatabaseServices reports no connection. A DatabaseServices observer,
 * registered only while the panel is displayable, re-applies that state. Each toolbar action
 * button runs its listener only when isEditable() and afterwards sets isEditable back to true.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gui component for importing, exporting, and creating materials.
 */
public class DbToolbarMaterialPanel extends AbstractDbToolbarPanel<Material> {

	private static final Logger LOGGER = LogManager.getLogger(DbToolbarMaterialPanel.class);

	/**
	 * ComboBox for selecting the type of material to import ({@link Material} or
	 * {@link MaterialUser}).
	 */
	private JComboBox cmbMatOrigin;

	/** Selector holding the edited material. */
	protected MaterialSelector matEditor;

	/** The button for importing a MaterialEPBD from database. */
	private JButton importEPBDButton = new JButton(IconsMap.getIcon(MaterialEPBD.class)) {
		// The requested state is ANDed with the connection state, so setEnabled(true) still leaves
		// the button disabled while disconnected.
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b && DatabaseServices.getInstance().isConnected());
		};
	};

	/**
	 * DRT import button, gated on the database connection like the EPBD one.
	 */
	private JButton importDRTButton = new JButton(IconsMap.getIcon(MaterialDRT.class)) {
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b && DatabaseServices.getInstance().isConnected());
		};
	};

	/** The button for creating a new MaterialUser from scratch. */
	private JButton newMatButton = new JButton(IconsMap.getIcon(MaterialUser.class)) {
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b && DatabaseServices.getInstance().isConnected());
		};
	};

	/**
	 * Must stay declared after the three buttons: its constructor calls setEnabled on them during
	 * field initialization, and field initializers run in declaration order.
	 */
	private MyDbObserver dbObserver = new MyDbObserver();

	public DbToolbarMaterialPanel(MaterialSelector editor, EditorContext context) {
		// Null insets keep the inherited toolbar and button margin defaults.
		this(editor, null, null, context);
	}

	public DbToolbarMaterialPanel(MaterialSelector editor, Insets toolBarInsets, Insets buttonMargin,
			EditorContext context) {
		super(context);

		if (toolBarInsets != null) {
			this.insetsToolbar = toolBarInsets;
		}

		if (buttonMargin != null) {
			this.buttonMargin = buttonMargin;
		}

		this.matEditor = editor;
		this.context = context;
		// The entity comes from the selector before initialize builds the toolbar.
		this.entity = matEditor.getMaterial();
		initialize();
		// The create button starts hidden; callers reveal it with
		// setCreateMaterialUserAllowed(true).
		setCreateMaterialUserAllowed(false);
	}

	@Override
	protected void initialize() {

		cmbMatOrigin = getCmbMatOrigin();
		cmbMatOrigin.setToolTipText(Messages.getString("MaterialOrigin"));

		// Re-reads the selector's material on each click. An existing MaterialUser is reused as
		// is. Any other material is copied into a new MaterialUser. With no material, an empty
		// MaterialUser is created. The result is always handed to the selector as its user
		// material.
		ActionListener createActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				entity = matEditor.getMaterial();
				MaterialUser mat;
				if (entity != null) {
					if (entity instanceof MaterialUser) {
						mat = (MaterialUser) entity;
					} else {
						// Confirmation is asked only when the material carries a reference;
						// refusing aborts the whole action, and an unreferenced material is
						// converted without asking.
						if (entity.getReference() != null && !UITools.askAction(null,
								"material.changeRefMat.title", "material.changeRefMat.confirmation")) {
							return;
						}

						// The source name is read before conversion; if it was null or equals the
						// UNKNOW label, the copy gets a default name instead.
						String name = entity.getName();

						mat = new MaterialUser();
						mat.importFromDb(entity);

						if (name == null
								|| name.equals(Messages.getAttribLabel(ElementAttributes.UNKNOW.name()))) {
							mat.setDefaultName();

						}

						mat.getService().cleanAttributesForUserMaterial();

						setEntity(mat);
					}
				} else {
					mat = new MaterialUser();
					setEntity(mat);

				}

				matEditor.defineUserMaterial(mat);

				setReferenceNameField();
			}
		};

		ActionListener importEPBDListener = e -> selectMaterialEPBDOrDRT(MaterialEPBD.class);
		ActionListener importDRTListener = e -> selectMaterialEPBDOrDRT(MaterialDRT.class);

		// In a project-library context, the chosen user material is copied locally with a
		// reference back to it. Otherwise it is reloaded from the database and exported into the
		// project library (projectLibrary = true) under its reference name.
		ActionListener importUserActionListener = e -> {
			Material mat = LibrarySelectionForm.showSelectionFormMaterial(MaterialUser.class, context);
			if (mat != null) {
				if (DatabaseServices.getInstance().isProjectLibraryContext()) {
					importElement(mat, mat.getReferenceName());
				} else {
					exportElement(mat.getReferenceName(), true, mat);
				}
			}
		};

		// Each item takes the next grid column via index++, so the call order fixes the
		// left-to-right order. Only the reference name field, added last, has weightx 1.0 and
		// absorbs the spare width.
		toolbar.addGui(cmbMatOrigin,
				new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetsToolbar, 0, 0));

		toolbar.addGui(createNewMaterialUserButton(createActionListener),
				new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetsToolbar, 0, 0));

		toolbar.addGui(createImportEPBDButton(importEPBDListener),
				new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetsToolbar, 0, 0));

		toolbar.addGui(createImportDRTButton(importDRTListener),
				new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetsToolbar, 0, 0));

		toolbar.addGui(createImportButton(importUserActionListener),
				new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetsToolbar, 0, 0));

		toolbar.addGui(createExportButton(initExportActionListener()),
				new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetsToolbar, 0, 0));

		toolbar.addGui(createSyncStatusBullet(),
				new GridBagConstraints(index++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						insetsToolbar, 0, 0));

		toolbar.addGui(createReferenceNameField(),
				new GridBagConstraints(index++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						insetsToolbar, 0, 0));

		// Creation de la ligne de composants
		JLabel lbl = createToolBarLabel();
		// The leading label is optional; the toolbar always occupies column 1 of this panel.
		if (lbl != null) {
			this.addGui(lbl,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							labelInsets, 0, 0));
		}
		this.addGui(toolbar,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						nullInsets, 0, 0));
	}

	@Override
	protected ActionListener initExportActionListener() {
		return e -> {
			// Export is a no-op unless the current entity is a MaterialUser.
			if (entity instanceof MaterialUser) {
				exportActionListenerInit("DbToolbar.ExportMaterial.ChooseName");
			}
		};
	}

	/**
	 * Creates a MaterialUser holding the source's data and a reference to it. A null or
	 * UNKNOW-labelled name yields a default name; a real name is set and all translated reference
	 * names are copied from the source.
	 */
	private void importElement(Material mat, String name) {
		MaterialUser newMat = new MaterialUser();
		newMat.importFromDb(mat);
		newMat.setReference(new ReferenceObject(mat));
		if (name == null || name.equals(Messages.getAttribLabel(ElementAttributes.UNKNOW.name()))) {
			newMat.setDefaultName();
		} else {
			newMat.setName(name);
			TranslatedEntityHelper.setAllReferenceName(mat, newMat);
		}
		this.setEntity(newMat);
		afterImportActions();
	}

	/**
	 * Export material to project library or user library.
	 *
	 * @param nameField   name of element
	 * @param projectLibrary true for project library mode, false for user library mode
	 * @param copyFromDb  null if current material in MaterialSelector, otherwise the
	 *                    material to copy from the database first
	 */
	@Override
	protected void exportElement(String nameField, boolean projectLibrary, Material copyFromDb) {
		// The source element is reloaded and imported while the non-project context is active.
		// Only afterwards is the requested context selected for the export, so this order must be
		// kept.
		if (copyFromDb != null) {
			DatabaseServices.getInstance().switchLibraryContext(false);
			copyFromDb = ServicesFacade.getInstance().getLibraryServices().getElement(copyFromDb);
			importElementFromDatabase(copyFromDb);
		}

		DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
		exportEntityToDatabase(nameField);
		setReferenceNameField();
		GuiContext.instance().getLibraryController().displayResult();
	}

	/**
	 * Offers only global-library materials. A MaterialUser with the origin combo hidden is
	 * replaced by a new plain Material. With the combo visible, it is overwritten in place and
	 * keeps its name unless that was null or the UNKNOW label. Any other entity is simply
	 * overwritten.
	 */
	private <T extends Material> void selectMaterialEPBDOrDRT(Class<T> clazz) {
		Material mat = LibrarySelectionForm.showSelectionFormMaterialOnlyGlobal(clazz, context);
		if (mat != null) {
			if (entity instanceof MaterialUser) {
				if (!cmbMatOrigin.isVisible()) {
					entity = new Material();
					entity.importFromDb(mat);
				} else {
					String name = entity.getName();

					entity.importFromDb(mat);

					if (name == null
							|| name.equals(Messages.getAttribLabel(ElementAttributes.UNKNOW.name()))) {
						entity.setDefaultName();
					} else {
						entity.setName(name);
					}
				}
			} else {
				entity.importFromDb(mat);
			}

			// The source link is cleared and the reference points at the chosen library material,
			// whichever branch ran.
			entity.setSourceLink(null);
			entity.setReference(new ReferenceObject(mat));

			afterImportActions();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public AttributeEditor<Material> getEditor() {
		// The cast is unchecked; it holds only while the selector is an AttributeEditor of
		// Material.
		return (AttributeEditor<Material>) this.matEditor;
	}

	private JComboBox getCmbMatOrigin() {
		// Created lazily once; initialize is the first caller, so cmbMatOrigin exists before any
		// setter uses it.
		if (cmbMatOrigin == null) {

			cmbMatOrigin = new JComboBox();
			cmbMatOrigin.addItem(Material.class);
			cmbMatOrigin.addItem(MaterialUser.class);

			cmbMatOrigin.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

					// Material.class is shown as the "Material.EPBD" message. Any other class uses
					// its simple name as the message key; for example, MaterialUser looks up
					// "MaterialUser".
					if (value instanceof Class) {
						Class<Material> clazz = (Class<Material>) value;
						setText(
								clazz.equals(Material.class) ? Messages.getString("Material.EPBD")
										: Messages.getString(clazz.getSimpleName()));
					}

					return this;
				}
			});
		}

		return cmbMatOrigin;
	}

	public void setSelectedItem(Class clazz) {
		cmbMatOrigin.setSelectedItem(clazz);
		// The selector is registered after the selection is set, so this selection itself does not
		// notify it. Each call adds it as a listener again, and the cast requires the selector to
		// implement ItemListener.
		cmbMatOrigin.addItemListener((ItemListener) matEditor);
	}

	/** Create the button to create a new MaterialUser. */
	private JButton createNewMaterialUserButton(final ActionListener listener) {
		newMatButton.setToolTipText(Messages.getString("DbToolbar.CreateMatUser"));
		newMatButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The listener is skipped when not editable, but the flag is reset to true either
				// way, so only one click is blocked.
				if (isEditable()) {
					listener.actionPerformed(e);
				}
				isEditable = true;
			}
		});
		newMatButton.setMargin(buttonMargin);
		return newMatButton;
	}

	/** Create the button to import a MaterialEPBD. */
	protected JButton createImportEPBDButton(final ActionListener listener) {
		importEPBDButton.setToolTipText(Messages.getString("DbToolbar.ImportMatPeb.epbd"));
		importEPBDButton.addActionListener(new ActionListener() {
			@Override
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

	protected JButton createImportDRTButton(final ActionListener listener) {
		importDRTButton.setToolTipText(Messages.getString("DbToolbar.ImportMatPeb.drt"));
		importDRTButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isEditable()) {
					listener.actionPerformed(e);
				}
				isEditable = true;
			}
		});
		importDRTButton.setMargin(buttonMargin);
		return importDRTButton;
	}


	/** Changes the tool tip. */
	@Override
	protected JButton createImportButton(ActionListener listener) {
		// The superclass creates importButton; only its tool tip is replaced here.
		super.createImportButton(listener);
		importButton.setToolTipText(Messages.getString("DbToolbar.ImportMatUser"));
		return importButton;
	}

	/** Changes the tool tip. */
	@Override
	protected JButton createExportButton(ActionListener listener) {
		super.createExportButton(listener);
		exportButton.setToolTipText(Messages.getString("DbToolbar.ExportMaterialUser"));
		return exportButton;
	}

	@Override
	public void setReferenceNameField() {
		// The field is emptied when there is no material, in library-definition mode, without a
		// reference, or without a reference name. Note that the reference is checked on the
		// selector's material while the name is read from entity.
		if (matEditor.getMaterial() == null || context.isLibraryDefinition()) {
			referenceNameField.setText("");
		} else if (matEditor.getMaterial().getReference() == null
				|| TranslatedEntityHelper.getReferenceName(entity) == null) {
			referenceNameField.setText("");
		} else {

			referenceNameField.setText(TranslatedEntityHelper.getReferenceName(entity));
		}
		updateSyncStatus();
	}

	@Override
	protected JLabel createToolBarLabel() {
		return super.createToolBarLabel();
	}

	public void updateMaterial(Material material) {
		this.setEntity(material);
		this.setReferenceNameField();
	}

	/**
	 * Custom method to set the export visible or not. In case the button is set
	 * visible, it will be enabled or not based on Database service
	 */
	public void setExportAllowed(boolean visible) {
		exportButton.setVisible(visible);
		if (visible) {
			// When shown, the button is enabled only if the database is not read-only; hiding
			// leaves the enabled state untouched.
			exportButton.setEnabled(!DatabaseServices.getInstance().isReadOnly());
		}
	}

	/**
	 * Custom method to set the visibility of synchronization icon.
	 */
	public void setSyncIconVisible(boolean visible) {
		syncStatus.setVisible(visible);
	}

	/**
	 * Custom method to add GUI component on tool bar of business material.
	 */
	public void addComponent(final JComponent gui) {
		if (gui != null) {
			// The column is the toolbar's current component count, so each call appends after
			// everything already present.
			toolbar.addGui(gui,
					new GridBagConstraints(toolbar.getComponentCount(), 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
		}
	}

	@Override
	public void setColors(final Color foregroundColor, final Color backgroundColor) {
		super.setColors(foregroundColor, backgroundColor);
		// The three buttons owned by this class are recoloured along with the superclass
		// components.
		newMatButton.setBackground(backgroundColor);
		importEPBDButton.setBackground(backgroundColor);
		importDRTButton.setBackground(backgroundColor);
	}

	public void setCreateMaterialUserAllowed(boolean allowed) {
		newMatButton.setVisible(allowed);
	}

	public void setImportMaterialUserAllowed(boolean allowed) {
		importButton.setVisible(allowed);
	}

	public void setMaterialTypeVisible(boolean visible) {
		cmbMatOrigin.setVisible(visible);
	}

	public void setImportMaterialEPBDAllowed(boolean allowed) {
		importEPBDButton.setVisible(allowed);
	}

	public void setImportMaterialDRTAllowed(boolean allowed) {
		importDRTButton.setVisible(allowed);
	}

	@Override
	public void addNotify() {
		// Pairing with removeNotify keeps the observer registered only while the panel is
		// displayable.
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
			// Sets the initial enabled state as soon as the observer is created during field
			// initialization.
			importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
			importDRTButton.setEnabled(DatabaseServices.getInstance().isConnected());
			newMatButton.setEnabled(DatabaseServices.getInstance().isConnected());
		}

		@Override
		public void updateObject(DatabaseServices t) {
			// The notified instance is ignored; the state is read from the DatabaseServices
			// singleton.
			importEPBDButton.setEnabled(DatabaseServices.getInstance().isConnected());
			importDRTButton.setEnabled(DatabaseServices.getInstance().isConnected());
			newMatButton.setEnabled(DatabaseServices.getInstance().isConnected());
		}
	}

	private void afterImportActions() {
		// Pushes the current entity to the selector, refreshes the name field and sync status,
		// then triggers the entity's in-situ calculation; entity must be non-null here.
		matEditor.setChosenMaterial(entity);
		setReferenceNameField();
		entity.getService().triggerFInSituCalculation();
	}
}
