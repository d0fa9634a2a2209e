/*
 * Builds the form for a heat production system: exemption labels, generator type and fuel choices,
 * an inner eco-design sub-editor, many generator attributes, an electrical heat pump sub-editor,
 * one titled sub-editor per meter type, a justification document editor and a heat pump results
 * panel. After everything is built, showHide decides which parts are visible and reloads the
 * choice lists from the facade services and the entity's services. Once attached, the editor
 * listens to a long list of attributes and to the system class. Each change reruns showHide,
 * reloads the on-market date choices when the heat source or emission mode changed, and refreshes
 * the attributes.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.Et_HeatProductionSystemService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;
import com.quasara.peb.ui.swing.project.editor.InnerEditorBuilder;
import com.quasara.peb.ui.swing.system.systems2017.HeatPumpResultsEditor;

import java.util.List;
import java.util.function.Predicate;

/**
 * ET_Heat Production Editor
 */
public class ET_HeatProductionSystemEditor extends SystemEditor<ET_HeatProductionSystem> implements AttributeChangeListener {

  /**
   * Kept as a choice component so commonShowHide can replace its list, and so setEcodesignInfo can
   * read the selected generator type.
   */
  protected IGuiChoiceAttribute generatorType;
  protected IGuiChoiceAttribute fuelType;
  protected IGuiChoiceAttribute<?> onMarketDate;
  protected GuiAttribute generatorN30;
  protected ElectricalHeatPumpEditor electricalHeatPumpEditor;
  private AttributeEditor<ET_Meter> fuelMeterDetails;
  private AttributeEditor<ET_Meter> calorimeterDetails;
  private AttributeEditor<ET_Meter> electricalMeterDetails;
  private AttributeEditor<ET_Meter> usefulEnergyMeterDetails;
  private JustificationDocumentEditor justificationEditor;
  /**
   * Visibility is decided in showHideExemptedGeneratorLabel; it starts out hidden there on every
   * pass.
   */
  protected final InformationLabel kettleExemptionLabel = new InformationLabel("ET_HeatProductionSystem_KETTLE.exigence.exemption.info");
  protected final InformationLabel heatpumpExemptionLabel =
      new InformationLabel("ET_HeatProductionSystem_HEATPUMP.exigence.exemption.info");
  private HeatPumpResultsEditor resultPanel;
  /** The eco design label. */
  private final InfoLabel heatEcoDesignInfo = new InfoLabel("heatProduction.is.EcoDesign");
  /**
   * Field initializers run after the super constructor returns, so entity and context from the
   * superclass are already set here. The service is obtained with the options derived from that
   * context.
   */
  private final Et_HeatProductionSystemService service = entity.getService(entity.getServiceOptions(context));
  /**
   * Built with no service options, unlike service, which uses the context's options; its only use
   * here is supplying the on-market date choices.
   */
  private final HeatPumpService heatPumpService = new HeatPumpService(entity, new ServiceOptions[0]);

  /**
   * Instantiates a new Heat Production Editor.
   *
   * @param entity the Heat Production System
   * @param context the context
   */
  public ET_HeatProductionSystemEditor(final ET_HeatProductionSystem entity, final EditorContext... context) {
    super(entity, context);
    initialize();
  }

  /**
   * The dbToolbar is hidden before the 2022 regulation.
   */
  @Override
  protected boolean isDBToolbarVisible() {
    if (!VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()) {
      return false;
    }
    return super.isDBToolbarVisible();
  }

