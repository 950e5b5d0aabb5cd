/*
 * Shows one card's fields as titled sections, one section per field type, for either a stored card
 * or a phone contact. Once the view exists, loadCard fills itemsByType from the card's faces (type
 * 4) or from an asynchronous contacts query (type 3), passing every value through addItem.
 * showItems then builds the sections in typeOrder order. Each item view carries its type as its
 * tag, and the tap and long-press listeners read it to pick an action. Those listeners open
 * dialogs whose handles are kept in popupDialog and optionsDialog so the dialog listeners can
 * dismiss them.
 */
package com.quavovo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.Data;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.card.CardDataSource;
import com.quavovo.card.CardFace;
import com.quavovo.card.CardItem;
import com.quavovo.data.CardIdParser;
import com.quavovo.data.DisplayUtil;
import com.quavovo.entity.CardInfo;
import com.quavovo.view.AlertDialogBuilder;
import com.quavovo.view.NoInfoView;
import com.quavovo.view.ToastUtil;
import com.quavovo.view.preference.SegmentContainer;
import com.quavovo.view.preference.SegmentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 名片详情的界面片段，用于联系人和非联系人
 */
public class CardDetailsFragment extends BaseFragment 
{
	/**
	 * Application context taken in onCreate and left null if no activity was attached then; it
	 * builds every section view, and SegmentItemClickListener starts activities from it.
	 */
	Context context;
	
	/**
	 * Collected values keyed by field type; each list holds distinct values in arrival order, is
	 * filled only through addItem and is read by buildSegment.
	 */
	private Map<Integer,List<CardItem>> itemsByType = new HashMap<Integer,List<CardItem>>();
	/**
	 * Used as a set: items of a type that is a key here get the blue title color. It is filled
	 * once in onViewCreated.
	 */
	private Map<Integer,Integer> selectedTypes = new HashMap<Integer,Integer>();
	//片段顺序
	private int[] typeOrder = { 
			101,//姓名
			179,//手机
			181,//电话
			133,//邮箱
			102,//公司
			103,//部门
			104,//职位
			131,//地址
			132,//邮编
			135,//网址
			182,//传真
			134,
			106//备注
	};
	/**
	 * Long-press options popup; SegmentItemLongClickListener assigns it and
	 * OptionItemClickListener dismisses it.
	 */
	AlertDialog popupDialog;
	/**
	 * Call/SMS dialog created by showCallSmsDialog; both of its button listeners dismiss it before
	 * starting their intent.
	 */
	AlertDialog optionsDialog;
		
	private int titleColor;
	private int titleColorBlue;
	
	/**
	 * Set in loadCard; it serves as the contact id for the contacts query and is passed by the tap
	 * listener for types 101 and 102.
	 */
	String cardId;
	CardInfo cardInfo;
	/**
	 * Content of a type 4 card, taken from the database or, failing that, from the fragment tagged
	 * "750".
	 */
	private CardDataSource cardDataSource;
	
	private View.OnClickListener itemClickListener = new SegmentItemClickListener(this);
	private View.OnLongClickListener itemLongClickListener = new SegmentItemLongClickListener(this);
	private LinearLayout container;
	private NoInfoView emptyView;
	
