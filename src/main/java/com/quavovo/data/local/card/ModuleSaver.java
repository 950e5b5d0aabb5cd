package com.quavovo.data.local.card;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.database.CardDatabase;
import com.quavovo.entity.ModuleInfo;
import com.quavovo.entity.UpdateStatus;
import com.quavovo.session.UserSession;

/**
 * Applies a module sync answer to the local database: removes what the server removed (module 2
 * cards, 5 folders) and stores the module's new version for the signed-in user.
 */
public class ModuleSaver {

	private final int type;
	private final ModuleInfo module;

	public ModuleSaver(int type, ModuleInfo module) {
		this.type = type;
		this.module = module;
	}

	/** @param handle unused; the sync tasks pass null */
	public void save(Object handle) {
		CardDatabase database = QuavovoApplication.getDatabase();
		for (String id : module.removedIds) {
			if (type == 2) {
				database.deleteCard(id);
			} else if (type == 5) {
				database.deleteFilter(id);
			}
		}
		UpdateStatus status = new UpdateStatus();
		status.setUserId(UserSession.getCurrentUserId());
		status.setType(type);
		status.setValue(module.version);
		database.saveUpdateStatus(status);
	}
}
