/*
 * Opens the editor form for a newly constructed Generator in its own frame. This lets the screen
 * be viewed on its own.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.libraries.systems.Generator;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.CrudForm;
import com.quasara.peb.util.swing.SwingUtil;

import javax.swing.JFrame;

public class ScreenTest {


   public static void main(final String[] args) {
      // Swing components must be created on the event dispatch thread, so the whole frame setup
      // runs inside this task.
      SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
         @Override
         public void run() {
            // Alone, without the main frame, the form gets a window of its own.
            JFrame frame = new JFrame(ScreenTest.class.getSimpleName());
            frame.setContentPane(new CrudForm(EditorFactory.getEditor(new Generator())));
            // Closing disposes only this window. The JVM ends once no other window or non-daemon
            // thread keeps it alive.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);

         }
      });


   }


}
