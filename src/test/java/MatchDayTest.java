import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * A match day: the line-up check, screen 92's round, the user's live match on screen 50 played
 * by the engine's own thread through MatchScreen's keys, and the rules the match day rests on.
 */
public class MatchDayTest {

    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    // The first league round (competitions.txt: day 13 for the four leagues) and the League Cup's
    // first round (day 45, the clubs of leagues 0 and 1 only).
    static final int LEAGUE_DAY = 13;
    static final int LEAGUE_CUP_DAY = 45;
    // The Continental Cup's first group matchday (the first four of league 0 play in it).
    static final int CONTINENTAL_CUP_DAY = 17;
    // The National Cup's first two rounds (every domestic club enters).
    static final int NATIONAL_CUP_DAY = 24;
    static final int NATIONAL_CUP_SECOND_DAY = 66;

    /** A new career at the club on the given board, the user's line-up picked as F on 19 does. */
    private static Board career(Board game, int club) {
        game.userTeam = (short) club;
        game.load();
        game.playPrePlay();
        game.shuffle();
        game.teams[club].autoFill();
        return game;
    }

    /**
     * The day loop up to `day`, as the hub's continue runs it (the inbox read on the way): the
     * rounds of that day become due and, on the user's match day, the day stops there.
     */
    private static void reachDay(Board game, int day) {
        // The newest message is read before every advance, so the messages the last advance brings
        // stay unread. A board already at `day` advances nothing.
        while (game.currentDay < day) {
            Team user = game.teams[game.userTeam];
            user.markRead(user.messageCount() - 1, true);
            game.advanceDay();
            game.processDay();
        }
    }

