/*
 * Loads a special section from a JSON asset with Gson and keeps it in a lazily created singleton.
 * getInstance builds the manager once and loads the default asset named by a string resource.
 * loadSpecialSection replaces specialSection only when the parsed section has at least one item,
 * so a missing, empty or malformed asset keeps the previous value. readFileToString reads a whole
 * file as a string and gives "" on IOException.
 */
package com.dorbeza.specialsection;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dorbeza.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbeza.LatApp;
import com.evrerel.android.commons.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ThirdPartyContentManager
{
	public static ThirdPartyContentManager instance;
	public SpecialSection specialSection;

	public static ThirdPartyContentManager getInstance(FragmentActivity context)
	{
		if (instance == null) {
			ThirdPartyContentManager manager = new ThirdPartyContentManager();
			// A null asset name selects the default asset. If that load finds no items,
			// specialSection stays null.
			manager.loadSpecialSection(context, null);
			instance = manager;
		}

		return instance;
	}

	public static String readFileToString(LatApp latApp, File file)
	{
		String content = "";
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			content = Utils.readStreamAsString(fis);
			fis.close();
		} catch (IOException e) {
			content = "";
		}

		return content;
	}

	public void loadSpecialSection(Context context, String assetsName)
	{
		try {
			String jsonString = "";
			InputStream is = null;

			if (context != null) {
				try {
					if (assetsName == null) {
						// With no asset name given, the path comes from a string resource.
						assetsName = context.getString(R.string.special_section_local_path_2017);
					}

					is = context.getAssets().open(assetsName);
					// The whole asset goes into one buffer sized by available() and is decoded as
					// UTF-8.
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();
					jsonString = new String(buffer, "UTF-8");
				} catch (IOException ignored) {
				}
			}

			Gson gson = new Gson();
			// If the asset could not be read, the empty string gives null here, which counts as no
			// items.
			SpecialSection newSpecialSection = gson.fromJson(jsonString, SpecialSection.class);

			ArrayList items = newSpecialSection != null ? newSpecialSection.items : null;
			if (items != null && items.size() > 0) {
                this.specialSection = newSpecialSection;
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
}
