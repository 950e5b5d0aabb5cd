package com.quavovo.activity;

/**
 * Placeholder (issue 3) for the photo result screen of issue 5, so that the card list compiles while
 * activity/TakedPhotoSuccActivity.java is still excluded from the build. Delete this file when
 * that one compiles.
 */
public class TakedPhotoSuccActivity extends BaseActivity {
}
