package com.intellij.openapi.util;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Stand-in for IntelliJ IDEA's IconLoader: finds the icon file on the class path, and draws every icon blank. */
public class IconLoader {
    public static Icon getIcon(String path, Class<?> aClass) {
        if (aClass.getResource(path) == null) {
            System.err.println("Icon cannot be found in '" + path + "', aClass='" + aClass.getName() + "'");
        }
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
