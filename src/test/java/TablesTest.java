import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Tables, fixtures, results, cups and statistics, and the rules its members decide: the
 * league table's order and its game count, the player statistics ranking, a cup round's winners
 * going on, and the honours the history screen reads.
 */
public class TablesTest {

    /**
     * Key codes as the screens read them (StartTest uses -1 for UP).
     */
    static final int DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    /** A key as the phone delivers it, on the display's event thread; its paints finish after it. */
    private static void press(final MatchScreen s, final int key) {
        // Unlike StartTest.press, no paint follows the key; tests that need one call
        // StartTest.paint after it.
        StartTest.serially(new Runnable() {
            public void run() {
                s.keyPressed(key);
            }
        });
        s.serviceRepaints();
    }

    /** FIRE on the first button of the menu on the screen. */
    private static void fireFirst(final MatchScreen s) {
        StartTest.serially(new Runnable() {
            public void run() {
                // The reset, the key and the paint run in one go on the event thread, so no paint
                // of the emulator comes between them.
                s.resetItemColors();
                s.keyPressed(FIRE);
                s.paint(Image.createImage(240, 320).getGraphics());
            }
        });
        s.serviceRepaints();
    }

    /**
     * After Board has played every round that has begun in league 0 (headless, as its day
     * does), the competitions menu leads to the league table: its rows are the league's clubs in
     * the order of their points, each with the games it played.
     */
    @Test
    public void leagueTableOpensFromTheCompetitionsMenu() throws Exception {
        // This is the program's own board, shared with the other tests; holding its lock keeps out
        // other code that synchronizes on it while rounds are played and read.
        MatchScreen s = StartTest.start().screen;
        Board game = s.game;
        synchronized (game) {
            RoundState league = game.stateOf(0);
            // A negative cursor is taken as nothing dealt yet; deal() then fills the slots.
            if (league.cursor < 0)
                league.deal();
            // The rounds begun so far (at least the first) are played in full.
            int rounds = 1;
            // A cell's [2] (home goals) is -1 until it is played; rounds ends one past the last
            // row holding any result, and is at least 1. Results in rows 0-2 give 3.
            for (int row = 0; row < league.cellCount(0); row++)
                for (int j = 0; j < league.slots[row].length; j++)
                    if (league.slots[row][j][2] >= 0 && row + 1 > rounds)
                        rounds = row + 1;
            // Every unplayed fixture of those rounds is played, so each club has played exactly
            // `rounds` games, as the checks below expect.
            for (int row = 0; row < rounds; row++)
                for (int j = 0; j < league.slots[row].length; j++)
                    if (league.slots[row][j][2] < 0)
                        game.playFixture(0, row, j, false);
            s.screenId = 60;
            s.blocked = false;
            fireFirst(s);
            assertEquals(66, s.screenId);
            fireFirst(s);
            assertEquals(61, s.screenId);
            assertEquals(0, s.leagueIndex);
            fireFirst(s);
            assertEquals(64, s.screenId);
            // Half the league's clubs, e.g. 20 clubs give 10.
            assertEquals(game.teamsPerLeague[0] / 2, s.rowCount);
            // The rows: every club of the league once, by points, each with its games played.
            assertEquals(game.teamsPerLeague[0], game.deck.length);
            for (int i = 0; i < game.deck.length; i++) {
                Team club = game.teams[game.deck[i]];
                assertEquals(0, club.group);
                assertEquals(rounds, club.skillAt(league, 0));
                // Games played equal won (stat 3), drawn (stat 1) and lost (stat 0) together.
                assertEquals(rounds, club.statAt(3, league, 0) + club.statAt(1, league, 0) + club.statAt(0, league, 0));
                // energyAt is the points: never more for a row than for the row above it.
                if (i > 0)
                    assertTrue(game.teams[game.deck[i - 1]].energyAt(league, 0) >= club.energyAt(league, 0));
            }
            // The statistics pages of the league (screens 16-18) list its players, clubs, coaches.
            if (league.step < rounds)
                league.step = (byte) rounds;
            // The left soft key goes back from the table (64) to the league menu (61).
            press(s, SOFT1);
            assertEquals(61, s.screenId);
            // Items 1-3, reached by 1-3 DOWN presses from the first, open screens 16, 17 and 18.
            for (int item = 1; item <= 3; item++) {
                s.resetItemColors();
                for (int k = 0; k < item; k++) {
                    press(s, DOWN);
                    StartTest.paint(s);
                }
                press(s, FIRE);
                assertEquals(15 + item, s.screenId);
                StartTest.paint(s);
                // tableData[3][0] is the first row's club; league 0's clubs have the ids from
                // firstTeamOf(0) up to just below firstTeamOf(1).
                assertTrue(game.tableData[3][0] >= game.firstTeamOf(0));
                assertTrue(game.tableData[3][0] < game.firstTeamOf(1));
                press(s, SOFT1);
                assertEquals(61, s.screenId);
            }
            fireFirst(s);
            assertEquals(64, s.screenId);
            // Right: the next division's table.
            press(s, RIGHT);
            StartTest.paint(s);
            assertEquals(1, s.leagueIndex);
            // After RIGHT, deck holds league 1's clubs; the least id among them is that league's
            // first.
            assertEquals(game.firstTeamOf(1), minimum(game.deck));
            // Back to the league menu, then its history (screen 72).
            press(s, SOFT1);
            assertEquals(61, s.screenId);
            press(s, SOFT2);
            assertEquals(72, s.screenId);
            StartTest.paint(s);
            press(s, SOFT1);
            assertEquals(61, s.screenId);
        }
    }

