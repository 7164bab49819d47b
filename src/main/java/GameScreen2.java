/*
 * Runs the game's screen state machine on a 208 by 208 display: title, main and trial menus, help
 * pages, sound and volume settings, story, level select, interludes, game over and play. Code asks
 * for a new screen by writing pendingScreen, directly or through setNextScreen, and update()
 * commits the request. On commit it remembers the old screen, clears the per-screen counters,
 * stops the current music and does entry work such as starting a track or resetting the cursor.
 * paint() then draws the committed screen and reads that frame's key from GameScreen.prevKey,
 * unless the order canvas state is positive. initGame must run before loadMenuScreens;
 * selectOption and selectLevel raise packed counters, pick the next screen and save.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen ids are plain ints shared by update and paint. An id that neither switch handles falls to
 * a default branch, so it draws nothing and reacts to no key.
 */
public final class GameScreen2 {

    /**
     * Created in initGame with a reference back to this object. paint hands it the whole frame
     * while OrderCanvas.state is positive, so every screen below is frozen during that time.
     */
    public OrderCanvas orderCanvas;

    /**
     * Written only by update, which copies it from pendingScreen. The constructor sets -1, so
     * paint draws nothing until the first requested screen has been committed.
     */
    private static int currentScreen;
    /**
     * A negative value means no change is requested. Several writes in one frame simply overwrite
     * each other, and update commits only the last one.
     */
    private static int pendingScreen = -1;
    /**
     * The screen that was current before the last commit. Help, settings, the trial notice and the
     * pause screen return to it. Example: title 0 to menu 2 to settings 8 leaves it at 2, so
     * leaving settings goes back to 2.
     */
    private static int previousScreen = -1;

    /**
     * Cleared to 0 on every commit. The title screen uses it as an eight-step counter to make its
     * prompt blink.
     */
    private static int animTick;
    /**
     * Package-visible step counter that update clears to 0 whenever a screen is committed.
     */
    static int subState;
    /**
     * Highlighted entry on the current menu. Its range depends on the screen: 0..4 on screens 2
     * and 20, 0..5 on 25, 0..1 on 7, and 0..2 on the level select in drawStory. update resets it
     * for screens 2, 7, 20, 23 and 25.
     */
    private int cursor;
    /**
     * Five labels for continue menu screen 20. Index i is drawn on row i and matches cursor case i
     * in that screen's switch.
     */
    private String[] menuItems;

    /**
     * Loaded in initGame and shared with the scene as imageBankA. Menus take the cursor arrow (18)
     * from it, and the volume screen takes the bar (24) and mute mark (25).
     */
    private ImageBank mainSprites;
    /**
     * bgSprites and hudSprites are loaded only in loadMenuScreens, and nearly every screen in
     * paint draws from them, so paint must not run before that call.
     */
    private ImageBank bgSprites;
    private ImageBank hudSprites;

    /**
     * Starts above the screen and rises 8 px per title frame. From -103 it takes 13 frames to
     * reach 1. Until it is no longer negative, the title returns early, so no prompt shows and no
     * key is read.
     */
    private int logoY = -103;
    /**
     * Title image x. It slides left 10 px per frame while above 104: 208, 198, ..., 108, 98, where
     * it stops.
     */
    private int titleX = 208;
    /**
     * Ground strip offset for screens 22 and 36. scrollBackground moves it 3 px left per call and
     * resets it to 0 at -208. Because the strip is also drawn 208 px further right, the reset
     * lines up with the previous frame.
     */
    private int bgOffsetX = 0;
    /**
     * Moved 1 px per scrollBackground call and reset to 0 at -208, in the same way as bgOffsetX.
     */
    private int bgOffsetY = 0;
    /**
     * These six fields are positions of three scenery images on screens 22 and 36, whatever their
     * names say. sunX, sunY and cloudX are x values for the first, second and third image. hillY,
     * hillY2 and cloudY are their matching y values.
     */
    private int cloudX = 26;
    private int sunX = 34;
    private int sunY = 104;
    private int cloudY = 10;
    private int hillY = 69;
    private int hillY2 = 26;
    /**
     * Cycles 0, 1, 2 on screen 36 and picks which 50 px wide frame of hud image 5 each cloud
     * shows.
     */
    private int frameIndex;
    /**
     * Help text loaded in initGame. The help screen shows it nine lines per page.
     */
    private TextTable textPages;
    private int lineCount;
    private int pageIndex;
    /**
     * Pages of nine lines, rounded up. For example, 20 lines give 20 / 9 = 2 with remainder 2, so
     * 3 pages.
     */
    private int pageCount;
    /**
     * Credits text. drawCredits cuts it into eight 7-character rows, so it must hold at least 56
     * characters or substring throws.
     */
    private String storyText = "\u7ecf\u8fc7\u8270\u82e6\u5353\u7edd\u7684\u594b\u6597\uff0c\u609f\u7a7a\u3001\u732a\u5b9d\u3001\u6c99\u6c99\u4e09\u4eba\u7ec8\u4e8e\u4ece\u9b54\u738b\u7684\u9505\u91cc\u5c06\u5510\u50e7\u6551\u51fa\uff0c\u5e08\u5f92\u56db\u4eba\u7ee7\u7eed\u5411\u7740\u7ef4\u62a4\u4e16\u754c\u548c\u5e73\u7684\u76ee\u6807\u524d\u8fdb ...";

    /**
     * Set in the constructor. The story intro cuts it into eleven 7-character rows, so it needs at
     * least 77 characters.
     */
    private String introText;
    /**
     * Labels packed into fixed 6-character slots: slot n is characters n*6 to n*6+5. Menu screen 2
     * chooses slots through its labelMap, and trial menu 25 reads menuLabelsB the same way.
     */
    private StringBuffer menuLabelsA = new StringBuffer(" \u5f00\u59cb\u6e38\u620f  \u6e38\u620f\u5e2e\u52a9  \u6e38\u620f\u8bbe\u7f6e  \u9000\u51fa\u6e38\u620f  \u77ed\u4fe1\u4ee3\u6536 \u5929\u5730\u6e38 \u4e13\u533aQQScor UCWeb");
    private StringBuffer menuLabelsB = new StringBuffer(" \u8bd5\u73a9\u4e00\u6b21  \u5b8c\u6574\u7248   \u6e38\u620f\u5e2e\u52a9  \u6e38\u620f\u8bbe\u7f6e  \u9000\u51fa\u6e38\u620f  \u77ed\u4fe1\u4ee3\u6536 \u5929\u5730\u6e38 \u4e13\u533aQQScor UCWeb");
    /**
     * Shared scroll position for the credits and the story intro. It starts at 208 and drops 15
     * per frame while above -270. From 208 it stops at -272 after 32 frames.
     */
    static int creditY = 208;

    /**
     * In drawStory, false shows the scrolling intro and true shows the level select. Screen 33
     * sets it to true before sending the player to 23.
     */
    static boolean introDone;
    static int stageScore;
    static int dashX;
    static int dashY;
    /**
     * x of the flying sprite on screen 36. It drops 4 per frame while above -50. From 208 it
     * reaches -52 on the 65th frame, and the next frame requests screen 23.
     */
    static int scrollX = 208;

