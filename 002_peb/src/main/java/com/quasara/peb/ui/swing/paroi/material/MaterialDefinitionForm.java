/*
 * Lays out the dialog body: a material editor on top, a filler, then an OK and Cancel button row,
 * and routes both buttons to the controller. The editor is a MaterialFractionAttributeEditor when
 * a fraction is given and a MaterialAttributeEditor otherwise, and both receive the controller so
 * material changes reach it directly. Inside the dialog's scroll pane it follows the viewport
 * width and scrolls vertically.
 */
package com.quasara.peb.ui.swing.paroi.material;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class MaterialDefinitionForm extends BasicForm implements ActionListener, Scrollable {
	private MaterialDefinitionController controller;
	private MaterialFraction materialFraction;
	private Material material;
	private JButton cmdOk , cmdCancel;
	/**
	 * Only the first passed context is kept; at least one must be given, since contexts[0] is
	 * read.
	 */
	private EditorContext context;

	private JPanel pnlCmds;

	private AttributeEditor materialEditor;




	public MaterialDefinitionForm( MaterialDefinitionController controller, MaterialFraction material, EditorContext... contexts) {
		super( "MaterialDefinitionForm");
		this.controller = controller;
		this.materialFraction = material;
		this.context = contexts[0];
		initialize();
	}

	public MaterialDefinitionForm( MaterialDefinitionController controller, Material material, EditorContext... contexts) {
		super( "MaterialDefinitionForm");
		this.controller = controller;
		this.material = material;
		this.context = contexts[0];
		initialize();
	}

	private void initialize() {

		// The constructor used decides the mode: only one of materialFraction and material is set.
		if( materialFraction != null)
			materialEditor = new MaterialFractionAttributeEditor( controller, materialFraction,context);
		else
			materialEditor = new MaterialAttributeEditor( controller, material, context);

		addGui( materialEditor);
		addFiller();
		addGui( getActionPanel(), new Insets(2,2,2,2));
		// Both label calls run last, after every row is in place.
		getLabelPreferredSize(this);
		labelizeAttribute(this);

	}

	@Override
	public void actionPerformed( ActionEvent e) {
		// Cancel closes the dialog without calling the holder's update; OK lets the controller
		// write back and close.
		if( e.getSource() == cmdCancel) {
			controller.disposeDialog();
		}
		else if( e.getSource() == cmdOk) {
			controller.applyDialog();
		}
	}

	private JPanel getActionPanel() {
		// Built once and reused on any later call.
		if( pnlCmds == null) {
			pnlCmds = new JPanel( new GridBagLayout());
			cmdOk = new JButton( Messages.getString("ok")); //$NON-NLS-1$
			cmdCancel = new JButton( Messages.getString("cancel")); //$NON-NLS-1$

			cmdOk.addActionListener(  this);
			cmdCancel.addActionListener(  this);

			// The empty box's cell takes all spare width (weight 1.0 in column 0), pushing both
			// buttons to the right.
			pnlCmds.add( Box.createHorizontalBox(), new GridBagConstraints( 0,0,1,1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2,2,2,2), 0,0));
			pnlCmds.add( cmdOk, new GridBagConstraints( 1,0,1,1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2,2,2,2), 0,0));
			pnlCmds.add( cmdCancel, new GridBagConstraints( 2,0,1,1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2,2,2,2), 0,0));
		}

		return pnlCmds;
	}

	/**
	 * Exposition de la methode pour recuperer le materiau utilise lors de l'appel du controlleur
	 */
	public Material getMaterial() {
        // In fraction mode this reflects whatever material the controller last set on the
        // fraction.
        return (materialFraction != null) ? materialFraction.getMaterial() : material;
	}


	//---------
    //Interface Scrollable
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction) {
        return GlobalValues.ScrollBarUnitIncrement;

    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves two unit increments.
        return GlobalValues.ScrollBarUnitIncrement*2;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the width fits the form to the dialog width, while untracked height lets it
        // scroll vertically.
        return true;
     }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
