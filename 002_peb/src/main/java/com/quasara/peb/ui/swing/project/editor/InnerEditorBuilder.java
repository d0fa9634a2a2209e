package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.ui.swing.action.ParameterCommand;
import com.quasara.peb.ui.swing.administrative.document.AbstractEmptiableEditor;
import com.quasara.peb.ui.swing.common.IGuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.jdesktop.swingx.JXTaskPane;

/**
 * Fluent builder around an InnerAttribute editor. Each with* call appends to the editor in call
 * order, and getInnerEditor() finishes it.
 */
public class InnerEditorBuilder<ENTITY> {


	private InnerAttribute<ENTITY> innerEditor;

	private ENTITY entity;

	public static <T> InnerEditorBuilder<T> createEditorBuilder(T entity, EditorContext... context) {

		InnerEditorBuilder<T> builder = new InnerEditorBuilder<>();

		// initialize() is left empty so the editor starts with no content. Only the builder
		// methods fill it.
		InnerAttribute<T> attributeEditor = new InnerAttribute<>(entity, context) {
			@Override
			protected void initialize() {
				// content is added through the builder methods
			}
		};
		// Hides the editor's own name. A title is shown only if a withTitle method sets a border.
		attributeEditor.setNameVisible(false);

		builder.innerEditor = attributeEditor;
		builder.entity = entity;
		return builder;
	}

	public InnerEditorBuilder<ENTITY> withTitle(String title) {

		innerEditor.setBorder(BorderFactory.createTitledBorder(Messages.getString(title)));
		return this;
	}

	/**
	 * When isVisible is false no border is set, so no title is shown.
	 */
	public InnerEditorBuilder<ENTITY> withTitle(String title, boolean isVisible) {
		if (isVisible) {
			innerEditor.setBorder(BorderFactory.createTitledBorder(Messages.getString(title)));
		}
		return this;
	}


	/**
	 * Set the inner editor title based on the given attribute name.
	 *
	 * @param attribute attribute to find the title
	 */
	public InnerEditorBuilder<ENTITY> withTitle(IElementAttributes attribute) {
		innerEditor.setBorder(BorderFactory.createTitledBorder(Messages.getAttribLabel(attribute.getName())));
		return this;
	}

	public InnerEditorBuilder<ENTITY> withAttribute(IElementAttributes attribute) {
		innerEditor.addGuiAttribute(attribute);
		return this;
	}

	/**
	 * The condition is tested once, against the entity, when this is called. It is not
	 * re-evaluated if the entity changes later.
	 */
	public InnerEditorBuilder<ENTITY> withAttribute(IElementAttributes attribute, Predicate<ENTITY> condition) {
		if (condition.test(entity)) {
			innerEditor.addGuiAttribute(attribute);
		}
		return this;
	}

	public InnerEditorBuilder<ENTITY> withAttribute(IGuiAttribute guiAttribute) {
		innerEditor.addGuiAttribute(guiAttribute);
		return this;
	}

	public InnerEditorBuilder<ENTITY> withAttribute(GuiAttribute guiAttribute, Predicate<ENTITY> condition) {
		if (condition.test(entity)) {
			innerEditor.addGuiAttribute(guiAttribute);
		}
		return this;
	}

	public InnerEditorBuilder<ENTITY> withAttributeAndLabel(IElementAttributes attribute, String labelKey) {
		GuiAttribute guiAttribute = innerEditor.addGuiAttribute(attribute);
		guiAttribute.setLabelKey(labelKey);
		return this;
	}

	/**
	 * Same check as the Predicate variant, but the caller has already worked out the boolean.
	 */
	public InnerEditorBuilder<ENTITY> withAttribute(IElementAttributes attribute, boolean predicate) {
		if (predicate) {
			return withAttribute(attribute);
		}
		return this;
	}

	public InnerEditorBuilder<ENTITY> withAttributeNotEditable(IElementAttributes attribute) {
		innerEditor.addGuiAttribute(attribute).setEditable(false);
		return this;
	}

	public InnerEditorBuilder<ENTITY> withAttributeWithWarning(IElementAttributes attribute, String title, String msg) {
		// A null command means the pop-up carries no extra action.
		return withAttributeWithWarning(attribute, title, msg, null);
	}

