package com.changpeng.enhancefox.activity.album;

import com.changpeng.enhancefox.activity.GalleryActivity;

/** The preview of an edit opened from the album scan. */
public class AlbumGalleryActivity extends GalleryActivity {
}
