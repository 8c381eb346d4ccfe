package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One scene of the game. GameCanvas holds the current one: it draws it, updates it once a frame,
 * hands it the keys and tells it when the canvas is hidden.
 */
public interface Screen {
  void paint(Graphics g);

  void update();

  void keyPressed(int keyCode);

  void keyReleased(int keyCode);

  /**
   * Both implementations here switch to pause state 1 and clear musicRequested.
   */
  void onHide();
}
