/*
 * Checks Board against the data it loads for itself: player value and fee estimates by age and
 * league tier, the league fixture grid, the cup draw and Player's packed fields. A single Board is
 * built before any test runs. Each test then reads its teams, players and round states directly.
 * Several tests write to that shared Board, setting ratings to 80 and re-dealing rounds, and only
 * the age record change is put back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Board as it loads its own data: player values and fees, the fixture grids, Player's bit fields. */
public class BoardTest {

    /**
     * Shared by every test in the class, so a change one test makes is still there in the next
     * unless that test restores it.
     */
    static Board board;

    @BeforeClass
    public static void load() {
        // The tests read teams and players right after this line, so the constructor with a null
        // argument must already have loaded the data.
        board = new Board(null);
    }

    /** The first player of a top-league club whose age lies in [min, max]. */
    private static short playerAged(int min, int max) {
        // Only indices below teamsPerLeague[0] are scanned, which are the top-league clubs. Stat 2
        // is taken as the age. The first match is returned, and finding none fails the test.
        for (int t = 0; t < board.teamsPerLeague[0]; t++) {
            Team team = board.teams[t];
            for (int i = 0; i < team.squadSize; i++) {
                int age = board.playerStat(team.playerAt(i), 2);
                if (age >= min && age <= max)
                    return team.playerAt(i);
            }
        }
        throw new AssertionError("no player aged " + min + ".." + max);
    }

    @Test
    public void valueAndFeeFollowAgeAndTier() {
        // Rating 80 at tier 0: value base 80 * 15000 * 6 = 7,200,000; fee base 80 * 10000 * 6.
        short young = playerAged(17, 19);
        short prime = playerAged(24, 30);
        short old = playerAged(36, 40);
        short[] ids = { young, prime, old };
        // Young: 7,200,000 * 6 / 10 = 4,320,000, / 200 = 21600. Prime: 7,200,000 / 200 = 36000.
        // Old: 5,760,000 / 200 = 28800.
        int[] values = { 21600, 36000, 28800 };   // x6/10, x1, x8/10, then /200
        // The fee base is 80 * 10000 * 6 = 4,800,000, and a player over 35 gets 2,400,000.
        int[] fees = { 4800000, 4800000, 2400000 }; // no youth cut; over 35 halves it
        for (int k = 0; k < 3; k++) {
            int club = board.clubOfPlayer(ids[k]);
            assertEquals(0, board.teams[club].tier());
            Player player = board.people[ids[k]];
            player.rating = 80;
            assertEquals(values[k], player.estimateValue(club));
            assertEquals(fees[k], player.estimateFee(club));
            // Attribute 31 must give the same fee as estimateFee for the same club, and 32 the
            // same value even with club -1.
            assertEquals(fees[k], board.describeAttribute(ids[k], 31, club, -1));
            assertEquals(values[k], board.describeAttribute(ids[k], 32, -1, -1));
        }
        // A lower league cuts the base: tier 3 gives 6 - 3 = 3 instead of 6.
        Team fourth = board.teams[board.firstTeamOf(3)];
        assertEquals(3, fourth.tier());
        Player player = board.people[fourth.playerAt(0)];
        player.rating = 80;
        int age = board.playerStat(fourth.playerAt(0), 2);
        int expected = 80 * 15000 * 3;
        // These bands rebuild the age factor: over 35 is 8/10, 34–35 is 9/10, under 20 is 6/10,
        // 20–21 is 8/10. For age 25 the result is 3,600,000 / 200 = 18000.
        if (age > 35)
            expected = expected * 8 / 10;
        else if (age > 33)
            expected = expected * 9 / 10;
        else if (age < 20)
            expected = expected * 6 / 10;
        else if (age < 22)
            expected = expected * 8 / 10;
        assertEquals(expected / 200, player.estimateValue(fourth.id));
        // A record with no age applies no age factor to either estimate.
        short kept = board.personData[prime][2];
        // -1 stands for a missing age. The prime player's factor was already 1, so both estimates
        // keep their earlier numbers. The age is put back afterwards for the other tests.
        board.personData[prime][2] = -1;
        assertEquals(36000, board.people[prime].estimateValue(board.clubOfPlayer(prime)));
        assertEquals(4800000, board.people[prime].estimateFee(board.clubOfPlayer(prime)));
        board.personData[prime][2] = kept;
        // A record-less id gives the flat defaults.
        assertEquals(500000, board.describeAttribute(-1, 31, 0, -1));
        assertEquals(5000, board.describeAttribute(-1, 32, 0, -1));
    }