    private static void waitFor(String what, Condition condition) throws InterruptedException {
        // 6000 polls of 50 ms give a condition up to five minutes before the wait fails.
        for (int i = 0; i < 6000; i++) {
            if (condition.holds())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * A key as the phone delivers it, on the display's event thread (never during one of its
     * paints); the paints it asks for are let finish after it.
     */
    private static void press(final MatchScreen s, final int key) {
        // The key runs on the display thread between its paints; serviceRepaints then lets the
        // paints it requested finish before the next assertion.
        StartTest.serially(new Runnable() {
            public void run() {
                s.keyPressed(key);
            }
        });
        s.serviceRepaints();
    }

    /**
     * The engine has stopped the match on the tactics screen (19) and waits for the player. At
     * half time he hands it back unchanged (S1). When one of his players is injured, S1 shows the
     * notice (99) and he must replace him: S1 opens the bench page, S2 puts the cursor on the
     * first of the eleven, down walks to the injured player, FIRE picks him and FIRE on the first
     * free substitute swaps the two; S1 then shows the substitutions left (94), whose S1 hands
     * the match back.
     */
    private static void answerTheStop(MatchScreen s, MatchEngine battle) {
        if (s.screenId == 19) {
            press(s, SOFT1);
            return;
        }
        if (s.screenId != 99)
            return;
        press(s, SOFT1);
        assertEquals(19, s.screenId);
        assertEquals(-1, s.column);
        // A cursor at -1 is on no player yet; S2 puts it on the first of the eleven.
        if (s.focusIndex == -1)
            press(s, SOFT2);
        // The loop is bounded to the eleven, so an injured player the cursor never reaches fails
        // the assertion below instead of looping.
        for (int i = 0; i < 11 && s.focusIndex != battle.currentPlayer; i++)
            press(s, DOWN);
        assertEquals(battle.currentPlayer, s.focusIndex);
        int used = battle.getSubsCount(battle.userSide);
        press(s, FIRE);
        assertTrue(s.focusIndex > 10);
        press(s, FIRE);
        assertEquals(0, battle.delayCounter);
        assertEquals(used + 1, battle.getSubsCount(battle.userSide));
        press(s, SOFT1);
        assertEquals(94, s.screenId);
        press(s, SOFT1);
        assertEquals(50, s.screenId);
        assertFalse(s.tacticsOpen);
    }

    /** The texts one paint of the screen draws, one a line, in the order drawn. */
    private static String paintedTexts(final MatchScreen s) {
        // The buffer opens with a newline and every text is followed by one, so a search for "\n"
        // + text + "\n" matches only a text drawn as a whole line of its own.
        final StringBuffer texts = new StringBuffer("\n");
        final J2SEMutableImage image = new J2SEMutableImage(240, 320);
        StartTest.serially(new Runnable() {
            public void run() {
                java.awt.Graphics2D awt = (java.awt.Graphics2D) image.getImage().getGraphics();
                awt.setClip(0, 0, 240, 320);
                s.paint(new J2SEDisplayGraphics(awt, image) {
                    public void drawString(String text, int x, int y, int anchor) {
                        texts.append(text).append('\n');
                        super.drawString(text, x, y, anchor);
                    }
                });
            }
        });
        return texts.toString();
    }

    // ---- the job ----

    @Test
    public void theUsersMatchPlaysOnScreen50AndCountsInFixtureAndTable() throws Exception {
        final MatchScreen s = StartTest.start().screen;
        Board game = career(s.game, 0);
        reachDay(game, LEAGUE_DAY - 1);
        Team user = game.teams[0];
        // reachDay reads the inbox only before each advance, so the messages of the final advance
        // are read here.
        user.markRead(user.messageCount() - 1, true);
        s.userClub = 0;
        s.viewedTeam = 0;
        s.screenId = 0;
        s.blocked = false;
        s.useCachedPanel = false;

        // The hub's continue reaches the match day; the line-up is valid, so 92 opens on the
        // user's league.
        press(s, SOFT2);
        assertEquals(LEAGUE_DAY, game.currentDay);
        // resultKind is 1 on a day with the user's own match, 0 on a day whose rounds he has no
        // part in, and 2 on a day of his competition without his own match.
        assertEquals(1, game.resultKind);
        assertEquals(92, s.screenId);
        assertTrue(s.blocked);
        assertEquals(0, s.leagueIndex);
        assertEquals(0, game.tileIndex(game.currentDay, s.leagueIndex));
        int[] fixture = game.userFixture();
        assertNotNull(fixture);
        // A fixture cell holds the home club in [0], the away club in [1], and the home and away
        // goals in [2] and [3], which are -1 until played. [4] and [5] hold a shoot-out.
        final short[] cell = game.rounds[fixture[0]].slots[fixture[1]][fixture[2]];
        int[] homeRow = copyRow(game, cell[0]);
        int[] awayRow = copyRow(game, cell[1]);

        // 92 S2: the other matches are played, the user's is set up, and screen 50 opens.
        press(s, SOFT2);
        waitFor("screen 50", new Condition() {
            public boolean holds() {
                return s.screenId == 50 && !s.busy;
            }
        });
        short[][] round = game.rounds[0].slots[fixture[1]];
        for (int j = 0; j < round.length; j++)
            assertTrue(round[j] == cell || round[j][2] >= 0);
        assertEquals(-1, cell[2]);
        final MatchEngine battle = s.battle;
        // userSide is 0 when club 0 is at home, else 1.
        assertEquals(cell[0] == 0 ? 0 : 1, battle.userSide);

        // Up and down change the speed: up to "very fast" (no pause between the frames).
        for (int i = 0; i < 3; i++)
            press(s, DOWN);
        assertEquals(3, s.pace);
        press(s, UP);
        press(s, UP);
        press(s, UP);
        assertEquals(0, s.pace);

        // S2 kicks off on the engine's own thread; half time opens the tactics screen, whose S1
        // (no substitution made) hands the match back; an injured player is replaced.
        press(s, SOFT2);
        assertTrue(s.matchRunning);
        waitFor("the final whistle", new Condition() {
            public boolean holds() {
                // Only a real stop is answered: the tactics screen must be open and the engine
                // stopped. Screen 19 at half time and 99 after an injury are both handled there.
                if (s.tacticsOpen && battle.stopped)
                    answerTheStop(s, battle);
                return battle.updateDone == 1;
            }
        });
        assertTrue(battle.finished);
        // The commentary box puts "Full time" on a line of its own, also after a line that wraps.
        String line = battle.currentLine;
        // A line long enough to wrap, restored below so the engine's own line is back for the rest
        // of the match.
        battle.currentLine = "A long ball from the back finds nobody, and the keeper gathers it";
        assertTrue(paintedTexts(s).indexOf("\n" + s.formatText(7, 25, 0) + "\n") >= 0);
        battle.currentLine = line;
        assertEquals(battle.score[0], cell[2]);
        assertEquals(battle.score[1], cell[3]);
        assertCounted(homeRow, copyRow(game, cell[0]), cell[2], cell[3]);
        assertCounted(awayRow, copyRow(game, cell[1]), cell[3], cell[2]);

        // S2 shows the line-ups, S2 again the results on 92, whose S2 ends the round.
        press(s, SOFT2);
        // Column 3 is the line-ups page.
        assertEquals(3, s.column);
        press(s, SOFT2);
        assertEquals(92, s.screenId);
        press(s, SOFT2);
        waitFor("the hub", new Condition() {
            public boolean holds() {
                return s.screenId == 0 && !s.busy;
            }
        });
        // Ending the round moves the board on by exactly one day.
        assertEquals(LEAGUE_DAY + 1, game.currentDay);
        assertTrue(!s.blocked);
    }

    /**
     * A substitute who came on for an injured player is injured too; the bench page
     * reaches him in his bench row and he is replaced like any other, and the match goes on. The
     * engine's injury event (305) is played on a thread of its own, as the match's thread plays it.
     */
    @Test
    public void anInjuredSubstituteIsReplacedAndTheMatchGoesOn() throws Exception {
        final MatchScreen s = StartTest.start().screen;
        Board game = career(s.game, 0);
        openMatchDay(s, game, LEAGUE_DAY);
        press(s, SOFT2);
        waitFor("screen 50", new Condition() {
            public boolean holds() {
                return s.screenId == 50 && !s.busy;
            }
        });
        // Very fast: the texts the stop leaves are shown without long waits.
        StartTest.press(s, new int[] {UP, UP, UP});
        final MatchEngine battle = s.battle;
        final int side = battle.userSide;
        int injured = 5;
        for (int k = 0; k < 2; k++) {
            final int slot = injured;
            // emitEvent stops the match and waits for the stop to be answered, so it runs off the
            // test thread. The join below shows it returns once the player is replaced.
            Thread match = new Thread() {
                public void run() {
                    battle.currentTeam = side;
                    battle.currentPlayer = slot;
                    battle.emitEvent(305);
                }
            };
            match.start();
            waitFor("the stop", new Condition() {
                public boolean holds() {
                    return s.tacticsOpen && battle.stopped;
                }
            });
            // S1 shows the notice (99), then the bench page replaces him.
            answerTheStop(s, battle);
            answerTheStop(s, battle);
            match.join(15000);
            assertFalse(match.isAlive());
            // State 3 marks a player taken off.
            assertEquals(3, battle.playerState[side][slot][1]);
            // The substitute who came on is on the pitch in his bench row.
            for (injured = 11; battle.playerState[side][injured][1] != 0; injured++)
                ;
        }
        assertEquals(2, battle.getSubsCount(side));
    }

    /** The captain chosen on the leaders screen (-10, from the office) captains the user's match. */
    @Test
    public void theChosenCaptainCaptainsTheMatch() throws Exception {
        final MatchScreen s = StartTest.start().screen;
        Board game = career(s.game, 0);
        Team user = hubBefore(s, game, LEAGUE_DAY);
        short captain = user.lineup[1];
        s.screenId = -10;
        s.prevScreenId = 75;
        // The picks are indices within the club, not person ids.
        s.firstPick = game.indexInClub(0, captain);
        s.secondPick = game.indexInClub(0, user.lineup[2]);
        press(s, SOFT1);
        assertEquals(captain, game.captainId);

        s.screenId = 0;
        press(s, SOFT2);
        assertEquals(92, s.screenId);
        press(s, SOFT2);
        waitFor("screen 50", new Condition() {
            public boolean holds() {
                return s.screenId == 50 && !s.busy;
            }
        });
        MatchEngine battle = s.battle;
        // selectedPlayer holds the slot of the side's captain.
        assertEquals(captain, battle.playerIds[battle.userSide][battle.selectedPlayer[battle.userSide]]);
    }

    /**
     * A table row's five columns are won, drawn, lost, goal difference and points.
     */
    private static int[] copyRow(Board game, int club) {
        int[] row = new int[5];
        System.arraycopy(game.scoreTable[game.teams[club].teamRow], 0, row, 0, 5);
        return row;
    }

    private static void assertCounted(int[] before, int[] after, int own, int other) {
        // Result 0 is a win, 1 a draw and 2 a loss. A 2-1 win adds one to column 0 and one to goal
        // difference. Points are not checked here.
        int result = own > other ? 0 : own == other ? 1 : 2;
        for (int k = 0; k < 3; k++)
            assertEquals(before[k] + (k == result ? 1 : 0), after[k]);
        assertEquals(before[3] + own - other, after[3]);
    }

    /** The hub on the day before `day`, the inbox read; the user's club. */
    private static Team hubBefore(MatchScreen s, Board game, int day) {
        reachDay(game, day - 1);
        Team user = game.teams[game.userTeam];
        // The best XI picked again, as the line-up check asks after a ban or an injury on the way.
        user.autoFill();
        user.markRead(user.messageCount() - 1, true);
        s.userClub = game.userTeam;
        s.viewedTeam = game.userTeam;
        s.screenId = 0;
        s.blocked = false;
        s.useCachedPanel = false;
        return user;
    }

    /** The hub's continue from the day before `day` to that match day's screen 92. */
    private static void openMatchDay(MatchScreen s, Board game, int day) {
        hubBefore(s, game, day);
        press(s, SOFT2);
        assertEquals(day, game.currentDay);
        assertEquals(92, s.screenId);
    }

    /** The day's matches played out, the user's too. */
    private static void playTheDay(Board game) {
        game.simulateMatch();
        int[] own = game.userFixture();
        game.playFixture(own[0], own[1], own[2], false);
    }

    /** 92's worker has ended the round and the hub is back. */
    private static void waitForTheHub(final MatchScreen s) throws InterruptedException {
        waitFor("the hub", new Condition() {
            public boolean holds() {
                return s.screenId == 0 && !s.busy;
            }
        });
    }

    @Test
    public void aScrollOn92CarriesIntoNoOtherList() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board game = career(s.game, 0);
        // Eight downs go past the end: 16 fixtures with 9 shown leave at most 16 - 9 = 7 as the
        // scroll position.
        int[] downs = {DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN};
        // The Continental Cup's first matchday: 16 fixtures, 9 drawn at a time, scrolled to the end.
        openMatchDay(s, game, CONTINENTAL_CUP_DAY);
        StartTest.press(s, downs);
        assertEquals(7, s.scrollPos);
        // Table (4), then the group stage (15): every group's page opens at its first matchday.
        StartTest.press(s, new int[] {SOFT1});
        assertEquals(4, s.screenId);
        s.resetItemColors();
        StartTest.press(s, new int[] {FIRE, RIGHT, RIGHT, RIGHT});
        assertEquals(15, s.screenId);
        assertEquals(0, s.scrollPos);
        StartTest.press(s, new int[] {SOFT1, SOFT1});
        assertEquals(92, s.screenId);
        // Done from a scrolled 92 ends the round: the club's fixtures (11) open at the next match.
        StartTest.press(s, downs);
        playTheDay(game);
        press(s, SOFT2);
        waitForTheHub(s);
        assertEquals(0, s.scrollPos);

        // The next league day: its 10 fixtures are all drawn from the first, and down keeps them so.
        openMatchDay(s, game, LEAGUE_DAY + 7);
        StartTest.press(s, new int[] {DOWN});
        assertEquals(0, s.scrollPos);
        assertEquals(10, s.rowCount);
    }

