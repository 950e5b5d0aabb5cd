/*
 * Shows saved accounts, each name formatted by CardIdParser.getDisplayName, and drops a row when
 * its delete control is pressed. A delete click records the position, tells the registered
 * OnDataChangedListener, then removes the account from the list it was given and refreshes the
 * rows.
 */
package com.quavovo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.data.CardIdParser;
import com.quavovo.entity.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts of the login dropdown; each row has a delete control.
 */
public class AccountAdapter extends BaseAdapter {

	public interface OnDataChangedListener {
		void onDelete(int position);
	}

	private final Context context;
	private List<Account> accounts = new ArrayList<Account>();
	private int selectedPosition = -1;
	private OnDataChangedListener onDataChangedListener;

	public AccountAdapter(Context context) {
		this.context = context;
	}

	public void setAccounts(List<Account> accounts) {
		// A null list becomes an empty one; a non-null list is stored as passed, so deletes made
		// here also change the caller's list.
		this.accounts = accounts == null ? new ArrayList<Account>() : accounts;
		notifyDataSetChanged();
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.onDataChangedListener = listener;
	}

	/** The row whose delete control was pressed last; -1 before any. */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it shifts whenever a row above is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; every bind resets the name and attaches a delete handler
			// for the current position.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.account_name);
		nameView.setText(CardIdParser.getDisplayName(accounts.get(position).getAccount()));
		View deleteView = convertView.findViewById(R.id.account_delete);
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener reads the row before it leaves the list.
				selectedPosition = position;
				if (onDataChangedListener != null) {
					onDataChangedListener.onDelete(position);
				}
				// position is the row's index at bind time; after removal the later rows move up
				// one and get new handlers when notifyDataSetChanged rebinds them.
				accounts.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
