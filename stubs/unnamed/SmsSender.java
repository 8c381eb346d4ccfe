package unnamed;

/**
 * STAND-IN for the phone's SMS messaging and the operator's billing, which this game does not
 * include: nothing is sent and nobody is charged. Every send fails (the failure page, 5) unless a
 * test's own call to approveNextSend has approved it; an approved send reports success to that
 * canvas through PurchaseCanvas.setSendSucceeded and returns the success page, 4. The last
 * address and text are kept for a test to read.
 */
public final class SmsSender {
  private static SmsSender instance;
  public String address;
  public String text;
  private PurchaseCanvas approved;

  public static synchronized SmsSender getInstance() {
    if (instance == null) {
      instance = new SmsSender();
    }
    return instance;
  }

  public final void setMessage(String address, String text) {
    this.address = address;
    this.text = text;
  }

  /** Only for tests: the next send succeeds and reports it to canvas. */
  public final synchronized void approveNextSend(PurchaseCanvas canvas) {
    this.approved = canvas;
  }

  /** Takes a moment, as a real send does, and returns the next page. */
  public final int send() {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
    }
    synchronized (this) {
      PurchaseCanvas canvas = this.approved;
      this.approved = null;
      if (canvas == null) {
        return 5;
      }
      PurchaseCanvas.setSendSucceeded(canvas, true);
      return 4;
    }
  }
}
