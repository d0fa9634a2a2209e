package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.core.systems2017.Producer;

import java.util.List;

/**
 * Producer that holds SolarPanel elements and lets callers list, add and remove them.
 */
public interface ISolarPanelContainer extends Producer {
    public List<SolarPanel> getSolarPanels();

    public void addSolarPanel(SolarPanel solarPanel);

    public void remove(SolarPanel solarPanel);
}
