/*
 * Runs the game loop on its own thread and hosts whichever Screen is assigned to the screen field.
 * Each pass starts or stops the looping MIDI player from the musicRequested and musicEnabled
 * flags, calls screen.update, waits about 40 ms, then repaints and waits for that paint to finish.
 * Painting, key events and hide notifications are all forwarded to the screen, so screen must be
 * set before the first paint or key event.
 */
package unnamed;

import com.main.Midlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
  public Thread thread;
  public Screen screen;
  public static boolean running = false;
  public int frameCount = 0;

  public boolean musicRequested = false;
  public static Player music;
  private InputStream midiStream;
  public long lastTime;
  public boolean musicEnabled = false;
  public boolean suspended = false;
  public boolean waiting = false;

  public GameCanvas(Midlet midlet) {
    initialize();
  }

  public final void initialize() {
    this.setFullScreenMode(true);

    GameUtil.screenWidth = 320;
    GameUtil.viewHeight = 240;
    GameUtil.screenHeight = 240;

    // The loop starts at once, so it may run before music exists; run checks music for null before
    // stopping it.
    running = true;
    this.thread = new Thread(this);

    this.thread.start();

    try {
      midiStream = this.getClass().getResourceAsStream("/music.mid");

      music = Manager.createPlayer(midiStream, "audio/midi");

    } catch (MediaException e) {
      System.out.println(e.toString());
    } catch (IOException e) {
      System.out.println("2");
    }
  }

  public final void playMusic() {
    try {
      if (music == null) {
        music =
            Manager.createPlayer(
                midiStream,
                "audio/midi"
            );
      }

      // Once the player has started, later calls from the loop make setLoopCount throw; the catch
      // swallows that and playback goes on.
      music.setLoopCount(-1);
      music.start();
    } catch (Exception ignored) {
    }
  }

  public final void stopMusic() {
    try {
      music.stop();
    } catch (MediaException ignored) {
    }
  }

  public final void hideNotify() {
    this.screen.onHide();
  }

  public final void showNotify() {
  }

  public final void run() {
    while (running) {
      if (musicRequested && musicEnabled) {
        playMusic();
      } else if (music != null) {
        stopMusic();
      }

      if (this.screen != null) {
        this.screen.update();
      }

      this.lastTime = System.currentTimeMillis();
      // Wraps from 10000 back to 0, so frameCount stays in 0..10000.
      if (++this.frameCount > 10000) {
        this.frameCount = 0;
      }

      try {
        Thread.sleep(40L);
      } catch (Exception e) {
        System.out.println(
            new StringBuffer()
                .append("------------SLEEP ERROR--")
                .append(e)
                .toString()
        );
      }

      this.repaint();
      // Blocks until paint is done, so the next update never overlaps a paint.
      this.serviceRepaints();
    }
  }

  public final void paint(Graphics g) {
    g.setFont(GameUtil.defaultFont);
    this.screen.paint(g);

    g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    g.setColor(0xFF00FF);
  }

  public final void keyPressed(int keyCode) {
    this.screen.keyPressed(keyCode);
  }

  public final void keyReleased(int keyCode) {
    this.screen.keyReleased(keyCode);
  }
}
