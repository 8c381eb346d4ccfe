/*
 * Shows the stage intro animation over a black view, then hands off to stage loading. Each paint
 * advances the sprite one step, and update watches for its last frame. Keys do nothing while it
 * plays; in the paused state 1 a pause message is drawn and any key resumes.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

public final class IntroScreen implements Screen {
  public Midlet midlet;
  public BulletSprite sprite;

  public IntroScreen(Midlet canvas) {
    this.midlet = canvas;

    this.sprite = new BulletSprite("/lvhead.sprite", "/lvhead.png");
    this.sprite.setPosition(40, 0);
    this.sprite.setAction((byte) 0);
  }

  public final void keyPressed(int keyCode) {
    switch (GameUtil.gameState) {
      case 0:
        // Key presses are ignored while the intro plays.
        break;

      case 1:
        GameUtil.gameState =
            GameUtil.previousState;

        if (Midlet.canvas.musicEnabled) {
          Midlet.canvas.musicRequested = true;
        }
        break;
    }
  }

  public final void keyReleased(int keyCode) {
  }

  public final void paint(Graphics g) {
    switch (GameUtil.gameState) {
      case 0:
        g.setColor(0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);

        g.setColor(0xFF0000);

        // The animation advances once per paint, so its speed follows the canvas loop of about 40
        // ms per frame.
        this.sprite.animate();
        this.sprite.draw(g);
        break;

      case 1:
        g.setColor(0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        g.setColor(16777215);
        g.drawString(
            "游戏暂停",
            GameUtil.screenWidth >> 1,
            (GameUtil.screenHeight >> 1) - 15,
            Graphics.HCENTER | Graphics.TOP
        );
        g.drawString(
            "按任意键继续",
            GameUtil.screenWidth >> 1,
            (GameUtil.screenHeight >> 1) + 15,
            Graphics.HCENTER | Graphics.TOP
        );
    }
  }

  public final void update() {
    switch (GameUtil.gameState) {
      case 0:
        // The intro plays once. When it shows its last frame, currentScene is set to 3 and the
        // stage loads.
        if (this.sprite != null &&
            this.sprite.frameIndex == this.sprite.getFrameCount() - 1) {
          GameUtil.currentScene = 3;
          this.midlet.showStageLoading();
        }
        break;
    }
  }

  public final void onHide() {
    // Saves the current state only when not already paused, so previousState never becomes 1.
    if (GameUtil.gameState != 1) {
      GameUtil.previousState =
          GameUtil.gameState;
      GameUtil.gameState = 1;

      Midlet.canvas.musicRequested = false;
    }
  }
}
