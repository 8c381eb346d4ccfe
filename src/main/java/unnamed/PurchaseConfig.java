package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The game's purchase settings, read from its own application properties (the JAD or manifest
 * that ships with it): Pay-Mode (0 or 1), the SMS settings as "code,number" pairs (SMS-Info-n,
 * SMS-Item-i-n) and the "more games" link (More-Games-Url).
 */
public final class PurchaseConfig {
  private final MIDlet midlet;

  public PurchaseConfig(MIDlet midlet) {
    this.midlet = midlet;
  }

  public final int getPayMode() {
    // Spaces around the number are allowed. A missing or non-numeric Pay-Mode throws instead of
    // falling back to a default.
    return Integer.parseInt(this.midlet.getAppProperty("Pay-Mode").trim());
  }

  /** {code, number} of SMS setting n. */
  public final String[] getSmsInfo(int n) {
    return pair("SMS-Info-" + n);
  }

  /** {code, number} of item i's purchase, setting n. */
  public final String[] getItemSmsInfo(int item, int n) {
    return pair("SMS-Item-" + item + "-" + n);
  }

  public final String getUrl() {
    return this.midlet.getAppProperty("More-Games-Url");
  }

  private String[] pair(String key) {
    String value = this.midlet.getAppProperty(key);
    // Only the first comma splits, so any later commas stay in the number. A missing key or a
    // value without a comma throws.
    int comma = value.indexOf(',');
    return new String[] {value.substring(0, comma).trim(), value.substring(comma + 1).trim()};
  }
}
