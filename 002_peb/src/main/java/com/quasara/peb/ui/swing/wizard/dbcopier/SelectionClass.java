package com.quasara.peb.ui.swing.wizard.dbcopier;

import com.quasara.peb.model.libraries.LibraryImporterExporter;
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.JPanel;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * The Class SelectionClass.
 */
public class SelectionClass extends WizardPage {

  private CheckBoxTree checkBoxTree;

  /**
   * Instantiates a new selection class.
   */
  public SelectionClass() {
    super(true);
    setLayout(new BorderLayout());
    JPanel pnl = new JPanel(new BorderLayout());
    checkBoxTree = new CheckBoxTree();
    pnl.add(checkBoxTree, BorderLayout.CENTER);
    add(pnl, BorderLayout.CENTER);
  }

  /**
   * Gets the description.
   *
   * @return the description
   */
  public static final String getDescription() {
    return Messages.getString("wizard.copy.content");
  }

  /**
   * Rendering page.
   */
  @Override
  protected void renderingPage() {
    // The tree is rebuilt each time the page is shown, so changing the library choice on the
    // previous page reloads it.
    checkBoxTree.clear();
    // The negation lists the library opposite to the target. A missing flag throws
    // NullPointerException on unboxing.
    checkBoxTree.setData(LibraryImporterExporter
        .getStructeredLibrary(! (Boolean) this.getWizardDataMap().get("exportToProjectLibrary")));
    super.renderingPage();
  }

  /**
   * Allow finish.
   *
   * @param stepName
   *          the step name
   * @param map
   *          the map
   * @param wizard
   *          the wizard
   * @return the wizard panel nav result
   * @see org.netbeans.spi.wizard.WizardPage#allowFinish(java.lang.String, java.util.Map,
   *      org.netbeans.spi.wizard.Wizard)
   */

  public WizardPanelNavResult allowFinish(String stepName, Map map, Wizard wizard) {
    // The selection is copied into a new list so later tree changes do not alter what Result reads
    // as selected_classes.
    Collection selectedClasses = new ArrayList(checkBoxTree.getSelectedObject());
    // This page is last, so the selection is stored when Finish is requested.
    putWizardData("selected_classes", selectedClasses);
    return super.allowNext(stepName, map, wizard);
  }
}
