/*
 * Runs the main play screen. update advances the scrolling map and the player each frame, and
 * advances the enemies only while the player is not entering. paint draws the map, the player, the
 * enemies and, in mode 0, a weapon hint; it also watches for the last death and, once the death
 * animation ends, counts frames toward the game-over screen. Key events go to the player while the
 * game runs; in the paused state 1 a pause message is drawn and any key resumes.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView implements Screen {
  public Midlet midlet;
  public Image weaponHintImage;
  public int gameOverTimer = 1;
  public boolean showActors = true;
  /**
   * In mode 0, slowTicks rises once per 6 update calls; after 12 calls it is 2.
   */
  public int frameTicks;
  public int slowTicks;

  public GameView(Midlet canvas) {
    this.midlet = canvas;

    if (GameUtil.mode == 0) {
      this.weaponHintImage = GameUtil.loadImage("ui/wepon");
    }
  }

  public final void renderAndTick(Graphics g) {
    drawWorld(g);
    // Once per frame after death, and every 40th call, this switches to the menu. The first switch
    // happens on the 40th call, because gameOverTimer starts at 1.
    if (this.gameOverTimer % 40 == 0) {
      this.midlet.showGameOver();
      this.gameOverTimer = 0;
    } else {
      this.gameOverTimer++;
    }
  }

  public final void drawWorld(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    this.midlet.scrollingMap.draw(g);
    if (GameUtil.mode == 0) {
      // In mode 0 the actors can be hidden by clearing showActors; other modes always draw them.
      if (this.showActors) {
        this.midlet.player.paint(g);
        this.midlet.enemyManager.render(g);
      }
    } else {
      this.midlet.player.paint(g);
      this.midlet.enemyManager.render(g);
    }

    if (GameUtil.mode == 0 && GameUtil.showWeaponHint) {
      g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      // Requires weaponHintImage, which is loaded only when mode was 0 at construction.
      g.drawImage(
          this.weaponHintImage,
          GameUtil.screenWidth >> 1,
          GameUtil.screenHeight - this.weaponHintImage.getHeight() * 3,
          Graphics.HCENTER | Graphics.TOP
      );
    }
  }

  public final void paint(Graphics g) {
    switch (GameUtil.gameState) {
      case 0:
        // With one life left, death sets lives to 0. The game-over timer below then runs only after
        // the death animation has reached its last frame.
        if (GameUtil.lives == 1 &&
            this.midlet.player.dying) {
          GameUtil.lives = 0;
        }

        if (this.midlet.player.dying &&
            GameUtil.lives == 0 &&
            this.midlet.player.deadSprite.frameIndex ==
                this.midlet.player.deadSprite.getFrameCount() -
                    1) {
          // renderAndTick draws the same world and also counts toward showGameOver.
          renderAndTick(g);
        } else {
          drawWorld(g);
        }

        // The flag is cleared before changing screens, so the game menu opens only once per
        // signal.
        if (this.midlet.player.menuRequested) {
          this.midlet.player.menuRequested = false;
          this.midlet.showGameMenu();
        }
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

  public final void keyPressed(int keyCode) {
    switch (GameUtil.gameState) {
      case 0:
        this.midlet.player.keyPressed(
            keyCode
        );
        break;

      case 1:
        GameUtil.gameState =
            GameUtil.previousState;

        // Clears the player's movement before play resumes.
        PlayerActor.resetMovement();

        if (Midlet.canvas.musicEnabled) {
          Midlet.canvas.musicRequested = true;
        }
        break;
    }
  }

  public final void onHide() {
    if (GameUtil.gameState != 1) {
      GameUtil.previousState =
          GameUtil.gameState;
      // Only the first hide saves the state; a second one would otherwise store 1 as
      // previousState.
      GameUtil.gameState = 1;

      Midlet.canvas.musicRequested = false;
    }
  }

  public final void keyReleased(int keyCode) {
    switch (GameUtil.gameState) {
      // Key releases are ignored while paused.
      case 0:
        this.midlet.player.keyReleased(
            keyCode
        );
        break;
    }
  }

  public final void update() {
    switch (GameUtil.gameState) {
      case 0:
        if (GameUtil.mode == 0) {
          this.frameTicks++;
          if (this.frameTicks % 6 == 0) {
            this.slowTicks++;
          }
        }

        this.midlet.scrollingMap.update();
        this.midlet.player.update();
        // Enemies are frozen while the player is entering; the map and the player keep moving.
        if (!this.midlet.player.entering) {
          this.midlet.enemyManager.updateFrame();
        }
        break;
    }
  }
}
