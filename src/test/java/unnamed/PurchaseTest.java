/*
 * Plays the purchase offers through the emulator from clean record stores and checks the
 * following: pages and their texts, the number of sends each offer needs, what a failed send
 * leaves behind, what a paid send grants, and that the mode, item counts and send counts are saved
 * and survive a restart. Sends succeed only when SmsSender is told to approve the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.main.Midlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class PurchaseTest extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("shooter.jad");
  }

  static void fresh(int mode) throws Exception {
    // Deleting the game's record stores makes each run start with no purchases; a store that does
    // not exist is skipped.
    for (String s : new String[] {"wori", "dycxj", "dx4"}) {
      try {
        RecordStore.deleteRecordStore(s);
      } catch (Exception e) {
      }
    }
    restart();
    GameUtil.mode = mode;
    // The chosen mode is saved before the restart's menu runs, so the game reads it as its stored
    // state.
    midlet.saveRole();
    toMenu();
  }

  static PurchaseCanvas offer() throws Exception {
    await("an offer", () -> midlet.display.getCurrent() instanceof PurchaseCanvas);
    return (PurchaseCanvas) midlet.display.getCurrent();
  }

  static PurchaseCanvas fromMenu(int entry) throws Exception {
    for (int i = 0; i < entry; i++) {
      press(-2);
    }
    press(-5);
    return offer();
  }

  static PurchaseCanvas inGame(int entry) throws Exception {
    press(-7);
    await("the in-game menu", () -> screen() instanceof GameMenu);
    return fromMenu(entry);
  }

  static int page(PurchaseCanvas c) {
    return PurchaseCanvas.getState(c);
  }

  static void send(PurchaseCanvas c, boolean paid, int to) throws Exception {
    if (paid) {
      // Without approval the send fails and ends on page 5.
      SmsSender.getInstance().approveNextSend(c);
    }
    c.keyPressed(-6);
    // Page 3 is shown while sending; the wait for it makes sure the send really started before the
    // result page is checked.
    await("sending", () -> page(c) == 3);
    await("page " + to, () -> page(c) == to);
  }

  static void sent(String address, String text) {
    // Address and text are compared as one string, so the code may sit in either field.
    assertEquals(address + text, SmsSender.getInstance().address + SmsSender.getInstance().text);
  }

  /** A key on the offer, back to the paused game canvas, and a key that resumes it. */
  static void close(PurchaseCanvas c, int key) throws Exception {
    c.keyPressed(key);
    await("the game canvas", () -> midlet.display.getCurrent() == Midlet.canvas);
    assertEquals(1, GameUtil.gameState);
    press(-5);
  }

  static int savedMode() {
    // Setting the mode to -1 first proves that loadRole really overwrote it.
    GameUtil.mode = -1;
    midlet.loadRole();
    return GameUtil.mode;
  }

  static String text(PurchaseCanvas c) {
    StringBuilder b = new StringBuilder();
    // The stub keeps only drawString calls and turns every other drawing call into a no-op, so
    // text() returns the offer's strings in the order they are drawn.
    c.paint(new Graphics() {
      public void drawString(String s, int x, int y, int a) {
        b.append(s);
      }
      public void setFont(Font f) {}
      public void setColor(int c) {}
      public void fillRect(int x, int y, int w, int h) {}
      public void drawImage(Image i, int x, int y, int a) {}
    });
    return b.toString();
  }

  static void has(PurchaseCanvas c, String... parts) {
    for (String s : parts) {
      // On failure the message shows the whole drawn text.
      assertTrue(text(c), text(c).contains(s));
    }
  }

  /** From the trial-over menu, pays the unlock and plays (payMode 0 needs two sends). */
  static void unlockAndPlay() throws Exception {
    fresh(1);
    PurchaseCanvas c = fromMenu(0);
    // With pay mode 0 the first approved send stays on page 0 and the second reaches page 4, the
    // success page.
    if (c.payMode == 0) {
      send(c, true, 0);
    }
    send(c, true, 4);
    await("the unlock", () -> GameUtil.mode == 4);
    close(c, -6);
    await("play", () -> screen() instanceof GameView && !midlet.player.entering);
  }

  @Test
  public void offerPagesAndTheirCancelKeys() throws Exception {
    fresh(1);
    PurchaseCanvas c = fromMenu(0);
    assertEquals(0, page(c));
    has(c, "开启所有后续关卡", "需发送2条短信，2元/条", "您已发送0条还需发送2条");
    MenuScreen menu = (MenuScreen) screen();
    close(c, -7);
    // Cancelling from the main menu builds a new MenuScreen instead of returning to the old one.
    assertTrue(screen() instanceof MenuScreen && screen() != menu);
    // Cancelling the unlock still moves the saved mode from 1 to 2.
    assertEquals(2, savedMode());
    unlockAndPlay();
    // In-game entries 5 and 6 open offer pages 1 and 2, and closing either returns to the same
    // game view.
    c = inGame(5);
    assertEquals(1, page(c));
    has(c, "购买5个超级武器", "需发送1条短信，2元/条", "您已发送0条还需发送1条");
    close(c, -7);
    assertSame(midlet.gameView, screen());
    c = inGame(6);
    assertEquals(2, page(c));
    has(c, "提升弹幕等级", "需发送1条短信，2元/条", "您已发送0条还需发送1条");
    close(c, -7);
    assertSame(midlet.gameView, screen());
    assertEquals(4, savedMode());
  }

  @Test
  public void unpaidSendFailsAndOffersAgain() throws Exception {
    fresh(1);
    PurchaseCanvas c = fromMenu(1);
    send(c, false, 5);
    sent("5550100", PurchaseCanvas.getSmsCodes(c)[0]);
    has(c, "发送失败");
    c.keyPressed(-6);
    // Confirming the failure page goes back to page 0, and neither the send counts nor the
    // purchase counts change.
    assertEquals(0, page(c));
    assertEquals("[0, 0, 0][0, 0, 0]", java.util.Arrays.toString(c.sendCounts)
        + java.util.Arrays.toString(c.purchaseCounts));
    assertEquals(1, savedMode());
  }

  @Test
  public void paidUnlockTakesTwoSendsThenTheStagesGoOn() throws Exception {
    fresh(1);
    MenuScreen menu = (MenuScreen) screen();
    PurchaseCanvas c = fromMenu(0);
    send(c, true, 0);
    assertEquals(1, c.sendCounts[0]);
    // The first paid send is counted and saves mode 2; only the second reaches mode 4.
    assertEquals(2, savedMode());
    has(c, "您已发送1条还需发送1条");
    send(c, true, 4);
    await("the unlock", () -> savedMode() == 4);
    has(c, "游戏已成功激活");
    close(c, -6);
    assertSame(menu, screen());
    await("play", () -> screen() instanceof GameView && !midlet.player.entering);
    // Finishing stage 1 must lead into stage 2, which shows that play goes on past the trial.
    midlet.enemyManager.finishStage();
    await("stage 2", () -> midlet.phase == 2 && screen() instanceof GameView);
  }

  @Test
  public void weaponOffersGrantAndSave() throws Exception {
    unlockAndPlay();
    PurchaseCanvas c = inGame(6);
    send(c, true, 4);
    sent("5550100", PurchaseCanvas.getSmsCodes(c)[2]);
    close(c, -6);
    assertSame(midlet.gameView, screen());
    // The page 2 purchase raises the weapon level to 2 and the wingman count to 3, and sets the
    // paused flag.
    assertTrue(GameUtil.weaponLevel == 2 && GameUtil.wingmanCount == 3 && GameUtil.paused);
    restart();
    assertTrue(GameUtil.paused);
    toMenu();
    play();
    assertTrue(GameUtil.weaponLevel == 2 && GameUtil.wingmanCount == 3);
    GameUtil.level = 0;
    // With the level at 0, two presses of key 109 bring up the page 1 offer.
    press(109);
    press(109);
    c = offer();
    assertEquals(1, page(c));
    send(c, true, 4);
    sent("5550100", PurchaseCanvas.getSmsCodes(c)[1]);
    close(c, -6);
    assertSame(midlet.gameView, screen());
    // spriteCount is zeroed so that only loadCounter can set it back to 5.
    GameUtil.spriteCount = 0;
    midlet.loadCounter();
    assertTrue(GameUtil.level == 5 && GameUtil.spriteCount == 5);
  }

  @Test
  public void purchaseCountsAndModeSurviveRestart() throws Exception {
    fresh(1);
    send(fromMenu(0), true, 0);
    restart();
    // The mode saved after one of two sends is loaded again at startup, and so is the send count.
    assertEquals(2, GameUtil.mode);
    toMenu();
    PurchaseCanvas c = fromMenu(0);
    assertEquals(1, c.sendCounts[0]);
    send(c, true, 4);
    await("the unlock", () -> savedMode() == 4);
    restart();
    assertEquals(4, GameUtil.mode);
    toMenu();
    play();
  }

  @Test
  public void trialOverAndCancelledUnlockKeepOffering() throws Exception {
    fresh(0);
    play();
    // Setting the trigger flag and activating sprite 1 ends the trial, which opens the unlock
    // offer and sets mode 1.
    PlayerActor.triggered = true;
    midlet.enemyManager.sprites[1].active = true;
    PurchaseCanvas c = offer();
    assertEquals(1, GameUtil.mode);
    close(c, -7);
    close(fromMenu(0), -7);
    // After cancelling, main menu entries 0 and 1 still open the unlock offer on page 0.
    assertEquals(0, page(fromMenu(1)));
  }
}
