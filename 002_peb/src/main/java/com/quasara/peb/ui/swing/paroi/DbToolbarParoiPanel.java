package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.logic.library.DBToolbarServices;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.component.form.ResizeTextField;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Toolbar for data base management.
 */
public class DbToolbarParoiPanel extends AbstractDbToolbarPanel<AbstractUserParoi> {

  /**
   * Logger.
   */
  private static final Logger log = LogManager.getLogger(DbToolbarParoiPanel.class);
  /**
   * Field representing paroi type selection.
   */
  private JComboBox<TypeOf> cmbParoiType;

  /**
   * List of type allowed for currently selected position.
   */
  private List<TypeOf> lstAllowedType;
  /**
   * ParoiEditor.
   */
  private final ParoiEditor editor;

  /**
   * Paroi.
   */
  private final Paroi paroi;

  /**
   * Instantiates a new db toolbar paroi panel.
   *
   * @param editor editor asking for toolbar.
   * @param entity entity currently edited.
   * @param context the edition context.
   */
  public DbToolbarParoiPanel(ParoiEditor editor, Paroi entity, EditorContext context) {
    // entity holds the paroi's type and paroi holds the paroi itself. The allowed types must be
    // computed before initialize(), which fills the combo from them.
    super(context);
    this.editor = editor;
    this.entity = (AbstractUserParoi) entity.getType();
    paroi = entity;
    this.context = context;
    initAllowedParoiType();
    initialize();

  }

