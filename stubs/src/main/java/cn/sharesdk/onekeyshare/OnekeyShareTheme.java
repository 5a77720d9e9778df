// Stand-in for the ShareSDK one-key-share theme (cn.sharesdk.onekeyshare); the stand-in shows no UI.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