    @Test
    public void screen92sPendingPaintEndsBeforeTheRoundDoes() throws Exception {
        final MatchScreen s = StartTest.start().screen;
        final Board game = career(s.game, 0);
        openMatchDay(s, game, LEAGUE_DAY);
        playTheDay(game);
        // 92's continue asks for a paint and starts the worker that ends the round; while the
        // display is still busy, that paint is pending and the round is not ended under it.
        final int[] day = new int[1];
        // The key and the half-second sleep run in one job on the display thread, so the paint the
        // key asks for cannot run before the job ends. A currentDay still at LEAGUE_DAY afterwards
        // shows the round's worker waits for that paint.
        StartTest.serially(new Runnable() {
            public void run() {
                s.keyPressed(SOFT2);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                day[0] = game.currentDay;
            }
        });
        assertEquals(LEAGUE_DAY, day[0]);
        waitForTheHub(s);
        assertEquals(LEAGUE_DAY + 1, game.currentDay);
    }

    // ---- the rules ----

    @Test
    public void aRoundPlaysEveryFixtureButTheUsers() throws Exception {
        Board game = career(new Board(StartTest.start()), 0);
        reachDay(game, LEAGUE_DAY);
        int[] fixture = game.userFixture();
        assertEquals(0, fixture[0]);
        game.simulateMatch();
        int played = 0;
        for (int c = 0; c < game.divisionCount; c++) {
            short[][] cells = game.rounds[c].slots[0];
            for (int j = 0; j < cells.length; j++) {
                boolean users = cells[j][0] == 0 || cells[j][1] == 0;
                assertEquals(!users, cells[j][2] >= 0 && cells[j][3] >= 0);
                if (!users)
                    played++;
            }
        }
        // Every division is counted as the size of league 0, less the user's one fixture. Four
        // divisions of 20 clubs, for instance, give 4 * 20 / 2 - 1 = 39.
        assertEquals(game.divisionCount * game.teamsPerLeague[0] / 2 - 1, played);
        // The next round is not touched, and the user's fixture is still there to be played.
        assertEquals(-1, game.rounds[0].slots[1][0][2]);
        assertEquals(fixture[2], game.userFixture()[2]);
    }

