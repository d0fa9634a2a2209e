/*
 * Shows a borderless window holding the classpath image "/imgs/splash.png", centred on the screen,
 * with at most one instance held statically. createInstance disposes any earlier window and builds
 * a new one, which the constructor makes visible at once. disposeSplash hides and disposes it and
 * clears the reference, and does nothing when no window is held.
 */
package com.quasara.peb.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplasherWindow extends JWindow {
     private static SplasherWindow instance = null;

     private SplasherWindow(GraphicsConfiguration gc) {
         super(gc);
         setLayout(new BorderLayout());
         ImageIcon img = new ImageIcon(SplasherWindow.class.getResource("/imgs/splash.png"));
         JLabel lbl = new JLabel(img);
         add(lbl, BorderLayout.CENTER);
         // Adds a 2-pixel margin. A width or height of 100 or less falls back to 400, so a 64x64
         // image yields a 400x400 window.
         int width = img.getIconWidth() + 2;
         if (width <= 100)
             width = 400;
         int height = img.getIconHeight() + 2;
         if (height <= 100)
             height = 400;
         setSize(width, height);
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension size = this.getSize();
         // Halving both sizes and subtracting gives the top-left corner for a centred window.
         // Example: a 1920x1080 screen and a 402x302 window give x = 960 - 201 = 759 and y = 540 -
         // 151 = 389.
         screenSize.height /= 2;
         screenSize.width /= 2;
         size.height /= 2;
         size.width /= 2;
         int y = screenSize.height - size.height;
         int x = screenSize.width - size.width;
         this.setLocation(x, y);

         this.setVisible(true);
     }

     public static void disposeSplash() {
         if (instance != null) {
             instance.setVisible(false);
             instance.dispose();
             instance = null;
         }
     }

     public static void createInstance(GraphicsConfiguration graphicsConfiguration) {
         if (instance != null)
             instance.dispose();

         instance = new SplasherWindow(graphicsConfiguration);
     }
}