  /**
   * Initialize.
   */
  @Override
  protected void initialize() {
    cmbParoiType = getCmbParoiType();
    cmbParoiType.setToolTipText(Messages.getString("DbToolbar.ParoiType"));

    // Each index++ puts the next component in the next grid column. Only the reference name field
    // has weight 1.0, so it takes the remaining width.
    toolbar.addGui(cmbParoiType,
        new GridBagConstraints(index++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, NONE, insetsToolbar, 0, 0));
    toolbar.addGui(createImportButton(initImportActionListener()),
        new GridBagConstraints(index++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, NONE, insetsToolbar, 0, 0));
    toolbar.addGui(createExportButton(initExportActionListener()),
        new GridBagConstraints(index++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, NONE, insetsToolbar, 0, 0));
    toolbar.addGui(createSyncStatusBullet(),
        new GridBagConstraints(index++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, NONE, insetsToolbar, 0, 0));
    toolbar.addGui(createReferenceNameField(),
        new GridBagConstraints(index++, 0, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
            insetsToolbar, 0, 0));

    addGui(createToolBarLabel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, labelInsets, 0, 0));
    addGui(toolbar, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, nullInsets, 0, 0));

    // For a DOUBLE_FACADE paroi, import and export are both disabled.
    if (paroi.getTypeOf() == TypeOf.DOUBLE_FACADE) {
      importButton.setEnabled(false);
      exportButton.setEnabled(false);
    }
  }

  /**
   * Used by settings to init the export button behavior.
   *
   * @return the action listener
   */
  @Override
  protected ActionListener initExportActionListener() {
    return e -> exportActionListenerInit("DbToolbar.ExportParoi.ChooseName");
  }

  /**
   * Used by settings to init the import button behavior.
   *
   * @return the action listener
   */
  @Override
  protected ActionListener initImportActionListener() {
    return e -> {
      // The selection form lists library items of the class of the type currently selected in the
      // combo.
      ParoiType pt =
          (ParoiType) LibrarySelectionForm.showSelectionForm(getSelectedItem().toClass(),
              new EditorContext(paroi.getType(), context));

      if (pt != null) {
        // In the project library context the chosen item is imported directly. Otherwise it is
        // copied and exported to the project library.
        if (DatabaseServices.getInstance().isProjectLibraryContext()) {
          importElement(pt);
        }
        else {
          this.exportElement(((ITranslatedEntity) pt).getReferenceName(), true,
              (AbstractUserParoi) pt);
        }
      }
    };
  }

  /**
   * Used by settings on Export button, this peform the exportation to UserLibrary or project library
   * of current entity.
   *
   * @param nameField name of export
   * @param projectLibrary flag to determine which one we export to (project or user library)
   * @param copyFromDb a parois if we want to copy a DB item
   */
  @Override
  protected void exportElement(String nameField, boolean projectLibrary, AbstractUserParoi copyFromDb) {
    // Copy from DB System if asked
    if (copyFromDb != null) {
      // The copy is read from the non-project library first. Only then does line 555 switch to the
      // target library, so the order matters.
      DatabaseServices.getInstance().switchLibraryContext(false);
      AbstractUserParoi fromDB =
          ServicesFacade.getInstance().getLibraryServices().getElement(copyFromDb);
      importElementFromDatabase(fromDB);
    }

    DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
    exportEntityToDatabase(nameField);
    // The editor is refreshed so its fields show the state after the export.
    editor.refreshAttributes();
    setReferenceNameField();

    GuiContext.instance().getLibraryController().displayResult();

  }

  @Override
  protected void importElementFromDatabase(AbstractUserParoi fromDB) {
    DBToolbarServices.importFromDB(paroi, fromDB);
    setReferenceNameField();
    // The editors are rebuilt because importing can change the paroi's type.
    editor.rebuildParoiTypeEditors();
  }

  @Override
  protected void exportEntityToDatabase(String elementName) {
    DBToolbarServices.exportToDB(paroi, elementName);
  }

  /**
   * This method imports the contents of a DB paroi type into the current paroi.
   *
   * @param pt the pt
   */
  private void importElement(ParoiType pt) {
    // We want that entity should be plugged to a db
    DBToolbarServices.importFromDB(paroi, pt);
    // The import can replace the paroi's type, so entity is read again.
    entity = (AbstractUserParoi) paroi.getType();
    setReferenceNameField();
    editor.rebuildParoiTypeEditors();
  }

  /**
   * Initialize type of Paroi allowed depending on position (if a group) or relatively to Volume's
   * position (if not a group).
   */
  private void initAllowedParoiType() {
    Position currentPos;
    TypeOf paroiType = paroi.getTypeOf();
    // A group carries its own position. Any other paroi takes its position from the parent volume
    // found through the context.
    if (paroi instanceof ParoiTypeGroup) {
      currentPos = ((ParoiTypeGroup) paroi).getPosition();
      lstAllowedType = paroi.getService().getAllowedTypeForPosition(currentPos, paroiType);
    }
    else {
      // a group child can have multiple link to parents, so we need the context to know which !
      Volume parentVolume = paroi.getOneContextHolder(Volume.class, context);
      // With no parent volume, the first position allowed for the type is used.
      if (parentVolume == null) {
        log.warn("Paroi has no parent volume : " + paroi + " type: " + paroi.getTypeOf());
        currentPos = ParoiRole.getAllowedPositionForType(paroi.getTypeOf()).get(0);
        log.info("Default position for Paroi : " + paroi + " type: " + paroi.getTypeOf() + " is " + currentPos);
      }
      else {
        currentPos = parentVolume.getParoiRoleRole(paroi);
      }
      lstAllowedType = paroi.getService().getAllowedTypeForPosition(currentPos, paroiType);
    }

    // For a paroi that is not external, at BOTTOM or TOP, ROOF and WINDOW are removed from the
    // allowed types.
    if (!paroi.isExternal()) {
      if (currentPos == Position.BOTTOM || currentPos == Position.TOP) {
        lstAllowedType.remove(TypeOf.ROOF);
        lstAllowedType.remove(TypeOf.WINDOW);
      }
    }
  }

  /**
   * This method initialize cmbParoiType.
   *
   * @return combobox showing the allowed paroi types
   */
  private JComboBox<TypeOf> getCmbParoiType() {
    if (cmbParoiType == null) {
      cmbParoiType = new JComboBox<>();
      for (TypeOf type : lstAllowedType) {
        cmbParoiType.addItem(type);
      }

      // With fewer than two allowed types (including none) there is no choice, so the combo is
      // disabled.
      if (lstAllowedType.size() < 2) {
        cmbParoiType.setEnabled(false);
      }

      cmbParoiType.setRenderer(new DefaultListCellRenderer() {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
          // The default rendering runs first; text and icon are then overwritten for TypeOf
          // values.
          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

          if (value instanceof TypeOf) {
            String typeOfLabel = getTypeOfLabel((TypeOf) value);
            Position paroiPosition = paroi.getService(context).getParoiPosition();
            // For DOOR and FLOOR_CEILING the message key is the prefix plus the position. INSIDE
            // uses SIDE; for example, FLOOR_CEILING inside gives "PLAFONDPLANCHER." followed by
            // SIDE.
            if (paroiPosition != null && (value == TypeOf.DOOR || value == TypeOf.FLOOR_CEILING)) {
              setText(Messages.getString(
                  typeOfLabel + (paroiPosition == Position.INSIDE ? Position.SIDE : paroiPosition)));
            }
            else {
              setText(Messages.getString(typeOfLabel));
            }

            // add additional icon for special windows.
            if (ParoiClassifier.isRoofWindow(paroi)) {
              setIcon(ImgRes.getIcon(PEBIcon.ROOF_WINDOW));
            }
            else {
              setIcon(IconsMap.getIcon(value));
            }

          }
          return this;
        }

        /**
         * Gets the message key (or key prefix) of the given type.
         *
         * @param typeOf the paroi type
         * @return label that will be displayed.
         */
        private String getTypeOfLabel(TypeOf typeOf) {
          String typeOfLabel;
          // These prefixes end with a dot and are completed by the position. With no position, the
          // bare prefix is looked up.
          if (typeOf == TypeOf.DOOR || typeOf == TypeOf.FLOOR_CEILING) {
            typeOfLabel = typeOf == TypeOf.FLOOR_CEILING ? "PLAFONDPLANCHER." : "DOORHATCH.";
          }
          else if (typeOf == TypeOf.WINDOW && ParoiClassifier.isParoiHorizontal(paroi)) {
            // A WINDOW on a horizontal paroi uses the WindowRoof key.
            typeOfLabel = "WindowRoof";
          }
          else {
            typeOfLabel = typeOf.toClass().getSimpleName();
          }
          return typeOfLabel;
        }
      });

      // on selection change, keep the entity in sync with the paroi type
      cmbParoiType.addActionListener(e -> entity = (AbstractUserParoi) paroi.getType());
    }
    return cmbParoiType;
  }

  /**
   * Gets the object to save.
   *
   * @param name the name
   * @return the object to save
   */
  @Override
  protected Object getObjectToSave(String name) {
    // The paroi type is saved; the name is not used here.
    return entity;
  }

  /**
   * Gets the selected item.
   *
   * @return the selected item
   */
  public TypeOf getSelectedItem() {
    return (TypeOf) cmbParoiType.getSelectedItem();
  }

  /**
   * Sets the selected item.
   *
   * @param item the new selected item
   */
  public void setSelectedItem(TypeOf item) {
    this.cmbParoiType.setSelectedItem(item);
    // The editor is registered after the selection, so this selection change does not notify it.
    this.cmbParoiType.addItemListener(editor);
  }

  @Override
  protected JTextField createReferenceNameField() {
    referenceNameField = new ResizeTextField();
    // The reference name field is shown in 10 pt and cannot be edited.
    referenceNameField.setFont(referenceNameField.getFont().deriveFont(10f));
    setReferenceNameField();
    referenceNameField.setEditable(false);
    return referenceNameField;
  }

}
