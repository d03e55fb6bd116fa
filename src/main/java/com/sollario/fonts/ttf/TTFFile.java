package com.sollario.fonts.ttf;

import java.util.HashMap;
import java.util.HashSet;

public class TTFFile {
	public FontFileReader reader;

	public HashMap<TTFTableName, TTFDirTabEntry> tables;

	public String postScriptName;

	// full name from 'name' table
	public String fullName;

	// copyright from 'name' table
	public String copyright;

	// regular family name, with additional records after preferred family from
	// 'name' table
	public final HashSet<String> familyNames;

	/*
	 * subfamily from 'name' table
	 */
	public String subfamily;

	/**
	 * Names start as empty strings, so the first-value-wins checks in the parser can use length()
	 * == 0.
	 */
	public TTFFile() {
		postScriptName = "";
		fullName = "";
		copyright = "";
		familyNames = new HashSet<String>();
		subfamily = "";
	}

}
