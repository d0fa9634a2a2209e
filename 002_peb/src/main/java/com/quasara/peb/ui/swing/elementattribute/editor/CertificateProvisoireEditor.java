/*
 * Builds an editor panel for a FunctionalZone with its name hidden, a display button and the
 * provisional certificate comment attribute.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CertificateProvisoireEditor extends AttributeEditor<FunctionalZone> {

  public CertificateProvisoireEditor(FunctionalZone entity, EditorContext ... context) {
    super(entity, context);
    setNameVisible(false);
    initialize();
  }

  @Override
  protected void initialize() {

    JPanel pnlFile = new JPanel(new GridBagLayout());

    JButton cmdView = new JButton();
    cmdView.setText(Messages.getString("affichage"));
    // The display button is created disabled and gets no listener here, so it cannot be used from
    // this panel.
    cmdView.setEnabled(false);
    pnlFile.add(cmdView,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));

    addGui(pnlFile);
    addGuiAttribute(ElementAttributesExtend.COMMENT_CERTIFICATE_PROVISOIRE);
    // Filler follows the last attribute, and labelizing runs only after every field has been
    // added.
    addFiller();
    labelizeAttribute();

  }

}
