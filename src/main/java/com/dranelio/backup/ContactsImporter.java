/*
 * Restores contacts from a JSON backup file into the Android contacts provider. importContacts
 * reads and deletes the file, then parses the object that ContactList writes. It takes the
 * contacts array in batches of up to 50 and builds, for each contact, one raw-contact insert
 * followed by data-row inserts that point back to it. Each batch goes through applyBatch, and
 * after every successful batch progress is posted to the caller's Handler. The static stopped flag
 * is checked before each batch, so setting it from another thread ends the import after the
 * current batch.
 */
package com.dranelio.backup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dranelio.util2.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ContactsImporter {

	/**
	 * Never reset here. Once it is true, later calls still read, delete and parse the file, then
	 * return "-1" because the batch loop never runs.
	 */
	public static  boolean stopped = false;
	
	/**
	 * Returns "1" when at least one batch was applied. Returns "-1" for a missing or unparseable
	 * file, an empty contacts array, or when no batch was applied.
	 */
	public static String  importContacts(ContentResolver resolver,String contactsfile ,Handler savingHandler) {
		JSONObject contactsDetailJson = null;
		FileInputStream fis = null;
		try {
			File file = new File(contactsfile);
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int readed = 0;
			// collect all bytes first so multi-byte characters are not split between reads
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((readed = fis.read(buffer)) != -1) {
				bytes.write(buffer, 0, readed);
			}
			String  contactsJsonString = new String(bytes.toByteArray(), "utf-8");
			
			Logger.info("contact", "contactsJsonString =  " + contactsJsonString.length());
			// The file is removed as soon as it is read, before parsing, so a parse failure leaves
			// no file to read again.
			file.delete();
			// JSONValue.parse returns null for malformed text, and the null check below turns that
			// into "-1".
			contactsDetailJson = (JSONObject) JSONValue.parse(contactsJsonString);
			Logger.info("contact", "json =  " + contactsDetailJson);
			fis.close();
			
		} catch (FileNotFoundException e) {
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			Logger.error("contact", "FileNotFoundException " + e);
			return "-1";
		}catch (IOException  e) {
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			Logger.error("contact", "IOException " + e);
		}
		if(contactsDetailJson == null){
			Logger.error("contact", "contactsDetailJson is null ");
			return "-1";
		}
		// count must be a decimal string. It is only the total reported in progress messages and
		// does not limit how many contacts are imported.
		int totalcount =Integer.parseInt((String)contactsDetailJson.get("count")); 
		JSONArray array = (JSONArray) contactsDetailJson.get("contacts");
		if(array.size()<=0){
			return "-1";// no contacts
		}
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int count =0;
		// Example: 120 contacts give batches of 50, 50 and 20, with progress values 50, 100 and
		// 120.
		int batchSizeOnceTime = 50;
		while(array.size()>0&&!stopped){
			List jList= null;	
			if(array.size()>batchSizeOnceTime){
				// The sublist is copied because subList is a view of array, which removeAll is
				// about to change.
				jList = new ArrayList(array.subList(0, batchSizeOnceTime));
			}else{
				jList = new ArrayList(array);
			}
			// removeAll matches by map equality, so any later contact identical in content to one
			// in this batch is also dropped from array.
			array.removeAll(jList);
			Iterator it = jList.iterator();
			while(it.hasNext()){
				Object tmp = it.next();
				// Skipped entries are still counted, because the progress adds the whole batch
				// size.
				if(tmp==null || !(tmp instanceof JSONObject)){
					continue;
				}
				JSONObject jo = (JSONObject) tmp;

				// ops holds the whole batch, so this is the position of this contact's raw-contact
				// insert within it. Every data row below uses it as a back reference to get the
				// new raw contact id. Example: a first contact with a name and one phone fills
				// positions 0 to 2, so the next contact refers back to 3.
				int backRefIndex = ops.size();
				
				String icon = (String) jo.get("icon");
				JSONObject name = (JSONObject) jo.get("name");
				
				JSONArray pnumber = (JSONArray) jo.get("phone");
				JSONArray email = (JSONArray) jo.get("email");
				JSONArray im = (JSONArray) jo.get("im");
				JSONArray address = (JSONArray) jo.get("address");
				String company = (String) jo.get("company");
				String vendor = (String) jo.get("title");
				
				// Group names are only logged and no membership rows are written. The nickname,
				// event and website entries are never read.
				JSONArray groupnames = (JSONArray)jo.get("groupname");
				Logger.info("contact", "groupnames = "+groupnames);
				String note = (String) jo.get("note");	
				
				// A missing or non-numeric star leaves 0, since Integer.valueOf also throws
				// NumberFormatException for null.
				int starred = 0;
				try{
					starred = Integer.valueOf((String)jo.get("star"));
				}catch(NumberFormatException nfe){
				}
				
				// A null account type and name insert a local raw contact. Disabled aggregation
				// keeps it from being joined automatically with other raw contacts.
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null)
						.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
						.withValue(RawContacts.STARRED, starred);
				// Yield points let the provider commit between operations of a long batch.
				ops.add(builder.withYieldAllowed(true).build());
				
				//store namesList
				if (name != null) {
					Log.d("andouya",
							"givenName = " + name.get("givenName")
									+ ",middleName = " + name.get("middleName")
									+ ",familyName = " + name.get("familyName")
									+ ",prefix = " + name.get("prefix")
									+ ",suffix = " + name.get("suffix"));
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(StructuredName.RAW_CONTACT_ID, backRefIndex)
							.withValue(ContactsContract.Data.MIMETYPE,
									StructuredName.CONTENT_ITEM_TYPE)
							.withValue(StructuredName.GIVEN_NAME,
									name.get("givenName"))
							.withValue(StructuredName.MIDDLE_NAME,
									name.get("middleName"))
							.withValue(StructuredName.FAMILY_NAME,
									name.get("familyName"))
							.withValue(StructuredName.PREFIX,
									name.get("prefix"))
							.withValue(StructuredName.SUFFIX,
									name.get("suffix")).withYieldAllowed(true)
							.build());
				}
					
				//store pnumberList
				if (pnumber != null) {
					for (int i = 0; i < pnumber.size(); i++) {
						// Each entry must be a JSON object. Its type, label and number strings go
						// into the phone columns unchanged.
						JSONObject obj = (JSONObject) pnumber.get(i);
						ops.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Phone.RAW_CONTACT_ID, backRefIndex)
								.withValue(ContactsContract.Data.MIMETYPE,
										Phone.CONTENT_ITEM_TYPE)
								.withValue(Phone.TYPE, obj.get("type"))
								.withValue(Phone.LABEL, obj.get("label"))
								.withValue(Phone.NUMBER, obj.get("number"))
								.withYieldAllowed(true).build());
					}
				}
				//store emailList
				if (email != null) {
					for (int i = 0; i < email.size(); i++) {
						JSONObject obj = (JSONObject) email.get(i);
						ops.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Email.RAW_CONTACT_ID, backRefIndex)
								.withValue(ContactsContract.Data.MIMETYPE,
										Email.CONTENT_ITEM_TYPE)
								.withValue(Email.DATA, obj.get("address"))
								.withValue(Email.TYPE, obj.get("type"))
								.withValue(Email.LABEL, obj.get("label"))
								.withYieldAllowed(true).build());
					}
				}
				
				//store imList
				if (im != null) {
					for (int i = 0; i < im.size(); i++) {
						// The stored type fills the protocol column and the label fills the custom
						// protocol column.
						JSONObject obj = (JSONObject) im.get(i);
						ops.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Im.RAW_CONTACT_ID, backRefIndex)
								.withValue(ContactsContract.Data.MIMETYPE,
										Im.CONTENT_ITEM_TYPE)
								.withValue(Im.PROTOCOL, obj.get("type"))
								.withValue(Im.CUSTOM_PROTOCOL, obj.get("label"))
								.withValue(Im.DATA, obj.get("address"))
								.withYieldAllowed(true).build());
					}
				}
				//store organizeList
				if (!TextUtils.isEmpty(company)&& !TextUtils.isEmpty(vendor)) {
						ops.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Organization.RAW_CONTACT_ID, backRefIndex)
								.withValue(ContactsContract.Data.MIMETYPE,
										Organization.CONTENT_ITEM_TYPE)
								.withValue(Organization.TYPE,
										Organization.TYPE_WORK)
								.withValue(Organization.COMPANY, company)
								.withValue(Organization.TITLE, vendor)
								.withYieldAllowed(true).build());
				}
				
				//store note
				if(!TextUtils.isEmpty(note)){
					ops.add(ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(Note.RAW_CONTACT_ID, backRefIndex)
							.withValue(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
							.withValue(Note.NOTE, note)
							.withYieldAllowed(true).build());
				}
				//store address
				
				if (address != null) {
					for (int i = 0; i < address.size(); i++) {
						JSONObject obj = (JSONObject) address.get(i);
						ops.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, backRefIndex)
								.withValue(ContactsContract.Data.MIMETYPE,
										StructuredPostal.CONTENT_ITEM_TYPE)
								.withValue(StructuredPostal.TYPE,
										obj.get("type"))
								.withValue(StructuredPostal.LABEL,
										obj.get("label"))
								.withValue(StructuredPostal.STREET,
										obj.get("street"))
								.withValue(StructuredPostal.CITY,
										obj.get("city"))
								.withValue(StructuredPostal.COUNTRY,
										obj.get("country"))
								.withValue(StructuredPostal.REGION,
										obj.get("region"))
								.withValue(StructuredPostal.POSTCODE,
										obj.get("postalCode"))
										.withYieldAllowed(true).build());
					}
				}	
				//store imageList
				if (!TextUtils.isEmpty(icon)) {
					// icon holds the photo bytes in Base64. Base64.decode throws
					// IllegalArgumentException on text it cannot decode, and that exception is not
					// caught here.
					byte[] imageToWrite = Base64.decode(icon, Base64.DEFAULT);
					 
		            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
		                    .withValueBackReference(Photo.RAW_CONTACT_ID, backRefIndex)
		                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
		                    .withValue(Photo.PHOTO, imageToWrite)
		                    .withYieldAllowed(true)
		                    .build());
				}
				
			}
			// A failed batch is logged and discarded. Its contacts are already gone from array, so
			// they are not retried or counted, and no progress message is sent.
			try {
				resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (RemoteException e) {
				Logger.error("contact", "exception  ,applyBatch(...) " + e);
				ops.clear();
				continue;
			}catch (OperationApplicationException e) {
				Logger.error("contact", "exception  ,applyBatch(...) " + e);
				ops.clear();
				continue;
			}
			// Clearing ops makes the back-reference positions of the next batch start again at 0.
			ops.clear();
			count += jList.size();
			// Message code 2222 carries the number of contacts handled so far in arg1 and the
			// file's count in arg2.
			savingHandler.sendMessage(savingHandler.obtainMessage(2222,count,totalcount));
		}
		return count == 0 ? "-1" : "1";
	}
}