	/**
	 * Add an attribute to the inner editor with a warning pop-up. The pop-up is shown only when the
	 * entity already holds a value for the attribute (or when the entity is not an attribute container).
	 *
	 * @param attribute        the attribute concerned
	 * @param title            the title of the pop-up
	 * @param msg              the message of the pop-up
	 * @param parameterCommand the command attached to the pop-up, may be null
	 */
	public InnerEditorBuilder<ENTITY> withAttributeWithWarning(IElementAttributes attribute, String title, String msg,
															   ParameterCommand parameterCommand) {
		// Both msg and title are message keys and are translated here.
		PopupOption popupOption = new PopupOption(Messages.getString(msg), Messages.getString(title),
				PopupOption.PopupIconType.WARNING, null, parameterCommand) {
			@Override
			public boolean shouldShowPopup(Object newValue) {
				// An ElementAttributeContainer gets the warning only if it already holds a value
				// for this attribute. Any other entity type always gets it.
				if (entity instanceof ElementAttributeContainer aeContainer) {
					return aeContainer.isValuePresent(attribute);
				}
				return true;
			}
		};
		return withAttributeWithWarning(attribute, popupOption);
	}

	/**
	 * Add an attribute to the inner editor with the given pop-up option.
	 *
	 * @param attribute   the attribute concerned
	 * @param popupOption the popupOption to set
	 */
	public InnerEditorBuilder<ENTITY> withAttributeWithWarning(IElementAttributes attribute, PopupOption popupOption) {
		innerEditor.addGuiAttribute(attribute).setPopupOption(popupOption);
		return this;
	}

	public InnerEditorBuilder<ENTITY> withAttributeWithWarning(IElementAttributes attribute, PopupOption popupOption,
															   String labelKey) {

		GuiAttribute guiAttribute = innerEditor.addGuiAttribute(attribute);
		guiAttribute.setPopupOption(popupOption);
		guiAttribute.setLabelKey(labelKey);
		return this;

	}

	/**
	 * Add an attribute, given by its field name, to the inner editor.
	 *
	 * @param field the field name of the attribute
	 */
	public InnerEditorBuilder<ENTITY> withField(String field) {
		innerEditor.addGuiAttribute(field);
		return this;
	}

	public InnerEditorBuilder<ENTITY> withFieldNotEditable(String field) {
		innerEditor.addGuiAttribute(field).setEditable(false);
		return this;
	}

	public InnerEditorBuilder<ENTITY> withLabel(InfoLabel infoLabel) {
		innerEditor.addGui(infoLabel);
		return this;
	}

	/**
	 * Add the given {@link InfoLabel} when the condition holds for the entity.
	 *
	 * @param infoLabel the {@link InfoLabel} to add
	 * @param condition condition tested on the entity
	 */
	public InnerEditorBuilder<ENTITY> withLabel(InfoLabel infoLabel, Predicate<ENTITY> condition) {
		if (condition.test(entity)) {
			innerEditor.addGui(infoLabel);
		}
		return this;
	}

	public InnerEditorBuilder<ENTITY> withInformationLabel(InformationLabel infoLabel) {
		innerEditor.addGui(infoLabel);
		return this;
	}

	/**
	 * The predicate is typed on Object but still receives the entity. A null form passes the test
	 * and is then ignored.
	 */
	public InnerEditorBuilder<ENTITY> withGui(BasicForm form, Predicate<Object> condition) {
		if (condition.test(entity)) {
			withGui(form);
		}
		return this;
	}

	public InnerEditorBuilder<ENTITY> withGui(BasicForm form) {
		if (form != null) {
			innerEditor.addGui(form);
		}
		return this;
	}

	/**
	 * When true, every key typed in a field of this editor refreshes all of its attributes.
	 */
	public InnerEditorBuilder<ENTITY> refreshOnChange(boolean refreshOnChange) {
		innerEditor.refreshAttributeOnChange = refreshOnChange;
		return this;
	}

