/*
 * Checks start-up. The splash ignores keys until its sound prompt appears after more than 200
 * frames. Then only the soft keys answer, and one of them opens the main menu with music on. The
 * second test expects the route back to the menu to leave music off and gameState at 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.main.Midlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  @Test
  public void splashThenSoundPromptThenMenu() throws Exception {
    await("the splash", () -> screen() instanceof SplashScreen);
    SplashScreen splash = (SplashScreen) screen();
    assertTrue(splash.logoImage != null && splash.cpImage != null);
    press(-6);
    // The press came before the prompt, so the splash must still be without it.
    assertFalse("no key skips the splash", splash.soundPrompt);
    await("the sound prompt", () -> splash.soundPrompt);
    assertTrue(splash.frames > 200);
    press(-5);
    press(50);
    // Neither press may leave the splash screen.
    assertSame("only the soft keys answer", splash, screen());
    press(-6);
    await("the main menu", () -> screen() instanceof MenuScreen);
    assertTrue(Midlet.canvas.musicEnabled && Midlet.canvas.musicRequested);
  }

  @Test
  public void rightSoftKeyTurnsMusicOff() throws Exception {
    restart();
    toMenu();
    assertFalse(Midlet.canvas.musicEnabled || Midlet.canvas.musicRequested);
    assertEquals(0, GameUtil.gameState);
  }
}
