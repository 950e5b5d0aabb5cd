/*
 * Shows the folders stored in the database as a single-choice list and moves the cards from the
 * intent. Both buttons share one FolderMoveClickListener, which tells them apart by their tags,
 * 310 and 336. Dialog 336 takes a folder name. Task 1084 with code 0 adds the new folder to the
 * end of the list and selects it. Task 1085 with code 0 closes the screen, and any non-zero code
 * goes to BaseActivity.setData.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.manager.task.base.TaskResult;
import com.manager.task.constant.IntentExtras;
import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.CardInfo;
import com.quavovo.view.AlertDialogBuilder;

import java.util.List;

/**
 * Moves the cards of the CARD_LIST extra into a folder picked from the list (310), or into a new
 * folder made with dialog 336. A moved card shows in its folder; the screen then closes.
 */
public class ToFolderMoveActivity extends BaseActivity {

	FolderAdapter folderAdapter;
	CardFilter selectedFolder;
	List<CardInfo> cards;
	/**
	 * Assigned again each time dialog 336 is built, so it always holds the most recent one.
	 */
	AlertDialog alertDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_folder_move);
		cards = (List<CardInfo>) getIntent().getSerializableExtra(IntentExtras.CARD_LIST);
		folderAdapter = new FolderAdapter(this);
		ListView folderList = (ListView) findViewById(R.id.folder_list);
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(new FolderItemClickListener(this));
		FolderMoveClickListener clickListener = new FolderMoveClickListener(this);
		// The tag is the number the shared listener reads to tell the move button from the
		// new-folder button.
		findViewById(R.id.move_btn).setTag(Integer.valueOf(310));
		findViewById(R.id.move_btn).setOnClickListener(clickListener);
		findViewById(R.id.new_folder_btn).setTag(Integer.valueOf(336));
		findViewById(R.id.new_folder_btn).setOnClickListener(clickListener);
		// The folders are read once, when the screen is created; a folder created later reaches
		// the list only through the 1084 result.
		folderAdapter.addAll(QuavovoApplication.getDatabase().getFilters());
	}

	/** Dialog 336: the name of a new folder. An empty name keeps the dialog open. */
	@Override
	protected Dialog onCreateDialog(int id) {
		final EditText nameInput = new EditText(this);
		final FolderNameConfirmListener confirmListener = new FolderNameConfirmListener(this, nameInput);
		// The positive button gets no listener here; its click handling is replaced in onShow
		// below.
		alertDialog = new AlertDialogBuilder(this).setTitle(R.string.fold_new).setView(nameInput)
				.setPositiveButton(R.string.ok, null)
				.setNegativeButton(R.string.cancel, new FolderMoveDismissListener(this)).create();
		// The dialog's buttons exist only once it is shown, so the click listener is set in
		// onShow. Replacing the button's own listener stops the dialog from closing by itself, so
		// an empty name leaves it open.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes BUTTON_POSITIVE, as a DialogInterface listener set on the builder
						// would receive it.
						confirmListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		});
		return alertDialog;
	}

	@Override
	public void setData(int code, TaskResult result) {
		// Any non-zero code goes to the base class, whatever the task code.
		if (result.getCode() != 0) {
			super.setData(code, result);
		} else if (code == 1084) {
			folderAdapter.add((CardFilter) result.getData());
			// The new folder is the last item, so count - 1 selects it: with three folders, the
			// new one is at index 3.
			folderAdapter.setSelected(folderAdapter.getCount() - 1);
		} else if (code == 1085) {
			finish();
		}
	}

	/** The folders, one of them picked. */
	static class FolderAdapter extends ArrayAdapter<CardFilter> {

		/**
		 * -1 means no folder is selected.
		 */
		private int selected = -1;

		FolderAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_single_choice);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
			view.setText(getItem(position).getName());
			// The check mark comes from selected, not from the ListView's own choice state.
			view.setChecked(position == selected);
			return view;
		}

		void setSelected(int position) {
			selected = position;
			// Redraws every row, so the old check mark clears.
			notifyDataSetChanged();
		}

		CardFilter getSelectedFolder() {
			// Returns null when nothing is selected or the index has run past the list; selected 3
			// with 3 items gives null.
			return selected >= 0 && selected < getCount() ? getItem(selected) : null;
		}
	}
}
