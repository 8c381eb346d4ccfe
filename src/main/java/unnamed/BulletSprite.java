package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one sprite class of the game: an image cut into frames, grouped in actions (animations),
 * placed by a position. Each frame has an image region, a draw offset, collision boxes and
 * reference points, all loaded from a .sprite file.
 *
 * A .sprite file is plain text: integers separated by spaces or line breaks, in this order.
 *
 * <pre>
 * actions                         number of actions
 *   frames                        for each action, its number of frames
 *     sx sy w h dx dy             for each frame: the image region, then where its top-left
 *                                 corner goes, relative to the sprite's position
 *     boxes  bx by bw bh ...      collision boxes, relative to the position
 *     points px py ...            reference points, relative to the position
 * </pre>
 */
public final class BulletSprite {
  /**
   * Parsed tables are cached by resource path, so every sprite loaded from one path shares the
   * same arrays. Writing into a frame would change it for all of them.
   */
  private static final Hashtable LOADED = new Hashtable();

  /** frames[action][frame] = {sx, sy, w, h, dx, dy, boxes, 4 per box.., points, 2 per point..} */
  private final int[][][] frames;
  private final Image image;

  public int x;
  public int y;
  public int state;
  public int frameIndex;
  public int direction;
  public boolean active = true;

  public int type;
  public boolean dead;
  public boolean attacking;
  public int angle;
  public int delay;
  public int speedX;
  public int speedY;
  public int startY;
  public int ownerIndex;
  public int bulletType;
  public int pattern;
  public int leftLimit;
  public int rightLimit;
  public int speedStep;
  public int targetIndex;

  public int enemyId;
  public int health;
  public int speed;
  public int spawnPattern;
  public int dropType;
  public boolean special;
  public int cycles;
  public int cycleCount;
  public boolean reversed;
  public int retreating;
  public int stopY;
  public int attackPattern;
  public int subTimer;
  public int waitTicks;
  /** EnemyManager's movement state; setAnimState(int) there maps it to an action. */
  public int animState;

  public BulletSprite(String spritePath, Image image) {
    this.frames = load(spritePath);
    this.image = image;
  }

  public BulletSprite(String spritePath, String imagePath) {
    // Drops the first character and the last four, so "/bullet/enemybullet.png" becomes
    // "bullet/enemybullet". The path must be at least five characters long.
    this(spritePath, GameUtil.loadImage(imagePath.substring(1, imagePath.length() - 4)));
  }

  private int[][][] load(String path) {
    int[][][] loaded = (int[][][]) LOADED.get(path);
    if (loaded != null) {
      return loaded;
    }
    try {
      InputStream in = getClass().getResourceAsStream(path);
      loaded = new int[next(in)][][];
      for (int a = 0; a < loaded.length; a++) {
        loaded[a] = new int[next(in)][];
        for (int f = 0; f < loaded[a].length; f++) {
          // One frame may hold at most 64 ints: 6 + 1 + 4 per box + 1 + 2 per point. Three boxes
          // and five points use 6 + 1 + 12 + 1 + 10 = 30.
          int[] frame = new int[64];
          int n = 0;
          for (; n < 6; n++) {
            frame[n] = next(in);
          }
          // The box count, its boxes, the point count, its points.
          for (int part = 4; part >= 2; part -= 2) {
            int count = frame[n++] = next(in);
            for (int i = 0; i < count * part; i++) {
              frame[n++] = next(in);
            }
          }
          // The frame is trimmed to the ints actually read, so its length matches its contents.
          loaded[a][f] = new int[n];
          System.arraycopy(frame, 0, loaded[a][f], 0, n);
        }
      }
      in.close();
    } catch (IOException e) {
      throw new RuntimeException(path + ": " + e);
    }
    // A table is cached only after a full parse, so a failed load is tried again on the next
    // request.
    LOADED.put(path, loaded);
    return loaded;
  }

  /**
   * Skips anything that is neither a digit nor '-', and consumes the one character that ends the
   * number. At end of stream it returns 0, so a short file yields zero counts and values instead
   * of an error.
   */
  private static int next(InputStream in) throws IOException {
    int c = in.read();
    while (c != -1 && c != '-' && (c < '0' || c > '9')) {
      c = in.read();
    }
    boolean negative = c == '-';
    if (negative) {
      c = in.read();
    }
    int value = 0;
    for (; c >= '0' && c <= '9'; c = in.read()) {
      value = value * 10 + c - '0';
    }
    return negative ? -value : value;
  }

  /**
   * state and frameIndex are not range-checked when set. An index outside the loaded table throws
   * here, on first use.
   */
  private int[] current() {
    return frames[state][frameIndex];
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public final void move(int dx, int dy) {
    this.x += dx;
    this.y += dy;
  }

  /** Selects action b at its first frame. */
  public final void setAction(byte b) {
    this.state = b;
    this.frameIndex = 0;
  }




  public final void setDirection(byte b) {
    this.direction = b;
  }


  public final int getFrameCount() {
    return frames[state].length;
  }

  public final void setFrame(byte b) {
    this.frameIndex = b;
  }

  /** Advances one frame, back to the first after the last. */
  public final void animate() {
    // An action with no frames would divide by zero here.
    this.frameIndex = (this.frameIndex + 1) % getFrameCount();
  }



  public final void draw(Graphics g) {
    if (this.active) {
      int[] f = current();
      // Transform 0 draws the region unrotated and unmirrored. direction is not read.
      g.drawRegion(this.image, f[0], f[1], f[2], f[3], 0, this.x + f[4], this.y + f[5],
          Graphics.TOP | Graphics.LEFT);
    }
  }



  /** Collision boxes in the current frame; 0 means it cannot collide. */
  public final int getCollisionCount() {
    return current()[6];
  }




  /** Whether box boxA of a, at a's position, overlaps box boxB of b at b's position. */
  public static final boolean collides(BulletSprite a, byte boxA, BulletSprite b, byte boxB) {
    if (boxA >= a.getCollisionCount() || boxB >= b.getCollisionCount()) {
      return false;
    }
    int[] p = a.current();
    int[] q = b.current();
    // Box k sits at index 7 + 4k as x, y, width, height. Box 1 starts at index 11.
    int ax = a.x + p[7 + 4 * boxA];
    int ay = a.y + p[8 + 4 * boxA];
    int bx = b.x + q[7 + 4 * boxB];
    int by = b.y + q[8 + 4 * boxB];
    // The comparisons are strict, so boxes that only touch do not collide. A box at x 0 with width
    // 10 does not meet one at x 10.
    return ax < bx + q[9 + 4 * boxB] && bx < ax + p[9 + 4 * boxA]
        && ay < by + q[10 + 4 * boxB] && by < ay + p[10 + 4 * boxA];
  }

  public final int getWidth() {
    return current()[2];
  }

  public final int getHeight() {
    return current()[3];
  }

  public final int getWidth(int box) {
    // The box index is not checked against the box count.
    return current()[9 + 4 * box];
  }

  public final int getHeight(int box) {
    return current()[10 + 4 * box];
  }

  public final int getOffsetX() {
    return current()[4];
  }

  public final int getOffsetY() {
    return current()[5];
  }

  /** Reference point i of the current frame, on screen. */
  public final int getPointX(int i) {
    int[] f = current();
    // The point count sits right after the boxes, at 7 + 4 × boxes. With 2 boxes, point 0 is read
    // from indices 16 and 17.
    return this.x + f[8 + 4 * f[6] + 2 * i];
  }

  public final int getPointY(int i) {
    int[] f = current();
    return this.y + f[9 + 4 * f[6] + 2 * i];
  }



}
