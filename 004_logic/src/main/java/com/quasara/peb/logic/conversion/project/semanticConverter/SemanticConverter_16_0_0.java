/*
 * Scans project systems during conversion and afterwards adds a warning to the wizard when
 * Combilus distributors are found. executeOnce must be called on every element before
 * getWizardElements, since the warning depends on a flag accumulated across those calls. The flag
 * is only raised under the systems 2017 rules and for projects first created at 15.5.0-beta1 or
 * later.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.util.cache.AEFinderCombilusDistributor;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.version.PebVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Semantic converter warning about Combilus distributors whose secondary loop is disconnected from the ECS.
 */
public class SemanticConverter_16_0_0 extends SemanticConverter {

    private static final Logger log = LogManager.getLogger(SemanticConverter_16_0_0.class);
    /**
     * Kept across calls: once any project system sets it, later ones cannot reset it.
     */
    private boolean needToShowCombilusSecondaryLoopWarning = false;
    /**
     * Version string of the project as first created, parsed with PebVersion.findEnum each time a
     * project system is checked.
     */
    private final String originalInitialProjectVersion;

    public SemanticConverter_16_0_0(String originalInitialProjectVersion) {
        this.originalInitialProjectVersion = originalInitialProjectVersion;
    }

    /**
     * Records whether the Combilus secondary loop warning has to be shown.
     *
     * @param element the element to update
     * @param params  optional params
     */
    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {
        if (element instanceof ProjectSystem projectSystem) {
            // |= keeps an earlier true, so two systems giving true then false leave the flag true.
            needToShowCombilusSecondaryLoopWarning |= needToShowCombilusSecondaryLoopWarning(projectSystem);
        }

        return null;
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
        final List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        if (needToShowCombilusSecondaryLoopWarning) {
            WizardElementService.getInstance()
                    .addMessageToWizard(wizardElements, Messages.getString("wizard.warning.combilus.secondary.loop.ecs.disconnection"));
        }

        return wizardElements;
    }

    private boolean needToShowCombilusSecondaryLoopWarning(final ProjectSystem projectSystem) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            PebVersion originalProjectVersion = PebVersion.findEnum(originalInitialProjectVersion);

            // A project first created before 15.5.0-beta1 never gets the warning; one from 15.5.0
            // with at least one Combilus distributor in the system does.
            if (originalProjectVersion.isBefore("15.5.0-beta1")) {
                return false;
            }

            final AEFinderCombilusDistributor finder = new AEFinderCombilusDistributor();
            return !finder.getList(projectSystem).isEmpty();
        }

        return false;
    }
}
