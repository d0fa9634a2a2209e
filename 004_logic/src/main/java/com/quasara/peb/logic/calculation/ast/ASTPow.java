/*
 * Expression node raising a base to a power with Math.pow, caching the result after the first
 * eval.
 */
package com.quasara.peb.logic.calculation.ast;

public class ASTPow implements ASTNode {

    private ASTNode base;
    private ASTNode power;

    private Double value = null;


    public ASTPow(ASTNode base, ASTNode power) {
        this.base = base;
        this.power = power;
    }

    public ASTPow(Double base, Double power) {
        this.base = new ASTNumber(base);
        this.power = new ASTNumber(power);
    }

    public ASTPow(ASTNode base, Double power) {
        this.base = base;
        this.power = new ASTNumber(power);
    }

    public ASTPow(Double base, ASTNode power) {
        this.base = new ASTNumber(base);
        this.power = power;
    }

    @Override
    public Double eval() {
        if (value == null) {
            // isOdd holds when the reciprocal of the power leaves a remainder of 1 modulo 2; for
            // example, power 1.0 gives 1 % 2 = 1, and power 0.5 gives 2 % 2 = 0.
            boolean isOdd = 1 / power.eval() % 2 == 1;
            // With a negative base and such a power, the power of the magnitude is negated, so
            // base -8 and power 1 give -8.0; otherwise Math.pow applies, and there -4 to the power
            // 0.5 is NaN.
            if (base.eval() < 0 && isOdd) {
                value = -Math.pow(Math.abs(base.eval()), power.eval());
            } else {
                value = Math.pow(base.eval(), power.eval());
            }
        }
        return value;
    }

    @Override
    public int count() {
        return base.count() + power.count();
    }


    @Override
    public String toString() {
        return "( " + base + " ^ " + power + " )";
    }
}
