package com.lanlevan.mediameta;

/**
 * Base of the media information the metadata reader returns.
 */
public class MediaInfo {
}
