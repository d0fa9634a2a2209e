/*
 * Turns wizard input into pages: each Record becomes a ConversionPage titled by that record, and
 * each message-type wizard element becomes a MessagePage carrying only its title.
 */
package com.quasara.peb.ui.swing.wizard.conversion;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.IElement;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;

class ConversionPageFactory {

    List<IWizardPage> getConversionPagesDefault(final List<ConversionPageFactory.Record> records) {
        // One page per record, in the same order; the record itself is handed to the page.
        return records.stream().map(conversionRecord -> new ConversionPage(conversionRecord.title, conversionRecord)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    List<IWizardPage> getConversionPagesMessage(final List<WizardElement<IElement>> wizardElements) {
        // Only each element's title reaches its MessagePage; the list order is kept.
        return wizardElements.stream().map(wizardElement -> new MessagePage(wizardElement.getTitle())).collect(Collectors.toList());
    }

    /**
     * Lombok generates a builder and getters; ConversionWizard builds one Record for each wizard
     * element that still has elements left to show.
     */
    @Builder
    @Getter
    public static class Record {
        String title;
        List<? extends IElement> elements;
        List<IElementAttributes> attributes;
        List<String> extraFields;
        List<WizardInfoLabel> infoLabels;
        Function labelNameFunction;
        boolean propagate;
        WizardInfoLabel globalInformationLabelKey;

        /***
         * Holds attributes that have to use a different label on the GUI then their default one.
         */
        Map<IElementAttributes, String> customGuiAttributeLabels;
    }
}