    /**
     * 30 entries, filled in initGame from packed table 2116, index by index.
     */
    static int[] slotIds = new int[30];
    /**
     * Counts level-select frames. The selection overlay is drawn only on frames where it is a
     * multiple of 5.
     */
    private int tickCount;
    /**
     * Toggles 0 and 1 each level-select frame and picks which 54 px wide overlay frame is cut from
     * hud image 17.
     */
    private int blinkFrame;
    /**
     * Created in initGame. It receives all three image banks and runs play on screen 16.
     */
    private GameScene scene;
    /**
     * The six players are created in loadMenuScreens with ids 0 to 5. update starts menuTrack for
     * screens 0 and 36, endingTrack for 23, and one stage track chosen by GameScene.stage for 16.
     */
    private static MidiPlayer menuTrack;
    private static MidiPlayer stageTrackA;
    private static MidiPlayer stageTrackB;
    private static MidiPlayer stageTrackC;
    private static MidiPlayer stageTrackD;
    private static MidiPlayer endingTrack;

    /**
     * The gameScreen argument is not stored. Setting currentScreen to -1 keeps paint blank until a
     * screen is requested and committed.
     */
    public GameScreen2(GameScreen gameScreen) {
        introText = "\u5728\u4e00\u4e2a\u98ce\u548c\u65e5\u4e3d\uff0c\u8349\u957f\u83ba\u98de\u7684\u4e0a\u5348,\u5510\u50e7\u5e08\u5f92\u56db\u4eba\u6765\u5230\u5c0f\u96f7\u97f3\u5bfa\u9644\u8fd1\u6e38\u73a9,\u7a81\u7136\u95f4\u5929\u660f\u5730\u6697,\u968f\u7740\u4e00\u58f0\u60e8\u53eb,\u5510\u50e7\u518d\u6b21\u9047\u88ad.\u9664\u5996\u5c0f\u5206\u961f\u5c31\u6b64\u6210\u7acb,\u5411\u7740\u5996\u602a\u7684\u8001\u5de2\u98de\u53bb...";
        tickCount = 0;
        menuItems = (new String[]{" \u65e0\u654c\u4e89\u9738", " \u7ee7\u7eed\u6e38\u620f", "  \u6e38\u620f\u5e2e\u52a9 ",
                "\u6e38\u620f\u8bbe\u7f6e", "\u9000\u51fa\u6e38\u620f"});
        currentScreen = -1;
    }

    /**
     * Must run before loadMenuScreens, which stores banks into the scene created here.
     */
    public final void initGame() throws IOException {
        GameScreen.loadData();
        // saveScore compares with slotIds, so they start from the saved scores.
        for (int i = 0; i < slotIds.length; i++)
            slotIds[i] = GameScreen.readPacked(2116, i);
        // Both objects get this instance so they can call back into it. The scene must exist
        // before loadMenuScreens stores image banks into it.
        orderCanvas = new OrderCanvas(this);
        scene = new GameScene(this);
        // One bank supplies several data streams in a fixed order: order canvas data, tables, boss
        // data, then the help text. Each nextStream call moves on, so reordering these reads would
        // feed each loader the wrong data.
        ImageBank imageBank = new ImageBank('r', 0, 0);
        orderCanvas.loadData(imageBank);
        GameScreen.loadTables(imageBank.nextStream());
        BossSprite.loadData(imageBank.nextStream());
        textPages = new TextTable(imageBank.nextStream());
        // Computed once here. If the text has no lines, pageCount stays 0.
        lineCount = textPages.lineCount;
        pageCount = textPages.lineCount / 9;
        if (lineCount % 9 != 0)
            pageCount++;
        // Closed only after all four streams above have been read.
        imageBank.close();
        // The sprite bank is closed right after loading and then handed to the scene, so its
        // images are still read through getImage later on.
        mainSprites = new ImageBank('p', 28, 28);
        mainSprites.close();
        scene.imageBankA = mainSprites;
    }

    /**
     * Needs the scene created by initGame, because the banks loaded here are written into its
     * fields.
     */
    public final void loadMenuScreens() throws IOException {
        menuTrack = new MidiPlayer(0);
        stageTrackA = new MidiPlayer(1);
        stageTrackB = new MidiPlayer(2);
        stageTrackC = new MidiPlayer(3);
        stageTrackD = new MidiPlayer(4);
        endingTrack = new MidiPlayer(5);
        // Loaded and closed like mainSprites; the scene keeps bgSprites as imageBankC and
        // hudSprites as imageBankB.
        bgSprites = new ImageBank('b', 27, 28);
        bgSprites.close();
        scene.imageBankC = bgSprites;
        hudSprites = new ImageBank('s', 33, 28);
        hudSprites.close();
        scene.imageBankB = hudSprites;
    }

    /**
     * Called once per frame before paint. It acts only when a screen change is pending, so a
     * request made during paint is first drawn on the next frame.
     */
    public final void update() {
        if (pendingScreen < 0)
            return;
        // Saved before overwriting, so back keys can return to the screen that was showing.
        previousScreen = currentScreen;
        currentScreen = pendingScreen;
        pendingScreen = -1;
        // Both counters start from 0 on every screen, including when the same screen is requested
        // again.
        animTick = 0;
        subState = 0;
        // Clears what the last playTrack call set, so only the new screen's player, if any, is
        // active.
        GameScreen.stopTrack();
        // Entry work per screen. Cases that only return still need the commit above, because it
        // resets the counters and stops the music.
        switch (currentScreen) {
            default:
                return;

            // The title starts the menu music. Screen 36 starts the same track.
            case 0:
                GameScreen.playTrack(menuTrack);
                return;

            // Menus 2, 20 and 25 open with the first row highlighted.
            case 2:
                cursor = 0;
                return;

            case 3:
                return;

            case 4:
                pageIndex = 0;
                return;

            case 5:
                return;

            case 23:
                GameScreen.playTrack(endingTrack);
                // fall through

            case 7:
                cursor = 0;
                return;

            case 9:
                return;

            // Music is stopped again, then a track is chosen from the current stage. A stage
            // outside 0..3 leaves play silent.
            case 16:
                GameScreen.stopTrack();
                switch (GameScene.stage) {
                    case 0:
                        GameScreen.playTrack(stageTrackA);
                        return;

                    case 1:
                        GameScreen.playTrack(stageTrackB);
                        return;

                    case 2:
                        GameScreen.playTrack(stageTrackC);
                        return;

                    case 3:
                        GameScreen.playTrack(stageTrackD);
                        return;
                }
                return;

            case 17:
                return;

            case 18:
                return;

            case 19:
                return;

            case 25:
                cursor = 0;
                return;

            case 36:
                GameScreen.playTrack(menuTrack);
                return;

            case 20:
                cursor = 0;
                return;

            case 21:
                return;
        }
    }

    /**
     * Takes effect at the next update; a negative value leaves the current screen showing.
     */
    public static void setNextScreen(int i) {
        pendingScreen = i;
    }

