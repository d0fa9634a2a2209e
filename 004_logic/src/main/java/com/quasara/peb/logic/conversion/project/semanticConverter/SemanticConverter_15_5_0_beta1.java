/*
 * Converts each element. For RW projects it clears and removes two building-transfer document
 * elements, and it normalises the agreement number of RB CONSEILLER_PEB participants. It also
 * dissolves every ParoiGroup back into separate walls. After all elements, afterExecute prunes
 * project connections. isParticipantNumberOfAgrementInvalid carries state from executeOnce to
 * getWizardElements, so the participant page appears only if executeOnce has already found a bad
 * number. A second page always asks for the coal or fuel-oil generator attribute of mixed
 * production systems.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationCleanParoi;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_15_5_0_beta1 extends SemanticConverter
{

  /** LOGGER */
  @SuppressWarnings("unused")
  private final static Logger log = LogManager.getLogger(SemanticConverter_15_5_0_beta1.class);

  /**
   * Only ever set to true by executeOnce, so one bad participant keeps it true for the rest of the
   * run.
   */
  public boolean isParticipantNumberOfAgrementInvalid = false;

  @Override
  public Object executeOnce(IContextHolder element, Object... params)
  {
    // Remove building transfer document elements
    if( element instanceof Project )
    {
      Project project = (Project) element;
      if( project.isRW() && project.isDocumentElementsListInitialized() )
      {
        // Each element is detached from its building, abstract element, annexes and roles before
        // removal; when no element has that key, clearDocumentElement returns null and remove is
        // called with null.
        project.getDocumentElementsList().remove( clearDocumentElement( project, "BUILDING_TRANSFER_F1" ) );
        project.getDocumentElementsList().remove( clearDocumentElement( project, "BUILDING_TRANSFER_F2" ) );
      }
    }

    // Check "participantNumberOfAgrement"
    if( element instanceof Participant )
    {
      Participant participant = (Participant) element;
      if( participant.isRB() && "CONSEILLER_PEB".equals( participant.getRolesKey() ) )
      {
        // Examples: null becomes "00", "1234567" becomes "001234567", and "001234567" stays as it
        // is.
        if( Objects.isNull( participant.getParticipantNumberOfAgrement() ) )
        {
          participant.setParticipantNumberOfAgrement( "00" );
        }
        else if( !participant.getParticipantNumberOfAgrement().startsWith( "00" ) )
        {
          participant.setParticipantNumberOfAgrement( "00" + participant.getParticipantNumberOfAgrement() );
        }

        // Checked after prefixing: "00" and "0012345678" fail, since exactly seven digits must
        // follow "00", while "001234567" passes.
        if( !participant.getParticipantNumberOfAgrement().matches( "^00\\d{7}$" ) )
        {
          setParticipantNumberOfAgrementInvalid( true );
        }
      }
    }

    if( element instanceof ParoiGroup )
    {
      ParoiGroup paroiGroup = (ParoiGroup) element;
      ungroupParoiGroup( paroiGroup );
    }

    return null;
  }

  private void ungroupParoiGroup(ParoiGroup paroiGroup)
  {
    // Read before the group is emptied, because it is later used for the display request; the
    // group must hold at least one wall.
    Paroi firstParoi = paroiGroup.getParoisList().get( 0 );

    // Recreate copy for ParoiType
    paroiGroup.recreateCopyForParoiType();

    // Remove all paroi(s) related to group
    paroiGroup.removeAllParoiToGroup();

    // Remove paroiGroup related to ParoiHandler
    for( ParoisHandler ph : paroiGroup.getContextHolders( ParoisHandler.class ) )
    {
      // The whole group list of each handler is replaced with an empty list, which drops every
      // group that handler held, not only this one.
      ph.setParoiGroups( new ArrayList<>() );
    }

    // Clean references to group
    OperationCleanParoi.doGlobalParoiCleaning( paroiGroup );

    // Notify modification
    EditorContextHandler.refreshContext();
    // Notifications come after the cleaning, so listeners see the group's deletion and the project
    // refresh once the references are gone.
    ContextEventHandler.instance().notifyDeletion( paroiGroup );
    NotificationsFacade.getInstance().addToDeferredNotifications( EnergyStructureModel.getInstance().getProject() );
    RequestDisplayHandler.getInstance().deferredRequestDisplay( firstParoi );
  }

  @Override
  public void afterExecute()
  {
    // Runs once, after executeOnce has been applied to all elements.
    ProjectConnectionsService.keepOnlyAllowedConnections();
  }

  @Override
  public List<WizardElement<? extends IElement>> getWizardElements(Project project)
  {
    List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

    // Check "participantNumberOfAgrement"
    if( isParticipantNumberOfAgrementInvalid() )
    {
      WizardElement<Participant> participantElement = WizardElementService.getInstance().addElementToWizard( wizardElements,
                                                                                                             Messages.getAttribLabel( "participantNumberOfAgrement" ),
                                                                                                             this::needsToBeShownInConversionWindowParticipantNumberOfAgrement,
                                                                                                             Participant.class,
                                                                                                             ElementAttributesExtend.PARTICIPANT_NUMBER_OF_AGREMENT_CONVERSION );
      // Rows are labelled with getParticipantLabelName.
      participantElement.setLabelNameFunction( element -> getParticipantLabelName( element ) );
    }
    // Check "NEW_COAL_OR_MAZOUT_GENERATOR"
    WizardElementService.getInstance().addElementToWizard( wizardElements, ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR.getAttribLabel(), MixedProductionSystem.class,
                                                           ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR );

    return wizardElements;
  }

  // true if the agreement number is missing or malformed
  public boolean needsToBeShownInConversionWindowParticipantNumberOfAgrement(Participant element)
  {
    // Same rule as in executeOnce: true for a missing number or one that is not "00" plus seven
    // digits; false for a null participant.
    return element != null && ( element.getParticipantNumberOfAgrement() == null || !element.getParticipantNumberOfAgrement().matches( "^00\\d{7}$" ) );
  }

  /**
   * A participant gives "given name - name - role key"; any other element gives its translated
   * simple class name, "-", and its name.
   */
  public static String getParticipantLabelName(AbstractElement element)
  {
    if( element instanceof Participant )
    {
      Participant participant = (Participant) element;
      return participant.getGivenName() + " - " + participant.getName() + " - " + participant.getRolesKey();
    }

    return Messages.getString( element.getClass().getSimpleName() ) + "-" + element.getName();
  }

  private DocumentElements clearDocumentElement(Project project, String key)
  {
    // Takes the first element whose key matches, or null if none does.
    DocumentElements element = project.getDocumentElementsList().stream().filter( de -> key.equals( de.getKey() ) ).findFirst().orElse( null );

    if( element != null )
    {
      element.setAssociatedBuilding( null );
      element.setAbstractElement( null );
      element.getAnnexes().clear();
      List<Roles> rolesList = element.getRolesList();
      // Only the roles list is checked for null; annexes and XML roles are cleared directly.
      if( rolesList != null && !rolesList.isEmpty() )
      {
        element.getRolesList().clear();
      }
      element.getXmlRolesList().clear();
    }

    return element;
  }

  public boolean isParticipantNumberOfAgrementInvalid()
  {
    return isParticipantNumberOfAgrementInvalid;
  }

  public void setParticipantNumberOfAgrementInvalid(boolean isParticipantNumberOfAgrementInvalid)
  {
    this.isParticipantNumberOfAgrementInvalid = isParticipantNumberOfAgrementInvalid;
  }

}
