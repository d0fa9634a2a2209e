/*
 * Shows the derogation lists of a DerogationHolder in one of two modes, chosen by additionAllowed.
 * With addition allowed, a single list from createGuiListAttribute is shown. Otherwise a read-only
 * "upperDerogation" list sits above a working list whose add command opens a modal dialog listing
 * the holder's possible derogations as check boxes. Double-clicking a row in either of those lists
 * asks RequestDisplayHandler to display the project. The dialog's OK button refreshes the working
 * list's table and then disposes the dialog.
 */
package com.quasara.peb.ui.swing.administrative.document.derogation;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.derogation.DerogationHolder;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Editeurs de listes de dérogations.
 * <p> Si la fenêtre d'édition autorise l'ajout, il s'agit de l'éditeur de niveau projet.
 * Sinon c'est l'éditeur de niveau sous-document.
 */
public class DerogationsListEditor extends BasicForm {
	
	/**
	 * Shared by every list in this editor and by the selection dialog.
	 */
	private DerogationHolder derogationHolder;
	/**
	 * Defaults to true; only the three-argument constructor changes it. Each constructor sets it
	 * before calling initialize, which reads it to pick the mode.
	 */
	private boolean additionAllowed = true;
	/**
	 * Assigned only when addition is not allowed; it stays null otherwise.
	 */
	private GuiListAttribute<DerogationHolder, Derogation> upperDerogationList;
	private GuiListAttribute<DerogationHolder, Derogation> derogationList;

	public DerogationsListEditor(String name, DerogationHolder derogationHolder) {
		super(name);
		this.derogationHolder = derogationHolder;
		initialize();
	}

	public DerogationsListEditor(String name, DerogationHolder derogationHolder, boolean additionAllowed) {
		super(name);
		this.derogationHolder = derogationHolder;
		this.additionAllowed = additionAllowed;
		initialize();
	}
	
	private void initialize() {
		addGui(new InformationLabel("derogations.info"));
		
		if (additionAllowed) 
			derogationList = createGuiListAttribute(derogationHolder, Derogation.class);
		else {
			// Uniquement dans l'éditeur de niveau sous-document.
			List<TableCommand> cmds = new ArrayList<TableCommand>();
			// This embedded command supplies the add action for the working list, whose own
			// addition is turned off below.
			cmds.add(new TableCommand(PebAction.ActionAddTableRow) {
				@Override
				public void execute() {
					// When there is nothing to choose from, a message is shown instead of an empty
					// dialog.
					if (derogationHolder.getPossibleDerogations().isEmpty()) {
						UITools.showMsg(null, Messages.getString("Derogations.empty"));
					} else {
						showDerogationSelectionForm();
					}
				}			
			});
			
			// Liste non décorée des dérogations du projet
			upperDerogationList = guiListAttributeBuilder(derogationHolder, Derogation.class)
				.fieldName("upperDerogation").simpleClickEdit(false)
				.additionAllowed(false).removeAllowed(false).editorDisplayed(false)
				.rowSelectionAllowed(false)
				.doubleClickCommand(new ClickCommand() {
					@Override
					public void execute() {
						RequestDisplayHandler.getInstance().requestDisplay(EnergyStructureModel.getInstance().getProject());
					} // Aller directement au niveau projet
				})
				.preferredScrollpaneSize(200)
				.build();
			addGui(upperDerogationList);
			upperDerogationList.setBorder(BorderFactory.createTitledBorder(Messages.getString("derogations.upper")));
			
			// Removal is allowed but builder addition is not, so rows can only be added through
			// the embedded command built above.
			derogationList = guiListAttributeBuilder(derogationHolder, Derogation.class)
				.maxElement(-1).removeAllowed(true).embeddedCommands(cmds)
				.additionAllowed(false).sortable(true).rowSelectionAllowed(false)
				.doubleClickCommand(new ClickCommand() {
					@Override
					public void execute() {
						RequestDisplayHandler.getInstance().requestDisplay(EnergyStructureModel.getInstance().getProject());
					} // Aller directement au niveau projet
				})
				.preferredScrollpaneSize(200).build();
		}
		// Both branches assign derogationList, so it is never null here.
		addGui(derogationList); // Dans tous les cas on a une liste de travail. (éventuelle restriction d'ajout)
		addFiller();
	}

	/**
	 * Ajouter une dérogation du projet à la liste des dérogations du sousdocument.
	 */
	private void showDerogationSelectionForm() {
		// The dialog is modal, so setVisible blocks until the OK handler disposes it.
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		final DerogationSelectionForm dsf = new DerogationSelectionForm("DerogationSelectionForm", frame);
		frame.setTitle(Messages.getString("DerogationSelectionForm.Title"));
		frame.setContentPane(dsf);
		// The size is set before centerFrame so that centering uses the final dimensions.
		frame.setSize(400, 300);
		UITools.centerFrame(frame);
		// The window's close button does nothing, so OK is the way out, and OK also refreshes the
		// working list.
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setVisible(true);
	}
	
	/**
	 * This is a non-static inner class. It reads derogationHolder and derogationList of the
	 * enclosing editor, so it can only be built after initialize has assigned the list.
	 */
	private class DerogationSelectionForm extends BasicForm {
		private final JDialog frame;

		public DerogationSelectionForm(String name, final JDialog frame) {
			super(name);
			this.frame = frame;
			initialize();
		}

		private void initialize() {
			// The possible derogations are read once, when the dialog opens.
			List<Derogation> derogations = derogationHolder.getPossibleDerogations();
			// The check list is bound to the holder and offers only the derogations read above.
			GuiCheckListAttribute<DerogationHolder, Derogation> deroCheckList =
				GuiCheckListAttribute.<DerogationHolder, Derogation>builder()
					.object(derogationHolder).elementClass(Derogation.class)
					.possibleValue(derogations.toArray(new Derogation[0]))
					.preferredScrollpaneSize(180).build();

			addGui(deroCheckList);
			JPanel cmdPanel = new JPanel(new GridBagLayout());
			JButton okButton = new JButton(Messages.getString("ok"));
			// Pressing Enter in the dialog fires OK.
			frame.getRootPane().setDefaultButton(okButton);
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The table is reloaded so it shows the holder's current derogations after the
					// ticks.
					derogationList.getTable().updateList(); // Rafraichir la liste
					if (frame != null)
						frame.dispose();
				}
			});
			cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));
			addGui(cmdPanel);
			addFiller();
		}
	}
}
