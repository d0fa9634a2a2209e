/*
 * Swing form for a Paroi's peripheral insulation. initialize adds every field once, in display
 * order, and keeps references to those whose visibility varies. showHide first hides all of them,
 * then reveals a subset based on the current attribute values and on whether the regulation
 * version is DRT2019. Under DRT2019 the path runs through the interruption count, the ratio of
 * non-insulated perimeter and the psi edge choice. Other versions show the insulation type and its
 * horizontal and/or vertical lambda, width and thickness fields. addNotify registers the editor
 * for every attribute that showHide reads, and attributeChanged reruns showHide, so visibility
 * always follows the model.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute editor for the peripheral insulation attributes of a Paroi
 */
public class IsolationAttributeEditor extends  AttributeEditor<Paroi> implements AttributeChangeListener {
	
	
	private GuiAttribute TotalPerimeterWithoutIsolation;
	/**
	 * iso_h holds the horizontal lambda, width and thickness fields, and iso_v holds their
	 * vertical equivalents. displayPeripheriqueInfo shows them group by group.
	 */
	private List<GuiAttribute> iso_h, iso_v;
	private GuiAttribute iso_c;
	private GuiAttribute Psi_e_edgeDirect, Psi_e_edge, isolationInterupted, numberInteruption;
	private InfoLabel isolationPeripheriqueInfo, psiEdgeDirectInfo;
	private GuiAttribute edgeInsulationConnected;
	private InfoLabel isolationNotIncludedInfo;

	
	/**
	 * @param paroi
	 */
	public IsolationAttributeEditor(Paroi paroi, EditorContext ... contexts){
		super(paroi, contexts);
		setNameVisible(false);
		initialize();
	}
			
	
	protected void initialize() {
		// The lists must exist before the adds below and before showHide iterates over them.
		iso_h = new ArrayList<>();
		iso_v= new ArrayList<>();
		// isolation périphérique
		addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPHERIQUE, noUndo);
		
        isolationPeripheriqueInfo = new InfoLabel("info.label.isolationPeripherique");
        addGui(isolationPeripheriqueInfo);

		isolationInterupted = addGuiAttribute(entity, ElementAttributesExtend.INSOLATION_IS_INTERRUPTED, noUndo);
		numberInteruption = addGuiAttribute(entity, ElementAttributesExtend.NUMBER_INTERRUPTION, noUndo);
		TotalPerimeterWithoutIsolation = addGuiAttribute(entity, ElementAttributesExtend.TOTAL_PERIMETER_LENGTH_WITHOUT_PERIPHERAL_ISOLATION, noUndo);
		Psi_e_edgeDirect = addGuiAttribute(entity, ElementAttributesExtend.PSI_E_EDGE_DIRECT, noUndo);
		edgeInsulationConnected = addGuiAttribute(entity, ElementAttributesExtend.EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER, noUndo);
		addGuiAttribute(entity, ElementAttributesExtend.PSI_E_EDGE, noUndo);
  
