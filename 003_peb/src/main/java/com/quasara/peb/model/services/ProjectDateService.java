package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Date;

/**
 * Service which calculate or validate dates used in the {@link Project} like permis request dates for RW, RB or VL
 */
public class ProjectDateService
{
    /**
     * Created eagerly. getInstance always returns this same object.
     */
    public static final ProjectDateService instance = new ProjectDateService();

    private ProjectDateService()
    {
    }

    /**
     * Check if the change of permis date moves the project to another regulation period
     *
     * @param newDate new permis date
     *
     * @return warning message for the period change, null if there is none
     */
    public String getSpecificPeriodChangePopupMessage( Date newDate )
    {
        // A null date yields no message without looking at the project.
        if( newDate != null )
        {
            Project project = EnergyStructureModel.getInstance().getProject();
            // RB projects compare regulation periods. Any other project, or no project, is checked
            // against the 2026 transition using the new date only.
            if( project != null && project.isRB() )
            {
                return getSpecificPeriodChangePopupMessageRBC( newDate );
            }
            if( VersionDependantValues.getInstance().isRegulationTransitioningToEqualOrAfter2026( newDate ) )
            {
                return Messages.getString( "warning.change.projectInfo.permisDate.message.going.after.2026" );
            }
            else if( VersionDependantValues.getInstance().isRegulationTransitioningToBefore2026( newDate ) )
            {
                return Messages.getString( "warning.change.projectInfo.permisDate.message.going.before.2026" );
            }
        }
        return null;
    }

    /**
     * Check if the change of permis date moves an RBC project to another regulation period
     *
     * @param newDate new permis date
     *
     * @return warning message for the period change, null if there is none
     */
    private String getSpecificPeriodChangePopupMessageRBC( Date newDate )
    {
        ElementAttributes newPeriod = resolveRBCPeriod( newDate );
        // The current period comes from the stored permis request date. If either date maps to no
        // period, no message is shown.
        ElementAttributes currentPeriod = resolveRBCPeriod( PermisRequestDateUtil.getPermisRequestDate() );

        if( newPeriod == null || currentPeriod == null )
        {
            return null;
        }

        // Only crossings of the 2026 boundary produce a message. Moving between older periods
        // returns null.
        if( isMovingFromBefore2026ToEqualOrAfter2026( newPeriod, currentPeriod ) )
        {
            // The wording depends on the period being left.
            return getMessageGoingAfter2026( currentPeriod );
        }
        else if( isMovingFromEqualOrAfter2026ToBefore2026( newPeriod, currentPeriod ) )
        {
            // The wording depends on the period being entered.
            return getMessageGoingBefore2026( newPeriod );
        }
        return null;
    }

    /**
     * Resolve the RBC regulation period from a date through {@link PermisRequestDateUtil}
     */
    private ElementAttributes resolveRBCPeriod( Date date )
    {
        IElementAttributes periode = PermisRequestDateUtil.getPeriode( date );
        return periode != null ? periode.getElementAttributes() : null;
    }

    /**
     * @return true if the new period moves the project into PEN2026 while the current period is not a PEN2026
     */
    private boolean isMovingFromBefore2026ToEqualOrAfter2026( ElementAttributes newPeriod, ElementAttributes currentPeriod )
    {
        VersionDependantValues versionDependantValues = VersionDependantValues.getInstance();
        return versionDependantValues.isRegulationRBEqualOrAfter2026( newPeriod )
                && !versionDependantValues.isRegulationRBEqualOrAfter2026( currentPeriod );
    }

    /**
     * @return true if the new period moves the project out of PEN2026 while the current period already is a PEN2026
     */
    private boolean isMovingFromEqualOrAfter2026ToBefore2026( ElementAttributes newPeriod, ElementAttributes currentPeriod )
    {
        VersionDependantValues versionDependantValues = VersionDependantValues.getInstance();
        return versionDependantValues.isRegulationRBBefore2026( newPeriod )
                && versionDependantValues.isRegulationRBEqualOrAfter2026( currentPeriod );
    }

    /**
     * Message for the transition pre PEN2026 -> PEN2026, the wording differs depending on whether the current period is
     * from April 2024 or before
     */
    private String getMessageGoingAfter2026( ElementAttributes currentPeriod )
    {
        if( VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024( currentPeriod ) )
        {
            return Messages.getString( "warning.change.projectInfo.permisDate.message.going.after.2026.from.april2024" );
        }
        return Messages.getString( "warning.change.projectInfo.permisDate.message.going.after.2026.from.before.april2024" );
    }

