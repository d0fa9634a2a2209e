/*
 * Shows an editor for a cold supplier's energy and borehole figures plus a justification document,
 * and keeps its subtype choice list in step with the owning mixed production system. The
 * constructor runs initialize, which builds the fields and fills the subtype list once. Once the
 * editor is attached, registered changes to the supplier's type or subtype call attributeChanged,
 * which refills the list the same way.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.systems.systems2017.ColdSupplierService;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.JustificationDocumentEditor;

public class ColdSupplierAttributeEditor extends AttributeEditor<ColdSupplier>  implements AttributeChangeListener {
    
	/**
	 * Kept so the subtype list can be refilled later; it is null until initialize runs, so
	 * updateColdSupplierLists must not be called before that.
	 */
	private IGuiChoiceAttribute  GuiColdSupplierSubType;	


    public ColdSupplierAttributeEditor(ColdSupplier coldSupplier, EditorContext... contexts) {
        super(coldSupplier, contexts);
        initialize();
    }
    
 @Override
protected void initialize() {       
        // The cast relies on addGuiAttribute returning a choice widget for the subtype attribute.
        GuiColdSupplierSubType = ( IGuiChoiceAttribute  ) addGuiAttribute(entity, ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE,   noUndo);     

        addGuiAttribute(ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_ENERGY_CONSUMPTION);
        addGuiAttribute(ElementAttributesExtend.COLD_SUPPLIER_ANNUAL_COOLING_AUXILIARY_ENERGY_CONSUMPTION);
        addGuiAttribute(ElementAttributesExtend.COLD_SUPPLIER_CONVERSION_FACTOR_TO_PRIMARY_ENERGY);
        addGuiAttribute(ElementAttributesExtend.COLD_SUPPLIER_NOMINAL_THERMICAL_CAPACITY);

        addGuiAttribute(ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_COUNT);
        addGuiAttribute(ElementAttributesExtend.COLD_SUPPLIER_CONNECTED_HOLE_AVERAGE_DEPTH);    
        addGuiAttribute(ElementAttributesExtend.COLD_SUPPLIER_WELL_BORE_FLOW_RATE);
        
		JustificationDocumentEditor jde = new JustificationDocumentEditor(entity, context);
		addGui(jde);

		// Runs after the subtype field is assigned, so the choice list is filled before the editor
		// is first shown.
		updateColdSupplierLists();

        addFiller();
        labelizeAttribute();
    }    
    
    @Override
    public void attributeChanged(Object object, Object attribute) {
        updateColdSupplierLists();
    }
    
    /**
     * Picks the subtype list from two flags on the mixed production system; when neither branch
     * applies, the list is left as it was.
     */
    private void updateColdSupplierLists() {
		
		ColdSupplierService service = entity.getService();
		MixedProductionSystem mixedProductionSystem = entity.getMixedProductionSystem();
		// With no mixed production system, nothing changes.
		if (mixedProductionSystem != null) {
			Boolean isMesureAndInvoiceKnown = mixedProductionSystem.getAttributeValue(
					ElementAttributesExtend.IS_MESURE_AND_INVOICE_KNOWN, Boolean.class);
			// The null check avoids unboxing a missing flag; a known measure and invoice gives
			// getSubTypes(true).
			if (isMesureAndInvoiceKnown != null && isMesureAndInvoiceKnown) {
				GuiColdSupplierSubType.setPossibleValues(service.getSubTypes(true));
			}
			// With measure and invoice unknown, getSubTypes(false) is used only when the
			// production default flag is explicitly false; true or null leaves the list unchanged.
			if (isMesureAndInvoiceKnown != null && !isMesureAndInvoiceKnown) {
				Boolean isValueByDefault = mixedProductionSystem
						.getAttributeValue(ElementAttributesExtend.COLD_PRODUCTION_DEFAULT, Boolean.class);
				if (isValueByDefault != null &&  !isValueByDefault) {
					GuiColdSupplierSubType.setPossibleValues(service.getSubTypes(false));
				}
			}
		}
	}

    @Override
    public void addNotify() {
        // Listening starts only once the component is attached, so changes made before that do not
        // refresh the list.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.COLD_SUPPLIER_TYPE);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE);
        super.addNotify();
    }

	

}
