/*
 * Rebuilds the play objects on the Midlet across several paint calls, one advanceState step per
 * call. Meanwhile it draws a background, a frame image and a progress bar clipped to progress *
 * progressWidth pixels. Step 0 moves Midlet.phase on, or, when phase is 0, resets lives, level,
 * score and weapon fields for a fresh game. Later steps create the game view, the ScrollingMap,
 * the PlayerActor and the EnemyManager for that phase. The last step switches screens, copies the
 * stage-start values into GameUtil and calls saveStageStart. Loading advances only while paint
 * runs in gameState 0.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading screen that rebuilds game objects one step per drawn frame and then hands off to play or
 * the stage title.
 */
public final class StageLoadingScreen implements Screen {
    public Midlet midlet;
    public Image barImage;
    public Image frameImage;
    public Image backgroundImage;
    /**
     * Step counter for advanceState, running 0 to 7 and then 10. It also sets the bar width:
     * progress 4 with progressWidth 15 shows 60 pixels.
     */
    public int progress;
    public int progressWidth;
    public String saveTip;
    /**
     * True only between step 0 of a fresh game and step 10. Step 1 checks it.
     */
    public boolean started;

    public StageLoadingScreen(final Midlet midlet) {
        this.saveTip = "\u8bf7\u53ca\u65f6\u4fdd\u5b58\u6e38\u620f";
        this.started = false;
        this.midlet = midlet;
        this.backgroundImage = GameUtil.loadImage("ui/BJ");
        this.frameImage = GameUtil.loadImage("ui/loadkuang");
        this.barImage = GameUtil.loadImage("ui/loadtiao");
        this.progressWidth = 15;
        if (this.midlet.stageIntroScreen != null) {
            this.midlet.stageIntroScreen = null;
        }
    }

