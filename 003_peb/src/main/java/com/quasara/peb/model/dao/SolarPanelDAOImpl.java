/*
 * SolarPanel persistence through the translated-element base, named by referenceName.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.SolarPanel;

public class SolarPanelDAOImpl extends TranslatedElementDAO<SolarPanel> implements SolarPanelDAO{

}
