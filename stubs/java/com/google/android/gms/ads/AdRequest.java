// Stand-in for the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final class Builder
	{
		public AdRequest build() { return new AdRequest(); }
	}
}