  @Override
  protected void initialize() {
    addSpacer();
    addGui(kettleExemptionLabel);
    addGui(heatpumpExemptionLabel);
    // The casts assume addGuiAttribute returns a choice component for these two attributes.
    generatorType = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributesExtend.ET_GENERATOR_TYPE);
    addGuiAttribute(ElementAttributesExtend.ET_GENERATOR_POWER_OUT_KNOWN);
    fuelType = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributes.GENERATOR_FUEL_TYPE);
    addGuiAttribute(ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_BOILER_MAINTAINED);
    addGuiAttribute(ElementAttributesExtend.ET_BOILER_LESS_THAN_10_YEARS_OLD);
    addGuiAttribute(ElementAttributesExtend.ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED);
    addGuiAttribute(ElementAttributesExtend.ET_HEATPUMP_LESS_THAN_15_YEARS_OLD);
    addGuiAttribute(ElementAttributesExtend.ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT);
    addGui(getEcoDesignEditor());

    addGuiAttribute(ElementAttributesExtend.GENERATOR_DESCRIPTION);
    addGuiAttribute(ElementAttributesExtend.SIZING_NOTE_PRESENT);
    addGuiAttribute(ElementAttributesExtend.MEET_INSULATION_PROVISIONS_HEATEXCHANGER);
    addGuiAttribute(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
    // Under the ETMC 2022 regulation, the condensation attribute appears inside the eco-design
    // sub-editor instead (see the predicate in getEcoDesignEditor), so it is added here only in
    // the opposite case.
    if (!VersionDependantValues.getInstance().isETMC2022Regulation()) {
      addGuiAttribute(ElementAttributesExtend.WITH_CONDENSATION);
    }
    addGuiAttribute(ElementAttributes.GENERATOR_POWER);
    addGuiAttribute(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET);
    addGuiAttribute(ElementAttributes.GENERATOR_IS_INSTALLED_OUTSIDE);
    addGuiAttribute(ElementAttributesExtend.BURNER_TO_COOL);
    addGuiAttribute(ElementAttributesExtend.CONTROL_NORMAL_REGIME);
    addGuiAttribute(ElementAttributesExtend.HYDRAULIC_BALANCE);
    addGuiAttribute(ElementAttributesExtend.HEATING_SELF_REGULATION_TYPE);
    addGuiAttribute(ElementAttributesExtend.ONLY_SURFACE_HEATING);
    addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);
    addGuiAttribute(ElementAttributesExtend.GENERATOR_POWER_KNOWN);
    addGuiAttribute(ElementAttributesExtend.BOILER_TYPE);
    addGuiAttribute(ElementAttributes.GENERATOR_THETA_30);
    // The N30 label key gets an .ET suffix here; commonShowHide later switches it to .ET.EcoDesign
    // when heating falls under eco-design regulation.
    generatorN30 = addGuiAttribute(ElementAttributes.GENERATOR_N30);
    generatorN30.setLabelKey(ElementAttributes.GENERATOR_N30.getName() + ".ET");
    addGuiAttribute(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN_DEFAULT);
    addGuiAttribute(ElementAttributes.GENERATOR_THETA_RETURN_DESIGN);
    // Uses the same entity and context as this editor; whether it is shown is decided in
    // showHideElectricalHeatPumpEditor.
    electricalHeatPumpEditor = new ElectricalHeatPumpEditor(entity, context);
    addGui(electricalHeatPumpEditor);
    addGuiAttribute(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE);
    addGuiAttribute(ElementAttributesExtend.CALCULATE_PIPES);
    addGuiAttribute(ElementAttributesExtend.DEVICE_EXTERNAL_SIGNAL_ADJUST);
    // The meter editors must exist before showHide runs, because setMeterEditorVisibility
    // dereferences all four of them.
    addMeterEditors();
    addGuiAttribute(ElementAttributesExtend.GENERATOR_POWER_OUT);
    addGuiAttribute(ElementAttributesExtend.HEAT_SURFACE_NET);
    addGuiAttribute(ElementAttributesExtend.HEAT_SURFACE_GROSS);
    addGuiAttribute(ElementAttributesExtend.DESCRIPTION_FUEL_SOLID);
    justificationEditor = new JustificationDocumentEditor(entity, context);
    addGui(justificationEditor);
    // The results panel is the last component showHide relies on, so the showHide call has to come
    // after it.
    resultPanel = new HeatPumpResultsEditor(entity, null);
    addGui(resultPanel);
    // apply the initial visibility of the added components

    showHide();

    labelizeAttribute();
    addFiller();
  }

  /**
   * Creates one titled editor per meter kind, each editing the ET_Meter that the service returns
   * for that type. The fields are private, so a subclass override that skips this body leaves them
   * null, and setMeterEditorVisibility then dereferences them.
   */
  protected void addMeterEditors() {
    fuelMeterDetails = addMeterEditor(ElementAttributesExtend.FUEL_METER);
    calorimeterDetails = addMeterEditor(ElementAttributesExtend.CALORIMETER);
    electricalMeterDetails = addMeterEditor(ElementAttributesExtend.ELECTRICAL_METER);
    usefulEnergyMeterDetails = addMeterEditor(ElementAttributesExtend.USEFUL_ENERGY_METER);
  }

  private AttributeEditor<ET_Meter> addMeterEditor(final ElementAttributesExtend meterType) {
    // The border title is the meter type's attribute label. The editor is added to the form before
    // it is returned, so the caller only has to keep the reference.
    final AttributeEditor<ET_Meter> meterEditor =
        EditorFactory.getEditorWithTitledBorder(service.getMeter(meterType), meterType.getAttribLabel(), context);
    addGui(meterEditor);
    return meterEditor;
  }

  protected AttributeEditor<ET_HeatProductionSystem> getEcoDesignEditor() {
    // onMarketDate is built and its choices loaded first, because the inner editor receives the
    // built component rather than the bare attribute. Condensation is included only when the ETMC
    // 2022 predicate holds, the opposite of the condition in initialize, so it appears in exactly
    // one place. heatEcoDesignInfo is placed here, and setEcodesignInfo controls it.
    // refreshOnChange(true) makes the inner editor refresh when its attributes change.
    onMarketDate = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR).noUndo(noUndo).build();
    setDateChoices();
    return InnerEditorBuilder.createEditorBuilder(entity, context)
        .withAttribute(ElementAttributes.SOURCE_CHALLEUR)
        .withAttribute(ElementAttributes.EMISSION_HEAT_MODE)
        .withAttribute(onMarketDate)
        .withAttribute(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015)
        .withAttribute(ElementAttributesExtend.FUEL_MAINLY_BIOMASS)
        .withAttribute(ElementAttributesExtend.USED_FOR_ECS)
        .withAttribute(ElementAttributesExtend.WITH_CONDENSATION,
            (Predicate<ET_HeatProductionSystem>) t -> VersionDependantValues.getInstance().isETMC2022Regulation())
        .withAttribute(ElementAttributesExtend.B1_TYPE)
        .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_30KW)
        .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_10KW)
        .withAttribute(ElementAttributesExtend.GENERATOR_VOOR_1_JANUARY_2020)
        .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_500KW)
        .withAttribute(ElementAttributesExtend.ON_MARKET_ON_JANUARY_2013)
        .withAttribute(ElementAttributesExtend.PAC_AIR_AIR_POWER)
        .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_12KW)
        .withAttribute(ElementAttributesExtend.POWER_BIGGER_THAN_400KW)
        .withAttribute(ElementAttributesExtend.TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS)
        .withAttribute(ElementAttributesExtend.TESTDATA_DETERMINED)
        .withLabel(heatEcoDesignInfo)
        .refreshOnChange(true).getInnerEditor();
  }

  /**
   * The label starts hidden on each call. It is shown with the eco-design service's exception
   * message key only when heating regulation applies and the chosen generator is a non-exempt
   * boiler or a non-exempt heat pump. Because && binds tighter than ||, each type test pairs with
   * its own exemption check. Example: regulation applies, type is heat pump, not exempt, so the
   * label is shown; type is boiler but exempt, so it stays hidden.
   */
  protected void setEcodesignInfo() {
    heatEcoDesignInfo.setVisible(false);
    if (entity.getEcoDesignService(new ServiceOptions[0]).isHeatingRegulationApplicable() && (generatorType
        .getValue() == ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER && !service.isExemptedBoiler()
        || generatorType.getValue() == ElementAttributesExtend.ET_GENERATOR_TYPE_HEATPUMP && !service.isExemptedHeatPump())) {
      heatEcoDesignInfo.setMessageKey(entity.getEcoDesignService(new ServiceOptions[0]).getHeatEcoDesignExceptionMessageKey());
      heatEcoDesignInfo.setVisible(true);
    }
  }


  /**
   * Runs once from initialize and again on every attribute change. commonShowHide runs first,
   * refreshing the eco-design info, N30 label key, choice lists and meter visibility. Then the
   * exemption labels, the heat pump editor, the justification editor and the results panel are
   * updated.
   */
  protected void showHide() {
    commonShowHide();
    showHideExemptedGeneratorLabel();
    showHideElectricalHeatPumpEditor();
    updateJustificationEditor(justificationEditor);
    updateResultsPanel();
  }

  /**
   * Both labels are reset to hidden on each pass, so a label disappears once its condition stops
   * holding. Only central systems can show either label. The boiler label also requires the VL
   * regulation check, while the heat pump label does not.
   */
  private void showHideExemptedGeneratorLabel() {
    kettleExemptionLabel.setVisible(false);
    heatpumpExemptionLabel.setVisible(false);
    if (service.isTypeCentral()) {
      if (entity.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER
          && service.isExemptedBoiler() && VersionDependantValues.getInstance().isRegulationVLEqualOrAfter16042016()) {
        kettleExemptionLabel.setVisible(true);
      }
      if (entity.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_GENERATOR_TYPE_HEATPUMP
          && service.isExemptedHeatPump()) {
        heatpumpExemptionLabel.setVisible(true);
      }
    }
  }

  /**
   * For a central electrical heat pump, the editor is shown unless the eco-design service reports
   * test data as undetermined. In every other case it stays hidden.
   */
  protected void showHideElectricalHeatPumpEditor() {
    electricalHeatPumpEditor.visible(false);
    if (service.isTypeCentral() && entity.isElectricalHeatPump(new ServiceOptions[0])) {
      electricalHeatPumpEditor.visible(!entity.getEcoDesignService(new ServiceOptions[0]).isTestDataUndeterminedAllRegulation());
    }
  }

  protected void commonShowHide() {
    setEcodesignInfo();
    if (entity.getEcoDesignService(new ServiceOptions[0]).isHeatingUnderEcoDesignRegulation()) {
      generatorN30.setLabelKey(ElementAttributes.GENERATOR_N30.getName() + ".ET.EcoDesign");
    } else {
      generatorN30.setLabelKey(ElementAttributes.GENERATOR_N30.getName() + ".ET");
    }
    // Both choice lists are recomputed from the entity and context on every call instead of once
    // at build time.
    fuelType.setPossibleValues(ServicesFacade.getInstance().getFuelListServices().getFuelList(entity, context));
    generatorType.setPossibleValues(ServicesFacade.getInstance().getSystemServices().getApplicableETGeneratorTypes(entity, context));
    setMeterEditorVisibility();
  }

  /**
   * All four editors are hidden first, then each meter on the entity reveals the editor for its
   * type. A meter with a null type, or a type not listed in the switch, reveals nothing. Several
   * meters of the same type just show the same editor.
   */
  protected void setMeterEditorVisibility() {
    fuelMeterDetails.visible(false);
    calorimeterDetails.visible(false);
    electricalMeterDetails.visible(false);
    usefulEnergyMeterDetails.visible(false);

    for (final ET_Meter meter : entity.getMeters(new ServiceOptions[0])) {
      final ElementAttributesExtend meterType = meter.getAttributeValue(ElementAttributesExtend.METER_TYPE, ElementAttributesExtend.class);
      if (meterType != null) {
        switch (meterType) {
          case FUEL_METER:
            fuelMeterDetails.visible(true);
            break;
          case CALORIMETER:
            calorimeterDetails.visible(true);
            break;
          case ELECTRICAL_METER:
            electricalMeterDetails.visible(true);
            break;
          case USEFUL_ENERGY_METER:
            usefulEnergyMeterDetails.visible(true);
            break;
          default:
            break;
        }
      }

    }
  }

  @Override
  public void attributeChanged(final Object object, final Object attribute) {
    // showHide runs before setDateChoices and refreshAttributes, so visibility and choice lists
    // are current when the fields refresh.
    showHide();
    // The attribute is compared by identity. Date choices are reloaded only for heat source or
    // emission mode changes, since those are the changes that can alter the on-market date list.
    if (attribute == ElementAttributes.SOURCE_CHALLEUR || attribute == ElementAttributes.EMISSION_HEAT_MODE) {
      setDateChoices();
    }
    refreshAttributes();
  }

  /**
   * Replaces the on-market date choices with the heat pump service's current values. It is called
   * once at build time and again whenever the heat source or emission mode changes.
   */
  private void setDateChoices() {
    final List<IElementAttributes> possibleValues = heatPumpService.getOnMarketDateValues();
    onMarketDate.setPossibleValues(possibleValues);
  }

  /**
   * Update results panel
   */
  private void updateResultsPanel() {
    // The panel is hidden unless the heating type attribute is central, the system is an
    // electrical heat pump and the service says eta sub-calculations are needed. Only in that case
    // are the results recomputed through updateHeatPumpResult. The centrality test here reads the
    // attribute directly, while the other show/hide methods ask service.isTypeCentral.
    resultPanel.visible(false);
    if (entity.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
        && entity.isElectricalHeatPump(new ServiceOptions[0]) && service.isEtaSubCalculationsNeeded()) {
      resultPanel.visible(true);
      resultPanel.updateHeatPumpResult(entity);
    }
  }

  /**
   * Listeners are registered when the editor is attached to a container, before the superclass
   * addNotify. The last registration is keyed on the ET_HeatProductionSystem class rather than on
   * an attribute.
   */
  @Override
  public void addNotify() {
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_TYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_TYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_FUEL_TYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.HEATING_STORAGE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.STORAGE_CAPACITY_HEATING);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.GENERATOR_POWER);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ON_MARKET_ON_RANGE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.B1_TYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ELECTRICAL_POWER_ABOVE_50);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.POWER_RANGE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.SYSTEM_COLLECTIF);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.FUEL_MAINLY_BIOMASS);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STORAGE_CAPACITY_RANGE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STORAGE_ABOVE_500L);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.SOLID_FUEL);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ECODESIGN_INFO);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.STOVE_TYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.THERMAL_PRODUCER_TYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SOURCE_CHALLEUR);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.EMISSION_HEAT_MODE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.COMPRESSION_TYPE);
    AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_HeatProductionSystem.class);
    super.addNotify();
  }
}
