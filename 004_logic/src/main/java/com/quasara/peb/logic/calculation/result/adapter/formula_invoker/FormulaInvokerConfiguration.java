package com.quasara.peb.logic.calculation.result.adapter.formula_invoker;

import java.util.List;

/**
 * This bundles everything evaluate needs. formulaClass, resultClass, classList and objectList must
 * be non-null. The lists are kept by reference, and monthly evaluation inserts the month argument
 * into them in place.
 */
public class FormulaInvokerConfiguration {

    //formula class
    protected Class formulaClass;

    //resultclass : value / valuelist / valuelist and total / resultmap
    protected Class resultClass;

    //list contains all the classes the methods takes as arguments
    protected List<Class> classList;

    //list contains all the objects the method needs to calculate
    protected List<Object> objectList;

    //this object will be set on the result of the evaluation.
    protected Object objectToSetToResult;

    //when invoking the formula for twelve months, the month argument goes in third instead of second position.
    protected boolean monthInThirdPosition = false;

    /**
     * monthInThirdPosition stays false, so the month goes in second position.
     */
    public FormulaInvokerConfiguration(Class formulaClass, Class resultClass, List<Class> classList, List<Object> objectList, Object objectToSetToResult){
        this.formulaClass = formulaClass;
        this.resultClass = resultClass;
        this.classList = classList;
        this.objectList = objectList;
        this.objectToSetToResult = objectToSetToResult;
    }

    public FormulaInvokerConfiguration(Class formulaClass, Class resultClass, List<Class> classList, List<Object> objectList, Object objectToSetToResult, boolean monthInThirdPosition){
        this.formulaClass = formulaClass;
        this.resultClass = resultClass;
        this.classList = classList;
        this.objectList = objectList;
        this.objectToSetToResult = objectToSetToResult;
        this.monthInThirdPosition = monthInThirdPosition;
    }

    public void setFormulaClass(Class formulaClass) {
        this.formulaClass = formulaClass;
    }

    public void setResultClass(Class resultClass) {
        this.resultClass = resultClass;
    }

    public void setClassList(List<Class> classList) {
        this.classList = classList;
    }

    public void setObjectList(List<Object> objectList) {
        this.objectList = objectList;
    }

    public void setObjectToSetToResult(Object objectToSetToResult) {
        this.objectToSetToResult = objectToSetToResult;
    }

    public void setMonthInThirdPosition(boolean monthInThirdPosition) {
        this.monthInThirdPosition = monthInThirdPosition;
    }

    public Class getFormulaClass() {
        return formulaClass;
    }

    public Class getResultClass() {
        return resultClass;
    }

    public List<Class> getClassList() {
        return classList;
    }

    public List<Object> getObjectList() {
        return objectList;
    }

    public Object getObjectToSetToResult() {
        return objectToSetToResult;
    }

    public boolean isMonthInThirdPosition() {
        return monthInThirdPosition;
    }
}
