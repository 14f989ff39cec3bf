/*
 * Keeps saved login accounts as an in-memory list mirrored into indexed SdkPrefs slots, with the
 * entry at index 0 treated as the current account. The instance is built and loaded from the slots
 * on first use. moveToFront, clearCurrent, addAccount and removeAccount each end by calling
 * saveAccounts, which rewrites the slots from the list.
 */
package com.velberia.sdk.auth;

import android.content.Context;

import com.velberia.sdk.api.EGSDKImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountManager {
	private static AccountManager instance = null;
	/**
	 * Index 0 is the current account; changes made to this public list directly reach storage only
	 * when saveAccounts runs.
	 */
	public List<ConfigEntry> accounts;

	/**
	 * The first call also loads the slots through the activity that EGSDKImpl holds at that
	 * moment.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
			instance.loadAccounts();
		}
		return instance;
	}

	public static Context getContext() {
		return EGSDKImpl.getInstance().getActivity();
	}

	private void loadAccounts() {
		Context ctx = getContext();
		int accountCount = SdkPrefs.getCursor(ctx);
		accounts = new ArrayList<ConfigEntry>();
		for (int i= 0; i < accountCount; i++) {
			String account = SdkPrefs.getAccount(ctx, i);
			String oldpwd = SdkPrefs.getOldPwd(ctx, i);
			String newpwd = SdkPrefs.getNewPwd(ctx, i);
			String accountType = SdkPrefs.getAccountType(ctx, i);
			// Slots with a null or empty account are skipped, so the list can be shorter than the
			// cursor count.
			if (account != null && account.length() >= 1) {
				ConfigEntry entry = new ConfigEntry(account, oldpwd,
						newpwd, accountType);
				accounts.add(entry);
			}
		}
	}
	
	/**
	 * A null list clears all stored account data. Otherwise each entry with a key goes into the
	 * next slot, and the cursor records how many were written.
	 */
	public void saveAccounts() {
		Context ctx = getContext();
		
		if (accounts == null) {
			SdkPrefs.clearAccountData(ctx);
			return;
		}
		
		// j counts only entries that have a key and is the slot each one is saved in, so the
		// cursor covers every slot written.
		int j = 0;
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts.get(i).key != null
					&& accounts.get(i).key.length() >= 1) {
				SdkPrefs.saveAccount(ctx, j, accounts.get(i).key);
				SdkPrefs.saveOldPwd(ctx, j, accounts.get(i).value);
				SdkPrefs.saveNewPwd(ctx, j, accounts.get(i).label);
				SdkPrefs.saveAccountType(ctx, j, accounts.get(i).extra);
				j++;
			}
		}
		SdkPrefs.saveCursor(ctx, j);
	}

	public ConfigEntry getCurrent() {
		if (accounts.size() <= 0) {
			return null;
		}
		return accounts.get(0);
	}

	/**
	 * Index 0 and out-of-range indexes are ignored; for [A, B, C] with where 2 the list becomes
	 * [C, A, B] and is saved.
	 */
	public void moveToFront(int where) {
		if (where <= 0 || where >= accounts.size())
			return;
		ConfigEntry entry = accounts.get(where);
		accounts.remove(where);
		accounts.add(0, entry);
		saveAccounts();
	}

	/**
	 * Blanks the two password fields of the front entry but keeps its key, so the account stays
	 * listed.
	 */
	public void clearCurrent() {
		ConfigEntry current = getCurrent();
		current.label = "";
		current.value = "";
		saveAccounts();
	}

	public void addAccount(ConfigEntry entry) {
		// The front check and the loop together drop earlier entries with the same key, so adding
		// B to [A, B] gives [B, A].
		if (accounts.size() > 0) {
			if (accounts.get(0).key != null && entry.key != null
					&& accounts.get(0).key.contentEquals(entry.key))
				accounts.remove(0);
		}
		
		for (Iterator<ConfigEntry> iterator = accounts.iterator(); iterator
				.hasNext();) {
			ConfigEntry existing = iterator.next();
			if (existing != null && existing.key != null
					&& existing.key.contentEquals(entry.key)) {
				iterator.remove();
			}
		}
		
		accounts.add(0, entry);
		saveAccounts();
	}

	public void removeAccount(int idx) {
		if (accounts == null)
			return;
		if (idx >= accounts.size())
			return;
		accounts.remove(idx);
		saveAccounts();
	}

	public ConfigEntry getAccount(int idx) {
		if (accounts == null || accounts.size() <= 0) 
			 return null;
		
		return accounts.get(idx);
	}

	public int size() {
		return accounts.size();
	}

	public ConfigEntry findAccount(String account) {
		if (accounts == null || account == null)
			return null;

		for (ConfigEntry acc : accounts) {
			if (acc != null && acc.key != null
					&& acc.key.contentEquals(account))
				return acc;
		}
		return null;
	}

}
