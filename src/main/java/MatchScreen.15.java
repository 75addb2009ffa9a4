import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MatchScreen extends FullCanvas {
    boolean ready2 = false;
    boolean dirty2;
    boolean landscape = false;
    boolean active = false;
    boolean paused = false;
    int lastAction = 0;
    int animSteps = 7;
    int[] buttonXs = new int[5];
    boolean active3 = false;
    Graphics gfx = null;
    Image backgroundImage2 = null;
    Image frameImage = null;
    boolean shown;
    boolean firstRun = true;
    int screenId = -1;
    int prevScreenId = -1;
    int boardPhase = -1;
    int cursor;
    byte pendingKey = -1;
    byte keyState = 0;
    int focusIndex = -1;
    int emptyMarker = -1;
    int scrollOffset = 0;
    int scrollMax;
    Thread worker;
    int[] slotValues = new int[15];
    boolean resetting;
    boolean attacking;
    boolean buying;
    boolean loading;
    int curTeam = 0;
    int animTimer = 0;
    int[] itemPrices = new int[15];
    int selectedIndex = -1;
    int subMode = -1;
    Board game;
    Team[] teams;

    /**
     * With flag set, i is added to the current value; otherwise it replaces it. The result is
     * capped at 100 in both cases.
     */
    public final void setProgress(int i, boolean flag) {
        if (flag) {
            curTeam += i;
        } else {
            curTeam = i;
        }
        // Only the upper bound is enforced, so negative values such as -1 pass through unchanged.
        if (curTeam > 100) {
            curTeam = 100;
        }
        // serviceRepaints blocks until the pending paint has finished, so each progress step is
        // drawn before the calling task goes on.
        repaint();
        serviceRepaints();
    }

    // Runs a background task: 0 stores the result row, 1 starts a new game, anything else loads a game.
    public final void startTask(final int taskId) {
        worker = new Thread() {

            public final void run() {
                if (taskId == 0) {
                    // buying stays true for the whole task and is cleared before the screen is
                    // switched.
                    buying = true;
                    attacking = true;
                    setProgress(10, false);
                    String as[][] = game.getTable();
                    // focusIndex must be a valid row of the table here; -1 would throw.
                    as[focusIndex][0] = (new StringBuffer()).append("").append(game.getScore(game.currentTeam, 0)).toString();
                    // Integer division truncates, so period 2 with length 21 gives "3/3".
                    as[focusIndex][1] = (new StringBuffer()).append(game.period + 1).append("/").append(game.length / 7).toString();
                    as[focusIndex][2] = game.displayName;
                    game.setTable(as);
                    setProgress(11, false);
                    game.play();
                    buying = false;
                    attacking = false;
                    screenId = 3;
                    repaint();
                    return;
                }
                if (taskId == 1) {
                    buying = true;
                    resetting = true;
                    setProgress(10, false);
                    game.newGame();
                    buying = false;
                    resetting = false;
                    game.atEnd = false;
                    emptyMarker = -1;
                    screenId = 0;
                    prevScreenId = 0;
                    repaint();
                    return;
                }
                buying = true;
                loading = true;
                setProgress(10, false);
                game.load();

                focusIndex = -1;
                screenId = 0;
                prevScreenId = 0;
                boardPhase = 0;
                nFlag = false;
                animTimer = 0;
                for (int i = 0; i < 15; i++) {
                    // All 15 price slots are reset to -33.
                    itemPrices[i] = -33;
                }

                animTimer = 0;
                selectedIndex = -1;
                subMode = -1;
                teams[game.currentTeam].setAction(5, 0, game.currentTeam, game.currentTeam,
                        teams[game.currentTeam].homeIndex, teams[game.currentTeam].homeIndex);
                for (int i = 0; i < game.numTeams; i++) {
                    teams[i].clearSelections();
                    if (game.hasBonus(i)) {
                        teams[i].setSelection(i);
                    }
                    teams[i].goalsConceded[11] = -100;
                }

                // Integer division truncates here, so 25000 gives 2.
                teams[game.currentTeam].setAction(5, 2, teams[game.currentTeam].goalsScored[0] / 10000, -1, -1, -1);
                teams[game.currentTeam].setAction(0, 13, -1, -1, -1, -1);
                game.playPrePlay();
                game.shuffle();
                setProgress(100, false);
                buying = false;
                loading = false;
                curTeam = -1;
                emptyMarker = -1;
                active3 = false;
                repaint();
            }
        };
        worker.start();
        // Clearing the field does not stop the thread; it keeps running once started.
        worker = null;
        curTeam = -1;
    }
}
