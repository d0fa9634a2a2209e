/*
 * Builds one wizard page for converting a set of model elements: each element gets a titled panel
 * with one editor per attribute or named extra field from a ConversionPageFactory.Record. The page
 * is rebuilt from that record each time renderingPage runs, through initialize and
 * buildConversionPage, and getConversionPageGuiAttribute chooses the editor for each element and
 * field pair. Every editor change goes through a ValueChangeListener. It either copies the edited
 * element's values to the other elements (propagate mode) or re-applies the AttributeDependency
 * visibility rules, then refreshes all editors. The conversionPageGuiAttributes list is the shared
 * state, iterated or searched by visibility updates, propagation, change notifications and the
 * links between a toggle attribute and its dependent forms.
 */
package com.quasara.peb.ui.swing.wizard.conversion;

import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractLinearConstructiveNode;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.libraries.IConvertable;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FormulaCalculatorService;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.IFormulasCalculator;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.controller.ConnectablesController;
import com.quasara.peb.model.services.controller.ConnectablesControllerFactory;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.services.systems.VentilatorDebitService;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.ConnectableTablesCheckListAttribute;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiCalculationAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiDateFieldBuilder;
import com.quasara.peb.ui.swing.component.form.builder.GuiLocationDetailsFieldBuilder;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.dashboard.JumpToUtil;
import com.quasara.peb.ui.swing.elementattribute.editor.constructivenode.LinearConstructiveNodeAttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.FlowLocationSpacesTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.FlowLocationSpacesTableAdapter.TableType;
import com.quasara.peb.ui.swing.system.ColdProductionSystemEditorV3;
import com.quasara.peb.ui.swing.system.PhotovoltaicSystemPopUp;
import com.quasara.peb.ui.swing.system.VentilatorEditor;
import com.quasara.peb.ui.swing.system.systems2017.OutsideWaterElementTabAttributeEditor;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.PhotovoltaicGuiCheckListAttributeTableAdapter;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.spi.wizard.WizardPage;

public class ConversionPage extends WizardPage implements AttributeChangeListener, IWizardPage {

  private static final Logger log = LogManager.getLogger(ConversionPage.class);

  /**
   * Elements shown on the page, one titled panel each. The list must not be empty, and its first
   * element is the source when propagation is switched on.
   */
  private List<? extends IElement> elements;
  /**
   * Attributes followed by extra field names from the record, in that order. It is replaced on
   * every initialize because buildConversionPage only appends to it.
   */
  private List<Object> objects;
  private List<IElementAttributes> attributes;
  /**
   * Every editor built on the page whose GuiAttribute is not null, across all elements. Entries
   * without an editor are never added, so getGuiAttributes yields no null.
   */
  private List<ConversionPage.ConversionPageGuiAttribute> conversionPageGuiAttributes;
  /**
   * Info labels from the record. A label with a position goes just before the field at that index,
   * one without a position goes after all fields, and both are repeated in every element panel.
   */
  private List<WizardInfoLabel> infoLabels;
  /**
   * Optional override for each panel title; when null, getLabelKey builds the title instead.
   */
  private Function labelNameFunction;
  /**
   * When true, an edit on one element is copied to all the others instead of only re-evaluating
   * visibility.
   */
  private boolean propagate;
  private String title;
  private ConversionPageFactory.Record conversionRecord;
  /**
   * Root form added to the page. It is kept not freeable while shown and marked freeable before it
   * is removed in initialize, or in makeFreable.
   */
  private BasicForm mainForm;
  private WizardInfoLabel globalInformationLabelKey;

  /**
   * Only copies the record's data here; no component is built until renderingPage calls
   * initialize.
   */
  ConversionPage(String title, ConversionPageFactory.Record conversionRecord) {
    super(UITools.clearHTML(title));
    elements = conversionRecord.getElements();
    attributes = conversionRecord.getAttributes();
    infoLabels = conversionRecord.getInfoLabels();
    labelNameFunction = conversionRecord.getLabelNameFunction();
    globalInformationLabelKey = conversionRecord.getGlobalInformationLabelKey();
    objects = new ArrayList<>();
    this.title = title;
    this.conversionRecord = conversionRecord;
  }

  /**
   * Resets all state from the record and rebuilds the page. The objects list must be replaced here
   * because buildConversionPage appends to it, so a second rendering would otherwise show every
   * field twice.
   */
  public void initialize(String title, ConversionPageFactory.Record conversionRecord) {
    elements = conversionRecord.getElements();
    attributes = conversionRecord.getAttributes();
    infoLabels = conversionRecord.getInfoLabels();
    labelNameFunction = conversionRecord.getLabelNameFunction();
    globalInformationLabelKey = conversionRecord.getGlobalInformationLabelKey();
    objects = new ArrayList<>();
    this.title = title;
    this.conversionRecord = conversionRecord;

    // On a later rendering the previous root form is released and detached before the new one is
    // built and added.
    if (mainForm != null) {
      Guis.setFreeable(mainForm);
      remove(mainForm);
    }

    buildConversionPage(title, conversionRecord);
  }

