/*
 * Maps a requirement object to the shared result service for its runtime type, using a
 * pattern-matching switch. The five e-tech requirement types each get their own service singleton.
 * Any other type raises IllegalArgumentException naming the class.
 */
package com.quasara.peb.ui.swing.result.service.etech;

import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;

public class ExigenceServiceFactory {

    /**
     * Private so the factory is used only through its static method.
     */
    private ExigenceServiceFactory() {
    }

    public static ExigenceResultService create(IExigence abstractExigence) {
        return switch (abstractExigence) {
            case E_ETECH_COOLING exigence -> EtechCoolingExigenceService.getInstance();
            case E_ETECH_VENTILATION_SYSTEM exigence -> EtechVentilationExigenceService.getInstance();
            case E_ETECH_ECS exigence -> EtechECSExigenceService.getInstance();
            case E_ETECH_HEAT_PRODUCTION_SYSTEM exigence -> EtechHeatExigenceService.getInstance();
            case E_ETECH_LIGHTING exigence -> EtechLightingExigenceService.getInstance();
            // A null argument never reaches this branch, because a pattern switch without a case
            // null throws NullPointerException first.
            default ->
                    throw new IllegalArgumentException("Unsupported exigence type: " + abstractExigence.getClass().getName());
        };
    }
}
