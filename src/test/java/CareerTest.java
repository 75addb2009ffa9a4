import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/**
 * The career jobs (new career, save, load and delete, options, rankings) driven
 * through MatchScreen's keys on the program StartTest starts, and the rules of the career members.
 */
public class CareerTest {

    /**
     * These are the phone's game key codes. Digit keys arrive as their character codes (48 is '0',
     * 50 is '2').
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    // The slot the tests save into (the last one, so that a player's own saves in slot 0 stay).
    static final int SLOT = 2;

    private static MatchScreen screen() throws Exception {
        // Every test shares one running program, so state left by one test is seen by the next.
        return StartTest.start().screen;
    }

    /** The shared program goes back to the title menu for the next test. */
    @After
    public void backToTitle() throws Exception {
        MatchScreen s = screen();
        s.screenId = -1;
        s.userClub = -1;
        s.focusIndex = -1;
        s.resetItemColors();
        // No letter of the entry screen is left for the multi-tap timer to commit later.
        MatchScreen.setMultiTapPending(s, false);
    }

    /**
     * The keys as the phone delivers them, on the display's event thread (never during one of its
     * paints); the paints they ask for are let finish after them.
     */
    private static void press(final MatchScreen s, final int[] keys) {
        // Keys run on the event thread, so they never interleave with a paint.
        StartTest.serially(new Runnable() {
            public void run() {
                for (int i = 0; i < keys.length; i++)
                    s.keyPressed(keys[i]);
            }
        });
        // The paints the keys asked for must finish before the caller asserts on the screen.
        s.serviceRepaints();
    }

    /** One paint of the screen, as the phone would draw it after a key (pending paints first). */
    private static void paint(final MatchScreen s) {
        s.serviceRepaints();
        StartTest.serially(new Runnable() {
            public void run() {
                // The paint goes to an off-screen 240x320 image.
                s.paint(Image.createImage(240, 320).getGraphics());
            }
        });
    }

