package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Options for PDF to SVG conversion.
 */
public class SVGConvertOptions extends OptionsBase
{
	/**
	 * Creates an options set with no keys stored, so every getter below returns its built-in
	 * default until a setter is called.
	 */
	public SVGConvertOptions() throws PDFNetException
	{
		super();
	}

	@Override
	public final long getHandle() throws PDFNetException
	{
		// The native converter reads the options through this dictionary handle, so values must be
		// set before the handle is passed on.
		return mDict.__GetHandle();
	}

	public boolean getConvertLinks() throws PDFNetException
	{
		// A missing key and a key holding a null object are treated alike and fall back to the
		// default.
		Obj obj = mDict.findObj("ConvertLinks");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		// Links are converted unless the key is explicitly set to false.
		return true;
	}

	public String getDefaultFontFamily() throws PDFNetException
	{
		Obj obj = mDict.findObj("DefaultFontFamily");
		if (obj != null && !obj.isNull())
			return obj.getAsPDFText();
		// An empty string here means no default font family has been set.
		return "";
	}

	public String getFallbackFontFamily() throws PDFNetException
	{
		Obj obj = mDict.findObj("FallbackFontFamily");
		if (obj != null && !obj.isNull())
			return obj.getAsPDFText();
		return "";
	}

	public double getFallbackHeight() throws PDFNetException
	{
		Obj obj = mDict.findObj("FallbackHeight");
		if (obj != null && !obj.isNull())
			return obj.getNumber();
		// Zero means no fallback height has been set; the setter documentation says the document's
		// height is used in that case.
		return 0;
	}

	public double getFallbackWidth() throws PDFNetException
	{
		Obj obj = mDict.findObj("FallbackWidth");
		if (obj != null && !obj.isNull())
			return obj.getNumber();
		// Zero means no fallback width has been set, in the same way as the fallback height.
		return 0;
	}

	public boolean getForceSRGB() throws PDFNetException
	{
		Obj obj = mDict.findObj("ForceSRGB");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		return false;
	}

	public double getForcedHeight() throws PDFNetException
	{
		Obj obj = mDict.findObj("ForcedHeight");
		if (obj != null && !obj.isNull())
			return obj.getNumber();
		// Zero means no forced height has been set.
		return 0;
	}

	public double getForcedWidth() throws PDFNetException
	{
		Obj obj = mDict.findObj("ForcedWidth");
		if (obj != null && !obj.isNull())
			return obj.getNumber();
		return 0;
	}

	public boolean getHonorIccProfile() throws PDFNetException
	{
		Obj obj = mDict.findObj("HonorIccProfile");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		// The ICC profile is honored unless the key is explicitly set to false.
		return true;
	}

	public boolean getInline() throws PDFNetException
	{
		Obj obj = mDict.findObj("Inline");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		// Images are inline by default, so this returns true when the key is absent.
		return true;
	}

	public String getLang() throws PDFNetException
	{
		Obj obj = mDict.findObj("Lang");
		if (obj != null && !obj.isNull())
			return obj.getAsPDFText();
		return "";
	}

	/**
	 * Sets whether links in the PDF document are converted.
	 *
	 * @param value
	 *            The value
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setConvertLinks(boolean value) throws PDFNetException
	{
		putBool("ConvertLinks", value);
		return this;
	}

	/**
	 * Default font family: a default SVG font family (example value: `serif`)
	 *
	 * @param value
	 *            The default font family
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setDefaultFontFamily(String value) throws PDFNetException
	{
		putText("DefaultFontFamily", value);
		return this;
	}

	/**
	 * Fallback font family: when multiple font candidates are specified, this option is used as the final fallback (example value: "Arial, sans-serif")
	 *
	 * @param value
	 *            The fallback font family
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setFallbackFontFamily(String value) throws PDFNetException
	{
		putText("FallbackFontFamily", value);
		return this;
	}

	/**
	 * If empty `document's height` will be used. Forced height overrides this options.
	 *
	 * @param value
	 *            The fallback height
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setFallbackHeight(double value) throws PDFNetException
	{
		putNumber("FallbackHeight", value);
		return this;
	}

	/**
	 * If empty `document's width` will be used. Forced width overrides this options.
	 *
	 * @param value
	 *            The fallback width
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setFallbackWidth(double value) throws PDFNetException
	{
		putNumber("FallbackWidth", value);
		return this;
	}

	/**
	 * Force SRGB rendering
	 *
	 * @param value
	 *            `true` to force SRGB rendering
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setForceSRGB(boolean value) throws PDFNetException
	{
		putBool("ForceSRGB", value);
		return this;
	}

	/**
	 * Forces the height even when document contains a bounding rectangle
	 *
	 * @param value
	 *            The forced height
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setForcedHeight(double value) throws PDFNetException
	{
		putNumber("ForcedHeight", value);
		return this;
	}

	/**
	 * Forces the width even when document contains a bounding rectangle
	 *
	 * @param value
	 *            The forced width
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setForcedWidth(double value) throws PDFNetException
	{
		putNumber("ForcedWidth", value);
		return this;
	}

	/**
	 * Use document's ICC profile when document CS is matched
	 *
	 * @param value
	 *            `true` to honor ICC profile
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setHonorIccProfile(boolean value) throws PDFNetException
	{
		putBool("HonorIccProfile", value);
		return this;
	}

	/**
	 * Shows images inside SVG document
	 *
	 * @param value
	 *            `true` to include inline images
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setInline(boolean value) throws PDFNetException
	{
		putBool("Inline", value);
		return this;
	}

	/**
	 * Language: the value of `heading`'s `lang` attributes (example value: `en_US`)
	 *
	 * @param value
	 *            The language
	 *
	 * @return The current object
	 */
	public SVGConvertOptions setLang(String value) throws PDFNetException
	{
		putText("Lang", value);
		return this;
	}

	/**
	 * Builds the options from a JSON dictionary; keys missing from the JSON keep the defaults the
	 * getters return.
	 */
	public SVGConvertOptions(String dictJson) throws PDFNetException
	{
		super(dictJson);
	}
}