    @Test
    public void leagueGridMeetsEveryClubHomeAndAwayOnce() {
        RoundState league = board.rounds[1];
        // Reset, a fresh hand and cursor -1 come before deal, in the same order the cup test uses.
        league.reset();
        league.hand = board.newHand(league.variant);
        league.cursor = -1;
        league.deal();
        int n = board.teamsPerLeague[1];
        int first = board.firstTeamOf(1);
        int[][] met = new int[n][n];
        // This is a double round robin: n clubs play 2(n - 1) rounds of n / 2 matches, so 20 clubs
        // play 38 rounds.
        assertEquals((n - 1) * 2, league.cellCount(0));
        for (int round = 0; round < league.cellCount(0); round++) {
            boolean[] plays = new boolean[n];
            assertEquals(n / 2, league.slots[round].length);
            for (int j = 0; j < league.slots[round].length; j++) {
                // Slots hold indices into board.teams, and subtracting the league's first club
                // gives a position from 0 to n - 1.
                int home = league.slots[round][j][0] - first;
                int away = league.slots[round][j][1] - first;
                assertTrue(home >= 0 && home < n && away >= 0 && away < n && home != away);
                assertTrue("twice in a round", !plays[home] && !plays[away]);
                plays[home] = plays[away] = true;
                met[home][away]++;
            }
        }
        // met[a][b] counts a at home to b, so every pair must occur exactly once in each
        // direction.
        for (int a = 0; a < n; a++)
            for (int b = 0; b < n; b++)
                assertEquals(a == b ? 0 : 1, met[a][b]);
        // A league (flag 0 clear) or a group stage (set) after a knock-out round: each of its
        // rounds has the round's eight winners once.
        for (int flag = 0; flag < 2; flag++) {
            // The second byte array carries the flag the loop varies. The first deal fills only
            // round 0.
            RoundState later = new RoundState(board, board, new byte[] { 16, -8 }, new byte[] { 0, (byte) flag }, 5, "", 0, 0, 0);
            later.deal();
            boolean[] won = new boolean[board.teamCount];
            for (int j = 0; j < later.slots[0].length; j++) {
                // Home goals of 1 against 0 make each home side the winner. The second deal then
                // fills the later rounds from those winners.
                later.slots[0][j][2] = 1;
                won[later.slots[0][j][0]] = true;
            }
            later.deal();
            for (int round = 1; round < later.slots.length; round++) {
                boolean[] plays = new boolean[board.teamCount];
                // j / 2 selects the match and j % 2 the side, so both clubs of every match are
                // checked.
                for (int j = 0; j < later.slots[round].length * 2; j++) {
                    int club = later.slots[round][j / 2][j % 2];
                    assertTrue("round " + round, club >= 0 && won[club] && !plays[club]);
                    plays[club] = true;
                }
            }
        }
    }

    @Test
    public void cupDrawPairsEveryEntrantOnce() {
        RoundState cup = board.rounds[5];
        short[] entrants = board.newHand(cup.variant);
        assertEquals(32, entrants.length);
        cup.reset();
        cup.hand = board.newHand(cup.variant);
        cup.cursor = -1;
        cup.deal();
        // offsetOf(0) maps the competition's first round to its index in slots.
        short[][] cells = cup.slots[cup.offsetOf(0)];
        assertEquals(16, cells.length);
        boolean[] drawn = new boolean[board.teamCount];
        for (int j = 0; j < cells.length; j++) {
            for (int side = 0; side < 2; side++) {
                int club = cells[j][side];
                assertTrue("drawn twice: " + club, club >= 0 && !drawn[club]);
                drawn[club] = true;
            }
        }
        // Sixteen pairs with no club drawn twice, plus every entrant found, means each of the 32
        // entrants appears exactly once.
        for (int i = 0; i < entrants.length; i++)
            assertTrue("not drawn: " + entrants[i], drawn[entrants[i]]);
        // The draw leaves the first round's match day as the competition's first anchor.
        assertEquals(24, cup.anchors[0]);
    }

    @Test
    public void nibblesAndBitsKeepTheOtherHalf() {
        Player player = new Player(board, 1);
        player.setFatigue(9);
        player.setMorale(6);
        assertEquals(9, player.getFatigue());
        assertEquals(6, player.getMorale());
        player.setFatigue(3);
        assertEquals(3, player.getFatigue());
        assertEquals(6, player.getMorale());
        // Morale 6 sits in the high nibble and fatigue 3 in the low one, giving 0x36.
        assertEquals((byte) 0x36, player.fatigue);

        player.setCondition(12);
        player.setEnergy(5);
        assertEquals(12, player.getCondition());
        assertEquals(5, player.getEnergy());

        player.setFlagBit(2, true);
        player.setFlagBit(7, true);
        assertTrue(player.hasFlagBit(2) && player.hasFlagBit(7));
        player.setFlagBit(2, false);
        assertTrue(!player.hasFlagBit(2) && player.hasFlagBit(7));
        // With bit 2 cleared, only bit 7 remains: 0x80, which is -128 as a signed byte.
        assertEquals((byte) 0x80, player.flags);

        player.setStance(10);
        player.setStanceBit(5, true);
        assertEquals(10, player.getStance());
        assertTrue(player.hasStanceBit(5));
        assertTrue(!player.hasStanceBit(4));

        // All 256 byte values must survive unpacking and packing back unchanged.
        for (int b = -128; b < 128; b++)
            assertEquals((byte) b, Board.packBits(Board.unpackBits((byte) b), 0));
    }
}
