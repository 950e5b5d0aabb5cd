package com.quavovo.event.message;

/** Asks the card list to reload. */
public class CardsRefreshEvent extends AppEvent {
}
