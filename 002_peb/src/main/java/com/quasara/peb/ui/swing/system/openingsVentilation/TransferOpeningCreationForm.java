/*
 * Shows a modal dialog where the user picks a second ventilation space, then creates a transfer
 * opening between the current space and that choice. The static entry point builds the dialog,
 * puts the form in it as content and makes the create button the default button. The constructor
 * stores the space, the dialog and the alimentation flag, then builds the space list and the
 * buttons. On create, the kind of opening depends on whether the space is residential and on the
 * flag. The opening is registered through the opening ventilation controller and the dialog is
 * disposed.
 */
package com.quasara.peb.ui.swing.system.openingsVentilation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.OpeningVentilationController;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GComboBox;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TransferOpeningCreationForm extends BasicForm {

	private static final Logger log = LogManager.getLogger(TransferOpeningCreationForm.class);

	/**
	 * Taken from the services facade when the form is built; only the create action uses it.
	 */
	private OpeningVentilationController openingVentilationController = ServicesFacade.getInstance()
			.getOpeningVentilationServices();
	private SpaceVentilation space;
	private JDialog frame = null;
	private JButton createButton;
	private GComboBox cmbSecondSpace;
	/**
	 * Has three states: TRUE, FALSE and null. Both the space filter and the create action treat
	 * null as FALSE, so non-residential spaces then get an evacuation opening.
	 */
	private Boolean isAlimentation = null;

	public TransferOpeningCreationForm(SpaceVentilation space, JDialog diag, Boolean alimentation) {
		super("TransferOpeningCreationForm");
		this.space = space;
		this.frame = diag;
		this.isAlimentation = alimentation;
		// Must run after the fields are set, because buildForm reads space and isAlimentation and
		// buildButtons reads frame.
		initialize();
	}

	private void initialize() {
		setLayout(new GridBagLayout());
		buildForm();
	}

	// static interface
	public static void showSystemCreationForm(SpaceVentilation space) {
		// With a null flag, a non-residential space gets an evacuation transfer opening and an
		// unfiltered transfer space list.
		showSystemCreationForm(space, null);
	}

	public static void showSystemCreationForm(SpaceVentilation space, Boolean isAlimentation) {

		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setModal(true);
		// The form gets the dialog so that its create and cancel buttons can dispose it.
		TransferOpeningCreationForm form = new TransferOpeningCreationForm(space, frame, isAlimentation);
		frame.setTitle(Messages.getString("TransferOpeningCreationForm.Title"));
		frame.setContentPane(form);
		frame.getRootPane().setDefaultButton(form.createButton);
		frame.setSize(320, 140);
		UITools.centerFrame(frame);
		// The dialog is modal, so this call blocks until the dialog is disposed, and callers
		// resume only after the user creates or cancels.
		frame.setVisible(true);
	}

	/**
	 * Builds widgets for new system creation dialog
	 */
	private void buildForm() {

		addGui(new JLabel(Messages.getString("TransferOpeningCreationForm.selectEspace")));

		// transfer SPACE selection
		JPanel pnlDestSpace = new JPanel(new GridBagLayout());

		// True only when the space's functional zone utilization class is the non-human class.
		boolean isNonHuman = space.getSpace().getAttributeValue(
				ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS) == ElementAttributes.FZ_CLASS_NON_HUMAIN;
		// The filter argument is true only for TRUE with a non-human space. For example, TRUE with
		// a human space gives false, and null with any space gives false.
		Vector<SpaceVentilation> lstSpaces = SpaceVentilationService.getInstance(space).getTransferSpaces(
				isAlimentation != null && isAlimentation && isNonHuman);
		cmbSecondSpace = new GComboBox(lstSpaces);
		cmbSecondSpace.setUnset(false);
		pnlDestSpace.add(new JLabel(Messages.getString(Opening.Destination.Entre.name())),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 10, 0));
		pnlDestSpace.add(cmbSecondSpace, new GridBagConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));

		addGui(pnlDestSpace, new Insets(2, 16, 4, 20));
		buildButtons();
	}

	/**
	 * Builds the create and cancel buttons
	 */
	private void buildButtons() {
		createButton = new JButton();
		createButton.setText(Messages.getString("TransferOpeningCreationForm.AddOpening"));
		createButton.setToolTipText(Messages.getStringTip("TransferOpeningCreationForm.AddOpening"));
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Space destSpace = null;
				// A selection that is null or not a Space leaves destSpace null, and the opening
				// is then built with a null destination.
				if (cmbSecondSpace.getSelectedItem() instanceof Space) {
					destSpace = (Space) cmbSecondSpace.getSelectedItem();
				}
				// A plain Space is replaced by its ventilation counterpart, because the opening
				// constructors are given ventilation-level spaces.
				if (destSpace != null && !(destSpace instanceof SpaceVentilation))
					destSpace = destSpace.getSpaceVentilation();

				// A residential space always gets an alimentation transfer opening, whatever the
				// alimentation flag says.
				if (space.isResidential()) {
					AlimentationTransferOpening opening;
					opening = new AlimentationTransferOpening(space, destSpace);
					openingVentilationController.addAlimentationOpening(space, (AlimentationOpening) opening);

				} else if (Boolean.TRUE.equals(isAlimentation)) {
					AlimentationTransferOpening opening;
					opening = new AlimentationTransferOpening(space, destSpace);
					openingVentilationController.addAlimentationOpening(space, (AlimentationOpening) opening);
				} else {

					EvacuationTransferOpening opening;
					opening = new EvacuationTransferOpening(space, destSpace);
					openingVentilationController.addEvacuationOpening(space, (EvacuationOpening) opening);
				}

				// frame is null when the form is used outside a dialog, and then nothing is closed
				// after creation.
				if (frame != null) {
					frame.dispose();
				}

			}
		});
		if (frame != null) {
			frame.getRootPane().setDefaultButton(createButton);
		}
		// Uses the first character of the localized label, so the label text must not be empty.
		createButton.setMnemonic(createButton.getText().charAt(0));

		// Annulation
		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (frame != null) {
					frame.dispose();
				}
			}
		});

		JPanel cmdPanel = new JPanel(new GridBagLayout());
		cmdPanel.add(createButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, cmdInsets, 0, 0));
		cmdPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, cmdInsets, 0, 0));
		addGui(cmdPanel, cmdInsets, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);

	}
}
