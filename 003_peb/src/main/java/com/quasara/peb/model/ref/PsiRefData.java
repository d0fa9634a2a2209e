/*
 * Static helpers that find the Link joining two elements within their curtain wall and map node
 * and link types to fixed Double values, returning null where no value is defined.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Link;

public abstract class PsiRefData implements RefData {
	
	/**
	 * Searches only the CurtainWall holding link1 and matches either element order by identity;
	 * null if an argument is null, link1 has no such wall, or no link matches.
	 */
	public static Link getLink(AbstractElement link1, AbstractElement link2) {
		if(link1==null||link2==null)
			return null;
		CurtainWall wall = link1.getOneContextHolder(CurtainWall.class);
		if(wall!=null) {
			for(Link link : wall.getLinks()) {
				if(link.getLinkElement1()==link1 && link.getLinkElement2()==link2 ||
				   link.getLinkElement1()==link2 && link.getLinkElement2()==link1)
					return link;
			}
		}
		return null;
	}
	
	/**
	 * Null for a null or unlisted type, so callers can tell no value from 0;
	 * CN_NODE_TYPE_ANGLE_RENTRANT gives 0.15.
	 */
	public static Double getPsilim(IElementAttributes nodeType) {
		Double psiLim = null;
		if(nodeType!=null){
			switch (nodeType.getElementAttributes()) {
				case CN_NODE_TYPE_ANGLE_SORTANT_2_MURS:                
					psiLim = -0.1;
					break;
				case CN_NODE_TYPE_ANGLE_SORTANT_AUTRES:
				case CN_NODE_TYPE_AUTRE:
					psiLim = 0d;
					break;
				case CN_NODE_TYPE_ANGLE_RENTRANT:
					psiLim = 0.15;
					break;
				case CN_NODE_TYPE_RACCORD_FENETRE_PORTE:
				case CN_NODE_TYPE_BALCON:
					psiLim = 0.1;
					break;
				case CN_NODE_TYPE_APPUI_FONDATION:
				case CN_NODE_TYPE_STRUCTUREL:
					psiLim = 0.05;
					break;
				default:
					break;
			}
		}
		return psiLim;
	}
	
	/**
	 * Same pattern for link types: three listed types map to 0.9, 0.4 and 0.15, others to null.
	 */
	public static Double getDelta_psi(IElementAttributes linkType) {
		Double delta = null;
		if(linkType!=null){
			switch (linkType.getElementAttributes()) {
				case CN_LINK_TYPE_ACIER_BETON_SANS_COUPURE_THERMIQUE:                
					delta = 0.9;
					break;
				case CN_LINK_TYPE_ACIER_AVEC_COUPURE_THERMIQUE:                
					delta = 0.4;
					break;
				case CN_LINK_TYPE_AUTRE:
					delta = 0.15;
					break;
				default:
					break;
			}
		}
		return delta;
	}
}
