/*
 * An empty class in the TTF package with no fields or methods.
 */
package com.sollario.fonts.ttf;

public class IOUtils
{
}
