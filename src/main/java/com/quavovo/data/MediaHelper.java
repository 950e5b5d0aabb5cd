package com.quavovo.data;

/**
 * Media helper held by the chat adapter; it has no state of its own.
 */
public class MediaHelper {
}
