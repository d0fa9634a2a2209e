package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.libraries.systems.Generator;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.CrudForm;
import com.quasara.peb.util.swing.SwingUtil;

public class ScreenTest {


   public static void main(final String[] args) {
      // Swing components must be built on the event dispatch thread. This opens a CrudForm for a
      // new Generator there.
      SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
         @Override
         public void run() {
            new CrudForm(EditorFactory.getEditor(
                                      new Generator()
            )).visible(true);

         }
      });


   }


}