	/**
	 * Null is ignored. A GuiAttribute goes through addGuiAttribute so it is treated as an
	 * attribute; any other component is added as plain GUI.
	 */
	public InnerEditorBuilder<ENTITY> withComponent(JComponent component) {
		if (component == null) {
			return this;
		}
		if (component instanceof GuiAttribute) {
			innerEditor.addGuiAttribute((GuiAttribute) component);
		} else {
			innerEditor.addGui(component);
		}
		return this;
	}

	/**
	 * Unlike the single-argument form, there is no null check here.
	 */
	public InnerEditorBuilder<ENTITY> withComponent(JComponent component, Object constraint) {
		innerEditor.addGui(component, constraint);
		return this;
	}

	public InnerEditorBuilder<ENTITY> withGuiInJXTaskPane(JComponent form, String title, boolean collapsed) {
		if (form != null) {
			JXTaskPane pane = new JXTaskPane();
			pane.setTitle(Messages.getString(title));
			pane.add(form);
			// With animation off, the pane opens and closes at once.
			pane.setAnimated(false);
			pane.setCollapsed(collapsed);
			innerEditor.addGui(pane);
		}
		return this;
	}

	/**
	 * Add a collapsed JX Task pane with title; the title is marked as empty while the form is empty.<br>
	 *
	 * @param form  JXTaskPane content component.
	 * @param title translation key.
	 */
	public InnerEditorBuilder<ENTITY> withEmptyFormInJXTaskPane(AbstractEmptiableEditor form, String title) {
		if (form != null) {

			// getTitle() is worked out on every read, so the "(empty)" suffix follows the form's
			// current state. For example, a form with no content shows the translated title, a
			// space, then the translated "empty" in brackets.
			JXTaskPane pane = new JXTaskPane() {
				@Override
				public String getTitle() {
					if (form.isEmpty()) {
						return Messages.getString(title) + " (" + Messages.getString("adjective.empty") + ")";
					} else {
						return super.getTitle();
					}
				}
			};
			// Holds the plain translated title, which getTitle() returns once the form is not
			// empty.
			pane.setTitle(Messages.getString(title));
			pane.add(form);
			pane.setAnimated(false);
			pane.setCollapsed(true);
			innerEditor.addGui(pane);

		}
		return this;
	}

	/**
	 * Unlike the with* methods, this returns the new GuiAttribute so the caller can set it up
	 * further.
	 */
	public GuiAttribute addAttribute(IElementAttributes attribute) {
		return innerEditor.addGuiAttribute(attribute);
	}


	/**
	 * Adds the filler, labels the attributes and runs validation. Each call repeats these steps.
	 */
	public AttributeEditor<ENTITY> getInnerEditor() {
		innerEditor.addFiller();
		innerEditor.labelizeAttribute();
		innerEditor.commonValidation();
		return innerEditor;
	}

	/**
	 * Add a GuiAttribute with given mandatory manager.
	 *
	 * @param mandatoryManager the mandatory manager
	 * @param attribute        Attribute to add
	 */
	public <T> InnerEditorBuilder<ENTITY> withAttribute(T mandatoryManager, ElementAttributes attribute) {
		innerEditor.addGuiAttribute(mandatoryManager, attribute);
		return this;
	}

	/**
	 * Add a GuiAttribute for the given field with given mandatory manager.
	 *
	 * @param mandatoryManager the mandatory manager
	 * @param field            field name of the attribute to add
	 */
	public <T> InnerEditorBuilder<ENTITY> withField(T mandatoryManager, String field) {
		innerEditor.addGuiAttribute(mandatoryManager, field);
		return this;
	}


	private static abstract class InnerAttribute<T> extends AttributeEditor<T> {

		public InnerAttribute(T entity, EditorContext... contexts) {
			super(entity, contexts);
		}

		/**
		 * Off by default, so typing does not trigger a full refresh unless refreshOnChange(true)
		 * was called.
		 */
		boolean refreshAttributeOnChange = false;

		@Override
		protected void generalKeyType(GuiAttribute gui) {
			super.generalKeyType(gui);
			// The refresh runs after the parent class has handled the key.
			if (refreshAttributeOnChange) {
				refreshAttributes();
			}

		}

		@Override
		public void refreshAttributes() {
			super.refreshAttributes();
		}

	}


}
