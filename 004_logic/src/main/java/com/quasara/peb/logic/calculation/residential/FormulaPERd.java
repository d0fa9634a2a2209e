/*
 * Builds an expression tree for PER_d at an outside temperature by linear interpolation between
 * four per-generator sample values at -7, 2, 7 and 12. getTree fetches all four samples through
 * getValueForTemperature, then picks one segment from te and wraps the arithmetic in AST nodes
 * instead of computing a number. getValueForTemperature chooses an attribute set from the
 * generator's temperature range and rejects sample values below 0.02 with a ValidationException.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class FormulaPERd {


    /**
     * PER_d (te), linearly interpolated between the values given for -7, 2, 7 and 12
     *
     * @param generator     the {@link IGenerator}
     * @param te outside temperature
     * @return the formula
     */
    public static ASTNode getTree(IGenerator generator, int te) {

        // All four samples are read and validated before any branch is chosen, so a value under
        // 0.02 at any sample point fails the whole call, even when te falls in a segment that
        // never uses it.
        double PERD_min7 = getValueForTemperature(generator, -7);
        double PERD_2 = getValueForTemperature(generator, 2);
        double PERD_7 = getValueForTemperature(generator, 7);
        double PERD_12 = getValueForTemperature(generator, 12);

        ASTNode PERD_tj = null;
        // te below 2 uses the -7..2 line, and te below -7 extrapolates along it: te=-10 gives
        // factor (-10+7)/9 = -1/3. For te from 2 to 7 the middle line applies, and te=4 gives
        // PERD_2 + (PERD_7 - PERD_2) * 2/5. te above 12 extrapolates the 7..12 line. At te=2 and
        // te=7 the middle branch returns exactly PERD_2 and PERD_7.
        if (te < 2) {
            // interpolation between -7 and 2
            PERD_tj = new ASTSum(
                    PERD_min7, new ASTMul(new ASTSub(PERD_2, PERD_min7), new ASTDiv(new ASTSum(te, 7), new ASTSum(2, 7))));

        } else if (te <= 7) {
            // interpolation between 2 and 7
            PERD_tj = new ASTSum(
                    PERD_2, new ASTMul(new ASTSub(PERD_7, PERD_2), new ASTDiv(new ASTSub(te, 2), new ASTSub(7, 2))));

        } else { //te > 7
            // interpolation between 7 and 12
            PERD_tj = new ASTSum(
                    PERD_7, new ASTMul(new ASTSub(PERD_12, PERD_7), new ASTDiv(new ASTSub(te, 7), new ASTSub(12, 7))));
        }

        // Nothing is cached here, so each call re-reads and re-validates the four generator
        // attributes.
        return PERD_tj;
    }

    /**
     * @param generator The {@link IGenerator}
     * @param tj outside temperature
     */
    public static Double getValueForTemperature(IGenerator generator, int tj) {
        // The temperature range decides which attribute family is read: the 35C attributes or the
        // 55C attributes.
        ElementAttributesExtend TemperatureRange = generator.getAttribute(ElementAttributesExtend.TEMPERATURE_RANGE , ElementAttributesExtend.class);
        // TEMPERATURE_RANGE_LOW and TEMPERATURE_RANGE_UNKNOW share the 35C attributes, and
        // TEMPERATURE_RANGE_MEDIUM uses the 55C ones. Any other range leaves the switch and
        // reaches the IllegalArgumentException below, even for a valid tj.
        switch(TemperatureRange) {
        case TEMPERATURE_RANGE_LOW:
        case TEMPERATURE_RANGE_UNKNOW:
        switch (tj) {
        case -7:
            // A value below 0.02 raises a ValidationException that names this attribute. Otherwise
            // the same attribute is read a second time for the return value.
            if(generator.getAttribute(ElementAttributesExtend.PER_D_MINUS_7_35C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_MINUS_7_35C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_MINUS_7_35C, Double.class);
        case 2:
            if(generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_2_35C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_PLUS_2_35C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_2_35C, Double.class);
        case 7:
            if(generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_7_35C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_PLUS_7_35C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_7_35C, Double.class);
        case 12:
            if(generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_12_35C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_PLUS_12_35C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_12_35C, Double.class);
        }
        // This break is reached only when tj is not -7, 2, 7 or 12, so control falls through to
        // the exception.
        break;
        case TEMPERATURE_RANGE_MEDIUM: 
        switch (tj) {
        case -7:
            if(generator.getAttribute(ElementAttributesExtend.PER_D_MINUS_7_55C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_MINUS_7_55C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_MINUS_7_55C, Double.class);
        case 2:
            if(generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_2_55C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_PLUS_2_55C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_2_55C, Double.class);
        case 7:
            if(generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_7_55C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_PLUS_7_55C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_7_55C, Double.class);
        case 12:
            if(generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_12_55C, Double.class) < 0.02) {
                throw new ValidationException(new ValidationError(generator, ElementAttributesExtend.PER_D_PLUS_12_55C, "validation.error.should.be.percentage"));
            }
            return generator.getAttribute(ElementAttributesExtend.PER_D_PLUS_12_55C, Double.class);
        }
        break;
        }
        // Thrown both for an unsupported tj and for a temperature range outside the three handled
        // cases.
        throw new IllegalArgumentException("Wrong arguments specified. Only -7, 2, 7, 12 are allowed for determining PERd. " +
                "The rest is determined through interpolation");
    }
}
