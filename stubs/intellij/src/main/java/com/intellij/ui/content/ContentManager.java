package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** Stand-in for IntelliJ IDEA's ContentManager: the contents of one tool window, laid in its panel. */
public class ContentManager {
    private final List<Content> contents = new ArrayList<>();
    private final JComponent container;

    public ContentManager(JComponent container) {
        this.container = container;
    }

    public Content[] getContents() {
        return contents.toArray(new Content[0]);
    }

    public void addContent(Content content) {
        contents.add(content);
        container.add(content.getComponent());
    }
}
