package com.sollario.fonts;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.sollario.fonts.ttf.FontFileReader;

import java.util.HashMap;

/**
 * Builds a map from each font's PostScript name to its asset path for every file in assets/fonts
 * ending in ".ttf", in any letter case. The application field must be set before loadFonts runs.
 * Each call replaces the map. Fonts whose name cannot be read are skipped, and a later file with
 * the same PostScript name overwrites an earlier one.
 */
public class FontsHandler {
	public HashMap<String, String> fontFiles;
	public Application application;
	
	public final void loadFonts()
	{
		try
		{
			fontFiles = new HashMap<String, String>();
			AssetManager assetMan = application.getAssets();
			String[] fileList = assetMan.list("fonts");
			if (fileList != null && fileList.length > 0)
			{
				for (String fontFile : fileList) {
					if (fontFile.toLowerCase().endsWith(".ttf"))
					{
						String fontPath = "fonts/"+fontFile;
						String postScriptName = null;
						try {
							postScriptName = FontFileReader.parseTtf(assetMan.open(fontPath)).postScriptName;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(postScriptName))
						{
							fontFiles.put(postScriptName, "fonts/"+fontFile);
						}
					} 
				}
			}
		}
		catch (Exception e)
		{ e.printStackTrace(); }
	}
}
