// Stand-in for the outside file drag-and-drop helper: only the members this program calls.
package net.iharder.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Makes a component accept files dropped from the desktop and hands them to a listener. Drops
 * that carry no file list are rejected.
 */
public class FileDrop {

	/** Receives the dropped files. */
	public interface Listener {
		void filesDropped(File[] files);
	}

	public FileDrop(Component component, Listener listener) {
		// Only this component becomes a drop target, with no drag border; the library's FileDrop
		// also covers child components and highlights the border.
		new DropTarget(component, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetDragEvent event) {
				if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					event.acceptDrag(DnDConstants.ACTION_COPY);
				} else {
					event.rejectDrag();
				}
			}

			@Override
			public void drop(DropTargetDropEvent event) {
				if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					event.rejectDrop();
					return;
				}
				event.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					listener.filesDropped(files.toArray(new File[0]));
					event.dropComplete(true);
				} catch (Exception e) {
					event.dropComplete(false);
				}
			}
		}, true);
	}
}
