/*
 * Builds and immediately shows a dialog for adding a system. The user types a name, picks one
 * system class from radio buttons generated from the given class list, and picks a location from a
 * combo box filled with elements supplied by the caller. Constructing the panel is enough to open
 * the dialog, because each constructor ends in initialize, which wraps the panel in a JDialog and
 * makes it visible. On Add, the selected radio button's stored class name is loaded back into a
 * Class and passed with the chosen location and name to SystemServices.addSystem, after which the
 * dialog is disposed.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Frame for system addition
 */

public class SystemAdditionForm extends JPanel {

	private static final Logger log = LogManager.getLogger(SystemAdditionForm.class);

	/**
	 * Renders combo entries: envelopes show their name followed by the runtime class's simple name
	 * in parentheses, e.g. an envelope named "North" of class Foo shows "North (Foo)", while any
	 * other element keeps the default text.
	 */
	private class LocCellRenders extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value instanceof AbstractEnvelope) {
				AbstractEnvelope ae = (AbstractEnvelope) value;
				setText(ae.getName() + " (" + ae.getClass().getSimpleName() + ")");
			}
			return this;
		}

	}

	private JLabel lblSysType = new javax.swing.JLabel();
	private JLabel lblFiller = new javax.swing.JLabel();
	private JLabel lblSysLoc = new javax.swing.JLabel();
	private JLabel lblName = new javax.swing.JLabel();
	/**
	 * Built lazily by getCmdSystemType, with one radio button per entry of lstSystems.
	 */
	private JPanel cmdSystemType = null;
	private JPanel pnlCmds = null;
	private JButton cmdAdd = new javax.swing.JButton();
	/**
	 * Keeps at most one radio button selected; getSelectedSystem scans this group to find it.
	 */
	private ButtonGroup cmdGrp = null;
	private JComboBox cmbSysLoc = null;
	/**
	 * Overwritten with a radio button's label whenever that button is clicked, replacing whatever
	 * the user had typed.
	 */
	private JTextField txtName = new JTextField();
	private JDialog frame;
	private List<Class<? extends AbstractSystem>> lstSystems = null;
	private SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

	/**
	 * This is the default constructor
	 */
	public SystemAdditionForm(List<Class<? extends AbstractSystem>> sysList) {
		// Opens the dialog with an empty location list, so the combo box has no selection and the
		// Add handler passes a null location.
		this(sysList, new AbstractElement[0]);
	}

	/**
	 * Constructor with system list and possible locations
	 */
	@SuppressWarnings("unchecked")
	public SystemAdditionForm(List<Class<? extends AbstractSystem>> sysList,
			AbstractElement[] selectedEnergyObjects) {
		super();
		this.lstSystems = sysList;

		// DefaultComboBoxModel selects the first element added, so with a non-empty array the
		// first location is preselected.
		DefaultComboBoxModel modelLoc = new DefaultComboBoxModel();
		cmbSysLoc = new JComboBox(modelLoc);
		cmbSysLoc.setRenderer(new LocCellRenders());

		for (AbstractElement selectedEnergyObject : selectedEnergyObjects) {
			modelLoc.addElement(selectedEnergyObject);
		}

		// Must run last: it lays out the combo box filled above and then shows the dialog.
		this.initialize();
	}

	/**
	 * Constructor with system list and a single possible location
	 */
	public SystemAdditionForm(List<Class<? extends AbstractSystem>> sysList,
			AbstractElement selectedEnergyObject) {
		// The single location becomes the only entry and is therefore preselected.
		this(sysList, new AbstractElement[] { selectedEnergyObject });
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.cmdGrp = new ButtonGroup();

		this.lblFiller.setText(" ");
		this.lblSysType.setText(Messages.getString("SystemAdditionForm.Type") + " :");
		this.lblName.setText(Messages.getString("SystemAdditionForm.Name") + " :");
		this.lblSysLoc.setText(Messages.getString("SystemAdditionForm.Loc") + " :");

		// The filler in row 5 takes all extra vertical space (weighty 1.0), which keeps rows 0 to
		// 4 packed at the top.
		GridBagConstraints gbcFiller = new GridBagConstraints(0, 5, 2, 1, 0.0D, 1.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		this.setLayout(new GridBagLayout());

		// Rows: 0 name label and field, 1 type label, 2 radio panel, 3 location label and combo, 4
		// Add and Cancel buttons; the field column and the full-width rows take the extra width.
		this.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		this.add(txtName, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		this.add(this.lblSysType, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		this.add(this.getCmdSystemType(), new GridBagConstraints(0, 2, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		this.add(this.cmbSysLoc, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		this.add(this.lblSysLoc, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		this.add(this.getPnlCmds(), new GridBagConstraints(0, 4, 2, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 4, 10, 4), 0, 0));
		this.add(lblFiller, gbcFiller);
		setSize(new java.awt.Dimension(350, 230));
		setMaximumSize(new java.awt.Dimension(350, 230));
		setMinimumSize(new java.awt.Dimension(350, 230));

		// The dialog is owned by the main frame and uses this panel as its content pane; no
		// modality is requested, so it opens modeless.
		frame = new JDialog(GuiContext.instance().getMainFrame(),
				Messages.getString("SystemAdditionForm.Title"));
		frame.setContentPane(this);
		// getPnlCmds has already replaced cmdAdd with the button placed on the command panel, so
		// Enter triggers the visible Add button; this call must therefore follow the layout calls
		// above.
		frame.getRootPane().setDefaultButton(cmdAdd);
		frame.setSize(350, 300);
		frame.pack();

		UITools.centerFrame(frame);

		frame.setVisible(true);
	}

	/**
	 * This method initializes cmdSystemType
	 * 
	 * @return JPanel
	 */
	private JPanel getCmdSystemType() {
		if (cmdSystemType == null) {

			cmdSystemType = new JPanel();
			cmdSystemType.setBorder(BorderFactory.createEtchedBorder());

			// With three fixed rows, GridLayout derives the column count from the number of
			// buttons, e.g. 7 systems give 3 columns.
			cmdSystemType.setLayout(new GridLayout(3, 2));

			for (final Class<? extends AbstractSystem> cls : this.lstSystems) {
				final JRadioButton opt = new javax.swing.JRadioButton();
				// The label comes from the message bundle keyed by the class's simple name, while
				// the fully qualified name is kept as the component name so getSelectedSystem can
				// load the class again.
				opt.setText(Messages.getString(cls.getSimpleName()));
				opt.setName(cls.getName());
				opt.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						txtName.setText(opt.getText());
					}
				});

				this.cmdGrp.add(opt);
				cmdSystemType.add(opt);
			}
		}

		return cmdSystemType;
	}

	private JPanel getPnlCmds() {
		if (this.pnlCmds == null) {
			this.pnlCmds = new JPanel();
			this.pnlCmds.setLayout(new FlowLayout());

			this.cmdAdd = new JButton();
			this.cmdAdd.setText(Messages.getString("SystemAdditionForm.AddSys"));
			this.cmdAdd.setToolTipText(Messages.getStringTip("SystemAdditionForm.AddSys"));
			pnlCmds.add(this.cmdAdd);
			this.cmdAdd.addActionListener(new java.awt.event.ActionListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// With no radio button selected getSelectedSystem returns null, and the click
					// does nothing, leaving the dialog open.
					Class cls = getSelectedSystem();
					if (cls != null) {
						log.info("Adding System : class=" + cls.getSimpleName());
						// The location is the combo box's current item cast to AbstractEnvelope,
						// so callers that supply locations must supply envelopes.
						systemServices.addSystem((AbstractEnvelope) cmbSysLoc.getSelectedItem(), cls,
								txtName.getText());
						frame.dispose();
					}
				}
			});

			JButton cmdCancel = new JButton();
			cmdCancel.setText(Messages.getString("cancel"));
			cmdCancel.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					frame.dispose();
				}
			});
			pnlCmds.add(cmdCancel);
		}

		return pnlCmds;
	}

	/**
	 * Returns the class of the selected button in the group; if its stored name cannot be loaded,
	 * the error is logged, the scan continues and the result is null.
	 */
	@SuppressWarnings("unchecked")
	private Class getSelectedSystem() {
		Enumeration<AbstractButton> obs = this.cmdGrp.getElements();
		while (obs.hasMoreElements()) {
			AbstractButton ab = obs.nextElement();
			if (ab.isSelected()) {
				String cls = ab.getName();
				try {
					return Class.forName(cls);
				} catch (ClassNotFoundException e) {
					log.error("Exception caught!", e);
				}
			}
		}

		return null;
	}
}