    @Test
    public void aMatchDayWithoutAMatchForTheUser() throws Exception {
        // A competition the club is not in plays its round at once (a club of league 2 and the
        // League Cup of leagues 0 and 1).
        Board game = new Board(StartTest.start());
        career(game, game.firstTeamOf(2));
        reachDay(game, LEAGUE_CUP_DAY);
        assertEquals(0, game.resultKind);
        assertNull(game.userFixture());
        short[][] cells = game.rounds[6].slots[0];
        for (int j = 0; j < cells.length; j++) {
            assertTrue(cells[j][2] >= 0 && cells[j][3] >= 0);
            // A cup tie is decided on the day: extra time, then penalties, leave a winner.
            assertTrue(cells[j][2] != cells[j][3] || cells[j][4] != cells[j][5]);
        }

        // A competition the club is in without a match of its own (out of the National Cup
        // after its first round): the day stops for screen 92, whose continue plays the round.
        for (int attempt = 0; attempt < 30; attempt++) {
            career(game, 0);
            reachDay(game, NATIONAL_CUP_DAY);
            int[] tie = game.userFixture();
            assertEquals(5, tie[0]);
            game.playFixture(tie[0], tie[1], tie[2], false);
            short[] cell = game.rounds[5].slots[tie[1]][tie[2]];
            boolean home = cell[0] == 0;
            // A shoot-out is stored negated: the home side won it when [4] < [5].
            boolean lost = cell[2] != cell[3] ? (cell[2] < cell[3]) == home : (cell[4] < cell[5]) != home;
            if (!lost)
                continue;
            reachDay(game, NATIONAL_CUP_SECOND_DAY);
            assertEquals(2, game.resultKind);
            assertNull(game.userFixture());
            // Day 66 maps to competition tile 5, and dueRound picks its row 1, the second round.
            assertEquals(5, game.tileIndex(game.currentDay, game.division));
            assertEquals(5, game.roundOffset(game.currentDay, game.division));
            int row = game.dueRound(5, game.currentDay);
            assertEquals(1, row);
            assertEquals(-1, game.rounds[5].slots[row][0][2]);
            game.simulateMatch();
            cells = game.rounds[5].slots[row];
            for (int j = 0; j < cells.length; j++)
                assertTrue(cells[j][2] >= 0 && cells[j][3] >= 0);
            return;
        }
        throw new AssertionError("club 0 won thirty first rounds in a row");
    }

