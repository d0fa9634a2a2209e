/*
 * Shows a small dialog in which the user picks a project system class and adds one new instance of
 * it through the core services. The constructor is private; showSystemCreationForm builds the
 * dialog around the form and opens it. The combo box holds Class objects from ProjectSystems, each
 * rendered with a translated name and an icon. Create instantiates the selected class, Cancel only
 * closes, and both dispose the dialog.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GComboBox;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectSystemCreationForm extends BasicForm {

	private static final Logger log = LogManager.getLogger(ProjectSystemCreationForm.class);

	/**
	 * The host dialog, disposed by both buttons. Every use checks it for null.
	 */
	private JDialog frame;

	/**
	 * The GridBag row being filled: row 0 holds the label and the combo box, and rows 1 and 2 hold
	 * the buttons.
	 */
	private int vertPos;

	/**
	 * Holds Class objects; an instance is created only when Create is pressed.
	 */
	private GComboBox itemsChoice;

	private ProjectSystemCreationForm(JDialog dialog) {
		super("ProjectSystemCreationForm"); //$NON-NLS-1$
		frame = dialog;
		initialize();
	}

	private void initialize() {
		setLayout(new GridBagLayout());

		buildForm();
	}

	public static void showSystemCreationForm() {
		// Owned by the application's main frame.
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setContentPane(new ProjectSystemCreationForm(frame));
		frame.setTitle(Messages.getString("ProjectSystemCreationForm.title")); //$NON-NLS-1$
		frame.setSize(350, 350);
		UITools.centerFrame(frame);
		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);

	}

	private void buildForm() {

		itemsChoice = new GComboBox(ProjectSystems.getSystemsClassList().toArray(), false);
		itemsChoice.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// The class's simple name is the message key for the displayed text. A null value
				// renders as an empty label.
				setText(value == null ? "" : Messages.getString(((Class<?>) value).getSimpleName())); //$NON-NLS-1$

				// The icon is looked up with the Class object itself as the key.
				setIcon(IconsMap.getIcon(value));

				return this;
			}
		});

		vertPos = 0;

		addGui(new JLabel(Messages.getString("ProjectSystemCreationForm.type")), //$NON-NLS-1$
				new GridBagConstraints(0, vertPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));

		// The combo box spans columns 1 and 2; the buttons below span all three columns.
		addGui(itemsChoice, new GridBagConstraints(1, vertPos, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		buildButtons();
		addFiller();
	}

	private void buildButtons() {
		JButton createButton = new JButton();
		createButton.setText(Messages.getString("ProjectSystemCreationForm.CreateSystem")); //$NON-NLS-1$
		createButton.setToolTipText(Messages.getStringTip("ProjectSystemCreationForm.CreateSystem")); //$NON-NLS-1$
		createButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					@SuppressWarnings("unchecked")
					Class<? extends ProjectSystem> projectSystemClass = (Class<? extends ProjectSystem>) itemsChoice
							.getSelectedItem();
					// The services are fetched at click time rather than cached in a field.
					ServicesFacade.getInstance().getCoreServices().addProjectSystem(projectSystemClass.newInstance());
				} catch (InstantiationException | IllegalAccessException exp) {
					// The failure is only logged, without the exception, and the dialog still
					// closes with nothing added.
					log.error("An error occured when creating a project system");
				}

				if (frame != null)
					frame.dispose();
			}
		});
		// Pressing Enter in the dialog triggers Create.
		if (frame != null)
			frame.getRootPane().setDefaultButton(createButton);
		// Uses the first character of the translated label, so the message must not be empty.
		createButton.setMnemonic(createButton.getText().charAt(0));

		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (frame != null)
					frame.dispose();
			}
		});

		vertPos++;
		addGui(createButton, new GridBagConstraints(0, vertPos, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		vertPos++;
		addGui(cancelButton, new GridBagConstraints(0, vertPos, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

	}

}