    /**
     * Integer.MAX_VALUE for an empty array.
     */
    private static int minimum(short[] clubs) {
        int least = Integer.MAX_VALUE;
        for (int i = 0; i < clubs.length; i++)
            if (clubs[i] < least)
                least = clubs[i];
        return least;
    }

    /** Writes a result into cell `cell` of slot `slot` of a competition, as the engine does. */
    private static short[] score(RoundState state, int slot, int cell, int home, int away) {
        // A cell holds [0] home club, [1] away club, [2] home goals, [3] away goals, and [4], [5]
        // a shoot-out stored negated; it is returned so the caller can read the clubs.
        short[] c = state.slots[slot][cell];
        c[2] = (short) home;
        c[3] = (short) away;
        return c;
    }

    /** The position of a club in deck. */
    private static int place(Board board, int club) {
        for (int i = 0; i < board.deck.length; i++)
            if (board.deck[i] == club)
                return i;
        // -1 when the club is not in deck.
        return -1;
    }

    @Test
    public void leagueTableRanksByPointsThenGoalDifferenceThenGoals() {
        // A board of its own, apart from the running program's, so its results touch no other
        // test.
        Board board = new Board(null);
        RoundState league = board.stateOf(0);
        league.deal();
        // Round 1: A 2-0 B, C 3-1 D, E 1-0 F, G 0-0 H; index [0] of each cell is the home club and
        // [1] the away club.
        short[] ac = score(league, 0, 0, 2, 0);
        short[] cd = score(league, 0, 1, 3, 1);
        short[] ef = score(league, 0, 2, 1, 0);
        short[] gh = score(league, 0, 3, 0, 0);
        // Screen 64 loads the table this way and reads deck.
        board.dealCards(0, 0);
        // Three points each: C (+2, 3 goals) before A (+2, 2 goals) before E (+1).
        assertEquals(0, place(board, cd[0]));
        assertEquals(1, place(board, ac[0]));
        assertEquals(2, place(board, ef[0]));
        // A point each (G, H), the clubs yet to play, then the losers: F (-1) before D (-2, 1 goal)
        // before B (-2, 0 goals).
        assertTrue(place(board, gh[0]) > 2 && place(board, gh[0]) < 5);
        assertTrue(place(board, gh[1]) > 2 && place(board, gh[1]) < 5);
        // The three losers take the last three places, by goal difference, then goals scored.
        int last = board.deck.length - 1;
        assertEquals(last - 2, place(board, ef[1]));
        assertEquals(last - 1, place(board, cd[1]));
        assertEquals(last, place(board, ac[1]));
        // The columns of the rows: P, W, D, L, goal difference, points.
        Team c = board.teams[cd[0]];
        // C after 3-1: 1 played, 1 won, 0 drawn, 0 lost, goal difference +2, 3 points.
        assertEquals(1, c.skillAt(league, 0));
        assertEquals(1, c.statAt(3, league, 0));
        assertEquals(0, c.statAt(1, league, 0));
        assertEquals(0, c.statAt(0, league, 0));
        assertEquals(2, c.fitnessAt(league, 0));
        assertEquals(3, c.energyAt(league, 0));
        Team h = board.teams[gh[1]];
        assertEquals(1, h.statAt(1, league, 0));
        assertEquals(1, h.energyAt(league, 0));
        Team b = board.teams[ac[1]];
        assertEquals(1, b.statAt(0, league, 0));
        // B after 0-2: one loss, goal difference -2, no points.
        assertEquals(-2, b.fitnessAt(league, 0));
        assertEquals(0, b.energyAt(league, 0));
        // Points in descending order down the whole table.
        for (int i = 1; i < board.deck.length; i++)
            assertTrue(board.teams[board.deck[i - 1]].energyAt(league, 0) >= board.teams[board.deck[i]].energyAt(league, 0));
    }

