package com.quavovo.activity;

/**
 * Another user's card (extras "cardinfo", "userId", "groupid", "position", "from", "status").
 * Placeholder: the screen itself is written with the card viewing.
 */
public class MipianInfoOtherActivity extends BaseActivity {
}
