/*
 * Draws and drives an in-game menu of seven entries and a pause overlay, switching on the shared
 * GameUtil.gameState: state 0 shows the menu and state 1 shows the pause text. keyPressed moves
 * the selection with wrap-around and hands the chosen entry to the midlet, to another screen or to
 * a PurchaseCanvas. It also raises popup flags that paint draws and update counts down. onHide
 * saves the current state in GameUtil.previousState and switches to 1, and any key in state 1
 * restores it. Actions that leave the menu set Midlet.canvas.musicRequested, but only when
 * musicEnabled is true.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Three popup flags each draw one image over the menu: activateShown, lockedShown and saveShown.
 * The first two share hintTimer, and saveShown has its own saveTimer.
 */
public final class GameMenu implements Screen {
    public Midlet midlet;
    /**
     * Order matters, because keyPressed dispatches by index and its wrap-around uses 6 as the last
     * index. Adding or removing an entry means changing both.
     */
    public String[] menuItems = {"返回游戏", "保存游戏", "回主菜单", "音乐开关", "游戏帮助", "超级武器", "弹幕升级"};
    /**
     * Index into menuItems, kept in 0..6 by the wrap-around in keyPressed.
     */
    public int selected = 0;
    public Image activateImage;
    /**
     * Set by entries 5 and 6 when mode is 0, 1 or 2. While it is true, selection moves and the -7
     * key are ignored, and entry 5 does nothing.
     */
    public boolean activateShown;
    /**
     * Shared countdown for activateShown and lockedShown. update clears whichever flag is up once
     * the counter passes 20, that is, on the 21st update.
     */
    public int hintTimer;
    public Image hintImage;
    /**
     * Set by entry 6 when GameUtil.paused is true. It is drawn at the same position as
     * activateImage.
     */
    public boolean lockedShown = false;
    private Image saveImage;
    /**
     * Counts updates while saveShown is true. The save image hides on the 31st update, when the
     * count exceeds 30.
     */
    public int saveTimer = 0;
    private boolean saveShown = false;

    /**
     * Loads the three popup images once, clears any pending music request and asks the midlet to
     * loadRole.
     */
    public GameMenu(Midlet midlet) {
        this.midlet = midlet;
        this.activateImage = GameUtil.loadImage("ui/jihuo");
        this.hintImage = GameUtil.loadImage("ui/wuxu");
        this.saveImage = GameUtil.loadImage("ui/save");
        // Music stays off while the menu is open. Each action that leaves the menu sets the
        // request again if musicEnabled is true.
        Midlet.canvas.musicRequested = false;
        midlet.loadRole();
    }