	/**
	 * Data rows are selected by contact id and sorted by MIME type, so rows of the same kind
	 * arrive together.
	 */
	private String contactSelection = ContactsContract.Data.CONTACT_ID + "=?";
	private String contactSortOrder = ContactsContract.Data.MIMETYPE + " asc ";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		if(activity != null)
			context = activity.getApplicationContext();
	}

	/**
	 * The card comes from the "cardinfo" serializable argument, so the fragment must be given
	 * arguments; a missing card later leads to the card_err toast in loadCard.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_card_details, container, false);
		cardInfo = (CardInfo) getArguments().getSerializable("cardinfo");
		bindViews();
		return rootView;
	}

	/**
	 * Colors and selectedTypes must be set before loadCard, because for type 4 cards showItems
	 * runs synchronously inside it and buildSegment reads both.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		titleColor = getResources().getColor(R.color.segment_item_title_color);
		titleColorBlue = getResources().getColor(R.color.segment_item_title_color_blue);
		initSelectedTypes();
		loadCard();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
			super.onActivityCreated(savedInstanceState);
	}
	
	
	protected void bindViews() 
	{
		container = (LinearLayout) rootView.findViewById(R.id.card_details_fragment);
		emptyView = (NoInfoView) rootView.findViewById(R.id.empty_niv_mipianinfo);
	}
	
	@Override
	public void onClick(View v) 
	{
		
	}
	
	/**
	 * Returns null when no card was passed.
	 */
	public String getCardKey()
	{
		return cardInfo != null ? cardInfo.getCardKey() : null;
	}
	
	/**
	 * Sections are appended full width in call order, so they appear in the order showItems visits
	 * typeOrder.
	 */
	private void addSegment(SegmentContainer view)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view,params);
	}
	
	private void clearViews()
	{
		if(container != null)
			container.removeAllViews();
	}
	
	private void clearItems()
	{
		if(itemsByType != null)
			itemsByType.clear();
	}
		
	/**
	 * For type 4, showItems runs even when no content was found, so the empty view still appears.
	 * Type 3 only starts the query, and display happens later in ContactQueryHandler. Any other
	 * type shows nothing and gives no toast.
	 */
	private void loadCard()
	{
		if(cardInfo != null)
		{
			cardId = cardInfo.getCardId();
			if(cardInfo.type == 4)
			{
				cardDataSource = QuavovoApplication.getDatabase().getCard(cardId);
				if(cardDataSource == null)
				{
					OtherCardFragment cardFragment = (OtherCardFragment) 
							getActivity().getSupportFragmentManager().findFragmentByTag("750");
					if(cardFragment != null)
						cardDataSource = cardFragment.getCardImage();
				}	
				if(cardDataSource != null)
				{
					collectItems();
				}
				else
					ToastUtil.makeText(getActivity().getApplicationContext(), R.string.card_err, Toast.LENGTH_SHORT).show();
				showItems();
			}
			else if(cardInfo.type == 3)
				queryContactData(cardId);
		}
		else
			ToastUtil.makeText(getActivity().getApplicationContext(), R.string.card_err, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Items are cleared along with views; otherwise values from the previous load would stay in
	 * itemsByType, because addItem only adds and never removes.
	 */
	public void refresh()
	{
		clearViews();
		clearItems();
		loadCard();
		rootView.invalidate();
	}
	
	private void initSelectedTypes()
	{
		selectedTypes.put(101,101);
		selectedTypes.put(179,179);
		selectedTypes.put(181,181);
		selectedTypes.put(133,133);
		selectedTypes.put(102,102);
		selectedTypes.put(131,131);
		selectedTypes.put(135,135);
		
	}
	
	/**
	 * Walks every face and every item in order, so within a type the first face's values come
	 * first, and a value repeated on a later face is dropped by addItem.
	 */
	private Map<Integer,List<CardItem>> collectItems()
	{
		//将item加入根据类型分类的map
		List<CardFace> faces = cardDataSource.getFaces();
		int faceSize = faces.size();
		for(int i = 0;i < faceSize;i++)
		{
			CardFace cardFace = faces.get(i);
			List<CardItem> items = cardFace.getItems();
			for(int j = 0;j < items.size();j++)
			{
				CardItem item = items.get(j);
				addItem(item.getType(),item.getValue());
			}
		}
		return itemsByType;
	}
	
	/**
	 * Types that are not in typeOrder, or that have no items, get no section. With no sections at
	 * all, the empty text depends on the recognize state. Above 200 it shows
	 * mipian_photo_recognized_fail, and 101 to 200 shows mipian_photo_recoging, so 150 shows the
	 * second. 100 or less keeps the view's existing text.
	 */
	final void showItems(){			
		int numTypes = typeOrder.length;
		for(int i = 0; i < numTypes; i++)
		{
			buildSegment(typeOrder[i]);
		}
		if(container.getChildCount() == 0)
		{
			if(cardInfo.getRecognizeState() > 200)
				emptyView.setText(R.string.mipian_photo_recognized_fail);
			else if(cardInfo.getRecognizeState() > 100)
				emptyView.setText(R.string.mipian_photo_recoging);
			emptyView.setVisibility(View.VISIBLE);
		}
		else
			emptyView.setVisibility(View.GONE);
	}
	
	private void buildSegment(int type)
	{		
		// A null or empty list means no section at all, not an empty titled one.
		List<CardItem> items = itemsByType.get(type);
		if(items == null || items.size() == 0)
			return;
		int length = items.size();
		
		SegmentContainer segmentContainer = new SegmentContainer(context,null);
		// The section title comes from CardIdParser.getTypeName for the numeric type.
		segmentContainer.setTitle(CardIdParser.getTypeName(type));
		segmentContainer.setFooterLineHeight(DisplayUtil.getDimensionPx(context, 
				R.dimen.segment_item_footer_height));

		for(int i = 0;i < length ;i++)
		{
			SegmentItem segmentItem = new SegmentItem(context,null);
			// The tag carries the field type; both the tap and long-press listeners cast it back
			// to Integer to choose what to do.
			segmentItem.setTag(type);
			// Every item but the last gets a footer line, so three items give lines under the
			// first two; the container's own footer closes the section.
			if(i != length - 1)
			{
				segmentItem.setFooterLineHeight(DisplayUtil.getDimensionPx(context, 
						R.dimen.segment_item_footer_height));
			}
			segmentItem.setTitle(items.get(i).getValue());
			
			// Items whose type is in selectedTypes use the blue color, and all others use the
			// normal title color.
			if(selectedTypes.containsKey(type))
				segmentItem.setTitleColor(titleColorBlue);
			else
				segmentItem.setTitleColor(titleColor);
			
			segmentItem.setMinHeight((int)context.getResources().getDimension(R.dimen.card_details_item_minHeight));
			segmentItem.setBackgroundResource(R.drawable.selector_listview_item);
			segmentItem.setOnClickListener(itemClickListener);
			segmentItem.setOnLongClickListener(itemLongClickListener);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			segmentContainer.addView(segmentItem,params);
		}
		addSegment(segmentContainer);
	}
	
	/**
	 * Puts the value on the clipboard through the text ClipboardManager and then shows the
	 * copy_succ toast.
	 */
	void copyToClipboard(String text)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		ToastUtil.makeText(context, R.string.copy_succ, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Opens the contacts insert-or-edit screen with the value prefilled as a phone number, and
	 * does nothing if no activity handles it.
	 */
	void insertContact(String number)
	{
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT); 			  
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);			   
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		if(QuavovoApplication.hasActivityFor(intent))
			startActivity(intent);
	}
	
	/**
	 * Values that are null, empty or exactly one space are dropped. A value already listed under
	 * the same type is dropped too, compared with exact String.equals, so "abc" and "abc " would
	 * both be kept. The first value of a type creates that type's list.
	 */
	private void addItem(int type,String value)
	{	
		if(TextUtils.isEmpty(value) || TextUtils.equals(" ", value))
			return;
		
		CardItem item = new CardItem();
		item.setType(type);
		item.setValue(value);
		
		if(itemsByType.containsKey(type))
		{
			List<CardItem> list = itemsByType.get(type);
			boolean exist = false;
			for(int i = 0,size = list.size();i < size;i++)
			{
				if(list.get(i).getValue().equals(value))
				{
					exist = true;
					break;
				}				
			}
			if(!exist)
				itemsByType.get(type).add(item);		
		
		}
			
		else
		{
			List<CardItem> list = new ArrayList<CardItem>();
			list.add(item);		
			itemsByType.put(type, list);
		}	
	}
	        
	/**
	 * Adds a plus to numbers that start with the 86 country code: "(86)123" becomes "(+86)123" and
	 * "86 123" becomes "+86 123", while "86123" stays unchanged. The number stays editable, and
	 * the button listeners read it when clicked. The dialog is already showing when it is
	 * returned.
	 */
	protected Dialog showCallSmsDialog(String title)
	{
		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
		builder.setDialogTitle(R.string.options);	
		View view = View.inflate(context, R.layout.view_alert_call_sms, null);
		EditText phoneText = (EditText) view.findViewById(R.id.phone);
		
		if(title.startsWith("(86"))
			title = "(+" + title.substring(1);
		else if(title.startsWith("86 "))
			title = "+" + title;
		phoneText.setText(title);
		Drawable iconCall = context.getResources().getDrawable(R.drawable.dialog_ic_call);
		Drawable iconSms = context.getResources().getDrawable(R.drawable.dialog_ic_sms);
		builder.setPositiveButton(R.string.option_calling,iconCall, new CallClickListener(this, phoneText));				
		builder.setNegativeButton(R.string.option_send_message, iconSms,new SmsClickListener(this, phoneText));	
    
        optionsDialog = builder.create();
        optionsDialog.setView(view,0,0,0,0);
        optionsDialog.show();
        return optionsDialog;
	}
	
	/**
	 * Query results are handled in ContactQueryHandler.onQueryComplete, on the thread that created
	 * the handler.
	 */
	private void queryContactData(String id)
	{
		ContactQueryHandler queryHandler = new ContactQueryHandler(this, QuavovoApplication.getContext().getContentResolver());
		queryHandler.startQuery(0, null, ContactsContract.Data.CONTENT_URI, null, contactSelection, new String[]{id}, contactSortOrder);
	}
	
	/**
	 * Maps each Data row to a field type by its MIME type, and a null cursor adds nothing. Postal
	 * and organization rows add their own items and leave type at -1, so nothing extra is added
	 * after them. Rows of any other MIME type are skipped.
	 */
	public void readContactData(Cursor cur)
	{		
		if(cur == null)
		{ 
			return;
		}
		else
		{
			while(cur.moveToNext())
			{
				String dataMimeType = cur.getString(cur.getColumnIndex(Data.MIMETYPE));
				
				String value = "";
				int type = -1;
				if(TextUtils.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, dataMimeType))
				{
					type = 101;
					value = cur.getString(cur.getColumnIndex(Data.DATA1));
				}
				else if(TextUtils.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, dataMimeType))
				{
					value = cur.getString(cur.getColumnIndex(Data.DATA1));
					// The phone subtype is in DATA2: mobile maps to 179, work or home fax maps to
					// 182, and any other subtype maps to 181.
					int subType = cur.getInt(cur.getColumnIndex(Data.DATA2));
					switch(subType)
					{
					case CommonDataKinds.Phone.TYPE_MOBILE:
						type = 179;
						break;
					case CommonDataKinds.Phone.TYPE_FAX_WORK:
					case CommonDataKinds.Phone.TYPE_FAX_HOME:
						type = 182;
						break;
					default:
						type = 181;
						break;
					}
				}
				else if(TextUtils.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE, dataMimeType))
				{
					type = 133;
					// From Honeycomb on, the address is read through the named Email.ADDRESS
					// column; older releases read DATA1 directly.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						value = cur.getString(cur.getColumnIndex(CommonDataKinds.Email.ADDRESS));
					else
						value = cur.getString(cur.getColumnIndex(Data.DATA1));
				}
				else if(TextUtils.equals(CommonDataKinds.Website.CONTENT_ITEM_TYPE, dataMimeType))
				{
					type = 135;
					value = cur.getString(cur.getColumnIndex(Data.DATA1));
				}
				else if(TextUtils.equals(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, dataMimeType))
				{
					readPostalAddress(cur);
				}
				else if(TextUtils.equals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, dataMimeType))
				{
					readOrganization(cur);
				}
				else if(TextUtils.equals(CommonDataKinds.Note.CONTENT_ITEM_TYPE, dataMimeType))
				{
					type = 106;
					value = cur.getString(cur.getColumnIndex(Data.DATA1));
				}
				
				if(type != -1)
					addItem(type, value);
			}
		}		
	}
	
	/**
	 * Company, department and title become types 102, 103 and 104; addItem drops any that are
	 * empty.
	 */
	private void readOrganization(Cursor cur)
	{
		addItem(102, cur.getString(cur.getColumnIndex(Organization.COMPANY)));
		addItem(103, cur.getString(cur.getColumnIndex(Organization.DEPARTMENT)));
		addItem(104, cur.getString(cur.getColumnIndex(Organization.TITLE)));	
	}
	
	
	/**
	 * The postcode becomes type 132. The address parts are joined with no separator: language
	 * index 0 puts country first, and any other index puts street first. With country "X", city
	 * "Y" and street "Z", that gives "XYZ" or "ZYX". Empty parts are skipped, and if all are empty
	 * the empty string is dropped by addItem.
	 */
	private void readPostalAddress(Cursor cur)
	{
		addItem(132, cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE)));
		
		StringBuilder addressBuilder = new StringBuilder();
		String country = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY));
		String region = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.REGION));
		String city = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.CITY));
		String neighborhood = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
		String street = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.STREET));
		
		if(QuavovoApplication.getLanguageIndex() == 0)
		{
			if(!TextUtils.isEmpty(country))
				addressBuilder.append(country);
			if(!TextUtils.isEmpty(region))
				addressBuilder.append(region);
			if(!TextUtils.isEmpty(city))
				addressBuilder.append(city);
			if(!TextUtils.isEmpty(neighborhood))
				addressBuilder.append(neighborhood);
			if(!TextUtils.isEmpty(street))
				addressBuilder.append(street);
		}
		else
		{
			if(!TextUtils.isEmpty(street))
				addressBuilder.append(street);
			if(!TextUtils.isEmpty(city))
				addressBuilder.append(city);
			if(!TextUtils.isEmpty(neighborhood))
				addressBuilder.append(neighborhood);
			if(!TextUtils.isEmpty(region))
				addressBuilder.append(region);
			if(!TextUtils.isEmpty(country))
				addressBuilder.append(country);
		}
		
		addItem(131, addressBuilder.toString());
	}

}