		psiEdgeDirectInfo=new InfoLabel("info.label.isolationPeripherique.psiEdgeDirect");
        addGui(psiEdgeDirectInfo);
        addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPH_EPAISSEUR_FONDATION, noUndo);
	

		iso_c = addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPHERIQUE_TYPE, noUndo);
		iso_h.add(addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPH_HORIZ_LAMBDA, noUndo));
		iso_h.add(addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPH_HORIZ_LARGEUR, noUndo));
		iso_h.add(addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPH_HORIZ_EPAISSEUR, noUndo));
		iso_v.add(addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPH_VERTI_LAMBDA, noUndo));
		iso_v.add(addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPH_VERTI_LARGEUR, noUndo));
		iso_v.add(addGuiAttribute(entity, ElementAttributes.ISOLATION_PERIPH_VERTI_EPAISSEUR, noUndo));
		
		
		// This label is created without a message key. showHide sets the key to whichever reason
		// excludes the insulation.
		isolationNotIncludedInfo=new InfoLabel();
		addGui(isolationNotIncludedInfo);
		// show or hide the fields according to the current values and regulation version
		showHide();
	
		// label resizing
		commonValidation();
        getLabelPreferredSize(this);
        labelizeAttribute(this);
        addFiller();  
		
	}
	
	
	/**
	 * isolation périphérique  displayed
	 * with lambda and isolationwidth
	 * or thickness
	 */
	public void showHide() {
		// Everything is reset to hidden first. The branches below only turn items on, so
		// visibility left over from earlier values cannot persist.
		iso_c.visible(false);
		for( GuiAttribute ui :iso_h )
			ui.visible(false);
		for(GuiAttribute ui :iso_v) 
			ui.visible(false);
		isolationNotIncludedInfo.setVisible(false);
		isolationPeripheriqueInfo.setVisible(false);
		Psi_e_edgeDirect.visible(false);
		edgeInsulationConnected.visible(false);
		psiEdgeDirectInfo.setVisible(false);
		isolationInterupted.visible(false);
		numberInteruption.visible(false);
		TotalPerimeterWithoutIsolation.visible(false);

	
		// When peripheral insulation is off, only its checkbox stays visible.
		if( entity.getAttributeBooleanValue(ElementAttributes.ISOLATION_PERIPHERIQUE) ) {
			if(VersionDependantValues.getInstance().isDRT2019()) {
				
				 isolationInterupted.visible(true);
				
				//Interrupted 
				if(entity.getAttributeBooleanValue(ElementAttributesExtend.INSOLATION_IS_INTERRUPTED)) {
					numberInteruption.visible(true);

					// The limit is 15 interruptions. A count of 15 or less goes on to the
					// perimeter ratio check, and a count such as 16 shows the NumberInterruption
					// message. A null count shows neither.
					if(entity.getAttributeValue(ElementAttributesExtend.NUMBER_INTERRUPTION,Integer.class)!=null
							&&entity.getAttributeValue(ElementAttributesExtend.NUMBER_INTERRUPTION,Integer.class)<=15) {
						TotalPerimeterWithoutIsolation.visible(true);
						Double totalPerimetreWithoutIsolation=entity.getAttributeValue(ElementAttributesExtend.TOTAL_PERIMETER_LENGTH_WITHOUT_PERIPHERAL_ISOLATION,Double.class);
						Double totalPerimetre=entity.getAttributeValue(ElementAttributesExtend.TOTAL_PERIMETER_FLOOR,Double.class);
						// This is the non-insulated perimeter divided by the total floor
						// perimeter. For example, 3 m of 25 m gives 0.12, so the psi choice is
						// shown; 5 m of 25 m gives 0.2, so the percentage message appears instead.
						// If either value is null, only the perimeter field stays visible.
						if(totalPerimetreWithoutIsolation!=null&&totalPerimetre!=null&& (totalPerimetreWithoutIsolation/totalPerimetre)<=0.15) {
							Psi_e_edgeDirect.visible(true);
							displayPsiInfo();
						} else if(totalPerimetreWithoutIsolation!=null&&totalPerimetre!=null&& (totalPerimetreWithoutIsolation/totalPerimetre)>0.15) { 
							isolationNotIncludedInfo.setMessageKey("isolationNotIncludedInfo.percentagePerimeterNonIsolated");
							isolationNotIncludedInfo.setVisible(true);
						}
					}else if(entity.getAttributeValue(ElementAttributesExtend.NUMBER_INTERRUPTION,Integer.class)!=null
							&&entity.getAttributeValue(ElementAttributesExtend.NUMBER_INTERRUPTION,Integer.class)>15) {
						isolationNotIncludedInfo.setMessageKey("isolationNotIncludedInfo.NumberInterruption");
						isolationNotIncludedInfo.setVisible(true);
					}
				}else if( entity.getAttributeValue(ElementAttributesExtend.INSOLATION_IS_INTERRUPTED,Boolean.class)!=null) {
					// peripheral insulation not interrupted
					Psi_e_edgeDirect.visible(true);
					displayPsiInfo();
				 }
			}else {
			  // version other than DRT2019
			  isolationPeripheriqueInfo.setVisible(true);
			  iso_c.visible(true);
			  displayPeripheriqueInfo();
			}		  	
		}
	}
	
	/**
	 * Nothing happens while PSI_E_EDGE_DIRECT is unset. When it is true, the direct-psi info
	 * shows. When it is false, the connection question shows: a connected edge reveals the
	 * dimension fields, and an explicitly unconnected edge shows the edgeNotConnected message.
	 */
	private void displayPsiInfo() {
		if(entity.getAttributeValue(ElementAttributesExtend.PSI_E_EDGE_DIRECT,Boolean.class)!=null) {
			// The connection question matters only when the direct psi value is not used.
			edgeInsulationConnected.visible(!entity.getAttributeBooleanValue(ElementAttributesExtend.PSI_E_EDGE_DIRECT));
			if(entity.getAttributeBooleanValue(ElementAttributesExtend.PSI_E_EDGE_DIRECT)) {  
				psiEdgeDirectInfo.setVisible(true);
			  }else if(entity.getAttributeBooleanValue(ElementAttributesExtend.EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER)){
				  displayPeripheriqueInfo();
			 }else if(entity.getAttributeValue(ElementAttributesExtend.EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER)!=null) { //pas de connexion avec isolationLayer
				 isolationNotIncludedInfo.setMessageKey("isolationNotIncludedInfo.edgeNotConnected");
				 isolationNotIncludedInfo.setVisible(true);
			 }
		}	
	}
	
	/**
	 * This reveals the horizontal group, the vertical group or both, according to
	 * ISOLATION_PERIPHERIQUE_TYPE. A null or any other type reveals none. It only turns fields on,
	 * so it relies on the reset at the top of showHide.
	 */
	private void displayPeripheriqueInfo() {
		ElementAttributes iso_p_t = entity.getAttributeValue(ElementAttributes.ISOLATION_PERIPHERIQUE_TYPE, ElementAttributes.class);
	       if(iso_p_t!=null)
	    	   switch (iso_p_t ) {
	    		case ISOLATION_PERIPHERIQUE_HORIZONTALE:
	    			for( GuiAttribute ui :iso_h )
	    				ui.visible(true);
	    			break;
	    		case ISOLATION_PERIPHERIQUE_VERTICALE:
	    			for( GuiAttribute ui :iso_v )
	    				ui.visible(true);
	    			break;
	    		case ISOLATION_PERIPHERIQUE_BOTH:
	    			for( GuiAttribute ui :iso_h )
	    				ui.visible(true);
	    			for( GuiAttribute ui :iso_v )
	    				ui.visible(true);
					break;
				default:
					break;
			}
	}


	/*
	 * @see com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor#addNotify()
	 */
	@Override
	public void addNotify() {
		// TOTAL_PERIMETER_FLOOR has no field in this form, but it is registered because showHide
		// uses it in the ratio check.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.ISOLATION_PERIPHERIQUE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.ISOLATION_PERIPHERIQUE_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.PSI_E_EDGE_DIRECT);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.INSOLATION_IS_INTERRUPTED);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.NUMBER_INTERRUPTION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.TOTAL_PERIMETER_LENGTH_WITHOUT_PERIPHERAL_ISOLATION);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.TOTAL_PERIMETER_FLOOR);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributesExtend.EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER);
		super.addNotify();
	}

	
	@Override
	public void attributeChanged(Object object, Object attribute) {
		// All visibility is rebuilt from scratch, whichever attribute changed.
		showHide();		
		
	}

}
