package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.GridBagConstraints;

/**
 * Panel d'affichage des exigences sur les systèmes techniques d'un bâtiment.
 *
 */
public class EtechRBCExigenceTablePanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;

	public EtechRBCExigenceTablePanel(AbstractElement e, EditorContext... contexts) {
		super(e, contexts);
		this.element = e;
		initialize();
	}
	
	/**
	 * The derogation or exigence header appears only for RB elements under the 2015 or later
	 * rules. The installation table is added in every case.
	 */
	protected void initialize(){
		setNameVisible(false);
		        
		if (element.isRB()  && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			FunctionalZone fz = element.getFunctionalZone();			
			Derogation derogation = fz.getDerogation(Exigence.TECHNICAL_SYSTEMS);
			if (derogation != null && derogation.getDerogationType() == Derogation.DerogationType.TOTAL && derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
				// dérogation totale non refusée : on affiche juste une info sur la dérogation, sinon le panneau nominal sans dérogation
				Helper.addDerogationInfo(derogation, this);
			}else{
				// Exigence systèmes techniques
				BasicForm form= new BasicForm("ExigenceInfo");
				Helper.addExigenceIcon(fz, Exigence.TECHNICAL_SYSTEMS, form);
				// gridy 0 puts the exigence form on the first row.
				addGui(form, new GridBagConstraints(0, 0, 1, 1, 1, 0,  GridBagConstraints.WEST, GridBagConstraints.NONE, labelInsets, 0, 0)  );
			}
		}
		
		// Added after the header so it shows below it.
		addGui(new InstallationTechTablePanel(element)); //tableau exigence technique concernant l'installation de chauffage
		labelizeAttribute();
		addFiller();
	}	
    
}
