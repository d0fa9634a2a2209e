/*
 * Builds a Swing panel with a condensed summary of calculation results for the element most
 * recently passed in through display requests. The constructor registers the panel with
 * RequestDisplayHandler and then calls initialize, which sets a GridBagLayout and draws the first
 * display. requestDisplay stores the element and redraws through refreshDisplay. refreshDisplay
 * rebuilds all children from createPanel, or shows a "not calculated" label, and then adds a link
 * to the full results. createPanel either stacks one block per functional zone (built by
 * createDisplayForFunctionalZone) or lists the element's condensed calculations (via
 * createResultsPanel); each row comes from createCalculationResultLine and is formatted by
 * getValue.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.notification.RequestDisplayListener;
import com.quasara.peb.model.report.ReportStructure;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the UI of the results overview.
 */
@Deprecated
public class ResultOverview extends BasicForm implements RequestDisplayListener<AbstractElement> {
	
	/** The logger. */
	private static final Logger log = LogManager.getLogger(ResultOverview.class);
	
	/** The result controller. */
	protected ResultOverviewController resultOverviewController;
	
	/** The result model. */
	protected ResultModel resultModel;
	
	/** The current abstractElement displayed in the result overview. */
	protected AbstractElement abstractElement;
	
	/** The decimalFormat to display results values. */
	protected DecimalFormat decimalFormat;
	
	
	/**
	 * Instantiates a new result overview.
	 * 
	 * @param _resultController the result controller
	 * @param _resultModel the result model
	 */
	public ResultOverview(ResultOverviewController _resultController, ResultModel _resultModel) {
		super("ResultOverview");
		this.resultOverviewController = _resultController;
		this.resultModel = _resultModel;
		
		// Values get at most three fraction digits and no trailing separator, so 12.34567 shows as
		// "12.346" and 5.0 as "5", with the separator taken from the default locale.
		this.decimalFormat = new DecimalFormat();
		this.decimalFormat.setMaximumFractionDigits(3);
		this.decimalFormat.setMinimumFractionDigits(0);
		this.decimalFormat.setDecimalSeparatorAlwaysShown(false);
		
		// Registration comes before initialize, so abstractElement is still null on the first
		// refresh; if a report exists, createPanel then shows the "no element selected" label.
		RequestDisplayHandler.getInstance().registerRequestDisplayListener(this);
		initialize();
		
	}
	
