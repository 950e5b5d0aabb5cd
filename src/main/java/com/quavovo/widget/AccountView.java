package com.quavovo.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmerix.data.region.model.DefCode;
import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.CardIdParser;

/**
 * Account and password inputs of the login screen. A switch picks what the account is: 0 phone
 * number (shown after its country code), 1 mail address, 2 card id; each kind has its own hint.
 * An arrow opens the saved accounts.
 */
public class AccountView extends LinearLayout {

	private final RadioGroup typeGroup;
	private final TextView countryView;
	private final EditText accountInput;
	private final EditText passwordInput;
	private final View moreView;

	private int mbnoHint;
	private int mailHint;
	private int miPianHint;

	public AccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_account, this, true);
		typeGroup = (RadioGroup) findViewById(R.id.account_type);
		countryView = (TextView) findViewById(R.id.country_code);
		accountInput = (EditText) findViewById(R.id.account_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		moreView = findViewById(R.id.account_more);

		countryView.setText("+" + QuavovoApplication.countryCode);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				applyType();
			}
		});
		applyType();
	}

	/** 0 phone, 1 mail, 2 card id. */
	public int getType() {
		int checked = typeGroup.getCheckedRadioButtonId();
		if (checked == R.id.type_mail) {
			return 1;
		} else if (checked == R.id.type_id) {
			return 2;
		}
		return 0;
	}

	/** Shows the hint, keyboard and country code of the chosen kind. */
	private void applyType() {
		int type = getType();
		int hint = type == 0 ? mbnoHint : (type == 1 ? mailHint : miPianHint);
		if (hint != 0) {
			accountInput.setHint(hint);
		}
		if (type == 0) {
			accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type == 1) {
			accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		countryView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
	}

	public void setHasMore(boolean hasMore) {
		moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
	}

	/** Fills the account and switches to its kind. */
	public void setAccount(String account) {
		accountInput.setText(account);
		if (account == null || account.length() == 0) {
			return;
		}
		if (account.contains("@")) {
			typeGroup.check(R.id.type_mail);
		} else if (CardIdParser.isPhoneAccount(account)) {
			typeGroup.check(R.id.type_phone);
		} else {
			typeGroup.check(R.id.type_id);
		}
	}

	public String getAccount() {
		return accountInput.getText().toString().trim();
	}

	public void setPassword(String password) {
		passwordInput.setText(password == null ? "" : password);
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}

	/** The arrow that opens the saved accounts gets the Integer tag and the listener. */
	public void setOnAccountClickListener(int tag, View.OnClickListener listener) {
		moreView.setTag(Integer.valueOf(tag));
		moreView.setOnClickListener(listener);
	}

	public void addTextWatcher(TextWatcher watcher) {
		accountInput.addTextChangedListener(watcher);
	}

	public void setOnAccountFocusChangeListener(View.OnFocusChangeListener listener) {
		accountInput.setOnFocusChangeListener(listener);
	}

	public void setMbnoHint(int resId) {
		mbnoHint = resId;
		applyType();
	}

	public void setMailHint(int resId) {
		mailHint = resId;
		applyType();
	}

	public void setMiPianHint(int resId) {
		miPianHint = resId;
		applyType();
	}

	/** The country code shown before a phone number. */
	public void setCountryMode(DefCode code) {
		countryView.setText("+" + code.code);
	}
}
