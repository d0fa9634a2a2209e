/*
 * Builds and shows the conversion wizard from a list of wizard elements. displayWizard splits the
 * elements by wizard type. DEFAULT elements go through fromWizardElements, which keeps only
 * project elements with something visible to edit, and become conversion pages; MESSAGE elements
 * become message pages. If any page results, an introduction page is put first and the wizard is
 * shown later on the Swing event thread. Finishing or cancelling marks every page freeable again.
 */
package com.quasara.peb.ui.swing.wizard.conversion;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiGroupUtil;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * This class manages the wizard pop-up.
 */
public class ConversionWizard {
    private static final Logger log = LogManager.getLogger(ConversionWizard.class);

    /**
     * Wizard size in pixels, passed to UITools.centerRectangle when the wizard is shown.
     */
    public static final int WIZARD_WIDTH = 1260;
    public static final int WIZARD_HEIGHT = 550;

    /**
     * Chooses the page kind from the first element's type alone, so callers must pass a list of a
     * single type; displayWizard does this by splitting its input first. A null or empty list
     * gives no pages.
     */
    private static List<IWizardPage> getWizardPages(final List<WizardElement<IElement>> wizardElements) {
        if (wizardElements == null || wizardElements.isEmpty()) {
            return new ArrayList<>();
        } else {
            final ConversionPageFactory factory = new ConversionPageFactory();

            if (wizardElements.getFirst().getWizardType() == WizardElement.WizardType.MESSAGE) {
                return factory.getConversionPagesMessage(wizardElements);
            } else {
                final List<ConversionPageFactory.Record> records = fromWizardElements(wizardElements);
                // An empty record list, meaning no element survived filtering, gives no pages, and
                // so does a list whose first element is neither MESSAGE nor DEFAULT.
                if (!records.isEmpty() && wizardElements.getFirst().getWizardType() == WizardElement.WizardType.DEFAULT) {
                    return factory.getConversionPagesDefault(records);
                } else {
                    return new ArrayList<>();
                }
            }
        }
    }

    /**
     * Builds one record per wizard element that still has displayable elements in the current
     * project, so there can be fewer records than wizard elements.
     */
    private static List<ConversionPageFactory.Record> fromWizardElements(final List<WizardElement<IElement>> wizardElements) {
        final List<ConversionPageFactory.Record> records = new ArrayList<>();
        final Project project = EnergyStructureModel.getInstance().getProject();

        for (final WizardElement<IElement> wizardElement : wizardElements) {
            // Collects the project's elements of the wizard element's class; the last flag comes
            // from isApplyOnVisible.
            List<? extends IElement> elements = AbstractElementUtil.getAllElement(project, wizardElement.getClazz(), false, wizardElement.isApplyOnVisible());

            elements = elements.stream().filter(element -> {
                // The default display check runs unless the wizard element opts out, and any
                // custom element filter must then also accept the element.
                if (!wizardElement.isSkipDefaultCheckForDisplay() && !shouldDisplayByDefault(element)) {
                    return false;
                }
                if (wizardElement.getElementFilter() != null && !wizardElement.getElementFilter().test(element)) {
                    return false;
                }

                // Dependency rules are built for the element under a fresh editor context; a null
                // result keeps the element without checking any attributes.
                AttributeDependency<IElement> attributeDependency = AttributeDependency.attributeDependencyFactory(element, new EditorContext(element, false, true));

                // An attribute qualifies if it is visible and editable, merely visible while extra
                // fields exist, or flagged visible in the wizard. Example: all attributes hidden,
                // none flagged for the wizard, and no extra fields gives false.
                boolean isAtLeastOneAttributesVisibleAndEditable = attributeDependency != null && wizardElement.getAttributes().stream()
                        .anyMatch(attribute -> attributeDependency.isVisibleAndEditable(attribute) ||
                                (attributeDependency.isVisible(attribute) && !wizardElement.getExtraFields().isEmpty()) ||
                                attributeDependency.isVisibleInTheWizard(attribute));

                // Extra fields count only when the dependency finds them both visible and
                // editable.
                boolean isAtLeastOneFieldVisibleAndEditable = attributeDependency != null && wizardElement.getExtraFields().stream()
                        .anyMatch(attributeDependency::isVisibleAndEditable);

                return attributeDependency == null
                        || isAtLeastOneAttributesVisibleAndEditable
                        || isAtLeastOneFieldVisibleAndEditable;

            }).toList();

            // An element kind with nothing left after filtering gets no record, and so no page.
            if (!elements.isEmpty()) {
                records.add(ConversionPageFactory.Record.builder()
                        .title(wizardElement.getTitle())
                        .elements(elements)
                        .attributes(wizardElement.getAttributes())
                        .extraFields(wizardElement.getExtraFields())
                        .infoLabels(wizardElement.getWizardInfoLabels())
                        .labelNameFunction(wizardElement.getLabelNameFunction())
                        .propagate(wizardElement.isPropagate())
                        .globalInformationLabelKey(wizardElement.getGlobalInformationLabelKey())
                        .customGuiAttributeLabels(wizardElement.getCustomGuiAttributeLabels())
                        .build()
                );
            }
        }

        return records;
    }

