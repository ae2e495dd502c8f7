package com.intellij.ui.content;

import javax.swing.JComponent;

/** Stand-in for IntelliJ IDEA's ContentFactory: wraps a component as tool window content. */
public class ContentFactory {
    public static class SERVICE {
        public static ContentFactory getInstance() {
            return new ContentFactory();
        }
    }

    /**
     * The display name, IntelliJ's tab title, is dropped here.
     */
    public Content createContent(JComponent component, String displayName, boolean isLockable) {
        return new Content(component);
    }
}