    /**
     * Draws at the bottom-left soft-key spot. Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public static void drawLeftLabel(String s, int i) {
        GameScreen.graphics.setColor(i);
        GameScreen.graphics.drawString(s, 6, 189, 20);
    }

    /**
     * Anchor 24 is TOP | RIGHT, so the text ends at x 202 in the bottom-right soft-key spot.
     */
    public static void drawRightLabel(String s, int i) {
        GameScreen.graphics.setColor(i);
        GameScreen.graphics.drawString(s, 202, 189, 24);
    }

    /**
     * Draws the current screen and handles its key in the same call. Key codes used: -1/50 and
     * -2/56 move up and down, -3/52 and -4/54 move left and right, -5, -6 and 53 confirm, and -7
     * backs out. Anchor 17 is TOP | HCENTER.
     */
    public final void paint(Graphics g) {
        // While the order canvas's state is positive it owns the whole frame, and no screen below
        // reads keys.
        if (OrderCanvas.state > 0) {
            orderCanvas.draw(g);
            return;
        }
        // Each case writes pendingScreen instead of switching at once, so the rest of the case
        // still draws the current screen this frame.
        switch (currentScreen) {
            default:
                return;

            // Message screen with a single confirm label. Confirm goes to continue menu 20.
            case 35:
                GameScreen.fillScreen(0);
                switch (GameScreen.prevKey) {
                    default:
                        break;

                    case -6:
                    case -5:
                    case 53:
                        pendingScreen = 20;
                        break;
                }
                drawTitleBox();
                drawLeftLabel("\u786e\u5b9a", 0xfff9cb);
                return;

            // Title: the background and title image slide in, then the logo drops. Key handling
            // and the blink start only once the logo has arrived.
            case 0:
                GameScreen.fillScreen(0);
                GameScreen.graphics.drawImage(bgSprites.getImage(25), 0, 0, 20);
                GameScreen.graphics.drawImage(bgSprites.getImage(4), titleX,
                        208 - bgSprites.getImage(4).getHeight(), 17);
                if (titleX > 104)
                    titleX -= 10;
                GameScreen.graphics.drawImage(bgSprites.getImage(5), 104, logoY, 17);
                if (logoY < 0) {
                    logoY += 8;
                    return;
                }
                if (animTick < 4)
                    drawOutlinedText(GameScreen.graphics, "\u6309 \u4efb \u610f \u952e \u5f00 \u59cb ",
                            104, 178, 17, 0, 0xffffff);
                // Any prevKey other than KEY_NONE counts as a press. Screen 25 is chosen only
                // while both status byte 2097 and packed value (132, 1) are zero.
                if (GameScreen.prevKey != GameScreen.KEY_NONE) {
                    GameScreen.stopTrack();
                    if (GameScreen.getStatusByte(2097) == 0 && GameScreen.readPacked(132, 1) == 0)
                        pendingScreen = 25;
                    else
                        pendingScreen = 2;
                }
                // Keeps animTick in 0..7, so the prompt shows for four frames and hides for four.
                animTick = ++animTick&7;
                return;

            // Main menu: five rows drawn from menuLabelsA.
            case 2: {
                GameScreen.fillScreen(0);
                GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
                // each 4-bit group maps a menu row to its label slot in menuLabelsA
                int labelMap = 0x35210;
                // -1 means no confirm this frame. -2 comes from the back key and matches no case
                // below, so back does nothing here.
                int choice = -1;
                if (GameScreen.prevKey == -2 || GameScreen.prevKey == 56)
                    cursor = GameScreen.nextWrap(cursor, 5, true);
                else if (GameScreen.prevKey == -1 || GameScreen.prevKey == 50)
                    cursor = GameScreen.prevWrap(cursor, 5, true);
                else if (GameScreen.prevKey == -5 || GameScreen.prevKey == -6 || GameScreen.prevKey == 53)
                    choice = labelMap >> (cursor << 2) & 0xf;
                else if (GameScreen.prevKey == -7)
                    choice = -2;

                String labels = menuLabelsA.toString();
                int rowY = 0;
                for (int row = 0; row < 5; row++) {
                    if (cursor == row)
                        GameScreen.graphics.drawImage(mainSprites.getImage(18), 34, rowY + 10, 20);
                    // With labelMap 0x35210, rows 0 to 4 use slots 0, 1, 2, 5 and 3. For example,
                    // row 3 gives (0x35210 >> 12) & 0xf = 5. Confirm uses the same lookup, so
                    // choice is a slot number, not a row number.
                    int slot = labelMap >> (row << 2) & 0xf;
                    // Each label is one 6-character slot, drawn centred at x 104 with rows 23 px
                    // apart. The selected row is red.
                    drawOutlinedText(g, labels.substring(slot * 6, slot * 6 + 6),
                            104, rowY + 10, 17, 0, cursor != row ? 0xffffff : 0xff0000);
                    rowY += 23;
                }

                switch (choice) {
                    // With (132, 1) zero, the order canvas takes over with order 1. Otherwise
                    // play starts at stage 0, level 0 via screen 36. selectOption(1) raises that
                    // count and goes to 36 itself.
                    case 0:
                        if (GameScreen.readPacked(132, 1) == 0)
                            orderCanvas.enter(1, false, false);
                        else {
                            GameScene.stage = 0;
                            GameScene.level = 0;
                            pendingScreen = 36;
                        }
                        return;

                    case 3:
                        // SMS status is cleared and a link type is set before the order canvas
                        // state is set. Since 17413 is positive, paint hands the frame to the
                        // order canvas from the next call on.
                        SmsSender.status = 0;
                        orderCanvas.linkType = 262;
                        OrderCanvas.setState(17413);
                        return;

                    // Slot 1 opens help (4) and slot 2 opens volume settings (8). Both return here
                    // through previousScreen.
                    case 1:
                        pendingScreen = 4;
                        return;

                    case 2:
                        pendingScreen = 8;
                        return;

                    case 4:
                        return;

                    case 5:
                        SmsSender.status = 0;
                        orderCanvas.linkType = 6;
                        OrderCanvas.setState(17413);
                        return;

                    case 7:
                        SmsSender.status = 0;
                        orderCanvas.linkType = 255;
                        OrderCanvas.setState(17413);
                        return;
                }
                return;
            }

            case 3:
                return;

            // Help pages: left and right turn pages without wrapping, and back returns to the
            // screen that opened help.
            case 4: {
                if (GameScreen.prevKey == -4 || GameScreen.prevKey == 54)
                    pageIndex = GameScreen.nextWrap(pageIndex, pageCount, false);
                else if (GameScreen.prevKey == -3 || GameScreen.prevKey == 52)
                    pageIndex = GameScreen.prevWrap(pageIndex, pageCount, false);
                else if (GameScreen.prevKey == -7)
                    pendingScreen = previousScreen;
                g.setColor(0xffffe1);
                g.fillRect(0, 0, 208, 208);
                g.setColor(0xe1e1ff);
                g.drawRect(1, 1, 205, 186);
                g.setColor(0xffff00);
                g.setColor(0xffff00);
                g.setColor(0);
                // The fill covers the whole screen, so the final background is 0xca6343 with dark
                // red borders and a frame from hud image 1.
                GameScreen.fillScreen(0xca6343);
                g.setColor(0x5e0000);
                g.drawRect(0, 0, 208, 208);
                g.drawRect(2, 2, 204, 204);
                GraphicsUtil.drawFrame(hudSprites.getImage(1), 11, 11, 186, 186);
                // Small arrows at the left and right edges show only when an earlier or later page
                // exists.
                if (pageIndex > 0) {
                    g.drawLine(6, 104, 6, 98);
                    g.drawLine(5, 104, 2, 101);
                    g.drawLine(2, 101, 5, 98);
                }
                if (pageIndex < pageCount - 1) {
                    g.drawLine(201, 104, 201, 98);
                    g.drawLine(202, 104, 205, 101);
                    g.drawLine(205, 101, 202, 98);
                }
                int lineY = 7;
                int lineIndex = pageIndex * 9;
                for (int row = 0; row < 9 && lineIndex < lineCount; row++) {
                    g.drawString(textPages.getLine(lineIndex), 10, lineY, 20);
                    lineY += 18;
                    lineIndex++;
                }

                // Page indicator, for example "- 3/3 -" on the last of three pages.
                g.drawString((new StringBuffer()).append("- ").append(pageIndex + 1).append("/")
                        .append(pageCount).append(" -").toString(), 104, 190, 17);
                drawRightLabel("\u8fd4\u56de", 0);
                return;
            }

            case 5:
                return;

            // Sound prompt with two options. The marker sits at x 71 + cursor * 55, so 71 or 126,
            // over the two hud image 16 slots.
            case 7:
                GameScreen.fillScreen(0);
                drawPanel(g, hudSprites, 34, 69, 139, 104);
                drawOutlinedText(g, "\u5f00\u542f\u58f0\u97f3", 104, 86, 17, 0x90521b, 0xfff9cb);
                drawOutlinedText(g, "\u662f", 49, 146, 17, 0x90521b, 0xfff9cb);
                drawOutlinedText(g, "\u5426", 159, 146, 17, 0x90521b, 0xfff9cb);
                GameScreen.graphics.drawImage(hudSprites.getImage(16), 71, 146, 17);
                GameScreen.graphics.drawImage(hudSprites.getImage(16), 126, 146, 17);
                GameScreen.graphics.drawImage(hudSprites.getImage(15), 71 + cursor * 55, 149, 17);
                drawLeftLabel("\u786e\u5b9a", 0xfff9cb);
                // Left and right wrap between the two options.
                if (GameScreen.prevKey == -4 || GameScreen.prevKey == 54)
                    cursor = GameScreen.nextWrap(cursor, 2, true);
                else if (GameScreen.prevKey == -3 || GameScreen.prevKey == 52)
                    cursor = GameScreen.prevWrap(cursor, 2, true);
                else if (GameScreen.prevKey == -5 || GameScreen.prevKey == -6 || GameScreen.prevKey == 53)
                    switch (cursor) {
                        // The first option sets volume to 100, the second to 0; both go to
                        // the title.
                        case 0:
                            GameScreen.volume = 100;
                            pendingScreen = 0;
                            break;

                        case 1:
                            GameScreen.volume = 0;
                            pendingScreen = 0;
                            break;
                    }
                return;

            // Volume screen: left and right change the volume, and confirm and back both return to
            // previousScreen.
            case 8:
                GameScreen.fillScreen(0);
                drawHeader(g, hudSprites, 26, 26, 156, 156);
                drawPanel(g, hudSprites, 34, 69, 139, 104);
                drawOutlinedText(g, "\u58f0\u97f3\u8bbe\u7f6e", 104, 86, 17, 0x90521b, 0xfff9cb);
                // Bar width is (volume / 20) * 5, so 0 to 100 maps to 0 to 25 px in 5-px
                // steps.
                GameScreen.drawImageClipped(mainSprites.getImage(24), 86, 122, 0, 0,
                        (GameScreen.volume / 20) * 5, 12);
                drawOutlinedText(g, "\u5c0f", 49, 146, 17, 0x90521b, 0xfff9cb);
                drawOutlinedText(g, "\u5927", 159, 146, 17, 0x90521b, 0xfff9cb);
                // An extra mark is drawn over the bar while the volume is 0.
                if (GameScreen.volume == 0)
                    g.drawImage(mainSprites.getImage(25), 104, 122, 17);
                drawLeftLabel("\u786e\u5b9a", 0xfff9cb);
                drawRightLabel("\u8fd4\u56de", 0xffffff);
                if (GameScreen.prevKey == -4 || GameScreen.prevKey == 54) {
                    // volume moves in steps of 20 and is clamped to 0..100.
                    GameScreen.volume += 20;
                    if (GameScreen.volume > 100)
                        GameScreen.volume = 100;
                } else if (GameScreen.prevKey == -3 || GameScreen.prevKey == 52) {
                    GameScreen.volume -= 20;
                    if (GameScreen.volume < 0)
                        GameScreen.volume = 0;
                } else if (GameScreen.prevKey == -5 || GameScreen.prevKey == -6 || GameScreen.prevKey == 53) {
                    pendingScreen = previousScreen;
                } else if (GameScreen.prevKey == -7)
                    pendingScreen = previousScreen;
                return;

            case 9:
                return;

            // Each play frame reads keys, advances the scene, then renders it, in that order.
            case 16:
                scene.handleKeys();
                scene.update();
                scene.render(g);
                return;

            case 17:
                return;

            case 18:
                return;

            case 19:
                drawGameOver(g);
                return;

            case 21:
                return;

            // Trial menu, shown instead of menu 2 when the title's checks pick it. It has six rows
            // drawn from menuLabelsB.
            case 25: {
                GameScreen.fillScreen(0);
                GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
                // each 4-bit group maps a menu row to its label slot in menuLabelsB
                int labelMap = 0x463210;
                int choice = -1;
                if (GameScreen.prevKey == -2 || GameScreen.prevKey == 56)
                    cursor = GameScreen.nextWrap(cursor, 6, true);
                else if (GameScreen.prevKey == -1 || GameScreen.prevKey == 50)
                    cursor = GameScreen.prevWrap(cursor, 6, true);
                else if (GameScreen.prevKey == -5 || GameScreen.prevKey == -6 || GameScreen.prevKey == 53)
                    choice = labelMap >> (cursor << 2) & 0xf;
                else if (GameScreen.prevKey == -7)
                    choice = -2;

                String labels = menuLabelsB.toString();
                int rowY = 0;
                // With labelMap 0x463210, rows 0 to 5 use slots 0, 1, 2, 3, 6 and 4. For example,
                // row 4 gives (0x463210 >> 16) & 0xf = 6.
                for (int row = 0; row < 6; row++) {
                    if (cursor == row)
                        GameScreen.graphics.drawImage(mainSprites.getImage(18), 34, rowY + 10, 20);
                    int slot = labelMap >> (row << 2) & 0xf;
                    drawOutlinedText(g, labels.substring(slot * 6, slot * 6 + 6),
                            104, rowY + 10, 17, 0, cursor != row ? 0xffffff : 0xff0000);
                    rowY += 23;
                }

                switch (choice) {
                    // Slot 0 shows the trial notice screen 32.
                    case 0:
                        pendingScreen = 32;
                        return;

                    case 4:
                        SmsSender.status = 0;
                        orderCanvas.linkType = 262;
                        OrderCanvas.setState(17413);
                        return;

                    // Same check as the main menu's first entry. The difference is that play here
                    // starts through story screen 23 instead of screen 36.
                    case 1:
                        if (GameScreen.readPacked(132, 1) == 0)
                            orderCanvas.enter(1, false, false);
                        else {
                            GameScene.stage = 0;
                            GameScene.level = 0;
                            pendingScreen = 23;
                        }
                        return;

                    case 2:
                        pendingScreen = 4;
                        return;

                    case 3:
                        pendingScreen = 8;
                        return;

                    case 5:
                        return;

                    // Slots 4, 6 and 8 hand the frame to the order canvas with link types 262, 6
                    // and 255, matching main menu slots 3, 5 and 7.
                    case 6:
                        SmsSender.status = 0;
                        orderCanvas.linkType = 6;
                        OrderCanvas.setState(17413);
                        return;

                    case 8:
                        SmsSender.status = 0;
                        orderCanvas.linkType = 255;
                        OrderCanvas.setState(17413);
                        return;
                }
                return;
            }

            // Trial notice: confirm sets slot 2097 and saves before starting screen 36. Back
            // returns to the trial menu.
            case 32:
                GameScreen.graphics.setColor(0);
                GameScreen.graphics.fillRect(0, 0, 208, 208);
                drawLeftLabel("\u786e\u5b9a", 0xffffff);
                drawRightLabel("\u8fd4\u56de", 0xffffff);
                g.drawString("\u672c\u6e38\u620f\u63d0\u4f9b\u4e00\u5c40\u7b80\u5355\u8bd5", 104, 49, 17);
                g.drawString("\u73a9,\u5f00\u542f\"\u5b8c\u6574\u7248\"\u4f1a\u6709", 104, 67, 17);
                g.drawString("\u66f4\u591a\u89d2\u8272,\u706b\u7206\u5173\u5361\u548c", 104, 85, 17);
                g.drawString("\u8d85\u723dBOSS\u7b49\u4f60\u6765\u6311\u6218\u54e6\uff01", 104, 103, 17);
                g.drawString("", 104, 121, 17);
                if (GameScreen.prevKey == -5 || GameScreen.prevKey == -6 || GameScreen.prevKey == 53) {
                    // The title screen reads status byte 2097 when it chooses between menus 25 and
                    // 2.
                    GameScreen.setFlagSlot((byte) 1, 2097);
                    GameScreen.saveData();
                    pendingScreen = 36;
                } else if (GameScreen.prevKey == -7) {
                    pendingScreen = previousScreen;
                }
                return;

            // Pause screen drawn over whatever is already in the frame: back quits to the main
            // menu and confirm resumes previousScreen.
            case 34:
                if (GameScreen.prevKey == -7)
                    pendingScreen = 2;
                else if (GameScreen.prevKey == -5 || GameScreen.prevKey == -6 || GameScreen.prevKey == 53)
                    pendingScreen = previousScreen;
                g.setColor(0xffffe1);
                g.fillRect(0, 86, 208, 20);
                g.fillRect(0, 187, 208, 20);
                g.setColor(0);
                g.drawString("\u6682        \u505c", 104, 87, 17);
                drawLeftLabel("\u7ee7\u7eed", 0);
                drawRightLabel("\u9000\u51fa", 0);
                return;

            case 37:
                drawCredits(g);
                return;

            case 23:
                drawStory(g);
                return;

            // Interlude between stages: the scenery depends on GameScene.stage and scrolls every
            // frame.
            case 22:
                GameScreen.graphics.setColor(0);
                GameScreen.graphics.fillRect(0, 0, 208, 208);
                switch (GameScene.stage) {
                    case 0:
                        g.drawImage(bgSprites.getImage(11), 0, 0, 20);
                        g.drawImage(bgSprites.getImage(11),
                                0 + bgSprites.getImage(11).getWidth(), 0, 20);
                        g.drawImage(bgSprites.getImage(6), sunX, hillY, 20);
                        g.drawImage(bgSprites.getImage(7), sunY, hillY2, 20);
                        g.drawImage(bgSprites.getImage(8), cloudX, cloudY, 20);
                        g.drawImage(bgSprites.getImage(6), sunX + 180, hillY, 20);
                        g.drawImage(bgSprites.getImage(7), sunY + 200, hillY2, 20);
                        g.drawImage(bgSprites.getImage(8), cloudX + 150, cloudY, 20);
                        break;

                    case 1:
                        GraphicsUtil.drawRepeated(bgSprites.getImage(15), 3, 0, 0, 85, 0, 20);
                        break;

                    case 2:
                        GraphicsUtil.drawRepeated(bgSprites.getImage(21), 3, 0, 0, 85, 0, 20);
                        g.drawImage(bgSprites.getImage(16), sunX, hillY, 20);
                        g.drawImage(bgSprites.getImage(17), sunY, hillY2, 20);
                        g.drawImage(bgSprites.getImage(18), cloudX, cloudY, 20);
                        g.drawImage(bgSprites.getImage(16), sunX + 180, hillY, 20);
                        g.drawImage(bgSprites.getImage(17), sunY + 200, hillY2, 20);
                        g.drawImage(bgSprites.getImage(18), cloudX + 150, cloudY, 20);
                        GraphicsUtil.drawRepeated(bgSprites.getImage(20), 3, bgOffsetX,
                                208 - bgSprites.getImage(20).getHeight(), 85, 0, 20);
                        GraphicsUtil.drawRepeated(bgSprites.getImage(20), 3, bgOffsetX + 208,
                                208 - bgSprites.getImage(20).getHeight(), 85, 0, 20);
                        break;
                }
                scrollBackground();
                // Only the back key acts. With packed value (132, 1) non-zero, play resumes with
                // the next stage; otherwise music stops and the main menu opens. The label drawn
                // below matches the path taken.
                if (GameScreen.prevKey == -7)
                    if (GameScreen.readPacked(132, 1) != 0) {
                        pendingScreen = 16;
                        scene.advanceStage();
                    } else {
                        GameScreen.stopTrack();
                        pendingScreen = 2;
                    }
                if (GameScreen.readPacked(132, 1) != 0) {
                    g.drawImage(hudSprites.getImage(20), 104, 79, 17);
                    g.drawImage(hudSprites.getImage(19), 104, 104, 17);
                    drawRightLabel("\u4e0b\u4e00\u5173", 0xffffff);
                } else {
                    drawRightLabel("\u8fd4\u56de", 0xffffff);
                }
                return;

            // Screen after the credits. Music is stopped on every frame it shows.
            case 33:
                GameScreen.graphics.setColor(0);
                GameScreen.graphics.fillRect(0, 0, 208, 208);
                GameScreen.stopTrack();
                g.fillRect(0, 0, 208, 208);
                GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
                g.drawImage(hudSprites.getImage(11), 104, 79, 17);
                if (GameScreen.prevKey != GameScreen.KEY_NONE) {
                    GameScreen.stopTrack();
                    // Only when both packed values (132, 4) and (132, 3) are non-zero does a key
                    // lead to the main menu. Otherwise the story opens at stage 0 with introDone
                    // already true, so the level select appears straight away.
                    if (GameScreen.readPacked(132, 4) != 0 && GameScreen.readPacked(132, 3) != 0) {
                        pendingScreen = 2;
                    } else {
                        pendingScreen = 23;
                        GameScene.stage = 0;
                        introDone = true;
                    }
                }
                drawRightLabel("\u8df3\u8fc7", 0xfff9cb);
                return;

            // Opening flight: scenery scrolls while a sprite crosses from x 208 to -52. Then the
            // story screen is requested.
            case 36:
                GameScreen.fillScreen(0);
                GraphicsUtil.drawRepeated(bgSprites.getImage(21), 3, 0, 0, 85, 0, 20);
                GameScreen.graphics.drawImage(bgSprites.getImage(16), sunX, hillY, 20);
                GameScreen.graphics.drawImage(bgSprites.getImage(17), sunY, hillY2, 20);
                GameScreen.graphics.drawImage(bgSprites.getImage(18), cloudX, cloudY, 20);
                GameScreen.graphics.drawImage(bgSprites.getImage(16), sunX + 180, hillY, 20);
                GameScreen.graphics.drawImage(bgSprites.getImage(17), sunY + 200, hillY2, 20);
                GameScreen.graphics.drawImage(bgSprites.getImage(18), cloudX + 150, cloudY, 20);
                GraphicsUtil.drawRepeated(bgSprites.getImage(20), 3, bgOffsetX, 208 - bgSprites.getImage(20).getHeight(), 85, 0, 20);
                GraphicsUtil.drawRepeated(bgSprites.getImage(20), 3, bgOffsetX + 208, 208 - bgSprites.getImage(20).getHeight(), 85, 0, 20);
                // randomRange is called again each frame, so the five clouds change position from
                // frame to frame.
                for (int cloud = 0; cloud < 5; cloud++) {
                    GameScreen.drawImageClipped(hudSprites.getImage(5), scrollX + cloud * GameScreen.randomRange(0, 20),
                            0 + cloud * GameScreen.randomRange(0, 60), 0 + frameIndex * 50, 0, 50, 29);
                }

                GameScreen.graphics.drawImage(hudSprites.getImage(24), scrollX, 69, 20);
                if (frameIndex < 2)
                    frameIndex++;
                else
                    frameIndex = 0;
                if (scrollX > -50)
                    scrollX -= 4;
                else
                    pendingScreen = 23;
                scrollBackground();
                return;

            // Continue menu: five fixed labels with the arrow at y 15 + 23 * cursor.
            case 20:
                GameScreen.fillScreen(0);
                GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
                GameScreen.graphics.drawImage(mainSprites.getImage(18), 34, 15 + 23 * cursor, 20);
                for (int item = 0; item < menuItems.length; item++)
                    drawOutlinedText(g, menuItems[item], 104, 15 + item * 23, 17, 0, cursor != item ? 0xffffff : 0xff0000);

                if (GameScreen.prevKey == -2 || GameScreen.prevKey == 56)
                    cursor = GameScreen.nextWrap(cursor, 5, true);
                else if (GameScreen.prevKey == -1 || GameScreen.prevKey == 50)
                    cursor = GameScreen.prevWrap(cursor, 5, true);
                else if (GameScreen.prevKey == -5 || GameScreen.prevKey == -6 || GameScreen.prevKey == 53)
                    switch (cursor) {
                        // Resumes play. pressedKey is cleared before screen 16 starts reading
                        // input.
                        case 1:
                            pendingScreen = 16;
                            GameScreen.pressedKey = GameScreen.KEY_NONE;
                            return;

                        case 2:
                            pendingScreen = 4;
                            return;

                        case 0:
                            // Acts only when (132, 1) is non-zero. The order entered depends on
                            // level, and nothing happens unless that level's two packed values are
                            // both zero.
                            if (GameScreen.readPacked(132, 1) != 0) {
                                if (GameScene.level == 0) {
                                    if (GameScreen.readPacked(132, 5) == 0 && GameScreen.readPacked(132, 8) == 0)
                                        orderCanvas.enter(5, false, false);
                                } else if (GameScene.level == 1) {
                                    if (GameScreen.readPacked(132, 6) == 0 && GameScreen.readPacked(132, 9) == 0)
                                        orderCanvas.enter(6, false, false);
                                } else if (GameScene.level == 2 && GameScreen.readPacked(132, 7) == 0
                                        && GameScreen.readPacked(132, 10) == 0) {
                                    orderCanvas.enter(7, false, false);
                                }
                            }
                            return;

                        case 3:
                            pendingScreen = 8;
                            return;

                        // Quitting to the main menu also stops the current music.
                        case 4:
                            pendingScreen = 2;
                            GameScreen.stopTrack();
                            return;
                    }
                return;
        }
    }

