/*
 * Builds a status panel that shows the validation results of one DocumentElements. The constructor
 * runs validation through ValidationFactory into errorsMap and then lays out the panel. initialize
 * clears and rebuilds the whole panel from errorsMap, so after the document changes a caller would
 * call updateValidation and then initialize. The layout order is: warning labels for an outdated
 * calculation and a missing hybrid recommendation, the optional custom info label, info-level
 * labels deduplicated by text, one collapsible pane per object with errors (all annex errors
 * merged into one pane), and finally a success or risk header when nothing is wrong.
 * setCustomInfoMessage takes effect only at the next initialize.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.logic.administrative.document.validation.ValidationFactory;
import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationUtils;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.springframework.beans.PropertyAccessorUtils;
import org.springframework.util.StringUtils;

/**
 * FIXME:  split code between: annexei errors, und entity errors;
 * 
 * Panel representing validation errors of a list of documentElements e.g. RB validation errors 
 * ( see {@link ValidationFactory}. <p/>
 *
 * 
 */
public class DocumentElementsStatusView extends BasicForm {
	private final ImgRes imageService;

	private DocumentElements documentElements;
	/**
	 * Keyed by the validated object (an Annexes or another entity), each with its list of error
	 * containers; updateValidation replaces the whole map.
	 */
	private Map<Object, List<IErrors>> errorsMap = new HashMap<Object, List<IErrors>>();

	JLabel infoNotUpdated;
	JLabel rbcHybrid;
	private InfoLabel customInfoLabel;

	public DocumentElementsStatusView(DocumentElements documentElements) {
		super("");
		this.documentElements = documentElements;

		imageService = ImgRes.getInstance();

		infoNotUpdated = new JLabel(Messages.getString("AbstractElementResultView.ResultsNotUpdated"));
		infoNotUpdated.setForeground(PebColor.RED_TEXT.getColor());
		infoNotUpdated.setIcon(imageService.getSvgIconDefaultSize("attention.svg"));

		rbcHybrid = new JLabel(Messages.getString("AbstractElementResultView.rbc.hybrid"));
		rbcHybrid.setForeground(PebColor.RED_TEXT.getColor());
		rbcHybrid.setIcon(imageService.getSvgIconDefaultSize("attention.svg"));

		// Validation must run before initialize, because the layout reads errorsMap.
		updateValidation();
		initialize();
	}


	/**
	 * Replaces errorsMap with a fresh result; the displayed panel changes only when initialize is
	 * called afterwards.
	 */
	public void updateValidation() {
		errorsMap = ValidationFactory.getInstance().validate(documentElements);
	}

