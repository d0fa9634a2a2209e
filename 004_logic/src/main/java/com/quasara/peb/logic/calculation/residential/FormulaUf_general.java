/*
 * Builds the Uf formula tree for a frame of a window, door or curtain wall, choosing how to get
 * the value from the frame's WINDOW_PROFILE_GROUP. Depending on the group, the value comes from
 * frame reference data, from the frame's own Uf attribute, from a quadratic in wood frame
 * thickness, or from a reciprocal sum of surface resistance terms. getTree does the dispatch and
 * traces the result when debugging is on. A value that cannot be found or calculated raises a
 * RuntimeException with a localized message, and an unknown group raises IllegalArgumentException.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.ref.frame.FrameRefFactory;
import com.quasara.peb.model.ref.frame.IFrameRef;
import com.quasara.peb.model.ref.frame.MetalNoCoupureThermiqueRefData;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaUf_general {
	private static final Logger log = LogManager.getLogger(FormulaUf_general.class);
	private static Class FORMULA_CLASS = FormulaUf_general.class;


	public static ASTNode getTree(final AbstractElement windowOrDoor, final Frame frame) {


		// A null group makes the enum switch throw NullPointerException before the default branch
		// is reached.
		final ElementAttributes groupEncadrement = frame.getAttribute(ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributes.class);
		final ASTNode node;
		switch (groupEncadrement) {
			case WINDOW_PROFILE_TYPE_BOIS:
				// Wood frames use the thickness formula only when the MC2022 version rule applies;
				// earlier versions read the tabulated reference value.
				if( VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
					node = calculateUf_Wood_profileMC2022(frame);
				}else{
					node = readUfFromReferenceData(frame);
				}
				break;
			case PROFILE_PLASTIQUE_TYPE:
				node = readUfFromReferenceData(frame);
				break;
			case WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE:
				// hasDCU is unboxed by the if, so a null attribute value throws
				// NullPointerException. When it is true the reference value is used; when false
				// the frame's Uf attribute is wrapped directly.
				Boolean hasDCU = (Boolean) frame.getIElementAttributeValue(ElementAttributes.FRAME_AFI_ADI_GREATER_THAN_0_5);
				if (hasDCU) {
					node = readUfFromReferenceData(frame);
				} else {
					node = new ASTNumber(frame.getAttribute(ElementAttributes.Uf));
				}
				break;
			case WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE:
				node = calculateUfMetalNoCoupure(windowOrDoor,frame);
				break;
			default:
				throw new IllegalArgumentException("Unknown groupEncadrement: "+groupEncadrement);
		}

		// The paroi, the element and the frame are all passed as trace context.
		if( FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Uf_general", node, frame.getParoi(),windowOrDoor, frame);
		}

		return node;
	}

	/**
	 * Throws instead of returning null, so every caller gets a number node; the frame is logged as
	 * a warning before the localized error is raised.
	 */
	private static ASTNode readUfFromReferenceData(final Frame frame) {
		IFrameRef frameRef = FrameRefFactory.getInstance().getFrameRef(frame);

		Double uf = frameRef.getUf(frame);

		if( uf == null ){
			log.warn("Uf not found in reference data for frame: {}",frame );
			throw new RuntimeException(Messages.getString("error.calculate.uf.library"));
		} else {
			return new ASTNumber(uf);
		}
	}

	/**
	 * Computes Uf = 1 / (Rsi·Af_i/Ad_i + Rs_e·Af_e/Ad_e). For example, with Rsi 0.13, Rse 0.04 and
	 * both area ratios equal to 1, the sum is 0.17 and Uf is about 5.88.
	 */
	private static ASTNode calculateUfMetalNoCoupure(final AbstractElement windowOrDoor, final Frame frame) {
		Double vAf_i;
		Double vAd_i;
		Double vAf_e;
		Double vAd_e;

		// The four areas come from the frame only when both Ad_i and Ad_e were set by the user;
		// otherwise all four come from MetalNoCoupureThermiqueRefData, so user areas and reference
		// areas are never mixed.
		if( frame.isSetByUser(ElementAttributes.Ad_i) &&
			frame.isSetByUser(ElementAttributes.Ad_e)){
			vAf_i = frame.getAttribute(ElementAttributes.Af_i);
			vAd_i = frame.getAttribute(ElementAttributes.Ad_i);
			vAf_e = frame.getAttribute(ElementAttributes.Af_e);
			vAd_e = frame.getAttribute(ElementAttributes.Ad_e);
		} else {
			vAf_i = MetalNoCoupureThermiqueRefData.vAf_i;
			vAd_i = MetalNoCoupureThermiqueRefData.vAd_i;
			vAf_e = MetalNoCoupureThermiqueRefData.vAf_e;
			vAd_e = MetalNoCoupureThermiqueRefData.vAd_e;
		}

		List<ASTNode> sum = new ArrayList<>();
		// The interior term keeps Rsi as a subtree, whereas the exterior term below is built from
		// an already evaluated number.
		sum.add( new ASTDiv(new ASTMul(FormulaRsi_fix.getTree(frame), new ASTNumber(vAf_i)),  new ASTNumber(vAd_i)));

		// si cadre premier calque => CALCUL RSE
		Double RS_e = FormulaRse_fix.getTree(frame).eval();
		Double RS_i = FormulaRsi_fix.getTree(frame).eval();

		// A frame that is not the first layer of its element uses Rsi for the exterior term as
		// well.
		if( !isFirstLayer(windowOrDoor, frame) ) {
			//sinon RSI
			RS_e = RS_i;
		}
		sum.add( new ASTDiv(new ASTMul(RS_e, new ASTNumber(vAf_e)), new ASTNumber(vAd_e)));

		ASTNode subPart = new ASTSummation(sum);
		ASTNode res = new ASTDiv(new ASTNumber(1.0), subPart);

		return res;
	}

	/**
	 * Compares frames by reference identity, so the frame must be the very object held by the
	 * first layer. A null or empty layer list gives false, and any other element type counts as
	 * first layer only when it is a CurtainWall. A null element makes the pattern switch throw
	 * NullPointerException.
	 */
	private static boolean isFirstLayer(final AbstractElement windowOrDoor, final Frame frame) {
		switch (windowOrDoor) {
			case Window window -> {
				//is windowLayer first in lst
				List<WindowLayer> lst = window.getWindowLayers();
				if (lst != null && !lst.isEmpty()) {
					return lst.getFirst().getFrame() == frame;
				}
				return false;
			}
			case Door door -> {
				List<DoorLayer> lst = ((Door)windowOrDoor).getDoorLayers();
				if (lst != null && !lst.isEmpty()) {
					return lst.getFirst().getFrame() == frame;
				}
				return false;
			}
			default -> {
				return windowOrDoor instanceof CurtainWall;
			}
		}
	}

	/**
	 * Picks one of three quadratics in the frame thickness df according to the wood type. For type
	 * 1 with df = 68: 0.0000402·4624 − 0.0188·68 + 3.23 = 0.1859 − 1.2784 + 3.23 ≈ 2.137.
	 */
	public static ASTNode calculateUf_Wood_profileMC2022(final Frame frame){
		ElementAttributes type = frame.getAttribute(ElementAttributes.WINDOW_PROFILE_TYPE_BOIS, ElementAttributes.class);
		Integer df = frame.getAttribute( ElementAttributesExtend.THICKNESS_FRAME_WOOD, Integer.class);

		ASTNode Uf = null;

		if( type == ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_1){
			// Uf=0,0000402·d_f^2-0,0188·d_f+3,23

			Uf = new ASTSum(
						new ASTSub(
								new ASTMul(new ASTNumber(4.02e-05),
										new ASTPow(new ASTNumber(df), new ASTNumber(2))),
								new ASTMul(new ASTNumber(0.0188), new ASTNumber(df))),
						new ASTNumber(3.23));

		  } else if( type == ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_2){
			// Uf=0,0000383·d_f^2-0,0178·d_f+3,04
			Uf = new ASTSum(
						new ASTSub(
								new ASTMul(new ASTNumber(3.83e-05),
										new ASTPow(new ASTNumber(df), new ASTNumber(2))),
								new ASTMul(new ASTNumber(0.0178), new ASTNumber(df))),
						new ASTNumber(3.04));
		  }else if( type == ElementAttributes.WINDOW_PROFILE_BOIS_TYPE_3){
			// Uf=0,0000366·d_f^2-0,0166·d_f+2,77
			Uf = new ASTSum(
						new ASTSub(
								new ASTMul(new ASTNumber(3.66e-05),
										new ASTPow(new ASTNumber(df), new ASTNumber(2))),
								new ASTMul(new ASTNumber(0.0166), new ASTNumber(df))),
						new ASTNumber(2.77));
		  }

		// A wood type other than the three handled above leaves Uf null and ends here with an
		// error.
		if( Uf == null ){
			log.warn("Uf could not be calculated for frame: {}", frame);
			throw new RuntimeException(Messages.getString("error.calculate.uf.library"));
		}

		return Uf;
	}
}
