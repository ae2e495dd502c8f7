/*
 * Drives the plug-in end to end. CodiServer starts once on a free port, and codi.url points the
 * client at it. Each test gets a fresh password-safe file and no token, then opens StandInIde on a
 * Java file. The tests click menu items and buttons on the Swing event thread and poll the panel
 * or the status bar until the asynchronous replies land. The expected texts are the ones
 * CodiServer builds from each request's own fields. Tests share process-wide state such as
 * codi.url, the token in globals and BrowserLauncher.lastOpened.
 */
package com.velrolix;

import codiserver.CodiServer;
import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.browsers.BrowserLauncher;
import com.intellij.ide.passwordSafe.PasswordSafe;
import com.intellij.idea.StandInIde;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.content.Content;
import com.sun.net.httpserver.HttpServer;
import com.velrolix.utils.globals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The plug-in as the stand-in IDE loads it from plugin.xml, against the stand-in service. */
public class CodiPluginTest {
    private static final String LINE = "    int total = sum(values);";
    /**
     * 13 + 50 × 14 = 713 characters come before LINE, so a selection in it has more context before
     * it than the 512 characters that Ask Codi sends.
     */
    private static final String CODE = "class Main {\n" + "    // filler\n".repeat(50) + LINE + "\n    String pattern = \"(a|b)+c\";\n}\n";
    private static final String AUTHENTICATE = "Please authenticate your device to start using the VelroLix plugin.";
    private static final String CHILLING = "Codi is chilling while you code.";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Project project;

    @BeforeClass
    public static void startService() throws Exception {
        // Port 0 lets the system pick a free port; the service runs for the whole class, and every
        // test shares its signed-in devices.
        HttpServer service = CodiServer.start(0);
        System.setProperty("codi.url", "http://localhost:" + service.getAddress().getPort());
    }

    @Before
    public void forgetSignIn() throws Exception {
        // A new empty file for each test, so credentials one test stored are not found by the
        // next; PasswordSafe reads this property each time getInstance builds one.
        System.setProperty("password.safe", temp.newFile().getPath());
        globals.setToken(null);
        Messages.setTestInputDialog(null);
    }

    @After
    public void closeWindow() {
        // Disposing, unlike closing the window, does not trigger the frame's EXIT_ON_CLOSE, which
        // would end the test JVM. Every test must have called open, or project is null here.
        SwingUtilities.getWindowAncestor(project.statusBar).dispose();
    }

    @Test
    public void loadsActionsAndToolWindowFromPluginXml() throws Exception {
        open(false);
        // Items are read after openMenu, so each action's update has already run.
        List<JMenuItem> items = onEdt(() -> menuItems(openMenu()));
        assertEquals(List.of("Ask Codi", "Complete Code", "Doc String", "Explain Code", "Refactor Code", "Explain Regex"),
                items.stream().map(JMenuItem::getText).collect(Collectors.toList()));
        assertTrue(items.stream().allMatch(item -> item.getIcon() != null));
        assertNotNull(project.toolWindows.get("Ask Codi"));
    }

    @Test
    public void startWithoutCredentialsAsksToAuthenticate() throws Exception {
        open(false);
        waitFor(() -> AUTHENTICATE.equals(panelText()));
        assertTrue(project.toolWindows.get("Ask Codi").component.isVisible());
    }

    @Test
    public void startWithStoredCredentialsSignsInAgain() throws Exception {
        // No wait is needed: StandInIde runs the startup activity before open returns, so the
        // token is already set.
        open(true);
        assertNotNull(globals.getToken());
        assertFalse(project.toolWindows.get("Ask Codi").component.isVisible());
    }

    @Test
    public void toolWindowShowsReadOnlyTextOverItsButtons() throws Exception {
        open(false);
        waitFor(() -> panelText() != null);
        assertFalse(find(panel(), JTextArea.class).get(0).isEditable());
        assertEquals(List.of("Authenticate", "Go online", "Copy", "Continue Generating"),
                buttons(panel()).stream().map(JButton::getText).collect(Collectors.toList()));
        assertFalse(button("Copy").isEnabled());
        assertFalse(button("Continue Generating").isEnabled());
    }

