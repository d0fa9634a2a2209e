/*
 * Extends the text attribute with a trailing icon button that runs an action passed in by the
 * caller, plus an optional info label beside it. Two builders collect the arguments of the two
 * constructors and pass them on unchanged in build. The field builder targets an object field by
 * name and sets editability. The element builder targets attribute metadata and can add the info
 * label. Builder options that are never set stay null or false.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.apache.commons.lang3.StringUtils;

import lombok.ToString;

@SuppressWarnings("serial")
public class SwingGuiTextEditorAttribute extends SwingGuiTextAttribute {

	private JButton arrowButton;

	public SwingGuiTextEditorAttribute(Object object, String fieldName, boolean noUndo, ActionListener actionListener,
			String buttonIcon, String buttonToolTipText, boolean editable) {
		super(object, fieldName, noUndo);
		addActionButton(actionListener, buttonIcon, buttonToolTipText);
		// The editable flag is applied only after the parent has built the field and the button
		// has been added.
		setEditable(editable);
	}

	public SwingGuiTextEditorAttribute(Object object, IElementAttributes attribute, boolean noUndo,
			ActionListener actionListener, String buttonIcon, String infoLabelKey, String buttonToolTipText) {
		super(object, attribute, noUndo);
		addActionButton(actionListener, buttonIcon, buttonToolTipText);
		// This variant leaves editability as the parent set it; the info label is added only for a
		// non-empty key.
		if (StringUtils.isNotEmpty(infoLabelKey)) {
			addInfoLabel(infoLabelKey);
		}
	}

	private void addActionButton(ActionListener actionListener, String buttonIcon, String buttonToolTipText) {
		ImageIcon icon = ImgRes.getIcon(buttonIcon);
		arrowButton = new JButton(icon);
		Insets cmdMargin = new Insets(2, 2, 2, 2);
		// The button sits in grid column 2 with spare horizontal weight, and the negative left
		// inset pulls it 4 pixels toward the field.
		Insets cmdInsets = new Insets(0, -4, 0, 2);
		arrowButton.setMargin(cmdMargin);
		arrowButton.addActionListener(actionListener);
		if (StringUtils.isNotEmpty(buttonToolTipText)) {
			// The tooltip argument is a message key resolved through Messages, and is skipped when
			// null or empty.
			arrowButton.setToolTipText(Messages.getString(buttonToolTipText));
		}
		addGui(arrowButton, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, cmdInsets, 0, 0));
	}

	private void addInfoLabel(String infoLabelKey) {
		// Placed in column 3 with the same negative left inset as the button; the key goes to
		// InfoLabel as given.
		addGui(new InfoLabel(infoLabelKey), new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, -4, 0, 2), 0, 0));
	}

	public static SwingGuiTextEditorFieldBuilder fieldBuilder() {
		return new SwingGuiTextEditorFieldBuilder();
	}

	public static SwingGuiTextEditorElementAttributeBuilder elementAttributeBuilder() {
		return new SwingGuiTextEditorElementAttributeBuilder();
	}

	/**
	 * Lombok generates a toString that lists every field, the listener included.
	 */
	@ToString
	public static class SwingGuiTextEditorElementAttributeBuilder {
		private Object object;
		private IElementAttributes attribute;
		private boolean noUndo;
		private ActionListener actionListener;
		private String buttonIcon;
		private String infoLabelKey;
		private String buttonToolTipText;

		/**
		 * Package-private, so outside this package instances come only from
		 * elementAttributeBuilder.
		 */
		SwingGuiTextEditorElementAttributeBuilder() {
		}

		public SwingGuiTextEditorElementAttributeBuilder object(Object object) {
			this.object = object;
			return this;
		}

		public SwingGuiTextEditorElementAttributeBuilder attribute(IElementAttributes attribute) {
			this.attribute = attribute;
			return this;
		}

		public SwingGuiTextEditorElementAttributeBuilder noUndo(boolean noUndo) {
			this.noUndo = noUndo;
			return this;
		}

		public SwingGuiTextEditorElementAttributeBuilder actionListener(ActionListener actionListener) {
			this.actionListener = actionListener;
			return this;
		}

		public SwingGuiTextEditorElementAttributeBuilder buttonIcon(String buttonIcon) {
			this.buttonIcon = buttonIcon;
			return this;
		}

		public SwingGuiTextEditorElementAttributeBuilder infoLabelKey(String infoLabelKey) {
			this.infoLabelKey = infoLabelKey;
			return this;
		}

		public SwingGuiTextEditorElementAttributeBuilder buttonToolTipText(String buttonToolTipText) {
			this.buttonToolTipText = buttonToolTipText;
			return this;
		}

		public SwingGuiTextEditorAttribute build() {
			// Passes values on without checks, so an option that was never set reaches the
			// constructor as null.
			return new SwingGuiTextEditorAttribute(object, attribute, noUndo, actionListener, buttonIcon, infoLabelKey, buttonToolTipText);
		}
	}

	@ToString
	public static class SwingGuiTextEditorFieldBuilder {
		private Object object;
		private String fieldName;
		private boolean noUndo;
		private ActionListener actionListener;
		private String buttonIcon;
		private String buttonToolTipText;
		private boolean editable;

		/**
		 * Package-private, so outside this package instances come only from fieldBuilder.
		 */
		SwingGuiTextEditorFieldBuilder() {
		}

		public SwingGuiTextEditorFieldBuilder object(Object object) {
			this.object = object;
			return this;
		}

		public SwingGuiTextEditorFieldBuilder fieldName(String fieldName) {
			this.fieldName = fieldName;
			return this;
		}

		public SwingGuiTextEditorFieldBuilder noUndo(boolean noUndo) {
			this.noUndo = noUndo;
			return this;
		}

		public SwingGuiTextEditorFieldBuilder actionListener(ActionListener actionListener) {
			this.actionListener = actionListener;
			return this;
		}

		public SwingGuiTextEditorFieldBuilder buttonIcon(String buttonIcon) {
			this.buttonIcon = buttonIcon;
			return this;
		}

		public SwingGuiTextEditorFieldBuilder buttonToolTipText(String buttonToolTipText) {
			this.buttonToolTipText = buttonToolTipText;
			return this;
		}

		public SwingGuiTextEditorFieldBuilder editable(boolean editable) {
			this.editable = editable;
			return this;
		}

		public SwingGuiTextEditorAttribute build() {
			// editable defaults to false, so the built field is read-only unless editable(true)
			// was called.
			return new SwingGuiTextEditorAttribute(object, fieldName, noUndo, actionListener, buttonIcon, buttonToolTipText, editable);
		}
	}

}
