package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.GTable;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parent class for all table adapter.
 *
 * @param <T>
 *            the generic type
 */
public abstract class AbstractTableAdapter<T> implements ITableAdapter<T> {
	private static final Logger log = LogManager.getLogger(AbstractTableAdapter.class);

	/** The columns. */
	protected List<String> columns = new ArrayList<>();

	/**
	 * Columns map. Key => table adapter class name + table adapter columns hash code Value => columns title
	 */
	private static Map<String, List<String>> visibleColumnsMap = new Hashtable<>();

	/** The show table header. */
	private boolean showTableHeader = true;

	/** If multiline tooltip icon feature is enabled for tables - see {@link HeaderRenderer} */
	private boolean multiLineToolTipEnabled;

	/** The library. */
	private boolean library;

	/** The Constant DEFAULT_ROW_HEIGHT. */
	private static final int DEFAULT_ROW_HEIGHT = 20;

	/** The table which is using this table adapter. */
	private GTable table;

	/** FontMetrics used to calculate the column's width. */
	private FontMetrics fm = null;

	/**
	 * Instantiates a new abstract table adapter.
	 */
	protected AbstractTableAdapter() {
		// init() is overridable and runs from the constructor, before subclass field initializers.
		// It may fill columns and read static data, but any subclass field it sets can be
		// overwritten once the subclass initializers run.
		init();
		localInit();
	}

	/**
	 * Instantiates a new abstract table adapter.
	 *
	 * @param showTableHeader
	 *            the show table header
	 * @param library
	 *            the library
	 * @param element
	 *            the element
	 */
	protected AbstractTableAdapter(boolean showTableHeader, boolean library, AbstractElement element) {
		this.showTableHeader = showTableHeader;
		this.library = library;
		// This constructor calls init(element), not init(). Columns are filled only if a subclass
		// overrides init(AbstractElement), since the default does nothing.
		init(element);
		localInit();
	}

	/**
	 * Instantiates a new abstract table adapter.
	 *
	 * @param showTableHeader
	 *            the show table header
	 * @param element
	 *            the element
	 */
	protected AbstractTableAdapter(boolean showTableHeader, AbstractElement element) {
		// Delegates with library = false.
		this(showTableHeader, false, element);
	}

	/**
	 * Instantiates a new abstract table adapter.
	 *
	 * @param showTableHeader
	 *            the show table header
	 */
	protected AbstractTableAdapter(boolean showTableHeader) {
		this(showTableHeader, false);
	}

