package com.velnenor.home.data;

/**
 * A folder of items on the home screen. There are no folders here, so it is a bare type.
 */
public class FolderItem {
}
