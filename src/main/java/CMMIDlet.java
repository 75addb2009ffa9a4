import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one MatchScreen, then builds the game state on a loader thread while the
 * splash is on screen, and wires the screen to it.
 */
public class CMMIDlet extends MIDlet implements Runnable {

    MatchScreen screen;
    // 0 while loading (splash only, keys dropped), 1 once the title menu can show.
    int state = 0;
    int launchMode = 0;
    // Above -1 the title menu offers the link of updateUrl: 0 when the descriptor gives
    // MIDlet-Info-URL.
    int savedRecord = -1;
    String appName = "";
    String versionText = "";
    String statusText = "";
    String updateUrl = "";

    protected void startApp() {
        // startApp runs again after a pause; only the first call builds the screen and starts the
        // loader, later calls just show the screen again.
        if (screen == null) {
            appName = property("MIDlet-Name", "Football Manager");
            versionText = property("MIDlet-Version", "1.0");
            updateUrl = property("MIDlet-Info-URL", "");
            if (updateUrl.length() > 0) {
                savedRecord = 0;
            }
            screen = new MatchScreen(this);
            Display.getDisplay(this).setCurrent(screen);
            // The Board is built on this thread, so startApp returns and the splash can paint
            // meanwhile.
            new Thread(this).start();
        } else {
            Display.getDisplay(this).setCurrent(screen);
        }
    }

    private String property(String key, String fallback) {
        String value = getAppProperty(key);
        return value == null ? fallback : value;
    }

    public void run() {
        showSplash(1);
        showSplash(2);
        Board board = new Board(this);
        screen.game = board;
        screen.teams = board.teams;
        screen.battle = board.matchEngine;
        showSplash(10);
        // Set only after game, teams and battle are wired, so the menu never sees them null.
        state = 1;
        screen.repaint();
    }

    private void showSplash(int step) {
        screen.splashStep = step;
        screen.repaint();
        screen.serviceRepaints();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
