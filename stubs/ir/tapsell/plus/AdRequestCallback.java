// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): the answer to an ad request.
package ir.tapsell.plus;

public interface AdRequestCallback {
    void response();

    void error(String message);
}
