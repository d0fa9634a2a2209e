/*
 * Checks a zone's net heat needs per surface against a maximum. engineExecute passes the single
 * zone-level HEAT_NET_NEEDS_BY_SURFACE calculation to the inherited doSingleValueProcessing.
 * getReferenceValue supplies the limit, and createExigence and getNewFine provide the matching
 * child exigence and fine.
 */
package com.quasara.peb.model.exigences.ref.exigenceFlander;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.HEAT_NET_NEEDS_BY_SURFACE_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.CalculationRecord;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class HEAT_NET_NEEDS_BY_SURFACE extends AbstractExigence
{

  public HEAT_NET_NEEDS_BY_SURFACE()
  {
    super();
    getApplicableRecords().add(new CalculationRecord(Calculation.HEAT_NET_NEEDS_BY_SURFACE, FunctionalZone.class));
    type = Exigence.HEAT_NET_NEEDS_BY_SURFACE;
  }
  
  public HEAT_NET_NEEDS_BY_SURFACE(AbstractExigence origin)
  {
    super(origin);
    // Registers the same zone-level calculation as the default constructor, starting from an
    // existing exigence.
    getApplicableRecords().add(new CalculationRecord(Calculation.HEAT_NET_NEEDS_BY_SURFACE, FunctionalZone.class));
  }

  @Override
  public Double getReferenceValue()
  {
    // From V2 on, the reference value is the calculated E level exigence, if available
    if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2))
    {
      CalculationResultStructure resultStructure = getResultStructure();
      if (resultStructure != null)
      {
        // The limit comes from the zone's LEVEL_E_EXIGENCE result rather than a constant.
        Result NE = resultStructure.getResult(Calculation.LEVEL_E_EXIGENCE, getFunctionalZone());
        if (NE != null)
        {
          return ((ValueResult) NE).getValue();
        }
      }
    }
    
    // Fallback used before V2, or from V2 on when the result structure or the LEVEL_E_EXIGENCE
    // result is missing.
    return 70.0;
  }

  @Override
  public void engineExecute()
  {
    doSingleValueProcessing(Calculation.HEAT_NET_NEEDS_BY_SURFACE, FunctionalZone.class);
  }

  @Override
  protected IExigence createExigence()
  {
    return new HEAT_NET_NEEDS_BY_SURFACE(this);
  }
  
  @Override
  public boolean isApplicable()
  {
    FunctionalZone fz = getFunctionalZone();
    // All five conditions must hold, so the check is only applicable for VL new, strictly
    // residential, non-IER zones when the 2018-or-later VL regulation flag is false.
    return fz.isVL() && fz.isNewBuilding() && !fz.isIER() && fz.isResidentialStrict() && !VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018();
  }
  
  @Override
  public boolean isBenapplicable()
  {
    // Adds two conditions to isApplicable: the after-2014 VL regulation flag and the long
    // structure view mode.
    return VersionDependantValues.getInstance().isRegulationVLAfter2014() && isApplicable() && getFunctionalZone().getStructureViewMode().isLong(); 
  }

  @Override
  public String toString()
  {
    // Calls getReferenceValue, so from V2 on the printed limit can come from the result structure.
    return super.toString() + " Heat Needs max value: " + getReferenceValue();
  }

  @Override
  protected AbstractFine getNewFine()
  {
    return new HEAT_NET_NEEDS_BY_SURFACE_fine();
  }

}
