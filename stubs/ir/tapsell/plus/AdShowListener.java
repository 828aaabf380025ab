// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): what becomes of a shown interstitial.
package ir.tapsell.plus;

public interface AdShowListener {
    void onClosed();

    void onError(String message);
}
