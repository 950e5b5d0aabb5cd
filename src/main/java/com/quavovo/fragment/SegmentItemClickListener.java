/*
 * Runs the tap action for a card item, chosen by the field type stored in the item's tag and
 * applied to the trimmed item text. Activities are started from the fragment's application
 * context, so each intent carries FLAG_ACTIVITY_NEW_TASK. Several intents are started only after
 * QuavovoApplication.hasActivityFor finds a handler, and types without a case do nothing.
 */
package com.quavovo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.PowerWebViewActivity;
import com.quavovo.activity.SupplyDemandDetailActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.codec.ParamEncoder;
import com.quavovo.view.ToastUtil;
import com.quavovo.view.preference.SegmentItem;
import com.manager.task.constant.IntentExtras;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class SegmentItemClickListener implements View.OnClickListener
{
	final CardDetailsFragment cardFragment;
	
	SegmentItemClickListener(CardDetailsFragment fragment)
	{
		cardFragment = fragment;
	}
	
	@Override
	public void onClick(View v) 
	{
		int type = (Integer) v.getTag();
		SegmentItem item = (SegmentItem)v;
		String title = item.getTitle().trim();
		switch (type)
		{
			case 101://搜索公司
			case 102:
				// Types 101 and 102 open the same screen with an encoded query that carries the
				// card id, not the tapped text.
				Intent intent = new Intent(cardFragment.context,SupplyDemandDetailActivity.class);
				intent.putExtra(IntentExtras.EXTRA_DATA, ParamEncoder.encode(String.format("?action=101&cardid=%1$s", cardFragment.cardId)));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(QuavovoApplication.hasActivityFor(intent))
					cardFragment.context.startActivity(intent);
				break;
			case 131://地图
				try 
				{
					// URL encoding lets an address with spaces or non-ASCII text go into the
					// query, so "Main St" becomes "Main+St"; the geo:0,0 URI asks a map app to
					// search for that text.
					String addressEncoded = URLEncoder.encode(title,"UTF-8");
					Uri uri = Uri.parse("geo:0,0?q=" + addressEncoded);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW,uri);
					mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(QuavovoApplication.hasActivityFor(mapIntent))
						cardFragment.context.startActivity(mapIntent);
					else
					{
						// With no map app installed, a web geocoder page with the same encoded
						// address opens in PowerWebViewActivity.
						Intent intent1 = new Intent(cardFragment.context,PowerWebViewActivity.class);
						intent1.putExtra(IntentExtras.EXTRA_DATA,"http://api.map.baidu.com/geocoder?address=" + addressEncoded + "&output=html&src=" + cardFragment.context.getString(R.string.app_name));
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						cardFragment.context.startActivity(intent1);
					}
				} 
				catch (UnsupportedEncodingException e) 
				{
					// Java guarantees UTF-8 support, so this branch is not expected to run.
					e.printStackTrace();
				}	
				break;	
			case 133://邮箱			
				Uri uri = Uri.parse("mailto:" + title);			     
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,uri);
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(QuavovoApplication.hasActivityFor(emailIntent))
					cardFragment.context.startActivity(emailIntent);
				else
				{   //启动邮箱
				    try
				    {
					Intent intent1 = new Intent(Intent.ACTION_VIEW);  
					intent1.setData(Uri.parse("content:/ui.email.android.com/view/mailbox"));
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					cardFragment.context.startActivity(intent1);
				    }catch (Exception e) 
				    {
				    	ToastUtil.makeText(cardFragment.context, R.string.operate_err, Toast.LENGTH_SHORT).show();
				    }  
				}
				break;
				
			// Landline numbers go straight to the dialer, while mobile numbers (179) go through
			// the call/SMS dialog.
			case 181://电话							
				Uri uri1 = Uri.parse("tel:" + title);					     
				Intent callIntent = new Intent(Intent.ACTION_DIAL,uri1);
				callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(QuavovoApplication.hasActivityFor(callIntent))
					cardFragment.context.startActivity(callIntent);	
				break;	
				
			case 179://手机
				cardFragment.showCallSmsDialog(title).show();
				break;
				
			case 135://网址
				Intent intent2 = new Intent(cardFragment.context,PowerWebViewActivity.class);
				String website = !title.startsWith("http") ? "http://" + title : title;
				intent2.putExtra(IntentExtras.EXTRA_DATA,website);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cardFragment.context.startActivity(intent2);
				break;
			default:
                break;
		}					
	}			
}
