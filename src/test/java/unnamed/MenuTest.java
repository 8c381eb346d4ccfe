/*
 * Drives the real menus by key presses in the headless emulator: main menu wrap-around and
 * entries, the in-game menu and its purchase hints, pausing when the host hides the canvas, text
 * scrolling, and the quit paths. The quit paths are checked through a proxy that records platform
 * requests. Each test restarts the MIDlet first so it does not depend on the order in which tests
 * run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.main.Midlet;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

public class MenuTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  /**
   * Reads a private field by name; only the object's own class is searched, not its superclasses.
   */
  private static Object get(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /**
   * Presses a key, then waits until the current screen is an instance of c.
   */
  private static void to(int key, Class<?> c) throws Exception {
    press(key);
    await(c.getSimpleName(), () -> c.isInstance(screen()));
  }

  /** The host hides the canvas; the screen pauses, and the key only resumes it. */
  private static void paused(int key) throws Exception {
    Screen s = screen();
    // pauseApp sets gameState to 1 and clears musicRequested, and the next key is used only to
    // resume, whatever key it is.
    midlet.pauseApp();
    assertEquals(1, GameUtil.gameState);
    assertFalse(Midlet.canvas.musicRequested);
    press(key);
    assertSame(s, screen());
    assertEquals(0, GameUtil.gameState);
    // On resume, musicRequested is set back to whatever musicEnabled holds.
    assertEquals(Midlet.canvas.musicEnabled, Midlet.canvas.musicRequested);
  }

  /** Opens a text screen on a view too short for its text, which then scrolls. */
  private static void scrolls(int entry, String box) throws Exception {
    // The short view height must be in place when the screen opens, so the text overflows; the
    // normal height is restored right after.
    GameUtil.viewHeight = 130;
    menu(entry);
    GameUtil.viewHeight = 240;
    paused(-7);
    Object t = get(screen(), box);
    // overflow is set by the screen while it runs, so the check polls for it instead of reading it
    // once.
    await("overflow", () -> (Boolean) get(t, "overflow"));
    // One step down scrolls by one, and one step up returns to the top.
    press(-2);
    assertEquals(1, get(t, "scrollOffset"));
    press(-1);
    assertEquals(0, get(t, "scrollOffset"));
  }

  /**
   * Negative counts move up, positive counts move down, and the select key always follows, so
   * pick(0) selects the current entry.
   */
  private static void pick(int moves) {
    for (int i = 0; i < Math.abs(moves); i++) {
      press(moves < 0 ? -1 : -2);
    }
    press(-5);
  }

  @Test
  public void mainMenuEntries() throws Exception {
    restart();
    MenuScreen menu = toMenu();
    // Up from the first entry wraps to entry 6, and down from there wraps back to 0.
    press(-1);
    assertEquals(6, menu.selectedIndex);
    press(-2);
    assertEquals(0, menu.selectedIndex);
    // Here the select key only resumes the game, so the menu's state stays 0.
    paused(-5);
    assertEquals(0, menu.state);
    menu(2);
    assertTrue(screen() instanceof ChapterScreen);
    // On the screen opened by entry 2, each select press toggles music; the next press turns it
    // off again.
    press(-5);
    assertTrue(Midlet.canvas.musicEnabled && Midlet.canvas.musicRequested);
    paused(-7);
    press(-5);
    assertFalse(Midlet.canvas.musicEnabled || Midlet.canvas.musicRequested);
    press(-5);
    to(-7, MenuScreen.class);
    scrolls(4, "textBox");
    to(-7, MenuScreen.class);
    scrolls(5, "textList");
    to(-7, MenuScreen.class);
    // The confirm key pressed during the pause only resumes, so the exit prompt stays open.
    menu(6);
    assertTrue(screen() instanceof ExitConfirmScreen);
    paused(-6);
    to(-7, MenuScreen.class);
    menu(0);
    assertTrue(screen() instanceof StageLoadingScreen);
    paused(-7);
    await("stage 1", () -> screen() instanceof GameView && !midlet.player.entering);
    assertEquals(1, midlet.phase);
    paused(-7);
    // The key that resumed the game must not also ask for the in-game menu.
    assertFalse(midlet.player.menuRequested);
  }

  @Test
  public void inGameMenuEntries() throws Exception {
    restart();
    toMenu();
    play();
    GameView game = (GameView) screen();
    to(-7, GameMenu.class);
    paused(-7);
    // Selecting entry 0 returns to the same GameView instance, not a new one.
    pick(0);
    assertSame(game, screen());
    to(-7, GameMenu.class);
    to(-7, GameView.class);
    to(-7, GameMenu.class);
    pick(1);
    // The save notice keeps the menu open with its selection on entry 1, so one more step down
    // reaches entry 2.
    assertTrue((Boolean) get(screen(), "saveShown"));
    pick(1);
    assertTrue(screen() instanceof ReturnConfirmScreen);
    paused(-6);
    to(-7, GameMenu.class);
    pick(3);
    assertTrue(screen() instanceof ChapterScreen);
    to(-7, GameMenu.class);
    pick(4);
    assertTrue(screen() instanceof HelpScreen);
    to(-7, GameMenu.class);
    GameMenu gm = (GameMenu) screen();
    // Five steps and then one more reach two entries that show the activate hint; the hint clears
    // itself after a while.
    for (int down : new int[] {5, 1}) {
      pick(down);
      assertTrue(gm.activateShown);
      await("the hint to hide", () -> !gm.activateShown);
    }
    // With mode 4 and the paused flag set, selecting the current entry shows the locked notice
    // instead.
    GameUtil.mode = 4;
    GameUtil.paused = true;
    pick(0);
    assertTrue(gm.lockedShown);
    GameUtil.paused = false;
    offered(0);
    offered(-1);
    // Three steps up reach the return prompt, and confirming it goes back to the main menu.
    pick(-3);
    to(-6, MenuScreen.class);
    menu(4);
    to(-7, MenuScreen.class);
  }

  private static void offered(int down) throws Exception {
    pick(down);
    await("the purchase offer", () -> midlet.display.getCurrent() instanceof PurchaseCanvas);
    Object offer = midlet.display.getCurrent();
    Field running = offer.getClass().getDeclaredField("running");
    running.setAccessible(true);
    // Clearing the offer's private running flag stops its loop before the display is handed back
    // to the game canvas.
    running.set(offer, false);
    midlet.display.setCurrent(Midlet.canvas);
    // Showing the game canvas again leaves it paused, and the next key resumes it.
    await("the pause", () -> GameUtil.gameState == 1);
    press(-7);
    assertEquals(0, GameUtil.gameState);
  }

  @Test
  public void moreGamesAndExitQuit() throws Exception {
    MicroEmulator real = MIDletBridge.getMicroEmulator();
    List<String> calls = new ArrayList<String>();
    // The proxy records platformRequest (its URL) and notifyDestroyed (its name), returning false
    // for both, and forwards every other call to the real emulator.
    MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
        MicroEmulator.class.getClassLoader(), new Class<?>[] {MicroEmulator.class}, (p, m, a) -> {
          String name = m.getName();
          if (name.equals("platformRequest") || name.equals("notifyDestroyed")) {
            calls.add(name.equals("notifyDestroyed") ? name : (String) a[0]);
            return false;
          }
          return m.invoke(real, a);
        }));
    try {
      for (int entry : new int[] {3, 6}) {
        restart();
        toMenu();
        // The context is saved before the quit and registered again afterwards so that the next
        // restart can find the MIDlet.
        MIDletContext context = MIDletBridge.getMIDletContext(midlet);
        calls.clear();
        try {
          pick(entry);
          if (entry == 6) {
            await("the exit prompt", () -> screen() instanceof ExitConfirmScreen);
            press(-6);
          }
          await("the quit", () -> calls.contains("notifyDestroyed"));
          assertFalse(GameCanvas.running);
          // Entry 3 first opens the more-games URL from the purchase settings and then quits;
          // entry 6 only quits, after its prompt is confirmed.
          assertEquals(entry == 3 ? "[http://localhost:8080/more-games, notifyDestroyed]"
              : "[notifyDestroyed]", calls.toString());
        } finally {
          MIDletBridge.registerMIDletContext(context);
        }
      }
    } finally {
      MIDletBridge.setMicroEmulator(real);
    }
  }
}
