/*
 * Runs once per element while converting a project. It clears the address of RB flats that have no
 * specific address, sets a shared RB photovoltaic system's common-counter flag from how many
 * elements it feeds, and redoes the constructive node calculation type on the project information.
 * getWizardElements then builds the pages the user reviews: PV systems, generators and cooling
 * installations whose data fails validation, and PUR layers on walls outside a type group. It also
 * adds messages, and as a side effect it updates the project's reception heating systems. The page
 * filters are this class's predicate methods, so a page lists an element only when its predicate
 * returns true.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.calculation.residential.FormulaCoolEtaApp;
import com.quasara.peb.logic.calculation.residential.FormulaEta_S;
import com.quasara.peb.logic.calculation.residential.FormulaSCOPon;
import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemService;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemsBuilder;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_15_0_0_beta4 extends SemanticConverter
{

  /** LOGGER */
  @SuppressWarnings("unused")
  private final static Logger log = LogManager.getLogger(SemanticConverter_15_0_0_beta4.class);

  /**
   * Read through isShow(); starts as true.
   */
  public boolean isShow = true;

  @Override
  public Object executeOnce(IContextHolder element, Object... params)
  {
    /**
     * Browse each flat
     */
    if( element instanceof FunctionalZone functionalZone )
    {
      /** If flat is RB and in common address */
      if( functionalZone.isRB() && !functionalZone.getHasSpecificAddress() )
      {
        /** Clear the flat's own address fields */
        functionalZone.getAddress().setStreet( null );
        functionalZone.getAddress().setPostalCode( null );
        functionalZone.getAddress().setTown( null );
        functionalZone.getAddress().setNumber( null );
        functionalZone.getAddress().setReferenceCadastral( null );
      }
    }

    /** Browse each PV System */
    if( element instanceof PhotovoltaicSystem pv )
    {
      /** If RB and shared */
      if( pv.isRB() && pv.isShared() && VersionDependantValues.getInstance().isSystems2017() )
      {
        // The service is built around this PV system so that its outgoing connections can be
        // queried.
        ProjectConnectionsService projectConnectionsService = new ProjectConnectionsService( pv );

        // Zero or one connected element gives false and two or more give true; for example, a
        // system feeding three elements is marked as connected to the common counter.
        if( projectConnectionsService.getAllConnectedElementsOut( null ).size() <= 1 )
        {
          pv.setAttributeValue( ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER, false );
        }
        else
        {
          pv.setAttributeValue( ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER, true );
        }

      }
    }

    if( element instanceof ProjectInformation )
    {
      ProjectInformation projectInformation = (ProjectInformation) element;
      // Passes whether constructive nodes V2 are active, so the project information's calculation
      // type is reprocessed to match that mode.
      ConstructiveNodeServices.processConstructiveNodeCalculationType( projectInformation, ConstructiveNodeV2Services.isConstructiveNodeV2() );
    }

    /** By default, do nothing */
    return null;
  }

  @Override
  public List<WizardElement<? extends IElement>> getWizardElements(Project project)
  {
    // Each addElementToWizard or addMessageToWizard call appends to this list, so pages and
    // messages appear in call order.
    List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

    // Uses the same three conditions as the PV branch of executeOnce, so the page shows exactly
    // the systems whose common-counter flag was just recomputed, for the user to check.
    WizardElement<PhotovoltaicSystem> sharedPvSystems = WizardElementService.getInstance().addElementToWizard( wizardElements, Messages.getString( "wizard.photovoltaic.rbc.title" ), this::isDisplayInTheWizardPage,
                                                                                                               PhotovoltaicSystem.class, ElementAttributesExtend.PV_CONNECTED_TO_COMMON_COUNTER );
    sharedPvSystems.addWizardExtraElement( "pvConnectionTable" );

    WizardElement<IGenerator> wizardElementGeneratorSCOP = WizardElementService.getInstance().addElementToWizard( wizardElements, Messages.getString( "wizard.spoc.validation.title" ),
                                                                                                                 this::hasValidationOnScop, IGenerator.class,
                                                                                                                 ElementAttributesExtend.SCOP, ElementAttributesExtend.SCOP_ON, ElementAttributesExtend.SCOP_ON_35C, ElementAttributesExtend.SCOP_ON_55C );
    // The extra arguments fill the message text; the value is passed as the string "10,0" with a
    // comma decimal.
    wizardElementGeneratorSCOP.setGlobalInformationLabelKey( new WizardInfoLabel( "wizad.message.spoc.limit", null, "10,0" ) );

    // Lists heating generators whose eta_s data fails validation, with the fields ETA_S_35C and
    // ETA_S_55C to correct.
    WizardElement<IGenerator> wizardElementGenerator = WizardElementService.getInstance().addElementToWizard( wizardElements, Messages.getString( "wizard.eta_s.heating.validation.title" ),
                                                                                                             this::hasValidationOnEtaS, IGenerator.class, ElementAttributesExtend.ETA_S_35C, ElementAttributesExtend.ETA_S_55C );
    wizardElementGenerator.setGlobalInformationLabelKey( new WizardInfoLabel( "wizad.message.eta_s.limit", null, "100", "400" ) );

    // For cooling installations, the ET_InstallationCooling overload of hasValidationOnEtaS
    // applies, which validates with FormulaCoolEtaApp instead of FormulaEta_S.
    WizardElement<ET_InstallationCooling> wizardElementCooling = WizardElementService.getInstance().addElementToWizard( wizardElements,
                                                                                                                       Messages.getString( "wizard.eta_s.cooling.validation.title" ),
                                                                                                                       this::hasValidationOnEtaS, ET_InstallationCooling.class, ElementAttributesExtend.ETA_SC );
    wizardElementCooling.setGlobalInformationLabelKey( new WizardInfoLabel( "wizad.message.eta_s.limit", null, "100", "400" ) );

    // The constructive-node warning is added only when V2 constructive nodes are in use.
    if( ConstructiveNodeV2Services.isConstructiveNodeV2() )
    {
      WizardElementService.getInstance().addMessageToWizard( wizardElements, Messages.getString( "wizard.v15.warning.construction.node" ) );
    }

    /** Paroi not in ParoiTypeGroup */
    WizardElement<Layer> layers = WizardElementService.getInstance().addElementToWizard( wizardElements, Messages.getString( "Paroi" ) + ": " + ElementAttributesExtend.PUR_APPLIED_ON_TOP.getAttribLabel(), e -> !( e.getParoi() instanceof ParoiTypeGroup ) && e.getService().isPurInSituCorrectionVisible(),
                                                                                        Layer.class, ElementAttributesExtend.PUR_APPLIED_ON_TOP );
    // Labels each row "wall name - layer name", so layers with the same name can be told apart by
    // their wall.
    layers.setLabelNameFunction( layer -> layer.getParoi().getName() + " - " + layer.getName() );

    // Reception heating systems are rebuilt on the project first, and the information message is
    // added only if that rebuild leaves at least one system.
    if( ReceptionHeatingSystemService.getInstance().receptionHeatingSystemsApplicable( project ) )
    {
      ReceptionHeatingSystemsBuilder.getInstance().updateReceptionHeatingSystems(project);
      if( !project.getReceptionHeatingSystems().isEmpty() )
        WizardElementService.getInstance().addMessageToWizard( wizardElements, Messages.getString( "conversion.receptionHeatingSystems.information.message" ) );
    }

    return wizardElements;
  }

  /**
   * Page filter for shared RB photovoltaic systems, true only when the project uses the 2017
   * systems model.
   */
  public boolean isDisplayInTheWizardPage(PhotovoltaicSystem element)
  {
    return element.isRB() && element.isShared() && VersionDependantValues.getInstance().isSystems2017();
  }

  /**
   * True means the generator must be shown: only a ValidationException from validateScopData
   * counts as failing data. Any other exception returns false, so a generator whose check breaks
   * for another reason stays off the page.
   */
  public boolean hasValidationOnScop(IGenerator generator)
  {
    try
    {
      FormulaSCOPon.validateScopData( generator );
      return false;
    }
    catch( ValidationException ve )
    {
      return true;
    }
    catch( Exception e )
    {
      return false;
    }
  }

  /**
   * Same pattern as hasValidationOnScop, applied to eta_s data: true only on ValidationException.
   */
  public boolean hasValidationOnEtaS(IGenerator generator)
  {
    try
    {
      FormulaEta_S.validateEtaSData( generator );
      return false;
    }
    catch( ValidationException ve )
    {
      return true;
    }
    catch( Exception e )
    {
      return false;
    }

  }

  /**
   * Cooling variant: true only when FormulaCoolEtaApp.validateEtaSAttribute throws
   * ValidationException, and false on success or on any other exception.
   */
  public boolean hasValidationOnEtaS(ET_InstallationCooling generator)
  {
    try
    {
      FormulaCoolEtaApp.validateEtaSAttribute( generator );
      return false;
    }
    catch( ValidationException ve )
    {
      return true;
    }
    catch( Exception e )
    {
      return false;
    }

  }

  public boolean isShow()
  {
    return isShow;
  }

}
