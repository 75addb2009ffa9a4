import javax.microedition.lcdui.Graphics;

/**
 * The playback of a match's events on the screen (MatchEngine's playback). The engine records the
 * events of one step (record), turns them into frames (prepare), then starts the playback (play)
 * and waits while isPaused is true. The playback runs on its own thread: for each frame it draws
 * the pitch into targetGraphics (the 240x170 buffer the match view shows at y 128) and repaints.
 * The constructor starts nothing and touches no screen: it runs while the Board is being built.
 */
final class MatchThread implements Runnable {

    // Frames drawn per recorded event: the ball moves from the acting player to the target.
    static final int FRAMES_PER_EVENT = 4;
    // Time a frame stays on the screen at the slowest speed (the screen's pace 3), in
    // milliseconds; pace 2, 1 and 0 (normal, fast, very fast) show it 2/3, 1/3 and 0 of that.
    static final int FRAME_DELAY = 120;
    // Size of the buffer the frames are drawn into.
    static final int WIDTH = 240;
    static final int HEIGHT = 170;
    // Event ids of a goal (MatchEngine.applyEvent).
    static final int FIRST_GOAL_EVENT = 200;
    static final int LAST_GOAL_EVENT = 206;

    static final int PITCH_COLOR = 0x2f8f2f;
    static final int STRIPE_COLOR = 0x2a842a;
    static final int LINE_COLOR = 0xffffff;
    static final int BALL_COLOR = 0xffffff;
    static final int FLASH_COLOR = 0xffff00;

    MatchEngine engine;
    // True from play() until the last frame has been shown; the match thread waits on it.
    volatile boolean isPaused = false;
    // The frame being shown (the engine sets it back to 0 after each playback).
    int ticks = 0;
    // Set by the match view (the Graphics of its buffer); null until the view first paints.
    Graphics targetGraphics;

    // The recorded events, one row each: team, player, actionTarget, otherTeam, targetPlayer,
    // tempo, actionKind, commentaryCode, event id, outcome.
    int[][] events = new int[16][10];
    int eventCount = 0;
    // The batch the frames were made from (prepare copies the recorded events).
    int[][] frames = new int[0][];
    int frameCount = 0;

    MatchThread(MatchEngine engine) {
        this.engine = engine;
    }

    /** Forgets the recorded events. */
    synchronized void clear() {
        eventCount = 0;
    }

    /** Appends one event. */
    synchronized void record(int team, int player, int actionTarget, int otherTeam, int targetPlayer, int tempo,
            int actionKind, int commentaryCode, int eventId, byte outcome) {
        // A full table doubles; the copy moves only the row references, so the new half needs rows
        // of its own.
        if (eventCount == events.length) {
            int[][] grown = new int[events.length * 2][];
            System.arraycopy(events, 0, grown, 0, events.length);
            for (int i = events.length; i < grown.length; i++) {
                grown[i] = new int[10];
            }
            events = grown;
        }
        int[] row = events[eventCount];
        row[0] = team;
        row[1] = player;
        row[2] = actionTarget;
        row[3] = otherTeam;
        row[4] = targetPlayer;
        row[5] = tempo;
        row[6] = actionKind;
        row[7] = commentaryCode;
        row[8] = eventId;
        row[9] = outcome;
        eventCount++;
    }

    /** Turns the recorded batch into frames: FRAMES_PER_EVENT per event, at least one. */
    synchronized void prepare() {
        // Copied rows: clear and record reuse the rows of events in place, so a playback keeps its
        // own batch.
        frames = new int[eventCount][];
        for (int i = 0; i < eventCount; i++) {
            int[] row = new int[10];
            System.arraycopy(events[i], 0, row, 0, 10);
            frames[i] = row;
        }
        // Example: 3 events give 12 frames. An empty batch still gives one frame, which shows the
        // ball at the centre.
        frameCount = eventCount * FRAMES_PER_EVENT;
        if (frameCount < 1) {
            frameCount = 1;
        }
        ticks = 0;
    }

