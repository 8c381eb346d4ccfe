/*
 * Checks that continuing a saved game restores the stats recorded when the current stage began,
 * not the values held when saving. set writes six game fields in the same order that cont compares
 * them. save opens the in-game menu with key presses, saves and returns to play. cont restarts,
 * picks a mode and the second menu entry, then checks the phase and the six fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.main.Midlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  /**
   * The order of v is weapon level, weapon type, wingman pattern, wingman count, lives, level.
   */
  private static void set(int... v) {
    GameUtil.weaponLevel = v[0];
    GameUtil.weaponType = v[1];
    GameUtil.wingmanPattern = v[2];
    GameUtil.wingmanCount = v[3];
    GameUtil.lives = v[4];
    GameUtil.level = v[5];
  }

  private static void save() throws Exception {
    press(-7);
    await("the in-game menu", () -> screen() instanceof GameMenu);
    press(-2);
    press(-5);
    press(-7);
    await("the game", () -> screen() instanceof GameView);
  }

  private static void cont(int mode, int phase, int... stageStart) throws Exception {
    restart();
    toMenu();
    GameUtil.mode = mode;
    menu(1);
    // The stats are read only once the player has finished entering, so the loader has already
    // applied the saved record.
    await("the continued stage", () -> screen() instanceof GameView && !midlet.player.entering);
    assertEquals("the loader goes on from the saved stage", phase, midlet.phase);
    assertArrayEquals(stageStart, new int[] {GameUtil.weaponLevel, GameUtil.weaponType,
        GameUtil.wingmanPattern, GameUtil.wingmanCount, GameUtil.lives, GameUtil.level});
  }

  @Test
  public void continueRestoresTheSavedStageStart() throws Exception {
    restart();
    toMenu();
    play();
    set(1, 2, 1, 2, 4, 6);
    midlet.showStageClear();
    press(-5);
    press(-5);
    await("stage 2", () -> screen() instanceof GameView && midlet.phase == 2 && !midlet.player.entering);
    set(0, 0, 0, 0, 3, 0);
    save();
    cont(0, 3, 1, 2, 1, 2, 5, 7);
    // Level 12 is expected back in the second continue, and spriteCount must read 0 once the
    // following save is done.
    GameUtil.level = 12;
    GameUtil.spriteCount = 12;
    midlet.saveCounter();
    set(0, 0, 0, 0, 3, 0);
    save();
    assertEquals(0, GameUtil.spriteCount);
    cont(4, 4, 1, 2, 1, 2, 5, 12);
  }
}
