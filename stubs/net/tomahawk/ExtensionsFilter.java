/*
 * Stand-in for net.tomahawk.ExtensionsFilter, part of a Windows-only native file dialog library
 * that no package registry serves. Only the members DalsalioID and FileComboDialog call.
 */
package net.tomahawk;

import java.util.ArrayList;

public class ExtensionsFilter {

    private final String description;
    private final ArrayList extensions;

    /** extensions are given without the leading dot; "*" accepts every file. */
    public ExtensionsFilter(String description, ArrayList extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    public String getDescription() {
        return description;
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
