/*
 * Runs one play session of a side-scrolling shooter. It keeps a fixed pool of 200 BossSprite
 * slots, with slot 0 as the player, and holds game state in static fields that other classes read
 * and write, such as score, bombs, life, energy, stage and level. Each tick, update spawns rows
 * from the current stage's table whose frame matches frameTime, updates every slot, then tests
 * each active box against every other active hitbox. render advances frameTime, draws the parallax
 * backdrop, the sprites and the HUD, and handles life reaching zero. handleKeys turns key codes
 * into player moves and actions, and resetGame or advanceStage restart the stage.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScene {
   /**
    * The three image banks are never assigned in this class, yet render reads from all of them.
    * They must be set from outside before the first render call.
    */
   ImageBank imageBankA;
   ImageBank imageBankB;
   ImageBank imageBankC;
   /**
    * Owning canvas; used here to reach orderCanvas when life runs out or a bomb is pressed with
    * none left.
    */
   GameScreen2 canvas;
   /**
    * Fixed pool of 200 slots, built once in the constructor and reused through each slot's active
    * flag instead of being reallocated.
    */
   BossSprite[] sprites;
   /**
    * Alias for slot 0. resetGame reinitialises it in place with a level-specific type code.
    */
   BossSprite player;
   /**
    * Static, so it is never reset between hits. The blink in render ends when it reaches a
    * multiple of 15, so a blink can last anywhere from 1 to 15 frames.
    */
   private static int flashTimer = 0;
   /**
    * Counts render frames while life is at or below 0 and packed flag 1 is set. Every thirtieth
    * count leaves for screen 19.
    */
   private int idleTicks = 0;
   /**
    * Scroll offset for the tiled ground strips. It drops by 3 per frame and wraps back to 0, and
    * each strip is drawn at this offset and again 208 further on.
    */
   private int scrollY = 0;
   /**
    * Offset for the cloud strip, which moves 1 pixel per frame. It wraps to 0 and is drawn here
    * and again 208 further on.
    */
   private int cloudX = 0;
   /**
    * leftX, midX and rightX move backdrop pieces at 1, 2 and 3 pixels per frame. Once one reaches
    * -208 or below it restarts at 208, and the Y fields are never changed.
    */
   private int leftX = 26;
   private int midX = 34;
   private int rightX = 104;
   private int leftY = 10;
   private int midY = 69;
   private int rightY = 26;
   /**
    * Frame index for the bomb icon strip. It is static and only ever advanced or capped at 7 here.
    */
   private static int barFrame = 0;
   /**
    * Cycles 0, 1, 2, 3, 0 once per render call.
    */
   private int tickCounter = 0;
   /**
    * Static so the HUD and other classes share one running total. resetGame clears it only on
    * stage 0.
    */
   static int score = 0;
   static int shotPower = 0;
   /**
    * Selects both the spawn table in update and the backdrop in render. Only 0 to 3 have cases.
    */
   static int stage = 0;
   /**
    * Trailing position for image 18 of imageBankA. render draws it at the previous frame's player
    * position, then copies the new one.
    */
   private static int cursorX;
   private static int cursorY;
   /**
    * Chooses the player type in resetGame and the portrait, label and flag checks in render. Only
    * 0 to 2 are handled.
    */
   static int level;
   /**
    * Starts at 3. render caps it at 9 before drawing the digit, and handleKeys spends one per bomb
    * press.
    */
   static int bombs = 3;
   /**
    * Width in pixels of the energy bar drawn in render. resetGame sets it to 60 and render caps it
    * at 60, and a knockback needs at least 20.
    */
   static int energy;
   /**
    * Also sets the life bar's width in pixels; 84 fills it.
    */
   static int life = 84;
   /**
    * Flags and counters shared with other classes. resetGame zeroes orbitersOut and escortsOut,
    * while this class never reads the flags.
    */
   static boolean pickupFlash = false;
   static boolean summonOrbiters = false;
   static boolean summonEscorts = false;
   static int orbitersOut = 0;
   static int escortsOut = 0;
   /**
    * Advanced once per update through GraphicsUtil.adjustIndex with arguments 2 and 11. rngOutput
    * is derived from the new state with 6 and 11.
    */
   static byte rngState;
   static byte rngOutput;
   /**
    * Frame clock for the spawn schedule. render increments it and resetGame zeroes it, so a table
    * row fires only if update runs while frameTime equals its column 6.
    */
   private int frameTime;
   // Each row: type, x, y, direction, hp, variant, spawn frame
   private int[][] stage0Spawns = new int[][]{
      {69632, 208, 39, 1, 100, 40, 40},
      {69632, 208, 69, 1, 100, 40, 30},
      {69632, 208, 69, 1, 100, 40, 40},
      {69632, 208, 69, 1, 100, 40, 50},
      {69632, 208, 99, 1, 100, 40, 40},
      {69633, 208, 20, 1, 100, 48, 70},
      {69633, 208, 20, 1, 100, 48, 80},
      {69633, 208, 20, 1, 100, 48, 90},
      {69633, 208, 20, 1, 100, 48, 100},
      {69633, 208, 20, 1, 100, 48, 110},
      {69637, 208, 34, 1, 100, 57, 120},
      {69637, 208, 34, 1, 100, 57, 130},
      {69637, 208, 34, 1, 100, 57, 140},
      {69637, 208, 34, 1, 100, 57, 150},
      {69637, 208, 34, 1, 100, 57, 160},
      {69643, 208, 188, 1, 100, 57, 180},
      {69643, 208, 188, 1, 100, 57, 190},
      {69643, 208, 188, 1, 100, 57, 200},
      {69643, 208, 188, 1, 100, 57, 210},
      {69643, 208, 188, 1, 100, 57, 220},
      {69637, 208, 34, 1, 100, 57, 230},
      {69637, 208, 34, 1, 100, 57, 240},
      {69637, 208, 34, 1, 100, 57, 250},
      {69637, 208, 34, 1, 100, 57, 260},
      {69637, 208, 34, 1, 100, 57, 270},
      {69636, 208, 52, 1, 100, 57, 270},
      {69636, 208, 52, 1, 100, 57, 280},
      {69636, 208, 52, 1, 100, 57, 290},
      {69636, 208, 52, 1, 100, 57, 300},
      {69636, 208, 52, 1, 100, 57, 310},
      {69651, 208, 188, 1, 100, 48, 320},
      {69651, 208, 188, 1, 100, 48, 330},
      {69651, 208, 188, 1, 100, 48, 340},
      {69651, 208, 188, 1, 100, 48, 350},
      {69651, 208, 188, 1, 100, 48, 360},
      {69637, 208, 34, 1, 100, 57, 360},
      {69637, 208, 34, 1, 100, 57, 370},
      {69637, 208, 34, 1, 100, 57, 380},
      {69637, 208, 34, 1, 100, 57, 390},
      {69637, 208, 34, 1, 100, 57, 400},
      {69632, 208, 39, 1, 100, 40, 420},
      {69632, 208, 69, 1, 100, 40, 410},
      {69632, 208, 69, 1, 100, 40, 420},
      {69632, 208, 69, 1, 100, 40, 410},
      {69632, 208, 99, 1, 100, 40, 420},
      {69637, 208, 52, 1, 100, 57, 430},
      {69637, 208, 52, 1, 100, 57, 440},
      {69637, 208, 52, 1, 100, 57, 450},
      {69637, 208, 52, 1, 100, 57, 460},
      {69637, 208, 52, 1, 100, 57, 470},
      {69636, 208, 20, 1, 100, 57, 480},
      {69636, 208, 20, 1, 100, 57, 490},
      {69636, 208, 20, 1, 100, 57, 500},
      {69636, 208, 20, 1, 100, 57, 510},
      {69636, 208, 20, 1, 100, 57, 520},
      {69632, 208, 109, 1, 100, 40, 540},
      {69632, 208, 139, 1, 100, 40, 530},
      {69632, 208, 139, 1, 100, 40, 540},
      {69632, 208, 139, 1, 100, 40, 530},
      {69632, 208, 169, 1, 100, 40, 540},
      {69636, 208, 52, 1, 100, 57, 560},
      {69636, 208, 52, 1, 100, 57, 570},
      {69636, 208, 52, 1, 100, 57, 580},
      {69636, 208, 52, 1, 100, 57, 590},
      {69636, 208, 52, 1, 100, 57, 600},
      {69643, 208, 188, 1, 100, 57, 610},
      {69643, 208, 188, 1, 100, 57, 620},
      {69643, 208, 188, 1, 100, 57, 630},
      {69643, 208, 188, 1, 100, 57, 640},
      {69643, 208, 188, 1, 100, 57, 650},
      {69652, 208, 156, 1, 100, 57, 660},
      {69652, 208, 156, 1, 100, 57, 670},
      {69652, 208, 156, 1, 100, 57, 680},
      {69652, 208, 156, 1, 100, 57, 690},
      {69652, 208, 156, 1, 100, 57, 700},
      {69643, 208, 188, 1, 100, 57, 710},
      {69643, 208, 188, 1, 100, 57, 720},
      {69643, 208, 188, 1, 100, 57, 730},
      {69643, 208, 188, 1, 100, 57, 740},
      {69643, 208, 188, 1, 100, 57, 750},
      {69636, 208, 20, 1, 100, 57, 710},
      {69636, 208, 20, 1, 100, 57, 720},
      {69636, 208, 20, 1, 100, 57, 730},
      {69636, 208, 20, 1, 100, 57, 740},
      {69636, 208, 20, 1, 100, 57, 750},
      {69652, 208, 178, 1, 100, 57, 780},
      {69652, 208, 178, 1, 100, 57, 790},
      {69652, 208, 178, 1, 100, 57, 800},
      {69652, 208, 178, 1, 100, 57, 810},
      {69652, 208, 178, 1, 100, 57, 820},
      {69632, 208, 39, 1, 100, 40, 850},
      {69632, 208, 69, 1, 100, 40, 830},
      {69632, 208, 69, 1, 100, 40, 840},
      {69632, 208, 69, 1, 100, 40, 830},
      {69632, 208, 99, 1, 100, 40, 850},
      {69633, 208, 20, 1, 100, 48, 870},
      {69633, 208, 20, 1, 100, 48, 880},
      {69633, 208, 20, 1, 100, 48, 890},
      {69633, 208, 20, 1, 100, 48, 900},
      {69633, 208, 20, 1, 100, 48, 910},
      {69651, 208, 188, 1, 100, 48, 900},
      {69651, 208, 188, 1, 100, 48, 910},
      {69651, 208, 188, 1, 100, 48, 920},
      {69651, 208, 188, 1, 100, 48, 930},
      {69651, 208, 188, 1, 100, 48, 940},
      {69637, 208, 52, 1, 100, 57, 950},
      {69637, 208, 52, 1, 100, 57, 960},
      {69637, 208, 52, 1, 100, 57, 970},
      {69637, 208, 52, 1, 100, 57, 980},
      {69637, 208, 52, 1, 100, 57, 990},
      {69636, 208, 52, 1, 100, 57, 1000},
      {69636, 208, 52, 1, 100, 57, 1010},
      {69636, 208, 52, 1, 100, 57, 1020},
      {69636, 208, 52, 1, 100, 57, 1030},
      {69636, 208, 52, 1, 100, 57, 1040},
      {69643, 208, 188, 1, 100, 57, 1020},
      {69643, 208, 188, 1, 100, 57, 1030},
      {69643, 208, 188, 1, 100, 57, 1040},
      {69643, 208, 188, 1, 100, 57, 1050},
      {69643, 208, 188, 1, 100, 57, 1060},
      {69635, 208, 104, 1, 15000, 0, 1100}
   };
   /**
    * Same row layout as stage 0. The final row spawns at frame 1100 from x 198 with 15000 hp,
    * unlike the other rows, which all enter at x 208.
    */
   private int[][] stage1Spawns = new int[][]{
      {69649, 208, 69, 1, 150, 53, 40},
      {69649, 208, 104, 1, 150, 53, 50},
      {69649, 208, 178, 1, 150, 53, 60},
      {69644, 208, 156, 1, 100, 63, 30},
      {69644, 208, 156, 1, 100, 63, 40},
      {69644, 208, 156, 1, 100, 63, 50},
      {69644, 208, 156, 1, 100, 63, 60},
      {69644, 208, 156, 1, 100, 63, 70},
      {69638, 208, 52, 1, 100, 63, 90},
      {69638, 208, 52, 1, 100, 63, 100},
      {69638, 208, 52, 1, 100, 63, 110},
      {69638, 208, 52, 1, 100, 63, 120},
      {69638, 208, 52, 1, 100, 63, 130},
      {69639, 208, 104, 1, 100, 63, 140},
      {69639, 208, 104, 1, 100, 63, 150},
      {69639, 208, 104, 1, 100, 63, 160},
      {69639, 208, 104, 1, 100, 63, 170},
      {69639, 208, 104, 1, 100, 63, 180},
      {69650, 208, 41, 1, 100, 55, 210},
      {69650, 208, 167, 1, 150, 55, 220},
      {69650, 208, 126, 1, 150, 55, 230},
      {69650, 208, 85, 1, 150, 55, 240},
      {69650, 208, 44, 1, 150, 55, 250},
      {69638, 208, 52, 1, 100, 63, 250},
      {69638, 208, 52, 1, 100, 63, 260},
      {69638, 208, 52, 1, 100, 63, 270},
      {69638, 208, 52, 1, 100, 63, 280},
      {69638, 208, 52, 1, 100, 63, 290},
      {69644, 208, 188, 1, 100, 63, 320},
      {69644, 208, 188, 1, 100, 63, 330},
      {69644, 208, 188, 1, 100, 63, 340},
      {69644, 208, 188, 1, 100, 63, 350},
      {69644, 208, 188, 1, 100, 63, 360},
      {69644, 208, 156, 1, 100, 63, 360},
      {69644, 208, 156, 1, 100, 63, 370},
      {69644, 208, 156, 1, 100, 63, 380},
      {69644, 208, 156, 1, 100, 63, 390},
      {69644, 208, 156, 1, 100, 63, 400},
      {69638, 208, 52, 1, 100, 63, 390},
      {69638, 208, 52, 1, 100, 63, 400},
      {69638, 208, 52, 1, 100, 63, 410},
      {69638, 208, 52, 1, 100, 63, 420},
      {69644, 208, 208, 1, 100, 63, 430},
      {69644, 208, 188, 1, 100, 63, 460},
      {69644, 208, 188, 1, 100, 63, 470},
      {69644, 208, 188, 1, 100, 63, 480},
      {69644, 208, 188, 1, 100, 63, 490},
      {69649, 208, 69, 1, 150, 53, 500},
      {69649, 208, 104, 1, 150, 53, 510},
      {69649, 208, 178, 1, 150, 53, 520},
      {69650, 208, 41, 1, 100, 55, 530},
      {69650, 208, 167, 1, 150, 55, 540},
      {69650, 208, 126, 1, 150, 55, 550},
      {69650, 208, 85, 1, 150, 55, 560},
      {69650, 208, 44, 1, 150, 55, 570},
      {69639, 208, 104, 1, 100, 63, 580},
      {69639, 208, 104, 1, 100, 63, 590},
      {69639, 208, 104, 1, 100, 63, 600},
      {69639, 208, 104, 1, 100, 63, 610},
      {69639, 208, 104, 1, 100, 63, 620},
      {69639, 208, 139, 1, 100, 63, 630},
      {69639, 208, 139, 1, 100, 63, 640},
      {69639, 208, 139, 1, 100, 63, 650},
      {69639, 208, 139, 1, 100, 63, 660},
      {69639, 208, 139, 1, 100, 63, 670},
      {69638, 208, 52, 1, 100, 63, 680},
      {69638, 208, 52, 1, 100, 63, 690},
      {69638, 208, 52, 1, 100, 63, 700},
      {69638, 208, 52, 1, 100, 63, 710},
      {69638, 208, 52, 1, 100, 63, 720},
      {69644, 208, 188, 1, 100, 63, 720},
      {69644, 208, 188, 1, 100, 63, 730},
      {69644, 208, 188, 1, 100, 63, 740},
      {69644, 208, 188, 1, 100, 63, 750},
      {69644, 208, 188, 1, 100, 63, 760},
      {69638, 208, 52, 1, 100, 63, 750},
      {69638, 208, 52, 1, 100, 63, 760},
      {69638, 208, 52, 1, 100, 63, 770},
      {69638, 208, 52, 1, 100, 63, 780},
      {69638, 208, 52, 1, 100, 63, 790},
      {69639, 208, 104, 1, 100, 63, 800},
      {69639, 208, 104, 1, 100, 63, 810},
      {69639, 208, 104, 1, 100, 63, 820},
      {69639, 208, 104, 1, 100, 63, 830},
      {69639, 208, 104, 1, 100, 63, 840},
      {69649, 208, 69, 1, 150, 53, 860},
      {69649, 208, 104, 1, 150, 53, 870},
      {69649, 208, 178, 1, 150, 53, 880},
      {69650, 208, 41, 1, 100, 55, 900},
      {69650, 208, 167, 1, 150, 55, 910},
      {69650, 208, 126, 1, 150, 55, 920},
      {69650, 208, 85, 1, 150, 55, 930},
      {69650, 208, 44, 1, 150, 55, 940},
      {69637, 208, 156, 1, 100, 57, 950},
      {69637, 208, 156, 1, 100, 57, 960},
      {69637, 208, 156, 1, 100, 57, 970},
      {69637, 208, 156, 1, 100, 57, 980},
      {69637, 208, 156, 1, 100, 57, 990},
      {69643, 208, 188, 1, 100, 57, 1000},
      {69643, 208, 188, 1, 100, 57, 1010},
      {69643, 208, 188, 1, 100, 57, 1020},
      {69643, 208, 188, 1, 100, 57, 1030},
      {69643, 208, 188, 1, 100, 57, 1040},
      {69640, 198, 124, 1, 15000, 6, 1100}
   };
   /**
    * Rows with direction -1 appear only in this table. The last row spawns at frame 1100 from x
    * 156 with 18000 hp.
    */
   private int[][] stage2Spawns = new int[][]{
      {69647, 208, 69, 1, 100, 42, 40},
      {69647, 208, 69, 1, 100, 42, 50},
      {69647, 208, 69, 1, 100, 42, 60},
      {69647, 208, 69, 1, 100, 42, 70},
      {69647, 208, 69, 1, 100, 42, 80},
      {69648, 208, 104, -1, 100, 45, 90},
      {69648, 208, 104, -1, 100, 45, 100},
      {69648, 208, 104, -1, 100, 45, 110},
      {69648, 208, 104, -1, 100, 45, 120},
      {69648, 208, 104, -1, 100, 45, 130},
      {69639, 208, 104, 1, 100, 63, 140},
      {69639, 208, 104, 1, 100, 63, 150},
      {69639, 208, 104, 1, 100, 63, 160},
      {69639, 208, 104, 1, 100, 63, 170},
      {69639, 208, 104, 1, 100, 63, 180},
      {69639, 208, 156, 1, 100, 63, 180},
      {69639, 208, 156, 1, 100, 63, 190},
      {69639, 208, 156, 1, 100, 63, 200},
      {69639, 208, 156, 1, 100, 63, 210},
      {69639, 208, 156, 1, 100, 63, 220},
      {69634, 208, 124, 1, 300, 50, 130},
      {69638, 208, 52, 1, 100, 63, 220},
      {69638, 208, 52, 1, 100, 63, 230},
      {69638, 208, 52, 1, 100, 63, 240},
      {69638, 208, 52, 1, 100, 63, 250},
      {69638, 208, 52, 1, 100, 63, 260},
      {69644, 208, 188, 1, 100, 63, 270},
      {69644, 208, 188, 1, 100, 63, 280},
      {69644, 208, 188, 1, 100, 63, 290},
      {69644, 208, 188, 1, 100, 63, 300},
      {69644, 208, 188, 1, 100, 63, 310},
      {69634, 208, 124, 1, 300, 50, 310},
      {69648, 208, 104, -1, 100, 42, 320},
      {69648, 208, 104, -1, 100, 42, 330},
      {69648, 208, 104, -1, 100, 42, 340},
      {69648, 208, 104, -1, 100, 42, 350},
      {69648, 208, 104, -1, 100, 42, 360},
      {69639, 208, 104, 1, 100, 63, 370},
      {69639, 208, 104, 1, 100, 63, 380},
      {69639, 208, 104, 1, 100, 63, 390},
      {69639, 208, 104, 1, 100, 63, 400},
      {69639, 208, 104, 1, 100, 63, 410},
      {69639, 208, 156, 1, 100, 63, 400},
      {69639, 208, 156, 1, 100, 63, 410},
      {69639, 208, 156, 1, 100, 63, 420},
      {69639, 208, 156, 1, 100, 63, 430},
      {69639, 208, 156, 1, 100, 63, 440},
      {69638, 208, 52, 1, 100, 63, 440},
      {69638, 208, 52, 1, 100, 63, 450},
      {69638, 208, 52, 1, 100, 63, 460},
      {69638, 208, 52, 1, 100, 63, 470},
      {69638, 208, 52, 1, 100, 63, 480},
      {69638, 208, 52, 1, 100, 63, 460},
      {69634, 208, 124, 1, 300, 50, 470},
      {69644, 208, 188, 1, 100, 63, 470},
      {69644, 208, 188, 1, 100, 63, 480},
      {69644, 208, 188, 1, 100, 63, 490},
      {69644, 208, 188, 1, 100, 63, 500},
      {69644, 208, 188, 1, 100, 63, 510},
      {69643, 208, 188, 1, 100, 57, 520},
      {69643, 208, 188, 1, 100, 57, 530},
      {69643, 208, 188, 1, 100, 57, 540},
      {69643, 208, 188, 1, 100, 57, 550},
      {69643, 208, 188, 1, 100, 57, 560},
      {69647, 208, 69, 1, 100, 40, 570},
      {69647, 208, 69, 1, 100, 40, 580},
      {69647, 208, 69, 1, 100, 40, 590},
      {69647, 208, 69, 1, 100, 40, 600},
      {69647, 208, 69, 1, 100, 40, 610},
      {69634, 208, 124, 1, 300, 50, 550},
      {69643, 208, 188, 1, 100, 57, 620},
      {69643, 208, 188, 1, 100, 57, 630},
      {69643, 208, 188, 1, 100, 57, 640},
      {69643, 208, 188, 1, 100, 57, 650},
      {69643, 208, 188, 1, 100, 57, 660},
      {69637, 208, 156, 1, 100, 57, 660},
      {69637, 208, 156, 1, 100, 57, 670},
      {69637, 208, 156, 1, 100, 57, 680},
      {69637, 208, 156, 1, 100, 57, 690},
      {69637, 208, 156, 1, 100, 57, 700},
      {69643, 208, 208, 1, 100, 57, 710},
      {69643, 208, 208, 1, 100, 57, 720},
      {69643, 208, 208, 1, 100, 57, 730},
      {69643, 208, 208, 1, 100, 57, 740},
      {69643, 208, 208, 1, 100, 57, 750},
      {69634, 208, 124, 1, 300, 50, 750},
      {69647, 208, 69, 1, 100, 42, 760},
      {69647, 208, 69, 1, 100, 42, 770},
      {69647, 208, 69, 1, 100, 42, 780},
      {69647, 208, 69, 1, 100, 42, 790},
      {69647, 208, 69, 1, 100, 42, 800},
      {69648, 208, 104, -1, 100, 45, 800},
      {69648, 208, 104, -1, 100, 45, 810},
      {69648, 208, 104, -1, 100, 45, 820},
      {69648, 208, 104, -1, 100, 45, 830},
      {69648, 208, 104, -1, 100, 45, 840},
      {69639, 208, 104, 1, 100, 63, 850},
      {69639, 208, 104, 1, 100, 63, 860},
      {69639, 208, 104, 1, 100, 63, 890},
      {69639, 208, 104, 1, 100, 63, 900},
      {69639, 208, 156, 1, 100, 63, 910},
      {69639, 208, 156, 1, 100, 63, 920},
      {69639, 208, 156, 1, 100, 63, 930},
      {69639, 208, 156, 1, 100, 63, 940},
      {69639, 208, 156, 1, 100, 63, 950},
      {69638, 208, 52, 1, 100, 63, 950},
      {69638, 208, 52, 1, 100, 63, 960},
      {69638, 208, 52, 1, 100, 63, 970},
      {69638, 208, 52, 1, 100, 63, 980},
      {69638, 208, 52, 1, 100, 63, 990},
      {69644, 208, 188, 1, 100, 63, 1000},
      {69644, 208, 188, 1, 100, 63, 1010},
      {69644, 208, 188, 1, 100, 63, 1020},
      {69644, 208, 188, 1, 100, 63, 1030},
      {69644, 208, 188, 1, 100, 63, 1040},
      {69641, 156, 124, 1, 18000, 11, 1100}
   };
   /**
    * Frames need not rise down the table, since update scans every row each tick. For example, the
    * frame-130 row placed after frame-220 rows still fires at 130. The last row spawns at frame
    * 1100 from x 198 with 20000 hp.
    */
   private int[][] stage3Spawns = new int[][]{
      {69645, 208, 69, 1, 100, 46, 40},
      {69645, 208, 69, 1, 100, 46, 50},
      {69645, 208, 69, 1, 100, 46, 60},
      {69645, 208, 69, 1, 100, 46, 70},
      {69645, 208, 69, 1, 100, 46, 80},
      {69646, 208, 104, 1, 100, 46, 90},
      {69646, 208, 104, 1, 100, 46, 100},
      {69646, 208, 104, 1, 100, 46, 110},
      {69646, 208, 104, 1, 100, 46, 120},
      {69646, 208, 104, 1, 100, 46, 130},
      {69644, 208, 188, 1, 100, 63, 140},
      {69644, 208, 188, 1, 100, 63, 150},
      {69644, 208, 188, 1, 100, 63, 160},
      {69644, 208, 188, 1, 100, 63, 170},
      {69644, 208, 188, 1, 100, 63, 180},
      {69634, 208, 124, 1, 300, 50, 170},
      {69639, 208, 156, 1, 100, 63, 180},
      {69639, 208, 156, 1, 100, 63, 190},
      {69639, 208, 156, 1, 100, 63, 200},
      {69639, 208, 156, 1, 100, 63, 210},
      {69639, 208, 156, 1, 100, 63, 220},
      {69634, 208, 124, 1, 300, 50, 130},
      {69639, 208, 104, 1, 100, 63, 220},
      {69639, 208, 104, 1, 100, 63, 230},
      {69639, 208, 104, 1, 100, 63, 240},
      {69639, 208, 104, 1, 100, 63, 250},
      {69639, 208, 104, 1, 100, 63, 260},
      {69638, 208, 52, 1, 100, 63, 250},
      {69638, 208, 52, 1, 100, 63, 260},
      {69638, 208, 52, 1, 100, 63, 270},
      {69638, 208, 52, 1, 100, 63, 280},
      {69638, 208, 52, 1, 100, 63, 290},
      {69637, 208, 104, 1, 100, 57, 290},
      {69637, 208, 104, 1, 100, 57, 300},
      {69637, 208, 104, 1, 100, 57, 310},
      {69637, 208, 104, 1, 100, 57, 320},
      {69637, 208, 104, 1, 100, 57, 330},
      {69634, 208, 124, 1, 300, 50, 310},
      {69646, 208, 104, 1, 100, 46, 320},
      {69646, 208, 104, 1, 100, 46, 330},
      {69646, 208, 104, 1, 100, 46, 340},
      {69646, 208, 104, 1, 100, 46, 350},
      {69646, 208, 104, 1, 100, 46, 360},
      {69638, 208, 52, 1, 100, 63, 390},
      {69638, 208, 52, 1, 100, 63, 400},
      {69638, 208, 52, 1, 100, 63, 410},
      {69638, 208, 52, 1, 100, 63, 420},
      {69638, 208, 52, 1, 100, 63, 430},
      {69634, 208, 124, 1, 300, 50, 330},
      {69636, 208, 52, 1, 100, 57, 460},
      {69636, 208, 52, 1, 100, 57, 470},
      {69636, 208, 52, 1, 100, 57, 480},
      {69636, 208, 52, 1, 100, 57, 490},
      {69636, 208, 52, 1, 100, 57, 500},
      {69643, 208, 188, 1, 100, 57, 520},
      {69643, 208, 188, 1, 100, 57, 530},
      {69643, 208, 188, 1, 100, 57, 540},
      {69643, 208, 188, 1, 100, 57, 550},
      {69643, 208, 188, 1, 100, 57, 560},
      {69645, 208, 69, 1, 100, 40, 590},
      {69645, 208, 69, 1, 100, 40, 600},
      {69645, 208, 69, 1, 100, 40, 610},
      {69645, 208, 69, 1, 100, 40, 620},
      {69645, 208, 69, 1, 100, 40, 630},
      {69634, 208, 124, 1, 300, 50, 550},
      {69637, 208, 156, 1, 100, 57, 660},
      {69637, 208, 156, 1, 100, 57, 670},
      {69637, 208, 156, 1, 100, 57, 680},
      {69637, 208, 156, 1, 100, 57, 690},
      {69637, 208, 156, 1, 100, 57, 700},
      {69643, 208, 188, 1, 100, 57, 710},
      {69643, 208, 188, 1, 100, 57, 720},
      {69643, 208, 188, 1, 100, 57, 730},
      {69643, 208, 188, 1, 100, 57, 740},
      {69643, 208, 188, 1, 100, 57, 750},
      {69634, 208, 124, 1, 300, 50, 740},
      {69637, 208, 52, 1, 100, 57, 760},
      {69637, 208, 52, 1, 100, 57, 770},
      {69637, 208, 52, 1, 100, 57, 780},
      {69637, 208, 52, 1, 100, 57, 790},
      {69637, 208, 52, 1, 100, 57, 800},
      {69636, 208, 52, 1, 100, 57, 810},
      {69636, 208, 52, 1, 100, 57, 820},
      {69636, 208, 52, 1, 100, 57, 830},
      {69636, 208, 52, 1, 100, 57, 840},
      {69636, 208, 52, 1, 100, 57, 850},
      {69637, 208, 104, 1, 100, 57, 860},
      {69637, 208, 104, 1, 100, 57, 870},
      {69637, 208, 104, 1, 100, 57, 880},
      {69637, 208, 104, 1, 100, 57, 890},
      {69637, 208, 104, 1, 100, 57, 900},
      {69634, 208, 124, 1, 300, 50, 890},
      {69645, 208, 69, 1, 100, 46, 910},
      {69645, 208, 69, 1, 100, 46, 920},
      {69645, 208, 69, 1, 100, 46, 930},
      {69645, 208, 69, 1, 100, 46, 940},
      {69645, 208, 69, 1, 100, 46, 950},
      {69639, 208, 104, 1, 100, 63, 960},
      {69639, 208, 104, 1, 100, 63, 970},
      {69639, 208, 104, 1, 100, 63, 980},
      {69639, 208, 104, 1, 100, 63, 990},
      {69639, 208, 104, 1, 100, 63, 1000},
      {69642, 198, 104, 1, 20000, 17, 1100}
   };
   /**
    * Each slot gets a back-reference to this scene and its own index. Slot 0 is then taken as the
    * player.
    */
   public GameScene(GameScreen2 canvas) {
      this.canvas = canvas;
      this.sprites = new BossSprite[200];

      for(int index = 0; index < 200; ++index) {
         this.sprites[index] = new BossSprite(this, index);
      }

      this.player = this.sprites[0];
      // Seeds the trailing cursor at the same 10, 104 where resetGame places the player, so the
      // first frame does not jump.
      cursorX = 10;
      cursorY = 104;
   }

   /**
    * Restarts the current stage. Setting frameTime to 0 restarts the spawn schedule, and every
    * slot, the player included, is deactivated. Bombs, shotPower, score and creditY are reset
    * only on stage 0, so later stages keep them. Any exception thrown here is caught and
    * discarded.
    */
   final void resetGame() {
      try {
         this.frameTime = 0;

         for(int index = 0; index < 200; ++index) {
            this.sprites[index].active = false;
         }

         if (stage == 0) {
            shotPower = 0;
            bombs = 3;
            score = 0;
            GameScreen2.creditY = 208;
         }

         // Companion counters and the life bar are reset on every stage, so life always returns to
         // the full 84.
         orbitersOut = 0;
         escortsOut = 0;
         life = 84;
         GameScreen2.stageScore = 0;
         GameScreen2.introDone = false;
         // Puts the shared horizontal scroll at 208, the same x at which most table rows enter.
         GameScreen2.scrollX = 208;
         // 60 is the same cap that render applies to the energy bar.
         energy = 60;
         // Level picks the player type code and last argument. For any other level the player
         // stays inactive from the loop above, and spawnSprite could then hand slot 0 to an enemy.
         switch (level) {
            case 0:
               // Places the player at x 10, y 104 with 84 hp, the same as the full life bar.
               this.player.reset(4096, 10, 104, 1, 84, 69);
               return;
            case 1:
               this.player.reset(4097, 10, 104, 1, 84, 81);
               return;
            case 2:
               this.player.reset(4098, 10, 104, 1, 84, 87);
               break;
            default:
         }
      } catch (Exception ignored) {

      }
   }

   /**
    * stage is raised before resetGame runs, so the stage 0 branch there is skipped and bombs carry
    * over. Past stage 3 neither update nor render has a case, so no spawns or stage backdrop
    * appear.
    */
   public final void advanceStage() {
      ++stage;
      this.resetGame();
   }

   /**
    * Returns the reset slot, or null when all 200 are active. update ignores the result, so a
    * scheduled row is dropped without notice when the pool is full.
    */
   final BossSprite spawnSprite(int type, int x, int y, int direction, int hp, int variant) {
      BossSprite free = null;

      // Take the first inactive slot; null when all are in use
      for(int index = 0; index < 200; ++index) {
         if (!this.sprites[index].active) {
            free = this.sprites[index];
            break;
         }
      }

      // The first inactive index wins, so sprites fill the lowest free slots in table order.
      if (free != null) {
         free.reset(type, x, y, direction, hp, variant);
      }

      return free;
   }

   /**
    * Draws one frame in a fixed order: backdrop, scroll offsets, label, enemies, player, cursor,
    * then HUD. The life check at the end can switch screens.
    */
   public final void render(Graphics graphics) {
      // frameTime advances here rather than in update, so spawn timing follows the number of
      // render calls.
      ++this.frameTime;
      GameScreen.fillScreen(0);
      // A stage past 3 has no case, so no backdrop is drawn and only the cleared screen remains.
      switch (stage) {
         case 0:
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the image's
            // top-left corner.
            graphics.drawImage(this.imageBankC.getImage(0), 0, 0, 20);
            // A second copy starts one image width to the right so the backdrop spans the screen
            // without a gap.
            graphics.drawImage(this.imageBankC.getImage(0), 0 + this.imageBankC.getImage(0).getWidth(), 0, 20);
            graphics.drawImage(this.imageBankC.getImage(1), this.midX, this.midY, 20);
            graphics.drawImage(this.imageBankC.getImage(2), this.rightX, this.rightY, 20);
            graphics.drawImage(this.imageBankC.getImage(3), this.leftX, this.leftY, 20);
            // Each moving piece is drawn again at a fixed offset of 180, 200 or 150. A copy stays
            // visible while the first is off screen.
            graphics.drawImage(this.imageBankC.getImage(1), this.midX + 180, this.midY, 20);
            graphics.drawImage(this.imageBankC.getImage(2), this.rightX + 200, this.rightY, 20);
            graphics.drawImage(this.imageBankC.getImage(3), this.leftX + 150, this.leftY, 20);
            // The cloud strip sits at y 170. It and its copy 208 to the right move together
            // through cloudX.
            graphics.drawImage(this.imageBankC.getImage(23), this.cloudX, 170, 20);
            graphics.drawImage(this.imageBankC.getImage(23), this.cloudX + 208, 170, 20);
            // The ground strip is tiled 3 times, bottom-aligned by placing it at 208 minus the
            // image's height. It is drawn at scrollY and again at scrollY + 208 so the wrap is
            // hidden.
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(26), 3, this.scrollY, 208 - this.imageBankC.getImage(26).getHeight(), 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(26), 3, this.scrollY + 208, 208 - this.imageBankC.getImage(26).getHeight(), 85, 0, 20);
            break;
         case 1:
            graphics.drawImage(this.imageBankC.getImage(11), 0, 0, 20);
            graphics.drawImage(this.imageBankC.getImage(11), 0 + this.imageBankC.getImage(11).getWidth(), 0, 20);
            graphics.drawImage(this.imageBankC.getImage(6), this.midX, this.midY, 20);
            graphics.drawImage(this.imageBankC.getImage(7), this.rightX, this.rightY, 20);
            graphics.drawImage(this.imageBankC.getImage(8), this.leftX, this.leftY, 20);
            graphics.drawImage(this.imageBankC.getImage(6), this.midX + 180, this.midY, 20);
            graphics.drawImage(this.imageBankC.getImage(7), this.rightX + 200, this.rightY, 20);
            graphics.drawImage(this.imageBankC.getImage(8), this.leftX + 150, this.leftY, 20);
            // Stage 1 layers two bottom-aligned strips, images 9 and 10. Each is drawn at two
            // offsets, with 2 copies at scrollY and 3 at scrollY + 208.
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(9), 2, this.scrollY, 208 - this.imageBankC.getImage(9).getHeight(), 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(9), 3, this.scrollY + 208, 208 - this.imageBankC.getImage(9).getHeight(), 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(10), 2, this.scrollY, 208 - this.imageBankC.getImage(10).getHeight(), 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(10), 3, this.scrollY + 208, 208 - this.imageBankC.getImage(10).getHeight(), 85, 0, 20);
            break;
         case 2:
            // Image 15 is tiled from 0,0 as a still layer. Image 13 scrolls along the top and
            // image 12 along the bottom.
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(15), 3, 0, 0, 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(13), 3, this.scrollY, 0, 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(13), 3, this.scrollY + 208, 0, 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(12), 3, this.scrollY, 208 - this.imageBankC.getImage(12).getHeight(), 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(12), 3, this.scrollY + 208, 208 - this.imageBankC.getImage(12).getHeight(), 85, 0, 20);
            // Image 14 is bottom-aligned and rides rightX, with a copy 200 further right.
            graphics.drawImage(this.imageBankC.getImage(14), this.rightX, 208 - this.imageBankC.getImage(14).getHeight(), 20);
            graphics.drawImage(this.imageBankC.getImage(14), this.rightX + 200, 208 - this.imageBankC.getImage(14).getHeight(), 20);
            break;
         case 3:
            // Image 21 is a still tiled layer behind the three moving pieces and the scrolling
            // strip of image 20.
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(21), 3, 0, 0, 85, 0, 20);
            graphics.drawImage(this.imageBankC.getImage(16), this.midX, this.midY, 20);
            graphics.drawImage(this.imageBankC.getImage(17), this.rightX, this.rightY, 20);
            graphics.drawImage(this.imageBankC.getImage(18), this.leftX, this.leftY, 20);
            graphics.drawImage(this.imageBankC.getImage(16), this.midX + 180, this.midY, 20);
            graphics.drawImage(this.imageBankC.getImage(17), this.rightX + 200, this.rightY, 20);
            graphics.drawImage(this.imageBankC.getImage(18), this.leftX + 150, this.leftY, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(20), 3, this.scrollY, 208 - this.imageBankC.getImage(20).getHeight(), 85, 0, 20);
            GraphicsUtil.drawRepeated(this.imageBankC.getImage(20), 3, this.scrollY + 208, 208 - this.imageBankC.getImage(20).getHeight(), 85, 0, 20);
            break;
         default:
      }

      // The offsets move after drawing, so the next frame uses the new values. scrollY runs 0, -3,
      // …, -207, -210 and then resets to 0, a cycle of 71 frames.
      if (this.scrollY > -208) {
         this.scrollY -= 3;
      } else {
         this.scrollY = 0;
      }

      // cloudX counts down one at a time to -208, then restarts at 0, a cycle of 209 frames.
      if (this.cloudX > -208) {
         --this.cloudX;
      } else {
         this.cloudX = 0;
      }

      // Unlike the tiled strips, these pieces restart at 208 rather than 0. Starting at 34 and
      // moving 2 per frame, midX reaches exactly -208 before it jumps.
      if (this.midX > -208) {
         this.midX -= 2;
      } else {
         this.midX = 208;
      }

      if (this.rightX > -208) {
         this.rightX -= 3;
      } else {
         this.rightX = 208;
      }

      if (this.leftX > -208) {
         --this.leftX;
      } else {
         this.leftX = 208;
      }

      // 16777215 is 0xFFFFFF, so the label is drawn in white.
      GameScreen2.drawLeftLabel("菜单", 16777215);

      // Starts at 1 so the player, slot 0, is drawn last and on top of every other sprite.
      for(int index = 1; index < 200; ++index) {
         if (this.sprites[index].active) {
            this.sprites[index].render(graphics, 0, 0);
         }
      }

      // The player blinks while the hit flag is set
      if (this.sprites[0].hit) {
         // While hit, the player is drawn only when frameTime is a multiple of 3, one frame in
         // three.
         if (this.sprites[0].active && this.frameTime % 3 == 0) {
            this.sprites[0].render(graphics, 0, 0);
         }

         // The hit flag clears when the shared counter reaches a multiple of 15, not 15 frames
         // after this hit began.
         ++flashTimer;
         if (flashTimer % 15 == 0) {
            this.sprites[0].hit = false;
         }
      } else if (this.sprites[0].active) {
         this.sprites[0].render(graphics, 0, 0);
      }

      // The cursor image is drawn before its position is updated, so it lags the player by one
      // frame. Anchor 17 is Graphics.TOP | Graphics.HCENTER, and the y copy gets a jitter from
      // randomRange(-1, 1).
      if (!player.dead) {
         graphics.drawImage(this.imageBankA.getImage(18), cursorX - 3, cursorY + 3, 17);
         cursorX = this.player.posX;
         cursorY = this.player.posY;
         cursorY += GameScreen.randomRange(-1, 1);
      }

      // Draws the score with the digit sheet at image 21 of imageBankB, at x 125, y 0.
      GameScreen2.drawNumber(graphics, this.imageBankB.getImage(21), 125, 0, score, 6, true, 20, 7, 10);
      if (this.tickCounter < 3) {
         ++this.tickCounter;
      } else {
         this.tickCounter = 0;
      }

      // The bar frame is offset by a third of image 13's width. Image 13 is the same sheet that is
      // cropped in 16-pixel cells per level below.
      graphics.drawImage(this.imageBankA.getImage(17), this.imageBankB.getImage(13).getWidth() / 3, 0, 20);
      // The bar is clipped to life pixels wide. The starting value of 84 shows the full bar,
      // and it shrinks by one pixel per unit lost.
      GameScreen.drawImageClipped(this.imageBankA.getImage(20), 4 + this.imageBankB.getImage(13).getWidth() / 3, 4, 0, 0, life, 4);
      // Each level checks its own pair of packed flags in store 132: 5 or 8, 6 or 9, and 7 or 10.
      // If either is set, badge image 27 is drawn.
      if (level == 0) {
         if (GameScreen.readPacked(132, 5) != 0 || GameScreen.readPacked(132, 8) != 0) {
            GameScreen.graphics.drawImage(this.imageBankA.getImage(27), this.imageBankA.getImage(17).getWidth() + 25, 15, 20);
         }
      } else if (level == 1) {
         if (GameScreen.readPacked(132, 6) != 0 || GameScreen.readPacked(132, 9) != 0) {
            GameScreen.graphics.drawImage(this.imageBankA.getImage(27), this.imageBankA.getImage(17).getWidth() + 25, 15, 20);
         }
      } else if (level == 2 && (GameScreen.readPacked(132, 7) != 0 || GameScreen.readPacked(132, 10) != 0)) {
         GameScreen.graphics.drawImage(this.imageBankA.getImage(27), this.imageBankA.getImage(17).getWidth() + 25, 15, 20);
      }

      // Level picks the crop cell. The portrait comes from x 16 × level and the label row from y 5
      // × level, so level 2 reads x 32 and y 10.
      switch (level) {
         case 0:
            GameScreen.drawImageClipped(this.imageBankB.getImage(13), 0, 0, 0, 0, 16, 16);
            GameScreen.drawImageClipped(this.imageBankA.getImage(26), 20, 9, 0, 0, 20, 5);
            break;
         case 1:
            GameScreen.drawImageClipped(this.imageBankB.getImage(13), 0, 0, 16, 0, 16, 16);
            GameScreen.drawImageClipped(this.imageBankA.getImage(26), 20, 9, 0, 5, 20, 5);
            break;
         case 2:
            GameScreen.drawImageClipped(this.imageBankB.getImage(13), 0, 0, 32, 0, 16, 16);
            GameScreen.drawImageClipped(this.imageBankA.getImage(26), 20, 9, 0, 10, 20, 5);
      }

      // barFrame picks 25-pixel frames at source x 0 to 175 and stays on frame 7 once it gets
      // there. It is static and not reset in this class. With no bombs left, the frame at x 150 is
      // shown instead.
      if (bombs > 0) {
         // Each frame with bombs moves one 25-pixel frame further along. For example, the eighth
         // frame reads x 175 and then holds there.
         GameScreen.drawImageClipped(this.imageBankA.getImage(21), 183, 183, barFrame * 25, 0, 25, 25);
         ++barFrame;
         if (barFrame > 7) {
            barFrame = 7;
         }
      } else if (bombs == 0) {
         GameScreen.drawImageClipped(this.imageBankA.getImage(21), 183, 183, 150, 0, 25, 25);
      }

      // bombs is clamped to 9 before its digit is drawn, so the source x (bombs - 1) * 9 stays
      // within 0 to 72. The cell at x 81 is used once bombs reach 0. For example, 3 bombs read
      // from x 18.
      if (bombs > 9) {
         bombs = 9;
      }

      if (bombs <= 0) {
         GameScreen.drawImageClipped(this.imageBankB.getImage(18), 191, 190, 81, 0, 9, 11);
      } else {
         for(int index = 0; index < 8; ++index) {
            GameScreen.drawImageClipped(this.imageBankB.getImage(18), 191, 190, (bombs - 1) * 9, 0, 9, 11);
         }
      }

      // The clamp runs after the fill, so an energy above 60 is drawn at its full width for that
      // frame and capped from the next frame on.
      graphics.setColor(6808819);
      graphics.fillRect(40, 10, energy, 3);
      if (energy >= 60) {
         energy = 60;
      }

      // With packed flag 1 clear, order 1 is entered on every frame while life is at or below
      // 0. Otherwise idleTicks counts frames, and every thirtieth one stops the track and
      // switches to screen 19. idleTicks is never reset here, so the first switch can come sooner
      // than 30 frames.
      if (life <= 0) {
         if (GameScreen.readPacked(132, 1) == 0) {
            this.canvas.orderCanvas.enter(1, false, false);
         } else {
            ++this.idleTicks;
            if (this.idleTicks % 30 == 0) {
               GameScreen.stopTrack();
               GameScreen2.setNextScreen(19);
               return;
            }
         }
      }

   }

   /**
    * Applies at most one action per call, based on a single key code. Moves change the player
    * position directly by 8 pixels, and this method does no bounds check.
    */
   public final void handleKeys() {
      int key = GameScreen.prevKey;
      // Movement and fire keys come from the current press, others from the previous key
      switch (GameScreen.pressedKey) {
         // These cases have no break. They replace key with the current press and fall into the
         // inner switch below.
         case 50:
         case 52:
         case 53:
         case 54:
         case 56:
         case -5:
         case -4:
         case -3:
         case -2:
         case -1:
            key = GameScreen.pressedKey;
         default:
            switch (key) {
               // -7 and 48 both trigger the bomb.
               case -7:
               case 48:
                  // Spends a bomb to set attacking. With no bombs left and packed flag 1 set,
                  // order 2 is entered instead.
                  if (bombs > 0) {
                     this.player.attacking = true;
                     --bombs;
                  } else if (GameScreen.readPacked(132, 1) != 0) {
                     this.canvas.orderCanvas.enter(2, false, false);
                  }
                  break;
               // -6 switches to screen 20.
               case -6:
                  GameScreen2.setNextScreen(20);
                  break;
               case -5:
               case 53:
                  // Knockback needs at least 20 energy. This method only sets the flag and takes
                  // no energy.
                  if (energy >= 20) {
                     this.player.knockback = true;
                  }
                  break;
               case -4:
               case 54:
                  // Each press moves 8 pixels: 54 and -4 move right, 52 and -3 left, 56 and -2
                  // down, and 50 and -1 up.
                  this.player.posX += 8;
                  break;
               case -3:
               case 52:
                  this.player.posX -= 8;
                  break;
               case -2:
               case 56:
                  this.player.posY += 8;
                  break;
               case -1:
               case 50:
                  this.player.posY -= 8;
            }

      }
   }

   /**
    * Runs one simulation tick in order: scheduled spawns, per-slot updates, collision tests, then
    * the random state.
    */
   public final void update() {
      int index;
      switch (stage) {
         case 0:
            // The whole table is scanned every tick, and every row whose frame equals frameTime
            // spawns. For example, at frame 270 stage 0 spawns both a 69637 row and a 69636 row.
            for(index = 0; index < this.stage0Spawns.length; ++index) {
               if (this.frameTime == this.stage0Spawns[index][6]) {
                  this.spawnSprite(this.stage0Spawns[index][0], this.stage0Spawns[index][1], this.stage0Spawns[index][2], this.stage0Spawns[index][3], this.stage0Spawns[index][4], this.stage0Spawns[index][5]);
               }
            }
            break;
         case 1:
            for(index = 0; index < this.stage1Spawns.length; ++index) {
               if (this.frameTime == this.stage1Spawns[index][6]) {
                  this.spawnSprite(this.stage1Spawns[index][0], this.stage1Spawns[index][1], this.stage1Spawns[index][2], this.stage1Spawns[index][3], this.stage1Spawns[index][4], this.stage1Spawns[index][5]);
               }
            }
            break;
         case 2:
            for(index = 0; index < this.stage2Spawns.length; ++index) {
               if (this.frameTime == this.stage2Spawns[index][6]) {
                  this.spawnSprite(this.stage2Spawns[index][0], this.stage2Spawns[index][1], this.stage2Spawns[index][2], this.stage2Spawns[index][3], this.stage2Spawns[index][4], this.stage2Spawns[index][5]);
               }
            }
            break;
         case 3:
            for(index = 0; index < this.stage3Spawns.length; ++index) {
               if (this.frameTime == this.stage3Spawns[index][6]) {
                  this.spawnSprite(this.stage3Spawns[index][0], this.stage3Spawns[index][1], this.stage3Spawns[index][2], this.stage3Spawns[index][3], this.stage3Spawns[index][4], this.stage3Spawns[index][5]);
               }
            }
      }

      // Every slot's update is called, active or not, with no check here.
      for(index = 0; index < 200; ++index) {
         this.sprites[index].update();
      }

      // Tests about 200 × 199 ordered pairs. A pair counts only when the first is active with
      // hasBox and the second is active with hasHitbox, so two sprites can each hit the other in
      // one tick.
      for(index = 0; index < 200; ++index) {
         if (this.sprites[index].active && this.sprites[index].hasBox) {
            for(int other = 0; other < 200; ++other) {
               if (index != other && this.sprites[other].active && this.sprites[other].hasHitbox) {
                  BossSprite attacker = this.sprites[index];
                  BossSprite target = this.sprites[other];
                  // Rectangle overlap of the attacker's box with the target's hitbox
                  if (attacker.boxX + attacker.boxWidth >= target.hitboxX && attacker.boxY + attacker.boxHeight >= target.hitboxY && target.hitboxX + target.hitboxWidth >= attacker.boxX && target.hitboxY + target.hitboxHeight >= attacker.boxY) {
                     // The target receives the attacker and applies the hit.
                     target.checkHit(attacker);
                  }
               }
            }
         }
      }

      // The state advances before rngOutput is derived, so rngOutput always reflects this tick's
      // state.
      rngState = (byte)GraphicsUtil.adjustIndex(rngState, 2, 11);
      rngOutput = (byte)GraphicsUtil.adjustIndex(rngState, 6, 11);
   }
}
