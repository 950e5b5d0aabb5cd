package com.quavovo.activity;

/**
 * Placeholder: picks where a chat message is forwarded (extra forwardMsg or forwardGroupMsg); answers
 * forwardGroupMsgBack when it went back to the group.
 */
public class SendMessageActivity extends BaseActivity {
}
