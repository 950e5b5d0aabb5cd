package com.quavovo.activity;

/**
 * Placeholder (issue 4 writes it): another user's card, from the extras cardinfo, userId, position, from, status, groupid.
 */
public class MipianInfoOtherActivity extends BaseActivity {
}
