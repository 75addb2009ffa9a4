import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The program's start: CMMIDlet in MicroEmulator's Headless reaches the title menu. */
public class StartTest {

    /**
     * The one MIDlet every test shares: start() creates it on the first call and every later call
     * returns it, so each test sees the state the tests before it left.
     */
    private static CMMIDlet midlet;
    // The link the MIDlet's descriptor gives (MIDlet-Info-URL).
    static final String INFO_URL = "http://www.example.com/";

    /**
     * Starts the MIDlet once per test run, as the phone does, with a descriptor that gives
     * MIDlet-Info-URL, and waits until it has loaded.
     */
    static synchronized CMMIDlet start() throws Exception {
        // Synchronized together with this null check, so Headless is started only once even when
        // tests call start() from several threads.
        if (midlet == null) {
            // Set before the emulator starts, so AWT runs without a window.
            System.setProperty("java.awt.headless", "true");
            // The descriptor lives only for this run and is deleted when the JVM exits.
            java.io.File jad = java.io.File.createTempFile("start", ".jad");
            jad.deleteOnExit();
            java.io.Writer out = new java.io.FileWriter(jad);
            out.write("MIDlet-Info-URL: " + INFO_URL + "\n");
            out.close();
            // The descriptor file is passed as the MIDlet's properties; updateUrl later holds its
            // MIDlet-Info-URL.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "CMMIDlet", "--propertiesjad", jad.getPath()});
            midlet = (CMMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet();
            // Polls at most 600 times 50 ms (30 s) for state to leave 0; past that it returns
            // anyway, and a test's check of state fails.
            for (int i = 0; i < 600 && midlet.state == 0; i++) {
                Thread.sleep(50);
            }
        }
        return midlet;
    }

    /**
     * Runs a test's keys and paints on the display's event thread, as the phone delivers keys, so
     * that no paint of the emulator (which runs on that thread) runs at the same time; waits until
     * it has run and rethrows what it threw.
     */
    static void serially(final Runnable action) {
        // One-element arrays let the anonymous Runnable hand back its result to this thread.
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        try {
            javax.microedition.lcdui.Display.getDisplay(start()).callSerially(new Runnable() {
                public void run() {
                    try {
                        action.run();
                    } catch (Throwable e) {
                        failure[0] = e;
                    }
                    // done is set and announced under done's lock, so the wait below cannot miss
                    // it, and failure[0], written before it, is seen through the same lock.
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            });
            synchronized (done) {
                // At most 600 waits of 100 ms (a minute); the loop checks done again after every
                // wake-up.
                for (int i = 0; i < 600 && !done[0]; i++)
                    done.wait(100);
            }
        } catch (Exception e) {
            // Exceptions from start() and from the wait are rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
        if (!done[0])
            throw new AssertionError("the event thread did not run the keys within a minute");
        // Errors (failed assertions among them) and runtime exceptions are rethrown as they are,
        // so JUnit reports the test's own failure; checked ones are wrapped.
        if (failure[0] instanceof Error)
            throw (Error) failure[0];
        if (failure[0] instanceof RuntimeException)
            throw (RuntimeException) failure[0];
        if (failure[0] != null)
            throw new RuntimeException(failure[0]);
    }

    /**
     * Waits until the screen's workers (startTask: a new career, a save, a load) have run to their
     * end, the fields they set last included, then paints the screen they left.
     */
    static void finishTasks(MatchScreen s) throws InterruptedException {
        // Sixteen spare slots for threads started between activeCount and enumerate; enumerate
        // leaves out any thread that does not fit.
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--)
            if (threads[i].getClass().getEnclosingClass() == MatchScreen.class)
                threads[i].join(15000);
        paint(s);
    }

    /** One paint of the screen, on the display's event thread (never during the phone's own). */
    static void paint(final MatchScreen s) {
        serially(new Runnable() {
            public void run() {
                s.paint(Image.createImage(240, 320).getGraphics());
            }
        });
        // Lets the repaints the paint asked for finish before the test reads the screen's fields.
        s.serviceRepaints();
    }

    /**
     * Keys as the phone delivers them, each followed by a paint, on the display's event thread
     * (never during one of its own paints); the paints they ask for are let finish after them.
     */
    static void press(final MatchScreen s, final int[] keys) {
        serially(new Runnable() {
            public void run() {
                for (int i = 0; i < keys.length; i++) {
                    s.keyPressed(keys[i]);
                    // A paint after each key, as between key presses on the phone, so each key
                    // finds the state a paint leaves.
                    s.paint(Image.createImage(240, 320).getGraphics());
                }
            }
        });
        s.serviceRepaints();
    }

    @Test
    public void startReachesTheTitleMenu() throws Exception {
        CMMIDlet m = start();
        // 1 is the state start() waits for; -1 is the title menu's screen.
        assertEquals(1, m.state);
        assertEquals(-1, m.screen.screenId);
        assertNotNull(m.screen.game);
        assertSame(m.screen.game.teams, m.screen.teams);
        assertSame(m.screen.game.matchEngine, m.screen.battle);
        assertSame(m, m.screen.game.game);
    }

    @Test
    public void theDescriptorsLinkGivesTheTitleItsFifthButton() throws Exception {
        CMMIDlet m = start();
        MatchScreen s = m.screen;
        // updateUrl holds the descriptor's MIDlet-Info-URL.
        assertEquals(INFO_URL, m.updateUrl);
        s.resetItemColors();
        // UP from the first button wraps to the fifth, the link; FIRE asks whether to open it.
        press(s, new int[] { -1, -5 });
        assertEquals(2, s.screenId);
        // The right key (no) goes back to the title.
        press(s, new int[] { -7 });
        assertEquals(-1, s.screenId);
    }
}
