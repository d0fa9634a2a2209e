/*
 * Turns model elements into dom4j XML attributes and children for the exporters. A value is read
 * as a model attribute or a bean property, turned into text, and written under a chosen name.
 * Calculation and requirement results come from the project that EnergyStructureModel currently
 * holds. All helpers are static and keep no state, so they can be called in any order. Whole
 * documents are handled on their own: prettyPrint writes a document, and prettyPrintXml parses
 * text first.
 */
package com.quasara.peb.logic.administrative.document.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.CalculationServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

/**
 * Static helpers shared by the XML exporters: model values are written as attributes of a dom4j
 * element (a null value writes no attribute, as dom4j drops null attribute values), and whole
 * documents are pretty-printed.
 */
public final class XmlTool {

	/**
	 * Used only by getModelValue, at debug level, when a property cannot be read.
	 */
	private static final Logger log = LogManager.getLogger(XmlTool.class);

	private XmlTool() {
	}

	/** Writes the value under the given attribute name; a null value writes nothing. */
	public static void addValue(Element element, String name, String value) {
		element.addAttribute(name, value);
	}

	/** Writes the bean property (or model attribute) of the given name under the same name. */
	public static void addValue(Element element, Object bean, String property) {
		addValue(element, bean, property, property);
	}

	/**
	 * Writes the bean property (nested names such as "typeOf.name" allowed) or, for a model
	 * element, the attribute of that name, under the attribute name xmlName.
	 */
	public static void addValue(Element element, Object bean, String property, String xmlName) {
		// The text comes from getValueAsString with null as the undefined text, so a missing value
		// writes no attribute rather than the word "null".
		element.addAttribute(xmlName, getValueAsString(getModelValue(bean, property), null));
	}

	/** Writes the model attribute under its own name. */
	public static void addValue(Element element, ElementAttributeContainer bean, IElementAttributes key) {
		// Using key.getName() as the XML name keeps the XML attribute names the same as the model
		// attribute names.
		addValue(element, bean, key, key.getName());
	}

	/** Writes the model attribute under the attribute name xmlName. */
	public static void addValue(Element element, ElementAttributeContainer bean, IElementAttributes key, String xmlName) {
		element.addAttribute(xmlName, getValueAsString(getAttributeValue(bean, key), null));
	}

	/** Writes the model attribute under a qualified attribute name. */
	public static void addValue(Element element, ElementAttributeContainer bean, IElementAttributes key, QName xmlName) {
		// The QName form lets the attribute carry a namespace.
		element.addAttribute(xmlName, getValueAsString(getAttributeValue(bean, key), null));
	}

	/** Writes every attribute of the element that holds a value. */
	public static void addAllPresentAttribute(Element element, AbstractElement bean) {
		// Every declared attribute is visited. Those without a value end as null text and so write
		// nothing.
		for (IElementAttributes key : bean.getAttributes()) {
			addValue(element, bean, key);
		}
	}

	/**
	 * Writes the annual result of the calculation for the model element, under the calculation
	 * name: the stored value for annual and total calculations, the yearly average for
	 * percentage ones. Nothing is written when the project holds no such value.
	 */
	public static void addCalculation(Element element, AbstractElement bean, Calculation calculation) {
		// Results are looked up on the current project at each call. With no project or no result
		// structure, nothing is written.
		CalculationResultStructure results = getResults();
		if (bean == null || results == null || results.getResult(calculation, bean) == null) {
			return;
		}
		Double value = null;
		// When an annual or total flag is set, it wins over the percentage flag.
		if (calculation.isAnnualValue() || calculation.isHavingTotalValue()) {
			value = results.getResultDouble(calculation, bean);
		} else if (calculation.isDisplayPercentageValue()) {
			// A flag on the calculation picks which of the two yearly averages is used.
			value = calculation.isListValueNeedToDivisionWithoutZeroForOR()
					? results.getResultAverageForYearWithoutZero(calculation, bean)
					: results.getResultAverageForYear(calculation, bean);
		}
		// When neither branch applies, value stays null and so does the text. No attribute is
		// written even though a result exists.
		element.addAttribute(calculation.name(), getValueAsString(value, null));
	}

	/** Writes every calculation applicable to the model element, as addCalculation does. */
	public static void addAllCalculation(Element element, AbstractElement bean) {
		// A null list writes nothing.
		List<Calculation> calculations = CalculationServices.getInstance().getCalculations(bean);
		if (calculations != null) {
			for (Calculation calculation : calculations) {
				addCalculation(element, bean, calculation);
			}
		}
	}

	/**
	 * Adds one "exigence" child per requirement result held for the model element, with its
	 * type, result, current and reference values.
	 */
	public static void addExigenceResult(Element element, AbstractElement bean) {
		Project project = EnergyStructureModel.getInstance().getProject();
		// Requirement results are read from the current project, not from the element, so the
		// export needs that project loaded in EnergyStructureModel.
		if (project == null || project.getExigenceResultStructure() == null) {
			return;
		}
		List<ExigenceResult> exigenceResults = project.getExigenceResultStructure().getExigenceResults(bean);
		if (exigenceResults == null) {
			return;
		}
		for (ExigenceResult exigenceResult : exigenceResults) {
			IExigence exigence = exigenceResult.getExigence();
			Element exigenceElement = element.addElement("exigence");
			// A requirement without a type is written under its name instead.
			exigenceElement.addAttribute("type", exigence.getType() != null ? exigence.getType().name() : exigence.getName());
			// A null result gives a null value, so the attribute is left out.
			exigenceElement.addAttribute("result", exigenceResult.getResult() != null ? exigenceResult.getResult().name() : null);
			exigenceElement.addAttribute("currentValue", DocumentToolsUtil.documentFormatDouble(exigence.getCurrentValue(), 2, "?"));
			exigenceElement.addAttribute("referenceValue",
					exigence.isApplicable() ? DocumentToolsUtil.documentFormatDouble(exigence.getReferenceValue(), 2, "?") : "?");
		}
	}

