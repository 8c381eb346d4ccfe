/*
 * Checks the game's number rules: the fixed-point sine and cosine, the inclusive random range,
 * aimed bullet speeds, damage values read from weapon and wingman state, and the order in which
 * EnemyManager releases each stage's wave rows in trial and full modes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameRulesTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  @Test
  public void sinAndCosHoldInEveryQuadrantWithYDownAndRandomRangeIsInclusive() {
    for (int a = 0; a <= 360; a++) {
      // The values are fixed point with 20 fractional bits, and sine is negated because screen y
      // grows downward.
      assertEquals(-Math.sin(Math.toRadians(a)), GameUtil.sin(a) / 1048576.0, 0.002);
      assertEquals(Math.cos(Math.toRadians(a)), GameUtil.cos(a) / 1048576.0, 0.002);
    }
    boolean[] seen = new boolean[3];
    for (int i = 0; i < 600; i++) {
      // Adding 1 maps -1..1 onto indices 0..2, and 600 draws make it near certain that every value
      // shows up if the bounds are inclusive.
      seen[GameUtil.randomRange(-1, 1) + 1] = true;
    }
    assertArrayEquals(new boolean[] {true, true, true}, seen);
    assertEquals(7, GameUtil.randomRange(7, 7));
  }

  @Test
  public void aimedVelocityStepsSevenOnTheLongerAxisTimesSpeed() {
    EnemyBulletManager b = new EnemyBulletManager(midlet);
    // The longer axis gets 7 times the speed and the other axis is scaled and truncated: dx 100,
    // dy 50 gives 7 and 50*7/100 = 3.5, which becomes 3.
    assertArrayEquals(new int[] {7, 3}, b.computeVelocity(0, 0, 100, 50, 1));
    // dx -30, dy -100 at speed 2: y is -14 and x is -30*14/100 = -4.2, which becomes -4.
    assertArrayEquals(new int[] {-4, -14}, b.computeVelocity(50, 100, 20, 0, 2));
    // When the axes are equal (dx -9, dy 9), both get the full step of 7.
    assertArrayEquals(new int[] {-7, 7}, b.computeVelocity(9, 0, 0, 9, 1));
  }

  @Test
  public void damageIsReadByWeaponTypeAndLevelAndByWingmanPatternAndCount() {
    BulletManager b = new BulletManager(midlet);
    // Each row holds weapon type, weapon level and the damage expected for that pair.
    int[][] cases = {{1, 0, 15}, {0, 1, 10}, {1, 1, 20}, {2, 2, 15}};
    for (int[] c : cases) {
      GameUtil.weaponType = c[0];
      GameUtil.weaponLevel = c[1];
      assertEquals(c[2], b.getDamage());
    }
    GameUtil.wingmanPattern = 2;
    GameUtil.wingmanCount = 3;
    assertEquals(10, b.getWingmanDamage());
  }

  @Test
  public void wavesReleaseRowsFromTheLastBackToTheKeyEnemy() {
    // Only modes 0 and 4 are visited; mode 0 reads the trial stage table and mode 4 the full one.
    for (int mode = 0; mode <= 4; mode += 4) {
      GameUtil.mode = mode;
      for (int s = 0; s < 16; s++) {
        int[][] rows = (mode == 0 ? DataTables.trialStages : DataTables.stages)[s];
        EnemyManager m = new EnemyManager(midlet, s + 1);
        // Row fields: 0 spawn pattern, 1 enemy id, 2 enemy count, 3 wave timer, 4 stop step. Rows
        // run from the last down to 1.
        for (int w = rows.length - 1; w > 0; w--) {
          assertEquals(w, m.waveIndex);
          // Enemy ids of 8 and up appear in full mode only on every fourth stage.
          assertTrue(rows[w][1] < 8 || mode == 0 || (s + 1) % 4 == 0);
          for (int i = 0; i < rows[w][2]; i++) {
            // A wave's enemies sit below spawnOffset in the sprite array, one slot down for each
            // enemy.
            BulletSprite e = m.sprites[m.spawnOffset - i];
            int v = rows[w][4];
            // stopY is 50 plus a triangular number; for example v = 3 gives 50 + 6 = 56.
            assertArrayEquals(new int[] {rows[w][0], rows[w][1], 50 + v * (v + 1) / 2},
                new int[] {e.spawnPattern, e.enemyId, e.stopY});
          }
          // A wave holds for timer + 1 calls to advanceWave before the index moves on.
          for (int t = rows[w][3]; t >= 0; t--) {
            assertEquals(w, m.waveIndex);
            m.advanceWave();
          }
        }
        // Row 0 is never released by this loop, so spawnOffset stops at slot 1.
        assertEquals(1, m.spawnOffset);
        // After a reset, the wave index and timer start again from the last row.
        m.resetWave();
        assertArrayEquals(new int[] {rows.length - 1, rows[rows.length - 1][3]},
            new int[] {m.waveIndex, m.waveTimer});
      }
    }
  }
}
