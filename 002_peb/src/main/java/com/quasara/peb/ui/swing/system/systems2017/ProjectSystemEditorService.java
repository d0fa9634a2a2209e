/*
 * Builds and maintains the type-specific part of a project system editor, choosing heating, hot
 * water (ECS), combilus or cooling behaviour from the exact class passed in.
 * getSystemSpecificComponent creates the Swing attribute widgets and keeps references to a few of
 * them in fields. attributeChanged, refresh and the private helpers later use those fields to
 * narrow bearing-fluid choices, toggle an info label and attach a warning popup to the destination
 * choice. addNotify registers the owning ProjectSystemAttributeEditor, not this service, as
 * listener for the attributes that drive those updates. getSystemSpecificComponent must therefore
 * run before refresh or attributeChanged for the heating and combilus types.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiChoiceElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class ProjectSystemEditorService  {

	/**
	 * Pairs each project system class with its distributor class; only the system class is used
	 * here, to pick the type.
	 */
	public enum SystemTypeof{
		HEATING_TYPE(HeatingProjectSystem.class, HeatingDistributor.class), 
		ECS_TYPE(EcsProjectSystem.class, EcsDistributor.class), 
		COMBILUS_TYPE(CombilusProjectSystem.class, CombilusDistributor.class), 
		COOLING_TYPE(CoolingProjectSystem.class, CoolingDistributor.class);

		private Class<? extends ProjectSystem> clazz;
		private Class<? extends Distributor> distributorClass;

		private SystemTypeof(final Class<? extends ProjectSystem> clazz, final Class<? extends Distributor> clazzDistributorClass) {
			this.clazz = clazz;
			this.distributorClass = clazzDistributorClass;
		}

		public Class<? extends ProjectSystem> getClazz() {
			return clazz;
		}

		public Class<? extends Distributor> getDistributorClass() {
			return distributorClass;
		}
	}

	private final ProjectSystem projectSystem;
	/**
	 * Raw Class compared by equals against each constant's clazz to choose TYPE.
	 */
	private final Class projectSystemClass;
	private final ProjectSystemAttributeEditor projectSystemEditor;
	/**
	 * Set once by the constructor; stays null when projectSystemClass matches no constant, and
	 * switching on a null enum throws NullPointerException.
	 */
	private SystemTypeof TYPE;
	private final EditorContext[] editorContext;


	/**
	 * These three widgets exist only after getSystemSpecificComponent has built them for the
	 * matching type; the refresh helpers read them directly.
	 */
	private InfoLabel noSpaceHeating;
	private IGuiChoiceAttribute<?> bearingFluid;
	private IGuiChoiceAttribute<?> destination;







	public ProjectSystemEditorService(final ProjectSystem projectSystem, final Class projectSystemClass, final ProjectSystemAttributeEditor projectSystemsEditor, final EditorContext[] contexts) {
		super();
		this.projectSystem = projectSystem;
		this.projectSystemClass = projectSystemClass;
		this.projectSystemEditor = projectSystemsEditor;
		this.editorContext = contexts;
		initializeType();
	}

	/**
	 * Exact class equality, so a subclass of one of the four system classes matches no constant;
	 * the loop stops at the first match.
	 */
	private void initializeType() {
		for (final SystemTypeof typeof : SystemTypeof.values()) {
			if (projectSystemClass.equals(typeof.clazz)) {
				TYPE = typeof;
				break;
			}
		}
	}

	/**
	 * Each call builds new widgets and overwrites the stored fields, so later refreshes act on the
	 * most recently returned components.
	 */
	public List<JComponent> getSystemSpecificComponent() {
		final List<JComponent> toReturn = new ArrayList<>();

		switch (TYPE) {
		case HEATING_TYPE: {
			// Kept in a field because setPopupOptionForDestination attaches the PEN/PER warning to
			// this widget.
			destination = GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION).noUndo(false).build();
			toReturn.add((GuiAttribute) destination);
			// Kept so refreshBearingFluidPossibleValues can replace its choice list when the
			// destination changes.
			bearingFluid = GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE).noUndo(false).build();
			toReturn.add((GuiAttribute) bearingFluid);
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributes.THETA_DESIGN_SUPPLY, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributes.GENERATOR_REGULATION_PER_SPACE, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.DISTRIBUTION_VRF, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH, false));
			// The counter-heater choice appears only when isRB() is true.
			if (projectSystem.isRB()) {
				final IGuiChoiceAttribute counterHeater = GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT).noUndo(false).build();
				toReturn.add((GuiAttribute) counterHeater);
			}
		}
		break;
		case ECS_TYPE:
			// An ECS system gets at most one widget: the counter choice, only when isRB() is true
			// and the RBC regulation is earlier than 2019; otherwise the list is empty.
			if (projectSystem.isRB() && !VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
				toReturn.add((GuiAttribute) GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributesExtend.COUNTER_ECS_PRESENT).noUndo(false).build());
			}
			break;
		case COMBILUS_TYPE: {
			// The COUNTER_ECS_PRESENT check is nested, so it needs both isRB() and a pre-2019
			// regulation, while the heating-water counter needs only isRB().
			if (projectSystem.isRB()) {
				toReturn.add((GuiAttribute) GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributesExtend.COUNTER_HEATING_WATER_PRESENT).noUndo(false).build());

			if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
				toReturn.add((GuiAttribute) GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributesExtend.COUNTER_ECS_PRESENT).noUndo(false).build());
				}
			}

			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.HEATING_WHOLE_YEAR, false));
			bearingFluid = GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE).noUndo(false).build();
			toReturn.add((GuiAttribute) bearingFluid);
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributes.GENERATOR_REGULATION_PER_SPACE, false));
			// The label must exist before refreshNoSpaceHeatingLabel runs at the end of this case,
			// which sets its initial visibility.
			toReturn.add(noSpaceHeating = new InfoLabel("info.label.combilus.no.space.heating"));
			final IGuiChoiceAttribute regulationDebitType = GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributesExtend.REGULATION_DEBIT_TYPE).noUndo(false).build();
			// Limits the regulation choice to the values SystemServices supplies instead of the
			// attribute's full option set.
			regulationDebitType.setPossibleValues(SystemServices.getRegulationType());
			toReturn.add((GuiAttribute) regulationDebitType);
			refreshNoSpaceHeatingLabel();
		}
		break;
		case COOLING_TYPE: {
			// Cooling keeps no widget references, so attributeChanged and refresh do nothing for
			// this type.
			toReturn.add((GuiAttribute) GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(projectSystem).attribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE).noUndo(false).build());
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.AVERAGE_TEMP_COOLANT, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.ACTIVE_COOLING_SUPPLY_AIR, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributes.AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.DISTRIBUTION_VRF, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH_KNOWN, false));
			toReturn.add(GuiAttributeFactory.createGuiAttribute(projectSystem, ElementAttributesExtend.VRF_MAX_SEGMENT_LENGTH, false));
		}
		break;
		default:
			break;
		}

		return toReturn;
	}

	/**
	 * Builds a generic editor for the system's primary distributor, passing along the same editor
	 * contexts.
	 */
	public AttributeEditor getPrimaryDistributorEditor() {
		return EditorFactory.getEditor(projectSystem.getPrimaryDistributor(), editorContext);
	}

	/**
	 * The label shows when HEATING_WHOLE_YEAR is false, for example heating not run all year
	 * leaves the no-space-heating note visible.
	 */
	private void refreshNoSpaceHeatingLabel() {
		noSpaceHeating.setVisible(!projectSystem.getAttributeBooleanValue(ElementAttributesExtend.HEATING_WHOLE_YEAR));
	}

	/**
	 * Heating re-filters the fluid choices and then asks the owning editor to refresh its
	 * attributes; combilus only updates the label; the other types ignore changes.
	 */
	public void attributeChanged(final Object object, final Object attribute) {
		switch (TYPE) {
		case HEATING_TYPE:
			refreshBearingFluidPossibleValues();
			projectSystemEditor.refreshAttributes();
			break;
		case COMBILUS_TYPE:
			refreshNoSpaceHeatingLabel();
			break;
		default:
			break;
		}
	}


	private void refreshBearingFluidPossibleValues() {
			// Despite its name, the local holds the destination value. When it is null, the
			// previous choice list stays unchanged.
			final ElementAttributesExtend bearingFluidType = projectSystem.getAttributeValue(ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION, ElementAttributesExtend.class);
		if (bearingFluidType != null) {
			// A PER-only destination limits the fluid to air, water or coolant; any other
			// destination restores every option of PUMPING_SYSTEM_BEARING_FLUID_TYPE.
			if (bearingFluidType == ElementAttributesExtend.ONLY_PER) {
				bearingFluid.setPossibleValues(new IElementAttributes[] { ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR, ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER, ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT });
			} else {
				bearingFluid.setPossibleValues(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE.getOptions(ElementAttributes.class));
			}
		}
	}

	/**
	 * Registers projectSystemEditor, not this service, for the attributes whose changes affect the
	 * widgets above; types other than heating and combilus register nothing.
	 */
	public void addNotify() {
		switch (TYPE) {
		case HEATING_TYPE:
			AttributeChangeHandler.instance().registerAttributeChangeListener(projectSystemEditor, ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION);
			AttributeChangeHandler.instance().registerAttributeChangeListener(projectSystemEditor, ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE);
			AttributeChangeHandler.instance().registerAttributeChangeListener(projectSystemEditor, ElementAttributes.THETA_DESIGN_DEFAULT_VALUE);
			AttributeChangeHandler.instance().registerAttributeChangeListener(projectSystemEditor, ElementAttributes.CALCULATION_TYPE);
			break;
		case COMBILUS_TYPE:
			AttributeChangeHandler.instance().registerAttributeChangeListener(projectSystemEditor,ElementAttributesExtend.HEATING_WHOLE_YEAR);
			AttributeChangeHandler.instance().registerAttributeChangeListener(projectSystemEditor,ElementAttributesExtend.HEATING_PROJECT_SYSTEM_DESTINATION);
			AttributeChangeHandler.instance().registerAttributeChangeListener(projectSystemEditor,ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only heating needs this, since only it has a destination choice and fluid options that
	 * depend on it.
	 */
	public void refresh() {
		switch (TYPE) {
		case HEATING_TYPE:
			refreshBearingFluidPossibleValues();
			setPopupOptionForDestination();
			break;
		default:
			break;
		}

	}

	/**
	 * The popup warns when the chosen destination conflicts with the residential or
	 * non-residential nature of heating installations connected downstream of any distributor.
	 */
	private void setPopupOptionForDestination() {
		destination.setPopupOption(new PopupOption("") {

			// Set by shouldShowPopup just before it returns true, and read by getPopupMessage to
			// pick the text; it starts false, giving the PER warning.
			boolean penMessage;

			@Override
			public String getPopupMessage() {
				if(penMessage) {
					return Messages.getString("HeatingProjectSystem.connected.to.pen.warning"); //$NON-NLS-1$
				} else {
					return Messages.getString("HeatingProjectSystem.connected.to.per.warning"); //$NON-NLS-1$
				}
			}

			@Override
			public boolean shouldShowPopup(final Object newValue) {
				// Choosing ONLY_PEN when any distributor feeds a residential installation sets the
				// flag to false, so getPopupMessage returns the "connected.to.per" warning.
				if (newValue == ElementAttributesExtend.ONLY_PEN) {
					for (final Distributor distributor : projectSystem.getAllDistributors()) {
						final ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
						for(final InstallationHeating installationHeating : projectConnectionsService.getDirectConnectedElementsOut(InstallationHeating.class)) {
							if(installationHeating.isResidential()) {
								penMessage=false;
								return true;
							}
						}
					}
				} else if (newValue == ElementAttributesExtend.ONLY_PER) {
					for (final Distributor distributor : projectSystem.getAllDistributors()) {
						final ProjectConnectionsService projectConnectionsService = distributor.getProjectConnectionsService();
						for(final InstallationHeating installationHeating : projectConnectionsService.getDirectConnectedElementsOut(InstallationHeating.class)) {
							if(installationHeating.isNonResidential()) {
								penMessage=true;							
								return true;
							}
						}
					}

				}
				// No popup appears for other values, or when no connected installation conflicts;
				// the flag then keeps its last value.
				return false;
			}
		});
	}



}