    @Test
    public void theLineUpCheck() throws Exception {
        Board game = career(new Board(StartTest.start()), 0);
        short[] lineup = game.teams[0].lineup;
        // Strict and lenient checks agree on a fresh line-up. Below, -1 marks a gap, -2 an
        // outfield player in goal, and -3 and -4 (strict only) a benched captain and no keeper on
        // the bench. A positive value counts unavailable starters.
        assertEquals(0, game.checkLineup(0, true));
        assertEquals(0, game.checkLineup(0, false));

        // A gap in the eleven.
        short starter = lineup[5];
        lineup[5] = -1;
        assertEquals(-1, game.checkLineup(0, false));
        lineup[5] = starter;

        // Two starters injured or suspended: the count.
        game.recordTeamEvent(lineup[3], 0, 3);
        game.recordTeamEvent(lineup[7], 0, 1);
        assertEquals(2, game.checkLineup(0, true));
        // The player card names why each is out: the text of his ban's kind.
        for (int k = 3; k <= 7; k += 4)
            assertTrue(game.lookupText(8, game.statusTable[game.statusIndex(lineup[k])][1], 0).length() > 0);
        // Clearing column 2 of every status row lifts the bans, so no starter remains out.
        for (int i = 0; i < game.statusTable.length; i++)
            game.statusTable[i][2] = 0;
        assertEquals(0, game.checkLineup(0, true));

        // An outfield player in goal.
        short keeper = lineup[0];
        // Slot 12 is on the bench; swapping it into goal is undone right after the check.
        lineup[0] = lineup[11 + 1];
        lineup[11 + 1] = keeper;
        assertEquals(-2, game.checkLineup(0, false));
        lineup[11 + 1] = lineup[0];
        lineup[0] = keeper;

        // Strict only: the captain left out, then no keeper on the bench.
        game.captainId = lineup[12];
        assertEquals(-3, game.checkLineup(0, true));
        assertEquals(0, game.checkLineup(0, false));
        game.captainId = lineup[4];
        assertEquals(0, game.checkLineup(0, true));
        // Every keeper (position 0) is removed from the bench rows, 11 and up.
        for (int i = 11; i < lineup.length; i++)
            if (game.teams[0].positionAt(game.indexInClub(0, lineup[i])) == 0)
                lineup[i] = -1;
        assertEquals(-4, game.checkLineup(0, true));
        assertEquals(0, game.checkLineup(0, false));
    }