    /**
     * Elements must be non-null because the list is streamed directly; types other than DEFAULT
     * and MESSAGE are ignored.
     */
    public static void displayWizard(List<WizardElement<IElement>> elements) {
        List<IWizardPage> wizardPages = new ArrayList<>();
        List<WizardElement<IElement>> defaultElements = elements.stream().filter(element -> element.getWizardType() == WizardElement.WizardType.DEFAULT)
                .toList();

        List<WizardElement<IElement>> messageElements = elements.stream().filter(element -> element.getWizardType() == WizardElement.WizardType.MESSAGE)
                .toList();

        // DEFAULT pages always come before MESSAGE pages, whatever order the input had.
        wizardPages.addAll(getWizardPages(defaultElements));
        wizardPages.addAll(getWizardPages(messageElements));


        // Nothing is shown when neither group yields a page, so the introduction page never
        // appears on its own.
        if (!wizardPages.isEmpty()) {
            List<IWizardPage> pagesToDisplay = new ArrayList<>();

            pagesToDisplay.add(getIntroductionPage());
            pagesToDisplay.addAll(wizardPages);


            // Building and showing the wizard is queued on the Swing event dispatch thread, so
            // displayWizard returns before the wizard appears.
            EventQueue.invokeLater(() -> {
                // Finish and cancel both release every page, introduction included, through
                // makeFreable; finish returns null and cancel returns true.
                WizardPage.WizardResultProducer finisher = new WizardPage.WizardResultProducer() {

                    @Override
                    public Object finish(Map map) {
                        for (IWizardPage wizardPage : pagesToDisplay) {
                            wizardPage.makeFreable();
                        }
                        return null;
                    }

                    @Override
                    public boolean cancel(Map map) {
                        for (IWizardPage wizardPage : pagesToDisplay) {
                            wizardPage.makeFreable();
                        }
                        return true;
                    }
                };

                // Every page in the list must also be a WizardPage, or toArray throws
                // ArrayStoreException; IntroductionPage meets this by extending WizardPage.
                final Wizard wizard = WizardPage.createWizard(pagesToDisplay.toArray(new WizardPage[0]), finisher);
                WizardDisplayer.showWizard(wizard, UITools.centerRectangle(new Dimension(WIZARD_WIDTH, WIZARD_HEIGHT)));
            });
        }
    }

    private static IntroductionPage getIntroductionPage() {
        return new IntroductionPage();
    }

    /**
     * Rejects a ParoiType whose wall ParoiGroupUtil.isParoiInParoiTypeGroup reports as grouped,
     * unless the wall is itself a ParoiTypeGroup; every other element passes. Example: a grouped
     * plain wall gives false, a group wall gives true and an ungrouped wall gives true.
     */
    private static <T extends IElement> boolean shouldDisplayByDefault(final T element) {
        if (element instanceof ParoiType paroiType) {
            Paroi paroi = paroiType.getParoi();
            return paroi instanceof ParoiTypeGroup || !ParoiGroupUtil.isParoiInParoiTypeGroup(paroi);
        } else {
            return true;
        }
    }
}
