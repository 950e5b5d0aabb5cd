// Stand-in for ShareSDK's OnekeyShareTheme: the look of the share panel (the chooser has one look).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
