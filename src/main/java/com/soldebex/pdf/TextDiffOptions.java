package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Options for text comparison between two pdfdocs.
 */
public class TextDiffOptions extends OptionsBase
{
	/**
	 * Starts with an empty dictionary, so the getters return their defaults.
	 */
	public TextDiffOptions() throws PDFNetException
	{
		super();
	}

	@Override
	public final long getHandle() throws PDFNetException
	{
		return mDict.__GetHandle();
	}

	/**
	 * Adds an array of rectangles that correspond to the zones to be ignored (or included) on each page of document A.
	 * 
	 * @param value
	 *            - an array to rectangles
	 * @param page_num
	 * 			  - page number of interest.
	 */
	public TextDiffOptions addIgnoreZonesForPage(RectCollection value, int page_num) throws PDFNetException
	{
		// Page numbers are 1-based in this API but stored 0-based, so page 1 goes into slot 0 of
		// IgnoreZones.
		insertRectCollection("IgnoreZones", value, page_num - 1);
		return this;
	}

	public ColorPt getColorA() throws PDFNetException
	{
		Obj obj = mDict.findObj("ColorA");
		if (obj != null && !obj.isNull())
			return colorPtFromNumber(obj.getNumber());
		// Colors are stored as a single number and converted with colorPtFromNumber; this constant
		// is the stored form of the default for side A.
		return colorPtFromNumber(-1.682873E6);
	}

	public ColorPt getColorB() throws PDFNetException
	{
		Obj obj = mDict.findObj("ColorB");
		if (obj != null && !obj.isNull())
			return colorPtFromNumber(obj.getNumber());
		// The stored numeric form of the default color for side B.
		return colorPtFromNumber(-1.0688974E7);
	}

	public boolean getCompareStyles() throws PDFNetException
	{
		Obj obj = mDict.findObj("CompareStyles");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		return false;
	}

	public boolean getCompareUsingZOrder() throws PDFNetException
	{
		Obj obj = mDict.findObj("CompareUsingZOrder");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		return false;
	}

	public ColorPt getExtraMoveColor() throws PDFNetException
	{
		Obj obj = mDict.findObj("ExtraMoveColor");
		if (obj != null && !obj.isNull())
			return colorPtFromNumber(obj.getNumber());
		// The stored numeric form of the default move-highlight color.
		return colorPtFromNumber(-69040.0);
	}

	public boolean getExtraMoveHighlight() throws PDFNetException
	{
		Obj obj = mDict.findObj("ExtraMoveHighlight");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		return false;
	}

	public double getExtraMoveOpacity() throws PDFNetException
	{
		Obj obj = mDict.findObj("ExtraMoveOpacity");
		if (obj != null && !obj.isNull())
			return obj.getNumber();
		// The default move opacity is 0.8, on a 0 to 1 scale.
		return 0.8;
	}

	public double getOpacityA() throws PDFNetException
	{
		Obj obj = mDict.findObj("OpacityA");
		if (obj != null && !obj.isNull())
			return obj.getNumber();
		// Both sides default to half opacity, 0.5.
		return 0.5;
	}

	public double getOpacityB() throws PDFNetException
	{
		Obj obj = mDict.findObj("OpacityB");
		if (obj != null && !obj.isNull())
			return obj.getNumber();
		return 0.5;
	}

	public boolean getShowPlaceholders() throws PDFNetException
	{
		Obj obj = mDict.findObj("ShowPlaceholders");
		if (obj != null && !obj.isNull())
			return obj.getBool();
		// Placeholders are shown unless the key is explicitly set to false.
		return true;
	}

	/**
	 * Color of the pdf_b elements in the output pdf_c
	 *
	 * @param value
	 *            The color
	 *
	 * @return The current object
	 */
	public TextDiffOptions setColorA(ColorPt value) throws PDFNetException
	{
		// The color is packed into a number with colorPtToNumber so getColorA can reverse it with
		// colorPtFromNumber; both must use the same encoding.
		mDict.putNumber("ColorA", colorPtToNumber(value));
		return this;
	}

	/**
	 * Color of the pdf_a elements in the output pdf_c
	 *
	 * @param value
	 *            The color
	 *
	 * @return The current object
	 */
	public TextDiffOptions setColorB(ColorPt value) throws PDFNetException
	{
		mDict.putNumber("ColorB", colorPtToNumber(value));
		return this;
	}

	/**
	 * Sets whether styles are compared.
	 *
	 * @param value
	 *            `true` to compare styles
	 *
	 * @return The current object
	 */
	public TextDiffOptions setCompareStyles(boolean value) throws PDFNetException
	{
		putBool("CompareStyles", value);
		return this;
	}

	/**
	 * Sets whether the comparison uses Z order.
	 *
	 * @param value
	 *            `true` to compare using Z order
	 *
	 * @return The current object
	 */
	public TextDiffOptions setCompareUsingZOrder(boolean value) throws PDFNetException
	{
		putBool("CompareUsingZOrder", value);
		return this;
	}

	/**
	 * Color of the move elements in the output pdf_c
	 *
	 * @param value
	 *            The color
	 *
	 * @return The current object
	 */
	public TextDiffOptions setExtraMoveColor(ColorPt value) throws PDFNetException
	{
		mDict.putNumber("ExtraMoveColor", colorPtToNumber(value));
		return this;
	}

	/**
	 * Sets whether text that only changed position is highlighted.
	 *
	 * @param value
	 *            `true` to highlight extra move changes
	 *
	 * @return The current object
	 */
	public TextDiffOptions setExtraMoveHighlight(boolean value) throws PDFNetException
	{
		putBool("ExtraMoveHighlight", value);
		return this;
	}

	/**
	 * Percentage of how opaque the move elements should be the output pdf_c from 0 to 1
	 *
	 * @param value
	 *            The opacity
	 *
	 * @return The current object
	 */
	public TextDiffOptions setExtraMoveOpacity(double value) throws PDFNetException
	{
		// The value is stored as given; the documentation expects a value from 0 to 1.
		mDict.putNumber("ExtraMoveOpacity", value);
		return this;
	}

	/**
	 * Percentage of how opaque the pdf_b elements should be in the output pdf_c from 0 to 1
	 *
	 * @param value
	 *            The opacity
	 *
	 * @return The current object
	 */
	public TextDiffOptions setOpacityA(double value) throws PDFNetException
	{
		mDict.putNumber("OpacityA", value);
		return this;
	}

	/**
	 * Percentage of how opaque the pdf_a elements should be in the output pdf_c from 0 to 1
	 *
	 * @param value
	 *            The opacity
	 *
	 * @return The current object
	 */
	public TextDiffOptions setOpacityB(double value) throws PDFNetException
	{
		mDict.putNumber("OpacityB", value);
		return this;
	}

	/**
	 * Whether placeholders ([image], [table] etc.) are shown in the result document (pdf_c) (if they have changes)
	 *
	 * @param value
	 *            `true` to show placeholders
	 *
	 * @return The current object
	 */
	public TextDiffOptions setShowPlaceholders(boolean value) throws PDFNetException
	{
		putBool("ShowPlaceholders", value);
		return this;
	}

	/**
	 * Builds the options from JSON; keys missing from the JSON keep the getter defaults.
	 */
	public TextDiffOptions(String dictJson) throws PDFNetException
	{
		super(dictJson);
	}
}