	/**
	 * Initialize gui.
	 */
	public void initialize() {
		// Clearing first lets initialize be called repeatedly without stacking duplicate
		// components.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(Messages.getString("DocumentElementsErrorView.BorderTitle")));

		addGui(infoNotUpdated);
		infoNotUpdated.setVisible(!AbstractElementUtil.isCalculUpToDate());

		addGui(rbcHybrid);
		// The hybrid warning shows only when the project can be hybrid and the hybrid
		// recommendation attribute is still null, i.e. not yet answered.
		rbcHybrid.setVisible(AbstractElementUtil.canBeHybridProject(documentElements.getProject())
				&& (documentElements.getProject().getProjectInformation().getAttributeValue(ElementAttributesExtend.HYBRID_RECOMMENDATION, Boolean.class) == null));

		addSpacer(7);

		/*
		 * Add the custom info label, if one was set
		 */
		if (customInfoLabel != null) {
			EmptyBorder customBorder = new EmptyBorder(0, 0, 7, 0);
			customInfoLabel.setBorder(customBorder);
			addGui(customInfoLabel);
		}

		/*
		 * Add Error panes
		 */
		if (errorsMap != null) {
			// errorsMapTemp mirrors errorsMap, except that every Annexes key is folded into one
			// entry; errorsMap itself is left unchanged, so hasError still sees the per-key lists.
			Map<Object, List<IErrors>> errorsMapTemp = new HashMap<Object, List<IErrors>>();
			Annexes annexes = null;
			List<IErrors> annexeErrors = new ArrayList<IErrors>();
			// Use a HashSet and not an ArrayList, avoiding to save a second time the same error
			Set<String> alreadyDisplayed = new HashSet<String>();

			// FIXME: we repackage massively the list of error to regroup
			// only those of the Annex. This is too much code:
			// we should refactor all this

			for (Entry<Object, List<IErrors>> entry : errorsMap.entrySet()) {
				if (entry.getKey() instanceof Annexes) {
					// Only the first Annexes key met becomes the pane's object. HashMap iteration
					// order is unspecified, so which instance titles the pane is not fixed, but
					// errors from every Annexes key are collected.
					if (annexes == null) {
						annexes = (Annexes) entry.getKey();
					}
					annexeErrors.addAll(entry.getValue());
				} else {
					errorsMapTemp.put(entry.getKey(), entry.getValue());
				}

				/*
				 * Add labels for the info-level field errors
				 */
				// FIXME: we repackage massively the list of error namely to add label:
				// we should refactor all this
				for (IErrors iError : entry.getValue()) {
					// Info-label errors are added to the main panel inside this same loop, so they
					// appear above all error panes.
					List<IFieldError> infoLabelErrors = iError.getFieldErrors(ErrorType.INFOLABEL);
					if (!infoLabelErrors.isEmpty()) {
						BasicForm infoLabelPanel = new BasicForm("infoLabelPanel");
						// Reserves 50 px of height per info error; for example 3 errors give
						// 300x150, even if some are later skipped as duplicates.
						infoLabelPanel.setPreferredSize(new Dimension(300, infoLabelErrors.size() * 50));
						boolean hasInfoLabel = false;
						for (IFieldError infoLabelError : infoLabelErrors) {
							String field = infoLabelError.getField();
							String fieldArg = infoLabelError.getFieldArgument();
							if (PropertyAccessorUtils.isNestedOrIndexedProperty(field)) {
								// For a nested path such as "a.b[0].c", only the last segment "c"
								// is kept, so the label lookup uses the leaf property.
								field = field.substring(PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(field) + 1);
							}
							String infoLabelText = "<html>" + Messages.getAttribLabel(field, new String[] { fieldArg }) + ": " + infoLabelError.getDefaultMessage() + "</html>";
							// alreadyDisplayed spans all keys, so the same text reported for two
							// objects is shown once.
							if (!alreadyDisplayed.contains(infoLabelText)) {
								InfoLabel infoLabel = new InfoLabel(infoLabelText);
								EmptyBorder border = new EmptyBorder(0, 0, 7, 0);
								infoLabel.setBorder(border);
								infoLabel.setLineWrap(true);
								infoLabelPanel.addGui(infoLabel);
								hasInfoLabel = true;
								alreadyDisplayed.add(infoLabelText);
							}
						}
						// The panel is added only if at least one label survived deduplication,
						// which avoids adding empty panels.
						if (hasInfoLabel) {
							addGui(infoLabelPanel);
						}
					}
				}
			}

			// regroup all annex errors under a single entry
			if (annexes != null) {
				errorsMapTemp.put(annexes, annexeErrors);
			}

			for (Entry<Object, List<IErrors>> entry : errorsMapTemp.entrySet()) {
				// Keys whose lists hold no real error get no pane.
				if (ValidationUtils.hasError(entry.getValue())) {
					addErrorPane(entry.getKey(), entry.getValue());
				}

			}
		}

		/*
		 * If there is no error left and the calculation is up-to-date, then the calculation is valid :)
		 */
		if (!hasError() && AbstractElementUtil.isCalculUpToDate() && customInfoLabel == null) {
			JLabel labelHeader;
			// Whether the document can be completed selects the text and icon: ok icon if it can,
			// risk icon if it cannot.
			if (DocumentService.getInstance().canDocumentBeComplete(documentElements.getKey())) {
				labelHeader = new JLabel("<html>" + Messages.getString("DocumentElementStatus.documentComplete") + "</html>");
				labelHeader.setIcon(imageService.getSvgIconDefaultSize("ex_ok.svg"));
			} else {
				labelHeader = new JLabel("<html>" + Messages.getString("DocumentElementStatus.documentCompleteButNot") + "</html>");
				labelHeader.setIcon(imageService.getSvgIconDefaultSize("ex_risk.svg"));
			}
			addGui(labelHeader);
		}
		addSpacer();
		addFiller();
		revalidate();
	}

