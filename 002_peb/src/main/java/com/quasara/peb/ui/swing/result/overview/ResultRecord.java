/*
 * Holds one calculation and its numeric result for display, optionally with the full result, a
 * month, an exigence result and the element it belongs to. The month is set only by the
 * four-argument constructor and stays null otherwise. The two-argument constructor leaves the full
 * result null. The exigence result and element have no constructor argument and must be set
 * through their setters.
 */
package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;

public class ResultRecord {

  private Calculation calculation;
  private Double result;
  private ExigenceResult exigenceResult;
  private AbstractElement entity;
  private Result fullresult;
  /**
   * Null unless the four-argument constructor was used.
   */
  private Integer month;

  public ResultRecord(Calculation calculation, Double result, Result fullresult, Integer month) {
    this.calculation = calculation;
    this.result = result;
    this.fullresult = fullresult;
    this.month = month;
  }

  /**
   * Leaves month null, so getMonth returns null for records built this way.
   */
  public ResultRecord(Calculation calculation, Double result, Result fullresult) {
    this.calculation = calculation;
    this.result = result;
    this.fullresult = fullresult;
  }

  /**
   * Sets the full result to null explicitly; it can still be supplied later through setFullresult.
   */
  public ResultRecord(Calculation calculation, Double result) {
    this.calculation = calculation;
    this.result = result;
    this.fullresult = null;
  }

  /**
   * @return the calculation
   */
  public Calculation getCalculation() {
    return calculation;
  }

  /**
   * @return the result
   */
  public Double getResult() {
    return result;
  }

  /**
   * @return the exigenceResult
   */
  public ExigenceResult getExigenceResult() {
    return exigenceResult;
  }

  /**
   * @param exigenceResult the exigenceResult to set
   */
  public void setExigenceResult(ExigenceResult exigenceResult) {
    this.exigenceResult = exigenceResult;
  }

  /**
   * @return the entity
   */
  public AbstractElement getEntity() {
    return entity;
  }

  /**
   * @param entity the entity to set
   */
  public void setEntity(AbstractElement entity) {
    this.entity = entity;
  }

  /**
   * @return the fullresult
   */
  public Result getFullresult() {
    return fullresult;
  }

  /**
   * @param fullresult the fullresult to set
   */
  public void setFullresult(Result fullresult) {
    this.fullresult = fullresult;
  }

  public Integer getMonth() {
    return month;
  }

}