    /**
     * Moves each scenery layer left at its own speed and wraps it. Layers drawn once jump back to
     * 208; the doubled ground strip resets to 0. For example, sunX at 34 falls 2 per call and
     * reaches -208 after 121 calls, then jumps to 208.
     */
    private void scrollBackground() {
        if (bgOffsetX > -208)
            bgOffsetX -= 3;
        else
            bgOffsetX = 0;
        if (bgOffsetY > -208)
            bgOffsetY--;
        else
            bgOffsetY = 0;
        if (sunX > -208)
            sunX -= 2;
        else
            sunX = 208;
        if (sunY > -208)
            sunY -= 3;
        else
            sunY = 208;
        if (cloudX > -208)
            cloudX--;
        else
            cloudX = 208;
    }

    /**
     * Credits: storyText scrolls up as eight rows spaced 18 px apart from creditY. The screen
     * moves to 33 with music stopped once creditY reaches -270, or as soon as any key arrives.
     */
    private void drawCredits(Graphics g) {
        GameScreen.graphics.setColor(0);
        g.fillRect(0, 0, 208, 208);
        GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
        drawTitleBox();
        for (int k = 0; k < 8; k++)
            drawOutlinedText(GameScreen.graphics, storyText.substring(0 + k * 7, 7 + k * 7), 104,
                    creditY + k * 18, 17, 0, 0xffffff);

        // From 208 the scroll stops after 32 frames; see creditY.
        if (creditY > -270)
            creditY -= 15;
        else {
            GameScreen.stopTrack();
            pendingScreen = 33;
        }
        GameScreen.graphics.drawImage(mainSprites.getImage(23), 180 - 7, 214 - 19, 20);
        // Any key skips the rest. Because this check comes after the scroll check, both can
        // request 33 in the same frame, which has the same result.
        if (GameScreen.prevKey != GameScreen.KEY_NONE) {
            GameScreen.stopTrack();
            pendingScreen = 33;
        }
    }

