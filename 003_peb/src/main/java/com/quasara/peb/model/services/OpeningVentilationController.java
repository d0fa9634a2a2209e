/*
 * Builds undoable commands that add, remove, retarget or replace ventilation openings on spaces,
 * and queues each one with addCommand on the inherited actions member. Transfer and recycling
 * openings are handled as linked pairs: the opening in one space and a peer of the opposite
 * direction in the other, each pointing at the other through setRemoteOpening, and every paired
 * command changes both halves together. Execute changes the opening lists and then fires
 * AttributeChangeHandler and NotificationsFacade notifications. Undo puts the lists back and, for
 * paired openings, asks RequestDisplayHandler to redisplay the element instead. Fields declared
 * inside each anonymous command are evaluated once, when the command is built, so repeated
 * execute/undo cycles reuse the same peer object.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.commands.CommandAndDisplay;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.ExternalVentilationZoneSpaceVentilation;
import com.quasara.peb.model.core.NullSpaceVentilation;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;

/**
 * Declares no state of its own; every public method either queues a command on the inherited
 * actions member or, for copyOpeningVentilationObject, changes the destination object directly.
 */
public class OpeningVentilationController extends AbstractController {
    /**
     * Adds an opening ventilation to the space.<br>
     * If opening is a transfer opening...<br>
     * <div class="fragment"><pre>
     * - Creates the remote opening
     * - Add the new liaison to also the destination space
     * </pre></div>
     * 
     * @param space The space to which the new opening ventilation will be added
     * @param opening The opening to add to the space
     */
    public void addAlimentationOpening(final SpaceVentilation space, final AlimentationOpening opening) {
        // Only AlimentationTransferOpening gets a peer here; any other alimentation opening,
        // recycling ones included, takes the else branch and is added alone to the given space.
        if (opening instanceof AlimentationTransferOpening) {
            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                // Initialised when the anonymous command is constructed, before addCommand runs,
                // so the cast fails at call time rather than at execute time.
                final AlimentationTransferOpening alimOpening = (AlimentationTransferOpening) opening;

                // The evacuation peer is built right away, receiving the alimentation's
                // destination first and its source second (the same argument order
                // changeTransferOpening uses), even when the destination is null and the peer will
                // never be used.
                final EvacuationTransferOpening extractOpening = new EvacuationTransferOpening(alimOpening.getDestination(),
                                                                                               alimOpening.getSource());

                @Override
                public void execute() {
                    // Links the pair only when the opening has no remote yet and has a
                    // destination. After an undo the link is left in place, so a redo skips this
                    // block and reuses the same peer.
                    if (alimOpening.getRemoteOpening() == null && alimOpening.getDestination() != null) {
                        alimOpening.setRemoteOpening(extractOpening);
                        extractOpening.setRemoteOpening(alimOpening);
                    }

                    // Adds the opening to its source's space ventilation rather than to the space
                    // argument; unlike the evacuation branch there is no null check, so
                    // getSource() must be set.
                    alimOpening.getSource().getSpaceVentilation().addOpening(alimOpening);

                    // With no destination the peer is neither linked nor added, leaving a
                    // one-sided opening in the source space.
                    if (alimOpening.getDestination() != null) {
                        alimOpening.getDestination().getSpaceVentilation().addOpening(extractOpening);
                    }

                    // Passes "openings" as the changed attribute name, while the plain branches
                    // below pass null.
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, "openings");
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    // Removes both halves but keeps the remote links, which lets a later redo add
                    // the same pair back.
                    alimOpening.getSource().getSpaceVentilation().remove(alimOpening);
                    if (alimOpening.getDestination() != null) {
                        alimOpening.getDestination().getSpaceVentilation().remove(extractOpening);
                    }
                    // Undo of a paired opening sends no change notifications; it only requests a
                    // redisplay of the opening's display element.
                    RequestDisplayHandler.getInstance().requestDisplay(alimOpening.getDisplayElement());
                }
            });
        } else {
            // Plain branch: the opening goes straight into the space argument, so opening must
            // also be an AbstractOpeningVentilation or the cast throws a ClassCastException.
            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                @Override
                public void execute() {
                    space.addOpening((AbstractOpeningVentilation) opening);
                    // This execute sends no NotificationsFacade notify, whereas the matching undo
                    // sends both notifications.
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                }

                @Override
                public void undo() {
                    space.remove((AbstractOpeningVentilation) opening);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }
            });
        }
    }

    /**
     * Removes an opening ventilation from the space.<br>
     * If the opening is a transfer opening:
     * <div class="fragment"><pre>
     * - remove opening from destination space opening list
     * - remove remote opening from source space opening list
     * </pre></div>
     * 
     * @param space The space containing the opening
     * @param opening The opening to remove from the space
     */
    public void removeAlimentationOpening(final SpaceVentilation space, final AlimentationOpening opening) {
        // Transfer and recycling openings take the paired branches; every other opening is removed
        // from the space argument alone.
        if (opening instanceof AlimentationTransferOpening) {

            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                final AlimentationTransferOpening alimOpening = (AlimentationTransferOpening) opening;

                // The peer is read from the remote link when the command is built. It may be null
                // if the opening was never linked, and the cast fails if the remote is not an
                // evacuation transfer opening.
                final EvacuationTransferOpening extractOpening = (EvacuationTransferOpening) alimOpening.getRemoteOpening();

                @Override
                public void execute() {
                    // Removes the opening from its source's space ventilation when a source is
                    // set; otherwise it falls back to the space argument.
                    if (alimOpening.getSource() != null) {
                        alimOpening.getSource().getSpaceVentilation().remove(alimOpening);
                    } else {
                        space.remove(alimOpening);
                    }

                    // The peer is taken out of the destination's space ventilation only when a
                    // destination is set, which mirrors the condition used when the pair was
                    // added.
                    if (alimOpening.getDestination() != null) {
                        alimOpening.getDestination().getSpaceVentilation().remove(extractOpening);
                    }

                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, "openings");
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    // Undo makes the same source-or-space choice as execute, so the opening goes
                    // back into the same list it was removed from.
                    if (alimOpening.getSource() != null) {
                        alimOpening.getSource().getSpaceVentilation().addOpening(alimOpening);
                    } else {
                        space.addOpening(alimOpening);
                    }
                    if (alimOpening.getDestination() != null) {
                        alimOpening.getDestination().getSpaceVentilation().addOpening(extractOpening);
                    }
                    RequestDisplayHandler.getInstance().requestDisplay(alimOpening.getDisplayElement());
                }
            });
        } else if (opening instanceof AlimentationRecyclingOpening) {
            // Same steps as the transfer branch, except that the attribute listener is notified
            // with a null attribute name instead of "openings".
            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                final AlimentationRecyclingOpening alimOpening = (AlimentationRecyclingOpening) opening;

                // Peer read from the remote link at construction; the cast requires it to be an
                // EvacuationRecyclingOpening or null.
                final EvacuationRecyclingOpening extractOpening = (EvacuationRecyclingOpening) alimOpening.getRemoteOpening();

                @Override
                public void execute() {
                    if (alimOpening.getSource() != null) {
                        alimOpening.getSource().getSpaceVentilation().remove(alimOpening);
                    } else {
                        space.remove(alimOpening);
                    }

                    if (alimOpening.getDestination() != null) {
                        alimOpening.getDestination().getSpaceVentilation().remove(extractOpening);
                    }

                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    if (alimOpening.getSource() != null) {
                        alimOpening.getSource().getSpaceVentilation().addOpening(alimOpening);
                    } else {
                        space.addOpening(alimOpening);
                    }
                    if (alimOpening.getDestination() != null) {
                        alimOpening.getDestination().getSpaceVentilation().addOpening(extractOpening);
                    }
                    RequestDisplayHandler.getInstance().requestDisplay(alimOpening.getDisplayElement());
                }
            });
        } else {
            // Plain branch: both execute and undo send both notifications around the single list
            // change.
            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                @Override
                public void execute() {
                    space.remove((AbstractOpeningVentilation) opening);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    space.addOpening((AbstractOpeningVentilation) opening);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }
            });
        }
    }

    /**
     * Adds an opening ventilation to the space.<br>
     * If opening is a transfer opening...<br>
     * <div class="fragment"><pre>
     * - Creates the remote opening
     * - Add the new liaison to also the destination space
     * </pre></div>
     * 
     * @param space The space to which the new opening ventilation will be added
     * @param opening The opening to add to the space
     */
    public void addEvacuationOpening(final SpaceVentilation space, final EvacuationOpening opening) {
        // Both transfer and recycling evacuation openings get a generated alimentation peer. Only
        // openings of neither kind fall through to the plain branch.
        if (opening instanceof EvacuationTransferOpening) {
            actions.addCommand(new CommandAndDisplay(space, "adding_transfer_opening") {

                final EvacuationTransferOpening extractOpening = (EvacuationTransferOpening) opening;

                // The alimentation peer receives the evacuation opening's destination first and
                // its source second. It is created once per command even if no destination exists.
                final AlimentationTransferOpening alimOpening = new AlimentationTransferOpening(extractOpening
                                                                                                                      .getDestination(),
                                                                                                extractOpening.getSource());

                @Override
                public void execute() {
                    // Links the two only if the evacuation opening is not linked yet and has a
                    // destination; a redo after undo finds the link still set and skips this.
                    if (extractOpening.getRemoteOpening() == null && extractOpening.getDestination() != null) {
                        extractOpening.setRemoteOpening(alimOpening);
                        alimOpening.setRemoteOpening(extractOpening);
                    }

                    // Unlike addAlimentationOpening, a null source is tolerated. In that case
                    // nothing is added to the space argument at all, and only the destination
                    // side, if any, changes.
                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().addOpening(extractOpening);
                    }
                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().addOpening(alimOpening);
                    }
                    // Notifies the facade before the attribute listener, the reverse of the order
                    // used in the alimentation branch.
                    NotificationsFacade.getInstance().notify(space);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, "openings");
                }

                @Override
                public void undo() {
                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().remove(extractOpening);
                    }
                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().remove(alimOpening);
                    }
                    RequestDisplayHandler.getInstance().requestDisplay(extractOpening.getDisplayElement());
                }
            });
        } else if (opening instanceof EvacuationRecyclingOpening) {

            // Recycling variant of the branch above, with its own command label and a null
            // attribute name in the listener call.
            actions.addCommand(new CommandAndDisplay(space, "adding_recycling_opening") {

                final EvacuationRecyclingOpening extractOpening = (EvacuationRecyclingOpening) opening;

                // Peer of the opposite direction, using the same destination-then-source argument
                // order as the transfer branch.
                final AlimentationRecyclingOpening alimOpening = new AlimentationRecyclingOpening(extractOpening
                                                                                                                                .getDestination(),
                                                                                                  extractOpening.getSource());

                @Override
                public void execute() {
                    // Same link-once rule as the transfer branch: an existing remote or a missing
                    // destination leaves the links unchanged.
                    if (extractOpening.getRemoteOpening() == null && extractOpening.getDestination() != null) {
                        extractOpening.setRemoteOpening(alimOpening);
                        alimOpening.setRemoteOpening(extractOpening);
                    }

                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().addOpening(extractOpening);
                    }
                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().addOpening(alimOpening);
                    }

                    NotificationsFacade.getInstance().notify(space);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                }

                @Override
                public void undo() {
                    // Undo removes both halves with the same null checks as execute and leaves the
                    // remote links as they were.
                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().remove(extractOpening);
                    }
                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().remove(alimOpening);
                    }
                    RequestDisplayHandler.getInstance().requestDisplay(extractOpening.getDisplayElement());
                }
            });
        } else {
            // Plain evacuation openings are added to the space argument, and both notifications
            // are sent on execute and on undo.
            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                @Override
                public void execute() {
                    space.addOpening((AbstractOpeningVentilation) opening);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    space.remove((AbstractOpeningVentilation) opening);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }
            });
        }
    }

    /**
     * Removes an opening ventilation from the space.<br>
     * If the opening is a transfer opening:
     * <div class="fragment"><pre>
     * - remove opening from destination space opening list
     * - remove remote opening from source space opening list
     * </pre></div>
     * 
     * @param space The space containing the opening
     * @param opening The opening to remove from the space
     */
    public void removeEvacuationOpening(final SpaceVentilation space, final EvacuationOpening opening) {
        // Mirror of removeAlimentationOpening for the evacuation direction, with a transfer
        // branch, a recycling branch and a plain branch.
        if (opening instanceof EvacuationTransferOpening) {
            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                final EvacuationTransferOpening extractOpening = (EvacuationTransferOpening) opening;

                // The alimentation peer comes from the remote link when the command is created;
                // the cast requires an AlimentationTransferOpening or null.
                final AlimentationTransferOpening alimOpening = (AlimentationTransferOpening) extractOpening
                                                                                      .getRemoteOpening();

                @Override
                public void execute() {
                    // Removes the opening from its source's space ventilation if a source is set,
                    // otherwise from the space argument.
                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().remove(extractOpening);
                    } else {
                        space.remove(extractOpening);
                    }
                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().remove(alimOpening);
                    }

                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, "openings");
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    // Undo re-adds to the same list execute chose, then restores the peer in the
                    // destination space when there is one.
                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().addOpening(extractOpening);
                    } else {
                        space.addOpening(extractOpening);
                    }
                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().addOpening(alimOpening);
                    }

                    RequestDisplayHandler.getInstance().requestDisplay(extractOpening.getDisplayElement());
                }
            });
        } else if (opening instanceof EvacuationRecyclingOpening) {

            actions.addCommand(new CommandAndDisplay(space, "adding_opening") {

                final EvacuationRecyclingOpening extractOpening = (EvacuationRecyclingOpening) opening;

                // Peer lookup for the recycling case; the cast requires an
                // AlimentationRecyclingOpening or null.
                final AlimentationRecyclingOpening alimOpening = (AlimentationRecyclingOpening) extractOpening
                                                                                      .getRemoteOpening();

                @Override
                public void execute() {
                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().remove(extractOpening);
                    } else {
                        space.remove(extractOpening);
                    }

                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().remove(alimOpening);
                    }

                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    if (extractOpening.getSource() != null) {
                        extractOpening.getSource().getSpaceVentilation().addOpening(extractOpening);
                    } else {
                        space.addOpening(extractOpening);
                    }
                    if (extractOpening.getDestination() != null) {
                        extractOpening.getDestination().getSpaceVentilation().addOpening(alimOpening);
                    }
                    RequestDisplayHandler.getInstance().requestDisplay(extractOpening.getDisplayElement());
                }
            });
        } else {
            // Plain branch: a single list change on the space argument, with both notifications on
            // execute and on undo.
            actions.addCommand(new CommandAndDisplay(space, "remove_opening") {

                @Override
                public void execute() {
                    space.remove((AbstractOpeningVentilation) opening);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    space.addOpening((AbstractOpeningVentilation) opening);
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, null);
                    NotificationsFacade.getInstance().notify(space);
                }
            });
        }
    }

    /**
     * Removes the opening ventilation from the SpaceVentilation object
     * 
     * @param space The space containing the opening
     * @param opening The transfer opening to remove
     */
    public void removeTransferOpening(SpaceVentilation space, TransferOpening opening) {
        // Dispatches on the runtime type. Anything that is not an AlimentationTransferOpening is
        // cast to EvacuationOpening, so any other TransferOpening type throws a ClassCastException
        // here.
        if (opening instanceof AlimentationTransferOpening) {
            removeAlimentationOpening(space, (AlimentationOpening) opening);
        } else {
            removeEvacuationOpening(space, (EvacuationOpening) opening);
        }

    }

    /**
     * Updates the remote liaison for a transfer opening linking to another transfer opening.
     * 
     * @param oldDestinationSpace The current destination space of the transfer opening
     * @param newRemoteSpace The new destination space of the transfer opening
     * @param transferOpening The opening ventilation that will be updated
     */
    public void changeTransferOpening(final Space oldDestinationSpace, final Space newRemoteSpace, TransferOpening transferOpening) {
        // Captured at call time, before the command runs, so undo can bring back the old peer even
        // after execute has replaced the link.
        final TransferOpening remoteTransferOpening = transferOpening.getRemoteOpening();
        // Resolved immediately, so transferOpening must already have a source; this space is also
        // the target the command is recorded against.
        final SpaceVentilation sourceSpace = transferOpening.getSource().getSpaceVentilation();
        TransferOpening tempTransferOpening;

        // The new peer always has the opposite direction: an evacuation opening gets an
        // alimentation peer, and the other way round.
        if (transferOpening instanceof EvacuationTransferOpening) {
            tempTransferOpening = new AlimentationTransferOpening(newRemoteSpace, transferOpening.getSource());
        } else { // instanceof AlimentationTransferOpening
            tempTransferOpening = new EvacuationTransferOpening(newRemoteSpace, transferOpening.getSource());
        }

        // Copied into a final local so the anonymous command below can capture it.
        final TransferOpening newOpening = tempTransferOpening;
        // The new peer takes its element attributes from transferOpening once, outside the
        // command, so execute and undo share one fully set-up object.
        AbstractElementUtil.copyAbstractElementAttributes(transferOpening, newOpening);

        actions.addCommand(new CommandAndDisplay(sourceSpace, "create_remote_transfer_opening") {

            @Override
            public void execute() {
                // Takes the old peer out of its source's space ventilation, or out of
                // oldDestinationSpace's when it has no source; with no old peer this step is
                // skipped.
                if (remoteTransferOpening != null) {
                    // Remove old opening
                    if (remoteTransferOpening.getSource() != null) {
                        remoteTransferOpening.getSource().getSpaceVentilation().remove(remoteTransferOpening);
                    } else {
                        oldDestinationSpace.getSpaceVentilation().remove(remoteTransferOpening);
                    }
                }

                // Clears the link first, so the external-zone and null-space cases end with no
                // remote opening.
                transferOpening.setRemoteOpening(null);
                // Three outcomes: an external ventilation zone becomes the destination with no
                // peer; a NullSpaceVentilation clears the destination; any other space gets the
                // new peer linked both ways and added to its list. For example, retargeting an
                // evacuation opening to an ordinary room adds a new alimentation peer in that
                // room.
                if (newRemoteSpace instanceof ExternalVentilationZoneSpaceVentilation) {
                    transferOpening.setDestination(newRemoteSpace);
                } else if (newRemoteSpace instanceof NullSpaceVentilation) {
                    transferOpening.setDestination(null);
                } else {
                    newOpening.setRemoteOpening(transferOpening);
                    transferOpening.setRemoteOpening(newOpening);
                    newRemoteSpace.getSpaceVentilation().addOpening(newOpening);
                    transferOpening.setDestination(newRemoteSpace);
                }
                // Both the new and the old destination are reported as having changed openings,
                // while the facade is notified only for the new one.
                AttributeChangeHandler.instance().notifyAttributeChangeListener(newRemoteSpace, "openings");
                AttributeChangeHandler.instance().notifyAttributeChangeListener(oldDestinationSpace, "openings");
                NotificationsFacade.getInstance().notify(newRemoteSpace);
            }

            @Override
            public void undo() {
                // Undo removes the new peer only in the ordinary-space case, which is the only
                // case where execute added it.
                if (!(newRemoteSpace instanceof NullSpaceVentilation)
                    && !(newRemoteSpace instanceof ExternalVentilationZoneSpaceVentilation)) {
                    newRemoteSpace.getSpaceVentilation().remove(newOpening);
                }

                if (remoteTransferOpening != null) {
                    // The old peer is re-added to oldDestinationSpace's list, whichever list
                    // execute removed it from.
                    oldDestinationSpace.getSpaceVentilation().addOpening(remoteTransferOpening);
                }

                // Restores the captured remote, which may be null, and the old destination. The
                // new peer keeps its own link to transferOpening, so a redo relinks it without
                // rebuilding it.
                transferOpening.setRemoteOpening(remoteTransferOpening);
                transferOpening.setDestination(oldDestinationSpace);
                RequestDisplayHandler.getInstance().requestDisplay(transferOpening.getDisplayElement());
            }
        });
    }

    /**
     * Replaces the given old opening with the new opening in the SpaceVentilation object
     * 
     * @param space The space containing the opening
     * @param oldOpening The existing opening
     * @param newOpening The new opening to replace with this existing opening
     */
    public void replaceOpeningVentilation(final SpaceVentilation space, final AbstractOpeningVentilation oldOpening,
                                          final AbstractOpeningVentilation newOpening) {
        // The finally block commits the transaction even if queuing the command throws, so a
        // started transaction is never left open.
        try {
            ActionsFacade.instance().startTransaction("start");

            // The command is queued inside the transaction started just above.
            actions.addCommand(new CommandAndDisplay(space, "replace_opening") {
                @Override
                public void execute() {
                    // Delegates the swap to the space; undo calls replace with the arguments
                    // reversed to restore oldOpening.
                    space.replace(oldOpening, newOpening);

                    // The editor context is refreshed before the listeners run, on both execute
                    // and undo.
                    EditorContextHandler.refreshContext();
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, "openings");
                    NotificationsFacade.getInstance().notify(space);
                }

                @Override
                public void undo() {
                    space.replace(newOpening, oldOpening);

                    EditorContextHandler.refreshContext();
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(space, "openings");
                    NotificationsFacade.getInstance().notify(space);
                }
            });
        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    /**
     * Copy properties of the opening ventilation to the other one
     * 
     * @param src the AbstractOpeningVentilation to copy
     * @param dest the AbstractOpeningVentilation to copy into
     */
    public void copyOpeningVentilationObject(AbstractOpeningVentilation src, AbstractOpeningVentilation dest) {
        // Copies straight into dest with no command, so this change is not recorded through
        // actions. Names and system properties are copied through SystemServices first, and the
        // remaining attributes through AbstractElementUtil after them.
        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
        systemServices.copyNames(src, dest);
        systemServices.copySystemProperties(src, dest);
        AbstractElementUtil.copyAttributes(src, dest);
    }

}
