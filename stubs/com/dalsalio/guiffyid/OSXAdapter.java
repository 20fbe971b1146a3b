/*
 * Stand-in for OSXAdapter, the Mac OS X glue that DalsalioIDCLI.guimain calls on Mac OS X only.
 * It hands the About, Quit and Preferences handlers to java.awt.Desktop, each of which invokes
 * the given method on the given target; a null method removes the handler.
 */
package com.dalsalio.guiffyid;

import java.awt.Desktop;
import java.lang.reflect.Method;

public class OSXAdapter {

    public static void setAboutHandler(Object target, Method handler) {
        Desktop.getDesktop().setAboutHandler(handler == null ? null : e -> invoke(target, handler));
    }

    public static void setQuitHandler(Object target, Method handler) {
        Desktop.getDesktop().setQuitHandler(handler == null ? null : (e, response) -> {
            invoke(target, handler);
            response.cancelQuit();      // reached only when the handler did not exit
        });
    }

    public static void setPreferencesHandler(Object target, Method handler) {
        Desktop.getDesktop().setPreferencesHandler(handler == null ? null : e -> invoke(target, handler));
    }

    private static void invoke(Object target, Method handler) {
        try {
            handler.invoke(target);
        } catch (Exception e) {
            System.err.println("OSXAdapter could not invoke " + handler + ": " + e);
        }
    }
}
