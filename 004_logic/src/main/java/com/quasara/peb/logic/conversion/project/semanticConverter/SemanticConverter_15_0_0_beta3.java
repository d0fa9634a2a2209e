package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.DuplicateParoiGroup;
import com.quasara.peb.model.core.IElementGroup;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Conversion step for projects moving to 15.0.0 beta3. It fills in the default wood window profile
 * on frames and reconciles duplicated parois for windows.
 */
public class SemanticConverter_15_0_0_beta3 extends SemanticConverter
{

  /** LOGGER */
  @SuppressWarnings("unused")
  private final static Logger log = LogManager.getLogger(SemanticConverter_15_0_0_beta3.class);

  @Override
  public Object executeOnce(IContextHolder element, Object... params)
  {
    /** For each future element */
    if( element instanceof Frame frame )
    {
      /** If element is in previous version and not wood (default bois cadre must be set to yes) */
      if( !frame.getAttributeBooleanValue( ElementAttributes.TYPE_DEFAULT_BOIS ) && frame.getAttributeValue( ElementAttributes.WINDOW_PROFILE_TYPE_BOIS ) == null )
      {
        /** Set the default value */
        frame.setAttributeValue( ElementAttributes.WINDOW_PROFILE_TYPE_BOIS, frame.getService().getDefaultWindowProfile() );
      }
    }

    /** For each future element */
    if( element instanceof Window window && window.getParoi().getService().isOriginalFromElementGroupWithMultipleElements() )
    {
      Paroi paroi = window.getParoi();
      IElementGroup<Paroi> group = paroi.getElementGroup();

      // This is true only if at least one protection has an EPBD component. anyMatch on an empty
      // stream already gives false.
      final boolean hasProtectionComponent = !paroi.getProtections().isEmpty() && paroi.getProtections().stream().map( protection -> protection.getProtectionComponent() )
          .anyMatch( component -> component instanceof ProtectionComponentEPBD );

      /** Si la paroi possède une protection EPBD et qu'elle fait partie d'un groupe de duplication */
      if( hasProtectionComponent && group instanceof DuplicateParoiGroup duplicateParoiGroup )
      {
        /** Again create the duplicates */
        duplicateParoiGroup.recreateDuplicates();
      }
    }

    // This block also runs for windows handled by the block above, after any recreateDuplicates
    // call, so it sees the recreated duplicates.
    if( element instanceof Window w )
    {
      Paroi paroi = w.getParoi();
      IElementGroup<Paroi> group = w.getParoi().getElementGroup();

      // Only groups that declare duplicates and actually hold members are reconciled.
      if( group.getAmountOfDuplicates() > 0 && !group.getElementsInGroup().isEmpty() )
      {
        /** Browse each volume in paroi */
        for( Volume volume : paroi.getVolumes() )
        {
          /** Browse each paroi in paroi group */
          for( Paroi duplicatedParoi : group.getElementsInGroup() )
          {
            /** If current volume doesn't contain the current paroi, add it to model */
            if( !volume.getParois().contains( duplicatedParoi ) && group instanceof DuplicateParoiGroup duplicateParoiGroup )
            {
              // This is called for each (volume, group member) pair where the volume lacks that
              // member, and the transaction is committed after each integration.
              duplicateParoiGroup.integrateDuplicateInModel( duplicatedParoi );
              ActionsFacade.instance().commitTransaction();
            }
          }
        }
      }
    }

    /** By default, do nothing */
    return null;
  }
}
