package com.quavovo.activity;

/**
 * Placeholder (issue 4 writes it): the message records of a chat (extra chatfromid).
 */
public class ChatRecordsActivity extends BaseActivity {
}
