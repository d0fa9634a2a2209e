/*
 * First wizard page, a single form holding the localized introduction text. The form is marked not
 * freeable while the wizard is open, and makeFreable undoes that on finish or cancel.
 */
package com.quasara.peb.ui.swing.wizard.conversion;

import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.spi.wizard.WizardPage;

class IntroductionPage extends WizardPage implements IWizardPage {
    /**
     * Top inset of -80 pixels on the text label, with the other sides at zero.
     */
    public static final Insets nullInsets = new Insets(-80, 0, 0, 0);
    private BasicForm referenceValueForm;

    IntroductionPage() {
        super(Messages.getString("conversion.introduction.step"));
        this.setLayout(new BorderLayout());

        referenceValueForm = new BasicForm("reference value");
        // Keeps the form from being freed while the page is displayed; makeFreable reverses this.
        Guis.setNotFreeable(referenceValueForm);
        new JPanel();
        referenceValueForm.addGui(new JLabel(Messages.getString("conversion.introduction.text")), nullInsets, BasicForm.CENTER, BasicForm.BOTH, 1.0);

        referenceValueForm.addFiller();
        this.add(referenceValueForm);
    }

    @Override
    public void makeFreable() {
        // The null check skips release if the form was never set.
        if (referenceValueForm != null) {
            Guis.setFreeable(referenceValueForm);
        }
    }
}
