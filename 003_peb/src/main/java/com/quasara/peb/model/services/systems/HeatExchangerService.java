package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.AbstractService;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Computes the test efficiency N_TEST of one heat exchanger from the airflows of the flow location
 * that holds it.
 */
public class HeatExchangerService extends AbstractService {

    private HeatExchanger heatExchanger;

    private CalculationResultStructure calculationResultStructure;
    
    /**
     * Read once from the model singleton when the service is built. With no project,
     * calculationResultStructure stays null, both flows come back null and N_TEST is null.
     */
    private Project project = EnergyStructureModel.getInstance().getProject();

    public HeatExchangerService(HeatExchanger heatExchanger, ServiceOptions... serviceOptions) {
        this.heatExchanger = heatExchanger;
        this.addServiceOptions(serviceOptions);
        if (project!=null){
        	this.calculationResultStructure =  project.getCalculationResultStructure();
        }
    }

    
    /**
     * 
     * Calculates N_TEST for Heat Exchanger
     * This is a collection method that gathers data from the element itself and its holders
     * @return Exchange efficiency in heating or cooling mode
     * 
     */
	public Double getHeatExchangerEPBN_N_TEST()  {
		// Gathers both flows first. If either is missing, an EPBD exchanger gets null; a non-EPBD
		// exchanger still throws IllegalArgumentException.
		return getHeatExchangerEPBN_N_TEST(getVin(), getVout());
	}
	
	
	/**
	 * Default value of efficiency for HeatPipe
	 */
	public Double getHeatExchangerDefaultValueN_Test() {
		// Defaults apply only to non-EPBD exchangers, and an attribute counts only while it is
		// visible. Twin-coil or heat pipe is checked first, so it gives 0.3 even when
		// DEFAULT_EFFICIENCY is also set. Returns null when neither applies.
		if (!heatExchanger.isEPBD()) {
			AttributeDependency<HeatExchanger> heatExchangerAttributeDependency = AttributeDependency.attributeDependencyFactory(heatExchanger);
            if (heatExchangerAttributeDependency.isVisible(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE)) {
				if (heatExchanger.getAttributeBooleanValue(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE)) {
					return 0.3D;
				}
			}
        	if (heatExchangerAttributeDependency.isVisible(ElementAttributes.DEFAULT_EFFICIENCY)) {
				if (heatExchanger.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class)) {
					return 0.0D;
				}
			}
		}
	    return null;
	}

    /**
     * 
     * Calculates N_TEST for Heat Exchanger
     * This is a core calculate method that performs the calculation from the data provided as parameters (no data gathering)
     *
     * @param vIn inlet air flow
     * @param vOut outlet air flow
     * @return Exchange efficiency in heating or cooling mode
     *
     */
	public Double getHeatExchangerEPBN_N_TEST(Double vIn, Double vOut)  {
		
		// Result
		Double N=null; // Heat recovery efficiency
		
		// Non-EPBD exchangers are rejected. An EPBD exchanger without a manufacturer identifier
		// returns null.
		if(heatExchanger.isEPBD()){ // EPBD exchanger
		
		    if(heatExchanger.getManufacturerIdentifier()!=null){
	
				Double vMax=null; // Maximal airflow flowing in the exchanger
				// Both flows are required. The exchanger is rated on the larger one, so equal
				// flows give vMax = vOut with the same value.
				if(vIn!=null && vOut!=null){
		
					// Building maximal air flow
		            if (vIn > vOut) { 
		            	vMax = vIn; 
		            } else { 
		            	vMax = vOut; 
		            }
		            				
		            // Obtain reference air flows
		            Double vRef1=this.heatExchanger.getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_1,Double.class);
		            Double vRef2=this.heatExchanger.getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_2,Double.class);
		            Double vRef3=this.heatExchanger.getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_3,Double.class);
		            Double vRef4=this.heatExchanger.getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_4,Double.class);
		            Double vRef5=this.heatExchanger.getAttributeValue(ElementAttributesExtend.V_EPBD_VALUE_5,Double.class);
		            
		            
		            // Reference values, if exchanger is off planning
		            Double vRefMax=0D;
		            // These zeros are kept only when no reference flow is set.
		            Double nTestMax=0D;
		            
		            // Obtention of maximum reference values
		            if (vRef5!=null) {
		            	// The highest-numbered reference that is set gives vRefMax and its N_TEST.
		            	// The later cascade takes the first reference, from 1 upward, that vMax
		            	// does not exceed, so references are expected in ascending order.
		            	vRefMax=vRef5;
		            	nTestMax=this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_5,Double.class);
		            } else if (vRef4!=null){
		            	vRefMax=vRef4;
		            	nTestMax=this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_4,Double.class);
		            } else if (vRef3!=null) {
		            	vRefMax=vRef3;
		            	nTestMax=this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_3,Double.class);
		            } else if (vRef2!=null) {
		            	vRefMax=vRef2;
		            	nTestMax=this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_2,Double.class);
		            } else if (vRef1!=null) {
		            	vRefMax=vRef1;
		            	nTestMax=this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_1,Double.class);
		            }
		            
		            // Calculation of N depending on provided data
		            // Price list referent values
		            
		            if (vRef1!=null && vMax<=vRef1) {
		            	// vRef1
		            	N=this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_1,Double.class);
		            } else if (vRef2!=null && vMax<=vRef2) {
		            	// vRef2
		                N= this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_2,Double.class);
		            } else if (vRef3!=null && vMax<=vRef3) {
		            	// vRef3
		            	N= this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_3,Double.class);
		            } else if (vRef4!=null && vMax<=vRef4) {
		            	// vRef4
		            	N= this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_4,Double.class);
		            } else if (vRef5!=null && vMax<=vRef5) {
		            	// vRef5
		            	N= this.heatExchanger.getAttributeValue(ElementAttributesExtend.N_TEST_EPBD_VALUE_5,Double.class);
		            } else if( ( VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJune2014() ||  VersionDependantValues.getInstance().isPER2016() ) && vMax<=new BigDecimal(vRefMax).multiply(new BigDecimal(1.56)).doubleValue()) {
	
		            	// Up to 1.56 Vref
		            	MathContext mc = MathContext.DECIMAL64;
		            	
		            	// Above the largest reference, N falls linearly by 0.05 for each extra
		            	// 0.56 × vRefMax. Example: vRefMax = 1000, nTestMax = 0.85, vMax = 1280
		            	// gives 0.85 - (0.05 / 0.56 × 280) / 1000 = 0.825. At 1.56 × vRefMax the
		            	// drop reaches 0.05. Beyond that, or under earlier regulations, N is 0.
		            	N=nTestMax==null ? null : nTestMax-(
		            		new BigDecimal(0.05,mc).divide(
		            			new BigDecimal(0.56,mc),mc
		            		).multiply( new BigDecimal(vMax-vRefMax,mc),mc)
		            	).divide(new BigDecimal(vRefMax,mc),mc)
		            	.doubleValue();
	        		} else {
		            	// Out of range (vMax>1.56Vref) or regulation not applicable
		            	N=0D;
		            }
		            
		        }
		    }
		}else{
	    	throw new IllegalArgumentException("Method not allowed for non EPBD heat exchanger");
		}		
        // Null when flows or the manufacturer identifier are missing, or when the matching N_TEST
        // attribute is unset.
        return N;
    }

    
    /**
     * Get inlet airflow from the element flow location, if available.
     */
    private Double getVin() {
        // Three cases. An exchanger shared by several VZ uses the stored total before Systems
        // 2017. From Systems 2017 it adds the additional inflow to the calculated flow, and gets
        // null if either is missing. Otherwise it takes the calculated flow alone.
        FlowLocation flowLocation = heatExchanger.getOneContextHolder(FlowLocation.class);

        Double vIn = null;
        if (flowLocation!=null && calculationResultStructure!=null) {
            if (flowLocation.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)&& !VersionDependantValues.getInstance().isSystems2017()){
                // For an heat exchanger collected by more than one vz the Vin results is the sum of all the elements present in the flow location
                vIn = flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_IN, Double.class);
            }else if(flowLocation.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)&& VersionDependantValues.getInstance().isSystems2017()){
            	if(calculationResultStructure.getResultDouble(Calculation.V_IN_FLOWLOCATION, flowLocation)!=null && flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN, Double.class)!=null){
            		vIn =calculationResultStructure.getResultDouble(Calculation.V_IN_FLOWLOCATION, flowLocation) + flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_IN, Double.class);
            	}
            }else {
                vIn = calculationResultStructure.getResultDouble(Calculation.V_IN_FLOWLOCATION, flowLocation);
            }
        }
        
        return vIn;
    }
    
    
    /**
     * Get outlet airflow from the element flow location, if available.
     */
    private Double getVout() {
        // Mirrors getVin with the outlet attributes and results.
        FlowLocation flowLocation = heatExchanger.getOneContextHolder(FlowLocation.class);

        Double vOut = null;
        if (flowLocation!=null && calculationResultStructure!=null) {
            if (flowLocation.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)&& !VersionDependantValues.getInstance().isSystems2017()){
                // For an heat exchanger collected by more than one vz the Vout results is the sum of all the elements present in the flow location
                vOut = flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_TOTAL_OUT, Double.class);
            }else if(flowLocation.getAttributeBooleanValue(ElementAttributesExtend.HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ)&& VersionDependantValues.getInstance().isSystems2017()){
            	if(calculationResultStructure.getResultDouble(Calculation.V_OUT_FLOWLOCATION, flowLocation)!=null && flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT, Double.class)!=null){
            		vOut = calculationResultStructure.getResultDouble(Calculation.V_OUT_FLOWLOCATION, flowLocation)+ flowLocation.getAttributeValue(ElementAttributesExtend.HEAT_EXCHANGER_ADDITIONAL_OUT, Double.class);
            	}
            }else{
	            vOut = calculationResultStructure.getResultDouble(Calculation.V_OUT_FLOWLOCATION, flowLocation);
            }
        }
        
        return vOut;
    }


}