    @Test
    public void tableCountsOnlyTheGamesPlayedInThatCompetition() {
        Board board = new Board(null);
        RoundState league = board.stateOf(1);
        league.deal();
        // The home club of round 1's first tie.
        short club = league.slots[0][0][0];
        Team team = board.teams[club];
        assertEquals(0, team.skillAt(league, 0));
        // Round 1 played in full, round 2 only partly: the unplayed fixtures (-1) do not count.
        for (int cell = 0; cell < league.slots[0].length; cell++)
            score(league, 0, cell, 1, 1);
        // One result in round 2: its two clubs have 2 games, every other club 1, since every club
        // of league 1 plays in round 1.
        score(league, 1, 0, 2, 1);
        int inSecond = 0;
        for (int i = 0; i < board.teamsPerLeague[1]; i++) {
            short id = (short) (board.firstTeamOf(1) + i);
            short[] second = league.slots[1][0];
            // Clubs of a league have consecutive ids from firstTeamOf.
            int expected = id == second[0] || id == second[1] ? 2 : 1;
            if (expected == 2)
                inSecond++;
            assertEquals(expected, board.teams[id].skillAt(league, 0));
        }
        // Exactly the two clubs of the one round-2 result.
        assertEquals(2, inSecond);
        // A cup game of the same club counts in the cup, not in the league.
        RoundState cup = board.stateOf(5);
        cup.deal();
        short[] cupCell = cup.slots[0][0];
        cupCell[2] = 3;
        cupCell[3] = 0;
        Team cupClub = board.teams[cupCell[0]];
        // A club whose group is not below divisionCount is in no league; 0 games then.
        int leagueGames = cupClub.group < board.divisionCount
                ? cupClub.skillAt(board.stateOf(cupClub.group), 0) : 0;
        // The one cup result counts once, in the cup only.
        assertEquals(1, cupClub.skillAt(cup, 0));
        if (cupClub.group < board.divisionCount)
            assertEquals(leagueGames, cupClub.skillAt(board.stateOf(cupClub.group), 0));
        // The clubs statistics page of the league counts the same games: 17's form and points.
        assertEquals(team.energyAt(league, 0), board.clubStat(club, 1, 1));
    }

