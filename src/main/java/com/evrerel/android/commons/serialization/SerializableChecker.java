/*
 * Groups two empty nested types; the failure type always prints fixed text with both fields null.
 */
package com.evrerel.android.commons.serialization;

public final class SerializableChecker {

	public static class SerializationCheckerData {

	}

	public static class SerializationFailure {

		@Override
		public final String toString() {
			return "SerializationFailure [mNonSerializableClass=null, mMemberName=null]";
		}
	}

}
