/*
 * Editable table of the elements feeding a distributor: a name column followed by generator
 * settings that are stored on each element's Connection to the distributor. init builds the column
 * list from the distributor type, its project system's destination and whether the first-in-series
 * column is shown. getColumnValue, getColumnEditor, isColumnEditable and getColumnRenderer all map
 * indexes by the same rules, so the column layout and these four methods must be changed together.
 * Cell values are Connection objects looked up through the distributor's connections service, or
 * null for an empty cell.
 */
package com.quasara.peb.ui.swing.system.tableadapter.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.SearchOptions;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.ui.swing.component.data.table.editors.DefaultAttributeComboBoxCellEditor;
import com.quasara.peb.ui.swing.component.data.table.editors.ITableEditor;
import com.quasara.peb.ui.swing.component.data.table.renderers.ElementAttributeRenderer;
import com.quasara.peb.util.Messages;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DistributorInConnectablesTableAdapter extends ConnectablesTableAdapter implements ITableEditor {

	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_IS_PREFERENTIAL = COLUMN_NAME + 1;
	private static final int COLUMN_REGULATION = COLUMN_IS_PREFERENTIAL + 1;
	private static final int COLUMN_MODULATION = COLUMN_REGULATION + 1;
	private static final int COLUMN_FIRST_IN_SERIES = COLUMN_MODULATION + 1;

	/**
	 * A distributor that is neither heating nor combilus has no regulation or modulation columns,
	 * so its first-in-series column sits at index 2 instead of 4. isColumnFirstInSerie accepts
	 * both positions.
	 */
	private static final int COLUMN_FIRST_IN_SERIES_WHEN_NOT_COMBILUS_OR_HEATING = COLUMN_REGULATION;
	private Distributor distributor;

	// The distributor is assigned by init(), which runs from the super constructor before this initializer
	@SuppressWarnings("unchecked")
	private final ProjectConnectionsService projectConnectionsService = //
			distributor.getProjectConnectionsService();

	/**
	 * The direction is fixed to IN; the column list is built in init(AbstractElement).
	 */
	public DistributorInConnectablesTableAdapter(Distributor element) {
		super(element, Direction.IN);
	}

	@Override
	public void preFilter(List<IConnectable> entities) {
		// For a non-primary distributor, other distributors and combilus exchanger-distributor
		// containers are removed from the candidate rows before display.
		if (!distributor.isPrimary()) {
			entities.removeIf(c -> c instanceof Distributor || //
					c instanceof CombilusExchangerDistributorContainer);

		}
	}

	@Override
	public void init(AbstractElement element) {
		entity = element;
		distributor = ((Distributor) entity);
		columns.add(Messages.getString("AboutInfo.Name")); // Nom
		columns.add(ElementAttributes.GENERATOR_PREFERENCE_TYPE.getAttribLabel());

		// A heating distributor gets a regulation column and, only when the conditions below hold,
		// a modulation column. A combilus distributor always gets both.
		if (isCombilusOrHeatDistributor()) {

			if (distributor instanceof HeatingDistributor) {
				columns.add(ElementAttributes.POWER_PEAK_REGULATION_TYPE.getAttribLabel());

				final ProjectSystem projectSystem = distributor.getProjectSystem();
				if (projectSystem != null) {
					final IElementAttributes destination = //
							projectSystem.getAttributeValue(//
									ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, IElementAttributes.class);

					// The last condition keeps the first-in-series column at index 4 whenever it
					// is shown, because index 3 is then always occupied by modulation.
					if (    //
					projectSystem instanceof CombilusProjectSystem || //
							destination == ElementAttributesExtend.ONLY_PER || //
							destination == ElementAttributesExtend.PER_PEN ||
							// Il faut ajouter la colonne modulation si la colonne "premier connecté" est visible
							isGeneratorsColumnVisible()) {

						columns.add(ElementAttributes.POWER_MODULATION_TYPE.getAttribLabel());
					}
				}
			}
			if (distributor instanceof CombilusDistributor) {

				columns.add(ElementAttributes.POWER_PEAK_REGULATION_TYPE.getAttribLabel());
				columns.add(ElementAttributes.POWER_MODULATION_TYPE.getAttribLabel());
			}
		}
		// Example: a heating distributor with this column visible gets Name, preference,
		// regulation, modulation and first-in-series at indexes 0 to 4; any other distributor gets
		// Name, preference and first-in-series at indexes 0 to 2.
		if (isGeneratorsColumnVisible()) {

			columns.add(ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES.getAttribLabel());
		}
	}

	@Override
	public Object getColumnValue(IConnectable cnx, int index) {
		// Any cell that no branch below matches stays null.
		Object toReturn = null;

		if (index == COLUMN_NAME) {
			toReturn = cnx.getDisplayName();
		} else if (cnx instanceof MixedProductionSystem) {

			// The connection may be null when this element has none with the distributor. The
			// preference column returns it unchanged either way.
			final Connection connection = getConnectionWith(cnx);

			final ProjectSystem projectSystem = distributor.getProjectSystem();

			if (projectSystem != null) {

				// Adds up, over every distributor of the project system, the mixed production
				// systems directly connected on its input side. Example: two distributors with one
				// each give 2, so the settings cells are filled; a single one in total gives 1 and
				// leaves them null.
				final boolean notPrimaryAndMoreThanOneProvider = projectSystem.getAllDistributors().stream()
						.map(d -> d.getProjectConnectionsService(MixedProductionSystem.class).getDirectConnectedElementsIn(SearchOptions.IGNORE_NULL_OBJECTS))
						.mapToLong(Collection::size)
						.sum() > 1;

				if (notPrimaryAndMoreThanOneProvider) {

					// Regulation and modulation cells are filled only for a non-cogenerator on a
					// heating or combilus distributor. The connection must also be preferential
					// or, failing that, the project must chain its generators and this connection
					// must be marked as first connected.
					if (index == COLUMN_IS_PREFERENTIAL) {
						toReturn = connection;
					} else if (!((MixedProductionSystem) cnx).isCogenerator() &&
							isCombilusOrHeatDistributor()) {
						if (connection != null && connection.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL) {
							if (index == COLUMN_REGULATION) {
								toReturn = connection;
							} else if (index == COLUMN_MODULATION) {
								toReturn = connection;
							}
						} else if (projectSystem.isSerieConnected()) // Si "pas de génerateur préférentiel" "et
																	 // Enchaîner les générateurs"
						{
							// This is the same lookup that getConnectionWith performs. A missing
							// connection gives a null marker and therefore an empty cell.
							final Connection connectableConnection = projectConnectionsService.getConnectionWith(cnx);
							final ElementAttributesExtend firstInSerie = connectableConnection == null ? null
									: connectableConnection.getAttributeValue(//
											ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES, //
											ElementAttributesExtend.class);

							if (firstInSerie == ElementAttributesExtend.FIRST_CONNECTED_GENERATOR) {
								if (index == COLUMN_REGULATION) {
									toReturn = connection;
								} else if (index == COLUMN_MODULATION) {
									toReturn = connection;
								}
							}
						}

					}
				}
			}
		}

		// Runs after the branches above and overrides them. While the column is visible, every
		// row, not only mixed production systems, shows its connection in the first-in-series
		// column.
		if (isColumnFirstInSerie(index) && isGeneratorsColumnVisible()) {
			toReturn = getConnectionWith(cnx);

		}
		return toReturn;
	}

	private Connection getConnectionWith(IConnectable cnx) {
		return projectConnectionsService.getConnectionWith(cnx);
	}

	@Override
	public String getColumnToolTip(int index) {
		// Only index 4 gets the attribute description. On a plain distributor the first-in-series
		// column sits at index 2 and takes the inherited tooltip.
		if (index == COLUMN_FIRST_IN_SERIES) {
			return Messages.getAttribDesc(//
					ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES.getName());
		} else {
			return super.getColumnToolTip(index);
		}
	}

	@Override
	public TableCellEditor getColumnEditor(int index) {
		if (index == COLUMN_NAME) {
			return null;
		} else if (index == COLUMN_IS_PREFERENTIAL) {
			return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		} else if (isCombilusOrHeatDistributor()) {
			if (index == COLUMN_REGULATION) {
				return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.POWER_PEAK_REGULATION_TYPE);
			} else if (index == COLUMN_MODULATION) {
				return new DefaultAttributeComboBoxCellEditor<>(ElementAttributes.POWER_MODULATION_TYPE);
			}
		}

		if (isColumnFirstInSerie(index)) {
			// A non-primary distributor still gets a combo editor for the column, but the editor
			// refuses every edit, which matches isColumnEditable returning false.
			if (distributor != null && !distributor.isPrimary()) {
				return new DefaultAttributeComboBoxCellEditor<AbstractElement>(ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES, false) {
					@Override
					public boolean isCellEditable(EventObject anEvent) {
						return false;
					}
				};
			} else {
				return new DefaultAttributeComboBoxCellEditor<>(ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES);
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean isColumnEditable(int index) {
		// Must match getColumnEditor. The preference column is always editable, regulation and
		// modulation only on heating or combilus distributors, and first-in-series only when there
		// is no distributor or it is primary.
		if (index == COLUMN_IS_PREFERENTIAL) {
			return true;
		} else if (isCombilusOrHeatDistributor()) {
			if (index == COLUMN_REGULATION) {
				return true;
			} else if (index == COLUMN_MODULATION) {
				return true;
			}
		}
		if (isColumnFirstInSerie(index)) {
			return distributor == null || distributor.isPrimary();
		}
		return false;
	}

	@Override
	public TableCellRenderer getColumnRenderer(int index) {
		// Attribute columns get an ElementAttributeRenderer for the attribute of their Connection
		// value. The name column and unknown indexes use the inherited renderer.
		if (index == COLUMN_NAME) {
			return super.getColumnRenderer(index);
		} else if (index == COLUMN_IS_PREFERENTIAL) {
			return new ElementAttributeRenderer(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
		} else if (isCombilusOrHeatDistributor()) {

			if (index == COLUMN_REGULATION) {
				return new ElementAttributeRenderer(ElementAttributes.POWER_PEAK_REGULATION_TYPE);
			} else if (index == COLUMN_MODULATION) {
				return new ElementAttributeRenderer(ElementAttributes.POWER_MODULATION_TYPE);
			}
		}
		if (isColumnFirstInSerie(index)) {
			return new ElementAttributeRenderer(ElementAttributesExtend.FIRST_GENERATOR_IN_SERIES);
		} else {
			return super.getColumnRenderer(index);
		}
	}

	private boolean isGeneratorsColumnVisible() {
		// Returns false when there is no distributor; otherwise the distributor's service decides.
		return distributor != null && //
				distributor.getService().isGeneratorSerieConnected_Column_Visible();

	}

	private boolean isColumnFirstInSerie(int index) {
		// Example: index 2 is first-in-series for a plain distributor but regulation for a heating
		// or combilus one; index 4 always counts.
		return index == COLUMN_FIRST_IN_SERIES || (index == COLUMN_FIRST_IN_SERIES_WHEN_NOT_COMBILUS_OR_HEATING && !isCombilusOrHeatDistributor());
	}

	private boolean isCombilusOrHeatDistributor() {
		return (distributor instanceof HeatingDistributor || distributor instanceof CombilusDistributor);
	}

}
