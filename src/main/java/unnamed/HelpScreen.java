/*
 * Shows a fixed list of help lines in a ScrollText box under a title, with a return label, and
 * passes scroll keys to that box. The box's position and size are computed once in the constructor
 * from GameUtil screen metrics. Return key -7 goes to the main menu or the game menu, depending on
 * GameUtil.helpReturnTo, which must be set before key presses arrive. As on the other screens,
 * gameState 1 is entered by onHide and left by any key.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * Scrollable help text. The return key goes to a destination chosen by GameUtil.helpReturnTo.
 */
public final class HelpScreen implements Screen {
    public Midlet midlet;
    /**
     * Help lines given to the ScrollText. They are assigned before the box is built because the
     * constructor passes them as its first argument.
     */
    public String[] helpTexts;
    public ScrollText textBox;

    public HelpScreen(final Midlet midlet) {
        this.helpTexts = new String[] {"2012\uff0c\u672b\u65e5\u6d69\u52ab\u3002\u851a\u84dd\u661f\u7403\u77ac\u95f4\u5316\u4e3a\u706b\u7206\u6218\u573a\u3002", "\u6218\u706b\u785d\u70df\u4e2d\uff0c\u6b63\u4e49\u8282\u8282\u8d25\u9000\u3002", "\u6b64\u65f6\uff0c\u4e00\u9053\u96f7\u7535\u5212\u7834\u9634\u973e\u7684\u5929\u7a7a\uff0c\u5439\u54cd\u4e86\u53cd\u51fb\u7684\u53f7\u89d2\uff01", "\u4f7f\u7528\u65b9\u5411\u952e\u62162/4/6/8\u952e\u63a7\u52364\u65b9\u5411\u79fb\u52a8", "\u6e38\u620f\u4e2d0\u952e\u53ef\u91ca\u653e\u8d85\u7ea7\u6b66\u5668", "\u6e38\u620f\u4e2d\u53f3\u8f6f\u952e\u53ef\u8c03\u51fa\u83dc\u5355", "\u6e38\u620f\u4e2d\u53f3\u8f6f\u952e\u4e3a\u53d6\u6d88", "5/\u786e\u5b9a\u952e\u4e3a\u786e\u5b9a"};
        this.midlet = midlet;
        // The box starts at (10, fontHeight + 10) and spans screenWidth - 20 by viewHeight -
        // fontHeight - 95. For example, a 240x320 view with fontHeight 16 gives 220 by 209.
        this.textBox = new ScrollText(this.helpTexts, 10, GameUtil.fontHeight + 10, GameUtil.screenWidth - 20, GameUtil.viewHeight - 20 - GameUtil.fontHeight - 5 - 50 - 20);
    }

    public final void paint(final Graphics graphics) {
        switch (GameUtil.gameState) {
            case 0: {
                graphics.setColor(0);
                // State 0 clears only down to viewHeight, while the state-1 branch clears down to
                // screenHeight.
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                graphics.setFont(GameUtil.defaultFont);
                graphics.setColor(16777215);
                this.textBox.drawBox(graphics);
                // Set again after drawBox, so the title and label are white whatever colour the
                // box left set.
                graphics.setColor(16777215);
                graphics.drawString("\u5e2e\u52a9", GameUtil.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
                // The return label is anchored 10 pixels in from the bottom-right corner of the
                // view, the side that matches key -7.
                graphics.drawString("\u8fd4\u56de", GameUtil.screenWidth - 10, GameUtil.viewHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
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

    public final void keyPressed(final int keyCode) {
        switch (GameUtil.gameState) {
            case 0: {
                switch (keyCode) {
                    case -7: {
                        // Only helpReturnTo values 1 and 2 leave this screen. Any other value
                        // ignores the key.
                        switch (GameUtil.helpReturnTo) {
                            case 1: {
                                this.midlet.showMainMenu();
                                return;
                            }
                            case 2: {
                                this.midlet.showGameMenu();
                                break;
                            }
                        }
                        return;
                    }
                    // Keys -1, -2, 98 and 116 go to the box unchanged. ScrollText decides what
                    // each one does.
                    case -1:
                    case -2:
                    case 98:
                    case 116: {
                        this.textBox.onKey(keyCode);
                        return;
                    }
                }
                // Other keys in state 0 are ignored.
                break;
            }
            case 1: {
                // Any key resumes. The saved state returns, and music is requested again only when
                // enabled.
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

    public final void update() {
    }

    public final void onHide() {
        // The guard keeps repeated onHide calls from replacing the saved state with 1.
        if (GameUtil.gameState != 1) {
            GameUtil.previousState = GameUtil.gameState;
            GameUtil.gameState = 1;
            Midlet.canvas.musicRequested = false;
        }
    }
}
