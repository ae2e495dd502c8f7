/*
 * Loads the plugin's SVG icons once, as static constants through IconLoader, resolving each path
 * against SdkIcons' class loader so that every caller shares the same Icon instances.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class SdkIcons {

    /**
     * Leading slashes resolve these paths from the classpath root; codi_icon loads velrolix.svg,
     * while velrolix_icon loads getsyntax.svg.
     */
    public static final Icon codi_icon = IconLoader.getIcon("/icons/velrolix.svg", SdkIcons.class);
    public static final Icon velrolix_icon = IconLoader.getIcon("/icons/getsyntax.svg", SdkIcons.class);
    /**
     * The remaining four icons each load an SVG whose file name matches the field's prefix.
     */
    public static final Icon docstring_icon = IconLoader.getIcon("/icons/docIcon.svg", SdkIcons.class);
    public static final Icon completion_icon = IconLoader.getIcon("/icons/completionIcon.svg", SdkIcons.class);
    public static final Icon explain_icon = IconLoader.getIcon("/icons/explainIcon.svg", SdkIcons.class);
    public static final Icon test_icon = IconLoader.getIcon("/icons/testIcon.svg", SdkIcons.class);


}
