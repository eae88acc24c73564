package com.changpeng.enhancefox.activity;

/** The screen after a save: it shows the saved image. */
public class ShareActivity extends GalleryActivity {
}
