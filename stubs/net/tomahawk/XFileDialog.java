/*
 * Stand-in for net.tomahawk.XFileDialog, a Windows-only native file dialog library that no
 * package registry serves. Only the members DalsalioID and FileComboDialog call; the dialog is
 * java.awt.FileDialog, limited by the first filter added.
 */
package net.tomahawk;

import java.awt.FileDialog;
import java.awt.Frame;

public class XFileDialog {

    private final FileDialog dialog;
    private ExtensionsFilter filter = null;

    public XFileDialog(Frame parent) {
        dialog = new FileDialog(parent);
    }

    /** The native library's tracing; nothing is traced here. */
    public static void setTraceLevel(int level) {
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setDirectory(String directory) {
        dialog.setDirectory(directory);
    }

    public void setFile(String file) {
        dialog.setFile(file);
    }

    public void addFilters(ExtensionsFilter[] filters) {
        if (filter == null && filters.length > 0) {
            filter = filters[0];
            dialog.setFilenameFilter((dir, name) -> filter.accept(name));
        }
    }

    /** Shows an open dialog; the chosen file name, or null when cancelled. */
    public String getFile() {
        return show(FileDialog.LOAD);
    }

    /** Shows a save dialog; the chosen file name, or null when cancelled. */
    public String getSaveFile() {
        return show(FileDialog.SAVE);
    }

    /** The directory of the last choice, ending in a separator. */
    public String getDirectory() {
        return dialog.getDirectory();
    }

    public void dispose() {
        dialog.dispose();
    }

    private String show(int mode) {
        dialog.setMode(mode);
        dialog.setVisible(true);
        return dialog.getFile();
    }
}
