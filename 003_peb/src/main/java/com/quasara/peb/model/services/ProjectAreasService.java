/*
 * Sums the functional zone areas of an RB project by construction type, together with the
 * unprotected volume areas of each building. It then uses those sums to decide whether feasibility
 * studies (EFT, EFI) are needed and builds the matching localized sentence. The sums are computed
 * in the constructor and in refreshAreas. The getters and the EFT/EFI checks only read these
 * cached fields, so refreshAreas must be called after the model changes. For projects that are not
 * RB, refreshAreas leaves the fields unchanged, which means they stay at zero after construction.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class ProjectAreasService
{
    private double areaNew;
    private double areaVeryBigReno;
    private double areaBigReno;
    /**
     * Derived field, recomputed from areaVeryBigReno and areaBigReno at the end of each RB
     * refresh.
     */
    private double areaVeryBigRenoAndAreaBigReno;
    private double areaSimpleReno;
    private double areaUnprotectedVolumes;
    
    public ProjectAreasService()
    {
        refreshAreas();
    }
    
    public void refreshAreas()
    {
        // The project is fetched from the model singleton on every refresh, so the sums reflect
        // whichever project is current at that moment.
        Project p = EnergyStructureModel.getInstance().getProject();
        if( p.isRB() )
        {
            // The sums are reset first so that repeated refreshes do not add onto the previous
            // totals.
            areaNew = 0;
            areaVeryBigReno = 0;
            areaBigReno = 0;
            areaSimpleReno = 0;
            areaUnprotectedVolumes = 0;

            for( Building building : p.getPlot().getBuildings() )
            {
                for( FunctionalZone functionalZone : building.getFunctionalZones() )
                {
                    ElementAttributes fzConstructionTypeRB = functionalZone.getAttributeValue( ElementAttributes.FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class );
                    // Each zone chooses which attribute holds its area, and a missing area counts
                    // as 0.
                    Double area = functionalZone.getAttributeValue( functionalZone.getFunctionalZoneArea(), Double.class );
                    area = area == null ? 0 : area;
                    if( fzConstructionTypeRB != null )
                    {
                        // Zones with no construction type, or with a type not listed below, are
                        // left out of every category sum.
                        switch( fzConstructionTypeRB )
                        {
                            case FZ_CONSTRUCTION_TYPE_NEW_RB:
                                areaNew += area;
                                break;
                            case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
                                areaVeryBigReno += area;
                                break;
                            case FZ_CONSTRUCTION_TYPE_BIG_RENO_RB:
                                areaBigReno += area;
                                break;
                            case FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB:
                                areaSimpleReno += area;
                                break;
                        }
                    }
                }
                // The unprotected volume area is added for every building, whatever the
                // construction types of its zones.
                UnProtectedVolume unProtectedVolume = building.getUnProtectedVolume();
                Double unProtectedVolumeArea = unProtectedVolume.getAttributeValue( unProtectedVolume.getBuildingAreaUnprotected(), Double.class );
                unProtectedVolumeArea = unProtectedVolumeArea == null ? 0 : unProtectedVolumeArea;
                areaUnprotectedVolumes += unProtectedVolumeArea;
            }
            areaVeryBigRenoAndAreaBigReno = areaVeryBigReno + areaBigReno;
        }
    }
    
    public double getAreaNew()
    {
        return areaNew;
    }
    
    public double getAreaVeryBigReno()
    {
        return areaVeryBigReno;
    }
    
    public double getAreaBigReno()
    {
        return areaBigReno;
    }
    
    public double getAreaSimpleReno()
    {
        return areaSimpleReno;
    }
    
    public double getAreaUnprotectedVolumes()
    {
        return areaUnprotectedVolumes;
    }

    public double getAreaVeryBigRenoAndAreaBigReno()
    {
        return areaVeryBigRenoAndAreaBigReno;
    }
    
    public double getAreaTotal()
    {
        // The total covers only the four construction categories and leaves out the unprotected
        // volume area.
        return areaNew+areaVeryBigReno+areaBigReno+areaSimpleReno;
    }
    
    /**
     * For RBC :
     * @return EFT is necessary if there's a New Construction or Very Big Renovation and Big Renovation bigger than 5000m²,
     * from April 2024 if the project is not only simple renovation
     */
    public boolean isEft()
    {
        // From the April 2024 regulation on, EFT depends only on the construction types and not on
        // any area. Before that, for example, new = 0, very big reno = 3000 and big reno = 2500
        // give 5500 > 5000, so EFT is required.
        if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024())
        {
            return !ConstructionTypeService.hasOnlyConstructionOfType(ConstructionType.SIMPLE_RENOVATION);
        }
        return (areaNew > 0 || areaVeryBigRenoAndAreaBigReno > 5000);
    }
    
    /**
     * For RBC :
     * @return EFI is necessary if there's a New Construction or Very Big Renovation and Big Renovation bigger than 10000m²,
     * never from 2021
     */
    public boolean isEfi()
    {
        // Both thresholds are strict, so exactly 10000 does not require EFI. The method always
        // returns false under the 2021 regulation or later.
        return (areaNew>10000 || areaVeryBigRenoAndAreaBigReno>10000)
                && !VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021();
    }
    
    public String getEfSentence()
    {
        StringBuilder stringBuilder = new StringBuilder();
        // The EFT sentence is always included. The EFI sentence follows after a blank line, and
        // for 2021 and later, when no EFI is needed, nothing is added after it.
        if(isEft())
        {
            stringBuilder.append( Messages.getString( "feasibility.study.necessary" ) );
        }
        else
        {
            stringBuilder.append( Messages.getString( "feasibility.study.not.necessary" ) );
        }

        if( isEfi() )
        {
            stringBuilder.append( "\n\n" ).append( Messages.getString( "feasibility.study.integrated.necessary" ) );
        }
        else if( !VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021() )
        {
            stringBuilder.append( "\n\n" ).append( Messages.getString( "feasibility.study.intagrated.not.necessary" ) );
        }
        return stringBuilder.toString();
    }
}
