package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.ref.PsiRefData;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaDelta_Psi {
	/**
	 * Classe permettant le calcul du deltaPsi : soit par calcul total soit par calcul par composant.
	 * Pour un noeud combiné, une boucle "for" somme les valeurs des composants.
	 */

	private static final Logger log = LogManager
			.getLogger(FormulaDelta_Psi.class);

	/**
	 * Numeric type returns entered Psi minus Psi_lim. Any other type, including null, uses
	 * reference delta values by link type.
	 */
	public static ASTNode getTree(AbstractConstructiveNode cn) {
		
		List<ASTNode> deltaList = new ArrayList<ASTNode>();
		
		ElementAttributes calcType = cn.getAttribute(ElementAttributes.CN_PSI_CALCULATION_TYPE, ElementAttributes.class);
		
		if (calcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC) {
			/* Si calcul total, on prend la valeur rentrée dans PSI */
			ASTNumber psi = new ASTNumber(cn.getAttribute(ElementAttributes.PSI));
						
			/*
			 * On calcule la valeur de delta_PSI en soustrayant la valeur du noeud limite (PSI_lim)
			 * de la valeur entrée
			 */
			ASTNode psiLim = FormulaPsi_Lim.getTree(cn);
			// No clamp is applied, so an entered Psi below Psi_lim gives a negative deltaPsi.
			return new ASTSub(psi, psiLim);
		} else {	
			/* Si calcul par composant, on calcul la valeur de deltaPsi par la somme des deltaPsi des différents composants */
			if (!cn.isV2() && cn instanceof LinearConstructiveNode && cn.getAttribute(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class) == ElementAttributes.CN_NODE_TYPE_COMBINE) {
				LinearConstructiveNode lcn = (LinearConstructiveNode) cn;
	
				// Only non-V2 combined linear nodes reach this loop. They get one reference value
				// per component link, summed.
				for (CombinedConstructiveNodeComponent nodeComponent : lcn.getCombinedConstructiveNodeComponents()) {
					ElementAttributes componentLink = nodeComponent.getAttribute(ElementAttributes.CN_LINK_TYPE, ElementAttributes.class);					
					deltaList.add(new ASTNumber(PsiRefData.getDelta_psi(componentLink)));
				}
				
				return new ASTSummation(deltaList);
			} else {
				// V2 nodes and non-combined nodes use the single link type of the node itself.
				ElementAttributes linkType = cn.getAttribute(ElementAttributes.CN_LINK_TYPE, ElementAttributes.class);								
				
				/* Valeur de référence de delta_PSI selon le type de liaison */
				return new ASTNumber(PsiRefData.getDelta_psi(linkType));
			}
		}
	
	}
}
