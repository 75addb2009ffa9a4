import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is the full-screen canvas that draws every game screen. Layout coordinates assume a 240x320
 * portrait display.
 */
final class MatchScreen extends FullCanvas {
    boolean drawingMatch = false;
    boolean paintSuspended = false;
    boolean needsLayout;
    boolean landscape = false;
    boolean offerShown = false;
    boolean drawingEvents = false;
    boolean keyLocked = false;
    int lastKey = 0;
    int[][] buttonPos = new int[6][2];
    boolean touchLayout;
    boolean repaintQueued;
    int[] slotValues = new int[5];
    boolean pickerActive = false;
    Graphics bufferGraphics = null;
    Image backgroundImage = null;
    int cellWidth = 24;
    int cellHeight = 32;
    Image backgroundImage2 = null;
    Image frameImage = null;
    /**
     * When set, screens 19 and 42 skip redrawing the header and background on later paints.
     */
    boolean headerDrawn;
    boolean tableShown;
    boolean firstPaint = true;
    boolean inputLocked = false;
    /**
     * This is a scratch value shared by every screen branch. Screen 55 also uses it as a -999
     * first-paint marker.
     */
    int tmpValue;
    int screenId = -1;
    int currentItem = 0;
    int prevScreenId = -1;
    int subState = -1;
    int subMode = -1;
    int actionCode = -1;
    int dateOffset;
    boolean blocked;
    RoundState currentPanel = null;
    RoundState cachedPanel = null;
    boolean useCachedPanel = false;
    /**
     * These counters are advanced by the screen 48 list and are not reset inside paint.
     */
    int rowsDrawn = 0;
    int rowsSeen = 0;
    byte choiceIndex = -1;
    byte pageCount = 1;
    byte pageIndex = 0;
    byte[] homeLineup = {-1, -1, -1};
    byte[] faceIds = {-1, -1, -1};
    byte[] awayLineup = {-1, -1, -1};
    byte bonusA;
    byte bonusC;
    Image[] iconImages = new Image[3];
    int page = 0;
    int subPage = 0;
    int penSelection = 0;
    int focusIndex = -1;
    int rowCount = 0;
    int itemCount = 0;
    int listStart;
    int listEnd;
    int activeSlot = 0;
    short selectedPlayerId = 0;
    /**
     * While this is 0, the standings screens rebuild their data on the next paint.
     */
    int dataLoaded = 0;
    int activeSide = -1;
    int lastTarget = -1;
    int firstPage = 0;
    int lastPage = 3;
    int leagueIndex;
    int usedCount = 0;
    short[][] playerStats = new short[3][2];
    int eventIndex = 0;
    int userTeam = -1;
    int sellerTeam = 0;
    int buyerTeam = 0;
    int baseFee = 0;
    int initialExchange = -1;
    int initialShare = -1;
    boolean simulating;
    boolean quickMenuOpen;
    boolean quickMenuFresh = false;
    int quickMenuIndex = 0;
    int simulationSteps = 0;
    short[][][] boardCells = new short[4][11][2];
    int feeAdjustment = 0;
    int sharePercent = 0;
    CMMIDlet midlet;
    int rowVariant;
    boolean controlsHidden;
    boolean matchRunning;
    int[] listFilter = new int[15];
    int pageTotal = 1;
    boolean editMode;
    int selection = 0;
    int[] extraValues = new int[5];
    int listLength = 0;
    int resultCode = -1;
    int tileScroll = 0;
    int halfIndex = 0;
    boolean simulatingStep;
    int tableIndex = 0;
    boolean busyPrimary;
    boolean showingNotice;
    boolean busySecondary;
    boolean progressVisible;
    boolean progressLabelFixed;
    boolean busyTertiary;
    int progressPercent = 0;
    Image auxImage = null;
    Image auxImage2 = null;
    Image overlayImage = null;
    Image headerImage = null;
    Image pictureImage = null;
    Image panelImage = null;
    Image footerImage = null;
    Image backdropImage = null;
    int exchangeSlot = -1;
    String infoText = "";
    String titleText = "";
    String subtitleText = "";
    int primaryColor = 481196;
    int secondaryColor = 16777215;
    String leftKeyLabel = "";
    String rightKeyLabel = "";
    String hintLabel = "";
    int marginX;
    int cursorY = 0;
    /**
     * Two bitmap fonts are loaded from the resources when the screen is created.
     */
    protected BitmapFont localFont = new BitmapFont(this, "/fontpl.bin", 0);
    protected BitmapFont font = new BitmapFont(this, "/font.bin", 1);
    int[] codeDigits = new int[15];
    int viewedTeam = 0;
    int[] cooldowns = new int[3];
    int firstPick = 0;
    int secondPick = 1;
    int scrollStart = 0;
    boolean listFits = true;
    boolean eventsFinished;
    boolean firstPickFocused = true;
    GameState game;
    Team[] teams;
    MatchEngine battle;

