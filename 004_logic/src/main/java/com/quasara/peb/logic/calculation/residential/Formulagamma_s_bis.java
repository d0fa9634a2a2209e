package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Angle gamma_s_bis en fonction de omega, theta, phi et du mois
 * 
 */
public class Formulagamma_s_bis
{
  
    // Pour les logs
    protected static Logger log = LogManager.getLogger(Formulagamma_s_bis.class);

    /** Classe pour la formule utilise pour la mise en cache des resultats */
    private static Class FORMULA_CLASS = Formulagamma_s_bis.class;

    /**
     * Retourne l'arbre de calcul
     * 
     * @param omega
     * @param month
     * @param theta
     * @param phi
     * @return l'arbre de calcul
     * 
     */
    public static ASTNode getTree(double omega, int month, double theta, double phi)
    {
        // All arguments are passed unchanged to FormulaVersionHelper. The getTreeV1 and getTreeV4
        // methods carry the version annotations.
        return FormulaVersionHelper.invoke(FORMULA_CLASS, omega, month, theta, phi);
    }

    /**
     * The cache key has no version in it, so getTreeV1 and getTreeV4 read and write the same
     * entries.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(double omega, int month, double theta, double phi)
    {

        // On instancie la clef permettant de rechercher un arbre de calcul
        // correspondant
        Double alreadyCalculatedValue = FormulaResultHolder.getResult(FORMULA_CLASS, omega, month, theta, phi);

        if (alreadyCalculatedValue != null)
        {
            return new ASTNumber(alreadyCalculatedValue);
        }

        // Si l'arbre n'a pas deja ete intialise dans le cache: on le
        // calcule

        // Recuperation de la formule
        double y2 = FormulaY2.getTree(omega, theta, phi, month).eval();

        // Recuperation de la formule z2
        ASTNode z2 = FormulaZ2.getTree(omega, theta, phi, month);

        // On borne a  1
        z2 = new ASTMin(1.0, new ASTMax(-1.0, z2));

        // on compute la fonction trigo
        double beta_bis = Math.asin(z2.eval());

        // Example: y2 0.5 and z2 0.6 give beta_bis = asin 0.6, cos 0.8, and a ratio of 0.625. That
        // ratio is clamped to [-1, 1] before the asin.
        ASTNode gamma_s_bis = new ASTDiv(new ASTNumber(y2), new ASTNumber(Math.cos(beta_bis)));

        // On borne a  1
        gamma_s_bis = new ASTMin(1.0, new ASTMax(-1.0, gamma_s_bis));

        // Math.asin limits the result to [-pi/2, pi/2] radians.
        ASTNode res = new ASTNumber(Math.asin(gamma_s_bis.eval()));

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "gamma_s_bis(" + month + ")", res);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, omega, month, theta, phi);
        return res;

    }

    @CalculationVersion(version = CalculationsVersion.V4)
    public static ASTNode getTreeV4(double omega, int month, double theta, double phi)
    {
        // Avant MC2019, on reprend le calcul de la V1
        if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019())
        {
            // Before MC2019 the V1 result is returned. It is cached under the same key as a V4
            // result.
            return getTreeV1(omega, month, theta, phi);
        }

        // On instancie la clef permettant de rechercher un arbre de calcul
        // correspondant
        Double alreadyCalculatedValue = FormulaResultHolder.getResult(FORMULA_CLASS, omega, month, theta, phi);

        if (alreadyCalculatedValue != null)
        {
            return new ASTNumber(alreadyCalculatedValue);
        }

        ASTNode gamma_s_bis = null;

        ASTNode res = null;
        double y2 = FormulaY2.getTree(omega, theta, phi, month).eval();
        double x2 = FormulaX2.getTree(omega, theta, phi, month).eval();

        // Math.atan2 uses the signs of both terms, so the result covers (-pi, pi]. For example, y2
        // 0.5 and x2 -0.5 give about 2.356 rad, which asin in V1 cannot reach.
        res = new ASTNumber(Math.atan2(y2, x2));

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "gamma_s_bis(" + month + ")", res);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, omega, month, theta, phi);
        return res;
    }

}
