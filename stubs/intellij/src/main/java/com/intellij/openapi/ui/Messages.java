package com.intellij.openapi.ui;

import java.util.function.UnaryOperator;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/** Stand-in for IntelliJ IDEA's Messages: Swing's input dialog, whose answer a test may give instead. */
public class Messages {
    private static UnaryOperator<String> testInputDialog;

    /** The answer, from the initial value, that input dialogs give in place of asking; null to ask again. */
    public static void setTestInputDialog(UnaryOperator<String> answer) {
        testInputDialog = answer;
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    /** The text typed, or null on cancel. */
    public static String showInputDialog(String message, String title, Icon icon, String initialValue, Object validator) {
        // The validator is never consulted here, unlike IntelliJ, which keeps OK disabled until
        // the input passes it.
        if (testInputDialog != null) {
            return testInputDialog.apply(initialValue);
        }
        return (String) JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, null, initialValue);
    }
}
