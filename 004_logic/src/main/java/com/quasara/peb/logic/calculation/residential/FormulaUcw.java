/*
 * Builds and evaluates an expression tree for a curtain wall's Ucw using one of four methods
 * chosen by the wall's PAROI_METHOD_UCW attribute. The methods are direct entry, links as separate
 * elements, links as thermal bridges, and the component method. Each non-direct method divides
 * summed area or length terms by a total area, optionally adds a railing in RB projects, and then
 * rescales the result with the surface resistance from FormulaRs. The evaluated number is cached
 * in FormulaResultHolder per curtain wall, so later calls return a plain number node instead of
 * the tree. The component method relies on setElements filling the static glass, opaquePanel,
 * frame and beam fields before each link is examined.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.ref.Psi_m_t_gRefData;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The formula for the Ucw
 */
public class FormulaUcw {
  /**
   * Key under which results are cached and traced for this formula.
   */
  private static Class FORMULA_CLASS = FormulaUcw.class;

  protected static Logger log = LogManager.getLogger(FormulaUcw.class);

  /**
   * Static fields holding the ends of the link currently processed by the component method;
   * setElements rewrites all four for each link, and a field stays null when neither end has that
   * type.
   */
  protected static Glass glass = null;

  protected static OpaquePanel opaquePanel = null;

  protected static Beam beam = null;

  protected static Frame frame = null;