    /**
     * paint draws whichever screen screenId names onto a 240x320 layout. The order of checks
     * matters. A suspended paint draws nothing. Landscape returns before labels are touched. The
     * notice, quick menu and progress overlays each return early. The simulation loop runs only
     * when the progress branch falls through while simulating.
     */
    public final void paint(Graphics g) {
        if (paintSuspended) {
            return;
        }
        // With the touch layout and no quick menu, the clip is narrowed to the panel image centred
        // on x = 120, less 2 pixels each side. For example, a 200-pixel panel gives x = 22 and
        // width 196.
        if (touchLayout && !quickMenuOpen) {
            g.setClip(120 - panelImage.getWidth() / 2 + 2, 0, panelImage.getWidth() - 4, 320);
        } else {
            g.setClip(0, 0, 240, 320);
        }
        // The landscape warning fills the real canvas size rather than 240x320, then restores the
        // full clip before returning.
        if (landscape) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0, 0, 0);
            drawTextWidth(g, -16, 0, "Change to portrait mode to play.", 10, 70);
            g.setClip(0, 0, 240, 320);
            return;
        }
        // soft key labels are collected by each screen and drawn by the footer
        leftKeyLabel = "";
        rightKeyLabel = "";
        hintLabel = "";
        // While the midlet is in state 0, full-screen mode is requested again on every paint and
        // only the startup screen is drawn.
        if (midlet.state == 0) {
            setFullScreenMode(true);
        }
        if (midlet.state == 0) {
            drawStartup(g);
            return;
        }
        // The background and footer are painted only when nothing is busy or in progress, the
        // quick menu is closed, and no screen has kept its header (headerDrawn). Screens 78 and 9
        // get no footer here.
        if (!busyPrimary && !progressVisible && !busySecondary && !busyTertiary && !headerDrawn && !quickMenuOpen) {
            g.setColor(-16775369);
            g.fillRect(0, 0, 240, 106);
            g.drawImage(backdropImage, 0, headerImage.getHeight(), 0);
            if (screenId != 78 && screenId != 9) {
                g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
            }
        }
        // The notice replaces everything else, and no soft keys or footer are drawn while it
        // shows.
        if (showingNotice) {
            drawWrappedText(g, -1, formatText(0, 0, 0), 200, 7, 8, font.lineHeight + 6, 0, 0, false, 0, 0);
            return;
        }
        if (quickMenuOpen) {
            titleText = formatText(4, 24, 6);
            subtitleText = "";
            applyColorScheme(-1);
            infoText = "";
            drawHeader(g);
            // The Tr overlay is loaded and drawn only on the first paint after the menu opens.
            // Load failures are ignored, and overlayImage then keeps its previous image.
            if (quickMenuFresh) {
                g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                try {
                    overlayImage = Image.createImage("/res/Tr.png");
                } catch (Exception ignored) {
                }
                g.drawImage(overlayImage, 0, headerImage.getHeight(), 0);
                quickMenuFresh = false;
            }
            try {
                overlayImage = Image.createImage("/res/Sh.png");
            } catch (Exception ignored) {
            }
            // The menu geometry comes from the Sh image: each entry is height / 7 - 2 pixels apart
            // from the previous. For example, a 140-pixel image gives an 18-pixel step, so entry 2
            // is highlighted at header + 28 + 36.
            int width = overlayImage.getWidth();
            int height = overlayImage.getHeight();
            if (touchLayout) {
                g.drawImage(overlayImage, buttonPos[0][0], buttonPos[0][1], 0);
            } else {
                g.setColor(0, 0, 0);
                g.fillRect(0, headerImage.getHeight() + 2, 240, 20);
                g.setColor(-12038558);
                g.drawRect(-1, headerImage.getHeight() + 2, 241, 20);
                g.setColor(6510733);
                g.fillRect(240 - width, headerImage.getHeight() + 24, width, height - 40);
                g.setColor(-41216);
                g.fillRect(240 - width + 2, headerImage.getHeight() + 26 + 2 + (height / 7 - 2) * quickMenuIndex, width,
                        height / 7 + 1);
                drawTextWidth(g, -10, 1, formatText(4, 24, quickMenuIndex), -10, headerImage.getHeight() + 2);
                g.drawImage(overlayImage, 240 - width, headerImage.getHeight() + 2, 0);
            }
            leftKeyLabel = formatText(0, 4, 0);
            hintLabel = formatText(0, 21, 14);
            drawFooter(g, false);
            return;
        }
        if (progressVisible) {
            g.setColor(-12895429);
            g.fillRect(0, 160, 240, 26);
            g.setColor(6712754);
            // The bar is 2 pixels per percent, so 100% fills 200 of the 240 pixels. It is filled
            // only while a busy flag is set. A negative value draws no bar on this paint and is
            // then shown as 0%.
            if (progressPercent > -1 && (busyPrimary || busySecondary || busyTertiary)) {
                g.fillRect(0, 162, 2 * progressPercent, 23);
            }
            if (progressPercent < 0) {
                progressPercent = 0;
            }
            g.drawRect(-1, 160, 241, 26);
            // When progressLabelFixed is set, the caller's infoText is drawn as is. Otherwise the
            // label is chosen in priority order: sync, then the secondary task on screen -11, then
            // the secondary, primary and tertiary tasks, then simulation.
            if (!progressLabelFixed) {
                if (game.syncing) {
                    infoText = formatText(7, 25, 3) + " - " + progressPercent + "%";
                } else if (busySecondary && screenId == -11) {
                    infoText = formatText(7, 25, 4) + " - " + progressPercent + "%";
                } else if (busySecondary) {
                    infoText = formatText(0, 23, 6) + " - " + progressPercent + "%";
                } else if (busyPrimary) {
                    infoText = formatText(0, 23, 7) + " - " + progressPercent + "%";
                } else if (busyTertiary) {
                    infoText = formatText(0, 23, 5) + " - " + progressPercent + "%";
                } else if (simulating) {
                    infoText = formatText(0, 23, 4);
                } else {
                    infoText = formatText(0, 22, 3);
                }
            }
            drawTextWidth(g, -4, 1, infoText, -10, 163);
            g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
            // The bar is hidden on the next paint once every busy flag is clear, unless the label
            // is fixed or a simulation step is in progress.
            if (!busyTertiary && !busyPrimary && !busySecondary && !progressLabelFixed && !simulatingStep) {
                progressVisible = false;
            }
            infoText = "";
            // Only a running, non-syncing simulation continues past the progress bar. Everything
            // else ends the paint here.
            if (!simulating) {
                return;
            }
            if (game.syncing) {
                return;
            }
        }
        if (!simulating) {
            // Screens below 0, and screens 2, 3, 5, 6, 7 and 20, are drawn by the menu branch
            // further down.
            if (screenId > -1 && screenId != 2 && screenId != 3 && (screenId < 5 || screenId >= 8) && screenId != 20) {
                if (screenId == 0) {
                    // The user's team index is taken from the game the first time screen 0 is
                    // painted.
                    if (userTeam == -1) {
                        userTeam = game.userTeamIndex;
                    }
                    titleText = game.teamName(viewedTeam, 0);
                    applyColorScheme(viewedTeam);
                    subtitleText = new StringBuffer().append(game.dateText()).append(" ").append(game.seasonLabel).toString();
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 21, 1);
                    if (game.seasonOver) {
                        rightKeyLabel = formatText(0, 5, 1);
                    } else if (game.phase == 1) {
                        rightKeyLabel = formatText(0, 28, 3);
                    } else if (game.phase == 2) {
                        rightKeyLabel = formatText(0, 18, 6);
                    } else {
                        rightKeyLabel = formatText(0, 21, 2);
                    }
                } else if (screenId == 1) {
                    if (viewedTeam == userTeam) {
                        titleText = formatText(0, 20, 4);
                    } else {
                        titleText = formatText(0, 20, 9);
                    }
                    subtitleText = "";
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 4) {
                    titleText = formatText(0, 20, 31);
                    subtitleText = "";
                    applyColorScheme(7);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(1, 5, 0);
                } else if (screenId == 8 || screenId == 10) {
                    titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    if (focusIndex == -1) {
                        hintLabel = formatText(1, 6, page + 7);
                        // On screen 10, subPage 1 is labelled 3/4 and subPage 2 is labelled 2/4.
                        // Everywhere else the label is subPage + 1.
                        if (screenId == 10 && subPage == 1) {
                            hintLabel = new StringBuffer().append(hintLabel).append(" (").append(subPage + 2).append("/4)").toString();
                        } else if (screenId == 10 && subPage == 2) {
                            hintLabel = new StringBuffer().append(hintLabel).append(" (").append(subPage).append("/4)").toString();
                        } else {
                            hintLabel = new StringBuffer().append(hintLabel).append(" (").append(subPage + 1).append("/4)").toString();
                        }
                        // The forward arrow is only added while there is a later page, for pages 0
                        // to 2.
                        if (page < 3) {
                            hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                        }
                    } else if (screenId == 10) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 17)).append("->").toString();
                    } else if (viewedTeam != userTeam) {
                        hintLabel = formatText(0, 21, 17);
                    } else {
                        hintLabel = formatText(1, 6, 11);
                    }
                    if (screenId == 10) {
                        titleText = new StringBuffer().append(titleText).append(" - ").append(formatText(0, 23, page)).toString();
                        subtitleText = formatText(1, 7, 0);
                        if (!editMode) {
                            leftKeyLabel = formatText(0, 4, 0);
                            if (selection == 2) {
                                rightKeyLabel = formatText(7, 14, 1);
                            } else {
                                rightKeyLabel = formatText(7, 14, 0);
                            }
                        }
                        if (focusIndex != -1 && selection > 0) {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 22, 7)).append("->").toString();
                        }
                    } else {
                        if (prevScreenId == 17) {
                            subtitleText = "";
                        } else {
                            // The warning level is shown followed by "/1", and level 2 also gets "
                            // F". Levels below 1 leave the subtitle empty.
                            tmpValue = game.warningLevel(viewedTeam, true);
                            if (tmpValue < 1) {
                                subtitleText = "";
                            } else {
                                subtitleText = new StringBuffer().append(formatText(0, 28, 1)).append(tmpValue).append("/1").toString();
                                if (tmpValue == 2) {
                                    subtitleText = new StringBuffer().append(subtitleText).append(" F").toString();
                                }
                            }
                        }
                        leftKeyLabel = formatText(0, 4, 0);
                        rightKeyLabel = formatText(0, 21, 6);
                    }
                    applyColorScheme(viewedTeam);
                    drawHeader(g);
                    // The first drawList argument depends on the sub page: 0 gives 0, 1 gives 2, 2
                    // on page 0 gives 26, and anything else gives 28.
                    if (subPage == 0) {
                        tmpValue = 0;
                    } else if (subPage == 1) {
                        tmpValue = 2;
                    } else if (subPage == 2 && page == 0) {
                        tmpValue = 26;
                    } else {
                        tmpValue = 28;
                    }
                    // Each page shows one positional group, running from that group's start index
                    // to the next group's start. A start of -1 means the group is empty, so the
                    // next group's start is used, and an end still at -1 becomes squadSize.
                    if (page == 0) {
                        listStart = 0;
                        listEnd = teams[viewedTeam].defendersStart();
                        if (listEnd == -1) {
                            listEnd = teams[viewedTeam].midfieldersStart();
                        }
                        if (listEnd == -1) {
                            listEnd = teams[viewedTeam].forwardsStart();
                        }
                        // When the first group starts at index 0, listStart becomes -1, so
                        // rowCount below comes out as 1 rather than 0.
                        if (listEnd == 0) {
                            listStart = -1;
                        }
                    } else if (page == 1) {
                        listStart = teams[viewedTeam].defendersStart();
                        listEnd = teams[viewedTeam].midfieldersStart();
                        if (listEnd == -1) {
                            listEnd = teams[viewedTeam].forwardsStart();
                        }
                    } else if (page == 2) {
                        listStart = teams[viewedTeam].midfieldersStart();
                        listEnd = teams[viewedTeam].forwardsStart();
                    } else if (page == 3) {
                        listStart = teams[viewedTeam].forwardsStart();
                        listEnd = teams[viewedTeam].squadSize;
                    }
                    if (listEnd == -1) {
                        listEnd = teams[viewedTeam].squadSize;
                    }
                    rowCount = listEnd - listStart;
                    if (screenId == 10 && subPage == 0) {
                        drawList(g, 12, 7, true);
                    } else if (subPage == 3) {
                        drawList(g, 10, 7, true);
                    } else {
                        drawList(g, tmpValue, 2, true);
                    }
                } else if (screenId == 9) {
                    // viewedTeam is forced to the user's team, and drawingEvents is set only while
                    // the event panel is being drawn.
                    drawingEvents = true;
                    offerShown = false;
                    viewedTeam = userTeam;
                    applyColorScheme(viewedTeam);
                    titleText = new StringBuffer().append(formatText(0, 22, 1)).append(teams[userTeam].pendingEvents())
                            .append(formatText(0, 22, 2)).toString();
                    subtitleText = new StringBuffer().append(game.dateText()).append(" ").append(game.seasonLabel).toString();
                    drawHeader(g);
                    short eventType = teams[userTeam].events[eventIndex][0];
                    short eventKind = teams[userTeam].events[eventIndex][1];
                    leftKeyLabel = "";
                    // Field 7 equal to 98 or 99, or field 2 equal to 99, switches off the action
                    // labels for otherwise matching events.
                    if ((eventType == 5 && eventKind == 28
                            || eventType == 11 && (eventKind == 1 || eventKind == 22 || eventKind == 24 || eventKind == 26)
                            || eventType == 14 && eventKind >= 19 && eventKind < 24 || eventType == 12)
                            && teams[userTeam].events[eventIndex][7] != 98) {
                        leftKeyLabel = formatText(0, 4, 7);
                        if (teams[userTeam].pendingEvents() == 0) {
                            rightKeyLabel = formatText(0, 21, 7);
                        } else {
                            rightKeyLabel = formatText(0, 5, 0);
                        }
                    } else if (eventType == 14 && eventKind == 28 && teams[userTeam].events[eventIndex][7] != 99) {
                        leftKeyLabel = formatText(7, 16, 1);
                    } else if (eventType == 7 && (eventKind == 0 || eventKind == 1) && teams[userTeam].events[eventIndex][7] != 99) {
                        leftKeyLabel = formatText(7, 16, 1);
                    } else if (teams[userTeam].events[eventIndex][0] == 0
                            && (teams[userTeam].events[eventIndex][1] == 13 || teams[userTeam].events[eventIndex][1] == 14)
                            && teams[userTeam].events[eventIndex][2] != 99) {
                        hintLabel = formatText(1, 4, 0);
                    } else if (teams[userTeam].events[eventIndex][2] == 99 && teams[userTeam].events[eventIndex][0] == 5
                            && teams[userTeam].events[eventIndex][1] == 16
                            || teams[userTeam].events[eventIndex][0] == 11
                            && (teams[userTeam].events[eventIndex][1] == 0 || teams[userTeam].events[eventIndex][1] == 28)) {
                        hintLabel = formatText(0, 18, 4);
                    } else {
                        if (teams[userTeam].pendingEvents() < 1 && leftKeyLabel.compareTo(formatText(7, 16, 1)) != 0) {
                            if (teams[userTeam].eventCount() <= eventIndex + 1 && eventsFinished) {
                                leftKeyLabel = formatText(0, 21, 7);
                            } else if (game.canSkipEvent(userTeam, eventIndex)
                                    && teams[userTeam].eventCount() - teams[userTeam].pendingEvents() <= eventIndex + 1) {
                                leftKeyLabel = formatText(0, 21, 20);
                            } else {
                                leftKeyLabel = formatText(0, 21, 7);
                            }
                            if (teams[userTeam].events[eventIndex][1] == 9 && teams[userTeam].events[eventIndex][0] == 5) {
                                hintLabel = formatText(0, 21, 17);
                            }
                        } else {
                            if (teams[userTeam].events[eventIndex][1] == 9 && teams[userTeam].events[eventIndex][0] == 5) {
                                hintLabel = formatText(0, 21, 17);
                            }
                            if (game.canSkipEvent(userTeam, eventIndex)
                                    && teams[userTeam].eventCount() - teams[userTeam].pendingEvents() <= eventIndex + 1) {
                                rightKeyLabel = formatText(0, 21, 20);
                            } else {
                                rightKeyLabel = formatText(0, 5, 0);
                            }
                        }
                        if (teams[userTeam].eventCount() <= eventIndex + 1 && eventsFinished) {
                            if (eventIndex > 0) {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                            }
                        } else if ((!game.canSkipEvent(userTeam, eventIndex) || teams[userTeam].eventCount() <= 1
                                || teams[userTeam].eventCount() - teams[userTeam].pendingEvents() > eventIndex + 1)
                                && teams[userTeam].eventCount() > 1
                                && teams[userTeam].eventCount() - teams[userTeam].pendingEvents() != 1) {
                            if (teams[userTeam].events[eventIndex][1] == 9 && teams[userTeam].events[eventIndex][0] == 5) {
                                if (teams[userTeam].eventCount() - 1 - teams[userTeam].pendingEvents() == eventIndex) {
                                    hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                                } else if (eventIndex == 0) {
                                    hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                                } else {
                                    hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                                }
                            } else if (teams[userTeam].eventCount() - 1 - teams[userTeam].pendingEvents() == eventIndex) {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                            } else if (eventIndex == 0) {
                                hintLabel = new StringBuffer().append(formatText(0, 17, 0)).append("->").toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).append("->").toString();
                            }
                        }
                    }
                    // This label goes into the first free slot (right, then left, then hint),
                    // provided no slot already shows it and the event's amount is not negative.
                    infoText = formatText(1, 6, 13);
                    if (leftKeyLabel.compareTo(infoText) != 0 && hintLabel.compareTo(infoText) != 0
                            && rightKeyLabel.compareTo(infoText) != 0
                            && (game.eventValueIndex(teams[userTeam].events[eventIndex][0], teams[userTeam].events[eventIndex][1]) != -1
                            || teams[userTeam].events[eventIndex][0] == 6 && teams[userTeam].events[eventIndex][1] >= 16
                            && teams[userTeam].events[eventIndex][1] < 20
                            || teams[userTeam].events[eventIndex][0] == 0 && teams[userTeam].events[eventIndex][1] == 21)
                            && game.eventAmount(teams[userTeam].events[eventIndex][game.eventValueIndex(
                            teams[userTeam].events[eventIndex][0], teams[userTeam].events[eventIndex][1])]) >= 0) {
                        if (rightKeyLabel.compareTo("") == 0) {
                            rightKeyLabel = infoText;
                        } else if (leftKeyLabel.compareTo("") == 0) {
                            leftKeyLabel = infoText;
                        } else if (hintLabel.compareTo("") == 0) {
                            hintLabel = infoText;
                        }
                    }
                    drawEventPanel(g);
                    drawingEvents = false;
                } else if (screenId == 11) {
                    leftKeyLabel = formatText(0, 4, 0);
                    if (viewedTeam == userTeam && !blocked) {
                        rightKeyLabel = formatText(1, 11, 5);
                    } else {
                        rightKeyLabel = "";
                    }
                    hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                    titleText = new StringBuffer().append(game.teamName(viewedTeam, 0)).append(" ").append(formatText(0, 20, 8)).toString();
                    subtitleText = new StringBuffer().append(formatText(0, 22, 8)).append(game.dayText(game.currentDay)).append(" ")
                            .append(game.seasonLabel).toString();
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    drawHeader(g);
                    // The header is drawn twice. The first draw sets up the layout that
                    // drawUnitDetails uses, and its result picks the banner text, which is then
                    // drawn over by a second header pass.
                    if (!drawUnitDetails(g, game.currentDay, false)) {
                        infoText = new StringBuffer().append(formatText(0, 22, 9)).append(" ").toString();
                    } else {
                        infoText = new StringBuffer().append(formatText(0, 22, 10)).append(" ").toString();
                    }
                    infoText = new StringBuffer().append("***").append(infoText).append(formatText(0, 20, 8)).append("***").toString();
                    drawHeader(g);
                    infoText = "";
                } else if (screenId == 12) {
                    applyColorScheme(viewedTeam);
                    titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    subtitleText = formatText(0, 20, 9);
                    drawHeader(g);
                    drawSquadOverview(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    if (viewedTeam == userTeam) {
                        rightKeyLabel = formatText(0, 4, 7);
                    }
                } else if (screenId == 13) {
                    applyColorScheme(viewedTeam);
                    titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    subtitleText = formatText(1, 12, 4);
                    drawHeader(g);
                    if (game.isUserControlled(viewedTeam)) {
                        drawContracts(g);
                        if (viewedTeam == userTeam) {
                            hintLabel = formatText(7, 17, 6);
                        }
                        rightKeyLabel = formatText(0, 4, 6);
                    } else {
                        titleText = subtitleText;
                        subtitleText = formatText(7, 18, 4);
                        drawMessageBox(g);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 14) {
                    applyColorScheme(viewedTeam);
                    titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    subtitleText = formatText(0, 20, 11);
                    drawHeader(g);
                    drawTeamSummary(g);
                    rightKeyLabel = formatText(1, 14, 20);
                    // The key label is the table text with its last character removed.
                    rightKeyLabel = rightKeyLabel.substring(0, rightKeyLabel.length() - 1);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 15) {
                    // page + 65 turns pages 0 to 7 into the letters A to H, so page 2 shows 'C'.
                    titleText = new StringBuffer().append(formatText(1, 6, 4)).append((char) (page + 65)).append("  ")
                            .append(formatText(0, 21, 5)).toString();
                    applyColorScheme(7);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = "";
                    if (focusIndex == -1) {
                        hintLabel = formatText(0, 17, 0);
                        if (page == 0) {
                            hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                        } else if (page == 7) {
                            hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                        } else {
                            hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                        }
                    } else {
                        hintLabel = formatText(1, 6, 12);
                    }
                    rowCount = 4;
                    drawList(g, 4, 2, true);
                    drawGroupTable(g, 0, 7, 0);
                } else if (screenId >= 16 && screenId <= 18) {
                    applyColorScheme(leagueIndex);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    hintLabel = formatText(0, 17, 0);
                    if (page == 0) {
                        hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                    } else if (screenId == 16 && (game.league == leagueIndex && page == 7 || game.league != leagueIndex && page == 4)) {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                    } else if (screenId != 16 && page == 7) {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                    }
                    if (halfIndex == 0) {
                        rightKeyLabel = formatText(4, 23, 1);
                    } else {
                        rightKeyLabel = formatText(4, 23, 0);
                    }
                    // Screen 16 always lists 10 rows. Leagues with more than 10 teams show half
                    // the teams per half, so 20 teams gives 10 rows; smaller leagues show all of
                    // them.
                    if (screenId == 16) {
                        rowCount = 10;
                    } else if (game.teamsPerLeague[leagueIndex] > 10) {
                        rowCount = game.teamsPerLeague[leagueIndex] / 2;
                    } else {
                        rowCount = game.teamsPerLeague[leagueIndex];
                    }
                    if (screenId == 16) {
                        titleText = new StringBuffer().append(formatText(0, 20, 13)).append(" - ").append(formatText(1, 8, page)).toString();
                        // Each page starts its table two columns further on, so page 3 gives 8 + 6
                        // = 14.
                        tmpValue = 8 + page * 2;
                        drawHeader(g);
                        if (focusIndex != -1) {
                            hintLabel = formatText(1, 6, 13);
                        }
                        // Standings are rebuilt only while dataLoaded is 0, and each branch sets
                        // it to 1 afterwards. The page-change code has to reset it for a new page
                        // to load. Screen 16 also waits until league 0 has played at least one
                        // round.
                        if (dataLoaded == 0 && game.season.leagues[0].roundsPlayed > 0) {
                            if (page == 4) {
                                // The four bounds come from a text table row chosen by page, and
                                // Integer.parseInt throws if an entry is not numeric. Page 4
                                // passes 1 where the other pages pass 0.
                                game.buildStandings(Integer.parseInt(formatText(6, 5 + page, 0)), Integer.parseInt(formatText(6, 5 + page, 1)),
                                        Integer.parseInt(formatText(6, 5 + page, 2)), Integer.parseInt(formatText(6, 5 + page, 3)), 1, 0, 0,
                                        0, leagueIndex, -1, -1);
                            } else {
                                game.buildStandings(Integer.parseInt(formatText(6, 5 + page, 0)), Integer.parseInt(formatText(6, 5 + page, 1)),
                                        Integer.parseInt(formatText(6, 5 + page, 2)), Integer.parseInt(formatText(6, 5 + page, 3)), 0, 0, 0,
                                        0, leagueIndex, -1, -1);
                            }
                            dataLoaded = 1;
                        }
                        drawList(g, tmpValue, 2, true);
                    } else if (screenId == 17) {
                        titleText = new StringBuffer().append(formatText(0, 20, 14)).append(" - ").append(formatText(1, 9, page)).toString();
                        drawHeader(g);
                        tmpValue = 0 + page * 2;
                        if (focusIndex != -1) {
                            hintLabel = formatText(1, 6, 12);
                        }
                        if (dataLoaded == 0) {
                            // The second flag passed is 1 for pages 0 to 6 and 0 for page 7.
                            int i = 0;
                            if (page < 7) {
                                i = 1;
                            }
                            game.buildStandings(Integer.parseInt(formatText(6, 13 + page, 0)), Integer.parseInt(formatText(6, 13 + page, 1)),
                                    Integer.parseInt(formatText(6, 13 + page, 2)), Integer.parseInt(formatText(6, 13 + page, 3)), 0, i, 0,
                                    2, leagueIndex, -1, -1);
                            dataLoaded = 1;
                        }
                        drawList(g, tmpValue, 3, true);
                    } else if (screenId == 18) {
                        titleText = new StringBuffer().append(formatText(0, 20, 15)).append(" - ").append(formatText(1, 10, page)).toString();
                        drawHeader(g);
                        tmpValue = 0 + page * 2;
                        if (focusIndex != -1) {
                            hintLabel = formatText(1, 6, 13);
                        }
                        if (dataLoaded == 0) {
                            game.buildStandings(Integer.parseInt(formatText(6, 21 + page, 0)), Integer.parseInt(formatText(6, 21 + page, 1)),
                                    Integer.parseInt(formatText(6, 21 + page, 2)), Integer.parseInt(formatText(6, 21 + page, 3)), 0, 0, 0,
                                    1, leagueIndex, -1, -1);
                            dataLoaded = 1;
                        }
                        drawList(g, tmpValue, 4, true);
                    }
                } else if (screenId == 19) {
                    // The substitution label is shown only during a match (subMode 50) and while
                    // fewer substitutions have been used than are allowed.
                    if (subMode == 50 && usedCount < game.substitutionRules.allowedFor(battle.userSide)) {
                        leftKeyLabel = formatText(0, 18, 2);
                    } else {
                        leftKeyLabel = formatText(0, 4, 0);
                    }
                    if (prevScreenId != 9 && prevScreenId != 61 || subMode == 50) {
                        if (!headerDrawn || page != -1) {
                            // During a match (subMode 50), page 4 shows the opponent. The other
                            // side index is 1 when the user is side 0, and 0 otherwise.
                            if (subMode == 50 && page == 4) {
                                if (battle.userSide == 0) {
                                    tmpValue = 1;
                                } else {
                                    tmpValue = 0;
                                }
                                applyColorScheme(battle.teamIds[tmpValue]);
                                titleText = game.teamName(battle.teamIds[tmpValue], 0);
                            } else {
                                applyColorScheme(viewedTeam);
                                titleText = game.teamName(viewedTeam, 0).toUpperCase();
                            }
                            infoText = "";
                            if (page != 0 && page != 4) {
                                if (page == 1) {
                                    if (subMode == 50) {
                                        tmpValue = battle.styles[battle.userSide];
                                    } else {
                                        tmpValue = teams[viewedTeam].style;
                                    }
                                    subtitleText = game.dataText(2, 7, tmpValue);
                                }
                            } else {
                                if (subMode == 50 && page == 4) {
                                    if (battle.userSide == 0) {
                                        tmpValue = 1;
                                    } else {
                                        tmpValue = 0;
                                    }
                                    tmpValue = battle.formations[tmpValue];
                                } else if (subMode == 50) {
                                    tmpValue = battle.formations[battle.userSide];
                                } else {
                                    tmpValue = teams[viewedTeam].formation;
                                }
                                // The formation value packs a base formation and a variant.
                                // tmpValue / 3 picks the name, and the remainder 1 adds "D" and 2
                                // adds "A". For example, 7 shows base 2 with "D".
                                subtitleText = new StringBuffer().append(game.dataText(2, 2, tmpValue / 3)).append(" ").toString();
                                if (tmpValue % 3 == 1) {
                                    subtitleText = new StringBuffer().append(subtitleText).append("D").toString();
                                } else if (tmpValue % 3 == 2) {
                                    subtitleText = new StringBuffer().append(subtitleText).append("A").toString();
                                }
                            }
                            subtitleText = new StringBuffer().append(formatText(1, 11, page + 1)).append(": ").append(subtitleText).toString();
                            // Page -1 replaces the subtitle built above.
                            if (page == -1) {
                                subtitleText = formatText(7, 25, 1);
                            }
                        }
                    } else {
                        applyColorScheme(leagueIndex);
                        titleText = formatText(7, 17, leagueIndex);
                        subtitleText = formatText(0, 18, 5);
                    }
                    // Once page -1 has been drawn in full, later paints only clear the 21-pixel
                    // strip at the bottom and the footer. cursorY is set to just below the header
                    // without redrawing it.
                    if (headerDrawn && page == -1) {
                        g.setColor(-16775369);
                        g.fillRect(0, 299, 240, 21);
                        g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                        cursorY = headerImage.getHeight();
                    } else {
                        if (page == -1) {
                            headerDrawn = true;
                        }
                        drawHeader(g);
                    }
                    // These subtitles are assigned after drawHeader, so only the calls below see
                    // them. They are cleared at the end of paint.
                    if (page == 2) {
                        if (subMode == 50) {
                            tmpValue = battle.defenceRatings[battle.userSide];
                        } else {
                            tmpValue = teams[viewedTeam].defence;
                        }
                        subtitleText = new StringBuffer().append(formatText(1, 11, page + 1)).append(": ").append(game.dataText(2, 8, tmpValue))
                                .toString();
                    } else if (page == 3) {
                        if (subMode == 50) {
                            tmpValue = battle.attackRatings[battle.userSide];
                        } else {
                            tmpValue = teams[viewedTeam].attack;
                        }
                        subtitleText = new StringBuffer().append(formatText(1, 11, page + 1)).append(": ").append(game.dataText(2, 9, tmpValue))
                                .toString();
                    }
                    if (prevScreenId != 9 && prevScreenId != 61 || subMode == 50) {
                        if (userTeam == viewedTeam && page == 0 || page == -1 && focusIndex != -1) {
                            if (focusIndex == -1 && subMode == 50 && page == 0 || blocked && subMode != 50) {
                                hintLabel = formatText(0, 17, 0);
                            } else if (focusIndex == -1) {
                                // Setting i1 to 100 ends the scan at the first shortlist entry
                                // that is not -1. Only the first battle.benchSize entries are
                                // checked.
                                int found = 0;
                                for (int i1 = 0; i1 < battle.benchSize; i1++) {
                                    if (teams[viewedTeam].shortlist[i1] != -1) {
                                        found = 1;
                                        i1 = 100;
                                    }
                                }
                                if (found == 0) {
                                    hintLabel = formatText(0, 17, 1);
                                } else {
                                    hintLabel = formatText(0, 17, 2);
                                }
                            } else if (activeSlot == focusIndex) {
                                hintLabel = formatText(0, 17, 4);
                            } else if (activeSlot == -1) {
                                hintLabel = formatText(0, 17, 3);
                            } else {
                                hintLabel = formatText(0, 17, 5);
                            }
                        } else {
                            hintLabel = formatText(0, 17, 0);
                            if (page == -1) {
                                hintLabel = new StringBuffer().append(hintLabel).append("(").append(subPage + 1).append("/3)")
                                        .toString();
                            }
                        }
                    }
                    if (prevScreenId != 9 && prevScreenId != 61 || subMode == 50 || boardCells[leagueIndex][0][0] == -1) {
                        if ((page != 0 || userTeam != viewedTeam || focusIndex == -1) && (page != -1 || focusIndex == -1)) {
                            if (page == firstPage) {
                                hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                            } else if (page == lastPage) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                            }
                        }
                    } else {
                        hintLabel = formatText(1, 6, 13);
                    }
                    if (prevScreenId != 9 && prevScreenId != 61 || subMode == 50) {
                        if (viewedTeam == userTeam && page > 0 && page < 4 && subMode != 50 && !blocked) {
                            rightKeyLabel = formatText(0, 21, 15);
                        } else if (userTeam == viewedTeam && !blocked) {
                            if (page == 0) {
                                if (focusIndex != -1) {
                                    rightKeyLabel = formatText(0, 17, 6);
                                } else {
                                    rightKeyLabel = formatText(1, 7, 1);
                                }
                            } else if (page == -1 && game.substitutionRules.allowedFor(battle.userSide) < 3) {
                                if (focusIndex != -1) {
                                    rightKeyLabel = formatText(0, 21, 19);
                                } else {
                                    rightKeyLabel = formatText(1, 11, 0);
                                }
                            }
                        } else if (subMode != 999) {
                            rightKeyLabel = formatText(0, 20, 9);
                        }
                    }
                    drawTactics(g);
                    if (focusIndex == -1) {
                        drawScrollHint(g);
                    }
                } else if (screenId == 21) {
                    applyColorScheme(7);
                    titleText = new StringBuffer().append(formatText(0, 20, 21)).append(" ").append(formatText(0, 22, 0)).toString();
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    page = 0;
                    drawGroupTable(g, 0, 7, 1);
                } else if (screenId == 22) {
                    applyColorScheme(7);
                    titleText = new StringBuffer().append(formatText(0, 20, 22)).append(" ").append(formatText(0, 22, 0)).toString();
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    page = 0;
                    drawGroupTable(g, 0, 7, 2);
                } else if (screenId == 23) {
                    applyColorScheme(7);
                    titleText = formatText(0, 20, 23);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    page = 0;
                    drawGroupTable(g, 0, 7, 3);
                } else if (screenId == 34) {
                    prepareStatsView();
                    drawHeader(g);
                    drawStatsTable(g);
                } else if (screenId == 35) {
                    prepareStatsView();
                    drawHeader(g);
                    drawRecordsTable(g);
                } else if (screenId == 36) {
                    prepareStatsView();
                    drawHeader(g);
                    drawScorersTable(g);
                } else if (screenId == 24 || screenId == 93) {
                    viewedTeam = userTeam;
                    applyColorScheme(viewedTeam);
                    titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    leftKeyLabel = formatText(0, 4, 0);
                    if (screenId == 24) {
                        rightKeyLabel = formatText(0, 28, 4);
                        subtitleText = formatText(1, 12, 0);
                    } else {
                        subtitleText = formatText(0, 28, 4);
                        infoText = formatText(0, 28, 5);
                    }
                    drawHeader(g);
                    if (editMode && selection == focusIndex) {
                        hintLabel = formatText(1, 12, 3);
                    } else if (editMode) {
                        hintLabel = formatText(1, 12, 2);
                    } else {
                        hintLabel = formatText(1, 12, 1);
                    }
                    if (screenId == 24) {
                        rowCount = 10;
                        drawList(g, 19, 4, true);
                    } else {
                        rowCount = 3;
                        cursorY += 20;
                        rowVariant = 0;
                        drawList(g, 25, 4, true);
                        infoText = formatText(0, 28, 6);
                        drawTextWidth(g, -3, 1, infoText, -10, cursorY + 22 - 9);
                        cursorY += 40;
                        rowVariant = 1;
                        drawList(g, 27, 4, true);
                    }
                } else if (screenId >= 25 && screenId <= 33) {
                    // When arriving from the transfer lists, the player belongs to activeSide, so
                    // that becomes the viewed team.
                    if (prevScreenId == 45 || prevScreenId == 46 || prevScreenId == 41 || prevScreenId == 91) {
                        viewedTeam = activeSide;
                    }
                    applyColorScheme(viewedTeam);
                    titleText = fittedPlayerName(1, viewedTeam, activeSlot, 210, true);
                    tmpValue = findRanking(viewedTeam, teams[viewedTeam].playerId(activeSlot));
                    if (tmpValue != -1) {
                        // Rankings are zero-based, so a rank of 0 is printed as "1. ".
                        titleText = new StringBuffer().append("").append(tmpValue + 1).append(". ").append(titleText).toString();
                    }
                    // The captain suffix takes precedence, and a player who is both captain and
                    // penalty taker shows only the captain mark.
                    if (game.captainId == teams[game.userTeamIndex].playerId(activeSlot)) {
                        titleText = new StringBuffer().append(titleText).append(formatText(1, 19, 2)).toString();
                    } else if (game.penaltyTakerId == teams[game.userTeamIndex].playerId(activeSlot)) {
                        titleText = new StringBuffer().append(titleText).append(formatText(1, 19, 6)).toString();
                    }
                    subtitleText = new StringBuffer().append("( ").append(formatText(1, 14, 8)).append(" ")
                            .append(game.playerAttribute(teams[viewedTeam].playerId(activeSlot), 2)).append(",")
                            .append(formatText(1, 19, 1)).toString();
                    if (game.isUserControlled(viewedTeam)) {
                        subtitleText = new StringBuffer().append(subtitleText).append(game.playerAttribute(teams[viewedTeam].playerId(activeSlot), 30))
                                .append(" )").toString();
                    } else {
                        subtitleText = new StringBuffer().append(subtitleText).append(game.contractText(teams[viewedTeam].playerId(activeSlot)))
                                .append(" )").toString();
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    if (screenId == 25 || screenId == 26 || screenId == 28) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                    }
                    if (!blocked && subMode != 50) {
                        if (screenId != 27 && screenId != 31) {
                            rightKeyLabel = formatText(1, 15, 0);
                        } else if (viewedTeam == userTeam) {
                            if (game.playerValue(teams[viewedTeam].playerId(activeSlot), 35, viewedTeam, 3) != 1) {
                                if (game.playerValue(teams[viewedTeam].playerId(activeSlot), 35, viewedTeam, 6) == 1) {
                                    rightKeyLabel = formatText(6, 1, 4);
                                } else {
                                    rightKeyLabel = formatText(6, 0, 4);
                                }
                            }
                        } else if (game.offerIndex(teams[viewedTeam].playerId(activeSlot), userTeam) != -1) {
                            rightKeyLabel = formatText(0, 4, 3);
                        } else {
                            rightKeyLabel = formatText(0, 4, 2);
                        }
                    }
                    drawHeader(g);
                    // focusIndex is forced to -2 before the player details are drawn.
                    focusIndex = -2;
                    drawPlayerDetails(g);
                } else if (screenId == 40) {
                    titleText = formatText(0, 20, 5);
                    infoText = "";
                    applyColorScheme(viewedTeam);
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatMoney(teams[userTeam].funds[0], 1)).toString();
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(0, 4, 2);
                } else if (screenId == 42) {
                    if (!headerDrawn) {
                        titleText = formatText(0, 20, 25);
                        subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                                .append(game.formatMoney(teams[userTeam].funds[0], 1)).toString();
                        applyColorScheme(viewedTeam);
                        infoText = "";
                        drawHeader(g);
                        rowCount = 1;
                        headerDrawn = true;
                    } else {
                        g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                        cursorY = headerImage.getHeight();
                    }
                    // Rows are drawn with a stride of 2, and jumps skip groups depending on
                    // listFilter[0]. With a filter of 0 the rows are 0, 2, 4, 6, 12. With any
                    // other filter they are 0, 2, 8, 10, 12. After row 2 a labelled gap of 23
                    // pixels is drawn; other rows are followed by 9 pixels.
                    for (int i = 0; i < 14; i += 2) {
                        drawList(g, i, 5, true);
                        if (i == 2) {
                            cursorY += 2;
                            drawTextWidth(g, -4, 0, formatText(1, 14, 20), marginX / 2, cursorY);
                            cursorY += 21;
                        } else {
                            cursorY += 9;
                        }
                        if (i == 6 && listFilter[0] == 0) {
                            i = 10;
                        } else if (i == 2 && listFilter[0] != 0) {
                            i = 6;
                        }
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    if (focusIndex == 4 && selection == 1) {
                        if (editMode) {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 25, 0)).append("->").toString();
                        } else {
                            hintLabel = formatText(0, 5, 4);
                        }
                        if (game.pendingOffer() != null) {
                            rightKeyLabel = formatText(0, 18, 1);
                        }
                    } else if (editMode) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 18, 0)).append("->").toString();
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 14)).append("->").toString();
                        rightKeyLabel = formatText(0, 18, 1);
                    }
                } else if (screenId == 43 || screenId == 44 || screenId == 41 || screenId == 45 || screenId == 46) {
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatMoney(teams[userTeam].funds[0], 1)).toString();
                    if (screenId == 41) {
                        titleText = formatText(0, 20, 24);
                    } else if (screenId == 43) {
                        titleText = formatText(0, 20, 26);
                    } else if (screenId == 44) {
                        titleText = formatText(0, 20, 27);
                    } else if (screenId == 45) {
                        titleText = formatText(0, 4, 2);
                    } else {
                        titleText = formatText(0, 20, 25);
                    }
                    if (screenId != 45 && screenId != 46) {
                        applyColorScheme(-1);
                    } else {
                        viewedTeam = userTeam;
                        applyColorScheme(-2);
                    }
                    infoText = "";
                    drawHeader(g);
                    if (screenId == 46) {
                        // Screen 46 shows 11 rows per page, and the last page gets the remainder.
                        // For example, 25 items gives 11, 11 and 3 rows on pages 0, 1 and 2. With
                        // exactly 22 items page 2 would have 0 rows.
                        if (page == itemCount / 11) {
                            rowCount = itemCount % 11;
                        } else {
                            rowCount = 11;
                        }
                    } else {
                        rowCount = 10;
                    }
                    if (subPage == 0) {
                        drawList(g, 16, 3, true);
                    } else if (subPage == 1) {
                        drawList(g, 18, 3, true);
                    } else if (subPage == 2 && (screenId == 46 && listFilter[0] == 0 || screenId != 46 && listEnd == 0)) {
                        drawList(g, 26, 2, true);
                    } else {
                        drawList(g, 28, 2, true);
                    }
                    if (screenId == 46 || screenId == 45) {
                        viewedTeam = userTeam;
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    // For a player at a foreign club (activeSide at or above domesticTeamCount),
                    // the right key depends on whether a request or listing for him already
                    // exists. Otherwise it cycles the column view, shown as (n/3).
                    if (focusIndex != -1 && (activeSide >= game.domesticTeamCount || activeSide < 0)) {
                        if (focusIndex != -1 && activeSide >= game.domesticTeamCount
                                && game.requestIndex(teams[activeSide].playerId(activeSlot), userTeam) == -1
                                && game.listingIndex(userTeam, teams[activeSide].playerId(activeSlot)) == -1) {
                            rightKeyLabel = formatText(0, 21, 18);
                        } else if (focusIndex != -1 && activeSide >= game.domesticTeamCount
                                && (game.requestIndex(teams[activeSide].playerId(activeSlot), userTeam) != -1
                                || game.listingIndex(userTeam, teams[activeSide].playerId(activeSlot)) != -1)) {
                            rightKeyLabel = formatText(0, 21, 19);
                        }
                    } else {
                        rightKeyLabel = formatText(0, 21, 17);
                        rightKeyLabel = new StringBuffer().append(rightKeyLabel).append("(").append(subPage + 1).append("/3)").toString();
                    }
                    if (focusIndex == -1) {
                        if (screenId == 45) {
                            hintLabel = "1/1";
                        } else {
                            if (screenId == 46) {
                                pageTotal = itemCount;
                            } else if (screenId == 41) {
                                pageTotal = game.transferListSize;
                            } else {
                                pageTotal = 0;
                                int i = 0;
                                int i1 = 0;
                                // Screen 43 totals the foreign teams, from teamCount -
                                // foreignTeamCount up to teamCount. Screen 44 totals the teams
                                // between domesticTeamCount and the start of the foreign block.
                                // Any other screen stays at 0.
                                if (screenId == 43) {
                                    i = game.teamCount - game.foreignTeamCount;
                                    i1 = game.teamCount;
                                } else if (screenId == 44) {
                                    i = game.domesticTeamCount;
                                    i1 = game.teamCount - game.foreignTeamCount;
                                }
                                for (; i < i1; i++) {
                                    pageTotal += teams[i].countInCategory(listStart);
                                }
                            }
                            // The page count is total / per-page + 1. For example, 25 items at 10
                            // per page gives pages 1/3 to 3/3.
                            if (screenId == 46) {
                                hintLabel = new StringBuffer().append(formatText(0, 2, 12)).append(page + 1).append("/")
                                        .append(pageTotal / 11 + 1).toString();
                            } else {
                                hintLabel = new StringBuffer().append(formatText(0, 2, 12)).append(page + 1).append("/")
                                        .append(pageTotal / 10 + 1).toString();
                            }
                            if (page == 0) {
                                // On the first page the forward arrow is added only when there is
                                // more than one page.
                                if ((screenId != 46 || 0 != pageTotal / 11) && 0 != pageTotal / 10) {
                                    hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                                }
                            } else if (screenId == 46 && page == pageTotal / 11) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else if (page == pageTotal / 10) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                            }
                        }
                    } else if (activeSide > -1) {
                        if (activeSide < game.domesticTeamCount) {
                            hintLabel = formatText(1, 6, 13);
                        } else if (game.offerIndex(teams[activeSide].playerId(activeSlot), userTeam) != -1) {
                            hintLabel = formatText(0, 4, 3);
                        } else {
                            hintLabel = formatText(0, 4, 2);
                        }
                    }
                    if (focusIndex == -1) {
                        drawScrollHint(g);
                    }
                } else if (screenId == 47) {
                    if (prevScreenId == 43) {
                        titleText = formatText(0, 20, 26);
                    } else {
                        titleText = formatText(0, 20, 27);
                    }
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatMoney(teams[userTeam].funds[0], 1)).toString();
                    applyColorScheme(-1);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 48) {
                    if (prevScreenId == 40) {
                        applyColorScheme(-1);
                        titleText = formatText(0, 20, 5);
                    } else {
                        applyColorScheme(viewedTeam);
                        titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    }
                    subtitleText = formatText(0, 4, 6);
                    if (page == 2) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                        infoText = formatText(1, 21, 13);
                    } else if (page == 0) {
                        hintLabel = new StringBuffer().append(formatText(0, 17, 0)).append("->").toString();
                        if (prevScreenId != 40) {
                            infoText = formatText(1, 21, 7);
                        } else {
                            infoText = formatText(1, 21, 2);
                        }
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).append("->").toString();
                        if (prevScreenId == 40) {
                            infoText = formatText(1, 21, 7);
                        } else {
                            infoText = formatText(1, 21, 2);
                        }
                    }
                    drawHeader(g);
                    marginX = 6;
                    cursorY += 5;
                    g.setColor(-3945261);
                    if (scrollStart > 0) {
                        drawArrows(g, true, 0, 6, cursorY + 2, false);
                    }
                    String playerText = "";
                    String teamText = "";
                    String feeText = "";
                    short entryCount;
                    if (page != 2) {
                        entryCount = game.transferCount;
                    } else {
                        entryCount = game.loanCount;
                    }
                    // This writes the entry count to standard output on every paint of this
                    // screen.
                    System.out.println(new StringBuffer().append("CMPaint.paint=").append(entryCount).toString());
                    tmpValue = 0;
                    // The list is filtered by team and scrolled. rowsSeen counts matching rows,
                    // and only rows past scrollStart are drawn. Setting tmpValue to 9999999 ends
                    // the loop once 10 rows are drawn, and listFits then reports that more rows
                    // remain.
                    while (tmpValue < entryCount) {
                        int i;
                        if (page < 2) {
                            i = game.slotOf(game.transfers[tmpValue][1], game.transfers[tmpValue][0]);
                        } else {
                            i = game.slotOf(game.loans[tmpValue][2], game.loans[tmpValue][1]);
                        }
                        // Entries whose player no longer resolves to a slot (a negative slotOf)
                        // are skipped entirely.
                        if (i >= 0) {
                            if (page == 0) {
                                playerText = fittedPlayerName(0, game.transfers[tmpValue][1], i, 93, true);
                                teamText = teamNameFitted(0, game.transfers[tmpValue][2], 72);
                                feeText = new StringBuffer().append(currencySymbol()).append(game.formatMoney(game.transfers[tmpValue][3], 0))
                                        .toString();
                            } else if (page == 1) {
                                playerText = fittedPlayerName(0, game.transfers[tmpValue][1], i, 93, true);
                                teamText = teamNameFitted(0, game.transfers[tmpValue][1], 72);
                                feeText = new StringBuffer().append(currencySymbol()).append(game.formatMoney(game.transfers[tmpValue][3], 0))
                                        .toString();
                            } else if (page == 2) {
                                playerText = fittedPlayerName(0, game.loans[tmpValue][2], game.loans[tmpValue][1], 93, false);
                                if (game.loans[tmpValue][0] == viewedTeam && prevScreenId != 40) {
                                    teamText = teamNameFitted(0, game.loans[tmpValue][2], 72);
                                } else {
                                    teamText = teamNameFitted(0, game.loans[tmpValue][0], 72);
                                }
                                feeText = new StringBuffer().append(currencySymbol()).append(game.formatMoney(game.loans[tmpValue][3], 1))
                                        .toString();
                            }
                            if (prevScreenId == 40 || page == 0 && game.transfers[tmpValue][1] == viewedTeam
                                    || page == 1 && game.transfers[tmpValue][2] == viewedTeam
                                    || page == 2 && game.loans[tmpValue][0] == viewedTeam
                                    || page == 2 && game.loans[tmpValue][2] == viewedTeam) {
                                // rowsSeen and rowsDrawn are not zeroed in paint, so counting
                                // continues from whatever values they already hold.
                                rowsSeen++;
                                if (rowsSeen > scrollStart) {
                                    drawTextWidth(g, -3, 0, playerText, marginX, cursorY);
                                    drawTextWidth(g, -3, 0, teamText, 99, cursorY);
                                    drawTextWidth(g, -3, 0, feeText, 177, cursorY);
                                    rowsDrawn++;
                                    cursorY += 20;
                                }
                            }
                            if (rowsDrawn >= 10) {
                                tmpValue = 9999999;
                                listFits = false;
                            } else {
                                listFits = true;
                            }
                        }
                        tmpValue++;
                    }
                    if (prevScreenId != 40) {
                        if (page == 0) {
                            drawTextWidth(g, -3, 1, formatText(1, 21, 9), -11, cursorY);
                            infoText = new StringBuffer().append(currencySymbol()).append(game.formatMoney(teams[viewedTeam].financeTotal(5), 1))
                                    .toString();
                            drawTextWidth(g, -7, 0, infoText, -12, cursorY);
                        } else if (page == 1) {
                            drawTextWidth(g, -3, 1, formatText(1, 21, 4), -11, cursorY);
                            infoText = new StringBuffer().append(currencySymbol()).append(game.formatMoney(teams[viewedTeam].financeTotal(2), 1))
                                    .toString();
                            drawTextWidth(g, -8, 0, infoText, -12, cursorY);
                        }
                    }
                    g.setColor(-3945261);
                    if (!listFits && rowsDrawn != 0) {
                        drawArrows(g, false, 0, 6, cursorY + 2, false);
                    }
                    rightKeyLabel = "";
                    leftKeyLabel = formatText(0, 4, 0);
                    drawScrollHint(g);
                } else if (screenId == 55) {
                    int i = 0;
                    short playerId;
                    if (actionCode == 9) {
                        if (teams[userTeam].events[eventIndex][0] == 7 && teams[userTeam].events[eventIndex][1] == 1) {
                            playerId = teams[userTeam].events[eventIndex][3];
                            // A tmpValue of -999 marks the first paint of this offer. Only then is
                            // baseFee read from the game, and the exchange and share values below
                            // are taken then too. Afterwards the user's adjustments are kept.
                            if (tmpValue == -999) {
                                // Event fees are stored in units of 10000, so a stored 35 becomes
                                // 350000.
                                baseFee = teams[userTeam].events[eventIndex][4] * 10000;
                            }
                            sellerTeam = teams[userTeam].events[eventIndex][2];
                            buyerTeam = userTeam;
                        } else {
                            playerId = teams[userTeam].events[eventIndex][4];
                            if (tmpValue == -999) {
                                baseFee = teams[userTeam].events[eventIndex][3] * 10000;
                            }
                            if (teams[userTeam].events[eventIndex][1] == 0) {
                                sellerTeam = userTeam;
                                buyerTeam = teams[userTeam].events[eventIndex][2];
                            } else {
                                sellerTeam = teams[userTeam].events[eventIndex][2];
                                buyerTeam = userTeam;
                            }
                        }
                    } else {
                        if (actionCode != 90 && actionCode != 43 && actionCode != 44 && actionCode != 45 && actionCode != 46) {
                            sellerTeam = viewedTeam;
                            playerId = selectedPlayerId;
                        } else {
                            sellerTeam = activeSide;
                            playerId = selectedPlayerId;
                        }
                        buyerTeam = userTeam;
                        if (tmpValue == -999) {
                            baseFee = game.playerValue(playerId, 31, sellerTeam, -1);
                        }
                    }
                    // Only a deal between two domestic clubs clears the -999 marker to 0. When
                    // either club is foreign, tmpValue stays -999 and baseFee is re-read on every
                    // paint.
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount && tmpValue == -999) {
                        exchangeSlot = game.exchangeCandidate(playerId, buyerTeam, sellerTeam);
                        if (exchangeSlot > -1) {
                            exchangeSlot = game.slotOf(buyerTeam, playerId);
                        }
                        initialExchange = exchangeSlot;
                        sharePercent = game.sellOnShare(playerId, buyerTeam, sellerTeam);
                        initialShare = sharePercent;
                        tmpValue = 0;
                    }
                    activeSide = sellerTeam;
                    // From here activeSlot holds the player id, not a squad position.
                    activeSlot = playerId;
                    applyColorScheme(sellerTeam);
                    if (sellerTeam == userTeam) {
                        subtitleText = formatText(7, 22, 4);
                    } else {
                        subtitleText = new StringBuffer().append(formatText(7, 16, 2)).append(" (").toString();
                        subtitleText = new StringBuffer().append(subtitleText).append(formatText(1, 21, 12)).append(currencySymbol()).append("")
                                .append(game.formatMoney(teams[userTeam].funds[0], 1)).append(")").toString();
                    }
                    titleText = fittedPlayerName(1, sellerTeam, playerId, 240, false);
                    drawHeader(g);
                    marginX = 21;
                    if (sellerTeam == userTeam) {
                        infoText = formatText(7, 22, 3);
                    } else {
                        infoText = formatText(7, 16, 3);
                    }
                    infoText = new StringBuffer().append(infoText).append(currencySymbol())
                            .append(game.formatMoney(game.playerValue(playerId, 31, sellerTeam, -1), 1)).append(":").toString();
                    cursorY = drawWrappedText(g, -3, infoText, 240 - marginX * 2, marginX, cursorY + 2, 20, 0, 0, false, 0, 0);
                    cursorY += 16;
                    // When an exchange player exists, his name takes an extra 21-pixel row after
                    // row 3. The highlight for focus 4 is therefore drawn one row lower, as 5, and
                    // focus is set back to 4 straight after.
                    if (focusIndex == 4 && exchangeSlot > -1) {
                        focusIndex = 5;
                    }
                    g.setColor(-12959271);
                    // The highlight top is cursorY + focusIndex * 21 - 1, so it follows the fixed
                    // 21-pixel row pitch used below.
                    g.fillRoundRect(marginX / 3, cursorY + focusIndex * 21 - 1, 240 - marginX / 3 * 2, font.lineHeight + 4, 12, 12);
                    g.setColor(-3945261);
                    g.drawRoundRect(marginX / 3, cursorY + focusIndex * 21 - 1, 240 - marginX / 3 * 2, font.lineHeight + 4, 12, 12);
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount) {
                        if (focusIndex == 5 && exchangeSlot > -1) {
                            focusIndex = 4;
                        }
                        drawTextWidth(g, -13, 1,
                                new StringBuffer().append("-> ").append(formatText(7, 16, 5)).append(" <-").toString(), -10, cursorY);
                        cursorY += 21;
                    }
                    drawTextWidth(g, -1, 1, formatText(7, 16, 6), -13, cursorY);
                    // Amounts under 1000000 use formatAmount and larger ones use formatMoney.
                    if (baseFee + feeAdjustment < 1000000) {
                        infoText = game.formatAmount(baseFee + feeAdjustment, true);
                    } else {
                        infoText = game.formatMoney(baseFee + feeAdjustment, 1);
                    }
                    // A different text style is used when the user is the buyer and the fee is
                    // higher than the user's funds.
                    if (baseFee + feeAdjustment > teams[userTeam].funds[0] && buyerTeam == userTeam) {
                        drawTextWidth(g, -7, 0,
                                new StringBuffer().append("<  ").append(currencySymbol()).append(infoText).append("  >").toString(), -12, cursorY);
                    } else {
                        drawTextWidth(g, -1, 0,
                                new StringBuffer().append("<  ").append(currencySymbol()).append(infoText).append("  >").toString(), -12, cursorY);
                    }
                    cursorY += 21;
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount) {
                        drawTextWidth(g, -1, 1, formatText(7, 16, 7), -13, cursorY);
                        if (sharePercent > 0) {
                            drawTextWidth(g, -1, 0,
                                    new StringBuffer().append("<  ").append(sharePercent).append("%  >").toString(), -12, cursorY);
                        }
                        cursorY += 21;
                        drawTextWidth(g, -1, 1, formatText(7, 16, 8), -13, cursorY);
                        if (exchangeSlot > -1) {
                            cursorY += 21;
                            drawTextWidth(g, -1, 0,
                                    new StringBuffer().append(fittedPlayerName(1, buyerTeam, exchangeSlot, 240, true)).append(" - ")
                                    .append(currencySymbol())
                                    .append(game.formatMoney(game.playerValue(teams[buyerTeam].playerId(exchangeSlot), 31, buyerTeam, -1), 1))
                                    .toString(), -10, cursorY);
                        }
                        cursorY += 21;
                        // The marker row appears as soon as the fee, exchange player or share
                        // differs from the values captured on the first paint.
                        if (feeAdjustment != 0 || exchangeSlot != initialExchange || sharePercent != initialShare) {
                            drawTextWidth(g, -13, 1,
                                    new StringBuffer().append("-> ").append(formatText(7, 16, 10)).append(" <-").toString(), -10, cursorY);
                        }
                    }
                    cursorY += 21;
                    drawTextWidth(g, -6, 1, formatText(7, 16, 9), -13, cursorY);
                    // The total adds the exchange player's value to the adjusted fee. For example
                    // 500000 + 50000 + 200000 = 750000. The format test below still looks only at
                    // the fee without the exchange player, so 900000 + 200000 = 1100000 is printed
                    // with formatAmount.
                    int total = baseFee + feeAdjustment;
                    if (exchangeSlot > -1) {
                        total += game.playerValue(teams[buyerTeam].playerId(exchangeSlot), 31, buyerTeam, -1);
                    }
                    if (baseFee + feeAdjustment < 1000000) {
                        infoText = game.formatAmount(total, true);
                    } else {
                        infoText = game.formatMoney(total, 1);
                    }
                    drawTextWidth(g, -6, 0,
                            new StringBuffer().append("<  ").append(currencySymbol()).append(infoText).append("  >").toString(), -12, cursorY);
                    if (sellerTeam < game.domesticTeamCount && buyerTeam < game.domesticTeamCount) {
                        if (focusIndex == 0) {
                            hintLabel = infoText = formatText(1, 6, 13);
                        } else if (focusIndex != 1 && focusIndex != 2) {
                            if (focusIndex == 3) {
                                hintLabel = formatText(7, 16, 4);
                            } else {
                                hintLabel = formatText(0, 21, 14);
                            }
                        } else {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 18, 0)).append("->").toString();
                        }
                    }
                    if (sellerTeam == userTeam) {
                        leftKeyLabel = formatText(1, 6, 1);
                    } else {
                        leftKeyLabel = formatText(0, 21, 19);
                    }
                    if (sellerTeam != userTeam) {
                        rightKeyLabel = formatText(0, 12, 1);
                    } else if (feeAdjustment == 0 && (exchangeSlot == initialExchange && sharePercent == initialShare
                            || sellerTeam >= game.domesticTeamCount || buyerTeam >= game.domesticTeamCount)) {
                        rightKeyLabel = formatText(1, 6, 0);
                    } else {
                        rightKeyLabel = formatText(1, 6, 2);
                    }
                    offerShown = true;
                } else if (screenId == 56) {
                    applyColorScheme(buyerTeam);
                    titleText = formatText(7, 16, 8);
                    subtitleText = formatText(7, 18, 7);
                    infoText = "";
                    drawHeader(g);
                    // A selection of -2 asks for the option count to be computed once. Afterwards
                    // selection holds that count.
                    if (selection == -2) {
                        selection = game.exchangeOptionCount((short) sellerTeam, (short) buyerTeam);
                    }
                    // The exchange list holds 11 per page and handles at most three pages. For
                    // example, 25 options gives 11, 11 and 3 rows, and pageTotal = 25 / 11 = 2 is
                    // the last zero-based page.
                    if (selection > 0) {
                        pageTotal = selection / 11;
                        if (selection > 11) {
                            if (page == 0) {
                                rowCount = 11;
                            } else if (page == 1) {
                                if (selection < 23) {
                                    rowCount = selection - 11;
                                } else {
                                    rowCount = 11;
                                }
                            } else {
                                rowCount = selection - 22;
                            }
                        } else {
                            rowCount = selection;
                        }
                        // Options are addressed across pages as focusIndex + page * 11.
                        if (exchangeSlot != -1 && focusIndex != -1 && game.exchangeOptions[focusIndex + page * 11] == exchangeSlot) {
                            hintLabel = formatText(7, 22, 2);
                        } else if (focusIndex != -1) {
                            if (exchangeSlot == -1) {
                                hintLabel = formatText(7, 22, 1);
                            }
                        } else {
                            hintLabel = new StringBuffer().append(formatText(0, 2, 12)).append(page + 1).append("/")
                                    .append(pageTotal + 1).toString();
                            if (page == pageTotal) {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                            } else if (page == 0) {
                                hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                            } else {
                                hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                            }
                        }
                        if (subPage == 0) {
                            drawList(g, 16, 3, true);
                        } else if (subPage == 1) {
                            drawList(g, 18, 3, true);
                        } else if (subPage == 2) {
                            drawList(g, 26, 2, true);
                        } else {
                            drawList(g, 28, 2, true);
                        }
                        // The column cycle label is shown when nothing is focused or the focused
                        // player is at a domestic club.
                        if (focusIndex == -1 || activeSide < game.domesticTeamCount && activeSide >= 0) {
                            rightKeyLabel = formatText(0, 21, 17);
                            rightKeyLabel = new StringBuffer().append(rightKeyLabel).append("(").append(subPage + 1).append("/3)")
                                    .toString();
                        }
                    } else {
                        drawWrappedText(g, -3, formatText(7, 22, 0), 188, 12, 106, 22, 0, 1, false, 0, 0);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 60) {
                    titleText = formatText(0, 20, 6);
                    subtitleText = "";
                    applyColorScheme(-1);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(0, 4, 4);
                } else if (screenId == 61) {
                    titleText = formatText(7, 17, leagueIndex);
                    subtitleText = "";
                    applyColorScheme(leagueIndex);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(1, 5, 0);
                } else if (screenId == 64) {
                    titleText = formatText(7, 17, leagueIndex);
                    applyColorScheme(leagueIndex);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = new StringBuffer().append(formatText(0, 21, 9)).append(" ").append(halfIndex + 1).append("/2")
                            .toString();
                    if (focusIndex != -1) {
                        hintLabel = formatText(1, 6, 12);
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                    }
                    rowCount = game.teamsPerLeague[leagueIndex] / 2;
                    drawList(g, 4, 2, true);
                } else if (screenId == 65) {
                    applyColorScheme(subState);
                    // Page 0 uses title entry 32. Other pages use 20 + page.
                    tmpValue = 20 + page;
                    if (page == 0) {
                        tmpValue = 32;
                    }
                    titleText = new StringBuffer().append(formatText(0, 20, tmpValue)).append(" ").append(formatText(0, 22, 0))
                            .toString();
                    subtitleText = "";
                    drawHeader(g);
                    drawGroupTable(g, 0, subState, page);
                    // The subtitle depends on the group table, so it is chosen after
                    // drawGroupTable, and the header is redrawn only when the page has flag 2.
                    if (currentPanel.hasFlag(page, 2)) {
                        if (currentPanel.slots[page][0][2] == -1) {
                            subtitleText = formatText(0, 13, 1);
                        } else if (currentPanel.slots[page][1][2] == -1) {
                            subtitleText = formatText(0, 13, 2);
                        } else {
                            subtitleText = formatText(0, 13, 3);
                        }
                        drawHeader(g);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(1, 5, 0);
                    hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->").toString();
                } else if (screenId == 66) {
                    titleText = formatText(0, 20, 28);
                    subtitleText = "";
                    applyColorScheme(-1);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 50) {
                    drawingMatch = true;
                    int savedY = cursorY;
                    marginX = 15;
                    // cursorY is saved and restored around drawMatch. On page 3 the match is drawn
                    // from y = 24.
                    if (page == 3) {
                        cursorY = 24;
                    }
                    drawMatch(g);
                    cursorY = savedY;
                    if (!battle.quietMode && !controlsHidden) {
                        // The left key is offered only while the match is running, the update flag
                        // is 0, and it is not a penalty shoot-out.
                        if (matchRunning && battle.updateDone == 0 && !battle.penaltyMode) {
                            leftKeyLabel = formatText(0, 21, 6);
                        }
                        if (!matchRunning) {
                            rightKeyLabel = formatText(0, 9, 0);
                        } else if (battle.updateDone == 1 && page == 3) {
                            rightKeyLabel = formatText(0, 18, 6);
                        } else if (battle.updateDone == 1 && page != 3) {
                            rightKeyLabel = formatText(1, 20, 10);
                        } else {
                            rightKeyLabel = formatText(0, 14, 0);
                        }
                    }
                    if (page == 3) {
                        drawMatchPanel(g, 1);
                        // Only drawFooter sees this value before cursorY is reset to 0 at the end
                        // of paint.
                        cursorY = 24;
                    } else {
                        drawMatchPanel(g, 3);
                        cursorY = 64;
                    }
                    drawingMatch = false;
                } else if (screenId == 67) {
                    titleText = formatText(7, 14, 4);
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = game.dayText(game.currentDay + 1 + dateOffset);
                    subtitleText = formatText(7, 21, 4);
                    drawMessageBox(g);
                } else if (screenId == 68) {
                    titleText = formatText(7, 14, 4);
                    subtitleText = formatText(0, 12, 3);
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    rowCount = 2;
                    marginX = 12;
                    infoText = formatText(7, 20, 0);
                    cursorY = drawWrappedText(g, -3, infoText, 240 - marginX * 2, marginX, cursorY + 2, 17, 0, 0, false, 0, 0);
                    cursorY += 13;
                    // The checks run in priority order: a pending job first, then no offers left,
                    // then days before 28, then the points test. Only on days where currentDay % 7
                    // == 1 (for example day 29) are the offer count and the next day shown with an
                    // action key.
                    if (game.pendingJob != -1) {
                        drawWrappedText(g, -6, formatText(7, 21, 3), 240 - marginX * 6, marginX, cursorY + 2, 17, 0, 1, false, 0, 0);
                    } else if (game.jobOffers <= 0) {
                        drawWrappedText(g, -6, formatText(7, 21, 6), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    } else if (game.currentDay < 28) {
                        drawWrappedText(g, -6, formatText(7, 21, 1), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    } else if (teams[viewedTeam].pointsIn(game.season.leagues[game.league], 0) >= game.season.leagues[game.league].roundCount(0)) {
                        drawWrappedText(g, -6, formatText(7, 21, 2), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    } else if (game.currentDay % 7 == 1) {
                        drawTextWidth(g, -1, 1,
                                new StringBuffer().append(formatText(7, 20, 1)).append(" ").append(game.jobOffers)
                                .toString(), marginX, cursorY);
                        cursorY += 32;
                        // drawTextWidth returns the drawn width, so the date is placed right after
                        // the label.
                        marginX += drawTextWidth(g, -6, 1, formatText(7, 20, 2), marginX, cursorY);
                        drawTextWidth(g, -6, 0, game.dayText(game.currentDay + 1), marginX + 1, cursorY - 1);
                        rightKeyLabel = formatText(7, 18, 6);
                    } else {
                        drawWrappedText(g, -6, formatText(7, 21, 0), 240 - marginX * 6, marginX, cursorY + 2, 20, 0, 1, false, 0, 0);
                    }
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 70) {
                    if (userTeam == viewedTeam) {
                        titleText = new StringBuffer().append("").append(game.managerName).toString();
                    } else {
                        titleText = game.stadiumName(teams[viewedTeam].stadium, 0, viewedTeam);
                    }
                    subtitleText = new StringBuffer().append(formatText(1, 14, 20)).append(" ").append(scheduleCount(teams[viewedTeam].stadium))
                            .append("/12").toString();
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    leftKeyLabel = formatText(0, 4, 0);
                    if (userTeam == viewedTeam) {
                        rightKeyLabel = formatText(0, 5, 5);
                    }
                    drawHeader(g);
                    drawCalendarPanel(g);
                    if (pickerActive && userTeam == viewedTeam) {
                        drawHighlight(g, selection);
                    }
                } else if (screenId == 71 || screenId == 49 || screenId == 76) {
                    if (screenId == 76) {
                        titleText = game.teamName(viewedTeam, 0).toUpperCase();
                        subtitleText = formatText(7, 14, 5);
                    } else if (screenId == 49) {
                        titleText = game.teamName(viewedTeam, 0).toUpperCase();
                        subtitleText = formatText(0, 4, 7);
                    } else {
                        titleText = fittedPlayerName(1, viewedTeam, activeSlot, 210, true);
                        subtitleText = "";
                    }
                    applyColorScheme(viewedTeam);
                    infoText = "";
                    drawHeader(g);
                    if (screenId == 49) {
                        leftKeyLabel = formatText(0, 21, 19);
                    } else {
                        leftKeyLabel = formatText(0, 4, 0);
                    }
                    rightKeyLabel = formatText(0, 21, 14);
                    if (screenId == 71) {
                        drawOptionHeader(g, formatText(6, 4, 0), selection);
                    } else if (screenId == 76) {
                        drawOptionHeader(g, formatText(7, 15, 0), selection);
                    } else {
                        drawOptionHeader(g, formatText(6, 4, 1), selection);
                    }
                    // option set: 0/1 own player, 2/3 other team's player; the odd set replaces one entry
                    int optionSet = 0;
                    if (game.userTeamIndex != viewedTeam) {
                        optionSet = 2;
                    }
                    // Six option rows are drawn. On screen 71 a matching row switches to the
                    // alternate set (1 or 3) for that row only, and the set steps back after
                    // drawing. On other screens tmpValue is shifted by 6 for the lookup, so
                    // entries 6 to 11 are used, and it is shifted back before the increment.
                    tmpValue = 0;
                    while (tmpValue < 6) {
                        if (screenId == 71) {
                            if (optionSet == 2) {
                                if ((game.requestIndex(teams[viewedTeam].playerId(activeSlot), userTeam) != -1
                                        || game.listingIndex(userTeam, teams[viewedTeam].playerId(activeSlot)) != -1)
                                        && tmpValue == 2 || game.offerIndex(teams[viewedTeam].playerId(activeSlot), userTeam) != -1 && tmpValue == 0) {
                                    optionSet = 3;
                                }
                            } else if (optionSet == 0) {
                                if (game.playerValue(teams[viewedTeam].playerId(activeSlot), 35, viewedTeam, 6) == 1 && tmpValue == 4) {
                                    optionSet = 1;
                                }
                                if (game.isTransferListed(teams[viewedTeam].playerId(activeSlot)) && tmpValue == 1) {
                                    optionSet = 1;
                                }
                            }
                        } else {
                            tmpValue += 6;
                        }
                        if (screenId == 76) {
                            // Screen 76 reads entries tmpValue - 5 of its own table, which is
                            // entries 1 to 6.
                            drawTextWidth(g, -4, 0,
                                    new StringBuffer().append(" :: ").append(formatText(7, 15, tmpValue - 5)).toString(),
                                    marginX + 2, cursorY + 2);
                        } else {
                            drawTextWidth(g, -4, 0,
                                    new StringBuffer().append(" :: ").append(formatText(6, optionSet, tmpValue)).toString(),
                                    marginX + 2, cursorY + 2);
                        }
                        if (screenId != 71) {
                            tmpValue -= 6;
                        }
                        cursorY += 26;
                        if (optionSet == 3 || optionSet == 1) {
                            optionSet--;
                        }
                        tmpValue++;
                    }
                } else if (screenId == 72) {
                    if (prevScreenId == 4) {
                        titleText = formatText(0, 20, 31);
                    } else if (prevScreenId == 61 || prevScreenId == 60) {
                        titleText = formatText(7, 17, leagueIndex);
                    } else if (subState == 5) {
                        titleText = formatText(0, 20, 29);
                    } else {
                        titleText = formatText(0, 20, 30);
                    }
                    if (page == 0) {
                        subtitleText = formatText(1, 5, 1);
                    } else {
                        subtitleText = formatText(7, 21, 5);
                    }
                    if (prevScreenId == 4) {
                        applyColorScheme(7);
                    } else if (prevScreenId == 61 || prevScreenId == 60) {
                        applyColorScheme(leagueIndex);
                    } else if (subState == 5 || subState == 6) {
                        applyColorScheme(subState);
                    } else {
                        applyColorScheme(-1);
                    }
                    infoText = formatText(1, 5, 2);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    if (prevScreenId == 61 || prevScreenId == 60) {
                        hintLabel = formatText(0, 17, 0);
                        if (page == 0) {
                            hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                        } else {
                            hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                        }
                    }
                    rowCount = 8;
                    cursorY += 20;
                    if (page == 0) {
                        drawList(g, 24, 2, true);
                    } else {
                        drawList(g, 28, 7, true);
                    }
                } else if (screenId == 73) {
                    titleText = midlet.appName;
                    focusIndex = -1;
                    infoText = "";
                    subtitleText = formatText(0, 18, 4);
                    applyColorScheme(-1);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    game.prepareRankings();
                    rowCount = 10;
                    drawList(g, 20, 3, true);
                } else if (screenId == 74) {
                    titleText = midlet.appName;
                    infoText = "";
                    applyColorScheme(-1);
                    drawHeader(g);
                    marginX = 13;
                    drawWrappedText(g, -3,
                            new StringBuffer().append(formatText(1, 0, 0)).append(formatText(0, 19, 15)).toString(),
                            240 - marginX * 4, marginX, cursorY, font.lineHeight + 2, 0, 1, false, 0, 0);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 75) {
                    titleText = formatText(7, 14, 2);
                    infoText = "";
                    applyColorScheme(viewedTeam);
                    subtitleText = new StringBuffer().append(formatText(1, 21, 12)).append(" ").append(currencySymbol()).append("")
                            .append(game.formatMoney(teams[userTeam].funds[0], 1)).toString();
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                } else if (screenId == 77) {
                    titleText = formatText(7, 14, 3);
                    infoText = "";
                    applyColorScheme(-1);
                    subtitleText = formatText(7, 17, 10);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rowCount = game.offerCount;
                    // focusIndex is used directly as an index into game.offers here, so it has to
                    // lie within the offer list.
                    if (rowCount > 0 && game.offers[0][0] > -1) {
                        if (game.acceptedOffer == game.offers[focusIndex][0]) {
                            rightKeyLabel = formatText(0, 21, 19);
                        } else if (game.acceptedOffer <= -1 && game.offers[focusIndex][0] != userTeam) {
                            rightKeyLabel = formatText(7, 17, 9);
                        }
                        drawList(g, 18, 7, true);
                    } else {
                        drawTextWidth(g, -4, 0, formatText(7, 26, 0), -10, 160);
                    }
                } else if (screenId == 78) {
                    titleText = formatText(7, 14, 6);
                    subtitleText = formatText(7, 18, 3);
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    g.drawImage(pictureImage, 10, cursorY, 0);
                    g.setColor(6712754);
                    g.drawRect(10, cursorY, pictureImage.getWidth(), pictureImage.getHeight());
                    g.drawImage(footerImage, 0, 320 - footerImage.getHeight(), 0);
                    marginX = 12;
                    drawTextWidth(g, -10, 1, formatText(7, 14, 7), marginX, cursorY);
                    cursorY += 16;
                    drawUnitDetails(g, game.currentDay, true);
                    drawTextWidth(g, -10, 0, infoText, marginX * 2, cursorY);
                    cursorY += 20;
                    infoText = "";
                    drawTextWidth(g, -3, 1, formatText(7, 14, 8), marginX, cursorY);
                    cursorY += 16;
                    // Names are joined with ", " and the trailing two characters are cut off. When
                    // nothing matches, a placeholder text is used instead.
                    for (int i = 0; i < teams[viewedTeam].squadSize; i++) {
                        if (game.injuryIndex(teams[viewedTeam].playerId(i)) != -1 || game.loanIndex(teams[viewedTeam].playerId(i)) != -1) {
                            infoText = new StringBuffer().append(infoText).append(fittedPlayerName(0, viewedTeam, i, 80, true))
                                    .append(", ").toString();
                        }
                    }
                    if (infoText.compareTo("") == 0) {
                        infoText = formatText(7, 18, 5);
                    } else {
                        infoText = infoText.substring(0, infoText.length() - 2);
                    }
                    cursorY = drawWrappedText(g, -3, infoText, 200, marginX * 2, cursorY, 13, 0, 0, false, 0, 0) + 10;
                    infoText = "";
                    drawTextWidth(g, -3, 1, formatText(7, 14, 9), marginX, cursorY);
                    cursorY += 16;
                    for (int i = 0; i < teams[viewedTeam].squadSize; i++) {
                        if (game.playerValue(teams[viewedTeam].playerId(i), 37, viewedTeam, 0) == 1) {
                            infoText = new StringBuffer().append(infoText).append(fittedPlayerName(0, viewedTeam, i, 80, true))
                                    .append(", ").toString();
                        }
                    }
                    if (infoText.compareTo("") == 0) {
                        infoText = formatText(7, 18, 5);
                    } else {
                        infoText = infoText.substring(0, infoText.length() - 2);
                    }
                    cursorY = drawWrappedText(g, -3, infoText, 200, marginX * 2, cursorY, 13, 0, 0, false, 0, 0) + 10;
                    infoText = "";
                    drawTextWidth(g, -3, 1, formatText(7, 14, 10), marginX, cursorY);
                    cursorY += 16;
                    for (int i = 0; i < teams[viewedTeam].squadSize; i++) {
                        // && binds tighter than ||, so the injury check applies only to the
                        // playerValue clause. A player whose attribute 19 is 4, 9, 14 or 19 is
                        // listed even when injured. parseInt throws if that attribute is not
                        // numeric.
                        if (Integer.parseInt(game.playerAttribute(teams[viewedTeam].playerId(i), 19)) == 4
                                || Integer.parseInt(game.playerAttribute(teams[viewedTeam].playerId(i), 19)) == 9
                                || Integer.parseInt(game.playerAttribute(teams[viewedTeam].playerId(i), 19)) == 14
                                || Integer.parseInt(game.playerAttribute(teams[viewedTeam].playerId(i), 19)) == 19
                                || game.playerValue(teams[viewedTeam].playerId(i), 37, viewedTeam, 1) == 1
                                && game.injuryIndex(teams[viewedTeam].playerId(i)) == -1) {
                            infoText = new StringBuffer().append(infoText).append(fittedPlayerName(0, viewedTeam, i, 80, true))
                                    .append(", ").toString();
                        }
                    }
                    if (infoText.compareTo("") == 0) {
                        infoText = formatText(7, 18, 5);
                    } else {
                        infoText = infoText.substring(0, infoText.length() - 2);
                    }
                    cursorY = drawWrappedText(g, -3, infoText, 200, marginX * 2, cursorY, 13, 0, 0, false, 0, 0) + 10;
                } else if (screenId == 79) {
                    titleText = formatText(1, 12, 4);
                    infoText = "";
                    applyColorScheme(viewedTeam);
                    subtitleText = formatText(7, 17, 7);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    // Pages 4 and 9 are never shown and are bumped forward to 5 and 10.
                    if (page == 4 || page == 9) {
                        page++;
                    }
                    hintLabel = formatText(0, 17, 0);
                    if (page == 0) {
                        hintLabel = new StringBuffer().append(hintLabel).append("->").toString();
                    } else if (page == 10) {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).toString();
                    } else {
                        hintLabel = new StringBuffer().append("<-").append(hintLabel).append("->").toString();
                    }
                    marginX = 26;
                    cursorY = 80;
                    drawAttributes(g, marginX, cursorY);
                    drawScrollHint(g);
                } else if (screenId == 80) {
                    titleText = game.managerName;
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    titleText = formatText(1, 13, 9);
                    subtitleText = formatText(1, 23, 0);
                    drawMessageBox(g);
                } else if (screenId == 81) {
                    titleText = fittedPlayerName(1, activeSide, activeSlot, 240, false);
                    subtitleText = "";
                    applyColorScheme(activeSide);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    if (activeSide == userTeam) {
                        titleText = formatText(7, 22, 4);
                        subtitleText = formatText(7, 22, 5);
                    } else {
                        titleText = formatText(1, 19, 7);
                        subtitleText = formatText(0, 26, 3);
                    }
                    drawMessageBox(g);
                } else if (screenId == 82 || screenId == 84) {
                    titleText = game.managerName;
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = game.teamName(game.offers[focusIndex][0], 0);
                    if (screenId == 82) {
                        subtitleText = formatText(7, 26, 1);
                    } else {
                        subtitleText = formatText(7, 26, 4);
                    }
                    drawMessageBox(g);
                } else if (screenId == 83) {
                    titleText = game.managerName;
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(7, 26, 3);
                    subtitleText = formatText(7, 26, 2);
                    drawMessageBox(g);
                } else if (screenId == 90) {
                    titleText = new StringBuffer().append(formatText(0, 4, 4)).append(" ").append(formatText(0, 4, 5))
                            .toString();
                    applyColorScheme(-1);
                    leftKeyLabel = formatText(0, 4, 0);
                    subtitleText = "";
                    drawHeader(g);
                    hintLabel = formatText(1, 6, 12);
                    rowCount = 12;
                    drawList(g, 21, 4, true);
                } else if (screenId == 91) {
                    titleText = game.dataText(2, 10, tableIndex);
                    subtitleText = "";
                    // Header colours are read as hexadecimal strings, so "FF0000" becomes
                    // 16711680.
                    primaryColor = Integer.parseInt(game.dataText(2, 12, tableIndex * 2), 16);
                    secondaryColor = Integer.parseInt(game.dataText(2, 12, tableIndex * 2 + 1), 16);
                    leftKeyLabel = formatText(0, 4, 0);
                    drawHeader(g);
                    rowCount = game.rowsInTable(tableIndex);
                    // This writes the row count to standard output on every paint of this screen.
                    System.out.println(new StringBuffer().append("numberRows").append(rowCount).toString());
                    if (rowCount < 1) {
                        drawTextWidth(g, -1, 1, formatText(0, 21, 4), -10, 160);
                    } else {
                        if (focusIndex == -1) {
                            if (page == 1) {
                                hintLabel = new StringBuffer().append("<-").append(formatText(0, 17, 0)).toString();
                            } else if (page == 0 && rowCount >= 12) {
                                hintLabel = new StringBuffer().append(formatText(0, 17, 0)).append("->").toString();
                            }
                        }
                        // Screen 91 splits into at most two pages of 12. For example, 20 rows
                        // gives 12 on page 0 and 8 on page 1. The forward arrow above appears on
                        // page 0 whenever there are 12 or more rows.
                        if (rowCount > 12 && page == 1) {
                            rowCount -= 12;
                        } else if (rowCount > 12 && page == 0) {
                            rowCount = 12;
                        }
                        if (subPage == 0) {
                            drawList(g, 25, 5, true);
                        } else if (subPage == 1) {
                            drawList(g, 27, 5, true);
                        }
                        if (focusIndex != -1 && activeSide > -1) {
                            if (activeSide < game.domesticTeamCount) {
                                hintLabel = formatText(1, 6, 13);
                            } else if (game.offerIndex(teams[activeSide].playerId(activeSlot), userTeam) != -1) {
                                hintLabel = formatText(0, 4, 3);
                            } else {
                                hintLabel = formatText(0, 4, 2);
                            }
                        }
                        if (focusIndex != -1 && (activeSide >= game.domesticTeamCount || activeSide < 0)) {
                            if (focusIndex != -1 && activeSide >= game.domesticTeamCount
                                    && game.requestIndex(teams[activeSide].playerId(activeSlot), userTeam) == -1
                                    && game.listingIndex(userTeam, teams[activeSide].playerId(activeSlot)) == -1) {
                                rightKeyLabel = formatText(0, 21, 18);
                            } else if (focusIndex != -1 && activeSide >= game.domesticTeamCount
                                    && (game.requestIndex(teams[activeSide].playerId(activeSlot), userTeam) != -1
                                    || game.listingIndex(userTeam, teams[activeSide].playerId(activeSlot)) != -1)) {
                                rightKeyLabel = formatText(0, 21, 19);
                            }
                        } else {
                            rightKeyLabel = formatText(0, 21, 17);
                            rightKeyLabel = new StringBuffer().append(rightKeyLabel).append("(").append(subPage + 1)
                                    .append("/2)").toString();
                        }
                    }
                    tableShown = true;
                } else if (screenId == 92) {
                    tileScroll = 0;
                    titleText = formatText(0, 28, 2);
                    // When useCachedPanel is set, the panel fetched on an earlier paint is reused
                    // instead of calling getTileAt again.
                    if (useCachedPanel) {
                        currentPanel = cachedPanel;
                    } else {
                        currentPanel = getTileAt(game.currentDay, leagueIndex);
                        cachedPanel = currentPanel;
                    }
                    subtitleText = new StringBuffer().append(game.dayText(game.currentDay)).append(" ").append(game.seasonLabel)
                            .toString();
                    // This is the index of the current round's slot inside the panel: the offset
                    // of the cursor plus step, minus 1.
                    int i = currentPanel.offsetOf(currentPanel.cursor) + currentPanel.step - 1;
                    if (currentPanel.slots[i][0][2] == -1) {
                        titleText = new StringBuffer().append(titleText).append(" ").append(formatText(0, 20, 8))
                                .toString();
                        if (game.phase == 2) {
                            rightKeyLabel = formatText(0, 18, 6);
                        } else {
                            rightKeyLabel = formatText(0, 28, 3);
                        }
                    } else {
                        titleText = new StringBuffer().append(titleText).append(" ").append(formatText(0, 18, 6))
                                .toString();
                        rightKeyLabel = formatText(0, 21, 7);
                    }
                    applyColorScheme(currentPanel.variant);
                    leftKeyLabel = formatText(0, 20, 12);
                    if (currentPanel.variant < 4) {
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->")
                                .toString();
                    }
                    drawHeader(g);
                    rowCount = currentPanel.slots[i].length;
                    listLength = rowCount;
                    // Tables with more than 10 rows show only 9 at a time, while listLength keeps
                    // the full count. For example, 11 rows gives 9 drawn. Exactly 10 rows are all
                    // drawn.
                    if (rowCount > 10) {
                        rowCount = 9;
                    }
                    drawList(g, Math.abs(game.roundOffset(game.currentDay, leagueIndex)), i, true);
                } else if (screenId == 94) {
                    titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(1, 24, 0);
                    // The count shown is the allowed substitutions minus those already used.
                    subtitleText = new StringBuffer().append("").append(game.substitutionRules.allowedFor(battle.userSide) - usedCount)
                            .append(formatText(1, 24, 1)).toString();
                    drawMessageBox(g);
                } else if (screenId == 95) {
                    titleText = game.teamName(viewedTeam, 0).toUpperCase();
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    titleText = formatText(1, 4, 3);
                    // A positive result is printed as a number. The values -1, -2 and -3 each have
                    // their own message, and 0 or anything below -3 gets the default text and the
                    // continue key.
                    if (resultCode > 0) {
                        subtitleText = new StringBuffer().append("").append(resultCode).append(formatText(1, 28, 0))
                                .toString();
                    } else if (resultCode == -1) {
                        subtitleText = new StringBuffer().append(formatText(1, 25, 0)).append(formatText(1, 25, 2)).toString();
                    } else if (resultCode == -2) {
                        subtitleText = new StringBuffer().append(formatText(1, 25, 1)).append(formatText(1, 25, 2)).toString();
                    } else if (resultCode == -3) {
                        subtitleText = formatText(1, 26, 0);
                    } else {
                        subtitleText = formatText(1, 27, 0);
                        if (game.unresolvedCount(userTeam, false) == 0) {
                            rightKeyLabel = formatText(0, 28, 3);
                        } else {
                            rightKeyLabel = formatText(0, 5, 0);
                        }
                    }
                    cursorY = drawMessageBox(g);
                    // For result -3 the first shortlist entry at firstPick becomes the current
                    // item. A box is drawn round its name, centred on x = 120 using the width
                    // returned by drawTextWidth.
                    if (resultCode == -3) {
                        cursorY += 4;
                        firstPickFocused = true;
                        // firstPickFocused is set whenever this result is shown, so the box starts
                        // on the first pick.
                        tmpValue = teams[userTeam].shortlist[firstPick];
                        rightKeyLabel = formatText(0, 21, 14);
                        currentItem = tmpValue;
                        infoText = fittedPlayerName(1, userTeam, tmpValue, 210, false);
                        tmpValue = drawTextWidth(g, -1, 0, infoText, -10, cursorY);
                        g.setColor(-1);
                        g.drawRect(120 - tmpValue / 2 - 3, cursorY - 1, tmpValue + 3, 24);
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 21, 8)).append("->")
                                .toString();
                    }
                } else if (screenId == 98) {
                    applyColorScheme(-2);
                    titleText = game.stadiumName(teams[userTeam].stadium, 0, userTeam);
                    subtitleText = formatText(0, 27, 1);
                    drawHeader(g);
                    rightKeyLabel = formatText(0, 27, 3);
                    drawMeter(g);
                } else if (screenId == 99) {
                    applyColorScheme(-2);
                    titleText = game.teamName(userTeam, 0);
                    subtitleText = formatText(0, 11, 0);
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    titleText = formatText(0, 11, 0);
                    if (battle.lastEventType == 66) {
                        subtitleText = new StringBuffer()
                                .append(fittedPlayerName(0, battle.teamIds[battle.currentTeam],
                                battle.playerIds[battle.currentTeam][battle.currentPlayer], 240, false))
                                .append(formatText(0, 11, 1)).toString();
                    } else {
                        subtitleText = formatText(0, 11, 2);
                    }
                    drawMessageBox(g);
                } else if (screenId == 100) {
                    applyColorScheme(viewedTeam);
                    titleText = fittedPlayerName(1, viewedTeam, activeSlot, 210, true);
                    subtitleText = "";
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(0, 25, 1);
                    tmpValue = 0;
                    // For the user's own team, selections 0 and 1 both map to entry 2, and
                    // selections 4 and 5 both map to entry 5. Other teams use 1 + selection.
                    if (viewedTeam == userTeam) {
                        if (selection == 0) {
                            tmpValue = 1;
                        } else if (selection == 5) {
                            tmpValue = -1;
                        }
                        subtitleText = formatText(0, 25, 1 + selection + tmpValue);
                    } else {
                        subtitleText = formatText(0, 26, 1 + selection + tmpValue);
                    }
                    drawMessageBox(g);
                } else if (screenId == 102) {
                    titleText = formatText(7, 14, 5);
                    subtitleText = "";
                    applyColorScheme(-2);
                    infoText = "";
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    titleText = formatText(7, 15, 1 + selection);
                    subtitleText = formatText(7, 25, 2);
                    drawMessageBox(g);
                } else {
                    drawHeader(g);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = "";
                }
            } else {
                titleText = midlet.appName;
                if (screenId == -1) {
                    subtitleText = new StringBuffer().append(formatText(0, 1, 0)).append(" ").append(midlet.appName).toString();
                    infoText = "";
                    rightKeyLabel = formatText(1, 5, 3);
                }
                applyColorScheme(-1);
                if (screenId != 7 && screenId != 2 && screenId != -2 && screenId != 20) {
                    if (screenId != -1 && screenId < 7) {
                        // Screen -10 reached from screens 9 or 75 gets its own left key, and
                        // screen -8 keeps an empty left key while its picker is open.
                        if (screenId == -10 && (prevScreenId == 9 || prevScreenId == 75)) {
                            leftKeyLabel = formatText(0, 12, 2);
                        } else if (screenId != -8 || !pickerActive) {
                            leftKeyLabel = formatText(0, 4, 0);
                        }
                    }
                } else {
                    if (midlet.platform == 3 && screenId == 2) {
                        leftKeyLabel = formatText(0, 4, 0);
                        rightKeyLabel = "";
                    } else {
                        leftKeyLabel = formatText(0, 2, 0);
                        rightKeyLabel = formatText(0, 3, 0);
                    }
                    if (screenId == 2) {
                        subtitleText = "";
                        drawHeader(g);
                        titleText = formatText(0, 20, 2);
                        if (midlet.platform == 3) {
                            subtitleText = midlet.statusText;
                        } else {
                            subtitleText = formatText(1, 1, 1);
                        }
                        drawMessageBox(g);
                    }
                }
                if (screenId == 5) {
                    subtitleText = formatText(0, 6, 0);
                } else if (screenId == 6) {
                    subtitleText = formatText(0, 7, 0);
                    rightKeyLabel = formatText(0, 18, 4);
                } else if (screenId == 7) {
                    subtitleText = formatText(0, 8, 0);
                } else if (screenId == -9) {
                    rightKeyLabel = formatText(0, 9, 0);
                } else if (screenId <= -3) {
                    if (screenId != -1 && screenId != -10) {
                        if (screenId != -8 || !pickerActive) {
                            rightKeyLabel = formatText(0, 5, 0);
                        }
                    } else {
                        rightKeyLabel = "";
                    }
                } else if (screenId == 3) {
                    rightKeyLabel = formatText(1, 5, 3);
                }
                if (screenId != 2) {
                    drawHeader(g);
                }
                if (screenId == 20) {
                    titleText = formatText(0, 20, 16);
                    infoText = formatText(7, 23, 3);
                    if (focusIndex < 0) {
                        focusIndex = 0;
                    }
                    hintLabel = formatText(7, 23, 2);
                    leftKeyLabel = formatText(0, 4, 0);
                    rightKeyLabel = formatText(0, 21, 14);
                    drawHeader(g);
                    // An empty save slot shows a placeholder label. If the focused slot is empty,
                    // the hint is cleared, and on screen -2 the right key is cleared as well.
                    drawMenu(g, formatText(7, 23, 4), focusIndex, game.saveSlotCount);
                    String[][] slotInfo = game.saveSlotInfo();
                    tmpValue = 0;
                    while (tmpValue < game.saveSlotCount) {
                        String label = new StringBuffer().append("-> ").append(formatText(0, 8, 3)).append(" <-").toString();
                        String slotLabel = formatLabel(slotInfo[tmpValue][0], slotInfo[tmpValue][1], slotInfo[tmpValue][2]);
                        if (focusIndex == tmpValue && slotLabel.compareTo("") == 0) {
                            hintLabel = "";
                        }
                        if (slotLabel.compareTo("") != 0) {
                            label = slotLabel;
                        }
                        drawTextWidth(g, -3, 1, label, -10, cursorY + 2);
                        cursorY += 26;
                        tmpValue++;
                    }
                } else if (screenId != -11 && screenId != -12) {
                    if (screenId == 5) {
                        g.setColor(-12959271);
                        cursorY += 26;
                        // The three option rows sit 40 pixels plus two line heights apart. The
                        // highlight for rows 0, 1 and 2 is at cursorY + 35, + 75 + 2 * lineHeight
                        // and + 115 + 4 * lineHeight.
                        if (focusIndex == 0) {
                            g.fillRoundRect(26, cursorY + 35, 188, font.lineHeight + 8, 12, 12);
                            g.setColor(-3945261);
                            g.drawRoundRect(26, cursorY + 35, 188, font.lineHeight + 8, 12, 12);
                        } else if (focusIndex == 1) {
                            g.fillRoundRect(26, cursorY + 35 + 40 + font.lineHeight * 2, 188, font.lineHeight + 8, 12, 12);
                            g.setColor(-3945261);
                            g.drawRoundRect(26, cursorY + 35 + 40 + font.lineHeight * 2, 188, font.lineHeight + 8, 12, 12);
                        } else {
                            g.fillRoundRect(26, cursorY + 35 + 80 + font.lineHeight * 4, 188, font.lineHeight + 8, 12, 12);
                            g.setColor(-3945261);
                            g.drawRoundRect(26, cursorY + 35 + 80 + font.lineHeight * 4, 188, font.lineHeight + 8, 12, 12);
                        }
                        g.setColor(8619396);
                        if (screenId == 5) {
                            drawTextWidth(g, -1, 1, formatText(0, 12, 0), 26, cursorY);
                        }
                        cursorY += 40;
                        if (screenId == 5) {
                            drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 13, 0)).append(optionValueText()).toString(), 40,
                                    cursorY);
                        }
                        cursorY += 40;
                        if (screenId != 101) {
                            drawTextWidth(g, -1, 1, formatText(0, 16, 0), 26, cursorY);
                        }
                        cursorY += font.lineHeight * 2;
                        if (screenId == 5) {
                            if (game.soundEnabled) {
                                drawTextWidth(g, -1, 1, formatText(0, 16, 1), 40, cursorY);
                            } else {
                                drawTextWidth(g, -1, 1, formatText(0, 16, 2), 40, cursorY);
                            }
                        }
                        cursorY += 40;
                        if (screenId != 101) {
                            drawTextWidth(g, -1, 1, formatText(0, 12, 3), 26, cursorY);
                        }
                        cursorY += font.lineHeight * 2;
                        if (screenId == 5) {
                            if (game.vibrationEnabled) {
                                drawTextWidth(g, -1, 1, formatText(0, 16, 1), 40, cursorY);
                            } else {
                                drawTextWidth(g, -1, 1, formatText(0, 16, 2), 40, cursorY);
                            }
                        }
                        leftKeyLabel = formatText(0, 4, 0);
                        if (screenId == 5) {
                            hintLabel = new StringBuffer().append("<-").append(formatText(0, 18, 0)).append("->").toString();
                        }
                    } else if (screenId == 6) {
                        tmpValue = 0;
                        // Label and value pairs are read from entries 0 to 16, two per row, giving
                        // nine rows. marginX becomes 12 plus the label width. The last pair (16)
                        // draws only its label, and the version text is drawn beside it.
                        while (tmpValue < 17) {
                            marginX = 8;
                            marginX += marginX / 2 + drawTextWidth(g, -3, 1, formatText(0, 19, tmpValue), marginX, cursorY);
                            if (tmpValue < 16) {
                                drawTextWidth(g, -3, 0, formatText(0, 19, tmpValue + 1), marginX, cursorY);
                                cursorY += 26;
                            }
                            tmpValue += 2;
                        }
                        drawTextWidth(g, -3, 0, new StringBuffer().append("").append(midlet.versionText).toString(), marginX, cursorY);
                    } else if (screenId == 7) {
                        titleText = formatText(0, 20, 19);
                        subtitleText = formatText(0, 24, 2);
                        drawMessageBox(g);
                    } else if (screenId == -10) {
                        // When reached from screens 9 or 75, the title shows the user's stadium.
                        if (prevScreenId == 9 || prevScreenId == 75) {
                            titleText = game.stadiumName(teams[userTeam].stadium, 0, userTeam);
                            applyColorScheme(-2);
                        }
                        drawHeader(g);
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 22, 7)).append("->").toString();
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(1, 4, 0)).append(":").toString(), marginX, cursorY);
                        short firstPlayer = teams[viewedTeam].playerId(firstPick);
                        drawTextWidth(g, -1, 1, formatText(1, 2, 0), -10, 136);
                        String firstName = fittedPlayerName(1, viewedTeam, firstPlayer, 210, false);
                        drawTextWidth(g, -1, 0, firstName, -10, 160);
                        short secondPlayer = teams[viewedTeam].playerId(secondPick);
                        drawTextWidth(g, -1, 1, formatText(1, 3, 0), -10, 200);
                        String secondName = fittedPlayerName(1, viewedTeam, secondPlayer, 210, false);
                        drawTextWidth(g, -1, 0, secondName, -10, 224);
                        g.setColor(-1);
                        if (firstPickFocused) {
                            int nameWidth = textWidth(1, firstName);
                            g.drawRect(120 - nameWidth / 2 - 1, 157, nameWidth + 1, 24);
                        } else {
                            int nameWidth = textWidth(1, secondName);
                            g.drawRect(120 - nameWidth / 2 - 1, 221, nameWidth + 1, 24);
                        }
                    } else if (screenId == -9) {
                        drawHeader(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(1, 1, 0)).append(":").toString(), marginX, cursorY);
                        drawTextWidth(g, -1, 1, formatText(7, 17, 4), -10, 107);
                        drawTextWidth(g, -1, 0, formatText(7, 17, game.league), -10, 128);
                        if (focusIndex == 0) {
                            g.setColor(16777215);
                            g.drawRect(0, 126, 239, 25);
                        }
                        // With no team chosen yet, the first team of the selected league is shown.
                        if (viewedTeam < 0) {
                            viewedTeam = game.firstTeamOf(game.league);
                        }
                        String teamText = game.teamName(viewedTeam, 0);
                        int nameWidth = textWidth(1, teamText);
                        drawTeamBadge(g, viewedTeam, 120 - nameWidth / 2 - 46, 213);
                        drawTeamBadge(g, viewedTeam, 120 + nameWidth / 2 + 18, 213);
                        drawTextWidth(g, -1, 1, formatText(7, 17, 5), -10, 192);
                        drawTextWidth(g, -1, 0, teamText, -10, 213);
                        if (focusIndex == 1) {
                            g.setColor(16777215);
                            g.drawRect(0, 211, 239, 25);
                        }
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 22, 7)).append("->").toString();
                    } else if (screenId == -8) {
                        drawHeader(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 28, 0)).append(":").toString(), marginX, cursorY);
                        drawWrappedText(g, -12, formatText(7, 24, 0), 228 - marginX * 4, 8, cursorY + 22, 17, 0, 0, false, 0, 0);
                        cursorY = 0;
                        // Each value wraps into 0 to 11: a negative value becomes 11, then the
                        // value is taken mod 12, so 12 becomes 0. cursorY is reused as a row
                        // offset here, which puts the rows at y = 195, 227 and 259.
                        for (int i = 0; i < 3; i++) {
                            if (cooldowns[i] < 0) {
                                cooldowns[i] = 11;
                            }
                            cooldowns[i] = cooldowns[i] % 12;
                            drawTextWidth(g, -1, 1, game.dataText(2, 0, cooldowns[i]), -10, 195 + cursorY);
                            if (focusIndex == i) {
                                g.setColor(16777215);
                                g.drawRect(0, 192 + cursorY, 239, font.lineHeight + 6);
                            }
                            cursorY += 32;
                        }
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 5, 5)).append("->").toString();
                        // With the picker open, the highlight follows the value of the focused
                        // row.
                        if (pickerActive) {
                            drawHighlight(g, cooldowns[focusIndex]);
                        }
                    } else if (screenId == -7) {
                        focusIndex = 0;
                        drawHeader(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 27, 0)).append(":").toString(), marginX, cursorY);
                        drawOptionPicker(g, 90, 160);
                    } else if (screenId == -3) {
                        drawHeader(g);
                        drawTextWidth(g, -1, 1, new StringBuffer().append(formatText(0, 26, 0)).append(":").toString(), marginX, cursorY);
                        cursorY += 22;
                        drawTextWidth(g, -1, 0, formatText(0, 26, 1), marginX, cursorY);
                        drawCodeEntry(g, 12, 121, codeDigits, true);
                        hintLabel = new StringBuffer().append("<-").append(formatText(0, 25, 0)).append("->").toString();
                        drawWrappedText(g, -12, formatText(0, 27, 4), 228 - marginX * 4, 8, 170, 17, 0, 0, false, 0, 0);
                        drawFooter(g, false);
                    } else if (screenId == -2) {
                        titleText = formatText(0, 20, 1);
                        infoText = formatText(7, 23, 3);
                        if (focusIndex < 0) {
                            focusIndex = 0;
                        }
                        leftKeyLabel = formatText(0, 4, 0);
                        rightKeyLabel = formatText(0, 21, 14);
                        drawHeader(g);
                        drawMenu(g, formatText(7, 23, 4), focusIndex, game.saveSlotCount);
                        String[][] slotInfo = game.saveSlotInfo();
                        tmpValue = 0;
                        while (tmpValue < game.saveSlotCount) {
                            String label = new StringBuffer().append("-> ").append(formatText(0, 8, 3)).append(" <-").toString();
                            String slotLabel = formatLabel(slotInfo[tmpValue][0], slotInfo[tmpValue][1], slotInfo[tmpValue][2]);
                            if (focusIndex == tmpValue && slotLabel.compareTo("") == 0) {
                                rightKeyLabel = "";
                                hintLabel = "";
                            }
                            if (slotLabel.compareTo("") != 0) {
                                label = slotLabel;
                            }
                            drawTextWidth(g, -3, 1, label, -10, cursorY + 2);
                            cursorY += 26;
                            tmpValue++;
                        }
                    }
                } else {
                    subtitleText = "";
                    drawHeader(g);
                    if (screenId == -11) {
                        titleText = formatText(7, 23, 2);
                        subtitleText = formatText(7, 23, 1);
                    } else {
                        titleText = formatText(0, 20, 16);
                        subtitleText = formatText(0, 24, 1);
                    }
                    leftKeyLabel = formatText(0, 2, 0);
                    rightKeyLabel = formatText(0, 3, 0);
                    drawMessageBox(g);
                }
            }
            // The shared text fields and layout cursor are reset after every screen, so the next
            // paint starts at the top with empty texts.
            drawFooter(g, false);
            infoText = "";
            cursorY = 0;
            marginX = 0;
            titleText = "";
            subtitleText = "";
            return;
        }
        if (simulating) {
            // The simulation runs inside paint. The do-while advances at least one day per paint
            // and at most three. It stops early once the user's team has a pending event, the
            // season is over or the phase leaves 0. simulatingStep is true only while processDay
            // runs, so a paint triggered from inside that call keeps the progress bar visible.
            do {
                simulationSteps++;
                game.advanceDay();
                eventsFinished = false;
                simulatingStep = true;
                game.processDay();
                simulatingStep = false;
            } while (simulationSteps < 3 && teams[userTeam].pendingEvents() < 1 && !game.seasonOver && game.phase == 0);
            // After the batch the view is reset to screen 0 for the user's team. repaint followed
            // by serviceRepaints asks for the next frame to be serviced immediately, so a further
            // batch can run if simulating is set again.
            simulating = false;
            screenId = 0;
            viewedTeam = userTeam;
            prevScreenId = 0;
            simulationSteps = 0;
            repaint();
            serviceRepaints();
            return;
        }
    }
}
