/*
 * Builds Swing form editors for model attributes, choosing the editor class either from a
 * reflected field's declared type or from an attribute descriptor's flags and Java type. The two
 * getGuiAttributeForType overloads do the mapping. The generic create methods then instantiate the
 * chosen class through reflection, using a constructor that takes the target object, the field
 * name or descriptor, and a boolean. The other factory methods construct one fixed editor type
 * directly or through its builder and skip the mapping. Failures in createGuiAttributeForField and
 * in the descriptor-based createGuiAttribute are logged and turned into null.
 */
package com.quasara.peb.ui.swing.component.util;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiComponent;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.GuiRefAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiBooleanCheckBoxAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiBooleanRadioButtonAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiDateAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiDoubleAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiIntAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiLabelAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiMultiLineTextAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiNameAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiPercentageAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiSpinnerAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiTextAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiTextEditorAttribute;
import com.quasara.peb.ui.swing.component.form.SwingOrientationAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiCalculationElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.form.builder.GuiDoubleElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.form.builder.GuiPercentageElementAttributeBuilder;
import com.quasara.peb.util.AttribTools;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gui Attribute factory
 *
 */
public class GuiAttributeFactory implements Serializable {
	private static final Logger log = LogManager.getLogger(GuiAttributeFactory.class);

	/**
	 * Returns null when the field's type has no mapped editor, when the type is AbstractElement or
	 * a supertype of it, or when reflective construction fails; that failure is only logged. Only
	 * the first context is used, and a new EditorContext over the object is built when none is
	 * given. Its isLibraryDefinition flag becomes the boolean constructor argument.
	 */
	public static GuiComponent createGuiAttributeForField(final Object object, final Field field,
			final EditorContext... contexts) {

		final EditorContext context = contexts.length > 0 ? contexts[0] : new EditorContext(object);

		GuiComponent guiComp = null;
		if (log.isDebugEnabled()) {
			log.debug("Get attribute editor for {}", field.getName());
		}
		Class cls = null;
		// isAssignableFrom is tested in this direction, so only fields declared as AbstractElement
		// or one of its supertypes (Object, for instance) skip the lookup. Fields typed as a
		// subclass of AbstractElement still go through it.
		if (!field.getType().isAssignableFrom(AbstractElement.class)) {
			cls = getGuiAttributeForType(field.getType().getName());
		}

		// The reference annotation is consulted only inside this branch, so a reference field
		// still needs a type that maps to an editor class. For example, a String field marked
		// isReference becomes a GuiRefAttribute rather than a text field.
		if (cls != null) {
			// check if the field is reference and therefore should be handled differently
			final DisplayableAttribute displayable = field.getAnnotation(DisplayableAttribute.class);
			if (displayable != null && displayable.isReference()) {
				guiComp = new GuiRefAttribute(object, field.getName(), context.isLibraryDefinition());

				// special case for the list construct
			} else if (cls == GuiListAttribute.class) {
				// AttribTools resolves the element class from the field's generic declaration. The
				// builder receives the raw contexts array, so an empty array reaches it even
				// though a default context was built above.
				final Class clsTemp = AttribTools.getGenericClass(field);
				if (log.isDebugEnabled()) {
					log.debug("Field Generic class is :{}", clsTemp.getSimpleName());
				}
				final var guiListBuilder = GuiListAttribute.builder();
				guiListBuilder.object(object);
				guiListBuilder.elementClass(clsTemp);
				guiListBuilder.contexts(contexts);

				guiComp = guiListBuilder.build();

			} else {
				// Every other mapped class is built through its (Object, String, boolean)
				// constructor, with the object, the field name and the library-definition flag.
				try {
					guiComp = (GuiAttribute) ReflectionUtils.instantiateClassUsingParameterizedConstructor(cls,
							new Class[] { Object.class, String.class, boolean.class },
							new Object[] { object, field.getName(), context.isLibraryDefinition() });
				} catch (final Exception e) {
					log.error("Exception caught!", e);
				}
			}

		}

		return guiComp;

	}

	/**
	 * Matches the fully qualified class name, or the primitive name for double, boolean and int;
	 * for example "java.lang.Double" and "double" both give SwingGuiDoubleAttribute. Only the
	 * exact Set and List interface names map to the list editor. A field declared as ArrayList or
	 * HashSet therefore yields null, like any other unmatched name. Booleans get radio buttons
	 * here; check boxes come only from the descriptor overload.
	 */
	public static Class<? extends GuiAttribute> getGuiAttributeForType(final String typeName) {

		if (typeName.equals(ElementAttributes.class.getName())) {
			return SwingGuiChoiceAttribute.class;
		}

		if (typeName.equals(Date.class.getName())) {
			return SwingGuiDateAttribute.class;
		}

		if (typeName.equals(Double.class.getName()) || typeName.equals("double")) {
			return SwingGuiDoubleAttribute.class;
		}

		if (typeName.equals(Boolean.class.getName()) || typeName.equals("boolean")) {
			return SwingGuiBooleanRadioButtonAttribute.class;
		}

		if (typeName.equals(String.class.getName())) {
			return SwingGuiTextAttribute.class;
		}

		if (typeName.equals(Integer.class.getName()) || typeName.equals("int")) {
			return SwingGuiIntAttribute.class;
		}

		if (typeName.equals(Set.class.getName()))
			return GuiListAttribute.class;
		if (typeName.equals(List.class.getName()))
			return GuiListAttribute.class;

		return null;

	}

