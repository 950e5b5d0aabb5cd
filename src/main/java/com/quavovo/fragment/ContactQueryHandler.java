/*
 * Receives the result of the fragment's asynchronous contacts query: it has the fragment read the
 * rows and then build its sections, logs any exception, and closes the cursor in every case.
 */
package com.quavovo.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class ContactQueryHandler extends AsyncQueryHandler
{
	final CardDetailsFragment cardFragment;
	
	public ContactQueryHandler(CardDetailsFragment fragment, ContentResolver cr)
	{
		super(cr);
		this.cardFragment = fragment;
	}
			
	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) 
	{			
		try
		{	
			cardFragment.readContactData(cursor);
			cardFragment.showItems();
		}
		catch(Exception e)
		{e.printStackTrace();} 
		finally
		{		
			if(cursor != null)
				cursor.close();
		}			
	}	
	
}