    /**
     * Message for the transition PEN2026 -> pre PEN2026, the wording differs depending on the resulting pre PEN2026 period being
     * from April 2024 or an older one
     */
    private String getMessageGoingBefore2026( ElementAttributes newPeriod )
    {
        VersionDependantValues versionDependantValues = VersionDependantValues.getInstance();
        // The period counts as the April 2024 one only if it is from April 2024 and not also a
        // PEN2026 period.
        boolean newIsApril2024Period = versionDependantValues.isRegulationRBEqualOrAfterApril2024( newPeriod )
                && !versionDependantValues.isRegulationRBEqualOrAfter2026( newPeriod );
        if( newIsApril2024Period )
        {
            return Messages.getString( "warning.change.projectInfo.permisDate.message.going.from.after.2026.to.april2024" );
        }
        return Messages.getString( "warning.change.projectInfo.permisDate.message.going.from.after.2026.to.before.april2024" );
    }
    

    /**
     * 
     * @param date the date we want to check its validity
     * @return true if the date is valid or there is no date for the current datalib set (i.e. we can continue the process), false otherwise
     */
    public boolean isPermisDateValid( Date date )
    {
        // Get the project informations
        Project project = EnergyStructureModel.getInstance().getProject();

        // depending on the datalib the rules are different
        if( project.isRW() )
        {
            // if the date is present
            if( project.getProjectInformation().isValuePresent( ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW ) )
            {
                // Checks only apply when a date is already stored on the project information, and
                // the argument date is what gets validated. The project must be non-null here.
                return PermisRequestDateUtil.isStartDateRWAfterOrEqualV1( date );
            }
        }
        else
            if( project.isRB() )
            {
                if( project.getProjectInformation().isValuePresent( ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC ) )
                {
                    return PermisRequestDateUtil.isStartDateRBCAfterOrEqualV1( date );
                }
            }

        // Projects that are neither RW nor RB, and projects with no stored date, are always
        // accepted.
        return true;
    }
    
    /**
     * Returns the new date of the Project if this one needs to change after a vl attributes has been set. The value is a date
     * only if there is an impact on the value. For example, if the date is already in the good period we shouldn't propagate
     * the value
     *
     * @param newValue
     * @param attribute
     */
    public Date getNewProjectDateForVL( Object newValue, Object attribute )
    {
        ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject().getProjectInformation();

        // if this is the relevant date attribute we update the date
        if( attribute instanceof String && newValue instanceof Date )
        {
            // A new date is returned only when it is set on the attribute that currently governs
            // the VL period. Other dates return null.
            if( attribute.equals( projectInformation.getRelevantDateAttributeForVLPeriod() ) )
            {
                return (Date) newValue;
            }
        }
        // if it is a change of project type or the type of request we are changing the relevant period
        else
            if( attribute instanceof ElementAttributes )
            {
                // boolean for the declaration
                Boolean regularisation = null;

                // elementAttributes for the projectType
                ElementAttributes projectType = null;

                // get both value from the right instances in function of the changing value
                switch( (ElementAttributes) attribute )
                {
                    case PROJECT_TYPE_VL:
                        regularisation = projectInformation.getAttributeValue( ElementAttributes.REGULARIZATION_QUESTION, Boolean.class );
                        // newValue must be an ElementAttributes here and a Boolean in the next
                        // case, otherwise the cast throws. Other attributes leave both values
                        // null.
                        projectType = (ElementAttributes) newValue;
                        break;
                    case REGULARIZATION_QUESTION:
                        projectType = projectInformation.getAttributeValue( ElementAttributes.PROJECT_TYPE_VL, ElementAttributes.class );
                        regularisation = (Boolean) newValue;
                        break;
                }

                // only if both are known
                if( regularisation != null && projectType != null )
                {
                    String relevantDateAttribute = projectInformation.getRelevantDateAttributeForVLPeriod( regularisation, projectType );
                    // The start date for the newly chosen attribute is returned.
                    return projectInformation.getStartProjectDateVL( relevantDateAttribute );
                }
            }
        return null;
    }
    
    public static ProjectDateService getInstance()
    {
        return instance;
    }

}
