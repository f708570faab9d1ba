/*
 * Reads every row of the contacts Data table ordered by raw contact id, merges consecutive rows
 * with the same raw_contact_id into one Contact with its phones, emails, name, note, nickname,
 * organization, addresses, events, IMs, photo, groups and websites, and writes the ContactList's
 * string form as UTF-8 to a timestamped .contact file in the temp directory. exportContacts
 * returns that path, or "-1" when no contact was found or the file could not be created or
 * written. fillContacts depends on queryContacts' column order and sort, and calls
 * lookupGroupTitle once per group-membership row.
 */
package com.dranelio.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import com.dranelio.DranelioApplication;
import com.dranelio.util2.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactExporter {
	private ContentResolver resolver;

	public ContactExporter(Context context) {
		this.resolver = context.getContentResolver();
	}

	public String exportContacts() {
		ContactList contactlist = new ContactList();

		// * fill contactlist with contacts
		int count = fillContacts(contactlist);
		if (count == 0) {
			Logger.error("contact", "your phone has not contacts! ");
			return "-1";
		}

		// The contact count is stored as a string on the list before it is turned into text, and
		// the whole text is built in memory before writing.
		contactlist.count = count + "";
		String contactsString = contactlist.toString();

		String mTarget = newFilePath(count);
		if (mTarget != null) {
			ByteArrayInputStream in = null;
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(mTarget, false);
				Logger.info("contact", "mTargetFileName = "
						+ mTarget);

				in = new ByteArrayInputStream(contactsString.getBytes("UTF-8"));

				byte[] data = new byte[8192];
				while (true) {
					int len = in.read(data);
					// read byte if finish return -1
					if (len == -1)
						break;
					out.write(data, 0, len);
					out.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The caller gets "-1" instead of the path even if part of the file was written.
				mTarget = "-1";
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			Logger.error("contact", "mTargetFileName is null ");
			mTarget = "-1";
		}

		return mTarget;
	}

	/**
	 * Same directory check as in the call-log exporter: a failed mkdirs gives null, and
	 * exportContacts then returns "-1".
	 */
	private String newFilePath(int count) {
		String t = null;
		File mTargetDirectory = new File(
				DranelioApplication.getInstance().tempDir);

		if (!mTargetDirectory.exists() || !mTargetDirectory.isDirectory()
				|| !mTargetDirectory.canRead()) {
			if (!mTargetDirectory.mkdirs()) {
				Logger.error("contact", "--------mTargetDirectory is error");
				return null;
			}
		}

		String path = buildFilePath(DranelioApplication.getInstance().tempDir,
				count);
		if (TextUtils.isEmpty(path)) {
			Logger
					.error("contact", "--------mTargetFileName is null");
			t = null;
		} else {
			t = path;
		}
		return t;
	}


	/**
	 * Every stored field goes through this, so exported values are "" rather than null; the photo
	 * icon is the exception.
	 */
	private String emptyIfNull(String value) {
		return value != null ? value : "";
	}

	/**
	 * Yields tempDir/nc_MM_dd_kk_mm_ss_N.contact with N the contact count; with no year, two
	 * exports in the same second with the same count overwrite each other.
	 */
	private String buildFilePath(String impFolder, int count) {
		String path = DateFormat.format("MM_dd_kk_mm_ss",
				System.currentTimeMillis()).toString();
		path += "_" + count;
		Logger.info("contact", impFolder + "/nc_" + path
				+ ".contact");
		return impFolder + "/nc_" + path
				+ ".contact";
	}

	// the rows are read by column position, so the order of this projection matters
	private Cursor queryContacts() {
		// Index map used by fillContacts: 0 _id, 1 mimetype, 2-4 phone, 5-7 email, 8 nickname, 9
		// title (data4) and 10 company (data1), 13-15 website, 16 note, 17-19 IM, 20-24 name
		// parts, 25-31 postal address, 32 photo blob (data15), 33 group row id, 34-36 event, 37
		// starred, 38 raw_contact_id; indices 11 and 12 are never read. Sorting by raw_contact_id
		// keeps each contact's rows together.
		Cursor cursorPeople = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {
				"_id", "mimetype", "data1", "data2", "data3", "data1", "data2", "data3", "data1", "data4",
				"data1", "data2", "data3", "data1", "data2", "data3", "data1", "data1", "data5", "data6", "data2",
				"data5", "data4", "data6", "data3", "data4", "data7", "data10", "data9", "data2", "data3", "data8",
				"data15", "data1", "data1", "data2", "data3", "starred", "raw_contact_id" },

		null, null, "raw_contact_id");

		return cursorPeople;
	}

	/**
	 * Returns "" for an empty id, a null cursor, or no matching non-deleted group; otherwise the
	 * title, which may itself be null. The cursor is closed on both branches that open it.
	 */
	private String lookupGroupTitle(String groupRowId) {
		if (TextUtils.isEmpty(groupRowId)) {
			return "";

		} else {
			Cursor cur = resolver.query(ContactsContract.Groups.CONTENT_URI,
					new String[] { ContactsContract.Groups.TITLE }, "deleted=0 and _id =?",
					new String[] { groupRowId }, null);
			if (cur == null) {
				return "";
			} else {
				if (cur.moveToNext()) {
					String title = cur.getString(0);
					cur.close();
					return title;
				} else {
					cur.close();
					return "";
				}
			}
		}
	}

	/**
	 * Returns the number of contacts started, which exportContacts uses both to detect "no
	 * contacts" and in the file name.
	 */
	private int fillContacts(ContactList contactlist) {
		Cursor cursorPeople = queryContacts();

		int count = 0;
		if (cursorPeople == null) {
			return 0;
		}

		// raw contact id of the current contact
		String id = "";

		Contact contact = null;

		String strItem = "";
		while (cursorPeople.moveToNext()) {
			// Rows with no mimetype are skipped before they can start a new contact.
			if (cursorPeople.isNull(1)) {
				continue;
			}
			String strRawContactId = cursorPeople.getString(38);

			// A new contact starts whenever the raw id differs from the previous row's, e.g. raw
			// ids 5, 5, 7 give two contacts, the first with two rows of data.
			if (TextUtils.isEmpty(id) || !id.equals(strRawContactId)) {
				try {
					Integer.parseInt(strRawContactId);
					contact = new Contact();
					contact.id = strRawContactId;
					// Defaults stay in place until a later row supplies a starred value or a
					// photo.
					contact.star = "0";
					contact.icon = "";
					contactlist.contacts.add(contact);
					count++;
					id = strRawContactId;
				} catch (NumberFormatException e) {
					Logger.info("contact", "NumberFormatException=" + e);
					id = strRawContactId;
					continue;
				}
			}
			if (TextUtils.isEmpty(strRawContactId) || contact==null) {
				continue;
			}

			// Starred is copied from every row, so the last row of the contact sets it, even a row
			// of an unhandled mimetype.
			contact.star = cursorPeople.getString(37);

			strItem = cursorPeople.getString(1);
			// Mimetypes are compared after trimming and ignoring case; rows of other types add
			// nothing beyond the starred value.
			if ("vnd.android.cursor.item/phone_v2".equalsIgnoreCase(strItem.trim())) {
				// phone
				String strPhoneNO = cursorPeople.getString(2);
				String strPhoneType = cursorPeople.getString(3);
				String strPhoneLabel = cursorPeople.getString(4);

				PhoneNumber number = new PhoneNumber();
				number.number = emptyIfNull(strPhoneNO);
				number.type = emptyIfNull(strPhoneType);
				number.label = emptyIfNull(strPhoneLabel);
				contact.phones.add(number);

			} else if ("vnd.android.cursor.item/email_v2".equalsIgnoreCase(strItem.trim())) {
				// email
				String strPhoneEmail = cursorPeople.getString(5);
				String strPhoneType2 = cursorPeople.getString(6);
				String strPhoneLabel2 = cursorPeople.getString(7);

				EmailAddress emailAddress = new EmailAddress();
				emailAddress.address = emptyIfNull(strPhoneEmail);
				emailAddress.type = emptyIfNull(strPhoneType2);
				emailAddress.label = emptyIfNull(strPhoneLabel2);
				contact.emails.add(emailAddress);
			} else if ("vnd.android.cursor.item/name".equalsIgnoreCase(strItem.trim())) {

				// name
				String strGivenName = cursorPeople.getString(20);
				String strMiddleName = cursorPeople.getString(21);
				String strPrefix = cursorPeople.getString(22);
				String strSuffix = cursorPeople.getString(23);
				String strFamilyName = cursorPeople.getString(24);

				PersonName name = new PersonName();
				name.givenName = emptyIfNull(strGivenName);
				name.middleName = emptyIfNull(strMiddleName);
				name.familyName = emptyIfNull(strFamilyName);
				name.prefix = emptyIfNull(strPrefix);
				name.suffix = emptyIfNull(strSuffix);
				// Single-valued fields (name, note, nickname, company and title, icon) keep the
				// value from the last matching row; list fields collect one entry per row.
				contact.name = name;

			} else if ("vnd.android.cursor.item/note".equalsIgnoreCase(strItem.trim())) {

				// note
				String strNote = cursorPeople.getString(16);

				contact.note = emptyIfNull(strNote);
			} else if ("vnd.android.cursor.item/nickname".equalsIgnoreCase(strItem.trim())) {
				// nickname
				String strNsanName = cursorPeople.getString(8);

				contact.nickname = emptyIfNull(strNsanName);

			} else if ("vnd.android.cursor.item/organization".equalsIgnoreCase(strItem.trim())) {

				String strOrganizationCompany = cursorPeople.getString(10);
				// The title comes from column 9 (data4) and the company from column 10 (data1).
				String strOrganizationTitle = cursorPeople.getString(9);

				contact.company = emptyIfNull(strOrganizationCompany);
				contact.title = emptyIfNull(strOrganizationTitle);

			} else if ("vnd.android.cursor.item/postal-address_v2".equalsIgnoreCase(strItem.trim())) {
				String strStructuredPostStreet = cursorPeople.getString(25);
				String strStructuredPostCity = cursorPeople.getString(26);
				String strStructuredPostCountry = cursorPeople.getString(27);
				String strStructuredPostZip = cursorPeople.getString(28);
				String strStructuredPostType = cursorPeople.getString(29);
				String strStructuredPostLabel = cursorPeople.getString(30);
				String strStructuredPostSubregion = cursorPeople.getString(31);

				PostalAddress address = new PostalAddress();
				address.street = emptyIfNull(strStructuredPostStreet);
				address.city = emptyIfNull(strStructuredPostCity);
				address.country = emptyIfNull(strStructuredPostCountry);
				address.postalCode = emptyIfNull(strStructuredPostZip);
				address.type = emptyIfNull(strStructuredPostType);
				address.label = emptyIfNull(strStructuredPostLabel);
				address.region = emptyIfNull(strStructuredPostSubregion);
				contact.addresses.add(address);
			} else if ("vnd.android.cursor.item/contact_event".equalsIgnoreCase(strItem.trim())) {

				String strEventDate = cursorPeople.getString(34);
				String strEventRelationship2 = cursorPeople.getString(35);
				String strEventLabel = cursorPeople.getString(36);

				Event event = new Event();
				event.date = emptyIfNull(strEventDate);
				event.type = emptyIfNull(strEventRelationship2);
				event.label = emptyIfNull(strEventLabel);
				contact.events.add(event);

			} else if ("vnd.android.cursor.item/im".equalsIgnoreCase(strItem.trim())) {

				String strIMType = cursorPeople.getString(18);
				String strIMLabel = cursorPeople.getString(19);
				String strFourteenSection = cursorPeople.getString(17);

				InstantMessage im = new InstantMessage();
				im.type = emptyIfNull(strIMType);
				im.label = emptyIfNull(strIMLabel);
				im.address = emptyIfNull(strFourteenSection);
				contact.ims.add(im);
			} else if ("vnd.android.cursor.item/photo".equalsIgnoreCase(strItem.trim())) {
				// Base64.DEFAULT output contains line breaks; a null blob sets the icon to null
				// rather than "".
				byte[] photoBlob = cursorPeople.getBlob(32);
				String photoStr;
				if (photoBlob != null) {
					photoStr = Base64.encodeToString(photoBlob, Base64.DEFAULT);
				} else {
					photoStr = null;
				}
				contact.icon = photoStr; 

			} else if ("vnd.android.cursor.item/group_membership".equalsIgnoreCase(strItem.trim())) {
				String group_row = lookupGroupTitle(cursorPeople.getString(33));

				GroupName groupName = new GroupName();
				groupName.name = emptyIfNull(group_row);
				// Memberships whose group is unknown, deleted or untitled are left out of the
				// contact.
				if (TextUtils.isEmpty(group_row)) {
					continue;
				}
				contact.groups.add(groupName);
			} else if ("vnd.android.cursor.item/website".equalsIgnoreCase(strItem.trim())) {
				String strWebsiteType = cursorPeople.getString(14);
				String strWebsiteLabel = cursorPeople.getString(15);
				String strInternetWebsite = cursorPeople.getString(13);

				DatedEntry website = new DatedEntry();
				website.type = emptyIfNull(strWebsiteType);
				website.label = emptyIfNull(strWebsiteLabel);
				// The website URL read from column 13 is kept in the entry's date field, next to
				// its type and label.
				website.date = emptyIfNull(strInternetWebsite);
				contact.websites.add(website);
			}
		} // end while

		if (cursorPeople != null) {
			try {
				cursorPeople.close();
			} catch (Exception e) {
				Logger.error("EX", "close cursor" + e);
			}
		}
		
		return count;
	}
}
