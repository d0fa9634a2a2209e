/*
 * Static helpers that turn a requirement RESULT into a Swing label and write values and colors
 * into such labels. The getExigenceResultLabel overloads all end in the five-argument version,
 * which gets display parameters from ExigenceResultServices. With a derogation, the label comes
 * from one shared PatternLabelPainterImpl; otherwise a plain JLabel is set up from each non-null
 * parameter. The value, reference and font-size setters use PatternLabel methods when the label is
 * one, and fall back to HTML text or font derivation on a plain JLabel. getExigenceResultColor
 * maps each result to a PebColor.
 */
package com.quasara.peb.ui.swing.exigences.new_exigences.panels;

import com.quasara.peb.logic.calculation.result.services.ExigenceResultServices;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.swing.LabelDisplayParams;
import com.quasara.peb.util.swing.PatternLabelPainterImpl;
import com.quasara.peb.util.swing.PatternLabelPainterImpl.PatternLabel;

import java.awt.Color;

import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExigencesGraphicTools {

    private final static Logger log = LogManager.getLogger(ExigencesGraphicTools.class);

    /**
     * Shared painter, created on the first call to getExigenceResultDisplayImpl and reused for
     * every derogation label after that.
     */
    private static PatternLabelPainterImpl exigenceResultDisplay;

    public static JLabel getExigenceResultLabel(RESULT exigenceResult) {
        // No zone, no derogation, no concept innovation marker, and the icon is shown.
        return getExigenceResultLabel(exigenceResult, null, false, true);
    }

    public static JLabel getExigenceResultLabel(RESULT exigenceResult, Derogation derogation,
        boolean showConceptInnovation, boolean showIcon) {
        return getExigenceResultLabel(null, exigenceResult, derogation, showConceptInnovation, showIcon);
    }

    public static JLabel getExigenceResultLabel(FunctionalZone fz, RESULT exigenceResult, Derogation derogation,
        boolean showConceptInnovation, boolean showIcon) {
        // A null result gives an empty JLabel with no styling.
        if (exigenceResult != null) {
            final LabelDisplayParams params = ExigenceResultServices.getExigenceResultDisplayParams(exigenceResult,
                derogation, showConceptInnovation, showIcon);

            if (derogation != null) {
                return getExigenceResultDisplayImpl().getResultLabel(params);
            } else {
                // The anonymous subclass overrides toString, so turning the label into a string
                // yields the parameters' simplified representation instead of the JLabel
                // description.
                JLabel label = new JLabel() {

                    @Override
                    public String toString() {
                        return params.getSimplifiedRepresentation();
                    }
                };

                label.setText(params.getText());

                if (params.getToolTipText() != null) {
                    label.setToolTipText(params.getToolTipText());

                }

                if (params.getIcon() != null) {
                    label.setIcon(params.getIcon());
                }

                // Both backgrounds go through setBackground, so when both are set, the general
                // background applied next wins over the text background.
                if (params.getTextBackground() != null) {
                    label.setBackground(params.getTextBackground());
                }

                if (params.getBackground() != null) {
                    label.setBackground(params.getBackground());
                }

                // For a greenhouse zone, the SERRE requirement result is read from the project's
                // result structure through the ProjectModel singleton. Only OK or NOK replaces the
                // background with its result color; RISK, a null result or no stored result leave
                // the earlier background.
                if (fz != null && fz.isSerre()) {
                    IExigence serre = fz.getExigence(Exigence.SERRE);
                    ExigenceResult serreResult = ProjectModel.getInstance().getModel().getProject()
                        .getExigenceResultStructure().getExigenceResult(fz, serre);
                    if (serreResult != null) {
                        ExigenceResult.RESULT result = serreResult.getResult();
                        if (result == ExigenceResult.RESULT.OK || result == ExigenceResult.RESULT.NOK) {
                            label.setBackground(getExigenceResultColor(result));
                        }
                    }
                }

                if (params.getForeground() != null) {
                    label.setForeground(params.getForeground());
                }

                if (params.getText() != null) {
                    label.setText(params.getText());
                }

                if (params.getDisabled() != null) {
                    // Inverted: a disabled value of true disables the label.
                    label.setEnabled(!params.getDisabled());
                }

                if (params.getHorizontalAlignment() != null) {
                    label.setHorizontalAlignment(params.getHorizontalAlignment().intValue());
                }

                if (params.getFontSize() != null) {
                    // deriveFont keeps the current family and style and changes only the size.
                    label.setFont(label.getFont().deriveFont(params.getFontSize().floatValue()));
                }

                return label;
            }
        } else {
            return new JLabel();
        }
    }

    private static PatternLabelPainterImpl getExigenceResultDisplayImpl() {
        if (exigenceResultDisplay == null) {
            exigenceResultDisplay = new PatternLabelPainterImpl();
        }
        return exigenceResultDisplay;
    }

    public static void setExigenceValue(JLabel lbl, String currentValue, Color color) {
        // A PatternLabel has its text and color replaced; any other label keeps its text and gets
        // the value appended.
        if (lbl instanceof PatternLabel) {
            lbl.setText(currentValue);
            lbl.setForeground(color);
        } else {
            appendColoredText(lbl, currentValue, color);
        }

    }

    public static Color getExigenceResultColor(final RESULT result) {
        // Null, and any value other than OK, NOK or RISK, fall back to the unknown color.
        if (result == null) {
            return PebColor.EXIGENCE_UNKNOW.getColor();
        } else {
            switch (result) {
            case OK:
                return PebColor.EXIGENCE_OK.getColor();
            case NOK:
                return PebColor.EXIGENCE_NOK.getColor();
            case RISK:
                return PebColor.EXIGENCE_RISK.getColor();
            }
            return PebColor.EXIGENCE_UNKNOW.getColor();
        }
    }

    /**
     * Utilise PatternLabel#setOptionalText si c'est possible, appendColoredText sinon
     * @param lbl
     * @param currentValue
     * @param color
     */
    public static void setExigenceReferenceValue(JLabel lbl, String currentValue, Color color) {

        if (lbl instanceof PatternLabel) {

            PatternLabel patternLabel = (PatternLabel) lbl;
            patternLabel.setOptionalText(currentValue);
            patternLabel.setOptionalForeground(color);
        } else {
            appendColoredText(lbl, currentValue, color);
        }

    }

    public static void setExigenceFontSize(JLabel lbl, float fontSize) {

        if (lbl instanceof PatternLabel) {

            PatternLabel patternLabel = (PatternLabel) lbl;
            patternLabel.setFontSize(fontSize);
        } else {
            lbl.setFont(lbl.getFont().deriveFont(fontSize));
        }
    }

    /**
     * Appends text to the label's current text as bold colored HTML; a color of 0,128,0 becomes
     * rgb(0,128,0). An empty or dash text is replaced by a fresh html prefix, so a placeholder
     * dash disappears. Other text is kept and extended, so repeated calls pile up spans. For
     * example, the text - with value 12 gives <html><b><font color=rgb(0,128,0) >12</font></b>.
     */
    private static void appendColoredText(JLabel label, String text, Color color) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        String fontColor = "rgb(" + red + "," + green + "," + blue + ")";
        String txt = label.getText();
        StringBuilder sb = new StringBuilder();
        if ("".equals(txt)) {
            sb.append("<html>");
        } else if ("-".equals(txt)) {
            sb.append("<html>");
        } else {
            sb.append(txt);
        }
        label.setText(sb.append("<b><font color=").append(fontColor).append(" >").append(text).append("</font></b>")
                .toString());

    }

}