    @Test
    public void playerStatisticsRankByTheirPage() {
        Board board = new Board(null);
        int league = 2;
        Team first = board.teams[board.firstTeamOf(league)];
        Team second = board.teams[board.firstTeamOf(league) + 1];
        short a = first.playerAt(first.forwardsStart());
        short b = second.playerAt(second.forwardsStart());
        short c = first.playerAt(first.midfieldersStart());
        short benched = second.playerAt(second.midfieldersStart());
        // Stat 16 is games and stat 21 goals: c has 6 goals in 6 games, b 4 in 7, a 4 in 5,
        // benched 9 in none.
        board.storeStat(a, 16, 5);
        board.storeStat(a, 21, 4);
        board.storeStat(b, 16, 7);
        board.storeStat(b, 21, 4);
        board.storeStat(c, 16, 6);
        board.storeStat(c, 21, 6);
        // Goals without a game do not qualify.
        board.storeStat(benched, 21, 9);
        // Screen 16, page 1 (goals): its numbers from the text table, as the screen passes them.
        int row = 5 + 1;
        // The four numbers of text table 6, row 5 + page, as screen 16 passes them.
        board.buildStandings(board.tableNumber(6, row, 0), board.tableNumber(6, row, 1), board.tableNumber(6, row, 2),
                board.tableNumber(6, row, 3), 0, 0, 0, 0, league, -1, -1);
        // Row order c, b, a; tableData[0] is the ranked value, [1] the games, [3] the club, [4]
        // the player.
        assertEquals(c, board.tableData[4][0]);
        assertEquals(6, board.tableData[0][0]);
        // Four goals each: more games first.
        assertEquals(b, board.tableData[4][1]);
        assertEquals(a, board.tableData[4][2]);
        assertEquals(first.id, board.tableData[3][2]);
        assertEquals(5, board.tableData[1][2]);
        // The rows end at the first -1 or at STANDING_ROWS.
        for (int r = 0; r < Board.STANDING_ROWS && board.tableData[4][r] != -1; r++)
            assertFalse(board.tableData[4][r] == benched);
        // Page 4 (goalkeepers): fewest goals conceded a game first, keepers only.
        short keeperA = first.playerAt(0);
        short keeperB = second.playerAt(0);
        // Stat 20 is goals conceded: keeperB 2 in 2 (1 a game) ranks before keeperA 6 in 4 (1.5 a
        // game).
        board.storeStat(keeperA, 16, 4);
        board.storeStat(keeperA, 20, 6);
        board.storeStat(keeperB, 16, 2);
        board.storeStat(keeperB, 20, 2);
        row = 5 + 4;
        board.buildStandings(board.tableNumber(6, row, 0), board.tableNumber(6, row, 1), board.tableNumber(6, row, 2),
                board.tableNumber(6, row, 3), 1, 0, 0, 0, league, -1, -1);
        // -1 in the third row: no other keeper has a game.
        assertEquals(keeperB, board.tableData[4][0]);
        assertEquals(keeperA, board.tableData[4][1]);
        assertEquals(-1, board.tableData[4][2]);
    }

    @Test
    public void seasonEndHonoursReadBackOnTheHistoryScreen() {
        Board board = new Board(null);
        board.userTeam = (short) board.firstTeamOf(1);
        board.playPrePlay();
        board.shuffle();
        RoundState league = board.stateOf(0);
        // The champion is round 1's first home club.
        short champion = league.slots[0][0][0];
        short scorer = board.teams[champion].playerAt(board.teams[champion].forwardsStart());
        board.storeStat(scorer, 21, 30);
        // Every round played: the champion wins its games 3-0, the other games end 1-1.
        int rounds = league.cellCount(0);
        // Each league row holds every club once, so the champion plays every round.
        for (int s = 0; s < rounds; s++)
            for (int j = 0; j < league.slots[s].length; j++) {
                short[] cell = league.slots[s][j];
                boolean home = cell[0] == champion;
                boolean away = cell[1] == champion;
                // Champion 3-0 in every game: with 30 rounds, 90 points; every other game 1-1.
                score(league, s, j, home ? 3 : away ? 0 : 1, away ? 3 : home ? 0 : 1);
            }
        // Step and day as after the last round.
        league.step = (byte) rounds;
        board.currentDay = league.anchors[rounds - 1];
        // Read before closeSeason; the honours are filed under this index.
        int season = board.phase;
        board.closeSeason();
        // Re-sorts deck, which closeSeason leaves as it was.
        board.dealCards(0, 0);
        assertEquals(champion, board.deck[0]);
        assertEquals(rounds, board.teams[champion].skillAt(league, 0));
        assertEquals(rounds * 3, board.teams[champion].energyAt(league, 0));
        // Screen 72 (from 61, league 0) looks the season's row up this way.
        assertEquals(champion, board.clubOf(board.pastChampions[0][season][0]));
        // Runner-up is the second row of the table.
        assertEquals(board.deck[1], board.clubOf(board.pastChampions[0][season][1]));
        assertEquals(scorer, board.pastScorers[0][season][0]);
        assertEquals(30, board.pastScorers[0][season][1]);
        // Other seasons stay empty (blank rows).
        assertEquals(-1, board.clubOf(board.pastChampions[0][season + 1][0]));
    }

