/*
 * Builds, for one element, the panel that lists its problems on the local dashboard, reading
 * ErrorStructure entries from the dashboard model's master map. buildErrorPanel shows a header and
 * the element's own problems, then each sub-element with visible errors at a deeper indent, and
 * hasVisibleErrors decides which sub-elements qualify. addProblemsToDisplay draws on three
 * sources: calculation errors, validation field errors and formula errors. In the Administrative
 * perspective it keeps only administrative field errors. Every problem goes through
 * addLinkMessage, which wraps long text into several italic link labels; clicking one highlights
 * the related attribute in the attribute editor.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.services.ErrorService;
import com.quasara.peb.model.services.datamanager.CalculationErrorRecord;
import com.quasara.peb.model.services.datamanager.ErrorStructure;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.validation.ValidationError;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LocalDashboardPanel extends AbstractDashboardPanel
{
    /**
     * Bullet shown before the first line of an ordinary message.
     */
    private final ImageIcon iconRigthArrowDefault;

    /**
     * Bold bullet for certificate-typed messages, used only in administration mode.
     */
    private final ImageIcon iconRigthArrowCertificate;

    /**
     * Text shown on its own when the element has no error structure or the structure reports no
     * errors.
     */
    private final String strNoProblem;

    public LocalDashboardPanel(DashboardModel dashboardModel, DashboardController dashboardController)
    {
        super(dashboardModel, dashboardController);

        iconRigthArrowDefault = ImgRes.getIcon(PEBIcon.BULLET_GO_RED);

        iconRigthArrowCertificate = ImgRes.getIcon(PEBIcon.BULLET_GO_BOLD);

        strNoProblem = Messages.getString("Dashboard.Local.NoProblem");
    }

    /**
     * Returns a new form on each call. The header and the element's own problems use the
     * replacement element from getReplacementElementIfNeeded, as do the problems of each
     * sub-element, while sub-element labels name the sub-element itself. Sub-elements are listed
     * only when the element itself has errors, and only those for which hasVisibleErrors holds, so
     * their master-map entry was found just before it is read again.
     */
    public JComponent buildErrorPanel(AbstractElement element)
    {
        BasicForm errorPanel = new BasicForm("LocalDashboard.Error");
        ErrorStructure struct = dashboardModel.getMasterMap().get(element);

        if (struct != null && struct.hasErrors())
        {
            IElement replacementElementIfNeeded = getReplacementElementIfNeeded(element);
            JLabel labelHeader = new JLabel("<html>" + getCustomDisplayString(replacementElementIfNeeded) + "</html>");
            errorPanel.addGui(labelHeader);

            // The element's own problems are indented by INSETS_20, and each sub-element's
            // problems by INSETS_40, one step under the sub-element's INSETS_20 label.
            addProblemsToDisplay(replacementElementIfNeeded, struct, errorPanel, INSETS_20);

            for (ErrorStructure elementStruct : struct.getSubElements())
            {
                AbstractElement subElement = elementStruct.getElement();
                if (hasVisibleErrors(subElement))
                {
                    JLabel label = new JLabel("<html>" + getCustomDisplayString(subElement) + "</html>");
                    errorPanel.addGui(label, INSETS_20);

                    addProblemsToDisplay(getReplacementElementIfNeeded(subElement), dashboardModel.getMasterMap().get(subElement), errorPanel, INSETS_40);
                }
            }
        }
        else
        {
            errorPanel.addGui(new JLabel(strNoProblem));
        }

        return errorPanel;
    }

    /**
     * Uses the same perspective split as addProblemsToDisplay, so a sub-element heading is drawn
     * only for the kinds of problem shown in that perspective. A missing main frame leaves the
     * perspective null, which takes the non-administrative branch.
     */
    private boolean hasVisibleErrors(AbstractElement element)
    {
        boolean ret = false;
        ErrorStructure errorStructure = dashboardModel.getMasterMap().get(element);

        if (errorStructure != null)
        {
            MainFrame mainFrame = GuiContext.instance().getMainFrame();
            PebPerspective currentPerspective = null;
            if (mainFrame != null)
            {
                currentPerspective = mainFrame.getCurrentPerspective();
            }

            if (currentPerspective == PebPerspective.Administrative && errorStructure.getValidationErrors() != null)
            {
                ret = !errorStructure.getValidationErrors().getFieldErrors(new ErrorType[]
                { ErrorType.ADMINISTRATIVE }).isEmpty();
            }
            else
            {
                // Outside the Administrative perspective, any calculation record or formula error
                // counts; among field errors, administrative ones count only under pre-2015
                // regulations.
                if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015())
                {
                    ret = (!errorStructure.getErrorRecords().isEmpty())
                            || (!errorStructure.getFormulaErrors().isEmpty())
                            || (errorStructure.getValidationErrors() != null
                                    && !errorStructure.getValidationErrors().getFieldErrors(new ErrorType[]
                                    { ErrorType.DEFAULT, ErrorType.CERTIFICATE }).isEmpty());
                }
                else
                {
                    ret = (!errorStructure.getErrorRecords().isEmpty())
                            || (!errorStructure.getFormulaErrors().isEmpty())
                            || (errorStructure.getValidationErrors() != null
                                    && !errorStructure.getValidationErrors().getFieldErrors(new ErrorType[]
                                    { ErrorType.DEFAULT, ErrorType.ADMINISTRATIVE, ErrorType.CERTIFICATE }).isEmpty());
                }
            }
        }
        return ret;
    }

    /**
     * Problems are added in a fixed order: calculation errors, then field errors, then formula
     * errors, with the first and last only outside the Administrative perspective. The single
     * alreadyDisplayedError set goes to all three consume calls, so duplicate suppression spans
     * all the sources rather than each one alone.
     */
    private void addProblemsToDisplay(final IElement displayedValidationElement, ErrorStructure struct, BasicForm errorPanel, Insets insets)
    {
        MainFrame mainFrame = GuiContext.instance().getMainFrame();
        PebPerspective currentPerspective = null;
        if (mainFrame != null)
        {
            currentPerspective = mainFrame.getCurrentPerspective();
        }

        // each visible problem is registered as a string in this set, and added to the display panel only if it has
        // never occurred
        Set<String> alreadyDisplayedError = new HashSet<String>();

        final ErrorService errorService = ErrorService.getInstance();

        if (currentPerspective != PebPerspective.Administrative)
        {
            // Calculation errors without an attribute produce no line. Each link highlights the
            // attribute on the replacement of the record's own element, which may differ from
            // displayedValidationElement; in debug mode the formula stack becomes the tooltip.
            struct.consumeCalculationErrors(alreadyDisplayedError, new Consumer<CalculationErrorRecord>()
            {
                @Override
                public void accept(CalculationErrorRecord record)
                {
                    final IElementAttributes attribute = record.getAttribute();
                    final IElement displayedValidationElementForCalculations = getReplacementElementIfNeeded(record.getElement());

                    if (attribute != null)
                    {
                        addLinkMessage(UITools.clearHTML(Messages.getAttribLabel(
                                errorService.getAttributeName(displayedValidationElementForCalculations, attribute))),
                                null, errorPanel, insets, new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        if (displayedValidationElementForCalculations != null)
                                        {
                                            AEAttributeEditor.instance().highlightGuiAttributeAEAttribute(displayedValidationElementForCalculations, attribute);
                                        }
                                    }
                                }, GlobalValues.isDebug ? record.getFormulaStack() : null);
                    }
                }
            });

        }

        List<IFieldError> fieldErrors = new ArrayList<>();
        // fieldErrors stays an empty list in the Administrative perspective when the structure has
        // no validation errors.
        if (currentPerspective == PebPerspective.Administrative)
        {
            if (struct.getValidationErrors() != null)
            {
                // in administrative mode, collect validation errors only for the administrative layer
                fieldErrors = struct.getValidationErrors().getFieldErrors(new ErrorType[]
                { ErrorType.ADMINISTRATIVE });
            }
        }
        else
        {
            // otherwise, collect the validation errors meant for the local dashboard
            fieldErrors = struct.getValidationErrorsForLocalDashboard();
        }

        struct.consumeValidationErrors(displayedValidationElement, alreadyDisplayedError, fieldErrors, new Consumer<IFieldError>()
        {
            @Override
            public void accept(IFieldError fieldError)
            {
                // if the error code is 'highLight', the object to highlight is not the field itself, but an object
                // ("highlightObject") related to the field that should be highlighted when displaying the error
                final boolean isHighlightingError = "highLight".equals(fieldError.getErrorCode());

                // Highlight-type errors pass no error types, so they never get the certificate
                // style; their click targets the related highlight object instead of the field.
                addLinkMessage(errorService.getMessageToDisplay(displayedValidationElement, fieldError),
                        isHighlightingError ? null : fieldError.getErrorTypes(), errorPanel, insets, new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                if (displayedValidationElement != null)
                                {
                                    AEAttributeEditor.instance().highlightGuiAttributeAEAttribute(displayedValidationElement,
                                            isHighlightingError ? fieldError.getHighLightObject() : fieldError.getField());
                                }
                            }
                        });
            }
        });

        if (currentPerspective != PebPerspective.Administrative)
        {
            // A formula error without an attribute is still shown, but as a label with no click
            // action.
            struct.consumeFormulaErrors(alreadyDisplayedError, new Consumer<ValidationError>()
            {
                @Override
                public void accept(ValidationError validationError)
                {
                    String possibleFieldErrorMessage = errorService.getPossibleFieldErrorMessage(validationError);

                    final Object attribute = validationError.getAttr();
                    if (attribute != null)
                    {
                        addLinkMessage(possibleFieldErrorMessage, null, errorPanel, insets, new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                AEAttributeEditor.instance().highlightGuiAttributeAEAttribute(displayedValidationElement, attribute);
                            }
                        });
                    }
                    else
                    {
                        addLinkMessage(possibleFieldErrorMessage, null, errorPanel, insets, null);
                    }
                }
            });
        }
    }

    /**
     * Overload with no explicit tooltip; a message wrapped onto several lines then gets its full
     * text as the tooltip.
     */
    private void addLinkMessage(String text, List<ErrorType> errorTypes, BasicForm form, Insets insets, ActionListener listener)
    {
        addLinkMessage(text, errorTypes, form, insets, listener, null);
    }

    /**
     * Each output line becomes its own JLinkLabel in form, and all of them share the same
     * listener. The certificate style, bold text with the bold bullet, applies only when
     * GlobalValues.isAdministration is set and errorTypes contains CERTIFICATE; a null list gives
     * the default style.
     */
    private void addLinkMessage(String text, List<ErrorType> errorTypes, final BasicForm form, Insets insets, ActionListener listener, String toolTip)
    {
        int charMaxPerLine = dashboardController.getDashboardLocalView().getMaxCharPerLine();
        ErrorType errorTypeDisplay = ErrorType.DEFAULT;
        if (GlobalValues.isAdministration && (errorTypes != null && errorTypes.contains(ErrorType.CERTIFICATE)))
        {
            errorTypeDisplay = ErrorType.CERTIFICATE;
        }

        ImageIcon icon = (errorTypeDisplay == ErrorType.CERTIFICATE) ? iconRigthArrowCertificate : iconRigthArrowDefault;
        final String[] msgs;
        // A non-positive maximum turns off wrapping and keeps the whole text on one label.
        if (charMaxPerLine <= 0)
        {
            msgs = new String[]
            { text };
        }
        else
        {
            msgs = UITools.splitWordsAfterMaxChars(text, charMaxPerLine);
        }

        // ensure that we do not modify the content of insets
        insets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
        // Only the first label carries the icon. From the second label on, the left inset is
        // widened by the icon width plus the label's icon-text gap, so continuation lines start
        // under the first line's text. For example, with left 20, a 16-pixel icon and a gap of 4,
        // every line after the first uses 40. The increase happens once, at i == 1, and the copied
        // insets keep it for the remaining lines.
        for (int i = 0; i < msgs.length; i++)
        {
            final JLabel label;
            if (errorTypeDisplay == ErrorType.CERTIFICATE)
            {
                label = new JLinkLabel("<html><b><i>" + msgs[i] + "</i></b></html>", listener);
            }
            else
            {
                label = new JLinkLabel("<html><i>" + msgs[i] + "</i></html>", listener);
            }

            // An explicit tooltip takes priority; otherwise only a message split over several
            // labels shows its full text as the tooltip.
            if (toolTip != null)
            {
                label.setToolTipText(toolTip);
            }
            else if (msgs.length > 1)
            {
                label.setToolTipText(text);
            }

            if (i == 0 && icon != null)
            {
                label.setIcon(icon);
            }
            else if (i == 1 && icon != null)
            {
                insets.left += (icon.getIconWidth() + label.getIconTextGap());
            }

            form.addGui(label, insets);
        }
    }
}
