/*
 * Plays the first stage and checks its mechanics: the loader's progress steps, movement within the
 * screen edges, enemy waves, shots and score, death and respawn, item caps and bounces, and
 * wingman missiles. stage starts a fresh game, shields the player and stores the player and enemy
 * manager in p and m for the other helpers. hold makes its changes while gameState is 1, so the
 * setup does not overlap a game update.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.main.Midlet;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class StagePlayTest extends GameHarness {
  private static PlayerActor p;
  private static EnemyManager m;

  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  private static void stage() throws Exception {
    restart();
    toMenu();
    play();
    p = midlet.player;
    m = midlet.enemyManager;
    hold(() -> p.safeTimer = 100000);
  }

  /** Runs setup between two frames: the game is paused ("游戏暂停") while it runs. */
  private static void hold(Runnable setup) throws Exception {
    GameUtil.gameState = 1;
    int f = Midlet.canvas.frameCount;
    // Waiting past f + 1 makes sure a whole frame has run under the pause before setup. For
    // example, with f 10 it waits for frame 12.
    await("a paused frame", () -> Midlet.canvas.frameCount > f + 1);
    setup.run();
    GameUtil.gameState = 0;
  }

  private static void frames(int n) throws Exception {
    int f = Midlet.canvas.frameCount;
    // This check uses >=, so exactly n new frames are enough.
    await(n + " frames", () -> Midlet.canvas.frameCount >= f + n);
  }

  /**
   * The order is weapon level, weapon type, wingman pattern, wingman count, phase, lives, super
   * weapons, score.
   */
  private static int[] stats() {
    return new int[] {GameUtil.stageStartWeaponLevel, GameUtil.stageStartWeaponType,
        GameUtil.stageStartWingmanPattern, GameUtil.stageStartWingmanCount, GameUtil.stageStartPhase,
        GameUtil.stageStartLives, GameUtil.stageStartSuperWeapons, GameUtil.stageStartScore};
  }

  @Test
  public void loaderFillsStepByStepThenLevelNumberThenPlay() throws Exception {
    restart();
    toMenu();
    GameUtil.paused = true;
    menu(0);
    StageLoadingScreen l = midlet.stageLoadingScreen;
    Semaphore painting = new Semaphore(0);
    Semaphore go = new Semaphore(0);
    Midlet.canvas.screen = new Screen() {
      public void paint(Graphics g) {
        painting.release();
        go.acquireUninterruptibly();
        l.paint(g);
      }

      public void update() {}

      public void keyPressed(int k) {}

      public void keyReleased(int k) {}

      public void onHide() {}
    };
    // Each pass waits up to 30 seconds for a paint, then lets it go on. Progress must climb by one
    // each frame, except that 7 jumps to 10, which ends the loop (for example 5, 6, 7, 10). The
    // first reading, with was at -1, is accepted whatever it is.
    for (int step = -1, was; step != 10; go.release()) {
      assertTrue(painting.tryAcquire(30, TimeUnit.SECONDS));
      was = step;
      step = l.progress;
      assertTrue(was < 0 || step == (was == 7 ? 10 : was + 1));
    }
    await("the level number", () -> screen() instanceof LoadingScreen);
    assertEquals(0, l.progress);
    await("play", () -> screen() == midlet.gameView);
    // The -1 values show that loadStageStart overwrites these fields. The expected record is level
    // 2, type 0, pattern 0, count 3, phase 1, lives 5, super weapons 3 and score 0.
    GameUtil.stageStartWeaponLevel = GameUtil.stageStartScore = -1;
    midlet.loadStageStart();
    assertArrayEquals(new int[] {2, 0, 0, 3, 1, 5, 3, 0}, stats());
  }

  private static boolean any(BulletSprite[] pool, int action) {
    for (BulletSprite b : pool) {
      // A negative action matches any active bullet; otherwise the state must equal action.
      if (b.active && (action < 0 || b.state == action)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void playerMovesAndFiresEnemiesEnterMoveShootAndDie() throws Exception {
    stage();
    // Enemies fill slots from the end: the first enemy is in the last slot and the next row uses
    // the two slots below it.
    int last = m.sprites.length - 1;
    int tick = midlet.scrollingMap.tick;
    BulletSprite first = m.sprites[last];
    await("the first enemy shot down", () -> !first.active && first.health <= 0);
    frames(3);
    // After the first kill, the score must equal column 1 of that enemy type's row.
    assertEquals(DataTables.enemyTypes[first.enemyId][1], GameUtil.score);
    GameUtil.weaponType = 2;
    GameUtil.weaponLevel = 2;
    await("laser level 2", () -> any(p.bulletManager.bullets[2], 1));
    hold(() -> {
      GameUtil.weaponType = 1;
      // A waveTimer of 0 brings on the next row, row 9 of the first trial stage. Its column 1 id
      // should land in the second-to-last slot.
      GameUtil.weaponLevel = m.waveTimer = 0;
    });
    await("the next row", () -> m.waveIndex == 9 && m.sprites[last - 1].active && m.sprites[last - 2].active);
    assertEquals(DataTables.trialStages[0][9][1], m.sprites[last - 1].enemyId);
    int y = m.sprites[last - 1].y;
    await("an enemy shot", () -> any(m.bulletManager.enemyBullets, -1) && m.bulletManager.enemyBullets[0].bulletType == 5);
    // The enemy must have moved down since its row appeared.
    assertTrue(m.sprites[last - 1].y > y);
    int x = p.playerX;
    int half = p.playerSprite.getWidth() >> 1;
    // Holding this key moves the player right until its right half reaches the screen width. Three
    // more frames show it stays within 6 pixels of the edge.
    Midlet.canvas.keyPressed(-4);
    await("the right edge", () -> p.playerX > x && p.playerX + half >= GameUtil.screenWidth);
    frames(3);
    Midlet.canvas.keyReleased(-4);
    assertTrue(p.playerX + half < GameUtil.screenWidth + 6);
    // This key moves up and left together until the top left corner. After release, neither move
    // flag may stay set.
    Midlet.canvas.keyPressed(114);
    await("the top left corner", () -> p.playerX - half <= 0 && p.playerY - p.playerSprite.getHeight() <= 0);
    frames(3);
    Midlet.canvas.keyReleased(114);
    assertTrue(p.playerX - half > -6 && p.playerY - p.playerSprite.getHeight() > -6);
    assertFalse(PlayerActor.moveLeft || PlayerActor.moveUp);
    assertTrue(midlet.scrollingMap.tick > tick);
  }

  @Test
  public void hitsKillUnlessProtectedDropThreeItemsCostALifeThenGameOver() throws Exception {
    stage();
    BulletSprite b = m.bulletManager.enemyBullets[0];
    // A still bullet on the player does no harm while safeTimer is large. Clearing the timer lets
    // it kill.
    hold(() -> {
      b.setPosition(p.playerX, p.playerY - 15);
      b.bulletType = b.speedX = b.speedY = 0;
      b.active = true;
    });
    frames(5);
    assertFalse(p.dying);
    hold(() -> p.safeTimer = 0);
    await("the death", () -> p.dying);
    Item[] e = m.items;
    // Death drops items into the last three slots. Counting from the end, their types are 1, 2 and
    // 3.
    await("three items", () -> e[e.length - 1].active && e[e.length - 2].active && e[e.length - 3].active);
    for (int t = 1; t <= 3; t++) {
      assertEquals(t, e[e.length - t].sprite.type);
    }
    await("the respawn", () -> !p.dying);
    // After the respawn the player is protected and has 4 lives.
    assertTrue(p.safeActive);
    assertEquals(4, GameUtil.lives);
    BulletSprite enemy = m.sprites[2];
    // With one life and no protection, an enemy on the player kills within two frames and leads to
    // game over.
    hold(() -> {
      GameUtil.lives = 1;
      p.safeTimer = 0;
      p.safeActive = false;
      enemy.setPosition(p.playerX, p.playerY - 15);
      enemy.active = true;
    });
    frames(2);
    assertTrue(p.dying);
    await("the game-over screen", () -> screen() instanceof GameOverScreen);
    press(-5);
    await("the main menu", () -> screen() instanceof MenuScreen);
  }

  /**
   * Spawns items of types 1 to 4 on the player. The frames of items 1 and 2 set the weapon type
   * and the wingman pattern, where the pattern is the frame minus 5. Returns the weapon level,
   * wingman count, level and lives after all four are picked up.
   */
  private static int[] pickAll(int weapon, int wingmen) throws Exception {
    Item[] e = m.items;
    hold(() -> {
      for (int t = 1; t <= 4; t++) {
        e[t].spawn(p.playerX, p.playerY - 15, t);
      }
      e[1].frame = (byte) weapon;
      e[2].frame = (byte) wingmen;
    });
    await("the pickups", () -> !e[1].active && !e[2].active && !e[3].active && !e[4].active);
    assertEquals(GameUtil.weaponType, e[1].frame);
    assertEquals(GameUtil.wingmanPattern, e[2].frame - 5);
    return new int[] {GameUtil.weaponLevel, GameUtil.wingmanCount, GameUtil.level, GameUtil.lives};
  }

  @Test
  public void itemsChangeWeaponWingmenBombsAndLivesWithinCapsAndBounce() throws Exception {
    stage();
    GameUtil.weaponLevel = 1;
    GameUtil.wingmanCount = 2;
    GameUtil.level = GameUtil.lives = 98;
    // From 1, 2, 98, 98 the first pickup gives 2, 3, 99, 99. The second pickup leaves those
    // unchanged, so they are the caps.
    assertArrayEquals(new int[] {2, 3, 99, 99}, pickAll(2, 7));
    assertArrayEquals(new int[] {2, 3, 99, 99}, pickAll(1, 6));
    Item item = m.items[5];
    hold(() -> {
      // The player is moved far left, so the item can fall and bounce without being picked up.
      p.playerX = 40;
      item.spawn(300, 100, 1);
    });
    await("a bounce", () -> item.flipX && item.bounceCount == 1);
    // With the count at 8 the next bounce is the ninth. After it the item leaves below the view
    // height and turns inactive.
    hold(() -> item.bounceCount = 8);
    await("the ninth bounce", () -> !item.active);
    assertEquals(9, item.bounceCount);
    assertTrue(item.x < 300 && item.y >= GameUtil.viewHeight);
  }

  /**
   * The count and pattern are set while paused and all missiles cleared. Then exactly 2 × count
   * must appear, only in the first slots and all of that pattern. For example, count 3 fills slots
   * 0 to 5.
   */
  private static void wingmen(int count, int pattern) throws Exception {
    BulletSprite[] w = p.bulletManager.wingmanBullets;
    hold(() -> {
      GameUtil.wingmanCount = count;
      GameUtil.wingmanPattern = pattern;
      for (BulletSprite b : w) {
        b.active = false;
      }
    });
    await(2 * count + " missiles", () -> {
      int n = 0;
      for (int i = 0; i < w.length; i++) {
        if (w[i].active) {
          assertTrue(i < 2 * count && w[i].type == pattern);
          n++;
        }
      }
      return n == 2 * count;
    });
  }

  @Test
  public void wingmenLaunchTwoFourOrSixMissilesInTheirPatternAndHitEnemies() throws Exception {
    stage();
    BulletSprite enemy = m.sprites[m.sprites.length - 1];
    // Player shots are switched off and the enemy gets 1000 health, so any damage comes from
    // missiles.
    hold(() -> {
      GameUtil.weaponType = 1;
      GameUtil.weaponLevel = 0;
      enemy.health = 1000;
      for (BulletSprite[] pool : p.bulletManager.bullets) {
        for (BulletSprite b : pool) {
          b.active = false;
        }
      }
    });
    wingmen(1, 2);
    await("a missile hit", () -> enemy.health < 1000);
    // Each missile hit must deal exactly getWingmanDamage, so the loss is a whole multiple of it.
    assertEquals(0, (1000 - enemy.health) % p.bulletManager.getWingmanDamage());
    wingmen(1, 0);
    wingmen(2, 1);
    wingmen(3, 2);
  }
}
