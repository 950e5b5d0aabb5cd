package com.quavovo.event.message;

/**
 * Base class of the events sent through EventBus; activities and fragments receive them in
 * onEventMainThread(AppEvent).
 */
public class AppEvent {
}