    public final void paint(final Graphics graphics) {
        switch (GameUtil.gameState) {
            case 0: {
                graphics.setColor(0);
                // The first clip limits the fill and images to the view area above viewHeight.
                graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                graphics.drawImage(this.backgroundImage, GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) - 30, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.frameImage, GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) + (this.backgroundImage.getHeight() >> 1) + 5, Graphics.HCENTER | Graphics.TOP);
                // The clip starts at the left edge of the centred bar, at the same y the bar is
                // drawn. Its width grows with progress, so each step reveals more of the bar.
                graphics.setClip((GameUtil.screenWidth >> 1) - (this.barImage.getWidth() >> 1), (GameUtil.viewHeight >> 1) + (this.backgroundImage.getHeight() >> 1) + 9, this.progress * this.progressWidth, this.barImage.getHeight());
                graphics.drawImage(this.barImage, GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) + (this.backgroundImage.getHeight() >> 1) + 9, Graphics.HCENTER | Graphics.TOP);
                // The clip is widened back to the whole screen so the tip near screenHeight is not
                // cut off.
                graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                graphics.setColor(16776960);
                graphics.drawString(this.saveTip, GameUtil.screenWidth >> 1, GameUtil.screenHeight - 5, Graphics.HCENTER | Graphics.BOTTOM);
                // The step runs after drawing, so each frame shows the progress reached before
                // that step.
                this.advanceState();
                return;
            }
            case 1: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("\u6e38\u620f\u6682\u505c", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
    }

    // one loading step per frame
    public final void advanceState() {
        switch (this.progress) {
            case 0: {
                // Phase 0 takes the fresh-game path and becomes stage 1. Any other phase moves to
                // the next stage, for example 4 becomes 5.
                if (this.midlet.phase == 0) {
                    this.midlet.phase = 1;
                    this.started = true;
                    if (GameUtil.lives != 5) {
                        GameUtil.lives = 5;
                    }
                    // level is raised to at least 3, and a higher value is kept.
                    if (GameUtil.level < 3) {
                        GameUtil.level = 3;
                    }
                    if (GameUtil.score != 0) {
                        GameUtil.score = 0;
                    }
                    // With GameUtil.paused true, a fresh game starts with weapon level 2 and
                    // wingman count 3. Otherwise all four fields start at 0.
                    if (GameUtil.paused) {
                        GameUtil.weaponLevel = 2;
                        GameUtil.weaponType = 0;
                        GameUtil.wingmanPattern = 0;
                        GameUtil.wingmanCount = 3;
                    }
                    else {
                        GameUtil.weaponLevel = 0;
                        GameUtil.weaponType = 0;
                        GameUtil.wingmanPattern = 0;
                        GameUtil.wingmanCount = 0;
                    }
                    // The old player and map are dropped because steps 5 and 2 build them only
                    // when the field is null.
                    if (this.midlet.player != null) {
                        this.midlet.player = null;
                    }
                    if (this.midlet.scrollingMap != null) {
                        this.midlet.scrollingMap = null;
                    }
                    // An existing gameView is kept, and one is created only when missing.
                    if (this.midlet.gameView == null) {
                        this.midlet.gameView = new GameView(this.midlet);
                    }
                }
                else {
                    ++this.midlet.phase;
                    if (this.midlet.player != null) {
                        this.midlet.player = null;
                    }
                    if (this.midlet.scrollingMap != null) {
                        this.midlet.scrollingMap = null;
                    }
                    if (this.midlet.gameView == null) {
                        this.midlet.gameView = new GameView(this.midlet);
                    }
                }
                ++this.progress;
                return;
            }
            case 1: {
                // Step 0 already created gameView if it was missing, so this builds one only if it
                // became null since.
                if (this.started && this.midlet.gameView == null) {
                    this.midlet.gameView = new GameView(this.midlet);
                }
                ++this.progress;
                return;
            }
            case 2: {
                if (this.midlet.scrollingMap == null) {
                    // Built with start image 0 for the phase set in step 0, which ScrollingMap
                    // takes as its stage, so phase must be 1 to 16 here.
                    this.midlet.scrollingMap = new ScrollingMap(this.midlet, 0, this.midlet.phase);
                }
                ++this.progress;
                return;
            }
            // Steps 3 and 4 only advance the bar.
            case 3: {
                ++this.progress;
                return;
            }
            case 4: {
                ++this.progress;
                return;
            }
            case 5: {
                if (this.midlet.player == null) {
                    this.midlet.player = new PlayerActor(this.midlet);
                }
                // enemyManager is cleared a step before it is rebuilt, so the old one can be
                // released before the new one is allocated.
                this.midlet.enemyManager = null;
                ++this.progress;
                return;
            }
            case 6: {
                // Built for the phase that step 0 already advanced.
                this.midlet.enemyManager = new EnemyManager(this.midlet, this.midlet.phase);
                ++this.progress;
                return;
            }
            case 7: {
                // Skips from 7 to 10, so the final frame draws 150 pixels of bar with
                // progressWidth 15 before the screen switches.
                this.progress = 10;
                return;
            }
            case 10: {
                // The first stage of each group of four opens the stage title first. Other stages
                // go straight to the game view.
                if (this.midlet.phase == 1 || this.midlet.phase == 5 || this.midlet.phase == 9 || this.midlet.phase == 13) {
                    this.midlet.showStageTitle();
                }
                else {
                    Midlet.canvas.screen = this.midlet.gameView;
                }
                if (this.started) {
                    this.started = false;
                }
                // Returning progress to 0 means a later paint of this same object would start
                // loading again from step 0.
                this.progress = 0;
                // Copies the current values into the fields written by saveStageStart, which is why
                // they are set before that call.
                GameUtil.stageStartWeaponLevel = GameUtil.weaponLevel;
                GameUtil.stageStartWeaponType = GameUtil.weaponType;
                GameUtil.stageStartWingmanPattern = GameUtil.wingmanPattern;
                GameUtil.stageStartWingmanCount = GameUtil.wingmanCount;
                GameUtil.stageStartPhase = this.midlet.phase;
                GameUtil.stageStartLives = GameUtil.lives;
                GameUtil.stageStartSuperWeapons = GameUtil.level;
                GameUtil.stageStartScore = GameUtil.score;
                this.midlet.saveStageStart();
                PlayerActor.resetMovement();
                break;
            }
        }
    }

    public final void update() {
    }

    public final void keyPressed(final int keyCode) {
        switch (GameUtil.gameState) {
            case 0: {
                // Keys are ignored while loading runs.
                return;
            }
            case 1: {
                GameUtil.gameState = GameUtil.previousState;
                if (Midlet.canvas.musicEnabled) {
                    Midlet.canvas.musicRequested = true;
                }
                break;
            }
        }
    }

    public final void keyReleased(final int keyCode) {
    }

    public final void onHide() {
        // The guard keeps repeated onHide calls from saving 1 as the state to resume.
        if (GameUtil.gameState != 1) {
            GameUtil.previousState = GameUtil.gameState;
            GameUtil.gameState = 1;
            Midlet.canvas.musicRequested = false;
        }
    }
}
