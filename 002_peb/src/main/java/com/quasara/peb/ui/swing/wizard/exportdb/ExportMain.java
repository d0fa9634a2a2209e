/*
 * Starts the library export-to-file wizard as a standalone program. main creates the services
 * singleton and registers the XStream aliases and converters, then doExport builds a two-step
 * wizard, class selection followed by file choice, on the event dispatch thread and prints the
 * wizard's result to standard output.
 */
package com.quasara.peb.ui.swing.wizard.exportdb;

import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.xstream.XStreamConverterInitializer;
import com.quasara.peb.model.util.xstream.XStreamHelperAliasInitializer;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.Dimension;
import java.awt.EventQueue;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class ExportMain {

  public static void main(String[] args) {
    ServicesFacade.getInstance();
    XStreamHelperAliasInitializer.init();
    XStreamConverterInitializer.init();

    doExport();

  }

  public static void doExport() {
    // Array order is step order: classes are chosen first and the target file second.
    final Class[] pages = new Class[] { SelectionClass.class, SelectionFile.class };

    Runnable r = new Runnable() {

      @Override
      public void run() {
        final ExportProducer mp = new ExportProducer();
        final Wizard wizard = WizardPage.createWizard(pages, mp);

        // The wizard is shown in a 600 by 450 rectangle centered by UITools.
        System.out.println("Result = " + WizardDisplayer.showWizard(wizard, UITools.centerRectangle(new Dimension(600,
                                                                                                                450))));
      }
    };
    // Queued on the event dispatch thread so all Swing components are built and shown there.
    EventQueue.invokeLater(r);
  }
}
