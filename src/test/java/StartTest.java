import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The program's start: CMMIDlet in MicroEmulator's Headless reaches the title menu. */
public class StartTest {

    private static CMMIDlet midlet;

    /** Starts the MIDlet once per test run, as the phone does, and waits until it has loaded. */
    static synchronized CMMIDlet start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "CMMIDlet"});
            midlet = (CMMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 600 && midlet.state == 0; i++) {
                Thread.sleep(50);
            }
        }
        return midlet;
    }

    @Test
    public void startReachesTheTitleMenu() throws Exception {
        CMMIDlet m = start();
        assertEquals(1, m.state);
        assertEquals(-1, m.screen.screenId);
        assertNotNull(m.screen.game);
        assertSame(m.screen.game.teams, m.screen.teams);
        assertSame(m.screen.game.matchEngine, m.screen.battle);
        assertSame(m, m.screen.game.game);
    }
}
