/*
 * Loads real sprite files and images under the emulator and checks frame sizes, reference points,
 * animation wrap-around, drawing only while active, and box collisions, including strict edges and
 * frames that have no boxes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BulletSpriteTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    // Loading images needs a running emulator, so the game is booted once for the class.
    boot("shooter.jad");
  }

  private static BulletSprite sprite(String name, int x, int y) {
    // The constructor drops the leading slash and the ".png", so GameUtil.loadImage receives
    // "NPC/player".
    BulletSprite s = new BulletSprite("/" + name + ".sprite", "/" + name + ".png");
    s.setPosition(x, y);
    return s;
  }

  private static int pixel(Image img, int x, int y) {
    int[] rgb = new int[1];
    img.getRGB(rgb, 0, 1, x, y, 1, 1);
    // The mask drops the alpha byte, so comparisons see only the colour.
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void animatesAndDrawsOnlyWhileActive() {
    BulletSprite player = sprite("NPC/player", 20, 40);
    assertEquals(30, player.getHeight());
    // The point is stored relative to the position, so with y = 40 a result of 10 means a stored
    // offset of -30.
    assertEquals(10, player.getPointY(1));
    player.setAction((byte) 5);
    assertEquals(12, player.getFrameCount());
    // Eleven calls walk frames 1 to 11, and the twelfth wraps to 0 through the modulo in animate.
    for (int i = 1; i < 12; i++) {
      player.animate();
      assertEquals(i, player.frameIndex);
    }
    assertEquals(player.getFrameCount() - 1, player.frameIndex);
    player.animate();
    assertEquals(0, player.frameIndex);

    Image img = Image.createImage(40, 40);
    Graphics g = img.getGraphics();
    player.active = false;
    player.draw(g);
    // A fresh mutable image starts all white, so an inactive sprite leaves the pixel unchanged.
    assertEquals(0xFFFFFF, pixel(img, 20, 25));
    player.active = true;
    player.draw(g);
    assertTrue(pixel(img, 20, 25) != 0xFFFFFF);
    assertEquals(0xFFFFFF, pixel(img, 20, 5));
  }

  @Test
  public void collidesOnlyOverlappingBoxes() {
    BulletSprite player = sprite("NPC/player", 100, 100);
    BulletSprite shot = sprite("bullet/enemybullet", 100, 85);
    assertTrue(BulletSprite.collides(shot, (byte) 0, player, (byte) 0));
    shot.setPosition(110, 85);
    // collides uses strict less-than comparisons, so boxes whose edges only meet do not count as a
    // hit.
    assertFalse("edges only touch", BulletSprite.collides(shot, (byte) 0, player, (byte) 0));
    shot.setPosition(100, 100);
    // Sharing a position is not enough, because each frame's box offsets decide the overlap.
    assertFalse(BulletSprite.collides(player, (byte) 0, shot, (byte) 0));

    BulletSprite boss = sprite("NPC/enemy9", 160, 100);
    player.setPosition(160, 200);
    // The boss has more than one box, and only box 1 reaches the player 100 pixels below.
    assertTrue(BulletSprite.collides(boss, (byte) 1, player, (byte) 0));
    assertFalse(BulletSprite.collides(boss, (byte) 0, player, (byte) 0));

    BulletSprite missile = sprite("bullet/daodan", 160, 185);
    assertTrue(BulletSprite.collides(missile, (byte) 0, player, (byte) 0));
    missile.setAction((byte) 7);
    // In action 7 the frame has no boxes, so collides returns false from its count check before it
    // reads any box.
    assertEquals(0, missile.getCollisionCount());
    assertFalse(BulletSprite.collides(missile, (byte) 0, player, (byte) 0));
  }
}
