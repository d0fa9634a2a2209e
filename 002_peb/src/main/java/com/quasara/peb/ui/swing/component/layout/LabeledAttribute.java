/*
 * Contract for components with a label whose width can be read, set and aligned.
 */
package com.quasara.peb.ui.swing.component.layout;

public interface LabeledAttribute {

	int DEFAULT_WIDTH = 60;
	int DEFAULT_HEIGHT = 25;

	int getPreferedLabelWidth();

	void setPreferedLabelWidth(int preferedWidth);

	void setLabelizationEnabled(boolean labelize);

	boolean isLabelled();

}
