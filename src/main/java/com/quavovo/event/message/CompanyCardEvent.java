package com.quavovo.event.message;

/** New company cards arrived by push. */
public class CompanyCardEvent extends AppEvent {
}
