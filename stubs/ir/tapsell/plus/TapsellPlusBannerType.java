// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus): the banner size that the app asks for.
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50
}
