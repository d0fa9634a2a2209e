/*
 * Builds the attribute form for a heat exchanger: two info labels, general efficiency attributes,
 * the nTest field, and thirteen EPBD fields (automatic regulation, five test/value pairs and two
 * validity dates). showHide starts each time from a baseline where the labels and EPBD fields are
 * hidden and editability is reset by setEditableFields. In project context it then adjusts nTest
 * editability by regulation version and may show the labels; in library-definition context an EPBD
 * entity instead shows its EPBD fields read-only and hides nTest. It is re-run on changes from
 * HeatExchanger or VentilationSystemProducer and on refreshAttributes, while calculation-end
 * events refresh only nTest.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;

public class HeatExchangerEditor extends SystemEditor<HeatExchanger> implements AttributeChangeListener, CalculEventListener {

    private GuiAttribute nTest;

    private GuiAttribute n_test_epbd_value_1;
    private GuiAttribute n_test_epbd_value_2;
    private GuiAttribute n_test_epbd_value_3;
    private GuiAttribute n_test_epbd_value_4;
    private GuiAttribute n_test_epbd_value_5;
    private GuiAttribute v_epbd_value_1;
    private GuiAttribute v_epbd_value_2;
    private GuiAttribute v_epbd_value_3;
    private GuiAttribute v_epbd_value_4;
    private GuiAttribute v_epbd_value_5;
    private GuiAttribute validityStartDateEPBD;
    private GuiAttribute validityEndDateEPBD;
    private GuiAttribute automatic_regulation;
    
    private InfoLabel autoregulationInfoLabel;
    private InfoLabel infoLabel;


    public HeatExchangerEditor(HeatExchanger heatExchanger, EditorContext... contexts) {
        super(heatExchanger, contexts);
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        infoLabel = new InfoLabel("heatExchanger.link.to.ventilator");
		addGui(infoLabel);
        autoregulationInfoLabel = new InfoLabel("heatExchanger.automaticRegulation.present");
        addGui(autoregulationInfoLabel);
        addGuiAttribute(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE);
        addGuiAttribute(ElementAttributes.DEFAULT_EFFICIENCY);
        // nTest and the EPBD value fields are added through the overload that takes the entity and
        // this editor, unlike the plain calls around them.
        nTest = addGuiAttribute(entity, ElementAttributes.N_TEST, this, noUndo);
        
        addGuiAttribute(ElementAttributesExtend.VENTILATOR_BYPASS);
        
        automatic_regulation = addGuiAttribute(ElementAttributesExtend.AUTOMATIC_REGULATION);

        n_test_epbd_value_1 = addGuiAttribute(entity, ElementAttributesExtend.N_TEST_EPBD_VALUE_1, this, noUndo);
        v_epbd_value_1 = addGuiAttribute(entity, ElementAttributesExtend.V_EPBD_VALUE_1, this, noUndo);
        n_test_epbd_value_2 = addGuiAttribute(entity, ElementAttributesExtend.N_TEST_EPBD_VALUE_2, this, noUndo);
        v_epbd_value_2 = addGuiAttribute(entity, ElementAttributesExtend.V_EPBD_VALUE_2, this, noUndo);
        n_test_epbd_value_3 = addGuiAttribute(entity, ElementAttributesExtend.N_TEST_EPBD_VALUE_3, this, noUndo);
        v_epbd_value_3 = addGuiAttribute(entity, ElementAttributesExtend.V_EPBD_VALUE_3, this, noUndo);
        n_test_epbd_value_4 = addGuiAttribute(entity, ElementAttributesExtend.N_TEST_EPBD_VALUE_4, this, noUndo);
        v_epbd_value_4 = addGuiAttribute(entity, ElementAttributesExtend.V_EPBD_VALUE_4, this, noUndo);
        n_test_epbd_value_5 = addGuiAttribute(entity, ElementAttributesExtend.N_TEST_EPBD_VALUE_5, this, noUndo);
        v_epbd_value_5 = addGuiAttribute(entity, ElementAttributesExtend.V_EPBD_VALUE_5, this, noUndo);
        
        // These two attributes are addressed by name string rather than by constant.
        validityStartDateEPBD = addGuiAttribute(entity, "validityStartDateEPBD", noUndo);
        validityEndDateEPBD = addGuiAttribute(entity, "validityEndDateEPBD", noUndo);

        labelizeAttribute(this);
        commonValidation();
        // showHide has to follow the creation of every field, because setVisibleEPBDFields and
        // setEditableFields dereference all of them.
        showHide();
        addFiller();
    }

    private void showHide() {
        infoLabel.setVisible(false);
        autoregulationInfoLabel.setVisible(false);
        setVisibleEPBDFields(false);
    	// After this call, nTest is editable exactly when the entity is not EPBD; the version
    	// branches below may override that in project context only.
    	setEditableFields();
        
    	if (!context.isLibraryDefinition()) {
            // A null Boolean counts as false; the null test short-circuits before unboxing, which
            // would otherwise throw.
            final boolean heating_TwinCoil_HeatPipeValue = entity.getAttributeValue(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE, Boolean.class) != null && (
            		entity.getAttributeValue(ElementAttributes.HEATING_RECOVERY_TWINCOIL_HEATPIPE, Boolean.class));
            final boolean defaultEfficiencyValue = entity.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) != null && (
            		entity.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class));
        	
            // editability
            if(VersionDependantValues.getInstance().isPER2016())
        	{
            	// Under PER2016, any one of twin-coil/heat-pipe, default efficiency, or EPBD makes
            	// nTest read-only. For example, default efficiency true gives false regardless of
            	// the others.
            	nTest.setEditable(!heating_TwinCoil_HeatPipeValue && !defaultEfficiencyValue && !entity.isEPBD());
        	} 
            else if (!entity.isRB() || !VersionDependantValues.getInstance().isRegulationRBCBefore2014())
        	{
        		nTest.setEditable(!defaultEfficiencyValue && !entity.isEPBD());
        	} 
            
            
    		if (entity.isEPBD()) {
    			if (entity.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class) != null && (
    					entity.getAttributeValue(ElementAttributesExtend.AUTOMATIC_REGULATION, Boolean.class))) {
    				autoregulationInfoLabel.setVisible(true);
    			}
    			// The cast is reached only when isEPBD() is true; the label is shown only for
    			// Systems2017 and at least one linked ventilator.
    			if(VersionDependantValues.getInstance().isSystems2017() && !((HeatExchangerEPBD) entity).getVentilatorEPBD().isEmpty()){
    				infoLabel.setVisible(true);
    			}
    		}
    	} else {
    		// Visibility is turned on here but editability was already forced off, so in a library
    		// definition the EPBD fields are display-only.
    		if (entity.isEPBD()) {
        		setVisibleEPBDFields(true);
        		nTest.visible(false);
    		}
    	}

        nTest.refreshAttributes();
        // Calls the superclass refresh rather than this class's override, which itself calls
        // showHide and would recurse.
        super.refreshAttributes();
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // refreshAttributes runs showHide again after reloading values, so a change passes through
        // showHide twice; the second pass sees the updated values.
        showHide();
        refreshAttributes();
    }

    public void notifyEvent(int evt) {
	    // Other event codes are ignored.
	    if (evt == CALCUL_ENDED) {
	    	nTest.refreshAttributes();
	    }
    }
    
    @Override
    public void addNotify() {
        // register attributeChangeListener to parent
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, HeatExchanger.class);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, VentilationSystemProducer.class);
        CalculEventHandler.instance().registerCalculEventListener(this);
        super.addNotify();
    }
    
	@Override
	public void refreshAttributes() {
		// Values are reloaded from the entity before visibility is recomputed, so showHide reads
		// current attribute values.
		updateAttributes(entity);
		showHide();
	}
	
	private void setVisibleEPBDFields(boolean visible) {
		automatic_regulation.visible(visible);

        n_test_epbd_value_1.visible(visible);
        n_test_epbd_value_2.visible(visible);
        n_test_epbd_value_3.visible(visible);
        n_test_epbd_value_4.visible(visible);
        n_test_epbd_value_5.visible(visible);
        v_epbd_value_1.visible(visible);
        v_epbd_value_2.visible(visible);
        v_epbd_value_3.visible(visible);
        v_epbd_value_4.visible(visible);
        v_epbd_value_5.visible(visible);
        validityStartDateEPBD.visible(visible);
        validityEndDateEPBD.visible(visible);
	}
	
    @Override
    protected void setEditableFields() {
    	super.setEditableFields();

        // Applies only to nTest; every EPBD field is set read-only here whatever the entity type.
        final boolean isEditable = !entity.isEPBD();
        
        automatic_regulation.setEditable(false);

        n_test_epbd_value_1.setEditable(false);
        n_test_epbd_value_2.setEditable(false);
        n_test_epbd_value_3.setEditable(false);
        n_test_epbd_value_4.setEditable(false);
        n_test_epbd_value_5.setEditable(false);
        v_epbd_value_1.setEditable(false);
        v_epbd_value_2.setEditable(false);
        v_epbd_value_3.setEditable(false);
        v_epbd_value_4.setEditable(false);
        v_epbd_value_5.setEditable(false);
        validityStartDateEPBD.setEditable(false);
        validityEndDateEPBD.setEditable(false);
        
        nTest.setEditable(isEditable);
    }
}
