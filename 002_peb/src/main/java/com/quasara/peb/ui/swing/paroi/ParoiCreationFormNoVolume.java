/*
 * Builds and shows a modeless dialog in which the user names a new paroi, picks its type and, for
 * some types, a position or a roof-window flag, then creates it inside the given functional part.
 * The constructor creates the dialog, lays the rows out on a GridBagLayout using vertPos as the
 * current row, and shows it at once. Changing the type refills the position combo with the
 * positions ParoiRole allows for that type, shows or hides the rows that type uses, and repacks
 * the dialog. The create button builds a Paroi from the type's default ParoiType, passes it to
 * CoreServices with one position, requests its display and closes the dialog; cancel only closes
 * it.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiRole.Position;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ElementFactoryServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Form for Paroi: form without creating a default volume
 */
public class ParoiCreationFormNoVolume extends JPanel implements ActionListener, ItemListener {

	private static final Logger log = LogManager.getLogger(ParoiCreationFormNoVolume.class);
	private JComboBox paroiTypeComboBox;
	private JLabel paroiRoleLabel;
	private JComboBox<ParoiRole.Position> paroiRoleComboBox;
	/**
	 * Dialog that hosts this panel as its content pane; buildForm, showHide and the button
	 * handlers all use it, so it must exist before buildForm runs.
	 */
	private JDialog frame = null;
	private JLabel windowRoofLabel;
	private JCheckBox windowRoof;
	private final CoreServices coreService = ServicesFacade.getInstance().getCoreServices();
	/**
	 * Grid row of the next component; buildForm resets it and the two button builders advance it,
	 * so the create button lands on row 4 and cancel on row 5.
	 */
	private int vertPos = 0;
	private JTextField paroiNameTextField;
	/**
	 * Parent editor context, or null; it becomes the parent of the context passed with the display
	 * request after creation.
	 */
	private EditorContext context;
	private FunctionalPart functionalPart;

	/**
	 * Default constructor
	 */
	public ParoiCreationFormNoVolume(FunctionalPart functionalPart, EditorContext... contexts) {
		super();
		this.functionalPart = functionalPart;
		// Only the first context is kept and any further ones are ignored; calling with no context
		// at all leaves the field null.
		this.context = (contexts.length > 0) ? contexts[0] : null;
		initialize();
	}

	/**
	 * Form initialization
	 */
	private void initialize() {
		setLayout(new GridBagLayout());
		// The dialog is created before buildForm because buildCreateButton registers the default
		// button on its root pane and showHide calls pack on it.
		frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setTitle(Messages.getString("ParoiCreationForm.Title"));
		buildForm();
		frame.setContentPane(this);
		frame.setSize(350, 350);
		// Centering is computed while the dialog is still 350 by 350; pack on the next line then
		// resizes it to the preferred size of the visible rows.
		UITools.centerFrame(frame);
		frame.pack();
		frame.setResizable(false);
		// The dialog has no modal flag, so the constructor returns as soon as it is shown and the
		// work happens later in the button listeners.
		frame.setVisible(true);
	}