    @Test
    public void authenticateSignsTheDeviceIn() throws Exception {
        open(false);
        waitFor(() -> panelText() != null);
        onEdt(() -> click(button("Authenticate")));
        String login = BrowserLauncher.lastOpened;
        // The device id is a lower-case UUID, and os is any text without spaces.
        assertTrue(login, login.matches("https://app\\.codeassist\\.example/login\\?ideType=IntelliJ&deviceId=[-0-9a-f]+&os=\\S+"));
        get("/login?" + login.split("\\?")[1]);
        waitFor(() -> "Your device is now authenticated".equals(panelText()));
        assertNotNull(PasswordSafe.getInstance().get(new CredentialAttributes(CredentialAttributesKt.generateServiceName("VelroLix", "VelroLix"))));
    }

    @Test
    public void goOnlineOpensTheWebApp() throws Exception {
        open(false);
        waitFor(() -> panelText() != null);
        onEdt(() -> click(button("Go online")));
        assertEquals("https://app.codeassist.example", BrowserLauncher.lastOpened);
    }

    @Test
    public void copyPutsThePanelTextOnTheClipboard() throws Exception {
        open(true);
        run("Doc String", LINE);
        waitFor(() -> panelText() != null && panelText().startsWith("/**"));
        onEdt(() -> click(button("Copy")));
        // Reads the system clipboard, so this test needs a display.
        assertEquals(panelText(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void continueGeneratingAppendsToTheAnswer() throws Exception {
        open(true);
        run("Ask Codi", "sum(values)");
        waitFor(() -> panelText() != null && panelText().startsWith("Answer"));
        String answer = panelText();
        onEdt(() -> click(button("Continue Generating")));
        waitFor(() -> panelText().length() > answer.length());
        // With a first answer of L characters, the service continues with a newline and More on
        // "sum(values)" after L characters., which the plug-in appends unchanged.
        assertEquals(answer + "\nMore on \"sum(values)\" after " + answer.length() + " characters.", panelText());
    }

    @Test
    public void askSendsUpTo512CharactersBeforeTheSelection() throws Exception {
        open(true);
        run("Ask Codi", "sum(values)");
        waitFor(() -> panelText() != null && panelText().startsWith("Answer"));
        // The selection starts at 713 + 16 = 729, so the context is cut to the 512 characters
        // before it.
        assertEquals("Answer to \"sum(values)\" in .java, after 512 characters of context.", panelText());
        assertTrue(button("Copy").isEnabled() && button("Continue Generating").isEnabled());
        run("Ask Codi", "Main");
        // "Main" starts at index 6, so only "class " precedes it.
        waitFor(() -> panelText().equals("Answer to \"Main\" in .java, after 6 characters of context."));
    }

    @Test
    public void completeInsertsTheUnescapedReplyAtTheSelectionEnd() throws Exception {
        open(true);
        run("Complete Code", "sum(values);");
        // end falls right after LINE's semicolon. The service's literal backslash sequences for
        // newline, tab and quote must arrive as a newline, four spaces and a quote, and column 28
        // is LINE's length.
        int end = CODE.indexOf(LINE) + LINE.length();
        String completion = "\n    // after \"int total = sum(values);\" at column 28 of .java";
        waitFor(() -> editor().getText().length() > CODE.length());
        assertEquals(CODE.substring(0, end) + completion + CODE.substring(end), editor().getText());
        // Completion leaves the tool window closed but still writes its text to the panel, as the
        // next click shows.
        assertFalse(project.toolWindows.get("Ask Codi").component.isVisible());
        onEdt(() -> click(buttons(SwingUtilities.getWindowAncestor(project.statusBar)).get(0)));
        assertEquals(completion, panelText());
        assertTrue(button("Copy").isEnabled());
        // All three run in one event-thread task, so the typing follows the request at once. The
        // completion is then expected 9 characters further on, shifted by "// typed" and its
        // newline.
        onEdt(() -> { editor().setText(CODE); run("Complete Code", "sum(values);"); editor().insert("// typed\n", 0); return null; });
        waitFor(() -> editor().getText().length() > CODE.length() + 9);
        assertEquals("// typed\n" + CODE.substring(0, end) + completion + CODE.substring(end), editor().getText());
    }

    @Test
    public void completeNeedsNoSelectionButTheOthersDo() throws Exception {
        open(false);
        // With no selection only Complete Code is shown; selecting 20 to 30 shows all six items.
        assertEquals(List.of("Complete Code"), onEdt(() -> visibleItems(openMenu())));
        onEdt(() -> { editor().select(20, 30); return null; });
        assertEquals(6, onEdt(() -> visibleItems(openMenu())).size());
    }

    @Test
    public void docStringShowsInThePanel() throws Exception {
        open(true);
        run("Doc String", LINE);
        waitFor(() -> "/**\n * int total = sum(values); (.java, 1 lines)\n */".equals(panelText()));
    }

    @Test
    public void explainNeedsInstructionsAndOffersOne() throws Exception {
        open(true);
        // A cancelled dialog returns null: no request is sent, only a hint in the status bar.
        Messages.setTestInputDialog(initial -> null);
        run("Explain Code", LINE);
        assertEquals("(Optional) provide instructions.", project.statusBar.getInfo());
        // Accepting the dialog's initial text sends it as the instruction, which the expected
        // reply shows to be "What is the time complexity?".
        Messages.setTestInputDialog(initial -> initial);
        run("Explain Code", LINE);
        waitFor(() -> "The .java code \"int total = sum(values);\" (1 lines), as to \"What is the time complexity?\".".equals(panelText()));
    }

    @Test
    public void refactorSendsNothingWithoutAnInstruction() throws Exception {
        open(true);
        Messages.setTestInputDialog(initial -> "");
        run("Refactor Code", LINE);
        // A fixed pause, since there is no event to wait for: had a request gone out, the status
        // bar would no longer be empty.
        Thread.sleep(500);
        assertEquals("", project.statusBar.getInfo());
        Messages.setTestInputDialog(initial -> "use a stream");
        run("Refactor Code", LINE);
        waitFor(() -> "// Refactored: use a stream\nint total = sum(values);".equals(panelText()));
    }

    @Test
    public void regexExplainerExplainsTheSelection() throws Exception {
        open(true);
        // "(a|b)+c" first occurs inside the string literal in CODE; one '(' and 7 characters give
        // the expected reply.
        run("Explain Regex", "(a|b)+c");
        waitFor(() -> "The regular expression (a|b)+c has 1 groups in 7 characters.".equals(panelText()));
    }

    @Test
    public void serviceRefusingOrDownLeavesThePanelAndSaysChilling() throws Exception {
        open(false);
        waitFor(() -> AUTHENTICATE.equals(panelText()));
        // The device is not signed in, so the service refuses with 401 and the client gets null.
        run("Doc String", LINE);
        waitFor(() -> CHILLING.equals(project.statusBar.getInfo()));
        String url = System.getProperty("codi.url");
        // The port is free once the socket closes, so most likely nothing listens there and the
        // request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("codi.url", "http://localhost:" + closed.getLocalPort());
        }
        try {
            // Cleared, so the wait below sees a new message rather than the one left by the
            // refused request.
            project.statusBar.setInfo("");
            run("Doc String", LINE);
            waitFor(() -> CHILLING.equals(project.statusBar.getInfo()));
        } finally {
            // Restored even on failure, so later tests still reach the service.
            System.setProperty("codi.url", url);
        }
        assertEquals(AUTHENTICATE, panelText());
    }

    /** Opens the stand-in IDE on a Java file; signedInBefore keeps a signed-in device's id, as an earlier start did. */
    private void open(boolean signedInBefore) throws Exception {
        if (signedInBefore) {
            String device = UUID.randomUUID().toString();
            get("/login?deviceId=" + device);
            PasswordSafe.getInstance().set(new CredentialAttributes(CredentialAttributesKt.generateServiceName("VelroLix", "VelroLix")),
                    new Credentials("VelroLix", device));
        }
        File file = temp.newFile("Main.java");
        Files.writeString(file.toPath(), CODE);
        project = StandInIde.open(file);
    }

    private static void get(String path) throws Exception {
        URI.create(System.getProperty("codi.url") + path).toURL().openStream().close();
    }

    /** Selects the first place of the text in the editor and runs the action from the menu. */
    private void run(String action, String selected) throws Exception {
        onEdt(() -> {
            // Offsets come from CODE, not from the editor, so the editor must still hold CODE.
            editor().select(CODE.indexOf(selected), CODE.indexOf(selected) + selected.length());
            // doClick(0) fires the item's listener, which runs the action's actionPerformed; an
            // unknown action name throws NoSuchElementException.
            menuItems(openMenu()).stream().filter(item -> item.getText().equals(action)).findFirst().get().doClick(0);
            // Closing the menu means the next openMenu selects it again, which reruns every
            // update.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
    }

    /** Opening the menu updates its items. */
    private JMenu openMenu() {
        JMenu menu = ((javax.swing.JFrame) SwingUtilities.getWindowAncestor(project.statusBar)).getJMenuBar().getMenu(0);
        // Clicking selects the menu, which fires the change listeners that update each item.
        menu.doClick(0);
        return menu;
    }

    private static List<JMenuItem> menuItems(JMenu menu) {
        return Arrays.stream(menu.getMenuComponents()).map(JMenuItem.class::cast).collect(Collectors.toList());
    }

    private static List<String> visibleItems(JMenu menu) {
        // Closes the popup first, so the next openMenu reopens it.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        return menuItems(menu).stream().filter(Component::isVisible).map(JMenuItem::getText).collect(Collectors.toList());
    }

    private JTextArea editor() {
        return find(SwingUtilities.getWindowAncestor(project.statusBar), JTextArea.class).get(0);
    }

    private Container panel() {
        Content[] contents = project.toolWindows.get("Ask Codi").getContentManager().getContents();
        // Null until the tool window has content; panelText passes the null on, so waits can start
        // before the panel exists.
        return contents.length == 0 ? null : contents[0].getComponent();
    }

    private String panelText() {
        return panel() == null ? null : find(panel(), JTextArea.class).get(0).getText();
    }

    private JButton button(String text) {
        return buttons(panel()).stream().filter(button -> button.getText().equals(text)).findFirst().get();
    }

    /** The buttons with a text, leaving out the scroll bars' arrows. */
    private static List<JButton> buttons(Container root) {
        return find(root, JButton.class).stream().filter(button -> !button.getText().isEmpty()).collect(Collectors.toList());
    }

    private static Void click(JButton button) {
        button.doClick(0);
        return null;
    }

    /**
     * Depth first in component order, so the editor's area, in the frame's centre, comes before
     * any text area in the bottom panel.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static <T> T onEdt(Callable<T> work) throws Exception {
        // invokeAndWait throws when called on the event thread, so nested calls, such as run
        // inside another onEdt, call work directly.
        if (SwingUtilities.isEventDispatchThread()) {
            return work.call();
        }
        FutureTask<T> task = new FutureTask<>(work);
        SwingUtilities.invokeAndWait(task);
        // An exception thrown by work comes back wrapped in ExecutionException.
        return task.get();
    }

    /** Waits up to 15 s. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // 300 tries of 50 ms give the 15 s; the condition is read on the event thread, where the
        // Swing state is current.
        for (int i = 0; !onEdt(done::getAsBoolean); i++) {
            assertTrue("timed out", i < 300);
            Thread.sleep(50);
        }
    }
}