	/**
	 * Instantiates a new abstract table adapter.
	 *
	 * @param showTableHeader
	 *            the show table header
	 * @param library
	 *            the library
	 */
	protected AbstractTableAdapter(boolean showTableHeader, boolean library) {
		this.showTableHeader = showTableHeader;
		this.library = library;
		init();
		localInit();
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getColumnHeader()
	 */
	@Override
	public List<String> getColumnHeader() {
		return columns;
	}

	@Override
	public List<String> getVisibleColumnHeader()
	{
		// Falls back to every column when no list is registered or the registered list is empty.
		// The returned list is the shared one from the static map.
		List<String> visibleColumns = visibleColumnsMap.get(getColumnMapKey());
		if (visibleColumns == null || visibleColumns.isEmpty())
			return this.columns;

		return visibleColumns;
	}

	@Override
	public List<String> getVisibleColumns() {
		// Registers an empty list when none exists. Callers add titles to the returned list to
		// choose the visible columns, and every adapter with the same key sees the change.
		return visibleColumnsMap.computeIfAbsent(getColumnMapKey(), k -> new ArrayList<>());
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getColumnRenderer(int)
	 */
	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		return new PebDefaultTableCellRenderer();
	}

	/**
	 * Checks if is show table header.
	 *
	 * @return true, if is show table header
	 */
	@Override
	public boolean isShowTableHeader() {
		return showTableHeader;
	}

	/**
	 * Checks if is library.
	 *
	 * @return true, if is library
	 */
	@Override
	public boolean isLibrary() {
		return library;
	}

	/**
	 * Runs after init, so the check sees the complete title list.
	 */
	private void localInit() {
		// Only for debug, we check duplicated column names
		if (GlobalValues.isDebugAvailable) {
			checkDuplicatedColumnName();
		}
	}

	/**
	 * Inits the.
	 *
	 * @param element the element
	 */
	public void init(AbstractElement element) {
		// do nothing
	}

	/**
	 * Inits the.
	 */
	public void init() {
		// initialize the visible columns if the visibleColumnsMap has no value for this table adapter
		List<String> visibleColumns = new ArrayList<>();

		// The base getTableColumns returns null, so this loop needs an override returning Object[]
		// entries: [0] is the title String and [2] a Boolean for default visibility. Index 1 is
		// not read here.
		for (Object field : getTableColumns()) {
			Object[] fieldArray = (Object[]) field;
			columns.add((String) fieldArray[0]);
			if ((boolean) fieldArray[2])
				visibleColumns.add((String) fieldArray[0]);
		}

		// getColumnMapKey depends on columns, so the key stored here includes the hash of the full
		// title list.
		visibleColumnsMap.putIfAbsent(getColumnMapKey(), visibleColumns);
	}

	/**
	 * Gets the key associated to the columns map {@link #visibleColumnsMap} for current table adapter. <br>
	 * In order to differentiate 2 different table adapter on the same table, the hash code of the columns is added.
	 *
	 * @return the key of the visible columns map for this table adapter
	 */
	public String getColumnMapKey() {
		// Example: an adapter with no titles yields "class <name>" followed by 1, because an empty
		// list hashes to 1. Two adapters of one class with different titles get separate entries.
		if (columns != null)
			return getClass().toString() + columns.hashCode();

		return getClass().toString();
	}

	/**
	 * Check duplicated column name.
	 */
	private void checkDuplicatedColumnName() {
		// Throws on the first repeated title. It is only reached when
		// GlobalValues.isDebugAvailable is set.
		List<String> lstNames = new ArrayList<>();
		if (columns != null) {
			for (String name : columns) {
				if (lstNames.contains(name))
					throw new RuntimeException(
							"Cannot have duplicated column name ('" + name + "') in table adapter(" + this.getClass().getSimpleName() + ")");

				lstNames.add(name);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getRowHeight()
	 */
	@Override
	public int getRowHeight() {
		return DEFAULT_ROW_HEIGHT;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getColumnPreferredWidth(int)
	 */
	@Override
	public int getColumnPreferredWidth(int index) {
		// The width is only computed once the font metrics are known (see setTable).
		// Formatted titles (<html>...</html> pattern) are not taken into account.
		if (fm != null && !columns.get(index).startsWith("<html>")) {
			// Pixel width of the title in the header font.
			return SwingUtilities.computeStringWidth(fm, columns.get(index));
		}
		return -1;
	}

	/**
	 * Gets the table columns.
	 *
	 * @return the table columns
	 */
	protected Object[] getTableColumns() {
		// Only used by the base init(); subclasses that override init() need not override this.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getColumnToolTip(int)
	 */
	@Override
	public String getColumnToolTip(int index) {
		List<String> lst = getColumnHeader();
		if (lst != null && !lst.isEmpty()) {
			// Only emptiness is checked, so an index past the end of the list throws
			// IndexOutOfBoundsException.
			return getColumnHeader().get(index);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getColumnMinimumWidth(int)
	 */
	@Override
	public int getColumnMinimumWidth(int index) {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getColumnMaximumWidth(int)
	 */
	@Override
	public int getColumnMaximumWidth(int index) {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getColumnEditor(int)
	 */
	@Override
	public TableCellEditor getColumnEditor(int index) {
		return null;
	}

	/**
	 * Gets the value as an string. Minimum digit = 2 and maximum digit = 2.
	 *
	 * @param element
	 *            the element
	 * @param key
	 *            the key
	 * @return the value as string
	 */
	public String getValueAsString(AbstractElement element, IElementAttributes key) {
		return getValueAsString(element, key, 2, 2); // on 2 digits by default
	}

	/**
	 * Gets the value as string.
	 *
	 * @param element
	 *            : the AbstractElement
	 * @param key
	 *            : the attribute
	 * @param minDigit
	 *            : The minimum number of digits for the value
	 * @param maxDigit
	 *            : The maximum number of digits for the value
	 * @return String : the attribute as string
	 */
	@SuppressWarnings("unchecked")
	public String getValueAsString(AbstractElement element, IElementAttributes key, int minDigit, int maxDigit) {

		// Types are compared by exact class, so subclasses of these types fall through to the
		// generic toString branch.
		if (key.getJavaType() == Double.class) {
			Double val = element.getAttributeValue(key, Double.class);
			return formatDouble(val, minDigit, maxDigit);
		} else if (key.getJavaType() == String.class) {
			String val = element.getAttributeValue(key, String.class);
			// Null values show as "?" for String, attribute and Boolean types.
			if (val == null)
				val = "?";
			return val;
		} else if (IElementAttributes.class.isAssignableFrom(key.getJavaType())) {
			IElementAttributes ret = element.getAttributeValue(key, IElementAttributes.class);
			return ret != null ? ret.getAttribLabel() : "?";
		} else if (key.getJavaType() == Boolean.class) {
			Boolean ret = element.getAttributeValue(key, Boolean.class);
			// Message key is "yesno.true" or "yesno.false".
			return ret != null ? Messages.getString("yesno." + ret) : "?";
		}

		Object value = element.getAttributeValue(key);
		// Other types show an empty string for null, unlike the "?" used above.
		if (value == null)
			return "";

		return value.toString();
	}

	// cette methode est appelée sur chaque élément avant d'etre ajouté au tableau
	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#customizeColumn(java.lang.Object)
	 */
	@SuppressWarnings("unused")
	@Override
	public void customizeColumn(T element) {
	}

	/**
	 * Filtre la liste d'objets à affichager dans le tableau.<br>
	 *
	 * <p>
	 * Par défaut, en mode production {@link GlobalValues#isDebug} cette méthode retire les éléments irréguliers.<br>
	 * Les classes filles peuvent redéfinir ce comportement, en tenant compte de {@link GlobalValues#isDebug}.
	 * </p>
	 */
	@Override
	public void preFilter(List<T> entities) {
		// filtre les elements irréguliers dans le cas ou l'on est en mode production
		// ceci pour éviter d'avoir des elements irréguliers en production
		if (!GlobalValues.isDebug) {
			// In production the caller's list is modified in place and IGroupedElement instances
			// are removed. Lists whose class name contains "Unmodifiable" are left alone. Other
			// lists that refuse removal throw UnsupportedOperationException, which is only logged.
			try {
				if (entities != null) {
					// les listes non modifiable ne peuvent pas être modifiees !
					if (!entities.getClass().getName().contains("Unmodifiable"))
						entities.removeIf(IGroupedElement.class::isInstance);
				}
			} catch (UnsupportedOperationException e) {
				// en theorie evité par la condition precedente, mais pour être safe
				log.error(e);
			}
		}
	}

	/**
	 * Gets the entity displayed at the given row of the table.
	 *
	 * @param table the table
	 * @param row the row
	 * @return the entity, or <code>null</code> if it cannot be found
	 */
	@SuppressWarnings("unchecked")
	public T getTableEntity(JTable table, int row) {
		// Returns null instead of throwing when the parent view is gone, its list is empty, or the
		// converted index lies outside the list. The entity list is indexed by the view index.
		try {
			// Find the parent GuiTableView using safe method that handles removed components
			GuiTableView<T> tableView = UITools.getParentComponent(table, GuiTableView.class);
			if (tableView == null) {
				log.warn("GuiTableView parent not found for table");
				return null;
			}

			List<T> entities = tableView.getEntities();
			// Safety checks to prevent race condition during concurrent updates
			if (entities == null || entities.isEmpty()) {
				return null;
			}

			// Convert model row index to view row index
			int viewIndex = table.convertRowIndexToView(row);

			// Double-check bounds after conversion to prevent IndexOutOfBoundsException
			// Race condition: use local 'entities' list instead of tableView.getEntities()
			// which may have changed during table updates
			if (viewIndex < 0 || viewIndex >= entities.size()) {
				// convertRowIndexToView returns -1 for a row filtered out of the view.
				log.debug("Row index {} out of bounds for entity list size {}", viewIndex, entities.size());
				return null;
			}

			return entities.get(viewIndex);

		} catch (IndexOutOfBoundsException e) {
			// convertRowIndexToView throws this for a row outside the model's range.
			log.warn("IndexOutOfBoundsException in getTableEntity (race condition during concurrent updates)", e);
			return null;
		}
	}

	/**
	 * Gets the display value, using the java type of the attribute.
	 *
	 * @param element
	 *            : the ElementAttributeContainer
	 * @param attrib
	 *            : the attribute
	 * @return String : the attribute in display mode as string
	 */
	public static String getDisplayValue(ElementAttributeContainer element, IElementAttributes attrib) {
		return getDisplayValue(element, attrib, attrib.getJavaType());
	}

	/**
	 * Gets the display value.
	 *
	 * @param element
	 *            : the ElementAttributeContainer
	 * @param attrib
	 *            : the attribute
	 * @param attribClass
	 *            : the attribute class
	 * @return String : the attribute in display mode as string
	 */
	@SuppressWarnings({ "unchecked" })
	public static String getDisplayValue(ElementAttributeContainer element, IElementAttributes attrib, Class attribClass) {
		Object val = element.getAttributeValue(attrib, attribClass);
		// Booleans use the "yes"/"no" keys here, unlike the "yesno." keys of getValueAsString. A
		// null value gives "?" for every type.
		if (IElementAttributes.class.isAssignableFrom(attribClass))
			return val != null ? ((IElementAttributes) val).getAttribLabel() : "?";
		else if (Boolean.class.equals(attribClass) && val != null)
			return ((Boolean) val).booleanValue() ? Messages.getString("yes") : Messages.getString("no");
		return val != null ? String.valueOf(val) : "?";
	}

	/**
	 * Format and round an object with <code>RoundingService.formatDouble</code> on 2 digits.
	 *
	 * @param in
	 *            is the value to round
	 * @return the rounded value
	 */
	protected String formatDouble(Object in) {
		// Rounds with RoundingService on 2 digits, while formatDouble(Object, int) uses UITools.
		return RoundingService.formatDouble(in, 2, "?");
	}

	/**
	 * Format and round an object with <code>UITools.formatDouble(Object o, int round, String nullString)</code>.
	 *
	 * @param in
	 *            is the value to round
	 * @param digit
	 *            is the number of digit to round
	 * @return the rounded value
	 */
	protected static String formatDouble(Object in, int digit) {
		return UITools.formatDouble(in, digit, "?");
	}

	/**
	 * Format double.
	 *
	 * @param in
	 *            is the value to round
	 * @param digit
	 *            is the number of digit to round
	 * @param nullString
	 *            the null string
	 * @return the string
	 */
	protected String formatDouble(Object in, int digit, String nullString) {
		String out = formatDouble(in, digit);
		// Swaps the "?" placeholder passed by formatDouble(Object, int) for the caller's
		// nullString. Any result equal to "?" is replaced as well.
		return out.equals("?") ? nullString : out;
	}

	/**
	 * Format double to round a double, with minimum/maximum digits.
	 *
	 * @param in
	 *            is the value to round
	 * @param minDigit
	 *            the minimum digit after '.'
	 * @param maxDigit
	 *            the maximum digit after '.'
	 * @return the string
	 */
	protected String formatDouble(Object in, int minDigit, int maxDigit) {
		return UITools.formatDouble(in, minDigit, maxDigit);
	}

	/**
	 * Format percentage.
	 *
	 * @param in the in
	 * @return the string
	 */
	protected String formatPercentage(Double in) {
		return formatPercentage(in, 0);
	}

	/**
	 * Format percentage.
	 *
	 * @param in the in
	 * @param digit the digit
	 * @return the string
	 */
	protected String formatPercentage(Double in, int digit) {
		return UITools.formatPercentage(in, digit);
	}

	/**
	 * Format percentage.
	 *
	 * @param in the in
	 * @param digit the digit
	 * @param nullValue the null value
	 * @return the string
	 */
	protected String formatPercentage(Double in, int digit, String nullValue) {
		return RoundingService.formatPercentage(in, digit, nullValue);
	}

	/**
	 * Gets the calculation double result.
	 *
	 * @param calculation the calculation
	 * @param entity the entity
	 * @return the calculation double result
	 */
	protected String getCalculationDoubleResult(Calculation calculation, AbstractElement entity) {
		return UITools.getCalculationDoubleResult(calculation, entity);
	}

	/**
	 * Format result value.
	 *
	 * @param calculation the calculation
	 * @param resultValue the result value
	 * @return the string
	 */
	public String formatResultValue(Calculation calculation, Double resultValue)
	{
		String returnString;
		// Three-fraction calculations ignore the calculation's own minimum and maximum digits.
		if (calculation.is3FractionResultCalculation())
			returnString = formatDouble(resultValue, 3, 3);
		else
			returnString = formatDouble(resultValue, calculation.getMinimumFractionDigits(), calculation.getMaximumFractionDigits());

		// Percentage display replaces the decimal text and uses 0 digits.
		if (calculation.isDisplayPercentageValue())
			returnString = formatPercentage(resultValue);

		return returnString;
	}

	/**
	 * Gets the calculation average value for year result.
	 *
	 * @param calculation the calculation
	 * @param entity the entity
	 * @return the calculation average value for year result
	 */
	protected String getCalculationAverageValueForYearResult(Calculation calculation, AbstractElement entity) {
		// Stays "?" when no project or no result structure is loaded. Otherwise the value has 2
		// digits, or is a percentage with 0 digits.
		String returnString = "?";
		Project proj = EnergyStructureModel.getInstance().getProject();
		if (proj != null) {
			CalculationResultStructure calc = proj.getCalculationResultStructure();
			if (calc != null) {
				Double resultValue = calc.getResultAverageForYear(calculation, entity);
				returnString = formatDouble(resultValue);
				if (calculation.isDisplayPercentageValue())
					returnString = formatPercentage(resultValue);
			}
		}
		return returnString;
	}

	/**
	 * Gets the table header renderer.
	 *
	 * @param table the table
	 * @return the table header renderer
	 */
	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		return null;
	}

	/**
	 * Gets the column header renderer.
	 *
	 * @param table the table
	 * @param targetColumn the target column
	 * @param headerName the header name
	 * @return the column header renderer
	 */
	@Override
	public TableCellRenderer getColumnHeaderRenderer(JTable table, int targetColumn, String headerName) {
		return null;
	}

	/**
	 * Sets the table.
	 *
	 * @param table the new table
	 */
	@Override
	public void setTable(GTable table) {
		this.table = table;
		// Uses the header font so preferred widths fit the header text. The table and its header
		// must be non-null. Until this runs, getColumnPreferredWidth returns -1.
		this.fm = table.getFontMetrics(table.getTableHeader().getFont());
	}

	/**
	 * Gets the table.
	 *
	 * @return the table
	 */
	public GTable getTable() {
		return table;
	}

	/**
	 * Permet d'obtenir la description complete de la fonctionnelle d'un espace de la frise à utiliser dans l'affichage du tableau. <br>
	 * Ex: La classe est "autre parties", le type est "couloir" donc la description est : "Autres parties / couloir".
	 *
	 * @param entity the entity
	 * @return the fz non res description
	 */
	protected String getFZNonResDescription(Space entity)
	{
		String desc = getValueAsString(entity, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS);
		// The class is read as a raw value because the formatted string alone cannot show whether
		// it is set.
		IElementAttributes fzClass = (IElementAttributes) entity.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS,
				ElementAttributes.class);

		// Ne pas afficher le type/category si la classe est null
		if (fzClass != null)
			desc += " / " + getValueAsString(entity, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);

		return desc;
	}

	/**
	 * Calls updateTableHeaderRenderer on the GuiTableView containing this table.
	 *
	 * @see GuiTableView#updateTableHeaderRenderer()
	 * @return <code>true</code> if success operation
	 */
	public boolean updateTableHeaderRenderer()
	{
		// Returns false when no table has been set or no enclosing GuiTableView is found.
		if (table != null)
		{
			GuiTableView tableView = UITools.getParentComponent(table, GuiTableView.class, true);
			if (tableView != null)
			{
				tableView.updateTableHeaderRenderer();
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter#getFormattedDateColumnsIndexForSorting()
	 */
	@Override
	public List<Integer> getFormattedDateColumnsIndexForSorting() {
		// A new list on each call; empty means no column is sorted as a formatted date.
		return new ArrayList<>();
	}

	@Override
	public boolean isMultiLineToolTipEnabled()
	{
		return multiLineToolTipEnabled;
	}

	@Override
	public void setMultiLineToolTipEnabled(boolean multiLineToolTipEnabled)
	{
		this.multiLineToolTipEnabled = multiLineToolTipEnabled;
	}

}
