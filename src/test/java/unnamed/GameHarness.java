package unnamed;

import static org.junit.Assert.fail;

import com.main.Midlet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode inside the test JVM (one JVM per test
 * class), presses keys through Midlet.canvas and waits on the game's own state.
 */
public abstract class GameHarness {
  protected static Midlet midlet;
  /** The game's static fields as a fresh start left them: a restart sets them back. */
  private static final Map<Field, Object> FRESH = new HashMap<Field, Object>();

  public interface Check {
    boolean ok() throws Exception;
  }

  protected static void boot(String jad) throws Exception {
    // Record stores live in memory, so they last only as long as this JVM.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice",
        "320", "240", "com.main.Midlet", "--propertiesjad", jad});
    midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
    // Only non-final statics are recorded, because final fields cannot be set back.
    for (Class<?> c : new Class<?>[] {GameUtil.class, PlayerActor.class}) {
      for (Field f : c.getDeclaredFields()) {
        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
          f.setAccessible(true);
          FRESH.put(f, f.get(null));
        }
      }
    }
  }

  /** Stops this MIDlet's game loop and starts a new instance; record stores are kept. */
  protected static void restart() throws Exception {
    // The old loop stops and its thread is joined before the statics are reset, so it cannot write
    // to them afterwards.
    GameCanvas.running = false;
    Midlet.canvas.thread.join();
    MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
    for (Map.Entry<Field, Object> e : FRESH.entrySet()) {
      e.getKey().set(null, e.getValue());
    }
    // The running Common instance is reached by reflection to start a new MIDlet instance.
    Field instance = Common.class.getDeclaredField("instance");
    instance.setAccessible(true);
    ((Common) instance.get(null)).initMIDlet(true);
    midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
  }

  protected static void await(String what, Check check) throws Exception {
    // Polls every 10 ms and fails after 30 seconds.
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
      if (check.ok()) {
        return;
      }
      Thread.sleep(10);
    }
    fail("timed out waiting for " + what);
  }

  protected static void press(int key) {
    // Every press is followed by its release.
    Midlet.canvas.keyPressed(key);
    Midlet.canvas.keyReleased(key);
  }

  protected static Screen screen() {
    return Midlet.canvas.screen;
  }

  /** Lets the splash run out at once, answers the sound prompt with no and waits for the menu. */
  protected static MenuScreen toMenu() throws Exception {
    await("the splash", () -> screen() instanceof SplashScreen);
    ((SplashScreen) screen()).frames = 200;
    await("the sound prompt", () -> ((SplashScreen) screen()).soundPrompt);
    press(-7);
    await("the main menu", () -> screen() instanceof MenuScreen);
    return (MenuScreen) screen();
  }

  /** Runs main menu entry n: moves down to it and selects it. */
  protected static void menu(int entry) throws Exception {
    MenuScreen menu = (MenuScreen) screen();
    for (int i = 0; i < entry; i++) {
      press(-2);
    }
    press(-5);
    // Compares identity, so a new screen of the same type also counts.
    await("entry " + entry + " to run", () -> screen() != menu);
  }

  /** From the main menu, a new game up to the end of the player's entry. */
  protected static void play() throws Exception {
    menu(0);
    await("play", () -> screen() instanceof GameView && !midlet.player.entering);
  }
}