  /**
   * Builds referenceValueForm (global info, conversion hint, propagate choice) and valuesForm (one
   * panel per element), then stacks them in mainForm. A missing attribute or extra field, an empty
   * element list, or a field without an editor throws IllegalArgumentException.
   */
  private void buildConversionPage(String title, ConversionPageFactory.Record conversionRecord) {
    // Attributes go into objects before extra fields, so their editors are already registered when
    // an extra field of the same element looks them up.
    if ((conversionRecord.getAttributes() != null && !conversionRecord.getAttributes().isEmpty())
        || (conversionRecord.getExtraFields() != null && !conversionRecord.getExtraFields().isEmpty())) {
      if (conversionRecord.getAttributes() != null) {
        objects.addAll(conversionRecord.getAttributes());
      }
      if (conversionRecord.getExtraFields() != null) {
        objects.addAll(conversionRecord.getExtraFields());
      }
    } else {
      throw new IllegalArgumentException("at least one attribute has to be present");
    }

    // Checked after objects is filled; an empty element list stops the build before any component
    // is created.
    if (elements.isEmpty()) {
      throw new IllegalArgumentException("cannot create conversion page with empty element list");
    }

    conversionPageGuiAttributes = new ArrayList<>();
    final String key;
    // The first attribute's name, or else the first extra field, names the page's optional hint:
    // for an attribute named A, the message key A.CONVERSION is shown only if it is defined.
    if ((conversionRecord.getAttributes() != null && !conversionRecord.getAttributes().isEmpty())) {
      key = conversionRecord.getAttributes().getFirst().getName();
    } else {
      key = conversionRecord.getExtraFields().getFirst();
    }
    log.debug("creating page for attribute {}", title);
    setLayout(new BorderLayout());

    mainForm = new BasicForm("");

    // Protected from being freed while it is part of the page; makeFreable and initialize undo
    // this.
    Guis.setNotFreeable(mainForm);

    final BasicForm referenceValueForm = new BasicForm("reference value");

    final BasicForm valuesForm = new BasicForm("values");

    // propagation choice
    final GuiAttribute<Boolean> propagateGuiAttribute = GuiAttributeFactory.<Boolean>createGuiBooleanRadioButtonAttribute(
        this, "propagate", true);
    propagateGuiAttribute.setLabelKey("conversion.propagated-value.label");

    // Propagation only applies with at least two elements and a record that allows it; otherwise
    // the choice stays hidden.
    propagateGuiAttribute
        .visible(!elements.isEmpty() && elements.size() > 1 && conversionRecord.isPropagate());

    if (globalInformationLabelKey != null) {
      InfoLabel globalInformationLabel = new InfoLabel(globalInformationLabelKey.getInfoLabelMessageKey(),
          globalInformationLabelKey.getInfoLabelParameters());
      globalInformationLabel.setVisible(true);
      globalInformationLabel.setLineWrap(true);
      referenceValueForm.addGui(globalInformationLabel);
    }

    final String messageKey = key + ".CONVERSION";
    if (Messages.isStringDefined(messageKey)) {
      final InformationLabel infoLabel = new InformationLabel(messageKey);
      referenceValueForm.addGui(infoLabel);
    }

    referenceValueForm.addGui(propagateGuiAttribute);

    // Each element gets its own bordered panel. Its title comes from labelNameFunction when given,
    // else from getLabelKey.
    for (final IElement element : elements) {
      final BasicForm elementPanel = new BasicForm("ElementBasicForm");
      String labelName = getLabelKey(element);
      if (labelNameFunction != null) {
        labelName = (String) labelNameFunction.apply(element);
      }

      elementPanel
          .setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), labelName));

      // Warns that converting will unlink the element from its synchronised library reference.
      if (needsUnLinkLibraryLabel(element, objects)) {
        final InformationLabel infoLabel = new InformationLabel("conversion.wizard.db.unlink.info");
        elementPanel.addGui(infoLabel);
      }
      // Set once any field of this element is visible; a panel with no visible field is never
      // added to valuesForm.
      boolean guiAttributeVisible = false;

      // Index into objects, matched against info label positions. For example, a label with
      // position 1 is placed just before the second field's editor.
      int position = 0;
      for (final Object object : objects) {
        if (!infoLabels.isEmpty()) {
          addInfoLabels(elementPanel, position);
        }

        // A null return means no editor exists for this element and field pair, and the build
        // stops. Table-only extra fields instead return a wrapper whose GuiAttribute is null.
        ConversionPage.ConversionPageGuiAttribute conversionPageGuiAttribute = getConversionPageGuiAttribute(element,
                object, elementPanel);

        if (conversionPageGuiAttribute == null) {
          throw new IllegalArgumentException(
              "GuiAttribute of object '" + object + "' and element '" + element + "' in panel '" + elementPanel
                  + "' was not added");
        }
        
        // The record can map an attribute to a different label key, which replaces the editor's
        // default label.
        if(conversionRecord.getCustomGuiAttributeLabels() != null && conversionPageGuiAttribute.getGuiAttribute() != null && conversionRecord.getCustomGuiAttributeLabels().containsKey(conversionPageGuiAttribute.getGuiAttribute().getAttribute())){
          conversionPageGuiAttribute.getGuiAttribute().setLabelKey(conversionRecord.getCustomGuiAttributeLabels().get(conversionPageGuiAttribute.getGuiAttribute().getAttribute()));
        }

        GuiAttribute<?> guiAttribute = conversionPageGuiAttribute.getGuiAttribute();

        if (guiAttribute != null) {
          // Choice editors get their value list narrowed to what this particular element allows.
          if (guiAttribute instanceof IGuiChoiceAttribute) {
            setPossibleValues((IGuiChoiceAttribute<?>) guiAttribute);
          }
          // Hidden first; updateAttribute below applies the dependency rules and shows the editor
          // only where they allow it.
          guiAttribute.visible(false);
          
          valuesForm.addGui(guiAttribute);

          // Every change first marks the element in the dashboard. It then either copies values to
          // the other elements or re-evaluates visibility, and finally refreshes all editors so
          // dependent fields show current values.
          guiAttribute.addListener(new ValueChangeListener() {

            @Override
            public void somethingChange(GuiAttribute<?> att) {
              JumpToUtil.display(element);
              if (propagate) {
                propagateValues(element, elements, attributes);
              } else {
                updateAttributes(conversionPageGuiAttributes);
              }
              for (GuiAttribute<?> guiAttribute : getGuiAttributes()) {
                guiAttribute.refreshAttributes();
              }
            }

          });
          // True when the dependency rules make this field visible for the element.
          if (updateAttribute(conversionPageGuiAttribute)) {
            guiAttributeVisible = true;
          }
          
          elementPanel.addGui(guiAttribute, new GridBagConstraints(0, elementPanel.getComponentCount(), 1, 1, 1.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 2), 0, 0));
          // Registered only after updateAttribute, so lookups by attribute and element made by
          // later extra fields find it.
          conversionPageGuiAttributes.add(conversionPageGuiAttribute);
        }
        position++;

      }

      // Labels without a position are appended after all fields of the element.
      if (!infoLabels.isEmpty()) {
        addInfoLabels(elementPanel);
      }

      // Re-evaluates visibility, editability and linked forms of every editor registered so far,
      // including those in earlier element panels.
      updateAttributes(conversionPageGuiAttributes);
      if (guiAttributeVisible) {
        valuesForm.addGui(elementPanel);
      }
    }

    // The reference form sits on top; the values form fills the remaining space inside a scroll
    // pane.
    mainForm.addGui(referenceValueForm);
    mainForm.addGui(new JScrollPane(valuesForm), BasicForm.nullInsets, BasicForm.CENTER, BasicForm.BOTH, 1.0);

    add(mainForm);
    // Both forms get their labels laid out and a filler at the end.
    this.makeNice(referenceValueForm, valuesForm);

  }

  /**
   * Rebuilds the whole page from the stored record each time the wizard renders it, so the editors
   * show the elements' current values.
   */
  @Override
  protected void renderingPage() {
    initialize(title, conversionRecord);
  }

  /**
   * Lets the root form be released when the page is discarded.
   */
  @Override
  public void makeFreable() {
    if (mainForm != null) {
      Guis.setFreeable(mainForm);
    }
  }

  /**
   * True when a context holder of the element is a reference container whose reference is
   * synchronised with the project. The element must also be convertible, with at least one of the
   * page's attributes among its converter's converted attributes. String extra fields never count.
   */
  private boolean needsUnLinkLibraryLabel(IElement element, List<Object> objects) {
    for (IChildObserver observer : element.getContextHolders(IChildObserver.class)) {
      if (observer instanceof IReferenceObjectContainer) {
        ReferenceObject reference = ((IReferenceObjectContainer) observer).getReference();
        if (reference != null) {
          if (reference.isSynchronisedProject()) {
            for (Object object : objects) {
              if (object instanceof IElementAttributes) {
                if ((element instanceof IConvertable) && ((IConvertable) element).getConverter()
                    .getConvertedAttributes().contains(object)) {
                  return true;
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Narrows the possible values of a choice editor by the edited object's type and current values.
   * Cases that match none of the checks below keep the editor's own list.
   */
  private void setPossibleValues(IGuiChoiceAttribute<?> iguiChoiceAttribute) {
    // A moins d'un prob hiden, il s'agit toujours d'une guiAttribute
    GuiAttribute<?> guiChoiceAttribute = (GuiAttribute<?>) iguiChoiceAttribute;
    Object object = guiChoiceAttribute.getObject();
    // For a space, usage types are limited to those of the space's functional zone class, but only
    // when the version-dependent regulation check passes.
    if (object instanceof Space) {
      if (guiChoiceAttribute.getAttribute() == ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE
          && VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJune2014()) {

        ElementAttributes fzClass = ((Space) object).getAttributeValue(
            ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS, ElementAttributes.class);

        iguiChoiceAttribute.setPossibleValues(SpaceServices.getEspaceTypes(fzClass));
      }
    }
    if (object instanceof ColdProductionSystem) {
      if (guiChoiceAttribute.getAttribute() == ElementAttributes.COMPRESSION_TYPE) {
        iguiChoiceAttribute.setPossibleValues(
            SystemServices.getGeneratorListForCompressionTypeColdProductionSystem(
                (ColdProductionSystem) object));
      }

      // The absorption list is replaced only when the service finds values; an empty result keeps
      // the existing list.
      if (guiChoiceAttribute.getAttribute() == ElementAttributes.ABSORPOTION_TYPE) {
        List<IElementAttributes> possiblesAbsorptionsValues = SystemServices.getPossibleAbsorptionValues(
            (ColdProductionSystem) object);
        if (!possiblesAbsorptionsValues.isEmpty()) {
          iguiChoiceAttribute.setPossibleValues(possiblesAbsorptionsValues);
        }
      }
      // Regime temperature choices depend on the generator sub-type and are left unchanged when no
      // sub-type is set.
      if (guiChoiceAttribute.getAttribute() == ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT) {
        ElementAttributes genSubType = ((ColdProductionSystem) object).getSubGeneratorType();
        if (genSubType != null) {
          ColdProductionSystemEditorV3.setRegime_T_atWorkingNominal(iguiChoiceAttribute, genSubType);
        }
      }
    }

    // For openings flagged VL, the class choice is limited to the five classes P0 to P4.
    if (object instanceof AlimentationReglableOpening) {
      if (((AlimentationReglableOpening) object).isVL()) {
        if (guiChoiceAttribute.getAttribute() == ElementAttributes.OPENING__CLASSE_OAR) {
          iguiChoiceAttribute.setPossibleValues(
              new IElementAttributes[]{ElementAttributes.OPENING__CLASSE_OAR_P0,
                  ElementAttributes.OPENING__CLASSE_OAR_P1, ElementAttributes.OPENING__CLASSE_OAR_P2,
                  ElementAttributes.OPENING__CLASSE_OAR_P3, ElementAttributes.OPENING__CLASSE_OAR_P4});
        }
      }
    }

    if (object instanceof Building) {
      if (guiChoiceAttribute.getAttribute() == ElementAttributes.CONSTRUCTION_TYPE_BUILDING_PRECISION_VL) {
        List<IElementAttributes> constructionTypePrecisionOptions = AttributeServices.getConstructionTypePrecisionOptions(
            (Building) object);
        iguiChoiceAttribute.setPossibleValues(constructionTypePrecisionOptions);
      }
    }
    // Heat pumps of either system type get their on-market choices from a HeatPumpService built on
    // that system.
    if (object instanceof MixedProductionSystem || object instanceof ET_HeatProductionSystem){
          HeatPumpService heatPumpService = new HeatPumpService((IEcoDesignSystem) object);
          if (guiChoiceAttribute.getAttribute() == ElementAttributesExtend.ON_MARKET_ON_RANGE_PAC_AIR_AIR){
            iguiChoiceAttribute.setPossibleValues(heatPumpService.getOnMarketDateValues());
          }
    }
  }

  /**
   * Adds only the labels that have no position.
   */
  private void addInfoLabels(final BasicForm newPanel) {
    addInfoLabels(newPanel, null);
  }

  /**
   * With a position, adds only the labels whose position equals it; with null, only those without
   * a position. The order follows the record's list.
   */
  private void addInfoLabels(final BasicForm newPanel, Integer position) {
    List<WizardInfoLabel> infoLabelsList;
    if (position != null) {
      infoLabelsList = infoLabels.stream()
          .filter(wizardInfoLabel -> wizardInfoLabel.getPosition() != null && wizardInfoLabel.getPosition()
              .equals(position)).toList();
    } else {
      infoLabelsList = infoLabels.stream()
          .filter(wizardInfoLabel -> wizardInfoLabel.getPosition() == null).toList();
    }

    for (WizardInfoLabel wizardInfoLabel : infoLabelsList) {
      newPanel.addGui(new InfoLabel(wizardInfoLabel.getInfoLabelMessageKey(),
          wizardInfoLabel.getInfoLabelParameters()));
    }
  }

  /**
   * Re-applies linked-form updates, visibility and editability to each given editor; the
   * visibility results are not used here.
   */
  private void updateAttributes(final List<ConversionPageGuiAttribute> followingAttributes) {
    if (!followingAttributes.isEmpty()) {
      for (ConversionPageGuiAttribute elementTocheck : followingAttributes) {
        updateAttribute(elementTocheck);
      }
    }
  }

  /**
   * Refreshes the forms linked to this editor first, then applies visibility and editability. The
   * GuiAttribute must not be null, because updateForms reads its object.
   */
  private boolean updateAttribute(ConversionPageGuiAttribute conversionPageGuiAttribute) {
    GuiAttribute<?> guiAttribute = conversionPageGuiAttribute.getGuiAttribute();
    updateForms(conversionPageGuiAttribute);
    return updateAttribute(guiAttribute);
  }

  /**
   * Builds the dependency rules for the editor's object and applies them: the editor is shown when
   * the attribute is visible, and editable when it is visible and editable. An editor with an
   * IElementAttributes is checked by that attribute, otherwise by field name. Returns false when
   * there is no editor or no dependency for the object.
   */
  private boolean updateAttribute(GuiAttribute<?> guiAttribute) {
    AbstractElement object = guiAttribute != null ? (AbstractElement) guiAttribute.getObject() : null;
    final AttributeDependency<AbstractElement> attributeDependency = AttributeDependency.<AbstractElement>attributeDependencyFactory(
        object, new EditorContext(object, false, true));
    if (attributeDependency == null || guiAttribute == null) {
      return false;
    }
    if (guiAttribute.isElementAttributes()) {
      IElementAttributes attribute = guiAttribute.getAttribute();
      guiAttribute.visible(attributeDependency.isVisible(attribute));
      guiAttribute.setEditable(attributeDependency.isVisibleAndEditable(attribute));
      return attributeDependency.isVisible(attribute);
    } else {
      String attribute = guiAttribute.getAttributeName();
      guiAttribute.visible(attributeDependency.isVisible(attribute));
      guiAttribute.setEditable(attributeDependency.isVisibleAndEditable(attribute));
      return attributeDependency.isVisible(attribute);
    }
  }

  /**
   * Keeps forms linked to a toggle attribute in step with its value. Only the first form in the
   * list is used, except for photovoltaic systems, whose second form must be the check list.
   */
  private void updateForms(ConversionPageGuiAttribute conversionPageGuiAttribute) {
    GuiAttribute<?> guiAttribute = conversionPageGuiAttribute.getGuiAttribute();
    Object object = guiAttribute.getObject();

    // A change to either ventilator mode attribute rebuilds the debit table linked to it.
    if (object instanceof Ventilator) {
      if ((guiAttribute.getAttribute() == ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT
          || guiAttribute.getAttribute() == ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED)
          && conversionPageGuiAttribute.getFormList() != null && !conversionPageGuiAttribute.getFormList()
          .isEmpty()) {
        BasicForm basicForm = conversionPageGuiAttribute.getFormList().getFirst();
        if (basicForm instanceof GuiTableView) {
          VentilatorEditor.updateVentilatorDebitTable((Ventilator) object, (GuiTableView) basicForm);
        }
      }
    }

    // When the compression type changes, the regime temperature editor of the same system, if
    // already on the page, gets the choices for the current sub-type.
    if (object instanceof ColdProductionSystem) {
      if (guiAttribute.getAttribute() == ElementAttributes.COMPRESSION_TYPE) {
        ElementAttributes genSubType = ((ColdProductionSystem) object).getSubGeneratorType();
        if (genSubType != null) {
          ConversionPage.ConversionPageGuiAttribute cpga = getConversionPageGuiAttribute(
              (ColdProductionSystem) object, ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT);
          if (cpga != null) {
            GuiAttribute<?> regime = cpga.getGuiAttribute();
            if (regime != null) {
              ColdProductionSystemEditorV3.setRegime_T_atWorkingNominal((IGuiChoiceAttribute<?>) regime,
                  genSubType);
            }
          }
        }
      }
    }

    // The outside water element editor is shown only while the distributor's flag is true.
    if (object instanceof CombilusDistributor) {
      if (guiAttribute.getAttribute() == ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL
          && conversionPageGuiAttribute.getFormList() != null && !conversionPageGuiAttribute.getFormList()
          .isEmpty()) {
        BasicForm basicForm = conversionPageGuiAttribute.getFormList().getFirst();
        basicForm.visible(((CombilusDistributor) object).getAttributeBooleanValue(
            ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL));
        basicForm.refreshAttributes();
      }
    }

    // The info form follows the common counter flag. The check list at index 1, placed there when
    // the pvConnectionTable field was built, reloads and redisplays its checked connections.
    if (object instanceof PhotovoltaicSystem) {
      if (guiAttribute.getAttribute() == ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER
          && conversionPageGuiAttribute.getFormList() != null && !conversionPageGuiAttribute.getFormList()
          .isEmpty()) {
        BasicForm basicForm = conversionPageGuiAttribute.getFormList().getFirst();
        basicForm.visible(((PhotovoltaicSystem) object).getAttributeBooleanValue(
            ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER));
        ConnectableTablesCheckListAttribute connectableTablesCheckListAttribute = (ConnectableTablesCheckListAttribute) conversionPageGuiAttribute.getFormList()
            .get(1);
        connectableTablesCheckListAttribute.initCheckedValues();
        connectableTablesCheckListAttribute.updateDisplayOfCheckedValues();
      }
    }
  }

  private void makeNice(BasicForm... args) {
    for (final BasicForm form : args) {
      form.labelizeAttribute();
      form.addFiller();
    }

  }

  /**
   * Copies every page attribute from the reference element to all other elements, reading each
   * value with the attribute's Java type. It then copies the string extra fields, refreshes all
   * editors and re-evaluates visibility. Elements equal to the reference are skipped, so with a
   * single element nothing is written.
   */
  private void propagateValues(IElement reference, final List<? extends IElement> elements,
      final List<IElementAttributes> attributes) {
    elements.stream().filter(element -> !element.equals(reference)).forEach(element -> {
      attributes.forEach(key -> {
        Class javaType = key.getJavaType();
        Object value = reference.getAttributeValue(key, javaType);
        element.setAttribute(key, value);
      });
    });
    propagateStringValues(reference, elements);
    getGuiAttributes().forEach(GuiAttribute::refreshAttributes);
    updateAttributes(conversionPageGuiAttributes);
  }

  /**
   * Copies each non-empty string extra field by reading it from the reference with
   * AttribTools.executeGetter and writing it to every other element with AttribTools.setElement.
   * IElementAttributes in objects are skipped here because propagateValues copies them.
   */
  private void propagateStringValues(IElement reference, List<? extends IElement> elements) {
    this.objects.stream().filter(String.class::isInstance).map(String.class::cast)
        .filter(StringUtils::isNotEmpty).forEach(field -> {
          elements.stream().filter(element -> !element.equals(reference)).forEach(element -> {
            Object value = AttribTools.executeGetter(reference, field);
            AttribTools.setElement(element, value, field);
          });
        });
  }

  /**
   * Builds a panel title in one of three ways. A locally defined, unshared element in a functional
   * zone, which is not itself a zone, gets its context printed from the zone. An element the
   * editor context treats as invisible gets its context printed from its display element's class.
   * Any other element gets its translated class name, a dash and its display name. The ignore list
   * goes to printContextFrom in the first two cases.
   */
  private String getLabelKey(final IElement element) {
    final ArrayList<Class> ignoreList = new ArrayList<>();
    ignoreList.add(ParoisHandler.class);
    ignoreList.add(FunctionalPart.class);
    ignoreList.add(EnergeticSector.class);
    ignoreList.add(VentilationZone.class);

    if (!element.isShared() && element.isDefinedLocally() && element.getFunctionalZone() != null && !(
        element instanceof FunctionalZone)) {
      return ((AbstractElement) element).printContextFrom(FunctionalZone.class, ignoreList);
    } else if (EditorContext.isInvisibleObject(element)) {
      return ((AbstractElement) element).printContextFrom(element.getDisplayElement().getClass(),
          ignoreList);
    } else {
      return Messages.getString(element.getClass().getSimpleName()) + "-" + element.getDisplayName();
    }
  }

  /**
   * Chooses the editor for one element and field pair and may add components straight to form. An
   * IElementAttributes field always gets an editor, falling back to the generic factory one. A
   * string field is matched against the element's type and yields null when nothing matches, which
   * buildConversionPage turns into an exception.
   */
  private ConversionPage.ConversionPageGuiAttribute getConversionPageGuiAttribute(final Object element,
      final Object field, final BasicForm form) {

    if (field instanceof IElementAttributes) {
      IElementAttributes elementAttribute = (IElementAttributes) field;
      // The psi calculation type of a linear node is edited through the combined component list,
      // which is built in default mode when the current value is the default calculation type.
      if (element instanceof AbstractLinearConstructiveNode && (
          field == ElementAttributes.CN_PSI_CALCULATION_TYPE)) {
        final Object attribute = ((AbstractLinearConstructiveNode) element).getAttributeValue(
            elementAttribute);

        final GuiListAttribute combinedConstructiveComponentList = LinearConstructiveNodeAttributeEditor.getCombinedConstructiveComponentList(
            ((AbstractLinearConstructiveNode) element),
            attribute == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT, new EditorContext(element,
                false,
                true));

        combinedConstructiveComponentList.setAttribute(elementAttribute);
        combinedConstructiveComponentList.getTable().getHeight();
        combinedConstructiveComponentList.setPreferredSize(new Dimension(960, 200));

        return new ConversionPage.ConversionPageGuiAttribute(combinedConstructiveComponentList, null);
      }

      if (element instanceof FlowLocation) {
        FlowLocation flowLocation = (FlowLocation) element;
        // Design supply and extract flows are shown as calculated values. This page is registered
        // for FlowLocation attribute changes so that attributeChanged refreshes them.
        if (field == ElementAttributes.LOCATION_VSUPPLY_DESIGN) {
          AttributeChangeHandler.instance()
              .registerAttributeChangeListener(this, FlowLocation.class);
          return getGuiCalculationAttribute(flowLocation,
              Calculation.HYGIENIC_VENTILATION_SUPPLY_CONCEPTION,
              FormulaCalculatorService.getInstance().getTotalConceptionSupplyDebit());
        } else if (field == ElementAttributes.LOCATION_VEXTR_DESIGN) {

          AttributeChangeHandler.instance()
              .registerAttributeChangeListener(this, FlowLocation.class);
          return getGuiCalculationAttribute(flowLocation,
              Calculation.HYGIENIC_VENTILATION_EXTRACT_CONCEPTION,
              FormulaCalculatorService.getInstance().getTotalConceptionExtractDebit());
        }
      }
      if (element instanceof Participant) {
        // Participant identifiers use formatted text fields bound to the named properties,
        // accepting digits within the mask and its separators.
        if (field == ElementAttributesExtend.PARTICIPANT_NUMBER_OF_AGREMENT_CONVERSION) {
          final GuiAttribute<String> participantNumberOfAgrementAttribute = GuiAttributeFactory.createGuiFormattedTextAttribute(
              element, "participantNumberOfAgrement", true, null, "00#######", "[0-9]", '.');

          return new ConversionPage.ConversionPageGuiAttribute(participantNumberOfAgrementAttribute, null);
        } else if (field == ElementAttributesExtend.NATIONAL_NUMBER_CONVERSION) {
          final GuiAttribute<String> nationalNumberAttribute = GuiAttributeFactory.createGuiFormattedTextAttribute(
              element, "participantNationalNumber", true, null, "##.##.##-###.##", "[0-9]", '.', '-');
          return new ConversionPage.ConversionPageGuiAttribute(nationalNumberAttribute, null);
        } else if (field == ElementAttributesExtend.COMPANY_NUMBER_CONVERSION) {
          final GuiAttribute<String> companyNumberAttribute =
              GuiAttributeFactory.createGuiFormattedTextAttribute(element, "companyNumber", true, null,
                  "####.###.###", "[0-9]", '.');
          return new ConversionPage.ConversionPageGuiAttribute(companyNumberAttribute, null);
        }
      }

      // The renovation question takes its label key from the document's service, so its wording
      // follows that service.
      if (element instanceof DocumentElements && field == ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY) {

      final GuiAttribute renovationIsAboutParkingOrElectricity = GuiAttributeFactory.createGuiAttribute(
          element, ElementAttributesExtend.RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY, true);
        renovationIsAboutParkingOrElectricity.setLabelKey(
            ((DocumentElements) element).getService().getLabelKeyForRenovationIsAboutParkingorElectricityField());
      return new ConversionPage.ConversionPageGuiAttribute(renovationIsAboutParkingOrElectricity, null);
      }

        // Default for any other attribute: a generic editor from the factory.
        return new ConversionPage.ConversionPageGuiAttribute(
            GuiAttributeFactory.createGuiAttribute(element, elementAttribute, false), null);

        }
    if (element instanceof PhotovoltaicSystem) {

      // This extra field adds an info form and a check list of connectables directly to the
      // element panel, and links both to the common counter editor. That editor must already be
      // registered for the same element, or the link is skipped.
      if (field == "pvConnectionTable") {
        final InfoLabel infoLabel = new InfoLabel("info.message.pv.connected.to.common.counter");
        infoLabel.setLineWrap(true);
        BasicForm basicform = new BasicForm("");
        basicform.addGui(infoLabel);

        basicform.setPreferredSize(new Dimension(860, 75));

        form.addGui(basicform);

        final ConnectablesController<FunctionalZone> controller = ConnectablesControllerFactory.createConnectablesController(
            ((PhotovoltaicSystem) element), Direction.OUT);
        // Choices are the controller's possible connectables followed by the ones it already
        // holds.
        List<IConnectable> possibleConnectables = Arrays.stream(controller.getPossibleConnectables())
            .collect(Collectors.toList());
        possibleConnectables.addAll(controller.getIConnectables());

        PhotovoltaicGuiCheckListAttributeTableAdapter photovoltaicGuiCheckListAttributeTableAdapter = new PhotovoltaicGuiCheckListAttributeTableAdapter(
            (PhotovoltaicSystem) element) {

              // Header cells of this table are left-aligned by adjusting and returning the table
              // header's default renderer.
              @Override
              public TableCellRenderer getColumnHeaderRenderer(JTable table, int index, String headerName) {
                DefaultTableCellRenderer render = (DefaultTableCellRenderer) getTable().getTableHeader()
                    .getDefaultRenderer();
                render.setHorizontalAlignment(
                    SwingConstants.LEFT);
                return render;
              }
            };

        ConnectableTablesCheckListAttribute connectablesCheckList = new ConnectableTablesCheckListAttribute(
            controller, IConnectable.class, possibleConnectables.toArray(new IConnectable[0]),
            photovoltaicGuiCheckListAttributeTableAdapter);

        connectablesCheckList.setLabel(
            photovoltaicGuiCheckListAttributeTableAdapter.getTitle());
        // Checking a connection applies at once, without undo or a confirmation step.
        connectablesCheckList.setNoUndo(true);
        connectablesCheckList.setConfirmBeforeApply(false);
        form.addGui(connectablesCheckList);

        ConversionPage.ConversionPageGuiAttribute conversionPageGuiAttribute = getConversionPageGuiAttribute(
            (PhotovoltaicSystem) element, ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER);

        if (conversionPageGuiAttribute != null) {
          PhotovoltaicSystemPopUp.addPvConnectedPopPup(conversionPageGuiAttribute.getGuiAttribute(),
              (PhotovoltaicSystem) element);
          // Order matters: updateForms reads index 0 as the info form and casts index 1 to the
          // check list.
          List<BasicForm> formList = new ArrayList<>(Arrays.asList(basicform, connectablesCheckList));
          conversionPageGuiAttribute.setFormList(formList);
        }

        // A wrapper with no editor: the components are already in form, so buildConversionPage
        // skips the wrapper without throwing.
        return new ConversionPage.ConversionPageGuiAttribute(null, null);
      }
    }
    if (element instanceof Ventilator) {
      // ventilator debit table
      if (field == "ventilatorDebitTable") {
        // The debit table and its button are built into form and shown or hidden from the
        // ventilator's state. The table is then linked to both ventilator mode editors, so
        // updateForms rebuilds it when either changes.
        final EditorContext editorContext = new EditorContext(element, false, true);

        final GuiTableView<VentilatorDebitService.Record> guiTableView = VentilatorEditor.constructTable(
            (Ventilator) element, editorContext, form);
        final JButton jButton = VentilatorEditor.constructButton((Ventilator) element, editorContext,
            form, guiTableView);

        VentilatorEditor.showHideVentilatorDebitTableAndButton((Ventilator) element, editorContext,
            guiTableView, jButton);
        ArrayList<BasicForm> guiTableViews = new ArrayList<>(Collections.singletonList(guiTableView));

        ConversionPage.ConversionPageGuiAttribute conversionPageGuiAttribute = getConversionPageGuiAttribute(
            (Ventilator) element, ElementAttributesExtend.VENTILATOR_EXTERNAL_RECYCLED);

        if (conversionPageGuiAttribute != null) {
          conversionPageGuiAttribute.setFormList(guiTableViews);
        }

        conversionPageGuiAttribute = getConversionPageGuiAttribute((Ventilator) element,
            ElementAttributesExtend.VENTILATOR_SUPPLY_EXTRACT);

        if (conversionPageGuiAttribute != null) {
          conversionPageGuiAttribute.setFormList(guiTableViews);
        }

        // Returns the table as a linked form with no editor, so nothing more is added to the
        // panels.
        return new ConversionPage.ConversionPageGuiAttribute(null, guiTableViews);
      }
    }
    if (element instanceof Building) {

      // The date and location fields use dedicated builders and are shown at once; updateAttribute
      // still applies the dependency rules to them afterwards.
      if (field == "WorkEndDateRW") {
        GuiAttribute<Object> guiDateAttribute = GuiDateFieldBuilder.fieldBuilder()
            .object(element)
            .fieldName("workEndDateRW")
            .noUndo(false)  
            .build();
        guiDateAttribute.visible(true);

        return new ConversionPage.ConversionPageGuiAttribute(guiDateAttribute, null);
      }
    }
    if (element instanceof FunctionalZone) {
      if (field == "locationDetails") {
        GuiAttribute<Object> guiLocationDetailsAttribute = GuiLocationDetailsFieldBuilder.fieldBuilder()
            .object(element)
            .fieldName("locationDetails")
            .noUndo(false)
            .build();
        guiLocationDetailsAttribute.visible(true);
        return new ConversionPage.ConversionPageGuiAttribute(guiLocationDetailsAttribute, null);
      }
    }
    if (element instanceof FlowLocation) {
      FlowLocation flowLocation = (FlowLocation) element;
      // Linked PEN space tables exist only when the flow location's service asks for them.
      // Otherwise the field falls through to the final null.
      if (field == "flowlocationDrySpaceDebitTable"
          && flowLocation.getService().shouldShowLinkedPENDrySpaces()) {
        return new ConversionPage.ConversionPageGuiAttribute(getSpaceLinkAttribute(flowLocation,
            "registeredPENDrySpacesLink", TableType.CONCEPTION_SUPPLY_PEN), null);
      } else if (field == "flowlocationWetSpaceDebitTable"
          && flowLocation.getService().shouldShowLinkedPENWetSpaces()) {
        return new ConversionPage.ConversionPageGuiAttribute(getSpaceLinkAttribute(flowLocation,
            "registeredPENWetSpacesLink", TableType.CONCEPTION_EXTRACT_PEN), null);
      }

    }
    // Meter manufacturer fields are plain text editors bound by field name.
    if (element instanceof ET_Meter && (field == "manufacturer" || field == "manufacturerIdentifier")) {
      final GuiAttribute<String> guiAttribute = GuiAttributeFactory.createTextAttribute(element,
              (String)field, false);
      return new ConversionPageGuiAttribute(guiAttribute, null);
    }
    // The outside water element editor goes straight into form and is linked to the distributor's
    // flag editor. updateForms then shows or hides it at once.
    if (element instanceof CombilusDistributor &&
               field == "OutsideWaterElementTab") {
        final EditorContext editorContext = new EditorContext(element, false, true);
        final OutsideWaterElementTabAttributeEditor editor = new OutsideWaterElementTabAttributeEditor(((CombilusDistributor) element), editorContext);
        final ConversionPage.ConversionPageGuiAttribute conversionPageGuiAttribute =
                getConversionPageGuiAttribute((CombilusDistributor) element,
                ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV_2025_VL);
        final List<BasicForm> formList = List.of(editor);
        form.addGui(editor);
        if (conversionPageGuiAttribute !=null) {
          conversionPageGuiAttribute.setFormList(formList);
          updateForms(conversionPageGuiAttribute);
        }
        return new ConversionPageGuiAttribute(null,formList);
    }

    return null;
  }

  /**
   * Receives FlowLocation changes once a design flow field has been built, and refreshes every
   * editor so calculated flows show new values.
   */
  @Override
  public void attributeChanged(Object object, Object attribute) {
    for (ConversionPage.ConversionPageGuiAttribute conversionPageGuiAttribute : conversionPageGuiAttributes) {
      if (conversionPageGuiAttribute.getGuiAttribute() != null) {
        conversionPageGuiAttribute.getGuiAttribute().refreshAttributes();
      }
    }
    for (GuiAttribute<?> guiAttribute : getGuiAttributes()) {
      guiAttribute.refreshAttributes();
    }
  }

  /**
   * Pairs an editor with the forms that depend on it; either may be null. An extra field built
   * later can attach its forms to an editor that already exists.
   */
  private static class ConversionPageGuiAttribute {

    private GuiAttribute<?> guiAttribute;
    private List<BasicForm> formList;

    public GuiAttribute<?> getGuiAttribute() {
      return guiAttribute;
    }

    public List<BasicForm> getFormList() {
      return formList;
    }

    public void setGuiAttribute(GuiAttribute<?> guiAttribute) {
      this.guiAttribute = guiAttribute;
    }

    public void setFormList(List<BasicForm> formList) {
      this.formList = formList;
    }

    public ConversionPageGuiAttribute(GuiAttribute<?> guiAttribute, List<BasicForm> formList) {
      this.guiAttribute = guiAttribute;
      this.formList = formList;
    }
  }

  /**
   * Wraps a calculated display for the element in an entry with no linked forms.
   */
  private <T extends AbstractElement> ConversionPage.ConversionPageGuiAttribute getGuiCalculationAttribute(T element,
      Calculation calculation, IFormulasCalculator<T> calculator) {
    return new ConversionPage.ConversionPageGuiAttribute(
        new GuiCalculatorAttribute<T>(element, calculation, calculator), null);
  }

  /**
   * Calculated value that refreshes on every ModelVersion notification. It subscribes when Swing
   * adds it to a displayable hierarchy.
   */
  private static class GuiCalculatorAttribute<T extends AbstractElement> extends
      SwingGuiCalculationAttribute<T> implements
      ModelObserver<ModelVersion> {

    public GuiCalculatorAttribute(T element, Calculation calculation,
        IFormulasCalculator<T> calculator) {
      super(element, calculation, calculator, null);
    }

    @Override
    public void updateObject(final ModelVersion subject) {
      refreshAttributes();
    }

    @Override
    public void addNotify() {
      NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
      super.addNotify();
    }
  }

  /**
   * Read-only check list of the flow location's linked spaces, bound to fieldName, with adding,
   * removing and the editor disabled. The table type is passed to the adapter.
   */
  private GuiListAttribute<FlowLocation, FlowLocation.SpaceLink> getSpaceLinkAttribute(
      FlowLocation element,
      String fieldName, TableType tableType) {

    GuiListAttribute<FlowLocation, FlowLocation.SpaceLink> toReturn = GuiListAttribute.<FlowLocation, FlowLocation.SpaceLink>builder()
        .object(element)
        .elementClass(FlowLocation.SpaceLink.class)
        .fieldName(fieldName)
        .fillVerticalSpace(true)
        .simpleClickEdit(false)
        .additionAllowed(false)
        .removeAllowed(false)
        .editorDisplayed(false)
        .checkListTable(true)
        .adapter(new FlowLocationSpacesTableAdapter(true, tableType))
        .build();

    toReturn
        .setPreferredSize(
            new Dimension(960, 200));

    return toReturn;
  }

  /**
   * Switching propagation on copies the first element's values to all the others at once.
   * Switching it off copies nothing and only changes how later edits are handled. The elements
   * list must not be empty.
   */
  public void setPropagate(boolean propagate) {
    if (propagate) {
      propagateValues(elements.get(0), elements, attributes);
    }
    this.propagate = propagate;
  }

  /**
   * Finds the registered entry whose editor edits exactly this attribute of this element,
   * comparing both by identity. It returns null when that editor has not been built yet, so a link
   * from an extra field only works for attributes placed before it.
   */
  private ConversionPage.ConversionPageGuiAttribute getConversionPageGuiAttribute(final IElement element,
      final IElementAttributes attribute) {
    for (ConversionPage.ConversionPageGuiAttribute conversionPageGuiAttribute : conversionPageGuiAttributes) {
      if (conversionPageGuiAttribute.getGuiAttribute() != null
          && conversionPageGuiAttribute.getGuiAttribute().getAttribute() == attribute
          && conversionPageGuiAttribute.getGuiAttribute().getObject() == element) {
        return conversionPageGuiAttribute;
      }
    }
    return null;
  }

  /**
   * Editors of all registered entries, in the order they were built.
   */
  private List<GuiAttribute<?>> getGuiAttributes() {
    return conversionPageGuiAttributes.stream()
        .map(ConversionPage.ConversionPageGuiAttribute::getGuiAttribute)
        .collect(Collectors.toList());
  }

  public boolean isPropagate() {
    return propagate;
  }

}
