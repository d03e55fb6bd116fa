/*
 * Loads typefaces either from the app's "fonts" asset folder or from a file path, and keeps each
 * one that loads in a process-wide table keyed by the exact string passed in. Any exception is
 * printed and turned into a null result.
 */
package com.sollario.fonts;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class FontCache
{
	public static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	public static Typeface loadTypeface(Context context, String typeface, boolean isAssetTypeface)
	{
		try
		{
			// Returns null for a null or empty name before touching the cache, so nothing is
			// stored under an empty key.
			if (TextUtils.isEmpty(typeface)) return null;
			if (typefaceCache.containsKey(typeface))
			{
				return typefaceCache.get(typeface);
			}
			else
			{
				Typeface t = null;
				if (isAssetTypeface)
				{
					AssetManager assetManager = context.getAssets();
					String[] fileList = assetManager.list("fonts");
					if (fileList != null && fileList.length > 0)
					{
						List<String> fontList = Arrays.asList(fileList);
						if (fontList != null && fontList.size() > 0)
						{
							// The asset listing holds bare file names, so the prefix is stripped
							// only for this check, for example "fonts/Foo.ttf" becomes "Foo.ttf";
							// createFromAsset still gets the full path.
							String assetName = typeface.replace("fonts/", "");
							if (fontList.contains(assetName))
							{
								t = Typeface.createFromAsset(assetManager, typeface);
							}
						}
					}	
				}	
				else
				{
					t = Typeface.createFromFile(typeface);
				}
					
				// A typeface that failed to load is not cached, so a later call tries again.
				if (t != null)
					typefaceCache.put(typeface, t);
				return t;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
