/*
 * Collects calculation and validation errors and turns them into clickable HTML rows for dashboard
 * panels. getMissingAttributesFromCalculations gathers the missing attributes of each element from
 * the DataManager, for a calculation and recursively for its sub-calculations.
 * getInvalidFieldsByElement then groups those elements, together with the objects of formula
 * errors, under their display element. getErrorLabel renders one such group as a link label that
 * jumps to the element. actionPerformed shows or hides whatever component subclasses have
 * registered in errorLists under an action command.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.SubCalculationStructure;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.datamanager.CalculationErrorRecord;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.validation.ValidationError;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractDashboardPanel extends BasicForm implements ActionListener {

	/** The logger for this class */
	private static final Logger log = LogManager.getLogger(AbstractDashboardPanel.class);
	
	/** The dashboard model */
	protected DashboardModel dashboardModel;
	
	/** The dashboard controller */
	protected DashboardController dashboardController;

	/** The containers insets (to indent sub categories)*/
	protected static final Insets INSETS_20 = new Insets(2, 20, 2, 2);
	protected static final Insets INSETS_30 = new Insets(2, 30, 2, 2);
	protected static final Insets INSETS_40 = new Insets(2, 40, 2, 2);
	protected static final int MAX_ELEMENT_DISPLAY = 25;
	
	/** The map holding onto the lists of elements (errors...) */
	protected Map<String, JComponent> errorLists;
	
	/**
	 * Constructor
	 */
	protected AbstractDashboardPanel(DashboardModel dashboardModel, DashboardController dashboardController) {
		super("DashboardPanel");
		this.dashboardModel = dashboardModel;
		this.dashboardController = dashboardController;
		
		// prepare error lists
		errorLists = new HashMap<>();
	}

	/**
	 * Returns the icon to the user status 
	 * @param stats the user status
	 * @return the corresponding icon
	 */
	public static Icon getIcon(DashboardStatistics stats) {
		return getIcon(stats.getColor());
	}
	
	/**
	 * Returns the icon corresponding to a color
	 * @param color the color
	 * @return the corresponding icon
	 */
	public static Icon getIcon(DashboardStatistics.BulletColor color) {
		// A switch on a null enum throws NullPointerException; RED and any color without its own
		// case fall to the red bullet.
		switch(color) {
			case WHITE:
				return ImgRes.getIcon(PEBIcon.BULLET_WHITE);
			case GREEN:
				return ImgRes.getIcon(PEBIcon.BULLET_GREEN);
			case YELLOW:
				return ImgRes.getIcon(PEBIcon.BULLET_YELLOW);
			case ORANGE:
				return ImgRes.getIcon(PEBIcon.BULLET_ORANGE);
			default:
				return ImgRes.getIcon(PEBIcon.BULLET_RED);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each event flips the visibility of the registered list, so repeated clicks on the same
		// control alternately open and close it.
		JComponent comp = errorLists.get(e.getActionCommand());
		if (comp != null) {
			comp.setVisible(!comp.isVisible());
		}
	}

	protected boolean isIncludedInFz(AbstractElement element, FunctionalZone fz, boolean systems2017) {
		return dashboardModel.elementNeedsToBeDisplayedForFZ(element, fz, systems2017);
	}

	/**
	 * Builds an HTML fragment, the localized class label followed by a bold name, whose name part
	 * depends on the element's type. Plain names are HTML-escaped before insertion; the document
	 * name comes from a message key and is not escaped.
	 */
	protected String getCustomDisplayString(IElement element) {
		StringBuilder str = new StringBuilder();

		try {
			if (element instanceof ParoiType pt) {
				str.append(Messages.getString(element.getClass().getSimpleName()));
				str.append(" <b>");
				str.append(StringTools.escapeHTML(pt.getParoi().getName()));
				str.append("</b>");
			} else if (element instanceof Layer layer) {
				str.append(Messages.getString(element.getClass().getSimpleName()));
				str.append(" <b>");
				// LAYER_INDEX is stored as a Double and shown one-based, so an index of 0.0 is
				// displayed as 1.
				str.append(layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class).intValue() + 1);
				str.append("</b>");
			} else if (element instanceof DocumentElements documentElements) {
				str.append(Messages.getString(element.getClass().getSimpleName()));
				str.append(" <b>");
				str.append(Messages.getString("DocumentName." + element.getName()));
				str.append("</b>");
			} else if (element instanceof Material material) {
				str.append(Messages.getString(element.getClass().getSimpleName()));
				str.append(" <b>");
				str.append(StringTools.escapeHTML(LayerServices.getMaterialName(material, false, false)));
				str.append("</b>");
			} else if (element instanceof Connection) {
				// A connection is described by its input element, passed through
				// getReplacementElementIfNeeded first, so the class label and name come from that
				// element and not from the connection.
				IElement in = getReplacementElementIfNeeded((AbstractElement) ((Connection) element).getIn());
				str.append(Messages.getString(in.getClass().getSimpleName()));
				str.append(" <b>");
				str.append(StringTools.escapeHTML(in.getName()));
				str.append("</b>");
			} else if (element instanceof AirtightnessMeasureComponent) {
				// Airtightness measure components and constructive nodes get only the class label,
				// with no bold name.
				str.append(Messages.getString(element.getClass().getSimpleName()));
			} else if (element instanceof ConstructiveNodesV2) {
				str.append(Messages.getString(element.getClass().getSimpleName()));
			} else {
				str.append(Messages.getString(element.getClass().getSimpleName()));
				str.append(" <b>");
				str.append(StringTools.escapeHTML(element.getName()));
				str.append("</b>");
			}

			return str.toString(); // everything ok
		} catch (Exception e) {
			log.error("Exception occurred while building a custom error display message. This should be investigated !!!");
		}
			
		// default behavior
		str.append(Messages.getString(element.getClass().getSimpleName()));
		str.append(" <b>");
		str.append(StringTools.escapeHTML(element.getName()));
		str.append("</b>");

		return str.toString();
	}

	/**
	 * Returns a new list on each call, so callers may modify it without affecting later calls.
	 */
	protected List<Calculation> displayResultOrder() {
		List<Calculation> order = new ArrayList<Calculation>();
		order.add(Calculation.UVALUE);
		order.add(Calculation.LEVEL_K);
		order.add(Calculation.LEVEL_S);
		order.add(Calculation.LEVEL_E);
		order.add(Calculation.AUX_PRIMARY_NEEDS);
		order.add(Calculation.COOL_PRIMARY_NEEDS);
		order.add(Calculation.WATER_PRIMARY_NEEDS);
		order.add(Calculation.HEAT_PRIMARY_NEEDS);
		order.add(Calculation.PV_PRIMARY_NEEDS);
		order.add(Calculation.REQUIRED_SPACE_HEATING_POWER);
		return order;
	}

	/**
	 * Merges the errors of the calculation, then those of each sub-calculation, into missingAttr,
	 * recursing down the sub-calculation tree. A sub-calculation's errors are read both here and
	 * in the recursive call, but the sets absorb the duplicates. Recursion ends only if the
	 * sub-calculation structure has no cycle.
	 */
	private void addSubCalculationErrors(Map<AbstractElement, Set<IElementAttributes>> missingAttr, Calculation calculation, AbstractElement abstractElement) {
		for (CalculationErrorRecord record : DataManager.getInstance().getCalculationErrors(calculation, abstractElement)) {
			Set<IElementAttributes> set = missingAttr.get(record.getElement());
			// Reuses the element's existing set if it has one, so attributes from several
			// calculations accumulate under one key.
			if (set == null)
				set = new HashSet<IElementAttributes>();
			set.add(record.getAttribute());
			missingAttr.put(record.getElement(), set);
		}
		for (Calculation subCalc : SubCalculationStructure.getSubCalculations(calculation)) {
			for (CalculationErrorRecord record : DataManager.getInstance().getCalculationErrors(subCalc, abstractElement)) {
				Set<IElementAttributes> set = missingAttr.get(record.getElement());
				if (set == null)
					set = new HashSet<IElementAttributes>();
				set.add(record.getAttribute());
				missingAttr.put(record.getElement(), set);
			}
			addSubCalculationErrors(missingAttr, subCalc, abstractElement);
		}
	}
	
	protected Map<AbstractElement, Set<IElementAttributes>> getMissingAttributesFromCalculations(Calculation calculation, AbstractElement abstractElement) {

		Map<AbstractElement, Set<IElementAttributes>> missingAttributesElementsMap = new HashMap<>();
		// Seeds the map with the direct errors of the calculation before the recursive merge adds
		// those of its sub-calculations.
		missingAttributesElementsMap.putAll(DataManager.getInstance().getCalculationErrorsAsMap(calculation, abstractElement));

		addSubCalculationErrors(missingAttributesElementsMap, calculation, abstractElement);

		return missingAttributesElementsMap;
	}

	protected Map<AbstractElement, Set<AbstractElement>> getInvalidFieldsByElement(
			AbstractElement abstractElement, Map<AbstractElement,
			Set<IElementAttributes>> missingAttributesElementsMap,
			List<ValidationError> formulaErrors) {

		Map<AbstractElement, Set<AbstractElement>> invalidFieldsByElement = new HashMap<>();

		// Elements with missing attributes are grouped under their display element, so two child
		// fields of the same display element D produce a single entry D.
		for (AbstractElement ae : missingAttributesElementsMap.keySet()) {
			addDisplayElementToMap(ae, invalidFieldsByElement);
		}

		if (!formulaErrors.isEmpty()) {
			for (ValidationError formulaError : formulaErrors) {
				Object object = formulaError.getObject();

				// A formula error without an object is charged to the element under inspection. A
				// non-null object is cast to AbstractElement.
				if (object != null) {
					addDisplayElementToMap((AbstractElement) object, invalidFieldsByElement);
				} else {
					addDisplayElementToMap(abstractElement, invalidFieldsByElement);
				}
			}
		}

		return invalidFieldsByElement;
	}

	/**
	 * The first call for a display element maps it to a set holding only itself; later calls leave
	 * that set as it is. The originating element ae is therefore never added unless it is the
	 * display element.
	 */
	void addDisplayElementToMap(AbstractElement ae, Map<AbstractElement, Set<AbstractElement>> invalidFieldsByElement) {
		AbstractElement displayableElement = (AbstractElement) ae.getDisplayElement();

		invalidFieldsByElement.put(displayableElement,
						invalidFieldsByElement.get(displayableElement) != null
							? invalidFieldsByElement.get(displayableElement)
								: new HashSet<>(Collections.singletonList(displayableElement)));
	}

	/**
	 * Produces "<html>label (<i>x</i>, <i>y</i>)</html>" for one display element.
	 * invalidFieldsByElement must hold an entry for displayableElement, otherwise the loop
	 * dereferences null.
	 */
	protected JLabel getErrorLabel(
			Map<AbstractElement, Set<IElementAttributes>> missingAttributesElementsMap,
			List<ValidationError> formulaErrors,
			Map<AbstractElement, Set<AbstractElement>> invalidFieldsByElement,
			AbstractElement displayableElement) {

		if (displayableElement == null) {
			return new JLabel("");
		}

		StringBuilder str = new StringBuilder();
		str.append("<html>");

		str.append(getCustomDisplayString(displayableElement));
		str.append(" (");

		// Each item is written only when the next one arrives, followed by a comma; the last item
		// is written after the loop without one. For attributes A and B this gives "(<i>A</i>,
		// <i>B</i>)".
		String previousAttr = "";

		for (AbstractElement element : invalidFieldsByElement.get(displayableElement)) {
			if (element == displayableElement) {
				Set<IElementAttributes> missingAttributes = missingAttributesElementsMap.get(element);
				if (missingAttributes != null && !missingAttributes.isEmpty()) {
					for(IElementAttributes attr : missingAttributes) {
						if(! "".equals(previousAttr)) {
							str.append("<i>");
							str.append(previousAttr);
							str.append("</i>");
							str.append(", ");
						}
						previousAttr = Messages.getAttribLabel(attr.getName(), new String[0]);
					}
				} else {
					// With no missing attributes for the element, every entry of formulaErrors is
					// listed, comma-separated, with a comma after all but the last one.
					for (int i = 0 ; i < formulaErrors.size() ; i++) {
						ValidationError validationError = formulaErrors.get(i);
						str.append("<i>");
						str.append(Messages.getError(validationError.getErrorCode(), validationError.getArguments()));
						str.append("</i>");
						if (formulaErrors.size() > 1 && i < formulaErrors.size() -1)
							str.append(", ");
					}
				}
			} else {
				if(! "".equals(previousAttr)) {
					str.append("<i>");
					str.append(previousAttr);
					str.append("</i>");
					str.append(", ");
				}
				previousAttr = getCustomDisplayString(element);
			}
		}

		// Flushes the item still held in previousAttr; if none was set, an empty italic pair is
		// written.
		str.append("<i>");
		str.append(previousAttr);
		str.append("</i>");
		str.append(")");
		str.append("</html>");

		// Clicking the label navigates to the display element through JumpToUtil.display.
		JLabel label = new JLinkLabel(str.toString(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (displayableElement != null) {
					JumpToUtil.display(displayableElement);
				}
			}
		});

		label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_RED));

		return label;
	}

	/**
	 * Default hook returning the element unchanged; getCustomDisplayString uses it to choose which
	 * element describes a connection.
	 */
	protected IElement getReplacementElementIfNeeded(AbstractElement element) {
		return element;
	}
}
