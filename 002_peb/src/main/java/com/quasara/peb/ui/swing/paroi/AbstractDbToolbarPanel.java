package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.TranslatedEntityHelper;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.Constants;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.form.DBComboBox;
import com.quasara.peb.ui.swing.component.form.LimitedTextField;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.function.BiFunction;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel used to export to and import from the database the values of the underlying {@link #getEditor()}.
 * 
 *
 */
public abstract class AbstractDbToolbarPanel<T extends IReferenceObjectContainer> extends BasicForm implements
    ModelObserver<ReferenceObject> {
	private static final Logger log = LogManager.getLogger(AbstractDbToolbarPanel.class);
	protected EditorContext context;
	protected AttributeEditor<T> editor;
	protected BasicForm toolbar;
	protected JTextField referenceNameField;
	protected int index = 0;
	protected Insets insetsToolbar = new Insets(2, 2, 2, 2);
	/**
	 * Enabling is always combined with the connection state, so setEnabled(true) leaves the button
	 * disabled while the database is disconnected.
	 */
	protected JButton importButton = new JButton(ImgRes.getIcon(PEBIcon.IMPORTLIB)) {
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b && DatabaseServices.getInstance().isConnected());
		}
	};
	protected JButton exportButton = new JButton(ImgRes.getIcon(PEBIcon.EXPORTLIB)) {
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b && DatabaseServices.getInstance().isConnected());
		}
	};
	protected JLabel syncStatus;
	protected Insets buttonMargin = new Insets(2, 6, 2, 4);
	protected T entity;
	protected Class<T> entityClass;
	protected boolean isEditable = true;
	/**
	 * Keep this field after importButton and exportButton. Field initializers run in declaration
	 * order, and the MyDbObserver constructor calls setEnabled on both buttons.
	 */
	private MyDbObserver dbObserver = new MyDbObserver();

	/**
	 * Constructor
	 *
	 * @param context
	 *            editor context
	 */
	protected AbstractDbToolbarPanel(EditorContext context) {
		// This constructor leaves editor, entity and entityClass unset and does not call
		// initialize(), so no buttons are built here.
		super(new GridBagLayout());
		this.context = context;
		this.toolbar = new BasicForm(new GridBagLayout());
		toolbar.setBorder(new BevelBorder(BevelBorder.RAISED));
	}

	/**
	 * Constructor for {@code AbstractDbToolbarPanel} with editor.
	 * 
	 * @param editor
	 * @param context
	 */
	protected AbstractDbToolbarPanel(AttributeEditor<T> editor, EditorContext context) {
		super(new GridBagLayout());
		this.entity = editor.getEntity();
		this.context = context;
		this.editor = editor;
		// editor.getEntity() must be non-null. The runtime class, not T, drives the library
		// selection and the dialog title keys.
		this.entityClass = (Class<T>) entity.getClass();
		this.toolbar = new BasicForm(new GridBagLayout());
		toolbar.setBorder(new BevelBorder(BevelBorder.RAISED));
		// This is called from the constructor, so an overriding initialize() runs before the
		// subclass's own field initializers.
		initialize();
	}

	/**
	 * @return a nice Function for copying entity
	 */
	protected BiFunction<T, String, T> convertToDBCompatibleElement() {
		throw new NotImplementedException("'getDuplicationFunction' is not implemented for " + entity.getClass().getSimpleName());
	}

	/**
	 * Initialize the GUI components.
	 */
	protected void initialize() {
		// index is a shared column counter. After the four items below it is 4, so later toolbar
		// additions continue at column 4.
		toolbar.addGui(
		    createImportButton(initImportActionListener()),
		    new GridBagConstraints(index++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		toolbar.addGui(
		    createExportButton(initExportActionListener()),
		    new GridBagConstraints(index++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		// The sync bullet must be created before the reference name field.
		// createReferenceNameField calls setReferenceNameField, which dereferences syncStatus.
		toolbar.addGui(
		    createSyncStatusBullet(),
		    new GridBagConstraints(index++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insetsToolbar, 0, 0));
		// Only the reference name field has weightx 1, so it takes all extra toolbar width.
		toolbar.addGui(
		    createReferenceNameField(),
		    new GridBagConstraints(index++, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insetsToolbar, 0, 0));

		JLabel lbl = createToolBarLabel();
		if (lbl != null) {
			addGui(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0));
		}

		// The label sits in column 0 and the toolbar in column 1; the toolbar absorbs the panel's
		// extra width.
		addGui(toolbar, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

	}

	protected void exportActionListenerInit(String nameLabelKey) {
		this.exportActionListenerInit(nameLabelKey, false);
	}

	protected void exportActionListenerInit(String nameLabelKey, boolean isProjectLibraryOnly) {
		final GLabel nameLabel = new GLabel(Messages.getString(nameLabelKey));
		// Participants use toString(). Any other entity must be an AbstractElement, and the
		// default is its name followed by the export suffix message.
		String documentDefaultName = entity instanceof Participant ? entity.toString()
		    : (((AbstractElement) entity).getName() + Messages.getString("DbToolbar.Export.Suffix"));

		// The name is limited to 254 characters.
		LimitedTextField document = new LimitedTextField(Constants.MAX_LENGTH_TEXT, documentDefaultName);
		final JTextField nameField = new JTextField();
		nameField.setDocument(document);
		// choose the library to export
		final JPanel panel = new JPanel(new FlowLayout());
		final DBComboBox comboBox = new DBComboBox(isProjectLibraryOnly);
		panel.add(comboBox);
		Object[] list = { nameLabel, nameField, panel };
		// The title key is built from the entity class, e.g. a class named Foo gives
		// "DbToolbar.ExportFoo".
		String dialogTitle = Messages.getString("DbToolbar.Export" + entity.getClass().getSimpleName());
		MainFrame dialogMainFrame = GuiContext.instance().getMainFrame();
		int result = JOptionPane.showConfirmDialog(dialogMainFrame, list, dialogTitle, JOptionPane.OK_CANCEL_OPTION);
		postDialogActions(nameField, comboBox, result);
	}

	/**
	 * Method called at the end of {@link #exportActionListenerInit(String, boolean)}.
	 * 
	 * @param nameField
	 * @param comboBox
	 * @param result
	 */
	protected void postDialogActions(JTextField nameField, final DBComboBox comboBox, int result) {
		// Cancelling or leaving the name empty exports nothing.
		if (result == JOptionPane.OK_OPTION && nameField.getText() != null && !nameField.getText().isEmpty()) {
			try {
				// Here the shared library is written before the project library; the project
				// export happens in every case.
				if (!comboBox.isProjectLibrarySelected()) {
					// optionally export to shared library
					exportElement(nameField.getText(), false, null);
				}
				// and always to projectLibrary
				exportElement(nameField.getText(), true, null);
			} catch (Exception e) {
				// exportElement already reports its own failures, so this catches only what
				// escapes it.
				DefaultExceptionHandler.displayThrowable(Thread.currentThread(), e);
			}
		}

	}

	/**
	 * Basic action for the export button : a popup is shown to the user to choose the element name and the destination library of the export
	 * (project or shared.)<br>
	 * One can override this behaviour by calling the method {@link #exportActionListenerInit(String, boolean)}
	 * 
	 * 
	 * @return {@link ActionListener} to initialize export button.
	 */
	protected ActionListener initExportActionListener() {

		return e -> {
			final JTextField nameField = new JTextField();
			nameField.setDocument(new LimitedTextField(Constants.MAX_LENGTH_TEXT, ((AbstractElement) entity).getName() + Messages.getString("DbToolbar.Export"
			    + ".Suffix")));
			final DBComboBox comboBox = new DBComboBox();
			Object[] list = { nameField, comboBox };
			int result = JOptionPane.showConfirmDialog(
			    GuiContext.instance().getMainFrame(),
			    list,
			    Messages.getString("DbToolbar.Export" + entityClass.getSimpleName()),
			    JOptionPane.OK_CANCEL_OPTION);
			// Here the project library is written first, then the shared library through
			// saveAsNewElement.
			if (result == JOptionPane.OK_OPTION && nameField.getText() != null && !nameField.getText().isEmpty()) {
				// always export to project library
				exportElement(nameField.getText(), true, null); // <- default behaviour is to
												    // export to Project Library
				if (!comboBox.isProjectLibrarySelected()) {
					// and optionally to shared library
					DBToolbarServices.saveAsNewElement(entity, nameField.getText(), false);
				}
			}
		};
	}

	/**
	 * @return {@link ActionListener} to initialize import button.
	 */
	protected ActionListener initImportActionListener() {
		return e -> {
			// A cancelled selection returns null and nothing happens.
			T selectedEntity = LibrarySelectionForm.showSelectionForm(entityClass, context);
			if (selectedEntity != null) {
				// In project library context the entry is imported directly. Otherwise it is
				// copied into the project library under its existing reference name.
				if (DatabaseServices.getInstance().isProjectLibraryContext()){
					importElement(selectedEntity);
				} else {
					if (selectedEntity instanceof AbstractUserElement) {
						exportElement(((AbstractUserElement) selectedEntity).getReferenceName(), true, selectedEntity);
					} else {	
						// Non-user elements take the name from their reference, which must be
						// non-null here.
						exportElement(selectedEntity.getReference().getReferenceName(), true, selectedEntity);
					}
				}
			}
		};
	}

	/**
	 * Method used to retrieve the object to export in {@link #exportActionListenerInit(String, boolean)} method.
	 * 
	 * @param name
	 * @return the object to use in {@link #exportActionListenerInit(String, boolean)}.
	 */
	protected Object getObjectToSave(String name) {
		return entity;
	}

	/**
	 * The element is retrieve from current source to destination source
	 * 
	 * @param nameField
	 *            name of the new element
	 * @param projectLibrary
	 *            true in case of project.
	 * @param elemToCopy
	 *            entity to export
	 */
	protected void exportElement(String nameField, boolean projectLibrary, T elemToCopy) {
		try {
			// elemToCopy is in source context, let's get it in DB source context
			if (elemToCopy != null){		
				// The selected entry is fetched in the shared library context and loaded into
				// entity first. Only then is the context switched to the export target, where
				// entity is saved under nameField.
				DatabaseServices.getInstance().switchLibraryContext(false);
				T fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(elemToCopy);
				importElementFromDatabase(fromDB);
			}
			
			DatabaseServices.getInstance().switchLibraryContext(projectLibrary);

			exportEntityToDatabase(nameField);
			// The refresh runs after the export, so the editor, reference name and sync icon show
			// the new reference.
			editor.refreshAttributes();
			setReferenceNameField();
			GuiContext.instance().getLibraryController().displayResult();
		} catch (Exception e1) {
			DefaultExceptionHandler.displayThrowable(Thread.currentThread(), e1);
		}
	}

	/**
	 * Import element from the local library (db) according to the selected entity.
	 */
	protected void importElement(T selectedEntity) {

		T fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(selectedEntity);

		// additionalCheck() is consulted only when the selected entity has a context holder of
		// this entity's class. Without one, the import always proceeds.
		AbstractElement container = (AbstractElement) selectedEntity.getOneContextHolder(entity.getClass());
		if (container == null) {
			container = (AbstractElement) selectedEntity.getOneContextHolder(entity.getClass());
		}
		if (container == null || additionalCheck()) {
			importElementFromDatabase(fromDB);
		} else {
			log.debug("element is not imported. Look at additionalCheck code...");
		}

	}

	/**
	 * Take the entity and export it to db.
	 * 
	 * @param elementName
	 *            name of the exported element
	 */
	protected void exportEntityToDatabase(String elementName) {
		DBToolbarServices.exportToDB((AbstractElement) entity, elementName);
	}

	/**
	 * @param fromDB
	 *            the element to import to the GUI (refresh elem).
	 */
	protected void importElementFromDatabase(T fromDB) {
		// The library-definition flag is passed so the import can treat library definitions
		// differently.
		DBToolbarServices.genericImportFromDB(entity, fromDB, context.isLibraryDefinition());
		getEditor().refreshAttributes();
		setReferenceNameField();
	}

	/**
	 * Additional check performed before importing an element.
	 */
	protected boolean additionalCheck() {
		return true;
	}

	/**
	 * @return the attribute editor for this toolbar.
	 */
	public AttributeEditor<T> getEditor() {
		return editor;
	}

	/**
	 * Set the reference name field using entity info
	 */
	public void setReferenceNameField() {
		// With no entity the field text and sync icon are left as they were.
		if (entity == null) {
			return;
		}
		// The entity must implement ITranslatedEntity; a missing reference or reference name gives
		// an empty field.
		if (entity.getReference() != null && TranslatedEntityHelper.getReferenceName((ITranslatedEntity) entity) != null) {
			referenceNameField.setText(TranslatedEntityHelper.getReferenceName((ITranslatedEntity) entity));
		} else {
			referenceNameField.setText("");
		}

		// Sync status is meaningless when editing a library definition, so the bullet is hidden.
		if (context.isLibraryDefinition()) {
			this.syncStatus.setVisible(false);
		} else {
			updateSyncStatus();
			this.syncStatus.setVisible(true);
		}
	}

	/**
	 * Create the label.
	 *
	 * @return {@link JLabel}
	 */
	protected JLabel createToolBarLabel() {
		// tricky code to avoid set a tooltip on label and getting a tooltip on
		// the panel that instead of the label.
		return new GLabel(" ");
	}

	/**
	 * Create the import button.
	 *
	 * @param listener
	 * @return {@link JButton}
	 */
	protected JButton createImportButton(final ActionListener listener) {
		importButton.setToolTipText(Messages.getString("DbToolbar.Import"));
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// isEditable is a one-shot flag. It is reset to true after every click, so
				// setEditable(false) suppresses only the next click on either button.
				if (isEditable()) {
					listener.actionPerformed(e);
				}
				isEditable = true;
			}
		});
		importButton.setMargin(buttonMargin);
		return importButton;
	}

	/**
	 * Create the export button.
	 *
	 * @param listener
	 * @return {@link JButton}
	 */
	protected JButton createExportButton(final ActionListener listener) {
		exportButton.setToolTipText(Messages.getString("DbToolbar.Export"));
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (isEditable()) {
					listener.actionPerformed(e);
				}
				isEditable = true;
			}
		});
		exportButton.setMargin(buttonMargin);
		return exportButton;
	}

	/**
	 * Create the sync status bullet.
	 * 
	 * @return the created {@link JLabel}.
	 */
	protected JLabel createSyncStatusBullet() {
		syncStatus = new JLabel("");
		updateSyncStatus();
		return syncStatus;
	}

	/**
	 * Update the sync status icon according to the synchronisation state of the entity reference.
	 * <ul>
	 * <li>link icon if synchronised.</li>
	 * <li>broken link icon otherwise.</li>
	 * </ul>
	 */
	protected void updateSyncStatus() {
		// The greyed link icon is shown when there is no reference, the panel is disabled, or a
		// library definition is being edited.
		if (entity == null || entity.getReference() == null || !isEnabled() || context.isLibraryDefinition()) {
			this.syncStatus.setIcon(ImgRes.getIcon(PEBIcon.DATABASE_LINK));
			this.syncStatus.setToolTipText(Messages.getString("DbToolbar.Status"));
			this.syncStatus.setEnabled(false);
		} else {
			if (entity.getReference().isSynchronisedProject()) {
				this.syncStatus.setIcon(ImgRes.getIcon(PEBIcon.DATABASE_LINK));
				this.syncStatus.setToolTipText(Messages.getString("DbToolbar.StatusOk"));
				this.syncStatus.setEnabled(true);
			} else {
				this.syncStatus.setIcon(ImgRes.getIcon(PEBIcon.DATABASE_LINK_BREAK));
				this.syncStatus.setToolTipText(Messages.getString("DbToolbar.StatusKo"));
				this.syncStatus.setEnabled(true);
			}
		}
	}

	/**
	 * Create the reference name field.
	 *
	 * @return {@link JTextField}
	 */
	protected JTextField createReferenceNameField() {
		referenceNameField = new JTextField();
		referenceNameField.setFont(referenceNameField.getFont().deriveFont(10f));
		setReferenceNameField();
		referenceNameField.setToolTipText(Messages.getString("DbToolbar.RefName"));
		referenceNameField.setEditable(false);
		return referenceNameField;
	}

	/**
	 * @see com.quasara.peb.model.notification.ModelObserver#updateObject(com.quasara.peb.model.notification.ModelObservable)
	 */
	@Override
	public void updateObject(ReferenceObject subject) {
		updateSyncStatus();
	}

	/**
	 * @see java.awt.Component#addNotify()
	 */
	@Override
	public void addNotify() {
		// Observers are registered on attach and removed in removeNotify, so a detached panel gets
		// no notifications.
		NotificationsFacade.getInstance().addObserver(this, ReferenceObject.class);
		NotificationsFacade.getInstance().addObserver(dbObserver, DatabaseServices.class);
		super.addNotify();
	}

	/**
	 * @see java.awt.Component#removeNotify()
	 */
	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeObserver(this, ReferenceObject.class);
		NotificationsFacade.getInstance().removeObserver(dbObserver, DatabaseServices.class);
		super.removeNotify();
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	public void setToolBarBorder(Border border) {
		if (toolbar != null) {
			toolbar.setBorder(border);
		}
	}

	/**
	 * @param f
	 */
	public void setCustomFont(Font f) {
		if (f != null) {
			if (this.toolbar != null) {
				toolbar.setFont(f);
			}
			referenceNameField.setFont(f);
			importButton.setFont(f);
			exportButton.setFont(f);
		}
	}

	/**
	 * @param foregroundColor
	 * @param backgroundColor
	 */
	public void setColors(Color foregroundColor, Color backgroundColor) {
		if (backgroundColor != null) {
			if (toolbar != null) {
				toolbar.setBackground(backgroundColor);
				toolbar.setForeground(foregroundColor);
				importButton.setBackground(backgroundColor);
			}
		}
	}

	@Override
	public void setBackground(Color backgroundColor) {
		super.setBackground(backgroundColor);
		if (toolbar != null) {
			toolbar.setBackground(backgroundColor);
		}
	}

	/**
	 * Defines of one could edit the underlying element in the attribute editor. This method is called when a button is used to choose a library
	 * entry : one should not be able to edit since the entry will be modified in any case.
	 * 
	 * @param isEditable
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * Defines of one could edit the underlying element in the attribute editor. This method is called when a button is used to choose a library
	 * entry : one should not be able to edit since the entry will be modified in any case.
	 * 
	 * @return true if the entity is editable in {@link AttributeEditor}.
	 */
	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * Set the import button availability.
	 *
	 * @param b
	 */
	public void setImportButtonEnabled(boolean b) {
		this.importButton.setEnabled(b);
	}

	/**
	 * Set export button availability.
	 *
	 * @param b
	 */
	public void setExportButtonEnabled(boolean b) {
		this.exportButton.setEnabled(b);
	}

	/**
	 * Observer for db services.
	 */
	private class MyDbObserver implements ModelObserver<DatabaseServices> {

		/**
		 * Constructor.
		 */
		private MyDbObserver() {
			// This sets the initial button state. Export also requires a writable database, while
			// import needs only a connection.
			importButton.setEnabled(DatabaseServices.getInstance().isConnected());
			exportButton.setEnabled(DatabaseServices.getInstance().isConnected() && !DatabaseServices.getInstance().isReadOnly());
		}

		/**
		 * @see com.quasara.peb.model.notification.ModelObserver#updateObject(com.quasara.peb.model.notification.ModelObservable)
		 */
		@Override
		public void updateObject(DatabaseServices service) {
			// Reapplied on every DatabaseServices notification so the buttons follow connect,
			// disconnect and read-only changes.
			AbstractDbToolbarPanel.this.importButton.setEnabled(DatabaseServices.getInstance().isConnected());
			AbstractDbToolbarPanel.this.exportButton.setEnabled(DatabaseServices.getInstance().isConnected()
			    && !DatabaseServices.getInstance().isReadOnly());
		}
	}

	/**
	 * Set the enable status of the underlying toolbar.
	 * 
	 * @param enabled
	 *            the expected status
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// updateSyncStatus reads isEnabled(), so it must run after the new state is applied.
		super.setEnabled(enabled);
		updateSyncStatus();
	}

	public static class ExportPopupHelper {
		private DBComboBox comboBox;
		private JTextField textField;
		private JComponent comboBoxDisplayObject;
		private GLabel nameLabel;

		/**
		 * The dialog message array is built in the order label, text field, combo display, with
		 * null parts left out.
		 */
		private Object[] getDialogLists() {
			ArrayList<Object> toReturn = new ArrayList<Object>();
			addNotNull(toReturn, nameLabel);
			addNotNull(toReturn, textField);
			addNotNull(toReturn, comboBoxDisplayObject);
			return toReturn.toArray();
		}

		private void addNotNull(ArrayList<Object> toReturn, Object object) {
			if (object != null) {
				toReturn.add(object);
			}
		}

		/**
		 * Constructor
		 * 
		 * @param comboBox
		 * @param textField
		 * @param comboBoxDisplayObject
		 * @param nameLabel
		 */
		public ExportPopupHelper(DBComboBox comboBox, JTextField textField, JComponent comboBoxDisplayObject, GLabel nameLabel) {
			this.comboBox = comboBox;
			this.textField = textField;
			this.comboBoxDisplayObject = comboBoxDisplayObject;
			this.nameLabel = nameLabel;
		}

		/**
		 * @return the comboBox
		 */
		public DBComboBox getComboBox() {
			return comboBox;
		}

		/**
		 * @return the textField
		 */
		public JTextField getTextField() {
			return textField;
		}

		/**
		 * @return the comboBoxDisplayObject
		 */
		public JComponent getComboBoxDisplayObject() {
			return comboBoxDisplayObject;
		}

		/**
		 * @return the nameLabel
		 */
		public GLabel getNameLabel() {
			return nameLabel;
		}

	}

}