	/**
	 * Build the main form
	 */
	private void buildForm() {

		// add components
		removeAll();
		// removeAll and the reset keep a rebuild from stacking rows below the old ones: name is
		// row 0, type 1, position 2, roof window 3.
		vertPos = 0;


		JLabel paroiNameLabel = new JLabel(Messages.getString("ParoiCreationForm.ParoiName") + " : ");
		add(paroiNameLabel, new GridBagConstraints(0, vertPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		paroiNameTextField = new JTextField();
		paroiNameTextField.setColumns(15);

		add(paroiNameTextField, new GridBagConstraints(1, vertPos, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));


		vertPos++;

		JLabel paroiTypeLabel = new JLabel(Messages.getString("ParoiCreationForm.ParoiTypeType") + " : ");
		add(paroiTypeLabel, new GridBagConstraints(0, vertPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		paroiTypeComboBox = buildParoiTypeComboBox();
		// This listener refreshes row visibility, while the item listener added in
		// buildParoiTypeComboBox refills the position combo; both fire on a type change.
		paroiTypeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHide();
			}
		});
		add(paroiTypeComboBox, new GridBagConstraints(1, vertPos, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		vertPos++;

		paroiRoleLabel = new JLabel(Messages.getString("ParoiCreationForm.ParoiRoleType") + " : ");
		add(paroiRoleLabel, new GridBagConstraints(0, vertPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		paroiRoleComboBox = buildParoiRoleComboBox();
		// Role selections reach itemStateChanged, which only recomputes the second-volume
		// positions and changes nothing on screen.
		paroiRoleComboBox.addItemListener(this);
		add(paroiRoleComboBox, new GridBagConstraints(1, vertPos, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		vertPos++;

		windowRoofLabel = new JLabel(Messages.getString("ParoiCreationForm.WindowRoof") + " : ");
		windowRoofLabel.setToolTipText(Messages.getStringTip("ParoiCreationForm.WindowRoof"));
		add(windowRoofLabel, new GridBagConstraints(0, vertPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		windowRoof = new JCheckBox();
		add(windowRoof, new GridBagConstraints(1, vertPos, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 2), 0, 0));

		// button for ceate the type
		buildCreateButton();

		// button for cancert the type
		buildCancelButton();

		// Filling the type model selects its first entry before any listener is attached, so no
		// event fires; this call fills the position combo for that initial type by hand.
		showAllowedPositionForType((ParoiType.TypeOf) paroiTypeComboBox.getSelectedItem());

		// Sets the initial row visibility for the preselected type.
		showHide();
	}

	/**
	 * Méthode to set some components on the form according what is in the field paroi type
	 * The roleParoiCombobox comportament depend also on what is in the combobox paroiType
	 */
	@SuppressWarnings("fallthrough")
	private void showHide() {
		ParoiType.TypeOf typeOf = (ParoiType.TypeOf) paroiTypeComboBox.getSelectedItem();

		if (typeOf != null) {

			// Only DOOR and FLOOR_CEILING show the position row and only WINDOW shows the
			// roof-window checkbox; every other listed type hides both.
			switch (typeOf) {

				case DOOR:
					paroiRoleLabel.setVisible(true);
					paroiRoleComboBox.setVisible(true);

					windowRoofLabel.setVisible(false);
					windowRoof.setVisible(false);
					break;

				case CURTAIN_WALL: // mur-rideau

				case WALL:
				case GLASS_BRICK:
				case TROMBEWALL:
				case DOUBLE_FACADE:
				case LANTERNEAU:
					paroiRoleLabel.setVisible(false);
					paroiRoleComboBox.setVisible(false);

					windowRoofLabel.setVisible(false);
					windowRoof.setVisible(false);
					break;

				case ROOF:
					paroiRoleLabel.setVisible(false);
					paroiRoleComboBox.setVisible(false);

					windowRoofLabel.setVisible(false);
					windowRoof.setVisible(false);
					break;

				case WINDOW:
					paroiRoleLabel.setVisible(false);
					paroiRoleComboBox.setVisible(false);

					windowRoofLabel.setVisible(true);
					windowRoof.setVisible(true);
					break;

				case FLOOR_CEILING:
					paroiRoleLabel.setVisible(true);
					paroiRoleComboBox.setVisible(true);

					windowRoofLabel.setVisible(false);
					windowRoof.setVisible(false);
					break;

				// An unlisted type leaves the visibility of both rows exactly as the previous
				// selection left it.
				default:
				{

				}
			}
		}

		// Repacking after the visibility changes shrinks or grows the dialog to fit the rows now
		// shown; it also runs when no type is selected.
		frame.pack();
	}

	@Override
	/**
	 * When the selected position changes, the dialog is repacked
	 */
	public void actionPerformed(ActionEvent e) {
		frame.pack();
	}

	/**
	 * Build the combobox paroi
	 *
	 * @return the combobox of paroi
	 */
	@SuppressWarnings("unchecked")
	private JComboBox<ParoiType.TypeOf> buildParoiTypeComboBox() {
		List<ParoiType.TypeOf> lstParoiType = ServicesFacade.getInstance().getCoreServices().getParoiTypesList();
		DefaultComboBoxModel<ParoiType.TypeOf> comboBoxModel = new DefaultComboBoxModel<ParoiType.TypeOf>();
		JComboBox<ParoiType.TypeOf> comboBox = new JComboBox<ParoiType.TypeOf>(comboBoxModel);
		comboBox.setRenderer(new ParoiTypeCellRenderer());
		// Filling combo
		int elementCount = 0;
		for (ParoiType.TypeOf paroiType : lstParoiType) {
			comboBoxModel.addElement(paroiType);
			elementCount++;
		}
		comboBox.addItemListener(this);
		// The popup gets as many rows as there are types, so the whole list shows without
		// scrolling.
		comboBox.setMaximumRowCount(elementCount);
		return comboBox;
	}

	/**
	 * Sets the allowed positions according to the wall type. This positions are the ones displayed in the combo.
	 *
	 * @param typeOf
	 */
	private void showAllowedPositionForType(TypeOf typeOf) {
		List<ParoiRole.Position> lstAllowedPosition = ParoiRole.getAllowedPositionForType(typeOf);
		// Detaching the repack listener keeps removeAllItems and each addItem from repacking the
		// dialog over and over; it is attached again at the end. The item listener stays attached
		// during the refill.
		paroiRoleComboBox.removeActionListener(this);
		paroiRoleComboBox.removeAllItems();
		for (ParoiRole.Position pos : lstAllowedPosition) {
			// Doors never get the INSIDE position, even when ParoiRole allows it for the door
			// type.
			if (typeOf == TypeOf.DOOR && pos == Position.INSIDE) {
				continue;
			}
			// The first item added into the emptied model becomes the selection, so unless the
			// user picks another one, creation uses the first allowed position of the type.
			paroiRoleComboBox.addItem(pos);
		}
		// Only doors and floor/ceilings get a dedicated renderer; for other types the previous
		// renderer stays in place, and the position row is hidden for them.
		if (typeOf == TypeOf.DOOR) {
			paroiRoleComboBox.setRenderer(new DoorRoleCellRenderer());
		} else if (typeOf == ParoiType.TypeOf.FLOOR_CEILING) {
			paroiRoleComboBox.setRenderer(new PlafondPlancherRoleCellRenderer());
		}
		paroiRoleComboBox.addActionListener(this);
	}


	/**
	 * Computes the allowed positions for a second volume from the selected position.
	 * For a top or bottom position the opposite one is kept, for a side position another side position.
	 * The computed list is not applied to the combo.
	 */
	public void setAllowedRoleForSecondVolume() {
		// positions for first volume
		Position posFirstVolume = (Position) paroiRoleComboBox.getSelectedItem();

		// compute the right position for second volume
		List<Position> newPos = new ArrayList<Position>();

		// For example, BOTTOM gives [TOP] and SIDE gives [SIDE]; INSIDE or no selection leaves the
		// list empty and falls through to all four positions.
		if (posFirstVolume == Position.BOTTOM) {
			newPos.add(Position.TOP);
		} else if (posFirstVolume == Position.TOP) {
			newPos.add(Position.BOTTOM);
		} else if (posFirstVolume == Position.SIDE) {
			newPos.add(Position.SIDE);
		}

		if (newPos.isEmpty()) {
			newPos.add(Position.SIDE);
			newPos.add(Position.TOP);
			newPos.add(Position.BOTTOM);
			newPos.add(Position.INSIDE);
		}

	}

	/**
	 * Build the combobox Paroi Position
	 *
	 * @return the combo for paroi position
	 */
	@SuppressWarnings("unchecked")
	private JComboBox<Position> buildParoiRoleComboBox() {
		// These four entries are only a starting content: showAllowedPositionForType in buildForm
		// replaces them before the dialog is shown.
		Position[] lstParoiPosition = new Position[]{ParoiRole.Position.SIDE, ParoiRole.Position.TOP, ParoiRole.Position.BOTTOM, ParoiRole.Position.INSIDE};
		DefaultComboBoxModel<ParoiRole.Position> comboBoxModel = new DefaultComboBoxModel<ParoiRole.Position>();
		JComboBox<ParoiRole.Position> comboBox = new JComboBox<ParoiRole.Position>(comboBoxModel);
		// Filling combo
		for (ParoiRole.Position paroiPosition : lstParoiPosition) {
			comboBoxModel.addElement(paroiPosition);
		}
		return comboBox;
	}

	/**
	 * Build the button to create the type
	 */
	private void buildCreateButton() {
		JButton createButton = new JButton();
		createButton.setText(Messages.getString("ParoiCreationForm.CreateParoi"));
		createButton.setToolTipText(Messages.getStringTip("ParoiCreationForm.CreateParoi"));
		createButton.setMargin(new Insets(5, 5, 5, 5));
		// add actionListener
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String paroiName = paroiNameTextField.getText();
				// test if a name alaready exists, and if so ask if we want to continue
				Project proj = EnergyStructureModel.getInstance().getProject();
				// A duplicate name is allowed once the user confirms it.
				if (NamingTools.getInstance().isNameExist(proj, paroiName, Paroi.class)) {
					int val = JOptionPane.showOptionDialog(GuiContext.instance().getMainFrame(),
							Messages.getError("name_already_exist_want_to_continue", new Object[]{null, paroiName}),
							Messages.getString("RenameObject"),
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, UITools.YES_NO_OPTIONS, UITools.NO_OPTION);
					// Any answer other than YES_OPTION, including closing the prompt, returns with
					// the dialog still open and no paroi created.
					if (val != JOptionPane.YES_OPTION) {
						return;
					}
				}
				ParoiCreationFormNoVolume.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				ParoiType.TypeOf paroiType = (ParoiType.TypeOf) paroiTypeComboBox.getSelectedItem();
				// For types whose position row is hidden, this is still the first allowed position
				// left in the combo by the last refill.
				Position paroiRole = (Position) paroiRoleComboBox.getSelectedItem();

				List<Position> paroiPositionList = new ArrayList<Position>();
				paroiPositionList.add(paroiRole);

				Paroi p = new Paroi();
				ParoiType pt = ElementFactoryServices.getDefaultParoi(paroiType);
				p.setType(pt);
				// With an empty name the paroi keeps whatever name Paroi sets by default; a name
				// made only of spaces is still applied.
				if (paroiName != null && !"".equals(paroiName)) {
					p.setName(paroiName);
				}

				// When no type is selected nothing is created, yet the display request and dispose
				// below still run.
				if (paroiType != null) {
					switch (paroiType) {
						case DOOR:
							coreService.createOneParoi(functionalPart, p, paroiPositionList.get(0));
							break;

						case WINDOW:
							// A window ignores the position combo: with the checkbox ticked it
							// goes on TOP, otherwise on SIDE.
							boolean positionWindow = windowRoof.isSelected();
							if (positionWindow) {
								coreService.createOneParoi(functionalPart, p, ParoiRole.Position.TOP);
							} else {
								coreService.createOneParoi(functionalPart, p, ParoiRole.Position.SIDE);
							}
							break;

						default:
							coreService.createOneParoi(functionalPart, p, paroiPositionList.get(0));
							break;
					}
				}
				// The new paroi's editor context wraps the form's parent context, which may be
				// null.
				RequestDisplayHandler.getInstance().requestDisplay(p, new EditorContext[]{new EditorContext(p, context)});
				// If createOneParoi throws, this reset and the dispose are skipped, so the wait
				// cursor stays and the dialog remains open.
				ParoiCreationFormNoVolume.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				frame.dispose();
			}
		});
		// Pressing Enter anywhere in the dialog triggers creation.
		frame.getRootPane().setDefaultButton(createButton);
		// The mnemonic is the first character of the translated label, so that label must not be
		// empty.
		createButton.setMnemonic(createButton.getText().charAt(0));
		vertPos++;
		add(createButton, new GridBagConstraints(0, vertPos, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Build the button to cancel the form
	 */
	private void buildCancelButton() {
		JButton cancelButton = new JButton();
		cancelButton.setText(Messages.getString("ParoiCreationForm.CancelParoi"));
		cancelButton.setToolTipText(Messages.getStringTip("ParoiCreationForm.CancelParoi"));
		cancelButton.setMargin(new Insets(5, 5, 5, 5));
		// add actionListener
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes the dialog without creating anything; the functional part is left
				// untouched.
				frame.dispose();
			}
		});
		vertPos++;
		add(cancelButton, new GridBagConstraints(0, vertPos, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	/**
	 * When the type of paroi is changed, we recalculate the paroi position combo
	 */
	public void itemStateChanged(ItemEvent e) {
		// Deselection events for the old item are ignored; only the newly selected item drives the
		// refresh.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == paroiTypeComboBox) {
				// The item from the event is used rather than a fresh read of the type combo.
				showAllowedPositionForType((ParoiType.TypeOf) e.getItem());
			} else if (e.getSource() == paroiRoleComboBox) {
				setAllowedRoleForSecondVolume();
			}
		}
	}

	/**
	 * The renderer for the roles of planchers and plafonds
	 */
	private static class PlafondPlancherRoleCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
													  boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Only TOP and BOTTOM get floor/ceiling labels; any other position keeps the default
			// text set by the superclass call.
			if (value instanceof ParoiRole.Position) {
				ParoiRole.Position paroiPosition = (ParoiRole.Position) value;
				switch (paroiPosition) {
					case TOP:
						setText(Messages.getString("PLAFONDPLANCHER.TOP"));
						break;
					case BOTTOM:
						setText(Messages.getString("PLAFONDPLANCHER.BOTTOM"));
						break;
					default:
						break;
				}

			}
			// The renderer is one label reused for every cell, so each call rewrites its text
			// before returning it.
			return this;
		}

	}

	/**
	 * The renderer of the paroi type combobox
	 */
	private static class ParoiTypeCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
													  boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ParoiType.TypeOf) {
				ParoiType.TypeOf paroiType = (ParoiType.TypeOf) value;
				// Shows the type's own toString text together with the icon that IconsMap maps to
				// the enum value.
				setText(paroiType.toString());
				setIcon(IconsMap.getIcon(value));
			}
			return this;
		}
	}

	/**
	 * Renderer for the door role combo box
	 */
	private static class DoorRoleCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
													  boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ParoiRole.Position) {
				ParoiRole.Position position = (ParoiRole.Position) value;
				// The key is the prefix plus the position's toString, so a position printing as
				// SIDE looks up DOORHATCH.SIDE.
				setText(Messages.getString("DOORHATCH." + position));
				// Every door position shows the same Door icon; only the text differs between
				// them.
				setIcon(IconsMap.getIcon(Door.class));
			}
			return this;
		}
	}

}
