/*
 * Announces a language change through the app's event manager using one shared static instance;
 * dispatch overwrites its language before sending, so handlers must read getLanguage while they
 * are handling it.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.Language;
import com.soldatix.petool.App;

public class LanguageChangedEvent implements EventInfo {

    private static final LanguageChangedEvent inst = new LanguageChangedEvent();

    private Language language;

    public Language getLanguage() {
        return language;
    }

    public static void dispatch(Language language) {
        inst.language = language;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}
