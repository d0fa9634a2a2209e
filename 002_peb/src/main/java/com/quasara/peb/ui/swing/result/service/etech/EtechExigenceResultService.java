/*
 * Shared base for the energy-technique result services. It builds HTML-wrapped labels from the eta
 * symbol plus a subscript. It formats an exigence's current and reference values and hands them to
 * getExigenceDisplayValue, which subclasses override to choose text from applicability.
 */
package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_AbstractExigence;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

public abstract class EtechExigenceResultService implements ExigenceResultService {
	
		/**
		 * Looked up once at class load and reused by every eta label.
		 */
		protected final static String ETA = Messages.getString("e_etech.eta");
		
		//Method to get exigence's current label
		public String getLabelEtaSys() {
			return getHtmlLabel(ETA + "<sub>sys</sub>");
		}
		
		//Method to get exigence's reference label
		public String getLabelEtaSysMin() {
			return getHtmlLabel(ETA + "<sub>sys,min</sub>");
		}
		
		public String getLabelFSys() {
			return Messages.getString("e_etech.fsys");
		}
		
		public String getLabelFSysMin() {
			return Messages.getString("e.etech.fsys.min");
		}
		
		public String getLabelEtaInst() {
			return getHtmlLabel(ETA + "<sub>inst</sub>");
		}

		public String getLabelEtaInstMin() {
			return getHtmlLabel(ETA + "<sub>inst,min</sub>");
		}
	
		/**
		 * The rounded current value becomes the text offered for the applicable case;
		 * getValueReferenceDouble does the same with the reference value.
		 */
		public String getValueCurrentDouble(E_ETECH_AbstractExigence<?> exigence) {
			return getExigenceDisplayValue(exigence, 
					RoundingService.formatDouble(exigence.getCurrentValue()));
		}
		
		public String getValueReferenceDouble(E_ETECH_AbstractExigence<?> exigence) {
			return getExigenceDisplayValue(exigence, 
					RoundingService.formatDouble(exigence.getReferenceValue()));
		}
		
		/**
		 * Swing renders text starting with <html> as HTML, which is what lets the <sub> tags in
		 * labels display as subscripts, e.g. "<html>" + ETA + "<sub>sys</sub></html>".
		 */
		public String getHtmlLabel(String label) {
			String htmlLabelTag = "html";
			return "<".concat(htmlLabelTag).concat(">") + label + "</".concat(htmlLabelTag).concat(">");
		}
}
