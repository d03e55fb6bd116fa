/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dorbeza.paywall.ui;

class SocialWebLoginActivity$7 {
}
