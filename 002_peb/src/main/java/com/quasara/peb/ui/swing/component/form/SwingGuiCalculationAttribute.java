/*
 * Displays a computed Double for an element in a read-only text field. Nothing in this class
 * writes the value back. getValue and getModelValue call the calculator on each use, and showValue
 * formats the result or shows "?" for null. The setters, validation and editing hooks are
 * overridden to do nothing or to force read-only. When no calculator is given, the default one
 * reads the project's result structure, which is loaded only in setUIForObject. For that reason
 * the constructor calls setUIForObject after the fields are set. Label, description and unit come
 * from the Calculation while the label key equals the calculation's name.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.IFormulasCalculator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Swing component for attributes that are not stored but calculated
 * and are just displayed
 * @param <T> the type of the element this attribute is owed by
 *
 */
public class SwingGuiCalculationAttribute<T extends AbstractElement> extends GuiAttribute<Double> {
	private static final Logger log = LogManager.getLogger(SwingGuiCalculationAttribute.class);

	private final IFormulasCalculator<T> calculator;
	private final Function<Double, String> formatter;
	private final Calculation calculation;
	/**
	 * Stays null until setUIForObject finds a project; until then the default calculator returns
	 * null.
	 */
	private CalculationResultStructure resultStructure;

	public SwingGuiCalculationAttribute(T element, Calculation calculation, IFormulasCalculator<T> calculator,
			Function<Double, String> formatter) {
		// The calculation's name serves as the attribute key, and noUndo is always true.
		super(element, calculation.name(), true);

		this.calculation = calculation;
		// The default calculator reads resultStructure each time it is called, so it sees whatever
		// setUIForObject loaded most recently.
		this.calculator = Objects.requireNonNullElseGet(calculator, () -> getDefaultCalculator(calculation));
		this.formatter = Objects.requireNonNullElseGet(formatter, () -> getDefaultValueFormatter(calculation));

		initialize();
		setUIForObject();
		setEditable(false);
	}

	private Function<Double, String> getDefaultValueFormatter(Calculation calculation) {
		// Passes the calculation's minimum and maximum fraction digits and "?" to
		// RoundingService.formatDouble.
		return val -> RoundingService.formatDouble(val, calculation.getMinimumFractionDigits(), calculation.getMaximumFractionDigits(),
				"?");
	}

	private IFormulasCalculator<T> getDefaultCalculator(Calculation calculation) {
		return element -> {
			Double val = null;
			try {
				if (resultStructure != null) {
					val = resultStructure.getResultDouble(calculation, (AbstractElement) object);
				}
			} catch (Exception e) {
				log.error("Exception received", e);
			}
			return val;
		};
	}

	@Override
	public void setUnset() {
		this.showUnset();
	}

	@Override
	public void showUnset() {
		((JTextField) uiComponent).setText("?");
	}

	@Override
	public void setEditable(boolean editable) {
		// The argument is ignored, so the field can never be made editable.
		super.setEditable(false);
	}

	private void initialize() {
		((JLabel) attributeLabel).setText("?");
		attributeLabel.setMinimumSize(new java.awt.Dimension(30, 16));
		uiComponent = new JTextField();
		((JTextField) uiComponent).setEditable(false);
		((JTextField) uiComponent).setColumns(18);
		uiComponent.setBackground(UIManager.getColor("Panel.background"));
		// The same size is set as minimum, preferred and maximum, so GridBagLayout neither
		// stretches nor shrinks the field.
		Dimension dim = new Dimension(154, 20);
		uiComponent.setMinimumSize(dim);
		uiComponent.setPreferredSize(dim);
		uiComponent.setMaximumSize(dim);

		this.setLayout(new GridBagLayout());
		this.add(attributeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
		this.add(uiComponent, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
		// Weight 1.0 on the unit column makes it take all spare width, so the label and field stay
		// left-aligned.
		this.add(lblUnit, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, nullInsets, 0, 0));
		defValconstraints = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, nullInsets, 0, 0);
		this.add(defValEmptyLabel, defValconstraints);
		this.add(icoValLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, nullInsets, 0, 0));
		this.add(pnlNavCmd, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, nullInsets, 0, 0));

		// Replaces the inherited help listener on the label with one that can describe the
		// calculation directly.
		attributeLabel.removeMouseListener(helpMouseListener);

		helpMouseListener = new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// If the label comes from the calculation and no ".detail" text is defined, the
				// description and unit are shown as text. Otherwise help goes to the enclosing
				// GuiAttribute.
				if (labelKey.equals(calculation.name())
						&& !Messages.isStringDefined(calculation.getDescriptionKey(), ".detail")) {
					AttributeFocusHandler.getInstance()
							.notifyFocusChange(getDescription() + " (" + getUnitLabel() + ")", "");
				} else {
					AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute) attributeLabel.getParent());
				}
			}
		};
		attributeLabel.addMouseListener(helpMouseListener);
		uiComponent.addMouseListener(helpMouseListener);
	}

	@Override
	public void setPreferedLabelWidth(int lblWidth) {
		Dimension dim = new Dimension(lblWidth, DEFAULT_HEIGHT);
		attributeLabel.setMinimumSize(dim);
		attributeLabel.setPreferredSize(dim);
	}

	@Override
	public void showUnsetAndNeeded() {
		attributeLabel.setForeground(unsetNeededColor);
		((JTextField) uiComponent).setText("");
	}

	@Override
	protected void showValueIsReferenceValue() {
		//nothing to do
	}

	@Override
	protected void showValueIsUserValue() {
		//nothing to do
	}

	@Override
	public Double getValue() {
		return getModelValue();
	}

	@Override
	public void setValue(Double value) {
		//do nothing
	}

	@Override
	public void showValue(Double val) {
		if (val == null) {
			((JTextField) uiComponent).setText("?");
		} else {
			((JTextField) uiComponent).setText(formatter.apply(val));
		}
	}

	@Override
	protected void setUIForObject() {
		((JLabel) attributeLabel).setText(getLabel());
		setUnitLabelText(getUnitLabel());
		// With no project, the previous result structure is kept.
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project != null) {
			resultStructure = project.getCalculationResultStructure();
		}
		showValue(getValue());
	}

	@Override
	public String getDescription() {
		// A label key other than the calculation's name uses the inherited lookup.
		if (!labelKey.equals(calculation.name())) {
			return super.getDescription();
		}
		return calculation.getConvertedLabelDescription(isIsLibraryDefinition());
	}

	@Override
	public String getLabel() {
		if (!labelKey.equals(calculation.name())) {
			// Both branches append " :" to the label.
			return super.getLabel() + " :";
		}
		return calculation.getConvertedLabel(isIsLibraryDefinition()) + " :";
	}

	@Override
	public String getUnitLabel() {
		return calculation.getConvertedUnit();
	}

	@Override
	public Double getModelValue() {
		return calculator.calculate((T) object);
	}

	@Override
	public boolean isElementAttributes() {
		return false;
	}

	@Override
	protected void setAttributeValueToNull() {
		//do nothing
	}

	@Override
	protected void setAttributeValue(Object value) {
		//do nothing
	}

	@Override
	public boolean validateData(IErrors errors, boolean init) {
		//do nothing
		return true;
	}

	private boolean isIsLibraryDefinition() {
		List<EditorContext> contexts = ((T) object).getContexts();
		// True only when the contexts list is non-null and non-empty and its first context is a
		// library definition.
		return contexts != null && !contexts.isEmpty() && contexts.getFirst().isLibraryDefinition();
	}
}
