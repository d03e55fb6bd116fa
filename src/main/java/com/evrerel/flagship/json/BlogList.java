/*
 * Holds a list of BlogEntry objects, each with a name; neither class has accessors.
 */
package com.evrerel.flagship.json;

import java.util.ArrayList;

public class BlogList
{
	private ArrayList<BlogEntry> _blogs = new ArrayList<BlogEntry>();

    public static class BlogEntry
	{
		private String _name = null;
	}

}
