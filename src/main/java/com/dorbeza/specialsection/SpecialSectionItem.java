/*
 * Holds one special section entry as plain public fields and carries it between Android components
 * through a Parcel. The no-argument constructor sets every string to "" and every number to 0. The
 * int constructor leaves the fields unset, and the parcel reader then assigns all fourteen of
 * them. writeToParcel and CREATOR.createFromParcel must list the fields in the same order and with
 * the same types, or values land in the wrong fields. The nested comparators order items by rank,
 * by price or by name, each in both directions, for sorting lists of items.
 */
package com.dorbeza.specialsection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class SpecialSectionItem implements Parcelable
{
	public String itemId;
	public String imageUrl;
	public String category;
	public String subtitle;
	public int price;
	public float rating;
	public float ratio;
	public int rank;
	public String shortDescription;
	public String longDescription;
	public String thumbnailUrl;
	public String linkUrl;
	public String label;
	public String name;

	/**
	 * Every string starts as "", so an item built here can go straight into the name comparators,
	 * which call methods on name.
	 */
	public SpecialSectionItem()
	{
		itemId = "";
		imageUrl = "";
		category = "";
		subtitle = "";
		price = 0;
		rating = 0;
		ratio = 0;
		rank = 0;
		shortDescription = "";
		longDescription = "";
		thumbnailUrl = "";
		linkUrl = "";
		label = "";
		name = "";
	}

	// Leaves every field unset; used when all fields are read from a parcel.
	public SpecialSectionItem(int unused)
	{
	}

	@Override
	public SpecialSectionItem clone() throws CloneNotSupportedException
	{
		SpecialSectionItem item = new SpecialSectionItem();

		item.itemId = itemId;
		item.imageUrl = imageUrl;
		item.category = category;
		item.subtitle = subtitle;
		item.price = price;
		item.rating = rating;
		item.ratio = ratio;
		item.rank = rank;
		item.shortDescription = shortDescription;
		item.longDescription = longDescription;
		item.thumbnailUrl = thumbnailUrl;
		item.linkUrl = linkUrl;
		item.label = label;
		item.name = name;

		return item;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(itemId);
		out.writeString(imageUrl);
		out.writeString(category);
		out.writeString(subtitle);
		out.writeInt(price);
		out.writeFloat(rating);
		out.writeFloat(ratio);
		out.writeInt(rank);
		out.writeString(shortDescription);
		out.writeString(longDescription);
		out.writeString(thumbnailUrl);
		out.writeString(linkUrl);
		out.writeString(label);
		out.writeString(name);
	}

	public static final Parcelable.Creator<SpecialSectionItem> CREATOR = new Parcelable.Creator() {
		public SpecialSectionItem createFromParcel(Parcel in)
		{
			// The int constructor skips the "" defaults, because every field is assigned just
			// below.
			SpecialSectionItem item = new SpecialSectionItem(0);
			item.itemId = in.readString();
			item.imageUrl = in.readString();
			item.category = in.readString();
			item.subtitle = in.readString();
			item.price = in.readInt();
			item.rating = in.readFloat();
			item.ratio = in.readFloat();
			item.rank = in.readInt();
			item.shortDescription = in.readString();
			item.longDescription = in.readString();
			item.thumbnailUrl = in.readString();
			item.linkUrl = in.readString();
			item.label = in.readString();
			item.name = in.readString();
			return item;
		}

		// Required by Parcelable.Creator; it returns an array of the given length filled with
		// nulls.
		public SpecialSectionItem[] newArray(int size)
		{
			return new SpecialSectionItem[size];
		}
	};

	/**
	 * Sorts ascending by rank, so rank 2 comes before rank 5. It uses explicit comparisons instead
	 * of subtraction, so extreme ranks cannot overflow. Arguments that are not SpecialSectionItem
	 * throw ClassCastException.
	 */
	public static class RankComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			SpecialSectionItem i1 = (SpecialSectionItem) o1;
			SpecialSectionItem i2 = (SpecialSectionItem) o2;
			if (i1.rank < i2.rank) {
				return -1;
			} else if (i1.rank == i2.rank) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Sorts descending by rank: it returns 1 when the first rank is smaller, so rank 5 comes
	 * before rank 2.
	 */
	public static class RankInverseComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			SpecialSectionItem i1 = (SpecialSectionItem) o1;
			SpecialSectionItem i2 = (SpecialSectionItem) o2;
			if (i1.rank < i2.rank) {
				return 1;
			} else if (i1.rank == i2.rank) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Sorts ascending by price, so a price of 10 comes before 20; equal prices compare as 0.
	 */
	public static class PriceComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			SpecialSectionItem i1 = (SpecialSectionItem) o1;
			SpecialSectionItem i2 = (SpecialSectionItem) o2;
			if (i1.price < i2.price) {
				return -1;
			} else if (i1.price == i2.price) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Sorts descending by price, so a price of 20 comes before 10.
	 */
	public static class PriceInverseComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			SpecialSectionItem i1 = (SpecialSectionItem) o1;
			SpecialSectionItem i2 = (SpecialSectionItem) o2;
			if (i1.price < i2.price) {
				return 1;
			} else if (i1.price == i2.price) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Compares names ignoring case, so "apple" and "Apple" are equal. A null name throws
	 * NullPointerException.
	 */
	public static class NameLexicographicComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			SpecialSectionItem i1 = (SpecialSectionItem) o1;
			SpecialSectionItem i2 = (SpecialSectionItem) o2;
			return i1.name.compareToIgnoreCase(i2.name);
		}
	}

	/**
	 * Negates the case-insensitive result to sort names from Z to A.
	 */
	public static class NameInverseLexicographicComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			SpecialSectionItem i1 = (SpecialSectionItem) o1;
			SpecialSectionItem i2 = (SpecialSectionItem) o2;
			return -i1.name.compareToIgnoreCase(i2.name);
		}
	}
}
