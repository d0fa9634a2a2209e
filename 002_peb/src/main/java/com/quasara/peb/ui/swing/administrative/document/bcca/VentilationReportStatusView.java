/*
 * Shows the validation errors of one ventilation report element in a vertically stacked form, or a
 * hint or a warning in their place. Every refresh goes through showStatus. It clears the panel,
 * re-adds the hidden not-up-to-date label as the first child, and then adds one of these: that
 * warning, an info hint, a success line, or one titled error pane per element returned by
 * BCCAExportModel. Each error pane holds one label per field error, and nested property paths
 * become readable prefixes. The varargs updateStatusView hands the refresh to the Swing event
 * thread when called from another thread.
 */
package com.quasara.peb.ui.swing.administrative.document.bcca;

import com.quasara.peb.logic.administrative.document.validation.BCCAExportModel;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.StringTools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.springframework.beans.PropertyAccessorUtils;
import org.springframework.util.StringUtils;

public class VentilationReportStatusView extends BasicForm {

	/**
	 * Warning label built once and re-added on every refresh; showStatus makes it visible only
	 * when the calculation is not up to date.
	 */
	private JLabel infoNotUpdated;

	public VentilationReportStatusView(final DocumentElements documentElements) {
		super("VentilationReportStatusView");

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBorder(new EmptyBorder(0, 4, 0, 2));

		infoNotUpdated = new JLabel(Messages.getString("AbstractElementResultView.ResultsNotUpdated"), ImgRes
				.getIcon(PEBIcon.ATTENTION), SwingConstants.LEFT);
		infoNotUpdated.setForeground(PebColor.RED.getColor());
		this.add(infoNotUpdated);
		// Stays hidden until showStatus finds that the results are not up to date.
		infoNotUpdated.setVisible(false);

		// Init status
		showStatus(documentElements.getAbstractElement(), null);
	}

	/**
	 * Update the view with the given AbstractElement and show its validation errors of the given type
	 * 
	 * @param abstractElement
	 */
	public void updateStatusView(final AbstractElement abstractElement, ErrorType errorType) {
		// A single ErrorType argument resolves to this non-varargs overload, which wraps it in a
		// one-element array and calls showStatus on the current thread, without the event-thread
		// check of the varargs overload.
		showStatus(abstractElement, errorType);
	}

	/**
	 * Show the validation status of the given element.
	 * 
	 * @param abstractElement
	 *            the element whose errors are shown
	 * @param errorType
	 *            the error types to show; if null, only a hint is shown
	 */
	protected void showStatus(final AbstractElement abstractElement, final ErrorType... errorType) {
		// Removing every child and re-adding the shared warning label keeps that label as the
		// first row and drops everything from the previous refresh.
		removeAll();
		add(infoNotUpdated);
		infoNotUpdated.setVisible(false);

		if (AbstractElementUtil.isCalculUpToDate()) {
			// View only possible if the calculation is up to date

			if (errorType == null) {
				// No error type selected - don't validate anything
				JLabel labelHeader = new JLabel(Messages.getString("BCCA.click.on.number"),
						ImgRes.getIcon(PEBIcon.INFO), SwingConstants.LEFT);
				// Reached only when the array itself is null, as from the constructor or a
				// (ErrorType[]) null call.
				add(labelHeader);
			} else if (BCCAExportModel.getInstance().getErrorsOfType(abstractElement, errorType).isEmpty()) {
				// No errors
				JLabel labelHeader = new JLabel(Messages.getString("DocumentElementStatus.documentComplete"),
						ImgRes.getIcon(PEBIcon.EX_OK), SwingConstants.LEFT);
				add(labelHeader);
			} else {
				// Add errors for abstractElement
				BCCAExportModel.getInstance().getErrorsOfType(abstractElement, errorType).forEach((o, l) -> {
					// The map from getErrorsOfType pairs each element with its field errors, so
					// one titled pane is added per map entry, in the map's iteration order.
					addErrorPane(o, l, abstractElement);
				});
			}

		} else {
			infoNotUpdated.setVisible(true);
		}

		// Children were replaced, so the layout must be recomputed and the panel redrawn, or the
		// old rows could stay on screen.
		revalidate();
		repaint();
	}

