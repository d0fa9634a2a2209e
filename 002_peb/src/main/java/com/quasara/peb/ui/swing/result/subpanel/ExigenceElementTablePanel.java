/*
 * Lists the metering and reception exigences of the element's functional zone, each in its own
 * titled form with a status icon. When the zone has a total technical-systems derogation that is
 * not refused, the panel shows only the derogation info. Otherwise updateVisibility then shows or
 * hides the forms, for RB elements under the 2015 regulation or later, according to whether the
 * regulation is before or from 2019.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Panel d'affichage des exigences de comptage et de réception pour un
 * bâtiment.
 * 
 */
public class ExigenceElementTablePanel extends AttributeEditor<AbstractElement> {

	private AbstractElement element;

	/**
	 * These forms are null whenever the derogation-only branch was taken.
	 */
	private BasicForm formSolar;
	private BasicForm formElecConso;
	private BasicForm formGazConso;
	private BasicForm formEcsConso;
	private BasicForm formHeatWaterConso;
	private BasicForm formReception;

	public ExigenceElementTablePanel(AbstractElement e, EditorContext... contexts) {
		super(e, contexts);
		this.element = e;

		initialize();
	}

	protected void initialize(){
		setNameVisible(false);

		FunctionalZone fz = element.getFunctionalZone();

		Derogation derogation = fz.getDerogation(Exigence.TECHNICAL_SYSTEMS);
		if (derogation != null && derogation.getDerogationType() == Derogation.DerogationType.TOTAL
				&& derogation.getAcceptation() != Derogation.Acceptation.REFUSED) {
			// dérogation totale non refusée : on affiche uniquement l'info sur la dérogation.
			Helper.addDerogationInfo(derogation, this);
		} else {

			formElecConso = addExigencePanel(Exigence.COUNTER_ELECTRICAL_CONSO);
			formGazConso = addExigencePanel(Exigence.COUNTER_GAZ_CONSO);
			formSolar = addExigencePanel(Exigence.COUNTER_SOLAR);
			formHeatWaterConso = addExigencePanel(Exigence.COUNTER_HEATING_WATER_CONSO);
			formEcsConso = addExigencePanel(Exigence.COUNTER_ECS_CONSO);
			formReception = addExigencePanel(Exigence.HEATING_RECEPTION);
		}

		updateVisibility();
		labelizeAttribute();
		addFiller();
	}

	/**
	 * Returns a form titled with the exigence label and holding its status icon, already added to
	 * this editor so updateVisibility can show or hide it later.
	 */
	private BasicForm addExigencePanel(Exigence erecep){
		BasicForm pane_left = new BasicForm("exigence");
		pane_left.addGui(new JLabel(erecep.getLabel()));
		BasicForm pane=new BasicForm("ex_r");
		pane.setBorder(BorderFactory.createTitledBorder(erecep.getLabel()));
		Helper.addExigenceIcon(element.getFunctionalZone(), erecep, pane);
		addGui(pane);
		return pane;
	}

	private void updateVisibility(){
		FunctionalZone fz = element.getFunctionalZone();
		Derogation derogation = fz.getDerogation(Exigence.TECHNICAL_SYSTEMS);
		// The derogation test is the opposite of the one in initialize, so the forms are touched
		// only when they exist. For elements that are not RB, or before the 2015 regulation, every
		// form stays as it was created.
		if (this.entity.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015() && (derogation == null
				|| derogation.getDerogationType() != Derogation.DerogationType.TOTAL || derogation.getAcceptation() == Derogation.Acceptation.REFUSED)) {
			// les panneaux d'exigence n'existent que sans dérogation totale acceptée
			this.formSolar.visible(false);
			this.formReception.visible(false);
			// Before 2019, the ECS and heating-water consumption forms are shown, reception stays
			// hidden, and solar appears only if its exigence exists and applies.
			if(!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
				this.formEcsConso.visible(true);
				this.formHeatWaterConso.visible(true);
				this.formReception.visible(false);
				if (fz.getExigence(Exigence.COUNTER_SOLAR) != null
					&& fz.getExigence(Exigence.COUNTER_SOLAR).isApplicable()) {
						this.formSolar.visible(true);
				}
			} else {
				// From 2019 on, only the solar form is shown; the electricity, gas, ECS,
				// heating-water and reception forms are all hidden.
				this.formElecConso.visible(false);
				this.formGazConso.visible(false);
				this.formEcsConso.visible(false);
				this.formHeatWaterConso.visible(false);
				this.formSolar.visible(true);
			}
		}
	}
}