    /**
     * Game over: back resets and leaves for the main menu. Confirm can lead to the order canvas
     * only when packed value (132, 1) is non-zero, which is also the only case where the revive
     * label is drawn.
     */
    private void drawGameOver(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 208, 208);
        GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
        g.drawImage(hudSprites.getImage(12), 104, 79, 17);
        if (GameScreen.readPacked(132, 1) != 0)
            drawLeftLabel("\u590d\u6d3b", 0xffffff);
        drawRightLabel("\u9000\u51fa", 0xffffff);
        if (GameScreen.prevKey == -7) {
            // scene.sprites must hold at least 200 entries. All are deactivated before returning to
            // the menu.
            for (int i = 0; i < 200; i++)
                scene.sprites[i].active = false;

            GameScene.stage = 0;
            GameScreen.stopTrack();
            pendingScreen = 2;
        } else if (GameScreen.prevKey == -6 || GameScreen.prevKey == -5 || GameScreen.prevKey == 53) {
            // Same level-to-order rule as the continue menu, but with orders 8 to 10.
            if (GameScreen.readPacked(132, 1) != 0) {
                if (GameScene.level == 0) {
                    if (GameScreen.readPacked(132, 5) == 0 && GameScreen.readPacked(132, 8) == 0)
                        orderCanvas.enter(8, false, false);
                } else if (GameScene.level == 1) {
                    if (GameScreen.readPacked(132, 6) == 0 && GameScreen.readPacked(132, 9) == 0)
                        orderCanvas.enter(9, false, false);
                } else if (GameScene.level == 2 && GameScreen.readPacked(132, 7) == 0
                        && GameScreen.readPacked(132, 10) == 0) {
                    orderCanvas.enter(10, false, false);
                }
            }
        }
    }

    /**
     * Story screen in two phases chosen by introDone: first the scrolling intro, then a
     * three-entry level select.
     */
    private void drawStory(Graphics g) {
        if (!introDone) {
            // introDone is set at the start of this frame, but the intro still draws once more;
            // the level select appears on the next frame.
            if (creditY <= -270 || GameScreen.prevKey == -7)
                introDone = true;
            GameScreen.fillScreen(0);
            GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
            drawTitleBox();
            // Eleven rows spaced 18 px apart, scrolling at the same 15 px per frame as the
            // credits.
            for (int k = 0; k < 11; k++)
                drawOutlinedText(GameScreen.graphics, introText.substring(0 + k * 7, 7 + k * 7), 104,
                        creditY + k * 18, 17, 0, 0xffffff);

            if (creditY > -270)
                creditY -= 15;
            GameScreen.graphics.drawImage(mainSprites.getImage(23), 180 - 7, 214 - 19, 20);
        } else {
            // Level select: left and right wrap over three entries, and confirm starts or unlocks
            // the entry under the cursor.
            GameScreen.fillScreen(0);
            GameScreen.graphics.drawImage(bgSprites.getImage(22), 0, 0, 20);
            drawHeader(g, hudSprites, 29, 26, 60 + 79, 52);
            switch (GameScreen.prevKey) {
                case -6:
                case -5:
                case 53:
                    switch (cursor) {
                        case 0:
                            // The first entry starts play at level 0 with no packed-value check.
                            GameScene.level = 0;
                            scene.resetGame();
                            pendingScreen = 16;
                            GameScreen.pressedKey = GameScreen.KEY_NONE;
                            break;

                        case 1:
                            // Levels 1 and 2 need (132, 1) non-zero, or confirm does nothing. When
                            // their own value, (132, 4) or (132, 3), is still zero, the order
                            // canvas is entered instead of starting play.
                            if (GameScreen.readPacked(132, 1) != 0)
                                if (GameScreen.readPacked(132, 4) == 0)
                                    orderCanvas.enter(4, false, false);
                                else if (GameScreen.readPacked(132, 1) != 0) {
                                    GameScene.level = 1;
                                    scene.resetGame();
                                    pendingScreen = 16;
                                    GameScreen.pressedKey = GameScreen.KEY_NONE;
                                }
                            // Runs on every confirm with the cursor on the second entry, whether
                            // or not play starts.
                            creditY = 208;
                            break;

                        case 2:
                            if (GameScreen.readPacked(132, 1) != 0)
                                if (GameScreen.readPacked(132, 3) == 0)
                                    orderCanvas.enter(3, false, false);
                                else if (GameScreen.readPacked(132, 1) != 0) {
                                    GameScene.level = 2;
                                    scene.resetGame();
                                    pendingScreen = 16;
                                    GameScreen.pressedKey = GameScreen.KEY_NONE;
                                }
                            break;
                    }
                    break;

                case -4:
                case 54:
                    cursor = GameScreen.nextWrap(cursor, 3, true);
                    break;

                case -3:
                case 52:
                    cursor = GameScreen.prevWrap(cursor, 3, true);
                    break;
            }
            tickCount++;
            for (int k = 0; k < 3; k++)
                g.drawImage(mainSprites.getImage(19), 104, 100, 17);

            drawLeftLabel("\u786e\u5b9a", 0xfff9cb);
            // The overlay is drawn only every fifth frame, at x 21, 76 or 131 for cursor 0, 1 or
            // 2.
            if (tickCount % 5 == 0)
                GameScreen.drawImageClipped(hudSprites.getImage(17), 22 + cursor * 55 - 1, 99,
                        0 + blinkFrame * 54, 0, 54, 50);
            if (blinkFrame < 1)
                blinkFrame++;
            else
                blinkFrame = 0;
            drawOutlinedText(GameScreen.graphics, "\u653b\u51fb\u529b", 32 + 32, 30, 17, 0, 0xffffff);
            drawOutlinedText(GameScreen.graphics, "\u9632\u5fa1\u529b", 32 + 32, 55, 17, 0, 0xffffff);
            // Each entry shows its own icon pattern in the two rows at y 30 and 60. Entry 0 draws
            // three icons per row, with the lower row cut from source x 0, 13 and 26.
            switch (cursor) {
                case 0:
                    for (int k = 0; k < 3; k++) {
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + k * 20, 30, 0, 0, 13,
                                14);
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + k * 20, 49 + 11,
                                0 + k * 13, 0, 13, 14);
                    }

                    break;

                // Entry 1 fills the first two slots of each row from source x 0 and the third slot
                // from source x 13.
                case 1:
                    for (int k = 0; k < 2; k++) {
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + k * 20, 30, 0, 0, 13,
                                14);
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + k * 20, 49 + 11, 0,
                                0, 13, 14);
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + 2 * 20, 30, 13, 0, 13,
                                14);
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + 2 * 20, 49 + 11, 13, 0,
                                13, 14);
                    }

                    break;

                // Entry 2 shows two icons in the upper row and three in the lower row, all from
                // source x 0.
                case 2:
                    for (int k = 0; k < 2; k++)
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + k * 20, 30, 0, 0, 13,
                                14);

                    for (int k = 0; k < 3; k++)
                        GameScreen.drawImageClipped(hudSprites.getImage(23), 49 + 45 + k * 20, 49 + 11, 0,
                                0, 13, 14);

                    break;
            }
        }
    }

    // the panel is always drawn at the fixed dialog position
    private static void drawPanel(Graphics g, ImageBank imagebank, int x, int y, int width, int height) {
        // Fills a 140 by 105 area, then draws four rings outward from it, then a hud frame inset 7
        // px.
        g.setColor(0xe89a55);
        g.fillRect(34, 69, 140, 105);
        for (int border = 1; border <= 4; border++) {
            // Ring 1 is 0x864600 and ring 3 is 0xa9682e; rings 2 and 4 are 0xf6c459.
            int color = border != 1 ? border != 3 ? 0xf6c459 : 0xa9682e : 0x864600;
            g.setColor(color);
            g.drawRect(34 - border, 69 - border, 139 + (border << 1), 104 + (border << 1));
        }

        GraphicsUtil.drawFrame(imagebank.getImage(2), 41, 76, 125, 90);
    }

    /**
     * Only x, width and height shape the box; the top edge stays at y 21. For the volume screen
     * call (26, 26, 156, 156), the fill is 167 by 167 at (21, 21).
     */
    private static void drawHeader(Graphics g, ImageBank imagebank, int x, int y, int width, int height) {
        g.setColor(0xf4c600);
        g.fillRect(x - 5, 21, width + 11, height + 11);
        // Three rings, 4 to 6 px outside the content rectangle, all in the same colour.
        for (int border = 4; border <= 6; border++) {
            g.setColor(0xfff9cb);
            g.drawRect(x - border, 26 - border, width + (border << 1), height + (border << 1));
        }

        // The image frame is inset 4 px on each side, so it is width - 8 by height - 8.
        GraphicsUtil.drawFrame(imagebank.getImage(3), x + 4, 30, width - 8, height - 8);
    }

    /**
     * Tall frame at (41, 25), 126 by 158, behind the credits, the story intro and message screen
     * 35.
     */
    private void drawTitleBox() {
        GraphicsUtil.drawFrame(hudSprites.getImage(0), 41, 25, 84 + 42, 52 + 106);
    }

    /**
     * Draws the text four times, 1 px left, right, up and down, in outlineColor, then once on top
     * in color. Every copy uses anchor 17, top centre, whatever anchor is passed.
     */
    private static void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int outlineColor, int color) {
        g.setColor(outlineColor);
        g.drawString(s, x - 1, y, 17);
        g.drawString(s, x + 1, y, 17);
        g.drawString(s, x, y - 1, 17);
        g.drawString(s, x, y + 1, 17);
        g.setColor(color);
        g.drawString(s, x, y, 17);
    }

    /**
     * Pads the value to at least six digits and draws them at the fixed spot x 125, y 0, 7 px
     * apart. It always returns 125.
     */
    public static int drawNumber(Graphics g, Image image, int x, int y, int value, int minDigits, boolean padZeros,
                                 int anchor, int offsetX, int offsetY) {
        String s = Long.toString(value);
        int length = s.length();
        // Shorter strings get leading zeros; longer ones are drawn in full, and the clip widens by
        // 7 px per digit.
        if (6 > length) {
            s = "0000000000000000".substring(0, 6 - length) + s;
            length = 6;
        }
        int drawX = 125;
        g.setClip(125, 0, length * 7, 10);
        // the digit strip is shifted up so only the wanted digit falls inside the clip
        for (int digit = 0; digit < length; digit++) {
            // The image is a vertical strip of digits 10 px tall each. Digit d is drawn at y -d *
            // 10 so only its band falls in the 10 px clip. For example, '4' is drawn at y -40.
            g.drawImage(image, drawX, 0 - (s.charAt(digit) - 48) * 10, 20);
            drawX += 7;
        }

        // The full screen clip is restored so later drawing is not cut off.
        g.setClip(0, 0, 208, 208);
        return 125;
    }

    /**
     * Applies option i: it raises packed counter (4, 0) and the per-option counter (132, i), sets
     * up the next screen or game state, then saves.
     */
    public final void selectOption(int i) {
        GameScreen.writePacked(GameScreen.readPacked(4, 0) + 1, 4, 0);
        // These counters are what the menus test. After selectOption(1), for example, (132, 1) is
        // non-zero, so the title goes to menu 2 and the first menu entry starts play instead of
        // entering the order canvas.
        GameScreen.writePacked(GameScreen.readPacked(132, i) + 1, 132, i);
        switch (i) {
            case 1:
                GameScene.stage = 0;
                GameScene.level = 0;
                pendingScreen = 36;
                break;

            // Option 2 restores three bombs and returns to play.
            case 2:
                GameScene.bombs = 3;
                pendingScreen = 16;
                break;

            // Options 8 to 10 resume play with life 84 and a player reset specific to each
            // option.
            case 8:
                pendingScreen = 16;
                GameScene.life = 84;
                scene.player.reset(4096, 104, 168, 1, 100, 69);
                break;

            case 9:
                pendingScreen = 16;
                GameScene.life = 84;
                scene.player.reset(4097, 104, 178, 1, 100, 81);
                break;

            case 10:
                pendingScreen = 16;
                GameScene.life = 84;
                scene.player.reset(4098, 104, 205, 1, 100, 87);
                break;

            // Options 5 to 7 go back to the continue menu.
            case 5:
                pendingScreen = 20;
                break;
            case 6:
                pendingScreen = 20;
                break;

            case 7:
                pendingScreen = 20;
                break;

            // Options 3 and 4 only set the level (2 and 1) and request no screen.
            case 3:
                GameScene.level = 2;
                break;

            case 4:
                GameScene.level = 1;
                break;
        }
        // Saved for every i, including values that no case handles; the counters are raised for
        // those too.
        GameScreen.saveData();
    }

    /**
     * Raises packed counter (68, 0), closes the order canvas, routes by i to the next screen, then
     * saves.
     */
    public final void selectLevel(int i) {
        GameScreen.writePacked(GameScreen.readPacked(68, 0) + 1, 68, 0);
        // State 0 is not positive, so paint goes back to drawing normal screens.
        OrderCanvas.setState(0);
        switch (i) {
            // Same test as the title screen: if slot 2097 is set or (132, 1) is non-zero, the main
            // menu opens; otherwise the trial menu opens.
            case 1:
                if (GameScreen.getStatusByte(2097) != 0 || GameScreen.readPacked(132, 1) != 0)
                    pendingScreen = 2;
                else
                    pendingScreen = 25;
                break;

            case 2:
                pendingScreen = 16;
                break;

            // Entries 3 and 4 return to the story screen, where the level select is still showing.
            case 3:
                pendingScreen = 23;
                break;

            case 4:
                pendingScreen = 23;
                break;

            // Entries 5 to 7 return to the continue menu, and entries 8 to 10 return to the main
            // menu.
            case 5:
                pendingScreen = 20;
                break;

            case 6:
                pendingScreen = 20;
                break;

            case 7:
                pendingScreen = 20;
                break;

            case 8:
                pendingScreen = 2;
                break;

            case 9:
                pendingScreen = 2;
                break;

            case 10:
                pendingScreen = 2;
                break;
        }
        GameScreen.saveData();
    }
}
