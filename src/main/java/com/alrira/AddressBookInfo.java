/*
 * Builds a contacts insert intent from already parsed contact fields and starts it from the given
 * activity, so the user confirms the contact in the contacts app instead of it being written
 * directly. Simple fields become Insert extras through putExtra, which drops null or empty values.
 * Phones and emails fill at most three numbered slots, with types mapped from free-text labels.
 * Nicknames, web sites and a birthday go as data rows in the DATA extra.
 */
package com.alrira;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;

/**
 * Hands a scanned contact (vCard / MECARD) to the contacts app's insert screen.
 */
public class AddressBookInfo {

	/**
	 * Parallel arrays: index i of a value key pairs with index i of its type key, and their length
	 * of three caps how many phones and emails are passed.
	 */
	private static final String[] PHONE_KEYS = { ContactsContract.Intents.Insert.PHONE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE };
	private static final String[] PHONE_TYPE_KEYS = { ContactsContract.Intents.Insert.PHONE_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE };
	private static final String[] EMAIL_KEYS = { ContactsContract.Intents.Insert.EMAIL,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL };
	private static final String[] EMAIL_TYPE_KEYS = { ContactsContract.Intents.Insert.EMAIL_TYPE,
			ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE };

	private final Activity activity;

	public AddressBookInfo(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only the first name is used; geo needs at least two entries to be added, and its first two
	 * are appended to the notes as "first,second".
	 */
	public void addContact(String[] names, String[] nicknames, String pronunciation,
			String[] phoneNumbers, String[] phoneTypes, String[] emails, String[] emailTypes,
			String note, String instantMessenger, String address, String addressType,
			String org, String title, String[] urls, String birthday, String[] geo) {

		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		putExtra(intent, ContactsContract.Intents.Insert.NAME, names != null && names.length > 0 ? names[0] : null);
		putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);

		// Phone numbers beyond three are dropped; e.g. five numbers fill PHONE, SECONDARY_PHONE
		// and TERTIARY_PHONE with the first three.
		int phoneCount = Math.min(phoneNumbers != null ? phoneNumbers.length : 0, PHONE_KEYS.length);
		for (int i = 0; i < phoneCount; i++) {
			putExtra(intent, PHONE_KEYS[i], phoneNumbers[i]);
			if (phoneTypes != null && i < phoneTypes.length) {
				// A type is only sent when the label maps to a known type; an unmapped label
				// leaves that slot's type unset.
				int type = phoneType(phoneTypes[i]);
				if (type >= 0) {
					intent.putExtra(PHONE_TYPE_KEYS[i], type);
				}
			}
		}

		int emailCount = Math.min(emails != null ? emails.length : 0, EMAIL_KEYS.length);
		for (int i = 0; i < emailCount; i++) {
			putExtra(intent, EMAIL_KEYS[i], emails[i]);
			if (emailTypes != null && i < emailTypes.length) {
				int type = emailType(emailTypes[i]);
				if (type >= 0) {
					intent.putExtra(EMAIL_TYPE_KEYS[i], type);
				}
			}
		}

		StringBuilder notes = new StringBuilder();
		if (note != null && note.length() > 0) {
			notes.append(note);
		}
		// For note "Hi" and geo {"1.5","2.5"} the notes become "Hi", a newline, then "1.5,2.5";
		// with no note only the coordinates are kept.
		if (geo != null && geo.length >= 2) {
			if (notes.length() > 0) {
				notes.append('\n');
			}
			notes.append(geo[0]).append(',').append(geo[1]);
		}
		putExtra(intent, ContactsContract.Intents.Insert.NOTES, notes.toString());
		putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
		putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
		// The address type is only set alongside an address, and WORK wins over HOME when a label
		// holds both.
		if (address != null && addressType != null) {
			if (addressType.toUpperCase().contains("WORK")) {
				intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, StructuredPostal.TYPE_WORK);
			} else if (addressType.toUpperCase().contains("HOME")) {
				intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, StructuredPostal.TYPE_HOME);
			}
		}
		putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
		putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);

		// Nicknames, web sites and the birthday have no Insert extra of their own.
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		if (nicknames != null) {
			for (String nickname : nicknames) {
				if (nickname != null && nickname.length() > 0) {
					ContentValues row = new ContentValues();
					row.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
					row.put(Nickname.NAME, nickname);
					data.add(row);
				}
			}
		}
		if (urls != null) {
			for (String url : urls) {
				if (url != null && url.length() > 0) {
					ContentValues row = new ContentValues();
					row.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
					row.put(Website.URL, url);
					data.add(row);
				}
			}
		}
		if (birthday != null && birthday.length() > 0) {
			ContentValues row = new ContentValues();
			row.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			row.put(Event.TYPE, Event.TYPE_BIRTHDAY);
			row.put(Event.START_DATE, birthday);
			data.add(row);
		}
		// The DATA extra is left off entirely when there are no extra rows.
		if (!data.isEmpty()) {
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		}

		activity.startActivity(intent);
	}

	private static void putExtra(Intent intent, String key, String value) {
		if (value != null && value.length() > 0) {
			intent.putExtra(key, value);
		}
	}

	/**
	 * Matches case-insensitively by substring in a fixed order. FAX comes first, so "HOME FAX"
	 * gives TYPE_FAX_HOME and any other fax gives TYPE_FAX_WORK. CELL/MOBILE is checked before
	 * WORK, so "WORK CELL" gives TYPE_MOBILE. Returns -1 for null or unmatched labels.
	 */
	private static int phoneType(String type) {
		if (type == null) {
			return -1;
		}
		type = type.toUpperCase();
		if (type.contains("FAX")) {
			return type.contains("HOME") ? Phone.TYPE_FAX_HOME : Phone.TYPE_FAX_WORK;
		} else if (type.contains("CELL") || type.contains("MOBILE")) {
			return Phone.TYPE_MOBILE;
		} else if (type.contains("PAGER")) {
			return Phone.TYPE_PAGER;
		} else if (type.contains("WORK")) {
			return Phone.TYPE_WORK;
		} else if (type.contains("HOME")) {
			return Phone.TYPE_HOME;
		}
		return -1;
	}

	/**
	 * Here WORK is checked first, so "WORK CELL" gives TYPE_WORK, unlike phoneType; -1 means no
	 * type.
	 */
	private static int emailType(String type) {
		if (type == null) {
			return -1;
		}
		type = type.toUpperCase();
		if (type.contains("WORK")) {
			return Email.TYPE_WORK;
		} else if (type.contains("HOME")) {
			return Email.TYPE_HOME;
		} else if (type.contains("CELL") || type.contains("MOBILE")) {
			return Email.TYPE_MOBILE;
		}
		return -1;
	}
}
