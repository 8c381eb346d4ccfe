/*
 * Boots with a pay-mode 1 descriptor, where one send unlocks the game and each in-game item sends
 * its own number and code.
 */
package unnamed;

import static unnamed.PurchaseTest.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PurchasePayMode1Test extends GameHarness {
  @BeforeClass
  public static void start() throws Exception {
    boot("src/test/resources/paymode1.jad");
  }

  @Test
  public void oneSendUnlocksAndEachItemSendsItsOwnNumberAndCode() throws Exception {
    unlockAndPlay();
    sent("5550101", "UNLOCK");
    String[] items = {"5550102WEAPON5", "5550103UPGRADE"};
    // In-game entries 5 and 6 are the two items; each send fails unpaid and ends on page 5.
    for (int i = 1; i < 3; i++) {
      PurchaseCanvas c = inGame(4 + i);
      send(c, false, 5);
      sent(items[i - 1], "");
      c.keyPressed(-6);
      close(c, -7);
    }
  }
}
