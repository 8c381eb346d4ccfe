/*
 * Checks the screens around a stage. The intro animation reaches frame 29 and hands over to the
 * shared stage loader. The stage-clear tally reveals its numbers, and then a press adds the bonus
 * and moves on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageScreensTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  @Test
  public void levelHeadPlaysThenOpensTheStageLoader() throws Exception {
    restart();
    toMenu();
    play();
    midlet.showStageIntro();
    IntroScreen intro = (IntroScreen) screen();
    await("the stage loader", () -> screen() instanceof StageLoadingScreen);
    assertSame(midlet.stageLoadingScreen, screen());
    assertEquals(29, intro.sprite.frameIndex);
  }

  @Test
  public void tallyRevealsThenFirstKeySkipsAndSecondAddsTheBonus() throws Exception {
    restart();
    toMenu();
    play();
    midlet.phase = 4;
    GameUtil.level = 2;
    GameUtil.lives = 3;
    midlet.showStageClear();
    GameScreen tally = (GameScreen) screen();
    assertEquals(0, tally.sprite.frameIndex);
    // The numbers are revealed once count reaches 2 and revealWidth is at least 120, and by then
    // the animation stands at frame 23.
    await("the numbers", () -> tally.count == 2 && tally.revealWidth >= 120);
    assertEquals(23, tally.sprite.frameIndex);
    assertTrue(tally.backgroundY <= 0 && tally.visible);
    int score = GameUtil.score;
    // The bonus uses the level at the time of the press. With level 5 the score rises by 17000,
    // and lives and level each gain 1.
    GameUtil.level = 5;
    press(-5);
    assertTrue(screen() instanceof IntroScreen);
    assertEquals(score + 17000, GameUtil.score);
    assertEquals(4, GameUtil.lives);
    assertEquals(6, GameUtil.level);

    midlet.showStageClear();
    GameScreen next = (GameScreen) screen();
    // A press before the reveal only jumps the animation to frame 23. The screen and the score
    // stay as they were.
    press(-5);
    assertEquals(23, next.sprite.frameIndex);
    assertSame(next, screen());
    assertEquals(score + 17000, GameUtil.score);
  }
}