	/**
	 * In administration mode any key in errorsMap counts, even if ValidationUtils.hasError finds
	 * nothing in its list. Otherwise at least one key must hold a real error. An empty map gives
	 * false in both modes.
	 */
	public boolean hasError() {
		if (GlobalValues.isAdministration) {
			return !errorsMap.isEmpty();
		} else {
			for (Object key : errorsMap.keySet()) {
				if (ValidationUtils.hasError(errorsMap.get(key))) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Define a custom info message to be displayed. This method is called for the documents which are not validated by
	 * the rules
	 * defined by {@link ValidationFactory}
	 * 
	 * @param messageKey
	 *            the message, or null to remove the custom message
	 */
	public void setCustomInfoMessage(String messageKey) {
		// The label is only built here; it appears when initialize runs next.
		if (messageKey != null) {
			customInfoLabel = new InfoLabel(messageKey);
			customInfoLabel.setLineWrap(true);
		} else {
			customInfoLabel = null;
		}
	}

	/**
	 * Add an error pane to the view.
	 * 
	 * @param object
	 *            the object containing field error
	 * @param errors
	 *            the list of errors to be displayed on the pane
	 */
	private void addErrorPane(final Object object, List<IErrors> errors) {
		// Deduplication is per pane, so one message can appear in different panes; errorCount
		// counts only the unique texts actually added.
		Set<String> alreadyDisplayedError = new HashSet<String>();
		GXTaskPane pane = new GXTaskPane(object.toString());
		BasicForm obj_pane = new BasicForm(object.toString());
		int errorCount = 0;

		for (IErrors error : errors) {

			List fieldErrors;

			// Selects which error types are listed: all of them in administration mode, only
			// RW_INITIAL_STAGE during the RW initial stage, otherwise DEFAULT and ADMINISTRATIVE.
			if (GlobalValues.isAdministration) {
				fieldErrors = error.getFieldErrors();
			} else if (VersionDependantValues.getInstance().isRWRecastInitialStage()) {
				fieldErrors = error.getFieldErrors(ErrorType.RW_INITIAL_STAGE);

			} else {
				fieldErrors = error.getFieldErrors(ErrorType.DEFAULT, ErrorType.ADMINISTRATIVE);
			}

			for (Object fieldErrorObject : fieldErrors) {
				IFieldError fieldError = (IFieldError) fieldErrorObject;
				String field = fieldError.getField();
				StringBuilder subObjectProperty = new StringBuilder();

				String fieldArg = fieldError.getFieldArgument();

				if (PropertyAccessorUtils.isNestedOrIndexedProperty(field)) {
					// For a nested field, the object is wrapped in a bean wrapper and each bean on
					// the path is visited. Its toString, or the "<SimpleClassName>.defname"
					// message when that is empty, is shortened and followed by " - ". The result
					// is a prefix such as "Wall A - " placed before the label.
					ExtendedBeanWrapperImpl rsBeanWrapper = new ExtendedBeanWrapperImpl(object);
					for (Object nestedBean : rsBeanWrapper.getNestedBeans(field)) {
						String text = nestedBean.toString();
						if (!StringUtils.hasLength(text)) {
							text = Messages.getString(nestedBean.getClass().getSimpleName() + ".defname");
						}
						subObjectProperty.append(StringTools.getMinimalDisplayString(text)).append(" - ");
					}
					field = field.substring(PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(field) + 1);
				}
				String jLabelText = getErrorMessage(field, fieldArg, subObjectProperty.toString(), fieldError.getDefaultMessage());

				if (!alreadyDisplayedError.contains(jLabelText)) {
					JPanel panel = new JPanel();
					panel.setLayout(new BorderLayout());

					JPanel panelTest = new JPanel(new BorderLayout());
					JLabel label = new JLabel();
					label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
					panelTest.add(label, BorderLayout.NORTH);
					panel.add(panelTest, BorderLayout.WEST);

					JTextArea jLabel = new JTextArea(jLabelText);
					jLabel.setWrapStyleWord(true);
					jLabel.setLineWrap(true);
					jLabel.setOpaque(false);
					jLabel.setEditable(false);
					panel.add(jLabel, BorderLayout.CENTER);
					obj_pane.addGui(panel);
					alreadyDisplayedError.add(jLabelText);
					errorCount++;
				}
			}
		}

		pane.setCollapsed(false);
		// The title is built from the localized class name, then " - name" for a NamedObject, then
		// the unique error count, e.g. "Annexes (3)".
		StringBuilder title = new StringBuilder(Messages.getString(object.getClass().getSimpleName()));
		if (object instanceof NamedObject) {
			title.append(" - ").append(((NamedObject) object).getName());
		}
		title.append(" (").append(errorCount).append(")"); //$NON-NLS-1$
		pane.setTitle(title.toString());
		pane.add(obj_pane);
		addGui(pane);
	}

	/**
	 * Builds "<prefix><label>: <default message>". One specific field passes fieldArg split on ';'
	 * as several label arguments, while every other field passes it as a single argument. HTML
	 * wrapper tags are stripped because the text goes into a JTextArea, which shows raw text.
	 */
	private String getErrorMessage(String field, String fieldArg, String subObjectProperty, String errorExplanation) {
		String jLabelText;
		if (field.equals("DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC")) {
			// For this field fieldArg must be non-null, since split on null throws
			// NullPointerException.
			jLabelText = Messages.getAttribLabel(field, fieldArg.split(";"));
		} else {
			jLabelText = Messages.getAttribLabel(field, new String[] { fieldArg });
		}
		if (containsHtmlTag(jLabelText)) {
			jLabelText = removeHtmlTag(jLabelText);
		}

		return subObjectProperty + jLabelText + ": " + errorExplanation; //$NON-NLS-1$
	}

	/**
	 * Only the exact lowercase <html> and </html> tags are removed; any other markup stays in the
	 * text.
	 */
	private String removeHtmlTag(String text) {
		text = text.replace("</html>", "");
		text = text.replace("<html>", "");

		return text;
	}

	private boolean containsHtmlTag(String text) {
		// Returns true as soon as either the opening or the closing tag is present.
		if (!text.contains("</html>") && !text.contains("<html>") ) {
			return false;
		}
		return true ;
	}

}
