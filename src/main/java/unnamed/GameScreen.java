/*
 * Shows the end-of-stage tally and handles the pause state shared with the other screens. In state
 * 0 each paint slides a background up, plays a panel animation to frame 23, then draws two icon
 * sprites with level and lives rows and the bonus total. All animation steps happen in paint,
 * since update does nothing. A key press either skips to frame 23 or, once there, raises lives and
 * level, adds the bonus to the score and opens the stage intro. In state 1 a pause message is
 * drawn until any key restores previousState.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Screen {
  public Midlet midlet;
  public Image screenImage;

  public BulletSprite sprite;
  public BulletSprite[] sprites;
  public Image digitImage;
  public Image crossImage;
  public int clipX;
  public int clipY;
  public int bonusScore;
  public int revealWidth;
  public int clipHeight;
  public int clipWidth;
  public boolean visible = false;
  public int time = 0;
  public int count = 0;
  public int backgroundY = 0;

  public GameScreen(Midlet canvas) {
    this.midlet = canvas;
    this.screenImage = GameUtil.loadImage("lv/bj");

    this.backgroundY = GameUtil.viewHeight;
    this.sprite = new BulletSprite("/ui/ui.sprite", "/ui/ui.png");
    this.sprite.setPosition(GameUtil.screenWidth >> 1, GameUtil.viewHeight >> 1);
    this.sprites = new BulletSprite[2];
    digitImage = GameUtil.loadImage("ui/num");
    crossImage = GameUtil.loadImage("ui/X");

    for (int i = 0; i < 2; i++) {
      this.sprites[i] = new BulletSprite("/daoju.sprite", "/daoju.png");
      this.sprites[i].setAction((byte) (8 + i));
    }

    // For example, level 2 and lives 3 give 2*1000 + 3*5000 = 17000. The value is computed once,
    // from the level and lives in effect when this screen is built.
    this.bonusScore = GameUtil.level * 1000 + GameUtil.lives * 5000;
    this.revealWidth = 0;
  }

  public final void paint(Graphics g) {
    switch (GameUtil.gameState) {
      case 0:
        g.drawImage(this.screenImage, 0, this.backgroundY, 0);
        if (this.backgroundY > 0) {
          // Moves 40 px per frame from viewHeight; with the 240 px view it takes six frames to
          // reach 0.
          this.backgroundY = this.backgroundY - 40;
          return;
        } else {
          this.sprite.draw(g);
          if (this.sprite.frameIndex < 23) {
            this.sprite.animate();
            return;
          } else {
            if (this.sprite.frameIndex > 23) {
              // Clamps any overshoot so the panel rests on frame 23.
              this.sprite.setFrame((byte) 23);
            }
            // The bonus clip box is taken from point 2 of the panel sprite and is recomputed on
            // every frame.
            this.clipX =
                this.sprite.getPointX(2) -
                this.sprites[1].getOffsetX();
            this.clipY =
                this.sprite.getPointY(2) -
                this.sprites[0].getOffsetY();
            this.clipWidth = this.sprite.getWidth(2);
            this.clipHeight = this.sprite.getHeight(2);
            if (!this.visible) {
              // time is 0 after each reset, so visible becomes true again on the next frame and
              // the hidden gap lasts a single frame.
              if (this.time % 8 == 0) {
                this.visible = true;
                this.time = 0;
              } else {
                this.time++;
              }
            }

            // The bonus total is revealed by widening its clip area step by step.
            if (this.visible) {
              if (this.revealWidth < this.clipWidth) {
                this.revealWidth += 10;
              } else if (this.count < 2) {
                this.count++;
                this.visible = false;
                this.revealWidth = 0;
              }
            }

            if (this.visible) {
              g.setClip(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
              this.sprites[0].animate();
              // Rows are laid out from the panel's points 0 and 1: the second icon sits 30 px
              // below the first, and each number row uses its icon's y.
              this.sprites[0].setPosition(
                  this.sprite.getPointX(0),
                  this.sprite.getPointY(0)
              );
              this.sprites[0].draw(g);

              this.sprites[1].animate();
              this.sprites[1].setPosition(
                  this.sprite.getPointX(0),
                  this.sprites[0].y + 20 + 10
              );
              this.sprites[1].draw(g);

              this.drawNumber(
                  g,
                  GameUtil.level,
                  this.sprite.getPointX(1),
                  this.sprites[0].y,
                  10,
                  10,
                  this.digitImage
              );

              g.drawImage(
                  this.crossImage,
                  this.sprite.getPointX(1) + 30,
                  this.sprites[0].y,
                  Graphics.TOP | Graphics.LEFT
              );
              // Each row reads as a count, a cross and the digit 1.
              this.drawNumber(
                  g,
                  1,
                  this.sprite.getPointX(1) + 40,
                  this.sprites[0].y,
                  10,
                  10,
                  this.digitImage
              );

              this.drawNumber(
                  g,
                  GameUtil.lives,
                  this.sprite.getPointX(1),
                  this.sprites[1].y,
                  10,
                  10,
                  this.digitImage
              );

              g.drawImage(
                  this.crossImage,
                  this.sprite.getPointX(1) + 30,
                  this.sprites[1].y,
                  Graphics.TOP | Graphics.LEFT
              );
              this.drawNumber(
                  g,
                  1,
                  this.sprite.getPointX(1) + 40,
                  this.sprites[1].y,
                  10,
                  10,
                  this.digitImage
              );

              g.setClip(this.clipX, this.clipY, this.revealWidth, this.clipHeight);
              this.drawNumber(
                  g,
                  this.bonusScore,
                  this.sprite.getPointX(1),
                  this.sprites[1].y + 20 + 10,
                  10,
                  10,
                  this.digitImage
              );
            }
            // Returning here keeps state 0 from falling through into the pause drawing of case 1.
            return;
          }
        }

      case 1:
        // Pause screen: a black fill and two centred text lines, 15 px above and below the middle.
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

  // Each digit is cut out of a vertical strip of digit glyphs.
  public final void drawNumber(
      Graphics g,
      int value,
      int x,
      int y,
      int width,
      int height,
      Image image
  ) {
    int i = 0;
    // value must be non-negative; a minus sign would reach Integer.parseInt and throw.
    String s = String.valueOf(value);
    for (int j = 0; j < s.length(); j++) {
      i = Integer.parseInt(s.substring(j, j + 1));
      // Digit j is placed at x + (1 + 14j)/2, so digits start at offsets 0, 7, 14 and 21 for j =
      // 0..3.
      g.setClip(
          (1 + j * 14) / 2 + x,
          y,
          width,
          height
      );
      // Shifting the strip up by digit*height puts that digit's glyph in the clip; e.g. digit 3
      // with height 10 draws the strip 30 px higher.
      g.drawImage(image, (1 + j * 14) / 2 + x, y - i * height, 0);
      g.setClip(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
    }
  }

  public final void keyPressed(int keyCode) {
    switch (GameUtil.gameState) {
      case 0:
        // The first key press only skips the animation to its last frame. A later press moves on
        // to the stage intro and adds the bonus.
        if (this.sprite.frameIndex < 23) {
          this.sprite.setFrame((byte) 23);
        } else {
          // bonusScore was fixed in the constructor, so these increments do not change the amount
          // added below.
          GameUtil.lives++;
          GameUtil.level++;
          this.midlet.showStageIntro();

          GameUtil.score +=
              this.bonusScore;
        }
        break;

      case 1:
        // Resuming returns to the state saved by onHide and requests music again only if music is
        // enabled.
        GameUtil.gameState =
            GameUtil.previousState;

        if (Midlet.canvas.musicEnabled) {
          Midlet.canvas.musicRequested = true;
        }
        break;
    }
  }

  public final void onHide() {
    // The guard keeps a second hide from overwriting previousState with the paused state 1.
    if (GameUtil.gameState != 1) {
      GameUtil.previousState =
          GameUtil.gameState;
      GameUtil.gameState = 1;

      Midlet.canvas.musicRequested = false;
    }
  }

  public final void keyReleased(int keyCode) {
  }

  /**
   * Empty: all animation on this screen advances from paint.
   */
  public final void update() {
  }
}
