/*
 * Both keys here are nameless and told apart only by identity, whereas IntelliJ makes its keys by
 * name through DataKey.create.
 */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

/** Stand-in for IntelliJ IDEA's CommonDataKeys. */
public class CommonDataKeys {
    public static final DataKey<Editor> EDITOR = new DataKey<>();
    public static final DataKey<Project> PROJECT = new DataKey<>();
}
