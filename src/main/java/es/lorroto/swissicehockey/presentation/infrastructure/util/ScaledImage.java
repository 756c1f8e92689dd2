/*
 * Rewrites every "/original/" segment of an image URL to a smaller size folder, chosen from the
 * screen density times a modifier.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import es.lorroto.swissicehockey.App;

public class ScaledImage {

	public static String fromURL(String imgUrl) {
		return fromURL(imgUrl, 1f);
	}

	public static String fromURL(String imgUrl, float densityModifier) {
		String scaledImgUrl = null;
		if(imgUrl == null) {
			return null;
		}

		float densityOfCurrentDevice = App.getAppContext().getResources().getDisplayMetrics().density;
		float finalDensity = densityOfCurrentDevice * densityModifier;

		// For example, density 2.0 with modifier 0.5 gives 1.0 and "/33/", and 2.0 alone gives
		// "/50/". Above 2 the URL comes back unchanged.
		if(finalDensity <= 1.5f) {
			scaledImgUrl = "/33/";
		} else if(finalDensity > 1.5f && (finalDensity <= 2)) {
			scaledImgUrl = "/50/";
		}

		if(scaledImgUrl != null) {
			return(imgUrl.replace("/original/", scaledImgUrl));
		}
		return(imgUrl);
	}
}