	/**
	 * Checks run in a fixed order and the first match wins: discrete, check box, multi-line text,
	 * percentage, spinner, then the plain type mapping. A flag that needs a particular type is
	 * ignored when the simple type name does not fit. A check-box flag on an Integer attribute
	 * therefore falls through and ends as SwingGuiIntAttribute, unless the percentage or spinner
	 * flag is also set. The discrete and percentage flags apply whatever the type.
	 */
	public static Class<? extends GuiAttribute> getGuiAttributeForType(final IElementAttributes attr) {

		final String typeName = attr.getJavaType().getSimpleName();

		if (attr.isDiscrete())
			return SwingGuiChoiceAttribute.class;

		if (attr.isCheckBox())
			if (typeName.equals(Boolean.class.getSimpleName()) || typeName.equals("boolean"))
				return SwingGuiBooleanCheckBoxAttribute.class;

		if (attr.isMultiLineTextArea())
			if (typeName.equals(String.class.getSimpleName()))
				return SwingGuiMultiLineTextAttribute.class;

		if (attr.isPercentage())
			return SwingGuiPercentageAttribute.class;

		if (attr.isSpinner()) {
			if (typeName.equals(Integer.class.getSimpleName()) || typeName.equals("int"))
				return SwingGuiSpinnerAttribute.class;

			// always return the default if nothing else works

		}
		// Reached when no flag matched its type; returns null for types the name-based mapping
		// does not know.
		return getGuiAttributeForType(attr.getJavaType().getName());
	}

	/**
	 * The editor class is chosen from the getter's return type instead of a Field, so this works
	 * for properties reachable only through a getter. There is no reference or list-specific
	 * handling here. A missing getter is reported as NoSuchMethodException naming Class.field.
	 */
	public static GuiAttribute createGuiAttribute(final Object o, final String fieldName, final boolean noUndo)
			throws NoSuchMethodException {
		final Class<?> objectClass = o.getClass();
		final Method getter = AttribTools.getGetter(objectClass, fieldName, new Class[0]);
		if (getter != null) {
			final Class<?> fieldType = getter.getReturnType();
			final Class<? extends GuiAttribute> cls = getGuiAttributeForType(fieldType.getName());
			return (GuiAttribute) ReflectionUtils.instantiateClassUsingParameterizedConstructor(cls,
					new Class[] { Object.class, String.class, boolean.class }, new Object[] { o, fieldName, noUndo });
		} else {
			throw new NoSuchMethodException("No method exists for " + objectClass.getSimpleName() + "." + fieldName);
		}

	}

	/**
	 * Uses the (Object, IElementAttributes, boolean) constructor of the class picked from the
	 * descriptor. Any exception is logged with the arguments but without the exception itself and
	 * turned into null, so callers must check the result.
	 */
	public static GuiAttribute createGuiAttribute(final Object o, final IElementAttributes attr,
			final boolean noUndo) {

		try {
			final Class<? extends GuiAttribute> cls = getGuiAttributeForType(attr);
			return (GuiAttribute) ReflectionUtils.instantiateClassUsingParameterizedConstructor(cls,
					new Class[] { Object.class, IElementAttributes.class, boolean.class },
					new Object[] { o, attr, noUndo });

		} catch (final Exception e) {
			log.error("Cannot create guiattribute with parameters: {}, {}, {}", o, attr, noUndo);
			return null;
		}

	}

	public static GuiAttribute<Double> createGuiCalculationAttribute(final AbstractElement ae,
			final Calculation calc) {
		return GuiCalculationElementAttributeBuilder.elementAttributeBuilder(ae, calc).build();
	}

	public static GuiAttribute<Boolean> createGuiBooleanRadioButtonAttribute(final Object object,
			final String fieldName, final boolean noUndo) {
		return new SwingGuiBooleanRadioButtonAttribute(object, fieldName, noUndo);
	}

	public static GuiAttribute<Boolean> createGuiBooleanRadioButtonAttribute(final Object object,
			final IElementAttributes elementAttributes, final boolean noUndo) {
		return new SwingGuiBooleanRadioButtonAttribute(object, elementAttributes, noUndo);
	}

	public static GuiAttribute<Boolean> createGuiBooleanCheckBoxAttribute(final Object object,
			final IElementAttributes elementAttribute, final boolean noUndo) {
		return new SwingGuiBooleanCheckBoxAttribute(object, elementAttribute, noUndo);
	}