    /** Puts the screen on another board (a career of a test's own), or back on the program's. */
    private static void useBoard(MatchScreen s, Board game) {
        // All four fields the screen reads from a board change together; a test that swaps must
        // restore the program's board in finally, since the screen is shared.
        s.game = game;
        s.teams = game.teams;
        s.battle = game.matchEngine;
        s.userClub = game.userTeam;
    }

    /** FIRE on button n of the menu on the screen, reached by DOWN from the first. */
    private static void choose(MatchScreen s, int n) {
        s.resetItemColors();
        for (int k = 0; k < n; k++) {
            press(s, DOWN);
            StartTest.paint(s);
        }
        press(s, FIRE);
        StartTest.paint(s);
    }

    /** DOWN ten times, the screen painted after each (a page scrolled to its end). */
    private static void scrollDown(MatchScreen s) {
        for (int k = 0; k < 10; k++) {
            press(s, DOWN);
            StartTest.paint(s);
        }
    }

    /**
     * Every page of the cups opens, before the first cup day and after the Continental
     * Cup's group stage: the National and League Cup's four pages (screen 65; 32 clubs to the
     * final) by the right key, the first scrolled down first, and left scrolled; the Continental
     * Cup's rounds (21-23) after them.
     */
    @Test
    public void everyCupPageOpensBeforeAndAfterTheFirstCupDays() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board own = s.game;
        // A second board on the running MIDlet, so the days it plays leave the program's board
        // alone.
        Board game = new Board(own.game);
        game.userTeam = (short) game.firstTeamOf(3);
        game.load();
        game.playPrePlay();
        game.shuffle();
        useBoard(s, game);
        s.blocked = false;
        try {
            // Pass 0 is before any cup day; pass 1 after the days run past anchor 5 of competition
            // 7.
            for (int pass = 0; pass < 2; pass++) {
                for (int item = 1; item <= 2; item++) {
                    s.screenId = 60;
                    choose(s, item);
                    assertEquals(65, s.screenId);
                    // Items 1 and 2 open sub-states 5 and 6.
                    assertEquals(4 + item, s.subState);
                    scrollDown(s);
                    // Four RIGHT presses cycle the page through 1, 2, 3 and back to 0.
                    for (int page = 1; page <= 4; page++) {
                        press(s, RIGHT);
                        StartTest.paint(s);
                        assertEquals(page % 4, s.column);
                    }
                    scrollDown(s);
                    press(s, SOFT1);
                    assertEquals(60, s.screenId);
                }
                choose(s, 3);
                assertEquals(4, s.screenId);
                for (int item = 1; item <= 3; item++) {
                    choose(s, item);
                    assertEquals(20 + item, s.screenId);
                    press(s, SOFT1);
                    assertEquals(4, s.screenId);
                }
                // Each day is advanced, then processed, until the day after anchor 5.
                while (game.currentDay <= game.stateOf(7).anchors[5]) {
                    game.advanceDay();
                    game.processDay();
                }
            }
        } finally {
            useBoard(s, own);
        }
    }

    /**
     * A cup round's page shows every tie played, the last one too when a shoot-out decided
     * it (with the shoot-out on its second line).
     */
    @Test
    public void aCupRoundsPageShowsItsLastTieDecidedOnPenalties() throws Exception {
        MatchScreen s = StartTest.start().screen;
        Board own = s.game;
        Board game = new Board(own.game);
        RoundState cup = game.stateOf(5);
        // The first deal draws round 1; all its ties are home wins, so the second deal draws round
        // 2 from them.
        cup.deal();
        for (int j = 0; j < cup.slots[0].length; j++)
            score(cup, 0, j, 1, 0);
        cup.deal();
        // offsetOf(1) is the slot row of round 2.
        int slot = cup.offsetOf(1);
        int last = cup.slots[slot].length - 1;
        for (int j = 0; j < last; j++)
            score(cup, slot, j, 2, 0);
        short[] shootOut = score(cup, slot, last, 1, 1);
        // The shoot-out is stored negated: -4, -3 is 4-3.
        shootOut[4] = -4;
        shootOut[5] = -3;
        useBoard(s, game);
        s.screenId = 65;
        s.subState = 5;
        s.column = 1;
        s.scrollPos = 0;
        try {
            StartTest.paint(s);
            // Only the tie decided on penalties takes two lines.
            assertEquals(1, s.twoLineRows);
            assertTrue(s.overflowFlag != 99);
        } finally {
            useBoard(s, own);
        }
    }

    /** The page of a cup round not drawn yet names each of its ties, every one apart. */
    @Test
    public void roundsNotDrawnYetNameEachTie() {
        Board board = new Board(null);
        RoundState cup = board.stateOf(5);
        java.util.Vector names = new java.util.Vector();
        // Rounds from tile 1 on, each with half its clubs as ties, e.g. 16 clubs give 8; names
        // must be non-empty and unique over all rounds.
        for (int tile = 1; tile < cup.kinds.length; tile++)
            for (int tie = 0; tie < cup.kinds[tile] / 2; tie++) {
                String name = cup.describe(tile, tie);
                assertTrue(name.length() > 0);
                assertFalse(names.contains(name));
                names.addElement(name);
            }
    }

    @Test
    public void cupWinnersGoOnToTheNextRound() {
        Board board = new Board(null);
        RoundState cup = board.stateOf(6);
        cup.deal();
        short[][] cells = cup.slots[0];
        short[] winners = new short[cells.length];
        for (int j = 0; j < cells.length; j++) {
            // Even ties end 2-1 to the home side, odd ones 0-1 to the away side; the last one 1-1
            // with a 4-3 shoot-out.
            if (j < cells.length - 1) {
                boolean home = j % 2 == 0;
                cells[j][2] = (short) (home ? 2 : 0);
                cells[j][3] = (short) (home ? 1 : 1);
                winners[j] = home ? cells[j][0] : cells[j][1];
            } else {
                // Level after extra time: the shoot-out (stored negated) decides, 4-3 to the home side.
                cells[j][2] = 1;
                cells[j][3] = 1;
                cells[j][4] = -4;
                cells[j][5] = -3;
                winners[j] = cells[j][0];
            }
        }
        // The second deal moves the cursor to round 2; 16 winners give 8 ties.
        cup.deal();
        assertEquals(1, cup.cursor);
        short[][] next = cup.slots[cup.offsetOf(1)];
        assertEquals(winners.length / 2, next.length);
        int found = 0;
        for (int k = 0; k < next.length; k++)
            for (int side = 0; side < 2; side++)
                for (int w = 0; w < winners.length; w++)
                    if (next[k][side] == winners[w])
                        found++;
        // A count equal to the number of winners, with no winner counted twice, means every winner
        // appears in round 2.
        assertEquals(winners.length, found);
    }
}