	/**
	 * Writes how many elements of the given system class the model element holds, under the
	 * simple name of the class.
	 */
	public static void addSystemInfo(Element element, IContextHolder bean, Class<? extends IContextHolder> systemClass) {
		// The attribute holds only a count, such as "3", taken from the size of the list
		// getAllElement returns. The simple class name keeps the package out of the attribute
		// name.
		element.addAttribute(systemClass.getSimpleName(), String.valueOf(AbstractElementUtil.getAllElement(bean, systemClass).size()));
	}

	/**
	 * Reads a value by name: for a model element whose attributes include the name, the attribute
	 * value; otherwise the bean property (nested names allowed). Null when it cannot be read.
	 */
	public static Object getModelValue(Object bean, String name) {
		if (bean == null) {
			return null;
		}
		// Model elements take the attribute path first. A name that is an attribute wins even when
		// the element lacks that attribute: null comes back and no bean property is tried.
		if (bean instanceof ElementAttributeContainer container) {
			try {
				// valueOf throws IllegalArgumentException for a name that is no attribute, and the
				// empty catch turns that into the property fallback.
				return getAttributeValue(container, AttributeHelper.valueOf(name));
			} catch (IllegalArgumentException e) {
				// not an attribute name: read it as a bean property
			}
		}
		try {
			// Nested names are walked one property at a time, so "typeOf.name" reads
			// getTypeOf().getName(). Any failure along the way, including a null in the middle, is
			// logged at debug level and gives null.
			return PropertyUtils.getNestedProperty(bean, name);
		} catch (Exception e) {
			log.debug("No readable property {} on {}", name, bean.getClass().getSimpleName());
			return null;
		}
	}

	/** The value as text, "null" for a null value. */
	public static String getValueAsString(Object value) {
		return getValueAsString(value, "null");
	}

	public static String getValueAsString(Object value, String undefinedValue) {
		return getValueAsString(value, undefinedValue, false);
	}

	/**
	 * The value as text: attribute values by name, dates as "yyyy-MM-dd   HH:mm:ss", numbers as
	 * written by Java (multiplied by 100 when percentage is set), undefinedValue for null.
	 */
	public static String getValueAsString(Object value, String undefinedValue, boolean percentage) {
		// The checks run in order: null, attribute, date, number (only when percentage is asked),
		// then toString. A number without the percentage flag therefore falls through to toString.
		if (value == null) {
			return undefinedValue;
		} else if (value instanceof IElementAttributes attribute) {
			return attribute.getName();
		} else if (value instanceof Date date) {
			// A new formatter is built on each call, since SimpleDateFormat instances are not
			// thread-safe and none is shared.
			return new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(date);
		} else if (percentage && value instanceof Number number) {
			// For example, 0.25 becomes "25.0". The double multiplication can show binary rounding
			// digits.
			return String.valueOf(number.doubleValue() * 100);
		}
		return value.toString();
	}

	/** As getValueAsString, with attribute values by label and booleans by their yes/no text. */
	public static String getValueAsTranslatedString(Object value, String undefinedValue) {
		// Null is not handled here. It falls through to getValueAsString, which returns
		// undefinedValue.
		if (value instanceof IElementAttributes attribute) {
			return attribute.getAttribLabel();
		} else if (value instanceof Boolean) {
			// The message key becomes "yesno.true" or "yesno.false".
			return Messages.getString("yesno." + value);
		}
		return getValueAsString(value, undefinedValue);
	}

	/** The document as indented UTF-8 text. */
	public static String prettyPrint(Document document) {
		StringWriter out = new StringWriter();
		OutputFormat format = OutputFormat.createPrettyPrint();
		// With a Writer as output, the encoding only sets the XML declaration. The result is still
		// a Java String.
		format.setEncoding("UTF-8");
		XMLWriter writer = new XMLWriter(out, format);
		try {
			writer.write(document);
			// close flushes the XMLWriter, which has to happen before the buffered text is read
			// from out.
			writer.close();
		} catch (IOException e) {
			// The checked IOException is rethrown unchecked, wrapped in XmlException.
			throw new XmlException("Failed to write the XML document", e);
		}
		return out.toString();
	}

	/** Parses the XML text and returns it indented. */
	public static String prettyPrintXml(String xml) {
		try {
			// Text that is not well-formed XML ends as an XmlException that wraps the
			// DocumentException.
			return prettyPrint(DocumentHelper.parseText(xml));
		} catch (DocumentException e) {
			throw new XmlException("Failed to parse the XML text", e);
		}
	}

	private static Object getAttributeValue(ElementAttributeContainer bean, IElementAttributes key) {
		// The hasAttribute guard means getAttributeValue is only asked for attributes the element
		// declares. A null bean also gives null.
		return bean != null && bean.hasAttribute(key) ? bean.getAttributeValue(key) : null;
	}

	private static CalculationResultStructure getResults() {
		Project project = EnergyStructureModel.getInstance().getProject();
		// With no project loaded, this returns null, and addCalculation writes nothing.
		return project == null ? null : project.getCalculationResultStructure();
	}
}
