/*
 * Builds a panel showing the validation result of the imported BIM data for one element.
 * showStatus picks a validator from BimFactory by the adapter's BIM version and runs it on the
 * importer's JAXB project. getAllErrors then groups the errors by model element. The panel shows a
 * single success label, or one titled, bordered pane per element listing its errors, inside a
 * scroll pane. showStatus first removes the previous content, so it can be called again to show
 * another element.
 */
package com.quasara.peb.ui.swing.administrative.document.bim;

import com.quasara.peb.XmlElements.IXmlProject;
import com.quasara.peb.adapter.IBimXmlToPebAdapter;
import com.quasara.peb.factory.BimFactory;
import com.quasara.peb.logic.administrative.document.xml.BIM.BimXmlImporter;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.validation.AbstractBimContainerValidator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.collections4.MapUtils;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

/**
 * Form showing the validation status of the imported BIM data
 */
public class BimReportStatusView extends BasicForm {

	/**
	 * Supplies the adapter, which gives the BIM version and is passed to the validator, and the
	 * JAXB object that is validated.
	 */
	private BimXmlImporter xmlImporter;


	public BimReportStatusView(Project bimProject, BimXmlImporter xmlImporter) {

		super("BimReportStatusView");

		this.xmlImporter = xmlImporter;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new EmptyBorder(0, 4, 0, 2));

		showStatus(bimProject);
	}

	
	protected void showStatus(AbstractElement abstractElement) {
		removeAll();
		IBimXmlToPebAdapter adapter = xmlImporter.getAdapter();
		AbstractBimContainerValidator bimValidator = BimFactory.getInstance().getBimValidator(
				adapter.getBimVersion(),
				abstractElement,
				adapter);
		// The JAXB object is cast to IXmlProject, so the importer must have parsed a project root.
		bimValidator.validate((IXmlProject)xmlImporter.getJAXBObject());
		Map<Object, List<IErrors>> errorsMap = bimValidator.getErrorsMap();
		Map<AbstractElement, List<ObjectError>> errorsOfType = getAllErrors(errorsMap);
		JPanel statusPanel = new JPanel();
		// getAllErrors never returns null, so an empty map here means that no error is attached to
		// any model element.
		if (MapUtils.isEmpty(errorsOfType)) {
			JLabel labelHeader = new JLabel(Messages.getString("bim.import.succes"), ImgRes.getIcon(PEBIcon.EX_OK), JLabel.LEFT);
			statusPanel.add(labelHeader);
		}
		else {
			statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
			errorsOfType.forEach((element, errorList) ->  addErrorPaneBim(statusPanel, element, errorList));
		}

		// to display a scroll-bar whenever the height or the width of the panel exceeds the size of the visible area
        JScrollPane scrollPane = new JScrollPane(statusPanel);
        scrollPane.setBorder(new EmptyBorder(0,0,0,0));
        // The fixed preferred size makes the scroll bars appear once the error list exceeds 300 by
        // 500 pixels.
        scrollPane.setPreferredSize(new Dimension(300, 500));
		add(scrollPane);
	}

	/**
	 * Entries whose key is not a model element are dropped. Errors from several IErrors for the
	 * same element are merged in order, and the linked map keeps the validator's key order. A null
	 * input yields an empty map.
	 */
	public Map<AbstractElement, List<ObjectError>> getAllErrors(Map<Object, List<IErrors>> errorsMap) {
		LinkedHashMap<AbstractElement, List<ObjectError>> abstractElementErrorMap = new LinkedHashMap<>();
		if (errorsMap != null) {
			for (Map.Entry<Object, List<IErrors>> entry : errorsMap.entrySet()) {
				Object key = entry.getKey();
				if (key instanceof AbstractElement abstractElement) {
					for (IErrors error : entry.getValue()) {
						List<ObjectError> allErrors = error.getAllErrors();
						abstractElementErrorMap.computeIfAbsent(abstractElement, k -> new ArrayList<>()).addAll(allErrors);
					}
				}
			}
		}
		return abstractElementErrorMap;
	}


	protected void addErrorPaneBim(JPanel statusPanel, AbstractElement child, List<ObjectError> errors) {
		JPanel errorPane = new JPanel();
		int errorCount = 0;
		for (Object error : errors) {
			JLabel label = new JLabel();
			// FieldError is a subclass of ObjectError, so it must be tested first to get the
			// attribute label prefix.
			if (error instanceof FieldError fieldError) {
				String field = fieldError.getField();
				// Entries for the field named errorField are skipped and not counted. For example,
				// three errors of which one is on errorField produce a title ending in "(2)".
				if (field.equals("errorField")) {
					continue;
				}
				label = new JLabel(Messages.getAttribLabel(field) + ": " + fieldError.getDefaultMessage(), ImgRes.getIcon(PEBIcon.BULLET_RED), JLabel.LEFT);
				label.setToolTipText(fieldError.getDefaultMessage());
			} else {
				if (error instanceof ObjectError objectError) {
					label = new JLabel(objectError.getDefaultMessage(), ImgRes.getIcon(PEBIcon.BULLET_RED), JLabel.LEFT);
					label.setToolTipText(objectError.getDefaultMessage());
				}
			}
			errorCount++;
			errorPane.add(label);
		}

		// The title is the localized class name, the element name and the number of labels shown.
		String title = Messages.getString(child.getClass().getSimpleName()) + " - " + child.getName() + " (" + errorCount + ")";
		errorPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(PebColor.GRAY.getColor()), title, TitledBorder.LEFT, TitledBorder.TOP));
		// Capping the maximum size at the preferred size keeps BoxLayout from stretching short
		// error panes to fill the height.
		errorPane.setMaximumSize(errorPane.getPreferredSize());
		statusPanel.add(errorPane);
	}
}
