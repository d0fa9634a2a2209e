/*
 * Keeps a Paroi together with its duplicates as one group, and mirrors each duplicate into every
 * Volume that the original belongs to. Adding or removing a duplicate runs a per-volume action,
 * then refreshes that volume's envelopes. The add action uses the original's role in that volume,
 * and the remove action goes through the core services. After RECREATE, INCREMENT or DECREMENT
 * updates, and after recreateDuplicates, the original's ParoiTypeGroup updates its own duplicates
 * inside an action transaction. Manufacturer, manufacturer identifier and attachment are delegated
 * to the original, but WINDOW_TYPE is not.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import lombok.NonNull;

public class DuplicateParoiGroup extends AbstractElementGroup<Paroi> implements IParoiContainer {

    public DuplicateParoiGroup(Paroi original) {
        super(original);
    }

    @Override
    public List<Paroi> getParois() {
        return getElementsInGroup();
    }

    @Override
    public void addParoi(Paroi paroi) {
        addElementInGroup(paroi);
    }

    @Override
    public void remove(Paroi paroi) {
        removeFromGroup(paroi);
    }

    @Override
    public void integrateDuplicateInModel(@NonNull Paroi copy) {
        // The role is looked up per volume, so a copy takes the same role the original has in each
        // volume it belongs to.
        updateDuplicatedParoiInVolume(copy,
                (volume, paroi) -> volume.addOrUpdateParoi(paroi, volume.getParoiRoleRole(original)));
    }

    @Override
    protected void executeAfterUpdateAction(UpdateAction updateAction, Paroi duplicate) {
        ParoiTypeGroup paroiTypeGroup = getOriginal().getParoiTypeGroup();

        // Any other action, including RECREATE_FOR_GROUP, falls to the empty default branch.
        // recreateDuplicates updates the type group itself right after its own update.
        switch (updateAction) {
            case RECREATE:
            case INCREMENT:
            case DECREMENT:
                updateParoiTypeGroup(paroiTypeGroup);
                break;
            default:
        }


    }

    protected void recreateDuplicates(ParoiTypeGroup paroiTypeGroup) {
        updateDuplicates(UpdateAction.RECREATE_FOR_GROUP);

        updateParoiTypeGroup(paroiTypeGroup);
    }

    private void updateParoiTypeGroup(ParoiTypeGroup paroiTypeGroup) {
        try {
            // The commit sits in finally, so the transaction is closed even when the group update
            // throws. A null group still opens and commits a transaction, and its label then reads
            // 'null'.
            ActionsFacade.instance().startTransaction(String.format("add duplicate(s) to the group '%s'", paroiTypeGroup));
            Optional.ofNullable(paroiTypeGroup)
                    .ifPresent(ParoiTypeGroup::updateDuplicates);
        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    @Override
    protected void removeDuplicateFromModel(@NonNull Paroi duplicate) {
        updateDuplicatedParoiInVolume(duplicate,
                (volume, paroi) -> ServicesFacade.getInstance().getCoreServices().removeParoi(paroi, volume));
    }
    
    @Override
    protected boolean isDelegatedToOriginalOnGroupedElement(AbstractElement origin, String attributeName) {
    	if (attributeName == null) {
    		return false;
    	}
    	// Only these three names are delegated, and any other name, including null, returns false.
    	return switch (attributeName) {
    	case "manufacturer", "manufacturerIdentifier", "attachment" -> true;
    	default -> false;
    	};
	}
    
    @Override
    protected boolean isDelegatedToOriginalOnGroupedElement(AbstractElement origin, IElementAttributes elementAttributes) {
    	// WINDOW_TYPE is never delegated. A null attribute and every other kind defer to the
    	// parent class.
    	return elementAttributes != null ? switch (elementAttributes.getElementAttributes()) {
    		case WINDOW_TYPE -> false;
	    	default -> super.isDelegatedToOriginalOnGroupedElement(origin, elementAttributes);
    		} : super.isDelegatedToOriginalOnGroupedElement(origin, elementAttributes);
    }

    private void updateDuplicatedParoiInVolume(Paroi duplicatedParoi, BiConsumer<Volume, Paroi> volumeUpdateAction) {
        getOriginal().getVolumes()
                .forEach(volume -> {
                    volumeUpdateAction.accept(volume, duplicatedParoi);
                    // The refresh follows each volume's own change, so each volume reflects the
                    // added or removed duplicate before the next volume is handled.
                    volume.refreshEnvelopes();
                });
    }

    public List<ParoiType> getParoiTypes() {
        // A group holds copies of one paroi, so it reports a single type: the original's.
        return Collections.singletonList(original.getType());
    }

}
