import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A match played by Board's own engine in quiet mode (userSide -1) keeps the books: the
 * result in the fixture, both clubs' table rows, the scorers' statistics; the engine is reused.
 */
public class MatchTest {

    /** Plays cell `cell` of the first round of league 0 at once, as Board hands a fixture over. */
    private static short[] playCell(Board board, int cell) {
        RoundState league = board.stateOf(0);
        // The round is dealt once; a first slot below 0 means no clubs are in it yet.
        if (league.slots[0][0][0] < 0) {
            league.deal();
        }
        short[] fixture = league.slots[0][cell];
        board.teams[fixture[0]].startMatch(true);
        board.teams[fixture[1]].startMatch(true);
        MatchEngine engine = board.matchEngine;
        engine.matchStage = 0;
        engine.rowIndex = 0;
        // columnIndex carries the fixture's cell; the engine is reused, so the stage and
        // substitution flags are reset before each match.
        engine.columnIndex = (byte) cell;
        engine.hasPrevious = 0;
        engine.substituteFlag = 0;
        board.matchStage = 0;
        // After setupMatch the engine has played to the end in quiet mode: userSide is -1 and
        // updateDone is 1.
        engine.setupMatch(fixture[0], fixture[1], false);
        return fixture;
    }

    private static int[] row(Board board, int club) {
        int[] copy = new int[5];
        System.arraycopy(board.scoreTable[board.teams[club].teamRow], 0, copy, 0, 5);
        return copy;
    }

    /** The table row of a club counts one game with this score. */
    private static void assertCounted(int[] before, int[] after, int own, int other) {
        int result = own > other ? 0 : own == other ? 1 : 2;
        for (int k = 0; k < 3; k++) {
            assertEquals("column " + k, before[k] + (k == result ? 1 : 0), after[k]);
        }
        assertEquals("goal difference", before[3] + own - other, after[3]);
        assertEquals("points", before[4] + (result == 0 ? 3 : result == 1 ? 1 : 0), after[4]);
    }

    /**
     * The goals of side `side` add up to its score: the engine's per-slot count, and (given the
     * records' goals before the match, for a human club) the goals the person records gained.
     */
    private static void assertScorers(Board board, int side, int[] goalsBefore) {
        MatchEngine engine = board.matchEngine;
        int total = 0;
        for (int slot = 0; slot < engine.squadSize; slot++) {
            total += engine.playerState[side][slot][2];
        }
        assertEquals("scorers of side " + side, engine.score[side], total);
        if (goalsBefore != null) {
            int recorded = 0;
            for (int slot = 0; slot < engine.squadSize; slot++) {
                boolean first = true;
                // The same person may fill two slots; counting only his first slot keeps his
                // record's gain from being added twice.
                for (int s = 0; s < slot; s++) {
                    if (engine.playerIds[side][s] == engine.playerIds[side][slot]) {
                        first = false;
                    }
                }
                if (first) {
                    int id = engine.playerIds[side][slot];
                    // goalsBefore is indexed by person id, so it is passed only for the human
                    // side, whose starters are the club's own records.
                    recorded += board.playerStat(id, 21) - goalsBefore[id];
                }
            }
            assertEquals("goals in the person records of side " + side, engine.score[side], recorded);
        }
    }

    private static boolean inSide(MatchEngine engine, int side, int id) {
        for (int slot = 0; slot < engine.squadSize; slot++) {
            if (engine.playerIds[side][slot] == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void quietMatchKeepsTheBooks() throws Exception {
        Board board = StartTest.start().screen.game;
        // The board's monitor is held for the whole test, keeping out any other code that
        // synchronizes on the board.
        synchronized (board) {
            short user = board.userTeam;
            RoundState league = board.stateOf(0);
            if (league.slots[0][0][0] < 0) {
                league.deal();
            }
            short[] cell = league.slots[0][0];
            // The home club is the human's: its players' statistics are kept.
            board.userTeam = cell[0];
            try {
                int[] homeBefore = row(board, cell[0]);
                int[] awayBefore = row(board, cell[1]);
                // Goals (person field 21) of every record before the match.
                int[] goalsBefore = new int[board.people.length];
                for (int id = 0; id < goalsBefore.length; id++) {
                    goalsBefore[id] = board.playerStat(id, 21);
                }
                playCell(board, 0);
                MatchEngine engine = board.matchEngine;
                assertEquals(-1, engine.userSide);
                assertEquals(1, engine.updateDone);
                assertEquals(engine.score[0], cell[2]);
                assertEquals(engine.score[1], cell[3]);
                assertCounted(homeBefore, row(board, cell[0]), cell[2], cell[3]);
                assertCounted(awayBefore, row(board, cell[1]), cell[3], cell[2]);
                // The loaded line-up is the club's own (no fillers in its starting places).
                for (int slot = 0; slot < 11; slot++) {
                    // Ids from idBase up are fillers, not the club's own records.
                    assertTrue(engine.playerIds[0][slot] < board.idBase);
                }
                assertScorers(board, 0, goalsBefore);
                assertScorers(board, 1, null);
            } finally {
                board.userTeam = user;
            }
        }
    }

    @Test
    public void secondMatchStartsClean() throws Exception {
        Board board = StartTest.start().screen.game;
        synchronized (board) {
            short[] first = playCell(board, 1);
            // The first result is kept to show the second match leaves it unchanged.
            short firstHome = first[2];
            short firstAway = first[3];
            short[] second = board.stateOf(0).slots[0][2];
            int[] homeBefore = row(board, second[0]);
            int[] awayBefore = row(board, second[1]);
            playCell(board, 2);
            MatchEngine engine = board.matchEngine;
            assertEquals(second[0], engine.teamIds[0]);
            assertEquals(second[1], engine.teamIds[1]);
            assertEquals(engine.score[0], second[2]);
            assertEquals(engine.score[1], second[3]);
            // The substitutions on record are this match's own.
            for (int side = 0; side < 2; side++) {
                for (int k = 0; k < engine.substitutionCount[side]; k++) {
                    // Every recorded substitution names players of this match's sides, so none is
                    // carried over from the first match.
                    assertTrue(inSide(engine, side, engine.substitutions[side][k][0]));
                    assertTrue(inSide(engine, side, engine.substitutions[side][k][1]));
                }
            }
            assertScorers(board, 0, null);
            assertScorers(board, 1, null);
            assertCounted(homeBefore, row(board, second[0]), second[2], second[3]);
            assertCounted(awayBefore, row(board, second[1]), second[3], second[2]);
            // The first fixture keeps its own result.
            assertEquals(firstHome, first[2]);
            assertEquals(firstAway, first[3]);
        }
    }

    /** A shoot-out goes by the ratings of the takers and keepers, not by their squad slots. */
    @Test
    public void shootOutFavoursTheBetterSide() throws Exception {
        Board board = StartTest.start().screen.game;
        synchronized (board) {
            playCell(board, 3);
            MatchEngine engine = board.matchEngine;
            engine.penaltyMode = true;
            try {
                for (int slot = 0; slot < engine.squadSize; slot++) {
                    // Field 6, the rating, is set to 99 for every slot of side 0 and 5 for side 1,
                    // so all ten shoot-outs must go to side 0.
                    engine.playerState[0][slot][6] = 99;
                    engine.playerState[1][slot][6] = 5;
                }
                for (int run = 0; run < 10; run++) {
                    engine.runPenalties();
                    assertTrue("shoot-out " + run, engine.score[0] > engine.score[1]);
                }
            } finally {
                // penaltyMode is cleared even when an assertion fails, so the reused engine starts
                // normally next time.
                engine.penaltyMode = false;
            }
        }
    }
}
