package com.quavovo.view.scrollmipian;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.entity.CardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cards, one page each, swiped sideways. Type 1 (own cards) ends with an "add a card"
 * page (tag 300), whose tap goes to the click listener. The change listener hears the page shown,
 * also after a new list.
 */
public class MiPianScroll extends ViewPager {

	/** Hears which page is shown: an index into the card list, or its size for the add page. */
	public interface OnChangeListener {
		void onChange(int page);
	}

	private int type;
	private List<CardInfo> cards = new ArrayList<CardInfo>();
	private View.OnClickListener clickListener;
	private OnChangeListener changeListener;

	public MiPianScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new CardPages());
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				notifyChange();
			}
		});
	}

	public void setType(int type) {
		this.type = type;
		getAdapter().notifyDataSetChanged();
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.changeListener = listener;
	}

	public void setCardList(List<CardInfo> list) {
		cards = new ArrayList<CardInfo>(list);
		getAdapter().notifyDataSetChanged();
		setCurrentItem(Math.min(getCurrentItem(), Math.max(0, getAdapter().getCount() - 1)), false);
		notifyChange();
	}

	/** Shows the card with that id, if the list has it. */
	public void setCurrentId(String cardId) {
		for (int i = 0; i < cards.size(); i++) {
			if (TextUtils.equals(cardId, cards.get(i).getCardId())) {
				setCurrentItem(i, false);
				notifyChange();
				return;
			}
		}
	}

	public int getCurrentPage() {
		return getCurrentItem();
	}

	void notifyChange() {
		if (changeListener != null) {
			changeListener.onChange(getCurrentItem());
		}
	}

	class CardPages extends PagerAdapter {

		@Override
		public int getCount() {
			return cards.size() + (type == 1 ? 1 : 0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(getContext());
			page.setGravity(Gravity.CENTER);
			page.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
			if (position < cards.size()) {
				CardInfo card = cards.get(position);
				if (card.isUnnamedPhoto()) {
					page.setText(R.string.mipian_photo);
				} else {
					page.setText(card.getName() + "\n" + card.getCompany() + "\n" + card.getTitle() + "\n" + card.getMobile());
				}
				page.setTag(card.getCardId());
			} else {
				page.setText(R.string.make_mipian_my);
				page.setTag(300);
				page.setOnClickListener(clickListener);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
