/*
 * Provides the base Swing form for editing one object of type T. The constructor works out the
 * edited class and an attribute dependency, picks a context and validator, and for named objects
 * adds a name field first. Subclasses then add fields through the addGuiAttribute overloads, which
 * record each field in guiAttributeList and apply the current dependency's non-editable states.
 * Each key stroke runs generalKeyType: it rebuilds the dependency, refreshes justification
 * buttons, validates the entity into DataManager, then runs onChangeCommand. removeNotify,
 * detachChildren and clearReferences undo the listener registrations and empty the tracked list.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.AttributeDependencyCache;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.LibraryVersionFinder;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.IGuiAttribute;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.IValidable;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiComponent;
import com.quasara.peb.ui.swing.component.form.ObjectValidator;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.component.util.GuiAttributeIndex;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public abstract class AttributeEditor<T> extends BasicForm implements GuiComponent, ObjectValidator, IValidable {
	/**
	 * Layout constraints for one cell at column 0, row 0, with full horizontal weight, horizontal
	 * fill and 4-pixel insets; being a single static instance, it is shared by every caller that
	 * uses it.
	 */
	public static final GridBagConstraints DB_TOOLBAR_CONSTRAINTS = new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0);

	/**
	 * Applied to components added to this form. A nested AttributeEditor editing the dependency's
	 * entity is fully refreshed, with validation and dependency. A GuiAttribute bound to that
	 * entity only gets its non-editable states refreshed. Any other component, or a null
	 * dependency, is left alone.
	 */
	private static final BiConsumer<Component, AttributeDependency<?>> refreshAttributeDependencyConsumer = (swingComponent, attributeDependency) -> {
		if (attributeDependency != null) {
			if (swingComponent instanceof AttributeEditor<?> && ((AttributeEditor<?>) swingComponent)
					.getEntity().equals(attributeDependency.getEntity())) {
				((AttributeEditor<?>) swingComponent).refreshAttributes();
			} else if (swingComponent instanceof GuiAttribute<?> && ((GuiAttribute<?>) swingComponent)
					.getObject().equals(attributeDependency.getEntity())) {
				((GuiAttribute<?>) swingComponent).refresAttributeDependency_NonEditableStates(attributeDependency);
			}
		}
	};

	/**
	 * The edited object; setEntity replaces it and rebinds every nested GuiAttribute to the new
	 * value.
	 */
	protected T entity;
	protected IValidator<T> validator;
	/**
	 * The runtime class of entity when it is an AbstractElement, otherwise the type argument of
	 * the concrete subclass; used to look up the common validator and to build component names.
	 */
	protected Class<T> clazz;
	protected EditorContext context;
	protected LibraryVersionFinder libraryVersionFinder;
	
	/**
	 * Rebuilt on every key stroke and refresh; stays null for entities that are not
	 * AbstractElement, and is handed to every field as it is added.
	 */
	protected AttributeDependency attributeDependency;

	/**
	 * Every field added through the addGuiAttribute overloads; drives dependency refresh,
	 * justification buttons and the direct counts, and is emptied by removeAll and
	 * clearReferences.
	 */
	private final List<GuiAttribute<?>> guiAttributeList = new ArrayList<>();

	protected Logger log = LogManager.getLogger(this.getClass());

	private GuiAttribute<?> nameField;
	/**
	 * Project model version at the last validation made outside a library definition;
	 * isObjectValidated compares it to skip revalidating an unchanged model.
	 */
	private Long lastModelValidated;
	/**
	 * Errors of the last commonValidation, read by isObjectValidated.
	 */
	private IErrors errors;

	/**
	 * True under a library-definition context; passed to fields created through most overloads.
	 */
	protected boolean noUndo = false;

	/**
	 * Built once at construction from hashCode, as "ID " followed by its hexadecimal form.
	 */
	public final String Id = "ID " + Integer.toHexString(hashCode());

	@SuppressWarnings("unchecked")
	public AttributeEditor(T t, EditorContext ... contexts) {
		// t must be non-null, since toString is called on it before anything else.
		super("AttributeEditor-" + t.toString());

		if (t instanceof AbstractElement) {
			final AbstractElement element = (AbstractElement) t;
			clazz = (Class<T>) t.getClass();
			attributeDependency = AttributeDependency.attributeDependencyFactory(element, contexts);
		} else {
			// Non-element entities take the class from the subclass declaration: for class
			// WallEditor extends AttributeEditor<Wall>, the first type argument gives Wall.class.
			// This needs the concrete subclass to extend AttributeEditor directly with a real type
			// argument, or the ParameterizedType cast fails.
			clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		}

		commonInit(t, contexts);
		// Registration happens only after commonInit, so the registered editor already has its
		// context, validator and name field.
		Guis.register(this);
	}

	/**
	 * Constructeur AttributeEditor.
	 * 
	 * @param entity         : entité
	 * @param initialize     : à true, permet d'ajouter les GuiAttribute composant
	 *                      initialisant l'éditeur avec la liste d'IElementAttributes
	 * @param attr           : liste d'IElementAttributes permettant d'ajouter
	 *                      automatiquement des GuiAttribute lors de l'initialisation
	 *                      de l'éditeur
	 */
	public AttributeEditor(final T entity, final boolean initialize, IElementAttributes... attr) {
		// Chains with no context, so context stays null and noUndo false for editors built this
		// way.
		this(entity);
		if (initialize) {
			// Relies on nameField, which commonInit creates only for NamedObject entities.
			setNameVisible(false);
			initialize(attr);
		}
	}
	
	private void commonInit(T t, EditorContext ... contexts) {
		// Provisional component name; for a NamedObject it is replaced once the name field exists.
		setName(t instanceof AbstractElement ? clazz.getSimpleName() + "-" + t.getClass().getSimpleName()
				+ " '" + ((AbstractElement) t).getName() : t.toString());
		
		if (GlobalValues.isDebugGui) {
			setBorder(BorderFactory.createTitledBorder(getClass().getSimpleName() + "-" + clazz.getSimpleName()));
		}

		// Only the first context is kept; with none passed, context is null and library checks are
		// skipped.
		this.context = contexts.length > 0 ? contexts[0] : null;
		if (log.isDebugEnabled()) {
			log.debug("Context in AttributeEditor : " + this.context);
		}
		if (context != null) {
			// A library-definition context turns off undo for created fields. Outside a
			// project-library context it also sets the library-usage flag of Messages, which
			// removeNotify and clearReferences reset to false.
			noUndo = context.isLibraryDefinition();
			if(!DatabaseServices.getInstance().isProjectLibraryContext()){
				Messages.setLibraryUsage(context.isLibraryDefinition());
			}
		}

		entity = t;
		// May be null; commonValidation then only logs a warning and still records the empty error
		// set.
		validator = ValidationFactory.getCommonValidator(clazz);

		if (entity instanceof NamedObject) {
			if (GlobalValues.isDebug && entity instanceof AbstractElement) {
				// to see the unique identifiers allocated to the object
				addGui(new JLabel("Peb ID : " + ((AbstractElement) entity).getPebIdentifer().toString()));
				if (entity instanceof IReferenceLibrary) {
					addGui(new JLabel(
							"UUID ID : " + ((IReferenceLibrary) entity).getIdentifier()));
				}
			}

			// Created before any subclass field, so the name field is the first entry of the form.
			nameField = GuiAttributeFactory.createGuiNameAttribute((NamedObject) entity, noUndo);
			addGui(nameField, new Insets(0, 2, 0, 2));
			setName(t.getClass().getSimpleName() + "-" + ((NamedObject) t).getName() + "'");
		}
	}
	
	/**
	 * Initialiser l'éditeur.
	 */
	protected abstract void initialize();
	
	/**
	 * Builds one field per given attribute, bound to the entity, in array order.
	 */
	private void initialize(IElementAttributes[] attributes) {
		for (IElementAttributes attr : attributes) {
			addGuiAttribute(attr);
		}
	}

	@Override
	protected void labelizeAttribute(JPanel pnl) {
		LabelizingTools.deepLabelizeAttribute(pnl, maxWidth);
	}

	@Override
	protected void getLabelPreferredSize(JPanel pnl) {
		maxWidth = LabelizingTools.getPanelsPreferredLabelWidth(pnl, 0);
	}

	@Override
	protected void generalKeyType(GuiAttribute<?> gui) {
		if (log.isDebugEnabled()) {
			log.debug("General Key Type in " + getClass().getSimpleName());
		}
		if (gui != null && log.isDebugEnabled()) {
			log.debug(gui.getAttributeName());
			log.debug(gui.getValue());
		}
		// The dependency is rebuilt before the justification buttons and the validation run, and
		// the change command runs last, after validation.
		refreshAttributesDependency();

		refreshJustificationNavigationCommandButtons();

		commonValidation();
		if (onChangeCommand != null) {
			onChangeCommand.execute();
		}
	}

	/**
	 * Call refreshNavigationCommandButton for each guiAttribute of the list who need a justification,
	 * to correctly refresh the buttons depending on the items justified.
	 */
	private void refreshJustificationNavigationCommandButtons() {
		// Only fields with a non-null attribute that needs justification have their navigation
		// button refreshed.
		guiAttributeList.stream()
			.filter(guiAttribute -> guiAttribute.getAttribute() != null && guiAttribute.getAttribute().isJustificationNeeded())
			.forEach(GuiAttribute::refreshNavigationCommandButton);
	}

	/**
	 * Rafraichit les GuiAttribute à l'état d'édition non-modifiable.
	 */
	private void refreshAttributesDependency() {
		// A new dependency is built from the entity with the stored context on every call,
		// replacing the one from construction. When the factory returns null, the fields keep
		// their previous states.
		if (entity instanceof AbstractElement) {
			final AbstractElement element = (AbstractElement) entity;
			attributeDependency = AttributeDependency.attributeDependencyFactory(element, context);
			if (attributeDependency != null) {
				for (final GuiAttribute<?> gui : guiAttributeList) {
					gui.refreshAttributeDependency(attributeDependency);
				}
			}
		}
	}

	@Override
	public void commonValidation() {
		// save the version of the model version on wich the validation was made.
		if (context != null && !context.isLibraryDefinition() && EnergyStructureModel.getInstance().getProject()!=null) {
			lastModelValidated = EnergyStructureModel.getInstance().getProject().getModelVersion().getVersion();
		}

		// do not validate if not displayed (method is called from "isObjectValidated")
		if (isHidden()) {
			return;
		}

		if (log.isDebugEnabled()) {
			log.debug("================= Common validation %s on '%s' (%s)".formatted(getClass().getSimpleName(), entity, entity == null ? null : entity.getClass().getSimpleName()));
		}

		// A null entity is logged and treated as valid, leaving errors from any earlier run in
		// place.
		if (entity == null) {
			log.error("AbstractElement to validate in %s is null".formatted(getClass().getSimpleName()));
			setIsValid(true);
			return;
		}
		// The handler is keyed by the lowercased fully qualified class name, so com.example.Wall
		// gives "com.example.wall".
		errors = ValidationFactory.getErrorsHandler(entity, entity.getClass().getName().toLowerCase());

		// While a global validation runs, the entity's earlier errors are kept and the new ones
		// are added beside them.
		final boolean validationInProgress = DataManager.getInstance().isValidationInProgress();
		// if validation is in progress, do not remove current validation
		if (!validationInProgress) {
			DataManager.getInstance().removeValidationError(entity);
		} else {
			log.debug("validation is in progress, so don't remove current validation");
		}

		if (validator != null) {
			try {
				// The dependency cache is on only for the duration of validate; the finally block
				// turns it off even when the validator throws.
				AttributeDependencyCache.setEnabled(true);
				validator.validate(entity, errors);
			} finally {
				AttributeDependencyCache.setEnabled(false);
			}
		} else {
			log.warn("Validator NULL for {} [{}]", getClass().getSimpleName(), entity.getClass().getSimpleName());
		}

		// Validity flags are set first, then the errors are registered with DataManager and passed
		// to validateData.
		updateIsValid(errors);
		DataManager.getInstance().addValidationError(entity, errors);
		validateData(errors, true);
		if (log.isDebugEnabled()) {
			log.debug("================= Common validation DONE " + getClass().getSimpleName());
		}
	}

	private void updateIsValid(IErrors errors) {
		// Validity is reset to true, then each error type of each field error marks that type
		// invalid; one field error carrying two error types clears both flags. Any field error
		// that is not an IFieldError throws a RuntimeException.
		setIsValid(true);
		if (errors.hasErrors()) {
			for (int i = 0; i < errors.getFieldErrors().size(); i++) {
				if (!(errors.getFieldErrors().get(i) instanceof IFieldError)) {
					throw new RuntimeException("Error : type unknown " + errors.getFieldErrors().get(i).getClass().getName());
				}
				IFieldError error = (IFieldError) errors.getFieldErrors().get(i);
				for (ErrorType errorType : error.getErrorTypes()) {
					setIsValid(errorType, false);
				}
			}
		}
	}

	/**
	 * Permet de modifier l'entité associé à l'éditeur.<br>
	 * Appelle {@link #refreshEntity()} pour partager avec les composants
	 * associés cette modification.
	 * 
	 * @param entity
	 */
	public void setEntity(final T entity) {
		// Only rebinds the fields; it neither revalidates nor rebuilds the dependency.
		this.entity = entity;
		refreshEntity();
	}

	/**
	 * Rafraichi l'association des composants graphiques GUIAttribute avec l'entité.
	 * On tient compte de la présence ou non de JPanel supplémentaire.*/
	public void refreshEntity() {
		// Walks direct children and recurses into nested containers. A GuiAttribute is checked
		// first, so its own children are never walked.
		for (int i = 0; i < getComponentCount(); i++) {
			final Component c = getComponent(i);
			if (c instanceof GuiAttribute) {
				((GuiAttribute<?>) c).setObject(entity);
			} else if (c instanceof Container) {
				refreshEntity((Container) c);
			}
		}
	}

	@Override
	public void refreshAttributes() {
		// Validation runs before the dependency refresh and before the parent's refresh of the
		// fields.
		commonValidation();

		if (entity instanceof AbstractElement) {
			refreshAttributesDependency();
		}
		super.refreshAttributes();
	}

	/**
	 * Same walk as refreshEntity, applied to a nested container.
	 */
	private void refreshEntity(final Container pnl) {
		for (int i = 0; i < pnl.getComponentCount(); i++) {
			final Component c = pnl.getComponent(i);
			if (c instanceof GuiAttribute) {
				((GuiAttribute<?>) c).setObject(entity);
			} else if (c instanceof Container) {
				refreshEntity((Container) c);
			}
		}
	}

	@Override
	public boolean isObjectValidated() {
		// avoid not needed validation by comparing no stored last model version validated.
		if (context == null || context.isLibraryDefinition() || lastModelValidated == null
				|| !lastModelValidated
						.equals(EnergyStructureModel.getInstance().getProject().getModelVersion().getVersion())) {
			commonValidation();
		}
		// validity according to DEFAULT errors only.
		return errors.getFieldErrors(ErrorType.DEFAULT).isEmpty();
	}

	public void setNameVisible(final boolean b) {
		// can't modify name in library
		if (context != null && context.isLibraryDefinition()) {
			// In a library definition the name is hidden whatever b is.
			nameField.visible(false);
		} else {
			nameField.visible(b);
		}
	}

	public void setNameEnabled(final boolean b) {
		nameField.setEnabled(b);
	}

	/*
	 * Surcharges qui enregistrent les GuiAttribute créés et leur appliquent
	 * les dépendances d'attributs.
	 */

	@Override
	public GuiAttribute addGuiAttribute(final Object o, final IElementAttributes attr) {
		// Uses the editor's noUndo flag rather than a caller value. Like every overload here, it
		// applies the current dependency states and records the field.
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(o, attr, noUndo);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}


	public GuiAttribute addGuiAttribute(final IElementAttributes attr) {
		// Binds the new field to the edited entity.
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(entity, attr, noUndo);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}

	@Override
	public GuiAttribute addGuiAttribute(final Object o, final IElementAttributes attr, final boolean noUndo) {
		// Uses the caller's noUndo argument, which hides the editor's field of the same name.
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(o, attr, noUndo);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}

	@Override
	public GuiAttribute addGuiAttribute(final Object o, final IElementAttributes attr, final JPanel pnl) {
		// Places the field in pnl instead of directly on this form.
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(o, attr, pnl, noUndo);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}

	public GuiAttribute addGuiAttribute(final String field) {
		// Binds the field named by the string to the edited entity.
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(entity, field, noUndo);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}

	@Override
	public GuiAttribute addGuiAttribute(final Object o, final String field) {
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(o, field, noUndo);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}

	@Override
	public GuiAttribute addGuiAttribute(final Object o, final String field, final boolean noUndo) {
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(o, field, noUndo);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}
	
	@Override
	public GuiAttribute addGuiAttribute(final AbstractElement ae, final Calculation calc) {
		// Shows a calculation result of the given element; this overload passes no undo flag to
		// the parent.
		final GuiAttribute<?> guiAttribute = super.addGuiAttribute(ae, calc);
		guiAttribute.refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add(guiAttribute);

		return guiAttribute;
	}

	public void addGuiAttribute(IGuiAttribute guiAttribute) {
		// The argument must be both a JComponent and a GuiAttribute, or one of the casts here
		// fails.
		super.addGui((JComponent) guiAttribute);
		((GuiAttribute) guiAttribute).refresAttributeDependency_NonEditableStates(attributeDependency);
		guiAttributeList.add((GuiAttribute<?>) guiAttribute);
	}

	@Override
	public void removeAll() {
		// Clearing the tracked list too keeps later refreshes and counts from touching fields no
		// longer on the form.
		super.removeAll();
		guiAttributeList.clear();
	}

	@Override
	public void remove(Component comp) {
		// When a nested editor is removed, its tracked fields are dropped from this list as well;
		// other removed components leave the list unchanged.
		super.remove(comp);
		if (comp instanceof AttributeEditor<?>) {
			List<GuiAttribute<?>> componentAttributeList = ((AttributeEditor<?>)comp).guiAttributeList;
			guiAttributeList.removeAll(componentAttributeList);
		}
	}

	@Override
	public void addGui(JComponent c, JPanel pnl, Object constraint) {
		super.addGui(c, pnl, constraint);
		// After placement, a nested editor, or the fields inside a tabbed pane or task pane,
		// receive this editor's dependency.
		updateVisibilityOfSubcomponentAttributes(c);
	}

	private void updateVisibilityOfSubcomponentAttributes(JComponent c) {
		if (c instanceof AttributeEditor<?>) {
			// refresh visibility of all guiAttributes of the subcomponent
			refreshAttributeDependencyConsumer.accept(c, attributeDependency);
		} else
			// search for guiattributes inside some special subcomponents.
			if (c instanceof GTabbedPane) {
				// Only direct children of the tabbed pane are examined; deeper components are not
				// reached.
				for (Component component : c.getComponents()) {
					refreshAttributeDependencyConsumer.accept(component, attributeDependency);
				}
			} else if (c instanceof JXTaskPane) {
				for (Component component : ((JXTaskPane) c).getContentPane().getComponents()) {
					refreshAttributeDependencyConsumer.accept(component, attributeDependency);
				}
			}
	}

	public GuiAttribute<String> addGuiMultiLineTextAttribute(IElementAttributes attr) {
		// Same as addGuiAttribute(attr); the raw return value is converted unchecked to a String
		// field.
		return addGuiAttribute(attr);
	}

	@Override
	public boolean hasBeenValidated() {
		// For an AbstractElement, passing validation also needs its full count of unset attributes
		// to be zero.
		return super.hasBeenValidated()
				// check if all non-null attributes have been set
				&& (!(entity instanceof AbstractElement) || ((AbstractElement) entity).getFullUnsetAttributesCount() == 0);
	}

	/**
	 * Permet de vérifier que tous les GuiAttribute "visible" ont bien une valeur.
	 * 
	 * @param editor
	 * @return
	 */
	protected IValidator<T> getVisibilityValidator(final AttributeEditor<T> editor) {
		// Checks every attribute of the target's class. A field that is found on the editor,
		// visible and enabled fails when its model value is null or, for String attributes, its
		// shown value is the empty string. Fields absent, hidden or disabled are skipped.
		return new IValidator<T>() {
			public boolean supports(Class clazz) {
				return true;
			}

			@Override
			public void validate(T target, IErrors errors) {
				for (final IElementAttributes attr : AttributeHelper.getAttributesList(target.getClass())) {
					GuiAttribute guiAttr = GuiAttributeIndex.getInstance().findGuiAttributeOnForm(target, attr, editor);
					if (guiAttr != null && guiAttr.isVisible() && guiAttr.isEnabled() && // do not consider unavailable
																							// fields
							(guiAttr.getModelValue() == null
									|| (attr.getJavaType() == String.class && guiAttr.getValue().equals("")))) {
						ExtendedValidationUtils.rejectIfEmpty(errors, guiAttr.getAttribute(), "empty",
								Messages.getError("validation.error.null_value"), (IElement) target);
					}
				}
			}
		};
	}

	protected LibraryVersionFinder getLibraryVersionFinder() {
		// Created lazily once; context must be non-null, and with no calculations version in it
		// the finder keeps its own default.
		if (libraryVersionFinder == null) {
			libraryVersionFinder = new LibraryVersionFinder();
			CalculationsVersion version = context.getCalculationsVersion();
			if (version != null) {
				libraryVersionFinder.setCurrentVersion(version);
			}
		}
		return libraryVersionFinder;
	}

	protected void addLibraryVersionFinderGui() {
		// Builds a sub-form with an information label and a choice bound to the finder's
		// currentVersion over every CalculationsVersion value, without undo, and appends it to the
		// editor.
		BasicForm panel = new BasicForm("calculationVersion",
				Messages.getString("libraryVersionFinder.calculationVersion"));
		InformationLabel label = new InformationLabel("libraryVersionFinder.info");
		panel.addGui(label);
		IGuiChoiceAttribute calculationsVersionChoice = guiChoiceAttributeBuilder(getLibraryVersionFinder(),
				"currentVersion").labelKey("CalculationsVersion")
				.noUndo(true).values(Arrays.asList(CalculationsVersion.values())).build();
		panel.addGui(calculationsVersionChoice);
		panel.addFiller();
		addGui(panel);
	}

	/**
	 * This method displays the HTML-formatted explanatory sentence in the provided
	 * label.<br>
	 * The JEditorPane font and color is automaticaly updated according to
	 * applicaton settings.
	 * 
	 * @param infoLabel: array whose first element receives the created pane
	 * @param key:       text internalisation key read in the i18n properties files
	 */
	public JEditorPane addBlueSentenceWithHyperlink(final JEditorPane infoLabel[], String key) {
		// read text from internalisation files and set it on the pane
		infoLabel[0] = new JEditorPane("text/html", Messages.getString(key));
		// recover the text displayed with the default font
		Font font = UIManager.getFont("Label.font");
		// aligned JEditorPane font size on the the application one
		String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
		((HTMLDocument) infoLabel[0].getDocument()).getStyleSheet().addRule(bodyRule);
		// text formating init
		infoLabel[0].setEditable(false);
		infoLabel[0].setContentType("text/html");
		// aligned background color JEditorPane on this editor
		infoLabel[0].setBackground(this.getBackground());
		// blue color apply
		infoLabel[0].setForeground(PebColor.BLUE.getColor());
		// Lets hyperlinks in the message text respond to clicks.
		UITools.installHyperlinkListener(infoLabel[0]);
		// The pane is returned and also stored in infoLabel[0], so the array needs at least one
		// slot.
		return infoLabel[0];
	}
	
	protected void updateJustificationEditor(JustificationDocumentEditor justificationEditor,
			Function<List, Boolean> visibilityCondition) {
		// Entities that are not AttachmentHolder leave the justification editor untouched.
		if (entity instanceof AttachmentHolder) {
			List<IElementAttributes> attrs = ((AttachmentHolder) entity).getAttachmentAttributes();
			// With an empty list the editor keeps its earlier attributes.
			if (!attrs.isEmpty()) {
				// set attributes to be displayed
				justificationEditor.setAttributes(attrs);
			} 
			// Without a condition the editor is shown only when the list is non-empty; a given
			// condition decides alone, even for an empty list.
			boolean isVisible = true;
			if (visibilityCondition != null) {
				isVisible = visibilityCondition.apply(attrs);
			} else {
				isVisible = !attrs.isEmpty(); 
			}
			justificationEditor.visible(isVisible);
		}
	}

	protected void updateJustificationEditor(JustificationDocumentEditor justificationEditor) {
		updateJustificationEditor(justificationEditor, null);
	}

	@Override
	public void removeNotify() {
		// Unregisters each listener role this editor takes on when it leaves the component
		// hierarchy; clearReferences repeats the same steps.
		if (this instanceof AttributeChangeListener) {
			AttributeChangeHandler.instance().removeAttributeChangeHandler((AttributeChangeListener) this);
		}

		if (this instanceof ModelObserver) {
			NotificationsFacade.getInstance().removeAllObserver((ModelObserver) this);
		}

		if (this instanceof CalculEventListener) {
			CalculEventHandler.instance().unregisterCalculEventListener((CalculEventListener) this);
		}

		// Resets the flag that commonInit may have set for library definitions.
		Messages.setLibraryUsage(false);

		super.removeNotify();
	}

	/**
	 * Counts tracked fields bound to an AbstractElement whose attribute is needed and unset;
	 * fields bound to other objects are reported on standard error and not counted.
	 */
	public int getDirectUnsetAttributesCount() {
		int count = 0;
		for (final GuiAttribute<?> attribute : guiAttributeList) {
			if (attribute.getObject() instanceof AbstractElement) {
				if (((AbstractElement) attribute.getObject()).isNeededAndNotSet(attribute.getAttribute())) {
					count++;
				}
			} else {
				System.err.println(
						"Un-hanlded UI entity for counting unset attribute : " + attribute.getObject().getClass().getName());
			}
		}
		return count;
	}

	/**
	 * Counts tracked fields bound to an AbstractElement that have validation errors; other fields
	 * are reported on standard error and not counted.
	 */
	public int getDirectValidationErrors() {
		int count = 0;
		for (final GuiAttribute<?> attribute : guiAttributeList) {
			if (attribute.getObject() instanceof AbstractElement) {
				if (attribute.hasValidationErrors()) {
					count++;
				}
			} else {
				System.err.println(
						"Un-hanlded UI entity for counting unset attribute : " + attribute.getObject().getClass().getName());
			}
		}
		return count;
	}

	/**
	 * The answer depends on the context as well as the entity; entities that are not IElement give
	 * false.
	 */
	protected boolean isNonResidentialEditor() {
		if (entity instanceof IElement) {
			return ((IElement) entity).isNonResidential(getContext());
		} else {
			return false;
		}
	}

	protected boolean isResidentialEditor() {
		if (entity instanceof IElement) {
			return ((IElement) entity).isResidential(getContext());
		} else {
			return false;
		}
	}

	/**
	 * Left empty here, so reloading does nothing unless a subclass overrides it.
	 */
	public void reload() {
		// in charge to update the editor when it's necessary

	}

	@Override
	public void detachChildren() {
		// The name field is not in guiAttributeList, so its listeners are cleared and it is
		// removed separately before the tracked fields.
		if(entity instanceof NamedObject) {
			if(nameField!=null) {
				nameField.clearListeners();
			}
			remove(nameField); //remove comp and nameField
		}
		
		for (GuiAttribute gui : guiAttributeList) {
			gui.clearListeners();
		}
		// Clears the tracked list as well, through the removeAll override.
		removeAll();
		
		super.detachChildren();
	}

	@Override
	public void clearReferences() {
		// Drops the same registrations as removeNotify, then empties the tracked list before the
		// parent clears its own references.
		if (this instanceof AttributeChangeListener) {
			AttributeChangeHandler.instance().removeAttributeChangeHandler((AttributeChangeListener) this);
		}

		if (this instanceof ModelObserver) {
			NotificationsFacade.getInstance().removeAllObserver((ModelObserver) this);
		}

		if (this instanceof CalculEventListener) {
			CalculEventHandler.instance().unregisterCalculEventListener((CalculEventListener) this);
		}

		Messages.setLibraryUsage(false);

		guiAttributeList.clear();
		
		super.clearReferences();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[AE]");
		// Marks "[C]" while closing and "[O]" otherwise, after the "[AE]" prefix.
		if (closing) {
			sb.append("[C]");
		} else {
			sb.append("[O]");
		}
		// Drops the first 18 characters of the parent's string, so that string must be at least 18
		// characters long.
		sb.append(super.toString().substring(18));
		return sb.toString();
	}
	public T getEntity() {
		return entity;
	}
	
	
	public EditorContext getContext() {
		return context;
	}
	public boolean isNoUndo() {
		return noUndo;
	}

}
