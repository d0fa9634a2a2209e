package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListTableAdapter;
import com.quasara.peb.ui.swing.system.systems2017.ConnectablesCheckListTableTools;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Composant graphique permettant de sélectionner un ou plusieurs éléments dans
 * une liste. Il est composé de: - un label pour le nom de l'attribut -une liste
 * de choix possibles
 */
public class GuiCheckList<T> extends BasicForm implements GuiComponent, ICheckListComponent<T> {

	/** la table contenant les values */
	private GuiTableView<CheckedValues<T>> table;

	/** les elements possible */
	private T[] possibleValue;

	private ArrayList<CheckedValues<T>> values = new ArrayList<CheckedValues<T>>();

	/** L'adapter de la table */
	private GuiCheckListTableAdapter<T> tableAdapter;

	/** label affichant le nom de l'attribut */
	private GTextArea attributeLabel;

	private String attributeName;

	/**
	 * Panneau des boutons de navigation.
	 */
	protected JPanel pnlNavCmd = new JPanel(new BorderLayout());

	private boolean showTableHeader = true;

	@Override
	public String getItemLabel(T cv) {
		// Every IConnectable shown here must also be an AbstractElement, or the cast throws.
		// Values of other types get an empty label.
		if (cv instanceof IConnectable) {
			ConnectablesCheckListTableTools connectablesCheckListTableTools = new ConnectablesCheckListTableTools(
					Direction.OUT, (AbstractElement) cv);
			return connectablesCheckListTableTools.getDisplayedValue((IConnectable) cv, true, true);
		} else if (cv instanceof AbstractElement) {
			AbstractElement abstractElement = (AbstractElement) cv;
			return abstractElement.getName();
		} else {
			return "";
		}
	}

	/**
	 * Constructeur.
	 * 
	 * @param possibleValue
	 *            Les éléments proposés dans la liste.
	 * @param attributeName
	 *            Le nom de l'attribut affiché, ou null pour ne pas en afficher.
	 * @param showTableHeader
	 *            true pour afficher l'en-tête de la table.
	 */
	public GuiCheckList(T[] possibleValue, String attributeName, boolean showTableHeader) {

		// setUIForObject runs after initialize because it uses the table built there.
		super("");
		this.possibleValue = possibleValue;
		this.attributeName = attributeName;
		this.showTableHeader = showTableHeader;
		initialize();
		setUIForObject();
	}

	public GuiCheckList(T[] possibleValue) {
		this(possibleValue, null, true);
	}

	/**
	 * Fonction d'initialisation du composant graphique. Dispose les composants
	 * dans la fenêtre.
	 */
	private void initialize() {
		// Mise en place d'un GridBagLayout
		setLayout(new GridBagLayout());

		// attributeName is a message key. When it is null, no label row is created.
		if (attributeName != null) {
			attributeLabel = new GTextArea(Messages.getString(attributeName));
			attributeLabel.setEditable(false);
			add(attributeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
		}

		if (tableAdapter == null)
			tableAdapter = new GuiCheckListTableAdapter<T>(showTableHeader);
		// The adapter gets its back-reference before the table is built on it.
		tableAdapter.setGuiCheckList(this);
		initValues();

		table = guiTableViewBuilder(tableAdapter, values)
				.insideScrollPane(true).checkListTable(true).preferredScrollpaneSize(100).build();

		this.add(table, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 0));
		// The navigation panel sits in column 2, beside the label row, not below the table.
		this.add(pnlNavCmd, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 0));

		table.showlist();
	}

	private void initValues() {
		// Always rebuilds with every entry unselected. Each call clears any earlier selection. An
		// empty array gives an empty table.
		values = new ArrayList<CheckedValues<T>>();
		for (T t : possibleValue) {
			CheckedValues<T> val = new CheckedValues<T>(t);
			val.setSelected(false);
			values.add(val);

		}

	}

	/**
	 * Both lists keep the order of possibleValue, and together they hold every value exactly once.
	 */
	public ArrayList<T> getSelected() {
		ArrayList<T> selected = new ArrayList<T>();
		for (CheckedValues<T> checkedValues : values) {
			if (checkedValues.isSelected())
				selected.add(checkedValues.getObject());
		}
		return selected;
	}

	public ArrayList<T> getUnselected() {
		ArrayList<T> selected = new ArrayList<T>();
		for (CheckedValues<T> checkedValues : values) {
			if (!checkedValues.isSelected())
				selected.add(checkedValues.getObject());
		}
		return selected;
	}

	protected void setUIForObject() {

		table.showlist();

	}

	@Override
	public boolean isComplexAttribute() {
		return true;
	}

	@Override
	public void visible(boolean visible) {
		// Showing the list again after it was hidden resets all check marks.
		if (isHidden() && visible) {
			initValues();
			table.updateList(values);
		}
		super.visible(visible);

	}

	public void setLabel(String s) {
		if (attributeLabel != null)
			attributeLabel.setText(s);
	}

	public boolean isLabelled() {
		// Never labelled, so it never widens a group's label column.
		return false;
	}

	/**
	 * Change le statut de la liste
	 * 
	 * @param enabled true pour rendre le composant saisissable.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled) {
			// The colours come from the look-and-feel defaults: panel background when disabled,
			// table background when enabled.
			table.setTableBackGround(UIManager.getColor("Panel.background"));
		} else {
			table.setTableBackGround(UIManager.getColor("Table.background"));
		}
	}

	/**
	 * Fonction de remise à jour de la liste de choix.
	 */
	public void updateList(T[] list) {
		// Replacing the choices also clears the current selection.
		possibleValue = list;
		initValues();
		table.updateList(values);

	}

	@Override
	public void updateTableValues(CheckedValues<T> checkedValues) {
		// The argument is not used; the whole list is refreshed.
		table.updateList(values);
		table.showlist();

	}

}
