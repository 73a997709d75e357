// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.fbreader;

import java.util.HashMap;

import org.geometerplus.zlibrary.core.options.ZLStringOption;

/** A colour profile: "defaultLight" (day) or "defaultDark" (night), with its wallpaper and colours. */
public class ColorProfile {
	public static final String DAY = "defaultLight";
	public static final String NIGHT = "defaultDark";

	private static final HashMap<String, ColorProfile> ourProfiles = new HashMap<String, ColorProfile>();

	public static ColorProfile get(String name) {
		ColorProfile profile = ourProfiles.get(name);
		if (profile == null) {
			profile = new ColorProfile(name);
			ourProfiles.put(name, profile);
		}
		return profile;
	}

	public final String Name;
	/** Asset path of the page background, "" for a plain colour. */
	public final ZLStringOption WallpaperOption;
	public final int BackgroundColor;
	public final int TextColor;
	public final int HighlightColor;

	private ColorProfile(String name) {
		Name = name;
		final boolean night = NIGHT.equals(name);
		WallpaperOption = new ZLStringOption("Colors." + name + ":Wallpaper", "");
		BackgroundColor = night ? 0xFF1E1E1E : 0xFFF5EFDC;
		TextColor = night ? 0xFFB0B0B0 : 0xFF222222;
		HighlightColor = night ? 0x66F57900 : 0x88F5C000;
	}
}
