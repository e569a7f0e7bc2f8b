/*
 * Language codes and their flag images are kept as parallel arrays: index i in LANGUAGE_CODES
 * matches FLAG_DRAWABLES[i], so both must keep the same length and order. currentLanguage is a
 * mutable global that starts at "en".
 */
package com.video.kidvideo.util;

import com.video.kidvideo.R;

public class Languages {
    public static final String[] LANGUAGE_CODES = {"en", "fr", "de", "it", "es", "pt", "pl", "ru", "ko", "jp", "vi"};
    public static final int[] FLAG_DRAWABLES = {R.drawable.unitedstates, R.drawable.france, R.drawable.germany, R.drawable.italy,
            R.drawable.spain, R.drawable.portugal, R.drawable.poland, R.drawable.russia, R.drawable.southkorea, R.drawable.japan,
            R.drawable.vietnam};
    public static String currentLanguage = "en";
}