    /**
     * Draws only for gameState 0 and 1, and leaves the canvas untouched in any other state.
     */
    public final void paint(Graphics g) {
        switch (GameUtil.gameState) {
            case 0:
                g.setColor(81, 151, 153);
                // The menu background fills only viewHeight, while the popups and soft-key labels
                // are placed against screenHeight.
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                for (int i = 0; i < this.menuItems.length; i++) {
                    if (this.selected == i) {
                        g.setColor(0xFF0000);
                    } else {
                        g.setColor(0xFFFF00);
                    }
                    // Items are spaced fontHeight + 5 apart. With fontHeight 12 and viewHeight
                    // 300, item 0 sits at y = 150 - 34 + 0 - 20 = 96 and item 1 at 113.
                    g.drawString(this.menuItems[i],
                            GameUtil.screenWidth / 2 - 2 * GameUtil.cjkCharWidth,
                            GameUtil.viewHeight
                                    / 2
                                    - 2 * (GameUtil.fontHeight + 5)
                                    + i * (GameUtil.fontHeight + 5) - 20, Graphics.TOP | Graphics.LEFT);
                }

                // Drawn only in modes 0, 1 or 2, the same modes in which keyPressed sets
                // activateShown.
                if (this.activateShown
                        && (GameUtil.mode == 0 || GameUtil.mode == 1 || GameUtil.mode == 2)) {
                    g.drawImage(this.activateImage, GameUtil.screenWidth / 2,
                            GameUtil.screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.saveShown) {
                    g.drawImage(this.saveImage, GameUtil.screenWidth / 2,
                            GameUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.lockedShown) {
                    g.drawImage(this.hintImage, GameUtil.screenWidth / 2,
                            GameUtil.screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
                }

                g.setColor(0xFFFFFF);
                // The soft-key labels are pinned to the bottom corners.
                g.drawString("确定", 5, GameUtil.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("返回", GameUtil.screenWidth - 5, GameUtil.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                g.setColor(0xFFFFFF);
                // Both lines are centred horizontally, 30 pixels apart.
                g.drawString("游戏暂停", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 - 15, Graphics.HCENTER | Graphics.TOP);
                g.drawString("按任意键继续", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 15, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    /**
     * Only state 0 has timers to advance. Each visible popup ticks once per call.
     */
    public final void update() {
        switch (GameUtil.gameState) {
            case 0:
                // activateShown and lockedShown both increment hintTimer, so if both are up it
                // advances two steps per update and both hide sooner.
                if (this.activateShown) {
                    this.hintTimer++;
                    if (this.hintTimer > 20) {
                        this.activateShown = false;
                        this.hintTimer = 0;
                    }
                }
                if (this.lockedShown) {
                    this.hintTimer++;
                    if (this.hintTimer > 20) {
                        this.lockedShown = false;
                        this.hintTimer = 0;
                    }
                }
                if (this.saveShown) {
                    this.saveTimer++;
                    if (this.saveTimer > 30) {
                        this.saveShown = false;
                        this.saveTimer = 0;
                    }
                }
                break;
        }
    }

    /**
     * In state 0 a key moves or activates the selection. In state 1 any key resumes play.
     */
    public final void keyPressed(int keyCode) {
        switch (GameUtil.gameState) {
            case 0:
                // Runs for every key in state 0, before the key code is examined.
                PlayerActor.resetMovement();
                switch (keyCode) {
                    // -2 and 98 step forward, and from 6 they wrap to 0.
                    case -2:
                    case 98:
                        if (!this.activateShown) {
                            if (this.selected == 6)
                                this.selected = 0;
                            else
                                this.selected++;
                        }
                        break;
                    // -1 and 116 step back, and from 0 they wrap to 6.
                    case -1:
                    case 116:
                        if (!this.activateShown) {
                            if (this.selected == 0)
                                this.selected = 6;
                            else
                                this.selected--;
                        }
                        break;
                    // -7 goes straight back to the game view. Here the view is shown before the
                    // music request, the reverse of entry 0.
                    case -7:
                        if (!this.activateShown) {
                            this.midlet.showGameView();
                            if (Midlet.canvas.musicEnabled) {
                                Midlet.canvas.musicRequested = true;
                            }
                        }
                        break;
                    // -5, -6 and 103 all activate the selected entry.
                    case -5:
                    case -6:
                    case 103:
                        switch (this.selected) {
                            case 0:
                                if (Midlet.canvas.musicEnabled) {
                                    Midlet.canvas.musicRequested = true;
                                }
                                this.midlet.showGameView();
                                break;
                            // The copies into the paired fields must happen after loadStageStart
                            // and before saveProgress, which is where they take effect.
                            case 1:
                                this.midlet.loadStageStart();
                                GameUtil.savedWeaponLevel = GameUtil.stageStartWeaponLevel;
                                GameUtil.savedWeaponType = GameUtil.stageStartWeaponType;
                                GameUtil.savedWingmanPattern = GameUtil.stageStartWingmanPattern;
                                GameUtil.savedWingmanCount = GameUtil.stageStartWingmanCount;
                                GameUtil.savedPhase = GameUtil.stageStartPhase;
                                GameUtil.savedLives = GameUtil.stageStartLives;
                                GameUtil.savedScore = GameUtil.stageStartScore;
                                this.midlet.loadCounter();
                                // A nonzero spriteCount is moved into savedSuperWeapons and
                                // cleared, and the cleared value is persisted with saveCounter.
                                // Otherwise savedSuperWeapons falls back to the stage-start count.
                                if (GameUtil.spriteCount != 0) {
                                    GameUtil.savedSuperWeapons = GameUtil.spriteCount;
                                    GameUtil.spriteCount = 0;
                                    this.midlet.saveCounter();
                                } else {
                                    GameUtil.savedSuperWeapons = GameUtil.stageStartSuperWeapons;
                                }
                                // Raises the save image, which update hides after 31 updates.
                                this.midlet.saveProgress();
                                this.saveShown = true;
                                break;
                            case 2:
                                if (Midlet.canvas.musicEnabled) {
                                    Midlet.canvas.musicRequested = true;
                                }
                                // Entry 2 swaps the canvas screen directly instead of going
                                // through a midlet show method.
                                Midlet.canvas.screen = new ReturnConfirmScreen(
                                        this.midlet);
                                break;
                            case 3:
                                if (Midlet.canvas.musicEnabled) {
                                    Midlet.canvas.musicRequested = true;
                                }
                                GameUtil.musicReturnTo = 2;
                                this.midlet.showMusicSettings();
                                break;
                            case 4:
                                if (Midlet.canvas.musicEnabled) {
                                    Midlet.canvas.musicRequested = true;
                                }
                                GameUtil.helpReturnTo = 2;
                                this.midlet.showHelp();
                                break;
                            case 5:
                                // While the popup is up, further presses on entry 5 are ignored.
                                // In modes 0, 1 or 2 the entry only raises the popup.
                                if (this.activateShown) {
                                    return;
                                }
                                if (GameUtil.mode == 0 || GameUtil.mode == 1 || GameUtil.mode == 2) {
                                    this.activateShown = true;
                                    return;
                                }
                                // Otherwise the canvas for index 1 becomes current only if its
                                // counter has not reached its limit. payMode 0 checks sendCounts
                                // against sendLimits, and payMode 1 checks purchaseCounts against
                                // purchaseLimits. Any other payMode shows nothing. Example: with
                                // payMode 0, sendCounts[1] 2 and sendLimits[1] 3, the canvas is
                                // shown; once the count reaches 3 it is not.
                                PurchaseCanvas purchaseWeaponCanvas = new PurchaseCanvas(this.midlet, 1);
                                if (purchaseWeaponCanvas.payMode == 0) {
                                    if (purchaseWeaponCanvas.sendCounts[1] != purchaseWeaponCanvas.sendLimits[1]) {
                                        this.midlet.display.setCurrent(purchaseWeaponCanvas);
                                    }
                                } else if (purchaseWeaponCanvas.payMode == 1 && purchaseWeaponCanvas.purchaseCounts[1] != purchaseWeaponCanvas.purchaseLimits[1]) {
                                    this.midlet.display.setCurrent(purchaseWeaponCanvas);
                                }
                                break;
                            case 6:
                                // Unlike entry 5, entry 6 has no activateShown guard.
                                // GameUtil.paused is checked only outside modes 0, 1 and 2.
                                if (GameUtil.mode == 0 || GameUtil.mode == 1 || GameUtil.mode == 2) {
                                    this.activateShown = true;
                                    return;
                                }
                                if (GameUtil.paused) {
                                    this.lockedShown = true;
                                    return;
                                }
                                // Same limit check as entry 5, but on index 2.
                                PurchaseCanvas purchaseCounterCanvas = new PurchaseCanvas(this.midlet, 2);
                                if (purchaseCounterCanvas.payMode == 0) {
                                    if (purchaseCounterCanvas.sendCounts[2] != purchaseCounterCanvas.sendLimits[2]) {
                                        this.midlet.display.setCurrent(purchaseCounterCanvas);
                                    }
                                } else if (purchaseCounterCanvas.payMode == 1 && purchaseCounterCanvas.purchaseCounts[2] != purchaseCounterCanvas.purchaseLimits[2]) {
                                    this.midlet.display.setCurrent(purchaseCounterCanvas);
                                }
                                break;
                        }
                        break;
                }
                break;
            case 1:
                // Any key resumes the state that onHide saved.
                GameUtil.gameState = GameUtil.previousState;
                if (Midlet.canvas.musicEnabled) {
                    Midlet.canvas.musicRequested = true;
                }
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * The early return keeps previousState from being overwritten with 1. Otherwise a second hide
     * while paused would leave the resume key restoring state 1.
     */
    public final void onHide() {
        if (GameUtil.gameState == 1) {
            return;
        }
        GameUtil.previousState = GameUtil.gameState;
        GameUtil.gameState = 1;
        Midlet.canvas.musicRequested = false;
    }
}
