/*
 * Holds the game's shared static state and small helpers used by the screens. The fields carry the
 * screen size, the current and saved game state, and the player's progress, with matching
 * stage-start and saved copies. The helpers load PNG resources by short path, draw a rectangle cut
 * from a larger image, return bounded random ints, and give fixed-point sine and cosine of whole
 * degrees from lookup tables.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
  public static int stageStartWeaponLevel = 0;
  public static int stageStartWeaponType = 0;
  public static int stageStartWingmanPattern = 0;

  public static int stageStartWingmanCount = 0;
  public static byte stageStartPhase = 0;
  public static int stageStartLives = 0;
  public static int stageStartSuperWeapons = 0;
  public static int stageStartScore = 0;
  public static int savedWeaponLevel = 0;
  public static int savedWeaponType = 0;
  public static int savedWingmanPattern = 0;
  public static int savedWingmanCount = 0;
  public static byte savedPhase = 0;
  public static int savedLives = 0;
  public static int savedSuperWeapons = 0;
  public static int savedScore = 0;
  public static int spriteCount = 0;
  public static int mode = 0;
  public static boolean soundOn = false;
  public static boolean showWeaponHint = false;
  public static boolean paused = false;
  public static int currentScene = 1;
  public static int musicReturnTo = 1;
  public static int helpReturnTo = 1;
  /**
   * The state to return to when a key ends the pause; onHide stores it before setting gameState to
   * 1.
   */
  public static int previousState = 0;
  public static int lives = 0;
  public static int level = 0;
  public static int score = 0;
  public static int weaponType = 0;
  public static int wingmanCount = 0;
  public static boolean itemPickedUp = false;
  public static int wingmanPattern = 0;

  public static final Font defaultFont = Font.getFont(
      Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public static final int fontHeight = GameUtil.defaultFont.getHeight();

  /**
   * Width of one full-width CJK glyph in the default font.
   */
  public static final int cjkCharWidth = GameUtil.defaultFont.charWidth('好');

  public static int screenWidth;
  public static int screenHeight;
  public static int viewHeight;

  public static Random random;
  public static int weaponLevel;
  /**
   * Screens treat 0 as running and 1 as paused.
   */
  public static int gameState;

  static {
    random = new Random();
    weaponLevel = 0;
  }

  public static final Image loadImage(String resourcePath) {
    try {
      // A path such as "ui/num" becomes "/ui/num.png"; on any failure the error is printed and
      // callers receive null.
      return Image.createImage(new StringBuffer()
          .append("/")
          .append(resourcePath)
          .append(".png")
          .toString());
    } catch (Exception e) {
      System.out.println(new StringBuffer()
          .append("----------------")
          .append(e)
          .toString());
      return null;
    }
  }

  public static final void drawClipped(Graphics g, Image img, int srcX, int srcY, int w, int h, int destX, int destY, int anchor) {
    g.setClip(destX, destY, w, h);
    // Shifts the image so the w×h region at (srcX, srcY) lands on (destX, destY); e.g. srcX 20 and
    // destX 100 draw the image at x 80 with the clip starting at 100. The clip is then reset to
    // the full screen.
    g.drawImage(img, destX - srcX, destY - srcY, anchor);
    g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
  }

  public static final int randomRange(int min, int max) {
    // The >>> 1 clears the sign bit, so % gives 0..max-min; e.g. randomRange(3, 5) returns 3, 4 or
    // 5. max must be at least min.
    return (random.nextInt() >>> 1) % (max + 1 - min) + min;
  }

  // Table values are scaled by 2^20; the result is negated for the upper half-turn (screen y grows downward).
  public static final int sin(int angle) {
    int[] sinTable = new int[]{
        1, 18290, 36576, 54850,
        73107, 91343, 109550, 127724,
        145860, 163950, 181991, 199977,
        217902, 235760, 253547, 271257,
        288884, 306423, 323868, 341216,
        358459, 375594, 392614, 409514,
        426290, 442937, 459448, 475820,
        492047, 508124, 524046, 539810,
        555408, 570838, 586094, 601172,
        616067, 630774, 645289, 659609,
        673727, 687640, 701344, 714835,
        728108, 741159, 753985, 766582,
        778945, 791072, 802957, 814598,
        825992, 837134, 848021, 858650,
        869018, 879121, 888957, 898523,
        907814, 916830, 925567, 934022,
        942193, 950077, 957672, 964976,
        971986, 978700, 985116, 991233,
        997048, 1002559, 1007766, 1012666,
        1017257, 1021540, 1025511, 1029170,
        1032516, 1035548, 1038265, 1040665,
        1042750, 1044516, 1045965, 1047096,
        1047908, 1048401, 1048575
    };
    // angle must be in 0..360 degrees; e.g. sin(30) returns -524046 and sin(200) returns 358459.
    if (angle >= 0 && angle <= 90) {
      return -sinTable[angle];
    } else if (angle > 90 && angle <= 180) {
      return -sinTable[180 - angle];
    } else if (angle > 180 && angle <= 270) {
      return sinTable[angle - 180];
    } else {
      return sinTable[360 - angle];
    }
  }

  // Table values are scaled by 2^20.
  public static final int cos(int angle) {
    int[] cosTable = new int[]{
        1048576, 1048416, 1047937, 1047140,
        1046024, 1044589, 1042837, 1040767,
        1038381, 1035679, 1032661, 1029330,
        1025685, 1021728, 1017460, 1012882,
        1007996, 1002804, 997306, 991505,
        985402, 978999, 972299, 965302,
        958012, 950430, 942559, 934401,
        925959, 917235, 908232, 898953,
        889400, 879576, 869485, 859129,
        848512, 837636, 826506, 815124,
        803494, 791619, 779504, 767151,
        754565, 741750, 728709, 715445,
        701965, 688270, 674366, 660257,
        645947, 631441, 616742, 601856,
        586786, 571538, 556116, 540525,
        524770, 508854, 492784, 476564,
        460199, 443693, 427053, 410283,
        393388, 376373, 359244, 342005,
        324663, 307221, 289686, 272063,
        254357, 236574, 218719, 200797,
        182814, 164775, 146686, 128553,
        110381, 92175, 73940, 55684,
        37410, 19125, 835
    };
    // Uses the same quadrant folding as sin but without the sign flip; e.g. cos(120) returns
    // -cosTable[60] = -524770. Angle 180 is caught by the second branch.
    if (angle >= 0 && angle <= 90) {
      return cosTable[angle];
    } else if (angle > 90 && angle <= 180) {
      return -cosTable[180 - angle];
    } else if (angle >= 180 && angle <= 270) {
      return -cosTable[angle - 180];
    } else {
      return cosTable[360 - angle];
    }
  }
}
