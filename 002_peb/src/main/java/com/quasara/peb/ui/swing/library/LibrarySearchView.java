/*
 * Provides the search bar of a library browser: a text field with a case-sensitivity option, a row
 * of toggle buttons for material groups, a validity-date checkbox and a button that switches
 * database server. The toggle buttons, the clear button, the search button (also fired by Enter)
 * and the validity checkbox call controller.displayResult(). The selected material group lives in
 * the private ElementForFilter instance, which the toggle buttons and a hidden choice attribute
 * share. getSearchFilters() turns this state into LibraryFilter objects. A database observer is
 * attached only while the view is displayed and rebuilds the whole form through refresh() when the
 * connection changes; updateSearchActivity() realigns the buttons, validity checkbox and field
 * colour with the controller's current category.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ValidityDateEPBDElement;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.paroi.material.MaterialFilterService;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class LibrarySearchView extends BasicForm {

	/**
	 * Controller
	 */
	private final LibraryController controller;

	/*
	 * UI components
	 */
	private JTextField searchField;
	private JButton searchButton;
	private JCheckBox caseCheckBox;
	private JCheckBox validityDateCase;

	private JButton cmdConnectDB;

	/**
	 * One observer instance kept for the view's lifetime, so removeNotify unregisters exactly the
	 * object that addNotify registered.
	 */
	private final MyDbObserver dbObserver = new MyDbObserver();

	/**
	 * Choice attribute bound to MATERIAL_GRP of elementForFilter; it is kept invisible, with the
	 * toggle buttons acting as the visible selector, and resetFilter clears it through setUnset().
	 */
	private IGuiChoiceAttribute materialTypeSearchFilter;

	/**
	 * Holds the chosen material group; buildMaterialButtonsPanel reads it to preselect a button
	 * and getSearchFilters reads it to add the group filter. initialize() replaces it, so
	 * refresh() drops the selection.
	 */
	private ElementForFilter elementForFilter;

	/**
	 * Rebuilt by every buildMaterialButtonsPanel call and always placed in grid row 2.
	 */
	private javax.swing.JPanel pane_button_search;

	public LibrarySearchView(LibraryController controller) {
		super("LibrarySearchView");
		this.controller = controller;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new GridBagLayout());
		setSize(new java.awt.Dimension(226, 306));
		setBorder(BorderFactory.createTitledBorder(
				Messages.getString("LibrarySearchView.BorderTitle")));

		// Created before updateConnectDBIcon is called, since that method sets the icon on this
		// button.
		cmdConnectDB = new JButton(ImgRes.getIcon(PEBIcon.DATABASE));
		updateConnectDBIcon();
		cmdConnectDB.setFocusable(false);
		cmdConnectDB.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Does nothing when not connected; the server switch runs behind a wait screen.
				if (DatabaseServices.getInstance().isConnected()) {
					UITools.doActionWithWaitScreen(
							"Library.WaitSwitch.Title",  //$NON-NLS-1$
							"Library.WaitSwitch.Msg",  //$NON-NLS-1$
							new CommandExecutor() {
								@Override
								public void execute() throws Exception {
									String errorMsg;
									// The error text is picked before switchServer() runs, so it
									// depends on whether the database in use before the switch was
									// local.
									if (!DatabaseServices.getInstance().isLocalDB()) {
										errorMsg = Messages.getString("Library.Connection.Error.MsgLocal");  //$NON-NLS-1$
									} else {
										errorMsg = Messages.getString("Library.Connection.Error.MsgRemote");  //$NON-NLS-1$
									}
									if (!DatabaseServices.getInstance().switchServer()) {
										UITools.showErrorMsg(null, Messages.getString("Library.Connection.Error.Title"),//$NON-NLS-1$
												errorMsg);
									}
								}
							}, null, null);
				}
			}
		});

		searchField = new JTextField(20);
		searchField.setToolTipText(Messages.getStringTip("LibrarySearchView.SearchField"));
		searchField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter reuses the search button's click, so keyboard and mouse go through the
				// same action.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					searchButton.doClick();
				}
			}
		});

		searchButton = new JButton();
		searchButton.setIcon(ImgRes.getIcon(PEBIcon.FIND));
		searchButton.addActionListener(e ->
			controller.displayResult()
		);

		JButton clearSearchButton = new JButton();
		clearSearchButton.setIcon(ImgRes.getIcon(PEBIcon.RESET));
		// Clears text, group selection and toggle buttons, then redisplays with no filter applied.
		clearSearchButton.addActionListener(e -> {
			resetFilter();
			controller.displayResult();
		});
		
		caseCheckBox = new JCheckBox(Messages.getString("LibrarySearchView.CaseSensitive"));
		
		// Grid column counter for row 0: the database button takes column 0 only when the database
		// is enabled outside the project-library context, shifting the field and the two buttons
		// one column right.
		int i = 0;
		
		if (DatabaseServices.getInstance().isEnabled() && !DatabaseServices.getInstance().isProjectLibraryContext()) {			
			this.add(cmdConnectDB,new java.awt.GridBagConstraints(i++,0,1,1, 0, 0,
					WEST, NONE, new java.awt.Insets(2,6,2,2), 0, 0));
		}

		this.add(searchField, new java.awt.GridBagConstraints(i++, 0, 1, 1, 1, 0,
				WEST, HORIZONTAL, new java.awt.Insets(2, 2, 2, 2), 0, 0));
		this.add(searchButton, new java.awt.GridBagConstraints(i++, 0, 1, 1, 0, 0,
				WEST, NONE, new java.awt.Insets(2, 2, 2, 2), 0, 0));
		this.add(clearSearchButton, new java.awt.GridBagConstraints(i, 0, 1, 1, 0, 0,
				WEST, NONE, new java.awt.Insets(2, 2, 2, 2), 0, 0));
		this.add(caseCheckBox);
		
		elementForFilter = new ElementForFilter();
		materialTypeSearchFilter = guiChoiceAttributeBuilder(elementForFilter, ElementAttributes.MATERIAL_GRP).noUndo(true).build();
		this.add((GuiAttribute)materialTypeSearchFilter, new java.awt.GridBagConstraints(0, 1, 3, 1, 0, 0,
				WEST, HORIZONTAL, new java.awt.Insets(2, 2, 2, 2), 0, 0));

		MaterialFilterService filterService =
				new MaterialFilterService(controller.getCurrentCategory());
		// Choices come from the same MaterialFilterService that buildMaterialButtonsPanel uses, so
		// the hidden attribute and the buttons offer the same groups.
		materialTypeSearchFilter.setPossibleValues(filterService.getAuthorizedMaterialGroup());
		materialTypeSearchFilter.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				controller.displayResult();
			}
		});
		materialTypeSearchFilter.visible(false);

		buildMaterialButtonsPanel(filterService);

		validityDateCase = new JCheckBox(Messages.getString("LibrarySearchView.validityDate"));
		validityDateCase.addActionListener(e -> controller.displayResult());

		this.add(validityDateCase, new java.awt.GridBagConstraints(0, 3, 1, 1, 0, 0,
				WEST, NONE, new java.awt.Insets(2, 2, 2, 2), 0, 0));

		// Shown only for categories accepted by validityFilterToBeShown().
		validityDateCase.setVisible(validityFilterToBeShown());
	}


	private void buildMaterialButtonsPanel(MaterialFilterService filterService) {

			// Row count is the group count divided by six, rounded up; for 13 groups it is 2 + 1 =
			// 3 rows, and with 0 columns GridLayout derives the columns from it, (13 + 3 - 1) / 3
			// = 5.
			int line_nb =  filterService.getAuthorizedMaterialGroup().size()/6 + ((filterService.getAuthorizedMaterialGroup().size()%6 == 0)?0:1);

			// Removing the old panel keeps repeated calls from stacking panels in row 2.
			if (pane_button_search != null) remove(pane_button_search);

			pane_button_search = new javax.swing.JPanel(new java.awt.GridLayout(line_nb,0));
			for(IElementAttributes key : filterService.getAuthorizedMaterialGroup()) {
				JToggleButton b;
				// Reference comparison with the stored group preselects the matching button, so a
				// rebuild keeps the current choice visible.
				if (elementForFilter.getAttributeValue(ElementAttributes.MATERIAL_GRP) == key)
					b  = new JToggleButton(key.getAttribLabel(), true);
				else
					b  = new JToggleButton(key.getAttribLabel());
				b.setToolTipText(key.getAttribLabel());
				// Makes the buttons act as a single-choice group: all are cleared, the group is
				// stored, and this button is selected again because resetButton just deselected
				// it, which also stops a second click from toggling it off.
				b.addActionListener(e -> {
					resetButton();
					elementForFilter.setAttributeValue(ElementAttributes.MATERIAL_GRP,key);
					b.setSelected(true);
					controller.displayResult();
				});
				pane_button_search.add(b);
			}

			add(pane_button_search, new java.awt.GridBagConstraints(0, 2, 5, 1, 0, 0,
					WEST, HORIZONTAL, new java.awt.Insets(2, 2, 2, 2), 0, 0));
	}

	private void resetButton() {
		for(Component component : pane_button_search.getComponents()) {
			if (component instanceof JToggleButton button) {
				button.setSelected(false);
			}
		}
	}

	/**
	 * Rebuilds every component from scratch, including a new search field and ElementForFilter, so
	 * search text and group selection are lost.
	 */
	public void refresh() {
		this.removeAll();
		initialize();
		updateConnectDBIcon();
	}

	@Deprecated
	public String getSearchPattern() {
		return (searchField.getText());
	}

	public boolean getCaseSensitivity() {
		return (caseCheckBox.isSelected());
	}

	public void updateSearchActivity() {
		materialTypeSearchFilter.visible(false);
		buildMaterialButtonsPanel(new MaterialFilterService(controller.getCurrentCategory()));
		// The group buttons are shown only when the current category is a Material type.
		pane_button_search.setVisible(Material.class.isAssignableFrom(controller.getCurrentCategory()));
		// A white background means no text and no group; light blue means some filter is active.
		if(   searchField.getText().equalsIgnoreCase("") //$NON-NLS-1$
				&& !elementForFilter.isValuePresent(ElementAttributes.MATERIAL_GRP)) {
			searchField.setBackground(PebColor.BACKGROUND_WHITE.getColor());
		} else {
			searchField.setBackground(PebColor.BACKGROUND_LIGHT_BLUE.getColor());
		}
		validityDateCase.setVisible(validityFilterToBeShown());
	}

	/**
	 * The first filter is always present and carries the text pattern, case sensitivity (only when
	 * the text is non-empty) and the validity predicate. A second, exact-match filter is added
	 * only for Material categories with a group chosen: it is on column 2 for MaterialEPBD and on
	 * column 1 otherwise, with pattern "^" + label + "$", so a label "A" matches only cells equal
	 * to "A".
	 */
	public <T> List<LibraryFilter> getSearchFilters() {
		List<LibraryFilter> filters = new ArrayList<>();

		String searchText = searchField.getText();
		filters.add(LibraryFilter.builder()
						.pattern(searchText)
						.caseSensitive(!searchText.isEmpty() && caseCheckBox.isSelected())
						.checkBoxFilter(getCheckboxFilter())
						.build());
		
		Class currentCategory = controller.getCurrentCategory();
		if(   currentCategory != null
				&& Material.class.isAssignableFrom(currentCategory)
				&& elementForFilter.isValuePresent(ElementAttributes.MATERIAL_GRP)) {
			filters.add(LibraryFilter.builder()
					.column((currentCategory == MaterialEPBD.class ? 2 : 1))
					.pattern("^" + elementForFilter.getAttributeValue(ElementAttributes.MATERIAL_GRP,ElementAttributes.class).getAttribLabel() + "$")
					.caseSensitive(true)
					.strictPattern(true).build());
		}

		return filters;
	}

	/**
	 * With the validity filter in effect, cells that are ValidityDateEPBDElement pass only when
	 * EPBDElementService.isValide_nonBlocking accepts the wrapped element, and every other cell
	 * passes; otherwise every cell passes.
	 */
	private Predicate<Object> getCheckboxFilter() {
		if (getValidityDateCase()) {
			return cellData -> {
				if (cellData instanceof ValidityDateEPBDElement) {
					ValidityDateEPBDElement dateEPBDMapper = (ValidityDateEPBDElement) cellData;
					IEPBDElement element = dateEPBDMapper.getElement();
					return EPBDElementService.isValide_nonBlocking(element);
				}
				return true;
			};
		}
		return celldata -> true;
	}

	@Override
	public void addNotify() {
		// Subscribing here and unsubscribing in removeNotify limits database notifications to the
		// time the view is in a displayable hierarchy.
		NotificationsFacade.getInstance().addObserver(dbObserver, DatabaseServices.class);
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		NotificationsFacade.getInstance().removeObserver(dbObserver, DatabaseServices.class);
		super.removeNotify();
	}

	private void updateConnectDBIcon() {
		if (DatabaseServices.getInstance().isLocalDB()) {
			cmdConnectDB.setIcon(ImgRes.getIcon(PEBIcon.DATABASE));
		} else {
			cmdConnectDB.setIcon(ImgRes.getIcon(PEBIcon.SERVER_DATABASE));
		}
	}

	public void resetFilter() {
		searchField.setText("");
		materialTypeSearchFilter.setUnset();
		resetButton();
	}

	/**
	 * On a DatabaseServices notification, and only while connected, rebuilds the form, which also
	 * picks the local or server icon, then redisplays results.
	 */
	private class MyDbObserver implements ModelObserver<DatabaseServices> {
		@Override
		public void updateObject(DatabaseServices service) {
			if (DatabaseServices.getInstance().isConnected()) {
				refresh();
				controller.displayResult();
			}
		}
	}

	/**
	 * Empty element subclass used only as an attribute holder for the chosen material group.
	 */
	private static class ElementForFilter extends AbstractElement {
	}
	
	/**
	 * Requires both an eligible category and a ticked box, so a box left ticked under a category
	 * that hides it has no effect.
	 */
	public boolean getValidityDateCase() {
		return(validityFilterToBeShown() && validityDateCase.isSelected());
	}

	/**
	 * True for IEPBDElement categories other than MaterialDRT and MaterialUser; a null category
	 * gives false.
	 */
	private boolean validityFilterToBeShown() {
		return(    controller.getCurrentCategory() != null
				&& IEPBDElement.class.isAssignableFrom(controller.getCurrentCategory())
				&& ! (controller.getCurrentCategory() == MaterialDRT.class)
				&& ! (controller.getCurrentCategory() == MaterialUser.class));
	}

}