    /**
     * Starts showing the prepared frames on a thread of its own. isPaused is true from here until
     * the last frame has been shown.
     */
    void play() {
        // Set before the thread starts, so the engine waiting on it cannot see false before the
        // first frame. If no thread starts, it is cleared so the wait ends.
        isPaused = true;
        try {
            new Thread(this).start();
        } catch (Throwable t) {
            isPaused = false;
        }
    }

    public void run() {
        try {
            int count;
            synchronized (this) {
                // Read once: a prepare during playback does not change how many frames this run
                // shows.
                count = frameCount;
            }
            for (int f = 0; f < count; f++) {
                // The battle menu (the screen sets engine.isPaused) holds the match.
                while (engine.isPaused) {
                    Thread.sleep(50);
                }
                synchronized (this) {
                    ticks = f;
                }
                render();
                MatchScreen screen = screen();
                if (screen != null) {
                    screen.repaint();
                    screen.serviceRepaints();
                }
                if (!engine.quietMode) {
                    // Pace 3, 2, 1, 0 give 120, 80, 40 and 0 ms; quietMode skips the wait
                    // altogether.
                    Thread.sleep(screen != null ? FRAME_DELAY * screen.pace / 3 : FRAME_DELAY);
                }
            }
        } catch (Throwable t) {
            System.out.println("MatchThread " + t);
        } finally {
            // Cleared on every exit, an exception or interrupt too, so the engine's wait always
            // ends.
            isPaused = false;
        }
    }

    /** The screen, reached when it is needed (it may not exist while the Board is built). */
    private MatchScreen screen() {
        if (engine.host == null || engine.host.game == null) {
            return null;
        }
        return engine.host.game.screen;
    }

    /**
     * Draws the current frame into targetGraphics: the pitch, both sides' players on the pitch as
     * dots in their kit colours, and the ball on its way from the acting player to the target of the
     * frame's event; the last frame of a goal flashes the goal. Returns at once while targetGraphics
     * is null.
     */
    synchronized void render() {
        Graphics g = targetGraphics;
        if (g == null) {
            return;
        }
        g.setClip(0, 0, WIDTH, HEIGHT);
        drawPitch(g);
        for (int side = 0; side < 2; side++) {
            drawSide(g, side);
        }
        int[] event = null;
        int step = 0;
        if (frames.length > 0) {
            // Example: ticks 9 gives event 2, step 1. Ticks past the batch stay on the last
            // event's final step.
            int index = ticks / FRAMES_PER_EVENT;
            if (index >= frames.length) {
                index = frames.length - 1;
            }
            event = frames[index];
            step = ticks - index * FRAMES_PER_EVENT;
            if (step >= FRAMES_PER_EVENT) {
                step = FRAMES_PER_EVENT - 1;
            }
        }
        int ballX = WIDTH / 2;
        int ballY = HEIGHT / 2;
        if (event != null) {
            int side = event[0];
            int[] from = playerPoint(side, event[1]);
            int[] to;
            boolean goal = event[8] >= FIRST_GOAL_EVENT && event[8] <= LAST_GOAL_EVENT;
            if (goal) {
                // A goal sends the ball to the goal the other side defends; any side but 1 counts
                // as 0.
                to = goalPoint(1 - clampSide(side));
            } else {
                to = playerPoint(event[3], event[4]);
            }
            if (from == null) {
                from = new int[] { WIDTH / 2, HEIGHT / 2 };
            }
            if (to == null) {
                to = from;
            }
            int last = FRAMES_PER_EVENT - 1;
            // Step 0 puts the ball on the acting player and step 3 on the target; from x 30 to x
            // 90, step 2 gives 30 + 60 * 2 / 3 = 70.
            ballX = from[0] + (to[0] - from[0]) * step / last;
            ballY = from[1] + (to[1] - from[1]) * step / last;
            if (goal && step == last) {
                g.setColor(FLASH_COLOR);
                g.fillArc(to[0] - 10, to[1] - 10, 20, 20, 0, 360);
            }
        }
        // A black dot one pixel lower, then the white ball over it, leaves a shadow under the
        // ball.
        g.setColor(0);
        g.fillArc(ballX - 2, ballY - 1, 5, 5, 0, 360);
        g.setColor(BALL_COLOR);
        g.fillArc(ballX - 2, ballY - 2, 4, 4, 0, 360);
    }

