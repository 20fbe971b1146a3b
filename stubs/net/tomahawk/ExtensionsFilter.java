/*
 * Stand-in for net.tomahawk.ExtensionsFilter, part of a Windows-only native file dialog library
 * that no package registry serves. Only the members DalsalioID and FileComboDialog call.
 */
package net.tomahawk;

import java.util.ArrayList;

public class ExtensionsFilter {

    private final ArrayList extensions;

    /** extensions are given without the leading dot; "*" accepts every file. The description
     *  names the filter in the native dialog, which the AWT dialog does not show. */
    public ExtensionsFilter(String description, ArrayList extensions) {
        this.extensions = extensions;
    }

    boolean accept(String name) {
        String lower = name.toLowerCase();
        for (Object ext : extensions) {
            String e = String.valueOf(ext).toLowerCase();
            if (e.equals("*") || lower.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }
}
