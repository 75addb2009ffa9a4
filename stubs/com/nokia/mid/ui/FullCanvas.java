/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: an abstract
 * MIDP Canvas that switches itself to full-screen mode, with nothing the game does not call.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands can be added in this stub, unlike Nokia's FullCanvas, which throws.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
