/*
 * Ends stages by killing the key enemy and checks what follows. Enemy bullets clear, the player
 * stops firing and rises off the screen, and then comes the tally, the next stage, or victory at
 * phase 16. Other cases cover the super weapon, the boss and the trial that ends in the unlock
 * offer. load jumps to a chosen phase and trial starts an ordinary game. stage waits for play and
 * shields the player, and key forces the key enemy into sprite slot 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.main.Midlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageEndTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  private static void load(int mode, int phase) throws Exception {
    restart();
    toMenu();
    GameUtil.mode = mode;
    GameUtil.lives = 5;
    GameUtil.level = 3;
    // The phase is set one below the target, and stage(phase) then expects the loader to reach the
    // target itself.
    midlet.phase = (byte) (phase - 1);
    midlet.showStageLoading();
    stage(phase);
  }

  private static void trial() throws Exception {
    restart();
    toMenu();
    play();
    stage(1);
    GameUtil.weaponType = 1;
  }

  private static void stage(int phase) throws Exception {
    await("stage " + phase, () -> midlet.phase == phase && screen() instanceof GameView
        && !midlet.player.entering);
    // A large safeTimer keeps the player alive through stray hits while the checks run.
    midlet.player.safeTimer = 100000;
  }

  private static BulletSprite key() throws Exception {
    EnemyManager map = midlet.enemyManager;
    // Setting waveIndex and spawnOffset to 1 should bring the key enemy into slot 1. The await
    // fails if it never turns active.
    map.waveIndex = 1;
    map.spawnOffset = 1;
    await("the key enemy", () -> map.sprites[1].active);
    return map.sprites[1];
  }

  /** A bullet that stays where it is, away from the player's line of fire; null without a pool. */
  private static BulletSprite plant(BulletSprite[] pool, int slot, int x, int type) {
    if (pool == null) {
      return null;
    }
    BulletSprite b = pool[slot];
    b.setAction((byte) 0);
    b.setPosition(x, 60);
    b.bulletType = type;
    b.pattern = 5;
    b.speedX = b.speedY = b.delay = 0;
    b.active = true;
    return b;
  }

  private static void frames(int n) throws Exception {
    // The check is strictly greater than frame + n, so n + 1 new frames are needed. For example,
    // with frame 50 and n 10 it waits for frame 61.
    int frame = Midlet.canvas.frameCount;
    await(n + " frames", () -> Midlet.canvas.frameCount > frame + n);
  }

  private static boolean any(BulletSprite[] pool) {
    // A null pool counts as having no active bullet, and null entries are skipped because plant
    // returns null when a pool is missing.
    for (int i = 0; pool != null && i < pool.length; i++) {
      if (pool[i] != null && pool[i].active) {
        return true;
      }
    }
    return false;
  }

  private static void endStage() throws Exception {
    EnemyManager map = midlet.enemyManager;
    PlayerActor p = midlet.player;
    BulletSprite key = key();
    // One bullet is planted in each enemy pool, so the stage end must clear both.
    BulletSprite[] shots = {plant(map.bulletManager.enemyBullets, 0, 40, 0), plant(map.bulletManager.bossBullets, 1, 280, 8)};
    key.health = 0;
    await("the stage end", () -> map.stageOver);
    // A bomb press after the stage end must not start the super weapon.
    press(109);
    assertFalse("no super weapon after the stage end", p.insuranceSprite.active);
    BulletSprite[] fired = p.bulletManager.bullets[GameUtil.weaponType];
    // Shots already in flight are switched off, so the check that follows sees only shots fired
    // after the stage end.
    for (BulletSprite b : fired) {
      b.active = false;
    }
    frames(10);
    assertFalse("enemy bullets clear", any(shots));
    assertFalse("the player stops firing", any(fired));
    await("the rise off the screen", () -> p.playerY < -100);
  }

  @Test
  public void keyEnemyDeathEndsTheStage() throws Exception {
    // Mode 3 from phase 4 shows the tally, and two presses lead into stage 5. Stage 5's end then
    // reaches stage 6 with no key pressed. Reloading at phase 16 makes the last end bring victory,
    // then the main menu with phase 0.
    load(3, 4);
    endStage();
    await("the tally", () -> screen() instanceof GameScreen);
    press(-5);
    press(-5);
    stage(5);
    endStage();
    stage(6);
    load(3, 16);
    endStage();
    await("victory", () -> screen() instanceof VictoryScreen);
    press(-5);
    await("the main menu", () -> screen() instanceof MenuScreen && midlet.phase == 0);
  }

  @Test
  public void superWeaponClearsBulletsAndHurtsEnemies() throws Exception {
    trial();
    EnemyManager map = midlet.enemyManager;
    PlayerActor p = midlet.player;
    // Sprite slot 2 becomes an enemy at full health 30 for the super weapon to hurt.
    BulletSprite enemy = map.sprites[2];
    enemy.setPosition(100, 20);
    enemy.active = true;
    BulletSprite[] shots = {plant(map.bulletManager.enemyBullets, 0, 40, 0), plant(map.bulletManager.bossBullets, 1, 280, 8)};
    frames(5);
    assertTrue(shots[0].active && shots[1].active && enemy.health == 30);
    // Two presses while the super weapon shows must spend only one bomb, so the count drops by one
    // to 2.
    press(109);
    press(109);
    assertEquals("one bomb while one shows", 2, GameUtil.level);
    assertTrue(p.insuranceSprite.active);
    await("the super weapon to hit", () -> !any(shots) && enemy.health < 30);
    await("the super weapon to end", () -> !p.insuranceSprite.active);
    // With no bombs left a press starts nothing and the count stays 0.
    GameUtil.level = 0;
    press(109);
    assertFalse(p.insuranceSprite.active);
    assertEquals(0, GameUtil.level);
  }

  @Test
  public void bossComesWithEnemyEightAndAttacksThePlayer() throws Exception {
    load(3, 8);
    GameUtil.weaponType = 1;
    BulletSprite boss = midlet.enemyManager.bossSprites[0];
    BulletSprite shot = midlet.enemyManager.bulletManager.bossBullets[0];
    assertFalse(boss.active);
    key();
    await("the boss", () -> boss.active);
    // The boss alternates. While its type 9 shot is live, attacking is false, and once the shot
    // ends attacking turns true before the next shot.
    await("the boss's shot", () -> shot.active && shot.bulletType == 9 && !boss.attacking);
    // When it fires, the boss is on screen with y above -30 and overlaps the player sprite.
    assertTrue(boss.y > -30 && BulletSprite.collides(boss, (byte) 1, midlet.player.playerSprite, (byte) 0));
    await("the shot to end", () -> !shot.active && boss.attacking);
    await("the next shot", () -> shot.active && shot.bulletType == 9);
  }

  @Test
  public void trialEndsInTheUnlockOffer() throws Exception {
    trial();
    PlayerActor p = midlet.player;
    EnemyManager map = midlet.enemyManager;
    BulletSprite key = key();
    // In mode 0 the trial shows the weapon hint and fires the super weapon by itself. The key
    // enemy's death switches the mode to 1 and opens the purchase canvas in state 0.
    await("the weapon hint", () -> GameUtil.showWeaponHint);
    assertEquals(0, GameUtil.mode);
    await("the super weapon by itself", () -> PlayerActor.triggered);
    assertTrue(p.insuranceSprite.active);
    await("the key enemy's death", () -> !key.active && key.health <= 0 && map.stageOver);
    assertEquals(1, GameUtil.mode);
    await("the unlock offer", () -> midlet.display.getCurrent() instanceof PurchaseCanvas);
    assertEquals(0, PurchaseCanvas.getState((PurchaseCanvas) midlet.display.getCurrent()));
  }
}