    @Test
    public void substitutionsWithinTheLimitAndPastIt() throws Exception {
        Board game = career(new Board(StartTest.start()), 0);
        reachDay(game, LEAGUE_DAY);
        int[] fixture = game.userFixture();
        game.playFixture(fixture[0], fixture[1], fixture[2], true);
        MatchEngine battle = game.matchEngine;
        int side = battle.userSide;
        assertEquals(0, battle.getSubsCount(side));
        for (int k = 1; k <= 3; k++) {
            battle.substitutePlayer(side, k, false);
            assertEquals(k, battle.getSubsCount(side));
            assertEquals(3, battle.playerState[side][k][1]);
        }
        // A fourth is refused: the player stays on.
        battle.substitutePlayer(side, 4, false);
        assertEquals(3, battle.getSubsCount(side));
        assertEquals(0, battle.playerState[side][4][1]);
        int onPitch = 0;
        for (int slot = 0; slot < battle.squadSize; slot++)
            if (battle.playerState[side][slot][1] == 0)
                onPitch++;
        assertEquals(11, onPitch);
    }

    @Test
    public void fixturesAroundADay() throws Exception {
        Board game = career(new Board(StartTest.start()), 0);
        // findSlot returns the round, row, cell and day of a club's fixture, with [0] = -1 when
        // there is none. Searching back (false) includes the given day itself, so day 13 finds the
        // first league round and day 12 finds nothing.
        int[] next = game.findSlot(LEAGUE_DAY + 1, 0, true);
        // After the first league round the next game of club 0 is the National Cup (day 24),
        // unless the draw leaves it for the Continental Cup on day 17.
        assertTrue(next[0] != -1);
        assertTrue(next[3] > LEAGUE_DAY);
        short[] cell = game.rounds[next[0]].slots[next[1]][next[2]];
        assertTrue(cell[0] == 0 || cell[1] == 0);
        int[] last = game.findSlot(LEAGUE_DAY, 0, false);
        assertEquals(0, last[0]);
        assertEquals(0, last[1]);
        assertEquals(LEAGUE_DAY, last[3]);
        assertEquals(-1, game.findSlot(LEAGUE_DAY - 1, 0, false)[0]);
    }
}
