package com.alvedex.filters;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A fix to the host, not to the app: Robolectric lists the files inside an asset folder's
 * subfolders ("warm/bokeh1.png"), where Android lists each subfolder once, by its name ("warm").
 * This lists them as Android does. robolectric.properties puts it in place for every run.
 */
@Implements(AssetManager.class)
public class ShadowFolderAssetManager extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] listed = ShadowArscAssetManager10.nativeList(ptr, path);
		if (listed == null)
			return null;
		Set<String> names = new LinkedHashSet<>();
		for (String name : listed)
			names.add(name.split("/")[0]);
		return names.toArray(new String[0]);
	}
}
