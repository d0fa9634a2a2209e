/*
 * Edits a pipe or duct segment, showing only the fields that fit where the segment sits and how
 * its thermal resistance R is obtained. initialize builds every field up front; segments under a
 * water element get only a length field, and all others get location, R and insulation forms.
 * updateAttributeVisibility then hides everything and re-shows the matching subset. It runs after
 * building, from value listeners on the location, gaine-type and direct-R fields, and from
 * attributeChanged for the attributes and classes registered in addNotify.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.Combined.ICombined;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.SegmentService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

public class SegmentAttributeEditor extends AttributeEditor<Segment> implements AttributeChangeListener {

   /**
    * Container for the R-calculation subforms. At most one of segInGround, segGaineRonde,
    * segGaineRect or segGaineRondeWhenRDirect is shown inside it at a time.
    */
   private BasicForm rCalculationPanel;

   private GuiAttribute rDirectInput;
   private GuiAttribute diJ_direct;
   private GuiAttribute segmentLength;
   private BasicForm segInGround;

   private BasicForm segGaineRonde;
   private BasicForm segGaineRect;

   private IGuiChoiceAttribute gaineType;
   private JustificationDocumentEditor justificationEditor;

   private IGuiChoiceAttribute etSegmentAirFlow;

   private IGuiChoiceAttribute segLocation;

   private BasicForm segGaineRondeWhenRDirect;
   private GuiAttribute segmentR_Direct;
   private GuiAttribute combilus_EP;
   private GuiAttribute combilus_PEN;
   private IGuiChoiceAttribute functionalPartChoice;

   public SegmentAttributeEditor(final Segment segment, final EditorContext... ed) {
      super(segment, ed);

      initialize();
   }

   @Override
   protected void initialize() {
      SegmentService service = entity.getService();

      // Segments below a water element get their own length attribute. Which one is chosen also
      // decides which field updateAttributeVisibility enables later.
      if (entity.getOneContextHolder(WaterElement.class) != null) {
         segmentLength = addGuiAttribute(entity, ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT, noUndo);
      } else {
         segmentLength = addGuiAttribute(entity, ElementAttributes.SEGMENT_LENGTH, noUndo);
      }

      // The full form is built only outside a water element. Otherwise only the length field
      // exists, and the other fields stay null.
      if (context.getContextParent(WaterElement.class) == null) {

         etSegmentAirFlow = guiChoiceAttributeBuilder(entity, ElementAttributesExtend.ET_SEGMENT_AIRFLOW_TYPE).noUndo(noUndo).build();
         addGui(etSegmentAirFlow);

         segLocation = guiChoiceAttributeBuilder(entity, ElementAttributes.SEGMENT_LOCATION).noUndo(noUndo)
            .values(service.getSegmentLocation(null)).labelKey(getSegmentLocationLabel()).build();
         segLocation.addListener(new ValueChangeListener() {
            
            @Override
            public void somethingChange(GuiAttribute gui) {
               updateAttributeVisibility();
            }
         });
         addGui(segLocation);

         // The three combilus fields are created together or not at all. updateAttributeVisibility
         // touches them only when all three are non-null.
         if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN() && entity.getOneContextHolder(ET_SubSystem.class) == null) {

            combilus_EP = addGuiAttribute(entity, ElementAttributesExtend.COMBILUS_EP_SITUATION, noUndo);
            combilus_PEN = addGuiAttribute(entity, ElementAttributesExtend.COMBILUS_PEN_SITUATION, noUndo);

            // Only non-residential functional parts of the whole project can be picked as the
            // combilus location.
            List<FunctionalPart> fpList = new ArrayList<>();
            for (FunctionalPart fp : AbstractElementUtil.getAllElement(entity.getProject(), FunctionalPart.class)) {
               if (fp.isNonResidential()) {
                  fpList.add(fp);
               }
            }

            functionalPartChoice = guiChoiceAttributeBuilder(entity, "functionalPartLocation").labelKey("functionalPartLocation").noUndo(noUndo)
               .values(fpList).build();

            addGuiAttribute(functionalPartChoice);
         }

         justificationEditor = new JustificationDocumentEditor((AbstractElement) entity, context);

         // Non-air segments get a direct-R toggle, an R input and DI_J. Air segments get the air R
         // input instead, plus a direct-R toggle only when the version is not PER2017.
         if (!service.isSegmentInETWithTransportMediumAir()) {
            segmentR_Direct = addGuiAttribute(entity, ElementAttributes.SEGMENT_R_DIRECT, this, noUndo);
            segmentR_Direct.addListener(new ValueChangeListener() {

               @Override
               public void somethingChange(GuiAttribute gui) {
                  updateAttributeVisibility();
               }
            });
            rDirectInput = addGuiAttribute(entity, ElementAttributes.SEGMENT_R, this, noUndo);
            diJ_direct = addGuiAttribute(entity, ElementAttributes.DI_J, noUndo);
         } else {
            if (!VersionDependantValues.getInstance().isPER2017()) {
               addGuiAttribute(entity, ElementAttributesExtend.SEGMENT_R_DIRECT_AIR, this, noUndo).addListener(new ValueChangeListener() {

                  @Override
                  public void somethingChange(GuiAttribute gui) {
                     updateAttributeVisibility();
                  }
               });
               rDirectInput = addGuiAttribute(entity, ElementAttributesExtend.SEGMENT_R_AIR, this, noUndo);
            } else {
               rDirectInput = addGuiAttribute(entity, ElementAttributesExtend.SEGMENT_R_AIR, this, noUndo);
            }
         }

         addGui(justificationEditor);

         // Its content depends on the medium. Non-air segments hold a gaine-type choice and one
         // subform per geometry, while air segments hold just lambda and DINSUL_J.
         rCalculationPanel = new BasicForm("Segment.rCalculation");

         if (!service.isSegmentInETWithTransportMediumAir()) {

            // lambda + de + di + he
            segInGround = new BasicForm("Segment.SegInGround");
            // Each subform gets its own insulation field from a separate createIsolationAttrib
            // call, even though they all edit the same attribute.
            segInGround.addGui(createIsolationAttrib());
            segInGround.addGuiAttribute(entity, ElementAttributes.DE_J, noUndo);
            segInGround.addGuiAttribute(entity, ElementAttributes.DI_J, noUndo);
            segInGround.addGuiAttribute(entity, ElementAttributes.HE_J, noUndo);

            rCalculationPanel.addGui(segInGround);


            // choice gaine
            gaineType = (IGuiChoiceAttribute) addGuiAttribute(ElementAttributes.CONDUITE_GAINE_TYPE);
            // The offered duct types come from the service for this entity rather than from the
            // attribute's full value list.
            gaineType.setPossibleValues(SegmentService.getPossibleConduiteTypes(entity));
            rCalculationPanel.addGui(gaineType);
            gaineType.addListener(new ValueChangeListener() {

               @Override
               public void somethingChange(GuiAttribute gui) {
                  updateAttributeVisibility();
               }
            });

            //gaine ronde
            segGaineRonde = new BasicForm("Segment.SegGaineRonde");
            segGaineRonde.addGui(createIsolationAttrib());

            segGaineRonde.addGuiAttribute(entity, ElementAttributes.DE_J, noUndo);
            segGaineRonde.addGuiAttribute(entity, ElementAttributes.DI_J, noUndo);


            rCalculationPanel.addGui(segGaineRonde);

            //gaine recta
            segGaineRect = new BasicForm("Segment.SegGaineRect");
            segGaineRect.addGui(createIsolationAttrib());

            segGaineRect.addGuiAttribute(entity, ElementAttributes.DINSUL_J, noUndo);
            segGaineRect.addGuiAttribute(entity, ElementAttributes.H_J, noUndo);
            segGaineRect.addGuiAttribute(entity, ElementAttributes.BJ, noUndo);

            rCalculationPanel.addGui(segGaineRect);

            // gaine ronde when R is entered directly
            segGaineRondeWhenRDirect = new BasicForm("Segment.SegGaineRonde");
            segGaineRondeWhenRDirect.addGuiAttribute(entity, ElementAttributes.DI_J, noUndo);
            rCalculationPanel.addGui(segGaineRondeWhenRDirect);


         } else {
            // Same labelling rule as createIsolationAttrib, but the field is added to the editor
            // before going into the panel.
            GuiAttribute isolation = addGuiAttribute(entity, ElementAttributes.LAMBDA_ISOLATION, noUndo);
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
               isolation.setLabelKey("LAMBDA_ISOLATION_SEGMENT");
            }
            rCalculationPanel.addGui(isolation);

            rCalculationPanel.addGuiAttribute(entity, ElementAttributes.DINSUL_J, noUndo);
         }

         addGui(rCalculationPanel);
      }

      // Sets the initial visibility before labels and validation are applied.
      updateAttributeVisibility();

      labelizeAttribute();
      commonValidation();
   }

   /**
    * Creates the lambda isolation attribute, with the segment specific label
    * when VersionDependantValues.isEqualOrAfterMC2022 is true.
    * @return gui
    */
   private GuiAttribute createIsolationAttrib() {
      GuiAttribute isolation = GuiAttributeFactory.createGuiAttribute(entity, ElementAttributes.LAMBDA_ISOLATION, noUndo);
      if (VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
         isolation.setLabelKey("LAMBDA_ISOLATION_SEGMENT");
      }
      return isolation;
   }


   private void updateAttributeVisibility() {
      // Combilus chain, for example: with combilus available, a combilus holder and location
      // inside the protected volume, EP shows. If EP is true, PEN shows, and if PEN is also true,
      // the functional-part choice shows.
      if (combilus_EP != null && combilus_PEN != null && functionalPartChoice != null) {
         combilus_EP.visible(false);
         combilus_PEN.visible(false);
         functionalPartChoice.visible(false);

         if (VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()
            && (entity.getOneContextHolder(CombilusInstallation.class) != null || entity.getOneContextHolder(CombilusProjectSystem.class) != null)
            && entity.getIElementAttributeValue(ElementAttributes.SEGMENT_LOCATION) == ElementAttributes.SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME) {
            combilus_EP.visible(true);

            if (entity.getAttributeBooleanValue(ElementAttributesExtend.COMBILUS_EP_SITUATION)) {
               combilus_PEN.visible(true);

               if (entity.getAttributeBooleanValue(ElementAttributesExtend.COMBILUS_PEN_SITUATION)) {
                  functionalPartChoice.visible(true);
               }
            }
         }
      }

      WaterElement waterElementContext = entity.getOneContextHolder(WaterElement.class);

      if (waterElementContext != null) {

         // A null or false SEGMENT_LENGTH_KNOWN on the water element leaves the length field
         // disabled.
         Boolean found = (Boolean) waterElementContext.getIElementAttributeValue(ElementAttributes.SEGMENT_LENGTH_KNOWN);

         segmentLength.setEnabled(Boolean.TRUE.equals(found));
         segmentLength.refreshAttributes();

      } else {
         // Everything is hidden first so that only the fields turned on below are visible
         // afterwards.
         rCalculationPanel.visible(false);
         rDirectInput.visible(false);
         etSegmentAirFlow.visible(false);

         SegmentService service = entity.getService();


         // These fields exist only for non-air segments, so they are reset only in that case.
         if (!service.isSegmentInETWithTransportMediumAir()) {

            diJ_direct.visible(false);
            segInGround.visible(false);
            segGaineRonde.visible(false);
            segGaineRondeWhenRDirect.visible(false);
            segGaineRect.visible(false);
            segmentR_Direct.visible(false);
         }

         // The length is shown outside ET installations and in ECS installations
         boolean isET = entity.isInET_Installation();
         boolean ecs = (entity.getOneContextHolder(ET_InstallationECS.class) != null);
         // The length is hidden only for a segment in an ET installation that is not an ECS
         // installation.
         segmentLength.visible(ecs || !isET);

         boolean isEnvironment3 = entity.getIElementAttributeValue(ElementAttributes.SEGMENT_LOCATION) == ElementAttributes.ET_SEGMENT_LOCATION_ENVIRONMENT_3;

         // If ETTransportMedium == "air"
         if (service.isSegmentInETWithTransportMediumAir()) {
            etSegmentAirFlow.visible(true);
            ElementAttributesExtend segmentAirFolowType = (ElementAttributesExtend) entity.getIElementAttributeValue(ElementAttributesExtend.ET_SEGMENT_AIRFLOW_TYPE);
            segLocation.setPossibleValues(service.getSegmentLocation(segmentAirFolowType));
         } else if (!isEnvironment3 && !VersionDependantValues.getInstance().isPER2017()) {
            segmentR_Direct.visible(true);
         }

           Boolean segmentRDirect = service.isSegmentRdirect();
           // At environment 3 the location itself decides, and every R control stays hidden.
           if (!isEnvironment3) {
              if (segmentRDirect) {
                 rDirectInput.visible(true);
                 ICombined combined = entity.getOneContextHolder(ICombined.class);

                 if (VersionDependantValues.getInstance().isPEN2017() && combined != null && combined.isPumpEncodingDisplayed()
                     && combined.isSegmentLinkedToTap(entity) && !service.isSegmentInETWithTransportMediumAir()) {
                    diJ_direct.visible(true);
                 }

                 // An ET non-air segment with direct R shows the panel, but only the subform
                 // holding DI_J.
                 if (isET && !service.isSegmentInETWithTransportMediumAir()) {
                    rCalculationPanel.visible(true);
                    segGaineRondeWhenRDirect.visible(true);
                 }

              } else if (!service.isSegmentInETWithTransportMediumAir()) {

                 rCalculationPanel.visible(true);

                 if (entity.getIElementAttributeValue(ElementAttributes.SEGMENT_LOCATION) == ElementAttributes.SEGMENT_LOCATION_GROUND) { // Segment in ground
                    segInGround.visible(true);
                 } else if (entity.isValuePresent(ElementAttributes.CONDUITE_GAINE_TYPE)) {
                    if (entity.getIElementAttributeValue(ElementAttributes.CONDUITE_GAINE_TYPE) == ElementAttributes.CONDUITE_GAINE_RONDE) { // Round Gaine
                       segGaineRonde.visible(true);
                    } else { // segGaineRect
                       segGaineRect.visible(true);
                    }
                 }
              } else {
                 // For air segments with computed R, the panel holds only lambda and DINSUL_J, so
                 // no subform choice is needed.
                 rCalculationPanel.visible(true);
              }
        }
      }

      // The label depends on the context holders and the regulation version, so it is rebuilt on
      // each update. It is null under a water element.
      if (segLocation != null) {
         segLocation.setLabelKey(getSegmentLocationLabel());
      }
      if (justificationEditor != null) {
         updateJustificationEditor(justificationEditor);
      }
   }

   @Override
   public void attributeChanged(final Object object, final Object attribute) {
      updateAttributeVisibility();
   }

   // Builds the label key of the segment location from the surrounding context holders
   public String getSegmentLocationLabel() {
      StringJoiner labelKeyJoiner = new StringJoiner("_");
      labelKeyJoiner.add(ElementAttributes.SEGMENT_LOCATION.getName());
      if (hasContextHolderOfType(ET_SubSystem.class)) {
         labelKeyJoiner.add("ET");
      }
      if (hasContextHolderOfType(ET_InstallationCooling.class)) {
         labelKeyJoiner.add("COOLING");
      } else if (hasContextHolderOfType(ET_InstallationVentilation.class)) {
         labelKeyJoiner.add("VENTILATION");
      }
      // From the 2022 regulation on, the heating kind is added. With a heat production system and
      // a pipe network carrying water, the key gets SPACE_HEATING then WATER.
      if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()) {
         boolean isETHeatProductionSystem = hasContextHolderOfType(ET_HeatProductionSystem.class);
         if (isETHeatProductionSystem) {
            labelKeyJoiner.add("SPACE_HEATING");
         } else if (hasContextHolderOfType(ET_InstallationECS.class)) {
            labelKeyJoiner.add("SWW");
         }
         PipeNetwork pipeNetwork = entity.getOneContextHolder(PipeNetwork.class);
         if (pipeNetwork != null && isETHeatProductionSystem) {
            // Any fluid other than water, or no fluid set, yields AIR.
            String transportMedium = Optional
               .ofNullable(pipeNetwork.getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID, IElementAttributes.class))
               .map(medium -> {
                  if (medium.equals(ElementAttributes.HEAT_BEARING_FLUID_WATER)) {
                     return "WATER";
                  } else {
                     return "AIR";
                  }
               })
               .orElse("AIR");
            labelKeyJoiner.add(transportMedium);
         }
      }
      return labelKeyJoiner.toString();
   }

   private <T extends IContextHolder> boolean hasContextHolderOfType(Class<T> contextHolderClass) {
      return entity.getOneContextHolder(contextHolderClass) != null;
   }

   @Override
   public void addNotify() {
      // Listeners are registered before the parent addNotify runs. Changes to these attributes, or
      // to WaterElement and ECS installations, trigger attributeChanged.
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.ET_SEGMENT_AIRFLOW_TYPE);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.COMBILUS_EP_SITUATION);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.COMBILUS_PEN_SITUATION);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.SEGMENT_LOCATION);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, WaterElement.class);
      AttributeChangeHandler.instance().registerAttributeChangeListener(this, ET_InstallationECS.class);

      super.addNotify();
   }


}
