/*
 * Builds a read-only grid form that lists each calculation result with a labelled value cell, an
 * optional unit, guiding and info messages, an optional energy class image and an exigence
 * verdict. initialize walks the list once and passes a running row index, `line`, through the
 * message helpers; each helper adds full-width rows and returns the next free row.
 * getDisplayValueForResult formats the value and, when the project holds a saved result structure,
 * adds a grey line with the gap to the saved value. getLabelName chooses a region-specific label
 * key and falls back to the generic one.
 */
package com.quasara.peb.ui.swing.result;

import static com.quasara.peb.model.result.Calculation.*;

import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.JHyperlinkLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class CalculationResultListView extends BasicForm {

	/**
	 * HTML opening tag put in front of the gap line in getDisplayValueForResult, which closes it
	 * with "</font>", so it is only valid inside HTML label text.
	 */
	public static final String FONT_COLOR_LIGHT_GRAY = "<font color=rgb(153,153,153)>";

	/** linked calculation result list */
	protected List<CalculationResult> calculationResultList;

	/** Number of columns in result text fields */
	private static final int TEXT_FIELD_COLUMNS = 12;

	/**
	 * Shared ImgRes instance used for the SVG verdict icons; the energy class image comes from the
	 * static ImgRes.getIcon instead.
	 */
	private final ImgRes imageService = ImgRes.getInstance();

	/**
	 * Build a new calculation result list view
	 * 
	 * @param calculationResultList
	 *            Calculation result list to display
	 */
	public CalculationResultListView(List<CalculationResult> calculationResultList) {
		super("CalculationResultListView");
		// The list must be stored before initialize runs, because initialize reads it to build
		// every row; a null list gives a form with only the filler.
		this.calculationResultList = calculationResultList;
		initialize();
	}

	/**
	 * Initialize the view
	 */
	protected void initialize() {
		// Grid bag row index shared by all results; every step that adds rows either returns it or
		// increments it, so the next result starts below.
		int line = 0;

		// Column counters for the calculation row and for the row under it, reset for each result.
		int element_calc = 0;
		int element_exig = 0;

		if (calculationResultList != null) {
			for (CalculationResult calculationResult : calculationResultList) {
				element_calc = 0;
				element_exig = 0;

				// Null entries are skipped without using a row.
				if (calculationResult != null) {
					List<Calculation> calculationList = new ArrayList<>();
					calculationList.add(calculationResult.getCalculation());
					AbstractElement abstractElement = calculationResult.getAbstractElement();
					Calculation calculation = calculationResult.getCalculation();
					// The result must be a ValueResult or null, because any other type fails this
					// cast.
					ValueResult result = (ValueResult) calculationResult.getResult();
					ExigenceResult exigenceResult = calculationResult.getExigenceResult();

					// Without a calculation nothing is added for this entry and line stays
					// unchanged.
					if (calculation != null) {
						// Guiding messages go above the calculation row, one full-width row each
						// starting at line, and the returned line is the first row after them; for
						// example, two messages from row 4 fill rows 4 and 5 and return 6.
						line = loadCalculationGuidingTextMessage(calculation, line);

						GLabel calculationNameLabel = null;
						calculationNameLabel = new GLabel(getLabelName(abstractElement, calculation.name()));
						// Highlighted calculations get a bold 8.5 point version of the form font.
						if (calculation.isHightLightDisplay()) {
							calculationNameLabel.setFont(getFont().deriveFont(Font.BOLD, 8.5f));
						}
						UITools.addCopyPopupMenu(calculationNameLabel, calculation);

						JLabel valueTextField = new JLabel();
						valueTextField.setBackground(UIManager.getColor("Panel.background"));
						valueTextField.setHorizontalAlignment(SwingConstants.RIGHT);
						valueTextField.setBorder(BorderFactory.createLineBorder(new Color(127, 157, 185)));
						valueTextField.setPreferredSize(new Dimension(107, 30));

						String displayValue = getDisplayValueForResult(abstractElement, calculation, result, exigenceResult);

						// Wrapping the text in html lets the two-line markup from
						// getDisplayValueForResult show as stacked, right-aligned lines in a
						// JLabel.
						String txt = "<html>" + displayValue + "</html>";

						valueTextField.setText(txt);

						String tipText = "";
						// When impacting concept innovations exist, the value gets an orange
						// background and a tooltip; setOpaque is needed because a JLabel paints no
						// background otherwise.
						if (result != null && result.getImpactConceptInnovations() != null
								&& result.getImpactConceptInnovations().size() > 0) {
							valueTextField.setOpaque(true);
							valueTextField.setBackground(PebColor.BACKGROUND_ORANGE.getColor());
							tipText = ConceptInnovationServices.getCITips(result.getImpactConceptInnovations());
						}
						valueTextField.setToolTipText(tipText);

						JLabel unitLabel = null;
						
						// The unit column exists only when the messages define this key; without
						// it element_calc is not advanced, so the next cell moves one column left.
						String key = "AbstractElementResultView." + calculation.name() + ".UnitSI";
						if (Messages.isStringDefined(key)) {
							unitLabel = new JLabel(Messages.getString(key));
						}

						// calculation
						add(calculationNameLabel,
								new GridBagConstraints(element_calc, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
						element_calc++;
						add(valueTextField, new GridBagConstraints(element_calc, line, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
						element_calc++;
						if(unitLabel != null) {
							add(unitLabel, new GridBagConstraints(element_calc, line, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
							element_calc++;
						}

						// Info messages go below the calculation row, so line first moves past it
						// when there is at least one message; with no messages, line stays on the
						// calculation row.
						line = loadCalculationInfoMessages(calculation, line);

						// When the calculation gives an image name for this element, a new row
						// shows the energy class caption in column 0 and the icon in column 1.
						String imageName = calculation.getCalculationResultImageName(abstractElement);
						if (imageName != null) {

							line += 1;
							JLabel textImageLabel = new JLabel(Messages.getString("AbstractElementResultView.Energy_Class_Label"));
							JLabel imageLabel = new JLabel(ImgRes.getIcon(imageName));

							add(textImageLabel, new GridBagConstraints(0, line, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
							add(imageLabel, new GridBagConstraints(1, line, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

							element_calc++;
						}

						element_exig = 0;

						// exigence
						JLabel referenceLabel = null;
						JTextField referenceValueTextField = null;
						JLabel exigenceTextLabel = null;
						JLabel exigenceUnitLabel = null;
						// None of these hygienic ventilation calculations gets a reference value
						// or an exigence verdict, so their value keeps the default label colour.
						if (calculation != HYGIENIC_VENTILATION_SUPPLY_SPACE
								&& calculation != HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE
								&& calculation != HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE
								&& calculation != HYGIENIC_VENTILATION_EXTRACT_SPACE
								&& calculation != HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE
								&& calculation != HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE
								&& calculation != HYGIENIC_VENTILATION_TRANSFER_SPACE
								&& calculation != HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE
								&& calculation != HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE
								&& calculation != HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE
								&& calculation != HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE_WITH_VL_DIRTY_AIR
								&& calculation != HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE
								&& calculation != HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE
								&& calculation != HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE
								&& calculation != HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE
								&& calculation != HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE) {

							// A NOT_APPLICABLE result, like a missing exigence result, produces no
							// verdict and no reference field.
							if (exigenceResult != null && exigenceResult.getResult() != RESULT.NOT_APPLICABLE) {
								referenceLabel = new JLabel(Messages.getString("AbstractElementResultView.ReferenceValue"));
								referenceLabel.setBackground(PebColor.LIGHT_GRAY.getColor());

								referenceValueTextField = new JTextField();
								referenceValueTextField.setEditable(false);
								referenceValueTextField.setColumns(TEXT_FIELD_COLUMNS);
								referenceValueTextField.setHorizontalAlignment(SwingConstants.RIGHT);
								referenceValueTextField.setBackground(UIManager.getColor("Panel.background"));

								AbstractExigence exigence = (AbstractExigence) exigenceResult.getExigence();
								// A null exigence counts as applying to every calculation;
								// otherwise only calculations that the exigence declares as
								// carrying a requirement are coloured and given a verdict label.
								if (exigence == null || exigence.isCalculationWithRequirement(calculation)) {
									if (exigenceResult.getResult() == RESULT.OK) {
										valueTextField.setForeground(PebColor.EXIGENCE_OK.getColor());
									} else if (exigenceResult.getResult() == RESULT.NOK) {
										valueTextField.setForeground(PebColor.EXIGENCE_NOK.getColor());

										exigenceTextLabel = new JLabel();
										exigenceTextLabel
												.setText(Messages.getString("AbstractElementResultView.ExigenceResult.NOK"));
										exigenceTextLabel.setForeground(PebColor.EXIGENCE_NOK.getColor());
										exigenceTextLabel.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));

										UITools.addCopyPopupMenu(exigenceTextLabel, calculation);
									} else if (exigenceResult.getResult() == RESULT.CANNOT_CALCULATE) {
										exigenceTextLabel = new JLabel();
										exigenceTextLabel.setText(
												Messages.getString("AbstractElementResultView.ExigenceResult.CANNOT_CALCULATE"));
										exigenceTextLabel.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));

										UITools.addCopyPopupMenu(exigenceTextLabel, calculation);
									} else if (exigenceResult.getResult() == RESULT.NOT_DONE) {
										exigenceTextLabel = new JLabel();
										exigenceTextLabel
												.setText(Messages.getString("AbstractElementResultView.ExigenceResult.NOT_DONE"));
										exigenceTextLabel.setIcon(imageService.getSvgIconDefaultSize("ex_error.svg"));

										UITools.addCopyPopupMenu(exigenceTextLabel, calculation);
									}
								}

								// reference value
								if (exigence != null) {
									// The calculation-specific reference value takes priority and
									// the exigence's general one is the fallback; " /" is shown
									// when neither exists.
									Double refValue = exigence.getReferenceValue(calculation);

									if (refValue == null) {
										refValue = exigence.getReferenceValue();
									}

									if (refValue != null) {
										referenceValueTextField.setText(" " + RoundingService.formatDecimal(refValue) + " ");
									} else {
										referenceValueTextField.setText(" /");
									}
								}
							}

						}

						referenceLabel = null;
						referenceValueTextField = null;
						exigenceUnitLabel = null;

						if (referenceLabel != null) {

							add(referenceLabel,
									new GridBagConstraints(element_exig, line + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
											GridBagConstraints.NONE, new Insets(2, 2, 5, 2), 0, 0));
							element_exig++;
						}
						if (referenceValueTextField != null) {
							add(referenceValueTextField,
									new GridBagConstraints(element_exig, line + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
											GridBagConstraints.NONE, new Insets(2, 2, 5, 2), 0, 0));
							element_exig++;
						}

						if (exigenceUnitLabel != null) {
							add(exigenceUnitLabel, new GridBagConstraints(element_exig, line + 1, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 5, 5), 0, 0));
							element_calc++;
							element_exig++;
						} else {
							element_calc++;
						}

						// The verdict label goes in fixed column 3 of the current row, not at
						// element_calc.
						if (exigenceTextLabel != null) {
							add(exigenceTextLabel, new GridBagConstraints(3, line, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
									GridBagConstraints.NONE, new Insets(5, 5, 2, 2), 0, 0));
							element_calc++;
						}
						// This invisible field is here to let the fields
						// shrink towards left
						add(Box.createHorizontalBox(), new GridBagConstraints(element_calc, line, 1, 1, 1.0, 0, // no extend
								// in vertical, extend
								// horizontally
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

						if (referenceLabel != null) {
							add(Box.createHorizontalBox(), new GridBagConstraints(element_exig, line + 1, 1, 1, 1.0, 0, // no extent
									// in vertical,
									// extent
									// horizontally
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
							element_exig++;
							line++;
						}

						element_calc++;

						// Moves past the last row this result used, so the next result's guiding
						// messages start on a new row.
						line++;
					}
				}
			}
		}

		// The filler is added once, after every result row.
		addFiller();
	}

	/**
	 * Load Info message linked to calculation
	 */
	private int loadCalculationInfoMessages(Calculation calculation, int line) {
		List<String> messageList = calculation.getInfoMessages();

		// Each info message becomes an InfoLabel.
		Function<String, JComponent> jLabelConstructor = text -> new InfoLabel(text);

		if (!messageList.isEmpty()) {
			line++;
		}

		line = addMessagesAndReturnCurrentLine(messageList, line, jLabelConstructor);

		return line;

	}

	/**
	 * Load Guiding message linked to calculation
	 */
	private int loadCalculationGuidingTextMessage(Calculation calculation, int line) {
		List<String> messageList = calculation.getGuidingMessages();

		// Guiding messages show as hyperlink labels with the form's background and no border, so
		// they blend into the panel.
		Function<String, JComponent> jLabelConstructor = (textValue) -> {
			JHyperlinkLabel jHyperLinkLabel = new JHyperlinkLabel(textValue, getBackground());
			jHyperLinkLabel.setBorder(null);
			return jHyperLinkLabel;
		};

		return addMessagesAndReturnCurrentLine(messageList, line, jLabelConstructor);

	}

	/**
	 * Build JLabel from message list and add them on the view
	 */
	private int addMessagesAndReturnCurrentLine(List<String> messageList, int line,
			Function<String, JComponent> jLabelConstructor) {
		// Each message takes its own row; an empty list adds nothing and returns line unchanged.
		for (String message : messageList) {
			JComponent messageLabel = jLabelConstructor.apply(message);

			// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label spans from column 0
			// to the end of the row.
			add(messageLabel,
					new GridBagConstraints(0, line, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 2, 2, 2), 0, 0));
			line++;
		}
		return line;
	}

	/**
	 * Returns text ready for HTML. With no saved result structure in the project it is just the
	 * formatted value; otherwise it is a right-aligned paragraph with the value, a line break and
	 * the grey gap to the saved value. The value is empty when the result value is null or
	 * Double.MAX_VALUE, and is the error message when the result itself is null.
	 */
	protected String getDisplayValueForResult(AbstractElement abstractElement, Calculation calculation, ValueResult result, ExigenceResult exigenceResult) {
		String value = "";
		String savedValue = "";
		String displayValue = "";

		if (result != null) {
			if (result.getValue() != null && result.getValue() != Double.MAX_VALUE) {
				// Three-fraction calculations always go through UITools.formatDouble with 3 and 3.
				// Others are rounded to the calculation's maximum fraction digits, and percentage
				// calculations replace that with the locale percent format, so 0.25 becomes 25%.
				if (calculation.is3FractionResultCalculation()) {
					value = UITools.formatDouble(result.getValue(), 3, 3);
				} else {
					value = RoundingService.formatDecimal(result.getValue(), calculation.getMaximumFractionDigits());
					if (calculation.isDisplayPercentageValue()) {
						NumberFormat numberFormat = NumberFormat.getPercentInstance();
						value = result.getValue() == null ? "?" : numberFormat.format(result.getValue());
					}
				}
			}
		} else {
			value = Messages.getString("AbstractElementResultView.Error");
		}

		EnergyStructureModel model = EnergyStructureModel.getInstance();
		if (model.getProject() != null && model.getProject().getSavedCalculationResultStructure() != null) {

			// The saved result is looked up with the same calculation and element as the current
			// one.
			ValueResult savedValueResult = (ValueResult) model.getProject().getSavedCalculationResultStructure().getResult(calculation, abstractElement);

			// If either the saved or the current result is missing, the grey line shows the error
			// message; if both exist but either value is null or Double.MAX_VALUE, the grey line
			// stays empty.
			if (savedValueResult != null && result != null) {
				if (savedValueResult.getValue() != null && savedValueResult.getValue() != Double.MAX_VALUE && result.getValue() != null && result.getValue() != Double.MAX_VALUE) {
					// The gap is current minus saved, formatted like the value. For example,
					// current 12.5 and saved 10.0 give 2.5, shown with a leading "+"; a negative
					// gap keeps its own minus sign, and a zero gap shows just "-".
					Double gapsValue = result.getValue() - savedValueResult.getValue();
					if (calculation.is3FractionResultCalculation()) {
						savedValue = UITools.formatDouble(gapsValue, 3, 3);
					} else if (calculation.isDisplayPercentageValue()) {
						NumberFormat numberFormat = NumberFormat.getPercentInstance();
						savedValue = numberFormat.format(gapsValue);
					} else {
						savedValue = RoundingService.formatDecimal(gapsValue, calculation.getMaximumFractionDigits());
					}
					if (gapsValue > 0d) {
						savedValue = "+" + savedValue;
					}
					if (gapsValue == 0d) {
						savedValue = "-";
					}

				}
			} else {
				savedValue = Messages.getString("AbstractElementResultView.Error");
			}

			displayValue = "<p align='right'>" + value + "<br>" + FONT_COLOR_LIGHT_GRAY + savedValue + "</font></p>";
		} else {
			displayValue = value;
		}

		return displayValue;
	}

	/**
	 * Finds the translated label for a calculation, trying a region-suffixed key first and falling
	 * back to the plain one.
	 */
	private String getLabelName(AbstractElement abstractElement, String calculationName) {
		// specific calculation for Region Bruxelles;
		// If is_debit_measured: 
		// Display particular label in the specific case
		// Supply space or Extraction space in simple or double flow
		
		if (abstractElement instanceof Space) {
			// For a Space, the first ventilation system of its ventilation zone decides the label,
			// so the zone must have at least one system.
			VentilationSystem ventilationSystem = ((Space) abstractElement).getVentilationZone().getVentilationSystems().get(0);

			Boolean allDebitsMeasured = ventilationSystem.getAttributeValue(ElementAttributes.IS_DEBIT_ENCODES_MESURES, Boolean.class);

			// regulation before 2019 >> return name
			if (allDebitsMeasured != null && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
				if (allDebitsMeasured) {
					ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
					// With measured debits, the supply calculation uses the MEASURED label for
					// simple insufflation or double flow, and the extract calculation uses it for
					// simple extraction or double flow; a double flow system can reach either
					// branch depending on the calculation.
					if (((SystemServices.isSimpleInsuflation(ventilationType)) || (SystemServices.isDouble(ventilationType)))
							&& "HYGIENIC_VENTILATION_SUPPLY_SPACE".equals(calculationName)) {
						calculationName = "HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE";
					}
					if (((SystemServices.isSimpleExtraction(ventilationType)) || (SystemServices.isDouble(ventilationType)))	&& "HYGIENIC_VENTILATION_EXTRACT_SPACE".equals(calculationName)) {
						calculationName = "HYGIENIC_VENTILATION_EXTRACT_MEASURED_SPACE";
					}
				}
			}
		}
		
		String keyLabel = "AbstractElementResultView." + calculationName;
		String keyLabelRegion = null;

		// The region must be one of the three handled values: any other value throws
		// IllegalArgumentException, and a null region fails in the enum switch with a
		// NullPointerException.
		ElementAttributes region = ProjectModel.getInstance().getModel().getProject().getRegion();
		switch (region) {
		case WALLONIE:
			keyLabelRegion = keyLabel + ".RW";
			break;
		case BRUXELLES:
			keyLabelRegion = keyLabel + ".RB";
			break;
		case VLAANDEREN:
			keyLabelRegion = keyLabel + ".VL";
			break;
		default:
			throw new IllegalArgumentException("Unknown Region : " + region);
		}

		// For example, HYGIENIC_VENTILATION_SUPPLY_SPACE in Wallonia first tries
		// "AbstractElementResultView.HYGIENIC_VENTILATION_SUPPLY_SPACE.RW" and uses the base key
		// only when that one is undefined.
		if (Messages.isStringDefined(keyLabelRegion)) {
			return Messages.getString(keyLabelRegion);
		} else {
			return Messages.getString(keyLabel);
		}
	}
}