	/**
	 * Initialize.
	 */
	protected void initialize() {
		setLayout(new GridBagLayout());
		refreshDisplay();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestDisplay(AbstractElement ae, EditorContext... displayContext) {
		if (ae != null) {
			this.abstractElement = ae;
			refreshDisplay();
		} else {
			// A null request falls back to the project, read from the ResultModel singleton rather
			// than from the resultModel field, so the overview shows the whole project.
			this.abstractElement = ResultModel.getInstance().getModel().getProject();
			refreshDisplay();
		}
		
	}
	
	/**
	 * Refresh display.
	 */
	public void refreshDisplay() {
		// Per-element results are only drawn when the project and its report structure both exist;
		// otherwise a single "results not calculated" label takes grid cell (0,0).
		if (this.resultModel.getModel().getProject() != null 
				&& this.resultModel.getModel().getProject().getReportStructure() != null) {
			// Each refresh rebuilds every child, so the old ones must be removed first or the
			// panels would pile up.
			removeAll();
			add(createPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		} else {
			removeAll();
			add(new JLabel(Messages.getString("AbstractElementResultView.resultsNotCalculated")), new GridBagConstraints(0, 0, 1, 1, 1, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		// The listener reads abstractElement when clicked, not when created, so the link always
		// targets the latest selection; with no element, a click does nothing.
		JLabel link = new JLinkLabel(Messages.getString("MainFrame.ToolTitleResults"), new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (abstractElement != null) {
					JumpToUtil.displayResults(abstractElement);
				}

				
			}
		});
		addGui(link, new Insets(5, 10, 0, 5));
		addFiller();
		// The children have just been replaced, so validate is needed to lay them out again before
		// they are shown.
		validate();
	}
	
	/**
	 * Creates a JPanel which represent the result view of the AbstractElement this.abstractElement.
	 *
	 * @return the JPanel
	 */
	protected JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		/**
		 * Affiche le résultat avec une ligne par calculation si this.abstractElement est un VolumeK, FunctionalZone,
		 * EnergeticSector, Volume, Space ou Paroi
		 * Sinon affichage repeté  <fctZone | détailCalculResultatsFctZone>
		 */
		if (this.abstractElement != null) {
			// resultsPanel stays null when no functional zone is found or the element has some
			// other type, which leads to the "NoCalculation" label below.
			JPanel resultsPanel = null;
			if (this.abstractElement instanceof Project) {
				Project project = (Project)this.abstractElement;
				if (project != null) {
					// A single counter runs across all buildings and protected volumes, so each
					// zone gets its own grid row: two buildings holding one and two zones give
					// rows 0, 1 and 2.
					int line = 0;
					if (project.getBuildings() != null) {
						for (Building building : project.getBuildings()) {
							if (building != null && building.getProtectedVolumes() != null) {
								for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
									if (protectedVolume.getFunctionalZones() != null) {
										for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
											if (resultsPanel == null) {
												resultsPanel = new JPanel();
												resultsPanel.setLayout(new GridBagLayout());
											}
											
											resultsPanel.add(createDisplayForFunctionalZone(functionalZone), 
													  new GridBagConstraints(0, line, 1, 1, 1, 0,
														        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
											line++;
											
										}
									}
								}
							}
						}
					}
					
				}
			} else if (this.abstractElement instanceof Building) {
				Building building = (Building)this.abstractElement;
				if (building != null) {
					int line = 0;
					if (building.getProtectedVolumes() != null) {
						for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
							if (protectedVolume.getFunctionalZones() != null) {
								for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
									if (resultsPanel == null) {
										resultsPanel = new JPanel();
										resultsPanel.setLayout(new GridBagLayout());
									}
									
									resultsPanel.add(createDisplayForFunctionalZone(functionalZone), 
											  new GridBagConstraints(0, line, 1, 1, 1, 0,
												        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
									line++;
									
								}
							}
						}
					}
					
				}
		
			} else if (this.abstractElement instanceof ProtectedVolume) {
				ProtectedVolume protectedVolume = (ProtectedVolume)this.abstractElement;
				int line = 0;
				if (protectedVolume.getFunctionalZones() != null) {
					for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
						if (resultsPanel == null) {
							resultsPanel = new JPanel();
							resultsPanel.setLayout(new GridBagLayout());
						}
						
						resultsPanel.add(createDisplayForFunctionalZone(functionalZone), 
								  new GridBagConstraints(0, line, 1, 1, 1, 0,
									        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
						line++;
						
					}
				}
			} else if (this.abstractElement instanceof VolumeK
					|| this.abstractElement instanceof FunctionalZone	
					|| this.abstractElement instanceof EnergeticSector
					|| this.abstractElement instanceof Volume
					|| this.abstractElement instanceof Space 
					|| this.abstractElement instanceof Paroi) {
				// Leaf-like elements are not broken down by functional zone; they show the
				// calculations that their report lists for the condensed view.
				ReportStructure reportStructure = this.resultModel.getModel().getProject().getReportStructure();
				AbstractElementReport report = reportStructure.getAbstractElementReport(this.abstractElement);
				if (report != null) {
					List<Calculation> calculationList = report.getCalculationsForCondensedView();
					resultsPanel = createResultsPanel(calculationList);
				} else { // report == null
					panel.add(new JLabel(Messages.getString("ResultOverview.NoCalculation")), 
							new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			// All content sits in cell (0,0) of the outer panel: either the stacked results or a
			// "NoCalculation" label.
			if (resultsPanel != null) {
				panel.add(resultsPanel, 
						new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			} else {
				panel.add(new JLabel(Messages.getString("ResultOverview.NoCalculation")), 
						new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
		} else {
			panel.add(new JLabel(Messages.getString("AbstractElementResultView.noAbstractElementSelected")), 
					new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}

		return panel;	
	}
	
	
	
	/**
	 * Creates the display for functional zone.
	 * Plusieurs lignes de résultats
	 * <fctZone>
	 * <LEVEL_K | volumeK>
	 * <LEVEL_E | fctZone>
	 *
	 * @param _functionalZone the functional zone
	 * @return the j panel
	 */
	protected JPanel createDisplayForFunctionalZone(FunctionalZone _functionalZone) {
		// A null zone yields a null panel; otherwise the block has three rows: the zone's bold
		// full name, its VolumeK's LEVEL_K, and the zone's own LEVEL_E.
		JPanel panel = null;
		if (_functionalZone != null) {
			panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			
			// volumeK may be null, in which case createCalculationResultLine skips the lookup and
			// the LEVEL_K row shows " - ".
			VolumeK volumeK = _functionalZone.getVolumeK();
			
			String name = AbstractElementUtil.getFullStringName(_functionalZone);
			
			int line = 0;
			/**
			 * First line :name, no value, no link
			 */
			panel.add(new JLabel("<html><b>" + name + "</b></html>"), 
					new GridBagConstraints(0, line, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			/**
			 * Second line, LEVEL_K for volumeK
			 * createCalculationResultLine = name, value, unit
			 */
			line++;
			panel.add(createCalculationResultLine(Calculation.LEVEL_K, 0, line, volumeK), 
					new GridBagConstraints(0, line, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			/**
			 * Third line, LEVEL_E for functionalZone
			 * createCalculationResultLine = name, value, unit
			 */
			line++;
			panel.add(createCalculationResultLine(Calculation.LEVEL_E, 0, line, _functionalZone), 
					new GridBagConstraints(0, line, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			line++;
		}
		
		
		
		return panel;
	}
	
	/**
	 * Creates the results panel.
	 *
	 * @param _calculationList the calculation list
	 * @return the j panel
	 */
	protected JPanel createResultsPanel(List<Calculation> _calculationList) {
		JPanel panel = null;
		// Returns null when the list is null, when the project has no calculation result
		// structure, or when every entry is null; createPanel shows "NoCalculation" in those
		// cases.
		if (_calculationList != null && this.resultModel.getModel().getProject().getCalculationResultStructure() != null) {
			int line = 0;
			for (Calculation calculation : _calculationList) {
				if (calculation != null) {
					int column = 0;
					if (panel == null) {
						panel = new JPanel();
						panel.setLayout(new GridBagLayout());
					}

					// name | value | unit
					panel.add(createCalculationResultLine(calculation, line, column, this.abstractElement), 
							new GridBagConstraints(0, line, 1, 1, 1, 0,
								        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				
				}
				// The row index advances even for null entries; this leaves an unused grid row
				// that GridBagLayout gives no height.
				line++;
				
			}

		}
		return panel;
	}
	
	/**
	 * Creates the calculation result line.
	 *
	 * @param calculation the calculation
	 * @param line the JPanel line
	 * @param column the JPanel column
	 * @param _abstractElement the AbstractElement 
	 * @return the j panel
	 */
	protected JPanel createCalculationResultLine(Calculation calculation, int line, int column, AbstractElement _abstractElement) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		String nameString = "";
		// A label key under "ResultOverview." takes priority over the shared
		// "AbstractElementResultView." key; for LEVEL_K, "ResultOverview.LEVEL_K" is checked
		// first.
		if (Messages.isStringDefined("ResultOverview." + calculation.name())) {
			nameString = Messages.getString("ResultOverview." + calculation.name());
		} else {
			nameString = Messages.getString("AbstractElementResultView." + calculation.name());
		}
			
		JLabel name = new JLabel("<html>" + nameString + " : <br></html>");
		// " - " stays as the value whenever no result is found for this calculation and element.
		JLabel value = new JLabel(" - ");
		Result result = null;
		// A lookup only happens when the element and the project's calculation result structure
		// exist; otherwise result stays null.
		if (calculation != null && _abstractElement != null
				&& this.resultModel.getModel().getProject().getCalculationResultStructure() != null) {
			result = this.resultModel.getModel().getProject().getCalculationResultStructure().getResult(calculation, _abstractElement);
		}
		if (result != null) {
			value = new JLabel(getValue(result));
		}
		
		String key = "AbstractElementResultView." + calculation.name() + ".UnitSI";
		// The unit cell is only created when a "<name>.UnitSI" message exists, so rows without a
		// unit have just two columns.
		JLabel unitSI = Messages.isStringDefined(key) ? new JLabel(" " + Messages.getString(key)) : null;
		panel.add(name, new GridBagConstraints(column, line, 1, 1, 1, 0,
			        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Name, value and unit sit in consecutive columns starting at the given column.
		column++;
		panel.add(value, new GridBagConstraints(column, line, 1, 1, 1, 0,
			        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


		column++;
		if (unitSI != null) {
			panel.add(unitSI, new GridBagConstraints(column, line, 1, 1, 1, 0,
				        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			column++;
		}
		
		return panel;
	}
	
	/**
	 * Returns the value to display.
	 *
	 * @param result the result
	 * @return the value
	 */
	protected String getValue(Result result) {
		// " - " is returned for a null result, a null value, or a value equal to Double.MAX_VALUE,
		// which is displayed the same as a missing value.
		String value = " - ";
		if (result != null) {
			if (result instanceof ValueResult) {
				ValueResult valueResult = (ValueResult)result;
				if (valueResult.getValue() != null && valueResult.getValue().doubleValue() != Double.MAX_VALUE) {
					value = decimalFormat.format(valueResult.getValue());
				}
			} else {
				// Any result that is not a ValueResult is handled as a ValueListResult, and its
				// displayed value is the summation of the list.
				ValueListResult valueListResult = (ValueListResult)result;
				Double doubleValue = null;
				try {
					// A failing summation is logged and shown as " - ", so one bad result does not
					// stop the rest of the panel from being built.
					doubleValue = valueListResult.getSummation();
				} catch (Exception e) {
					log.error(e);
					doubleValue = null;
				}
				
				if (doubleValue != null) {
					value = decimalFormat.format(doubleValue);
				}
			}
		}
		
		return value;
		
	}
}
