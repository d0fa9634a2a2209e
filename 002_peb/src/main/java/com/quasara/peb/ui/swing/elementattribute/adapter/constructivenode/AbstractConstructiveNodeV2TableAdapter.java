/*
 * Builds the Swing table model pieces (column titles, cell values, editors and renderers) for the
 * constructive nodes of a ConstructiveNodesV2 entity. The Column enum fixes indexes 0 to 4, and
 * every per-column method dispatches on those indexes. init must fill the inherited columns list
 * before the table uses it. For most columns the cell value is the node itself, so the matching
 * renderer or editor reads what it needs straight from the node. The library column shows a
 * per-node toolbar that is cached in dbToolbarConstructiveNodeMap, so the renderer and the cell
 * editor for a node both get the same component instance.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.action.ExecuteOnObjectCommand;
import com.quasara.peb.ui.swing.component.data.table.editors.ButtonCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.IntegerCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.TextCellEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.HeaderRenderer;
import com.quasara.peb.ui.swing.component.data.table.renderers.PebDefaultTableCellRenderer;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorSelectionDialog;
import com.quasara.peb.ui.swing.elementattribute.editor.EnergeticSectorSelectionDialogFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.ParoiEnvironmentSelectionDialog;
import com.quasara.peb.ui.swing.elementattribute.editor.ParoiEnvironmentSelectionDialogFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.ConstructiveNodeV2LibraryCellEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.DbToolbarConstructiveNodeV2;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractConstructiveNodeV2TableAdapter<T extends AbstractConstructiveNode>
		extends AbstractTableAdapter<T> implements ITableEditor {

	private static final Logger log = LogManager.getLogger(AbstractConstructiveNodeV2TableAdapter.class);

	/**
	 * HTML fragment with a bold red question mark, passed with the value 2 to the inherited
	 * three-argument formatDouble whenever the one-argument overload is used.
	 */
	protected static final String RED_INT_MARK = "<html><font color=\"red\"><b>&nbsp;?</b></font></html>";
	protected final ConstructiveNodesV2 entity;
	protected final PebDefaultTableCellRenderer defaultCellRenderer;
	/**
	 * Always null, so getTableHeaderRenderer hands null back to its caller.
	 */
	protected final static HeaderRenderer headerRenderer = null;
	protected final static String PAROI_ENVIRONNEMENT = "ParoiEnvironment";
	/**
	 * Small plain font shared with subclasses, for example for their numeric cell editors.
	 */
	protected static final Font font = new Font("SansSerif", Font.PLAIN, 10);
	protected ConstructiveNodeV2AttributeEditor editor;

	protected EnergeticSectorSelectionDialog energeticSectorSelectionDialog = null;
	protected ParoiEnvironmentSelectionDialog paroiEnvironmentSelectionDialog = null;

	/**
	 * Cache of library-column toolbars keyed by node, filled lazily by getDbToolbar. Lookups
	 * depend on the node's equals and hashCode, and nothing in this class removes entries.
	 */
	protected Map<AbstractConstructiveNode, DbToolbarConstructiveNodeV2<T>> dbToolbarConstructiveNodeMap;

	protected final static String IMPACT_KEY = "ConstructiveNodes.column.impact.result";

	/**
	 * The index ties a column's title position, its value, its editor and its renderer together.
	 * attr is the field name given to editors and, for the heated-room column, the attribute that
	 * its renderer displays.
	 */
	enum Column {
		LIBRARY(0, "ConstructiveNodes.column.library", null),
		NAME(1, "name", null),
		FUNCTIONAL_PART(2, "ConstructiveNodes.column.esfp", null),
		ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT(3, "ConstructiveNodes.column.heated.room.outside.project", ElementAttributes.CN_VOLUME_K_NUMBER),
		PAROI_ENVIRONMENT(4, "ConstructiveNodes.column.paroi.environment", PAROI_ENVIRONNEMENT);

		private final int index;
		private final String key;
		private final Object attr;

		private Column(int index, String key, Object attr) {
			this.index = index;
			this.key = key;
			this.attr = attr;
		}

		public int index() {
			return index;
		}

		public String key() {
			return key;
		}

		public Object attr() {
			return attr;
		}
	}

	protected AbstractConstructiveNodeV2TableAdapter(ConstructiveNodesV2 entity, ConstructiveNodeV2AttributeEditor editor,
			boolean library) {
		super(true, library);
		this.entity = entity;
		this.editor = editor;
		defaultCellRenderer = new PebDefaultTableCellRenderer();
		dbToolbarConstructiveNodeMap = new HashMap<AbstractConstructiveNode, DbToolbarConstructiveNodeV2<T>>();
	}

	/**
	 * Only NAME yields a plain value. The other known columns return the whole node because their
	 * renderers and editors cast the value back to a node. An unknown index yields null.
	 */
	@Override
	public Object getColumnValue(T entity, int index) {
		if (index == Column.LIBRARY.index()) {
			return entity;
		} else if (index == Column.NAME.index()) {
			return entity.getName();
		} else if (index == Column.FUNCTIONAL_PART.index()) {
			return entity;
		} else if (index == Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.index()) {
			return entity;
		} else if (index == Column.PAROI_ENVIRONMENT.index()) {
			return entity;
		}
		return null;
	}

	@Override
	public int getColumnPreferredWidth(int index) {
		if (index == Column.LIBRARY.index()) {
			return 80;
		} else if (index == Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.index()) {
			return 30;
		} else {
			return super.getColumnPreferredWidth(index);
		}
	}

	/**
	 * Titles are inserted in ascending index order, 0 to 4, so each one lands at the position of
	 * its Column index.
	 */
	@Override
	public void init() {
		columns.add(Column.LIBRARY.index(), formatTitle(Messages.getString(Column.LIBRARY.key())));
		columns.add(Column.NAME.index(), formatTitle(Messages.getString(Column.NAME.key())));
		columns.add(Column.FUNCTIONAL_PART.index(), formatTitle(Messages.getString(Column.FUNCTIONAL_PART.key())));
		columns.add(Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.index(), formatTitle(Messages.getString(Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.key())));
		columns.add(Column.PAROI_ENVIRONMENT.index(), formatTitle(Messages.getString(Column.PAROI_ENVIRONMENT.key())));

	}

	/**
	 * Only the library column gets a per-cell editor. It is built around the cached toolbar for
	 * this node, which is the same instance the renderer displays.
	 */
	@Override
	public TableCellEditor getCellEditor(final int row, final int column, T cn) {
		if (column == Column.LIBRARY.index()) {
			return new ConstructiveNodeV2LibraryCellEditor(editor,getDbToolbar(cn));			
		}
		return null;
	}

	// implements ITableEditor

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == Column.NAME.index()) {
			return new TextCellEditor<T>() {
				@Override
				public Object getFieldName() {
					return "name";
				}
			};
		} else if (index == Column.FUNCTIONAL_PART.index()) {
			return new ButtonCellEditor<T>(new ExecuteOnObjectCommand() {
				@Override
				public void execute(final Object selectedObject) {

					energeticSectorSelectionDialog = EnergeticSectorSelectionDialogFactory.createForConstructiveNodeV2(
							entity, (AbstractConstructiveNode) selectedObject);
					energeticSectorSelectionDialog.showForm();
				}
			}) {
				@Override
				public Object getFieldName() {
					return "EsFp";
				}
			};
		} else if (index == Column.PAROI_ENVIRONMENT.index()) {
			return new ButtonCellEditor<T>(new ExecuteOnObjectCommand() {

				@Override
				public void execute(final Object selectedObject) {
					paroiEnvironmentSelectionDialog = ParoiEnvironmentSelectionDialogFactory.create(
							entity, (AbstractConstructiveNode) selectedObject);
					paroiEnvironmentSelectionDialog.showForm();
				}
			}) {
				@Override
				public Object getFieldName() {
					return Column.PAROI_ENVIRONMENT.attr();
				}
			};
		} else if (index == Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.index()) {
			return new IntegerCellEditor<T>() {
				@Override
				public Object getFieldName() {
					return Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.attr();
				}
			};
		} else {
			return null;
		}
	}

	/**
	 * For the library column the cell component is the node's cached toolbar itself. Only its
	 * background is changed, to the table's selection colour or its normal colour, so the toolbar
	 * matches the row's selection state.
	 */
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		if (column == Column.LIBRARY.index()) {
			return new PebDefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
						final boolean hasFocus, final int row, final int column) {
					T constructiveNode = (T)value;
					DbToolbarConstructiveNodeV2<T> dbToolbar = AbstractConstructiveNodeV2TableAdapter.this.getDbToolbar(constructiveNode);
					dbToolbar.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
					return dbToolbar;
				}
			};
		}
		return null;
	}

	/**
	 * Renders the value the way the base renderer does, then attaches the "CN_IMPACT_RESULT" help
	 * key on every call.
	 */
	PebDefaultTableCellRenderer getImpactResultColumnRenderer() {
		return new PebDefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
					final boolean hasFocus, final int row, final int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				this.setHelpKey("CN_IMPACT_RESULT");
				return this;
			}

		};
	}

	/**
	 * The functional-part cell lists the visible envelope path of each functional part. The
	 * environment cell shows the outdoor label when CN_EXTERNAL_PAROI_PRESENT is TRUE and
	 * otherwise lists the names of the node's parois. Any other column falls back to the shared
	 * default renderer.
	 */
	@Override
	public TableCellRenderer getColumnRenderer(final int index) {
		if (index == Column.FUNCTIONAL_PART.index()) {
			return new PebDefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
						final boolean hasFocus, final int row, final int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					T constructiveNode = (T) value;
					List<String> fpNames = new ArrayList<String>();
					for (FunctionalPart functionalPart : constructiveNode.getFunctionalParts()) {
						fpNames.add(AbstractElementUtil.getVisibleEnvelopePath(functionalPart));
					}
					displayList(fpNames);
					return this;
				}

			};
		} else if (index == Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.index()) {
			return new ElementAttributeRenderer((ElementAttributes) Column.ADJACENT_HEATED_ROOM_OUTSIDE_PROJECT.attr());
		} else if (index == Column.PAROI_ENVIRONMENT.index()) {
			return new PebDefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
						final boolean hasFocus, final int row, final int column) {
					super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					T constructiveNode = (T) value;

					this.setHelpKey("CN_PAROI_ENVIRONMENT");

					// The untyped null check runs before the typed read. A missing or FALSE flag,
					// or a null node, falls through to the list branch, and a null node produces
					// an empty list.
					if (constructiveNode != null
						&& constructiveNode.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT) != null
						&& Boolean.TRUE.equals(constructiveNode.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class))) {
						this.setTextAndTooltip(Messages.getAttribLabel("CN_OUTDOOR_ENVIRONMENT"));
					} else {
						List<String> paroiNames = new ArrayList<String>();
						if (constructiveNode != null) {
							for (Paroi paroi : constructiveNode.getParoiEnvironments()) {
								paroiNames.add(paroi.getName());
							}
						}
						displayList(paroiNames);
					}

					return this;
				}

			};
		} else {
			return defaultCellRenderer;
		}
	}

	@Override
	public int getRowHeight() {
		return 35;
	}

	@Override
	public TableCellRenderer getTableHeaderRenderer(JTable table) {
		return headerRenderer;
	}

	/**
	 * Fournit la toolbar associée à la combinaison constructive passée en paramètre
	 * @param cn la combinaison constructive pour laquelle on souhaite récupérer la toolbar
	 * @return la toolbar associée à la combinaison constructive passée en paramètre
	 */
	private DbToolbarConstructiveNodeV2<T> getDbToolbar(T cn) {
		// The toolbar is created on the first request for a node and reused after that. Each new
		// toolbar gets its own EditorContext built around that node.
		DbToolbarConstructiveNodeV2<T> dbToolbarConstructiveNode;
		if (dbToolbarConstructiveNodeMap.get(cn) != null){
			dbToolbarConstructiveNode =  dbToolbarConstructiveNodeMap.get(cn);
		}
		else {
			EditorContext contextConstructiveNode = new EditorContext(cn);
			dbToolbarConstructiveNode = new DbToolbarConstructiveNodeV2(editor, cn,contextConstructiveNode);
			dbToolbarConstructiveNodeMap.put(cn, dbToolbarConstructiveNode);
		}		
		return dbToolbarConstructiveNode;
	}

	protected String formatDouble(final Double result) {
		return formatDouble(result, 2, RED_INT_MARK);
	}

	/**
	 * Titles of 6 characters or fewer, or titles with no space, stay on one line. Longer titles
	 * are split at cutIndex = length/2 - 1, and the first space found from there on becomes a line
	 * break. For example, "Total length" (length 12) gives cutIndex 5, firstHalf "Total" and
	 * secondHalf " length", which yields "Total<br>length".
	 */
	protected static String formatTitle(String text) {
		String result = text;

		int size = text.length();
		if ((size <= 6) || !text.contains(" ")) {
			return "<html><center><font size='-2'>" + result + "</font></center></html>";
		}

		int cutIndex = (size / 2) - 1;
		String firstHalf = text.substring(0, cutIndex);
		String secondHalf = text.substring(cutIndex);

		// If the second half has no space, the first space in the first half is used instead. For
		// example, "A bcdefghij" (length 11) gives cutIndex 4 and yields "A<br>bcdefghij".
		// Reaching this point means the text contains a space, so one of the two halves always has
		// one.
		if (secondHalf.contains(" ")) {
			int blankIndex = secondHalf.indexOf(" ");
			result = firstHalf + secondHalf.substring(0, blankIndex)
						+ "<br>"
						+ secondHalf.substring(blankIndex + 1);
		} else {
			int blankIndex = firstHalf.indexOf(" ");
			result = firstHalf.substring(0, blankIndex)
						+ "<br>"
						+ firstHalf.substring(blankIndex + 1)
						+ secondHalf;
		}

		return "<html><center><font size='-2'>" + result + "</font></center></html>";
	}

	/**
	 * Returning false tells the inherited table code not to show edit icons for this table.
	 */
	@Override
	public boolean displayEditIcons() {
		return false;
	}
}
