/*
 * Shows an element's comments, or another named text property, in a collapsible task pane that
 * starts collapsed and without animation. A multi-line text attribute from GuiAttributeFactory
 * edits the property. A change listener on that attribute recomputes the pane title, which carries
 * a localized empty marker while the text is null or empty.
 */
package com.quasara.peb.ui.swing.component.pane;

import com.quasara.peb.model.core.ICommentsContainer;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiMultiLineTextAttribute;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import org.jdesktop.swingx.JXTaskPane;

public class AECommentsEditor extends JXTaskPane {

	private final IElement ae;
	private final String param;

	private GuiAttribute description;
	private int minimalWidth;
	protected String titleKey;

	public AECommentsEditor(ICommentsContainer ae) {
		this(ae, "comments", "AECommentsEditor.title");
	}

	public AECommentsEditor(ICommentsContainer ae, String title) {
		this(ae, "comments", title);
	}

	public AECommentsEditor(IElement ae, String param, String title) {
		super();
		// The pane stays hidden while its layout and title are built and is shown once initialize
		// completes.
		setVisible(false);
		this.ae = ae;
		this.param = param;
		titleKey = title;
		setAnimated(false);
		setCollapsed(true);
		initialize();
		setVisible(true);
	}

	private void initialize() {
		setLayout(new GridBagLayout());

		description = GuiAttributeFactory.createGuiMultiLineTextAttribute(ae, param, false);

		add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The attribute's own preferred label width becomes the floor that
		// setCommentsPreferedLabelWith checks against.
		minimalWidth = description.getPreferedLabelWidth();
		setTitle(getTitle());
		description.addListener(new ValueChangeListener() {

			@Override
			public void somethingChange(GuiAttribute gui) {
				AECommentsEditor.super.setTitle(getTitle());
			}
		});
	}

	public void setCommentsPreferedLabelWith(int preferedWidth) {
		// Only widens the label: with minimalWidth 80, a request of 120 sets the label width to
		// 108, while a request of 70 changes nothing.
		if (minimalWidth < preferedWidth) {
			description.setPreferedLabelWidth(preferedWidth - 12);
		}
	}

	@Override
	public String getTitle() {
		String lTitle;
		// description stays null until initialize assigns it, so any earlier call gets the empty
		// title.
		if (description == null) {
			lTitle = Messages.getString(titleKey, new Object[] { " (" + Messages.getString("adjective.empty") + ")" });
		} else {
			String currentValue = null;
			// Only this attribute type yields a value; any other type leaves currentValue null and
			// so always gets the empty title.
			if (description instanceof SwingGuiMultiLineTextAttribute) {
				SwingGuiMultiLineTextAttribute swingComponentDescription;
				swingComponentDescription = (SwingGuiMultiLineTextAttribute)description;
				currentValue = swingComponentDescription.getValue();
			}
			if ((currentValue == null) || "".equals(currentValue)) {
				lTitle = Messages.getString(titleKey, new Object[] { " (" + Messages.getString("adjective.empty") + ")" });
			} else {
				lTitle = Messages.getString(titleKey, new Object[] { "" });
			}
		}
		return lTitle;
	}

}
