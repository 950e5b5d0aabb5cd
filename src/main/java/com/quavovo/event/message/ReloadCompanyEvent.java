package com.quavovo.event.message;

/** Asks the company overview to reload. */
public class ReloadCompanyEvent extends AppEvent {
}
