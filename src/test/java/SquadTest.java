import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The squad, line-up and player actions, through the members the screens call. */
public class SquadTest {

    Board board;
    Team club;

    @Before
    public void career() {
        board = new Board(null);
        // Club 0 is used as it stands in the data, without load.
        board.userTeam = 0;
        club = board.teams[0];
        // Every test starts from the automatic line-up.
        club.autoFill();
    }

    /** Eleven filled starting slots and no player twice in the eighteen. */
    private void assertSound(Team team) {
        for (int s = 0; s < 11; s++)
            assertTrue("starting slot " + s + " empty", team.lineup[s] > 0);
        // Entries of 0 or less are empty and skipped, so several empty bench places are not taken
        // for a player twice.
        for (int a = 0; a < team.lineup.length; a++)
            for (int b = a + 1; b < team.lineup.length; b++)
                if (team.lineup[a] > 0)
                    assertTrue("player " + team.lineup[a] + " twice", team.lineup[a] != team.lineup[b]);
    }

    private int positionOf(Team team, short id) {
        // positionAt takes a squad index, so the id is mapped through indexInClub first.
        return team.positionAt(board.indexInClub(team.id, id));
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    /** A new career from the title menu, as a player keys it; returns the user's club. */
    private static int newCareer(MatchScreen s) throws InterruptedException {
        s.screenId = -1;
        s.resetItemColors();
        // FIRE, two typed keys and four SOFT2 presses go through the new-career screens.
        StartTest.press(s, new int[] { FIRE, 51, 50, SOFT2, SOFT2, SOFT2, SOFT2 });
        StartTest.finishTasks(s);
        assertEquals(0, s.screenId);
        return s.game.userTeam;
    }

    /**
     * By the keys: hub S1 opens the squad (8), S2 the tactics (19); F on the pitch picks the
     * eleven, S2 F DOWN F swaps the first two; the captain and penalty taker (-10) stay apart;
     * the next match loads that line-up.
     */
    @Test
    public void tacticsKeysChangeTheLineUpTheNextMatchUses() throws Exception {
        MatchScreen s = StartTest.start().screen;
        int user = newCareer(s);
        Board game = s.game;
        Team team = game.teams[user];
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(8, s.screenId);
        StartTest.press(s, new int[] { SOFT2 });
        assertEquals(19, s.screenId);
        assertEquals(0, s.column);
        // F toggles the pitch. A filled line-up is emptied first, so the next F always refills all
        // eleven.
        if (team.lineup[0] != -1)
            StartTest.press(s, new int[] { FIRE });
        assertEquals(-1, team.lineup[0]);
        StartTest.press(s, new int[] { FIRE });
        for (int i = 0; i < 11; i++)
            assertTrue(team.lineup[i] > 0);
        short first = team.lineup[0];
        // SOFT2 FIRE picks slot 0, and DOWN moves the focus to another slot. The FIRE below swaps
        // the two.
        StartTest.press(s, new int[] { SOFT2, FIRE, DOWN });
        int other = s.focusIndex;
        assertTrue(other > 0);
        short second = team.lineup[other];
        StartTest.press(s, new int[] { FIRE });
        assertEquals(second, team.lineup[0]);
        assertEquals(first, team.lineup[other]);
        // The next match plays this line-up.
        MatchEngine engine = game.matchEngine;
        engine.teamIds[0] = (short) user;
        engine.teamIds[1] = (short) (user == 0 ? 1 : 0);
        // The opponent needs a line-up too before the squads load.
        game.teams[engine.teamIds[1]].autoFill();
        engine.loadSquad();
        // All eighteen, bench included, load in line-up order.
        for (int i = 0; i < 18; i++)
            assertEquals(team.lineup[i], engine.playerIds[0][i]);
        // Captain and penalty taker: L/R on either never reaches the other one.
        s.screenId = -10;
        s.prevScreenId = 75;
        s.viewedTeam = user;
        s.firstPick = 0;
        s.secondPick = 1;
        for (int k = 0; k < 40; k++) {
            // A mix of UP, LEFT and RIGHT. After each pair of keys the two picks must still
            // differ.
            StartTest.press(s, new int[] { k % 7 == 3 ? UP : (k % 2 == 0 ? RIGHT : LEFT), RIGHT });
            assertTrue(s.firstPick != s.secondPick);
        }
        StartTest.press(s, new int[] { SOFT1 });
        // Leaving with SOFT1 stores both picks.
        assertTrue(game.captainId > 0 && game.penaltyTakerId > 0);
        assertTrue(game.captainId != game.penaltyTakerId);
    }

    /** Bench a starter and bring a substitute on from the action menu (71, option 1). */
    @Test
    public void actionMenuChangesTheLineUpTheNextMatchUses() {
        short starter = club.lineup[5];
        // 71 option 1 on a starter: demote, bench, refill his slot.
        assertFalse(board.isOnBench(starter));
        // This is the order menu 71 uses: demote, bench, then refill the slot he left.
        board.demotePlayer(starter);
        board.moveToBench(starter);
        board.refreshSlot(starter);
        assertTrue(board.isOnBench(starter));
        assertTrue(club.lineup[5] != starter);
        assertSound(club);
        // 71 option 1 on a substitute: he starts again.
        board.promotePlayer(starter);
        assertFalse(board.isOnBench(starter));
        // Promotion puts him back in a starting slot (below 11).
        assertTrue(board.lineupSlot(0, starter) < 11);
        assertSound(club);
        // The match engine loads the line-up as it stands.
        MatchEngine engine = board.matchEngine;
        engine.teamIds[0] = 0;
        engine.teamIds[1] = 1;
        board.teams[1].autoFill();
        engine.loadSquad();
        for (int i = 0; i < 11; i++)
            assertEquals(club.lineup[i], engine.playerIds[0][i]);
    }

    /**
     * By the keys: squad (8) page 2, the sixth defender's card (25) → actions (71) "Release"
     * → yes (100): he leaves for a foreign club and his wage leaves the bill.
     */
    @Test
    public void releasingAPlayerFromTheActionMenu() throws Exception {
        MatchScreen s = StartTest.start().screen;
        int user = newCareer(s);
        Board game = s.game;
        Team team = game.teams[user];
        // S1 opens the squad. RIGHT goes to page 2, and six DOWNs then FIRE open that player's
        // card.
        StartTest.press(s, new int[] { SOFT1, RIGHT, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE });
        assertEquals(25, s.screenId);
        short player = team.playerAt(s.activeSlot);
        // The bill expected after the release is the current bill less this player's attribute 32.
        int wages = team.pointsFor(user) - game.describeAttribute(player, 32, user, -1);
        // S2 opens the actions. Five DOWNs reach "Release", and S2 asks for confirmation on 100.
        StartTest.press(s, new int[] { SOFT2, DOWN, DOWN, DOWN, DOWN, DOWN, SOFT2 });
        assertEquals(100, s.screenId);
        StartTest.press(s, new int[] { SOFT1 });
        assertEquals(-1, game.indexInClub(user, player));
        // Foreign clubs are the last foreignTeamCount clubs.
        assertTrue(game.clubOfPlayer(player) >= game.teamCount - game.foreignTeamCount);
        assertEquals(wages, team.pointsFor(user));
    }

    @Test
    public void benchMovesKeepElevenStartersAndNoPlayerTwice() {
        // Every starter in turn goes to the bench and back.
        for (int s = 0; s < 11; s++) {
            short id = club.lineup[s];
            board.demotePlayer(id);
            board.moveToBench(id);
            board.refreshSlot(id);
            assertSound(club);
            assertTrue(board.isOnBench(id));
            board.promotePlayer(id);
            assertSound(club);
        }
        // A player outside the eighteen put on a full bench takes the weakest substitute's place.
        short outside = board.bestOutside(0, -1, -1);
        if (outside > 0) {
            board.moveToBench(outside);
            assertTrue(board.isOnBench(outside));
            assertSound(club);
        }
    }

    @Test
    public void autoFillPutsEachSlotsPositionCodeWhereTheSquadHasOne() {
        for (int t = 0; t < board.teamCount; t++) {
            Team team = board.teams[t];
            // Only clubs that can fill all eighteen places are checked.
            if (team.squadSize < 18)
                continue;
            team.autoFill();
            assertSound(team);
            for (int s = 0; s < 11; s++) {
                int code = board.slotCode(t, s);
                if (positionOf(team, team.lineup[s]) == code)
                    continue;
                // A slot without its code: every player of that code starts in a slot of it.
                for (int i = 0; i < team.squadSize; i++) {
                    if (team.positionAt(i) != code)
                        continue;
                    int slot = board.lineupSlot(t, team.playerAt(i));
                    assertTrue("club " + t + " slot " + s + " wants code " + code,
                            slot >= 0 && slot < 11 && board.slotCode(t, slot) == code);
                }
            }
        }
        // The keeper's slot always gets a keeper, and the bench holds the second one.
        assertEquals(0, positionOf(club, club.lineup[0]));
        // The first bench place holds the second keeper (code 0).
        assertEquals(0, positionOf(club, club.lineup[11]));
    }

    /** A banned starter, the only player of his slot's code: the best XI starts without him. */
    @Test
    public void autoFillLeavesOutAPlayerWhoCannotPlay() {
        int slot = -1;
        // This finds a slot whose code exactly one squad player has.
        for (int s = 0; s < 11 && slot < 0; s++) {
            int fits = 0;
            for (int i = 0; i < club.squadSize; i++)
                if (club.positionAt(i) == board.slotCode(0, s))
                    fits++;
            if (fits == 1)
                slot = s;
        }
        assertTrue(slot >= 0);
        // He gets the ban, so autoFill must leave him out even though no one else fits his slot.
        board.recordTeamEvent(club.lineup[slot], 0, 1);
        club.autoFill();
        assertEquals(0, board.checkLineup(0, false));
    }

    @Test
    public void fToggleEmptiesAndRefillsTheLineUp() {
        // Clearing empties all eighteen places to -1.
        club.clearSlots(false);
        for (int i = 0; i < club.lineup.length; i++)
            assertEquals(-1, club.lineup[i]);
        club.autoFill();
        assertSound(club);
    }

    /** 71 option 4 (play in his position) on the substitute keeper: he takes the keeper's slot. */
    @Test
    public void positionCheckPutsAKeeperInGoal() {
        short second = club.lineup[11];
        short first = club.lineup[0];
        assertEquals(0, positionOf(club, second));
        // The substitute keeper fits slot 0 by position, so no anySlot is needed.
        board.placePlayer(0, second, false);
        assertEquals(second, club.lineup[0]);
        // The first keeper takes the bench place he left.
        assertEquals(first, club.lineup[11]);
        assertSound(club);
        // An outfield player is never put in goal without anySlot.
        short forward = club.playerAt(club.forwardsStart());
        board.demotePlayer(forward);
        board.moveToBench(forward);
        board.refreshSlot(forward);
        board.placePlayer(0, forward, false);
        assertTrue(board.lineupSlot(0, forward) != 0);
        // The forward lands in a slot with a forward code (13 and up).
        assertTrue(board.slotCode(0, board.lineupSlot(0, forward)) >= 13);
    }

    @Test
    public void aFlagSetOnAPlayerReadsBack() {
        short id = club.playerAt(3);
        // Flag 1 lists him for transfer. Flag 0 lists him for loan and clears the transfer
        // listing.
        board.setPlayerFlag(id, (short) 1);
        assertEquals(1, board.describeAttribute(id, 35, 0, Board.FLAG_TRANSFER_LISTED));
        assertTrue(board.isTransferListed(id));
        board.setPlayerFlag(id, (short) 0);
        assertEquals(1, board.describeAttribute(id, 35, 0, Board.FLAG_LOAN_LISTED));
        assertEquals(0, board.describeAttribute(id, 35, 0, Board.FLAG_TRANSFER_LISTED));
    }

    @Test
    public void squadGroupsStartWhereThePositionCodesChange() {
        for (int t = 0; t < board.teamCount; t++) {
            Team team = board.teams[t];
            int[] starts = { team.defendersStart(), team.midfieldersStart(), team.forwardsStart() };
            // Squads are in rising position codes: keepers 0, defenders from 1, midfielders from
            // 4, forwards from 13.
            int[] lows = { 1, 4, 13 };
            for (int g = 0; g < 3; g++) {
                if (starts[g] < 0) {
                    // A group with no start has no players.
                    assertEquals(0, team.countInCategory(lows[g]));
                    continue;
                }
                assertTrue(team.positionAt(starts[g]) >= lows[g]);
                if (starts[g] > 0)
                    assertTrue(team.positionAt(starts[g] - 1) < lows[g]);
            }
            // The four counts add up to the squad, so countInCategory(c) counts the codes from c
            // up to the next group.
            assertEquals(team.squadSize, team.countInCategory(0) + team.countInCategory(1)
                    + team.countInCategory(4) + team.countInCategory(13));
        }
    }

    @Test
    public void moneyTexts() {
        // true leaves out the £ sign, and false adds it.
        assertEquals("1,250,000", board.formatMoney(1250000, true));
        assertEquals("\u00a3950", board.formatMoney(950, false));
        assertEquals("-12,000", board.formatMoney(-12000, true));
        assertEquals("999", board.formatShortMoney(999, 1));
        assertEquals("250K", board.formatShortMoney(250000, 1));
        assertEquals("1.5M", board.formatShortMoney(1500000, 1));
        assertEquals("1.25M", board.formatShortMoney(1250000, 2));
        assertEquals("1M", board.formatShortMoney(1250000, 0));
        // Below 1,000 a value is shown plainly, thousands as K and millions as M, to the given
        // decimals. 999,999 shows as 1M, not 999K.
        assertEquals("1M", board.formatShortMoney(999999, 0));
    }
}
