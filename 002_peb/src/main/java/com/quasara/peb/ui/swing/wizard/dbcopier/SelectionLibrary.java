/*
 * Asks which library the copied elements go to, as the first step of the library-copy wizard. A
 * combo box offers the global and the project library, and allowNext stores the choice as a
 * Boolean under "exportToProjectLibrary" in the wizard data for the later steps.
 */
package com.quasara.peb.ui.swing.wizard.dbcopier;

import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * The Class SelectionLibrary.
 */
public class SelectionLibrary extends WizardPage {

  /** The export choice. */
  String[] exportChoice =
      { Messages.getString("wizard.library.export.to.global"), Messages.getString("wizard.library.export.to.project") };

  /** The choice box. */
  private JComboBox comboBox;

  /**
   * Instantiates a new selection library.
   */
  public SelectionLibrary() {
    setLayout(new BorderLayout());
    JPanel pnl = new JPanel();
    // Entries keep the order of exportChoice, so index 0 is the global library and index 1 the
    // project library.
    comboBox = new JComboBox(exportChoice);

    pnl.add(comboBox);
    add(pnl, BorderLayout.CENTER);
  }

  /**
   * Gets the description.
   *
   * @return the description
   */
  public static final String getDescription() {
    // Localized step description for this page.
    return Messages.getString("wizard.library.selection");
  }

  /**
   * Rendering page.
   */
  @Override
  protected void renderingPage() {
    // Only delegates; the combo box keeps its previous choice between visits.
    super.renderingPage();
  }

  @SuppressWarnings("rawtypes")
  @Override
  public WizardPanelNavResult allowNext(String stepName, Map map, Wizard wizard) {
    // Only index 1 counts as the project library; index 0, or -1 with no selection, gives false.
    boolean exportToProjectLibrary = ( comboBox.getSelectedIndex() == 1 );
    putWizardData("exportToProjectLibrary", Boolean.valueOf(exportToProjectLibrary));
    return super.allowNext(stepName, map, wizard);
  }

}
