package com.sollario.utilities;

public final class R {

	
	public static final class string{
	}
}
