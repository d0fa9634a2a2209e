/*
 * Launches the library-import wizard, either standalone through main or from other code through
 * doImport. main first obtains the services singleton and registers the XStream aliases and
 * converters. doImport then builds a wizard from the three page classes and an ImportProducer,
 * shows it on the Swing event thread, and prints whatever showWizard returns.
 */
package com.quasara.peb.ui.swing.wizard.importdb;

import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.xstream.XStreamConverterInitializer;
import com.quasara.peb.model.util.xstream.XStreamHelperAliasInitializer;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.Dimension;
import java.awt.EventQueue;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class ImportMain  {

    public ImportMain() {
    }

    public static void main(String[] args) {
        ServicesFacade.getInstance();
        XStreamHelperAliasInitializer.init();
        XStreamConverterInitializer.init();
        doImport();
    }

    public static void doImport() {
        // Page order matters, because each later page reads wizard data written by an earlier one.
        final Class[] pages = new Class[]{SelectionFile.class, ShowFileContent.class, ShowResume.class};
        Runnable r =  new Runnable() {

            @Override
            public void run() {
                ImportProducer mp = new ImportProducer();
                Wizard wizard = WizardPage.createWizard(pages,
                        mp);
                System.out.println("Result = " +
                        WizardDisplayer.showWizard(wizard,
                                UITools.centerRectangle(new Dimension(600, 450))));
            }
        };
        EventQueue.invokeLater(r);
    }
}
