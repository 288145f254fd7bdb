/*
 * Starts the app's launcher activity against the stub server that AppTest starts, prints that
 * server's base URL, then walks the window's view tree and prints every visible text view, showing
 * its text or, when the text is empty, its hint in brackets.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: the stub API server, then the launcher screen in the host, printed.
 * Left out of the test run.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        Activity launcher = start(LoginActivity.class, launcher());
        System.out.println("API server: " + server.baseUrl());
        System.out.println("Launcher screen " + launcher.getClass().getSimpleName() + ":");
        print(launcher.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips a hidden view's whole subtree, since children are reached only
        // through this recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so they match too and print under their own
        // class name.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
