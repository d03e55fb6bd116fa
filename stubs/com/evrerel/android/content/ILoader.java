// Stand-in for the maker's content library (not obtainable): a content/image loader handed to section views.
package com.evrerel.android.content;

public interface ILoader {
}