	public static GuiAttribute<String> createTextAttribute(final Object object, final String fieldName,
			final boolean noUndo) {
		return new SwingGuiTextAttribute(object, fieldName, noUndo);
	}

	public static GuiAttribute<String> createGuiNameAttribute(final NamedObject entity, final boolean noUndo) {
		return new SwingGuiNameAttribute(entity, noUndo);
	}

	public static GuiAttribute<String> createGuiMultiLineTextAttribute(final Object object, final String fieldName,
			final boolean noUndo) {
		return new SwingGuiMultiLineTextAttribute(object, fieldName, noUndo);
	}

	public static GuiAttribute<String> createGuiMultiLineTextAttribute(final Object object,
			final IElementAttributes elementAttributes, final boolean noUndo) {
		return new SwingGuiMultiLineTextAttribute(object, elementAttributes, noUndo);
	}

	public static GuiAttribute<Double> createGuiDoubleAttribute(final Object object,
			final IElementAttributes elementAttributes, final boolean noUndo) {
		return GuiDoubleElementAttributeBuilder.elementAttributeBuilder(object, elementAttributes, noUndo).build();
	}

	public static GuiAttribute<Double> createGuiPercentageAttribute(final Object object, final String fieldName,
			final boolean noUndo) {
		// Unlike the descriptor overload, this builds the editor directly rather than through its
		// builder.
		return new SwingGuiPercentageAttribute(object, fieldName, noUndo, -1, -1);
	}

	public static GuiAttribute<Double> createGuiPercentageAttribute(final Object object,
			final IElementAttributes elementAttributes, final boolean noUndo) {
		return GuiPercentageElementAttributeBuilder.elementAttributeBuilder(object, elementAttributes, noUndo).build();
	}

	public static GuiAttribute<Double> createGuiOrientationAttribute(final AbstractElement entity,
			final ElementAttributes attribute, final boolean noUndo) {
		return new SwingOrientationAttribute(entity, attribute, noUndo);
	}

	public static GuiAttribute<Object> createGuiLabelAttribute(final Object object, final IElementAttributes attribute) {
		return new SwingGuiLabelAttribute(object, attribute);
	}

	/**
	 * Label attribute cant not be edited .. so no need to pass also a key for UI
	 * field. We use the fieldName instead when no label key is given.
	 *
	 * @param object
	 * @param field
	 * @param labelKey
	 */
	public static GuiAttribute<Object> createGuiLabelAttribute(final Object object, final String field,
			final String labelKey) {
		return new SwingGuiLabelAttribute(object, field, labelKey == null ? field : labelKey);
	}

	public static GuiAttribute<String> createGuiFormattedTextAttribute(final Object object, final String fieldName,
			final boolean noUndo, final String uneditablePrefix, final String format, final String regexValidInput,
			final char... characterToJump) {
		// only the format is used; prefix, input regex and jump characters are ignored
		return new SwingGuiTextAttribute(object, fieldName, noUndo, format);
	}

	public static GuiAttribute<String> createGuiTextEditorAttribute(final Object object, final String fieldName,
			final Runnable action, final String buttonIcon) {
		// Same as the five-argument form with no tooltip key.
		return createGuiTextEditorAttribute(object, fieldName, action, buttonIcon, null);
	}

	public static GuiAttribute<String> createGuiTextEditorAttribute(final Object object, final String fieldName,
			final Runnable action, final String buttonIcon, final String buttonToolTipKey) {
		// The Runnable is wrapped as an action listener that ignores the event. No noUndo value is
		// given, so the builder's own default applies.
		return SwingGuiTextEditorAttribute.fieldBuilder().object(object).fieldName(fieldName)
				.actionListener(event -> action.run()).buttonIcon(buttonIcon).buttonToolTipText(buttonToolTipKey)
				.build();
	}

	public static GuiAttribute<String> createGuiTextEditorAttribute(final Object object,
			final IElementAttributes attribute, final boolean noUndo, final Runnable action, final String buttonIcon,
			final String infoLabelKey) {
		// Same as the seven-argument form with no button tooltip.
		return createGuiTextEditorAttribute(object, attribute, noUndo, action, buttonIcon, infoLabelKey, null);
	}

	public static GuiAttribute<String> createGuiTextEditorAttribute(final Object object,
			final IElementAttributes attribute, final boolean noUndo, final Runnable action, final String buttonIcon,
			final String infoLabelKey, final String buttonToolTip) {
		// Unlike the field-name variant, this passes noUndo and an info label key to the builder.
		return SwingGuiTextEditorAttribute.elementAttributeBuilder().object(object).attribute(attribute).noUndo(noUndo)
				.buttonIcon(buttonIcon).actionListener(event -> action.run()).infoLabelKey(infoLabelKey)
				.buttonToolTipText(buttonToolTip).build();
	}
}
