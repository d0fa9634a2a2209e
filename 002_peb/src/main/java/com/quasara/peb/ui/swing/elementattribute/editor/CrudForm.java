/*
 * Hosts an AttributeEditor in a modal dialog for editing a library element, with commands to save
 * or apply, save under a new name, export to the other library, delete, and close. showCrudForm
 * builds the form, removes buttons for new or read-only element types, puts a help pane and a
 * Paroi profile preview on the right, and blocks until the dialog closes. Commands that finish
 * without an exception report the entity through NotificationsFacade and dispose the dialog. While
 * open, the form listens for Paroi attribute changes to redraw the profile, and export swaps
 * libraryServices temporarily so saves go to whichever library context is active.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.logic.library.DatabaseImportExportServices;
import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Refreshable;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.help.HelpView;
import com.quasara.peb.ui.swing.paroi.ParoiTempProfilView;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CrudForm extends BasicForm implements Refreshable, AttributeChangeListener {

  private static final Logger log = LogManager.getLogger(CrudForm.class);
  /**
   * Raw type: the entity is checked with instanceof before every cast in this class.
   */
  private AttributeEditor attributeEditor;
  /**
   * Reassigned by the export action after each library context switch, so saveElement writes
   * through the services of the context active at that moment.
   */
  protected LibraryServices libraryServices = ServicesFacade.getInstance().getLibraryServices();

  private JDialog frame;
  /**
   * The label is fixed at construction, Apply in a project library context and Save otherwise; the
   * click handler checks the context again when pressed.
   */
  private JButton cmd_save = new JButton(
      DatabaseServices.getInstance().isProjectLibraryContext() ? Messages.getString("Apply") : Messages.getString("Save"));
  private JButton cmd_save_as_new = new JButton(Messages.getString("SaveAsNew"));
  private JButton cmd_cancel = new JButton(Messages.getString("Cancel"));
  private JButton cmd_delete = new JButton(Messages.getString("Delete"));
  /**
   * Its text is set in initComponents, because it depends on which library is the current one.
   */
  private JButton cmd_export = new JButton();

  private JPanel panelCommands = null;
  private JScrollPane scrollAttrib;
  /**
   * Static, so it holds the right pane of the most recently opened dialog; checkParoiProfil places
   * the profile view in it.
   */
  private static JSplitPane rightSplitPane;

  private static final int FORM_WIDTH = 1180;
  private static final int FORM_HEIGHT = 700;

  public CrudForm(AttributeEditor attributeEditor) {
    this(attributeEditor, null);
  }

  public CrudForm(AttributeEditor attributeEditor, JDialog frame) {
    super("CrudForm");
    this.attributeEditor = attributeEditor;

    // The entity's context is refreshed from the editor's context before the form registers
    // listeners or builds its layout.
    if (this.attributeEditor.getEntity() instanceof IContextHolder)
      EditorContextHandler.refreshContext((IContextHolder) this.attributeEditor.getEntity(), this.attributeEditor.getContext());

    this.frame = frame;
    this.attributeEditor.addFiller();
    // Registration is undone in showCrudForm after the modal dialog closes; a form built through
    // the constructor alone stays registered.
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, Paroi.class);
    GuiContext.instance().setCurrentLibraryElement(this.attributeEditor.getEntity());
    
    // Listeners are attached before getPnlCmds lays the buttons out; the buttons themselves
    // already exist from field initialization.
    initComponents();
    GuiContext.instance().setLibraryForm(this);
    scrollAttrib = new JScrollPane(attributeEditor);
    scrollAttrib.getVerticalScrollBar().setUnitIncrement(GlobalValues.ScrollBarUnitIncrement);

    addGui(scrollAttrib, new Insets(0, 0, 0, 0), NORTH, BOTH, 1.0);
    addGui(getPnlCmds(), new Insets(0, 0, 0, 0), SOUTH, HORIZONTAL);

    // Pressing Enter in the dialog then triggers the save or apply button.
    if (this.frame != null) {
      this.frame.getRootPane().setDefaultButton(cmd_save);
    }
  }

  public static void showCrudForm(boolean isNewElement, final AttributeEditor attributeEditor) {

    final JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
    final CrudForm form = new CrudForm(attributeEditor, frame);
    // A new element keeps only save and cancel; removing a button that getPnlCmds never added, as
    // with a read-only database, has no effect.
    if (isNewElement) {
      form.panelCommands.remove(form.cmd_save_as_new);
      form.panelCommands.remove(form.cmd_delete);
      form.panelCommands.remove(form.cmd_export);
      frame.setTitle(Messages.getString("ElementLibraryForm.TitleNew") + " - "
          + Messages.getString(attributeEditor.getEntity().getClass().getSimpleName()));
    } else if (attributeEditor.getEntity() instanceof ProtectionComponentEPBD
        || attributeEditor.getEntity() instanceof AlimentationReglableOpeningEPBD
        || attributeEditor.getEntity() instanceof VentilatorEPBD
        || attributeEditor.getEntity() instanceof HeatExchangerEPBD
        || attributeEditor.getEntity() instanceof OnDemandVentilationEPBD
        || (attributeEditor.getEntity() instanceof Material && !(attributeEditor.getEntity() instanceof MaterialUser))) {

      // Read-only element types: only the ok button remains
      form.panelCommands.remove(form.cmd_save);
      form.panelCommands.remove(form.cmd_save_as_new);
      form.panelCommands.remove(form.cmd_delete);
      form.panelCommands.remove(form.cmd_export);
      form.cmd_cancel.setText(Messages.getString("ok"));
      frame.setTitle(Messages.getString("ElementLibraryForm.TitleReadOnly") + " - "
          + Messages.getString(attributeEditor.getEntity().getClass().getSimpleName()));
    } else {
      frame.setTitle(Messages.getString("ElementLibraryForm.TitleEdit") + " - "
          + Messages.getString(attributeEditor.getEntity().getClass().getSimpleName()));
    }

    // Export is removed for AirtightnessMeasureEditor whatever branch ran above.
    if (attributeEditor instanceof AirtightnessMeasureEditor) {
      form.panelCommands.remove(form.cmd_export);
    }

    frame.addWindowListener(new WindowListener() {
      @Override
      public void windowOpened(WindowEvent e) {
      }

      @Override
      public void windowClosing(WindowEvent e) {
      }

      @Override
      public void windowClosed(WindowEvent e) {
        // Each command that disposes the dialog also fires windowClosed, so those paths notify
        // twice, once in the handler and once here; closing from the title bar notifies only here.
        NotificationsFacade.getInstance().notify(attributeEditor.getEntity());
      }

      @Override
      public void windowIconified(WindowEvent e) {
      }

      @Override
      public void windowDeiconified(WindowEvent e) {
      }

      @Override
      public void windowActivated(WindowEvent e) {
      }

      @Override
      public void windowDeactivated(WindowEvent e) {
      }
    });

    HelpView helpViewLibrary;

    // A new split pane replaces the static field on every call; its top half is filled later by
    // checkParoiProfil.
    rightSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    helpViewLibrary = GuiContext.instance().getHelpController().createHelpView();
    helpViewLibrary.setSearchVisible(false);

    helpViewLibrary.setMinimumSize(new Dimension(150, 250));

    rightSplitPane.setBottomComponent(helpViewLibrary);
    rightSplitPane.setMinimumSize(new Dimension(200, 300));

    // Split pane with the form on the left and the help on the right.
    JSplitPane mainSplitPane;
    mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    mainSplitPane.setLeftComponent(form);
    mainSplitPane.setRightComponent(rightSplitPane);
    // With FORM_WIDTH 1180 the divider starts at 920 px, leaving about 260 px for help; resize
    // weight 1.0 gives all extra width to the form.
    mainSplitPane.setDividerLocation(FORM_WIDTH - 260);
    mainSplitPane.setResizeWeight(1.0);

    mainSplitPane.setDividerSize(8);
    mainSplitPane.setOneTouchExpandable(true);

    frame.setContentPane(mainSplitPane);
    frame.setSize(FORM_WIDTH, FORM_HEIGHT);
    frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    UITools.centerFrame(frame);
    // Because the dialog is modal, setVisible(true) blocks here until it is disposed, so the
    // listener removal below runs only after the form is closed.
    frame.setModal(true);
    frame.setVisible(true);
    // La fenêtre ne doit plus être à l'écoute de la bibliothèque pour ne plus recevoir d'événements
    // dès qu'elle est indisponible.
    AttributeChangeHandler.instance().removeAttributeChangeHandler(form);
  }

  /**
   * This form will listen for all paroi change
   */
  @Override
  public void attributeChanged(Object objectWithReference, Object attribute) {

    // Modifier l'aperçu du paroi
    if (objectWithReference instanceof Paroi) {
      // Any Paroi change rebuilds the preview, not only a change to the edited element's own
      // Paroi.
      checkParoiProfil();
    }
  }

  /**
   * Rebuilds the profile view from the edited element's Paroi and shows it above the help; nothing
   * happens when the entity is not an AbstractLayeredElement or has no Paroi.
   */
  private void checkParoiProfil() {
    Paroi based;
    if (attributeEditor.getEntity() instanceof AbstractLayeredElement) {
      if ((based = ((ParoiType) attributeEditor.getEntity()).getParoi()) != null) {
        final ParoiTempProfilView paroiProfil = new ParoiTempProfilView(based, false);
        paroiProfil.setPreferredSize(new Dimension(100, 300));
        paroiProfil.setMinimumSize(new Dimension(100, 200));
        rightSplitPane.setTopComponent(paroiProfil);
        // Affichage du paroi à +- 300px de haut
        rightSplitPane.setDividerLocation(244);

        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
          @Override
          public void run() {
            paroiProfil.repaint();
            rightSplitPane.revalidate();
          }
        });

      }
    }
  }

  private void initComponents() {

    cmd_save.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The context is read at click time; in the project library this applies the changes to
        // linked project objects instead of doing a plain save.
        if (DatabaseServices.getInstance().isProjectLibraryContext())
          applyToProject();
        else
          saveObject(null);
      }
    });

    cmd_save_as_new.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean exception = false;
        try {
          // The proposed name is the current reference name followed by a localized suffix.
          String originalName = CoreServices.getReferenceName((AbstractElement)attributeEditor.getEntity());
          String newName = JOptionPane.showInputDialog(GuiContext.instance().getMainFrame(),
              Messages.getString("DatabaseTable.CopyNewNameInput"),
              originalName + Messages.getString("DatabaseTable.CopyNewNameInput.suffix"));
          // Cancelling the prompt returns null and leaves the dialog open with nothing saved or
          // notified.
          if (newName == null)
            return;
          log.info("Library - Save as new the object " + attributeEditor.getEntity());
          // Calls saveElement directly; a failure is caught below, shown, and keeps the dialog
          // open.
          saveElement(newName);
        } catch (Exception exc) {
          exception = true;
          DefaultExceptionHandler.displayThrowable(Thread.currentThread(), exc);
        }
        // If creation does not generate a database exception
        if (!exception) {
          NotificationsFacade.getInstance().notify(attributeEditor.getEntity());
          if (frame != null) {
            frame.dispose();
          }
        }
      }
    });

    if (DatabaseServices.getInstance().isProjectLibraryContext())
      cmd_export.setText(Messages.getString("ExportToGlobalLibrary"));
    else
      cmd_export.setText(Messages.getString("ExportToProjectLibrary"));
    cmd_export.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Switches to the opposite library, saves a copy there under the current reference name,
        // then switches back; if the first switch fails nothing is saved.
        boolean libraryContext = DatabaseServices.getInstance().isProjectLibraryContext();
        if (DatabaseServices.getInstance().switchLibraryContext(!libraryContext)) {
          // Services are fetched again after each switch because the field still holds the
          // instance from the previous context.
          libraryServices = ServicesFacade.getInstance().getLibraryServices();
          // On success saveObject disposes the dialog before the switch back below.
          saveObject(CoreServices.getReferenceName((AbstractElement)attributeEditor.getEntity()));
          DatabaseServices.getInstance().switchLibraryContext(libraryContext);
          libraryServices = ServicesFacade.getInstance().getLibraryServices();
        }
      }
    });

    // DoubleFacade export also needs an open project flagged isRB; all other types need only the
    // other library to be loaded.
    if (attributeEditor.getEntity() instanceof DoubleFacade) {
      cmd_export.setEnabled(DatabaseServices.getInstance().isOtherLibraryLoaded()
          && EnergyStructureModel.getInstance().getProject() != null && EnergyStructureModel.getInstance().getProject().isRB());
    } else
      cmd_export.setEnabled(DatabaseServices.getInstance().isOtherLibraryLoaded());

    cmd_delete.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean exception = false;
        try {
          // The preselected choice is NO_OPTION.
          if (JOptionPane.showOptionDialog(
              GuiContext.instance().getMainFrame(), Messages.getString("DatabaseTable.DeleteWarning",
                  new Object[] { attributeEditor.getEntity() }),
              Messages.getString("DatabaseTable.DeleteWarningTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
              null, UITools.YES_NO_OPTIONS,
              UITools.NO_OPTION) == JOptionPane.YES_OPTION) {

            log.info("Library - Delete object " + attributeEditor.getEntity());
            libraryServices.removeElement(attributeEditor.getEntity());
          }
        } catch (Exception exc) {
          exception = true;
          DefaultExceptionHandler.displayThrowable(Thread.currentThread(), exc);
        }

        // If deletion does not generate a database exception
        if (!exception) {
          // No exception also covers the user answering No: the entity is still notified and the
          // dialog closed.
          NotificationsFacade.getInstance().notify(attributeEditor.getEntity());
          if (frame != null)
            frame.dispose();
        }
      }
    });

    cmd_cancel.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Cancel performs no save; it notifies with the entity in its current state and closes.
        NotificationsFacade.getInstance().notify(attributeEditor.getEntity());
        if (frame != null)
          frame.dispose();
      }
    });
  }

  /**
   * Applies the edited library element to each project object synchronized with it, inside one
   * transaction that the finally block commits on every exit, including the early return after a
   * failed save. Without an open project nothing happens, and for an entity that is not an
   * IReferenceLibrary only an empty transaction is opened and committed.
   */
  private void applyToProject() {
    Project project = EnergyStructureModel.getInstance().getProject();
    if (project != null) {
      try {
        ActionsFacade.instance().startTransaction("applying to project");
        if (attributeEditor.getEntity() instanceof IReferenceLibrary) {
          IReferenceLibrary referenceLibrary = (IReferenceLibrary) attributeEditor.getEntity();
          Set<IReferenceObjectContainer> projectRefObjectsSync = DBToolbarServices
              .getSynchronizedObjectsLinkedToLibraryReference(referenceLibrary);
          // The count appears in the statement, the confirmation and the result; for example 3
          // linked objects gives a prompt naming 3 and a result message with 3.
          int refObjectSync = projectRefObjectsSync.size();

          ReferenceObject refDef = ReferenceObject.getReferenceObject((IReferenceObjectContainer) attributeEditor.getEntity(),
              ReferenceObject.Lang.getCurrent());
          StringBuffer str = new StringBuffer();
          str.append(Messages.getString("biblio.apply.countStatement",
              new Object[] { project.getName(), refObjectSync, refDef.getReferenceName() }));
          // Validation runs before the empty check, so it applies even when no project object is
          // linked.
          DatabaseImportExportServices.preApplyValidations(attributeEditor.getEntity(), projectRefObjectsSync);
          if (projectRefObjectsSync.isEmpty()) {
            // No linked objects: a plain save that notifies and closes on success without asking.
            saveObject(null);
          } else {
            str.append("\n").append(Messages.getString("biblio.apply.confirmation", new Object[] { refObjectSync }));
            int yesNoChoice = JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(), str,
                Messages.getString("Apply.long"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                UITools.YES_NO_OPTIONS,
                UITools.NO_OPTION);
            // NO or CANCEL leaves everything unsaved and the dialog open.
            if (yesNoChoice == JOptionPane.YES_OPTION) {
              // A failed save returns before any linked object is changed.
              if (saveElementCatchException(null)) {
                return;
              }
              NotificationsFacade.getInstance().notify(attributeEditor.getEntity());
              // Each linked container is overwritten from the saved reference after listeners were
              // notified.
              for (IReferenceObjectContainer orgObjectContainer : projectRefObjectsSync) {
                log.info("Library - Apply object " + attributeEditor.getEntity() + " to " + orgObjectContainer);
                CoreServices.setFromReferenceObject(orgObjectContainer, (IReferenceObjectContainer) attributeEditor.getEntity());
              }
              UITools.showMsg(null, Messages.getString("Apply.long"),
                  Messages.getString("biblio.apply.result", new Object[] { refObjectSync }));
              if (frame != null) {
                frame.dispose();
              }
            }
          }
        }
      } finally {
        ActionsFacade.instance().commitTransaction();
      }
    }
  }

  /**
   * Saves and, only when no exception was raised, notifies and disposes; on failure the error is
   * shown and the dialog stays open for correction.
   */
  private void saveObject(String newElementReferenceId) {
    if (!saveElementCatchException(newElementReferenceId)) {
      NotificationsFacade.getInstance().notify(attributeEditor.getEntity());
      if (frame != null) {
        frame.dispose();
      }
    }
  }

  /*
   * Return true if an exception occurs
   */
  private boolean saveElementCatchException(String newElementReferenceId) {
    boolean exception = false;
    try {
      log.info("Library - Save object " + attributeEditor.getEntity());
      saveElement(newElementReferenceId);
    } catch (Exception exc) {
      exception = true;
      DefaultExceptionHandler.displayThrowable(Thread.currentThread(), exc);
    }
    return exception;
  }

  /**
   * Throws on failure and leaves catching to the caller; a non-null id goes to saveElementAsNew
   * and null to saveElement, and the flush follows either way.
   */
  private void saveElement(String newElementReferenceId) {
    Object entity = attributeEditor.getEntity();

    // Pre-save processing runs on the entity before either save call.
    DatabaseImportExportServices.preSaveChanges(entity);

    if (newElementReferenceId != null) {
      libraryServices.saveElementAsNew(entity, newElementReferenceId);
    } else {
      libraryServices.saveElement(entity);
    }

    // Flush database
    libraryServices.flushObject();
  }

  /**
   * Built once and cached in panelCommands; showCrudForm removes buttons from this same panel
   * afterwards.
   */
  private JPanel getPnlCmds() {
    if (panelCommands == null) {
      panelCommands = new JPanel();
      panelCommands.setLayout(new GridBagLayout());

      // i is the next free column: with a writable database save, export, save-as-new and delete
      // take columns 0 to 3 and cancel takes 4, while with a read-only one cancel alone takes
      // column 0.
      int i = 0;
      if (!DatabaseServices.getInstance().isReadOnly()) {
        panelCommands.add(cmd_save,
            new GridBagConstraints(i++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
      }
      if (!DatabaseServices.getInstance().isReadOnly()) {
        panelCommands.add(cmd_export,
            new GridBagConstraints(i++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));

        panelCommands.add(cmd_save_as_new,
            new GridBagConstraints(i++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
        panelCommands.add(cmd_delete,
            new GridBagConstraints(i++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));
      }
      panelCommands.add(cmd_cancel,
          new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
              0, 0));
    }
    return panelCommands;
  }

  @Override
  public void refreshScreen() {
    // Relabels, then revalidates the scroll pane and the form so the attribute layout is redone.
    labelizeAttribute();
    scrollAttrib.revalidate();
    revalidate();
  }

  /**
   * @return the attributeEditor
   */
  public AttributeEditor getAttributeEditor() {
    return attributeEditor;
  }
}
