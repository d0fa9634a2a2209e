/*
 * Builds hidden error panels for the dashboard and attaches each one to a parent BasicForm with a
 * 40-pixel left indent. Each element of the raw error list must be an IFieldError; any other
 * element fails on the cast. The two-argument overloads pass isLocalDisplay as false.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class DashboardDisplayHelper {

	/**
	 * Insets with left indents of 20 and 40 pixels and 2 pixels on the other sides.
	 */
	protected static final Insets INSETS_20 = new Insets(2, 20, 2, 2);
	protected static final Insets INSETS_40 = new Insets(2, 40, 2, 2);

	public static JComponent buildListErrorPanel(BasicForm parentPanel, final Project project, List errors) {
		return buildListErrorPanel(parentPanel, project, errors, false);
	}

	public static JComponent buildListErrorPanel(BasicForm parentPanel, final Project project, List errors,
			final boolean isLocalDisplay) {
		BasicForm errorPanel = new BasicForm("Dashboard.Error"); //$NON-NLS-1$
		// The panel starts hidden, and nothing in this method shows it.
		errorPanel.visible(false);
		for (final Object error : errors) {
			// Adds one link label per error, showing its default message.
			JLabel label = new JLinkLabel(((IFieldError) error).getDefaultMessage(), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Outside the local view, a click first jumps to the project; the local view
					// skips that jump.
					if (!isLocalDisplay) {
						JumpToUtil.display(project);
					}
					// Only the last dot-separated part of the field name is highlighted; for
					// "a.b.c" the attribute name is "c".
					String[] subF = ((IFieldError) error).getField().split("\\.");
					String shortName = subF[subF.length - 1];
					AEAttributeEditor.instance().highlightGuiAttributeAEAttribute(project, shortName);
				}
			});
			label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_RED));
			errorPanel.addGui(label);
		}
		parentPanel.addGui(errorPanel, INSETS_40);
		return errorPanel;
	}

	public static JComponent buildDocErrorPanel(BasicForm parentPanel, Project project, List errors) {
		return buildDocErrorPanel(parentPanel, project, errors, false);
	}

	public static JComponent buildDocErrorPanel(BasicForm parentPanel, final Project project, List errors,
			final boolean isLocalDisplay) {
		Map<Integer, List<IFieldError>> errorsByDoc = new HashMap<Integer, List<IFieldError>>();
		for (final Object error : errors) {
			// The document index is the single character at position 13 of the field name; a
			// shorter name throws StringIndexOutOfBoundsException and a non-digit throws
			// NumberFormatException.
			Integer docIndex = Integer.valueOf(((IFieldError) error).getField().substring(13, 14));
			List<IFieldError> fieldErrorsByDoc = errorsByDoc.get(docIndex);
			// The first error for an index creates its list; later ones append to it, and put
			// stores the list again.
			if (fieldErrorsByDoc == null) {
				fieldErrorsByDoc = new ArrayList<IFieldError>();
			}
			fieldErrorsByDoc.add((IFieldError) error);

			errorsByDoc.put(docIndex, fieldErrorsByDoc);
		}

		BasicForm docErrorPanel = new BasicForm("Dashboard.DocError"); //$NON-NLS-1$
		docErrorPanel.visible(false);

		parentPanel.addGui(docErrorPanel, INSETS_40);
		return docErrorPanel;
	}
}