	/**
	 * Classes to leave out of the printed context of an element
	 * 
	 * @return
	 */
	protected List<Class> getIgnoreList(final AbstractElement ventilationReportTreeParent) {
		// VolumeK and ProtectedVolume are always left out; the parent's own class is also left out
		// when it is a Project, Building or FunctionalZone, so a Building parent yields three
		// classes.
		List<Class> ignoreList = new ArrayList<Class>();
		ignoreList.add(VolumeK.class);
		ignoreList.add(ProtectedVolume.class);
		if (ventilationReportTreeParent instanceof Project) {
			ignoreList.add(Project.class);
		} else if (ventilationReportTreeParent instanceof Building) {
			ignoreList.add(Building.class);
		} else if (ventilationReportTreeParent instanceof FunctionalZone) {
			ignoreList.add(FunctionalZone.class);
		}
		return ignoreList;
	}

	protected void addErrorPane(final AbstractElement childElement, List<IFieldError> errors,
			final AbstractElement ventilationReportTreeParent) {
		JPanel errorPane = new JPanel();
		errorPane.setLayout(new BoxLayout(errorPane, BoxLayout.Y_AXIS));
		// Incremented once per label, so it ends equal to the number of errors, and the title ends
		// in " (3)" for three errors.
		int errorCount = 0;
		for (IFieldError error : errors) {
			addErrorLabel(childElement, error, errorPane);
			errorCount++;
		}

		/*
		 * Set title of error pane - context/name (error count)
		 */
		String title = Messages.getString(childElement.printContextFrom(ventilationReportTreeParent.getClass(),
				getIgnoreList(ventilationReportTreeParent)))
				+ childElement.getName() + " (" + errorCount + ")";
		// The titled border frames the pane with a gray line and places the context, name and
		// count at its top left.
		errorPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(PebColor.GRAY.getColor()),
				title, TitledBorder.LEFT, TitledBorder.TOP));

		this.add(errorPane);
	}

	private void addErrorLabel(final AbstractElement childElement, IFieldError error, JPanel errorPane) {
		// get the field name and the attribute context name
		String field = error.getField();
		// Special case: nested beans/properties detected - get the nested attribute
		StringBuilder subObjectProperty = new StringBuilder();
		// For a nested path such as "a.b", each bean along the path adds its shortened toString,
		// or the localized "<SimpleName>.defname" text when toString is empty, followed by " - ";
		// the field is then cut to the part after the last nested separator, here "b".
		if (PropertyAccessorUtils.isNestedOrIndexedProperty(field)) {
			ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(childElement);
			for (Object obj : wrapper.getNestedBeans(field)) {
				String str = obj.toString();
				if (!StringUtils.hasLength(str)) {
					str = Messages.getString(obj.getClass().getSimpleName() + ".defname");
				}
				subObjectProperty.append(StringTools.getMinimalDisplayString(str)).append(" - ");
			}
			field = field.substring(PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(field) + 1);
		}

		// The label shows the error text shortened to 120 characters, and the tooltip keeps the
		// full message.
		JLabel label = new JLabel(subObjectProperty.toString() + Messages.getAttribLabel(field) + ": "
				+ StringTools.getMinimalDisplayString(error.getDefaultMessage(), 120), ImgRes
				.getIcon(PEBIcon.BULLET_RED), SwingConstants.LEFT);
		label.setToolTipText(error.getDefaultMessage());
		errorPane.add(label);
		// A 6-pixel gap separates consecutive error labels.
		errorPane.add(Box.createVerticalStrut(6));
	}

	public void updateStatusView(final AbstractElement abstractElement, final ErrorType... errorType) {
		// The refresh runs at once on the event dispatch thread; from any other thread it is
		// queued there, because Swing components are meant to be changed only on that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			showStatus(abstractElement, errorType);
		} else {
			SwingUtilities.invokeLater(() -> showStatus(abstractElement, errorType));
		}
	}

}
