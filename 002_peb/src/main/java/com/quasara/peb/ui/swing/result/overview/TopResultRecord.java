package com.quasara.peb.ui.swing.result.overview;

import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;

/**
 * Mutable holder for a summary row of E and K results with their exigence results. It also holds
 * one RESULT status per criterion.
 */
public class TopResultRecord {

  private Double resultE;
  private Double resultK;
  private ExigenceResult exigenceResultE;
  private ExigenceResult exigenceResultK;

  /**
   * The enable flags start true. Every other field is null until set.
   */
  private boolean resultEEnable = true;
  private boolean resultKEnable = true;

  private String unityName;

  private RESULT resultVentilation;
  private RESULT espect;
  private RESULT resultUR;
  private RESULT resultOverheating;
  private RESULT etech;

  /**
   * @return the resultE
   */
  public Double getResultE() {
    return resultE;
  }

  /**
   * @param resultE the resultE to set
   */
  public void setResultE(Double resultE) {
    this.resultE = resultE;
  }

  /**
   * @return the resultK
   */
  public Double getResultK() {
    return resultK;
  }

  /**
   * @param resultK the resultK to set
   */
  public void setResultK(Double resultK) {
    this.resultK = resultK;
  }

  /**
   * @return the exigenceResultE
   */
  public ExigenceResult getExigenceResultE() {
    return exigenceResultE;
  }

  /**
   * @param exigenceResultE the exigenceResultE to set
   */
  public void setExigenceResultE(ExigenceResult exigenceResultE) {
    this.exigenceResultE = exigenceResultE;
  }

  /**
   * @return the exigenceResultK
   */
  public ExigenceResult getExigenceResultK() {
    return exigenceResultK;
  }

  /**
   * @param exigenceResultK the exigenceResultK to set
   */
  public void setExigenceResultK(ExigenceResult exigenceResultK) {
    this.exigenceResultK = exigenceResultK;
  }

  /**
   * @return the unityName
   */
  public String getUnityName() {
    return unityName;
  }

  /**
   * @param unityName the unityName to set
   */
  public void setUnityName(String unityName) {
    this.unityName = unityName;
  }

  /**
   * @return the resultEEnable
   */
  public boolean isResultEEnable() {
    return resultEEnable;
  }

  /**
   * @param resultEEnable the resultEEnable to set
   */
  public void setResultEEnable(boolean resultEEnable) {
    this.resultEEnable = resultEEnable;
  }

  /**
   * @return the resultKEnable
   */
  public boolean isResultKEnable() {
    return resultKEnable;
  }

  /**
   * @param resultKEnable the resultKEnable to set
   */
  public void setResultKEnable(boolean resultKEnable) {
    this.resultKEnable = resultKEnable;
  }
  
  public void setResultVentilation(RESULT resultVentilation) {
    this.resultVentilation = resultVentilation;
  }
  
  public RESULT getResultVentilation() {
    return resultVentilation;
  }
  
  /**
   * Stored in the field espect, but the accessors use the name ResultEspec.
   */
  public void setResultEspec(RESULT espect) {
    this.espect = espect;
  }
  
  public RESULT getResultEspec() {
    return espect;
  }
  
  public RESULT getResultEtech() {
    return etech;
  }
  
  public void setResultEtech(RESULT etech) {
    this.etech = etech;
  }

  public void setResultUR(RESULT resultUR) {
    this.resultUR = resultUR;
  }
  
  public RESULT getResultUR() {
    return resultUR;
  }
  
  public RESULT getResultOverheating() {
    return resultOverheating;
  }


  public void setResultOverheating(RESULT resultOverheating) {
    this.resultOverheating = resultOverheating;
  }



}