  /**
   * Get the formula.
   *              $U_{cw} &= \dfrac{\sum _g\left(A_g\cdot U_g\right) + \sum _p\left(A_p\cdot U_p\right) + \sum _{t,j}\left(A_{t,j}\cdot U_{t,j}\right)}{\sum _iA_i} $
   * @param curtainWall   The curtain wall for which to calculate Ucw.
   */
  public static ASTNode getTree(CurtainWall curtainWall) {
    Double val;
    // A cached value short-circuits the whole calculation and returns only a number node, so
    // callers then see no sub-terms.
    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, curtainWall)) != null) {
      return new ASTNumber(val);
    }

    ASTNode res = null;

    ElementAttributes ucw_method_type = curtainWall.getAttribute(ElementAttributes.PAROI_METHOD_UCW, ElementAttributes.class);

    // A directly entered Ucw is used as is and also skips the surface resistance correction
    // further down.
    if (ucw_method_type == ElementAttributes.UCW_U_DIRECT) {
      res = new ASTNumber(curtainWall.getAttribute(ElementAttributes.Ucw));
    } else if (ucw_method_type == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT) {
      // Separate element method: sum(A*U) over glasses, panels and links divided by the sum of
      // their areas, e.g. glass Ag=2, Ug=1.0 and panel Ap=1, Up=0.5 with no links gives (2+0.5)/3
      // ≈ 0.833.
      List<ASTNode> denom = new ArrayList<>();

      List<ASTNode> l_AgUg = new ArrayList<>();
      List<ASTNode> l_ApUp = new ArrayList<>();
      List<ASTNode> l_AtjUtj = new ArrayList<>();
      // <editor-fold desc="Glass">
      for (Glass glass : curtainWall.getGlasses()) {
        ASTNode vUg = FormulaUg.getTree(glass);
        l_AgUg.add(new ASTMul(glass.getAttribute(ElementAttributes.Ag), vUg));
        // add to denom
        denom.add(new ASTNumber(glass.getAttribute(ElementAttributes.Ag)));
      }
      // </editor-fold>
      // <editor-fold desc="OpaquePanel">
      for (OpaquePanel opaquePanel : curtainWall.getOpaquePanels()) {
        ASTNode vUp;
        // Panels flagged Up_DIRECT use their stored Up; otherwise Up comes from the generic U
        // formula for the panel.
        if ((boolean) opaquePanel.getAttribute(ElementAttributes.Up_DIRECT, Boolean.class)) {
          vUp = new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Up));
        } else {
          vUp = FormulaU.getTree(opaquePanel);
        }
        l_ApUp.add(new ASTMul(opaquePanel.getAttribute(ElementAttributes.Ap), vUp));
        // add to denom
        denom.add(new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Ap)));
      }
      // </editor-fold>
      // <editor-fold desc="Link">
      for (Link link : curtainWall.getLinks()) {
        // Utj is built from the curtain wall, not from the individual link, so every link is
        // multiplied by the same Utj tree and differs only by its ATJ area.
        l_AtjUtj.add(new ASTMul(link.getAttribute(ElementAttributes.ATJ), FormulaUTJ.getTree(curtainWall)));
        // add to denom
        denom.add(new ASTNumber(link.getAttribute(ElementAttributes.ATJ)));
      }
      // </editor-fold>

      ASTNode sumAgUg = new ASTSummation(l_AgUg);
      ASTNode sumApUp = new ASTSummation(l_ApUp);
      ASTNode sumAtjUtj = new ASTSummation(l_AtjUtj);
      // <editor-fold desc="Handling Railing for RB mode">
      Railing railing = curtainWall.getRailing();
      // The railing adds Ar*Ur (plus any edge term) to the numerator and Ar to the denominator,
      // and only when the project is in RB mode and a railing exists.
      if (EnergyStructureModel.getInstance().getProject().isRB() && railing != null) {
        List<ASTNode> numer_railing = new ArrayList<>();
        List<ASTNode> denom_railing = new ArrayList<>();
        numer_railing = getRailingNum(railing);
        denom_railing = getRailingDenom(railing);

        ASTNode arUr = new ASTSummation(numer_railing);
        ASTNode ar = new ASTSummation(denom_railing);

        res = new ASTDiv(new ASTSum(new ASTSum(sumAgUg, new ASTSum(sumApUp, sumAtjUtj)), arUr), new ASTSum(new ASTSummation(denom), ar));
      } else {
        res = new ASTDiv(new ASTSum(sumAgUg, new ASTSum(sumApUp, sumAtjUtj)), new ASTSummation(denom));
      }
      // </editor-fold>
    } else if (ucw_method_type == ElementAttributes.UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE) {
      // Links are gathered in a HashSet, so a link repeated in getLinks contributes its length
      // term once.
      Set<Link> links = new HashSet<>();
      // Thermal bridge method: glass and panel terms use the A_star areas, links contribute length
      // times Phi_TJ, and the total is divided by the Acw area from FormulaAcw for this method.
      List<ASTNode> l_Astar_gUg = new ArrayList<>();
      //Add all Glass
      for (Glass glass : curtainWall.getGlasses()) {
        ASTNode vUg = FormulaUg.getTree(glass);
        l_Astar_gUg.add(new ASTMul(glass.getAttribute(ElementAttributes.A_star_g), vUg));
      }

      ASTNode sumAstar_gUg = new ASTSummation(l_Astar_gUg);
      List<ASTNode> l_Astar_pUp = new ArrayList<>();

      //Add OpaquePanel Component
      for (OpaquePanel opaquePanel : curtainWall.getOpaquePanels()) {
        ASTNode vUp;
        if ((boolean) opaquePanel.getAttribute(ElementAttributes.Up_DIRECT, Boolean.class)) {
          vUp = new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Up));
        } else {
          vUp = FormulaU.getTree(opaquePanel);
        }
        l_Astar_pUp.add(new ASTMul(opaquePanel.getAttribute(ElementAttributes.A_star_p), vUp));
      }

      //Sum up the Astar values
      links.addAll(curtainWall.getLinks());
      ASTNode sumAstar_pUp = new ASTSummation(l_Astar_pUp);

      //Get properties from Links
      List<ASTNode> l_LtjPsitj = new ArrayList<>();
      for (Link link : links) {
        // As in the separate element method, Phi_TJ is computed from the whole curtain wall and
        // scaled by each link's lTJ.
        l_LtjPsitj.add(new ASTMul(link.getAttribute(ElementAttributes.lTJ), FormulaPhi_TJ.getTree(curtainWall)));
      }

      //Sum up Psitj values
      ASTNode sumLtjPsitj = new ASTSummation(l_LtjPsitj);

      ASTNode dividend = new ASTSum(sumAstar_gUg, new ASTSum(sumAstar_pUp, sumLtjPsitj));

      //Handling Railing for RB mode
      Railing railing = curtainWall.getRailing();
      if (EnergyStructureModel.getInstance().getProject().isRB() && railing != null) {
        List<ASTNode> numer_railing = new ArrayList<>();
        List<ASTNode> denom_railing = new ArrayList<>();
        numer_railing = getRailingNum(railing);
        denom_railing = getRailingDenom(railing);

        ASTNode arUr = new ASTSummation(numer_railing);
        ASTNode ar = new ASTSummation(denom_railing);

        res = new ASTDiv(new ASTSum(dividend, arUr), new ASTSum(FormulaAcw.getTree(curtainWall, ucw_method_type), ar));
      } else {
        res = new ASTDiv(dividend, FormulaAcw.getTree(curtainWall, ucw_method_type));
      }
    } else if (ucw_method_type == ElementAttributes.UCW_METHOD_OF_COMPONENTS) {
      // Component method: area terms for glasses, panels, frames and beams plus length-times-psi
      // terms for each type of junction, all divided by Acw.
      List<ASTNode> lstAgUg = new ArrayList<>();
      List<ASTNode> lstApUp = new ArrayList<>();
      List<ASTNode> lAfUf = new ArrayList<>();
      List<ASTNode> lAm_tUm_t = new ArrayList<>();
      List<ASTNode> llgPsif_g = new ArrayList<>();
      List<ASTNode> llpPsif_p = new ArrayList<>();
      List<ASTNode> llmt_gPsim_g = new ArrayList<>();
      List<ASTNode> lm_t_fPsi_m_t_f = new ArrayList<>();
      List<ASTNode> llpPsip_t = new ArrayList<>();

      List<ASTNode> sum = new ArrayList<>();

      //Add Glass Compoent
      ASTNode vAgUg = calculateGlassComponent(curtainWall, lstAgUg);

      //Add OpaquePanel Component
      ASTNode vApUp = calculateOpaquePanelComponent(curtainWall, lstApUp);

      //Add frames compoent
      calculateFrameComponent(curtainWall, lAfUf);

      //Add Beams component
      calculateBeamComponent(curtainWall, lAm_tUm_t);

      //Calculate link components
      List<Link> links = curtainWall.getLinks();
      // setElements must run for each link before the checks below; it clears the previous link's
      // ends and throws a ValidationException if either end is not a glass, panel, frame or beam.
      for (Link link : links) {
        // Set elements for this link
        setElements(link);

        //-- Link f/g component
        if (FormulaUcw.glass != null && frame != null) {
          // A link whose ends are both glass sets only the glass field, so none of these paired
          // checks match and it adds no term.
          llgPsif_g.add(new ASTMul(FormulaPsi_f_g.getTree(FormulaUcw.glass, frame), new ASTNumber(link.getAttribute(ElementAttributes.lg))));

        }
        //-- Link f/p component
        if (frame != null && FormulaUcw.opaquePanel != null) {
          // Frame/panel, frame/beam and panel/beam junctions use the psi already stored on the
          // link as FORMULA_RES_PSI, while frame/glass uses FormulaPsi_f_g and beam/glass uses the
          // reference table.
          llpPsif_p.add(new ASTMul(link.getAttribute(ElementAttributes.FORMULA_RES_PSI), new ASTNumber(link.getAttribute(ElementAttributes.lp))));

        }

        //-- Link g/m_t component
        if (beam != null && FormulaUcw.glass != null) {
          llmt_gPsim_g.add(new ASTMul(new ASTNumber(link.getAttribute(ElementAttributes.lm_t_g)), Psi_m_t_gRefData.getPsi_m_t_g(beam, FormulaUcw.glass)));

        }
        //-- Link f/m_t component
        if (beam != null && frame != null) {

          link.getAttribute(ElementAttributes.JONCTION_PROFILE_TRAVERSE_TYPE, IElementAttributes.class);

          lm_t_fPsi_m_t_f.add(new ASTMul(new ASTNumber(link.getAttribute(ElementAttributes.lm_t_f)), link.getAttribute(ElementAttributes.FORMULA_RES_PSI)));

        }
        //-- Link p/t component
        if (FormulaUcw.opaquePanel != null && beam != null) {
          llpPsip_t.add(new ASTMul(link.getAttribute(ElementAttributes.lp), link.getAttribute(ElementAttributes.FORMULA_RES_PSI)));

        }

      }


      // The glass and panel helper sums are joined into one term; the remaining lists become one
      // summation each, and empty lists still produce a summation node.
      sum.add(new ASTSum(vAgUg, vApUp));
      sum.add(new ASTSummation(lAfUf));
      sum.add(new ASTSummation(lAm_tUm_t));
      sum.add(new ASTSummation(llgPsif_g));
      sum.add(new ASTSummation(llpPsif_p));
      sum.add(new ASTSummation(llpPsip_t));
      sum.add(new ASTSummation(llmt_gPsim_g));
      sum.add(new ASTSummation(lm_t_fPsi_m_t_f));

      ASTNode denom = FormulaAcw.getTree(curtainWall, ucw_method_type);

      // <editor-fold desc="Handling Railing for RB mode">
      Railing railing = curtainWall.getRailing();
      if (EnergyStructureModel.getInstance().getProject().isRB() && railing != null) {
        List<ASTNode> numer_railing = new ArrayList<>();
        List<ASTNode> denom_railing = new ArrayList<>();
        numer_railing = getRailingNum(railing);
        denom_railing = getRailingDenom(railing);

        ASTNode arUr = new ASTSummation(numer_railing);
        ASTNode ar = new ASTSummation(denom_railing);

        res = new ASTDiv(new ASTSum(new ASTSummation(sum), arUr), new ASTSum(denom, ar));
      } else {
        res = new ASTDiv(new ASTSummation(sum), denom);
      }
      // </editor-fold>
    }

    // Do not calculate Rsi and Rse if U direct values ar given
    if (ucw_method_type != ElementAttributes.UCW_U_DIRECT) {
      // 	Add $Rsi=0.17
      // 	Add $Rse=@chosen_method($Rs...)
      ASTNode RsValue = FormulaRs.getTree(curtainWall.getParoi());

      // $U=1/(1/$U-0.17+$Rse+$Rsi)
      res = new ASTDiv(1.0, new ASTSum(new ASTSub(new ASTDiv(new ASTNumber(1.0), res), 0.17), RsValue));
    }

    // calculate the result
    double value = res.eval();

    // Tracing receives the evaluated number, while the full tree is still returned to the caller.
    if (FormulaTracer.isDebugEnabled()) {
      FormulaTracer.trace(FORMULA_CLASS, "Ucw", Double.valueOf(value), curtainWall.getParoi(), curtainWall);
    }

    // Only the number is cached, which is why the early return above can rebuild just a number
    // node.
    FormulaResultHolder.setResult(FORMULA_CLASS, Double.valueOf(value), curtainWall);

    return res;
  }

  /**
   * Fills the caller's list in place with At times the beam's Um_t for each beam.
   */
  private static void calculateBeamComponent(CurtainWall curtainWall, List<ASTNode> lAm_tUm_t) {
    for (Beam beam : curtainWall.getBeams()) {
      lAm_tUm_t.add(new ASTMul(new ASTNumber(beam.getAttribute(ElementAttributes.At)), FormulaUm_t.getTree(beam)));
    }
  }

  private static void calculateFrameComponent(CurtainWall curtainWall, List<ASTNode> lAfUf) {
    for (Frame frame : curtainWall.getFrames()) {
      // The larger of the interior and exterior frame areas is used, e.g. Af_i=0.12 and Af_e=0.15
      // give Af=0.15.
      ASTNumber Af = new ASTNumber(Double.valueOf(Math.max(frame.getAttribute(ElementAttributes.Af_i), frame.getAttribute(ElementAttributes.Af_e))));
      lAfUf.add(new ASTMul(Af, FormulaUf.getTree(curtainWall, frame)));
    }
  }

  /**
   * Adds each panel's Ap*Up to the caller's list and also returns their summation, so the list and
   * the returned node hold the same terms.
   */
  private static ASTNode calculateOpaquePanelComponent(CurtainWall curtainWall, List<ASTNode> lstApUp) {
    for (OpaquePanel opaquePanel : curtainWall.getOpaquePanels()) {
      ASTNode vUp;
      if ((boolean) opaquePanel.getAttribute(ElementAttributes.Up_DIRECT, Boolean.class)) {
        vUp = new ASTNumber(opaquePanel.getAttribute(ElementAttributes.Up));
      } else {
        vUp = FormulaU.getTree(opaquePanel);
      }
      lstApUp.add(new ASTMul(opaquePanel.getAttribute(ElementAttributes.Ap), vUp));

    }
    return new ASTSummation(lstApUp);
  }

  private static ASTNode calculateGlassComponent(CurtainWall curtainWall, List<ASTNode> lstAgUg) {
    for (Glass glass : curtainWall.getGlasses()) {
      ASTNode vUg = FormulaUg.getTree(glass);
      lstAgUg.add(new ASTMul(glass.getAttribute(ElementAttributes.Ag), vUg));
    }
    return new ASTSummation(lstAgUg);
  }

  /**
   * The railing numerator is Ar times Ur, with Ur taken from the direct value or from reference
   * data, e.g. Ar=2 and Ur=1.5 give 3.0.
   */
  private static List<ASTNode> getRailingNum(Railing railing) {
    ASTNode railingImpact = null;
    List<ASTNode> numer_railing = new ArrayList<>();
    Double ar = railing.getAttribute(ElementAttributes.Ar);
    double Ur_tmp;
    //Check if Ur direct encoding
    if ((boolean) railing.getAttribute(ElementAttributes.Ur_DIRECT, Boolean.class)) {
      Ur_tmp = (railing.getAttribute(ElementAttributes.Ur_DIRECT_VALUE));
    } else {
      Ur_tmp = ReferenceValueService.getReferenceValue(railing, ElementAttributes.Ur);
    }
    numer_railing.add(new ASTMul(ar.doubleValue(), Ur_tmp));


    // Railings fixed to a less insulated border add an edge term of lp times psi_p to the
    // numerator, but nothing extra to the denominator.
    if ((boolean) railing.getAttribute(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED, Boolean.class)) {
      numer_railing.add(new ASTMul(new ASTNumber(railing.getAttribute(ElementAttributes.lp)), new ASTNumber(railing.getAttribute(ElementAttributes.psi_p))));
    }
    return numer_railing;
  }

  /**
   * The denominator contribution is the railing area Ar alone.
   */
  private static List<ASTNode> getRailingDenom(Railing railing) {
    List<ASTNode> denom_railing = new ArrayList<>();
    denom_railing.add(new ASTNumber(railing.getAttribute(ElementAttributes.Ar)));
    return denom_railing;
  }

  /**
   * Set the elements for a {@link Link}
   *
   * @param link The Link to set elements for
   */
  private static void setElements(Link link) {
    // Each end sets the field matching its type; when both ends share a type, the second
    // overwrites the first and the pair counts as one element.
    AbstractUserElement element1 = link.getLinkElement1();
    AbstractUserElement element2 = link.getLinkElement2();

    // Always reset values before setting anything
    glass = null;
    opaquePanel = null;
    frame = null;
    beam = null;

    if ((Object) element1 instanceof Glass) {
      glass = (Glass) (Object) element1;
    } else if ((Object) element1 instanceof OpaquePanel) {
      opaquePanel = (OpaquePanel) (Object) element1;
    } else if ((Object) element1 instanceof Frame) {
      frame = (Frame) (Object) element1;
    } else if ((Object) element1 instanceof Beam) {
      beam = (Beam) (Object) element1;
    } else {
      // Anything that is not one of the four handled types, including a null end, is reported as a
      // validation error on the link.
      throw new ValidationException(new ValidationError(link, null, "validation.error.element1.empty"));
    }

    if ((Object) element2 instanceof Glass) {
      glass = (Glass) (Object) element2;
    } else if ((Object) element2 instanceof OpaquePanel) {
      opaquePanel = (OpaquePanel) (Object) element2;
    } else if ((Object) element2 instanceof Frame) {
      frame = (Frame) (Object) element2;
    } else if ((Object) element2 instanceof Beam) {
      beam = (Beam) (Object) element2;
    } else {
      throw new ValidationException(new ValidationError(link, null, "validation.error.element2.empty"));
    }
  }
}
