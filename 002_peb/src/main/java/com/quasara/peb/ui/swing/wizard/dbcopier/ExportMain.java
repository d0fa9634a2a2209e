/*
 * Starts the library-copy wizard as a standalone program. main first creates the services
 * singleton and registers the XStream aliases and converters, then doExport builds a two-step
 * wizard on the event dispatch thread and prints its result to standard output.
 */
package com.quasara.peb.ui.swing.wizard.dbcopier;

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
    // Called only for its side effect of creating the services singleton before the XStream setup.
    ServicesFacade.getInstance();
    XStreamHelperAliasInitializer.init();
    XStreamConverterInitializer.init();

    doExport();

  }

  @SuppressWarnings("unchecked")
  public static void doExport() {
    // Array order is step order: SelectionLibrary must come first because SelectionClass reads the
    // "exportToProjectLibrary" value it stores.
    final Class<? extends WizardPage>[] pages =
        new Class[] { SelectionLibrary.class, SelectionClass.class };

    Runnable r = () -> {
      final ExportProducer mp = new ExportProducer();
      final Wizard wizard = WizardPage.createWizard(pages, mp);

      System.out.println("Result = " +
                         WizardDisplayer.showWizard(wizard, UITools.centerRectangle(new Dimension(600, 450))));
    };
    // Queued on the event dispatch thread so all Swing components are built and shown there.
    EventQueue.invokeLater(r);
  }
}