    /** Waits until a task of startTask has left the screen on the given screenId. */
    private static void waitForTask(MatchScreen s, int screenId) throws InterruptedException {
        StartTest.finishTasks(s);
        // 400 waits of 25 ms give the task about 10 seconds.
        for (int i = 0; i < 400; i++) {
            // The screen can change before the task ends, so all three busy flags must be clear
            // too.
            if (s.screenId == screenId && !s.busyPrimary && !s.busySecondary && !s.busyTertiary)
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("task did not reach screen " + screenId + " (at " + s.screenId + ")");
    }

    /**
     * A new career from the title menu: name "Eva" by multi-tap, age 30, the strengths, the second league
     * and its second club; returns that club.
     */
    private static int startCareer(MatchScreen s) throws InterruptedException {
        Board game = s.game;
        s.screenId = -1;
        s.resetItemColors();
        press(s, new int[] { FIRE });
        assertEquals(-3, s.screenId);
        // 3 twice: "E"; 8 three times: "v" (lower case after a letter); 2 once: "a"; 0 ends it.
        press(s, new int[] { 51, 51, 56, 56, 56, 50, 48, SOFT2 });
        assertEquals(-7, s.screenId);
        // 25 plus five UP presses gives the age of 30 that the career tests expect.
        s.chosenValue = 25;
        press(s, new int[] { UP, UP, UP, UP, UP, SOFT2 });
        assertEquals(-8, s.screenId);
        press(s, new int[] { SOFT2 });
        assertEquals(-9, s.screenId);
        // From league 0, RIGHT moves to league 1 and its first club, and DOWN then RIGHT moves to
        // the next club.
        game.division = 0;
        // Row 0: the next league; row 1: the next club of it.
        press(s, new int[] { RIGHT, DOWN, RIGHT });
        int club = s.viewedTeam;
        press(s, new int[] { SOFT2 });
        // Screen 0 is the hub the new career lands on.
        waitForTask(s, 0);
        return club;
    }

    @Test
    public void newCareerStartsWithTheChosenClub() throws Exception {
        MatchScreen s = screen();
        Board game = s.game;
        int club = startCareer(s);
        assertEquals(game.firstTeamOf(1) + 1, club);
        assertEquals(club, game.userTeam);
        assertEquals(1, game.division);
        assertEquals("Eva", game.managerName);
        assertEquals(30, game.managerAge);
        // The hub shows the chosen club, the date and the season.
        assertEquals(club, s.viewedTeam);
        paint(s);
        assertEquals(club, s.userClub);
        assertEquals("01/08", game.dateText());
        assertEquals("2009/10", game.seasonLabel);
        // The welcome messages (then the draws' news) and the first draws are there.
        short[][] inbox = game.teams[club].messages;
        assertTrue(game.teams[club].messageCount() >= 3);
        assertEquals(5, inbox[0][0]);
        assertEquals(0, inbox[0][1]);
        assertEquals(game.teams[club].homeIndex, inbox[0][4]);
        // The message stores the funds in units of 10000, for example 1,234,567 becomes 123.
        assertEquals(game.teams[club].funds[0] / 10000, inbox[1][2]);
        for (int c = 0; c < game.rounds.length; c++)
            assertEquals(0, game.rounds[c].cursor);
        assertTrue(game.isKnown(club));
        // The left soft key lists the club's squad.
        press(s, new int[] { SOFT1 });
        assertEquals(8, s.screenId);
        assertEquals(club, s.viewedTeam);
    }

    @Test
    public void aSavedCareerComesBackOnAFreshBoard() throws Exception {
        MatchScreen s = screen();
        Board first = s.game;
        int club = startCareer(s);
        Team team = first.teams[club];
        // One value is changed in each saved area, so the load below shows that each one is
        // stored.
        first.currentDay = 40;
        first.seasonLabel = "2010/11";
        first.period = 5;
        team.funds[0] = 1234567;
        team.addMessage(5, 2, 7, -1, -1, -1);
        int messages = team.messageCount();
        short scorer = team.playerAt(3);
        first.people[scorer].setGoals(4);
        short away = first.teams[0].playerAt(0);
        first.rounds[0].slots[0][0][2] = 3;
        first.rounds[0].slots[0][0][3] = 1;
        // State of the other areas travels too: captain, honours, the table, the team's stats.
        first.captainId = team.playerAt(1);
        first.pastChampions[0][0][0] = 3;
        first.scoreTable[club][4] = 12;
        team.condition[0] = 77;

        // Game menu -> save slots -> "save?" -> yes.
        s.screenId = 20;
        s.focusIndex = SLOT;
        press(s, new int[] { SOFT2 });
        assertEquals(-12, s.screenId);
        press(s, new int[] { SOFT1 });
        waitForTask(s, 3);
        String[] row = first.saveSlotInfo()[SLOT];
        assertEquals(first.teamText(club, 0), row[0]);
        assertEquals("6/52", row[1]);
        assertEquals("Eva", row[2]);

        // A restart: a new Board reads the slot table and loads the slot through screen -2.
        Board fresh = new Board(s.midlet);
        try {
            s.game = fresh;
            s.teams = fresh.teams;
            s.battle = fresh.matchEngine;
            assertEquals(first.teamText(club, 0), fresh.saveSlotInfo()[SLOT][0]);
            s.screenId = -2;
            s.focusIndex = SLOT;
            // The paint sets the soft key label; with an empty label, as for an empty slot, SOFT2
            // does nothing.
            paint(s);
            press(s, new int[] { SOFT2 });
            waitForTask(s, 0);
            assertEquals(club, fresh.userTeam);
            assertEquals(1, fresh.division);
            assertEquals(40, fresh.currentDay);
            assertEquals("2010/11", fresh.seasonLabel);
            assertEquals("Eva", fresh.managerName);
            assertEquals(30, fresh.managerAge);
            assertEquals(1234567, fresh.teams[club].funds[0]);
            assertEquals(messages, fresh.teams[club].messageCount());
            assertEquals(7, fresh.teams[club].messages[messages - 1][2]);
            assertEquals(4, fresh.people[scorer].goals);
            assertEquals(first.people[away].getCondition(), fresh.people[away].getCondition());
            assertEquals(3, fresh.rounds[0].slots[0][0][2]);
            assertEquals(team.playerAt(1), fresh.captainId);
            assertEquals(3, fresh.pastChampions[0][0][0]);
            assertEquals(12, fresh.scoreTable[club][4]);
            assertEquals(77, fresh.teams[club].condition[0]);
            assertEquals(first.teams[club].group, fresh.teams[club].group);
            // The cup draw is saved and loaded as well.
            assertEquals(first.rounds[5].slots[0][3][1], fresh.rounds[5].slots[0][3][1]);
            assertEquals(club, s.viewedTeam);
            paint(s);
            assertEquals(club, s.userClub);
        } finally {
            s.game = first;
            s.teams = first.teams;
            s.battle = first.matchEngine;
        }
    }

    @Test
    public void slotsAreSavedOverAndDeleted() throws Exception {
        MatchScreen s = screen();
        Board game = s.game;
        startCareer(s);
        s.screenId = 20;
        s.focusIndex = SLOT;
        press(s, new int[] { SOFT2, SOFT1 });
        waitForTask(s, 3);
        // Saving over the slot keeps one save with the later state.
        game.currentDay = 77;
        game.managerName = "Other";
        s.screenId = 20;
        s.focusIndex = SLOT;
        press(s, new int[] { SOFT2, SOFT1 });
        waitForTask(s, 3);
        assertEquals("Other", game.saveSlotInfo()[SLOT][2]);
        game.currentDay = 5;
        s.focusIndex = SLOT;
        // newGame loads the slot under focus, which brings day 77 back.
        game.newGame();
        assertEquals(77, game.currentDay);

        // F on the used slot (the hint shows) asks, S1 deletes.
        s.screenId = 20;
        s.focusIndex = SLOT;
        paint(s);
        press(s, new int[] { FIRE });
        assertEquals(-11, s.screenId);
        press(s, new int[] { SOFT1 });
        assertEquals(3, s.screenId);
        String[] row = game.saveSlotInfo()[SLOT];
        assertEquals("", row[0]);
        assertEquals("", row[2]);
        // A fresh Board sees the empty slot too, so the delete reached storage as well as memory.
        assertEquals("", new Board(null).saveSlotInfo()[SLOT][0]);

        // An empty slot is not loaded: no right key, S2 does nothing, newGame changes nothing.
        s.screenId = -2;
        s.focusIndex = SLOT;
        paint(s);
        assertEquals("", s.rightKeyLabel);
        press(s, new int[] { SOFT2 });
        assertEquals(-2, s.screenId);
        game.currentDay = 9;
        game.newGame();
        assertEquals(9, game.currentDay);
    }

    @Test
    public void multiTapGivesTheTypedName() throws Exception {
        MatchScreen s = screen();
        Board game = s.game;
        s.screenId = -1;
        s.resetItemColors();
        press(s, new int[] { FIRE });
        // Before any letter has been typed, the input is null rather than empty.
        assertNull(game.getInputText());
        // 2 = A B C (capital first), a repeated press steps, another key moves on in lower case.
        press(s, new int[] { 50, 50, 54, 54, 54 });
        assertEquals("Bo", game.getInputText());
        // 0 ends the letter: the next press of the same key starts a new one.
        press(s, new int[] { 48, 54 });
        assertEquals("Bom", game.getInputText());
        // FIRE deletes the letter under the cursor.
        press(s, new int[] { FIRE });
        assertEquals("Bo", game.getInputText());
        // An empty name starts the career without one.
        press(s, new int[] { LEFT, LEFT, FIRE, FIRE, FIRE });
        // A name deleted down to nothing reads back as null.
        assertNull(game.getInputText());
        press(s, new int[] { SOFT2 });
        assertNull(game.managerName);
        game.userTeam = 0;
        game.load();
        // load turns a null name into "".
        assertEquals("", game.managerName);
        s.screenId = -1;
    }

    @Test
    public void aPauseEndsTheLetter() throws Exception {
        MatchScreen s = screen();
        s.screenId = -1;
        s.resetItemColors();
        press(s, new int[] { FIRE, 50 });
        assertEquals("A", s.game.getInputText());
        // The multi-tap timer commits the letter after about 1.5 s: the same key starts a new one.
        Thread.sleep(2500);
        press(s, new int[] { 50 });
        assertEquals("Aa", s.game.getInputText());
        // 2 again steps "a" to "b", and 0 commits it.
        press(s, new int[] { 50, 48 });
        assertEquals("Ab", s.game.getInputText());
    }

    @Test
    public void theClubListFollowsTheLeague() throws Exception {
        MatchScreen s = screen();
        Board game = s.game;
        s.screenId = -9;
        s.focusIndex = 0;
        // RIGHT from league 3 wraps round to league 0.
        game.division = 3;
        press(s, new int[] { RIGHT });
        assertEquals(0, game.division);
        assertEquals(0, s.viewedTeam);
        press(s, new int[] { RIGHT });
        assertEquals(1, game.division);
        assertEquals(game.firstTeamOf(1), s.viewedTeam);
        // The club row walks the league's clubs and wraps within it.
        press(s, new int[] { DOWN });
        for (int i = 0; i < game.teamsPerLeague[1]; i++) {
            assertTrue(game.firstTeamOf(1) <= s.viewedTeam);
            assertTrue(s.viewedTeam < game.firstTeamOf(2));
            press(s, new int[] { RIGHT });
        }
        assertEquals(game.firstTeamOf(1), s.viewedTeam);
        for (int i = 0; i < 50; i++) {
            // pickTeam(2) must only return clubs of league 2.
            int club = game.pickTeam(2);
            assertTrue(club >= game.firstTeamOf(2) && club < game.firstTeamOf(3));
        }
        s.screenId = -1;
    }

    @Test
    public void theCalendarCountsDaysFromTheFirstOfAugust() {
        Board game = new Board(null);
        game.seasonLabel = Board.seasonText(2009);
        assertEquals("2009/10", game.seasonLabel);
        assertEquals("01/08", game.dayText(0));
        assertEquals("31/08", game.dayText(30));
        assertEquals("01/09", game.dayText(31));
        // Aug 31 + Sep 30 + Oct 31 + Nov 30 + Dec 31 = 153 days, so day 153 is 1 January.
        assertEquals("01/01", game.dayText(153));
        assertEquals("28/02", game.dayText(211));
        // 153 + 31 + 28 = 212; in a season with 29 February, that same day is 29/02.
        assertEquals("01/03", game.dayText(212));
        assertEquals(365, game.length);
        // Months are counted from 0: August is 7 and January is 0.
        assertEquals(7, game.monthOfDay(0));
        assertEquals(0, game.monthOfDay(153));
        // 2011/12 has 29 February.
        game.seasonLabel = Board.seasonText(2011);
        assertEquals("2011/12", game.seasonLabel);
        assertEquals("29/02", game.dayText(212));
        assertEquals(366, Board.seasonDays(2011));
        // The second year is its last two digits, so 2000 shows as "00".
        assertEquals("1999/00", Board.seasonText(1999));
        game.currentDay = 45;
        // Day 45 is 45 - 31 = 14 days into September, which is the 15th.
        assertEquals("15/09", game.dateText());
    }

    @Test
    public void optionsChangeBothWays() throws Exception {
        MatchScreen s = screen();
        Board game = s.game;
        s.screenId = -1;
        s.resetItemColors();
        // FIRE follows the title item whose colour is set. Here that is the third item, which
        // opens the options (5); the quit test sets the fourth item instead.
        s.buttonColor0 = 16742144;
        s.buttonColor2 = -12959271;
        press(s, new int[] { FIRE });
        assertEquals(5, s.screenId);
        boolean sound = game.soundEnabled;
        boolean vibration = game.vibrationEnabled;
        int pace = s.pace;
        // Speed: RIGHT steps 3, 2, 1, 0, 3 and LEFT the other way.
        s.userClub = -1;
        press(s, new int[] { LEFT });
        // LEFT steps the pace up and wraps from 3 to 0.
        assertEquals(pace < 3 ? pace + 1 : 0, s.pace);
        // Five RIGHT presses make one step back plus a full cycle of four.
        press(s, new int[] { RIGHT, RIGHT, RIGHT, RIGHT, RIGHT });
        assertEquals(pace, s.pace);
        press(s, new int[] { DOWN, RIGHT });
        assertEquals(!sound, game.soundEnabled);
        press(s, new int[] { LEFT });
        assertEquals(sound, game.soundEnabled);
        press(s, new int[] { DOWN, LEFT });
        assertEquals(!vibration, game.vibrationEnabled);
        press(s, new int[] { RIGHT, SOFT1 });
        assertEquals(vibration, game.vibrationEnabled);
        assertEquals(-1, s.screenId);
    }

    @Test
    public void rankingsListTheClubsWithMostPoints() {
        Board game = new Board(null);
        game.userTeam = 0;
        game.load();
        // These steps give round 3 its draw before the results are set.
        game.playPrePlay();
        game.shuffle();
        short[] cell = game.rounds[3].slots[0][0];
        cell[2] = 5;
        cell[3] = 0;
        short[] other = game.rounds[3].slots[0][1];
        other[2] = 1;
        other[3] = 1;
        game.prepareRankings();
        // The 5-0 winner ranks first with 3 points and +5; the 1-1 draw earns 1 point.
        assertEquals(cell[0], game.playerOrder[0]);
        String[] lines = game.detailLines(0);
        String name = game.teamText(cell[0], 0);
        // Names longer than 12 characters are cut to 11 and given a dot.
        assertEquals(name.length() > 12 ? name.substring(0, 11) + "." : name, lines[0]);
        assertEquals("3", lines[1]);
        assertEquals("+5", lines[2]);
        assertEquals("1", game.detailLines(1)[1]);
        for (int i = 0; i < 10; i++)
            assertTrue(game.playerOrder[i] >= 0);
        assertFalse(game.playerOrder[0] == cell[1]);
        // A name cut just after a word has no space before its dot ("Brockhurst.").
        for (short t = 0; t < game.teamCount; t++) {
            game.playerOrder[0] = t;
            assertFalse(game.detailLines(0)[0].endsWith(" ."));
        }
    }

    @Test
    public void aNewCareerStartsFromTheGameData() {
        Board game = new Board(null);
        game.userTeam = 5;
        game.managerName = "A";
        game.load();
        int budget = game.teams[5].budget;
        // Starting funds are a quarter of the budget, for example 8,000,000 gives 2,000,000.
        assertEquals(budget / 4, game.teams[5].funds[0]);
        game.teams[5].budget = 1;
        game.teams[5].addMessage(1, 1, 1, 1, 1, 1);
        game.currentDay = 100;
        game.userTeam = 9;
        // load with a new club rebuilds everything from the game data: budgets, messages and the
        // day.
        game.load();
        assertEquals(9, game.userTeam);
        assertEquals(budget, game.teams[5].budget);
        assertEquals(0, game.teams[5].messageCount());
        assertEquals(0, game.currentDay);
        // The richest club of a group is expected to win it.
        int richest = 0;
        for (int t = 0; t < game.teamsPerLeague[0]; t++)
            if (game.teams[t].budget > game.teams[richest].budget)
                richest = t;
        assertEquals(1, game.teams[richest].homeIndex);
        assertNotNull(game.teams[5].funds);
    }
    @Test
    public void helpInformationRankingsAndQuitNavigate() throws Exception {
        MatchScreen s = screen();
        Board game = s.game;
        // Title: S2 opens help while no club is chosen, S1 goes back.
        s.screenId = -1;
        s.userClub = -1;
        press(s, new int[] { SOFT2 });
        assertEquals(74, s.screenId);
        paint(s);
        press(s, new int[] { SOFT1 });
        assertEquals(-1, s.screenId);
        // Game menu: information, then its rankings: ten clubs ranked by the Board.
        s.screenId = 6;
        press(s, new int[] { SOFT2 });
        assertEquals(73, s.screenId);
        for (int i = 0; i < 10; i++)
            game.playerOrder[i] = -1;
        paint(s);
        for (int i = 0; i < 10; i++)
            assertTrue(game.playerOrder[i] >= 0 && game.playerOrder[i] < game.teamCount);
        press(s, new int[] { SOFT1 });
        assertEquals(6, s.screenId);
        press(s, new int[] { SOFT1 });
        assertEquals(3, s.screenId);
        // Quit, then "no": the title comes back (no club), the MIDlet keeps running.
        s.screenId = -1;
        s.userClub = -1;
        s.resetItemColors();
        s.buttonColor0 = 16742144;
        s.buttonColor3 = -12959271;
        press(s, new int[] { FIRE });
        assertEquals(7, s.screenId);
        press(s, new int[] { SOFT2 });
        assertEquals(-1, s.screenId);
        assertEquals(1, s.midlet.state);
    }
}