    private void drawPitch(Graphics g) {
        g.setColor(PITCH_COLOR);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(STRIPE_COLOR);
        // A 20-pixel stripe every 40 pixels: six stripes on the 240-pixel pitch.
        for (int x = 0; x < WIDTH; x += 40) {
            g.fillRect(x, 0, 20, HEIGHT);
        }
        g.setColor(LINE_COLOR);
        g.drawRect(4, 4, WIDTH - 9, HEIGHT - 9);
        g.drawLine(WIDTH / 2, 4, WIDTH / 2, HEIGHT - 5);
        g.drawArc(WIDTH / 2 - 20, HEIGHT / 2 - 20, 40, 40, 0, 360);
        // Penalty areas and goals.
        g.drawRect(4, HEIGHT / 2 - 40, 30, 80);
        g.drawRect(WIDTH - 35, HEIGHT / 2 - 40, 30, 80);
        g.drawRect(1, HEIGHT / 2 - 12, 3, 24);
        g.drawRect(WIDTH - 5, HEIGHT / 2 - 12, 3, 24);
    }

    private void drawSide(Graphics g, int side) {
        MatchEngine e = engine;
        if (e.playerState == null) {
            return;
        }
        int fill = e.lineupRanges[side][0];
        int edge = e.lineupRanges[side][1];
        // Equal colours would hide the outline; the RGB complement keeps the dot's edge visible.
        if (fill == edge) {
            edge = fill ^ 0xffffff;
        }
        for (int slot = 0; slot < e.squadSize; slot++) {
            int[] p = playerPoint(side, slot);
            if (p == null) {
                continue;
            }
            g.setColor(fill);
            g.fillArc(p[0] - 3, p[1] - 3, 7, 7, 0, 360);
            g.setColor(edge);
            g.drawArc(p[0] - 3, p[1] - 3, 7, 7, 0, 360);
        }
    }

    private static int clampSide(int side) {
        return side == 1 ? 1 : 0;
    }

    /**
     * The pitch point of a side's squad slot, from its position code (playerState[side][slot][5]):
     * 0 the keeper; 1-15 a grid of 5 lines (defence to attack, (code - 1) / 3) by 3 columns
     * ((code - 1) % 3). Side 0 attacks to the right. Players sharing a code are spread apart. Null
     * for a slot off the pitch.
     */
    private int[] playerPoint(int side, int slot) {
        MatchEngine e = engine;
        if (side < 0 || side > 1 || slot < 0 || slot >= e.squadSize) {
            return null;
        }
        byte[] state = e.playerState[side][slot];
        int code = state[5];
        // A nonzero state[1] or a code outside 0..15 keeps the player off the drawing.
        if (state[1] != 0 || code < 0 || code > 15) {
            return null;
        }
        int depth;
        int y;
        if (code == 0) {
            depth = 10;
            y = HEIGHT / 2;
        } else {
            int line = (code - 1) / 3;
            int column = (code - 1) % 3;
            depth = 30 + line * 20;
            y = HEIGHT / 2 + (column - 1) * 45;
            // The same code held by earlier slots moves this one down the column.
            int before = 0;
            int total = 0;
            for (int i = 0; i < e.squadSize; i++) {
                if (e.playerState[side][i][1] == 0 && e.playerState[side][i][5] == code) {
                    if (i < slot) {
                        before++;
                    }
                    total++;
                }
            }
            // Three players on one code get offsets -18, 0 and +18: 18 pixels apart, centred on
            // the column.
            y += (before * 2 - (total - 1)) * 9;
        }
        // Side 1 is mirrored: depth 10 gives x 229.
        int x = side == 0 ? depth : WIDTH - 1 - depth;
        return new int[] { x, y };
    }

    /** The middle of the goal that side defends. */
    private static int[] goalPoint(int side) {
        return new int[] { side == 0 ? 4 : WIDTH - 5, HEIGHT / 2 };
    }
}
