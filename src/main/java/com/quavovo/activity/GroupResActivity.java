package com.quavovo.activity;

/**
 * Placeholder (issue 7 writes it): a group's resources by extra type (1 bulletin, 11 share, 165 members,
 * 166 info and settings), with groupid and group.
 */
public class GroupResActivity extends BaseActivity {
}
