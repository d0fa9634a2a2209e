/*
 * Shows validation problems for an XML project, grouped by the object each problem concerns. One
 * constructor validates the importer's JAXB object against its functional zone with BCCAValidator.
 * The other turns the errors of a ValidationException, or one generic unexpected-error code for
 * any other exception, into a binding result and hands it to BCCAValidator.addIErrors with
 * errorsMap. In both cases errorsMap is settled before initialize, which rebuilds the panel with
 * one expanded task pane per map entry, or a "file valid" label when the map is empty. hasError
 * reports whether the map has any entry.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.adapter.BCCAMappingService;
import com.quasara.peb.logic.external.data.VentilationXmlDataImporter;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.validation.document.bcca.BCCAValidator;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.springframework.beans.PropertyAccessorUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.ObjectError;

import peb.bcca.XmlProject;

public class XmlStatusView extends BasicForm {

	/**
	 * Keys are the objects the errors belong to, and each list holds that object's error
	 * collections. The field starts as an empty map, so hasError works even when nothing is added.
	 */
	private Map<Object, List<IErrors>> errorsMap = new HashMap<Object, List<IErrors>>();

	private Object xmlProject;
	private FunctionalZone functionalZone;

	public XmlStatusView(final VentilationXmlDataImporter ventilationXmlDataImporter) {
		super(ventilationXmlDataImporter.toString());
		xmlProject = ventilationXmlDataImporter.getJAXBObject();
		functionalZone = (FunctionalZone) ventilationXmlDataImporter.getModelObject();
		// updateValidation must run before initialize, which draws from the map it replaces.
		updateValidation();
		initialize();
	}

	public XmlStatusView(final File xmlFile, final Exception e) {
		super("");
		// xmlProject is still null in this constructor, so the result has no target object; only
		// its name, this class's simple name, identifies it.
		ExtendedBeanPropertyBindingResult result = new ExtendedBeanPropertyBindingResult(xmlProject, this.getClass().getSimpleName());
		if (e instanceof ValidationException) {
			for (ValidationError validationError : ((ValidationException) e).getValidationErrors()) {
				result.reject(validationError.getErrorCode(), Messages.getError(validationError.getErrorCode()));
				// Called once per validation error with the same growing result; with two errors
				// it runs twice, and the second call sees both rejections.
				BCCAValidator.addIErrors(xmlFile, result, errorsMap);
			}
		} else {
			result.reject("bcca.unexpected.error", Messages.getError("bcca.unexpected.error"));
			BCCAValidator.addIErrors(xmlFile, result, errorsMap);
		}
		initialize();
	}

	/**
	 * Replaces errorsMap as a whole; the panel shows the new map only after initialize runs again.
	 */
	public void updateValidation() {
		BCCAValidator bccaValidator = new BCCAValidator((XmlProject) xmlProject, functionalZone);
		bccaValidator.validate((XmlProject) xmlProject);
		errorsMap = bccaValidator.getErrorsMap();
	}

	protected void initialize() {
		// Clearing first means a repeated call rebuilds the panel instead of appending to it.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("bcca.XmlElementsErrorView.BorderTitle")));
		addSpacer();

		if (this.errorsMap != null) {
			for (Map.Entry<Object, List<IErrors>> entry : errorsMap.entrySet()) {
				addErrorPane(entry.getKey(), entry.getValue());
			}
		}

		if (!hasError()) {
			final JLabel labelHeader = new JLabel("<html>" + Messages.getString("bcca.xmlElementStatus.xmlFileValid") + "</html>");
			labelHeader.setIcon(imageService.getSvgIconDefaultSize("ex_ok.svg"));
			this.addGui(labelHeader);
		}

		addSpacer();
		addFiller();

		this.revalidate();
	}

	/**
	 * @param o
	 *            : mapped object
	 * @param errors
	 *            : list contains error for object o
	 */
	private void addErrorPane(final Object o, final List<IErrors> errors) {
		// Counts every ObjectError in every list, field and global alike. A field error on a
		// nested path gets a prefix made of each bean from getNestedBeans, each followed by " - ";
		// a bean whose text is empty falls back to the localized "<SimpleName>.defname". The field
		// is then cut after the last nested separator: "a.b.c" gives index 3 and so "c", while
		// "items[2]" has none, gives -1, and stays whole.
		final GXTaskPane pane = new GXTaskPane(o.toString());
		BasicForm obj_pane = new BasicForm(o.toString());
		final Dimension dimensionJLabel = new Dimension(300, 12);
		int errorCount = 0;
		for (IErrors error : errors) {
			for (ObjectError objectError : error.getAllErrors()) {
				if (objectError instanceof IFieldError) {
					errorCount++;
					IFieldError fieldError = (IFieldError) objectError;
					String field = fieldError.getField();
					StringBuilder subObjectProperty = new StringBuilder();
					if (PropertyAccessorUtils.isNestedOrIndexedProperty(field)) {
						// display list of nested properties before the field property name
						ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(o);
						for (Object nestedBean : wrapper.getNestedBeans(field)) {
							String text = nestedBean.toString();
							if (!StringUtils.hasLength(text)) {
								// get class simple name as name
								text = Messages.getString(nestedBean.getClass().getSimpleName() + ".defname");
							}
							subObjectProperty.append(StringTools.getMinimalDisplayString(text)).append(" - ");
						}
						// update field property name
						int lastNestedPropertyIndex = PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(field);

						field = field.substring(lastNestedPropertyIndex + 1);
					}
					// The label shows a shortened message and the tooltip keeps the full text.
					JLabel jLabel = new JLabel("<html>" + subObjectProperty.toString() + Messages.getAttribLabel(field) + ": "
					        + StringTools.getMinimalDisplayString(fieldError.getDefaultMessage()) + "</html>");
					jLabel.setToolTipText("<html>" + fieldError.getDefaultMessage() + "</html>");
					jLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
					jLabel.setPreferredSize(dimensionJLabel);
					obj_pane.addGui(jLabel);
				} else {
					errorCount++;
					JLabel jLabel = new JLabel("<html>" + StringTools.getMinimalDisplayString(objectError.getDefaultMessage()) + "</html>");
					jLabel.setToolTipText("<html>" + objectError.getDefaultMessage() + "</html>");
					jLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
					jLabel.setPreferredSize(dimensionJLabel);
					obj_pane.addGui(jLabel);
				}
			}
		}
		pane.setCollapsed(false);
		StringBuilder title = new StringBuilder();

		// A non-AbstractElement object takes the localized name of its first mapped class other
		// than AbstractElement, or a generic problem label if there is none, plus " - name" when
		// it is a NamedObject. An AbstractElement uses its name directly. The error count follows
		// in parentheses, for example "Wall - W1 (3)".
		if (!(o instanceof AbstractElement)) {
			boolean titleFound = false;
			for (Class<? extends AbstractElement> abstractElementClass : BCCAMappingService.getInstance().getMappedClasses(o)) {
				if (!abstractElementClass.equals(AbstractElement.class)) {
					title.append(Messages.getString(abstractElementClass.getSimpleName()));
					titleFound = true;
					break;
				}
			}
			if (!titleFound) {
				title.append(Messages.getString("bcca.generic.xml.problem"));
			}
			if (o instanceof NamedObject)
				title.append(" - ").append(((NamedObject) o).getName());
		} else {
			title.append(((NamedObject) o).getName());
		}
		title.append(" (").append(errorCount).append(")");
		pane.setTitle(title.toString());
		pane.add(obj_pane);
		this.addGui(pane);
	}

	/**
	 * True as soon as any object has an entry in the map.
	 */
	public boolean hasError() {
		if (!errorsMap.isEmpty()) {
			return true;
		}
		return false;
	}

}
